/*
 * Collects a fuel type and a licence plate number and hands them to a listener set by the host.
 * loadBundleData takes the fuel type list and an optional registration id from the arguments.
 * initAdapters then shows that list in a horizontal RecyclerView, so the arguments must be loaded
 * before the adapters are built. isAdditionalFieldsValid checks the plate and that a fuel type is
 * chosen. onSendFormClick passes the screen name, the chosen FuelType and the plate text to the
 * OnSelectFuelTypeListener.
 */
package il.co.calrivia.ten.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import il.co.calrivia.custom_views.TextInputFormView;
import il.co.calrivia.intefraces.IValidateView;
import il.co.calrivia.ten.R;
import il.co.calrivia.ten.adapters.FuelTypeAdapter;
import il.co.calrivia.ten.custom_views.ActionBarView;
import il.co.calrivia.ten.custom_views.GazView;
import il.co.calrivia.ten.custom_views.SubmitButtonBlueView;
import il.co.calrivia.ten.data.RegistrationScreenQueue;
import il.co.calrivia.ten.server_response_data.FuelType;
import il.co.calrivia.utils.ScreenUtils;
import il.co.calrivia.utils.Translations;
import il.co.calrivia.validation.Validation;
import il.co.calrivia.widgets.InManageTextView;

import java.util.Collection;
import java.util.List;

public class CarInformationClubFragment extends TenBaseFormFragment {

    /**
     * Public so the caller can put the fuel type list into the arguments under the same key that
     * loadBundleData reads.
     */
    public static final String KEY_FUEL_TYPE_LIST_CAR_INFORMATION_CLUB = "fuel_type_list_car_information_club";
    private static final String KEY_TITLE = "car_information_club_title";
    private static final String KEY_FUEL_TYPE = "car_information_club_fuel_type";
    private static final String KEY_LICENSE_PLATE_PLACEHOLDER = "car_information_club_license_plate_placeholder";
    private static final String KEY_FUEL_TYPE_INVALID_ERROR = "car_information_club_fuel_type_invalid_error";
    public static final String KEY_LICENSE_PLATE_INVALID_ERROR = "car_information_club_license_plate_invalid_error";
    private static final String KEY_SUBMIT_BTN = "car_information_club_submit_btn";
    /**
     * Taken from the registration screen enum and passed as the first argument of
     * onSelectFuelType, so the listener can tell which screen reported the selection.
     */
    private static final String SCREEN_NAME = RegistrationScreenQueue.ScreenType.CAR_INFORMATION_CLUB.getValue();

    private OnSelectFuelTypeListener onSelectFuelTypeListener;
    /**
     * Stays "" when the arguments lack "registrationId".
     */
    private String registrationId = "";
    private List<FuelType> fuelTypeList;


    private InManageTextView tvTitle;
    private InManageTextView tvSelectFuelTitle;
    private RecyclerView rvFuelTypeList;
    private TextInputFormView vLicensePlate;
    private InManageTextView tvChooseFuelTypeError;
    private SubmitButtonBlueView vSubmitBtn;

    private FuelTypeAdapter fuelTypeAdapter;
    private GazView gazView;



    @Override
    protected ActionBarView.ActionBarType getActionBarMode() {
        // An empty id gives BACK_BTN; any non-empty id, for example "abc", gives
        // LOGO_DISABLE_WITH_BACK.
        return registrationId.isEmpty() ? ActionBarView.ActionBarType.BACK_BTN
                : ActionBarView.ActionBarType.LOGO_DISABLE_WITH_BACK;
    }

    @Override
    protected int getContentResource() {
        return R.layout.fragment_car_information_club;
    }

    @Override
    protected void loadBundleData(Bundle bundleData) {
        super.loadBundleData(bundleData);
        if (bundleData.containsKey(KEY_FUEL_TYPE_LIST_CAR_INFORMATION_CLUB)) {
            // Unchecked cast, so elements are not verified here. A wrong element type only fails
            // later, when the selected item is passed on as a FuelType on submit.
            fuelTypeList = (List<FuelType>) bundleData.getSerializable(KEY_FUEL_TYPE_LIST_CAR_INFORMATION_CLUB);
        }
        if (bundleData.containsKey("registrationId")) {
            registrationId = bundleData.getString("registrationId");
        }
    }

    @Override
    protected void initViews(View contentView) {
        tvTitle = contentView.findViewById(R.id.tvTitle);
        tvSelectFuelTitle = contentView.findViewById(R.id.tvSelectFuelTitle);
        rvFuelTypeList = contentView.findViewById(R.id.rvFuelTypeList);
        vLicensePlate = contentView.findViewById(R.id.vLicensePlate);
        tvChooseFuelTypeError = contentView.findViewById(R.id.tvChooseFuelTypeError);
        vSubmitBtn = contentView.findViewById(R.id.vSubmitBtn);

        // init filters to edit text
        vLicensePlate.setFilters(new InputFilter[]{
                new Validation.NumericInputFilter(),
                new InputFilter.LengthFilter(
                        app().getGeneralDeclaration().getLicensePlateMaxChars())});
        Typeface font = ResourcesCompat.getFont(app(), R.font.heebo_regular);
        vLicensePlate.setFont(font);
    }

    @Override
    protected void onSendFormClick() {
        // getSelectedType() is -1 when nothing is chosen, and get(-1) would throw, so this must
        // only run after isAdditionalFieldsValid has confirmed a selection; if no listener has
        // been set, submitting does nothing.
        if (onSelectFuelTypeListener != null) {
            onSelectFuelTypeListener.onSelectFuelType(
                    SCREEN_NAME,
                    fuelTypeAdapter.getData().get(fuelTypeAdapter.getSelectedType()),
                    vLicensePlate.getText());
        }
    }

