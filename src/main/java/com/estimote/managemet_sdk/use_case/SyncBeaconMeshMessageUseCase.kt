/*
 * Syncs a beacon's mesh message from the cloud as a single Completable. On supported firmware it
 * fetches the device's mesh message, writes it to the device through the legacy settings manager,
 * and then posts that message's settings version back to the cloud. On unsupported firmware it
 * completes at once and does nothing. The base visitor class uses useCaseMinFirmwareVersion to
 * decide which branch runs.
 */
package com.estimote.managemet_sdk.use_case

import com.estimote.internal_plugins_api.cloud.CloudDeviceId
import com.estimote.internal_plugins_api.cloud.CloudManager
import com.estimote.internal_plugins_api.cloud.CloudMeshMessage
import com.estimote.internal_plugins_api.legacy_settings.LegacySettingsManager
import com.estimote.managemet_sdk.internals.SyncableDeviceVisitorUseCase
import com.estimote.managemet_sdk.internals.VisitableBeacon

import io.reactivex.Completable
import io.reactivex.Observable

internal class SyncBeaconMeshMessageUseCase(private val cloudManager: CloudManager,
                                            private val legacySettingsManager: LegacySettingsManager) : SyncableDeviceVisitorUseCase<Completable>() {
    override fun useCaseMinFirmwareVersion(): String {
        return "4.13.0"
    }

    override fun onFirmwareVersionNotSupported(): Completable {
        // Unsupported firmware counts as success, so callers see completion rather than an error.
        return Completable.complete()
    }

    override fun onFirmwareVersionSupported(device: VisitableBeacon): Completable {
        // Each message emitted by the cloud call is saved before its version is posted, and an
        // error at any step ends the whole Completable.
        return whenCloudMeshMessageIsObtained(device)
                .saveItToTheDevice()
                .andPostUpdatedSettingsVersionToCloud(device)
    }

    private fun whenCloudMeshMessageIsObtained(device: VisitableBeacon): Observable<CloudMeshMessage> {
        return cloudManager.getMeshMessageForDevice(CloudDeviceId(device.configurableDevice.deviceId.toHexString()))
    }

    private fun Observable<CloudMeshMessage>.saveItToTheDevice(): Observable<CloudMeshMessage> {
        return flatMapSingle {
            legacySettingsManager.saveMeshMessageToDevice(it)
        }
    }

    private fun Observable<CloudMeshMessage>.andPostUpdatedSettingsVersionToCloud(device: VisitableBeacon): Completable {
        // flatMapCompletable runs one version update for each saved message and completes only
        // after the source and every update have completed.
        return flatMapCompletable {
            cloudManager.updateSettingsVersion(
                    device.configurableDevice.deviceId.toHexString(),
                    it.settingsVersion)
        }
    }

}
