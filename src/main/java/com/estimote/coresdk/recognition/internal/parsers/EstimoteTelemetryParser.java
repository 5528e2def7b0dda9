/*
 * Rebuilds one telemetry reading per device from advertisement frames that arrive separately: an
 * ID frame carrying the full device ID, plus two telemetry subframes, A (motion, GPIO, error
 * flags, pressure) and B (magnetometer, light, uptime, temperature, battery). tryParse reads the
 * header nibbles and merges each frame into a TelemetryEntry kept in telemetryPackets under the
 * device's short ID. canReturn hands back the assembled EstimoteTelemetry only once all three
 * parts are present, then drops the entry so the next cycle starts fresh. Because the map persists
 * across calls, results depend on the order in which frames arrive, and calls return null until a
 * set is complete.
 */
package com.estimote.coresdk.recognition.internal.parsers;

import android.os.ParcelUuid;
import android.os.SystemClock;

import com.estimote.coresdk.common.internal.utils.Preconditions;
import com.estimote.coresdk.recognition.internal.estimators.caches.RssiCache;
import com.estimote.coresdk.recognition.packets.EstimoteTelemetry;
import com.estimote.coresdk.recognition.utils.DeviceId;
import com.estimote.coresdk.recognition.utils.Duration;
import com.estimote.coresdk.recognition.utils.Vector;

