/*
 * Creates a Firebase Authentication account from an email and password and reports the outcome to
 * the view it was built with.
 */
package com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.core.registration;

import android.app.Activity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;

// makes the chat (Firebase) account of a member; the member's name is kept by the caller in "UserDetails"
public class RegisterPresenter {
    private RegisterContract.View mRegisterView;

    public RegisterPresenter(RegisterContract.View registerView) {
        mRegisterView = registerView;
    }

    public void register(Activity activity, String email, String password, String name) {
        // The call returns at once. The listener runs when the task completes, on the main thread
        // by default, and sends the view either the new user or the exception's message.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, password)
                .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            mRegisterView.onRegistrationSuccess(task.getResult().getUser());
                        } else {
                            mRegisterView.onRegistrationFailure(task.getException().getMessage());
                        }
                    }
                });
    }
}
