/* Stand-in for Firebase Auth's FirebaseUser (com.google.firebase:firebase-auth, not served here):
   an account made by the FirebaseAuth stand-in. */
package com.google.firebase.auth;

public class FirebaseUser {
    private final String uid;
    private final String email;

    FirebaseUser(String uid, String email) {
        this.uid = uid;
        this.email = email;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }
}
