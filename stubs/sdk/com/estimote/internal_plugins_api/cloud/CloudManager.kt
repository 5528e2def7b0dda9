/*
 * Stand-in for the Estimote SDK (no registry serves it), written from SyncBeaconMeshMessageUseCase
 * under src/main/java/com/estimote: what the management SDK asks of Estimote Cloud.
 */
package com.estimote.internal_plugins_api.cloud

import io.reactivex.Completable
import io.reactivex.Observable

interface CloudManager {
    /** Emits the device's pending mesh message, or nothing when it has none. */
    fun getMeshMessageForDevice(deviceId: CloudDeviceId): Observable<CloudMeshMessage>

    fun updateSettingsVersion(deviceId: String, settingsVersion: Int): Completable
}

data class CloudDeviceId(val hexId: String)

/** A mesh message for a beacon: its bytes and the settings version they bring the beacon to. */
class CloudMeshMessage(val settingsVersion: Int, val data: ByteArray)
