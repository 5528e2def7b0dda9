package il.co.calrivia.ten.servers_responses;

import il.co.calrivia.server_responses.BaseServerRequestResponse;

import org.json.JSONObject;

/**
 * The response has no payload to keep; parseData reads nothing.
 */
public class VerifyPinCodeResponse extends BaseServerRequestResponse {
    @Override
    protected void parseData(JSONObject object) {
    }
}
