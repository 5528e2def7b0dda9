/*
 * Stand-in for the Estimote SDK (no registry serves it), written from NougatBluetoothAdapter under
 * src/main/java/com/estimote: whether this phone's hardware scan filters may be used. The stand-in
 * knows no phone whose filters misbehave.
 */
package com.estimote.coresdk.scanning.internal;

public final class DeviceUtils {

    private DeviceUtils() {
    }

    public static boolean canUseHardwareFilters() {
        return true;
    }
}
