/*
 * Stand-in for the Estimote SDK (no registry serves it), written from Nearable under
 * src/main/java/com/estimote: what a nearable sticker is attached to.
 */
package com.estimote.coresdk.cloud.model;

public enum NearableType {
    UNKNOWN, GENERIC
}
