/*
 * Drives one PIN screen in three modes picked by a bundle int: applying an existing code,
 * inserting a new code, or verifying a repeat of a code chosen in an earlier step. loadBundleData
 * reads the mode, the earlier code and the registration flag. initViews and initTexts then use
 * these to hide the skip link and to choose the title, subtitle, button and error texts. The code
 * entry view reports validity as the user types, which toggles the submit button.
 * isAdditionalFieldsValid applies the mode's rule and shows the error on failure, onSendFormClick
 * hands the code and mode to OnActionUserListener, and the skip link calls onSkip.
 */
package il.co.calrivia.ten.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import il.co.calrivia.intefraces.IValidateView;
import il.co.calrivia.ten.R;
import il.co.calrivia.ten.custom_views.ActionBarView;
import il.co.calrivia.ten.custom_views.CodeVerificationView;
import il.co.calrivia.ten.custom_views.SubmitButtonBlueView;
import il.co.calrivia.ten.utils.TextUtils;
import il.co.calrivia.utils.Translations;
import il.co.calrivia.widgets.InManageTextView;

import java.util.Collection;

/**
 *
 * class PinCodeFragment
 * This fragment show on apply pin code , verify pin code and create pin code
 * for display different screens this fragment load data by bundle
 **/
public class PinCodeFragment extends TenBaseFormFragment {

    /**
     * Constant KEY_TEXT
     */
    private static final String KEY_INSERT_CODE_TITLE="insert_pin_code_title";
    /**
     * Each key is passed to Translations.getTranslation together with a string resource as the
     * second argument.
     */
    private static final String KEY_INSERT_CODE_SUB_TITLE="insert_pin_code_sub_title";
    private static final String KEY_INSERT_CODE_SUBMIT_BTN="insert_pin_code_submit_btn";
    private static final String KEY_VERIFY_CODE_TITLE="verify_pin_code_title";
    private static final String KEY_VERIFY_CODE_SUB_TITLE="verify_pin_code_sub_title";
    private static final String KEY_VERIFY_CODE_SUBMIT_BTN="verify_pin_code_submit_btn";
    private static final String KEY_VERIFY_CODE_SKIP="verify_pin_code_skip";
    private static final String KEY_VERIFY_MY_PIN_CODE_TITLE="verify_my_pin_code_title";
    private static final String KEY_VERIFY_MY_PIN_CODE_BTN="verify_my_pin_code_btn";
    private static final String KEY_VERIFY_CODE_ERROR="verify_pin_code_error";

    /**
     * Constant SCREEN_NAME
     */
    private static final String SCREEN_NAME="pin_code";
    /**
     * Constant REGISTRATION_PROCESS
     */
    public static final String REGISTRATION_PROCESS="registration_process";
    /**
     * Constant SCREEN_TYPE_KEY
     */
    public static final String SCREEN_TYPE_KEY="isVerifyCodeScreenKey";
    /**
     * Constant IS_BACK_BUTTON_VISIBLE_KEY
     */
    public static final String IS_BACK_BUTTON_VISIBLE_KEY="isBackButtonVisible";
    /**
     * Constant SELECTED_CODE_KEY
     */
    public static final String SELECTED_CODE_KEY="selectedCodeKey";
    /**
     * SubmitButtonBlueView vSubmitBtn
     *
     */
    private SubmitButtonBlueView vSubmitBtn;
    /**
     * InManageTextView tvTitle;
     *
     */
    private InManageTextView tvTitle;
    /**
     * InManageTextView tvSubTitle;
     *
     */
    private InManageTextView tvSubTitle;
    /**
     * InManageTextView tvEnterPinCodeLater;
     *
     */
    private InManageTextView tvEnterPinCodeLater;
    /**
     * CodeVerificationView vCode;
     *
     */
    private CodeVerificationView vCode;
    /**
     * listener for navigation
     */
    private OnActionUserListener onActionUserListener;
    /**
     * Screen Type
     */
    private ScreenType screenType;
    /**
     * String verifyErrorMassage
     */
    private String verifyErrorMassage;
    /**
     * selected code from first step for validation to the second step
     */
    private String selectedCode="";
    /**
     * boolean variable for visibility back btn
     */
    private boolean isBackButtonVisible;
    /**
     * flag for show skip button
     */
    private boolean isNeedToShowSkip;

