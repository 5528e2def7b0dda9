/*
 * Stand-in for the Estimote SDK (no registry serves it), written from DeviceProperty under
 * src/main/java/com/estimote: the GATT link to a beacon. The beacon is a device, which is not
 * rebuilt: this link is always up, a read answers the characteristic's value, a write keeps the
 * value set on it, and the beacon sends no notification or indication.
 */
package com.estimote.coresdk.connection.bluerock;

import android.bluetooth.BluetoothGattCharacteristic;

import com.estimote.coresdk.connection.gatt.GattError;

public class BlueRock {

    public boolean isConnected() {
        return true;
    }

    public void readCharacteristic(BluetoothGattCharacteristic characteristic, OperationCallback<BluetoothGattCharacteristic> callback) {
        callback.onSuccess(characteristic);
    }

    public void writeCharacteristic(BluetoothGattCharacteristic characteristic, OperationCallback<BluetoothGattCharacteristic> callback) {
        callback.onSuccess(characteristic);
    }

    public void notifyCharacteristic(BluetoothGattCharacteristic characteristic, OperationCallback<BluetoothGattCharacteristic> callback) {
    }

    public void indicateCharacteristic(BluetoothGattCharacteristic characteristic, OperationCallback<BluetoothGattCharacteristic> callback) {
    }

    public void disableAllNotifications(BluetoothGattCharacteristic characteristic) {
    }

    public interface OperationCallback<T> {
        void onSuccess(T data);

        void onFailure(GattError cause, int status);
    }
}
