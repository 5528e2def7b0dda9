/*
 * Holds one decoded nearable advertisement: identity, firmware details, temperature, signal
 * strength, motion and acceleration readings, battery level and broadcasting power, plus type and
 * color fields that the constructor leaves null. The main constructor derives orientation from the
 * motion flag and the three acceleration values. The Parcel constructor restores the stored
 * orientation instead of recomputing it. Equality and hashing rely on the identifier alone, and
 * the unique key combines the packet type text with that identifier. Parcel writing and reading
 * must visit fields in the same order, after the packet type written by Packet.
 */
package com.estimote.coresdk.recognition.packets;

import android.os.Parcel;
import android.os.Parcelable;

import com.estimote.coresdk.cloud.model.BroadcastingPower;
import com.estimote.coresdk.cloud.model.Color;
import com.estimote.coresdk.cloud.model.NearableType;
import com.estimote.coresdk.observation.region.beacon.BeaconRegion;

public class Nearable extends Packet {
    public final String identifier;
    public final String hardwareVersion;
    public final String firmwareVersion;
    public final String bootloaderVersion;

    public final FirmwareState firmwareState;

    public final double temperature;
    public final int rssi;
    public final boolean isMoving;
    public final double xAcceleration;
    public final double yAcceleration;
    public final double zAcceleration;
    public final Orientation orientation;
    public final long currentMotionStateDuration;
    public final long lastMotionStateDuration;
    public final BatteryLevel batteryLevel;
    public final BroadcastingPower power;
    public final BeaconRegion beaconRegion;

    /**
     * Not final and not set from either constructor's arguments; it stays null unless assigned
     * afterwards or restored from a Parcel, where a stored -1 also yields null.
     */
    public NearableType type;
    public Color color;

    public Nearable(String identifier, BeaconRegion beaconRegion, FirmwareState firmwareState, String hardwareVersion, String firmwareVersion, String bootloaderVersion, double temperature, int rssi, boolean isMoving, double xAcceleration, double yAcceleration, double zAcceleration, long currentMotionStateDuration, long lastMotionStateDuration, BatteryLevel batteryLevel, BroadcastingPower power) {
        super(PacketType.NEARABLE);

        this.identifier = identifier;
        this.beaconRegion = beaconRegion;
        this.firmwareState = firmwareState;
        this.hardwareVersion = hardwareVersion;
        this.firmwareVersion = firmwareVersion;
        this.bootloaderVersion = bootloaderVersion;
        this.temperature = temperature;
        this.rssi = rssi;
        this.isMoving = isMoving;
        this.xAcceleration = xAcceleration;
        this.yAcceleration = yAcceleration;
        this.zAcceleration = zAcceleration;
        this.currentMotionStateDuration = currentMotionStateDuration;
        this.lastMotionStateDuration = lastMotionStateDuration;
        this.batteryLevel = batteryLevel;

        // Computed from the raw readings rather than passed in, so callers cannot supply an
        // orientation that disagrees with isMoving and the accelerations.
        this.orientation = calculateOrientation(isMoving, xAcceleration, yAcceleration, zAcceleration);

        this.power = power;
    }

    /**
     * Returns UNKNOWN whenever the device is moving; otherwise the first axis past its threshold
     * wins, checked in the order z, x, y. For example z = 900 with x = 750 gives
     * HORIZONTAL_UPSIDE_DOWN because z is tested first, while z = 0 with x = 750 gives LEFT_SIDE.
     * Values within ±800 on z and y and ±700 on x fall through to UNKNOWN; the comparisons are
     * strict, so exactly 800 does not count.
     */
    private Orientation calculateOrientation(boolean isMoving, double x, double y, double z) {
        if (isMoving) {
            return Orientation.UNKNOWN;
        }

        if (z > 800) {
            return Orientation.HORIZONTAL_UPSIDE_DOWN;
        } else if (z < -800) {
            return Orientation.HORIZONTAL;
        } else if (x > 700) {
            return Orientation.LEFT_SIDE;
        } else if (x < -700) {
            return Orientation.RIGHT_SIDE;
        } else if (y > 800) {
            return Orientation.VERTICAL;
        } else if (y < -800) {
            return Orientation.VERTICAL_UPSIDE_DOWN;
        } else {
            return Orientation.UNKNOWN;
        }
    }

    /**
     * Treats a temperature of exactly 0 as a failed sensor reading, so any packet reporting 0.0 is
     * reported as broken.
     */
    public boolean isTemperatureBroken() {
        return temperature == 0;
    }

    /**
     * True only when all three axes read exactly 0; a single nonzero axis means the motion sensor
     * is considered working.
     */
    public boolean isMotionBroken() {
        return xAcceleration == 0 && yAcceleration == 0 && zAcceleration == 0;
    }

    @Override
    public String getUniqueKey() {
        // Yields, for example, "EST_NEARABLE-" followed by the identifier, since
        // PacketType.toString returns its text.
        return this.packetType.toString() + "-" + this.identifier;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        Nearable nearable = (Nearable) o;

        // Only the identifier is compared, so two packets from the same device with different
        // readings are equal; a null identifier is never equal to anything but the same instance.
        return identifier != null && identifier.equals(nearable.identifier);

    }

