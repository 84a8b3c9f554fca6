/*
 * Lets the user pick more members for an existing chat group and writes them to Firebase Realtime
 * Database. The launching intent must carry the group name under "grpName" and a string array
 * "arrExceptUser" of candidate names. The names are shown alphabetically in a multiple-choice
 * list. Each tap rebuilds groupList2 from the checked rows, and addMembers pushes one record per
 * selected name under "Group Users"/grpName before returning to GroupInfoPage.
 */
package com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.groupchat;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.R;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class AddNewMembers extends AppCompatActivity {
    private DatabaseReference mDatabaseReference;
    private FirebaseDatabase mFirebaseDatabase;
    String grpName;
    String[] array;
    ListView userlist;
    ArrayList<String> groupList2;
    ArrayAdapter<String> adapter2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_members);
        getSupportActionBar().hide();

        mFirebaseDatabase = FirebaseDatabase.getInstance();
        mDatabaseReference = mFirebaseDatabase.getReference();
        userlist = findViewById(R.id.userlist);

        // getExtras() returns null when the intent carries no extras, so the caller must supply
        // both values.
        grpName = getIntent().getExtras().getString("grpName");

        Log.w("grpNameaaaaaaaaa", grpName);
        array = getIntent().getExtras().getStringArray("arrExceptUser");
        groupList2 = new ArrayList<>();

        for (int i = 0; i < array.length; i++) {

            Log.w("aaaaaaaa", array[i]);

        }


        showList();

        userlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Object o = userlist.getItemAtPosition(position);
                String valueget = (String) parent.getItemAtPosition(position);
                Log.w("Valueis", valueget);

                // Checked states are keyed by position in the sorted adapter, so reading names
                // through getItemAtPosition matches what is displayed; the tapped row itself is
                // only logged.
                final SparseBooleanArray position2 = userlist.getCheckedItemPositions();
                final ArrayList selectedItem2 = new ArrayList();
                for (int i2 = 0; i2 < position2.size(); i2++) {
                    if (position2.valueAt(i2)) {
                        String itemName2 = String.valueOf(userlist.getItemAtPosition(position2.keyAt(i2)));
                        Log.w("xxxx", "" + i2 + " " + itemName2);
                        selectedItem2.add(itemName2);
                    }
                }
                String[] outputStrArr2 = new String[selectedItem2.size()];
                // The selection is recomputed from scratch on every tap, so unchecking a row also
                // drops it from groupList2.
                groupList2.clear();
                for (int i2 = 0; i2 < selectedItem2.size(); i2++) {
                    outputStrArr2[i2] = (String) selectedItem2.get(i2);

                    Log.w("ItemFinalSelected", "" + outputStrArr2[i2]);

                    groupList2.add(outputStrArr2[i2]);
                }
            }
        });
    }

    void showList() {
        try {
            adapter2 = new ArrayAdapter<String>(this, R.layout.simple_list_item_multiple_choice, array);

            // String.compareTo is case-sensitive, so every uppercase-initial name sorts before
            // lowercase ones, e.g. "Zed" before "abe".
            adapter2.sort(new Comparator<String>() {
                @Override
                public int compare(String o1, String o2) {
                    return o1.compareTo(o2);
                }
            });
            // Multiple-choice mode is what lets getCheckedItemPositions in the click handler
            // report several checked rows.
            userlist.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            userlist.setAdapter(adapter2);

        } catch (Exception e) {
            Log.w("ChatchError", "Error in Add Members Adapter");
        }

    }

    /**
     * One map is reused, with its "members" entry overwritten by each name before addgrp is
     * called. With nothing selected, no records are written and the screen still switches.
     */
    public void addMembers(View view) {

        Map<String, String> dataSend2 = new HashMap<>();
        for (int i = 0; i < groupList2.size(); i++) {
            dataSend2.put("members", groupList2.get(i));
            Log.w("getItem2222", "" + groupList2.get(i));
            addgrp(dataSend2);
        }

        // Navigation happens at once; the writes started above complete asynchronously and only
        // their outcome is logged.
        Intent i=new Intent(this,GroupInfoPage.class);
        i.putExtra("grpName",grpName);
        startActivity(i);
        finish();
    }

    void addgrp(Map dataSend2) {
        // push() creates a child with a generated key, so adding the same name twice stores two
        // separate records.
        DatabaseReference id = mDatabaseReference.child("Group Users").child(grpName).push();
        id.setValue(dataSend2).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                if (task.isSuccessful()) {
                    Log.d("SendMessage", "sent");

                } else {
                    Log.d("SendMessage", "failed ");

                }

            }
        });
    }
    @Override
    public void onBackPressed() {
        // After the default back handling, GroupInfoPage is reopened with the same group name so
        // that page can show this group again.
        super.onBackPressed();
        Intent i=new Intent(this,GroupInfoPage.class);
        i.putExtra("grpName",grpName);
        startActivity(i);
        finish();

    }}
