package il.co.calrivia.ten.server_request;

import com.google.gson.reflect.TypeToken;

import il.co.calrivia.intefraces.OnServerRequestDoneListener;
import il.co.calrivia.server_requests.BaseServerRequest;
import il.co.calrivia.server_requests.OptionsRequest;
import il.co.calrivia.server_responses.BaseServerRequestResponse;
import il.co.calrivia.ten.servers_responses.FuelPricesAndPromotionsResponse;

import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * Fetches the stations with their current fuel prices and sales for the pumps-and-prices screen.
 * No params. The method name is the bundle key that screen reads the reply from.
 */
public class FuelPricesAndPromotionsServerRequest extends BaseServerRequest {
    public static final String REQUEST_NAME = "fuelPricesAndPromotions";

    public FuelPricesAndPromotionsServerRequest(OnServerRequestDoneListener onServerRequestDoneListener) {
        super(REQUEST_NAME, null, new OptionsRequest(), onServerRequestDoneListener);
    }

    @Override
    protected BaseServerRequestResponse buildResponse(JSONObject jsonObject) {
        return new FuelPricesAndPromotionsResponse().createResponse(jsonObject);
    }

    @Override
    protected Type getType() {
        return new TypeToken<FuelPricesAndPromotionsResponse>() {
        }.getType();
    }
}
