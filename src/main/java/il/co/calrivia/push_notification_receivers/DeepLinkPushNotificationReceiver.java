/*
 * Opens the deep link carried in a push payload: when the app is closed or in the background it
 * restarts the app at that link, and in the foreground it passes the link to the deep link manager
 * with the push fragment option.
 */
package il.co.calrivia.push_notification_receivers;

import android.os.Bundle;

import il.co.calrivia.base.BaseApplication;

public class DeepLinkPushNotificationReceiver extends BasePushNotificationReceiver {

    public static final String DEEP_LINK = "deepLink";

    @Override
    protected void onReceive(BaseApplication application, Bundle extras, BaseApplication.AppState currentAppState) {
        String deepLink = extras.getString(DEEP_LINK);
        if(null == deepLink || deepLink.isEmpty()) {
        }

        switch (currentAppState){
            case CLOSED:
            case BACKGROUND:
                startApplication(deepLink);
                break;
            case FOREGROUND:
                application.getDeepLinkManager().handleDeepLink(deepLink, application.getDeepLinkManager().getPushFragmentOption(true));
                break;
        }
    }

}
