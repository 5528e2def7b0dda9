/*
 * Stand-in for the Estimote SDK (no registry serves it), written from the management_sdk_mocks under
 * src/main/java/com/estimote: what happens to a connection.
 */
package com.estimote.mgmtsdk.connection.api;

import com.estimote.mgmtsdk.common.exceptions.DeviceConnectionException;

public interface DeviceConnectionCallback {
    void onConnected();

    void onDisconnected();

    void onConnectionFailed(DeviceConnectionException exception);
}
