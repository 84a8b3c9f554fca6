/* Stand-in for Firebase Realtime Database's DatabaseError (com.google.firebase:firebase-database, not
   served here): the in-memory stand-in never cancels a listener, so this is only the parameter type of
   ValueEventListener.onCancelled. */
package com.google.firebase.database;

/**
 * Empty here; the Firebase class has getCode(), getMessage() and toException().
 */
public class DatabaseError {
}
