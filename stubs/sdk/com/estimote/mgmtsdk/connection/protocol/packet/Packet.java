/*
 * Stand-in for the Estimote SDK (no registry serves it), written from the callers under
 * src/main/java/com/estimote: the statuses a device answers a write with.
 */
package com.estimote.mgmtsdk.connection.protocol.packet;

public final class Packet {

    private Packet() {
    }

    public enum StatusType {
        NO_ERRORS, ESTI_ERR_WAITING_FOR_MORE
    }
}
