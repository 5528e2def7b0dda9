package il.co.calrivia.server_requests;

import com.google.gson.reflect.TypeToken;

import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.intefraces.OnServerRequestDoneListener;
import il.co.calrivia.server_responses.ApplicationTokenResponse;
import il.co.calrivia.server_responses.BaseServerRequestResponse;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Request for the server method "applicationToken". It sends the device id and gets back the
 * token that the request manager then adds to every request.
 */
public class ApplicationTokenServerRequest extends BaseServerRequest {

    public static final String REQUEST_NAME = "applicationToken";

    public ApplicationTokenServerRequest(String uuid, OnServerRequestDoneListener onServerRequestDoneListener) {
        this(uuid, new OptionsRequest(false, true), onServerRequestDoneListener);
    }

    private ApplicationTokenServerRequest(String uuid, OptionsRequest optionsRequest, OnServerRequestDoneListener onServerRequestDoneListener) {
        super(REQUEST_NAME, getParams(uuid), optionsRequest, onServerRequestDoneListener);
    }

    private static HashMap<String, String> getParams(String uuid) {
        HashMap<String, String> params = new HashMap<>();
        // Sent under "udid", the key setSettings and registerPushNotification use for the same id.
        params.put("udid", uuid);
        return params;
    }

    /**
     * The application token this session currently holds, as stored from the last response.
     */
    public static String applicationToken() {
        return BaseApplication.getApp().getSessionData().getApplicationToken();
    }

    @Override
    protected BaseServerRequestResponse buildResponse(JSONObject jsonObject) {
        return new ApplicationTokenResponse().createResponse(jsonObject);
    }

    @Override
    protected Type getType() {
        return new TypeToken<ApplicationTokenResponse>() {
        }.getType();
    }
}
