/*
 * Stand-in for Play services location (com.google.android.gms:play-services-location), written from
 * the app's calls. The served fused provider and geofencing need Google Play services on the
 * device, which the host has not; this one hands on to Android's own LocationManager (whose
 * positions the host can set). It replaces the served AAR, which leaves the build.
 */
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.location.LocationManager;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Watches geofences through Android's proximity alerts: the pending intent is sent, with
 * LocationManager.KEY_PROXIMITY_ENTERING, when the device enters or leaves one of them.
 */
public class GeofencingClient {

    private final Context context;

    GeofencingClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public Task<Void> addGeofences(GeofencingRequest request, PendingIntent pendingIntent) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            for (Geofence geofence : request.getGeofences()) {
                CircularGeofence fence = (CircularGeofence) geofence;
                GeofencingEvent.context = context;
                GeofencingEvent.added.add(fence);
                manager.addProximityAlert(fence.latitude, fence.longitude, fence.radius,
                        fence.expirationDuration < 0 ? -1 : fence.expirationDuration, pendingIntent);
            }
        } catch (SecurityException e) {
            return Tasks.forException(e);
        }
        return Tasks.forResult(null);
    }
}
