/*
 * Handles each geofencing intent on the IntentService worker thread. It unpacks the event and
 * drops errors and any transition other than enter or exit. It then posts one task per triggering
 * geofence to the main looper. Each task calls the location manager's enterGeofence or
 * exitGeofence with that geofence's request id, so the location manager is only called on the main
 * thread.
 */
package il.co.calrivia.geofence;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;

import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.utils.LoggingHelper;

/**
 * Receives the geofence transitions that Play services reports for the location manager's
 * geofences, and passes each entered or exited geofence id to the location manager on the main
 * thread.
 */
public class GeofenceTransitionsIntentService extends IntentService {

    private static final String TAG = "GeofenceTransitionsIntentService";

    public GeofenceTransitionsIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);
        // A null event is ignored without logging, unlike an error event, which is logged with its
        // error code.
        if (geofencingEvent == null) {
            return;
        }
        if (geofencingEvent.hasError()) {
            LoggingHelper.d(TAG, "geofence error " + geofencingEvent.getErrorCode());
            return;
        }
        // transition is effectively final, so each posted lambda can read it. A dwell transition
        // returns at the check below and posts nothing.
        int transition = geofencingEvent.getGeofenceTransition();
        if (transition != Geofence.GEOFENCE_TRANSITION_ENTER && transition != Geofence.GEOFENCE_TRANSITION_EXIT) {
            return;
        }
        if (geofencingEvent.getTriggeringGeofences() == null) {
            return;
        }
        // One handler serves the whole loop, so the tasks reach the main thread in the order the
        // geofences are listed.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        for (Geofence geofence : geofencingEvent.getTriggeringGeofences()) {
            final String id = geofence.getRequestId();
            mainHandler.post(() -> {
                BaseApplication app = BaseApplication.getApp();
                if (transition == Geofence.GEOFENCE_TRANSITION_ENTER) {
                    app.getLocationManager().enterGeofence(id);
                } else {
                    app.getLocationManager().exitGeofence(id);
                }
            });
        }
    }
}
