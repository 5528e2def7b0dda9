/*
 * Stand-in for Google Maps (com.google.android.gms:play-services-maps), written from the app's
 * calls. The served map draws nothing and never becomes ready without Google Play services on the
 * device; this one is a plain view that becomes ready at once, keeps its markers and camera, draws
 * the markers where the camera puts them, and reports taps. It replaces the served AAR, which leaves
 * the build.
 */
package com.google.android.gms.maps.model;

/**
 * A marker on a map, made by GoogleMap.addMarker; changing its icon redraws the map.
 */
public final class Marker {

    private final LatLng position;
    private final Runnable onChange;
    private BitmapDescriptor icon;

    public Marker(MarkerOptions options, Runnable onChange) {
        this.position = options.getPosition();
        this.icon = options.getIcon();
        this.onChange = onChange;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        onChange.run();
    }

    public LatLng getPosition() {
        return position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }
}
