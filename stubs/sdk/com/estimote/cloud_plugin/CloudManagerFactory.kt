/*
 * Stand-in for the Estimote SDK (no registry serves it), written from
 * ManagementSDKDeviceConnectionCallback under src/main/java/com/estimote. Estimote Cloud can't be
 * had: this small replacement keeps each device's pending mesh message and reported settings version
 * in memory, for the process, as the cloud keeps them for an account.
 */
package com.estimote.cloud_plugin

import android.content.Context
import com.estimote.internal_plugins_api.cloud.CloudDeviceId
import com.estimote.internal_plugins_api.cloud.CloudManager
import com.estimote.internal_plugins_api.cloud.CloudMeshMessage
import io.reactivex.Completable
import io.reactivex.Observable
import java.util.concurrent.ConcurrentHashMap

class CloudManagerFactory(private val context: Context?) {
    fun create(): CloudManager = LocalCloud
}

object LocalCloud : CloudManager {
    /** Pending mesh messages by device id (hex). */
    val meshMessages = ConcurrentHashMap<String, CloudMeshMessage>()
    /** The settings version each device reported, by device id (hex). */
    val settingsVersions = ConcurrentHashMap<String, Int>()

    override fun getMeshMessageForDevice(deviceId: CloudDeviceId): Observable<CloudMeshMessage> =
        Observable.defer {
            val message = meshMessages[deviceId.hexId]
            if (message != null) Observable.just(message) else Observable.empty()
        }

    override fun updateSettingsVersion(deviceId: String, settingsVersion: Int): Completable =
        Completable.fromAction {
            settingsVersions[deviceId] = settingsVersion
            if (meshMessages[deviceId]?.settingsVersion == settingsVersion) meshMessages.remove(deviceId)
        }
}
