/*
 * Stand-in for the Estimote SDK (no registry serves it), written from DeviceProperty under
 * src/main/java/com/estimote: a device's refusal, with its code.
 */
package com.estimote.mgmtsdk.common.exceptions;

public class EstimoteDeviceException extends Exception {
    public final int errorCode;

    public EstimoteDeviceException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }
}
