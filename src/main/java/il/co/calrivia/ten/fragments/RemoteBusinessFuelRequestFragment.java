/*
 * Collects a license plate and a station for a remote business fuel request and passes both to a
 * submit listener. loadBundleData reads the station list and the starting plate from the
 * arguments, and initViews restricts the plate field to digits and puts that plate in it. Tapping
 * the station row opens a bottom sheet; the station picked there goes into selectedStation, which
 * the row text, the error label and validation all read. isAdditionalFieldsValid adds the plate
 * and station checks to the base form's validation, and onSendFormClick passes the typed plate and
 * the station on.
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
import il.co.calrivia.ten.server_response_data.Station;
import il.co.calrivia.utils.Translations;
import il.co.calrivia.validation.Validation;
import il.co.calrivia.widgets.InManageTextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Form of a remote business fuel request: the license plate, filled in with the current vehicle's,
 * and a station chosen from the stations open to remote fueling. A valid form goes to the submit
 * listener, which sends the request.
 */
public class RemoteBusinessFuelRequestFragment extends TenBaseFormFragment {

    /**
     * Argument keys: KEY_STATIONS holds a serializable List of Station, and KEY_LICENSE_PLATE
     * holds a String.
     */
    public static final String KEY_STATIONS = "key_stations";
    public static final String KEY_LICENSE_PLATE = "key_license_plate";

    /**
     * Translation keys, each passed to getTranslation together with the string resource of the
     * same name.
     */
    private static final String LABEL_TITLE = "mobile_business_fueling_remotely_title";
    private static final String LABEL_LICENSE_PLATE = "mobile_business_fueling_remotely_license_plate";
    private static final String LABEL_LICENSE_PLATE_ERROR = "mobile_business_fueling_remotely_license_plate_error";
    private static final String LABEL_CHOOSE_STATION = "mobile_business_fueling_remotely_choose_station";
    private static final String LABEL_STATION_ERROR = "mobile_business_fueling_remotely_station_error";
    private static final String LABEL_SUBMIT = "mobile_business_fueling_remotely_submit";

    private InManageTextView tvTitle;
    private TextInputFormView vLicensePlate;
    private InManageTextView tvStation;
    private InManageTextView tvStationError;
    private SubmitButtonBlueView vSubmitBtn;

    /**
     * Starts empty, so the picker receives an empty list when the arguments carry no stations.
     */
    private List<Station> stationList = new ArrayList<>();
    /**
     * Starts empty, and the null check in loadBundleData keeps it from becoming null, so setText
     * always receives a string.
     */
    private String licensePlate = "";
    /**
     * Stays null until the user picks a station; while it is null, the row shows the prompt and
     * validation fails.
     */
    private Station selectedStation;

    private OnSubmitListener onSubmitListener;

    @Override
    protected int getContentResource() {
        return R.layout.fragment_remote_business_fuel_request;
    }

