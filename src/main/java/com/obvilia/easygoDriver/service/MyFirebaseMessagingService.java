/*
 * Bridges Firebase Cloud Messaging to the app. A new token is stored as "regId" in "ah_firebase"
 * and announced with a "registrationComplete" local broadcast. Each message's text goes out as a
 * "pushNotification" local broadcast and is also posted as a notification.
 */
package com.obvilia.easygoDriver.service;

import android.content.Intent;
import android.content.SharedPreferences;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.obvilia.easygoDriver.utils.NotificationUtils;

/**
 * Saves a new push token for Login to send and passes each push message to the open screens and
 * to the notification bar.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("ah_firebase", 0).edit();
        editor.putString("regId", token);
        editor.apply();

        Intent registrationComplete = new Intent("registrationComplete");
        registrationComplete.putExtra("token", token);
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // The data payload's "message" wins; the notification body is used only when it is
        // missing, and both can be absent, leaving null.
        String message = remoteMessage.getData().get("message");
        if (message == null && remoteMessage.getNotification() != null) {
            message = remoteMessage.getNotification().getBody();
        }

        Intent pushNotification = new Intent("pushNotification");
        pushNotification.putExtra("message", message);
        LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification);

        // Posted even when an open screen already received the broadcast.
        NotificationUtils.showNotification(getApplicationContext(), message);
    }
}
