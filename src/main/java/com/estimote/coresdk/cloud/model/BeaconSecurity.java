/*
 * Pairs a beacon's MAC address with an integer id read from the JSON keys "mac" and "real_id".
 * Both final fields may be null, and because realId is a boxed Integer, an absent key gives null
 * rather than 0.
 */
package com.estimote.coresdk.cloud.model;

import com.estimote.coresdk.repackaged.gson_v2_3_1.com.google.gson.annotations.SerializedName;

/**
 * Model class for beacon security info.
 */
@SuppressWarnings("unused")
public class BeaconSecurity {

    @SerializedName("mac")
    public final String macAddress;
    @SerializedName("real_id")
    public final Integer realId;

    public BeaconSecurity(String macAddress, Integer realId) {
        this.macAddress = macAddress;
        this.realId = realId;
    }

    @Override
    public String toString() {
        return "BeaconSecurity{" +
                "macAddress='" + macAddress + '\'' +
                ", realId='" + realId + '\'' +
                '}';
    }
}
