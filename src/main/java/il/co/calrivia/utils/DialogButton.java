/*
 * Pairs a button label with the click action an alert dialog runs for it; the label can change
 * after construction while the action stays fixed.
 */
package il.co.calrivia.utils;

import android.content.DialogInterface;

/**
 * The text and click action of one button of an alert dialog.
 */
public class DialogButton {

    private String text;
    /**
     * Final, so a different action needs a new DialogButton.
     */
    private final DialogInterface.OnClickListener onClickListener;

    public DialogButton(String text, DialogInterface.OnClickListener onClickListener) {
        this.text = text;
        this.onClickListener = onClickListener;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public DialogInterface.OnClickListener getOnClickListener() {
        return onClickListener;
    }
}
