/*
 * Collects the fields of one push through chained setters started by initialize(), then send()
 * turns them into an FCM HTTP request and posts it in the background. The payload always has a
 * data block. It goes to the receiver's token when one is set and to the shared topic otherwise,
 * and a group status of "1" adds a notification block. Outcomes are only logged; nothing goes back
 * to the caller.
 */
package com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.fcm;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

// sends a push through FCM's HTTP endpoint: to the receiver's token, or to the topic every device subscribes to
public class FcmNotificationBuilderAll {
    private static final String FCM_URL = "https://fcm.googleapis.com/fcm/send";
    // the project's FCM server key is a secret kept out of the sources
    private static final String SERVER_KEY = "";
    /**
     * Built once when the class loads, as "/topics/" followed by the topic name held in
     * FCM_Instance_ID_Service.
     */
    private static final String TOPIC = "/topics/" + FCM_Instance_ID_Service.infoTopicName;

    /**
     * Each field stays null until its setter is called. Because org.json's put drops a key whose
     * value is null, unset fields are left out of the data block.
     */
    private String mTitle, mMessage, mUsername, mUid, mGroupStatus, mFirebaseToken, mReceiverFirebaseToken;
    private String mSenderEmail, mReceiverEmail, mReceiverUsername, mReceiverUid;

    public static FcmNotificationBuilderAll initialize() {
        return new FcmNotificationBuilderAll();
    }

    public FcmNotificationBuilderAll title(String title) {
        mTitle = title;
        return this;
    }

    public FcmNotificationBuilderAll message(String message) {
        mMessage = message;
        return this;
    }

    public FcmNotificationBuilderAll username(String username) {
        mUsername = username;
        return this;
    }

    public FcmNotificationBuilderAll uid(String uid) {
        mUid = uid;
        return this;
    }

    public FcmNotificationBuilderAll groupStatus(String groupStatus) {
        mGroupStatus = groupStatus;
        return this;
    }

    public FcmNotificationBuilderAll firebaseToken(String firebaseToken) {
        mFirebaseToken = firebaseToken;
        return this;
    }

    public FcmNotificationBuilderAll receiverFirebaseToken(String receiverFirebaseToken) {
        mReceiverFirebaseToken = receiverFirebaseToken;
        return this;
    }

    public FcmNotificationBuilderAll senderEmail(String senderEmail) {
        mSenderEmail = senderEmail;
        return this;
    }

    public FcmNotificationBuilderAll receiverEmail(String receiverEmail) {
        mReceiverEmail = receiverEmail;
        return this;
    }

    public FcmNotificationBuilderAll receiverUsername(String receiverUsername) {
        mReceiverUsername = receiverUsername;
        return this;
    }

    public FcmNotificationBuilderAll receiverUid(String receiverUid) {
        mReceiverUid = receiverUid;
        return this;
    }

    public void send() {
        String json;
        try {
            // A JSONException ends the send after logging, so no request goes out.
            json = getPayload().toString();
        } catch (JSONException e) {
            Log.e("FcmNotification", "payload", e);
            return;
        }
        Request request = new Request.Builder()
                .url(FCM_URL)
                .addHeader("Authorization", "key=" + SERVER_KEY)
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json))
                .build();
        // enqueue returns at once, and the callbacks run on an OkHttp worker thread rather than
        // the main thread.
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("FcmNotification", "not sent", e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads and closes the body; the reply is only logged.
                Log.d("FcmNotification", "sent: " + response.body().string());
            }
        });
    }

    // the keys FCM_Messaging_Service reads: data for groups, notification and sender/receiver for one-to-one chats
    private JSONObject getPayload() throws JSONException {
        JSONObject data = new JSONObject();
        data.put("grpStatus", mGroupStatus);
        data.put("title", mTitle);
        data.put("text", mMessage);
        data.put("username", mUsername);
        data.put("uid", mUid);
        // The sender's name and uid go out twice, under the plain keys and the sen_ keys, so the
        // receiving side can read either set.
        data.put("sen_username", mUsername);
        data.put("sen_uid", mUid);
        data.put("sen_token", mFirebaseToken);
        data.put("rec_token", mReceiverFirebaseToken);
        data.put("sen_Email", mSenderEmail);
        data.put("rec_Email", mReceiverEmail);
        data.put("rec_username", mReceiverUsername);
        data.put("rec_uid", mReceiverUid);
        JSONObject payload = new JSONObject();
        // A null or empty receiver token sends to the topic; any other value targets that one
        // device.
        payload.put("to", mReceiverFirebaseToken == null || mReceiverFirebaseToken.isEmpty() ? TOPIC : mReceiverFirebaseToken);
        payload.put("data", data);
        // "1".equals copes with a null status, which, like any value other than "1", sends data
        // only.
        if ("1".equals(mGroupStatus)) {
            JSONObject notification = new JSONObject();
            notification.put("title", mTitle);
            notification.put("body", mMessage);
            payload.put("notification", notification);
        }
        return payload;
    }
}
