/*
 * Stand-in for the Estimote SDK (no registry serves it), written from BeaconParser's callers under
 * src/main/java/com/estimote: an iBeacon seen in a scan.
 */
package com.estimote.coresdk.recognition.packets;

import java.util.UUID;

public class Beacon {
    public final UUID proximityUUID;
    public final int major;
    public final int minor;
    public final int measuredPower;
    public final int rssi;

    public Beacon(UUID proximityUUID, int major, int minor, int measuredPower, int rssi) {
        this.proximityUUID = proximityUUID;
        this.major = major;
        this.minor = minor;
        this.measuredPower = measuredPower;
        this.rssi = rssi;
    }

    @Override
    public String toString() {
        return "Beacon{uuid=" + proximityUUID + ", major=" + major + ", minor=" + minor
                + ", measuredPower=" + measuredPower + ", rssi=" + rssi + "}";
    }
}
