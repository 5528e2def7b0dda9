package il.co.calrivia.ten.server_response_data;

import il.co.calrivia.Parser.Parser;
import il.co.calrivia.server_responses.SortResponse;

import org.json.JSONObject;

/**
 * An open pump of the station, as listed by getPumpsAndPrices. Its id is the pump id sent with the
 * fuel request; its number is the one shown to the user.
 */
public class Pump extends SortResponse {

    private String number;
    private float selfServicePrice;

    @Override
    protected SortResponse createSortResponse(JSONObject jsonObject) {
        Pump pump = new Pump();
        pump.number = Parser.jsonParse(jsonObject, "number", Parser.createTempString());
        pump.selfServicePrice = Parser.jsonParse(jsonObject, "self_service_price", 0f);
        return pump;
    }

    public String getNumber() {
        return number;
    }

    public float getSelfServicePrice() {
        return selfServicePrice;
    }
}
