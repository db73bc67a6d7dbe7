package com.cytazo.quikpass.fcmnotification;

import android.content.Intent;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.cytazo.quikpass.HomeActivity;

/**
 * Shows each incoming push message as a local notification that opens HomeActivity.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        // The title is always the fixed text "Hey"; only the body of the notification payload is
        // taken from the message. A message with only a data payload shows nothing.
        if (remoteMessage.getNotification() != null) {
            sendPushNotification("Hey", remoteMessage.getNotification().getBody());
        }

    }


    private void sendPushNotification(String TITLE, String BODY) {
        Log.e("Msg", "Notification JSON " + TITLE);
        // Any failure while building or showing the notification is only logged; nothing is
        // rethrown to the messaging service.
        try {

            MyNotificationManager mNotificationManager = new MyNotificationManager(getApplicationContext());

            Intent intent = new Intent(getApplicationContext(), HomeActivity.class);

            mNotificationManager.showSmallNotification(TITLE, BODY, intent);


        } catch (Exception e) {
            Log.e("Msg", "Exception: " + e.getMessage());
        }
    }

}
