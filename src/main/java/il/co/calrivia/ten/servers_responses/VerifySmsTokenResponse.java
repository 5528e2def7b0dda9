/*
 * Parses a "user_exists" flag, a registration token, the "next_screensArr" object as ScreenItem
 * entries, and an optional user object.
 */
package il.co.calrivia.ten.servers_responses;

import il.co.calrivia.Parser.Parser;
import il.co.calrivia.server_responses.BaseServerRequestResponse;
import il.co.calrivia.ten.server_response_data.ScreenItem;
import il.co.calrivia.ten.server_response_data.TenUser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class VerifySmsTokenResponse extends BaseServerRequestResponse {


    private List<ScreenItem> nextScreenList;
    /**
     * Holds the "registration_token" value, not a key named registration id.
     */
    private String registrationId;
    private boolean isUserExists;
    private TenUser user;

    public VerifySmsTokenResponse() {
        // An empty list keeps getNextScreenList non-null before parseData replaces it.
        nextScreenList = new ArrayList<>();
    }

    @Override
    protected void parseData(JSONObject object) {
        isUserExists = Parser.jsonParse(object, "user_exists", Boolean.valueOf(false)).booleanValue();
        registrationId = Parser.jsonParse(object, "registration_token", Parser.createTempString());
        JSONObject jsonNextScreensList = Parser.jsonParse(object, "next_screensArr", new JSONObject());
        nextScreenList = Parser.createList(jsonNextScreensList, new ScreenItem());

        // user is set only when the "user" key is present; otherwise getUser returns null.
        // isUserExists comes from the separate "user_exists" key and is never checked against it.
        if (object.has("user")) {
            JSONObject userObj = Parser.jsonParse(object, "user", new JSONObject());
            user = (TenUser) new TenUser().createResponse(userObj);
        }
    }

    public String getRegistrationId() {
        return registrationId;
    }

    public List<ScreenItem> getNextScreenList() {
        return nextScreenList;
    }

    public boolean isUserExists() {
        return isUserExists;
    }

    public TenUser getUser() {
        return user;
    }
}
