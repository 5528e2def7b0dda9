/*
 * Stand-in for Google Maps (com.google.android.gms:play-services-maps), written from the app's
 * calls. The served map draws nothing and never becomes ready without Google Play services on the
 * device; this one is a plain view that becomes ready at once, keeps its markers and camera, draws
 * the markers where the camera puts them, and reports taps. It replaces the served AAR, which leaves
 * the build.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/**
 * A marker's image: a bitmap, or a drawable resource of the app.
 */
public final class BitmapDescriptor {

    private final Bitmap bitmap;
    private final int resourceId;

    BitmapDescriptor(Bitmap bitmap, int resourceId) {
        this.bitmap = bitmap;
        this.resourceId = resourceId;
    }

    /** The bitmap, or null for a resource. */
    public Bitmap getBitmap() {
        return bitmap;
    }

    /** The drawable resource, or 0 for a bitmap. */
    public int getResourceId() {
        return resourceId;
    }
}
