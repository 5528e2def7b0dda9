/*
 * Stand-in for the Estimote SDK (no registry serves it), written from SecureBeaconParser under
 * src/main/java/com/estimote: parses an iBeacon advertisement (Apple's manufacturer data 0x02 0x15,
 * then the UUID, major, minor and the measured power at one metre) into a Beacon.
 */
package com.estimote.coresdk.recognition.internal.parsers;

import com.estimote.coresdk.recognition.internal.estimators.caches.RssiCache;
import com.estimote.coresdk.recognition.packets.Beacon;

import java.nio.ByteBuffer;
import java.util.UUID;

public class BeaconParser extends AbstractParser<Beacon> {

    private static final int APPLE_MANUFACTURER_ID = 0x004c;
    private static final int IBEACON_DATA_LENGTH = 23;

    public BeaconParser(RssiCache rssiCache, Listener<Beacon> listener) {
        super(rssiCache, listener);
    }

    @Override
    protected Beacon tryParse(UnparsedScanRecord input) {
        if (input.scanRecord == null) {
            return null;
        }
        byte[] data = input.scanRecord.getManufacturerSpecificData(APPLE_MANUFACTURER_ID);
        if (data == null || data.length != IBEACON_DATA_LENGTH || data[0] != 0x02 || data[1] != 0x15) {
            return null;
        }
        ByteBuffer buffer = ByteBuffer.wrap(data, 2, IBEACON_DATA_LENGTH - 2);
        UUID proximityUuid = new UUID(buffer.getLong(), buffer.getLong());
        int major = buffer.getShort() & 0xffff;
        int minor = buffer.getShort() & 0xffff;
        int measuredPower = buffer.get();
        return new Beacon(proximityUuid, major, minor, measuredPower,
                rssiCache.getEstimatedRssiForDevice(input.device, input.rssi, input.timestamp));
    }
}
