/* Stand-in for com.nbsp.materialfilepicker (Material File Picker library, not served here): starts FilePickerActivity,
   which lists the external storage files whose names match the filter and returns the tapped one's path. */
package com.nbsp.materialfilepicker;

import android.app.Activity;
import android.content.Intent;

import com.nbsp.materialfilepicker.ui.FilePickerActivity;

import java.util.regex.Pattern;

public class MaterialFilePicker {
    private Activity activity;
    private int requestCode;
    private Pattern filter;

    public MaterialFilePicker withActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public MaterialFilePicker withRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public MaterialFilePicker withFilter(Pattern filter) {
        this.filter = filter;
        return this;
    }

    public void start() {
        Intent intent = new Intent(activity, FilePickerActivity.class).putExtra(FilePickerActivity.EXTRA_FILTER, filter.pattern());
        activity.startActivityForResult(intent, requestCode);
    }
}
