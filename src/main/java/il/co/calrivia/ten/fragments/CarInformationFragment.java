/*
 * Shows a business-number and licence-plate form whose screen name arrives in the arguments
 * bundle, and passes the typed values to a CarInformationListener. loadBundleData stores the
 * screen name and an optional registrationId. These then decide whether the forgot-code link is
 * visible in initViews and which action-bar mode is used. initViews also restricts both inputs,
 * initTexts fills labels, error texts and an underlined forgot-code text, and
 * isAdditionalFieldsValid checks both fields against lengths from the app's general declaration.
 * onSendFormClick forwards the screen name with both texts to the listener if one is set.
 */
package il.co.calrivia.ten.fragments;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import il.co.calrivia.custom_views.TextInputFormView;
import il.co.calrivia.intefraces.IValidateView;
import il.co.calrivia.ten.R;
import il.co.calrivia.ten.custom_views.ActionBarView;
import il.co.calrivia.ten.custom_views.SubmitButtonBlueView;
import il.co.calrivia.ten.data.RegistrationScreenQueue;
import il.co.calrivia.ten.utils.TextUtils;
import il.co.calrivia.utils.Translations;
import il.co.calrivia.validation.Validation;
import il.co.calrivia.widgets.InManageTextView;

import java.util.Collection;

public class CarInformationFragment extends TenBaseFormFragment {

    /**
     * Bundle key for the screen name; the name is compared with ScreenType values and passed back
     * unchanged in onSubmit.
     */
    public static final String SCREEN_NAME_KEY = "screenNameKey";


    private static final String KEY_TITLE = "business_refueling_card_registration_title";
    private static final String KEY_BUSINESS_ID_PLACEHOLDER = "business_refueling_card_registration_placeholder_business_number";
    private static final String KEY_BUSINESS_ID_INVALID_ERROR = "business_refueling_card_registration_business_number_error";
    private static final String KEY_LICENSE_PLATE_PLACEHOLDER = "business_refueling_card_registration_placeholder_car_number";
    private static final String KEY_LICENSE_PLATE_INVALID_ERROR = "business_refueling_card_registration_car_number_error";
    private static final String KEY_SUBMIT_BTN = "business_refueling_card_registration_btn_next";
    private static final String KEY_REGISTER_TEN_CARD_BTN_FORGOT_CODE = "register_ten_card_btn_forgot_code";

