package il.co.calrivia.server_requests;

import com.google.gson.reflect.TypeToken;

import il.co.calrivia.intefraces.OnServerRequestDoneListener;
import il.co.calrivia.server_responses.BaseServerRequestResponse;
import il.co.calrivia.server_responses.GetHostUrlResponse;

import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * Request for the server method "getHostUrl", the first call of the start-up chain. It sends no
 * params; its response names the host that every later request goes to.
 */
public class GetHostUrlServerRequest extends BaseServerRequest {

    public static final String REQUEST_NAME = "getHostUrl";

    public GetHostUrlServerRequest(OnServerRequestDoneListener onServerRequestDoneListener) {
        this(new OptionsRequest(false, true), onServerRequestDoneListener);
    }

    private GetHostUrlServerRequest(OptionsRequest optionsRequest, OnServerRequestDoneListener onServerRequestDoneListener) {
        super(REQUEST_NAME, optionsRequest, onServerRequestDoneListener);
    }

    @Override
    protected BaseServerRequestResponse buildResponse(JSONObject jsonObject) {
        return new GetHostUrlResponse().createResponse(jsonObject);
    }

    @Override
    protected Type getType() {
        return new TypeToken<GetHostUrlResponse>() {
        }.getType();
    }
}
