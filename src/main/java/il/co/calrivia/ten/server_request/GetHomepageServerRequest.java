package il.co.calrivia.ten.server_request;

import android.location.Location;

import com.google.gson.reflect.TypeToken;

import il.co.calrivia.intefraces.OnServerRequestDoneListener;
import il.co.calrivia.server_requests.BaseServerRequest;
import il.co.calrivia.server_requests.OptionsRequest;
import il.co.calrivia.server_responses.BaseServerRequestResponse;
import il.co.calrivia.ten.servers_responses.GetHomepageResponse;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Asks for the home page sections. The request name is also the key under which launchFragment
 * hands the response to MainFragment.
 */
public class GetHomepageServerRequest extends BaseServerRequest {

    public static final String REQUEST_NAME = "getHomepage";

    public GetHomepageServerRequest(String fuelingDeviceId, Location location, OptionsRequest optionsRequest,
                                    OnServerRequestDoneListener onServerRequestDoneListener) {
        super(REQUEST_NAME, getParams(fuelingDeviceId, location), optionsRequest, onServerRequestDoneListener);
    }

    /**
     * An empty device id asks for the user's current device. The coordinates go under "gps[lat]"
     * and "gps[lng]", and only when a location is known.
     */
    private static HashMap<String, String> getParams(String fuelingDeviceId, Location location) {
        HashMap<String, String> params = new HashMap<>();
        params.put("fuelingDeviceId", fuelingDeviceId == null ? "" : fuelingDeviceId);
        if (location != null) {
            params.put("gps[lat]", String.valueOf(location.getLatitude()));
            params.put("gps[lng]", String.valueOf(location.getLongitude()));
        }
        return params;
    }

    @Override
    protected BaseServerRequestResponse buildResponse(JSONObject jsonObject) {
        return new GetHomepageResponse().createResponse(jsonObject);
    }

    @Override
    protected Type getType() {
        return new TypeToken<GetHomepageResponse>() {
        }.getType();
    }
}
