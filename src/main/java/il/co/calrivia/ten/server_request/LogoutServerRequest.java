/*
 * Builds the logout call, which sends no parameters, and maps its reply to a LogoutResponse
 * through the base request's buildResponse and getType hooks.
 */
package il.co.calrivia.ten.server_request;

import com.google.gson.reflect.TypeToken;

import il.co.calrivia.intefraces.OnServerRequestDoneListener;
import il.co.calrivia.server_requests.BaseServerRequest;
import il.co.calrivia.server_requests.OptionsRequest;
import il.co.calrivia.server_responses.BaseServerRequestResponse;
import il.co.calrivia.ten.servers_responses.LogoutResponse;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class LogoutServerRequest extends BaseServerRequest {
    private static final String REQUEST_NAME = "logout";

    public LogoutServerRequest(OnServerRequestDoneListener onServerRequestDoneListener) {
        // The parameter map is null because logout takes no arguments. No HashMap is built here,
        // unlike the requests that send a value.
        super(REQUEST_NAME, null, new OptionsRequest(), onServerRequestDoneListener);
    }

    @Override
    protected BaseServerRequestResponse buildResponse(JSONObject jsonObject) {
        return new LogoutResponse().createResponse(jsonObject);
    }

    @Override
    protected Type getType() {
        // The anonymous TypeToken subclass keeps LogoutResponse as a runtime type argument that
        // Gson can read.
        return new TypeToken<LogoutResponse>() {
        }.getType();
    }
}
