/*
 * Holds a beacon's color and MAC address as Gson reads them from the JSON keys "color" and "mac".
 * Both fields are final and may be null, and toString prints the color through its display text.
 */
package com.estimote.coresdk.cloud.model;

import com.estimote.coresdk.repackaged.gson_v2_3_1.com.google.gson.annotations.SerializedName;

/**
 * Model class for beacon public info.
 */
@SuppressWarnings("unused")
public class BeaconPublicInfo {

    @SerializedName("color")
    public final Color color;
    @SerializedName("mac")
    public final String macAddress;

    public BeaconPublicInfo(Color color, String macAddress) {
        this.color = color;
        this.macAddress = macAddress;
    }

    @Override
    public String toString() {
        return "BeaconPublicInfo{" +
                "color=" + color +
                ", macAddress='" + macAddress + '\'' +
                '}';
    }
}
