/*
 * Turns one JSON object into an opening-hours entry: a day string, plus a list of Hour entries
 * that Parser.createList builds from "hoursArr" using a new Hour as the element prototype.
 * createSortResponse returns a fresh instance and leaves the receiver unchanged.
 */
package il.co.calrivia.ten.server_response_data;

import il.co.calrivia.Parser.Parser;
import il.co.calrivia.server_responses.SortResponse;

import java.util.List;

import org.json.JSONObject;

public class OpeningHours extends SortResponse {

    private String day;
    private List<Hour> hours;

    @Override
    protected SortResponse createSortResponse(JSONObject jsonObject) {
        OpeningHours openingHours = new OpeningHours();
        openingHours.day = Parser.jsonParse(jsonObject,"day", Parser.createTempString());
        openingHours.hours = Parser.createList(Parser.jsonParse(jsonObject,"hoursArr",new JSONObject()),new Hour());
        return openingHours;
    }

    public String getDay() {
        return day;
    }

    public List<Hour> getHours() {
        return hours;
    }
}
