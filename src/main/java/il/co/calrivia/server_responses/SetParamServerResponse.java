/*
 * Reads notification settings from a reply; both lists come from the "settingsArr" object, so
 * parseData narrows to it first.
 */
package il.co.calrivia.server_responses;

import il.co.calrivia.Parser.Parser;
import il.co.calrivia.data.User;
import il.co.calrivia.server_request_data.NotificationOption;
import il.co.calrivia.server_request_data.NotificationOptionItem;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("serial")
public class SetParamServerResponse extends BaseServerRequestResponse {

    private List<NotificationOption> notificationOptionList;
    private List<NotificationOptionItem> unsubscribedNewslettersList;
    public final static String KEY_UNSELECT_ALL = "unsubscribeAll";

    public SetParamServerResponse() { }

    @Override
    protected void parseData(JSONObject jsonObject) {
        jsonObject = Parser.jsonParse(jsonObject, "settingsArr", new JSONObject());
        // Areas arrive as a JSON object, not an array, and go through User.createList with a
        // NotificationOption prototype; newsletters come from a JSON array via Parser.createList.
        notificationOptionList = User.createList(Parser.jsonParse(jsonObject, "areaArr", new JSONObject()), new NotificationOption());
        unsubscribedNewslettersList = Parser.createList(Parser.jsonParse(jsonObject, "unsubscribed_newslettersArr", new JSONArray()), new NotificationOptionItem());
    }

    public List<NotificationOption> getNotificationOptionList() {
        return notificationOptionList;
    }

    public List<NotificationOptionItem> getUnsubscribedNewslettersList() {
        return unsubscribedNewslettersList;
    }
}
