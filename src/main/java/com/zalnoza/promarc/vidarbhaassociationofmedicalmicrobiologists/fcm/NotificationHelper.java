/*
 * Shows a high-importance notification in the messaging channel that opens a given screen when
 * tapped; createNotification uses it for today's birthdays.
 */
package com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.R;
import com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.Todays_Birthday1.Todays_Birthday1;

public class NotificationHelper {
    Context mContext;

    public NotificationHelper(Context context) {
        mContext = context;
    }

    // birthday and anniversary pushes: a tap opens today's birthdays
    public void createNotification(String title, String message) {
        show(title, message, new Intent(mContext, Todays_Birthday1.class));
    }

    void show(String title, String message, Intent intent) {
        NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android O on; creating one that already exists has no further
        // effect, so this runs on every call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(FCM_Messaging_Service.NOTIFICATION_CHANNEL_ID,
                    "Messages", NotificationManager.IMPORTANCE_HIGH));
        }
        // The clock's low 32 bits give notifications shown in different milliseconds separate ids,
        // so a new one does not replace the last.
        int id = (int) System.currentTimeMillis();
        // Starting an Activity from outside an Activity context needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Using the same id as request code keeps each pending intent apart, so
        // FLAG_UPDATE_CURRENT does not rewrite an earlier one's intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, FCM_Messaging_Service.NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_messaging)
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        manager.notify(id, builder.build());
    }
}
