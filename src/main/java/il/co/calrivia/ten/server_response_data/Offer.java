/*
 * Holds an offer read from JSON: icon, type, title and description at the top level, plus points
 * and old price from a nested "price" object. All values are kept as strings.
 */
package il.co.calrivia.ten.server_response_data;

import il.co.calrivia.Parser.Parser;
import il.co.calrivia.server_responses.SortResponse;

import org.json.JSONObject;

public class Offer extends SortResponse {
    private String icon, type, title, description, points, oldPrice;

    @Override
    protected SortResponse createSortResponse(JSONObject jsonObject) {
        Offer response = new Offer();
        response.icon = Parser.jsonParse(jsonObject, "icon", Parser.createTempString());
        response.type = Parser.jsonParse(jsonObject, "type", Parser.createTempString());
        response.title = Parser.jsonParse(jsonObject, "title", Parser.createTempString());
        response.description = Parser.jsonParse(jsonObject, "description", Parser.createTempString());
        // An empty JSONObject is passed as the default argument for "price". Points and old price
        // are then read from whichever object results.
        JSONObject priceJson = Parser.jsonParse(jsonObject, "price", new JSONObject());
        response.points = Parser.jsonParse(priceJson, "points", Parser.createTempString());
        response.oldPrice = Parser.jsonParse(priceJson, "old_price", Parser.createTempString());
        return response;
    }

    public String getIcon() {
        return icon;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getPoints() {
        return points;
    }

    public String getOldPrice() {
        return oldPrice;
    }
}
