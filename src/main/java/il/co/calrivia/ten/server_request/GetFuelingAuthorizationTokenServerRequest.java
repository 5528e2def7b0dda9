/*
 * Builds the "getFuelingAuthorizationToken" server call from a station id, a fueling device id, a
 * numeric type, a payload string and a device Location. It turns the reply into a
 * GetFuelingAuthorizationTokenResponse. Every value is turned into text first, because the
 * parameter map holds only String keys and String values.
 */
package il.co.calrivia.ten.server_request;

import android.location.Location;

import com.google.gson.reflect.TypeToken;

import il.co.calrivia.intefraces.OnServerRequestDoneListener;
import il.co.calrivia.server_requests.BaseServerRequest;
import il.co.calrivia.server_responses.BaseServerRequestResponse;
import il.co.calrivia.ten.servers_responses.GetFuelingAuthorizationTokenResponse;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.json.JSONObject;

public class GetFuelingAuthorizationTokenServerRequest extends BaseServerRequest {
    public static final String REQUEST_NAME = "getFuelingAuthorizationToken";


    public GetFuelingAuthorizationTokenServerRequest(int stationId, String fuelingDeviceId, int type, String payload, Location location, OnServerRequestDoneListener onServerRequestDoneListener) {
        // getParams is static and called inside super(...), since instance methods cannot run
        // before the superclass constructor finishes.
        super(REQUEST_NAME, getParams(stationId, fuelingDeviceId, type, payload, location), onServerRequestDoneListener);
    }

    /**
     * gets all the query params for the current server request
     */
    private static HashMap<String, String> getParams(int stationId, String fuelingDeviceId, int type, String payload, Location location) {
        HashMap<String, String> params = new HashMap<>();
        // "" + int gives decimal text. For example, stationId 42 becomes "42" and type 2 becomes
        // "2".
        params.put("stationId", "" + stationId);
        params.put("fuelingDeviceId", fuelingDeviceId);
        params.put("type", "" + type);
        params.put("payload", payload);
        // location must not be null, or getLatitude throws a NullPointerException before the
        // request exists. The double becomes text through Double.toString: 32.0853 gives
        // "32.0853", but a magnitude as small as 0.0001 gives "1.0E-4".
        params.put("gps[lat]", "" + location.getLatitude());
        // Longitude is sent under the key "lan". Both coordinates share the gps[...] bracket
        // prefix, so a server that reads bracketed names as nested fields sees them as one gps
        // group.
        params.put("gps[lan]", "" + location.getLongitude());

        return params;
    }


    @Override
    protected BaseServerRequestResponse buildResponse(JSONObject data) {
        return new GetFuelingAuthorizationTokenResponse().createResponse(data);
    }


    @Override
    protected Type getType() {
        return new TypeToken<GetFuelingAuthorizationTokenResponse>() {
        }.getType();
    }


}
