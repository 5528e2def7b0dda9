/*
 * Builds the "getSmsToken" server call from a cellphone number and turns the reply into a
 * GetSmsTokenResponse. REQUEST_NAME is private here, unlike in CancelRequestPaymentServerRequest,
 * so code outside this class cannot read the name.
 */
package il.co.calrivia.ten.server_request;

import com.google.gson.reflect.TypeToken;

import il.co.calrivia.intefraces.OnServerRequestDoneListener;
import il.co.calrivia.server_requests.BaseServerRequest;
import il.co.calrivia.server_responses.BaseServerRequestResponse;
import il.co.calrivia.ten.servers_responses.GetSmsTokenResponse;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.json.JSONObject;

public class GetSmsTokenServerRequest extends BaseServerRequest {
    private static final String REQUEST_NAME = "getSmsToken";

    public GetSmsTokenServerRequest(String cellphone, OnServerRequestDoneListener onServerRequestDoneListener) {
        super(REQUEST_NAME, getParams(cellphone), onServerRequestDoneListener);
    }

    private static HashMap<String, String> getParams(String cellphone) {
        HashMap<String, String> map = new HashMap<>();
        // The number is sent exactly as given, with no trimming, formatting or validation in this
        // class. A null cellphone is stored as a null value.
        map.put("cellphone", cellphone);
        return map;
    }


    @Override
    protected BaseServerRequestResponse buildResponse(JSONObject data) {
        return new GetSmsTokenResponse().createResponse(data);
    }

    @Override
    protected Type getType() {
        // TypeToken keeps the generic Type of GetSmsTokenResponse at runtime, through an anonymous
        // subclass, for Gson.
        return new TypeToken<GetSmsTokenResponse>() {
        }.getType();
    }
}
