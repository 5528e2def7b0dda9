package il.co.calrivia.server_requests;

import com.google.gson.reflect.TypeToken;

import il.co.calrivia.intefraces.OnServerRequestDoneListener;
import il.co.calrivia.server_responses.BaseServerRequestResponse;
import il.co.calrivia.server_responses.PushLogResponse;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.json.JSONObject;

public class PushLogServerRequest extends BaseServerRequest {
    private static final String REQUEST_NAME = "pushLog";

    /**
     * The "receive" entry is present only when register is true; otherwise it is left out rather
     * than sent as "0".
     */
    private static HashMap<String, String> getParams(String messageId, String udid, boolean register) {
        HashMap<String, String> params = new HashMap<>();
        params.put("msgId", messageId);
        // Keep this key as written; it is "uuid" here, while other requests send "udid".
        params.put("uuid", udid);
        if (register) params.put("receive", "1");
        return params;
    }

    /**
     * Public callers always get OptionsRequest(false, false); only the private constructor passes
     * options through.
     */
    public PushLogServerRequest(String msgId, String udid, boolean register, OnServerRequestDoneListener onServerRequestDoneListener) {
        this(msgId, udid, register, new OptionsRequest(false, false), onServerRequestDoneListener);
    }

    private PushLogServerRequest(String msgId, String udid, boolean register, OptionsRequest optionsRequest, OnServerRequestDoneListener onServerRequestDoneListener) {
        super(REQUEST_NAME, getParams(msgId, udid, register), optionsRequest, onServerRequestDoneListener);
    }

    @Override
    protected BaseServerRequestResponse buildResponse(JSONObject response) {
        return new PushLogResponse().createResponse(response);
    }

    @Override
    protected Type getType() {
        return new TypeToken<PushLogResponse>() {
        }.getType();
    }
}
