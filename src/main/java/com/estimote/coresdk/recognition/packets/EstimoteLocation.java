/*
 * Represents an Estimote Location packet as a Packet subtype carrying device ID, RSSI, transmit
 * power and advertising channel, and moves it across Parcels. The base class writes and reads its
 * own data first. This class then appends its four fields, and the Parcel constructor reads them
 * back in that same order.
 */
package com.estimote.coresdk.recognition.packets;

import android.os.Parcel;

import com.estimote.coresdk.recognition.utils.DeviceId;

public class EstimoteLocation extends Packet {
  public final int channel;
  public final DeviceId id;
  public final int rssi;
  public final int txPower;

  @Override
  public String getUniqueKey() {
    // Joins the packet type text and the hex device ID with a dash. The key therefore depends only
    // on type and device, not on RSSI or channel, and needs a non-null id.
    return packetType.text + "-" + id.toHexString();
  }

  /**
   * @param channel Advertising channel.
   * @param id Estimote Beacon device ID.
   * @param rssi Current received signal strength indicator in dBm.
   * @param txPower Measured signal's power in dBm in 1m distance from the beacon.
   */
  public EstimoteLocation(DeviceId id, int rssi, int txPower, int channel) {
    super(PacketType.ESTIMOTE_LOCATION);
    this.channel = channel;
    this.id = id;
    this.rssi = rssi;
    this.txPower = txPower;
  }

  @Override public int describeContents() {
    return 0;
  }

  /**
   * Fields go into the Parcel in constructor-parameter order (id, rssi, txPower, channel), not
   * declaration order where channel comes first. The Parcel constructor must keep to this order.
   */
  @Override public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeParcelable(this.id, flags);
    dest.writeInt(this.rssi);
    dest.writeInt(this.txPower);
    dest.writeInt(this.channel);
  }

  public EstimoteLocation(Parcel in) {
    super(in);
    this.id = in.readParcelable(DeviceId.class.getClassLoader());
    this.rssi = in.readInt();
    this.txPower = in.readInt();
    this.channel = in.readInt();
  }

  public static final Creator<EstimoteLocation> CREATOR = new Creator<EstimoteLocation>() {
    @Override public EstimoteLocation createFromParcel(Parcel source) {
      return new EstimoteLocation(source);
    }

    @Override public EstimoteLocation[] newArray(int size) {
      return new EstimoteLocation[size];
    }
  };

  @Override public String toString() {
    return "EstimoteLocation{" +
            "id=" + id +
            ", rssi=" + rssi +
            ", measuredPower=" + txPower +
            ", channel=" + channel +
            "}";
  }
}
