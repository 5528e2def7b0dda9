/*
 * Stand-in for the Estimote SDK (no registry serves it), written from EstimoteTelemetryParser under
 * src/main/java/com/estimote: a count of a time unit, serializable so that EstimoteTelemetry can
 * write it to a Parcel.
 */
package com.estimote.coresdk.recognition.utils;

import java.util.concurrent.TimeUnit;

public class Duration implements java.io.Serializable {
    public final TimeUnit unit;
    public final int value;

    public Duration(TimeUnit unit, int value) {
        this.unit = unit;
        this.value = value;
    }

    @Override
    public String toString() {
        return value + " " + unit.name().toLowerCase();
    }
}
