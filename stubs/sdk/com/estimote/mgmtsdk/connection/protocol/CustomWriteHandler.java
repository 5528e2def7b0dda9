/*
 * Stand-in for the Estimote SDK (no registry serves it), written from PropertyDescriptor and
 * NfcReadWriteHandler under src/main/java/com/estimote: a setting written in its own way.
 */
package com.estimote.mgmtsdk.connection.protocol;

import com.estimote.mgmtsdk.common.exceptions.DeviceConnectionException;
import com.estimote.mgmtsdk.connection.strategy.DeviceConnectionInternal;
import com.estimote.mgmtsdk.feature.settings.mapping.PropertyDescriptor;

public interface CustomWriteHandler<T> {
    void write(DeviceConnectionInternal connection, PropertyDescriptor<T> descriptor, T value, CustomWriteHandlerCallback callback);

    interface CustomWriteHandlerCallback {
        void onSuccess();

        void onFailure(DeviceConnectionException exception);
    }
}
