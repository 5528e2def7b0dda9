/*
 * Stand-in for the Estimote SDK (no registry serves it), written from DeviceProperty under
 * src/main/java/com/estimote: the answer to a setting's write.
 */
package com.estimote.mgmtsdk.connection.api;

import com.estimote.mgmtsdk.common.exceptions.EstimoteDeviceException;

public interface BeaconConnection {

    interface WriteCallback {
        void onSuccess();

        void onError(EstimoteDeviceException exception);
    }
}
