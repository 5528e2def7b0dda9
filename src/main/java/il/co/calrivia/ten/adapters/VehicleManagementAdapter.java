/*
 * Shows the user's fueling devices as expandable rows whose license plate and fuel type can be
 * edited, saved or deleted. The adapter-wide selectedItem records which single row is open; a
 * header tap changes it, and notifyDataSetChanged rebinds every row so only that row opens. Fuel
 * types are picked from a per-row popup list filled from the general declaration. Saving goes to
 * OnFuelingDeviceChangeListener and deleting to the app's dialog manager. Both receive a per-row
 * OnSuccessFuelingDeviceChangeListener, which collapses the row, replaces the data with the
 * returned device and sets or clears the diesel analytics tag.
 */
package il.co.calrivia.ten.adapters;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import il.co.calrivia.adapters.BaseRecyclerAdapter;
import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.custom_views.TextInputFormView;
import il.co.calrivia.ten.R;
import il.co.calrivia.ten.TenApplication;
import il.co.calrivia.ten.custom_views.SubmitButtonBlueView;
import il.co.calrivia.ten.custom_views.SubmitButtonWhiteView;
import il.co.calrivia.ten.managers.TenAnalyticsManager;
import il.co.calrivia.ten.server_response_data.FuelType;
import il.co.calrivia.ten.server_response_data.FuelingDevice;
import il.co.calrivia.utils.Translations;
import il.co.calrivia.utils.images_fetcher.ImageUtils;
import il.co.calrivia.validation.Validation;
import il.co.calrivia.widgets.InManageTextView;

import java.util.ArrayList;
import java.util.List;

public class VehicleManagementAdapter extends BaseRecyclerAdapter<FuelingDevice> {

    /**
     * Position of the expanded row, shared by all holders; -1 means no row is open. It holds a
     * position, not an item, so after the data changes it refers to whichever item sits at that
     * position.
     */
    private int selectedItem = -1;
    private LayoutInflater inflater;
    private OnFuelingDeviceChangeListener onFuelingDeviceChangeListener;
    private Translations translations;

    public VehicleManagementAdapter(BaseApplication application, List<FuelingDevice> items) {
        super(application, items, R.layout.row_vehicle_management);
        // Built from the current activity rather than the application context, so inflated rows
        // take the activity's theme; getInflater returns this inflater.
        inflater = LayoutInflater.from(application.getCurrentActivity());
        translations = application.getAppManager().getTranslations();
    }

