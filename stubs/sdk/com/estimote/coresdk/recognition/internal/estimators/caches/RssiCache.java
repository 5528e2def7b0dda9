/*
 * Stand-in for the Estimote SDK (no registry serves it), written from the parsers under
 * src/main/java/com/estimote: smooths each device's RSSI as the mean of its readings of the last
 * five seconds (by the records' timestamps).
 */
package com.estimote.coresdk.recognition.internal.estimators.caches;

import android.bluetooth.BluetoothDevice;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

public class RssiCache {

    private static final long WINDOW_MILLIS = 5000;

    private final Map<String, Deque<long[]>> readings = new HashMap<>();

    public synchronized int getEstimatedRssiForDevice(BluetoothDevice device, int rssi, long timestamp) {
        String address = device != null ? device.getAddress() : null;
        Deque<long[]> deviceReadings = readings.get(address);
        if (deviceReadings == null) {
            deviceReadings = new ArrayDeque<>();
            readings.put(address, deviceReadings);
        }
        deviceReadings.addLast(new long[]{timestamp, rssi});
        while (deviceReadings.peekFirst()[0] < timestamp - WINDOW_MILLIS) {
            deviceReadings.removeFirst();
        }
        long sum = 0;
        for (long[] reading : deviceReadings) {
            sum += reading[1];
        }
        return Math.round((float) sum / deviceReadings.size());
    }
}
