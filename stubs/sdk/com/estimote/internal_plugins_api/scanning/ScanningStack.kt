/*
 * Stand-in for the Estimote SDK (no registry serves it), written from
 * ManagementSDKDeviceConnectionCallback under src/main/java/com/estimote: finds the configurable
 * beacons in range.
 */
package com.estimote.internal_plugins_api.scanning

import com.estimote.coresdk.recognition.packets.ConfigurableDevice

interface ScanningStack {
    fun configurableDevicesInRange(): List<ConfigurableDevice>
}
