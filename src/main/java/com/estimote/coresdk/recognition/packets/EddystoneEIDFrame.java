/*
 * Carries one received Eddystone EID frame: the sender's MAC address, calibrated transmit power,
 * RSSI and raw EID bytes. Two frames are equal when MAC address and EID match, whatever their
 * power or RSSI, so repeated sightings of one beacon with one EID compare equal.
 */
package com.estimote.coresdk.recognition.packets;

import com.estimote.coresdk.recognition.utils.MacAddress;
import com.estimote.coresdk.repackaged.okio_v1_3_0.okio.ByteString;

public class EddystoneEIDFrame {
  public final MacAddress macAddress;
  public final int calibratedTxPower;
  public final int rssi;
  public final ByteString eid;

  public EddystoneEIDFrame(MacAddress macAddress,
                           int calibratedTxPower,
                           int rssi,
                           ByteString eid) {
    this.macAddress = macAddress;
    this.calibratedTxPower = calibratedTxPower;
    this.rssi = rssi;
    this.eid = eid;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    EddystoneEIDFrame that = (EddystoneEIDFrame) o;

    if (macAddress != null ? !macAddress.equals(that.macAddress) : that.macAddress != null) {
      return false;
    }
    // EIDs are compared by their hex strings, and hashCode hashes that same string, so equal
    // frames always hash alike.
    if (eid != null ? (that.eid == null || !eid.hex().equals(that.eid.hex())) : that.eid != null) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    int result = macAddress != null ? macAddress.hashCode() : 0;
    result = 31 * result + (eid != null ? eid.hex().hashCode() : 0);
    return result;
  }
}
