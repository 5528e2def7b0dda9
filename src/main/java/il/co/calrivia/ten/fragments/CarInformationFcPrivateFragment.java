/*
 * Shows a two-field form, an ID number and a licence plate, for a screen described by a ScreenItem
 * passed in the arguments bundle, and hands the result to an OnSubmitClickListener. loadBundleData
 * reads the ScreenItem and prefills the two values. initViews caps input and locks both fields
 * when the screen type is the read-only variant. initTexts fills labels, error texts and the
 * prefilled values. On submit, the read-only type reports only the screen name through onContinue,
 * while any other type reports both typed values through onSubmit.
 */
package il.co.calrivia.ten.fragments;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;

import il.co.calrivia.custom_views.TextInputFormView;
import il.co.calrivia.intefraces.IValidateView;
import il.co.calrivia.ten.R;
import il.co.calrivia.ten.custom_views.ActionBarView;
import il.co.calrivia.ten.custom_views.SubmitButtonBlueView;
import il.co.calrivia.ten.data.RegistrationScreenQueue;
import il.co.calrivia.ten.server_response_data.ScreenItem;
import il.co.calrivia.utils.Translations;
import il.co.calrivia.validation.Validation;
import il.co.calrivia.widgets.InManageTextView;

import java.util.Collection;

public class CarInformationFcPrivateFragment extends TenBaseFormFragment {

    /**
     * Bundle key for the serialized ScreenItem; when the key is absent, an empty ScreenItem is
     * used instead.
     */
    public static final String SCREEN_ITEM_KEY = "screenItemKey";
    public static final String KEY_FUEL_TYPE_LIST_CAR_INFORMATION_FC_PRIVATE = "fuel_type_list_car_information_fc_private";

    /**
     * Translation keys; each is looked up in initTexts with a bundled string resource as the
     * second argument.
     */
    private static final String KEY_TITLE = "register_car_title";
    private static final String KEY_USER_ID_PLACEHOLDER = "register_car_id_placeholder";
    private static final String KEY_USER_ID_INVALID_ERROR = "register_car_txt_error_id";
    private static final String KEY_LICENSE_PLATE_PLACEHOLDER = "register_car_car_number_placeholder";
    private static final String KEY_LICENSE_PLATE_INVALID_ERROR = "register_car_txt_error_car_number";
    private static final String KEY_SUBMIT_BTN = "register_car_btn_next";

    private InManageTextView tvTitle;
    private TextInputFormView vUserId, vLicensePlate;
    private SubmitButtonBlueView vSubmitBtn;

    private ScreenItem screenItem;
    /**
     * These start as empty strings so the form and getActionBarMode still work when the bundle
     * lacks the values.
     */
    private String userId = "", licensePlate = "", registrationId = "";

    private OnSubmitClickListener onSubmitClickListener;

    @Override
    protected int getContentResource() {
        return R.layout.fragment_car_information_fc_private;
    }

    @Override
    protected void loadBundleData(Bundle bundle) {
        super.loadBundleData(bundle);
        if (bundle.containsKey(SCREEN_ITEM_KEY)) {
            // Falls back to an empty ScreenItem so that isUserCanEdit and onSendFormClick have an
            // object to read the screen type from.
            screenItem = (ScreenItem) bundle.getSerializable(SCREEN_ITEM_KEY);
        } else {
            screenItem = new ScreenItem();
        }

        // Both prefill values come from getAdditionalFuelingCard() and appear only once initTexts
        // calls setText with them.
        userId = screenItem != null ?
                screenItem.getAdditionalFuelingCard().getIdNumber() :
                "";

        licensePlate = screenItem != null ?
                screenItem.getAdditionalFuelingCard().getLicensePlate() :
                "";

        // An empty registrationId, the default, selects the plain back button in getActionBarMode;
        // any other value selects LOGO_DISABLE_WITH_BACK.
        if (bundle.containsKey("registrationId")) {
            registrationId = bundle.getString("registrationId");
        }
    }

    @Override
    protected ActionBarView.ActionBarType getActionBarMode() {
        return registrationId.isEmpty() ? ActionBarView.ActionBarType.BACK_BTN : ActionBarView.ActionBarType.LOGO_DISABLE_WITH_BACK;
    }

