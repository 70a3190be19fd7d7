// Stand-in for com.google.firebase:firebase-messaging's RemoteMessage (Firebase is not served
// here): a push message's data and, when it has one, its notification body.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.Map;

public class RemoteMessage {
    private final Map<String, String> mData;
    private final Notification mNotification;

    /**
     * Firebase builds these from a Bundle or a Builder instead.
     */
    public RemoteMessage(Map<String, String> data, String notificationBody) {
        mData = data == null ? Collections.<String, String>emptyMap() : data;
        mNotification = notificationBody == null ? null : new Notification(notificationBody);
    }

    public Map<String, String> getData() {
        return mData;
    }

    public Notification getNotification() {
        return mNotification;
    }

    public static class Notification {
        private final String mBody;

        private Notification(String body) {
            mBody = body;
        }

        public String getBody() {
            return mBody;
        }
    }
}