    /**
     * Constructor
     */
    public PinCodeFragment() {
        // The error text stays empty unless initTextByScreenType runs in VERIFY_CODE mode, the
        // only branch that assigns it.
        verifyErrorMassage="";
        // The skip link is hidden by default, and only a REGISTRATION_PROCESS value of true in the
        // bundle keeps it visible.
        isNeedToShowSkip=false;
    }

    @Override
    protected int getContentResource() {
        return R.layout.fragment_pin_code;
    }

    @Override
    protected ActionBarView.ActionBarType getActionBarMode() {
        return ActionBarView.ActionBarType.BACK_BTN;
    }

    @Override
    protected void loadBundleData(Bundle bundle) {
        super.loadBundleData(bundle);
        if(bundle.containsKey(SCREEN_TYPE_KEY)){
            // The int is an index into ScreenType.values(), so 0 is APPLY_CODE, 1 is INSERT_CODE
            // and 2 is VERIFY_CODE. Reordering the enum changes what stored values mean, and an
            // index outside 0..2 throws ArrayIndexOutOfBoundsException.
            screenType=ScreenType.values()[bundle.getInt(SCREEN_TYPE_KEY)];
            // The back button defaults to visible only in VERIFY_CODE mode.
            isBackButtonVisible=screenType==ScreenType.VERIFY_CODE;
        }
        if(bundle.containsKey(IS_BACK_BUTTON_VISIBLE_KEY)) {
            // This runs after the screen type step, so an explicit flag overrides the mode-derived
            // default. The current value is the fallback.
            isBackButtonVisible = bundle.getBoolean(IS_BACK_BUTTON_VISIBLE_KEY , isBackButtonVisible);
        }
        if(bundle.containsKey(SELECTED_CODE_KEY))
            selectedCode=bundle.getString(SELECTED_CODE_KEY);
        if(bundle.containsKey(REGISTRATION_PROCESS))
            isNeedToShowSkip=bundle.getBoolean(REGISTRATION_PROCESS);

    }

