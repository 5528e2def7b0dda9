/*
 * Defines the changeUserTypeToCreditCard call, which takes only a listener. It passes a null
 * parameter map and a fresh OptionsRequest through the four-argument BaseServerRequest
 * constructor. The overrides turn the reply JSON into a ChangeUserTypeToCreditCardResponse and
 * name that class as the Gson type.
 */
package il.co.calrivia.ten.server_request;

import com.google.gson.reflect.TypeToken;

import il.co.calrivia.intefraces.OnServerRequestDoneListener;
import il.co.calrivia.server_requests.BaseServerRequest;
import il.co.calrivia.server_requests.OptionsRequest;
import il.co.calrivia.server_responses.BaseServerRequestResponse;
import il.co.calrivia.ten.servers_responses.ChangeUserTypeToCreditCardResponse;

import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * Starts switching the user to credit-card payment. No params; the reply holds the URL of the
 * card details page.
 */
public class ChangeUserTypeToCreditCardRequest extends BaseServerRequest {
    public static final String REQUEST_NAME = "changeUserTypeToCreditCard";

    public ChangeUserTypeToCreditCardRequest(OnServerRequestDoneListener onServerRequestDoneListener) {
        // Null here means no parameter map is built, and a new OptionsRequest is created for each
        // request rather than shared.
        super(REQUEST_NAME, null, new OptionsRequest(), onServerRequestDoneListener);
    }

    @Override
    protected BaseServerRequestResponse buildResponse(JSONObject jsonObject) {
        return new ChangeUserTypeToCreditCardResponse().createResponse(jsonObject);
    }

    @Override
    protected Type getType() {
        return new TypeToken<ChangeUserTypeToCreditCardResponse>() {
        }.getType();
    }
}
