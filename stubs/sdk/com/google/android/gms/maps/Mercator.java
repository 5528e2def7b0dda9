/*
 * Stand-in for Google Maps (com.google.android.gms:play-services-maps), written from the app's
 * calls. The served map draws nothing and never becomes ready without Google Play services on the
 * device; this one is a plain view that becomes ready at once, keeps its markers and camera, draws
 * the markers where the camera puts them, and reports taps. It replaces the served AAR, which leaves
 * the build.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Web Mercator: a point's place on the world square, as fractions of its side from the north-west
 * corner. At zoom z the side is 256dp times 2^z.
 */
final class Mercator {

    static final float MIN_ZOOM = 2;
    static final float MAX_ZOOM = 21;

    private Mercator() {
    }

    static double x(double longitude) {
        return (longitude + 180) / 360;
    }

    static double y(double latitude) {
        double sin = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static LatLng point(double x, double y) {
        double latitude = 90 - 360 * Math.atan(Math.exp((y - 0.5) * 2 * Math.PI)) / Math.PI;
        return new LatLng(latitude, x * 360 - 180);
    }

    static double worldSize(float zoom, float density) {
        return 256 * density * Math.pow(2, zoom);
    }

    static float clampZoom(double zoom) {
        return (float) Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    /**
     * The camera that shows the whole box, centred, in width by height pixels less the padding on
     * each side.
     */
    static CameraPosition fit(LatLngBounds bounds, int width, int height, int padding, float density) {
        double west = x(bounds.southwest.longitude);
        double east = x(bounds.northeast.longitude);
        if (east < west) {
            east += 1;
        }
        double north = y(bounds.northeast.latitude);
        double south = y(bounds.southwest.latitude);
        double base = worldSize(0, density);
        double zoom = MAX_ZOOM;
        if (east > west) {
            zoom = Math.min(zoom, log2(Math.max(1, width - 2 * padding) / ((east - west) * base)));
        }
        if (south > north) {
            zoom = Math.min(zoom, log2(Math.max(1, height - 2 * padding) / ((south - north) * base)));
        }
        return new CameraPosition(point((west + east) / 2, (north + south) / 2), clampZoom(zoom), 0, 0);
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }
}
