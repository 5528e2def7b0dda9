/*
 * Stand-in for the Estimote SDK (no registry serves it), written from the management SDK callers
 * under src/main/java/com/estimote: a beacon that can be configured, by its id and the version of
 * its firmware.
 */
package com.estimote.coresdk.recognition.packets;

import com.estimote.coresdk.recognition.utils.DeviceId;

public class ConfigurableDevice {
    public final DeviceId deviceId;
    public final String appVersion;

    public ConfigurableDevice(DeviceId deviceId, String appVersion) {
        this.deviceId = deviceId;
        this.appVersion = appVersion;
    }
}
