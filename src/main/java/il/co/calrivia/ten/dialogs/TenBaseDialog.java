/*
 * Base for the app's dialogs. It narrows app() to TenApplication, lets a tap outside cancel the
 * dialog, and on start sizes the window to 95 percent of the screen width, with its height
 * wrapping the content.
 */
package il.co.calrivia.ten.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.ViewGroup;

import il.co.calrivia.dialog_fragments.BaseDialogFragment;
import il.co.calrivia.ten.TenApplication;
import il.co.calrivia.utils.ScreenUtils;

public abstract class TenBaseDialog extends BaseDialogFragment {

    @Override
    protected TenApplication app() {
        return (TenApplication) super.app();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setCanceledOnTouchOutside(true);
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Set after super.onStart, so it applies to the window of the shown dialog.
        int width = ScreenUtils.getPercentOfScreenWidthInPixels(getContext(),95);
        getDialog().getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

}
