/*
 * Parses a token and the "next_screensArr" object as a list of ScreenItem entries.
 */
package il.co.calrivia.ten.servers_responses;

import il.co.calrivia.Parser.Parser;
import il.co.calrivia.server_responses.BaseServerRequestResponse;
import il.co.calrivia.ten.server_response_data.ScreenItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class StartNewFuelingDeviceProcessResponse extends BaseServerRequestResponse {

    private String token;
    private List<ScreenItem> nextScreenList;

    public StartNewFuelingDeviceProcessResponse() {
        // Starting with an empty list makes getNextScreenList return a list rather than null
        // before parseData runs. parseData then replaces it with the list from Parser.createList.
        nextScreenList = new ArrayList<>();

    }

    @Override
    protected void parseData(JSONObject object) {
        // Read directly from the top-level object, not from a nested one.
        token = Parser.jsonParse(object, "token", Parser.createTempString());
        JSONObject jsonNextScreensList = Parser.jsonParse(object, "next_screensArr", new JSONObject());
        nextScreenList = Parser.createList(jsonNextScreensList, new ScreenItem());
    }

    public String getToken() {
        return token;
    }

    public List<ScreenItem> getNextScreenList() {
        return nextScreenList;
    }
}
