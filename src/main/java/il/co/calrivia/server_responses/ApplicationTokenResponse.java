package il.co.calrivia.server_responses;

import il.co.calrivia.Parser.Parser;

import org.json.JSONObject;

/**
 * The application token the server issued for this device; it is sent with every later request.
 */
public class ApplicationTokenResponse extends BaseServerRequestResponse {

    private String token;

    @Override
    protected void parseData(JSONObject jsonObject) {
        token = Parser.jsonParse(jsonObject, "token", Parser.createTempString());
    }

    public String getToken() {
        return token;
    }
}
