/*
 * Builds and posts a local notification for an incoming message, titled with the sender and
 * carrying a picture downloaded over HTTP. shownotification fetches the picture synchronously
 * through getBitmapFromURL, so it relaxes the thread policy first. It then keeps the builder and
 * manager in static fields and posts under a fixed id of 0, so each call replaces the previous
 * notification.
 */
package com.cytazo.quikpass;

import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AppSTATStest {

    /**
     * Shared across calls and overwritten by every shownotification call; only the most recent
     * builder is kept.
     */
    static NotificationCompat.Builder notificationBuilder;
    static NotificationManager notificationManager;

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public static void shownotification(String NAME,Context context,String from,String message) {


        // Removes every occurrence of the fixed suffix so the title shows the rest of the sender
        // string; from must not be null.
        String sender=from.replace("@localhost/Smack","");
        int size=sender.length();


        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Permits all operations on the calling thread, so StrictMode does not reject the blocking
        // picture download below when this runs on the main thread.
        StrictMode.ThreadPolicy threadPolicy =
                new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(threadPolicy);

        notificationBuilder =
                new NotificationCompat.Builder(context)
                        .setSmallIcon(R.drawable.q_ic)
                        .setContentTitle(sender)
                        .setContentText(message)
                        .setAutoCancel(true)
                        .setSound(soundUri)
                        .setStyle(new NotificationCompat.BigPictureStyle()
                                .bigPicture(getBitmapFromURL("https://previews.123rf.com/images/in8finity/in8finity1410/in8finity141000003/32333521-smiling-cartoon-face-on-orange-background-vector-illustration.jpg")));
        // Downloads the picture a second time and logs the Bitmap, which is null when the download
        // or decoding failed.
        Log.e("getBitmapFromURL", getBitmapFromURL("https://previews.123rf.com/images/in8finity/in8finity1410/in8finity141000003/32333521-smiling-cartoon-face-on-orange-background-vector-illustration.jpg")+"");
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);


        // Issue the notification
        notificationManager.notify(0, notificationBuilder.build());

    }

    /**
     * Returns the decoded Bitmap, or null when connecting throws an IOException (a malformed URL
     * included) or the stream is not a decodable image. Try-with-resources closes the stream
     * before the finally block disconnects.
     */
    public static Bitmap getBitmapFromURL(String strURL) {

        Bitmap bitmap = null;
        try {

            URL url = new URL(strURL);
            HttpURLConnection connection = (HttpURLConnection) url
                    .openConnection();
            connection.setDoInput(true);
            connection.connect();
            try (InputStream input = connection.getInputStream()) {
                bitmap = BitmapFactory.decodeStream(input);
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            e.printStackTrace();

        }
        return bitmap;
    }
}
