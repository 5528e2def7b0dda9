/*
 * Input handed unchanged to every parser in a chain, with final fields. The telemetry parser
 * treats timestamp as milliseconds on the elapsedRealtime clock, and the cached-RSSI parsers pass
 * device, rssi and timestamp to the RSSI cache.
 */
package com.estimote.coresdk.recognition.internal.parsers;

import android.bluetooth.BluetoothDevice;

import com.estimote.coresdk.repackaged.android_21.ScanRecord;

//holds a scan record together with its device, rssi and timestamp
public class UnparsedScanRecord {
    public final BluetoothDevice device;
    public final int rssi;
    public final ScanRecord scanRecord;
    public final long timestamp;

    public UnparsedScanRecord(BluetoothDevice device, int rssi, ScanRecord scanRecord, long timestamp) {
        this.device = device;
        this.rssi = rssi;
        this.scanRecord = scanRecord;
        this.timestamp = timestamp;
    }
}
