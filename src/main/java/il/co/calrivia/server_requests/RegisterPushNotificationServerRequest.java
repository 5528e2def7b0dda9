package il.co.calrivia.server_requests;

import com.google.gson.reflect.TypeToken;

import il.co.calrivia.intefraces.OnServerRequestDoneListener;
import il.co.calrivia.server_responses.BaseServerRequestResponse;
import il.co.calrivia.server_responses.RegisterPushNotificationResponse;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.json.JSONObject;

public class RegisterPushNotificationServerRequest extends BaseServerRequest {

    private static final String REQUEST_NAME = "registerPushNotification";

    /**
     * Both values are put without checks, so a null token or udid ends up as a null map value.
     */
    private static HashMap<String, String> getParams(String deviceToken, String udid) {
        HashMap<String, String> params = new HashMap<>();
        params.put("deviceToken", deviceToken);
        params.put("udid", udid);
        return params;
    }

    /**
     * Options are fixed to OptionsRequest(false, true); the private constructor is the only path
     * that hands them to the base request.
     */
    public RegisterPushNotificationServerRequest(String deviceToken, String udid, OnServerRequestDoneListener listener) {
        this(deviceToken, udid, new OptionsRequest(false, true), listener);
    }

    private RegisterPushNotificationServerRequest(String deviceToken, String udid, OptionsRequest optionsRequest, OnServerRequestDoneListener onServerRequestDoneListener) {
        super(REQUEST_NAME, getParams(deviceToken, udid), optionsRequest, onServerRequestDoneListener);
    }

    @Override
    protected BaseServerRequestResponse buildResponse(JSONObject response) {
        return new RegisterPushNotificationResponse().createResponse(response);
    }

    @Override
    protected Type getType() {
        return new TypeToken<RegisterPushNotificationResponse>(){}.getType();
    }
}
