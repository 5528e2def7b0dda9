package il.co.calrivia.intefraces;

import com.google.android.gms.maps.model.LatLng;

/**
 * An object shown on a map. The distance is a string of meters from the user, for example "2500".
 */
public interface IMapObject {

    String getTitle();

    LatLng getLocation();

    String getDistance();
}
