/*
 * Turns a map of named on/off settings into the setParam call: getParams copies every key and maps
 * its flag to a string, the constructor passes the result with the caller's options to the base
 * request, and buildResponse reads the reply into a SetParamServerResponse.
 */
package il.co.calrivia.server_requests;

import com.google.gson.reflect.TypeToken;

import il.co.calrivia.intefraces.OnServerRequestDoneListener;
import il.co.calrivia.server_responses.BaseServerRequestResponse;
import il.co.calrivia.server_responses.SetParamServerResponse;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Request for the server method "setParam": each user setting is sent under its own key as "1"
 * (on) or "0" (off).
 */
public class SetParamServerRequest extends BaseServerRequest {
    private static final String REQUEST_NAME = "setParam";

    /**
     * A null flag counts as off.
     */
    private static HashMap<String, String> getParams(HashMap<String, Boolean> paramsMap) {
        HashMap<String, String> params = new HashMap<>();
        // An empty input map gives an empty params map.
        for (Map.Entry<String, Boolean> entry : paramsMap.entrySet()) {
            // Boolean.TRUE.equals never unboxes a null, so {"a": true, "b": false, "c": null}
            // becomes {"a": "1", "b": "0", "c": "0"} with no NullPointerException.
            params.put(entry.getKey(), Boolean.TRUE.equals(entry.getValue()) ? "1" : "0");
        }
        return params;
    }

    public SetParamServerRequest(HashMap<String, Boolean> paramsMap, OptionsRequest optionsRequest, OnServerRequestDoneListener onServerRequestDoneListener) {
        super(REQUEST_NAME, getParams(paramsMap), optionsRequest, onServerRequestDoneListener);
    }

    @Override
    protected BaseServerRequestResponse buildResponse(JSONObject response) {
        return new SetParamServerResponse().createResponse(response);
    }

    @Override
    protected Type getType() {
        return new TypeToken<SetParamServerResponse>() {
        }.getType();
    }
}
