/*
 * Stand-in for the Estimote SDK (no registry serves it), written from EstimoteScanSettingsFactory
 * under src/main/java/com/estimote: makes Android's scan settings for a scan.
 */
package com.estimote.coresdk.scanning.bluetooth.settings;

import android.bluetooth.le.ScanSettings;

import com.estimote.coresdk.scanning.internal.ScanType;
import com.estimote.coresdk.scanning.scheduling.ScanPeriodData;

public interface ScanSettingsFactory {
    ScanSettings createScanSettings(ScanPeriodData scanPeriodData, ScanType scanType, boolean isInAnyRegion,
                                    boolean isBatchScanAvailable);
}
