/*
 * Builds the addPowerCard server call from an id number and a card number. It sends both as
 * parameters with an OptionsRequest and parses the reply into an AddPowerCardResponse.
 */
package il.co.calrivia.ten.server_request;

import com.google.gson.reflect.TypeToken;

import il.co.calrivia.intefraces.OnServerRequestDoneListener;
import il.co.calrivia.server_requests.BaseServerRequest;
import il.co.calrivia.server_requests.OptionsRequest;
import il.co.calrivia.server_responses.BaseServerRequestResponse;
import il.co.calrivia.ten.servers_responses.AddPowerCardResponse;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.json.JSONObject;

public class AddPowerCardServerRequest extends BaseServerRequest {
    private static final String REQUEST_NAME = "addPowerCard";

    public AddPowerCardServerRequest(String idNumber, String cardNumber, OnServerRequestDoneListener listener) {
        super(REQUEST_NAME, getParams(idNumber, cardNumber), new OptionsRequest(), listener);
    }

    /**
     * Holds two entries. HashMap keeps no insertion order, so code that serializes the map cannot
     * rely on idNumber coming first.
     */
    private static HashMap<String, String> getParams(String idNumber, String cardNumber) {
        HashMap<String, String> params = new HashMap<>();

        params.put("idNumber", idNumber);
        params.put("cardNumber", cardNumber);

        return params;
    }

    @Override
    protected BaseServerRequestResponse buildResponse(JSONObject jsonObj) {
        // A new AddPowerCardResponse fills itself from each reply.
        return new AddPowerCardResponse().createResponse(jsonObj);
    }

    @Override
    protected Type getType() {
        return new TypeToken<AddPowerCardResponse>() { }.getType();
    }
}
