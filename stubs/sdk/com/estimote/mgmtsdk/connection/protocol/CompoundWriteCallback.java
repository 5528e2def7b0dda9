/*
 * Stand-in for the Estimote SDK (no registry serves it), written from NfcReadWriteHandler under
 * src/main/java/com/estimote: one answer for a number of writes. It succeeds, with the statuses of
 * all, once each write has succeeded, and fails on the first failure, once.
 */
package com.estimote.mgmtsdk.connection.protocol;

import com.estimote.mgmtsdk.common.exceptions.DeviceConnectionException;
import com.estimote.mgmtsdk.connection.protocol.packet.Packet;

import java.util.EnumSet;
import java.util.Set;

public class CompoundWriteCallback implements Protocol.WriteCallback {

    private final Protocol.WriteCallback callback;
    private final Set<Packet.StatusType> statuses = EnumSet.noneOf(Packet.StatusType.class);
    private int remainingWrites;
    private boolean failed;

    public CompoundWriteCallback(int writeCount, Protocol.WriteCallback callback) {
        this.remainingWrites = writeCount;
        this.callback = callback;
    }

    @Override
    public synchronized void onSuccess(Set<Packet.StatusType> writeStatuses) {
        if (failed) {
            return;
        }
        statuses.addAll(writeStatuses);
        if (--remainingWrites == 0) {
            callback.onSuccess(statuses);
        }
    }

    @Override
    public synchronized void onFailure(DeviceConnectionException exception) {
        if (!failed) {
            failed = true;
            callback.onFailure(exception);
        }
    }
}
