/*
 * Immutable holder for one Station, unlike FeedFuelAndFuelDiscounts, which holds a whole list.
 */
package il.co.calrivia.ten.data;

import il.co.calrivia.ten.server_response_data.Station;

public class FeedStation {
    private final Station station;

    public FeedStation(Station station) {
        this.station = station;
    }

    public Station getStation() {
        return station;
    }
}
