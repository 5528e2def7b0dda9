package il.co.calrivia.server_request_data;

import il.co.calrivia.Parser.Parser;
import il.co.calrivia.intefraces.INotification;
import il.co.calrivia.server_responses.SortResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * A row of the notification preferences that is not an option: a group title with its options
 * ("itemsArr"), or a row the list adds itself (the choose-area button, a separator).
 */
public class NotificationOptionGroupItem extends SortResponse implements INotification {

    private NotificationTypeEnum notificationType;
    private String title = Parser.createTempString();
    private List<NotificationOptionItem> notificationsOptionList = new ArrayList<>();

    /**
     * The prototype for parsing; the type then comes from the JSON.
     */
    public NotificationOptionGroupItem() {
        this(NotificationTypeEnum.SUB_TITLE);
    }

    public NotificationOptionGroupItem(NotificationTypeEnum notificationType) {
        this.notificationType = notificationType;
    }

    @Override
    protected SortResponse createSortResponse(JSONObject jsonObject) {
        // "type" is the ordinal of the row type, as in NotificationOption.
        int type = Parser.jsonParse(jsonObject, "type", NotificationTypeEnum.SUB_TITLE.ordinal());
        NotificationOptionGroupItem item = new NotificationOptionGroupItem(type >= 0 && type < NotificationTypeEnum.values().length
                ? NotificationTypeEnum.values()[type] : NotificationTypeEnum.SUB_TITLE);
        item.title = Parser.jsonParse(jsonObject, "title", Parser.createTempString());
        item.notificationsOptionList = Parser.createList(Parser.jsonParse(jsonObject, "itemsArr", new JSONObject()), new NotificationOptionItem());
        return item;
    }

    @Override
    public NotificationTypeEnum getNotificationType() {
        return notificationType;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<NotificationOptionItem> getNotificationsOptionList() {
        return notificationsOptionList;
    }
}
