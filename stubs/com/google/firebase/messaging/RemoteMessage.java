/* Stand-in for RemoteMessage (com.google.firebase:firebase-messaging, not served here): a push as the
   Google service hands it in a Bundle: "from" is the sender, gcm.notification.title/body the
   notification part, every other key a data entry. */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private static final String NOTIFICATION = "gcm.notification.";

    private final String from;
    private final Map<String, String> data = new HashMap<>();
    private Notification notification;

    public RemoteMessage(Bundle bundle) {
        from = bundle.getString("from");
        for (String key : bundle.keySet()) {
            if (key.startsWith(NOTIFICATION)) {
                notification = new Notification(bundle.getString(NOTIFICATION + "title"), bundle.getString(NOTIFICATION + "body"));
            } else if (!key.equals("from")) {
                // Only "from" and the notification keys are left out here. Firebase's getData()
                // also drops keys starting with "google." or "gcm.", plus collapse_key and
                // message_type.
                data.put(key, bundle.getString(key));
            }
        }
    }

    public String getFrom() {
        return from;
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String title;
        private final String body;

        private Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
