/*
 * Robolectric tests for push handling: the app's ChatActivity and GroupMainActivity send real
 * messages, the JSON each posts for FCM is captured in BackendServer.pushes, and deliver turns it
 * into a RemoteMessage for FCM_Messaging_Service as if it had arrived. be switches the current
 * user by writing the UserDetails preferences, signing into a Firebase account and writing a Users
 * record, and it keeps each uid in uids for later extras and look-ups. Tests then check the single
 * notification and the screen its content intent opens, or that an open chat shows the message
 * instead of notifying. One service instance is created lazily per test and reused for every
 * delivery.
 */
package com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.*;

import androidx.recyclerview.widget.*;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.*;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.*;
import com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.fcm.*;
import com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.groupchat.GroupMainActivity;
import com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.ui.activities.ChatActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.*;

import backend.BackendServer;

public class PushTest extends AppTest {
    private static final String ANITA = "Anita Deshmukh", SUNIL = "Sunil Patil", MEERA = "Meera Joshi";
    /**
     * Display name to Firebase uid, filled by be and read for intent extras and Users paths.
     */
    private final Map<String, String> uids = new HashMap<>();
    /**
     * Created on the first delivery and reused, so several deliveries in one test reach the same
     * service.
     */
    private FCM_Messaging_Service service;

    @Test
    public void chatPushNotifiesAndItsTapOpensTheChatWithTheSender() throws Exception {
        // Sunil sends first, then Anita becomes the current user to receive the push.
        String push = sendChat(SUNIL, "Hello Anita");
        be(ANITA);
        deliver(push);
        Notification shown = theNotification(SUNIL, "Hello Anita");
        // Fires the notification's PendingIntent; the activity it starts is recorded on the
        // application.
        shown.contentIntent.send();
        Intent open = shadowOf(app).getNextStartedActivity();
        // The chat opened must carry the sender's email, uid and name as its receiver extras.
        assertEquals(asList(ChatActivity.class.getName(), email(SUNIL), uids.get(SUNIL), SUNIL), asList(open.getComponent().getClassName(),
                open.getStringExtra("receiver"), open.getStringExtra("receiver_uid"), open.getStringExtra("name")));
    }

    @Test
    public void chatPushFromTheOpenChatShowsInItInsteadOfANotification() throws Exception {
        String push = null;
        // Eight messages are more than the list shows at once, so the newest starts off-screen;
        // push ends up holding Message 8.
        for (int i = 1; i <= 8; i++) {
            push = sendChat(SUNIL, "Message " + i);
        }
        be(ANITA);
        ActivityController<ChatActivity> chat = openChat(SUNIL);
        RecyclerView messages = chat.get().findViewById(R.id.rv_chat);
        LinearLayoutManager layout = (LinearLayoutManager) messages.getLayoutManager();
        // Waits until all eight items are bound and laid out before checking that position 7 is
        // not yet visible.
        waitUntil(() -> messages.getAdapter().getItemCount() == 8 && layout.findLastVisibleItemPosition() >= 0);
        assertTrue(layout.findLastVisibleItemPosition() < 7);

        deliver(push);
        // A push from the partner of the open chat scrolls the list to the newest item fully
        // visible.
        waitUntil(() -> layout.findLastCompletelyVisibleItemPosition() == 7);
        TextView newest = messages.findViewHolderForAdapterPosition(7).itemView.findViewById(R.id.tv_message);
        assertEquals("Message 8", newest.getText().toString());
        // so does a push that carries the message in its data alone
        JSONObject dataOnly = new JSONObject(push);
        // Without the notification object, deliver sets no gcm.notification keys, so only the data
        // fields reach the service.
        dataOnly.remove("notification");
        deliver(dataOnly.toString());
        assertEquals(0, notifications().size());
        // Tears the chat down so it no longer counts as open for later deliveries.
        chat.pause().stop().destroy();
    }

    @Test
    public void groupPushNotifiesAMemberOfOthersMessagesAndOpensTheGroup() throws Exception {
        // Anita belongs to Lab Team but not to Quality Circle, and her own message is also in Lab
        // Team.
        group("Lab Team", ANITA, SUNIL);
        group("Quality Circle", MEERA, SUNIL);
        String mine = sendInGroup(ANITA, "Lab Team", "Agenda attached");
        String notMyGroup = sendInGroup(MEERA, "Quality Circle", "Audit on Monday");
        String forMe = sendInGroup(SUNIL, "Lab Team", "Meeting at 5");
        be(ANITA);
        // back to back, as FCM hands over the pushes held while the device was offline; only the last is for Anita
        deliver(mine);
        deliver(notMyGroup);
        deliver(forMe);
        waitUntil(() -> notifications().size() > 0);
        // Lets any remaining queued work run, so a late notification from an earlier push would
        // also be counted.
        idle();
        // Group pushes use a fixed title, and their text is "group: message".
        theNotification("Group Notification", "Lab Team: Meeting at 5").contentIntent.send();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(GroupMainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("Lab Team", open.getStringExtra("grpName"));
    }

    @Test
    public void birthdayPushNotifiesWithoutTheTrailingComma() {
        // A topic push built directly as a bundle, because no screen sends it.
        Bundle bundle = new Bundle();
        bundle.putString("from", "/topics/info");
        bundle.putString("title", "Birthday");
        // The trailing ", " must be missing from the notification text checked below.
        bundle.putString("message", "Dr. Anita Deshmukh, Dr. Meera Joshi, ");
        deliver(new RemoteMessage(bundle));
        theNotification("Birthday/Anniversary Notification :", "Dr. Anita Deshmukh, Dr. Meera Joshi");
    }

    @Test
    public void tokenRefreshKeepsTheTokenSubscribesAndUpdatesMyUser() throws Exception {
        be(ANITA);
        // Deleting the instance id forces a fresh token for the refresh to store.
        FirebaseInstanceId.getInstance().deleteInstanceId();
        Robolectric.setupService(FCM_Instance_ID_Service.class).onTokenRefresh();
        String token = FirebaseInstanceId.getInstance().getToken();
        assertEquals(token, PreferenceManager.getDefaultSharedPreferences(app).getString("fcm_token", null));
        assertEquals(token, app.getSharedPreferences("token", 0).getString("token", null));
        assertEquals(token, app.getSharedPreferences("firebase_chat", 0).getString("firebaseToken", null));
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().containsAll(asList("androidgroup", "info")));
        // A one-element array lets the anonymous listener hand its value back to the test.
        Object[] stored = new Object[1];
        ref("Users/" + uids.get(ANITA) + "/firebaseToken").addListenerForSingleValueEvent(new ValueEventListener() {
            public void onDataChange(DataSnapshot snapshot) {
                stored[0] = snapshot.getValue();
            }

            public void onCancelled(DatabaseError error) {
            }
        });
        // The database read completes asynchronously.
        waitUntil(() -> stored[0] != null);
        assertEquals(token, stored[0]);
    }

