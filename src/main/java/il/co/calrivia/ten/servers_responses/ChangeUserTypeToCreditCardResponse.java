package il.co.calrivia.ten.servers_responses;

import il.co.calrivia.Parser.Parser;
import il.co.calrivia.server_responses.BaseServerRequestResponse;

import org.json.JSONObject;

/**
 * The "url" of the page where the user enters the credit card details.
 */
public class ChangeUserTypeToCreditCardResponse extends BaseServerRequestResponse {

    private String url;

    @Override
    protected void parseData(JSONObject res) {
        url = Parser.jsonParse(res, "url", Parser.createTempString());
    }

    public String getUrl() {
        return url;
    }
}
