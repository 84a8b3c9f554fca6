/*
 * Creates a chat group from a typed name and a selection of registered users, stored in Firebase
 * Realtime Database. onCreate reads the current user's name from the "UserDetails" preferences. It
 * then listens on "Users" to fill a sorted multiple-choice list with every other user's name.
 * Tapping rows keeps outputList2 in step with the checked names. addgrp checks the input, then
 * writes the creator and each selected member as separate pushed records under "Group Users" and
 * the title-cased group name, before going to ChatMainActivityPage.
 */
package com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.groupchat;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.ChatMainActivityPage;
import com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.R;
import com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.helper.Capitalise;
import com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.helper.NonScrollListView;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class CreateGroup extends AppCompatActivity {
    EditText edGroup;
    private DatabaseReference mDatabaseReference;
    private FirebaseDatabase mFirebaseDatabase;
    String Name;
    ArrayList<Group2ListActor> groupList;
    Group2ListActorAdapter adapter;
    NonScrollListView userlist;
    ArrayList<String> groupList2;
    ArrayAdapter<String> adapter2;
    ArrayList<String> outputList2;
    String grpName = "",token;
    ProgressBar progressBar;
    ArrayList dataModels;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_group);

        SharedPreferences itemsPref = getSharedPreferences("UserDetails",MODE_PRIVATE);

        dataModels= new ArrayList();
        // Used to leave the current user out of the selectable list and as the first member
        // written to a new group. If no name was stored it is null; equalsIgnoreCase then never
        // matches, so every user is listed.
        Name = itemsPref.getString("name",null);

        SharedPreferences itemsPref1 = getSharedPreferences("token",MODE_PRIVATE);

        token = itemsPref1.getString("token",null);

        groupList = new ArrayList<>();
        progressBar = findViewById(R.id.progressBar);

        progressBar.setVisibility(View.INVISIBLE);

        groupList2 = new ArrayList<>();

        getSupportActionBar().hide();
        outputList2 = new ArrayList<String>();

        mFirebaseDatabase = FirebaseDatabase.getInstance();
        mDatabaseReference = mFirebaseDatabase.getReference();
        edGroup = findViewById(R.id.edGroup);
        userlist = findViewById(R.id.userlist);

        getGroupList();
        userlist.setOnItemClickListener (new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Object o = userlist.getItemAtPosition(position);
                // Names are read back through the list by position so they match the sorted order
                // shown on screen.
                final SparseBooleanArray position2 = userlist.getCheckedItemPositions();
                final ArrayList selectedItem2 = new ArrayList();
                for (int i2 = 0; i2 < position2.size(); i2++) {
                    if (position2.valueAt(i2) == true) {
                        String itemName2 = String.valueOf(userlist.getItemAtPosition(position2.keyAt(i2)));
                        Log.w("xxxx","" + i2 + " " + itemName2);
                        selectedItem2.add(itemName2);
                    }
                }
                String[] outputStrArr2 = new String[selectedItem2.size()];
                // Rebuilt from scratch on each tap, so outputList2 always holds exactly the
                // currently checked names.
                outputList2.clear();
                for (int i2 = 0; i2 < selectedItem2.size(); i2++)

                {
                    outputStrArr2[i2] = (String) selectedItem2.get(i2);

                    Log.w("getItem2222", "" + outputStrArr2[i2]);

                    outputList2.add(outputStrArr2[i2]);
                }
            }});
    }

    public void addgrp2(Map dataSend2) {

        // Re-read from the field on each call; addgrp calls this in one synchronous loop, so all
        // of a group's records share one title-cased key.
        grpName = edGroup.getText().toString().trim();

        String titleName = Capitalise.toTitleCase(grpName);


            // Each push adds a new auto-keyed child holding one "members" entry, so a group's node
            // is a collection of such records rather than a single list.
            DatabaseReference id = mDatabaseReference.child("Group Users").child(titleName).push();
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
    void getGroupList() {
        DatabaseReference databaseRef = mDatabaseReference.child("Users");
        // The listener fires once with the current data and again on every later change under
        // "Users", rebuilding the list each time.
        databaseRef.addValueEventListener (new ValueEventListener () {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Both lists are cleared first, so a refresh replaces the entries instead of
                // appending to them.
                groupList.clear();
                groupList2.clear();
                progressBar.setVisibility(View.VISIBLE);
                System.out.println(dataSnapshot.getValue());
                for (DataSnapshot child : dataSnapshot.getChildren()) {
                    Log.e("dd", "=======" + child.child("name").getValue ());
                    Group2ListActor data = new Group2ListActor ();
                    data.setGroupName ("" + child.child ("name").getValue ());
                    // Case-insensitive comparison with the signed-in user's name, e.g. "ABC" is
                    // excluded when Name is "abc".
                    if (!child.child("name").getValue().toString().equalsIgnoreCase(Name)) {
                        // contains uses Group2ListActor's equals; groupList2 is appended only when
                        // groupList accepted the entry.
                        if (!groupList.contains(data)) {
                            groupList.add (data);
                            groupList2.add (child.child ("name").getValue ().toString());
                        }
                        Log.w("data111",""+child.child("name").getValue ());
                    }
                }
                adapter2 = new ArrayAdapter<String>(CreateGroup.this, R.layout.simple_list_item_multiple_choice, groupList2);
                // Case-sensitive ordering by String.compareTo, the same rule used in
                // AddNewMembers.
                adapter2.sort(new Comparator<String>() {
                    @Override
                    public int compare(String o1, String o2) {
                        return o1.compareTo(o2);
                    }
                });

                userlist.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);


                userlist.setAdapter (adapter2);
                progressBar.setVisibility(View.INVISIBLE);

            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(this, ChatMainActivityPage.class));
        finish();

    }
    /**
     * Checks run in order: an empty (after trim) group name is reported first, then an empty
     * selection; only when both pass are records written.
     */
    public void addgrp(View view) {

        Map<String, String> dataSend2 = new HashMap<>();

        boolean groupname=edGroup.getText().toString().trim().equals("");

        if(groupname)
        {
            Toast.makeText(this, "Please Enter Group Name", Toast.LENGTH_SHORT).show();
        }else
        if(outputList2.size()==0){
            Toast.makeText(this, "No Members In List Available", Toast.LENGTH_SHORT).show();
        }
        else {

            // The creator is written first, then each selected member, reusing one map whose
            // "members" value is overwritten before every write; e.g. two selected users give
            // three pushed records.
            dataSend2.put("members", Name);
            addgrp2(dataSend2);

            for (int i = 0; i < outputList2.size(); i++) {
                dataSend2.put("members", outputList2.get(i));
                Log.w("getItem2222", "" + outputList2.get(i));
                addgrp2(dataSend2);
            }

            // Navigation does not wait for the writes; their results are only logged.
            startActivity(new Intent(this, ChatMainActivityPage.class));
            finish();
        }

    }
}
