/*
 * Stand-in for the Estimote SDK (no registry serves it), written from the NFC classes under
 * src/main/java/com/estimote: the kinds of NDEF record a beacon's NFC settings hold.
 */
package com.estimote.coresdk.cloud.model;

public enum NfcRecordType {
    ANDROID_PACKAGE, URI, UNKNOWN
}
