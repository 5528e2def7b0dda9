/*
 * Stand-in for the Estimote SDK (no registry serves it), written from NougatBluetoothAdapter and
 * ImmediateScheduler under src/main/java/com/estimote: a BLE scanner as the scheduler drives it.
 */
package com.estimote.coresdk.scanning.bluetooth.adapters;

import com.estimote.coresdk.scanning.bluetooth.settings.EstimoteScanParams;

public interface BluetoothScannerAdapter {
    boolean start(EstimoteScanParams scanParams);

    void stop();

    void destroy();

    void flushBatchScan();

    boolean isBatchScanAvailable();
}
