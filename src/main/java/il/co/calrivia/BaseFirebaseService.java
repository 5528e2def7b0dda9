package il.co.calrivia;

import com.google.firebase.messaging.FirebaseMessagingService;

import il.co.calrivia.base.BaseApplication;

/**
 * The app's Firebase messaging entry point. Apps extend it to handle received messages. A new
 * push token is registered with the server at once when the app already has a server session;
 * otherwise start-up registers it after setSettings.
 */
public class BaseFirebaseService extends FirebaseMessagingService {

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
}
