/*
 * Holds one beacon's settings as stored in the cloud, as an immutable value. Gson fills it from
 * the JSON keys named in the SerializedName annotations, or the nested Builder builds it. Every
 * field is a nullable boxed or reference type, so a key missing from the JSON stays null rather
 * than defaulting to zero or false. The builder() method copies an instance's values into a
 * Builder, so callers can change a few fields and build a new instance. For Android IPC the class
 * writes itself to a Parcel and reads back through CREATOR and the protected Parcel constructor,
 * which must read fields in exactly the order writeToParcel writes them.
 */
package com.estimote.coresdk.cloud.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.estimote.coresdk.repackaged.gson_v2_3_1.com.google.gson.annotations.SerializedName;

/**
 * Settings of a beacon as stored in the cloud.
 */
@SuppressWarnings("unused")
public class BeaconInfoSettings implements Parcelable {

    /**
     * Gson matches JSON keys on the annotation value, not the field name, and several differ, such
     * as "range" for broadcastingPower and "firmware_newest" for isFirmwareUpToDate. Changing an
     * annotation value changes which JSON key is read.
     */
    @SerializedName("battery")
    public final Integer batteryLevel;
    @SerializedName("hardware")
    public final String hardware;
    @SerializedName("firmware")
    public final String firmware;
    @SerializedName("range")
    public final BroadcastingPower broadcastingPower;
    @SerializedName("advertisingInterval")
    public final Integer advertisingIntervalMillis;
    @SerializedName("basic_power_mode")
    public final Boolean basicPowerMode;
    @SerializedName("smart_power_mode")
    public final Boolean smartPowerMode;
    @SerializedName("conditional_broadcasting")
    public final ConditionalBroadcasting conditionalBroadcasting;
    @SerializedName("broadcasting_scheme")
    public final BroadcastingScheme broadcastingScheme;
    @SerializedName("firmware_newest")
    public final Boolean isFirmwareUpToDate;
    @SerializedName("eddystone_namespace_id")
    public final String eddystoneNamespace;
    @SerializedName("eddystone_instance_id")
    public final String eddystoneInstance;
    @SerializedName("eddystone_url")
    public final String eddystoneUrl;
    @SerializedName("security")
    public final Boolean secure;

    /**
     * Stores the fourteen values as given, with no checks, and any of them may be null.
     * Builder.build calls this with its arguments in the same order, so adding a field means
     * updating both parameter lists.
     */
    public BeaconInfoSettings(Integer batteryLevel, String hardware, String firmware, BroadcastingPower broadcastingPower, Integer advertisingIntervalMillis, Boolean basicPowerMode, Boolean smartPowerMode, ConditionalBroadcasting conditionalBroadcasting, BroadcastingScheme broadcastingScheme, Boolean isFirmwareUpToDate, String eddystoneNamespace, String eddystoneInstance, String eddystoneUrl, Boolean secure) {
        this.batteryLevel = batteryLevel;
        this.hardware = hardware;
        this.firmware = firmware;
        this.broadcastingPower = broadcastingPower;
        this.advertisingIntervalMillis = advertisingIntervalMillis;
        this.basicPowerMode = basicPowerMode;
        this.smartPowerMode = smartPowerMode;
        this.conditionalBroadcasting = conditionalBroadcasting;
        this.broadcastingScheme = broadcastingScheme;
        this.isFirmwareUpToDate = isFirmwareUpToDate;
        this.eddystoneNamespace = eddystoneNamespace;
        this.eddystoneInstance = eddystoneInstance;
        this.eddystoneUrl = eddystoneUrl;
        this.secure = secure;
    }

