/*
 * Receives FCM messages and turns them into chat notifications, in-app events or
 * birthday/anniversary notifications. The data field grpStatus chooses the path. "1" is a
 * one-to-one chat: it notifies through NotificationHelperchat, or, when the sender is the app's
 * current online chat user, posts a PushNotificationEvent on EventBus. "2" is a group chat: it
 * reads the "Group Users" tree once and calls multinotification for each match with the local
 * user's name. After that, and regardless of grpStatus, any message from the info topic produces a
 * birthday/anniversary notification. Per-message values travel through instance fields shared by
 * onMessageReceived, the database callback and multinotification.
 */
package com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.fcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.FirebaseChatMainApp;
import com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.R;
import com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.event.PushNotificationEvent;
import com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.groupchat.GroupListActor;
import com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.ui.activities.ChatActivity;

import org.greenrobot.eventbus.EventBus;

public class FCM_Messaging_Service extends FirebaseMessagingService {


    private static final String TAG = "MyFirebaseMsgService";


    public static final String NOTIFICATION_CHANNEL_ID = "10001";

    /**
     * These fields carry one message's values between the steps below. They are not reset between
     * messages, so a value that a later message does not overwrite keeps whatever an earlier
     * message handled by this instance stored.
     */
    String Name = "";
    String senderEmail = "";
    String rec_Email = "";
    String contentText = "";
    String title1="";
    String Message="";
    String sen_uid = "";
    String rec_uid = "";
    String grpStatus = "";
    String username="";
    String uid="";
    String title="";
    String message="";
    String sen_username="";
    String sen_token="";
    String rec_token="";
    String rec_username="";

    private NotificationManager mNotificationManager;
    int mNotificationId = 001;
    private Intent intent;
    PendingIntent pIntent2;

