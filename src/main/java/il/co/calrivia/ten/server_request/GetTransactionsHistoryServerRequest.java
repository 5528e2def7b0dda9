/*
 * Builds the server call named "getRecentTransactionsAndDeals" for a numeric type and page, using
 * a new OptionsRequest, and turns the reply into a GetTransactionsHistoryResponse. The name sent
 * to the server differs from the class name, so code that looks up this call by name must use the
 * constant's value rather than the class name.
 */
package il.co.calrivia.ten.server_request;

import com.google.gson.reflect.TypeToken;

import il.co.calrivia.intefraces.OnServerRequestDoneListener;
import il.co.calrivia.server_requests.BaseServerRequest;
import il.co.calrivia.server_requests.OptionsRequest;
import il.co.calrivia.server_responses.BaseServerRequestResponse;
import il.co.calrivia.ten.servers_responses.GetTransactionsHistoryResponse;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.json.JSONObject;

public class GetTransactionsHistoryServerRequest extends BaseServerRequest {

    private static final String REQUEST_NAME = "getRecentTransactionsAndDeals";

    public GetTransactionsHistoryServerRequest(int type, int page, OnServerRequestDoneListener onServerRequestDoneListener) {
        // Both ints are turned into text in getParams, which is static because it runs inside
        // super(...).
        super(REQUEST_NAME, getParams(type, page), new OptionsRequest(), onServerRequestDoneListener);
    }

    private static HashMap<String, String> getParams(int type, int page) {
        HashMap<String, String> result = new HashMap<>();
        // String.valueOf gives decimal text. For example, type 1 and page 0 become "1" and "0".
        // Negative values are sent as they are, such as "-1", because no range check is made.
        result.put("type", String.valueOf(type));
        result.put("page", String.valueOf(page));
        return result;
    }

    @Override
    protected BaseServerRequestResponse buildResponse(JSONObject data) {
        return new GetTransactionsHistoryResponse().createResponse(data);
    }

    @Override
    protected Type getType() {
        // TypeToken keeps GetTransactionsHistoryResponse as a runtime Type, through an anonymous
        // subclass, for Gson to parse the reply into.
        return new TypeToken<GetTransactionsHistoryResponse>() {
        }.getType();
    }
}
