/*
 * Builds the tap action of a one-to-one chat notification: an Intent for ChatActivity carrying the
 * sender's identity, passed with title and message to the inherited show method.
 */
package com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.fcm;

import android.content.Context;
import android.content.Intent;

import com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.ui.activities.ChatActivity;

// a one-to-one chat message: a tap opens the chat with its sender
public class NotificationHelperchat extends NotificationHelper {

    public NotificationHelperchat(Context context) {
        super(context);
    }

    public void createNotification(String title, String senderEmail, String receiverEmail, String message,
                                   String senderName, String receiverName, String senderUid, String receiverUid,
                                   String senderToken, String receiverToken) {
        Intent intent = new Intent(mContext, ChatActivity.class);
        // The sender fills the extras that ChatActivity reads as its chat partner (receiver,
        // receiver_uid, firebaseToken, name). A tap therefore opens the conversation with whoever
        // wrote the message.
        intent.putExtra("receiver", senderEmail);
        intent.putExtra("receiver_uid", senderUid);
        intent.putExtra("firebaseToken", senderToken);
        intent.putExtra("name", senderName);
        show(title, message, intent);
    }
}
