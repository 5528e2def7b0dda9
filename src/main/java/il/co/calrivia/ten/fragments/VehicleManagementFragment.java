/*
 * Lists the fueling device passed in the arguments and offers a button to add another.
 * loadBundleData stores at most one FuelingDevice. initAdapters wraps it in a one-element list, or
 * an empty one, for VehicleManagementAdapter and gives the adapter the change listener the host
 * set. Taps on the add text are forwarded to the host's OnAddNewFuelingDevice, and
 * SpacesItemDecoration spaces the rows.
 */
package il.co.calrivia.ten.fragments;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import il.co.calrivia.ten.R;
import il.co.calrivia.ten.adapters.VehicleManagementAdapter;
import il.co.calrivia.ten.custom_views.ActionBarView;
import il.co.calrivia.ten.data.Margins;
import il.co.calrivia.ten.server_response_data.FuelingDevice;
import il.co.calrivia.utils.ScreenUtils;
import il.co.calrivia.utils.Translations;
import il.co.calrivia.widgets.InManageTextView;

import java.util.ArrayList;
import java.util.List;

public class VehicleManagementFragment extends TenBaseFragment {

    public static final String KEY_FUELING_DEVICES = "key_fueling_devices";

    private static final String VEHICLE_MANAGEMENT_TITLE = "vehicle_management_title";
    private static final String VEHICLE_MANAGEMENT_ADD_NEW_CAR = "vehicle_management_add_new_car";

    private InManageTextView tvVehicleManagementTitle;
    private InManageTextView tvVehicleManagementAddNewCar;

    private RecyclerView rvVehicleManagement;

    /**
     * The only device shown; when it is null the list is empty.
     */
    private FuelingDevice fuelingDevice;

    /**
     * Passed to the adapter only when initAdapters builds it, so it must be set before then to
     * take effect.
     */
    private VehicleManagementAdapter.OnFuelingDeviceChangeListener onFuelingDeviceChangeListener;
    private OnAddNewFuelingDevice onAddNewFuelingDevice;

    @Override
    protected void loadBundleData(Bundle bundle) {
        super.loadBundleData(bundle);
        if (bundle.containsKey(KEY_FUELING_DEVICES)) {
            fuelingDevice = (FuelingDevice) bundle.getSerializable(KEY_FUELING_DEVICES);
        }
    }


    @Override
    protected int getContentResource() {
        return R.layout.fragment_vehicle_management;
    }

    @Override
    protected ActionBarView.ActionBarType getActionBarMode() {
        return ActionBarView.ActionBarType.BACK_BTN;
    }

    @Override
    protected void initViews(View view) {
        tvVehicleManagementTitle = view.findViewById(R.id.tvVehicleManagementTitle);
        rvVehicleManagement = view.findViewById(R.id.rvVehicleManagement);
        tvVehicleManagementAddNewCar = view.findViewById(R.id.tvVehicleManagementAddNewCar);
    }

    @Override
    protected void initTexts(Translations transObj) {
        tvVehicleManagementTitle.setText(transObj.getTranslation(VEHICLE_MANAGEMENT_TITLE, R.string.vehicle_management_title));
        tvVehicleManagementAddNewCar.setText(transObj.getTranslation(VEHICLE_MANAGEMENT_ADD_NEW_CAR, R.string.vehicle_management_add_new_car));
    }

    @Override
    protected void initAdapters() {
        super.initAdapters();
        // The layout manager and row spacing are applied only once the view has been inflated.
        if (isViewInflated()) {
            rvVehicleManagement.setLayoutManager(new LinearLayoutManager(app()));
            rvVehicleManagement.addItemDecoration(new SpacesItemDecoration());
        }
        // A fresh list and adapter are made on every call, so the list reflects the fuelingDevice
        // field at that moment.
        List<FuelingDevice> deviceList = new ArrayList<>();
        if (fuelingDevice != null)
            deviceList.add(fuelingDevice);

        VehicleManagementAdapter adapter = new VehicleManagementAdapter(app(), deviceList);
        adapter.setOnFuelingDeviceChangeListener(onFuelingDeviceChangeListener);
        rvVehicleManagement.setAdapter(adapter);
    }

    /**
     * Gives every row 15dp above it and the last row extra space below. The pixel sizes are
     * computed once, through app(), when the decoration is created.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int spaceRowTopBottom = ScreenUtils.convertDpToPixel(app(), 15);
        private int spaceRowStartEnd = ScreenUtils.convertDpToPixel(app(), 3);

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // extra bottom space after the last item
            if (parent.getChildLayoutPosition(view) == parent.getAdapter().getItemCount() - 1) {
                // Twice the 3dp value, so 6dp converted to pixels.
                outRect.bottom = spaceRowStartEnd + spaceRowStartEnd;
            }
            // Applied to every row, including the first.
            outRect.top = spaceRowTopBottom;
        }
    }

    @Override
    protected BackgroundColor getBackgroundColor() {
        return BackgroundColor.TRANSPARENT;
    }

    @Override
    protected Margins getMargins() {
        Margins margins = new Margins();
        margins.setLeft(0);
        margins.setRight(0);
        margins.setBottom(1);
        return margins;
    }

    @Override
    protected void initListeners() {
        tvVehicleManagementAddNewCar.setOnClickListener(view -> {
            // Ignored when the host has set no listener.
            if (onAddNewFuelingDevice != null) onAddNewFuelingDevice.addNewFuelingCard();
        });
    }

    /**
     * Only stored here; it reaches the list the next time initAdapters runs.
     */
    public void setOnFuelingDeviceChangeListener(VehicleManagementAdapter.OnFuelingDeviceChangeListener onFuelingDeviceChangeListener) {
        this.onFuelingDeviceChangeListener = onFuelingDeviceChangeListener;
    }

    public void setOnAddNewFuelingDevice(OnAddNewFuelingDevice onAddNewFuelingDevice) {
        this.onAddNewFuelingDevice = onAddNewFuelingDevice;
    }

    /**
     * Implemented by the host to react to the add-new tap.
     */
    public interface OnAddNewFuelingDevice {
        void addNewFuelingCard();
    }

}
