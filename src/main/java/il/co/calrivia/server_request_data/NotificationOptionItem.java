/*
 * Parses one checkable notification option from JSON: its title, the user parameter name it
 * controls, and its checked and active flags. Its row type is CHECKBOX whatever the JSON holds.
 * Only the checked flag can change after parsing, through setChecked.
 */
package il.co.calrivia.server_request_data;

import il.co.calrivia.Parser.Parser;
import il.co.calrivia.intefraces.INotification;
import il.co.calrivia.server_responses.SortResponse;

import org.json.JSONObject;

/**
 * A notification option the user can check: checking it sets the user parameter it names. An
 * inactive option is shown dimmed.
 */
public class NotificationOptionItem extends SortResponse implements INotification {

    private String title, paramName;
    private boolean checked, active;

    @Override
    protected SortResponse createSortResponse(JSONObject jsonObject) {
        // A new item is returned rather than this one being filled. The NotificationOptionItem
        // that the group row passes to Parser.createList therefore serves only as a prototype.
        NotificationOptionItem item = new NotificationOptionItem();
        item.title = Parser.jsonParse(jsonObject, "title", Parser.createTempString());
        item.paramName = Parser.jsonParse(jsonObject, "param_name", Parser.createTempString());
        item.checked = Parser.jsonParse(jsonObject, "checked", false);
        // The values passed for the two flags differ: false for "checked" and true for "active".
        item.active = Parser.jsonParse(jsonObject, "active", true);
        return item;
    }

    @Override
    public NotificationTypeEnum getNotificationType() {
        return NotificationTypeEnum.CHECKBOX;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public String getParamName() {
        return paramName;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isActive() {
        return active;
    }
}
