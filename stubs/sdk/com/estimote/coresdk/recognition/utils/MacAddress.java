/*
 * Stand-in for the Estimote SDK (no registry serves it), written from the parsers and packets under
 * src/main/java/com/estimote: a Bluetooth MAC address, from its "AA:BB:CC:DD:EE:FF" form.
 */
package com.estimote.coresdk.recognition.utils;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public class MacAddress implements Parcelable {

    private final byte[] address;

    private MacAddress(byte[] address) {
        this.address = address;
    }

    public static MacAddress fromString(String address) {
        String[] parts = address.split(":");
        if (parts.length != 6) {
            throw new IllegalArgumentException("Not a MAC address: " + address);
        }
        byte[] bytes = new byte[6];
        for (int i = 0; i < 6; i++) {
            bytes[i] = (byte) Integer.parseInt(parts[i], 16);
        }
        return new MacAddress(bytes);
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder();
        for (byte b : address) {
            if (text.length() > 0) {
                text.append(':');
            }
            text.append(String.format("%02X", b));
        }
        return text.toString();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MacAddress && Arrays.equals(address, ((MacAddress) o).address);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(address);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(address);
    }

    public static final Creator<MacAddress> CREATOR = new Creator<MacAddress>() {
        @Override
        public MacAddress createFromParcel(Parcel source) {
            return new MacAddress(source.createByteArray());
        }

        @Override
        public MacAddress[] newArray(int size) {
            return new MacAddress[size];
        }
    };
}
