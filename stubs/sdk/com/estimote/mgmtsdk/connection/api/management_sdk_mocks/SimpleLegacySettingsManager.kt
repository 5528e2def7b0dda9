/*
 * Stand-in for the Estimote SDK (no registry serves it), written from
 * ManagementSDKDeviceConnectionCallback under src/main/java/com/estimote: saves a mesh message's
 * bytes to the connected beacon's mesh message property through the save handler.
 */
package com.estimote.mgmtsdk.connection.api.management_sdk_mocks

import com.estimote.internal_plugins_api.cloud.CloudMeshMessage
import com.estimote.internal_plugins_api.legacy_settings.LegacySettingsManager
import com.estimote.mgmtsdk.connection.api.DeviceConnection
import com.estimote.mgmtsdk.feature.settings.mapping.PropertyId
import io.reactivex.Single

internal class SimpleLegacySettingsManager(val deviceConnection: DeviceConnection,
                                           private val saveHandler: DevicePropertySaveHandler) : LegacySettingsManager {

    override fun saveMeshMessageToDevice(message: CloudMeshMessage): Single<CloudMeshMessage> =
        saveHandler.save(MESH_MESSAGE, message.data).toSingleDefault(message)

    companion object {
        val MESH_MESSAGE = PropertyId("MESH_MESSAGE")
    }
}
