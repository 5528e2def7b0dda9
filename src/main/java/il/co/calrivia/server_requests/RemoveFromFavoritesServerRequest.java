package il.co.calrivia.server_requests;

import com.google.gson.reflect.TypeToken;

import il.co.calrivia.intefraces.OnServerRequestDoneListener;
import il.co.calrivia.server_responses.BaseServerRequestResponse;
import il.co.calrivia.server_responses.RemoveFromFavoritesServerResponse;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.json.JSONObject;

public class RemoveFromFavoritesServerRequest extends BaseServerRequest {
    private static final String REQUEST_NAME = "removeFromFavorites";

    /**
     * Public callers always get the default OptionsRequest.
     */
    public RemoveFromFavoritesServerRequest(String itemNumber, OnServerRequestDoneListener onServerRequestDoneListener) {
        this(itemNumber, new OptionsRequest(), onServerRequestDoneListener);
    }

    private RemoveFromFavoritesServerRequest(String itemNumber, OptionsRequest optionsRequest, OnServerRequestDoneListener onServerRequestDoneListener) {
        super(REQUEST_NAME, getParams(itemNumber), optionsRequest, onServerRequestDoneListener);
    }

    private static HashMap<String, String> getParams(String itemNumber) {
        HashMap<String, String> params = new HashMap<>();
        // itemNumber is sent under the key "itemId".
        params.put("itemId", itemNumber);
        return params;
    }

    @Override
    protected BaseServerRequestResponse buildResponse(JSONObject response) {
        return new RemoveFromFavoritesServerResponse().createResponse(response);
    }

    /**
     * Returns LOCAL_SQL in place of the inherited storage type, so this request is stored
     * differently from requests that keep the default.
     */
    @Override
    public StorageTypeEnum getStorageTypeEnum() {
        return StorageTypeEnum.LOCAL_SQL;
    }

    @Override
    protected Type getType() {
        return new TypeToken<RemoveFromFavoritesServerResponse>() {
        }.getType();
    }
}
