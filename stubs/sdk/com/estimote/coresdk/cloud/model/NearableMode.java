/*
 * Stand-in for the Estimote SDK (no registry serves it), written from NearableToDeviceAdapter under
 * src/main/java/com/estimote: what a nearable broadcasts.
 */
package com.estimote.coresdk.cloud.model;

public enum NearableMode {
    NEARABLE, IBEACON, EDDYSTONE_URL
}
