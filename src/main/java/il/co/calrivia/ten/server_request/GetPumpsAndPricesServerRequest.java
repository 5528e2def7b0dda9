/*
 * Builds the "getPumpsAndPrices" server call for one fueling device at a station, carrying a
 * fueling token and the caller's location. It turns the reply into a GetPumpsAndPricesResponse.
 * The constructor takes the device id before the station id, and getParams receives them in that
 * same order, so the two argument lists must stay aligned.
 */
package il.co.calrivia.ten.server_request;

import android.location.Location;

import com.google.gson.reflect.TypeToken;

import il.co.calrivia.intefraces.OnServerRequestDoneListener;
import il.co.calrivia.server_requests.BaseServerRequest;
import il.co.calrivia.server_responses.BaseServerRequestResponse;
import il.co.calrivia.ten.servers_responses.GetPumpsAndPricesResponse;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.json.JSONObject;

public class GetPumpsAndPricesServerRequest extends BaseServerRequest {
    public static final String REQUEST_NAME = "getPumpsAndPrices";

    public GetPumpsAndPricesServerRequest(String fuelingDeviceId, int stationId,
                                          String fuelingToken, Location yourLocation,
                                          OnServerRequestDoneListener onServerRequestDoneListener) {
        // The arguments are forwarded to getParams in their constructor order. getParams is static
        // because it runs before the super constructor completes.
        super(REQUEST_NAME, getParams(fuelingDeviceId, stationId, fuelingToken, yourLocation),
                onServerRequestDoneListener);
    }

    /**
     * gets all the query params for the current server request
     */
    private static HashMap<String, String> getParams(String deviceId, int stationId, String fuelingToken, Location yourLocation) {
        HashMap<String, String> params = new HashMap<>();
        params.put("stationId", "" + stationId);
        // The constructor's fuelingDeviceId is sent under the key deviceId.
        // GetFuelingAuthorizationTokenServerRequest sends the same kind of value as
        // fuelingDeviceId.
        params.put("deviceId", deviceId);
        params.put("fuelingToken", fuelingToken);
        // The coordinates use the gpsArr[...] prefix here, not the gps[...] prefix of the
        // authorization token request. A null yourLocation throws a NullPointerException at this
        // line.
        params.put("gpsArr[lat]", "" + yourLocation.getLatitude());
        // Longitude goes under "lan", formatted by Double.toString; for example, 34.78 becomes
        // "34.78".
        params.put("gpsArr[lan]", "" + yourLocation.getLongitude());

        return params;
    }


    @Override
    protected BaseServerRequestResponse buildResponse(JSONObject data) {
        return new GetPumpsAndPricesResponse().createResponse(data);
    }


    @Override
    protected Type getType() {
        return new TypeToken<GetPumpsAndPricesResponse>() {
        }.getType();
    }


}
