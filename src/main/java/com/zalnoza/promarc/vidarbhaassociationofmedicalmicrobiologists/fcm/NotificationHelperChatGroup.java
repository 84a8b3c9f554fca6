/*
 * Builds the tap action of a group-chat notification: an Intent for GroupMainActivity with the
 * group name in the extra grpName, handed with title and message to the inherited show method.
 */
package com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.fcm;

import android.content.Context;
import android.content.Intent;

import com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.groupchat.GroupMainActivity;

// a group message: a tap opens that group's chat
public class NotificationHelperChatGroup extends NotificationHelper {

    public NotificationHelperChatGroup(Context context) {
        super(context);
    }

    public void createNotification(String title, String message, String groupName) {
        Intent intent = new Intent(mContext, GroupMainActivity.class);
        intent.putExtra("grpName", groupName);
        show(title, message, intent);
    }
}
