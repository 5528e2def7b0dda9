/*
 * Decodes a 20-byte manufacturer-specific advertisement into a Nearable. isNearable screens the
 * record, then parseNearable checks the type byte and reads fixed byte offsets through small
 * decoder methods, each handling one field. Several fields share bytes, so offsets and masks must
 * change together: byte 12 splits between temperature and voltage, byte 13 holds voltage bits plus
 * the motion and idle/stress flags, and byte 19 carries both firmware state and power index. The
 * RSSI is passed through unchanged rather than through the cache.
 */
package com.estimote.coresdk.recognition.internal.parsers;

import com.estimote.coresdk.cloud.model.BroadcastingPower;
import com.estimote.coresdk.observation.region.beacon.BeaconRegion;
import com.estimote.coresdk.recognition.internal.estimators.caches.RssiCache;
import com.estimote.coresdk.recognition.packets.Nearable;
import com.estimote.coresdk.repackaged.android_21.ScanRecord;
import com.estimote.coresdk.repackaged.okio_v1_3_0.okio.ByteString;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class NearableParser extends AbstractParser<Nearable> {

    private static final int ESTIMOTE_MANUFACTURER_ID = 349; //0x015d
    /**
     * 28 characters which, followed by the first eight hex digits of the ID, make a 36-character
     * UUID string.
     */
    private static final String UUID_STATIC_PART = "d0d3fa86-ca76-45ec-9bd9-6af4";
    private static final int MANUFACTURER_SPECIFIC_DATA_LENGTH = 20;

    public static final String UNKNOWN = "Unknown";

    public NearableParser(RssiCache rssiCache, Listener<Nearable> listener) {
        super(rssiCache, listener);
    }

    @Override
    protected Nearable tryParse(UnparsedScanRecord input) {
        return parseNearable(input.scanRecord, input.rssi);
    }

    private Nearable parseNearable(ScanRecord scanRecord, int rssi) {
        if (!isNearable(scanRecord)) {
            return null;
        }

        byte[] manufacturerSpecificData = scanRecord.getManufacturerSpecificData(ESTIMOTE_MANUFACTURER_ID);

        byte dataType = manufacturerSpecificData[0];
        if (dataType != 0x01) { // check if this is nearable packet
            return null;
        }

        // Bytes 1 to 8 become 16 lowercase hex characters, and parseRegion relies on that length.
        String mac = ByteString.of(manufacturerSpecificData, 1, 8).hex();

        BeaconRegion beaconRegion = parseRegion(mac);

        // Byte 19 is read twice: bit 6 for the firmware state, and the low nibble for the power
        // index below.
        Nearable.FirmwareState state = parseFirmwareState(manufacturerSpecificData[19]);
        String hwversion = parseHardwareVersion(manufacturerSpecificData[9]);
        // Byte 10 feeds both the firmware and the bootloader decoders; their codes differ, so at
        // most one of them is not UNKNOWN.
        String firmwareVersion = parseFirmwareVersion(manufacturerSpecificData[10]);
        String bootloaderVersion = parseBootloaderVersion(manufacturerSpecificData[10]);
        double temperature = parseTemperature(manufacturerSpecificData);
        boolean isMoving = parseMotionState(manufacturerSpecificData[13]);
        double accelerationX = parseAcceleration(manufacturerSpecificData[14]);
        double accelerationY = parseAcceleration(manufacturerSpecificData[15]);
        double accelerationZ = parseAcceleration(manufacturerSpecificData[16]);
        long stateDuration = parseMotionStateDuration(manufacturerSpecificData[17]);
        long lastStateDuration = parseMotionStateDuration(manufacturerSpecificData[18]);
        double idleBatteryVoltage = parseIdleBatteryVoltage(manufacturerSpecificData);
        double stressBatteryVoltage = parseStressBatteryVoltage(manufacturerSpecificData);
        Nearable.BatteryLevel batteryLevel = batteryLevel(idleBatteryVoltage, stressBatteryVoltage);
        BroadcastingPower broadcastingPower = parseBroadcastingPower(manufacturerSpecificData[19]);

        return new Nearable(mac, beaconRegion, state, hwversion,
                firmwareVersion, bootloaderVersion, temperature, rssi, isMoving,
                accelerationX, accelerationY, accelerationZ, stateDuration,
                lastStateDuration, batteryLevel, broadcastingPower);
    }

    public static boolean isNearable(ScanRecord scanRecord) {
        // Requires a service-data map that is non-null but empty, and manufacturer data of exactly
        // 20 bytes, so a record carrying any service data is never treated as a nearable.
        return scanRecord != null &&
                scanRecord.getServiceData() != null &&
                scanRecord.getServiceData().size() == 0 &&
                scanRecord.getManufacturerSpecificData(ESTIMOTE_MANUFACTURER_ID) != null &&
                scanRecord.getManufacturerSpecificData(ESTIMOTE_MANUFACTURER_ID).length == MANUFACTURER_SPECIFIC_DATA_LENGTH;
    }

    /**
     * Splits the 16 hex characters: the first 8 complete the UUID, the next 4 are the major and
     * the last 4 the minor. Example: 0123456789abcdef gives a UUID ending 6af401234567, major
     * 35243 and minor 52719.
     */
    private BeaconRegion parseRegion(String mac) {
        return new BeaconRegion("nearable-" + mac, UUID.fromString(UUID_STATIC_PART + mac.substring(0, 8)),
                Integer.parseInt(mac.substring(8, 12), 16), Integer.parseInt(mac.substring(12), 16));
    }

    private double parseTemperature(byte[] manufacturerData) {
        // Takes the low 12 bits of the little-endian value in bytes 11 and 12 and shifts them into
        // a 16-bit signed layout, so the result is the signed 12-bit value divided by 16, rounded
        // away from zero to three decimals.
        int tempRaw = ((manufacturerData[12] & 0xFF) << 8) + (manufacturerData[11] & 0xFF);
        tempRaw = tempRaw & 0x0FFF;
        tempRaw = tempRaw << 4;

        double temperature;
        // Example: raw 400 becomes 6400 and gives 25.0; raw 0xFC0 becomes 0xFC00, whose low 15
        // bits minus 32768 are -1024, giving -4.0.
        if ((tempRaw & 0x8000) == 0) {
            temperature = (Math.ceil(((tempRaw & 0x0000ffff) / 256.0) * 1000.0));
        } else {
            temperature = Math.floor((((tempRaw & 0x00007fff) - 32768) / 256.0) * 1000.0);
        }


        return temperature /= 1000.0;
    }

    /**
     * Bit 7 of byte 13 tells which reading the packet carries: clear means idle, set means stress;
     * the reading that is not carried is returned as 0.
     */
    private double parseIdleBatteryVoltage(byte[] manufacturerSpecificData) {
        if ((manufacturerSpecificData[13] & 0x80) == 0x80) {
            return 0;
        }

        return countRealVoltage(manufacturerSpecificData);
    }

    //if the flag is set then countRealVoltage is the stress battery value
    private double parseStressBatteryVoltage(byte[] manufacturerSpecificData) {
        if ((manufacturerSpecificData[13] & 0x80) != 0x80) {
            return 0;
        }

        return countRealVoltage(manufacturerSpecificData);
    }

    private double countRealVoltage(byte[] manufacturerSpecificData) {
        // Bits 4 to 13 of the little-endian value in bytes 12 and 13 form a 10-bit reading scaled
        // to the reference voltage; 1023 gives 3.6 and 0 gives 0.0.
        int batteryVoltage = ((manufacturerSpecificData[13] & 0xFF) << 8) + (manufacturerSpecificData[12] & 0xFF);
        batteryVoltage = batteryVoltage >>> 4;
        batteryVoltage = batteryVoltage & 0x3FF;
        double referenceVoltage = 3.5999999999999996;
        double realVoltage = batteryVoltage * referenceVoltage / 1023.0;

        // round to 3 points after floating point
        return Math.round(realVoltage * 1000.0) / 1000.0;
    }

    /**
     * Decided by the idle voltage alone: 2.95 and above gives HIGH, 2.7 up to 2.95 MEDIUM, and
     * above 0 LOW; a packet carrying the stress reading has idle 0 and so gives UNKNOWN.
     */
    private Nearable.BatteryLevel batteryLevel(double idleVoltage, double stressVoltage) {
        if (idleVoltage >= 2.95) return Nearable.BatteryLevel.HIGH;
        else if (idleVoltage < 2.95 && idleVoltage >= 2.7) return Nearable.BatteryLevel.MEDIUM;
        else if (idleVoltage > 0) return Nearable.BatteryLevel.LOW;
        else return Nearable.BatteryLevel.UNKNOWN;
    }

    private Nearable.FirmwareState parseFirmwareState(byte data) {
        // Bit 6 set means the application firmware is running; clear means the bootloader.
        boolean appOnline = (data & 0x40) == 0x40;
        if (appOnline) {
            return Nearable.FirmwareState.APP;
        } else return Nearable.FirmwareState.BOOTLOADER;
    }

    /**
     * Same low-nibble table as in the location parser: not monotonic, with indices 8 to 15 falling
     * back to LEVEL_4.
     */
    private BroadcastingPower parseBroadcastingPower(byte rawData) {
        byte powerIdx = (byte) (rawData & 0x0f);
        switch (powerIdx) {
            case 0:
                return BroadcastingPower.LEVEL_1;
            case 1:
                return BroadcastingPower.LEVEL_2;
            case 2:
                return BroadcastingPower.LEVEL_3;
            case 3:
                return BroadcastingPower.LEVEL_7;
            case 4:
                return BroadcastingPower.LEVEL_5;
            case 5:
                return BroadcastingPower.LEVEL_6;
            case 6:
                return BroadcastingPower.LEVEL_4;
            case 7:
                return BroadcastingPower.LEVEL_8;
            default:
                return BroadcastingPower.LEVEL_4;
        }
    }

    /**
     * Returns seconds: the top two bits pick seconds, minutes, hours or days, and the low six bits
     * give the count. For days, a count of 32 or more means (count - 32) weeks; for example, 0xE2
     * has count 34, giving 2 weeks (1209600 s), and 0x85 gives 5 hours (18000 s).
     */
    private long parseMotionStateDuration(byte msd) {
        byte shortType = (byte) ((msd >>> 6) & 0x03);
        byte shortInterval = (byte) (msd & 0x3F);

        switch (shortType) {
            case 0x0:
                return TimeUnit.SECONDS.toSeconds(shortInterval);
            case 0x1:
                return TimeUnit.MINUTES.toSeconds(shortInterval);
            case 0x2:
                return TimeUnit.HOURS.toSeconds(shortInterval);
            case 0x3:
                if (shortInterval < 32) {
                    return TimeUnit.DAYS.toSeconds(shortInterval);
                } else {
                    return TimeUnit.DAYS.toSeconds((shortInterval - 32)) * 7;
                }
        }
        return shortInterval;
    }

    private double parseAcceleration(byte accelerationRaw) {
        // Signed byte times 15.625, so 64 gives 1000.0 and -128 gives -2000.0.
        return (double) accelerationRaw * (8.0 / 512.0 * 1000.0);
    }

    private String parseBootloaderVersion(byte boot) {
        switch (boot) {
            case 0x01:
                return "SB1.0.0";
        }
        return UNKNOWN;
    }

    private String parseFirmwareVersion(byte firmware) {
        switch (firmware) {
            case (byte) 0x81:
                return "SA1.0.0";
            case (byte) 0x82:
                return "SA1.0.1";
        }
        return UNKNOWN;
    }

    private String parseHardwareVersion(byte hardware) {
        switch (hardware) {
            case 0x01:
                return "D3.2";
            case 0x02:
                return "D3.3";
            case 0x03:
                return "D3.4";
            case 0x04:
                return "SB0";
        }
        return UNKNOWN;
    }

    private boolean parseMotionState(byte isMoving) {
        // Bit 6 of byte 13 is the motion flag.
        return (isMoving & 0x40) == 0x40;
    }


}
