/*
 * Handles the broadcast sent when a push notification is acted on. It reads the payload bundle
 * stored under BUNDLE_KEY, reports the message id through the notification token manager, and
 * hands the payload and app state to the subclass hook. It then cancels the shown notification and
 * collapses the system shade. Subclasses supply only the hook, and can call startApplication to
 * relaunch the app at a deep link.
 */
package il.co.calrivia.push_notification_receivers;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import il.co.calrivia.base.BaseApplication;

public abstract class BasePushNotificationReceiver extends BroadcastReceiver {

    public static final String BUNDLE_KEY = "bundle_key";
    public static final String MESSAGE_ID = "msg_id";
    public static final String KEY_NOTIFICATION_ID_COUNTER = "key_notification_id_counter";
    private static final String KEY_ACTION_CLICK = "key_action_click";
    /**
     * Static, so every receiver instance shares it; each handled broadcast lowers it by one.
     */
    public static int NOTIFICATION_ID_COUNTER = 0;

    @Override
    public void onReceive(final Context context, Intent intent) {
        BaseApplication.AppState currentAppState = BaseApplication.getAppState(context);

        BaseApplication application = BaseApplication.getApp();
        Bundle extras = intent.getBundleExtra(BUNDLE_KEY);
        // send push log
        application.getNotificationTokenManager().sendPushLogRequest(extras.getString(MESSAGE_ID), false);

        // The default here is true, so only a payload that explicitly sets this flag to false
        // skips the subclass hook.
        if (extras.getBoolean(KEY_ACTION_CLICK, true)) {
            onReceive(application, extras, currentAppState);
        }

        // Dismiss notification menu (upper in-app menu) and the alert message (down in-app menu)
        NotificationManager notificationManager = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification id comes from the payload itself, so a payload without it leaves both
        // the notification and the system dialogs untouched.
        if(extras.containsKey(KEY_NOTIFICATION_ID_COUNTER)) {
            if(null != notificationManager)
                notificationManager.cancel(extras.getInt(KEY_NOTIFICATION_ID_COUNTER));
            application.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        }

        NOTIFICATION_ID_COUNTER--;
    }

    protected abstract void onReceive(BaseApplication application, Bundle extras, BaseApplication.AppState currentAppState);

    void startApplication(String deepLink) {
        BaseApplication.getApp().restartApp(new Bundle(), Uri.parse(deepLink));
    }
}