    private DatabaseReference mDatabaseReference;
    private FirebaseDatabase mFirebaseDatabase;
    private NotificationManagerCompat notificationManager;
    RemoteMessage remoteMessage1;
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);




        // The database reference and notification manager are fetched again for every incoming
        // message.
        mFirebaseDatabase = FirebaseDatabase.getInstance();
        mDatabaseReference = mFirebaseDatabase.getReference();
        notificationManager = NotificationManagerCompat.from(this.getApplicationContext());
        // The message is also kept in a field, and the group branch reads its title and text from
        // this copy.
        remoteMessage1 = remoteMessage;
        Log.w("remoteMessagefornotify",""+remoteMessage1.toString());

        Log.w("recremotemessage",""+remoteMessage.getData().get("grpStatus"));
        Log.w("message",""+remoteMessage.getData().get("message"));

        // If the message has no grpStatus key, this is null. The equals call below then throws
        // into the outer catch, and the topic check at the end still runs.
        grpStatus = remoteMessage1.getData().get("grpStatus");

        try {
           if (grpStatus.equals("1")) {
                Log.w("grpStatus","Single");

                try {

                    Log.w("onlineUserFirebase",senderEmail);
                    Log.w("onlineUserApp"," "+FirebaseChatMainApp.getOnlineChatUser());

                    // For a data-only message, getNotification() returns null and this call
                    // throws. Control then jumps to the fallback catch block, before any data
                    // field below is read.
                    title = remoteMessage.getNotification().getTitle();

                    senderEmail = remoteMessage.getData().get("sen_Email");
                    rec_Email = remoteMessage.getData().get("rec_Email");


                    message = remoteMessage.getNotification().getBody();

                    sen_username = remoteMessage.getData().get("sen_username");
                    rec_username = remoteMessage.getData().get("rec_username");
                    sen_uid = remoteMessage.getData().get("sen_uid");
                    rec_uid = remoteMessage.getData().get("rec_uid");
                    sen_token = remoteMessage.getData().get("sen_token");
                    rec_token = remoteMessage.getData().get("rec_token");

                    // Null, empty and the literal text "null" are all normalised to "" for each
                    // field checked here. This keeps the logs and the email comparison below from
                    // receiving null.
                    if(title==null||title.equals("")||title.equals("null")){
                        title = "";
                    }
                    if(message==null||message.equals("")||message.equals("null")){
                        message = "";
                    }
                    if(sen_username==null||sen_username.equals("")||sen_username.equals("null")){
                        sen_username = "";
                    }
                    if(rec_username==null||rec_username.equals("")||rec_username.equals("null")){
                        rec_username = "";
                    }
                    if(sen_uid==null||sen_uid.equals("")||sen_uid.equals("null")){
                        sen_uid = "";
                    }
                    if(rec_uid==null||rec_uid.equals("")||rec_uid.equals("null")){
                        rec_uid = "";
                    }
                    if(sen_token==null||sen_token.equals("")||sen_token.equals("null")){
                        sen_token = "";
                    }
                    if(senderEmail==null||senderEmail.equals("")||senderEmail.equals("null")){
                        senderEmail = "";
                    }
                    if(rec_Email==null||rec_Email.equals("")||rec_Email.equals("null")){
                        rec_Email = "";
                    }

                    // The sender email is compared with FirebaseChatMainApp.getOnlineChatUser(),
                    // ignoring case. If they differ, a system notification is built. If they
                    // match, no notification is shown and the values go out on the default
                    // EventBus instead.
                    if (!(FirebaseChatMainApp.getOnlineChatUser().equalsIgnoreCase(senderEmail))) {

                        Log.w("title", title);
                        Log.w("message", message);
                        Log.w("username", sen_username);
                        Log.w("sen_uid", sen_uid);
                        Log.w("fcmToken", sen_token);


                        NotificationHelperchat notificationHelperchat = new NotificationHelperchat(this);

                        notificationHelperchat.createNotification(title, senderEmail,rec_Email,message, sen_username, rec_username, sen_uid, rec_uid, sen_token, rec_token);

                    }

                    else {

                        Log.w("else","else");

                        Log.w("title", title);
                        Log.w("message", message);
                        Log.w("username", sen_username);
                        Log.w("sen_uid", sen_uid);
                        Log.w("fcmToken", sen_token);

                        EventBus.getDefault().post(new PushNotificationEvent(title, message, sen_username, sen_uid, sen_token));

                    }

                } catch (Exception e1) {
                    // This fallback takes the body from the data key "text" and the title from
                    // "title" instead of the notification payload. rec_Email, rec_username,
                    // rec_uid and rec_token are not reread here, so they keep their earlier field
                    // values ("" on the first message).
                    try {
                        senderEmail = remoteMessage.getData().get("sen_Email");

                        Log.w("onlineUserFirebase", senderEmail);
                        Log.w("onlineUserApp", " " + FirebaseChatMainApp.getOnlineChatUser());
                        message = remoteMessage.getData().get("text");
                        sen_username = remoteMessage.getData().get("sen_username");
                        title = remoteMessage.getData().get("title");
                        sen_uid = remoteMessage.getData().get("sen_uid");
                        sen_token = remoteMessage.getData().get("sen_token");

                        if (!(FirebaseChatMainApp.getOnlineChatUser().equalsIgnoreCase(senderEmail))) {
                            Log.w("Check ", "true");

                            NotificationHelperchat notificationHelperchat = new NotificationHelperchat(this);
                            notificationHelperchat.createNotification(title, senderEmail, rec_Email, message, sen_username, rec_username, sen_uid, rec_uid, sen_token, rec_token);

                        } else {
                            Log.w("Check ", "false");
                            // Unlike the primary path, this event passes sen_username as its first
                            // argument in place of the title.
                            EventBus.getDefault().post(new PushNotificationEvent(sen_username, message, sen_username, sen_uid, sen_token));
                        }

                    } catch (Exception e) {
                        // A failure in the fallback is only logged, so that message shows nothing.
                        Log.e(TAG, "chat notification not shown", e);


                    }

                }

            }

            else if (grpStatus.equals("2")) {
                Log.d("grpStatus ","Group");
                Log.e("mssgg", remoteMessage.getData().get("title"));
                title1= remoteMessage1.getData().get("title");
                Message= remoteMessage1.getData().get("text");

                // Name is the local user's "name" from the "UserDetails" preferences, and is null
                // if it was never stored.
                SharedPreferences sharedPrefUtil=getSharedPreferences("UserDetails",Context.MODE_PRIVATE);
                Name = sharedPrefUtil.getString("name",null);

                // This reads the whole "Group Users" node once. The callback runs asynchronously,
                // possibly after onMessageReceived has returned, and reads the remoteMessage
                // parameter captured here.
                mDatabaseReference.child("Group Users").addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        System.out.println(dataSnapshot.getValue());

                        // title, contentText, username and uid are assigned here because
                        // multinotification reads them from these fields later.
                        title = remoteMessage.getData().get("title");
                        contentText = remoteMessage.getData().get("text");
                        username = remoteMessage.getData().get("username");
                        uid = remoteMessage.getData().get("uid");
                        Log.w("title", title);
                        Log.w("contentText", contentText);
                        Log.w("username", username);
                        Log.w("uid", uid);

                        // A message whose uid equals the local Name produces no group
                        // notification.
                        if (!uid.equals(Name)) {

                            // The tree is walked as group key, then child, then leaf values. A
                            // notification fires when a leaf value equals Name and the group key
                            // equals the message's username. For example, with Group Users/G/x/y =
                            // Name and username "G", there is one call. Each further matching leaf
                            // triggers another call.
                            for (DataSnapshot dataSnapshot1 : dataSnapshot.getChildren()) {

                                GroupListActor groupListActor = new GroupListActor();
                                groupListActor.setGroupName(dataSnapshot1.getKey());

                                for (DataSnapshot dataSnapshot2 : dataSnapshot1.getChildren()) {

                                    dataSnapshot2.getKey().toString();

                                    for (DataSnapshot dataSnapshot3 : dataSnapshot2.getChildren()) {

                                        Log.w("NameFromFirebase",""+dataSnapshot3.getValue());
                                        Log.w("Name",""+Name);
                                        Log.w("grpNameFromFirebase",""+dataSnapshot1.getKey());
                                        if (dataSnapshot3.getValue().equals(Name) && dataSnapshot1.getKey().equals(username)) {

                                            Log.w("multinotf","true");
                                            multinotification();
                                        }
                                    }
                                }
                            }


                        }

                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });

            }

        }
        catch (Exception e){
            // Any exception in either chat path is logged here, and handling continues with the
            // topic check below.
            Log.e(TAG, "chat push not handled", e);
        }

        // This check is separate from grpStatus, so a single message can pass through a chat path
        // and this one.
        if(remoteMessage.getFrom().equals("/topics/info")){
            Log.d("title", "From: " + remoteMessage.getData().get("title"));
            Log.d("text", "From: " + remoteMessage.getData().get("text"));
            Log.d("message", "From: " + remoteMessage.getData().get("message"));
            Log.d("content-text", "From: " + remoteMessage.getData().get("content-text"));
            Log.e("text",""+remoteMessage.getData().get("message"));
            String header = remoteMessage.getData().get("title");
            String n = remoteMessage.getData().get("message");
            // The text is trimmed, then one trailing comma is removed. For example, " A, B, "
            // becomes "A, B," and then "A, B". The regex anchors at the end, so only a single
            // final comma is dropped.
            n = n.trim();
            n = n.replaceAll(",$", "");
            NotificationHelper notificationHelper = new NotificationHelper(this);

            // The notification title is fixed text, and only the cleaned message is shown from the
            // payload.
            notificationHelper.createNotification("Birthday/Anniversary Notification :",n);
        }
    }

    /**
     * Builds a high-priority notification on channel "channel1" that opens ChatActivity with the
     * receiver, receiver_uid and firebaseToken as extras, and receiver also placed under "name".
     * The two branches differ only in the vibration: API 26 and above adds a vibrate pattern plus
     * a 100 ms vibration.
     */
    private void sendNotification(String title, String contentText, String receiver,
                                  String receiver_uid, String firebaseToken, String fcmToken){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent intent = new Intent(this, ChatActivity.class);
            Log.w("recname", receiver);
            intent.putExtra("receiver", receiver);
            intent.putExtra("receiver_uid", receiver_uid);
            intent.putExtra("firebaseToken", firebaseToken);
            intent.putExtra("name", receiver);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Request code 0 with FLAG_UPDATE_CURRENT means each call's extras replace those in
            // any earlier pending intent for ChatActivity.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(this, "channel1")
                            .setSmallIcon(R.drawable.ic_messaging)
                            .setContentTitle(title)
                            .setContentText(contentText)
                            .setPriority(NotificationCompat.PRIORITY_HIGH)
                            .setAutoCancel(true)
                            .setSound(notificationSound)
                            .setContentIntent(pendingIntent)
                            .setVibrate(new long[]{100, 200, 300});

            NotificationManager mNM = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Notification id 0 is fixed, so each new notification replaces the previous one
            // instead of stacking.
            mNM.notify(0, notificationBuilder.build());

            Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            v.vibrate(100);
        }
        else {
            Intent intent = new Intent(this, ChatActivity.class);
            Log.w("recname", receiver);
            intent.putExtra("receiver", receiver);
            intent.putExtra("receiver_uid", receiver_uid);
            intent.putExtra("firebaseToken", firebaseToken);
            intent.putExtra("name", receiver);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(this, "channel1")
                            .setSmallIcon(R.drawable.ic_messaging)
                            .setContentTitle(title)
                            .setContentText(contentText)
                            .setPriority(NotificationCompat.PRIORITY_HIGH)
                            .setAutoCancel(true)
                            .setSound(notificationSound)
                            .setContentIntent(pendingIntent);

            NotificationManager mNM = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // This uses the same id 0 as the other branch, with the same replace-not-stack effect.
            mNM.notify(0, notificationBuilder.build());
        }

    }

    /**
     * Uses the title, contentText and username fields, so it depends on onDataChange having
     * assigned them first. It is called once per matching group member leaf.
     */
    void multinotification(){

        NotificationHelperChatGroup notificationHelperChatGroup = new NotificationHelperChatGroup(this);
        notificationHelperChatGroup.createNotification(title,contentText,username);

    }

}