import java.nio.ByteBuffer;
import java.sql.Date;
import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class EstimoteTelemetryParser extends AbstractParser<EstimoteTelemetry> {


    /**
     * Low-nibble frame types from the header byte; SERVICE_FRAME (0), and PROXIMITY_FRAME with a
     * nonzero version, both supply the full ID.
     */
    private static final int PROXIMITY_FRAME = 1;
    private static final int TELEMETRY_FRAME = 2;

    /**
     * Values of the two low bits of the byte that follows the short ID in a telemetry frame.
     */
    private static final int TELEMETRY_SUBFRAME_A = 0;
    private static final int TELEMETRY_SUBFRAME_B = 1;

    private static final ParcelUuid ESTIMOTE_SERVICE_UUID =
            new ParcelUuid(UUID.fromString("0000fe9a-0000-1000-8000-00805f9b34fb"));
    private static final int SERVICE_FRAME = 0;


    /**
     * Partial readings per device, keyed by short ID; an entry stays in the map from its first
     * frame until canReturn finds all three parts.
     */
    private HashMap<DeviceId, TelemetryEntry> telemetryPackets = new HashMap<>();

    public EstimoteTelemetryParser(RssiCache rssiCache, Listener<EstimoteTelemetry> listener) {
        super(rssiCache, listener);
    }

    @Override
    public EstimoteTelemetry tryParse(UnparsedScanRecord input) {

        if (input.scanRecord == null || input.scanRecord.getServiceData() == null ||
                input.scanRecord.getServiceData().size() == 0 ||
                input.scanRecord.getServiceData(ESTIMOTE_SERVICE_UUID) == null) // if it isn't a packet with service data then we drop it
            return null; // if service data is invalid then we drop it

        byte[] telemetryFrame = input.scanRecord.getServiceData(ESTIMOTE_SERVICE_UUID);
        if (telemetryFrame == null) {
            return null;
        }

        // extracting the frame header
        ByteBuffer data = ByteBuffer.wrap(telemetryFrame);
        byte header = data.get();

        // Example: header 0x12 gives type 2 (telemetry) and version 1.
        int type = header & 0xf;
        int version = (header & 0xf0) >> 4;

        // service and proximity frames carry the full device ID
        if (type == SERVICE_FRAME || (type == PROXIMITY_FRAME && version > 0)) {
            // Both of these frame kinds carry 16 ID bytes right after the header.
            byte[] deviceIdBytes = new byte[16];

            data.get(deviceIdBytes);

            // The entry key comes from fromBytes(deviceIdBytes, 0, 8); it has to equal the
            // DeviceId that telemetry frames build from their eight ID bytes, or the ID and the
            // subframes never merge.
            DeviceId deviceIdFromShortId = DeviceId.fromBytes(deviceIdBytes, 0, 8);
            TelemetryEntry telemetryEntry = getTelemetry(deviceIdFromShortId);
            telemetryEntry.telemetry.deviceId = DeviceId.fromBytes(deviceIdBytes);
            telemetryEntry.hasId = true;
            return canReturn(deviceIdFromShortId, telemetryEntry);
        } else if (type == TELEMETRY_FRAME) {
            byte[] deviceIdBytes;
            deviceIdBytes = new byte[8];
            data.get(deviceIdBytes);

            DeviceId deviceId = DeviceId.fromBytes(deviceIdBytes);
            // Only the two low bits select the subframe; values 2 and 3 are dropped below, after
            // the entry has already been created and its version, RSSI and timestamp updated.
            byte frameType = (byte) (data.get() & 0x3);
            TelemetryEntry telemetryEntry = getTelemetry(deviceId);
            EstimoteTelemetry estimoteTelemetry = telemetryEntry.telemetry;
            // protocolVersion must be set before the subframe parsers run, because both branch on
            // it to decide which bytes follow; RSSI, version and timestamp are overwritten by each
            // telemetry frame.
            estimoteTelemetry.protocolVersion = version;
            estimoteTelemetry.rssi = input.rssi;
            // Shifts the scan timestamp, taken on the elapsedRealtime clock in milliseconds, onto
            // wall-clock time by adding the current gap between the two clocks.
            estimoteTelemetry.timestamp = new Date(System.currentTimeMillis() - SystemClock.elapsedRealtime() + input.timestamp);

            if (frameType == TELEMETRY_SUBFRAME_A) {
                parseSubframeA(estimoteTelemetry, data);
                telemetryEntry.hasFrameA = true;
                return canReturn(deviceId, telemetryEntry);
            } else if (frameType == TELEMETRY_SUBFRAME_B) {
                parseSubframeB(estimoteTelemetry, data);
                telemetryEntry.hasFrameB = true;
                return canReturn(deviceId, telemetryEntry);
            } else {
                return null;
            }
        } else { //not Telemetry frame nor Estimote frame
            return null;
        }
    }

    /**
     * Completion check shared by all frame branches: once the ID and both subframes have been
     * seen, it removes the entry and returns its telemetry; otherwise it returns null and the
     * entry waits for later frames.
     */
    public EstimoteTelemetry canReturn(DeviceId id, TelemetryEntry telemetryEntry) {
        if (telemetryEntry.hasId && telemetryEntry.hasFrameA && telemetryEntry.hasFrameB) {
            telemetryPackets.remove(id);
            Preconditions.checkNotNull(telemetryEntry.telemetry.deviceId);
            return telemetryEntry.telemetry;
        } else {
            return null;
        }
    }

    private void parseSubframeA(EstimoteTelemetry result, ByteBuffer data) {
        int x, y, z;
        // Signed bytes scaled so that ±127 maps to ±2.0; for example, 64 gives 2*64/127 ≈ 1.008.
        x = data.get();
        y = data.get();
        z = data.get();
        result.accelerometer = new Vector(2 * x / 127.0, 2 * y / 127.0, 2 * z / 127.0);

        // parsing nibbles
        byte nibbles = data.get();
        // Each duration byte holds a unit in its top two bits and a count in its low six bits; see
        // parseDuration.
        result.previousMotionDuration = parseDuration(nibbles);

        nibbles = data.get();
        result.motionDuration = parseDuration(nibbles);

        // parsing flags
        byte flags = data.get();
        // The device counts as moving when either of the two low flag bits is set; bits 4 to 7 are
        // the four GPIO states in order.
        result.motionState = (flags & 0x3) > 0;



        // converting GPIO flags into bools
        result.GPIO = new boolean[] { (flags & 0x10) > 0, (flags & 0x20) > 0, (flags & 0x40) > 0, (flags & 0x80) > 0 };
        // Version 1 carries the error flags in an extra byte, version 2 and later keep them in
        // flag bits 2 and 3, and version 0 sends them in subframe B instead.
        if (result.protocolVersion == 1) {
            byte errorFlags = data.get();
            result.applicationError = (errorFlags & 0x1) > 0;
            result.rtcError = (errorFlags & 0x2) > 0;
        }

        if (result.protocolVersion >= 2) {
            result.applicationError = (flags & 0x4) >> 2 > 0;
            result.rtcError = (flags & 0x8) >> 3 > 0;

            byte[] pressureBytes = new byte[4];
            data.get(pressureBytes);
            // Little-endian four-byte value divided by 256; for example, bytes 00 00 01 00 give
            // 65536 / 256 = 256.0.
            long pressureTemp = ((pressureBytes[0] & 0xFF) + ((pressureBytes[1] & 0xFF) << 8)
                    + ((pressureBytes[2] & 0xFF) << 16) + ((pressureBytes[3] & 0xFF) << 24));
            result.pressure =  pressureTemp / 256.0;
        } else {
            result.pressure = 0.0;
        }

    }

    private void parseSubframeB(EstimoteTelemetry result, ByteBuffer data) {
        int x, y, z;
        x = data.get();
        y = data.get();
        z = data.get();
        // Signed bytes divided by 128, so 64 gives 0.5 and -128 gives -1.0.
        result.magnetometer = new Vector(x / 128.0, y / 128.0, z / 128.0);

        byte ambientLightTemp = data.get();
        // The low nibble is a mantissa and the high nibble a power-of-two exponent: byte 0x23
        // gives 0.72 * 3 * 2^2 = 8.64.
        result.ambientLight = 0.72 * (ambientLightTemp & 0xf) * Math.pow(2, (ambientLightTemp & 0xf0) >>> 4);

        byte[] packet28 = new byte[2];
        data.get(packet28, 0, 2);
        // Two little-endian bytes shared by uptime and temperature: bits 0 to 11 are the uptime
        // count, bits 12 and 13 its unit, and bits 14 and 15 the two lowest temperature bits.
        short uptimeAndTemp = (short) ((packet28[0] & 0xFF) + ((packet28[1] & 0xFF) << 8));
        short uptime = (short) (uptimeAndTemp & 0x3FFF);
        byte uptimeUnits = (byte) ((uptime & 0x3000) >> 12);
        uptime = (short) (uptime & 0xFFF);
        // With isWeek false, unit 3 always means days, so count 40 with unit 3 gives 40 days.
        result.uptime = parseDuration(uptimeUnits, uptime, false);

        short temperature = (short) (data.get() & 0xFF);
        byte packet32 = data.get();
        // The next byte plus the two low bits of packet32 form the upper ten bits of a 12-bit
        // temperature.
        temperature = (short) (temperature + ((packet32 & 0x3) << 8));

        // Assembles the 12-bit value and divides by 16, and results of 128 or more wrap to
        // negative. Example: upper bits 100 and low bits 0 give 400 / 16 = 25.0, while 4032 gives
        // 252 - 256 = -4.0.
        double temperatureDecimal = ((uptimeAndTemp & 0xC000) >>> 14) +
                (temperature << 2);

        temperatureDecimal = temperatureDecimal / 16;

        if (temperatureDecimal >= 128) {
            temperatureDecimal -= 256;
        }

        result.temperature = temperatureDecimal;
        // The next byte, shifted left by 6, supplies the upper bits and the top two bits of
        // packet32 the lowest two; byte 46 with top bits 11 gives 2944 + 3 = 2947, stored as is.
        short voltageRaw = (short) (data.get() << 6);
        voltageRaw += (packet32 & 0xC0) >> 6;
        result.batteryVoltage = voltageRaw;

        // Versions above 0 end with a battery percentage, where 0xff means unknown and becomes
        // null; version 0 ends with the error byte that later versions carry in subframe A.
        if (result.protocolVersion > 0) {
            byte longBatteryLevel = data.get();
            if (longBatteryLevel != (byte)0xff) {
                result.batteryPercentage = (int) longBatteryLevel;
            } else {
                result.batteryPercentage = null;
            }

        } else {
            byte error = data.get();
            result.applicationError = (error & 0x1) > 0;
            result.rtcError = (error & 0x2) > 0;
        }
    }

    public Duration parseDuration(byte apls) {

        // Example: 0x45 has unit 1 and count 5, giving 5 minutes; 0xE0 has unit 3 and count 32,
        // which the week rule turns into 224 days.
        byte shortType = (byte) ((apls & 0xc0) >> 6);
        byte shortInterval = (byte) (apls & 0x3f);

        return parseDuration(shortType, shortInterval, true);
    }

    /**
     * Units 0 to 3 select seconds, minutes, hours or days, and any other unit returns null; with
     * isWeek set, a day count of 32 or more is multiplied by seven.
     */
    public Duration parseDuration(byte shortType, int shortInterval, boolean isWeek) {
        switch (shortType) {
            case 0:
                return new Duration(TimeUnit.SECONDS, shortInterval);
            case 1:
                return new Duration(TimeUnit.MINUTES, shortInterval);
            case 2:
                return new Duration(TimeUnit.HOURS, shortInterval);
            case 3:
                if (isWeek) {
                    if (shortInterval < 32) {
                        return new Duration(TimeUnit.DAYS, shortInterval);
                    } else {
                        return new Duration(TimeUnit.DAYS, (shortInterval) * 7);
                    }
                } else {
                    return new Duration(TimeUnit.DAYS, shortInterval);
                }
            default:
                return null;
        }
    }


    /**
     * Get-or-create: the first frame from a device inserts an empty entry, so later frames under
     * the same key update that entry in place.
     */
    private TelemetryEntry getTelemetry(DeviceId deviceId) {
        TelemetryEntry telemetryEntry = telemetryPackets.get(deviceId);
        if (telemetryEntry == null) {
            telemetryEntry = new TelemetryEntry();
            telemetryPackets.put(deviceId, telemetryEntry);
        }
        return telemetryEntry;
    }


    /**
     * Accumulator for one device: the three flags record which parts have arrived, and telemetry
     * receives fields as each frame is parsed.
     */
    private static class TelemetryEntry {
        public boolean hasId;
        public boolean hasFrameA, hasFrameB;
        public EstimoteTelemetry telemetry;

        public TelemetryEntry() {
            this.telemetry = new EstimoteTelemetry();
        }
    }

}
