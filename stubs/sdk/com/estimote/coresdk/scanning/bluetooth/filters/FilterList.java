/*
 * Stand-in for the Estimote SDK (no registry serves it), written from NougatBluetoothAdapter under
 * src/main/java/com/estimote: the hardware filters of a scan.
 */
package com.estimote.coresdk.scanning.bluetooth.filters;

import android.bluetooth.le.ScanFilter;

import java.util.List;

public class FilterList {
    private final List<ScanFilter> filters;

    public FilterList(List<ScanFilter> filters) {
        this.filters = filters;
    }

    public List<ScanFilter> getFilters() {
        return filters;
    }
}
