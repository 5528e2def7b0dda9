/*
 * Describes one tooltip popup, built from a ToolTipItemType and a Translations source. The
 * constructor picks the title, the under-title texts and the drawable for the type. It fetches
 * each text by key, with a string resource as the second argument, and stores the results in final
 * fields. The rest of the class only reads them back.
 */
package il.co.calrivia.ten.data;

import il.co.calrivia.ten.R;
import il.co.calrivia.utils.Translations;

import java.io.Serializable;

public class ToolTipsItem implements Serializable {
    private static final String KEY_TOOL_TIPS_POPUP_SUB_TITLE = "tool_tips_popup_sub_title";
    private static final String KEY_SHOW_HOW_IT_WORKS_TITLE = "points_how_it_work_popup_title";
    private static final String KEY_SHOW_HOW_IT_WORKS_SUB_TITLE = "points_how_it_work_popup_sub_title";
    private static final String KEY_SHOW_CVVNUMBER_LOCATION_POPUP_SUB_TITLE = "show_cvvnumber_location_popup_sub_title";

    private final String title;
    private final String imageUrl;
    private final int imageId;
    private final ToolTipItemType toolTipItemType;
    /**
     * Nothing in the class changes this flag, so every instance reports a cancelable dialog.
     */
    private boolean isDialogCancelable = true;
    private final String underTitle;
    private final String underSubTitle;



    public ToolTipsItem(ToolTipItemType toolTipItemType, Translations translations) {
        String titleVal;
        String imageUrlVal = "";
        int imageIdVal = 0;
        String underTitleVal = "";
        String underSubTitleVal = "";

        // A null toolTipItemType throws NullPointerException at the switch. Each current constant
        // has its own case, so none of them reaches default.
        switch (toolTipItemType) {
            // CARD_NUMBER and SECRET_CODE differ only in the title text: both use the same card
            // drawable and leave the under-title texts empty.
            case CARD_NUMBER : {
                titleVal = translations.getTranslation(KEY_TOOL_TIPS_POPUP_SUB_TITLE,R.string.tool_tips_popup_sub_title);
                imageIdVal = R.drawable.delek10_card;
                break;
            }

            case SECRET_CODE: {
                titleVal = translations.getTranslation(KEY_SHOW_CVVNUMBER_LOCATION_POPUP_SUB_TITLE,R.string.show_cvvnumber_location_popup_sub_title);
                imageIdVal = R.drawable.delek10_card;
                break;
            }

            // The only case that fills underTitle and underSubTitle; its main title stays empty.
            case HOW_IT_WORKS: {
                underTitleVal = translations.getTranslation(KEY_SHOW_HOW_IT_WORKS_TITLE, R.string.points_how_it_work_popup_title);
                underSubTitleVal = translations.getTranslation(KEY_SHOW_HOW_IT_WORKS_SUB_TITLE, R.string.points_how_it_work_popup_sub_title);
                imageIdVal = R.drawable.money_bug;
                titleVal = "";
                break;
            }

            default: {
                titleVal = "";
                break;
            }
        }

        this.title = titleVal;
        // imageUrl is "" for every type; only imageId varies with the type.
        this.imageUrl = imageUrlVal;
        this.imageId = imageIdVal;
        this.toolTipItemType = toolTipItemType;
        this.underTitle = underTitleVal;
        this.underSubTitle = underSubTitleVal;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getUnderTitle() {
        return underTitle;
    }

    public int getImageId() {
        return imageId;
    }

    public ToolTipItemType getToolTipItemType() {
        return toolTipItemType;
    }

    public boolean isDialogCancelable() {
        return isDialogCancelable;
    }

    /**
     * A zero imageId means no drawable. Each of the three types sets one, so only the default
     * branch leaves it zero.
     */
    public boolean isImageIdExist() {
        return imageId != 0;
    }

    public String getUnderSubTitle() {
        return underSubTitle;
    }

    public enum ToolTipItemType {
        CARD_NUMBER, SECRET_CODE, HOW_IT_WORKS
    }
}
