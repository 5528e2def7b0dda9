/*
 * Reads the payment page address from the response's "url" key and exposes it through
 * getPaymentUrl.
 */
package il.co.calrivia.ten.servers_responses;

import il.co.calrivia.Parser.Parser;
import il.co.calrivia.server_responses.BaseServerRequestResponse;

import org.json.JSONObject;

public class AddCreditCardResponse extends BaseServerRequestResponse {

    private String paymentUrl;

    /**
     * Only the top-level "url" key is read, and nothing else in the response is kept.
     */
    @Override
    protected void parseData(JSONObject res) {
        paymentUrl = Parser.jsonParse(res, "url", Parser.createTempString());
    }

    public String getPaymentUrl() {
        return paymentUrl;
    }
}
