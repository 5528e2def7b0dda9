/*
 * Reads an SMS login token and an optional popup from the response, and decides whether the popup
 * should count as present.
 */
package il.co.calrivia.ten.servers_responses;

import il.co.calrivia.Parser.Parser;
import il.co.calrivia.server_responses.BaseServerRequestResponse;
import il.co.calrivia.ten.server_response_data.PopupItem;

import org.json.JSONObject;

public class GetSmsTokenResponse extends BaseServerRequestResponse {

    private PopupItem popupItem;
    private boolean isPopupExists;
    private String token;

    @Override
    protected void parseData(JSONObject res) {
        boolean userExists = Parser.jsonParse(res, "user_exists", false);
        JSONObject popupObj = Parser.jsonParse(res, "popupArr", new JSONObject());
        // The popup counts only when "user_exists" is true, "popupArr" is present and not null,
        // and it holds at least one key. For example, "user_exists" false with a full popup gives
        // false.
        isPopupExists = userExists && !res.isNull("popupArr") && popupObj.length() > 0;
        // createResponse is called in every case, so callers should use isPopupExists, not a null
        // check, to decide whether to show the popup.
        popupItem = (PopupItem) new PopupItem().createResponse(popupObj);
        token = Parser.jsonParse(res, "token", Parser.createTempString());
    }

    public PopupItem getPopupItem() {
        return popupItem;
    }

    public boolean isPopupExists() {
        return isPopupExists;
    }

    public String getToken() {
        return token;
    }
}