    @Override
    protected void initViews(View rootView) {
        tvTitle =rootView.findViewById(R.id.tvTitle);
        tvSubTitle=rootView.findViewById(R.id.tvSubTitle);
        vSubmitBtn=rootView.findViewById(R.id.vSubmitBtn);
        tvEnterPinCodeLater =rootView.findViewById(R.id.tvEnterPinCodeLater);
        vCode =rootView.findViewById(R.id.vCode);
        // INVISIBLE rather than GONE keeps the link's space in the layout, so the views around it
        // do not shift.
        if(!isNeedToShowSkip)
            tvEnterPinCodeLater.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void initTexts(Translations translations) {
        // The label is cleared and the button disabled until initTextByScreenType sets the mode's
        // title and the code view reports a valid code.
        vSubmitBtn.setText("");
        vSubmitBtn.setEnabled(false);
        tvEnterPinCodeLater.setText(TextUtils.getTextUnderline(app() , translations.getTranslation(KEY_VERIFY_CODE_SKIP, R.string.verify_pin_code_skip), false, R.color.blue_color) , TextView.BufferType.SPANNABLE);
        initTextByScreenType(translations);
    }

    @Override
    protected void onSendFormClick() {
        if(onActionUserListener!=null){
            // Example: in INSERT_CODE with "1234" typed, "1234" is sent. VERIFY_CODE sends
            // selectedCode instead, which equals the typed code whenever isCodeValid has passed.
            String code=(screenType== ScreenType.INSERT_CODE || screenType== ScreenType.APPLY_CODE)? vCode.getCodeAsString():selectedCode;
            onActionUserListener.onFillCode(SCREEN_NAME , screenType , code);
        }
    }

    @Override
    protected boolean isAdditionalFieldsValid() {
        // On failure the subtitle is replaced by the error message in red, and false is returned.
        boolean isValid=isCodeValid();
        if(!isValid)
            showErrorCode();
        return isValid;
    }

    @Override
    protected View getSendView() {
        return vSubmitBtn;
    }

    @Override
    protected void fillEditTextFormList(Collection<IValidateView> validateViewList) {

    }

    @Override
    protected void initFormListeners() {
        super.initFormListeners();
        // The callback carries the code view's validity. Both the enabled and the clickable state
        // follow it, so the send button only works with a valid code. Once the code is valid, any
        // earlier error text is cleared and the keyboard hidden.
        vCode.initCodeVerificationView(true, false, (isCodeValid, pinCode) -> {
            vSubmitBtn.setButtonEnabled(isCodeValid);
            vSubmitBtn.setClickable(isCodeValid);
            if(isCodeValid){
                vCode.setErrorText("");
                activity().hideKeyboard();
            }
        });

         tvEnterPinCodeLater.setOnClickListener(view -> {
             // With no listener set, tapping the skip link does nothing.
             if(onActionUserListener !=null)
                 onActionUserListener.onSkip();
         });
    }

    private boolean isCodeValid(){
        switch (screenType){
            case VERIFY_CODE:
                // Example: with selectedCode "1234" and "1243" typed, equals returns false and
                // showErrorCode runs.
                return selectedCode.equals(vCode.getCodeAsString());
            default:
                // APPLY_CODE and INSERT_CODE rely on the code view's own check.
                return vCode.isVerificationValid();
        }
    }

    private void showErrorCode(){
        // The subtitle turns red and shows the error. Nothing in this class sets the color back.
        tvSubTitle.setTextColor(getResources().getColor(R.color.error_red));
        tvSubTitle.setText(verifyErrorMassage);
    }

    private void initTextByScreenType(Translations translations) {
        // The code view is reset before the texts for the mode are applied.
        vCode.initialState();
        switch (screenType){
            case VERIFY_CODE:
                tvTitle.setText(translations.getTranslation(KEY_VERIFY_CODE_TITLE, R.string.verify_pin_code_title));
                tvSubTitle.setText(translations.getTranslation(KEY_VERIFY_CODE_SUB_TITLE, R.string.verify_pin_code_sub_title));
                vSubmitBtn.setTitle(translations.getTranslation(KEY_VERIFY_CODE_SUBMIT_BTN, R.string.verify_pin_code_submit_btn));
                verifyErrorMassage= translations.getTranslation(KEY_VERIFY_CODE_ERROR, R.string.verify_pin_code_error_msg);
                break;
            // APPLY_CODE sets no subtitle and no error message, so both keep their earlier values.
            case APPLY_CODE:
                tvTitle.setText(translations.getTranslation(KEY_VERIFY_MY_PIN_CODE_TITLE, R.string.verify_my_pin_code_title));
                vSubmitBtn.setTitle(translations.getTranslation(KEY_VERIFY_MY_PIN_CODE_BTN, R.string.verify_my_pin_code_btn));
                break;
            case INSERT_CODE:
                tvTitle.setText(translations.getTranslation(KEY_INSERT_CODE_TITLE, R.string.pin_code_title));
                tvSubTitle.setText(translations.getTranslation(KEY_INSERT_CODE_SUB_TITLE, R.string.pin_code_sub_title));
                vSubmitBtn.setTitle(translations.getTranslation(KEY_INSERT_CODE_SUBMIT_BTN, R.string.pin_code_submit_btn));
                break;

        }
    }

    /**
     * Sets the listener for user actions
     * @param onActionUserListener
     */
    public void setOnActionUserListener(OnActionUserListener onActionUserListener){
        this.onActionUserListener =onActionUserListener;
    }

    /**
     * Interface for set action listeners
     */
    public interface OnActionUserListener {
        /**
         * This class always passes SCREEN_NAME as screenName. code is the typed code or the
         * earlier selected one, depending on the mode.
         */
        void onFillCode(String screenName , ScreenType screenType , String code);
        void onSkip();

    }

    /**
     *
     * enum class PinCodeFragment
     * Define the code state : {APPLY_CODE , INSERT_CODE , VERIFY_CODE }
     *
     */
    public enum ScreenType{APPLY_CODE , INSERT_CODE ,VERIFY_CODE}

}
