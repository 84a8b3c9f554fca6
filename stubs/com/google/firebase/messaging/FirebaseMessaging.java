/* Stand-in for FirebaseMessaging (com.google.firebase:firebase-messaging, not served here): keeps the
   topics the app subscribed to; the Task completes on the main thread. */
package com.google.firebase.messaging;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.HashSet;
import java.util.Set;

/**
 * Keeps topics only in memory, and every returned Task succeeds, unlike Firebase, which registers
 * topics with its server and can fail.
 */
public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private final Set<String> topics = new HashSet<>();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public synchronized Task<Void> subscribeToTopic(String topic) {
        topics.add(topic);
        final TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                source.setResult(null);
            }
        });
        return source.getTask();
    }

    public synchronized Set<String> getSubscribedTopics() {
        return new HashSet<>(topics);
    }
}
