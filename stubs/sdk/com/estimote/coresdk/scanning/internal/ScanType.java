/*
 * Stand-in for the Estimote SDK (no registry serves it), written from EstimoteScanSettingsFactory
 * under src/main/java/com/estimote: whether the app scans in the foreground.
 */
package com.estimote.coresdk.scanning.internal;

public enum ScanType {
    FOREGROUND, BACKGROUND
}
