/*
 * Stand-in for the Estimote SDK (no registry serves it), written from SyncBeaconMeshMessageUseCase
 * under src/main/java/com/estimote: a use case that runs only on firmware at or past its minimum
 * version (compared as Maven versions, so "4.13.0" is past "4.9.1").
 */
package com.estimote.managemet_sdk.internals

import com.estimote.coresdk.repackaged.maven_v3_3_3.ComparableVersion

abstract class SyncableDeviceVisitorUseCase<T> {

    abstract fun useCaseMinFirmwareVersion(): String

    abstract fun onFirmwareVersionNotSupported(): T

    abstract fun onFirmwareVersionSupported(device: VisitableBeacon): T

    fun visit(device: VisitableBeacon): T =
        if (ComparableVersion(device.configurableDevice.appVersion) >= ComparableVersion(useCaseMinFirmwareVersion()))
            onFirmwareVersionSupported(device)
        else
            onFirmwareVersionNotSupported()
}
