/*
 * Sends getAccumulationBenefits with a one-entry map that holds the given id under the key "id". A
 * static helper builds the map so it can be used inside the super call. The reply is parsed into a
 * GetAccumulationBenefitsResponse, the class the getType override also returns.
 */
package il.co.calrivia.ten.server_request;

import com.google.gson.reflect.TypeToken;

import il.co.calrivia.intefraces.OnServerRequestDoneListener;
import il.co.calrivia.server_requests.BaseServerRequest;
import il.co.calrivia.server_responses.BaseServerRequestResponse;
import il.co.calrivia.ten.servers_responses.GetAccumulationBenefitsResponse;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Fetches the user's accumulation benefits. The method name is the bundle key the accumulation
 * benefits screen reads the reply from.
 */
public class GetAccumulationBenefitsServerRequest extends BaseServerRequest {
    public static final String REQUEST_NAME = "getAccumulationBenefits";

    public GetAccumulationBenefitsServerRequest(String id, OnServerRequestDoneListener onServerRequestDoneListener) {
        super(REQUEST_NAME, getParams(id), onServerRequestDoneListener);
    }

    /**
     * Static because it runs as the argument of super, before the instance exists. A null id is
     * stored as a null value rather than being dropped.
     */
    private static HashMap<String, String> getParams(String id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", id);
        return params;
    }

    @Override
    protected BaseServerRequestResponse buildResponse(JSONObject jsonObject) {
        return new GetAccumulationBenefitsResponse().createResponse(jsonObject);
    }

    @Override
    protected Type getType() {
        return new TypeToken<GetAccumulationBenefitsResponse>() {
        }.getType();
    }
}
