/*
 * Stand-in for Google Maps (com.google.android.gms:play-services-maps), written from the app's
 * calls. The served map draws nothing and never becomes ready without Google Play services on the
 * device; this one is a plain view that becomes ready at once, keeps its markers and camera, draws
 * the markers where the camera puts them, and reports taps. It replaces the served AAR, which leaves
 * the build.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.List;

/**
 * The plain map: a land-coloured area with each marker's image standing on its point (the default
 * pin is a red dot). A tap on a marker clicks it; a tap elsewhere clicks the map at that point.
 */
final class MapSurfaceView extends View {

    private static final int LAND_COLOR = Color.rgb(0xE8, 0xE4, 0xD8);
    private static final float DEFAULT_PIN_RADIUS_DP = 8;

    private final GoogleMap map;
    private final Paint pinPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final SparseArray<Drawable> drawables = new SparseArray<>();
    private final Rect bounds = new Rect();
    private final int touchSlop;
    private float downX;
    private float downY;

    MapSurfaceView(Context context, GoogleMap map) {
        super(context);
        this.map = map;
        pinPaint.setColor(Color.RED);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setClickable(true);
        map.attach(this);
    }

    private double worldSize() {
        return Mercator.worldSize(map.getCameraPosition().zoom, getResources().getDisplayMetrics().density);
    }

    private double screenX(LatLng point) {
        double dx = Mercator.x(point.longitude) - Mercator.x(map.getCameraPosition().target.longitude);
        dx -= Math.rint(dx);
        return getWidth() / 2.0 + dx * worldSize();
    }

    private double screenY(LatLng point) {
        double dy = Mercator.y(point.latitude) - Mercator.y(map.getCameraPosition().target.latitude);
        return getHeight() / 2.0 + dy * worldSize();
    }

    private LatLng pointAt(float x, float y) {
        CameraPosition camera = map.getCameraPosition();
        double fx = Mercator.x(camera.target.longitude) + (x - getWidth() / 2.0) / worldSize();
        double fy = Mercator.y(camera.target.latitude) + (y - getHeight() / 2.0) / worldSize();
        return Mercator.point(fx, fy);
    }

    private Drawable drawable(int resourceId) {
        Drawable drawable = drawables.get(resourceId);
        if (drawable == null) {
            drawable = ContextCompat.getDrawable(getContext(), resourceId);
            drawables.put(resourceId, drawable);
        }
        return drawable;
    }

    /** The marker's image area: centred on its point horizontally, standing on it. */
    private void markerBounds(Marker marker, Rect out) {
        int x = (int) Math.round(screenX(marker.getPosition()));
        int y = (int) Math.round(screenY(marker.getPosition()));
        BitmapDescriptor icon = marker.getIcon();
        int width;
        int height;
        if (icon != null && icon.getBitmap() != null) {
            width = icon.getBitmap().getWidth();
            height = icon.getBitmap().getHeight();
        } else if (icon != null && icon.getResourceId() != 0) {
            Drawable drawable = drawable(icon.getResourceId());
            width = Math.max(1, drawable.getIntrinsicWidth());
            height = Math.max(1, drawable.getIntrinsicHeight());
        } else {
            width = height = Math.round(2 * DEFAULT_PIN_RADIUS_DP * getResources().getDisplayMetrics().density);
        }
        out.set(x - width / 2, y - height, x - width / 2 + width, y);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(LAND_COLOR);
        for (Marker marker : map.getMarkers()) {
            markerBounds(marker, bounds);
            BitmapDescriptor icon = marker.getIcon();
            if (icon != null && icon.getBitmap() != null) {
                Bitmap bitmap = icon.getBitmap();
                canvas.drawBitmap(bitmap, bounds.left, bounds.top, null);
            } else if (icon != null && icon.getResourceId() != 0) {
                Drawable drawable = drawable(icon.getResourceId());
                drawable.setBounds(bounds);
                drawable.draw(canvas);
            } else {
                canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), bounds.width() / 2f, pinPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (Math.abs(event.getX() - downX) <= touchSlop && Math.abs(event.getY() - downY) <= touchSlop) {
                    performClick();
                    tap(event.getX(), event.getY());
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void tap(float x, float y) {
        List<Marker> markers = map.getMarkers();
        // The marker drawn last is on top.
        for (int i = markers.size() - 1; i >= 0; i--) {
            markerBounds(markers.get(i), bounds);
            if (bounds.contains((int) x, (int) y)) {
                map.onMarkerTapped(markers.get(i));
                return;
            }
        }
        map.onMapTapped(pointAt(x, y));
    }
}
