/* Stand-in for FirebaseApp (com.google.firebase:firebase-common, not served here): the other Firebase
   stand-ins need no setup, so initializeApp only hands back the one app of the process. */
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static final FirebaseApp DEFAULT = new FirebaseApp();

    public static FirebaseApp initializeApp(Context context) {
        return DEFAULT;
    }
}