    @Override
    public String toString() {
        return "BeaconInfoSettings{" +
                "batteryLevel=" + batteryLevel +
                ", hardware='" + hardware + '\'' +
                ", firmware='" + firmware + '\'' +
                ", broadcastingPower=" + broadcastingPower +
                ", advertisingIntervalMillis=" + advertisingIntervalMillis +
                ", basicPowerMode=" + basicPowerMode +
                ", smartPowerMode=" + smartPowerMode +
                ", conditionalBroadcasting=" + conditionalBroadcasting +
                ", broadcastingScheme=" + broadcastingScheme +
                ", isFirmwareUpToDate=" + isFirmwareUpToDate +
                ", eddystoneNamespace='" + eddystoneNamespace + '\'' +
                ", eddystoneInstance='" + eddystoneInstance + '\'' +
                ", eddystoneUrl='" + eddystoneUrl + '\'' +
                ", secure='" + secure + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass rather than using instanceof means a subclass instance never equals a
        // BeaconInfoSettings, which keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) return false;
        BeaconInfoSettings that = (BeaconInfoSettings) o;
        // Each boxed or String field is compared with null-safe equals: two nulls match, while
        // null against a value does not.
        if (batteryLevel != null ? !batteryLevel.equals(that.batteryLevel) : that.batteryLevel != null)
            return false;
        if (hardware != null ? !hardware.equals(that.hardware) : that.hardware != null)
            return false;
        if (firmware != null ? !firmware.equals(that.firmware) : that.firmware != null)
            return false;
        // Enum fields are compared with ==, which works because each enum constant is a single
        // instance; this also treats two nulls as equal.
        if (broadcastingPower != that.broadcastingPower) return false;
        if (advertisingIntervalMillis != null ? !advertisingIntervalMillis.equals(that.advertisingIntervalMillis) : that.advertisingIntervalMillis != null)
            return false;
        if (basicPowerMode != null ? !basicPowerMode.equals(that.basicPowerMode) : that.basicPowerMode != null)
            return false;
        if (smartPowerMode != null ? !smartPowerMode.equals(that.smartPowerMode) : that.smartPowerMode != null)
            return false;
        if (conditionalBroadcasting != that.conditionalBroadcasting) return false;
        if (broadcastingScheme != that.broadcastingScheme) return false;
        if (isFirmwareUpToDate != null ? !isFirmwareUpToDate.equals(that.isFirmwareUpToDate) : that.isFirmwareUpToDate != null)
            return false;
        if (eddystoneNamespace != null ? !eddystoneNamespace.equals(that.eddystoneNamespace) : that.eddystoneNamespace != null)
            return false;
        if (eddystoneInstance != null ? !eddystoneInstance.equals(that.eddystoneInstance) : that.eddystoneInstance != null)
            return false;
        if (eddystoneUrl != null ? !eddystoneUrl.equals(that.eddystoneUrl) : that.eddystoneUrl != null)
            return false;
        if (secure != null ? !secure.equals(that.secure) : that.secure != null)
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Uses the same fourteen fields as equals, so equal objects give equal hashes. A null
        // field adds 0, and each step multiplies by 31, wrapping on int overflow. Example:
        // batteryLevel 5 with hardware null gives 5, then 31*5+0 = 155 after two steps.
        int result = batteryLevel != null ? batteryLevel.hashCode() : 0;
        result = 31 * result + (hardware != null ? hardware.hashCode() : 0);
        result = 31 * result + (firmware != null ? firmware.hashCode() : 0);
        // An enum's hashCode is the Object identity hash, so the result for the same settings can
        // differ between runs of the app; it is not a value to store.
        result = 31 * result + (broadcastingPower != null ? broadcastingPower.hashCode() : 0);
        result = 31 * result + (advertisingIntervalMillis != null ? advertisingIntervalMillis.hashCode() : 0);
        result = 31 * result + (basicPowerMode != null ? basicPowerMode.hashCode() : 0);
        result = 31 * result + (smartPowerMode != null ? smartPowerMode.hashCode() : 0);
        result = 31 * result + (conditionalBroadcasting != null ? conditionalBroadcasting.hashCode() : 0);
        result = 31 * result + (broadcastingScheme != null ? broadcastingScheme.hashCode() : 0);
        result = 31 * result + (isFirmwareUpToDate != null ? isFirmwareUpToDate.hashCode() : 0);
        result = 31 * result + (eddystoneNamespace != null ? eddystoneNamespace.hashCode() : 0);
        result = 31 * result + (eddystoneInstance != null ? eddystoneInstance.hashCode() : 0);
        result = 31 * result + (eddystoneUrl != null ? eddystoneUrl.hashCode() : 0);
        result = 31 * result + (secure != null ? secure.hashCode() : 0);
        return result;
    }

