/*
 * Builds the verifySmsToken server call. The constructor turns the phone number and the typed code
 * into a parameter map and hands it to the base request, together with the request name and the
 * listener. When the reply comes back, buildResponse parses its JSON into a
 * VerifySmsTokenResponse, and getType gives that same class as a Gson type.
 */
package il.co.calrivia.ten.server_request;

import com.google.gson.reflect.TypeToken;

import il.co.calrivia.intefraces.OnServerRequestDoneListener;
import il.co.calrivia.server_requests.BaseServerRequest;
import il.co.calrivia.server_responses.BaseServerRequestResponse;
import il.co.calrivia.ten.servers_responses.VerifySmsTokenResponse;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Sends the phone number together with the code the user typed from the SMS.
 */
public class VerifySmsTokenServerRequest extends BaseServerRequest {
    /**
     * Passed to the base request as the call's name, so it has to match the name the server
     * expects.
     */
    public static final String REQUEST_NAME = "verifySmsToken";

    /**
     * The parameters are built by a static helper because an argument to super() cannot use
     * instance state.
     */
    public VerifySmsTokenServerRequest(String cellphone, String smsToken, OnServerRequestDoneListener onServerRequestDoneListener) {
        super(REQUEST_NAME, getParams(cellphone, smsToken), onServerRequestDoneListener);
    }

    /**
     * Each call returns a new map holding exactly the two keys. A null argument is stored as a
     * null value rather than being left out.
     */
    private static HashMap<String, String> getParams(String cellphone, String smsToken) {
        HashMap<String, String> params = new HashMap<>();
        // Same key as getSmsToken.
        params.put("cellphone", cellphone);
        params.put("smsToken", smsToken);
        return params;
    }

    @Override
    protected BaseServerRequestResponse buildResponse(JSONObject jsonObject) {
        // The new VerifySmsTokenResponse only serves as the object that createResponse is called
        // on.
        return new VerifySmsTokenResponse().createResponse(jsonObject);
    }

    @Override
    protected Type getType() {
        // The empty anonymous subclass keeps the generic type at runtime, which a plain class
        // literal cannot do.
        return new TypeToken<VerifySmsTokenResponse>() {
        }.getType();
    }
}
