/*
 * Stand-in for Play services location (com.google.android.gms:play-services-location), written from
 * the app's calls. The served fused provider and geofencing need Google Play services on the
 * device, which the host has not; this one hands on to Android's own LocationManager (whose
 * positions the host can set). It replaces the served AAR, which leaves the build.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fuses Android's location providers: the last position is the newest that any provider on has, and
 * a request gets the positions of every provider but the passive one.
 */
public class FusedLocationProviderClient {

    /** Requests by callback, across clients, as the location service keeps them. */
    private static final Map<LocationCallback, Registration> registrations = new HashMap<>();

    private final Context context;

    FusedLocationProviderClient(Context context) {
        this.context = context.getApplicationContext();
    }

    private LocationManager locationManager() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * The newest last known position of the providers that are on; null when none has one.
     */
    public Task<Location> getLastLocation() {
        try {
            LocationManager manager = locationManager();
            Location newest = null;
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            }
            return Tasks.forResult(newest);
        } catch (SecurityException e) {
            return Tasks.forException(e);
        }
    }

    /**
     * Sends the callback, on the given looper (the calling thread's when null), each new position
     * and each change of availability, starting with the availability now. A callback already
     * registered gets the new request in place of its old one.
     */
    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        Looper target = looper != null ? looper : Looper.myLooper();
        if (target == null) {
            return Tasks.forException(new IllegalStateException("Looper is null and the calling thread has no looper"));
        }
        removeLocationUpdates(callback);
        LocationManager manager = locationManager();
        List<String> providers = new ArrayList<>(manager.getAllProviders());
        providers.remove(LocationManager.PASSIVE_PROVIDER);
        Registration registration = new Registration(manager, providers, callback);
        try {
            for (String provider : providers) {
                manager.requestLocationUpdates(provider, request.getInterval(), 0, registration, target);
            }
        } catch (SecurityException e) {
            manager.removeUpdates(registration);
            return Tasks.forException(e);
        }
        synchronized (registrations) {
            registrations.put(callback, registration);
        }
        new Handler(target).post(registration::reportAvailability);
        return Tasks.forResult(null);
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        Registration registration;
        synchronized (registrations) {
            registration = registrations.remove(callback);
        }
        if (registration != null) {
            locationManager().removeUpdates(registration);
        }
        return Tasks.forResult(null);
    }

    private static final class Registration implements android.location.LocationListener {
        private final LocationManager manager;
        private final List<String> providers;
        private final LocationCallback callback;

        Registration(LocationManager manager, List<String> providers, LocationCallback callback) {
            this.manager = manager;
            this.providers = providers;
            this.callback = callback;
        }

        void reportAvailability() {
            boolean available = false;
            for (String provider : providers) {
                available |= manager.isProviderEnabled(provider);
            }
            callback.onLocationAvailability(new LocationAvailability(available));
        }

        @Override
        public void onLocationChanged(Location location) {
            callback.onLocationResult(new LocationResult(Collections.singletonList(location)));
        }

        @Override
        public void onProviderEnabled(String provider) {
            reportAvailability();
        }

        @Override
        public void onProviderDisabled(String provider) {
            reportAvailability();
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    }
}
