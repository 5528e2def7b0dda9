/*
 * Stand-in for the Estimote SDK (no registry serves it), written from NearableToDeviceAdapter and
 * PropertyDescriptor under src/main/java/com/estimote: the name of a device setting, typed by its
 * value.
 */
package com.estimote.mgmtsdk.feature.settings.mapping;

import com.estimote.coresdk.cloud.model.BroadcastingPower;
import com.estimote.coresdk.cloud.model.ConditionalBroadcasting;
import com.estimote.coresdk.cloud.model.NearableMode;

import java.util.UUID;

/**
 * Typed setting names: each constant ties a setting to its value's type, and toString returns the
 * name it was built with.
 */
public final class SettingId<T> {
    public static final SettingId<ConditionalBroadcasting> CONDITIONAL_BROADCASTING = new SettingId<>("CONDITIONAL_BROADCASTING");
    public static final SettingId<NearableMode> NEARABLE_BROADCASTING_SCHEME = new SettingId<>("NEARABLE_BROADCASTING_SCHEME");
    public static final SettingId<Integer> NEARABLE_INTERVAL = new SettingId<>("NEARABLE_INTERVAL");
    public static final SettingId<BroadcastingPower> NEARABLE_TX_POWER = new SettingId<>("NEARABLE_TX_POWER");
    public static final SettingId<String> NEARABLE_EDDYSTONE_URL = new SettingId<>("NEARABLE_EDDYSTONE_URL");
    public static final SettingId<Integer> NEARABLE_MAJOR = new SettingId<>("NEARABLE_MAJOR");
    public static final SettingId<Integer> NEARABLE_MINOR = new SettingId<>("NEARABLE_MINOR");
    public static final SettingId<UUID> NEARABLE_UUID = new SettingId<>("NEARABLE_UUID");

    private final String name;

    private SettingId(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
