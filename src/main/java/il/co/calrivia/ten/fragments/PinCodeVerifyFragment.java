/*
 * Shows a single PIN entry screen on the same layout as PinCodeFragment, with that layout's
 * subtitle and skip link hidden. The code view enables the submit button only while its code is
 * valid. A click passes the typed digits to OnVerifyPinCodeClickListener.
 */
package il.co.calrivia.ten.fragments;

import android.view.View;

import il.co.calrivia.ten.R;
import il.co.calrivia.ten.custom_views.ActionBarView;
import il.co.calrivia.ten.custom_views.CodeVerificationView;
import il.co.calrivia.ten.custom_views.SubmitButtonBlueView;
import il.co.calrivia.utils.Translations;
import il.co.calrivia.widgets.InManageTextView;

/**
 *
 * class PinCodeVerifyFragment
 * This fragment show enter pin code and passes the entered code to the listener
 **/
public class PinCodeVerifyFragment extends TenBaseFragment {

    private static final String KEY_VERIFY_MY_PIN_CODE_TITLE="verify_my_pin_code_title";
    private static final String KEY_VERIFY_MY_PIN_CODE_BTN="verify_my_pin_code_btn";

    private OnVerifyPinCodeClickListener onVerifyPinCodeClickListener;
    /**
     * SubmitButtonBlueView vSubmitBtn
     **/
    private SubmitButtonBlueView vSubmitBtn;
    /**
     * InManageTextView tvTitle
     **/
    private InManageTextView tvTitle;
    /**
     * InManageTextView tvSubTitle
     **/
    private InManageTextView tvSubTitle;
    /**
     * InManageTextView tvEnterPinCodeLater
     **/
    private InManageTextView tvEnterPinCodeLater;
    /**
     * CodeVerificationView vCode
     **/
    private CodeVerificationView vCode;

    @Override
    protected int getContentResource() {
        // This layout is shared with PinCodeFragment, so it must keep the ids tvTitle, tvSubTitle,
        // vSubmitBtn, tvEnterPinCodeLater and vCode.
        return R.layout.fragment_pin_code;
    }

    @Override
    protected ActionBarView.ActionBarType getActionBarMode() {
        return ActionBarView.ActionBarType.BACK_BTN;
    }

    @Override
    protected void initViews(View rootView) {
        tvTitle=rootView.findViewById(R.id.tvTitle);
        tvSubTitle=rootView.findViewById(R.id.tvSubTitle);
        vSubmitBtn=rootView.findViewById(R.id.vSubmitBtn);
        tvEnterPinCodeLater=rootView.findViewById(R.id.tvEnterPinCodeLater);
        vCode=rootView.findViewById(R.id.vCode);
        // INVISIBLE keeps the hidden views' space, so the title, code and button sit where they do
        // in PinCodeFragment.
        tvSubTitle.setVisibility(View.INVISIBLE);
        tvEnterPinCodeLater.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void initTexts(Translations translations) {
        tvTitle.setText(translations.getTranslation(KEY_VERIFY_MY_PIN_CODE_TITLE,R.string.verify_my_pin_code_title));
        String submitTitle=translations.getTranslation(KEY_VERIFY_MY_PIN_CODE_BTN,R.string.verify_my_pin_code_btn);
        vSubmitBtn.setText(submitTitle);
        // The button starts disabled, and only the code view callback below enables it.
        vSubmitBtn.setButtonEnabled(false);
        // Unlike PinCodeFragment, this callback only toggles the enabled state, not clickable.
        // When the code becomes valid it clears any error and hides the keyboard.
        vCode.initCodeVerificationView(true, false, (isCodeValid, pinCode) -> {
            vSubmitBtn.setButtonEnabled(isCodeValid);
            if(isCodeValid){
                vCode.setErrorText("");
                activity().hideKeyboard();
            }
        });

    }

    @Override
    protected void initListeners() {
        // The click itself does no validity check; it depends on the button being disabled while
        // the code is invalid.
        vSubmitBtn.setOnClickListener(view -> onSubmitClick());
    }

    private void onSubmitClick() {
        if(onVerifyPinCodeClickListener!=null){
            // With no listener set, the click is ignored.
            onVerifyPinCodeClickListener.verifyPinCode(vCode.getCodeAsString());
        }
    }

    /**
     * Sets the verify pin code listener
     * @param onVerifyPinCodeClickListener
     */
    public void setOnVerifyPinCodeClickListener(OnVerifyPinCodeClickListener onVerifyPinCodeClickListener){
        this.onVerifyPinCodeClickListener =onVerifyPinCodeClickListener;
    }

    /**
     * Interface for set action listeners
     */
    public interface OnVerifyPinCodeClickListener {
        void verifyPinCode(String code);
    }

}
