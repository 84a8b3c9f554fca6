/*
 * Runs whenever the FCM registration token is created or refreshed. It stores the token in default
 * shared preferences and in a private "token" preferences file. It also subscribes the device to
 * the "androidgroup" and "info" topics. Finally it passes the token to sendRegistrationToServer,
 * which saves it through SharedPrefUtil and, for a signed-in Firebase user, writes it into that
 * user's database record.
 */
package com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.fcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.firebase.messaging.FirebaseMessaging;
import com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.utils.SharedPrefUtil;

public class FCM_Instance_ID_Service extends FirebaseInstanceIdService {
    public static final String birthdayTopic = "birth1";
    /*******
     * Declare variables for FCM library usage
     *******/
    final String tokenPreferenceKey = "fcm_token";
    /**
     * Holds the same string as tokenPreferenceKey, so both preference writes in onTokenRefresh go
     * to one "fcm_token" entry.
     */
    final String tokenPreferenceKey1 = "fcm_token";
    /**
     * The two topic constants are subscribed on every refresh. The "info" topic is the source that
     * the messaging service checks for birthday/anniversary pushes.
     */
    static final String infoTopicName = "androidgroup";
    static final String infoTopicName1 = "info";


    public FCM_Instance_ID_Service() {
    }

    /**
     * Called when the InstanceID token is generated or updated.
     */
    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d("tokenaa", "Refreshed token: " + refreshedToken);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The token is read again from FirebaseInstanceId rather than reusing refreshedToken.
        // apply() writes the value asynchronously.
        sharedPreferences.edit().putString(tokenPreferenceKey, FirebaseInstanceId.getInstance().getToken()).apply();
        FirebaseMessaging.getInstance().subscribeToTopic(infoTopicName);
        // This runs after the first topic subscription and before the second. Everything it does
        // is a local save plus an optional database write.
        sendRegistrationToServer(refreshedToken);
        Log.d("tokenaa", "Refreshed token: " + FirebaseInstanceId.getInstance().getToken());
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        sharedPreferences.edit().putString(tokenPreferenceKey1, FirebaseInstanceId.getInstance().getToken()).apply();
        FirebaseMessaging.getInstance().subscribeToTopic(infoTopicName1);

        // clear() runs before the put, so after apply() this private "token" file holds only the
        // single "token" entry.
        SharedPreferences t3 = getSharedPreferences("token", Context.MODE_PRIVATE);
        final SharedPreferences.Editor token2 = t3.edit();
        token2.clear();
        token2.putString("token",refreshedToken);
        token2.apply();
    }

    /**
     * Saves the token locally and, for a signed-in user, in that user's database record.
     *
     * @param token The new token.
     */
    private void sendRegistrationToServer(final String token) {
        SharedPrefUtil sharedPrefUtil = new SharedPrefUtil(getApplicationContext());
        // The token is saved locally under "firebaseToken" whether or not anyone is signed in.
        sharedPrefUtil.saveString("firebaseToken", token);

        // With no signed-in user, the database is not touched and only the local copy exists.
        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            DatabaseReference databaseReference = FirebaseDatabase.getInstance()
                    .getReference();
            // The path is Users/<current user's uid>/firebaseToken, and setValue overwrites any
            // token stored there before.
            final DatabaseReference chatUserReference = databaseReference.child("Users").child(FirebaseAuth.getInstance().getCurrentUser().getUid());
            // Update token in Firebase
            chatUserReference
                    .child("firebaseToken")
                    .setValue(token);
        }
    }
}
