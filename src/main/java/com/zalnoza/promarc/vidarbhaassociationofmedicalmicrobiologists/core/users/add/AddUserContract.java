/*
 * Callbacks telling whether the user record was written, each carrying a message.
 */
package com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.core.users.add;

public interface AddUserContract {
    interface View {
        void onAddUserSuccess(String message);

        void onAddUserFailure(String message);
    }
}
