/*
 * Parses the reply to accumulating for a fueling into two objects, each read on its own from
 * "user" and "last_call". A missing key falls back to an empty object rather than skipping the
 * parse.
 */
package il.co.calrivia.ten.servers_responses;

import il.co.calrivia.Parser.Parser;
import il.co.calrivia.server_responses.BaseServerRequestResponse;
import il.co.calrivia.ten.server_response_data.Receipt;
import il.co.calrivia.ten.server_response_data.TenUser;

import org.json.JSONObject;

/**
 * The updated user and the receipt ("last_call") of the fueling the invoice was accumulated for.
 */
public class AccumulateForFuelProcessResponse extends BaseServerRequestResponse {
    private TenUser user;
    private Receipt receipt;

    @Override
    protected void parseData(JSONObject object) {
        JSONObject userObject = Parser.jsonParse(object, "user", new JSONObject());
        // TenUser.createResponse fills and returns the same instance, so the cast holds and the
        // user is never null. Its logged-in flag is set from whether the parsed user id is empty.
        user = (TenUser) new TenUser().createResponse(userObject);
        JSONObject receiptObject = Parser.jsonParse(object, "last_call", new JSONObject());
        receipt = (Receipt) new Receipt().createResponse(receiptObject);
    }

    public TenUser getUser() {
        return user;
    }

    public Receipt getReceipt() {
        return receipt;
    }
}
