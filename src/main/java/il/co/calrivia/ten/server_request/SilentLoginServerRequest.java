/*
 * Sends silentLogin with the prepared hash as its only parameter and parses the reply into a
 * SilentLoginResponse. The string is not built or checked here, so the caller must supply it
 * already in its final form.
 */
package il.co.calrivia.ten.server_request;

import com.google.gson.reflect.TypeToken;

import il.co.calrivia.intefraces.OnServerRequestDoneListener;
import il.co.calrivia.server_requests.BaseServerRequest;
import il.co.calrivia.server_responses.BaseServerRequestResponse;
import il.co.calrivia.ten.servers_responses.SilentLoginResponse;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Logs the stored user in again on start-up. The only param is the encrypted
 * "userId.phone.time" hash built by the user account manager.
 */
public class SilentLoginServerRequest extends BaseServerRequest {
    public static final String REQUEST_NAME = "silentLogin";

    public SilentLoginServerRequest(String hash, OnServerRequestDoneListener onServerRequestDoneListener) {
        super(REQUEST_NAME, getParams(hash), onServerRequestDoneListener);
    }

    /**
     * Static so it can run inside the super call. The hash is put under "hash" unchanged, and a
     * null hash is stored as a null value.
     */
    private static HashMap<String, String> getParams(String hash) {
        HashMap<String, String> params = new HashMap<>();
        params.put("hash", hash);
        return params;
    }

    @Override
    protected BaseServerRequestResponse buildResponse(JSONObject jsonObject) {
        return new SilentLoginResponse().createResponse(jsonObject);
    }

    @Override
    protected Type getType() {
        return new TypeToken<SilentLoginResponse>() {
        }.getType();
    }
}
