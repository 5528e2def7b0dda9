/*
 * Immutable holder for the list of Station objects passed in; the field is final, but the list
 * itself is returned as given.
 */
package il.co.calrivia.ten.data;

import il.co.calrivia.ten.server_response_data.Station;

import java.util.List;

public class FeedFuelAndFuelDiscounts {
    private final List<Station> stationList;

    public FeedFuelAndFuelDiscounts(List<Station> stationList) {
        this.stationList = stationList;
    }

    public List<Station> getStationList() {
        return stationList;
    }
}
