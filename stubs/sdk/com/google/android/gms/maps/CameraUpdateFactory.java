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

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(CameraPosition cameraPosition) {
        return new CameraUpdate((current, density) -> cameraPosition);
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate((current, density) ->
                new CameraPosition(latLng, Mercator.clampZoom(zoom), current.tilt, current.bearing));
    }

    /**
     * Shows the whole box in a width by height pixel area, padding pixels in from each side.
     */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) {
        return new CameraUpdate((current, density) -> Mercator.fit(bounds, width, height, padding, density));
    }
}
