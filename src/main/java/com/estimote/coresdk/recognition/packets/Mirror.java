/*
 * Represents a Mirror packet as a Packet subtype carrying device ID, MAC address, RSSI, measured
 * power and an access-control flag. The constructor rejects a null device ID or MAC address
 * through Preconditions. Identity rests on the device ID alone: equals, hashCode and getUniqueKey
 * all depend on it and on nothing else. Parcelling appends these fields after the base Packet data
 * and reads them back in the same order.
 */
package com.estimote.coresdk.recognition.packets;

import android.os.Parcel;

import com.estimote.coresdk.common.internal.utils.Preconditions;
import com.estimote.coresdk.recognition.utils.DeviceId;
import com.estimote.coresdk.recognition.utils.MacAddress;

public class Mirror extends Packet {
  public final boolean accessControl;
  public final MacAddress macAddress;
  public final DeviceId deviceId;
  public final int rssi;
  public final int measuredPower;

  /**
   * @param deviceId Mirror device ID.
   * @param macAddress MAC address of the Mirror.
   * @param rssi Current received signal strength indicator in dBm.
   * @param measuredPower Measured signal's power in dBm in 1m distance from the beacon.
   * @param accessControl Access control flag of the packet.
   */
  public Mirror(DeviceId deviceId, MacAddress macAddress, int rssi, int measuredPower, boolean accessControl) {
    super(PacketType.MIRROR);
    // Checking here lets getUniqueKey call deviceId.toHexString() with no null test of its own.
    Preconditions.checkNotNull(deviceId, "Device ID cannot be null");
    Preconditions.checkNotNull(macAddress, "MAC address cannot be null");

    this.deviceId = deviceId;
    this.macAddress = macAddress;
    this.rssi = rssi;
    this.measuredPower = measuredPower;
    this.accessControl = accessControl;
  }

  @Override
  public String getUniqueKey() {
    return packetType.text + "-" + deviceId.toHexString();
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    Mirror mirror = (Mirror) o;

    // Only the device ID is compared, so two sightings of one Mirror with different RSSI, power or
    // flag are equal. hashCode likewise uses only the device ID.
    return !(deviceId != null ? !deviceId.equals(mirror.deviceId) : mirror.deviceId != null);
  }

  @Override public int hashCode() {
    return deviceId != null ? deviceId.hashCode() : 0;
  }

  @Override public int describeContents() {
    return 0;
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeParcelable(this.deviceId, flags);
    dest.writeParcelable(this.macAddress, flags);
    dest.writeInt(this.rssi);
    dest.writeInt(this.measuredPower);
    // The boolean is stored as one byte, 1 for true and 0 for false. The Parcel constructor treats
    // any byte above zero as true.
    dest.writeByte((byte) (accessControl ? 1 : 0));
  }

  public Mirror(Parcel in) {
    super(in);
    // Both Parcelables are read with Mirror's class loader, which must be able to load the
    // DeviceId and MacAddress classes.
    this.deviceId = in.readParcelable(Mirror.class.getClassLoader());
    this.macAddress = in.readParcelable(Mirror.class.getClassLoader());
    this.rssi = in.readInt();
    this.measuredPower = in.readInt();
    this.accessControl = in.readByte() > 0;
  }

  public static final Creator<Mirror> CREATOR = new Creator<Mirror>() {
    @Override public Mirror createFromParcel(Parcel source) {
      return new Mirror(source);
    }

    @Override public Mirror[] newArray(int size) {
      return new Mirror[size];
    }
  };

  @Override public String toString() {
    return "Mirror{" +
        ", deviceId=" + deviceId +
        ", macAddress=" + macAddress +
        ", rssi=" + rssi +
        ", measuredPower=" + measuredPower +
        ", accessControl=" + accessControl +
        "}";
  }
}
