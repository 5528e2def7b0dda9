/*
 * Holds one menu entry parsed from a server JSON object: id, title, icon, deep link and display
 * options, read from the keys "id", "title", "icon", "deep_link" and "display_options".
 */
package il.co.calrivia.server_request_data;

import il.co.calrivia.Parser.Parser;
import il.co.calrivia.server_responses.SortResponse;

import org.json.JSONObject;

public class MenuItem extends SortResponse {


    /**
     * Unlike ContentPage, these fields have no initial value, so an instance not built by
     * createSortResponse returns null from every getter.
     */
    private String id;
    private String icon;
    private String title;
    private String deepLink;
    private String displayOptions;

    @Override
    protected SortResponse createSortResponse(JSONObject jsonObject) {

        MenuItem menuItem = new MenuItem();
        menuItem.setId(Parser.jsonParse(jsonObject, "id", Parser.createTempString()));
        menuItem.setTitle(Parser.jsonParse(jsonObject, "title", Parser.createTempString()));
        menuItem.setIcon(Parser.jsonParse(jsonObject, "icon", Parser.createTempString()));
        menuItem.setDeepLink(Parser.jsonParse(jsonObject, "deep_link", Parser.createTempString()));
        menuItem.setDisplayOptions(Parser.jsonParse(jsonObject, "display_options", Parser.createTempString()));


        return menuItem;
    }

    public String getId() {
        return id;
    }

    private void setId(String id) {
        this.id = id;
    }

    public String getIcon() {
        return icon;
    }

    private void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    private void setTitle(String title) {
        this.title = title;
    }

    public String getDeepLink() {
        return deepLink;
    }

    private void setDeepLink(String deepLink) {
        this.deepLink = deepLink;
    }

    public String getDisplayOptions() {
        return displayOptions;
    }

    private void setDisplayOptions(String displayOptions) {
        this.displayOptions = displayOptions;
    }
}
