/*
 * Holds the sensor and status values of an Estimote telemetry packet as a mutable Packet subtype.
 * Its public fields are assigned after the no-argument constructor. Boxed fields such as
 * temperature, batteryPercentage and motionState stay null for data the packet does not carry.
 * writeToParcel and the Parcel constructor handle the fields in one shared order, after the base
 * Packet data.
 */
package com.estimote.coresdk.recognition.packets;

import android.os.Parcel;

import com.estimote.coresdk.recognition.utils.DeviceId;
import com.estimote.coresdk.recognition.utils.Duration;
import com.estimote.coresdk.recognition.utils.Vector;

import java.util.Arrays;
import java.util.Date;

public class EstimoteTelemetry extends Packet {
    /**
     * deviceId and timestamp start null. getUniqueKey allows a null deviceId, but writeToParcel
     * calls timestamp.getTime(), so timestamp has to be set before parcelling.
     */
    public DeviceId deviceId;
    public Date timestamp;
    public int rssi;
    public int protocolVersion;
    public Double temperature;
    public Double ambientLight;
    public Vector accelerometer;
    public Vector magnetometer;

    /*
     * Battery specific data. Null is used when data is not supported.
     */
    public int batteryVoltage;
    /**
     * Boxed, unlike batteryVoltage just above. That field is a primitive int, so it reads 0 rather
     * than null when unset.
     */
    public Integer batteryPercentage;

    /*
     * Motion specific data. Null is used when data is not supported.
     */
    public Boolean motionState;
    public Duration motionDuration;
    public Duration previousMotionDuration;

    public Double pressure;

    public Duration uptime;

    /**
     * Parcelled whole through writeValue and printed with Arrays.toString, so a null array passes
     * through both.
     */
    public boolean[] GPIO;
    public Boolean applicationError;
    public Boolean rtcError;


    public EstimoteTelemetry() {
        super(PacketType.ESTIMOTE_TELEMETRY);
    }

    @Override
    public String getUniqueKey() {
        // A null deviceId yields the type text followed by "-" and nothing else, so all telemetry
        // without an ID shares one key.
        return packetType.text + "-" + (deviceId != null ? deviceId.toHexString() : "");
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The timestamp is stored as epoch milliseconds and rebuilt with new Date(long) on read,
        // so the round trip keeps millisecond precision.
        dest.writeLong(this.timestamp.getTime());
        dest.writeInt(this.rssi);
        dest.writeInt(this.protocolVersion);
        // The device ID and the two vectors go through writeParcelable. Their reads pass that
        // type's class loader so the concrete Parcelable class can be found.
        dest.writeParcelable(this.deviceId, 0);
        // The boxed fields, the durations and GPIO are written as values, so null is kept.
        dest.writeValue(this.temperature);
        dest.writeValue(this.ambientLight);
        dest.writeParcelable(this.accelerometer, 0);
        dest.writeParcelable(this.magnetometer, 0);
        dest.writeInt(this.batteryVoltage);
        dest.writeValue(this.batteryPercentage);
        dest.writeValue(this.motionState);
        dest.writeValue(this.motionDuration);
        dest.writeValue(this.previousMotionDuration);
        dest.writeValue(this.pressure);
        dest.writeValue(this.uptime);
        dest.writeValue(this.GPIO);
        dest.writeValue(this.applicationError);
        dest.writeValue(this.rtcError);
    }

    /**
     * Each read matches one write in writeToParcel, starting after the base Packet data. A new
     * field must be added at the same position on both sides.
     */
    public EstimoteTelemetry(Parcel in) {
        super(in);
        this.timestamp = new Date(in.readLong());
        this.rssi = in.readInt();
        this.protocolVersion = in.readInt();
        this.deviceId = in.readParcelable(DeviceId.class.getClassLoader());
        this.temperature = (Double) in.readValue(Double.class.getClassLoader());
        this.ambientLight = (Double) in.readValue(Double.class.getClassLoader());
        this.accelerometer = in.readParcelable(Vector.class.getClassLoader());
        this.magnetometer = in.readParcelable(Vector.class.getClassLoader());
        this.batteryVoltage = in.readInt();
        this.batteryPercentage = (Integer) in.readValue(Integer.class.getClassLoader());
        this.motionState = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.motionDuration = (Duration) in.readValue(Duration.class.getClassLoader());
        this.previousMotionDuration = (Duration) in.readValue(Duration.class.getClassLoader());
        this.pressure = (Double) in.readValue(Double.class.getClassLoader());
        this.uptime = (Duration) in.readValue(Duration.class.getClassLoader());
        // Gets back the boolean[] stored by writeValue, or null if none was set.
        this.GPIO = (boolean[]) in.readValue(boolean[].class.getClassLoader());
        this.applicationError = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.rtcError = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    public static final Creator<EstimoteTelemetry> CREATOR = new Creator<EstimoteTelemetry>() {
        @Override
        public EstimoteTelemetry createFromParcel(Parcel source) {
            return new EstimoteTelemetry(source);
        }

        @Override
        public EstimoteTelemetry[] newArray(int size) {
            return new EstimoteTelemetry[size];
        }
    };

    @Override
    public String toString() {
        // Lists most fields, but protocolVersion, pressure, applicationError and rtcError are not
        // included in the text.
        return "EstimoteTelemetry{" +
                "deviceId='" + this.deviceId + '\'' +
                ", timestamp=" + this.timestamp +
                ", rssi=" + this.rssi +
                ", temperature=" + this.temperature +
                ", ambientLight=" + this.ambientLight +
                ", accelerometer=" + this.accelerometer +
                ", magnetometer=" + this.magnetometer +
                ", batteryVoltage=" + this.batteryVoltage +
                ", batteryPercentage=" + this.batteryPercentage +
                ", motionDuration=" + this.motionDuration +
                ", previousMotionDuration=" + this.previousMotionDuration +
                ", uptime=" + this.uptime +
                ", GPIO=" + Arrays.toString(this.GPIO) +
                ", motionState=" + this.motionState +
            '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
