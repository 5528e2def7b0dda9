/*
 * Builds the getUsageInformation call for one fueling device. The constructor gives the base
 * request a one-entry parameter map, and the two overrides turn a reply into a
 * GetUsageInformationResponse.
 */
package il.co.calrivia.ten.server_request;

import com.google.gson.reflect.TypeToken;

import il.co.calrivia.intefraces.OnServerRequestDoneListener;
import il.co.calrivia.server_requests.BaseServerRequest;
import il.co.calrivia.server_requests.OptionsRequest;
import il.co.calrivia.server_responses.BaseServerRequestResponse;
import il.co.calrivia.ten.servers_responses.GetUsageInformationResponse;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.json.JSONObject;

public class GetUsageInformationServerRequest extends BaseServerRequest {
    private static final String REQUEST_NAME = "getUsageInformation";

    public GetUsageInformationServerRequest(String fuelingDeviceId, OnServerRequestDoneListener onServerRequestDoneListener) {
        super(REQUEST_NAME, getParams(fuelingDeviceId), new OptionsRequest(), onServerRequestDoneListener);
    }

    /**
     * This is static because it runs inside the super(...) argument list, before the instance
     * exists. A null id is still stored, since HashMap accepts null values.
     */
    private static HashMap<String, String> getParams(String fuelingDeviceId)  {
        HashMap<String, String> params = new HashMap<>();
        params.put("fuelingDeviceId", fuelingDeviceId);
        return params;
    }

    @Override
    protected BaseServerRequestResponse buildResponse(JSONObject jsonObject) {
        return new GetUsageInformationResponse().createResponse(jsonObject);
    }

    @Override
    protected Type getType() {
        // The empty braces create an anonymous subclass, which lets Gson read the
        // GetUsageInformationResponse type argument at runtime.
        return new TypeToken<GetUsageInformationResponse>() {
        }.getType();
    }
}
