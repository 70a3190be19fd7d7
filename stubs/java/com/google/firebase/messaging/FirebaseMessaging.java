// Stand-in for com.google.firebase:firebase-messaging's FirebaseMessaging (Firebase is not served
// here). There is no cloud side to tell of a subscription, so subscribing does nothing.
package com.google.firebase.messaging;

public class FirebaseMessaging {
    private static FirebaseMessaging sInstance;

    private FirebaseMessaging() {
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseMessaging();
        }
        return sInstance;
    }

    /**
     * Firebase's version returns a Task; this one returns nothing.
     */
    public void subscribeToTopic(String topic) {
    }
}
