/*
 * Stand-in for the Pushwoosh SDK (com.pushwoosh:pushwoosh, current API; no registry serves it),
 * written from the app's calls. A Pushwoosh push is known by its marker key "pw_msg" in the data;
 * handling one shows it as a notification through Android's NotificationManager, which opens the
 * app with the push data as extras when tapped.
 */
package com.pushwoosh.firebase;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class PushwooshFcmHelper {

    private static final String KEY_MARKER = "pw_msg";
    private static final String KEY_HEADER = "header";
    private static final String KEY_TEXT = "title";
    private static final String CHANNEL_ID = "pushwoosh";
    private static int nextId = 1;

    private PushwooshFcmHelper() {
    }

    public static boolean isPushwooshMessage(RemoteMessage remoteMessage) {
        return remoteMessage != null && remoteMessage.getData().containsKey(KEY_MARKER);
    }

    /**
     * Shows a Pushwoosh push as a notification; returns false for any other message.
     */
    public static boolean onMessageReceived(Context context, RemoteMessage remoteMessage) {
        if (!isPushwooshMessage(remoteMessage)) {
            return false;
        }
        Map<String, String> data = remoteMessage.getData();
        String header = data.get(KEY_HEADER);
        if (header == null) {
            header = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        }
        String text = data.get(KEY_TEXT);
        if (text == null && remoteMessage.getNotification() != null) {
            text = remoteMessage.getNotification().getBody();
        }

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, header, NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(header)
                .setContentText(text)
                .setAutoCancel(true);

        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        int id;
        synchronized (PushwooshFcmHelper.class) {
            id = nextId++;
        }
        if (launch != null) {
            for (Map.Entry<String, String> entry : data.entrySet()) {
                launch.putExtra(entry.getKey(), entry.getValue());
            }
            builder.setContentIntent(PendingIntent.getActivity(context, id, launch,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        manager.notify(id, builder.build());
        return true;
    }
}
