/*
 * Stand-in for Play services location (com.google.android.gms:play-services-location), written from
 * the app's calls. The served fused provider and geofencing need Google Play services on the
 * device, which the host has not; this one hands on to Android's own LocationManager (whose
 * positions the host can set). It replaces the served AAR, which leaves the build.
 */
package com.google.android.gms.location;

/**
 * Receives the positions and availability changes of a location request; both do nothing unless
 * overridden.
 */
public class LocationCallback {

    public void onLocationResult(LocationResult locationResult) {
    }

    public void onLocationAvailability(LocationAvailability locationAvailability) {
    }
}
