/* Stand-in for FirebaseMessagingService (com.google.firebase:firebase-messaging, not served here): a plain
   Service; whoever delivers a push calls onMessageReceived(). */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
