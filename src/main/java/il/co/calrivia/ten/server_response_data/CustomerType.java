/*
 * Parses one customer kind offered at registration. Besides the title, subtitle and icon at the
 * top level, it reads two icon URLs from a nested "icons" object: "on" for the selected look and
 * "off" for the unselected one.
 */
package il.co.calrivia.ten.server_response_data;

import il.co.calrivia.Parser.Parser;
import il.co.calrivia.server_responses.SortResponse;

import org.json.JSONObject;

/**
 * A kind of customer the user picks at registration ("customer_typesArr" of the general
 * declaration); its id is sent as the registration's customer type.
 */
public class CustomerType extends SortResponse {

    private String title, subtitle, icon, iconOnUrl, iconOffUrl;

    @Override
    protected SortResponse createSortResponse(JSONObject jsonObject) {
        CustomerType customerType = new CustomerType();
        customerType.title = Parser.jsonParse(jsonObject, "title", Parser.createTempString());
        customerType.subtitle = Parser.jsonParse(jsonObject, "subtitle", Parser.createTempString());
        customerType.icon = Parser.jsonParse(jsonObject, "icon", Parser.createTempString());
        // An empty JSONObject stands in for a missing "icons", so the two reads below fall back to
        // their defaults instead of failing.
        JSONObject iconsJson = Parser.jsonParse(jsonObject, "icons", new JSONObject());
        // Both URLs come from the nested object, not from the top level where "icon" is read.
        customerType.iconOnUrl = Parser.jsonParse(iconsJson, "on", Parser.createTempString());
        customerType.iconOffUrl = Parser.jsonParse(iconsJson, "off", Parser.createTempString());
        return customerType;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getIcon() {
        return icon;
    }

    public String getIconOnUrl() {
        return iconOnUrl;
    }

    public String getIconOffUrl() {
        return iconOffUrl;
    }
}
