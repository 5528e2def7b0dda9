/*
 * Stand-in for the Estimote SDK (no registry serves it), written from SecureBeaconParser under
 * src/main/java/com/estimote. Which UUIDs are secure (shuffled) ones only Estimote Cloud can tell,
 * and that cloud can't be had here: this stand-in knows none, so it accepts no beacon.
 */
package com.estimote.coresdk.recognition.utils;

import com.estimote.coresdk.recognition.packets.Beacon;

public final class EstimoteBeacons {

    private EstimoteBeacons() {
    }

    public static boolean isSecureUUID(Beacon beacon) {
        return false;
    }
}
