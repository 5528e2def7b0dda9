/*
 * Wraps another fueling-device change listener. A successful edit first shows the manager's
 * edit-succeeded dialog and then forwards the device, while a removal is forwarded with no dialog.
 */
package il.co.calrivia.ten.managers;

import il.co.calrivia.ten.adapters.VehicleManagementAdapter;
import il.co.calrivia.ten.server_response_data.FuelingDevice;

class FuelingDeviceChangeDelegate implements VehicleManagementAdapter.OnSuccessFuelingDeviceChangeListener {

    final TenUserAccountManager                                  manager;
    final VehicleManagementAdapter.OnSuccessFuelingDeviceChangeListener listener;

    FuelingDeviceChangeDelegate(TenUserAccountManager manager, VehicleManagementAdapter.OnSuccessFuelingDeviceChangeListener listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public void onSuccess(FuelingDevice fuelingDevice) {
        // The dialog is shown before forwarding, so it still appears if the wrapped listener
        // throws.
        manager.showEditSucceededDialog();
        listener.onSuccess(fuelingDevice);
    }

    @Override
    public void onRemoveSuccess(FuelingDevice fuelingDevice) {
        listener.onRemoveSuccess(fuelingDevice);
    }
}