    private InManageTextView tvTitle, tvForgetCodeBtn;
    private TextInputFormView vBusinessId, vLicensePlate;
    private SubmitButtonBlueView vSubmitBtn;
    /**
     * Span handed to getTenTextStyleWithUnderline in initTexts for the forgot-code text.
     */
    private final ClickableSpan clickableSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
        }
    };;

    /**
     * Both default to empty so the equals check in initViews and the isEmpty check in
     * getActionBarMode work when the bundle lacks these keys.
     */
    private String screenName = "";
    private String registrationId = "";

    private CarInformationListener carInformationListener;

    @Override
    protected ActionBarView.ActionBarType getActionBarMode() {
        // No registrationId gives the plain back button; any non-empty one gives
        // LOGO_DISABLE_WITH_BACK.
        return registrationId.isEmpty() ? ActionBarView.ActionBarType.BACK_BTN : ActionBarView.ActionBarType.LOGO_DISABLE_WITH_BACK;
    }

    @Override
    protected int getContentResource() {
        return R.layout.fragment_car_information;
    }

    @Override
    protected void loadBundleData(Bundle bundle) {
        super.loadBundleData(bundle);
        if (bundle.containsKey(SCREEN_NAME_KEY)) {
            screenName = bundle.getString(SCREEN_NAME_KEY);
        }
        if (bundle.containsKey("registrationId")) {
            registrationId = bundle.getString("registrationId");
        }
    }

    @Override
    protected void initViews(View view) {
        tvTitle = view.findViewById(R.id.tvTitle);
        vBusinessId = view.findViewById(R.id.vBusinessId);
        vLicensePlate = view.findViewById(R.id.vLicensePlate);
        tvForgetCodeBtn = view.findViewById(R.id.tvForgetCodeBtn);
        vSubmitBtn = view.findViewById(R.id.vSubmitBtn);

        // The forgot-code link is hidden only when the screen name equals the value of
        // CAR_INFORMATION_BUSINESS; any other name, including the empty default, shows it. This
        // reads screenName, so loadBundleData must have run before initViews.
        tvForgetCodeBtn.setVisibility(screenName.equals(RegistrationScreenQueue.ScreenType.CAR_INFORMATION_BUSINESS.getValue()) ? View.GONE : View.VISIBLE);

        // Both fields use the same filter pattern: NumericInputFilter, then a LengthFilter capped
        // by that field's own configured maximum, so extra characters are refused as they are
        // typed.
        vBusinessId.setFilters(new InputFilter[]{
                new Validation.NumericInputFilter(),
                new InputFilter.LengthFilter(app().getGeneralDeclaration().getBusinessIdMaxChars())
        });

        vLicensePlate.setFilters(new InputFilter[]{
                new Validation.NumericInputFilter(),
                new InputFilter.LengthFilter(app().getGeneralDeclaration().getLicensePlateMaxChars())
        });
    }

    @Override
    protected void initTexts(Translations translations) {
        tvTitle.setText(translations.getTranslation(KEY_TITLE, R.string.business_refueling_card_registration_title));
        // TextUtils builds the forgot-code text from a translation key, a fallback string and the
        // span, and the result is set with BufferType.SPANNABLE.
        tvForgetCodeBtn.setText(TextUtils.getTenTextStyleWithUnderline(app(),
                        KEY_REGISTER_TEN_CARD_BTN_FORGOT_CODE,
                        R.string.register_ten_card_btn_forgot_code,
                clickableSpan
        ), TextView.BufferType.SPANNABLE);

        vBusinessId.setSubjectText(translations.getTranslation(KEY_BUSINESS_ID_PLACEHOLDER, R.string.business_refueling_card_registration_placeholder_business_number));
        vBusinessId.setInvalidErrorText(translations.getTranslation(KEY_BUSINESS_ID_INVALID_ERROR, R.string.business_refueling_card_registration_business_number_error));

        vLicensePlate.setSubjectText(translations.getTranslation(KEY_LICENSE_PLATE_PLACEHOLDER, R.string.business_refueling_card_registration_placeholder_car_number));
        vLicensePlate.setInvalidErrorText(translations.getTranslation(KEY_LICENSE_PLATE_INVALID_ERROR, R.string.business_refueling_card_registration_car_number_error));

        vSubmitBtn.setText(translations.getTranslation(KEY_SUBMIT_BTN, R.string.business_refueling_card_registration_btn_next));
    }


    @Override
    protected void onSendFormClick() {
        // Nothing happens without a listener; onSubmit receives the screen name, the business
        // number and the plate, in that order.
        if (carInformationListener != null) {
            carInformationListener.onSubmit(screenName, vBusinessId.getText(), vLicensePlate.getText());
        }
    }

    @Override
    protected boolean isAdditionalFieldsValid() {
        // The result depends only on the two checks here. The plate check runs even after the
        // business number fails, so both errors can show at once.
        boolean isValid = isBusinessIdValid();
        if (!isValid) {
            vBusinessId.showError(true);
        }

        int licensePlateMinChars = app().getGeneralDeclaration().getLicensePlateMinChars();
        int licensePlateMaxChars = app().getGeneralDeclaration().getLicensePlateMaxChars();
        if (!Validation.isLicensePlateValid(vLicensePlate.getText(), licensePlateMinChars, licensePlateMaxChars)) {
            vLicensePlate.showError(true);
            isValid = false;
        }
        return isValid;
    }

    @Override
    protected void fillEditTextFormList(Collection<IValidateView> editTextFormList) {
        // The business number comes first in both the validation list and the focus list.
        editTextFormList.add(vBusinessId);
        editTextFormList.add(vLicensePlate);
    }

    @Override
    protected void fillNextFocusEditText(Collection<TextInputFormView> nextFocusEditText) {
        nextFocusEditText.add(vBusinessId);
        nextFocusEditText.add(vLicensePlate);
    }

    @Override
    protected View getSendView() {
        return vSubmitBtn;
    }

    @Override
    protected void initFormListeners() {
        super.initFormListeners();
    }

    /**
     * A pure length check, inclusive at both ends. With a minimum of 5 and a maximum of 9, 4
     * characters fails, 5 through 9 pass and 10 fails.
     */
    private boolean isBusinessIdValid() {
        return app().getGeneralDeclaration().getBusinessIdMinChars() <= vBusinessId.getText().length() &&
                vBusinessId.getText().length() <= app().getGeneralDeclaration().getBusinessIdMaxChars();
    }

    public void setCarInformationListener(CarInformationListener carInformationListener) {
        this.carInformationListener = carInformationListener;
    }

    public interface CarInformationListener {
        /**
         * The parameter names differ from the call site: the first argument is the screen name,
         * then the business number, then the plate.
         */
        void onSubmit(String screenItem, String companyId, String carId);
    }

}
