/*
 * Stand-in for the Estimote SDK (no registry serves it), written from the calls of the copied
 * pieces under src/main/java/com/estimote: the SDK's log, handed on to android.util.Log.
 */
package com.estimote.coresdk.common.internal.utils;

import android.util.Log;

public final class L {

    private static final String TAG = "EstimoteSDK";

    private L() {
    }

    public static void d(String message) {
        Log.d(TAG, message);
    }

    /**
     * Logs only when the caller's debug switch is on.
     */
    public static void d(boolean enabled, String message) {
        if (enabled) {
            d(message);
        }
    }

    public static void e(String message, Throwable cause) {
        Log.e(TAG, message, cause);
    }

    public static void wtf(String message, Throwable cause) {
        Log.wtf(TAG, message, cause);
    }
}
