/*
 * Describes a serializable location with an id and radius that can also compare locations.
 */
package il.co.calrivia.intefraces;

import android.location.Location;

import java.io.Serializable;
import java.util.Comparator;

public interface ILocation extends Serializable, Comparator<ILocation> {

    Location getLocation();

    String getIdNum();

    int getRadius();

}
