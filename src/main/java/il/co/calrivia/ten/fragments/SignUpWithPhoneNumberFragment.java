/*
 * Collects a phone number for sign-up on top of the form handling in TenBaseFormFragment, which
 * gets the single phone field for validation and focus and the submit button as its send view. The
 * submit button stays disabled until the field holds text, and sendForm forwards to the base only
 * while the button is enabled. onSendFormClick logs an analytics event and hands the typed number
 * to OnLoginClickListener.onRegister. A register-later text leads to onRegisterLater, both through
 * a clickable span and through a click on the whole view. A SoftKeyboardStateHelper created in
 * initFormListeners is attached in onStart and detached in onStop, and it moves the submit button
 * to the top of the layout while the keyboard is open.
 */
package il.co.calrivia.ten.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import il.co.calrivia.analytics.AnalyticsManager;
import il.co.calrivia.custom_views.TextInputFormView;
import il.co.calrivia.intefraces.IValidateView;
import il.co.calrivia.ten.R;
import il.co.calrivia.ten.custom_views.ActionBarView;
import il.co.calrivia.ten.custom_views.SubmitButtonBlueView;
import il.co.calrivia.ten.utils.SoftKeyboardStateHelper;
import il.co.calrivia.ten.utils.TextUtils;
import il.co.calrivia.utils.Translations;
import il.co.calrivia.widgets.InManageTextView;

import java.util.Collection;

public class SignUpWithPhoneNumberFragment extends TenBaseFormFragment {

    /**
     * Bundle keys for the two flags, both read with a default of true when the key is absent.
     */
    public static final String KEY_IS_DOUBLE_BACK_PRESS_ALLOWED = "isDoubeBackPressAllow";
    public static final String KEY_SHOW_REGISTER_LATER_TEXT     = "showRegisterLaterText";
    private static final String LOGIN_TITLE                     = "login_title";
    private static final String LOGIN_UNDERLINE_TEXT            = "login_underline_text";
    private static final String LOGIN_PHONE_ERROR               = "login_phone_error";
    private static final String LOGIN_GET_PHONE                 = "login_get_phone";
    private static final String REGISTER_TEN_CARD_BTN_NEXT      = "register_ten_card_btn_next";
    /**
     * Chooses the action bar variant and is also the result of onDoubleBackPressed.
     */
    private         boolean isDoubeBackPressAllow;
    private         boolean isShowRegisterLaterText;
    private InManageTextView  tvSignUpWithPhoneTitle;
    private InManageTextView  vSignUpWithPhoneRegisterLater;
    private SubmitButtonBlueView   vSignUpWithPhoneSubmitBtn;
    private TextInputFormView vSignUpWithPhoneCellphone;
    /**
     * Tapping the underlined part of the register-later text calls onRegisterLater directly,
     * without the skip_no_phone analytics event that the view's click listener logs.
     */
    private ClickableSpan clickableSpan = new ClickableSpan() {
        @Override
        public void onClick(View view) {
            if (onLoginClickListener != null) {
                onLoginClickListener.onRegisterLater();
            }
        }
    };
    private SoftKeyboardStateHelper.SoftKeyboardStateListener softKeyboardStateListener = new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
        @Override
        public void onSoftKeyboardOpened(int keyboardHeight) {
            // While the keyboard is open, the button is pinned to the parent's top and its ABOVE
            // anchor is cleared by passing 0, so only the top rule positions it.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) vSignUpWithPhoneSubmitBtn.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            params.addRule(RelativeLayout.ABOVE,0);
            vSignUpWithPhoneSubmitBtn.setLayoutParams(params);
        }

