/*
 * Wraps a device identifier of at least 6 bytes, built from hex text or a byte slice and kept in a
 * private array that is copied on the way in and out. It compares and hashes by content, prints as
 * lowercase hex, and parcels as a length followed by the bytes.
 */
package com.estimote.coresdk.recognition.utils;

import android.os.Parcel;
import android.os.Parcelable;

import com.estimote.coresdk.common.internal.utils.Preconditions;
import com.estimote.coresdk.repackaged.okio_v1_3_0.okio.ByteString;

import java.util.Arrays;

public class DeviceId implements Parcelable {

  private final byte[] deviceId;

  /**
   * Copies count bytes starting at offset, so later changes to the caller's array do not alter
   * this ID; the length check gives every instance at least 6 bytes, which the string methods rely
   * on when reading index 0.
   */
  private DeviceId(byte[] data, int offset, int count) {
    Preconditions.checkNotNull(data);
    Preconditions.checkArgument(count >= 6, "Device ID must be at least 6 bytes long");
    deviceId = new byte[count];
    System.arraycopy(data, offset, deviceId, 0, count);
  }

  public static DeviceId fromString(String id) {
    Preconditions.checkNotNull(id);
    // Counts hex characters, two per byte: 12 characters give 6 and pass, while 11 give 5 by
    // integer division and fail.
    Preconditions.checkArgument(id.length() / 2 >= 6, "Device ID must be at least 6 bytes long");
    byte[] data = ByteString.decodeHex(id.toLowerCase()).toByteArray();
    return new DeviceId(data, 0, data.length);
  }

  public static DeviceId fromBytes(byte[] data) {
    return new DeviceId(data, 0, data.length);
  }

  public static DeviceId fromBytes(byte[] data, int offset, int count) {
    return new DeviceId(data, offset, count);
  }

  /**
   * @return a copy of the device ID bytes.
   */
  public byte[] toBytes() {
    byte[] result = new byte[deviceId.length];
    System.arraycopy(deviceId, 0, result, 0, deviceId.length);
    return result;
  }

  @Override
  public String toString() {
    StringBuffer buffer = new StringBuffer();
    buffer.append('[');
    // %02x keeps leading zeros and prints negative bytes unsigned, so bytes 0x0a and 0xff become
    // "0aff".
    buffer.append(String.format("%02x", deviceId[0]));
    for (int i = 1; i < deviceId.length; i++) {
      buffer.append(String.format("%02x", deviceId[i]));
    }
    buffer.append(']');
    return buffer.toString();
  }

  public String toHexString() {
    StringBuffer buffer = new StringBuffer();
    buffer.append(String.format("%02x", deviceId[0]));
    for (int i = 1; i < deviceId.length; i++) {
      buffer.append(String.format("%02x", deviceId[i]));
    }
    return buffer.toString();
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    DeviceId deviceId1 = (DeviceId) o;
    return Arrays.equals(deviceId, deviceId1.deviceId);
  }

  @Override
  public int hashCode() {
    return Arrays.hashCode(deviceId);
  }

  @Override public int describeContents() {
    return 0;
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    // The length precedes the bytes so the reader can size its array before readByteArray;
    // createFromParcel goes through fromBytes, so the 6-byte check applies again.
    dest.writeInt(deviceId.length);
    dest.writeByteArray(deviceId);
  }

  public static final Creator<DeviceId> CREATOR = new Creator<DeviceId>() {
    @Override public DeviceId createFromParcel(Parcel source) {
      int length = source.readInt();
      byte[] data = new byte[length];
      source.readByteArray(data);
      return DeviceId.fromBytes(data);
    }

    @Override public DeviceId[] newArray(int size) {
      return new DeviceId[size];
    }
  };
}
