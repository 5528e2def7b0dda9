/*
 * Connects the platform BLE scanner to the scheduler's callback. start turns the scan params into
 * hardware filters and settings and registers a single framework ScanCallback. stop flushes any
 * batched results and then unregisters that same callback, and destroy only calls stop. The
 * callback passes each single or batched result on with its scan record re-parsed and its
 * timestamp converted to milliseconds. Each batch also ends a scan cycle. start and stop are
 * synchronized on the instance and return early when the adapter is not enabled and in STATE_ON.
 */
package com.estimote.coresdk.scanning.bluetooth.adapters

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.os.SystemClock

import com.estimote.coresdk.common.internal.time.SystemTime
import com.estimote.coresdk.common.internal.utils.L
import com.estimote.coresdk.scanning.bluetooth.filters.FilterList
import com.estimote.coresdk.scanning.bluetooth.settings.EstimoteScanParams
import com.estimote.coresdk.scanning.internal.DeviceUtils
import com.estimote.coresdk.scanning.scheduling.BluetoothScanScheduler

import java.util.concurrent.TimeUnit

internal class NougatBluetoothAdapter(private val bluetoothAdapter: BluetoothAdapter, private val bluetoothLeScanner: BluetoothLeScanner, private val timer: SystemTime, private val callback: BluetoothScanScheduler.ScannerCallback) : BluetoothScannerAdapter {

    /**
     * Passed as the first argument of the L.d calls that take it; false unless changed.
     */
    private var DBG = false // debug logs

    private val TOO_MANY_FILTERS_ERROR = -99

    /**
     * Created once in init and reused for startScan, flushPendingScanResults and stopScan. The
     * platform identifies a scan by its callback object, so stop only works with this same
     * instance.
     */
    private val androidScanCallback: ScanCallback

    /**
     * Set from the timer in init and on every batch delivery; it is read only by the batch debug
     * log.
     */
    private var lastBatchScanTime: Long = 0
    private var lastScanParameters: EstimoteScanParams? = null

    init {
        this.lastBatchScanTime = timer.elapsedRealtime

        // create ANDROID FRAMEWORK callback
        this.androidScanCallback = createScanCallback()
    }

    /**
     * Hardware filters are used only when the adapter is on, offloaded filtering is supported and
     * DeviceUtils allows it. Otherwise an empty list goes to startScan, so results are not
     * filtered in hardware.
     */
    private fun createFiltersIfPossible(filterList: FilterList): List<ScanFilter> {
        return if (!isBtAdapterOff && bluetoothAdapter.isOffloadedFilteringSupported && DeviceUtils.canUseHardwareFilters()) {
            filterList.getFilters()
        } else { // otherwise don't use hardware filters
            emptyList()
        }
    }

    /**
     * Flushing makes the platform deliver queued results through onBatchScanResults right away, so
     * they reach the scheduler before the scan ends.
     */
    override fun flushBatchScan() {
        if (isBatchScanAvailable() && androidScanCallback != null) {
            L.d("Flushing pending batch scan.")
            bluetoothLeScanner.flushPendingScanResults(androidScanCallback)
        }
    }

    override fun isBatchScanAvailable(): Boolean {
        return bluetoothAdapter.isOffloadedScanBatchingSupported
    }

    @SuppressLint("NewApi")
    @Synchronized
    override fun start(scanParams: EstimoteScanParams): Boolean {
        // Stored before the Bluetooth check, so it is kept even when start returns false.
        lastScanParameters = scanParams

        if (isBtAdapterOff) {
            L.d("Bluetooth is off, not starting scanning")
            return false
        }

        try {
            val filters = createFiltersIfPossible(scanParams.filterList)
            // The settings are told whether batching is supported so they can choose a report
            // delay.
            val scanSettings = scanParams.createScanSettings(isBatchScanAvailable())

            L.d(DBG, "Starting scan with " + filters.size + " filters and " + scanParams.toString())

            bluetoothLeScanner.startScan(filters, scanSettings, androidScanCallback)

            L.d(DBG, "Started BLE scan.")

            return true
        } catch (e: Exception) {
            L.e("Bluetooth is off, not starting scanning", e)
            // Any exception from building settings or starting the scan is reported to the
            // scheduler as error -1, and start returns false.
            callback.onError(-1)
            return false
        }

    }

    @SuppressLint("NewApi")
    @Synchronized
    override fun stop() {
        try {
            // Nothing to stop when Bluetooth is off; the state is checked again directly alongside
            // isBtAdapterOff.
            if (isBtAdapterOff || bluetoothAdapter.state != BluetoothAdapter.STATE_ON) {
                return
            }

            // flush pending scan results before stopping the scan!
            flushBatchScan()

            bluetoothLeScanner.stopScan(androidScanCallback)
            L.d(DBG, "Stopped BLE scan")
        } catch (e: Exception) {
            // Every exception is logged and swallowed, so stop, and destroy through it, never
            // throw.
            L.wtf("BluetoothAdapter throws unexpected exception", e)
        }

    }

    override fun destroy() {
        this.stop()
        L.d(DBG, "Destroyed.")
    }


    //   BLE scanning callback for ANDROID FRAMEWORK
    //
    private fun createScanCallback(): ScanCallback {
        return object : ScanCallback() {
            /**
             * Single results are forwarded at once. For example, a timestamp of 5_000_000_000 ns
             * becomes 5000 ms.
             */
            override fun onScanResult(callbackType: Int, result: ScanResult) {
                callback.onLeScan(result.device,
                        result.rssi,
                        wrap(result.scanRecord),
                        TimeUnit.NANOSECONDS.toMillis(result.timestampNanos))
            }

            /**
             * Each result in the batch is forwarded in order, then onScanCycleCompleted is called
             * once, even for an empty list.
             */
            override fun onBatchScanResults(results: List<ScanResult>) {
                L.d(DBG, "BluetoothAdapter => onBatchScanResults: results = " + results.size + " elapsed time = " + (SystemClock.elapsedRealtime() - lastBatchScanTime))
                lastBatchScanTime = timer.elapsedRealtime


                for (result in results) {
                    callback.onLeScan(result.device,
                            result.rssi,
                            wrap(result.scanRecord),
                            TimeUnit.NANOSECONDS.toMillis(result.timestampNanos))
                }

                // that's it for this scan cycle
                callback.onScanCycleCompleted()
            }

            /**
             * The platform error code reaches the scheduler unchanged.
             */
            override fun onScanFailed(errorCode: Int) {
                L.d(DBG, "BluetoothAdapter => onScanFailed: " + errorCode)
                callback.onError(errorCode)
            }
        }
    }

    /**
     * True when the adapter is disabled or not in STATE_ON. If querying it throws, this returns
     * false, so callers go ahead as if Bluetooth were on.
     */
    private val isBtAdapterOff: Boolean
        get() {
            try {
                return !(bluetoothAdapter != null && bluetoothAdapter.isEnabled && bluetoothAdapter.state == BluetoothAdapter.STATE_ON)
            } catch (e: Exception) {
                return false
            }

        }

    /**
     * The raw advertisement bytes are parsed again into the repackaged ScanRecord type that the
     * scheduler callback takes.
     */
    private fun wrap(scanRecord: ScanRecord): com.estimote.coresdk.repackaged.android_21.ScanRecord {
        return com.estimote.coresdk.repackaged.android_21.ScanRecord.parseFromBytes(scanRecord.bytes)
    }

}
