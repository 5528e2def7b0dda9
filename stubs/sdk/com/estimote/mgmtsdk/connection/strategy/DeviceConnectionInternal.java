/*
 * Stand-in for the Estimote SDK (no registry serves it), written from the NFC and settings handlers
 * under src/main/java/com/estimote: reading and writing a device's properties.
 */
package com.estimote.mgmtsdk.connection.strategy;

import com.estimote.mgmtsdk.connection.protocol.Protocol;
import com.estimote.mgmtsdk.feature.settings.mapping.PropertyId;

public interface DeviceConnectionInternal {

    void readProperty(PropertyId<?> propertyId, Protocol.ReadCallback callback);

    void writeProperty(PropertyId<?> propertyId, byte[] value, Protocol.WriteCallback callback);
}
