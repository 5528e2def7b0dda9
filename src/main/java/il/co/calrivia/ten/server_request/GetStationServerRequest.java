/*
 * Builds the "getStation" server call for a single station id, using a new OptionsRequest, and
 * turns the reply into a GetStationResponse. The int id is turned into text before it goes into
 * the String-only parameter map.
 */
package il.co.calrivia.ten.server_request;

import com.google.gson.reflect.TypeToken;

import il.co.calrivia.intefraces.OnServerRequestDoneListener;
import il.co.calrivia.server_requests.BaseServerRequest;
import il.co.calrivia.server_requests.OptionsRequest;
import il.co.calrivia.server_responses.BaseServerRequestResponse;
import il.co.calrivia.ten.servers_responses.GetStationResponse;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.json.JSONObject;

public class GetStationServerRequest extends BaseServerRequest {

    private static final String REQUEST_NAME = "getStation";

    public GetStationServerRequest(int station_id, OnServerRequestDoneListener onServerRequestDoneListener) {
        // The snake_case argument station_id is sent under the camelCase key stationId.
        super(REQUEST_NAME, getParams(station_id), new OptionsRequest(), onServerRequestDoneListener);
    }

    /**
     * gets all the query params for the current server request
     */
    private static HashMap<String, String> getParams(int station_id) {
        HashMap<String, String> params = new HashMap<>();
        // String.valueOf(int) gives plain decimal text. For example, 17 becomes "17" and -1
        // becomes "-1", because no range check is made.
        params.put("stationId", String.valueOf(station_id));
        return params;
    }

    @Override
    protected BaseServerRequestResponse buildResponse(JSONObject data) {
        return new GetStationResponse().createResponse(data);
    }

    @Override
    protected Type getType() {
        return new TypeToken<GetStationResponse>() {
        }.getType();
    }


}
