/*
 * Keeps the user refreshed by the add-power-card reply. The updated power card and store payment
 * methods are reached through getUser.
 */
package il.co.calrivia.ten.servers_responses;

import il.co.calrivia.Parser.Parser;
import il.co.calrivia.server_responses.BaseServerRequestResponse;
import il.co.calrivia.ten.server_response_data.TenUser;

import org.json.JSONObject;

/**
 * Holds the user built from "user" after a power card is added.
 */
public class AddPowerCardResponse extends BaseServerRequestResponse {
    private TenUser user;

    @Override
    protected void parseData(JSONObject object) {
        JSONObject userObject = Parser.jsonParse(object, "user", new JSONObject());
        // An absent "user" still yields a TenUser, built from an empty object.
        user = (TenUser) new TenUser().createResponse(userObject);
    }

    public TenUser getUser() {
        return user;
    }

}
