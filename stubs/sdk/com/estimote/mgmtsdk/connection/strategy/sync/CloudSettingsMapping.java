/*
 * Stand-in for the Estimote SDK (no registry serves it), written from NearableToDeviceAdapter under
 * src/main/java/com/estimote: where each setting's value goes in the cloud's Device.Settings (the
 * nearable advertiser's fields, the general conditional broadcasting). Missing containers are made.
 */
package com.estimote.mgmtsdk.connection.strategy.sync;

import com.estimote.coresdk.cloud.model.BroadcastingPower;
import com.estimote.coresdk.cloud.model.ConditionalBroadcasting;
import com.estimote.coresdk.cloud.model.Device;
import com.estimote.coresdk.cloud.model.NearableMode;
import com.estimote.mgmtsdk.feature.settings.mapping.SettingId;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Maps setting ids to writers that place a value into a cloud Device.Settings, casting it to the
 * field's type. Nearable settings all land on the first nearable advertiser, made with any missing
 * containers; conditional broadcasting goes to general settings, made if absent.
 */
public final class CloudSettingsMapping {

    public interface SettingMapping {
        void write(Device.Settings settings, Object value);
    }

    public static final Map<SettingId<?>, SettingMapping> settingsMap = new HashMap<>();

    static {
        settingsMap.put(SettingId.NEARABLE_BROADCASTING_SCHEME, (settings, value) -> nearable(settings).broadcastingScheme = (NearableMode) value);
        settingsMap.put(SettingId.NEARABLE_INTERVAL, (settings, value) -> nearable(settings).interval = (Integer) value);
        settingsMap.put(SettingId.NEARABLE_TX_POWER, (settings, value) -> nearable(settings).power = (BroadcastingPower) value);
        settingsMap.put(SettingId.NEARABLE_EDDYSTONE_URL, (settings, value) -> nearable(settings).eddystoneUrl = (String) value);
        settingsMap.put(SettingId.NEARABLE_MAJOR, (settings, value) -> nearable(settings).major = (Integer) value);
        settingsMap.put(SettingId.NEARABLE_MINOR, (settings, value) -> nearable(settings).minor = (Integer) value);
        settingsMap.put(SettingId.NEARABLE_UUID, (settings, value) -> nearable(settings).uuid = (UUID) value);
        settingsMap.put(SettingId.CONDITIONAL_BROADCASTING, (settings, value) -> {
            if (settings.generalSettings == null) {
                settings.generalSettings = new Device.GeneralSettings();
            }
            settings.generalSettings.conditionalBroadcasting = (ConditionalBroadcasting) value;
        });
    }

    private CloudSettingsMapping() {
    }

    private static Device.NearableAdvertiser nearable(Device.Settings settings) {
        if (settings.advertisers == null) {
            settings.advertisers = new Device.Advertisers();
        }
        if (settings.advertisers.nearable == null) {
            settings.advertisers.nearable = new ArrayList<>();
        }
        if (settings.advertisers.nearable.isEmpty()) {
            settings.advertisers.nearable.add(new Device.NearableAdvertiser());
        }
        return settings.advertisers.nearable.get(0);
    }
}
