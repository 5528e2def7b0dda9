package il.co.calrivia.server_requests;

import com.google.gson.reflect.TypeToken;

import il.co.calrivia.intefraces.OnServerRequestDoneListener;
import il.co.calrivia.server_responses.BaseServerRequestResponse;
import il.co.calrivia.server_responses.ClearSessionResponse;

import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * Request for the server method "clearSession". Its response type is ClearSessionResponse.
 */
public class ClearSessionServerRequest extends BaseServerRequest {

    public static final String REQUEST_NAME = "clearSession";

    /**
     * Instantiates a new Clear session server request.
     *
     * @param onServerRequestDoneListener the OnServerRequestDoneListener
     */
    public ClearSessionServerRequest(OnServerRequestDoneListener onServerRequestDoneListener) {
        // Callers of this constructor get fixed options. setOptionsRequest can still replace them
        // later.
        this(new OptionsRequest(false, true), onServerRequestDoneListener);
    }

    /**
     * Instantiates a new Clear session server request.
     *
     * @param optionsRequest              the options request
     * @param onServerRequestDoneListener the OnServerRequestDoneListener
     */
    private ClearSessionServerRequest(OptionsRequest optionsRequest, OnServerRequestDoneListener onServerRequestDoneListener) {
        super(REQUEST_NAME, optionsRequest, onServerRequestDoneListener);
    }

    /**
     * Build response base server request response.
     *
     * @param jsonObject the json object
     * @return the base server request response
     */
    @Override
    protected BaseServerRequestResponse buildResponse(JSONObject jsonObject) {
        // On the network path the response is built from the parsed JSON, not through Gson.
        return new ClearSessionResponse().createResponse(jsonObject);
    }

    @Override
    protected Type getType() {
        // The anonymous subclass keeps the generic type, so the Gson call in
        // buildResponse(SharedPreferencesHandler) produces a ClearSessionResponse.
        return new TypeToken<ClearSessionResponse>() {
        }.getType();
    }
}
