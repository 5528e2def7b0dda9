package il.co.calrivia.server_requests;

import com.google.gson.reflect.TypeToken;

import il.co.calrivia.intefraces.OnServerRequestDoneListener;
import il.co.calrivia.server_responses.BaseServerRequestResponse;
import il.co.calrivia.server_responses.GetContentResponse;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.json.JSONObject;

public class GetContentServerRequest extends BaseServerRequest {
    private static final String REQUEST_NAME = "getContentPage";

    /**
     * The page id is the only parameter and is put as given, including null.
     */
    private static HashMap<String, String> getParams(String pageId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("pageId", pageId);
        return params;
    }

    /**
     * Callers cannot pick options; every content request uses OptionsRequest(true, true).
     */
    public GetContentServerRequest(String pageId, OnServerRequestDoneListener onServerRequestDoneListener) {
        super(REQUEST_NAME, getParams(pageId), new OptionsRequest(true, true), onServerRequestDoneListener);
    }

    @Override
    protected BaseServerRequestResponse buildResponse(JSONObject response) {
        return new GetContentResponse().createResponse(response);
    }

    @Override
    protected Type getType() {
        return new TypeToken<GetContentResponse>() {
        }.getType();
    }
}
