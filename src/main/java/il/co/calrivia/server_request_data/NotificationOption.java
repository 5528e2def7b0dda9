/*
 * Parses one notification settings section from a server JSON object and flattens its "itemsArr"
 * array into a single list of display rows. Each entry's "type" ordinal decides whether it becomes
 * a checkbox row or a group header followed by its children, an optional area button and a
 * separator. The area button label comes from the app translations, with string resources as
 * fallback.
 */
package il.co.calrivia.server_request_data;

import il.co.calrivia.Parser.Parser;
import il.co.calrivia.R;
import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.intefraces.INotification;
import il.co.calrivia.server_responses.SortResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationOption extends SortResponse implements INotification {

    /**
     * Translation keys for the area button label: one for a group that has items and one for a
     * group with none.
     */
    private static final String KEY_NEWS_LETTER_REGISTER_AREAS_BTN = "news_letter_register_areas_btn";
    private static final String KEY_NEWS_LETTER_REGISTER_AREAS_NO_AREAS_BTN = "news_letter_register_areas_no_areas_btn";

    private String title;
    private String text;
    private boolean active;
    /**
     * Flat list of rows in display order, mixing group headers, their child items, area buttons
     * and separators.
     */
    private List<INotification> notificationItemsList;

    @Override
    protected SortResponse createSortResponse(JSONObject jsonObject) {

        NotificationOption notificationOption = new NotificationOption();
        notificationOption.title = Parser.jsonParse(jsonObject, "title", Parser.createTempString());
        notificationOption.text = Parser.jsonParse(jsonObject, "text", Parser.createTempString());
        notificationOption.notificationItemsList = parseObjectByType(Parser.jsonParse(jsonObject, "itemsArr", Parser.createTempJsonArray()));
        notificationOption.active = Parser.jsonParse(jsonObject, "active", false);

        return notificationOption;
    }

    /**
     * Walks the array in order and appends rows for each entry. For example, [SUB_TITLE_WITH_BTN
     * group with no children, checkbox] yields the group header, a FRAME_CHOOSE_AREA button with
     * the no-areas label, a separator, then the checkbox row. Entries of any other type add
     * nothing.
     */
    private List<INotification> parseObjectByType(JSONArray jsonArray) {

        NotificationTypeEnum notificationType;
        List<INotification> notificationsList = new ArrayList<>();

        for (int i = 0; i < jsonArray.length(); i++) {

            JSONObject tmpJsonObject = Parser.jsonParse(jsonArray, i, new JSONObject());
            // The "type" value indexes NotificationTypeEnum.values(), so it must be an enum
            // ordinal, with CHECKBOX's ordinal passed as the default; a number outside the enum's
            // range throws ArrayIndexOutOfBoundsException.
            notificationType = NotificationTypeEnum.values()[Parser.jsonParse(tmpJsonObject, "type", NotificationTypeEnum.CHECKBOX.ordinal())];

            switch (notificationType){
                case CHECKBOX:
                    NotificationOptionItem item = new NotificationOptionItem();
                    notificationsList.add((NotificationOptionItem) item.createResponse(tmpJsonObject));
                    break;
                case SUB_TITLE:
                case SUB_TITLE_WITH_BTN:

                    NotificationOptionGroupItem titleItem = new NotificationOptionGroupItem();
                    NotificationOptionGroupItem notificationOptionGroupItem = (NotificationOptionGroupItem) titleItem.createResponse(tmpJsonObject);
                    // If this is no area group and no areas was found, do not show the title!!!
                    if( ! notificationOptionGroupItem.getNotificationsOptionList().isEmpty() || notificationOptionGroupItem.getNotificationType() == NotificationTypeEnum.SUB_TITLE_WITH_BTN)
                    {
                        // The header goes in before its children, which are flattened right after
                        // it, so they are listed beneath it.
                        notificationsList.add(notificationOptionGroupItem);

                        notificationsList.addAll(notificationOptionGroupItem.getNotificationsOptionList());

                        if( notificationOptionGroupItem.getNotificationType() == NotificationTypeEnum.SUB_TITLE_WITH_BTN){
                            String label;
                            if(null == notificationOptionGroupItem.getNotificationsOptionList() || notificationOptionGroupItem.getNotificationsOptionList().isEmpty())
                                label = BaseApplication.getApp().getAppManager().getTranslations().getTranslation(KEY_NEWS_LETTER_REGISTER_AREAS_NO_AREAS_BTN, R.string.news_letter_register_areas_no_areas_btn);
                            else
                                label = BaseApplication.getApp().getAppManager().getTranslations().getTranslation(KEY_NEWS_LETTER_REGISTER_AREAS_BTN, R.string.news_letter_register_areas_btn);

                            // The button is a bare group item of type FRAME_CHOOSE_AREA that
                            // carries only the chosen label as its title.
                            NotificationOptionGroupItem notificationBtn = new NotificationOptionGroupItem(NotificationTypeEnum.FRAME_CHOOSE_AREA);
                            notificationBtn.setTitle(label);
                            notificationsList.add(notificationBtn);
                        }

                        // This checks the length of the whole array, not the entry's position.
                        // With two or more entries, every shown group is followed by a separator,
                        // including the last one; a lone group gets none.
                        if( jsonArray.length() > 1) {
                            notificationsList.add(new NotificationOptionGroupItem(NotificationTypeEnum.SEPARATOR));
                        }
                    }
                    break;
            }
        }

        return notificationsList;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public boolean isActive() {
        return active;
    }

    public List<INotification> getNotificationItemsList() {
        return notificationItemsList;
    }

    @Override
    public NotificationTypeEnum getNotificationType() {
        // The section always reports MAIN_HEADER, whatever content it parsed.
        return NotificationTypeEnum.MAIN_HEADER;
    }
}
