/*
 * Stand-in for the Estimote SDK (no registry serves it), written from EstimoteScanSettingsFactory
 * under src/main/java/com/estimote: how long a scan cycle scans, then waits.
 */
package com.estimote.coresdk.scanning.scheduling;

public class ScanPeriodData {
    public final long scanPeriodMillis;
    public final long waitTimeMillis;

    public ScanPeriodData(long scanPeriodMillis, long waitTimeMillis) {
        this.scanPeriodMillis = scanPeriodMillis;
        this.waitTimeMillis = waitTimeMillis;
    }

    @Override
    public String toString() {
        return "scan " + scanPeriodMillis + " ms, wait " + waitTimeMillis + " ms";
    }
}
