/*
 * Stand-in for the AppsFlyer SDK (com.appsflyer:af-android-sdk), written from the app's calls. The
 * served SDK can't start on the host's JVM: its init links optional libraries that no registry
 * serves (com.appsflyer.lvl, com.miui.referrer), and it reports to AppsFlyer's servers, an
 * attribution service that is not rebuilt here. This one keeps what the app hands it (dev key,
 * customer user id, started state, logged events) in memory and writes each event to the log.
 */
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {

    private static final String TAG = "AppsFlyer";
    private static AppsFlyerLib instance;

    private final List<Map.Entry<String, Map<String, Object>>> events = new ArrayList<>();
    private String devKey;
    private AppsFlyerConversionListener conversionListener;
    private String customerUserId;
    private boolean started;

    private AppsFlyerLib() {
    }

    public static synchronized AppsFlyerLib getInstance() {
        if (instance == null) {
            instance = new AppsFlyerLib();
        }
        return instance;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener conversionListener, Context context) {
        this.devKey = devKey;
        this.conversionListener = conversionListener;
        return this;
    }

    /**
     * Starts reporting; does nothing until init has given a dev key.
     */
    public void start(Context context) {
        if (devKey == null) {
            Log.w(TAG, "start before init: no dev key");
            return;
        }
        started = true;
    }

    public void setCustomerUserId(String customerUserId) {
        this.customerUserId = customerUserId;
    }

    public synchronized void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Map<String, Object> values = eventValues != null ? new HashMap<>(eventValues) : new HashMap<>();
        events.add(new AbstractMap.SimpleImmutableEntry<>(eventName, values));
        Log.d(TAG, "event " + eventName + " " + values
                + (customerUserId != null ? " user " + customerUserId : "")
                + (started ? "" : " (before start)"));
    }
}
