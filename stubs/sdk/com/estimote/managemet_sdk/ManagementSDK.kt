/*
 * Stand-in for the Estimote SDK (no registry serves it), written from
 * ManagementSDKDeviceConnectionCallback under src/main/java/com/estimote: holds the cloud, the
 * settings writer and the scanner that the management SDK's use cases work with.
 */
package com.estimote.managemet_sdk

import com.estimote.internal_plugins_api.cloud.CloudManager
import com.estimote.internal_plugins_api.legacy_settings.LegacySettingsManager
import com.estimote.internal_plugins_api.scanning.ScanningStack

object ManagementSDK {
    internal var cloudManager: CloudManager? = null
    internal var legacySettingsManager: LegacySettingsManager? = null
    internal var scanningStack: ScanningStack? = null

    @JvmStatic
    fun initialize(cloudManager: CloudManager, legacySettingsManager: LegacySettingsManager, scanningStack: ScanningStack) {
        this.cloudManager = cloudManager
        this.legacySettingsManager = legacySettingsManager
        this.scanningStack = scanningStack
    }
}
