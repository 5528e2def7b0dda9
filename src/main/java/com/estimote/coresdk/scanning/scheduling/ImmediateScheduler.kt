/*
 * Schedules scans with no timing of its own. Start, restart, period changes and stop are each
 * wrapped as a command and handed to the shared command buffer, which decides when each runs.
 * destroy goes straight to the adapter, and alarm ticks are ignored.
 */
package com.estimote.coresdk.scanning.scheduling

import com.estimote.coresdk.scanning.bluetooth.adapters.BluetoothScannerAdapter
import com.estimote.coresdk.scanning.bluetooth.settings.EstimoteScanParams

internal class ImmediateScheduler(
        private val bluetoothScannerAdapter: BluetoothScannerAdapter,
        private val commandBuffer: ScanCommandBuffer)
    : BluetoothScanScheduler {


    /**
     * Restarts like startOrRestart. Stopping first unregisters the running scan before start
     * registers the same callback with the new params.
     */
    override fun changeCurrentScanPeriods(scanParams: EstimoteScanParams) {
        commandBuffer.delayExecution(object : ScanCommand {
            override fun execute() {
                bluetoothScannerAdapter.stop()
                bluetoothScannerAdapter.start(scanParams)
            }
        })
    }

    /**
     * The delay is kept on the buffer, not in this scheduler.
     */
    override fun setScanRequestDelay(delayMillis: Long) {
        commandBuffer.scanRequestDelay = delayMillis
    }

    override fun startOrRestart(scanParams: EstimoteScanParams): Boolean {
        commandBuffer.delayExecution(object : ScanCommand {
            override fun execute() {
                bluetoothScannerAdapter.stop()
                bluetoothScannerAdapter.start(scanParams)
            }
        })
        // True once the command is queued, whether or not the adapter's start later succeeds.
        return true
    }

    override fun stop() {
        commandBuffer.delayExecution(object : ScanCommand {
            override fun execute() {
                bluetoothScannerAdapter.stop()
            }
        })
    }

    override fun destroy() {
        // Not buffered: runs at once, even if buffered commands are still pending.
        bluetoothScannerAdapter.destroy()
    }

    override fun onAlarmTick(alarmType: BluetoothScanScheduler.AlarmType) {
        //  purposefully empty
    }
}