    @Override
    protected ActionBarView.ActionBarType getActionBarMode() {
        return ActionBarView.ActionBarType.BACK_BTN;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void loadBundleData(Bundle bundle) {
        super.loadBundleData(bundle);
        if (bundle.containsKey(KEY_STATIONS)) {
            // Unchecked cast: the caller must have stored a Serializable list of Station under
            // this key, such as an ArrayList.
            stationList = (List<Station>) bundle.getSerializable(KEY_STATIONS);
        }
        if (bundle.containsKey(KEY_LICENSE_PLATE) && bundle.getString(KEY_LICENSE_PLATE) != null) {
            licensePlate = bundle.getString(KEY_LICENSE_PLATE);
        }
    }

    @Override
    protected void initViews(View rootView) {
        tvTitle = rootView.findViewById(R.id.tvTitle);
        vLicensePlate = rootView.findViewById(R.id.vLicensePlate);
        tvStation = rootView.findViewById(R.id.tvStation);
        tvStationError = rootView.findViewById(R.id.tvStationError);
        vSubmitBtn = rootView.findViewById(R.id.vSubmitBtn);

        // The filters allow digits only, up to the declared maximum length; the minimum length is
        // checked only when the form is validated.
        vLicensePlate.setFilters(new InputFilter[]{
                new Validation.NumericInputFilter(),
                new InputFilter.LengthFilter(app().getGeneralDeclaration().getLicensePlateMaxChars())});
        // Filled only on the first inflation, so a plate the user edited stays.
        if (isViewInflated()) {
            vLicensePlate.setText(licensePlate);
        }
    }

    @Override
    protected void initTexts(Translations translations) {
        tvTitle.setText(translations.getTranslation(LABEL_TITLE, R.string.mobile_business_fueling_remotely_title));
        vLicensePlate.setSubjectText(translations.getTranslation(LABEL_LICENSE_PLATE, R.string.mobile_business_fueling_remotely_license_plate));
        vLicensePlate.setInvalidErrorText(translations.getTranslation(LABEL_LICENSE_PLATE_ERROR, R.string.mobile_business_fueling_remotely_license_plate_error));
        tvStationError.setText(translations.getTranslation(LABEL_STATION_ERROR, R.string.mobile_business_fueling_remotely_station_error));
        vSubmitBtn.setText(translations.getTranslation(LABEL_SUBMIT, R.string.mobile_business_fueling_remotely_submit));
        // The row text depends on the current selection, so it is set here and set again after
        // each pick.
        showSelectedStation();
    }

    /**
     * Reads the prompt from the app's translations rather than from initTexts' parameter, because
     * the station pick callback also calls this method.
     */
    private void showSelectedStation() {
        if (selectedStation == null) {
            tvStation.setText(app().getAppManager().getTranslations().getTranslation(LABEL_CHOOSE_STATION, R.string.mobile_business_fueling_remotely_choose_station));
        } else {
            tvStation.setText(selectedStation.getTitle());
        }
    }

    @Override
    protected void initFormListeners() {
        super.initFormListeners();
        // The stations are chosen from a bottom sheet; the chosen one replaces the previous one.
        tvStation.setOnClickListener(v -> app().getRemoteBusinessFuelingManager().showSelectStationBottomSheet(stationList, station -> {
            selectedStation = station;
            // The error is hidden as soon as a station is picked, without waiting for the next
            // validation.
            tvStationError.setVisibility(View.INVISIBLE);
            showSelectedStation();
        }));
    }

    @Override
    protected void fillEditTextFormList(Collection<IValidateView> editTextList) {
        // Only the plate field goes to the base form's list; the station row is not an
        // IValidateView, so it is checked in isAdditionalFieldsValid.
        editTextList.add(vLicensePlate);
    }

    @Override
    protected void fillNextFocusEditText(Collection<TextInputFormView> nextFocusEditTextList) {
        nextFocusEditTextList.add(vLicensePlate);
    }

    /**
     * The plate's length must be within the general declaration's bounds, and a station must be
     * chosen. Both errors can show together.
     */
    @Override
    protected boolean isAdditionalFieldsValid() {
        // Starts from the base result, so a failure found by the base form is kept.
        boolean isValid = super.isAdditionalFieldsValid();
        int minChars = app().getGeneralDeclaration().getLicensePlateMinChars();
        int maxChars = app().getGeneralDeclaration().getLicensePlateMaxChars();
        if (!Validation.isLicensePlateValid(vLicensePlate.getText(), minChars, maxChars)) {
            vLicensePlate.showError(true);
            isValid = false;
        }
        // There is no early return after a plate failure, so a missing station also shows its
        // error in the same pass.
        if (selectedStation == null) {
            tvStationError.setVisibility(View.VISIBLE);
            isValid = false;
        }
        return isValid;
    }

    @Override
    protected View getSendView() {
        return vSubmitBtn;
    }

    @Override
    protected void onSendFormClick() {
        // Without a listener, submitting does nothing.
        if (onSubmitListener != null) {
            // The plate is read from the field at submit time, not from licensePlate, so the
            // user's edits are what gets sent.
            onSubmitListener.onSubmit(vLicensePlate.getText(), selectedStation);
        }
    }

    public OnSubmitListener getOnSubmitListener() {
        return onSubmitListener;
    }

    public void setOnSubmitListener(OnSubmitListener onSubmitListener) {
        this.onSubmitListener = onSubmitListener;
    }

    public interface OnSubmitListener {
        void onSubmit(String licensePlate, Station station);
    }

    public interface OnStationSelected {
        void onStationSelected(Station station);
    }
}
