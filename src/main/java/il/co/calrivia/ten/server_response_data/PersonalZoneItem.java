package il.co.calrivia.ten.server_response_data;

import il.co.calrivia.Parser.Parser;
import il.co.calrivia.server_responses.SortResponse;

import org.json.JSONObject;

/**
 * An entry of the personal zone menu ("personal_area_menuArr" of the user). A tap opens its
 * deep link, the "route" under "link".
 */
public class PersonalZoneItem extends SortResponse {

    private String title, icon, route;

    @Override
    protected SortResponse createSortResponse(JSONObject jsonObject) {
        PersonalZoneItem item = new PersonalZoneItem();
        item.title = Parser.jsonParse(jsonObject, "title", Parser.createTempString());
        item.icon = Parser.jsonParse(jsonObject, "icon", Parser.createTempString());
        JSONObject linkObject = Parser.jsonParse(jsonObject, "link", new JSONObject());
        item.route = Parser.jsonParse(linkObject, "route", Parser.createTempString());
        return item;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public String getRoute() {
        return route;
    }
}
