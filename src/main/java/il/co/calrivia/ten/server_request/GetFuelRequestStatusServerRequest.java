/*
 * Polls one fuel request by sending its id and fueling token as "fuelRequestId" and
 * "fuelingToken", then parses each reply into a new GetFuelRequestStatusResponse. The map is fixed
 * at construction, so a poll with different values needs a new request object.
 */
package il.co.calrivia.ten.server_request;

import com.google.gson.reflect.TypeToken;

import il.co.calrivia.intefraces.OnServerRequestDoneListener;
import il.co.calrivia.server_requests.BaseServerRequest;
import il.co.calrivia.server_responses.BaseServerRequestResponse;
import il.co.calrivia.ten.servers_responses.GetFuelRequestStatusResponse;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Polls the status of a fuel request. Same params as cancelFuelRequest.
 */
public class GetFuelRequestStatusServerRequest extends BaseServerRequest {
    public static final String REQUEST_NAME = "getFuelRequestStatus";

    public GetFuelRequestStatusServerRequest(String fuelRequestId, String fuelingToken, OnServerRequestDoneListener listener) {
        super(REQUEST_NAME, getParams(fuelRequestId, fuelingToken), listener);
    }

    /**
     * Both values go in unchanged; a null id or token is stored as a null value, not left out.
     */
    private static HashMap<String, String> getParams(String fuelRequestId, String fuelingToken) {
        HashMap<String, String> params = new HashMap<>();
        params.put("fuelRequestId", fuelRequestId);
        params.put("fuelingToken", fuelingToken);
        return params;
    }

    @Override
    protected BaseServerRequestResponse buildResponse(JSONObject jsonObj) {
        return new GetFuelRequestStatusResponse().createResponse(jsonObj);
    }

    @Override
    protected Type getType() {
        return new TypeToken<GetFuelRequestStatusResponse>() {
        }.getType();
    }
}
