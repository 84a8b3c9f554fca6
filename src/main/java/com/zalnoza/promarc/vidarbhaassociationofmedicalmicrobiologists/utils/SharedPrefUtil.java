/*
 * Saves strings in the private preferences file firebase_chat. apply updates the in-memory copy at
 * once and writes to disk in the background.
 */
package com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefUtil {
    private static final String NAME = "firebase_chat";
    private SharedPreferences mSharedPreferences;

    public SharedPrefUtil(Context context) {
        mSharedPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public void saveString(String key, String value) {
        mSharedPreferences.edit().putString(key, value).apply();
    }
}
