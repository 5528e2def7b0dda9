/*
 * Stand-in for the Estimote SDK (no registry serves it), written from
 * ManagementSDKDeviceConnectionCallback under src/main/java/com/estimote: the scanner of a
 * connection, which finds the one beacon that is connected.
 */
package com.estimote.mgmtsdk.connection.api.management_sdk_mocks

import com.estimote.coresdk.recognition.packets.ConfigurableDevice
import com.estimote.internal_plugins_api.scanning.ScanningStack

internal class SimpleScanningStack(private val device: ConfigurableDevice) : ScanningStack {
    override fun configurableDevicesInRange(): List<ConfigurableDevice> = listOf(device)
}
