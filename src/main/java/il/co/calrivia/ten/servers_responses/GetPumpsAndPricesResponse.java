/*
 * Parses a station's pumps and prices. Station id, name, address and whether the user is in the
 * station come from "fueling_opening" → "station". The pump list and the self-service price are
 * read from the top level.
 */
package il.co.calrivia.ten.servers_responses;

import il.co.calrivia.Parser.Parser;
import il.co.calrivia.server_responses.BaseServerRequestResponse;
import il.co.calrivia.ten.server_response_data.Pump;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetPumpsAndPricesResponse extends BaseServerRequestResponse {

    private int stationId;
    private String stationName, stationAddress;
    private List<Pump> pumps;
    private boolean isUserInStation;
    private float selfServicePrice;

    @Override
    protected void parseData(JSONObject res) {
        JSONObject fuelingOpeningObj = Parser.jsonParse(res, "fueling_opening", new JSONObject());
        JSONObject stationObj = Parser.jsonParse(fuelingOpeningObj, "station", new JSONObject());
        stationId = Parser.jsonParse(stationObj, "id", stationId);
        stationName = Parser.jsonParse(stationObj, "title", Parser.createTempString());
        stationAddress = Parser.jsonParse(stationObj, "address", Parser.createTempString());
        isUserInStation = Parser.jsonParse(stationObj, "is_user_in_station", false);
        // "pumpsArr" is read with an empty JSONArray fallback, unlike the JSONObject fallbacks
        // used elsewhere, so Parser.createList receives an array here.
        pumps = Parser.createList(Parser.jsonParse(res, "pumpsArr", new JSONArray()), new Pump());
        // The float fallback is the field's own current value, 0 on a new instance.
        selfServicePrice = Parser.jsonParse(res, "self_service_price", selfServicePrice);
    }

    public int getStationId() {
        return stationId;
    }

    public String getStationName() {
        return stationName;
    }

    public String getStationAddress() {
        return stationAddress;
    }

    public List<Pump> getPumps() {
        return pumps;
    }

    public boolean isUserInStation() {
        return isUserInStation;
    }

    public float getSelfServicePrice() {
        return selfServicePrice;
    }
}
