/*
 * Stand-in for the Estimote SDK (no registry serves it), written from ImmediateScheduler under
 * src/main/java/com/estimote: runs a scan command on the main thread after the scan request delay;
 * a newer command replaces one still waiting, so only the last request is carried out.
 */
package com.estimote.coresdk.scanning.scheduling;

import android.os.Handler;
import android.os.Looper;

public class ScanCommandBuffer {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private long scanRequestDelay;

    public long getScanRequestDelay() {
        return scanRequestDelay;
    }

    public void setScanRequestDelay(long scanRequestDelay) {
        this.scanRequestDelay = scanRequestDelay;
    }

    public void delayExecution(final ScanCommand command) {
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(command::execute, scanRequestDelay);
    }
}
