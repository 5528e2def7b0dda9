/*
 * Builds the "sendFuelInvoice" server request from an invoice number, a fueling token and an
 * email, and parses the reply JSON into a SendFuelInvoiceResponse.
 */
package il.co.calrivia.ten.server_request;

import com.google.gson.reflect.TypeToken;

import il.co.calrivia.intefraces.OnServerRequestDoneListener;
import il.co.calrivia.server_requests.BaseServerRequest;
import il.co.calrivia.server_responses.BaseServerRequestResponse;
import il.co.calrivia.ten.servers_responses.SendFuelInvoiceResponse;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.json.JSONObject;

public class SendFuelInvoiceServerRequest extends BaseServerRequest {
    public static final String REQUEST_NAME = "sendFuelInvoice";

    public SendFuelInvoiceServerRequest(int invoiceNumber, String fuelingToken, String email, OnServerRequestDoneListener listener) {
        super(REQUEST_NAME, getParams(invoiceNumber, fuelingToken, email), listener);
    }

    /**
     * String concatenation turns the int invoice number into text, so 1024 is sent as "1024". The
     * method is static so it can run as a super(...) argument.
     */
    private static HashMap<String, String> getParams(int invoiceNumber, String fuelingToken, String email) {
        HashMap map = new HashMap();
        map.put("invoiceNumber", "" + invoiceNumber);
        map.put("fuelingToken", fuelingToken);
        map.put("email", email);
        return map;
    }

    @Override
    protected BaseServerRequestResponse buildResponse(JSONObject jsonObject) {
        return new SendFuelInvoiceResponse().createResponse(jsonObject);
    }

    /**
     * An anonymous TypeToken subclass keeps SendFuelInvoiceResponse available as a runtime Type
     * for Gson.
     */
    @Override
    protected Type getType() {
        return new TypeToken<SendFuelInvoiceResponse>() {
        }.getType();
    }
}
