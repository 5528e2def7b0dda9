/*
 * Contract for writing one property's raw bytes to a device, with the outcome reported as a
 * Completable.
 */
package com.estimote.mgmtsdk.connection.api.management_sdk_mocks

import com.estimote.mgmtsdk.feature.settings.mapping.PropertyId

import io.reactivex.Completable

internal interface DevicePropertySaveHandler {

    fun save(propertyId: PropertyId<out Any>, data: ByteArray): Completable

}
