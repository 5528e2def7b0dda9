/*
 * Stand-in for the Estimote SDK (no registry serves it), written from the management_sdk_mocks under
 * src/main/java/com/estimote: finds, through ManagementSDK's scanner, the beacons that can be synced
 * with the cloud.
 */
package com.estimote.managemet_sdk

import com.estimote.managemet_sdk.internals.VisitableBeacon

class ConfigurationManager {

    fun scanForSyncableDevices(callback: SyncableDevicesScanCallback) {
        val scanningStack = ManagementSDK.scanningStack
        if (scanningStack == null) {
            callback.onSyncableDevicesScanError(IllegalStateException("ManagementSDK is not initialized"))
            return
        }
        callback.onSyncableDevicesFound(scanningStack.configurableDevicesInRange().map { SyncableDevice(VisitableBeacon(it)) })
    }

    interface SyncableDevicesScanCallback {
        fun onSyncableDevicesFound(syncableDevices: Collection<SyncableDevice>)

        fun onSyncableDevicesScanError(cause: Throwable)
    }
}
