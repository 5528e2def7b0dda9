/*
 * Builds the "cancelRequestPayment" server call. It takes one parameter, request_id, and turns the
 * reply into a CancelRequestPaymentResponse. The constructor passes the name, the parameter map
 * and the listener to BaseServerRequest, and buildResponse and getType tie the reply to its
 * response class.
 */
package il.co.calrivia.ten.server_request;

import com.google.gson.reflect.TypeToken;

import il.co.calrivia.intefraces.OnServerRequestDoneListener;
import il.co.calrivia.server_requests.BaseServerRequest;
import il.co.calrivia.server_responses.BaseServerRequestResponse;
import il.co.calrivia.ten.servers_responses.CancelRequestPaymentResponse;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.json.JSONObject;

public class CancelRequestPaymentServerRequest extends BaseServerRequest {
    public static final String REQUEST_NAME = "cancelRequestPayment";

    public CancelRequestPaymentServerRequest(String requestId, OnServerRequestDoneListener onServerRequestDoneListener) {
        // getParams must be static because it runs inside the super(...) call, before any instance
        // method could be used.
        super(REQUEST_NAME, getParams(requestId), onServerRequestDoneListener);
    }

    private static HashMap<String, String> getParams(String requestId) {
        HashMap<String, String> map = new HashMap<>();
        // The key is snake_case request_id here, while GetStorePaymentRequestServerRequest sends
        // requestId. A null requestId is still stored, since HashMap accepts null values.
        map.put("request_id", requestId);

        return map;
    }

    @Override
    protected BaseServerRequestResponse buildResponse(JSONObject data) {
        return new CancelRequestPaymentResponse().createResponse(data);
    }

    @Override
    protected Type getType() {
        return new TypeToken<CancelRequestPaymentResponse>() {
        }.getType();
    }
}
