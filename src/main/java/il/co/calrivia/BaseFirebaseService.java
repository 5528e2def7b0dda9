package il.co.calrivia;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.push_notification_receivers.BasePushNotificationReceiver;
import il.co.calrivia.push_notification_receivers.DeepLinkPushNotificationReceiver;
import il.co.calrivia.utils.NotificationHandler;

/**
 * The app's Firebase messaging entry point. Apps extend it to handle received messages. A new
 * push token is registered with the server at once when the app already has a server session;
 * otherwise start-up registers it after setSettings.
 */
public class BaseFirebaseService extends FirebaseMessagingService {

    private static final String CHANNEL_ID = "push";

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        BaseApplication baseApplication = BaseApplication.getApp();
        if (baseApplication == null || !baseApplication.getNotificationTokenManager().isInitialized()) {
            return;
        }
        String applicationToken = baseApplication.getSessionData().getApplicationToken();
        if (applicationToken != null && !applicationToken.isEmpty()) {
            baseApplication.getNotificationTokenManager().sendPushRegisterNotificationRequest(null);
        }
    }

    /**
     * Shows a push that carries a text (the notification's body, else the data's "message") as a
     * notification. Opening it hands the message id and the deep link ("android_deeplink") to
     * DeepLinkPushNotificationReceiver, which logs the push and opens the link.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        String text = remoteMessage.getNotification() != null && remoteMessage.getNotification().getBody() != null
                ? remoteMessage.getNotification().getBody() : remoteMessage.getData().get("message");
        if (text == null || text.isEmpty()) {
            return;
        }
        int notificationId = ++BasePushNotificationReceiver.NOTIFICATION_ID_COUNTER;
        Bundle extras = new Bundle();
        extras.putString(BasePushNotificationReceiver.MESSAGE_ID, remoteMessage.getMessageId());
        String deepLink = remoteMessage.getData().get(NotificationHandler.KEY_DEEPLINK);
        extras.putString(DeepLinkPushNotificationReceiver.DEEP_LINK, deepLink == null ? "" : deepLink);
        extras.putInt(BasePushNotificationReceiver.KEY_NOTIFICATION_ID_COUNTER, notificationId);
        Intent intent = new Intent(this, DeepLinkPushNotificationReceiver.class).putExtra(BasePushNotificationReceiver.BUNDLE_KEY, extras);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, notificationId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String appName = getApplicationInfo().loadLabel(getPackageManager()).toString();
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, appName, NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        builder.setSmallIcon(getApplicationInfo().icon)
                .setContentTitle(remoteMessage.getNotification() != null ? remoteMessage.getNotification().getTitle() : null)
                .setContentText(text)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        notificationManager.notify(notificationId, builder.build());
    }
}
