package il.co.calrivia.ten.dialogs;

import android.view.View;
import android.widget.ImageView;

import il.co.calrivia.base.ValidationTypeEnum;
import il.co.calrivia.custom_views.TextInputFormView;
import il.co.calrivia.intefraces.ITranslations;
import il.co.calrivia.ten.R;
import il.co.calrivia.ten.custom_views.SubmitButtonBlueView;
import il.co.calrivia.widgets.InManageTextView;

/**
 * Lets a business client enter the invoice number of a fueling, to accumulate for it. The number
 * is reported with a return listener, and the dialog closes only when the listener reports
 * success.
 */
public class EnterInvoiceDialog extends TenBaseDialog {

    private static final String LABEL_TITLE = "enter_invoice_popup_title";
    private static final String LABEL_INVOICE_NUMBER = "enter_invoice_popup_invoice_number";
    private static final String LABEL_INVOICE_NUMBER_ERROR = "enter_invoice_popup_invoice_number_error";
    private static final String LABEL_BUTTON = "enter_invoice_popup_btn";

    private OnInvoiceDialogClickListener onInvoiceDialogClickListener;

    private ImageView ibCloseBtn;
    private InManageTextView tvTitle;
    private TextInputFormView etInvoiceNumber;
    private SubmitButtonBlueView btnSubmit;

    @Override
    protected int getContentResource() {
        return R.layout.dialog_enter_invoice;
    }

    @Override
    protected void initViews(View rootView) {
        ibCloseBtn = rootView.findViewById(R.id.ibCloseBtn);
        tvTitle = rootView.findViewById(R.id.tvTitle);
        etInvoiceNumber = rootView.findViewById(R.id.etInvoiceNumber);
        btnSubmit = rootView.findViewById(R.id.btnSubmit);
    }

    @Override
    protected void initTexts(ITranslations translations) {
        tvTitle.setText(translations.getTranslation(LABEL_TITLE, R.string.enter_invoice_popup_title));
        etInvoiceNumber.setSubjectText(translations.getTranslation(LABEL_INVOICE_NUMBER, R.string.enter_invoice_popup_invoice_number));
        etInvoiceNumber.setInvalidErrorText(translations.getTranslation(LABEL_INVOICE_NUMBER_ERROR, R.string.enter_invoice_popup_invoice_number_error));
        btnSubmit.setText(translations.getTranslation(LABEL_BUTTON, R.string.enter_invoice_popup_btn));
    }

    @Override
    protected void initListeners() {
        btnSubmit.setOnClickListener(v -> {
            // An empty or invalid number keeps the dialog open with the field's error.
            if (etInvoiceNumber.checkValidation(true) != ValidationTypeEnum.VALID) return;

            if (onInvoiceDialogClickListener != null) {
                // The dialog stays open until the request succeeds; a failed request leaves it
                // open so the number can be corrected.
                onInvoiceDialogClickListener.onSubmit(etInvoiceNumber.getText(), isSuccess -> {
                    if (isSuccess && isAdded()) {
                        dismiss();
                    }
                });
            }
        });
    }

    /**
     * The close icon cancels, and the cancel listener hears of it.
     */
    @Override
    protected View getCancelView() {
        return ibCloseBtn;
    }

    public void setOnInvoiceDialogClickListener(OnInvoiceDialogClickListener onInvoiceDialogClickListener) {
        this.onInvoiceDialogClickListener = onInvoiceDialogClickListener;
    }

    public interface OnInvoiceDialogClickListener {
        /**
         * Receives a number that passed the field's validation.
         */
        void onSubmit(String invoiceNumber, OnReturnClickListener onReturnClickListener);
    }

    public interface OnReturnClickListener {
        /**
         * Told whether the invoice number was accepted.
         */
        void onReturn(boolean isSuccess);
    }
}
