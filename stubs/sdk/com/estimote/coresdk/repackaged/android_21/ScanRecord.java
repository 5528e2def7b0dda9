/*
 * Stand-in for the Estimote SDK's repackaged copy of Android's ScanRecord (the SDK is served by no
 * registry), written from the calls of the copied pieces under src/main/java/com/estimote. It parses
 * a BLE advertisement's length-type-value structures into service data (16-, 32- and 128-bit
 * service UUIDs) and manufacturer specific data (keyed by the little-endian company id).
 */
package com.estimote.coresdk.repackaged.android_21;

import android.os.ParcelUuid;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public final class ScanRecord {

    private static final int SERVICE_DATA_16_BIT = 0x16;
    private static final int SERVICE_DATA_32_BIT = 0x20;
    private static final int SERVICE_DATA_128_BIT = 0x21;
    private static final int MANUFACTURER_SPECIFIC_DATA = 0xff;
    /** The Bluetooth base UUID, into which 16- and 32-bit UUIDs go. */
    private static final long BASE_UUID_LSB = 0x800000805f9b34fbL;
    private static final long BASE_UUID_MSB = 0x0000000000001000L;

    private final Map<ParcelUuid, byte[]> serviceData = new LinkedHashMap<>();
    private final Map<Integer, byte[]> manufacturerSpecificData = new HashMap<>();

    private ScanRecord() {
    }

    /**
     * Reads structures until a zero length or the end of the bytes; a structure that runs past the
     * end ends the parse, and what came before it is kept.
     */
    public static ScanRecord parseFromBytes(byte[] scanRecord) {
        if (scanRecord == null) {
            return null;
        }
        ScanRecord record = new ScanRecord();
        int position = 0;
        while (position < scanRecord.length) {
            int length = scanRecord[position] & 0xff;
            if (length == 0 || position + 1 + length > scanRecord.length) {
                break;
            }
            int type = scanRecord[position + 1] & 0xff;
            int dataStart = position + 2;
            int dataLength = length - 1;
            switch (type) {
                case SERVICE_DATA_16_BIT:
                    record.putServiceData(scanRecord, dataStart, dataLength, 2);
                    break;
                case SERVICE_DATA_32_BIT:
                    record.putServiceData(scanRecord, dataStart, dataLength, 4);
                    break;
                case SERVICE_DATA_128_BIT:
                    record.putServiceData(scanRecord, dataStart, dataLength, 16);
                    break;
                case MANUFACTURER_SPECIFIC_DATA:
                    if (dataLength >= 2) {
                        int companyId = (scanRecord[dataStart] & 0xff) | ((scanRecord[dataStart + 1] & 0xff) << 8);
                        record.manufacturerSpecificData.put(companyId, copy(scanRecord, dataStart + 2, dataLength - 2));
                    }
                    break;
                default:
                    break;
            }
            position += 1 + length;
        }
        return record;
    }

    private void putServiceData(byte[] bytes, int start, int length, int uuidLength) {
        if (length < uuidLength) {
            return;
        }
        serviceData.put(parseUuid(bytes, start, uuidLength), copy(bytes, start + uuidLength, length - uuidLength));
    }

    /** UUIDs are sent little-endian. */
    private static ParcelUuid parseUuid(byte[] bytes, int start, int length) {
        if (length == 16) {
            long lsb = 0;
            long msb = 0;
            for (int i = 7; i >= 0; i--) {
                lsb = (lsb << 8) | (bytes[start + i] & 0xff);
                msb = (msb << 8) | (bytes[start + 8 + i] & 0xff);
            }
            return new ParcelUuid(new UUID(msb, lsb));
        }
        long shortUuid = 0;
        for (int i = length - 1; i >= 0; i--) {
            shortUuid = (shortUuid << 8) | (bytes[start + i] & 0xff);
        }
        return new ParcelUuid(new UUID(BASE_UUID_MSB | (shortUuid << 32), BASE_UUID_LSB));
    }

    private static byte[] copy(byte[] bytes, int start, int length) {
        byte[] result = new byte[length];
        System.arraycopy(bytes, start, result, 0, length);
        return result;
    }

    /** Empty, never null, when the advertisement has no service data. */
    public Map<ParcelUuid, byte[]> getServiceData() {
        return serviceData;
    }

    public byte[] getServiceData(ParcelUuid serviceDataUuid) {
        return serviceData.get(serviceDataUuid);
    }

    public byte[] getManufacturerSpecificData(int manufacturerId) {
        return manufacturerSpecificData.get(manufacturerId);
    }
}
