/*
 * Keeps two name lists for one group from a single value listener on the database root. Each
 * change rebuilds both lists: the entries under "Group Users/<grpName>" and every "Users" name
 * that is not among them. Only the members are shown. The others are passed to AddNewMembers. The
 * listener reference is kept so onDestroy can detach it, and both back and the add button replace
 * this screen instead of stacking on it.
 */
package com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.groupchat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.R;

import java.util.ArrayList;

// the members of a group; its add button offers the users not yet in it
public class GroupInfoPage extends AppCompatActivity {
    String grpName;
    /**
     * Both lists hold display names, not ids. A user counts as a member only when their "name"
     * equals a stored "members" value exactly.
     */
    ArrayList<String> members = new ArrayList<>();
    ArrayList<String> others = new ArrayList<>();
    ValueEventListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_info);
        // getExtras() is read without a check, so the starting intent must carry a "grpName"
        // extra.
        grpName = getIntent().getExtras().getString("grpName");
        ((TextView) findViewById(R.id.tvGrpName)).setText(grpName);
        final ListView memberlist = findViewById(R.id.memberlist);
        // Because the listener sits on the root, any change anywhere in the database rebuilds both
        // lists from scratch; clear() below keeps entries from piling up across changes.
        listener = FirebaseDatabase.getInstance().getReference().addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                members.clear();
                others.clear();
                for (DataSnapshot member : dataSnapshot.child("Group Users").child(grpName).getChildren()) {
                    // Prefixing "" turns a missing value into the text "null" rather than a null
                    // list entry.
                    members.add("" + member.child("members").getValue());
                }
                for (DataSnapshot user : dataSnapshot.child("Users").getChildren()) {
                    String name = "" + user.child("name").getValue();
                    // E.g. members Anita and Sunil, users Anita, Sunil, Meera and Rajesh: others
                    // becomes Meera and Rajesh, in the order the Users snapshot lists them.
                    if (!members.contains(name)) {
                        others.add(name);
                    }
                }
                // A new adapter is set on each change, so the list always shows the freshly
                // rebuilt members.
                memberlist.setAdapter(new ArrayAdapter<String>(GroupInfoPage.this, android.R.layout.simple_list_item_1, members));
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this removal a destroyed screen would go on rebuilding its lists on every
        // database change.
        FirebaseDatabase.getInstance().getReference().removeEventListener(listener);
    }

    public void addMembers(View view) {
        Intent intent = new Intent(this, AddNewMembers.class);
        intent.putExtra("grpName", grpName);
        // others reflects the last snapshot received; before the first one arrives it is empty, so
        // no one would be offered.
        intent.putExtra("arrExceptUser", others.toArray(new String[0]));
        startActivity(intent);
        // Finishing here means the next return to group info comes through a newly started
        // GroupInfoPage with fresh data.
        finish();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, GroupMainActivity.class);
        intent.putExtra("grpName", grpName);
        startActivity(intent);
        finish();
    }
}
