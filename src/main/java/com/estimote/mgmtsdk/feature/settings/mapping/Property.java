/*
 * Typed device setting, read from a cache or asynchronously, with availability and minimum
 * version.
 */
package com.estimote.mgmtsdk.feature.settings.mapping;

public interface Property<T> {
    boolean isAvailable();

    String getMinimumSupportedAppVersion();

    T get();

    void getAsync(Callback<T> callback);

    interface Callback<T> {
        void onValueReceived(T value);

        void onFailure();
    }
}
