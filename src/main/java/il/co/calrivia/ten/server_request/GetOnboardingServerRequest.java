/*
 * Wraps the getOnboarding call, which carries no parameters. The constructor passes a null map and
 * a new OptionsRequest to BaseServerRequest together with the listener. The overrides create a
 * GetOnboardingResponse from the reply JSON and return its Gson type.
 */
package il.co.calrivia.ten.server_request;

import com.google.gson.reflect.TypeToken;

import il.co.calrivia.intefraces.OnServerRequestDoneListener;
import il.co.calrivia.server_requests.BaseServerRequest;
import il.co.calrivia.server_requests.OptionsRequest;
import il.co.calrivia.server_responses.BaseServerRequestResponse;
import il.co.calrivia.ten.servers_responses.GetOnboardingResponse;

import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * Fetches the onboarding slides shown once at start-up. No params.
 */
public class GetOnboardingServerRequest extends BaseServerRequest {
    public static final String REQUEST_NAME = "getOnboarding";

    public GetOnboardingServerRequest(OnServerRequestDoneListener onServerRequestDoneListener) {
        super(REQUEST_NAME, null, new OptionsRequest(), onServerRequestDoneListener);
    }

    @Override
    protected BaseServerRequestResponse buildResponse(JSONObject jsonObject) {
        return new GetOnboardingResponse().createResponse(jsonObject);
    }

    @Override
    protected Type getType() {
        // getType must name the same class that buildResponse creates, GetOnboardingResponse.
        return new TypeToken<GetOnboardingResponse>() {
        }.getType();
    }
}