    @Override
    protected void initViews(View view) {
        tvTitle = view.findViewById(R.id.tvTitle);
        vUserId = view.findViewById(R.id.vUserId);
        vLicensePlate = view.findViewById(R.id.vLicensePlate);
        vSubmitBtn = view.findViewById(R.id.vSubmitBtn);

        // Editing is turned off for both fields only on the CAR_INFORMATION_FC_PRIVATE_READONLY
        // screen type. This reads screenItem, so loadBundleData has to run before initViews.
        vUserId.setEditTextEnabled(isUserCanEdit());
        vLicensePlate.setEditTextEnabled(isUserCanEdit());

        // Filters run in array order: NumericInputFilter first, then a LengthFilter capped at the
        // app's configured maximum. With a maximum of 9, a tenth character is dropped as it is
        // typed.
        vUserId.setFilters(new InputFilter[]{
                new Validation.NumericInputFilter(),
                new InputFilter.LengthFilter(app().getGeneralDeclaration().getUserIdMaxChars())
        });

        vLicensePlate.setFilters(new InputFilter[]{
                new Validation.NumericInputFilter(),
                new InputFilter.LengthFilter(app().getGeneralDeclaration().getLicensePlateMaxChars())
        });
    }

    private boolean isUserCanEdit() {
        return screenItem.getScreenType() != RegistrationScreenQueue.ScreenType.CAR_INFORMATION_FC_PRIVATE_READONLY;
    }

    @Override
    protected void initTexts(Translations translations) {
        tvTitle.setText(translations.getTranslation(KEY_TITLE, R.string.car_information_club_title));
        vUserId.setSubjectText(translations.getTranslation(KEY_USER_ID_PLACEHOLDER, R.string.car_information_club_id));
        vUserId.setInvalidErrorText(translations.getTranslation(KEY_USER_ID_INVALID_ERROR, R.string.car_information_club_id_invalid_error));
        vUserId.setText(userId);

        vLicensePlate.setSubjectText(translations.getTranslation(KEY_LICENSE_PLATE_PLACEHOLDER, R.string.car_information_club_license_plate_placeholder));
        vLicensePlate.setInvalidErrorText(translations.getTranslation(KEY_LICENSE_PLATE_INVALID_ERROR, R.string.car_information_club_license_plate_invalid_error));
        vLicensePlate.setText(licensePlate);

        vSubmitBtn.setText(translations.getTranslation(KEY_SUBMIT_BTN, R.string.car_information_club_submit_btn));
    }

    @Override
    protected void onSendFormClick() {
        // Without a listener the click does nothing.
        if (onSubmitClickListener == null) return;

        // A read-only screen sends only the screen type's value through onContinue; every other
        // type sends that value with the current text of both fields through onSubmit.
        switch (screenItem.getScreenType()) {
            case CAR_INFORMATION_FC_PRIVATE_READONLY:
                onSubmitClickListener.onContinue(screenItem.getScreenType().getValue());
                break;
            default:
                onSubmitClickListener.onSubmit(screenItem.getScreenType().getValue(),
                        vUserId.getText(), vLicensePlate.getText());
        }
    }

    @Override
    protected boolean isAdditionalFieldsValid() {
        // Starts from the base class result and runs both checks without stopping early, so an
        // invalid ID and an invalid plate both show their errors in one pass. The bounds are read
        // from the app's general declaration on each call.
        boolean isValid = super.isAdditionalFieldsValid();
        int userIdMinChars = app().getGeneralDeclaration().getUserIdMinChars();
        int userIdMaxChars = app().getGeneralDeclaration().getUserIdMaxChars();
        if (!Validation.isUserIdValid(vUserId.getText(), userIdMinChars, userIdMaxChars)) {
            vUserId.showError(true);
            isValid = false;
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
        // The plate comes before the ID; the focus list below uses the same order.
        editTextFormList.add(vLicensePlate);
        editTextFormList.add(vUserId);
    }

    @Override
    protected void fillNextFocusEditText(Collection<TextInputFormView> nextFocusEditText) {
        nextFocusEditText.add(vLicensePlate);
        nextFocusEditText.add(vUserId);
    }

    @Override
    protected View getSendView() {
        return vSubmitBtn;
    }

    public void setOnSubmitClickListener(OnSubmitClickListener onSubmitClickListener) {
        this.onSubmitClickListener = onSubmitClickListener;
    }

    public interface OnSubmitClickListener {
        void onSubmit(String screenName, String userId, String licensePlate);

        void onContinue(String screenName);
    }
}
