/*
 * Stand-in for the Estimote SDK (no registry serves it), written from the callers under
 * src/main/java/com/estimote: the answers of a device to a property's read and write. The protocol's
 * own methods are left out: their one implementer, NearablesProtocol, does not compile (README).
 */
package com.estimote.mgmtsdk.connection.protocol;

import com.estimote.mgmtsdk.common.exceptions.DeviceConnectionException;
import com.estimote.mgmtsdk.connection.protocol.packet.Packet;

import java.util.Set;

public interface Protocol {

    interface ReadCallback {
        void onSuccess(byte[] value);

        void onFailure(DeviceConnectionException exception);
    }

    interface WriteCallback {
        void onSuccess(Set<Packet.StatusType> statuses);

        void onFailure(DeviceConnectionException exception);
    }
}
