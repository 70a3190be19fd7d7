/*
 * Posts every message on one channel under one fixed id, so a new message replaces the one shown
 * before instead of stacking. clearNotifications cancels everything the app has posted, not only
 * what showNotification created.
 */
package com.obvilia.easygoDriver.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.obvilia.easygoDriver.MainActivity;

public class NotificationUtils {
    private static final String CHANNEL_ID = "easygo_push";
    private static final int NOTIFICATION_ID = 100;

    private NotificationUtils() {
    }

    /**
     * Posts a push message. A tap opens the app's start, which routes to the right screen.
     */
    public static void showNotification(Context context, String message) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Creating a channel whose id already exists changes only its name and description, so
            // repeating this on every message leaves its settings as they are.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Trip messages",
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_IMMUTABLE exists only from API 23 on, so older versions pass 0; the same request
        // code and intent yield the same PendingIntent each time.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setContentText(message)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        // The fixed NOTIFICATION_ID makes this replace any earlier message still shown.
        NotificationManagerCompat.from(context).notify(NOTIFICATION_ID, builder.build());
    }

    public static void clearNotifications(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
    }
}
