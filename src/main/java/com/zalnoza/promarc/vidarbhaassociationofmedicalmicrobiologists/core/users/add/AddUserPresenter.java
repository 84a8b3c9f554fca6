/*
 * Builds a record from the signed-in Firebase user, the name saved in preferences and the device's
 * messaging token. It writes the record to the Realtime Database and reports success or failure to
 * the view.
 */
package com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.core.users.add;

import android.content.Context;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.HashMap;
import java.util.Map;

// writes the chat user's record Users/<uid> {email, name, uid, firebaseToken}
public class AddUserPresenter {
    private AddUserContract.View mAddUserView;

    public AddUserPresenter(AddUserContract.View addUserView) {
        mAddUserView = addUserView;
    }

    public void addUser(Context context, FirebaseUser firebaseUser) {
        Map<String, Object> user = new HashMap<>();
        user.put("email", firebaseUser.getEmail());
        // Reads the name saved under "name" in "UserDetails", falling back to the default when it
        // is missing.
        user.put("name", context.getSharedPreferences("UserDetails", Context.MODE_PRIVATE).getString("name", ""));
        user.put("uid", firebaseUser.getUid());
        user.put("firebaseToken", FirebaseInstanceId.getInstance().getToken());
        // setValue replaces the whole node for this uid, so any field written there earlier that
        // is not in this map is lost.
        FirebaseDatabase.getInstance().getReference().child("Users").child(firebaseUser.getUid()).setValue(user)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        // Only fixed messages reach the view; the task's exception is not passed
                        // on.
                        if (task.isSuccessful()) {
                            mAddUserView.onAddUserSuccess("User added successfully");
                        } else {
                            mAddUserView.onAddUserFailure("Unable to add user");
                        }
                    }
                });
    }
}
