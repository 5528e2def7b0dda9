/*
 * Recognizes a service-data frame of type 6 and turns it into a Mirror record. The record combines
 * the payload's 16-byte device ID, its RSSI at one meter and a lock flag with the device's MAC
 * address and an RSSI smoothed by the shared cache. tryParse returns null for any record that
 * isMirror rejects.
 */
package com.estimote.coresdk.recognition.internal.parsers;

import android.os.ParcelUuid;

import com.estimote.coresdk.recognition.internal.estimators.caches.RssiCache;
import com.estimote.coresdk.recognition.packets.Mirror;
import com.estimote.coresdk.recognition.utils.DeviceId;
import com.estimote.coresdk.recognition.utils.MacAddress;
import com.estimote.coresdk.repackaged.android_21.ScanRecord;

import java.nio.ByteBuffer;
import java.util.UUID;

public class MirrorParser extends AbstractParser<Mirror> {

    private static final ParcelUuid ESTIMOTE_SERVICE_UUID =
            new ParcelUuid(UUID.fromString("0000fe9a-0000-1000-8000-00805f9b34fb"));

    public MirrorParser(RssiCache rssiCache, Listener listener) {
        super(rssiCache, listener);
    }

    /**
     * The 18-byte minimum covers the header, the 16-byte ID and the RSSI-at-one-meter byte, all of
     * which tryParse reads unconditionally.
     */
    public static boolean isMirror(ScanRecord scanRecord) {
        return scanRecord != null &&
                scanRecord.getServiceData() != null &&
                scanRecord.getServiceData().size() != 0 &&
                scanRecord.getServiceData(ESTIMOTE_SERVICE_UUID) != null &&
                scanRecord.getServiceData(ESTIMOTE_SERVICE_UUID).length >= 18 &&
                (scanRecord.getServiceData(ESTIMOTE_SERVICE_UUID)[0] & 0xf) == 0x6;
    }

    @Override
    protected Mirror tryParse(UnparsedScanRecord input) {
        if (!isMirror(input.scanRecord)) {
            return null;
        }

        MacAddress macAddress = MacAddress.fromString(input.device.getAddress());

        ByteBuffer dataBuffer = ByteBuffer.wrap(input.scanRecord.getServiceData(ESTIMOTE_SERVICE_UUID));

        // Skips the header byte, whose type nibble isMirror has already checked.
        dataBuffer.get();
        byte[] deviceIdBytes = new byte[16];
        dataBuffer.get(deviceIdBytes);
        DeviceId deviceId = DeviceId.fromBytes(deviceIdBytes);

        byte rssiAtOneMeter = dataBuffer.get();

        // packets without the trailing byte are treated as locked
        boolean isLocked = true;

        if (dataBuffer.hasRemaining()) {
            byte reserved = dataBuffer.get();
            // When present, bit 7 of the trailing byte gives the lock state; for example, 0x80 is
            // locked and 0x00 is unlocked.
            isLocked = (reserved & 0x80) > 0;
        }

        return new Mirror(
                deviceId,
                macAddress,
                rssiCache.getEstimatedRssiForDevice(input.device, input.rssi, input.timestamp),
                rssiAtOneMeter,
                isLocked);
    }
}
