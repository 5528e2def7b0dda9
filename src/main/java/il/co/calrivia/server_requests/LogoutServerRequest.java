/*
 * Builds the logout call: the public constructor supplies default options, the private one passes
 * the name, options and listener to the base request, and buildResponse parses the reply envelope
 * into a LogoutResponse.
 */
package il.co.calrivia.server_requests;

import com.google.gson.reflect.TypeToken;

import il.co.calrivia.intefraces.OnServerRequestDoneListener;
import il.co.calrivia.server_responses.BaseServerRequestResponse;
import il.co.calrivia.server_responses.LogoutResponse;

import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * Request for the server method "logout". No params; the server drops the user bound to this
 * session.
 */
public class LogoutServerRequest extends BaseServerRequest {
    private static final String REQUEST_NAME = "logout";

    public LogoutServerRequest(OnServerRequestDoneListener onServerRequestDoneListener) {
        // Default options mean a progress dialog, error messages and retries, unlike getHostUrl
        // and validateVersion, which pass (false, true).
        this(new OptionsRequest(), onServerRequestDoneListener);
    }

    private LogoutServerRequest(OptionsRequest optionsRequest, OnServerRequestDoneListener onServerRequestDoneListener) {
        super(REQUEST_NAME, optionsRequest, onServerRequestDoneListener);
    }

    @Override
    protected BaseServerRequestResponse buildResponse(JSONObject jsonObject) {
        return new LogoutResponse().createResponse(jsonObject);
    }

    @Override
    protected Type getType() {
        return new TypeToken<LogoutResponse>() {
        }.getType();
    }
}
