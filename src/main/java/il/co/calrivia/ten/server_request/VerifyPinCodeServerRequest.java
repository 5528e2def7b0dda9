/*
 * Sends verifyPinCode with the security type and payload as a two-key map and parses the reply
 * into a VerifyPinCodeResponse; getType names that class for Gson. The type is sent as an enum
 * position, so the server and the enum's declaration order must agree.
 */
package il.co.calrivia.ten.server_request;

import com.google.gson.reflect.TypeToken;

import il.co.calrivia.intefraces.OnServerRequestDoneListener;
import il.co.calrivia.server_requests.BaseServerRequest;
import il.co.calrivia.server_responses.BaseServerRequestResponse;
import il.co.calrivia.ten.managers.BiometricManager;
import il.co.calrivia.ten.servers_responses.VerifyPinCodeResponse;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Checks the user's PIN (or biometric payload). The keys match getFuelingAuthorizationToken:
 * "type" is the security type ordinal and "payload" the encrypted PIN. Success means it matched.
 */
public class VerifyPinCodeServerRequest extends BaseServerRequest {
    public static final String REQUEST_NAME = "verifyPinCode";

    public VerifyPinCodeServerRequest(BiometricManager.SecurityTypeEnum securityTypeEnum, String payload, OnServerRequestDoneListener onServerRequestDoneListener) {
        super(REQUEST_NAME, getParams(securityTypeEnum, payload), onServerRequestDoneListener);
    }

    private static HashMap<String, String> getParams(BiometricManager.SecurityTypeEnum securityTypeEnum, String payload) {
        HashMap<String, String> params = new HashMap<>();
        // ordinal() is the zero-based declaration index, so the first constant of SecurityTypeEnum
        // is sent as "0" and the second as "1". Inserting or reordering constants therefore
        // changes what is sent. A null securityTypeEnum throws here.
        params.put("type", "" + securityTypeEnum.ordinal());
        params.put("payload", payload);
        return params;
    }

    @Override
    protected BaseServerRequestResponse buildResponse(JSONObject jsonObject) {
        return new VerifyPinCodeResponse().createResponse(jsonObject);
    }

    @Override
    protected Type getType() {
        return new TypeToken<VerifyPinCodeResponse>() {
        }.getType();
    }
}
