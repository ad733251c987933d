/*
 * Posts a notification that opens the given intent as an activity when tapped. On Android 8.0 and
 * later it first creates the channel Channel_Id at default importance, named after the content
 * text and described by the sub text. Older versions post without a channel. Posting again with
 * the same notificationid replaces the earlier notification.
 */
package com.obdalio.whatsdirectnumber;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.service.notification.StatusBarNotification;

import androidx.core.app.NotificationCompat;

import obdalio.extra.PLog;

public class Notifier {
    static StatusBarNotification[] notif;
    public static void createNotificationSimple(Context context,
                                                Intent intent,
                                                int icon,
                                                boolean ongoing,
                                                String Channel_Id,
                                                String contenttxt,
                                                String subtxt,
                                                int notificationid) {
        // Request code 0 is shared, so intents that differ only in extras resolve to the same
        // PendingIntent, which takes the newest extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // With ongoing true, the user cannot swipe the notification away.
        Notification notification = new NotificationCompat.Builder(context, Channel_Id)
                .setSmallIcon(icon)
                .setOngoing(ongoing)
                .setContentIntent(pendingIntent)
                .setContentText(contenttxt)
                .setSubText(subtxt)
                .build();

        NotificationManager notificationManager =(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            // The content text becomes the channel's name, which is what the user sees in system
            // settings; creating a channel whose id already exists only updates its name and
            // description.
            NotificationChannel notificationChannel = new NotificationChannel(Channel_Id, contenttxt, importance);
            notificationChannel.setDescription(subtxt);
            notificationManager.createNotificationChannel(notificationChannel);
            notificationManager.notify(notificationid, notification);

        }else {
            PLog.print("Android is Lower");
            notificationManager.notify(notificationid, notification);

        }
    }
}
