/*
 * Stand-in for the AppsFlyer SDK (com.appsflyer:af-android-sdk), written from the app's calls. The
 * served SDK can't start on the host's JVM: its init links optional libraries that no registry
 * serves (com.appsflyer.lvl, com.miui.referrer), and it reports to AppsFlyer's servers. The app
 * passes no listener; the stand-in has no attribution data to give one.
 */
package com.appsflyer;

public interface AppsFlyerConversionListener {
}
