/*
 * Base for parceled packets: holds a non-null PacketType and writes it to a Parcel as its text, so
 * subclasses write their own fields after it and read them back after the Parcel constructor runs.
 */
package com.estimote.coresdk.recognition.packets;

import android.os.Parcel;
import android.os.Parcelable;

import com.estimote.coresdk.common.internal.utils.Preconditions;

public abstract class Packet implements Parcelable {
    protected final PacketType packetType;

    protected Packet(PacketType packetType) {
        Preconditions.checkNotNull(packetType, "Packet cannot have null type.");

        this.packetType = packetType;
    }

    protected Packet(Parcel source) {
        this.packetType = PacketType.fromString(source.readString());
    }

    public abstract String getUniqueKey();

    public PacketType getPacketType() {
        return packetType;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.packetType.toString());
    }
}
