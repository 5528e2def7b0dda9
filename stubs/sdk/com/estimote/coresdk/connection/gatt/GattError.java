/*
 * Stand-in for the Estimote SDK (no registry serves it), written from DeviceProperty under
 * src/main/java/com/estimote: why a GATT operation failed. The stand-in BlueRock never fails.
 */
package com.estimote.coresdk.connection.gatt;

public enum GattError {
}
