/*
 * Builds platform ScanSettings for a scan, choosing a variant by the Android version given at
 * construction. 21 and 22 get the Lollipop variant and 23 the Marshmallow variant. Every other
 * value, lower or higher, gets the Nougat variant. The foreground or background scan type sets the
 * scan mode. The Lollipop and Marshmallow variants batch results only when batching is supported
 * and the device is in no region.
 */
package com.estimote.coresdk.scanning.bluetooth.settings

import android.annotation.SuppressLint
import android.bluetooth.le.ScanSettings
import android.os.Build

import com.estimote.coresdk.scanning.internal.ScanType
import com.estimote.coresdk.scanning.scheduling.ScanPeriodData

/**
 * Selection depends only on this value, not on the SDK_INT of the device running it.
 */
class EstimoteScanSettingsFactory(private val buildVersion: Int) : ScanSettingsFactory {

    override fun createScanSettings(
            scanPeriodData: ScanPeriodData,
            scanType: ScanType,
            isInAnyRegion: Boolean,
            isBatchScanAvailable: Boolean): ScanSettings {
        // Only exact matches on 21, 22 and 23 pick the older variants, so for example 19 or 30
        // both fall through to the Nougat settings.
        return when (buildVersion) {
            Build.VERSION_CODES.LOLLIPOP,
            Build.VERSION_CODES.LOLLIPOP_MR1 ->
                settingsForLollipop(scanPeriodData, scanType, isInAnyRegion, isBatchScanAvailable)

            Build.VERSION_CODES.M ->
                settingsForMarshmallow(scanPeriodData, scanType, isInAnyRegion, isBatchScanAvailable)

            else ->
                settingsForNougat(scanPeriodData, scanType, isInAnyRegion, isBatchScanAvailable)
        }
    }

    @SuppressLint("NewApi")
    private fun settingsForNougat(scanPeriodData: ScanPeriodData,
                                  scanType: ScanType,
                                  isInAnyRegion: Boolean,
                                  isBatchScanAvailable: Boolean): ScanSettings {
        // Foreground gets aggressive matching with low latency, and anything else gets sticky
        // matching with balanced mode. The report delay is always the scan period plus the wait
        // time, e.g. 1000 + 500 = 1500 ms, whatever the region or batching arguments.
        return ScanSettings.Builder()
                .setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES)
                .setMatchMode(if (scanType == ScanType.FOREGROUND)
                    ScanSettings.MATCH_MODE_AGGRESSIVE
                else
                    ScanSettings.MATCH_MODE_STICKY)
                .setNumOfMatches(3)
                .setScanMode(if (scanType == ScanType.FOREGROUND)
                    ScanSettings.SCAN_MODE_LOW_LATENCY
                else
                    ScanSettings.SCAN_MODE_BALANCED)
                .setReportDelay(scanPeriodData.scanPeriodMillis + scanPeriodData.waitTimeMillis)
                .build()
    }

    @SuppressLint("NewApi")
    private fun settingsForMarshmallow(scanPeriodData: ScanPeriodData,
                                       scanType: ScanType,
                                       isInAnyRegion: Boolean,
                                       isBatchScanAvailable: Boolean): ScanSettings {
        // With batching supported and outside all regions, a 1000 ms scan period gives a 1000 ms
        // delay. Inside any region, or without batching, the delay is 0, so results are reported
        // one by one.
        return ScanSettings.Builder()
                .setReportDelay(if (isBatchScanAvailable && !isInAnyRegion)
                    scanPeriodData.scanPeriodMillis
                else
                    0)

                .setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES)
                .setScanMode(if (scanType != ScanType.FOREGROUND)
                    ScanSettings.SCAN_MODE_LOW_LATENCY
                else
                    ScanSettings.SCAN_MODE_BALANCED)
                .build()
    }

    @SuppressLint("NewApi")
    private fun settingsForLollipop(scanPeriodData: ScanPeriodData,
                                    scanType: ScanType,
                                    isInAnyRegion: Boolean,
                                    isBatchScanAvailable: Boolean): ScanSettings {
        // Same report delay rule as the Marshmallow variant. No callback type is set, so the
        // builder default applies; foreground uses balanced mode, anything else low latency.
        return ScanSettings.Builder()
                .setReportDelay(if (isBatchScanAvailable && !isInAnyRegion)
                    scanPeriodData.scanPeriodMillis
                else
                    0)

                .setScanMode(if (scanType == ScanType.FOREGROUND)
                    ScanSettings.SCAN_MODE_BALANCED
                else
                    ScanSettings.SCAN_MODE_LOW_LATENCY)
                .build()
    }

}
