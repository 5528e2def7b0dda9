/*
 * Sends updateFuelingDevice with three values, the device id, the custom name and the type, and
 * parses the reply into an UpdateFuelingDeviceResponse. getType returns that class as the Gson
 * type.
 */
package il.co.calrivia.ten.server_request;

import com.google.gson.reflect.TypeToken;

import il.co.calrivia.intefraces.OnServerRequestDoneListener;
import il.co.calrivia.server_requests.BaseServerRequest;
import il.co.calrivia.server_responses.BaseServerRequestResponse;
import il.co.calrivia.ten.servers_responses.UpdateFuelingDeviceResponse;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Renames a fueling device or changes its type. The device id goes under "id", as in
 * removeFuelingDevice.
 */
public class UpdateFuelingDeviceServerRequest extends BaseServerRequest {
    public static final String REQUEST_NAME = "updateFuelingDevice";

    /**
     * The arguments come in the order id, customName, type, matching the keys below; swapping two
     * of these strings still compiles.
     */
    public UpdateFuelingDeviceServerRequest(String id, String customName, String type, OnServerRequestDoneListener onServerRequestDoneListener) {
        super(REQUEST_NAME, getParams(id, customName, type), onServerRequestDoneListener);
    }

    /**
     * Each of the three keys is put on every call, whatever the values. A null argument is stored
     * as a null value rather than left out.
     */
    private static HashMap<String, String> getParams(String id, String customName, String type) {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", id);
        params.put("customName", customName);
        params.put("type", type);
        return params;
    }

    @Override
    protected BaseServerRequestResponse buildResponse(JSONObject jsonObject) {
        return new UpdateFuelingDeviceResponse().createResponse(jsonObject);
    }

    @Override
    protected Type getType() {
        return new TypeToken<UpdateFuelingDeviceResponse>() {
        }.getType();
    }
}
