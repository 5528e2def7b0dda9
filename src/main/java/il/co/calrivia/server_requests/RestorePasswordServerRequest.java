/*
 * Wraps the password-restore call: getParams builds a one-entry map, the constructor hands it with
 * the caller's options and listener to the base request, and buildResponse parses the reply into a
 * RestorePasswordResponse.
 */
package il.co.calrivia.server_requests;

import com.google.gson.reflect.TypeToken;

import il.co.calrivia.intefraces.OnServerRequestDoneListener;
import il.co.calrivia.server_responses.BaseServerRequestResponse;
import il.co.calrivia.server_responses.RestorePasswordResponse;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Request for the server method "restorePassword" for the given e-mail address.
 */
public class RestorePasswordServerRequest extends BaseServerRequest {
    private static final String REQUEST_NAME = "restorePassword";

    private static HashMap<String, String> getParams(String email) {
        HashMap<String, String> params = new HashMap<>();
        params.put("email", email);
        return params;
    }

    /**
     * Options come from the caller, so the caller decides on the progress dialog, error messages
     * and retries, unlike logout's fixed defaults.
     */
    public RestorePasswordServerRequest(String email, OptionsRequest optionsRequest, OnServerRequestDoneListener onServerRequestDoneListener) {
        super(REQUEST_NAME, getParams(email), optionsRequest, onServerRequestDoneListener);
    }

    @Override
    protected BaseServerRequestResponse buildResponse(JSONObject response) {
        return new RestorePasswordResponse().createResponse(response);
    }

    @Override
    protected Type getType() {
        // The anonymous subclass keeps the generic argument at run time, so getType returns
        // RestorePasswordResponse itself.
        return new TypeToken<RestorePasswordResponse>() {
        }.getType();
    }
}
