/*
 * Lists the groups the signed-in user belongs to and opens a group's chat on tap. A value listener
 * on the whole Group Users node rebuilds the list on each change. A group is listed when any of
 * its children has a members value equal to the name saved in UserDetails. The listener is added
 * in onCreateView and removed in onDestroyView.
 */
package com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.R;
import com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.groupchat.Group2ListActor;
import com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.groupchat.Group2ListActorAdapter;
import com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.groupchat.GroupMainActivity;

import java.util.ArrayList;

// the groups whose "Group Users" list my name; a tap opens the group's chat
public class GroupsFragment extends Fragment {
    private DatabaseReference mGroupsReference = FirebaseDatabase.getInstance().getReference().child("Group Users");
    private ValueEventListener mListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final ListView listView = new ListView(getContext());
        final ArrayList<Group2ListActor> groups = new ArrayList<>();
        // An unsaved name is the empty string, which matches only a members value that is exactly
        // empty.
        final String myName = getContext().getSharedPreferences("UserDetails", Context.MODE_PRIVATE).getString("name", "");
        mListener = mGroupsReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // groups is shared with the click listener, so refilling this same list keeps tap
                // positions aligned with the rows.
                groups.clear();
                for (DataSnapshot group : dataSnapshot.getChildren()) {
                    for (DataSnapshot member : group.getChildren()) {
                        // For Group Users/Lab/{k1:{members:"Guest"}}, a user named Guest sees Lab.
                        // The break lists each group once, however many of its children match.
                        if (myName.equals(member.child("members").getValue())) {
                            Group2ListActor actor = new Group2ListActor();
                            actor.setGroupName(group.getKey());
                            groups.add(actor);
                            break;
                        }
                    }
                }
                // getContext is null if the fragment is detached when data arrives.
                listView.setAdapter(new Group2ListActorAdapter(getContext(), R.layout.grouprow, groups));
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getContext(), GroupMainActivity.class);
                intent.putExtra("grpName", groups.get(position).getGroupName());
                startActivity(intent);
                // The host activity finishes, so Back from the group chat does not return here.
                getActivity().finish();
            }
        });
        return listView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each onCreateView adds a new listener, so without this removal the old ones would keep
        // filling discarded views.
        mGroupsReference.removeEventListener(mListener);
    }
}
