/*
 * Callbacks for the outcome of a registration: the new Firebase user, or a failure message.
 */
package com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.core.registration;

import com.google.firebase.auth.FirebaseUser;

public interface RegisterContract {
    interface View {
        void onRegistrationSuccess(FirebaseUser firebaseUser);

        void onRegistrationFailure(String message);
    }
}
