/*
 * Stand-in for the Estimote SDK (no registry serves it), written from NougatBluetoothAdapter and
 * ImmediateScheduler under src/main/java/com/estimote: what a scan is started with. Its settings
 * come from its settings factory.
 */
package com.estimote.coresdk.scanning.bluetooth.settings;

import android.bluetooth.le.ScanSettings;

import com.estimote.coresdk.scanning.bluetooth.filters.FilterList;
import com.estimote.coresdk.scanning.internal.ScanType;
import com.estimote.coresdk.scanning.scheduling.ScanPeriodData;

/**
 * Carries a scan's filters; its scan settings come from its factory, given its periods, scan type,
 * region flag and the caller's batch-scan flag.
 */
public class EstimoteScanParams {
    private final FilterList filterList;
    private final ScanSettingsFactory scanSettingsFactory;
    private final ScanPeriodData scanPeriodData;
    private final ScanType scanType;
    private final boolean isInAnyRegion;

    public EstimoteScanParams(FilterList filterList, ScanSettingsFactory scanSettingsFactory,
                              ScanPeriodData scanPeriodData, ScanType scanType, boolean isInAnyRegion) {
        this.filterList = filterList;
        this.scanSettingsFactory = scanSettingsFactory;
        this.scanPeriodData = scanPeriodData;
        this.scanType = scanType;
        this.isInAnyRegion = isInAnyRegion;
    }

    public FilterList getFilterList() {
        return filterList;
    }

    public ScanSettings createScanSettings(boolean isBatchScanAvailable) {
        return scanSettingsFactory.createScanSettings(scanPeriodData, scanType, isInAnyRegion, isBatchScanAvailable);
    }

    @Override
    public String toString() {
        return "EstimoteScanParams{" + scanType + ", " + scanPeriodData + ", inAnyRegion=" + isInAnyRegion + "}";
    }
}
