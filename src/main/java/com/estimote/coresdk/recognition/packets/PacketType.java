/*
 * Lists packet kinds, each paired with a text form that toString returns and fromString maps back
 * to the constant.
 */
package com.estimote.coresdk.recognition.packets;

import com.estimote.coresdk.common.internal.utils.Preconditions;

public enum PacketType {
    ESTIMOTE_DEFAULT("EST_DEFAULT"),
    EDDYSTONE_GENERAL("EDDYSTONE_GENERAL"),
    EDDYSTONE_UID("EDDYSTONE_UID"),
    EDDYSTONE_URL("EDDYSTONE_URL"),
    EDDYSTONE_TELEMETRY("EDDYSTONE_TELEMETRY"),
    EDDYSTONE_EID("EDDYSTONE_EID"),

    NEARABLE("EST_NEARABLE"),
    IBEACON("IBEACON"),

    ESTIMOTE_LOCATION("EST_LOCATION"),

    ESTIMOTE_TELEMETRY("EST_TELEMETRY"),

    MIRROR("EST_MIRROR"),

    CONFIGURABLE_DEVICE("EST_CONFIGURABLE"),

    /**
     * Packets of unknown type
     */
    UNKNOWN("UNKNOWN");

    public final String text;

    PacketType(String text) {
        this.text = text;
    }

    /**
     * Matches the exact, case-sensitive text, not the constant name: "EST_NEARABLE" gives
     * NEARABLE, while "NEARABLE" or any other unmatched string gives UNKNOWN. A null string fails
     * the precondition check instead.
     */
    public static PacketType fromString(String s) {
        Preconditions.checkNotNull(s, "packet type string == null");

        for (PacketType packetType : PacketType.values()) {
            if (s.equals(packetType.text)) {
                return packetType;
            }
        }

        return UNKNOWN;
    }

    @Override
    public String toString() {
        return this.text;
    }
}
