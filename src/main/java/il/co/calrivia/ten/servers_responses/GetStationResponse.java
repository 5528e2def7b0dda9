/*
 * Builds one Station from a server response. The nested "station" object supplies the base record.
 * Sibling top-level keys for main price, savings, sale title, full-service state and sale flag are
 * then copied onto it. Finally the "prices_table" object becomes its list of TableFuel rows.
 */
package il.co.calrivia.ten.servers_responses;

import il.co.calrivia.Parser.Parser;
import il.co.calrivia.server_responses.BaseServerRequestResponse;
import il.co.calrivia.ten.server_response_data.Station;
import il.co.calrivia.ten.server_response_data.TableFuel;

import org.json.JSONObject;

public class GetStationResponse extends BaseServerRequestResponse {
    private Station station;

    @Override
    protected void parseData(JSONObject object) {
        JSONObject stationObject = Parser.jsonParse(object, "station", new JSONObject());
        // The Station must exist before the setters below run, and their values overwrite anything
        // createResponse may have set for the same fields.
        station = (Station) new Station().createResponse(stationObject);
        station.setMainPrice(Parser.jsonParse(object, "main_price", Parser.createTempString()));
        station.setYourSavingsAgorot(Parser.jsonParse(object, "your_savings_agorot", Parser.createTempString()));
        station.setSaleTitle(Parser.jsonParse(object, "sale_title", Parser.createTempString()));
        station.setCurrentlyFullService(Parser.jsonParse(object, "currently_full_service", Parser.createTempString()));
        station.setThereIsAnSaleNow(Parser.jsonParse(object, "there_is_an_sale_now", 0));

        JSONObject jsonObject = Parser.jsonParse(object, "prices_table", new JSONObject());
        station.setTableFuelList(Parser.createList(jsonObject, new TableFuel()));
    }

    public Station getStation() {
        return station;
    }


}
