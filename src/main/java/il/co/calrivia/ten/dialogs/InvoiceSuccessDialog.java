/*
 * Shows a success message whose title and button text come from a CommonDialogItem in the
 * arguments bundle, not from the translations source. Its single blue button is handed to the base
 * class as the cancel view. Touching outside is always allowed to cancel, so the dialog sets no
 * listeners of its own.
 */
package il.co.calrivia.ten.dialogs;

import android.os.Bundle;
import android.view.View;

import il.co.calrivia.intefraces.ITranslations;
import il.co.calrivia.ten.R;
import il.co.calrivia.ten.custom_views.SubmitButtonBlueView;
import il.co.calrivia.ten.data.CommonDialogItem;
import il.co.calrivia.widgets.InManageTextView;

public class InvoiceSuccessDialog extends TenBaseDialog {

    private CommonDialogItem commonDialogItem;

    private InManageTextView tvTitle;
    private SubmitButtonBlueView vSubmitBtnBlue;

    @Override
    protected int getContentResource() {
        return R.layout.dialog_invoice_success;
    }

    @Override
    protected void loadBundleData(Bundle bundle) {
        super.loadBundleData(bundle);

        // The item is read only when this exact key is present. initTexts dereferences it without
        // a check, so callers must supply it.
        if (bundle.containsKey("commonDialogItemKry")) {
            commonDialogItem = (CommonDialogItem) bundle.getSerializable("commonDialogItemKry");
        }
    }

    @Override
    protected void initViews(View rootView) {
        tvTitle = rootView.findViewById(R.id.tvTitle);
        vSubmitBtnBlue = rootView.findViewById(R.id.vSubmitBtnBlue);
    }

    @Override
    protected void initTexts(ITranslations iTranslations) {
        tvTitle.setText(commonDialogItem.getTitle());
        vSubmitBtnBlue.setText(commonDialogItem.getSubmitBtnBlue());
    }

    @Override
    protected View getCancelView() {
        return vSubmitBtnBlue;
    }

    // Always cancelable by touching outside, whatever is passed
    @Override
    protected void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        super.setCanceledOnTouchOutside(true);
    }

    @Override
    protected void initListeners() {

    }
}
