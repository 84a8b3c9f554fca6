/*
 * Stores and reads the user's email in the private "MyGroupChat" preferences file through one
 * editor created in the constructor; commit writes synchronously.
 */
package com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.groupchat;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreference {
    private SharedPreferences mPreferences;
    private SharedPreferences.Editor editor;
    private String PREF_NAME = "MyGroupChat";
    private String KEY_EMAIL = "email";

    public AppPreference(Context context) {

        mPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

        editor = mPreferences.edit();

    }

    public void setEmail(String email) {
        editor.putString(KEY_EMAIL, email);
        editor.commit();

    }

    public String getEmail() {
        // Returns null when no email has been saved or after clear.
        return mPreferences.getString(KEY_EMAIL, null  );
    }

    /**
     * Removes every key in this preferences file, not just the email.
     */
    public void clear(){
        editor.clear();
        editor.commit();

    }
}
