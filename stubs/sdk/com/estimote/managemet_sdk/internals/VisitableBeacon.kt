/*
 * Stand-in for the Estimote SDK (no registry serves it), written from SyncBeaconMeshMessageUseCase
 * under src/main/java/com/estimote: the beacon that a use case visits.
 */
package com.estimote.managemet_sdk.internals

import com.estimote.coresdk.recognition.packets.ConfigurableDevice

class VisitableBeacon(val configurableDevice: ConfigurableDevice)
