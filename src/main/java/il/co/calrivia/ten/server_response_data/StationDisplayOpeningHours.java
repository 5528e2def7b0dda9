/*
 * Parses one display row of opening hours from "days_text" and "hours_text" into a new instance,
 * leaving the receiver unchanged. StationCarWashDisplay extends it with its own fields for
 * car-wash rows.
 */
package il.co.calrivia.ten.server_response_data;

import il.co.calrivia.Parser.Parser;
import il.co.calrivia.server_responses.SortResponse;

import org.json.JSONObject;

public class StationDisplayOpeningHours extends SortResponse {

    private String dayText;
    private String hoursText;
    private String commentText;

    @Override
    protected SortResponse createSortResponse(JSONObject jsonObject) {
        StationDisplayOpeningHours stationDisplayOpeningHours = new StationDisplayOpeningHours();
        // The JSON key is "days_text", while the field is named dayText.
        stationDisplayOpeningHours.dayText = Parser.jsonParse(jsonObject,"days_text", Parser.createTempString());
        stationDisplayOpeningHours.hoursText = Parser.jsonParse(jsonObject,"hours_text", Parser.createTempString());
        return stationDisplayOpeningHours;
    }

    public String getDayText() {
        return dayText;
    }

    public String getHoursText() {
        return hoursText;
    }

    public String getCommentText() {
        return commentText;
    }
}
