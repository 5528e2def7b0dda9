/*
 * Stand-in for the Estimote SDK (no registry serves it), written from EstimoteTelemetryParser under
 * src/main/java/com/estimote: a count of a time unit.
 */
package com.estimote.coresdk.recognition.utils;

import java.util.concurrent.TimeUnit;

public class Duration {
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
