/*
 * Stand-in for the Estimote SDK (no registry serves it), written from the calls of the copied
 * pieces under src/main/java/com/estimote: the clock that scanning reads, the device's elapsed
 * realtime.
 */
package com.estimote.coresdk.common.internal.time;

import android.os.SystemClock;

public class SystemTime {

    public long getElapsedRealtime() {
        return SystemClock.elapsedRealtime();
    }
}
