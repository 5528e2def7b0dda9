/*
 * Stand-in for the Estimote SDK (no registry serves it), written from the management_sdk_mocks under
 * src/main/java/com/estimote: a beacon to sync with the cloud, which it does through
 * SyncBeaconMeshMessageUseCase.
 */
package com.estimote.managemet_sdk

import com.estimote.managemet_sdk.internals.VisitableBeacon
import com.estimote.managemet_sdk.use_case.SyncBeaconMeshMessageUseCase

class SyncableDevice internal constructor(private val beacon: VisitableBeacon) {

    fun syncWithCloud(callback: SyncableDeviceCallback) {
        SyncBeaconMeshMessageUseCase(ManagementSDK.cloudManager!!, ManagementSDK.legacySettingsManager!!)
            .visit(beacon)
            .subscribe({ callback.onCompleted() }, { callback.onError(it) })
    }

    interface SyncableDeviceCallback {
        fun onCompleted()

        fun onError(cause: Throwable)
    }
}
