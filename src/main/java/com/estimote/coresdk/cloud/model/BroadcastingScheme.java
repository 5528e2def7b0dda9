package com.estimote.coresdk.cloud.model;

/**
 * Scheme of data broadcasted by a beacon.
 */
public enum BroadcastingScheme {
    /**
     * BeaconInfoSettings parcels these constants by ordinal. Keep the existing order and append
     * new constants at the end.
     */
    ESTIMOTE_DEFAULT, EDDYSTONE_UID, EDDYSTONE_URL, EDDYSTONE_EID, CONNECTIVITY, NEARABLE;
}
