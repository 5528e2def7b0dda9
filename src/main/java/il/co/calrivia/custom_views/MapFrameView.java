/*
 * Hosts a Google map inside this layout's mapFrame container. initMap places a new
 * SupportMapFragment in that container through the child fragment manager of the fragment the app
 * reports as showing, then posts the map setup to run later on the same looper. The setup drops a
 * marker at the given point, zooms to it, restores a saved camera position if one is given, and
 * finally hands the map to the caller's callback. The latest map and fragment are kept for the
 * getters.
 */
package il.co.calrivia.custom_views;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import il.co.calrivia.R;
import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.intefraces.IMapObject;
import il.co.calrivia.utils.images_fetcher.ImageUtils;

import java.util.List;

public class MapFrameView extends LinearLayout {
    /**
     * Set only once setup reaches initilizeMapItems; null before that.
     */
    private GoogleMap googleMap;
    private SupportMapFragment mapFragment;

    public MapFrameView(Context context) {
        super(context);
        inflate(getContext(), R.layout.view_map_frame, this);
    }

    public MapFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.view_map_frame, this);
    }

    public MapFrameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(getContext(), R.layout.view_map_frame, this);
    }

    /**
     * A saved camera position overrides the zoom just applied by setMapView, and the callback runs
     * after all camera moves. A null map leaves the stored map and the camera untouched, and the
     * callback is not called.
     */
    public void initilizeMapItems(GoogleMap googleMap, List<IMapObject> mapItems, IMapObject zoomMapObject, CameraPosition lastCameraPosition, OnMapReadyCallback callback) {
      
        if (googleMap != null) {
            this.googleMap = googleMap;

            CameraUpdate cameraUpdate = null;
            if (lastCameraPosition != null) {
                cameraUpdate = CameraUpdateFactory.newCameraPosition(lastCameraPosition);
            }
            if (cameraUpdate != null) {
                googleMap.moveCamera(cameraUpdate);
            }

            if (callback != null) {
                callback.onMapReady(googleMap);
            }
        }
    }

    /**
     * Creates a new google map
     * with the given parameters into the mapView of the fragment
     */
    public void initMap(BaseApplication app, double Latitude, double Longitude, int res,
                        final List<IMapObject> mapItems,
                        final IMapObject zoomMapObject,
                        final CameraPosition lastCameraPosition,
                        final OnMapReadyCallback callback) {
        // Each call creates a new fragment, replacing any earlier one in the same container.
        mapFragment = getMapFragment(app);

        // The Handler uses the calling thread's looper, so initMap must be called on a thread that
        // has one. Posting queues the setup after the fragment transaction that commit has already
        // scheduled.
        if (mapFragment != null) {
            new Handler().post(() -> setMapView(Latitude, Longitude, res,
                    mapItems, zoomMapObject, lastCameraPosition, callback));
        }
    }

    public void initMap(BaseApplication app,
                        LatLng latLng,
                        int res,
                        final List<IMapObject> mapItems,
                        final IMapObject zoomMapObject,
                        final CameraPosition lastCameraPosition,
                        final OnMapReadyCallback callback) {

        // Same flow as the other overload; latLng is read only inside the posted task.
        mapFragment = getMapFragment(app);

        if (mapFragment != null) {
            new Handler().post(() -> setMapView(latLng.latitude, latLng.longitude, res,
                    mapItems, zoomMapObject, lastCameraPosition, callback));
        }
    }

    /**
     * A coordinate of -1 counts as missing; then there is no marker, no camera move and no
     * callback. Example: Latitude 32.1 with Longitude -1 does nothing.
     */
    private void setMapView(double Latitude,
                            double Longitude,
                            int res,
                            final List<IMapObject> mapItems,
                            final IMapObject zoomMapObject,
                            final CameraPosition lastCameraPosition,
                            final OnMapReadyCallback callback) {
        mapFragment.getMapAsync(googleMap -> {
            // First Checks that We received the Latitude and longitude
            if (googleMap != null && Latitude != -1 && Longitude != -1) {
                LatLng latLng = new LatLng(Latitude, Longitude);

                // The marker is skipped when the bitmap cannot be made, but the zoom to level 17
                // still happens.
                Bitmap bitmap = ImageUtils.createBitmapFromVector(res);

                if (bitmap != null) {
                    googleMap.addMarker(new MarkerOptions().position(latLng)
                            .icon(BitmapDescriptorFactory.fromBitmap(bitmap)));
                }

                // For zooming automatically to desired locations
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17));

                // Runs after the zoom, so a saved camera position, if any, takes over.
                initilizeMapItems(googleMap, mapItems, zoomMapObject, lastCameraPosition, callback);
            }
        });
    }

    /**
     * Each call builds a new fragment and replaces whatever the container held. commit is
     * asynchronous, so the map is not yet attached when this returns. The fragment that
     * app.getCurrentActivity() reports as showing must have a view that contains mapFrame.
     */
    private SupportMapFragment getMapFragment(BaseApplication app) {
        SupportMapFragment mapFragment = SupportMapFragment.newInstance();

        FragmentTransaction transaction = app.getCurrentActivity().getFragmentShowing()
                .getChildFragmentManager().beginTransaction();

        int containerId = R.id.mapFrame;

        if (containerId != 0) {
            transaction.replace(containerId, mapFragment);
            transaction.commit();
        }
        return mapFragment;
    }

    public SupportMapFragment getMapFragment() {
        return mapFragment;
    }

    public GoogleMap getGoogleMap() {
        return googleMap;
    }
}
