/*
 * Parses one car-wash opening-hours entry, a day and its Hour list from "hoursArr", while typed as
 * OpeningHours. The parent's day and hours fields are private and are never filled on this
 * instance, so both getters are overridden to return these copies.
 */
package il.co.calrivia.ten.server_response_data;

import il.co.calrivia.Parser.Parser;
import il.co.calrivia.server_responses.SortResponse;

import java.util.List;

import org.json.JSONObject;

public class StationCarWashHours extends OpeningHours {

    private String day;
    private List<Hour> hours;

    @Override
    protected SortResponse createSortResponse(JSONObject jsonObject) {
        StationCarWashHours carWashHours = new StationCarWashHours();
        carWashHours.day = Parser.jsonParse(jsonObject,"day", Parser.createTempString());
        carWashHours.hours = Parser.createList(Parser.jsonParse(jsonObject, "hoursArr", new JSONObject()), new Hour());
        return carWashHours;
    }

    @Override
    public String getDay() {
        return day;
    }

    @Override
    public List<Hour> getHours() {
        return hours;
    }
}
