/*
 * Builds the "changeTypeToTenFuelingDevice" server call from a card number and a PIN, and turns
 * the reply into a ChangeTypeToTenFuelingDeviceResponse. The parameter map is built by a static
 * helper because it must exist before the super constructor runs. Unlike some requests in this
 * package, this one uses the three-argument super constructor, with no OptionsRequest.
 */
package il.co.calrivia.ten.server_request;

import com.google.gson.reflect.TypeToken;

import il.co.calrivia.intefraces.OnServerRequestDoneListener;
import il.co.calrivia.server_requests.BaseServerRequest;
import il.co.calrivia.server_responses.BaseServerRequestResponse;
import il.co.calrivia.ten.servers_responses.ChangeTypeToTenFuelingDeviceResponse;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.json.JSONObject;

public class ChangeTypeToTenFuelingDeviceRequest extends BaseServerRequest {


    public static final String REQUEST_NAME = "changeTypeToTenFuelingDevice";

    public ChangeTypeToTenFuelingDeviceRequest(String cardNumber, String cardPin, OnServerRequestDoneListener onServerRequestDoneListener) {
        super(REQUEST_NAME, getParams(cardNumber, cardPin), onServerRequestDoneListener);
    }

    private static HashMap<String, String> getParams(String cardNumber, String cardPin) {
        HashMap<String, String> params = new HashMap<>();
        params.put("cardNumber", cardNumber);
        // The constructor argument is named cardPin, but it is sent under the key pinCode. Both
        // values go as the given strings, with no format check here.
        params.put("pinCode", cardPin);
        return params;
    }


    @Override
    protected BaseServerRequestResponse buildResponse(JSONObject data) {
        return new ChangeTypeToTenFuelingDeviceResponse().createResponse(data);
    }

    @Override
    protected Type getType() {
        // The anonymous TypeToken subclass keeps ChangeTypeToTenFuelingDeviceResponse as a runtime
        // Type that Gson can use.
        return new TypeToken<ChangeTypeToTenFuelingDeviceResponse>() {
        }.getType();
    }
}