        @Override
        public void onSoftKeyboardClosed() {
            // Reverses the opened case: the top rule is cleared and the button is placed back
            // above the register-later view, using that view's id as the anchor.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) vSignUpWithPhoneSubmitBtn.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            params.addRule(RelativeLayout.ABOVE,vSignUpWithPhoneRegisterLater.getId());
            vSignUpWithPhoneSubmitBtn.setLayoutParams(params);
        }
    };
    private OnLoginClickListener     onLoginClickListener;
    private SoftKeyboardStateHelper  softKeyboardStateHelper;

    @Override
    protected void loadBundleData(Bundle bundle) {
        super.loadBundleData(bundle);
        // Missing keys give true, so a caller that passes neither flag gets double back press
        // allowed and the register-later text shown.
        isDoubeBackPressAllow   = bundle.getBoolean(KEY_IS_DOUBLE_BACK_PRESS_ALLOWED, true);
        isShowRegisterLaterText = bundle.getBoolean(KEY_SHOW_REGISTER_LATER_TEXT    , true);
    }

    @Override
    protected ActionBarView.ActionBarType getActionBarMode() {
        // When double back press is allowed, the bar has no back control; otherwise it shows one.
        return isDoubeBackPressAllow ? ActionBarView.ActionBarType.LOGO_DISABLE_NO_BACK : ActionBarView.ActionBarType.LOGO_DISABLE_WITH_BACK;
    }

    @Override
    protected void initViews(View view) {
        tvSignUpWithPhoneTitle        = (InManageTextView)  view.findViewById(R.id.tvSignUpWithPhoneTitle   );
        vSignUpWithPhoneRegisterLater = (InManageTextView)  view.findViewById(R.id.tvEnterPinCodeLater       );
        vSignUpWithPhoneCellphone     = (TextInputFormView) view.findViewById(R.id.vSignUpWithPhoneCellphone );
        vSignUpWithPhoneSubmitBtn     = (SubmitButtonBlueView) view.findViewById(R.id.vSignUpWithPhoneSubmitBtn );
        // Starts disabled and unclickable because the phone field is empty at this point. The text
        // watcher added in initFormListeners turns it on.
        vSignUpWithPhoneSubmitBtn.setEnabled(false);
        vSignUpWithPhoneSubmitBtn.setClickable(false);
    }


    @Override
    protected void initTexts(Translations translations) {
        tvSignUpWithPhoneTitle       .setText(translations.getTranslation(LOGIN_TITLE                , R.string.login_title               ));
        vSignUpWithPhoneCellphone    .setInvalidErrorText(translations.getTranslation(LOGIN_PHONE_ERROR          , R.string.login_phone_error));
        vSignUpWithPhoneRegisterLater.setText(TextUtils.getTenTextStyleWithUnderline(app(), LOGIN_UNDERLINE_TEXT, R.string.login_underline_text, clickableSpan), TextView.BufferType.SPANNABLE);
        vSignUpWithPhoneCellphone    .setSubjectText(translations.getTranslation(LOGIN_GET_PHONE             , R.string.login_get_phone            ));
        vSignUpWithPhoneSubmitBtn           .setText(translations.getTranslation(REGISTER_TEN_CARD_BTN_NEXT  , R.string.register_ten_card_btn_next));
        // INVISIBLE rather than GONE keeps the view's space in the layout, so the submit button
        // placed above it while the keyboard is closed keeps the same position.
        vSignUpWithPhoneRegisterLater.setVisibility(isShowRegisterLaterText ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    protected void onSendFormClick() {
        // With no listener set, nothing is logged and the typed number goes nowhere.
        if (onLoginClickListener != null) {
            app().getAnalyticsManager().logEvent("phone_number_sign_in", AnalyticsManager.EventTypeEnum.APPS_FLYER, AnalyticsManager.EventTypeEnum.PUSHWOOSH, AnalyticsManager.EventTypeEnum.FACEBOOK);
            onLoginClickListener.onRegister(vSignUpWithPhoneCellphone.getText());
        }
    }

    @Override
    protected void fillEditTextFormList(Collection<IValidateView> list) {
        // The phone field is the only view put under the base form's validation.
        list.add(vSignUpWithPhoneCellphone);
    }

    @Override
    protected int getContentResource() {
        return R.layout.fragment_sign_up_phone;
    }

    @Override
    protected void fillNextFocusEditText(Collection<TextInputFormView > collection) {
        collection.add(vSignUpWithPhoneCellphone);
    }

    @Override
    protected View getSendView() {
        return vSignUpWithPhoneSubmitBtn;
    }

    @Override
    protected void sendForm() {
        // Blocks sending whenever the button is disabled, that is while the phone field is empty,
        // whichever path calls sendForm.
        if(vSignUpWithPhoneSubmitBtn.isEnabled()){
        super.sendForm();}
    }

    @Override
    public void onStart() {
        super.onStart();
        // softKeyboardStateHelper is created in initFormListeners, so that method must have run
        // before onStart, or this call hits a null helper.
        softKeyboardStateHelper.addSoftKeyboardStateListener(softKeyboardStateListener);
    }

    @Override
    protected void initFormListeners() {
        super.initFormListeners();
        vSignUpWithPhoneRegisterLater.setOnClickListener(view -> {
            if (onLoginClickListener != null) {
                app().getAnalyticsManager().logEvent("skip_no_phone", AnalyticsManager.EventTypeEnum.FIREBASE ,AnalyticsManager.EventTypeEnum.APPS_FLYER, AnalyticsManager.EventTypeEnum.PUSHWOOSH, AnalyticsManager.EventTypeEnum.FACEBOOK);
                onLoginClickListener.onRegisterLater();
            }
        });
        // The helper is built around this fragment's root view, so getView() must already return
        // the inflated view when initFormListeners runs.
        softKeyboardStateHelper = new SoftKeyboardStateHelper(activity(), getView());
        vSignUpWithPhoneCellphone.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Enabled and clickable exactly when the field is non-empty. A single space counts
                // as text and enables the button.
                vSignUpWithPhoneSubmitBtn.setEnabled(!s.toString().isEmpty());
                vSignUpWithPhoneSubmitBtn.setClickable(!s.toString().isEmpty());
            }

        });
        // Leaves the button disabled until the first text change reaches the watcher.
        vSignUpWithPhoneSubmitBtn.setEnabled(false);
        vSignUpWithPhoneSubmitBtn.setClickable(false);

    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the registration in onStart, so the keyboard listener is attached only while
        // the fragment is started.
        softKeyboardStateHelper.removeSoftKeyboardStateListener(softKeyboardStateListener);
    }

    public void setOnLoginClickListener(OnLoginClickListener onLoginClickListener) {
        this.onLoginClickListener = onLoginClickListener;
    }

    /**
     * Returns the bundle flag, which is true unless the caller passed false.
     */
    @Override
    public boolean onDoubleBackPressed() {
        return isDoubeBackPressAllow;
    }

    /**
     * onRegister receives the phone number as typed. onRegisterLater is called both from the
     * underlined span and from the register-later view.
     */
    public interface OnLoginClickListener {
        void onRegister(String phone);

        void onRegisterLater();
    }

}
