package il.co.calrivia.intefraces;

import java.io.Serializable;

/**
 * A row of the notification preferences list. Rows are Serializable so they can be deep-copied.
 */
public interface INotification extends Serializable {

    /**
     * The ordinal is the server's "type" number and the adapter's view type, so the order of the
     * constants must not change.
     */
    enum NotificationTypeEnum {
        CHECKBOX,
        SUB_TITLE,
        SUB_TITLE_WITH_BTN,
        FRAME_CHOOSE_AREA,
        SEPARATOR,
        MAIN_HEADER,
        UNSELECT_ALL,
        MAIL
    }

    NotificationTypeEnum getNotificationType();

    String getTitle();

    int getOrderNum();
}
