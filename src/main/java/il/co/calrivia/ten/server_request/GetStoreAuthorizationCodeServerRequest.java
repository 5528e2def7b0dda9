/*
 * Builds the "getStoreAuthorizationCode" server call, which carries no parameters, and turns the
 * reply into a GetStoreAuthorizationCodeResponse. It still passes a new OptionsRequest and the
 * listener to the four-argument super constructor.
 */
package il.co.calrivia.ten.server_request;

import com.google.gson.reflect.TypeToken;

import il.co.calrivia.intefraces.OnServerRequestDoneListener;
import il.co.calrivia.server_requests.BaseServerRequest;
import il.co.calrivia.server_requests.OptionsRequest;
import il.co.calrivia.server_responses.BaseServerRequestResponse;
import il.co.calrivia.ten.servers_responses.GetStoreAuthorizationCodeResponse;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class GetStoreAuthorizationCodeServerRequest extends BaseServerRequest {

    private static final String REQUEST_NAME = "getStoreAuthorizationCode";

    public GetStoreAuthorizationCodeServerRequest(OnServerRequestDoneListener onServerRequestDoneListener) {
        // The literal null, not an empty HashMap, is passed as the parameter argument. Any change
        // to how BaseServerRequest reads its parameters must allow null here.
        super(REQUEST_NAME, null, new OptionsRequest(), onServerRequestDoneListener);
    }

    @Override
    protected BaseServerRequestResponse buildResponse(JSONObject data) {
        return new GetStoreAuthorizationCodeResponse().createResponse(data);
    }

    @Override
    protected Type getType() {
        return new TypeToken<GetStoreAuthorizationCodeResponse>() {
        }.getType();
    }
}
