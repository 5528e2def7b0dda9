/*
 * Asks for an email address and hands it back through a listener. The title, field label,
 * invalid-input error and button text all come from translation keys. The close icon is handed to
 * the base class as the cancel view. Continue validates the field first, and only a VALID result
 * dismisses the dialog and reaches the listener.
 */
package il.co.calrivia.ten.dialogs;

import android.view.View;
import android.widget.ImageView;

import il.co.calrivia.base.ValidationTypeEnum;
import il.co.calrivia.custom_views.TextInputFormView;
import il.co.calrivia.intefraces.ITranslations;
import il.co.calrivia.ten.R;
import il.co.calrivia.ten.custom_views.SubmitButtonBlueView;
import il.co.calrivia.widgets.InManageTextView;

public class SendReceiptToMailDialog extends TenBaseDialog {

    private static final String LABEL_TITLE = "insert_your_email_address_popup_title";
    private static final String LABEL_EMAIL = "contact_email_title";
    private static final String LABEL_EMAIL_ERROR = "send_invocking_to_mail_popup_emal_error";
    private static final String LABEL_BUTTON = "send_invocking_to_mail_popup_countinue_button";

    private OnSendReceiptMailListener onSendReceiptMailListener;

    private ImageView ibCloseBtn;
    private InManageTextView tvTitle;
    private TextInputFormView etEmail;
    private SubmitButtonBlueView btnContinue;

    @Override
    protected int getContentResource() {
        return R.layout.dialog_send_receipt_to_mail;
    }

    @Override
    protected void initViews(View rootView) {
        tvTitle = rootView.findViewById(R.id.tvTitle);

        etEmail = rootView.findViewById(R.id.etEmail);

        btnContinue = rootView.findViewById(R.id.btnContinue);

        ibCloseBtn = rootView.findViewById(R.id.ibCloseBtn);
    }

    @Override
    protected void initTexts(ITranslations translations) {
        tvTitle.setText(translations.getTranslation(LABEL_TITLE, R.string.dialog_send_recepit_mail_title));

        etEmail.setSubjectText(translations.getTranslation(LABEL_EMAIL, R.string.contact_email_title));
        etEmail.setInvalidErrorText(translations.getTranslation(LABEL_EMAIL_ERROR, R.string.send_invocking_to_mail_popup_emal_error));

        btnContinue.setText(translations.getTranslation(LABEL_BUTTON, R.string.dialog_send_recepit_mail_button));
    }

    @Override
    protected void initListeners() {
        btnContinue.setOnClickListener(v -> {
            // Any other result returns here, leaving the dialog open and the listener uncalled.
            if (etEmail.checkValidation(true) != ValidationTypeEnum.VALID) return;

            // Dismissal comes before the callback and happens even with no listener, so a valid
            // address always closes the dialog.
            dismiss();

            if (onSendReceiptMailListener != null) {
                onSendReceiptMailListener.onSendReceiptMail(etEmail.getText());
            }
        });

    }

    /**
     * With null, continue still validates and dismisses, but the address is dropped.
     */
    public void setOnSendReceiptMailListener(OnSendReceiptMailListener onSendReceiptMailListener) {
        this.onSendReceiptMailListener = onSendReceiptMailListener;
    }

    @Override
    protected View getCancelView() {
        return ibCloseBtn;
    }

    /**
     * Receives the email field's text after it has passed validation.
     */
    public interface OnSendReceiptMailListener {

        void onSendReceiptMail(String mail);
    }
}
