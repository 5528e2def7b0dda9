package il.co.calrivia.ten.servers_responses;

import il.co.calrivia.Parser.Parser;
import il.co.calrivia.server_responses.BaseServerRequestResponse;
import il.co.calrivia.ten.server_response_data.Station;

import java.util.List;

import org.json.JSONObject;

/**
 * The stations, with their fuel prices and sales, read from "stationsArr" as in the general
 * declaration.
 */
public class FuelPricesAndPromotionsResponse extends BaseServerRequestResponse {
    private List<Station> stationList;

    @Override
    protected void parseData(JSONObject object) {
        JSONObject stationsObject = Parser.jsonParse(object, "stationsArr", new JSONObject());
        stationList = Parser.createList(stationsObject, new Station());
    }

    public List<Station> getStationList() {
        return stationList;
    }
}
