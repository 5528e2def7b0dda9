/*
 * Opens the startNewFuelingDeviceProcess call with no parameter map, handing a null map and a new
 * OptionsRequest to BaseServerRequest. It parses the reply into a
 * StartNewFuelingDeviceProcessResponse, which getType names as the Gson target.
 */
package il.co.calrivia.ten.server_request;

import com.google.gson.reflect.TypeToken;

import il.co.calrivia.intefraces.OnServerRequestDoneListener;
import il.co.calrivia.server_requests.BaseServerRequest;
import il.co.calrivia.server_requests.OptionsRequest;
import il.co.calrivia.server_responses.BaseServerRequestResponse;
import il.co.calrivia.ten.servers_responses.StartNewFuelingDeviceProcessResponse;

import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * Starts adding a new fueling device. No params; the reply holds the process token and the first
 * screens.
 */
public class StartNewFuelingDeviceProcessServerRequest extends BaseServerRequest {
    public static final String REQUEST_NAME = "startNewFuelingDeviceProcess";

    public StartNewFuelingDeviceProcessServerRequest(OnServerRequestDoneListener onServerRequestDoneListener) {
        // Null means no parameter map is built here; the four-argument base constructor is the one
        // that also takes an OptionsRequest.
        super(REQUEST_NAME, null, new OptionsRequest(), onServerRequestDoneListener);
    }

    @Override
    protected BaseServerRequestResponse buildResponse(JSONObject jsonObject) {
        return new StartNewFuelingDeviceProcessResponse().createResponse(jsonObject);
    }

    @Override
    protected Type getType() {
        return new TypeToken<StartNewFuelingDeviceProcessResponse>() {
        }.getType();
    }
}