    @Override
    protected boolean isAdditionalFieldsValid() {
        // Both checks below always run, even after the first fails, so the plate error and the
        // fuel type error can show together; result is only ever switched to false.
        boolean result = super.isAdditionalFieldsValid();

        // validate license plate
        int minChars = app().getGeneralDeclaration().getLicensePlateMinChars();
        // maxChars is the same declaration value that caps input length in initViews, so the
        // filter and this check agree on the upper bound.
        int maxChars = app().getGeneralDeclaration().getLicensePlateMaxChars();
        boolean isLicenseValid =
                Validation.isLicensePlateValid(vLicensePlate.getText(), minChars, maxChars);
        if (!isLicenseValid) {
            vLicensePlate.showError(true);
            result = false;
        }

        // validate fuel type
        boolean isFuelValid = fuelTypeAdapter.getSelectedType() != -1;
        if (!isFuelValid) {
            tvChooseFuelTypeError.setVisibility(View.VISIBLE);
            result = false;
        } else {
            // INVISIBLE rather than GONE keeps the error's space in the layout, so showing or
            // hiding it does not shift the views around it.
            tvChooseFuelTypeError.setVisibility(View.INVISIBLE);
        }

        return result;
    }

    @Override
    protected void fillEditTextFormList(Collection<IValidateView> forms) {
        forms.add(vLicensePlate);
    }

    @Override
    protected void fillNextFocusEditText(Collection<TextInputFormView> forms) {
        forms.add(vLicensePlate);
    }

    @Override
    protected void initFormListeners() {
        // Done hides the keyboard and makes the plate field unfocusable, returning true to consume
        // the action; any other action returns false so default handling continues.
        vLicensePlate.setOnEditorActionListener((view, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                vLicensePlate.setFocusable(false);
                activity().hideKeyboard();
                return true;
            }
            return false;
        });
        // Sets the keyboard action to Done so the listener above receives IME_ACTION_DONE.
        vLicensePlate.setImeOption(EditorInfo.IME_ACTION_DONE);
    }

    @Override
    protected void initAdapters() {
        super.initAdapters();

        // The first branch builds the adapter and GazView on a fresh inflation. The else branch
        // reuses the gazView from that earlier pass and only re-applies the 1.0 to 1.1 scale to
        // the selected cell, so it depends on an inflated pass having run first.
        if (isViewInflated()) {
            gazView = new GazView();

            int maxCellCount = app().getGeneralDeclaration().getCarInformationClubMaxCellsWithoutScrolling();
            // The adapter gets the list from the arguments, the declared number of cells shown
            // without scrolling, and a 20 dp spacing converted to pixels for the current screen
            // density.
            fuelTypeAdapter = new FuelTypeAdapter(app(), fuelTypeList, maxCellCount, ScreenUtils.convertDpToPixel(app(), 20f));

            LinearLayoutManager layoutManager = new LinearLayoutManager(app(), LinearLayoutManager.HORIZONTAL, false);

            // Selecting an item hands it and its view to GazView, which applies the visual
            // highlight.
            fuelTypeAdapter.setOnItemSelectedListener((type, position, itemView) -> gazView.onFuelTypeSelected(type, itemView));
            // A click on the already selected type only clears the fuel error and hides the
            // keyboard.
            fuelTypeAdapter.setOnSelectedTypeClickListener(type -> {
                tvChooseFuelTypeError.setVisibility(View.INVISIBLE);
                activity().hideKeyboard();
            });

            rvFuelTypeList.setAdapter(fuelTypeAdapter);
            // The decoration receives the item count, so fuelTypeList must be non-null here; that
            // holds only when the arguments supplied it.
            rvFuelTypeList.addItemDecoration(new GazView.SpacesItemDecoration(fuelTypeList.size(), true));
            rvFuelTypeList.setLayoutManager(layoutManager);
        } else {
            if (gazView.getSelectedFuelTypeView() != null) {
                gazView.scaleView(gazView.getSelectedFuelTypeView(), 1.0f, 1.1f);
            }
        }
    }

    @Override
    protected View getSendView() {
        return vSubmitBtn;
    }

    @Override
    protected void initTexts(Translations translations) {
        tvTitle.setText(translations.getTranslation(KEY_TITLE, R.string.car_information_club_title));
        tvSelectFuelTitle.setText(translations.getTranslation(KEY_FUEL_TYPE, R.string.car_information_club_fuel_type));
        vLicensePlate.setSubjectText(translations.getTranslation(KEY_LICENSE_PLATE_PLACEHOLDER, R.string.car_information_club_license_plate_placeholder));
        vLicensePlate.setInvalidErrorText(translations.getTranslation(KEY_LICENSE_PLATE_INVALID_ERROR, R.string.car_information_club_license_plate_invalid_error));
        tvChooseFuelTypeError.setText(translations.getTranslation(KEY_FUEL_TYPE_INVALID_ERROR, R.string.car_information_club_fuel_type_invalid_error));
        vSubmitBtn.setText(translations.getTranslation(KEY_SUBMIT_BTN, R.string.car_information_club_submit_btn));
    }

    public void setOnSelectFuelTypeListener(OnSelectFuelTypeListener onSelectFuelTypeListener) {
        this.onSelectFuelTypeListener = onSelectFuelTypeListener;
    }

    /**
     * Implemented by the host and set through setOnSelectFuelTypeListener; onSendFormClick is its
     * only caller in this class.
     */
    public interface OnSelectFuelTypeListener {
        void onSelectFuelType(String screenName, FuelType type, String licensePlate);
    }
}
