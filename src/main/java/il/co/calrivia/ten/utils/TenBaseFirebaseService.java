/*
 * Handles incoming Firebase Cloud Messaging pushes. Each message is flattened into a Bundle. If
 * the bundle has both a type and an android_deeplink entry, the deep link goes to the app's
 * deep-link manager on the current activity's UI thread. The message is then passed to the
 * Pushwoosh helper if it is a Pushwoosh message, and otherwise to the base service.
 */
package il.co.calrivia.ten.utils;

import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.pushwoosh.firebase.PushwooshFcmHelper;

import il.co.calrivia.BaseFirebaseService;
import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.base.PushFragmentOption;
import il.co.calrivia.ten.TenApplication;
import il.co.calrivia.utils.LoggingHelper;

import java.util.Map;

public class TenBaseFirebaseService extends BaseFirebaseService {

    public static final String KEY_TYPE = "type";
    public static final String KEY_DEEPLINK = "android_deeplink";
    public static final String KEY_STORE_AUTHORIZATION_SUCCESS = "store_authorization_success";
    public static final String KEY_STORE_AUTHORIZATION_FAILURE = "store_authorization_failure";
    public static final String KEY_REQUEST_ID = "request_id";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        LoggingHelper.entering();
        if(remoteMessage==null)
            return;

        BaseApplication baseApplication = BaseApplication.getApp();
        BaseApplication.getAppState(baseApplication);

        Bundle notificationBundle = createNotificationBundle(remoteMessage);

        // Deep links are handled before the Pushwoosh check, so both kinds of message can trigger
        // one.
        if(notificationBundle.containsKey(KEY_TYPE)) {
            if (notificationBundle.containsKey(KEY_DEEPLINK)) {
                // This needs the application to be a TenApplication and to have a current
                // activity, as both are used directly.
                baseApplication.getCurrentActivity().runOnUiThread(() -> ((TenApplication) baseApplication).getDeepLinkManager().handleDeepLink(notificationBundle.getString(TenBaseFirebaseService.KEY_DEEPLINK), new PushFragmentOption()));
            }
        }
        if(PushwooshFcmHelper.isPushwooshMessage(remoteMessage)) {
            PushwooshFcmHelper.onMessageReceived(this, remoteMessage);
        } else {
            // Other pushes are shown as the base service's notification.
            super.onMessageReceived(remoteMessage);
        }

    }

    /**
     * The notification body goes under "message". Data entries are copied after it, so a data key
     * named "message" replaces the body.
     */
    private Bundle createNotificationBundle(RemoteMessage remoteMessage) {
        Bundle bundle = new Bundle();
        if(remoteMessage.getNotification() != null && remoteMessage.getNotification().getBody() != null)
            bundle.putString("message", remoteMessage.getNotification().getBody());

        remoteMessage.getData();
        for(Map.Entry<String,String> entry : remoteMessage.getData().entrySet()){
            bundle.putString(entry.getKey(), entry.getValue());
        }
        return bundle;
    }
}
