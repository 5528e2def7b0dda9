/*
 * Sends the parameterless validateVersion call and parses its reply into a
 * ValidateVersionResponse; the public constructor fixes the options, so a caller supplies only the
 * listener.
 */
package il.co.calrivia.server_requests;

import com.google.gson.reflect.TypeToken;

import il.co.calrivia.intefraces.OnServerRequestDoneListener;
import il.co.calrivia.server_responses.BaseServerRequestResponse;
import il.co.calrivia.server_responses.ValidateVersionResponse;

import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * Request for the server method "validateVersion". It sends no params: the application version
 * already went to the server with setSettings.
 */
public class ValidateVersionServerRequest extends BaseServerRequest {

    public static final String REQUEST_NAME = "validateVersion";

    public ValidateVersionServerRequest(OnServerRequestDoneListener onServerRequestDoneListener) {
        // (false, true) means no progress dialog, but error messages and retries stay on, the same
        // options getHostUrl and applicationToken use.
        this(new OptionsRequest(false, true), onServerRequestDoneListener);
    }

    private ValidateVersionServerRequest(OptionsRequest optionsRequest, OnServerRequestDoneListener onServerRequestDoneListener) {
        super(REQUEST_NAME, optionsRequest, onServerRequestDoneListener);
    }

    @Override
    protected BaseServerRequestResponse buildResponse(JSONObject jsonObject) {
        return new ValidateVersionResponse().createResponse(jsonObject);
    }

    @Override
    protected Type getType() {
        // The anonymous TypeToken subclass keeps the generic argument at run time, so the returned
        // Type is ValidateVersionResponse itself.
        return new TypeToken<ValidateVersionResponse>() {
        }.getType();
    }
}
