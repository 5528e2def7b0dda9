/*
 * Wraps a settings callback so that a successful write is followed by a cloud sync of all syncable
 * devices before success is passed on. Unlike the connection wrapper, a single sync error turns
 * the result into a failure.
 */
package com.estimote.mgmtsdk.connection.api.management_sdk_mocks

import com.estimote.managemet_sdk.ConfigurationManager
import com.estimote.managemet_sdk.SyncableDevice
import com.estimote.mgmtsdk.common.exceptions.DeviceConnectionException
import com.estimote.mgmtsdk.feature.settings.SettingCallback
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

internal class MeshSynchronizingSettingsCallbackWrapper<T>(val settingCallback: SettingCallback<T>) : SettingCallback<T> {

    override fun onSuccess(value: T) {
        ConfigurationManager().scanForSyncableDevices(object : ConfigurationManager.SyncableDevicesScanCallback {
            override fun onSyncableDevicesFound(syncableDevices: Collection<SyncableDevice>) {
                if (syncableDevices.isEmpty()) {
                    settingCallback.onSuccess(value)
                    return
                }
                val remaining = AtomicInteger(syncableDevices.size)
                // finished ensures the wrapped callback gets exactly one outcome: the first error
                // wins, and any later completions or errors are ignored.
                val finished = AtomicBoolean(false)
                syncableDevices.forEach { it.syncWithCloud(object : SyncableDevice.SyncableDeviceCallback {
                    override fun onCompleted() {
                        // Success needs every sync to complete. With 2 devices, both must call
                        // onCompleted and neither may have failed first.
                        if (remaining.decrementAndGet() == 0 && finished.compareAndSet(false, true)) settingCallback.onSuccess(value)
                    }

                    override fun onError(cause: Throwable) {
                        if (finished.compareAndSet(false, true)) settingCallback.onFailure(DeviceConnectionException(cause))
                    }
                })}
            }

            override fun onSyncableDevicesScanError(cause: Throwable) {
                settingCallback.onFailure(DeviceConnectionException(cause))
            }
        })
     }

    /**
     * A failed write skips the sync entirely.
     */
    override fun onFailure(exception: DeviceConnectionException) {
        settingCallback.onFailure(exception)
    }

}
