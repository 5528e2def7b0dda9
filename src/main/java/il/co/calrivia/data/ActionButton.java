/*
 * Parses one popup button from a JSON object into its title and deep link, which the two getters
 * return.
 */
package il.co.calrivia.data;

import il.co.calrivia.Parser.Parser;
import il.co.calrivia.server_responses.BaseResponse;

import org.json.JSONObject;

/**
 * A button of a server popup: its text and the deep link it opens ("title", "deeplink").
 */
public class ActionButton extends BaseResponse {

    private static final long serialVersionUID = 1L;

    private String title;
    private String deeplink;

    @Override
    public BaseResponse createResponse(JSONObject jsonObject) {
        // createResponse fills and returns a new instance and leaves the receiver untouched, so
        // any instance, even an empty one, can act as the parser for others.
        ActionButton actionButton = new ActionButton();
        actionButton.title = Parser.jsonParse(jsonObject, "title", Parser.createTempString());
        actionButton.deeplink = Parser.jsonParse(jsonObject, "deeplink", Parser.createTempString());
        return actionButton;
    }

    public String getTitle() {
        return title;
    }

    public String getDeeplink() {
        return deeplink;
    }
}
