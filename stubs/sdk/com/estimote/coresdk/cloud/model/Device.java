/*
 * Stand-in for the Estimote SDK (no registry serves it), written from NearableToDeviceAdapter and
 * NfcUtils under src/main/java/com/estimote: a device as Estimote Cloud describes it, with its
 * settings (advertisers, general settings with the NFC records), its status and its shadow.
 */
package com.estimote.coresdk.cloud.model;

import com.estimote.coresdk.recognition.utils.DeviceId;

import java.util.List;
import java.util.UUID;

public class Device {
    public DeviceId identifier;
    public String color;
    public String hardwareRevision;
    public Settings settings;
    public Settings pendingSettings;
    public Shadow shadow;
    public Status status;

    public static class Settings {
        public Advertisers advertisers;
        public GeneralSettings generalSettings;
    }

    /**
     * One list a packet kind; NearableToDeviceAdapter clears the empty ones.
     */
    public static class Advertisers {
        public List<NearableAdvertiser> nearable;
        public List<Object> eddystoneUrl;
        public List<Object> eddystoneUid;
        public List<Object> eddystoneTelemetry;
        public List<Object> iBeacon;
        public List<Object> estimoteTelemetry;
        public List<Object> connectivity;
    }

    public static class NearableAdvertiser {
        public NearableMode broadcastingScheme;
        public BroadcastingPower power;
        public Integer interval;
        public Integer major;
        public Integer minor;
        public UUID uuid;
        public String eddystoneUrl;
    }

    public static class GeneralSettings {
        public ConditionalBroadcasting conditionalBroadcasting;
        public List<NdefRecord> nfcRecords;
    }

    public static class NdefRecord {
        public NfcRecordType type;
        public String data;
    }

    public static class Shadow {
        public String name;
    }

    public static class Status {
        public Float batteryVoltage;
        public String firmwareVersion;
    }
}
