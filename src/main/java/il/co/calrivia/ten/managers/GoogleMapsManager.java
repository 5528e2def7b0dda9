/*
 * Keeps one lazily created instance that frames a Google map's camera around map objects and adds
 * station markers to the map. initMap chooses a camera update, moves the camera, and only then
 * runs the ready callback; if no update can be built, the callback is not called. getCameraUpdate
 * frames the user's last known location together with the first object when that object is within
 * the configured maximum distance. Otherwise it frames the objects alone and turns the map's
 * my-location layer off. reset drops the static instance, so the next getInstance call builds a
 * fresh manager.
 */
package il.co.calrivia.ten.managers;

import android.location.Location;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.intefraces.IMapObject;
import il.co.calrivia.ten.server_response_data.Station;

import java.util.ArrayList;
import java.util.List;

/**
 * Manager class for google maps logic.
 *
 */
public class GoogleMapsManager extends TenBaseManager {

    private static GoogleMapsManager googleMapsManager;
    ArrayList<IMapObject> iMapObjects;
    private int selectedPin;
    private int unselectedPin;

    private GoogleMapsManager(BaseApplication baseApplication) {
        super(baseApplication);
    }

    public static GoogleMapsManager getInstance(BaseApplication baseApplication) {
        if (googleMapsManager == null) {
            googleMapsManager = new GoogleMapsManager(baseApplication);
        }
        return googleMapsManager;
    }


    @Override
    public void reset() {
        super.reset();
        // Clearing the static reference is what lets getInstance create a new manager after a
        // reset.
        googleMapsManager = null;
    }

    /**
     * Does nothing when googleMap is null. The camera source is chosen by precedence: an explicit
     * cameraPosition, then the iMapObjects list, then the single iMapObject.
     */
    public void initMap(GoogleMap googleMap, List<IMapObject> iMapObjects, IMapObject iMapObject,
                        CameraPosition cameraPosition, int pinSelected, int pinUnselected,
                        OnMapReadyCallback onMapReadyCallback) {
        if (googleMap != null) {
            this.selectedPin = pinSelected;
            this.unselectedPin = pinUnselected;
            CameraUpdate cameraUpdate = null;
            // Get camera update to move camera on map.
            if (cameraPosition != null) {
                cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition);
            } else if (iMapObjects != null) {
                cameraUpdate = getCameraUpdate(googleMap, iMapObjects, null);
            } else {
                // Falls back to the single object, which getCameraUpdate wraps in a one-element
                // list.
                cameraUpdate = getCameraUpdate(googleMap, null, iMapObject);
            }
            if (cameraUpdate != null) {
                googleMap.moveCamera(cameraUpdate);
                if (onMapReadyCallback != null) {
                    onMapReadyCallback.onMapReady(googleMap);
                }
            }
        }
    }

    /**
     * Returns null in two cases: the location branch is not taken and the list is empty, or every
     * object in a multi-object list has a -1 coordinate. initMap then skips both the camera move
     * and its callback.
     */
    public CameraUpdate getCameraUpdate(GoogleMap googleMap, List<IMapObject> iMapObjects,
                                        IMapObject iMapObject) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        Location loc = app().getLocationManager().getLastKnownLocation();
        CameraUpdate cameraUpdate = null;
        if (iMapObjects == null) {
            iMapObjects = new ArrayList<>();
            iMapObjects.add(iMapObject);
        }
        // Check if location are on and station is in area.
        if (loc != null && !iMapObjects.isEmpty() && (getClosestStation(iMapObjects.get(0)) != null)) {
            // Enable my location button on google map.
            app().getLocationManager().setGoogleMapLocationEnable(googleMap, true);
            // Only the first list element is checked and framed, so with location available the
            // other objects do not affect the camera.
            IMapObject closestStationIIMapObject = getClosestStation(iMapObjects.get(0));
            builder.include(new LatLng(loc.getLatitude(), loc.getLongitude()));
            builder.include(new LatLng(closestStationIIMapObject.getLocation().latitude, closestStationIIMapObject
                    .getLocation().longitude));
            // The bounds are fitted into a fixed 600 by 600 pixel box with no padding, not into
            // the map view's own size.
            cameraUpdate = CameraUpdateFactory.newLatLngBounds(builder.build(), 600, 600, 0);
        } else {
            // Adjusting camera to the data without my location.
            app().getLocationManager().setGoogleMapLocationEnable(googleMap, false);
            // Case of one data (only one station).
            if (iMapObjects.size() == 1) {
                // A lone object is centred at the zoom level from the general declaration instead
                // of being fitted to bounds.
                float zoom = app().getGeneralDeclaration().getGoogleMapZoom();
                cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(iMapObjects.get(0)
                        .getLocation().latitude, iMapObjects.get(0).getLocation().longitude), zoom);
            }
            // System has more than one station.
            else if (iMapObjects.size() > 1) {
                boolean hasPoint = false;
                for (IMapObject iMapObject1 : iMapObjects) {
                    // Objects with latitude or longitude equal to -1 are left out of the bounds.
                    // If all of them are left out, no camera update is produced.
                    if (iMapObject1.getLocation().latitude != -1 && iMapObject1.getLocation().longitude != -1) {
                        builder.include(new LatLng(iMapObject1.getLocation().latitude,
                                iMapObject1.getLocation().longitude));
                        hasPoint = true;
                    }
                }
                if (hasPoint) {
                    cameraUpdate = CameraUpdateFactory.newLatLngBounds(builder.build(), 600, 600, 0);
                }
            }
        }
        return cameraUpdate;
    }

    /**
     * Parses getDistance as a float and divides it by 1000 before comparing it with the default
     * maximum distance. For example, "2500" becomes 2.5, so the object is returned when the
     * maximum is 3 and null when it is 2. A non-numeric string makes Float.valueOf throw
     * NumberFormatException.
     */
    public IMapObject getClosestStation(IMapObject iMapObject) {

        float distance = (Float.valueOf(iMapObject.getDistance()) / 1000);
        if (distance <= app().getGeneralDeclaration().getDefaultMaxDistance()) {
            return iMapObject;
        } else {
            return null;
        }
    }

    /*
       Add station marker to google map.
    */
    public Marker addMarkersToMap(Station stationToAdd, int icon, GoogleMap googleMap) {
        // Places the marker at the station's location, titles it with the station title and draws
        // the given drawable resource as its icon. The marker is returned so the caller can keep a
        // reference to it.
        LatLng point = new LatLng(stationToAdd.getStationLocation().latitude, stationToAdd
                .getStationLocation().longitude);
        MarkerOptions options = new MarkerOptions().position(point).title(stationToAdd.getTitle());
        options.icon(BitmapDescriptorFactory.fromResource(icon));
        return googleMap.addMarker(options);
    }
}
