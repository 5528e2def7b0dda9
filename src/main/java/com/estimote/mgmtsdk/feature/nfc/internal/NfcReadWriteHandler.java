package com.estimote.mgmtsdk.feature.nfc.internal;

import android.nfc.NdefMessage;

import com.estimote.mgmtsdk.common.exceptions.DeviceConnectionException;
import com.estimote.mgmtsdk.connection.protocol.CompoundWriteCallback;
import com.estimote.mgmtsdk.connection.protocol.CustomReadHandler;
import com.estimote.mgmtsdk.connection.protocol.CustomWriteHandler;
import com.estimote.mgmtsdk.connection.protocol.Protocol;
import com.estimote.mgmtsdk.connection.protocol.packet.Packet;
import com.estimote.mgmtsdk.connection.strategy.DeviceConnectionInternal;
import com.estimote.mgmtsdk.feature.nfc.EstimoteNdefMessage;
import com.estimote.mgmtsdk.feature.settings.SettingCallback;
import com.estimote.mgmtsdk.feature.settings.mapping.PropertyDescriptor;
import com.estimote.mgmtsdk.feature.settings.mapping.PropertyId;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Set;

/**
 * A handler that manages reading and storing NdefMessage objects on device.
 */
public class NfcReadWriteHandler implements CustomWriteHandler<EstimoteNdefMessage>,
    CustomReadHandler<EstimoteNdefMessage> {

  private PropertyId[] nfcRegisters;

  private final int NUMBER_OF_REGISTERS;
  private final int REGISTER_SIZE_BYTES;
  private final int MAX_DATA_SIZE;

  public NfcReadWriteHandler(PropertyId[] nfcRegisters, int sizeBytes) {
    this.nfcRegisters = nfcRegisters;
    NUMBER_OF_REGISTERS = nfcRegisters.length;
    REGISTER_SIZE_BYTES = sizeBytes;
    // Capacity across all registers, e.g. 4 registers of 16 bytes give 64.
    MAX_DATA_SIZE = REGISTER_SIZE_BYTES * NUMBER_OF_REGISTERS;
  }

  @Override
  public void write(final DeviceConnectionInternal connection,
      PropertyDescriptor<EstimoteNdefMessage> propertyDescriptor,
      EstimoteNdefMessage ndefMessage, final CustomWriteHandlerCallback callback) {
    try {
      // Throws IllegalArgumentException when the encoded message is larger than MAX_DATA_SIZE; it
      // is caught below and reported through the callback.
      final byte[] data = NfcUtils.wrapNdefMessage(ndefMessage.toNdefMessage(), MAX_DATA_SIZE);

      //Resetting all registers. In case we're writing less data, that's fine.
      resetAllRegisters(connection, NUMBER_OF_REGISTERS, new Protocol.WriteCallback() {
        @Override public void onSuccess(Set<Packet.StatusType> statuses) {
          // Chunks are written only after every reset has succeeded, so no reset can wipe a
          // freshly written chunk. Registers past the last chunk stay empty, and that empty
          // register is what tells read() where the data ends.
          writeDataToRegisters(connection, data, REGISTER_SIZE_BYTES,
              new Protocol.WriteCallback() {
                @Override public void onSuccess(Set<Packet.StatusType> statuses) {
                  callback.onSuccess();
                }

                @Override public void onFailure(DeviceConnectionException error) {
                  callback.onFailure(error);
                }
              });
        }

        @Override public void onFailure(DeviceConnectionException error) {
          callback.onFailure(error);
        }
      });
    } catch (IllegalArgumentException e) {
      callback.onFailure(new DeviceConnectionException(e.getMessage()));
    }
  }

  @Override
  public void read(DeviceConnectionInternal connection,
      PropertyDescriptor<EstimoteNdefMessage> propertyDescriptor,
      final SettingCallback<EstimoteNdefMessage> callback) {

    // Reading starts at the first register; the callback chains on to the following ones.
    connection.readProperty(nfcRegisters[0], createReadCallback(connection, callback));
  }

  /**
   * Resetting all NFC property registers before writing new data to them.
   *
   * @param callback - a trigger for a callback in WriteHandler.
   */
  private void resetAllRegisters(DeviceConnectionInternal connection, int registerCount,
      Protocol.WriteCallback callback) {
    CompoundWriteCallback compoundCallback =
        new CompoundWriteCallback(registerCount, callback);

    for (int i = 0; i < registerCount; i++) {
      // An empty value clears the register.
      connection.writeProperty(nfcRegisters[i], new byte[] {}, compoundCallback);
    }
  }

  /**
   * Writes all data chunk by chunk to the NFC property registers.
   *
   * @param data - all bytes of Ndef message ready for writing.
   * @param sizeBytes - maximum size of one chunk.
   * @param callback - a trigger for a callback in WriteHandler.
   */
  private void writeDataToRegisters(DeviceConnectionInternal connection, byte[] data, int sizeBytes,
      Protocol.WriteCallback callback) {
    // e.g. 50 bytes in 16-byte registers give ceil(3.125) = 4 chunks; only those registers are
    // written.
    int chunkCount = (int) Math.ceil((double) data.length / sizeBytes);
    CompoundWriteCallback compoundCallback = new CompoundWriteCallback(chunkCount, callback);

    for (int i = 0; i < chunkCount; i++) {
      connection.writeProperty(nfcRegisters[i], NfcUtils.getChunkFromData(data, i, sizeBytes),
          compoundCallback);
    }
  }

  /**
   * A read callback used by read(). It reads the NdefMessage data from each property register in
   * turn, moving on to the next one until MAX_DATA_SIZE is reached or there is no more data on
   * device. When the byte array is ready, it is transformed to NdefMessage and returned in a
   * callback.
   *
   * @param callback A callback that forwards data to the API user.
   * @return The prepared callback.
   */
  private Protocol.ReadCallback createReadCallback(
      final DeviceConnectionInternal connection, final SettingCallback<EstimoteNdefMessage> callback) {
    return new Protocol.ReadCallback() {
      ByteBuffer buffer = ByteBuffer.allocate(MAX_DATA_SIZE);
      int readDataSize = 0;
      int currentRegisterNumber = 0;

      // Registers are appended in order into one buffer.
      @Override public void onSuccess(byte[] value) {
        currentRegisterNumber++;
        readDataSize += value.length;

        buffer.put(value);

        // An empty register marks the end of the data; a full buffer means every register was
        // read.
        if (value.length == 0 || readDataSize >= MAX_DATA_SIZE
            || currentRegisterNumber >= NUMBER_OF_REGISTERS) {
          // Only the bytes actually read are passed on, not the whole zero-filled buffer.
          NdefMessage message =
              NfcUtils.toNdefMessage(Arrays.copyOfRange(buffer.array(), 0, readDataSize));

          callback.onSuccess(NfcUtils.toEstimoteNdefMessage(message));
        } else {
          connection.readProperty(nfcRegisters[currentRegisterNumber], this);
        }
      }

      @Override public void onFailure(DeviceConnectionException error) {
        callback.onFailure(error);
      }
    };
  }
}
