/*
 * Stand-in for the Estimote SDK (no registry serves it), written from EstimoteTelemetryParser and
 * EstimoteTelemetry under src/main/java/com/estimote: a three-axis reading.
 */
package com.estimote.coresdk.recognition.utils;

import android.os.Parcel;
import android.os.Parcelable;

public class Vector implements Parcelable {
    public final double x;
    public final double y;
    public final double z;

    public Vector(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @Override
    public String toString() {
        return "(" + x + ", " + y + ", " + z + ")";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(x);
        dest.writeDouble(y);
        dest.writeDouble(z);
    }

    public static final Creator<Vector> CREATOR = new Creator<Vector>() {
        @Override
        public Vector createFromParcel(Parcel source) {
            return new Vector(source.readDouble(), source.readDouble(), source.readDouble());
        }

        @Override
        public Vector[] newArray(int size) {
            return new Vector[size];
        }
    };
}
