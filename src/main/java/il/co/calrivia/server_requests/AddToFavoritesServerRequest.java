/*
 * Builds the "addToFavorites" server call for one item, sending the item number as the single
 * "itemId" param with a new OptionsRequest. The reply JSON that reaches buildResponse is parsed
 * into an AddToFavoritesServerResponse, and getType names the same class as a Gson type.
 */
package il.co.calrivia.server_requests;

import com.google.gson.reflect.TypeToken;

import il.co.calrivia.intefraces.OnServerRequestDoneListener;
import il.co.calrivia.server_responses.AddToFavoritesServerResponse;
import il.co.calrivia.server_responses.BaseServerRequestResponse;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Request for the server method "addToFavorites", the counterpart of removeFromFavorites.
 */
public class AddToFavoritesServerRequest extends BaseServerRequest {
    private static final String REQUEST_NAME = "addToFavorites";

    public AddToFavoritesServerRequest(String itemNumber, OnServerRequestDoneListener onServerRequestDoneListener) {
        // The public constructor always supplies a fresh OptionsRequest, so callers cannot choose
        // options; only the private constructor takes them.
        this(itemNumber, new OptionsRequest(), onServerRequestDoneListener);
    }

    private AddToFavoritesServerRequest(String itemNumber, OptionsRequest optionsRequest, OnServerRequestDoneListener onServerRequestDoneListener) {
        super(REQUEST_NAME, getParams(itemNumber), optionsRequest, onServerRequestDoneListener);
    }

    private static HashMap<String, String> getParams(String itemNumber) {
        HashMap<String, String> params = new HashMap<>();
        // Same key as removeFromFavorites.
        params.put("itemId", itemNumber);
        return params;
    }

    @Override
    protected BaseServerRequestResponse buildResponse(JSONObject response) {
        return new AddToFavoritesServerResponse().createResponse(response);
    }

    @Override
    protected Type getType() {
        // The anonymous TypeToken subclass captures AddToFavoritesServerResponse as a reflective
        // Type for Gson.
        return new TypeToken<AddToFavoritesServerResponse>() {
        }.getType();
    }
}
