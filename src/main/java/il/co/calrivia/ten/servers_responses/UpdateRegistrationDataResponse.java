/*
 * Parses a list of ScreenItem entries from "next_screensArr" and a user from "user". It also sets
 * a flag that tells whether the user object held anything.
 */
package il.co.calrivia.ten.servers_responses;

import il.co.calrivia.Parser.Parser;
import il.co.calrivia.server_responses.BaseServerRequestResponse;
import il.co.calrivia.ten.server_response_data.ScreenItem;
import il.co.calrivia.ten.server_response_data.TenUser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class UpdateRegistrationDataResponse extends BaseServerRequestResponse {
    private List<ScreenItem> nextScreenList = new ArrayList<>();
    private TenUser user;
    private boolean isUserExist;

    @Override
    protected void parseData(JSONObject object) {
        JSONObject jsonObject = Parser.jsonParse(object, "next_screensArr", new JSONObject());
        nextScreenList = Parser.createList(jsonObject, new ScreenItem());
        JSONObject userObject = Parser.jsonParse(object, "user", new JSONObject());
        // A user exists only when "user" is present, non-null and not empty
        isUserExist = !object.isNull("user") && userObject.length() > 0;
        // createResponse runs even when isUserExist is false, so getUser alone does not show
        // whether a user came back; check isUserExist instead.
        user = (TenUser) new TenUser().createResponse(userObject);
    }

    public List<ScreenItem> getNextScreenList() {
        return nextScreenList;
    }

    public TenUser getUser() {
        return user;
    }

    public boolean isUserExist() {
        return isUserExist;
    }
}