    /**
     * Returns a new Builder preloaded with this instance's values. Because the fields are final,
     * this is the way to derive a changed copy, and the instance itself is left untouched.
     */
    public Builder builder() {
        return new Builder()
                .setBatteryLevel(batteryLevel)
                .setHardware(hardware)
                .setFirmware(firmware)
                .setBroadcastingPower(broadcastingPower)
                .setAdvertisingIntervalMillis(advertisingIntervalMillis)
                .setBasicPowerMode(basicPowerMode)
                .setSmartPowerMode(smartPowerMode)
                .setConditionalBroadcasting(conditionalBroadcasting)
                .setBroadcastingScheme(broadcastingScheme)
                .setIsFirmwareUpToDate(isFirmwareUpToDate)
                .setEddystoneNamespace(eddystoneNamespace)
                .setEddystoneInstance(eddystoneInstance)
                .setEddystoneUrl(eddystoneUrl)
                .setSecure(secure);
    }

    /**
     * Mutable counterpart of the outer class. Every field starts null, and each setter assigns one
     * field and returns this for chaining. build can be called repeatedly, and each call makes a
     * new instance from the current field values.
     */
    public static class Builder {
        public Integer batteryLevel;
        public String hardware;
        public String firmware;
        public BroadcastingPower broadcastingPower;
        public Integer advertisingIntervalMillis;
        public Boolean basicPowerMode;
        public Boolean smartPowerMode;
        public ConditionalBroadcasting conditionalBroadcasting;
        public BroadcastingScheme broadcastingScheme;
        /**
         * Backs the isFirmwareUpToDate value; setIsFirmwareUpToDate sets it, and build passes it
         * in that constructor position.
         */
        public Boolean isUpToDate;
        public String eddystoneNamespace;
        public String eddystoneInstance;
        public String eddystoneUrl;
        public Boolean secure;

        public Builder setBatteryLevel(Integer batteryLevel) {
            this.batteryLevel = batteryLevel;
            return this;
        }

        public Builder setHardware(String hardware) {
            this.hardware = hardware;
            return this;
        }

        public Builder setFirmware(String firmware) {
            this.firmware = firmware;
            return this;
        }

        public Builder setBroadcastingPower(BroadcastingPower broadcastingPower) {
            this.broadcastingPower = broadcastingPower;
            return this;
        }

        public Builder setAdvertisingIntervalMillis(Integer advertisingIntervalMillis) {
            this.advertisingIntervalMillis = advertisingIntervalMillis;
            return this;
        }

        public Builder setBasicPowerMode(Boolean basicPowerMode) {
            this.basicPowerMode = basicPowerMode;
            return this;
        }

        public Builder setSmartPowerMode(Boolean smartPowerMode) {
            this.smartPowerMode = smartPowerMode;
            return this;
        }

        public Builder setConditionalBroadcasting(ConditionalBroadcasting conditionalBroadcasting) {
            this.conditionalBroadcasting = conditionalBroadcasting;
            return this;
        }

        public Builder setBroadcastingScheme(BroadcastingScheme broadcastingScheme) {
            this.broadcastingScheme = broadcastingScheme;
            return this;
        }

        public Builder setIsFirmwareUpToDate(Boolean isUpToDate) {
            this.isUpToDate = isUpToDate;
            return this;
        }

        public Builder setEddystoneNamespace(String eddystoneNamespace) {
            this.eddystoneNamespace = eddystoneNamespace;
            return this;
        }

        public Builder setEddystoneInstance(String eddystoneInstance) {
            this.eddystoneInstance = eddystoneInstance;
            return this;
        }

        public Builder setEddystoneUrl(String eddystoneUrl) {
            this.eddystoneUrl = eddystoneUrl;
            return this;
        }

        public Builder setSecure(Boolean secure) {
            this.secure = secure;
            return this;
        }

