/*
 * Collects the SMS verification code for a phone number passed in the arguments and hands the code
 * and number to the host through OnVerifySmsTokenListener. An underlined clickable text asks the
 * host to send a new code. sendingSmsAgain disables that text and shows a sending state, then
 * waits for the host's OnResponseSmsListener reply. On success the text is reset at once. On
 * failure an alert shows the message, and after a delay set by the server the text shows the
 * REGISTER_CODE_VALIDATION_SEND_NEW_CODE_SUCCESS wording for two seconds before it resets.
 */
package il.co.calrivia.ten.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import il.co.calrivia.ten.R;
import il.co.calrivia.ten.custom_views.ActionBarView;
import il.co.calrivia.ten.custom_views.CodeVerificationView;
import il.co.calrivia.ten.custom_views.SubmitButtonWhiteView;
import il.co.calrivia.ten.utils.TextUtils;
import il.co.calrivia.utils.Translations;
import il.co.calrivia.widgets.InManageTextView;

import java.util.concurrent.TimeUnit;

public class PhoneVerificationFragment extends TenBaseFragment {
    public static final String USER_CELLPHONE_KEY = "userCellphoneKey";
    private static final int DELAY_AFTER_PRESS = 30000;
    private static final int DELAY_BEFORE_CHANGE = 1000;

    private static final String IDENTIFICATION_CODE_ERROR = "identification_code_error";
    private static final String REGISTER_CODE_VALIDATION_TITLE = "registercodevalidation_title";
    private static final String REGISTER_CODE_VALIDATION_SUB_TITLE = "registercodevalidation_sub_title";
    private static final String REGISTER_CODE_VALIDATION_BTN_CONTACT_US = "registercodevalidation_btn_contact_us";
    private static final String REGISTER_CODE_VALIDATION_BTN_NOT_GET_CODE = "registercodevalidation_btn_not_get_code";
    private static final String REGISTER_CODE_VALIDATION_SEND_NEW_CODE = "registercodevalidation_send_new_code";
    private static final String REGISTER_CODE_VALIDATION_SEND_NEW_CODE_SUCCESS = "registercodevalidation_send_new_code_success";

