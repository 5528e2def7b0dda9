/*
 * Creates scan settings from two factories that differ only in the build version given to their
 * constructors. Both use the same periods and flags. The test then compares the report delay, scan
 * mode and match mode of the two results.
 */
package com.estimote.coresdk.scanning.bluetooth.settings;

import static org.junit.Assert.assertEquals;

import android.bluetooth.le.ScanSettings;
import android.os.Build;

import com.estimote.coresdk.scanning.internal.ScanType;
import com.estimote.coresdk.scanning.scheduling.ScanPeriodData;

import org.junit.Test;

/** Scan settings follow the build version the factory is given: Lollipop's rules and the newer ones. */
public class EstimoteScanSettingsFactoryTest {

    /**
     * Shared by both factories, so any difference in the results comes from the version alone.
     */
    private final ScanPeriodData periods = new ScanPeriodData(1000, 500);

    @Test
    public void settingsFollowTheGivenBuildVersion() {
        ScanSettings lollipop = new EstimoteScanSettingsFactory(Build.VERSION_CODES.LOLLIPOP)
                .createScanSettings(periods, ScanType.FOREGROUND, false, true);
        ScanSettings nougatOn = new EstimoteScanSettingsFactory(Build.VERSION_CODES.TIRAMISU)
                .createScanSettings(periods, ScanType.FOREGROUND, false, true);

        // On Lollipop the delay equals the first period, 1000. On the newer version it is 1500,
        // which equals 1000 + 500.
        assertEquals(1000, lollipop.getReportDelayMillis());
        assertEquals(ScanSettings.SCAN_MODE_BALANCED, lollipop.getScanMode());
        assertEquals(1500, nougatOn.getReportDelayMillis());
        assertEquals(ScanSettings.SCAN_MODE_LOW_LATENCY, nougatOn.getScanMode());
        // Match mode is asserted only for the newer version.
        assertEquals(ScanSettings.MATCH_MODE_AGGRESSIVE, nougatOn.getMatchMode());
    }
}
