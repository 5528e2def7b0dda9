/*
 * Implements the property protocol for a Bluetooth device over two channels. The auth seed and
 * auth vector properties map straight to characteristics of the auth service and use plain GATT
 * reads and writes. Every other property is encoded as a small little-endian command written to
 * one read/write characteristic of the generic service. processServices must succeed first,
 * because it collects the characteristics and subscribes to indications whose replies reach
 * responseReceived. Commands and replies are matched only through one pending read callback and
 * one pending write callback, so a second command sent before its reply replaces the earlier
 * callback.
 */
package com.estimote.mgmtsdk.connection.protocol.nearables;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.estimote.coresdk.common.internal.utils.L;
import com.estimote.coresdk.common.internal.utils.Preconditions;
import com.estimote.coresdk.connection.bluerock.BlueRock;
import com.estimote.coresdk.connection.gatt.GattError;
import com.estimote.coresdk.repackaged.guava.Objects;
import com.estimote.mgmtsdk.common.exceptions.BluetoothException;
import com.estimote.mgmtsdk.common.exceptions.DeviceConnectionException;
import com.estimote.mgmtsdk.connection.protocol.Protocol;
import com.estimote.mgmtsdk.connection.protocol.characteristic.EstimoteUuid;
import com.estimote.mgmtsdk.feature.settings.mapping.PropertyId;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class NearablesProtocol implements Protocol<NearableProperty> {

    /**
     * First byte of a command; responseReceived compares a reply's first byte against these values
     * to decide which pending callback it completes.
     */
    private static final byte OP_CODE_READ = (byte) 0x80;
    private static final byte OP_CODE_WRITE = (byte) 0x00;

    private static final UUID GENERIC_SERVICE = UUID.fromString("B9405000-F5F8-466E-AFF9-25556B57FE6D");
    private static final UUID READ_WRITE_CHAR_UUID = UUID.fromString("B9405001-F5F8-466E-AFF9-25556B57FE6D");

    /**
     * Holds only the auth properties found during service discovery; a property missing here is
     * sent through the command characteristic instead.
     */
    private final Map<NearableProperty, BluetoothGattCharacteristic> characteristics = new HashMap<>();

    private BluetoothGattCharacteristic readWriteChar;
    private ReadCallback currentReadCallback;
    private WriteCallback currentWriteCallback;

    @Override
    public boolean processServices(final BlueRock blueRock, final List<BluetoothGattService> services) {
        BluetoothGattService foundService = null;
        // The loop stops at the generic service, so an auth service listed after it is never
        // scanned.
        for (BluetoothGattService service : services) {
            if (Objects.equal(GENERIC_SERVICE, service.getUuid())) {
                foundService = service;
                break;
            } else if (EstimoteUuid.AUTH_SERVICE.equals(service.getUuid())) {
                characteristics.put(NearableProperty.AUTH_SEED, service.getCharacteristic(EstimoteUuid.AUTH_SEED_CHAR));
                characteristics.put(NearableProperty.AUTH_VECTOR, service.getCharacteristic(EstimoteUuid.AUTH_VECTOR_CHAR));
            }
        }

        // Returns false when no auth service was seen before the generic one, even if the generic
        // service exists.
        if (characteristics.isEmpty()) return false;

        // Reached only when auth characteristics were stored, so a missing generic service throws
        // here instead of returning false.
        Preconditions.checkNotNull(foundService, "Unable to find Estimote service on this beacon");

        readWriteChar = foundService.getCharacteristic(READ_WRITE_CHAR_UUID);
        if (readWriteChar == null) return false;

        // Command replies arrive as indications on this characteristic; a failure to subscribe is
        // only logged, and the method still returns true.
        blueRock.indicateCharacteristic(readWriteChar, new BlueRock.OperationCallback<BluetoothGattCharacteristic>() {

            @Override
            public void onSuccess(BluetoothGattCharacteristic characteristic) {
                responseReceived(characteristic.getValue());
            }

            @Override
            public void onFailure(GattError gattError, int status) {
                L.e(String.format("Unable to register for indication (%s, code=%d)", gattError.name(), status));
            }
        });

        return true;
    }

    /**
     * Nothing is cleared here, so the characteristic map and any pending callbacks outlive the
     * connection.
     */
    @Override
    public void onDisconnected(final BlueRock blurock) {
    }

    @Override
    public void writeProperty(final BlueRock blueRock, final PropertyId<NearableProperty> propertyId, final byte[] value, final WriteCallback callback) {
        final BluetoothGattCharacteristic rwChararacteristic = characteristics.get(propertyId.id);

        if (rwChararacteristic != null) {
            rwChararacteristic.setValue(value);

            blueRock.writeCharacteristic(rwChararacteristic, new WriteOperationCallback() {

                @Override
                public void onSuccess(BluetoothGattCharacteristic characteristic) {
                    callback.onSuccess(Collections.<PropertyId<NearableProperty>>emptySet());
                }

                @Override
                public void onFailure(GattError gattError, int status) {
                    callback.onFailure(new BluetoothException(gattError, status));
                }
            });

        } else {
            // Command layout is op code, 16-bit property id, declared length, then value; for
            // example id 0x0105 with length 2 gives 00 05 01 02 v0 v1 in six bytes.
            ByteBuffer buffer = ByteBuffer.allocate(4 + propertyId.id.length).order(ByteOrder.LITTLE_ENDIAN);
            buffer.put(OP_CODE_WRITE);
            buffer.putShort(propertyId.id.id);
            buffer.put((byte) propertyId.id.length);
            buffer.put(value);

            readWriteChar.setValue(buffer.array());

            // The GATT write only delivers the command; the caller's onSuccess comes later from
            // the indication handled by responseReceived.
            currentWriteCallback = callback;

            blueRock.writeCharacteristic(readWriteChar, new WriteOperationCallback() {
                @Override
                public void onFailure(GattError gattError, int status) {
                    callback.onFailure(new BluetoothException(gattError, status));
                }
            });
        }
    }

    /**
     * Property listeners are not supported by this protocol; this method and
     * removePropertyListener do nothing.
     */
    @Override
    public void setPropertyListener(BlueRock blueRock, PropertyId<NearableProperty> propertyId, ReadCallback callback) {
    }

    @Override
    public void removePropertyListener(BlueRock blueRock, PropertyId<NearableProperty> property) {
    }

    @Override
    public void readProperty(final BlueRock blueRock, final PropertyId<NearableProperty> property, final ReadCallback callback) {
        final BluetoothGattCharacteristic rwChararacteristic = characteristics.get(property.id);

        if (rwChararacteristic != null) {
            blueRock.readCharacteristic(rwChararacteristic, new BlueRock.OperationCallback<BluetoothGattCharacteristic>() {

                @Override
                public void onSuccess(BluetoothGattCharacteristic characteristic) {
                    callback.onSuccess(characteristic.getValue());
                }

                @Override
                public void onFailure(GattError gattError, int status) {
                    callback.onFailure(new BluetoothException(gattError, status));
                }
            });
        } else {
            // A read command carries the same four-byte header as a write but no payload; the
            // value comes back in the indication reply.
            ByteBuffer buffer = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN);
            buffer.put(OP_CODE_READ);
            buffer.putShort(property.id.id);
            buffer.put((byte) property.id.length);

            readWriteChar.setValue(buffer.array());

            currentReadCallback = callback;

            blueRock.writeCharacteristic(readWriteChar, new WriteOperationCallback() {

                @Override
                public void onFailure(GattError gattError, int status) {
                    // Only a failed send is reported here; a successful send waits for the
                    // device's reply.
                    callback.onFailure(new DeviceConnectionException(String.format("Unable to read from register %x (%s, code=%d)", property.id.id, gattError.name(), status)));
                }
            });
        }
    }

    /**
     * Every property is reported as available, whatever services were discovered.
     */
    @Override
    public boolean isAvailable(PropertyId<NearableProperty> propertyId) {
        return true;
    }

    /**
     * Ignores GATT write success, because for command-channel operations the real result arrives
     * later by indication.
     */
    private abstract static class WriteOperationCallback implements BlueRock.OperationCallback<BluetoothGattCharacteristic> {

        @Override
        public void onSuccess(BluetoothGattCharacteristic characteristic) {}
    }

    /**
     * Dispatches an indication to the pending callback, using the reply's first byte as the op
     * code.
     */
    private void responseReceived(final byte[] value) {
        if (value[0] == OP_CODE_READ && currentReadCallback != null) {
            // The op code is stripped from read replies; for example a reply 80 AA BB yields AA
            // BB.
            byte[] result = new byte[value.length - 1];

            System.arraycopy(value, 1, result, 0, result.length);
            // The field is cleared before the callback runs, so the callback can start the next
            // command without it being wiped afterwards.
            ReadCallback readCallback = currentReadCallback;
            currentReadCallback = null;
            readCallback.onSuccess(result);
        } else if (value[0] == OP_CODE_WRITE && currentWriteCallback != null) {
            WriteCallback writeCallback = currentWriteCallback;
            currentWriteCallback = null;
            writeCallback.onSuccess(Collections.<PropertyId<NearableProperty>>emptySet());
        } else {
            // Any other first byte is treated as an error code, and it fails a pending write
            // before a pending read.
            if (currentWriteCallback != null) {
                WriteCallback writeCallback = currentWriteCallback;
                currentWriteCallback = null;
                writeCallback.onFailure(new DeviceConnectionException(String.format("Error: %x", value[0])));
            } else if (currentReadCallback != null) {
                ReadCallback readCallback = currentReadCallback;
                currentReadCallback = null;
                readCallback.onFailure(new DeviceConnectionException(String.format("Error: %x", value[0])));
            } else {
                L.d("Response unhandled. No callback registered.");
            }
        }
    }
}
