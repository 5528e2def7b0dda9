package il.co.calrivia.server_requests;

import com.google.gson.reflect.TypeToken;

import il.co.calrivia.intefraces.OnServerRequestDoneListener;
import il.co.calrivia.server_responses.BaseServerRequestResponse;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.json.JSONObject;

public class ReportExceptionServerRequest extends BaseServerRequest {
    private static final String apiMethod = "errorReport";

    private static HashMap<String, String> getParam(String content) {
        HashMap<String, String> param = new HashMap<>();
        param.put("content", content);
        return param;
    }

    public ReportExceptionServerRequest(String content, OnServerRequestDoneListener onServerRequestDoneListener) {
        // The whole report travels as one string under "content", with default options.
        super(apiMethod, getParam(content), new OptionsRequest(), onServerRequestDoneListener);
    }

    @Override
    protected BaseServerRequestResponse buildResponse(JSONObject jsonObject) {
        // No response object is parsed for this request; this method always returns null.
        return null;
    }

    @Override
    protected Type getType() {
        return new TypeToken<BaseServerRequestResponse>() {
        }.getType();
    }
}
