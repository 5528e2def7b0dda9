/*
 * Holds the four values of an Eddystone telemetry reading as an immutable Parcelable: battery
 * voltage, temperature, advertising PDU count and uptime. Every field takes part in equals and
 * hashCode, so two readings are equal only when all four match. The Parcel form writes the fields
 * in declaration order, and CREATOR passes the values read back straight into the public
 * constructor.
 */
package com.estimote.coresdk.recognition.packets;

import android.os.Parcel;
import android.os.Parcelable;

public class EddystoneTelemetry implements Parcelable {
    /**
     * Battery voltage in mV.
     */
    public final int batteryVoltage;

    /**
     * Temperature in degrees Celsius.
     */
    public final double temperature;

    /**
     * Advertising PDU count.
     */
    public final long packetCounter;

    /**
     * Time since beacon restart in milliseconds.
     */
    public final long uptimeMillis;

    public EddystoneTelemetry(int batteryVoltage, double temperature, long packetCounter, long uptimeMillis) {
        this.batteryVoltage = batteryVoltage;
        this.temperature = temperature;
        this.packetCounter = packetCounter;
        this.uptimeMillis = uptimeMillis;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        EddystoneTelemetry that = (EddystoneTelemetry) o;

        if (batteryVoltage != that.batteryVoltage) {
            return false;
        }
        // Double.compare is used instead of ==, so NaN equals NaN and 0.0 differs from -0.0. This
        // matches the bit-based hash in hashCode.
        if (Double.compare(that.temperature, temperature) != 0) {
            return false;
        }
        if (packetCounter != that.packetCounter) {
            return false;
        }
        if (uptimeMillis != that.uptimeMillis) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        int result;
        long temp;
        result = batteryVoltage;
        temp = Double.doubleToLongBits(temperature);
        // Each long or double is folded to an int by XORing its high and low 32-bit halves. For
        // example, an uptime of 4294967297 (high half 1, low half 1) folds to 1 ^ 1 = 0.
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + (int) (packetCounter ^ (packetCounter >>> 32));
        result = 31 * result + (int) (uptimeMillis ^ (uptimeMillis >>> 32));
        return result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.batteryVoltage);
        dest.writeDouble(this.temperature);
        dest.writeLong(this.packetCounter);
        dest.writeLong(this.uptimeMillis);
    }

    public static final Creator<EddystoneTelemetry> CREATOR = new Creator<EddystoneTelemetry>() {
        @Override
        public EddystoneTelemetry createFromParcel(Parcel source) {
            // Java evaluates arguments left to right, so these reads run int, double, long, long,
            // matching writeToParcel. Reordering either side would mix up packetCounter and
            // uptimeMillis without any error.
            return new EddystoneTelemetry(
                    source.readInt(),
                    source.readDouble(),
                    source.readLong(),
                    source.readLong());
        }

        @Override
        public EddystoneTelemetry[] newArray(int size) {
            return new EddystoneTelemetry[size];
        }
    };

    @Override
    public String toString() {
        return "telemetry{" +
                "battery(mV)=" + this.batteryVoltage +
                ", temp=" + this.temperature +
                ", counter=" + this.packetCounter +
                ", uptime(ms)=" + this.uptimeMillis + "}";
    }
}
