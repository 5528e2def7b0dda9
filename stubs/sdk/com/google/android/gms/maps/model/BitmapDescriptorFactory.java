/*
 * Stand-in for Google Maps (com.google.android.gms:play-services-maps), written from the app's
 * calls. The served map draws nothing and never becomes ready without Google Play services on the
 * device; this one is a plain view that becomes ready at once, keeps its markers and camera, draws
 * the markers where the camera puts them, and reports taps. It replaces the served AAR, which leaves
 * the build.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromBitmap(Bitmap image) {
        return new BitmapDescriptor(image, 0);
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(null, resourceId);
    }
}
