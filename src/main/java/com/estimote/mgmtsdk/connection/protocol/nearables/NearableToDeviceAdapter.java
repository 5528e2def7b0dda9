/*
 * Converts between the cloud NearableInfo model and the generic Device model in both directions.
 * toDevice copies color, identifier and status, and sends each nearable setting through the
 * CloudSettingsMapping writer for its SettingId into a fresh Device.Settings. It then calls
 * cleanUp to null out empty advertiser collections. toNearable goes the other way, reading
 * advertising values from the first nearable advertiser entry and the motion flag from the general
 * settings.
 */
package com.estimote.mgmtsdk.connection.protocol.nearables;

import com.estimote.coresdk.cloud.model.Color;
import com.estimote.coresdk.cloud.model.ConditionalBroadcasting;
import com.estimote.coresdk.cloud.model.Device;
import com.estimote.coresdk.cloud.model.NearableInfo;
import com.estimote.coresdk.cloud.model.NearableInfoSettings;
import com.estimote.coresdk.recognition.utils.DeviceId;
import com.estimote.mgmtsdk.connection.strategy.sync.CloudSettingsMapping;
import com.estimote.mgmtsdk.feature.settings.mapping.SettingId;

public class NearableToDeviceAdapter {

    /**
     * Null color or identifier stays null. When nearableInfo.settings is null, the whole settings
     * block is skipped, but major, minor and uuid are still written and a Status object is still
     * created.
     */
    public static Device toDevice(NearableInfo nearableInfo) {
        Device device = new Device();
        device.color = nearableInfo.color != null ? nearableInfo.color.toString() : null;
        device.identifier = nearableInfo.identifier != null ? DeviceId.fromString(nearableInfo.identifier) : null;

        Device.Settings settings = new Device.Settings();
        if (nearableInfo.settings != null) {
            device.hardwareRevision = nearableInfo.settings.hardware;

            // Each setting is written through the writer registered in
            // CloudSettingsMapping.settingsMap under its SettingId. Every id used here must have
            // an entry in that map, otherwise get returns null and the call fails.
            CloudSettingsMapping.settingsMap.get(SettingId.NEARABLE_BROADCASTING_SCHEME).write(settings, nearableInfo.settings.broadcastingScheme);
            CloudSettingsMapping.settingsMap.get(SettingId.NEARABLE_INTERVAL).write(settings, nearableInfo.settings.interval);
            CloudSettingsMapping.settingsMap.get(SettingId.NEARABLE_TX_POWER).write(settings, nearableInfo.settings.power);
            // The boolean flag becomes the same two-value enum that the sticker's conditional
            // broadcasting descriptor uses: true gives MOTION_ONLY and false gives OFF.
            ConditionalBroadcasting conditionalBroadcasting = nearableInfo.settings.motionOnlyEnabled ? ConditionalBroadcasting.MOTION_ONLY : ConditionalBroadcasting.OFF;
            CloudSettingsMapping.settingsMap.get(SettingId.CONDITIONAL_BROADCASTING).write(settings, conditionalBroadcasting);
            CloudSettingsMapping.settingsMap.get(SettingId.NEARABLE_EDDYSTONE_URL).write(settings, nearableInfo.settings.eddystoneUrl);

            CloudSettingsMapping.settingsMap.get(SettingId.NEARABLE_TX_POWER).write(settings, nearableInfo.settings.power);
            CloudSettingsMapping.settingsMap.get(SettingId.NEARABLE_INTERVAL).write(settings, nearableInfo.settings.interval);
        }

        // These three writes sit outside the settings check, so identity values reach the Device
        // even when the cloud settings are absent.
        CloudSettingsMapping.settingsMap.get(SettingId.NEARABLE_MAJOR).write(settings, nearableInfo.major);
        CloudSettingsMapping.settingsMap.get(SettingId.NEARABLE_MINOR).write(settings, nearableInfo.minor);
        CloudSettingsMapping.settingsMap.get(SettingId.NEARABLE_UUID).write(settings, nearableInfo.uuid);

        device.status = new Device.Status();
        // A missing battery level, or missing settings for the firmware version, leaves that
        // status field null.
        device.status.batteryVoltage = nearableInfo.batteryLevel != null ? nearableInfo.batteryLevel.voltage : null;
        device.status.firmwareVersion = nearableInfo.settings != null ? nearableInfo.settings.firmware : null;

        device.settings = settings;
        // Runs after device.settings is assigned, because cleanUp inspects the settings already
        // attached to the device.
        cleanUp(device);
        return device;
    }