        /**
         * Arguments follow the outer constructor's parameter order. Swapping two of the same type,
         * such as the Strings hardware and firmware or any two Booleans, would still compile but
         * store values in the wrong fields.
         */
        public BeaconInfoSettings build() {
            return new BeaconInfoSettings(batteryLevel, hardware, firmware, broadcastingPower, advertisingIntervalMillis, basicPowerMode, smartPowerMode, conditionalBroadcasting, broadcastingScheme, isUpToDate, eddystoneNamespace, eddystoneInstance, eddystoneUrl, secure);
        }
    }

    /**
     * Android looks up this static CREATOR field by name to unparcel the class. createFromParcel
     * delegates to the protected Parcel constructor, and newArray only allocates an array of
     * nulls.
     */
    public static final Parcelable.Creator<BeaconInfoSettings> CREATOR = new Parcelable.Creator<BeaconInfoSettings>() {
        public BeaconInfoSettings createFromParcel(Parcel source) {
            return new BeaconInfoSettings(source);
        }

        public BeaconInfoSettings[] newArray(int size) {
            return new BeaconInfoSettings[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because writeToParcel writes no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue writes a type tag before the value, so a null Integer or Boolean comes back
        // as null after the round trip; writeString likewise keeps null Strings.
        dest.writeValue(this.batteryLevel);
        dest.writeString(this.hardware);
        dest.writeString(this.firmware);
        // Enums are written as their ordinal, with -1 standing for null. Example: EDDYSTONE_URL is
        // ordinal 2 in BroadcastingScheme, so it is written as 2 and read back as values()[2].
        // Reordering an enum's constants changes these numbers, so both ends of a parcel need the
        // same enum order.
        dest.writeInt(this.broadcastingPower == null ? -1 : this.broadcastingPower.ordinal());
        dest.writeValue(this.advertisingIntervalMillis);
        dest.writeValue(this.basicPowerMode);
        dest.writeValue(this.smartPowerMode);
        dest.writeInt(this.conditionalBroadcasting == null ? -1 : this.conditionalBroadcasting.ordinal());
        dest.writeInt(this.broadcastingScheme == null ? -1 : this.broadcastingScheme.ordinal());
        dest.writeValue(this.isFirmwareUpToDate);
        dest.writeString(this.eddystoneNamespace);
        dest.writeString(this.eddystoneInstance);
        dest.writeString(this.eddystoneUrl);
        dest.writeValue(this.secure);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A Parcel carries no field
     * names, so any mismatch in order or in read method shifts every later value.
     */
    protected BeaconInfoSettings(Parcel in) {
        // readValue returns Object, so the result is cast back to the boxed type; the class loader
        // argument is used to resolve the tagged type.
        this.batteryLevel = (Integer) in.readValue(Integer.class.getClassLoader());
        this.hardware = in.readString();
        this.firmware = in.readString();
        int tmpBroadcastingPower = in.readInt();
        // -1 maps back to null, and any other int indexes values() directly, so an ordinal outside
        // the enum's range throws ArrayIndexOutOfBoundsException.
        this.broadcastingPower = tmpBroadcastingPower == -1 ? null : BroadcastingPower.values()[tmpBroadcastingPower];
        this.advertisingIntervalMillis = (Integer) in.readValue(Integer.class.getClassLoader());
        this.basicPowerMode = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.smartPowerMode = (Boolean) in.readValue(Boolean.class.getClassLoader());
        int tmpConditionalBroadcasting = in.readInt();
        this.conditionalBroadcasting = tmpConditionalBroadcasting == -1 ? null : ConditionalBroadcasting.values()[tmpConditionalBroadcasting];
        int tmpBroadcastingScheme = in.readInt();
        this.broadcastingScheme = tmpBroadcastingScheme == -1 ? null : BroadcastingScheme.values()[tmpBroadcastingScheme];
        this.isFirmwareUpToDate = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.eddystoneNamespace = in.readString();
        this.eddystoneInstance = in.readString();
        this.eddystoneUrl = in.readString();
        this.secure = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }
}
