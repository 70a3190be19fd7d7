// Stand-in for com.google.firebase:firebase-messaging's FirebaseMessagingService (Firebase is not
// served here): the parent of the app's push service. Whoever plays the messaging host calls
// onNewToken and onMessageReceived on the created service.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onNewToken(String token) {
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
