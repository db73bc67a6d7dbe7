// Stand-in for Firebase's RemoteMessage (com.google.firebase.messaging): a push message with a notification body,
// or one with only a data payload (its getNotification() is null, as on the real service).
package com.google.firebase.messaging;

import java.util.Map;

public final class RemoteMessage {
    private final Notification notification;

    public RemoteMessage(String body) {
        this.notification = new Notification(body);
    }

    public RemoteMessage(Map<String, String> data) {
        this.notification = null;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String body;

        Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }
}
