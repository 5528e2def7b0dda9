/*
 * Stand-in for the Estimote SDK (no registry serves it), written from ImmediateScheduler under
 * src/main/java/com/estimote: a scan step to run later.
 */
package com.estimote.coresdk.scanning.scheduling;

public interface ScanCommand {
    void execute();
}