    /**
     * info.settings is created only when the Device has settings. Values are taken only from the
     * first entry of the nearable advertiser list, and any further entries are ignored. When there
     * are no advertisers, major, minor and uuid keep their NearableInfo defaults.
     */
    public static NearableInfo toNearable(Device device) {

        NearableInfo info = new NearableInfo();

        info.name = device.shadow != null ? device.shadow.name : null;
        info.identifier = device.identifier != null ? device.identifier.toHexString() : null;
        info.color = device.color != null ? Color.fromString(device.color) : null;

        if (device.settings != null) {
            info.settings = new NearableInfoSettings();
            // Only null lists are guarded against here. The list must also hold at least one entry
            // before get(0) is called.
            if (device.settings.advertisers != null && device.settings.advertisers.nearable != null) {
                info.settings.broadcastingScheme = device.settings.advertisers.nearable.get(0).broadcastingScheme;
                info.settings.power = device.settings.advertisers.nearable.get(0).power;
                info.settings.interval = device.settings.advertisers.nearable.get(0).interval;
                info.minor = device.settings.advertisers.nearable.get(0).minor;
                info.major = device.settings.advertisers.nearable.get(0).major;
                info.uuid = device.settings.advertisers.nearable.get(0).uuid;
                info.settings.eddystoneUrl = device.settings.advertisers.nearable.get(0).eddystoneUrl;
            }
            if (device.settings.generalSettings != null) {
                // Only MOTION_ONLY and OFF set the flag. Any other value leaves motionOnlyEnabled
                // at its default.
                switch (device.settings.generalSettings.conditionalBroadcasting) {
                    case MOTION_ONLY: {
                        info.settings.motionOnlyEnabled = true;
                        break;
                    }
                    case OFF: {
                        info.settings.motionOnlyEnabled = false;
                        break;
                    }
                }
            }
        }

        // Hardware and firmware are copied only when a settings object was created above. For a
        // Device without settings, both values are dropped.
        if (info.settings != null) {
            info.settings.hardware = device.hardwareRevision;
            info.settings.firmware = device.status != null ? device.status.firmwareVersion : null;
        }

        return info;
    }

    /**
     * For both settings and pendingSettings, each advertiser collection that exists but is empty
     * is replaced by null. This makes an empty collection look the same as an absent one. A null
     * settings object or a null advertisers object is skipped.
     */
    private static void cleanUp(Device device) {
        // Remove all empty settings
        Device.Settings[] allSettings = new Device.Settings[]{device.settings, device.pendingSettings};
        for (int i = 0; i < allSettings.length; i++) {
            Device.Settings settings = allSettings[i];
            if (settings != null && settings.advertisers != null) {
                if (settings.advertisers.eddystoneUrl != null && settings.advertisers.eddystoneUrl.isEmpty()) {
                    settings.advertisers.eddystoneUrl = null;
                }
                if (settings.advertisers.eddystoneUid != null && settings.advertisers.eddystoneUid.isEmpty()) {
                    settings.advertisers.eddystoneUid = null;
                }
                if (settings.advertisers.eddystoneTelemetry != null && settings.advertisers.eddystoneTelemetry.isEmpty()) {
                    settings.advertisers.eddystoneTelemetry = null;
                }
                if (settings.advertisers.iBeacon != null && settings.advertisers.iBeacon.isEmpty()) {
                    settings.advertisers.iBeacon = null;
                }
                if (settings.advertisers.estimoteTelemetry != null && settings.advertisers.estimoteTelemetry.isEmpty()) {
                    settings.advertisers.estimoteTelemetry = null;
                }
                if (settings.advertisers.connectivity != null && settings.advertisers.connectivity.isEmpty()) {
                    settings.advertisers.connectivity = null;
                }
            }
        }
    }
}
