/*
 * Represents one side-menu row tagged with an ISideMenuType, built either from JSON or from a
 * MenuItem. The JSON path reads the top-level fields, then reads type and route from the nested
 * "link" object. Each parsed row is stamped with the prototype's sideMenuType, so the prototype
 * must be built with the type wanted for every row it parses.
 */
package il.co.calrivia.ten.server_response_data;

import il.co.calrivia.Parser.Parser;
import il.co.calrivia.server_request_data.MenuItem;
import il.co.calrivia.server_responses.SortResponse;
import il.co.calrivia.ten.interfaces.ISideMenu;

import org.json.JSONObject;

public class SideMenuMainItem extends SortResponse implements ISideMenu {

    private String title, url, icon,type, subMenuType, route;
    private ISideMenuType sideMenuType;
    private boolean isEmpty = false;

    public SideMenuMainItem(ISideMenuType sideMenuType){
        this.sideMenuType = sideMenuType;
    }

    /**
     * Only this constructor can set isEmpty; rows built any other way keep it false.
     */
    public SideMenuMainItem(ISideMenuType sideMenuType, boolean isEmpty){
        this.sideMenuType = sideMenuType;
        this.isEmpty = isEmpty;
    }

    /**
     * A MAIN row made of a general declaration menu row, which links by its deep link.
     */
    public SideMenuMainItem(MenuItem menuItem) {
        // Rows built from a MenuItem are always MAIN rows. They carry no type or subMenuType, so
        // those getters return null for them.
        this(ISideMenuType.MAIN);
        title = menuItem.getTitle();
        icon = menuItem.getIcon();
        route = menuItem.getDeepLink();
        url = "";
    }

    @Override
    protected SortResponse createSortResponse(JSONObject jsonObject) {
        // The new row inherits this instance's sideMenuType, which is how one prototype applies a
        // single type to a whole parsed list.
        SideMenuMainItem sideMenuMainItem = new SideMenuMainItem(this.sideMenuType);
        sideMenuMainItem.title = Parser.jsonParse(jsonObject,"title",Parser.createTempString());
        sideMenuMainItem.url = Parser.jsonParse(jsonObject,"url",Parser.createTempString());
        sideMenuMainItem.icon = Parser.jsonParse(jsonObject,"icon",Parser.createTempString());
        sideMenuMainItem.subMenuType = Parser.jsonParse(jsonObject,"sub_menu_type",Parser.createTempString());

        // type and route are read from the nested "link" object. An empty JSONObject is passed as
        // its default, so a row without "link" still gets their default values.
        JSONObject linkObject = Parser.jsonParse(jsonObject,"link", new JSONObject());
        sideMenuMainItem.type = Parser.jsonParse(linkObject,"type", Parser.createTempString());
        sideMenuMainItem.route = Parser.jsonParse(linkObject,"route", Parser.createTempString());

        sideMenuMainItem.sideMenuType = this.sideMenuType;
        return sideMenuMainItem;
    }

    public String getSubMenuType() {
        return subMenuType;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getIcon() {
        return icon;
    }

    public String getType() {
        return type;
    }

    public boolean isEmpty() {
        return isEmpty;
    }

    public String getRoute() {
        return route;
    }

    @Override
    public ISideMenuType getSideMenuType() {
        return sideMenuType;
    }
}
