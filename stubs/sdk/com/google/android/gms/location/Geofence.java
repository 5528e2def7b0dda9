/*
 * Stand-in for Play services location (com.google.android.gms:play-services-location), written from
 * the app's calls. The served fused provider and geofencing need Google Play services on the
 * device, which the host has not; this one hands on to Android's own LocationManager (whose
 * positions the host can set). It replaces the served AAR, which leaves the build.
 */
package com.google.android.gms.location;

/**
 * A circular region whose entry or exit is reported.
 */
public interface Geofence {

    int GEOFENCE_TRANSITION_ENTER = 1;
    int GEOFENCE_TRANSITION_EXIT = 2;

    String getRequestId();

    final class Builder {
        private String requestId;
        private double latitude;
        private double longitude;
        private float radius;
        private int transitionTypes;
        private long expirationDuration;

        public Builder setRequestId(String requestId) {
            this.requestId = requestId;
            return this;
        }

        public Builder setCircularRegion(double latitude, double longitude, float radius) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.radius = radius;
            return this;
        }

        public Builder setTransitionTypes(int transitionTypes) {
            this.transitionTypes = transitionTypes;
            return this;
        }

        /**
         * In milliseconds; a negative duration never expires.
         */
        public Builder setExpirationDuration(long expirationDuration) {
            this.expirationDuration = expirationDuration;
            return this;
        }

        public Geofence build() {
            if (requestId == null) {
                throw new IllegalArgumentException("Request ID not set.");
            }
            return new CircularGeofence(requestId, latitude, longitude, radius, transitionTypes, expirationDuration);
        }
    }
}

final class CircularGeofence implements Geofence {
    final String requestId;
    final double latitude;
    final double longitude;
    final float radius;
    final int transitionTypes;
    final long expirationDuration;

    CircularGeofence(String requestId, double latitude, double longitude, float radius, int transitionTypes,
                     long expirationDuration) {
        this.requestId = requestId;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.transitionTypes = transitionTypes;
        this.expirationDuration = expirationDuration;
    }

    @Override
    public String getRequestId() {
        return requestId;
    }
}
