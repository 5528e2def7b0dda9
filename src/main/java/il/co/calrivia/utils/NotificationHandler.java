package il.co.calrivia.utils;

import android.os.Bundle;

/**
 * Reads push notification data. When the app is started from a push while it was not running,
 * the push data arrives as the extras of the launch intent.
 */
public class NotificationHandler {

    /**
     * The key under which a push carries its deep link; the same key the push service reads.
     */
    public static final String KEY_DEEPLINK = "android_deeplink";

    private NotificationHandler() {
    }

    /**
     * The push's deep link, or "" when the extras carry none.
     */
    public static String getDeepLink(Bundle extras) {
        if (extras == null) {
            return "";
        }
        Object deepLink = extras.get(KEY_DEEPLINK);
        return deepLink == null ? "" : deepLink.toString();
    }
}
