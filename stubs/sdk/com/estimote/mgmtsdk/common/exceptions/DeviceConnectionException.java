/*
 * Stand-in for the Estimote SDK (no registry serves it), written from the callers under
 * src/main/java/com/estimote: a failure to talk to a device.
 */
package com.estimote.mgmtsdk.common.exceptions;

public class DeviceConnectionException extends Exception {

    public DeviceConnectionException(String message) {
        super(message);
    }

    public DeviceConnectionException(Throwable cause) {
        super(cause);
    }
}
