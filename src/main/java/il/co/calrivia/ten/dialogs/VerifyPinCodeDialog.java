/*
 * Dialog collecting a PIN through a CodeVerificationView, with the title, subtitle and skip text
 * taken from a CommonDialogItem in the arguments. Once the code is complete, it clears any error
 * and passes the value to the verify listener. The dialog does not close itself when the code is
 * complete. The skip link closes the dialog and logs a cancel event, while the close icon is the
 * plain cancel view.
 */
package il.co.calrivia.ten.dialogs;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import il.co.calrivia.analytics.AnalyticsManager;
import il.co.calrivia.intefraces.ITranslations;
import il.co.calrivia.ten.R;
import il.co.calrivia.ten.custom_views.CodeVerificationView;
import il.co.calrivia.ten.data.CommonDialogItem;
import il.co.calrivia.ten.fragments.PinCodeVerifyFragment;
import il.co.calrivia.widgets.InManageTextView;

public class VerifyPinCodeDialog extends TenBaseDialog {

    private ImageView ibCloseBtn;
    private InManageTextView tvTitle, tvSubTitle, tvCancel;
    private CommonDialogItem commonDialogItem;
    private CodeVerificationView vCode;
    private PinCodeVerifyFragment.OnVerifyPinCodeClickListener onVerifyPinCodeClickListener;

    @Override
    protected int getContentResource() {
        return R.layout.dialog_verify_pincode;
    }

    @Override
    protected void loadBundleData(Bundle bundle) {
        super.loadBundleData(bundle);
        // The key must be present, or commonDialogItem stays null and initTexts throws.
        if (bundle.containsKey("commonDialogItemKry")) {
            commonDialogItem = (CommonDialogItem) bundle.getSerializable("commonDialogItemKry");
        }
    }

    @Override
    protected void initViews(View root) {
        ibCloseBtn = root.findViewById(R.id.ibCloseBtn);
        tvTitle = root.findViewById(R.id.tvTitle);
        tvSubTitle = root.findViewById(R.id.tvSubTitle);
        tvCancel = root.findViewById(R.id.tvCancel);
        vCode = root.findViewById(R.id.vCode);
    }

    @Override
    protected void initTexts(ITranslations translations) {
        tvTitle.setText(commonDialogItem.getTitle());
        tvSubTitle.setText(commonDialogItem.getSubTitle());
        tvCancel.setText(commonDialogItem.getSkipBtn());

        // Only complete input is handled; partial entries produce no call. The error text is
        // cleared before the listener runs, so an error the listener sets stays visible.
        vCode.initCodeVerificationView(true, false, (isComplete, value) -> {
            if (isComplete) {
                vCode.setErrorText("");
                if (onVerifyPinCodeClickListener != null) {
                    onVerifyPinCodeClickListener.verifyPinCode(value);
                }
            }
        });

        SpannableStringBuilder content = new SpannableStringBuilder(commonDialogItem.getSkipBtn());
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        // Replaces the plain skip text set above with the same words, underlined across their full
        // length.
        tvCancel.setText(content, TextView.BufferType.SPANNABLE);
    }

    @Override
    protected void initListeners() {
        tvCancel.setOnClickListener(v -> {
            // Dismisses first, then logs cancel_fuel_pop_up with the user id to four analytics
            // channels; this needs a loaded user. Closing through the close icon logs nothing.
            dismiss();
            app().getAnalyticsManager().logEvent("cancel_fuel_pop_up", "user_id", app().getUserAccountManager().getUser().getUserID(),
                    AnalyticsManager.EventTypeEnum.FIREBASE,
                    AnalyticsManager.EventTypeEnum.APPS_FLYER,
                    AnalyticsManager.EventTypeEnum.PUSHWOOSH,
                    AnalyticsManager.EventTypeEnum.FACEBOOK);
        });
    }

    @Override
    protected View getCancelView() {
        return ibCloseBtn;
    }

    public void setOnVerifyPinCodeClickListener(PinCodeVerifyFragment.OnVerifyPinCodeClickListener onVerifyPinCodeClickListener) {
        this.onVerifyPinCodeClickListener = onVerifyPinCodeClickListener;
    }
}
