/*
 * Turns a title, message and intent into a system notification: the intent is wrapped in a
 * PendingIntent, a channel is created on Android O and later, and the built notification is posted
 * under one fixed ID.
 */
package com.cytazo.quikpass.fcmnotification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.cytazo.quikpass.R;

/**
 * Posts a push message as a local notification; tapping it starts the given intent.
 */
public class MyNotificationManager {

    private static final String CHANNEL_ID = "quikpass_notifications";
    private static final String CHANNEL_NAME = "QuikPass";
    /**
     * The same ID serves as the pending intent's request code and the notification ID, so each new
     * message replaces the previous notification instead of adding another.
     */
    private static final int ID_SMALL_NOTIFICATION = 235;

    private final Context mCtx;

    public MyNotificationManager(Context mCtx) {
        this.mCtx = mCtx;
    }

    public void showSmallNotification(String title, String message, Intent intent) {
        // NEW_TASK lets a context that is not an activity start the activity; CLEAR_TOP reuses an
        // existing instance by clearing the activities above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // UPDATE_CURRENT makes the shared pending intent carry this intent's extras; IMMUTABLE is
        // only added from M on, where the flag exists.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(mCtx, ID_SMALL_NOTIFICATION, intent, flags);

        NotificationManager notificationManager =
                (NotificationManager) mCtx.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose ID already exists changes nothing, so this runs on every
            // post.
            notificationManager.createNotificationChannel(new NotificationChannel(
                    CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT));
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(mCtx, CHANNEL_ID)
                .setSmallIcon(R.drawable.q_ic)
                .setContentTitle(title)
                .setContentText(message)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);

        notificationManager.notify(ID_SMALL_NOTIFICATION, builder.build());
    }
}
