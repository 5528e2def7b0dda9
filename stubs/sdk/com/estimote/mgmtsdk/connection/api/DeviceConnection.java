/*
 * Stand-in for the Estimote SDK (no registry serves it), written from the callers under
 * src/main/java/com/estimote: the connection to a beacon. The beacon is a device, which is not
 * rebuilt: this one keeps each property's bytes in memory (keyed by the PropertyId's id). A write of
 * a full packet (64 bytes) is part of a longer value, kept and answered ESTI_ERR_WAITING_FOR_MORE; a
 * shorter write ends the value, which becomes the property's, answered NO_ERRORS. A longer write
 * fails.
 */
package com.estimote.mgmtsdk.connection.api;

import com.estimote.coresdk.recognition.packets.ConfigurableDevice;
import com.estimote.mgmtsdk.common.exceptions.DeviceConnectionException;
import com.estimote.mgmtsdk.connection.protocol.Protocol;
import com.estimote.mgmtsdk.connection.protocol.packet.Packet;
import com.estimote.mgmtsdk.connection.strategy.DeviceConnectionInternal;
import com.estimote.mgmtsdk.feature.settings.mapping.PropertyId;

import java.io.ByteArrayOutputStream;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public class DeviceConnection implements DeviceConnectionInternal {

    public static final int MAX_PACKET_SIZE = 64;

    private final ConfigurableDevice device;
    private final Map<Object, byte[]> values = new HashMap<>();
    private final Map<Object, ByteArrayOutputStream> partialValues = new HashMap<>();

    public DeviceConnection(ConfigurableDevice device) {
        this.device = device;
    }

    public ConfigurableDevice getDevice() {
        return device;
    }

    @Override
    public void writeProperty(PropertyId<?> propertyId, byte[] value, Protocol.WriteCallback callback) {
        if (value.length > MAX_PACKET_SIZE) {
            callback.onFailure(new DeviceConnectionException("Packet longer than " + MAX_PACKET_SIZE + " bytes"));
            return;
        }
        ByteArrayOutputStream partialValue = partialValues.get(propertyId.id);
        if (partialValue == null) {
            partialValue = new ByteArrayOutputStream();
            partialValues.put(propertyId.id, partialValue);
        }
        partialValue.write(value, 0, value.length);
        if (value.length == MAX_PACKET_SIZE) {
            callback.onSuccess(EnumSet.of(Packet.StatusType.ESTI_ERR_WAITING_FOR_MORE));
        } else {
            values.put(propertyId.id, partialValues.remove(propertyId.id).toByteArray());
            callback.onSuccess(EnumSet.of(Packet.StatusType.NO_ERRORS));
        }
    }

    /**
     * A property never written reads as no bytes.
     */
    @Override
    public void readProperty(PropertyId<?> propertyId, Protocol.ReadCallback callback) {
        byte[] value = values.get(propertyId.id);
        callback.onSuccess(value != null ? value.clone() : new byte[0]);
    }
}
