package il.co.calrivia.ten.server_response_data;

import il.co.calrivia.Parser.Parser;
import il.co.calrivia.server_responses.BaseResponse;

import org.json.JSONObject;

/**
 * A displayed price of a discount item: a value and the symbol shown with it ("₪", "%", "L" or
 * ""). Parsed from the {"value","symbol"} objects under "price" and "old_price".
 */
public class DiscountPrice extends BaseResponse {

    private String value, symbol;

    @Override
    public BaseResponse createResponse(JSONObject jsonObject) {
        DiscountPrice price = new DiscountPrice();
        price.value = Parser.jsonParse(jsonObject, "value", Parser.createTempString());
        price.symbol = Parser.jsonParse(jsonObject, "symbol", Parser.createTempString());
        return price;
    }

    public String getValue() {
        return value;
    }

    public String getSymbol() {
        return symbol;
    }
}
