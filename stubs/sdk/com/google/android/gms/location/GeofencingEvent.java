/*
 * Stand-in for Play services location's GeofencingEvent, written from the app's calls (see
 * GeofencingClient: geofences are Android proximity alerts here). A proximity alert's intent says
 * whether the device entered or left; the triggering geofences are those added whose circle holds
 * (on entry) or no longer holds (on exit) the newest known position.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GeofencingEvent {

    static final List<CircularGeofence> added = new CopyOnWriteArrayList<>();
    static Context context;

    private final int transition;
    private final List<Geofence> triggering = new ArrayList<>();

    private GeofencingEvent(int transition) {
        this.transition = transition;
    }

    /** Null when the intent is no proximity alert. */
    public static GeofencingEvent fromIntent(Intent intent) {
        if (intent == null || !intent.hasExtra(LocationManager.KEY_PROXIMITY_ENTERING)) {
            return null;
        }
        boolean entering = intent.getBooleanExtra(LocationManager.KEY_PROXIMITY_ENTERING, false);
        GeofencingEvent event = new GeofencingEvent(entering ? Geofence.GEOFENCE_TRANSITION_ENTER : Geofence.GEOFENCE_TRANSITION_EXIT);
        Task<Location> last = new FusedLocationProviderClient(context).getLastLocation();
        Location at = last.isSuccessful() ? last.getResult() : null;
        for (CircularGeofence fence : added) {
            if (at == null) break;
            float[] distance = new float[1];
            Location.distanceBetween(at.getLatitude(), at.getLongitude(), fence.latitude, fence.longitude, distance);
            if ((distance[0] <= fence.radius) == entering && (fence.transitionTypes & event.transition) != 0) {
                event.triggering.add(fence);
            }
        }
        return event;
    }

    public boolean hasError() {
        return false;
    }

    public int getErrorCode() {
        return -1;
    }

    public int getGeofenceTransition() {
        return transition;
    }

    public List<Geofence> getTriggeringGeofences() {
        return triggering;
    }
}
