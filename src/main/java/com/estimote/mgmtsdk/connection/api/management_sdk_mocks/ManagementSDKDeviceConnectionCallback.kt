/*
 * Wraps a device connection callback so that, once connected, all syncable devices are synced with
 * the cloud before the wrapped callback receives onConnected. The init block wires the management
 * SDK to this connection using a cloud manager, a legacy settings manager that writes through the
 * chunked save handler, and a scanning stack built from the connected device. Disconnect and
 * failure events pass straight through.
 */
package com.estimote.mgmtsdk.connection.api.management_sdk_mocks

import com.estimote.cloud_plugin.CloudManagerFactory
import com.estimote.coresdk.common.config.EstimoteSDK
import com.estimote.coresdk.common.internal.utils.L
import com.estimote.managemet_sdk.ConfigurationManager
import com.estimote.managemet_sdk.ManagementSDK
import com.estimote.managemet_sdk.SyncableDevice
import com.estimote.mgmtsdk.common.exceptions.DeviceConnectionException
import com.estimote.mgmtsdk.connection.api.DeviceConnection
import com.estimote.mgmtsdk.connection.api.DeviceConnectionCallback
import java.util.concurrent.atomic.AtomicInteger

internal class ManagementSDKDeviceConnectionCallback(deviceConnection: DeviceConnection, internal val callback: DeviceConnectionCallback) : DeviceConnectionCallback {

    init {
        val applicationContext = EstimoteSDK.getApplicationContext()
        val cloudManager = CloudManagerFactory(applicationContext).create()
        val legacySettingsManager = SimpleLegacySettingsManager(
                deviceConnection,
                RecursiveDevicePropertySaveHandler(deviceConnection))
        // Initialization happens at construction, so it always precedes the scan that onConnected
        // starts below.
        ManagementSDK.initialize(
                cloudManager,
                legacySettingsManager,
                SimpleScanningStack(deviceConnection.device))
    }

    override fun onConnected() {
        ConfigurationManager().scanForSyncableDevices(object : ConfigurationManager.SyncableDevicesScanCallback {
            override fun onSyncableDevicesFound(syncableDevices: Collection<SyncableDevice>) {
                // With nothing to sync, the connection is reported at once, because no sync
                // callback would ever fire.
                if (syncableDevices.isEmpty()) {
                    callback.onConnected()
                    return
                }
                // Counts outstanding syncs across all callbacks. With 3 devices, onConnected fires
                // on the third completion or error, in whatever order they arrive.
                val remaining = AtomicInteger(syncableDevices.size)
                syncableDevices.forEach { it.syncWithCloud(object : SyncableDevice.SyncableDeviceCallback {
                    override fun onCompleted() {
                        if (remaining.decrementAndGet() == 0) callback.onConnected()
                    }

                    // A failed sync is only logged and still counts down, so the connection is
                    // still reported as connected even if every sync fails.
                    override fun onError(cause: Throwable) {
                        L.e("Error occurred while synchronising mesh message buffer", cause)
                        if (remaining.decrementAndGet() == 0) callback.onConnected()
                    }
                })}
            }

            // A failed scan becomes a connection failure on the wrapped callback.
            override fun onSyncableDevicesScanError(cause: Throwable) {
                callback.onConnectionFailed(DeviceConnectionException(cause))
            }
        })
    }

    override fun onDisconnected() {
        callback.onDisconnected()
    }

    override fun onConnectionFailed(exception: DeviceConnectionException) {
        callback.onConnectionFailed(exception)
    }
}
