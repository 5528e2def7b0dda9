/*
 * Parses one station property (title, description, icon, and whether it appears on the services
 * page) and presents it as a drawer-menu cell. isSelected is not read from JSON: it starts false
 * and changes only through setSelected. Selection state therefore lives on whichever parsed
 * instance the caller keeps.
 */
package il.co.calrivia.ten.server_response_data;

import il.co.calrivia.Parser.Parser;
import il.co.calrivia.server_responses.SortResponse;
import il.co.calrivia.ten.interfaces.IDrawerMenuData;

import org.json.JSONObject;

public class StationProperties extends SortResponse implements IDrawerMenuData {

    private String title, description,icon;
    private boolean isShowInServicePage = false, isSelected = false;



    @Override
    protected SortResponse createSortResponse(JSONObject jsonObject) {
        StationProperties stationProperties = new StationProperties();
        stationProperties.title = Parser.jsonParse(jsonObject,"title", Parser.createTempString());
        stationProperties.description = Parser.jsonParse(jsonObject,"description", Parser.createTempString());
        // The key is "show_in_services_page", and the flag stays false when it is missing.
        stationProperties.isShowInServicePage = Parser.jsonParse(jsonObject,"show_in_services_page", false);
        stationProperties.icon = Parser.jsonParse(jsonObject, "icon", Parser.createTempString());
        return stationProperties;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getIcon() {
        return icon;
    }

    public boolean isShowInServicePage() {
        return isShowInServicePage;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * Every instance reports FILTER, so all properties in the drawer use the same cell type.
     */
    @Override
    public DrawerMenuTypeEnum getCellType() {
        return DrawerMenuTypeEnum.FILTER;
    }
}
