/*
 * Stand-in for the Estimote SDK (no registry serves it), written from the calls of the copied
 * pieces under src/main/java/com/estimote: the application context of the process that runs the
 * SDK.
 */
package com.estimote.coresdk.common.config;

import android.app.ActivityThread;
import android.content.Context;

public final class EstimoteSDK {

    private EstimoteSDK() {
    }

    public static Context getApplicationContext() {
        return ActivityThread.currentApplication();
    }
}
