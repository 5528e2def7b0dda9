/*
 * Parses a station's price table into two maps keyed by fuel type code, one for self service and
 * one for full service. The getters look a code up in the matching map and return the
 * Parser.createTempString() default for a code the table never listed.
 */
package il.co.calrivia.ten.server_response_data;

import il.co.calrivia.Parser.Parser;
import il.co.calrivia.server_responses.BaseResponse;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * A station's fuel prices, keyed by fuel type code: {"<code>": {"self_service_price",
 * "full_service_price"}}. A price the station does not have is "".
 */
public class FuelPrices extends BaseResponse {

    private final HashMap<String, String> selfServicePrices = new HashMap<>();
    private final HashMap<String, String> fullServicePrices = new HashMap<>();

    @Override
    public BaseResponse createResponse(JSONObject jsonObject) {
        FuelPrices fuelPrices = new FuelPrices();
        // Each top-level key is a fuel type code. Every code gets an entry in both maps, even when
        // its price object lacks one of the two prices.
        for (Iterator<String> keys = jsonObject.keys(); keys.hasNext(); ) {
            String fuelTypeCode = keys.next();
            // For example, {"95":{"self_service_price":"7.10"}} puts "7.10" under "95" in the
            // self-service map, and the full-service default under "95" in the other map.
            JSONObject priceObj = Parser.jsonParse(jsonObject, fuelTypeCode, new JSONObject());
            fuelPrices.selfServicePrices.put(fuelTypeCode, Parser.jsonParse(priceObj, "self_service_price", Parser.createTempString()));
            fuelPrices.fullServicePrices.put(fuelTypeCode, Parser.jsonParse(priceObj, "full_service_price", Parser.createTempString()));
        }
        return fuelPrices;
    }

    public String getSelfServicePrice(String fuelTypeCode) {
        String price = selfServicePrices.get(fuelTypeCode);
        // The null check turns an unknown code into the default string instead of null.
        return price == null ? Parser.createTempString() : price;
    }

    public String getFullServicePrice(String fuelTypeCode) {
        String price = fullServicePrices.get(fuelTypeCode);
        return price == null ? Parser.createTempString() : price;
    }
}
