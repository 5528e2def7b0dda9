/*
 * Writes a property's bytes to a connected device in chunks of at most 64 bytes, sending each
 * chunk only after the device acknowledges the previous one. save wraps the whole process in a
 * Completable. saveData sizes the next chunk from the current offset, and writeDataToDevice sends
 * it, then uses the status set the device returns either to recurse with the advanced offset or to
 * end the emitter. Chunks go out one at a time, never in parallel, because each next write starts
 * inside the previous write's callback.
 */
package com.estimote.mgmtsdk.connection.api.management_sdk_mocks

import com.estimote.mgmtsdk.common.exceptions.DeviceConnectionException
import com.estimote.mgmtsdk.connection.api.DeviceConnection
import com.estimote.mgmtsdk.connection.protocol.Protocol
import com.estimote.mgmtsdk.connection.protocol.packet.Packet
import com.estimote.mgmtsdk.feature.settings.mapping.PropertyId

import io.reactivex.Completable
import io.reactivex.CompletableEmitter

import javax.inject.Inject

class RecursiveDevicePropertySaveHandler @Inject constructor(private val deviceConnection: DeviceConnection) : DevicePropertySaveHandler {

    private val MAX_SINGLE_WRITE_SIZE = 64

    override fun save(propertyId: PropertyId<out Any>, data: ByteArray): Completable {
        // Each subscription starts a fresh write from offset 0.
        return Completable.create { emitter -> saveData(propertyId, data, 0, emitter) }
    }

    private fun saveData(propertyId: PropertyId<out Any>, messageData: ByteArray, startPosition: Int, emitter: CompletableEmitter) {
        val numberOfBytesToBySavedInSingleWrite = numberOfBytesToBySavedInSingleWrite(messageData, startPosition)
        // Zero bytes left can only happen for an empty array, because the recursion stops once the
        // offset reaches the end. Saving empty data therefore fails rather than completes.
        if (numberOfBytesToBySavedInSingleWrite > 0) {
            writeDataToDevice(propertyId, messageData, startPosition, numberOfBytesToBySavedInSingleWrite, emitter)
        } else {
            emitter.onError(DeviceConnectionException("No data to be saved"))
        }
    }

    private fun writeDataToDevice(propertyId: PropertyId<out Any>,
                            messageData: ByteArray,
                            startPosition: Int,
                            toSaveBytesCount: Int,
                            emitter: CompletableEmitter) {

        deviceConnection.writeProperty(propertyId,
                messageData.copyOfRange(startPosition, startPosition + toSaveBytesCount),
                object : Protocol.WriteCallback {
                    override fun onSuccess(chunkStatuses: Set<Packet.StatusType?>) {
                        // The device asks for the next chunk while bytes remain: send it
                        if (chunkStatuses.contains(Packet.StatusType.ESTI_ERR_WAITING_FOR_MORE)
                                && startPosition + toSaveBytesCount < messageData.size) {
                            saveData(propertyId, messageData, startPosition + toSaveBytesCount, emitter)
                        } else if (chunkStatuses.contains(Packet.StatusType.ESTI_ERR_WAITING_FOR_MORE)
                                && startPosition + toSaveBytesCount >= messageData.size) {
                            // A request for more data after the last byte was sent is treated as
                            // an error, not as completion.
                            emitter.onError(DeviceConnectionException("Got ESTI_ERR_WAITING_FOR_MORE status but all bytes already sent"))
                        } else if (chunkStatuses.contains(Packet.StatusType.NO_ERRORS)
                                && startPosition + toSaveBytesCount >= messageData.size) {
                            // Completion needs NO_ERRORS on the write that carried the last byte.
                            // NO_ERRORS on an earlier chunk falls through to the final branch and
                            // fails.
                            emitter.onComplete()
                        } else {
                            emitter.onError(DeviceConnectionException("Looks like device do not want more data while there are still some to be sent"))
                        }
                    }

                    override fun onFailure(exception: DeviceConnectionException) {
                        emitter.onError(exception)
                    }
                })
    }

    private fun numberOfBytesToBySavedInSingleWrite(messageData: ByteArray, startPosition: Int): Int {
        // For 150 bytes this yields chunks of 64, 64 and 22 at offsets 0, 64 and 128. Exactly 64
        // bytes remaining gives one full chunk.
        return if (totalBytesLeftToBeSavedExceedsMaxSingleWriteSize(messageData, startPosition)) {
            MAX_SINGLE_WRITE_SIZE
        } else {
            totalBytesLeftToBySaved(messageData, startPosition)
        }
    }

    private fun totalBytesLeftToBeSavedExceedsMaxSingleWriteSize(messageData: ByteArray, startPosition: Int): Boolean {
        return totalBytesLeftToBySaved(messageData, startPosition) >= MAX_SINGLE_WRITE_SIZE
    }

    private fun totalBytesLeftToBySaved(messageData: ByteArray, startPosition: Int): Int {
        return messageData.size - startPosition
    }

}
