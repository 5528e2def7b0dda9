package il.co.calrivia.ten.servers_responses;

import il.co.calrivia.server_responses.BaseServerRequestResponse;

import org.json.JSONObject;

/**
 * The reply to a cancelled store payment request has no payload to keep.
 */
public class CancelRequestPaymentResponse extends BaseServerRequestResponse {
    @Override
    protected void parseData(JSONObject object) {
    }
}
