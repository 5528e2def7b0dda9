/*
 * Builds the addCreditCard server call, which carries no parameters and turns its JSON reply into
 * an AddCreditCardResponse; getType exposes the same class.
 */
package il.co.calrivia.ten.server_request;

import com.google.gson.reflect.TypeToken;

import il.co.calrivia.intefraces.OnServerRequestDoneListener;
import il.co.calrivia.server_requests.BaseServerRequest;
import il.co.calrivia.server_requests.OptionsRequest;
import il.co.calrivia.server_responses.BaseServerRequestResponse;
import il.co.calrivia.ten.servers_responses.AddCreditCardResponse;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class AddCreditCardServerRequest extends BaseServerRequest {

    private static final String REQUEST_NAME = "addCreditCard";

    public AddCreditCardServerRequest(OnServerRequestDoneListener listener) {
        // The parameter map is passed as null rather than as an empty map, alongside a fresh
        // OptionsRequest.
        super(REQUEST_NAME, null, new OptionsRequest(), listener);
    }

    @Override
    protected BaseServerRequestResponse buildResponse(JSONObject jsonObj) {
        // Each reply gets a new response object.
        return new AddCreditCardResponse().createResponse(jsonObj);
    }

    @Override
    protected Type getType() {
        return new TypeToken<AddCreditCardResponse>(){}.getType();
    }
}