    /** The push that user's ChatActivity sends to Anita. */
    private String sendChat(String from, String text) throws Exception {
        // Anita goes first so her account and uid exist before openChat looks up uids.get(ANITA),
        // then the sender becomes current.
        be(ANITA);
        be(from);
        ActivityController<ChatActivity> chat = openChat(ANITA);
        String push = send(chat.get(), text);
        // Destroyed so the sender's chat is not left open while later pushes are delivered.
        chat.pause().stop().destroy();
        return push;
    }

    /** The push that user's GroupMainActivity sends. */
    private String sendInGroup(String from, String group, String text) throws Exception {
        be(from);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        return send(launch(GroupMainActivity.class, new Intent(app, GroupMainActivity.class).putExtra("grpName", group)), text);
    }

    private static String send(Activity screen, String text) throws Exception {
        // The new push lands at index sent, the count before clicking send.
        int sent = BackendServer.pushes.size();
        ((EditText) screen.findViewById(R.id.edt_message)).setText(text);
        screen.findViewById(R.id.btn_send).performClick();
        waitUntil(() -> BackendServer.pushes.size() > sent);
        return BackendServer.pushes.get(sent);
    }

    private ActivityController<ChatActivity> openChat(String with) {
        // The firebaseToken extra matches the token that be writes into each Users record.
        return Robolectric.buildActivity(ChatActivity.class, new Intent(app, ChatActivity.class).putExtra("receiver", email(with))
                .putExtra("receiver_uid", uids.get(with)).putExtra("firebaseToken", "token-" + with).putExtra("name", with)).setup();
    }

    /** Hands the push POSTed to FCM to this device's service, as Google's service would. */
    private void deliver(String json) throws Exception {
        // A push without data makes getJSONObject throw; the notification object is optional and
        // is null when absent.
        JSONObject push = new JSONObject(json), data = push.getJSONObject("data"), note = push.optJSONObject("notification");
        Bundle bundle = new Bundle();
        // Topic targets are kept as the sender, and any other target becomes a fixed sender id.
        bundle.putString("from", push.getString("to").startsWith("/topics/") ? push.getString("to") : "123456789012");
        // Every data value is copied as a string, as a received message carries it.
        data.keys().forEachRemaining(key -> bundle.putString(key, data.optString(key)));
        if (note != null) {
            // These are the keys from which RemoteMessage reads its notification title and body.
            bundle.putString("gcm.notification.title", note.getString("title"));
            bundle.putString("gcm.notification.body", note.getString("body"));
        }
        deliver(new RemoteMessage(bundle));
    }

    private void deliver(RemoteMessage message) {
        if (service == null) {
            service = Robolectric.setupService(FCM_Messaging_Service.class);
        }
        service.onMessageReceived(message);
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    /** The one notification, on the app's channel. */
    private Notification theNotification(String title, String text) {
        // Exactly one notification may be showing, whatever the number of deliveries.
        assertEquals(1, notifications().size());
        Notification shown = notifications().get(0);
        assertEquals(asList(FCM_Messaging_Service.NOTIFICATION_CHANNEL_ID, title, text),
                asList(shown.getChannelId(), shown.extras.getString(Notification.EXTRA_TITLE), shown.extras.getString(Notification.EXTRA_TEXT)));
        return shown;
    }

    /** Makes that user, with a chat account and a Users record, the one using the app. */
    private void be(String name) {
        app.getSharedPreferences("UserDetails", 0).edit().putString("name", name).putString("email", email(name)).apply();
        FirebaseAuth auth = FirebaseAuth.getInstance();
        // Creating an account that already exists fails, so the sign-in is what makes the user
        // current on repeat calls.
        auth.createUserWithEmailAndPassword(email(name), "secret7");
        auth.signInWithEmailAndPassword(email(name), "secret7");
        String uid = auth.getCurrentUser().getUid();
        uids.put(name, uid);
        // Each call writes the whole record again, restoring the token "token-" plus the name.
        ref("Users/" + uid).setValue(Map.of("email", email(name), "name", name, "uid", uid, "firebaseToken", "token-" + name));
    }

    private static String email(String name) {
        return name.split(" ")[0].toLowerCase() + ".push@vamm.example";
    }

    private static void group(String name, String... members) {
        for (String member : members) {
            // Each member becomes a separate pushed child holding only a members field.
            ref("Group Users/" + name).push().setValue(Map.of("members", member));
        }
    }

    private static DatabaseReference ref(String path) {
        return FirebaseDatabase.getInstance().getReference().child(path);
    }
}
