/*
 * Holds a greeting read from JSON: icon, text, guests text, background color, and start and end
 * times, all stored as strings. Text and guests text have setters, so callers can replace them
 * after parsing.
 */
package il.co.calrivia.ten.server_response_data;

import il.co.calrivia.Parser.Parser;
import il.co.calrivia.server_responses.SortResponse;

import org.json.JSONObject;

public class Greeting extends SortResponse {
    private String icon, text, backgroundColor, guestsText;
    private String startTime, endTime;

    @Override
    protected SortResponse createSortResponse(JSONObject jsonObject) {
        Greeting response = new Greeting();
        response.icon = Parser.jsonParse(jsonObject, "icon", Parser.createTempString());
        response.text = Parser.jsonParse(jsonObject, "text", Parser.createTempString());
        response.guestsText = Parser.jsonParse(jsonObject, "guests_text", Parser.createTempString());
        // The "bg_color" key fills backgroundColor, which getBackgroungColor returns under that
        // spelling.
        response.backgroundColor = Parser.jsonParse(jsonObject, "bg_color", Parser.createTempString());
        // Start and end times stay as raw strings; nothing here compares them or checks their
        // format.
        response.startTime = Parser.jsonParse(jsonObject, "start_time", Parser.createTempString());
        response.endTime = Parser.jsonParse(jsonObject, "end_time", Parser.createTempString());
        return response;
    }

    public String getIcon() {
        return icon;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getBackgroungColor() {
        return backgroundColor;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getGuestsText() {
        return guestsText;
    }

    public void setGuestsText(String guestsText) {
        this.guestsText = guestsText;
    }
}
