/*
 * Listens for broadcasts and, on each one it receives, asks the system location service whether
 * the GPS provider is enabled. It passes that flag to the one listener set through
 * setOnGpsChangeListener. With no listener set, the check still runs but nothing is reported.
 */
package il.co.calrivia.ten.broadcast_receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import il.co.calrivia.ten.TenApplication;

public class GpsReceiver extends BroadcastReceiver {

    private OnGpsChangeListener onGpsChangeListener;

    @Override
    public void onReceive(Context context, Intent intent) {

        // The location service is fetched from the application context, not from the broadcast's
        // context.
        LocationManager lm = (LocationManager) TenApplication.getApp()
                .getSystemService(Context.LOCATION_SERVICE);
        boolean isGpsProviderEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (onGpsChangeListener != null)
            onGpsChangeListener.gpsStateEnabled(isGpsProviderEnabled);
    }

    public void setOnGpsChangeListener(final OnGpsChangeListener onGpsChangeListener) {
        this.onGpsChangeListener = onGpsChangeListener;
    }

    public interface OnGpsChangeListener {
        void gpsStateEnabled(boolean isGpsEnabled);
    }
}
