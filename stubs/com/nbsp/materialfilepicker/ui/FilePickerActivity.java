/* Stand-in for com.nbsp.materialfilepicker.ui.FilePickerActivity (Material File Picker library, not served here):
   lists the folders and filter-matching files of external storage; a tapped folder is listed in turn, a tapped file
   ends the activity with RESULT_OK and its absolute path in the extra "result_file_path". */
package com.nbsp.materialfilepicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Pattern;

public class FilePickerActivity extends Activity {
    public static final String EXTRA_FILTER = "filter";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        list(Environment.getExternalStorageDirectory());
    }

    private void list(File dir) {
        Pattern filter = Pattern.compile(getIntent().getStringExtra(EXTRA_FILTER));
        File[] all = dir.listFiles();
        final ArrayList<File> files = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();
        if (all != null) {
            Arrays.sort(all);
            for (File f : all) {
                if (f.isDirectory() || filter.matcher(f.getName()).matches()) {
                    files.add(f);
                    names.add(f.isDirectory() ? f.getName() + "/" : f.getName());
                }
            }
        }
        ListView view = new ListView(this);
        view.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
                File f = files.get(position);
                if (f.isDirectory()) {
                    list(f);
                } else {
                    setResult(RESULT_OK, new Intent().putExtra("result_file_path", f.getAbsolutePath()));
                    finish();
                }
            }
        });
        setContentView(view);
    }
}
