/*
 * Shows an error dialog with one button, whose title, subtitle and button text all come from a
 * CommonDialogItem passed in the arguments. TenBaseDialog drives the setup: loadBundleData stores
 * the item, and initTexts and initListeners read it.
 */
package il.co.calrivia.ten.dialogs;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import il.co.calrivia.intefraces.ITranslations;
import il.co.calrivia.ten.R;
import il.co.calrivia.ten.custom_views.SubmitButtonBlueView;
import il.co.calrivia.ten.data.CommonDialogItem;
import il.co.calrivia.widgets.InManageTextView;

public class GeneralErrorDialog extends TenBaseDialog {

    public static final String COMMON_DIALOG_ITEM_KEY = "commonDialogItemKry";

    private ImageView ibCloseBtn;
    private InManageTextView tvTitle;
    private InManageTextView tvSubTitle;
    private ImageView ivImage;
    private SubmitButtonBlueView vSubmitBtnBlue;

    private CommonDialogItem commonDialogItem;

    /**
     * The item is read only when its key is present. initTexts and initListeners use it without a
     * null check, so the key is a required argument.
     */
    @Override
    protected void loadBundleData(Bundle bundle){
        super.loadBundleData(bundle);
        if(bundle.containsKey(COMMON_DIALOG_ITEM_KEY)){
            commonDialogItem = (CommonDialogItem) bundle.getSerializable(COMMON_DIALOG_ITEM_KEY);
        }
    }

    @Override
    protected void initViews(View rootView) {
        ibCloseBtn      = rootView.findViewById(R.id.ibCloseBtn);
        tvTitle         = rootView.findViewById(R.id.tvTitle);
        tvSubTitle      = rootView.findViewById(R.id.tvSubTitle);
        ivImage         = rootView.findViewById(R.id.ivImage);
        vSubmitBtnBlue  = rootView.findViewById(R.id.vSubmitBtnBlue);
    }

    @Override
    protected void initTexts(ITranslations translations) {
        tvTitle.setText(commonDialogItem.getTitle());
        tvSubTitle.setText(commonDialogItem.getSubTitle());
    }

    @Override
    protected void initListeners() {

        // The button text is set here rather than in initTexts, and the button's only action is to
        // dismiss the dialog.
        vSubmitBtnBlue.setText(commonDialogItem.getSubmitBtnBlue());

        View.OnClickListener closeDialogClickListener = v -> dismiss();

        vSubmitBtnBlue.setOnClickListener(closeDialogClickListener);
    }

    /**
     * The close image is handed to the base dialog as its cancel view.
     */
    @Override
    protected View getCancelView() {
        return ibCloseBtn;
    }

    @Override
    protected int getContentResource() {
        return R.layout.dialog_general_error;
    }
}
