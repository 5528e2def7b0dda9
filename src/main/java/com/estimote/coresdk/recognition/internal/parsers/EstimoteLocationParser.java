/*
 * Decodes a service-data advertisement whose header's low nibble is 1 into an EstimoteLocation. It
 * combines the device ID, broadcast power and channel from the payload with an RSSI smoothed by
 * the shared RssiCache. tryParse feeds the scan record and the cached RSSI into parse, which
 * returns null for any record that fails the header check.
 */
package com.estimote.coresdk.recognition.internal.parsers;

import android.os.ParcelUuid;

import com.estimote.coresdk.cloud.model.BroadcastingPower;
import com.estimote.coresdk.recognition.internal.estimators.caches.RssiCache;
import com.estimote.coresdk.recognition.packets.EstimoteLocation;
import com.estimote.coresdk.recognition.utils.DeviceId;
import com.estimote.coresdk.repackaged.android_21.ScanRecord;

import java.nio.ByteBuffer;
import java.util.UUID;

public class EstimoteLocationParser extends AbstractParser<EstimoteLocation> {

    private static final ParcelUuid ESTIMOTE_SERVICE_UUID =
            new ParcelUuid(UUID.fromString("0000fe9a-0000-1000-8000-00805f9b34fb"));

    /**
     * Maps the two low bits of the channel value to a reported channel: 0 gives 0, 1 gives 37, 2
     * gives 38, 3 gives 39; masking with 0x3 keeps the index within these four entries.
     */
    private static int[] chanelMap = { 0, 37, 38, 39 };

    public EstimoteLocationParser(RssiCache rssiCache, Listener<EstimoteLocation> listener) {
        super(rssiCache, listener);
    }

    @Override
    protected EstimoteLocation tryParse(UnparsedScanRecord input) {
        return parse(input.scanRecord, rssiCache.getEstimatedRssiForDevice(input.device, input.rssi, input.timestamp));
    }

    /**
     * Accepts only a record with non-empty service data that includes the UUID above and whose
     * first payload byte has low nibble 1; the high nibble of that byte is the version that parse
     * reads.
     */
    private static boolean isProximity(ScanRecord scanRecord) {
        return scanRecord != null &&
                scanRecord.getServiceData() != null &&
                scanRecord.getServiceData().size() != 0 &&
                scanRecord.getServiceData(ESTIMOTE_SERVICE_UUID) != null &&
                (scanRecord.getServiceData(ESTIMOTE_SERVICE_UUID)[0] & 0xf) == 0x01;
    }

    public EstimoteLocation parse(ScanRecord scanRecord, int rssi) {
        if (!isProximity(scanRecord)) {
            return null;
        }

        ByteBuffer dataBuffer = ByteBuffer.wrap(scanRecord.getServiceData(ESTIMOTE_SERVICE_UUID));

        // The version decides the layout: 0 means an 8-byte ID with channel and power packed into
        // one byte, while any other value means a 16-byte ID followed by separate power and
        // channel bytes.
        int version = (dataBuffer.get() & 0xf0) >> 4;
        byte[] deviceIdBytes = new byte[version == 0 ? 8 : 16];
        dataBuffer.get(deviceIdBytes);
        DeviceId deviceId = DeviceId.fromBytes(deviceIdBytes);

        byte broadcastingPower = dataBuffer.get();
        byte channel;
        if (version == 0) {
            // version 0 packs the channel in the high nibble and the power index in the low nibble
            channel = (byte) (broadcastingPower >> 4 & 0xf);
            // Example: packed byte 0x23 gives channel 2, reported as 38, and power index 3, which
            // becomes LEVEL_7's dBm value narrowed to a byte.
            broadcastingPower = (byte) parseBroadcastingPower(broadcastingPower).powerInDbm;
        } else {
            channel = dataBuffer.get();
        }
        return new EstimoteLocation(deviceId, rssi, broadcastingPower, chanelMap[channel & 0x3]);
    }

    /**
     * Maps the low-nibble power index to a level; the order is not monotonic (3 gives LEVEL_7, 6
     * gives LEVEL_4), and indices 8 to 15 also fall back to LEVEL_4.
     */
    private BroadcastingPower parseBroadcastingPower(byte rawData) {
        byte powerIdx = (byte) (rawData & 0x0f);
        switch (powerIdx) {
            case 0: return BroadcastingPower.LEVEL_1;
            case 1: return BroadcastingPower.LEVEL_2;
            case 2: return BroadcastingPower.LEVEL_3;
            case 3: return BroadcastingPower.LEVEL_7;
            case 4: return BroadcastingPower.LEVEL_5;
            case 5: return BroadcastingPower.LEVEL_6;
            case 6: return BroadcastingPower.LEVEL_4;
            case 7: return BroadcastingPower.LEVEL_8;
            default: return BroadcastingPower.LEVEL_4;
        }
    }

}
