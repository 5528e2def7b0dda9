/*
 * Two-choice confirmation dialog driven by a CommonDialogItem read from the arguments bundle. The
 * item supplies the title, a subtitle with replacements applied, and the labels of a blue and a
 * white button. Either button dismisses the dialog, then reports which one was pressed to an
 * optional CommonDialog listener. The close icon is handed to the base class as the cancel view,
 * and touching outside never cancels.
 */
package il.co.calrivia.ten.dialogs;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import il.co.calrivia.intefraces.ITranslations;
import il.co.calrivia.ten.R;
import il.co.calrivia.ten.custom_views.SubmitButtonBlueView;
import il.co.calrivia.ten.custom_views.SubmitButtonWhiteView;
import il.co.calrivia.ten.data.CommonDialogItem;
import il.co.calrivia.ten.utils.TextUtils;
import il.co.calrivia.widgets.InManageTextView;

/**
 * Logout dialog with title, text and buttons taken from a CommonDialogItem
 */

public class LogoutDialog extends TenBaseDialog {

    private CommonDialogItem commonDialogItem;
    private CommonDialog.OnCommonDialogClickListener onCommonDialogClickListener;

    private ImageView ibCloseBtn;

    private InManageTextView tvTitle;
    private InManageTextView tvSubTitle;

    private SubmitButtonBlueView vSubmitBtnBlue;
    private SubmitButtonWhiteView vSubmitBtnWhite;

    @Override
    protected int getContentResource() {
        return R.layout.dialog_logout;
    }

    @Override
    protected void loadBundleData(Bundle bundle) {
        super.loadBundleData(bundle);

        // Without this key the item stays null, and initTexts reads it without a check, so the
        // bundle must carry it under this key.
        if (bundle.containsKey("commonDialogItemKry")) {
            commonDialogItem = (CommonDialogItem) bundle.getSerializable("commonDialogItemKry");
        }
    }

    @Override
    protected void initViews(View rootView) {
        ibCloseBtn = rootView.findViewById(R.id.ibCloseBtn);
        tvTitle = rootView.findViewById(R.id.tvTitle);
        tvSubTitle = rootView.findViewById(R.id.tvSubTitle);
        vSubmitBtnBlue = rootView.findViewById(R.id.vSubmitBtnBlue);
        vSubmitBtnWhite = rootView.findViewById(R.id.vSubmitBtnWhite);
    }

    @Override
    protected void initTexts(ITranslations iTranslations) {
        tvTitle.setText(commonDialogItem.getTitle());
        // SPANNABLE stores the text as a Spannable, so spans in the replaced subtitle stay
        // attached and can still be changed on the view later.
        tvSubTitle.setText(TextUtils.getTranslationWithReplace(commonDialogItem.getSubTitle(), true, commonDialogItem.getReplaces()), TextView.BufferType.SPANNABLE);

        vSubmitBtnBlue.setText(commonDialogItem.getSubmitBtnBlue());
        vSubmitBtnWhite.setText(commonDialogItem.getSubmitBtnWhite());
    }

    @Override
    protected void initListeners() {
        // One shared listener tells the two buttons apart by view id; a click from any other id
        // would only dismiss.
        View.OnClickListener onClickListener = view -> {
            // Dismissal comes before the callback and happens even with no listener set, so either
            // button always closes the dialog.
            dismiss();

            if (onCommonDialogClickListener != null) {
                if (view.getId() == R.id.vSubmitBtnBlue) {
                    onCommonDialogClickListener.onSubmitBlue();
                } else if (view.getId() == R.id.vSubmitBtnWhite) {
                    onCommonDialogClickListener.onSubmitWhite();
                }
            }
        };
        vSubmitBtnBlue.setOnClickListener(onClickListener);
        vSubmitBtnWhite.setOnClickListener(onClickListener);
    }

    @Override
    protected View getCancelView() {
        return ibCloseBtn;
    }

    // Never cancelable by touching outside, whatever is passed
    @Override
    protected void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        super.setCanceledOnTouchOutside(false);
    }

    public void setOnCommonDialogClickListener(CommonDialog.OnCommonDialogClickListener onCommonDialogClickListener) {
        this.onCommonDialogClickListener = onCommonDialogClickListener;
    }
}