    @Override
    public int hashCode() {
        return identifier.hashCode();
    }

    @Override
    public String toString() {
        return "Nearable{" +
                "identifier='" + identifier + '\'' +
                ", hardwareVersion='" + hardwareVersion + '\'' +
                ", firmwareVersion='" + firmwareVersion + '\'' +
                ", bootloaderVersion='" + bootloaderVersion + '\'' +
                ", firmwareState=" + firmwareState +
                ", temperature=" + temperature +
                ", rssi=" + rssi +
                ", isMoving=" + isMoving +
                ", xAcceleration=" + xAcceleration +
                ", yAcceleration=" + yAcceleration +
                ", zAcceleration=" + zAcceleration +
                ", orientation=" + orientation +
                ", currentMotionStateDuration=" + currentMotionStateDuration +
                ", lastMotionStateDuration=" + lastMotionStateDuration +
                ", batteryLevel=" + batteryLevel +
                ", power=" + power +
                ", region=" + beaconRegion +
                ", type=" + type +
                ", color=" + color +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeString(identifier);
        dest.writeString(hardwareVersion);
        dest.writeString(firmwareVersion);
        dest.writeString(bootloaderVersion);

        // Enums are written as their ordinal, with -1 standing for null; the reader indexes
        // values() with it, so reordering enum constants changes how parceled data is read back.
        dest.writeInt(firmwareState == null ? -1 : firmwareState.ordinal());

        dest.writeDouble(temperature);
        dest.writeInt(rssi);
        dest.writeByte(isMoving ? (byte) 1 : (byte) 0);
        dest.writeDouble(xAcceleration);
        dest.writeDouble(yAcceleration);
        dest.writeDouble(zAcceleration);

        dest.writeInt(orientation == null ? -1 : orientation.ordinal());

        dest.writeLong(currentMotionStateDuration);
        dest.writeLong(lastMotionStateDuration);

        dest.writeInt(batteryLevel == null ? -1 : batteryLevel.ordinal());
        dest.writeInt(power == null ? -1 : power.ordinal());
        // Written with flags 0 and read back with BeaconRegion's class loader in the Parcel
        // constructor.
        dest.writeParcelable(beaconRegion, 0);

        dest.writeInt(type == null ? -1 : type.ordinal());
        dest.writeInt(color == null ? -1 : color.ordinal());
    }

    public static final Parcelable.Creator<Nearable> CREATOR = new Parcelable.Creator<Nearable>() {
        @Override
        public Nearable createFromParcel(Parcel source) {
            return new Nearable(source);
        }

        @Override
        public Nearable[] newArray(int size) {
            return new Nearable[size];
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel writes them, after Packet has consumed the
     * type string; changing one side without the other shifts every later value.
     */
    protected Nearable(Parcel in) {
        super(in);

        this.identifier = in.readString();
        this.hardwareVersion = in.readString();
        this.firmwareVersion = in.readString();
        this.bootloaderVersion = in.readString();

        int tmpFirmwareState = in.readInt();
        this.firmwareState = tmpFirmwareState == -1 ? null : FirmwareState.values()[tmpFirmwareState];

        this.temperature = in.readDouble();
        this.rssi = in.readInt();
        this.isMoving = in.readByte() != 0;
        this.xAcceleration = in.readDouble();
        this.yAcceleration = in.readDouble();
        this.zAcceleration = in.readDouble();

        int tmpOrientation = in.readInt();
        this.orientation = tmpOrientation == -1 ? null : Orientation.values()[tmpOrientation];

        this.currentMotionStateDuration = in.readLong();
        this.lastMotionStateDuration = in.readLong();

        int tmpBatteryLevel = in.readInt();
        // Unlike the other enums, a stored -1 here becomes BatteryLevel.UNKNOWN rather than null.
        this.batteryLevel = tmpBatteryLevel == -1 ? BatteryLevel.UNKNOWN : BatteryLevel.values()[tmpBatteryLevel];

        int tmpBroadcastingPower = in.readInt();
        this.power = tmpBroadcastingPower == -1 ? null : BroadcastingPower.values()[tmpBroadcastingPower];

        this.beaconRegion = in.readParcelable(BeaconRegion.class.getClassLoader());

        int tmpType = in.readInt();
        this.type = tmpType == -1 ? null : NearableType.values()[tmpType];

        int tmpColor = in.readInt();
        this.color = tmpColor == -1 ? null : Color.values()[tmpColor];
    }

    public enum BatteryLevel {
        UNKNOWN(-1), HIGH(2.95f), MEDIUM(2.7f), LOW(0f);

        public final float voltage;

        BatteryLevel(float voltage) {
            this.voltage = voltage;
        }
    }

    public enum FirmwareState {
        BOOTLOADER, APP
    }

    public enum Orientation {
        UNKNOWN, HORIZONTAL, HORIZONTAL_UPSIDE_DOWN, VERTICAL, VERTICAL_UPSIDE_DOWN, LEFT_SIDE, RIGHT_SIDE
    }
}
