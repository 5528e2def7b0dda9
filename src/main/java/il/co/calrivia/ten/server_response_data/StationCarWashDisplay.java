/*
 * Parses one car-wash display row of day text and hours text, and is typed as
 * StationDisplayOpeningHours so it can go wherever that type is expected. The parent's fields are
 * private and stay unset here, so both getters are overridden to return this class's own copies.
 */
package il.co.calrivia.ten.server_response_data;

import il.co.calrivia.Parser.Parser;
import il.co.calrivia.server_responses.SortResponse;

import org.json.JSONObject;

public class StationCarWashDisplay extends StationDisplayOpeningHours {

    private String dayText;
    private String hoursText;

    @Override
    protected SortResponse createSortResponse(JSONObject jsonObject) {
        StationCarWashDisplay stationCarWashDisplay = new StationCarWashDisplay();
        stationCarWashDisplay.dayText = Parser.jsonParse(jsonObject,"days_text", Parser.createTempString());
        stationCarWashDisplay.hoursText = Parser.jsonParse(jsonObject,"hours_text", Parser.createTempString());
        return stationCarWashDisplay;
    }

    @Override
    public String getDayText() {
        return dayText;
    }

    @Override
    public String getHoursText() {
        return hoursText;
    }
}