    private InManageTextView tvTitle;
    private InManageTextView tvSubTitle;
    private InManageTextView tvUserPhone;
    private InManageTextView tvSendAgainBtn;
    private OnVerifySmsTokenListener onVerifySmsTokenListener;
    /**
     * Starts as an empty string, so the title area and callbacks get an empty value rather than
     * null when the arguments lack the key.
     */
    private String cellphoneNumber = "";
    private CodeVerificationView vCodeVerification;
    private SubmitButtonWhiteView vContactUsBtn;
    private RelativeLayout rlContainer;
    /**
     * One span is shared by all three link texts, so tapping any of them calls sendingSmsAgain.
     */
    private final ClickableSpan clickableSpan = new ClickableSpan() {
        @Override
        public void onClick(@NonNull View view) {
            sendingSmsAgain();
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected ActionBarView.ActionBarType getActionBarMode() {
        return ActionBarView.ActionBarType.LOGO_DISABLE_WITH_BACK;
    }

    @Override
    protected void loadBundleData(@Nullable Bundle data) {
        super.loadBundleData(data);

        // The default is replaced only when the key is present.
        if (data.containsKey(USER_CELLPHONE_KEY)) {
            cellphoneNumber = data.getString(USER_CELLPHONE_KEY);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs on every onStart, so coming back to the screen moves focus into the code view and
        // opens the keyboard again.
        vCodeVerification.startRequestFocus();
        showKeyboard(vCodeVerification.getFocusedChild());
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void initViews(@NonNull View view) {
        rlContainer = view.findViewById(R.id.rlContainer);
        tvTitle = view.findViewById(R.id.tvTitle);
        tvSubTitle = view.findViewById(R.id.tvSubTitle);
        tvUserPhone = view.findViewById(R.id.tvUserPhone);
        tvSendAgainBtn = view.findViewById(R.id.tvSendAgainBtn);
        vCodeVerification = view.findViewById(R.id.vCodeVerification);
        vContactUsBtn = view.findViewById(R.id.vContactUsBtn);
    }

    @Override
    protected void initTexts(@Nullable Translations translations) {
        tvTitle.setText(translations.getTranslation(REGISTER_CODE_VALIDATION_TITLE, R.string.registercodevalidation_title));
        tvSubTitle.setText(translations.getTranslation(REGISTER_CODE_VALIDATION_SUB_TITLE, R.string.registercodevalidation_sub_title));
        tvUserPhone.setText(cellphoneNumber);
        vContactUsBtn.setText(translations.getTranslation(REGISTER_CODE_VALIDATION_BTN_CONTACT_US, R.string.registercodevalidation_btn_contact_us));
        initSendAgainBtn();
    }

    @Override
    protected void initListeners() {

        // A touch on the background hides the keyboard; returning true consumes the event.
        rlContainer.setOnTouchListener((view, motionEvent) -> {
            activity().hideKeyboard();
            return true;
        });

        // Only a valid code is forwarded, and only when a listener is set; the fields are then
        // cleared so the next attempt starts empty. Invalid input does nothing here.
        vCodeVerification.initCodeVerificationView(false, true, (isValid, code) -> {
            if (isValid && onVerifySmsTokenListener != null) {
                activity().hideKeyboard();
                onVerifySmsTokenListener.onVerifySmsToken(code, cellphoneNumber);
                vCodeVerification.clearTexts();
            }
        });

        vContactUsBtn.setOnClickListener(view -> {
            if (onVerifySmsTokenListener != null) onVerifySmsTokenListener.onContact();
        });
    }

    /**
     * Restores the link to its starting state: enabled, with no icons. LinkMovementMethod is
     * needed for the ClickableSpan to receive taps. This runs on first display, right after a
     * successful resend, and two seconds after the REGISTER_CODE_VALIDATION_SEND_NEW_CODE_SUCCESS
     * text.
     */
    private void initSendAgainBtn() {
        tvSendAgainBtn.setEnabled(true);
        tvSendAgainBtn.setMovementMethod(LinkMovementMethod.getInstance());
        tvSendAgainBtn.setText(TextUtils.getTenTextStyleWithUnderline(app(), REGISTER_CODE_VALIDATION_BTN_NOT_GET_CODE, R.string.registercodevalidation_btn_not_get_code, clickableSpan), TextView.BufferType.SPANNABLE);
        tvSendAgainBtn.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
    }

    /**
     * Does nothing when no listener is set. Otherwise it shows the sending text and icon, disables
     * the link and resets the code view before asking the host to resend.
     */
    private void sendingSmsAgain() {
        if (onVerifySmsTokenListener != null) {
            tvSendAgainBtn.setText(TextUtils.getTenTextStyleWithUnderline(app(), REGISTER_CODE_VALIDATION_SEND_NEW_CODE, R.string.registercodevalidation_send_new_code, clickableSpan), TextView.BufferType.SPANNABLE);
            tvSendAgainBtn.setEnabled(false);
            tvSendAgainBtn.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, app().getResources().getDrawable(R.drawable.ic_send_sms), null);
            vCodeVerification.initialState();

            onVerifySmsTokenListener.onSendSmsAgain(cellphoneNumber, (message, success) -> {
                if (success) {
                    initSendAgainBtn();
                } else {
                    // The delay from the general declaration is in seconds, converted to
                    // milliseconds: 30 becomes 30000 ms. The link stays disabled through this
                    // delay and the two seconds that follow, about 32 s in total.
                    new Handler().postDelayed(this::setAlreadySendSmsText, TimeUnit.SECONDS.toMillis(app().getGeneralDeclaration().getDelaySendSmsToken()));
                    app().getDialogManager().showAlertDialog(message);
                }
            });
        }
    }

    /**
     * Shows the REGISTER_CODE_VALIDATION_SEND_NEW_CODE_SUCCESS text with a leading icon and 10 px
     * of padding, then schedules initSendAgainBtn after two seconds. The enabled state is not
     * touched here, so the link stays disabled until that reset.
     */
    private void setAlreadySendSmsText() {
        tvSendAgainBtn.setText(TextUtils.getTenTextStyleWithUnderline(app(), REGISTER_CODE_VALIDATION_SEND_NEW_CODE_SUCCESS, R.string.registercodevalidation_send_new_code_success, clickableSpan), TextView.BufferType.SPANNABLE);
        tvSendAgainBtn.setCompoundDrawablesRelativeWithIntrinsicBounds(app().getResources().getDrawable(R.drawable.group_915), null, null, null);
        tvSendAgainBtn.setCompoundDrawablePadding(10);
        new Handler().postDelayed(this::initSendAgainBtn, TimeUnit.SECONDS.toMillis(2));
    }

    /**
     * Until a listener is set, valid codes, resend taps and contact taps are all ignored.
     */
    public void setOnVerifySmsTokenListener(OnVerifySmsTokenListener onVerifySmsTokenListener) {
        this.onVerifySmsTokenListener = onVerifySmsTokenListener;
    }

    @Override
    protected int getContentResource() {
        return R.layout.fragment_phone_verification;
    }

    /**
     * Host callbacks: verify an entered code, resend the SMS with a reply callback, and open
     * contact.
     */
    public interface OnVerifySmsTokenListener {
        void onVerifySmsToken(String token, String phoneNumber);

        void onSendSmsAgain(String phoneNumber, OnResponseSmsListener onResponseSmsListener);

        void onContact();
    }

    /**
     * The success flag picks the path in sendingSmsAgain: true resets the link at once, false
     * shows newMessage in an alert and starts the delayed reset.
     */
    public interface OnResponseSmsListener {
        void onResponseSms(String newMessage, boolean success);
    }
}
