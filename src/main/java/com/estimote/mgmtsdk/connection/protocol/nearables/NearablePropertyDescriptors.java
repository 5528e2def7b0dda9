/*
 * Builds, once when the class loads, a static list of twelve descriptors, each tying a sticker
 * setting to a device property and to the lowest firmware version that supports it. Most entries
 * pair the property with a shared converter from BasicTypesConverters, which turns raw bytes into
 * the typed value and back. Conditional broadcasting and the broadcasting scheme have no
 * converter. Instead they carry custom read and write handlers that call the connection directly
 * and translate the bytes themselves. All entries are added inside the static initializer, so the
 * list is complete before any code can read it.
 */
package com.estimote.mgmtsdk.connection.protocol.nearables;

import com.estimote.coresdk.cloud.model.ConditionalBroadcasting;
import com.estimote.coresdk.cloud.model.NearableMode;
import com.estimote.mgmtsdk.common.exceptions.DeviceConnectionException;
import com.estimote.mgmtsdk.connection.protocol.CustomReadHandler;
import com.estimote.mgmtsdk.connection.protocol.CustomWriteHandler;
import com.estimote.mgmtsdk.connection.protocol.Protocol;
import com.estimote.mgmtsdk.connection.protocol.packet.Packet;
import com.estimote.mgmtsdk.connection.strategy.DeviceConnectionInternal;
import com.estimote.mgmtsdk.feature.settings.SettingCallback;
import com.estimote.mgmtsdk.feature.settings.mapping.BasicTypesConverters;
import com.estimote.mgmtsdk.feature.settings.mapping.PropertyDescriptor;
import com.estimote.mgmtsdk.feature.settings.mapping.PropertyId;
import com.estimote.mgmtsdk.feature.settings.mapping.SettingId;
import com.estimote.mgmtsdk.feature.settings.mapping.Version;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class NearablePropertyDescriptors {

    /**
     * Raw-typed list, so its elements come out as raw PropertyDescriptor or Object and callers
     * must cast them. It is filled only by the static block below, in the order the entries appear
     * there.
     */
    public static final List propertyDescriptorList = new ArrayList();

    static {

        // Firmware application version, decoded into a Version by the shared converter and
        // supported from firmware 1.0.
        propertyDescriptorList.add(
                PropertyDescriptor.builder(SettingId.APPLICATION_VERSION)
                        .propertyId(new PropertyId<Version>(NearableProperty.APP_SOFTWARE_VERSION))
                        .converter(BasicTypesConverters.VERSION_CONVERTER)
                        .availableFrom(new Version(1, 0))
                        .build());

        // Hardware revision, kept as plain text through the string converter.
        propertyDescriptorList.add(
                PropertyDescriptor.builder(SettingId.HARDWARE_VERSION)
                        .propertyId(new PropertyId<String>(NearableProperty.HARDWARE_REVISION))
                        .converter(BasicTypesConverters.STRING_CONVERTER)
                        .availableFrom(new Version(1, 0))
                        .build());

        // Both commit-hash entries, this one and the next, are read as strings from firmware 1.0
        // and differ only in their source property.
        propertyDescriptorList.add(
                PropertyDescriptor.builder(SettingId.APPLICATION_GIT_COMMIT_HASH)
                        .propertyId(new PropertyId<String>(NearableProperty.APP_COMMIT_HASH))
                        .converter(BasicTypesConverters.STRING_CONVERTER)
                        .availableFrom(new Version(1, 0))
                        .build());

        propertyDescriptorList.add(
                PropertyDescriptor.builder(SettingId.BOOTLOADER_GIT_COMMIT_HASH)
                        .propertyId(new PropertyId<String>(NearableProperty.BOOT_COMMIT_HASH))
                        .converter(BasicTypesConverters.STRING_CONVERTER)
                        .availableFrom(new Version(1, 0))
                        .build());

        /**
         * Special conditional broadcasting:
         * <ul>
         *     <li>Only motion based broadcasting implemented.</li>
         *     <li>Reported by settings API on sticker as MOTION_ONLY or OFF.</li>
         * </ul>
         */
        propertyDescriptorList.add(
                PropertyDescriptor.builder(SettingId.CONDITIONAL_BROADCASTING)
                        .propertyId(new PropertyId<>(NearableProperty.MOTION_ONLY_ADV_EN))
                        .customWriteHandler(new CustomWriteHandler<ConditionalBroadcasting>() {
                            // Maps the enum onto a single flag byte: MOTION_ONLY writes {1} and
                            // OFF writes {0}. Any other ConditionalBroadcasting value fails before
                            // anything is sent to the device.
                            @Override
                            public void write(final DeviceConnectionInternal connection, PropertyDescriptor<ConditionalBroadcasting> descriptor,
                                              ConditionalBroadcasting value, final CustomWriteHandlerCallback callback) {
                                if (value == ConditionalBroadcasting.MOTION_ONLY || value == ConditionalBroadcasting.OFF) {
                                    connection.writeProperty(new PropertyId<>(NearableProperty.MOTION_ONLY_ADV_EN), new byte[]{(byte) (value == ConditionalBroadcasting.MOTION_ONLY ? 1 : 0)}, new Protocol.WriteCallback() {
                                        @Override
                                        public void onSuccess(Set<Packet.StatusType> statusTypes) {
                                            // The status types from the device are ignored, and
                                            // any successful write counts as success for the
                                            // setting.
                                            callback.onSuccess();
                                        }

                                        @Override
                                        public void onFailure(DeviceConnectionException throwable) {
                                            callback.onFailure(throwable);
                                        }
                                    });
                                } else {
                                    // This failure is reported synchronously on the caller's
                                    // thread, with no round trip to the device.
                                    callback.onFailure(new DeviceConnectionException("Only MOTION_ONLY conditional broadcasting is available on sticker."));
                                }
                            }
                        })
                        .customReadHandler(new CustomReadHandler<ConditionalBroadcasting>() {
                            // Only the first byte of the response is checked. Any non-zero value
                            // reads as MOTION_ONLY, so a stored 0x02 reports MOTION_ONLY even
                            // though the write handler only ever sends 1.
                            @Override
                            public void read(DeviceConnectionInternal connection, PropertyDescriptor<ConditionalBroadcasting> descriptor,
                                             final SettingCallback<ConditionalBroadcasting> callback) {
                                connection.readProperty(new PropertyId<>(NearableProperty.MOTION_ONLY_ADV_EN), new Protocol.ReadCallback() {
                                    @Override
                                    public void onSuccess(byte[] bytes) {
                                        boolean isEnabled = (bytes[0] != 0);
                                        if (isEnabled) {
                                            callback.onSuccess(ConditionalBroadcasting.MOTION_ONLY);
                                        } else {
                                            callback.onSuccess(ConditionalBroadcasting.OFF);
                                        }
                                    }

                                    @Override
                                    public void onFailure(DeviceConnectionException e) {
                                        callback.onFailure(e);
                                    }
                                });
                            }
                        })
                        .availableFrom(new Version(1, 2))
                        .build());

        // This entry has no converter because both handlers below translate the bytes. It needs
        // firmware 1.3.0, later than the 1.2 required for conditional broadcasting.
        propertyDescriptorList.add(
                PropertyDescriptor.builder(SettingId.NEARABLE_BROADCASTING_SCHEME)
                        .propertyId(new PropertyId<>(NearableProperty.MODE_SEL))
                        .customReadHandler(new CustomReadHandler<NearableMode>() {
                            @Override
                            public void read(DeviceConnectionInternal connection, PropertyDescriptor<NearableMode> descriptor,
                                             final SettingCallback<NearableMode> callback) {
                                connection.readProperty(new PropertyId<>(NearableProperty.MODE_SEL), new Protocol.ReadCallback() {
                                    @Override
                                    public void onSuccess(byte[] bytes) {
                                        // The first byte is compared with each mode's id truncated
                                        // to a byte, checking NEARABLE, then IBEACON, then
                                        // EDDYSTONE_URL. Any bytes after the first are ignored.
                                        if (bytes[0] == (byte) NearableMode.NEARABLE.id) {
                                            callback.onSuccess(NearableMode.NEARABLE);
                                        } else if (bytes[0] == (byte) NearableMode.IBEACON.id) {
                                            callback.onSuccess(NearableMode.IBEACON);
                                        } else if (bytes[0] == (byte) NearableMode.EDDYSTONE_URL.id) {
                                            callback.onSuccess(NearableMode.EDDYSTONE_URL);
                                        } else {
                                            // An id that matches none of the three modes is
                                            // reported as a failure rather than mapped to a
                                            // default mode.
                                            callback.onFailure(new DeviceConnectionException("Unknown broadcasting scheme."));
                                        }
                                    }

                                    @Override
                                    public void onFailure(DeviceConnectionException e) {
                                        callback.onFailure(e);
                                    }
                                });
                            }
                        })
                        .customWriteHandler(new CustomWriteHandler<NearableMode>() {
                            @Override
                            public void write(DeviceConnectionInternal connection, PropertyDescriptor<NearableMode> descriptor,
                                              NearableMode value, final CustomWriteHandlerCallback callback) {
                                // The mode encodes itself through toByteArray. Unlike the
                                // conditional broadcasting handler, this one does not check the
                                // value first, so every NearableMode is passed to the device.
                                connection.writeProperty(new PropertyId<>(NearableProperty.MODE_SEL), value.toByteArray(), new Protocol.WriteCallback() {
                                    @Override
                                    public void onSuccess(Set<Packet.StatusType> statusTypes) {
                                        callback.onSuccess();
                                    }

                                    @Override
                                    public void onFailure(DeviceConnectionException throwable) {
                                        callback.onFailure(throwable);
                                    }
                                });
                            }
                        })
                        .availableFrom(new Version(1, 3, 0))
                        .build());

        // Advertising interval, held as a Short, converted by the interval-specific converter.
        propertyDescriptorList.add(
                PropertyDescriptor.builder(SettingId.NEARABLE_INTERVAL)
                        .propertyId(new PropertyId<Short>(NearableProperty.ADV_INT))
                        .converter(BasicTypesConverters.ADVERTISING_INTERVAL_CONVERTER)
                        .availableFrom(new Version(1, 0))
                        .build());

        // Transmit power, held as a Byte and converted by the TRANSMIT_POWER converter.
        propertyDescriptorList.add(
                PropertyDescriptor.builder(SettingId.NEARABLE_TX_POWER)
                        .propertyId(new PropertyId<Byte>(NearableProperty.TX_POWER))
                        .converter(BasicTypesConverters.TRANSMIT_POWER)
                        .availableFrom(new Version(1, 0))
                        .build());

        // Eddystone URL, using a sticker-specific URL converter. Like the broadcasting scheme, it
        // is available only from firmware 1.3.0.
        propertyDescriptorList.add(
                PropertyDescriptor.builder(SettingId.NEARABLE_EDDYSTONE_URL)
                        .propertyId(new PropertyId<String>(NearableProperty.EDDY_URL))
                        .converter(BasicTypesConverters.STICKER_EDDYSTONE_URL_CONVERTER)
                        .availableFrom(new Version(1, 3, 0))
                        .build());

        // Major and minor (the next entry) are unsigned 16-bit values, so they are held as
        // Integer, which covers the full range 0 to 65535 that a Short could not.
        propertyDescriptorList.add(
                PropertyDescriptor.builder(SettingId.NEARABLE_MAJOR)
                        .propertyId(new PropertyId<Integer>(NearableProperty.MAJOR))
                        .converter(BasicTypesConverters.UINT16_CONVERTER)
                        .availableFrom(new Version(1, 0))
                        .build());

        propertyDescriptorList.add(
                PropertyDescriptor.builder(SettingId.NEARABLE_MINOR)
                        .propertyId(new PropertyId<Integer>(NearableProperty.MINOR))
                        .converter(BasicTypesConverters.UINT16_CONVERTER)
                        .availableFrom(new Version(1, 0))
                        .build());

        // Proximity UUID, decoded by the shared UUID converter.
        propertyDescriptorList.add(
                PropertyDescriptor.builder(SettingId.NEARABLE_UUID)
                        .propertyId(new PropertyId<UUID>(NearableProperty.PUUID))
                        .converter(BasicTypesConverters.UUID_CONVERTER)
                        .availableFrom(new Version(1, 0))
                        .build());
    }


}
