/*
 * Stand-in for the Estimote SDK (no registry serves it), written from NearableParser and Nearable
 * under src/main/java/com/estimote: an iBeacon region (UUID, major, minor) under a name.
 */
package com.estimote.coresdk.observation.region.beacon;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.UUID;

/**
 * Holds an iBeacon region with int major and minor, which can't be null, unlike the Estimote SDK's
 * BeaconRegion, where a null major or minor matches any value.
 */
public class BeaconRegion implements Parcelable {
    public final String identifier;
    public final UUID proximityUUID;
    public final int major;
    public final int minor;

    public BeaconRegion(String identifier, UUID proximityUUID, int major, int minor) {
        this.identifier = identifier;
        this.proximityUUID = proximityUUID;
        this.major = major;
        this.minor = minor;
    }

    @Override
    public String toString() {
        return "BeaconRegion{" + identifier + ", uuid=" + proximityUUID + ", major=" + major + ", minor=" + minor + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(identifier);
        dest.writeString(proximityUUID.toString());
        dest.writeInt(major);
        dest.writeInt(minor);
    }

    public static final Creator<BeaconRegion> CREATOR = new Creator<BeaconRegion>() {
        @Override
        public BeaconRegion createFromParcel(Parcel source) {
            return new BeaconRegion(source.readString(), UUID.fromString(source.readString()),
                    source.readInt(), source.readInt());
        }

        @Override
        public BeaconRegion[] newArray(int size) {
            return new BeaconRegion[size];
        }
    };
}
