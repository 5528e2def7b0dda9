/*
 * Stand-in for the Estimote SDK (no registry serves it), written from ImmediateScheduler and
 * NougatBluetoothAdapter under src/main/java/com/estimote: what starts and stops scans, and where a
 * scanner reports.
 */
package com.estimote.coresdk.scanning.scheduling;

import android.bluetooth.BluetoothDevice;

import com.estimote.coresdk.repackaged.android_21.ScanRecord;
import com.estimote.coresdk.scanning.bluetooth.settings.EstimoteScanParams;

public interface BluetoothScanScheduler {
    void changeCurrentScanPeriods(EstimoteScanParams scanParams);

    void setScanRequestDelay(long delayMillis);

    boolean startOrRestart(EstimoteScanParams scanParams);

    void stop();

    void destroy();

    void onAlarmTick(AlarmType alarmType);

    enum AlarmType {
        SCAN_START, SCAN_STOP
    }

    interface ScannerCallback {
        /**
         * @param timestamp milliseconds on the elapsed realtime clock
         */
        void onLeScan(BluetoothDevice device, int rssi, ScanRecord scanRecord, long timestamp);

        void onError(int errorCode);

        void onScanCycleCompleted();
    }
}