    @Override
    protected TenApplication app() {
        // The cast fails with ClassCastException if the adapter was built with another
        // BaseApplication subclass.
        return (TenApplication) super.app();
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, View view, int viewType) {
        return new VehicleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {

    }

    public void setOnFuelingDeviceChangeListener(OnFuelingDeviceChangeListener onFuelingDeviceChangeListener) {
        this.onFuelingDeviceChangeListener = onFuelingDeviceChangeListener;
    }

    @Override
    protected LayoutInflater getInflater() {
        return inflater;
    }

    class VehicleViewHolder extends BaseRecyclerAdapter<FuelingDevice>.RecyclerViewHolder<FuelingDevice> {
        private static final String VEHICLE_MANAGEMENT_REQUIRED_ERROR = "vehicle_management_required_field";
        private static final String VEHICLE_MANAGEMENT_ROW_CAR_FUEL = "car_fuel_type_placeholder";
        public static final String VEHICLE_MANAGEMENT_ROW_CAR_LICENSE_PLATE = "vehicle_management_row_car_license_plate";
        private static final String VEHICLE_MANAGEMENT_ROW_CAR_LICENSE_PLATE_ERROR = "ten_client_validate_car_num";
        private static final String VEHICLE_MANAGEMENT_ROW_SAVE_CHANGES = "vehicle_management_row_save_changes";
        private static final String VEHICLE_MANAGEMENT_ROW_DELETE_CHANGES = "vehicle_management_row_delete_changes";
        private SubmitButtonBlueView vSaveChanges;
        private SubmitButtonWhiteView vDeleteChanges;
        private ImageView ivRowVehicleManagementCar, ivRowVehicleManagementGas, ivRowVehicleManagementOpen;
        private InManageTextView tvRowVehicleManagementCarNum;
        private TextInputFormView vRowVehicleCarLicensePlate, vRowVehicleCarFuelType;
        private RelativeLayout rlCarPaymentAdditionalInfo,rlCarPaymentInfo;
        private ListPopupWindow popupList;
        private FuelTypeListAdapter adapter;
        private FuelType selectedFuelType;

        private VehicleViewHolder(View itemView) {
            super(itemView);
            ivRowVehicleManagementCar = itemView.findViewById(R.id.ivRowVehicleManagementCar);
            ivRowVehicleManagementGas = itemView.findViewById(R.id.ivRowVehicleManagementGas);
            ivRowVehicleManagementOpen = itemView.findViewById(R.id.ivRowVehicleManagementOpen);
            tvRowVehicleManagementCarNum = itemView.findViewById(R.id.tvRowVehicleManagementCarNum);
            vRowVehicleCarLicensePlate = itemView.findViewById(R.id.vRowVehicleCarLicensePlate);
            rlCarPaymentInfo = itemView.findViewById(R.id.rlCarPaymentInfo);
            vRowVehicleCarFuelType = itemView.findViewById(R.id.vRowVehicleCarFuelType);
            rlCarPaymentAdditionalInfo = itemView.findViewById(R.id.rlCarPaymentAdditionalInfo);
            vSaveChanges = itemView.findViewById(R.id.vSaveChanges);
            vDeleteChanges = itemView.findViewById(R.id.vDeleteChanges);

            Typeface heeboRegularFont = ResourcesCompat.getFont(app(),R.font.heebo_regular);

            vRowVehicleCarLicensePlate.setFont(heeboRegularFont);

            vRowVehicleCarFuelType.setFont(heeboRegularFont);

            popupList = new ListPopupWindow(app());

            // Each holder has its own fuel adapter. Its callback records the pick in
            // selectedFuelType, writes the pick's title into the field and closes the popup. The
            // pick is not saved until vSaveChanges is tapped.
            adapter = new FuelTypeListAdapter(app().getGeneralDeclaration().getFuelTypeList(), fuelType -> {
                selectedFuelType = fuelType;
                vRowVehicleCarFuelType.setText(fuelType.getTitle());
                if (popupList != null) {
                    popupList.dismiss();
                }
            });

            // Returning true consumes every touch, so the field never gets focus or a keyboard.
            // The listener fires on each motion event, and showFuelDropDown ignores the repeats
            // while the popup is open.
            vRowVehicleCarFuelType.getEditText().setOnTouchListener((view, motionEvent) -> {
                showFuelDropDown();
                return true;
            });

            vRowVehicleCarLicensePlate.setInvalidErrorText(translations.getTranslation(VEHICLE_MANAGEMENT_ROW_CAR_LICENSE_PLATE_ERROR, R.string.vehicle_management_row_car_license_plate_error));
            vRowVehicleCarFuelType.setInvalidErrorText(translations.getTranslation(VEHICLE_MANAGEMENT_REQUIRED_ERROR, R.string.vehicle_management_required_error));

        }

        @Override
        public void updateRowData(FuelingDevice data, int position, List<Object> payloads) {
            // Holders are recycled, so error marks left from a previous row are cleared before new
            // data is shown.
            vRowVehicleCarLicensePlate.showError(false);
            vRowVehicleCarFuelType.showError(false);

            ImageUtils.loadImage(data.getIconUrl(), ivRowVehicleManagementCar);
            ImageUtils.loadImage(data.getFuelType().getGeneralIcon(), ivRowVehicleManagementGas);

            // INVISIBLE rather than GONE keeps the icon's space, so rows without a fuel icon keep
            // the same layout.
            ivRowVehicleManagementGas.setVisibility(data.getFuelType().getGeneralIcon().isEmpty() ? View.INVISIBLE : View.VISIBLE);

            tvRowVehicleManagementCarNum.setText(data.getTitle());
            vRowVehicleCarLicensePlate.setSubjectText(translations.getTranslation(VEHICLE_MANAGEMENT_ROW_CAR_LICENSE_PLATE, R.string.vehicle_management_row_car_license_plate));
            vRowVehicleCarFuelType.setSubjectText(translations.getTranslation(VEHICLE_MANAGEMENT_ROW_CAR_FUEL, R.string.vehicle_management_row_car_fuel));
            vRowVehicleCarFuelType.setText(data.getFuelType().getTitle());
            // Resets the pick to the saved fuel type on every bind. An unsaved choice is therefore
            // lost whenever the list is rebound, including by a header tap on any row.
            selectedFuelType = data.getFuelType();
            vRowVehicleCarLicensePlate.setText(data.getFuelingDeviceInfo().getCarLicensePlate());

            vSaveChanges.setEnabled(true);

            vSaveChanges.setText(translations.getTranslation(VEHICLE_MANAGEMENT_ROW_SAVE_CHANGES, R.string.vehicle_management_row_save_changes));
            // Created on each bind so the callbacks close over this row's data.
            OnSuccessFuelingDeviceChangeListener onSuccessFuelingDeviceChangeListener = new OnSuccessFuelingDeviceChangeListener() {
                        @Override
                        public void onSuccess(FuelingDevice fuelingDevice) {
                            hideAdditionalInfoView();

                            List<FuelingDevice> devices = new ArrayList<>();

                            devices.add(fuelingDevice);

                            // After a save, the list is replaced by a one-element list holding the
                            // returned device. selectedItem is back at -1, so that device is shown
                            // collapsed.
                            setNewData(devices);
                            notifyDataSetChanged();

                            if (fuelingDevice.getFuelType().getTypeCode() == FuelType.FuelTypeEnum.DIESEL) {
                                app().getAnalyticsManager().setBooleanTag(TenAnalyticsManager.PushwooshTag.DIESEL_FUEL);
                            }

                        }

                        @Override
                        public void onRemoveSuccess(FuelingDevice fuelingDevice) {
                            // Tests the fuel type of the row as it was bound, not the device
                            // passed in, to decide whether to clear the diesel tag.
                            if (data.getFuelType().getTypeCode() == FuelType.FuelTypeEnum.DIESEL) {
                                app().getAnalyticsManager().unsetBooleanTag(TenAnalyticsManager.PushwooshTag.DIESEL_FUEL);
                            }
                            hideAdditionalInfoView();
                            List<FuelingDevice> devices = new ArrayList<>();
                            // A null device leaves the adapter with an empty list.
                            if (fuelingDevice != null) devices.add(fuelingDevice);
                            setNewData(devices);
                            notifyDataSetChanged();
                        }
                    };
            vSaveChanges.setOnClickListener(view -> {
                // Nothing is sent unless a listener is set and both fields pass isFormValid. The
                // fuel code falls back to the row's own type when no pick is recorded.
                if(onFuelingDeviceChangeListener != null && isFormValid()){
                    onFuelingDeviceChangeListener.onUpdate(data.getId(), vRowVehicleCarLicensePlate.getText(), (selectedFuelType != null ? selectedFuelType : data.getFuelType()).getCode(), onSuccessFuelingDeviceChangeListener);
                }

            });
            vDeleteChanges.setText(translations.getTranslation(VEHICLE_MANAGEMENT_ROW_DELETE_CHANGES, R.string.vehicle_management_row_delete_changes));
            vDeleteChanges.setOnClickListener(view -> app().getTenDialogManager().showRemoveFuelingCardDialog(data.getId(), onSuccessFuelingDeviceChangeListener));

            // Each bind sets the panel from selectedItem, closing the panel and any open popup on
            // rows that are not selected.
            if(position == selectedItem){
                rlCarPaymentAdditionalInfo.setVisibility(View.VISIBLE);
            } else {
                closeAdditionalInfoView();
            }
            ivRowVehicleManagementOpen.setImageDrawable(ContextCompat.getDrawable(app(),selectedItem == position ? R.drawable.ic_spinner_up : R.drawable.ic_spinner_down));
            // Example: with row 0 open, tapping row 2 sets selectedItem to 2, and the rebind
            // closes row 0 and opens row 2. Tapping row 2 again calls hideAdditionalInfoView,
            // leaving no row open. position is the value captured at bind time.
            rlCarPaymentInfo.setOnClickListener(view -> {
                if (position == selectedItem){
                    hideAdditionalInfoView();
                }
                else {
                    selectedItem = position;
                }
                notifyDataSetChanged();
            });

        }

        /**
         * Unlike closeAdditionalInfoView, this also clears the shared selection, so the next
         * rebind keeps every row closed.
         */
        final void hideAdditionalInfoView() {
            selectedItem = -1;
            closeAdditionalInfoView();
        }

        /**
         * Hides this row's panel and dismisses any open fuel popup, leaving the selection as it is.
         */
        private void closeAdditionalInfoView() {
            rlCarPaymentAdditionalInfo.setVisibility(View.GONE);
            if (popupList != null) {
                popupList.dismiss();
            }
        }

        private ListPopupWindow showFuelDropDown() {
            // Returns the popup untouched when the field has no EditText or the popup is already
            // showing, so repeated touches neither re-anchor it nor show it again.
            if (vRowVehicleCarFuelType.getEditText() == null || popupList.isShowing()) {
                return popupList;
            }

            popupList.setAnchorView(vRowVehicleCarFuelType.getEditText());
            popupList.setModal(true);
            // The width is taken from the field at the moment the popup opens.
            popupList.setWidth(vRowVehicleCarFuelType.getEditText().getWidth());
            popupList.setVerticalOffset(-20);
            popupList.setBackgroundDrawable(ContextCompat.getDrawable(app(), R.drawable.dialog_background));
            popupList.setAdapter(adapter);
            popupList.show();

            // The divider is set after show() because ListPopupWindow creates its ListView only
            // when shown; before that, getListView() returns null.
            popupList.getListView().setDivider(app().getDrawable(R.drawable.grey_divider));

            return popupList;
        }

        private boolean isFormValid() {
            // Both checks always run, with no early return, so an invalid plate and a missing fuel
            // type are flagged together.
            boolean valid = true;
            // The plate length bounds come from the general declaration.
            if (!Validation.isLicensePlateValid(
                    vRowVehicleCarLicensePlate.getText(),
                    app().getGeneralDeclaration().getLicensePlateMinChars(),
                    app().getGeneralDeclaration().getLicensePlateMaxChars())) {

                vRowVehicleCarLicensePlate.showError(true);
                valid = false;
            }

            if (selectedFuelType == null) {
                vRowVehicleCarFuelType.showError(true);
                valid = false;
            }

            return valid;
        }

    }

    /**
     * Implemented outside the adapter to persist an edit. It receives the device id, the plate
     * text, the fuel type code and the callback to run once the update succeeds.
     */
    public interface OnFuelingDeviceChangeListener {
        void onUpdate(String fuelingDeviceId, String licencePlate, String fuelType, OnSuccessFuelingDeviceChangeListener onSuccessFuelingDeviceChangeListener);
    }

    /**
     * Called back after a successful save or delete; both methods collapse the row and replace the
     * adapter's list.
     */
    public interface OnSuccessFuelingDeviceChangeListener {
        void onSuccess(FuelingDevice fuelingDevice);
        void onRemoveSuccess(FuelingDevice fuelingDevice);
    }
}
