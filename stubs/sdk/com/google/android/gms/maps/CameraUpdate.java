/*
 * Stand-in for Google Maps (com.google.android.gms:play-services-maps), written from the app's
 * calls. The served map draws nothing and never becomes ready without Google Play services on the
 * device; this one is a plain view that becomes ready at once, keeps its markers and camera, draws
 * the markers where the camera puts them, and reports taps. It replaces the served AAR, which leaves
 * the build.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

/**
 * A camera move, made by CameraUpdateFactory.
 */
public final class CameraUpdate {

    interface Move {
        CameraPosition from(CameraPosition current, float density);
    }

    final Move move;

    CameraUpdate(Move move) {
        this.move = move;
    }
}
