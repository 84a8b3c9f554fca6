/*
 * Lists every user under Users except the signed-in one and opens a one-to-one chat on tap. On
 * each change a value listener rebuilds two index-aligned lists: the user snapshots kept for the
 * click handler, and the names shown through an ArrayAdapter. The user's own entry is the one
 * whose email matches, ignoring case, the email saved in UserDetails.
 */
package com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.ui.activities.ChatActivity;

import java.util.ArrayList;

// the other chat users; a tap opens the one-to-one chat
public class UsersFragment extends Fragment {
    private DatabaseReference mUsersReference = FirebaseDatabase.getInstance().getReference().child("Users");
    private ValueEventListener mListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final ListView listView = new ListView(getContext());
        final ArrayList<DataSnapshot> users = new ArrayList<>();
        final String myEmail = getContext().getSharedPreferences("UserDetails", Context.MODE_PRIVATE).getString("email", "");
        mListener = mUsersReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                users.clear();
                ArrayList<String> names = new ArrayList<>();
                for (DataSnapshot user : dataSnapshot.getChildren()) {
                    // Prefixing "" turns a missing email into the text "null" instead of throwing,
                    // so such entries stay listed. With no saved email, only entries whose email
                    // is empty are hidden.
                    if (!myEmail.equalsIgnoreCase("" + user.child("email").getValue())) {
                        users.add(user);
                        // A missing name appears as the text "null".
                        names.add("" + user.child("name").getValue());
                    }
                }
                // A new adapter is set on each change; getContext is null if the fragment is
                // detached by then.
                listView.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, names));
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DataSnapshot user = users.get(position);
                Intent intent = new Intent(getContext(), ChatActivity.class);
                // These are the four extras that ChatActivity reads. A non-String value makes a
                // cast throw, and a missing uid reaches ChatActivity as null and fails when the
                // room is named.
                intent.putExtra("receiver", (String) user.child("email").getValue());
                intent.putExtra("receiver_uid", (String) user.child("uid").getValue());
                intent.putExtra("firebaseToken", (String) user.child("firebaseToken").getValue());
                intent.putExtra("name", (String) user.child("name").getValue());
                startActivity(intent);
            }
        });
        return listView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each onCreateView adds a listener, so this removal keeps old ones from filling discarded
        // views.
        mUsersReference.removeEventListener(mListener);
    }
}
