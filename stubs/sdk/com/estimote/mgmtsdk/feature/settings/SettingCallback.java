/*
 * Stand-in for the Estimote SDK (no registry serves it), written from the callers under
 * src/main/java/com/estimote: the answer to a setting's read or write.
 */
package com.estimote.mgmtsdk.feature.settings;

import com.estimote.mgmtsdk.common.exceptions.DeviceConnectionException;

public interface SettingCallback<T> {
    void onSuccess(T value);

    void onFailure(DeviceConnectionException exception);
}
