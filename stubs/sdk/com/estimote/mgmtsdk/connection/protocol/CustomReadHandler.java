/*
 * Stand-in for the Estimote SDK (no registry serves it), written from PropertyDescriptor and
 * NfcReadWriteHandler under src/main/java/com/estimote: a setting read in its own way.
 */
package com.estimote.mgmtsdk.connection.protocol;

import com.estimote.mgmtsdk.connection.strategy.DeviceConnectionInternal;
import com.estimote.mgmtsdk.feature.settings.SettingCallback;
import com.estimote.mgmtsdk.feature.settings.mapping.PropertyDescriptor;

public interface CustomReadHandler<T> {
    void read(DeviceConnectionInternal connection, PropertyDescriptor<T> descriptor, SettingCallback<T> callback);
}
