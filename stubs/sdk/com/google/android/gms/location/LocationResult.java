/*
 * Stand-in for Play services location (com.google.android.gms:play-services-location), written from
 * the app's calls. The served fused provider and geofencing need Google Play services on the
 * device, which the host has not; this one hands on to Android's own LocationManager (whose
 * positions the host can set). It replaces the served AAR, which leaves the build.
 */
package com.google.android.gms.location;

import android.location.Location;

import java.util.Collections;
import java.util.List;

/**
 * The positions delivered together to a LocationCallback, oldest first.
 */
public final class LocationResult {

    private final List<Location> locations;

    LocationResult(List<Location> locations) {
        this.locations = Collections.unmodifiableList(locations);
    }

    public List<Location> getLocations() {
        return locations;
    }

    /**
     * The newest position, or null when there is none.
     */
    public Location getLastLocation() {
        return locations.isEmpty() ? null : locations.get(locations.size() - 1);
    }
}
