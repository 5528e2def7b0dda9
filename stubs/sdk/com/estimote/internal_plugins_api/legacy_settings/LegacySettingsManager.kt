/*
 * Stand-in for the Estimote SDK (no registry serves it), written from SyncBeaconMeshMessageUseCase
 * under src/main/java/com/estimote: writes settings to the connected beacon.
 */
package com.estimote.internal_plugins_api.legacy_settings

import com.estimote.internal_plugins_api.cloud.CloudMeshMessage
import io.reactivex.Single

interface LegacySettingsManager {
    /** Emits the message once the device holds it. */
    fun saveMeshMessageToDevice(message: CloudMeshMessage): Single<CloudMeshMessage>
}
