/*
 * Gathers the device location from two sources, the platform GPS provider through LocationManager
 * and the Play services fused client, passes fixes to registered listeners, and builds geofences
 * delivered through a PendingIntent. init() creates the listener sets, clients, geofence list and
 * the provider-change receiver, so it must run before any other instance method. Both continuous
 * sources feed setLocation, which stores lastLocation, hides the progress dialog and notifies
 * OnLocationChangedListeners. A separate latestLocation with its sample time answers one-shot
 * getLastKnownLocation calls while it is younger than getMaxSampleAge(). turnOn starts both
 * sources plus a five second background timeout that reports cancellation and calls turnOff on the
 * UI thread.
 */
package il.co.calrivia.managers;

import android.Manifest;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import il.co.calrivia.R;
import il.co.calrivia.activities.BaseFragmentActivity;
import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.geofence.GeofenceTransitionsIntentService;
import il.co.calrivia.intefraces.ILocation;
import il.co.calrivia.utils.LoggingHelper;
import il.co.calrivia.utils.NumberUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * singlton maneger for location.
 *
 *         This call has 2 different location handlers <br>
 *         - GPS that come from phone <br>
 *         - Google location service given by google activity<br>
 *         The functions have the same name -
 *         turnOnGPS,turnGoogleClient,geofence mechanism and last location <br>
 *         e.g - isGpsAvailable() and
 *         isGoogleServicesAvailable()
 * 
 */
@SuppressWarnings("unused")
public class BaseLocationManager extends BaseManager
		implements GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener, LocationListener {

	/**
	 * Error code for error type.
	 */
	private static final int ERROR_TYPE_GPS_CANCELLED = 1000;
	/**
	 * 30 000 ms; a cached latestLocation younger than this is returned by getLastKnownLocation
	 * without a new query, and subclasses can change the limit through getMaxSampleAge().
	 */
	public static final long MAX_SAMPLE_AGE = TimeUnit.SECONDS.toMillis(30);
	/*
	 * BaseLocationManager callback interface for location change listener.
	 */
	public interface OnLocationChangedListener {
		/*
		 * Called when user location changed.
		 */
		void onLocationChanged(Location location);

		/**
		 * Fired by gpsStatusReceiver on every providers-changed broadcast and by
		 * locationGpsListener on provider enable or disable; the provider argument is always GPS.
		 */
		void onProviderStatusChanged(LocationProvider provider, boolean enabled);

		/*
		 * Called when user location can't be found.
		 */
		void onLocationCancelled(int errorType);
	}

	/*
	 * BaseLocationManager callback interface for location status listener.
	 */
	public interface OnLocationStatusChangedListener {
		/**
		 * Receives true from turnOn and false from turnOff.
		 */
		void statusChanged(boolean isActive);
	}

	/**
	 * GPS is the only constant, so every provider status event carries it.
	 */
	public enum LocationProvider {GPS}

	/**
	 * Callback for the one-shot lookups in getLastKnownLocation(OnLocationListener, boolean) and
	 * restartFusedLocation.
	 */
	public interface OnLocationListener {
		void onLocationSuccess(Location location);

		void onLocationFailure();
	}

	/**
	 * Called through enterGeofence and exitGeofence with the geofence request id.
	 */
	public interface OnGeofenceTriggeredListener {
		void onGeofenceEnter(String id);

		void onGeofenceExit(String id);
	}

	/**
	 * Holds one listener, replaced by each setter call; while it is null, geofence events are
	 * dropped.
	 */
	private OnGeofenceTriggeredListener onGeofenceTriggeredListener = null;

	/**
	 * Constructor in <b>protected</b> scope.
	 */
	protected BaseLocationManager(BaseApplication application) {
		super(application);
	}

	/**
	 * LocationsManager class instance.
	 */
	private static BaseLocationManager baseLocationManager;
	/**
	 * Extras copied into the geofence Intent; if it holds KEY_CLASS_INTENT, that Class becomes the
	 * Intent target.
	 */
	private Bundle generalBundle;

	/**
	 * Creates the instance on the first call; later calls ignore the argument and return the same
	 * object until reset() clears the static field. init() is not called here.
	 */
	public static BaseLocationManager getInstance(BaseApplication application) {
		if (baseLocationManager == null) {
			baseLocationManager = new BaseLocationManager(application);
		}
		return baseLocationManager;
	}

	/**
	 * Joins latitude and longitude with a comma, e.g. 32.08 and 34.78 give "32.08,34.78", the form
	 * that getLocationAsPoint splits.
	 */
	public static String getLocationAsString(Location location) {
		return location.getLatitude() + "," + location.getLongitude();
	}

	/**
	 * Index 0 is read as latitude and index 1 as longitude; a string with no comma throws
	 * ArrayIndexOutOfBoundsException at index 1.
	 */
	public static double[] getLocationAsPoint(String locationStr) {
		String[] locationStrArr = locationStr.split(",");
		double locationLat = NumberUtils
				.getDoubleFromString(locationStrArr[0]);
		double locationLng = NumberUtils
				.getDoubleFromString(locationStrArr[1]);
		return new double[]{locationLat, locationLng};
	}

	/**
	 * list of listeners
	 */
	private Set<OnLocationChangedListener> onLocationChangedListeners;
	/**
	 * Receives the on/off state that turnOn and turnOff announce.
	 */
	private Set<OnLocationStatusChangedListener> onLocationStatusChangedListeners;

	/*
	 * The minimum distance to change Updates in meters
	 */
	private static final float MINIMUM_DISTANCE = (float) 20;

	/*
	 * The minimum time between gps updates in milliseconds
	 */
	private static final long UPDATE_INTERVAL_MILLIS = 1000;

	/**
	 * Update interval for requests to the FusedLocationProviderApi.
	 */
	private static final long UPDATE_INTERVAL_IN_MILLISECONDS = 30000;

	/**
	 * Fastest rate for active location updates. Updates will never be more frequent than this value
	 */
	private static final long FAST_INTERVAL_CEILING_IN_MILLISECONDS = 30000;

	/**
	 * The Geofences used.
	 */
	private ArrayList<Geofence> geofenceList;

	/**
	 * Used when requesting to add or remove geofences.
	 */
	private PendingIntent geofencePendingIntent;

	// Geofences never expire
	private static final long GEOFENCE_EXPIRATION_IN_MILLISECONDS = -1;

	/**
	 * Fetched in initGpsLocation and used by turnOnGps to request GPS updates.
	 */
	private LocationManager locationManager;
	/**
	 * Written by setLocation and by the provider scan in getLastKnownLocation(); it has no
	 * timestamp, so it is returned regardless of age.
	 */
	private Location lastLocation;
	/**
	 * Set only when the fused getLastLocation succeeds, together with latestLocationSampleDate,
	 * and is trusted only while younger than getMaxSampleAge().
	 */
	private Location latestLocation;
	/**
	 * Time from TimeManager when latestLocation was stored; it starts at 0, when latestLocation is
	 * still null.
	 */
	private long latestLocationSampleDate;
	private GoogleApiClient googleApiClient;

	/*
	 * Geofence
	 */
	private GeofencingClient geofencingClient;

	/*
	 * Dialog
	 */
	private static final String GPS_PROGRESS_BAR = "gps_progress_bar";

	// Google Fusion
	private FusedLocationProviderClient mFusedLocationClient;
	/**
	 * Built once in turnOnGoogleClient and reused by later calls.
	 */
	private LocationCallback fusedLocationCallback;

	/**
	 * receiver
	 */
	private android.location.LocationListener locationGpsListener = new android.location.LocationListener() {

		// Provider enable and disable events go to the OnLocationChangedListeners, not to the
		// status listeners.
		public void onProviderEnabled(String provider) {
			callToOnProviderStatusChangedListeners(true);
		}

		public void onProviderDisabled(String provider) {
			callToOnProviderStatusChangedListeners(false);
		}

		// Each GPS fix takes the same route as fused fixes.
		public void onLocationChanged(Location location) {
			setLocation(location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}
	};

	/*
	 * receiver-anroidlocation manager (gps provider)
	 *
	 */
	private BroadcastReceiver gpsStatusReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Re-reads the location mode setting rather than the broadcast extras, so listeners
			// get the current on/off state.
			callToOnProviderStatusChangedListeners(isGpsAvailable());
		}
	};

	@Override
	public void reset() {
		// unregisterReceiver throws IllegalArgumentException when the receiver is not registered,
		// for example on a second reset or before init; the exception is only logged.
		try {
			baseApplication.unregisterReceiver(gpsStatusReceiver);
		} catch (IllegalArgumentException e) {
			LoggingHelper.d(e.getMessage());
		}
		// Clearing the singleton makes the next getInstance build a new manager, which needs
		// init() again.
		baseLocationManager = null;
	}

	@Override
	public void init() {
		super.init();
		// The clients are fetched before anything that uses them; turnOnGoogleClient and
		// startGeofances depend on these fields.
		geofencingClient = LocationServices.getGeofencingClient(baseApplication);
		mFusedLocationClient = LocationServices.getFusedLocationProviderClient(baseApplication);
		initLocation();
		geofenceList = new ArrayList<>();
		geofencePendingIntent = null;
		// The client must be built here before connect() on the next line, since connect and
		// disconnect call it directly.
		buildGoogleApiClient();
		googleApiClient.connect();
	}

	/**
	 * Sets the listener notified when a geofence is entered or exited.
	 */
	public void setOnGeofenceTriggeredListener(OnGeofenceTriggeredListener onGeofenceTriggered) {
		this.onGeofenceTriggeredListener = onGeofenceTriggered;
	}

	private synchronized void buildGoogleApiClient() {
		googleApiClient = new GoogleApiClient.Builder(baseApplication)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.addApi(LocationServices.API)
				.build();
	}

	/**
	 * onConnected callback.
	 *
	 * @param bundle connection bundle.
	 */
	public void onConnected(@Nullable Bundle bundle) {

	}

	/**
	 * Adds a geofence for the given location, with a radius of at least 80 meters.
	 */
	private void addGeofence(ILocation geofenceLocation) {
		try {
			// Radius is never under 80 m: a location radius of 50 gives 80, while 120 gives 120.
			float radius = 80;
			if (geofenceLocation.getRadius() > 80) {
				radius = (float) geofenceLocation.getRadius();
			}
			// Each geofence watches both entry and exit, and the expiration of -1 keeps it until
			// it is removed.
			geofenceList.add(new Geofence.Builder()
					.setRequestId(geofenceLocation.getIdNum())
					.setCircularRegion(
							geofenceLocation.getLocation().getLatitude(),
							geofenceLocation.getLocation().getLongitude(),
							radius
					)
					.setTransitionTypes(
							Geofence.GEOFENCE_TRANSITION_ENTER |
									Geofence.GEOFENCE_TRANSITION_EXIT)
					.setExpirationDuration(
							GEOFENCE_EXPIRATION_IN_MILLISECONDS)
					.build());
		} catch (Exception e) {
			// Any failure, such as a null location from the ILocation, skips only this entry;
			// callers are not told.
			LoggingHelper.d(e.getMessage());
		}
	}

	public void removeGeofence(ILocation geofenceLocation) {
		if (geofenceLocation != null) {
			// A null location is ignored.
			removeGeofence(geofenceLocation.getIdNum());
		}
	}

	private void removeGeofence(String id) {
		// Every entry with a matching id is removed, so duplicates added under one id all go.
		Iterator<Geofence> iterator = geofenceList.iterator();
		while(iterator.hasNext()) {
			if(iterator.next().getRequestId().equals(id)){
				iterator.remove();
			}
		}
		// Once no geofences remain, the Google client is disconnected; addGeofencesAndConnect
		// connects it again.
		if (geofenceList.isEmpty()){
			disconnectGoogleClient();
		}
	}

	/**
	 * @param geofenceLocations get list of geo target and start recive location
	 *                          notification
	 */
	public void addGeofencesAndConnect(List<ILocation> geofenceLocations) {
		for (ILocation geofence : geofenceLocations) {
			addGeofence(geofence);
		}
		// Connects even when some or all entries failed to build.
		connectGoogleClient();
	}

	private void startGeofances() {
		try {
			// Registers the whole current list, with initial-enter triggering, against the pending
			// intent.
			geofencingClient.addGeofences(
					getGeofencingRequest(),
					getGeofencePendingIntent());
		} catch (SecurityException e) {
			// A SecurityException, thrown when location permission is missing, is printed and the
			// geofences stay unregistered.
			e.printStackTrace();
		}
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		LoggingHelper.d("");
	}

	@Override
	public void onConnectionSuspended(int i) {
		LoggingHelper.d("");
	}

	/**
	 * Gets a PendingIntent to send with the geofence add def.
	 */
	private PendingIntent getGeofencePendingIntent() {
		// init sets this field to null, so each call reaches the build steps below.
		if (geofencePendingIntent != null) {
			return geofencePendingIntent;
		}
		Intent intent = null;
		// A target class supplied through setGeneralBundle overrides the default
		// GeofenceTransitionsIntentService.
		if (generalBundle != null && generalBundle.containsKey(KEY_CLASS_INTENT)) {
			Class intentClass = (Class) generalBundle.getSerializable(KEY_CLASS_INTENT);
			intent = new Intent(baseApplication, intentClass);
			// Removing the key keeps the Class out of the extras and makes the next call fall back
			// to the default service; this changes the caller's own Bundle.
			generalBundle.remove(KEY_CLASS_INTENT);
		} else {
			intent = new Intent(baseApplication, GeofenceTransitionsIntentService.class);
		}

		if (generalBundle != null) {
			// Any remaining entries travel as extras to the target service.
			intent.putExtras(generalBundle);
		}

		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent per target and replaces
		// its extras with the latest ones.
		return PendingIntent.getService(baseApplication, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	private static final String KEY_CLASS_INTENT = "class_intent";

	/**
	 * put all the data need to calling by your GoogleFenceIntentCallback
	 */
	public void setGeneralBundle(Bundle generalBundle) {
		// Stored by reference, so later changes by the caller, and the key removal in
		// getGeofencePendingIntent, act on the same Bundle; it must be set before the pending
		// intent is built to take effect.
		this.generalBundle = generalBundle;
	}

	/**
	 * Builds and returns a GeofencingRequest. Specifies that the initial
	 * trigger is place entry.
	 */
	private GeofencingRequest getGeofencingRequest() {
		GeofencingRequest.Builder builder = new GeofencingRequest.Builder();
		// With INITIAL_TRIGGER_ENTER an entry event fires at once for geofences the device is
		// already inside.
		builder.setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER);
		builder.addGeofences(geofenceList);
		return builder.build();
	}

	private void connectGoogleClient() {
		googleApiClient.connect();
	}

	private void disconnectGoogleClient() {
		googleApiClient.disconnect();
	}

	public void enterGeofence(String geofenceID) {
		// Events arriving while no listener is set are dropped.
		if (onGeofenceTriggeredListener != null){
			onGeofenceTriggeredListener.onGeofenceEnter(geofenceID);
		}
	}

	public void exitGeofence(String geofenceID){
		if (onGeofenceTriggeredListener != null){
			onGeofenceTriggeredListener.onGeofenceExit(geofenceID);
		}
	}

	/**
	 * initializes the listener sets and the gps location.
	 */
	private void initLocation() {
		// New sets replace earlier ones, so calling init again drops every registered listener;
		// being sets, a listener added twice is held once.
		onLocationChangedListeners = new HashSet<>();
		onLocationStatusChangedListeners = new HashSet<>();
		initGpsLocation();
	}

	private void initGpsLocation() {
		// receiver.
		locationManager = (LocationManager) baseApplication.getSystemService(Context.LOCATION_SERVICE);
		IntentFilter intentFilter = new IntentFilter(
				LocationManager.PROVIDERS_CHANGED_ACTION);
		// reset() undoes this registration.
		baseApplication.registerReceiver(gpsStatusReceiver, intentFilter);
	}

	/**
	 * Add on location changed listener to listeners list.
	 */
	public void addOnLocationChangedListener(OnLocationChangedListener listener) {
		// Adding an already present listener has no effect, so it is still called once per event.
		onLocationChangedListeners.add(listener);
	}

	/**
	 * Remove on location changed listener from listeners list.
	 *
	 */
	public void removeOnLocationChangedListener(OnLocationChangedListener listener) {
		onLocationChangedListeners.remove(listener);
	}

	/**
	 * Add on location status changed listener to listeners list.
	 */
	public void addOnLocationStatusChangedListener(
			OnLocationStatusChangedListener listener) {
		onLocationStatusChangedListeners.add(listener);
	}

	/**
	 * Remove on location status changed listener from listeners list.
	 */
	public void removeOnLocationStatusChangedListener(
			OnLocationStatusChangedListener listener) {
		onLocationStatusChangedListeners.remove(listener);
	}

	/**
	 * notify listeners that tuning on or off gps.
	 */
	private void notifyOnLocationStatusChangedListeners(boolean isActive) {
		// Iterating over a copy lets a listener remove itself inside its callback without a
		// ConcurrentModificationException.
		for (OnLocationStatusChangedListener listener : new ArrayList<>(onLocationStatusChangedListeners)) {
			listener.statusChanged(isActive);
		}
	}

	/**
	 * turn on gsp provider - related to gsp/hardware (phone setting).
	 */
	private void turnOnGps() {
		// check if gps enable
		if (!isGpsAvailable()) {
			return;
		}
		// Without permission the current activity is asked for it and no updates are requested;
		// turnOn must run again after the grant.
		if (!hasLocationPermission()) {
			ActivityCompat.requestPermissions(baseApplication.getCurrentActivity(),
					new String[] {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
					BaseFragmentActivity.REQUEST_CODE_ASK_PERMISSIONS);
			return;
		}

		// Updates come at most every 1000 ms and only after at least 20 m of movement. This
		// overload delivers callbacks on the calling thread's Looper, so the caller needs one.
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
				UPDATE_INTERVAL_MILLIS, MINIMUM_DISTANCE, locationGpsListener);
	}

	public boolean hasLocationPermission(){
		final int accessFineLocation = ActivityCompat
				.checkSelfPermission(baseApplication.getCurrentActivity(),
						Manifest.permission.ACCESS_FINE_LOCATION);
		final int accessCoarseLocation = ActivityCompat
				.checkSelfPermission(baseApplication.getCurrentActivity(),
						Manifest.permission.ACCESS_COARSE_LOCATION);
		// Either fine or coarse permission is enough here, checked against the current activity.
		return accessFineLocation == PackageManager.PERMISSION_GRANTED || accessCoarseLocation == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * return TRUE if gps provider enable and false otherwise.
	 */
	public boolean isGpsAvailable() {
		int locationMode = 0;
		try {
			// LOCATION_MODE is 0 when location is off; any other mode counts as available.
			locationMode = Settings.Secure.getInt(baseApplication.getContentResolver(), Settings.Secure.LOCATION_MODE);

		} catch (Settings.SettingNotFoundException e) {
			// When the setting is missing, locationMode stays 0, so the method reports false.
			e.printStackTrace();
		}

		if (locationMode > 0){
			return true;
		}else{
			return false;
		}
	}

	private boolean isLocationAvailable() {
		// True when Play services are usable or location mode is on, even if neither source was
		// actually started.
		return isGoogleServicesAvailable() || isGpsAvailable();
	}

	/*
	 * turn on google provider
	 */
	private void turnOnGoogleClient() {
		// Nothing happens unless the client is already connected, so calling turnOn before the
		// connection completes starts only GPS.
		if (googleApiClient != null && googleApiClient.isConnected() && isGoogleServicesAvailable()) {
			LocationRequest mLocationRequest = new LocationRequest();
			// High accuracy, with both the normal and the fastest interval at 30 000 ms.
			mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
			mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
			mLocationRequest.setFastestInterval(UPDATE_INTERVAL_IN_MILLISECONDS);

			final int accessFineLocation = ActivityCompat
					.checkSelfPermission(baseApplication.getCurrentActivity(),
							Manifest.permission.ACCESS_FINE_LOCATION);
			final int accessCoarseLocation = ActivityCompat
					.checkSelfPermission(baseApplication.getCurrentActivity(),
							Manifest.permission.ACCESS_COARSE_LOCATION);
			// Unlike turnOnGps, missing permission here returns without asking for it.
			if ((accessFineLocation != PackageManager.PERMISSION_GRANTED) &&
					(accessCoarseLocation != PackageManager.PERMISSION_GRANTED)) {
				return;
			}
			if (fusedLocationCallback == null) {
				fusedLocationCallback = new LocationCallback() {
					@Override
					public void onLocationResult(LocationResult locationResult) {
						if (locationResult == null){
							return;
						}
						// A batch is replayed in order, so listeners end with the last location of
						// the batch.
						for (Location location : locationResult.getLocations()){
							setLocation(location);
						}
					}
				};
			}
			// A null Looper delivers callbacks on the calling thread's Looper.
			mFusedLocationClient.requestLocationUpdates(mLocationRequest,
					fusedLocationCallback,
					null /* Looper */);
		}
	}
	private boolean isGoogleServicesAvailable() {
		// Only SUCCESS counts; any other status, such as an update required, means unavailable.
		return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(baseApplication) == ConnectionResult.SUCCESS;
	}

	/**
	 * Without fine or coarse permission the request is ignored and the map's my-location layer
	 * keeps its state.
	 */
	public void setGoogleMapLocationEnable(GoogleMap googleMap, boolean enabled) {
		final int accessFineLocation = ActivityCompat
				.checkSelfPermission(baseApplication.getCurrentActivity(),
						Manifest.permission.ACCESS_FINE_LOCATION);
		final int accessCoarseLocation = ActivityCompat
				.checkSelfPermission(baseApplication.getCurrentActivity(),
						Manifest.permission.ACCESS_COARSE_LOCATION);
		if ((accessFineLocation != PackageManager.PERMISSION_GRANTED) &&
				(accessCoarseLocation != PackageManager.PERMISSION_GRANTED)) {
			return;
		}
		googleMap.setMyLocationEnabled(enabled);
	}

	/**
	 * Tries, in order, a fresh cached fix, then lastLocation, then a permission prompt, then a
	 * scan of every provider's last known location.
	 */
	public Location getLastKnownLocation(){
		// Example: a sample stored at 100 000 with now at 125 000 gives 25 000 < 30 000, so a copy
		// is returned; at 131 000 the cache is skipped.
		if ( TimeManager.getCurrentTimeWithOffestInMili(baseApplication)
				- latestLocationSampleDate < getMaxSampleAge() &&
				latestLocation != null) {
			return new Location(latestLocation);
		} else {
			if (this.lastLocation != null) {
				// lastLocation is returned as the same object with no age check, unlike the copy
				// above.
				return lastLocation;
			}

			if (!hasLocationPermission()) {
				ActivityCompat.requestPermissions(baseApplication.getCurrentActivity(),
						new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
						BaseFragmentActivity.REQUEST_CODE_ASK_PERMISSIONS);
				// The prompt is asynchronous, so this call returns null and the caller must ask
				// again later.
				return null;
			}

			final LocationManager locationManager = (LocationManager) baseApplication
					.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
			List<String> providers = locationManager.getAllProviders();
			// The result is the last non-null location in provider order, not necessarily the
			// newest one.
			for (String provider : providers){
				Location location = locationManager.getLastKnownLocation(provider);
				if (location != null) {
					lastLocation = location;
				}
			}
			return lastLocation;
		}
	}

	public Location getLastKnownLocation(OnLocationListener onLocationListener) {
		// Delegates with permissionNeeded set to true, so missing permissions trigger a prompt.
		return getLastKnownLocation(onLocationListener, true);
	}

	/**
	 * Always returns null; the result arrives only through the listener, synchronously for a fresh
	 * cache and later for the fused query.
	 */
	public Location getLastKnownLocation(OnLocationListener onLocationListener, boolean permissionNeeded) {
		if (TimeManager.getCurrentTimeWithOffestInMili(baseApplication)
				- latestLocationSampleDate < getMaxSampleAge() &&
                latestLocation != null) {
			if (onLocationListener != null) {
				onLocationListener.onLocationSuccess(new Location(latestLocation));
			}
			return null;
		}

		final int accessFineLocation = ActivityCompat
				.checkSelfPermission(baseApplication.getCurrentActivity(),
						Manifest.permission.ACCESS_FINE_LOCATION);
		final int accessCoarseLocation = ActivityCompat
				.checkSelfPermission(baseApplication.getCurrentActivity(),
						Manifest.permission.ACCESS_COARSE_LOCATION);

		// The prompt is shown only when both permissions are missing and permissionNeeded is true;
		// with permissionNeeded false the call falls through to onLocationFailure.
		if ((accessFineLocation != PackageManager.PERMISSION_GRANTED) &&
				(accessCoarseLocation != PackageManager.PERMISSION_GRANTED) &&
				permissionNeeded) {
			ActivityCompat.requestPermissions(baseApplication.getCurrentActivity(),
					new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
					BaseFragmentActivity.REQUEST_CODE_ASK_PERMISSIONS);
			return null;
		}

		// The fused query requires both permissions and the GPS provider enabled; coarse-only
		// access therefore ends in onLocationFailure.
		if (accessFineLocation == PackageManager.PERMISSION_GRANTED &&
				(accessCoarseLocation == PackageManager.PERMISSION_GRANTED) &&
				isGpsEnabled()) {

			final FusedLocationProviderClient fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(baseApplication);
			// An indeterminate spinner on the current activity, made transparent and undimmed, is
			// dismissed by both the success and the failure listener.
			final ProgressDialog progressDialog = ProgressDialog.show(baseApplication.getCurrentActivity(),
					null, null, true);
			progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			progressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			progressDialog.setContentView(R.layout.view_progress_bar_dialog);
			fusedLocationProviderClient.getLastLocation()
					.addOnSuccessListener(new OnSuccessListener<Location>() {
						@Override
						public void onSuccess(Location location) {
							if (location == null) {
								// A null last location starts a fresh one-shot request; the
								// spinner is dismissed right after, before that request answers.
								restartFusedLocation(fusedLocationProviderClient, onLocationListener, progressDialog);
							} else {
								// The only place latestLocation and its sample time are set;
								// OnLocationChangedListeners are not notified on this path.
								latestLocation = location;
								latestLocationSampleDate = TimeManager
										.getCurrentTimeWithOffestInMili(baseApplication);
								if (onLocationListener != null) {
									onLocationListener.onLocationSuccess(location);
								}
							}
							if (progressDialog != null){
								progressDialog.dismiss();
							}
						}
					})
					.addOnFailureListener(new OnFailureListener() {
						@Override
						public void onFailure(@NonNull Exception e) {
							// Failure also falls back to a fresh one-shot request.
							restartFusedLocation(fusedLocationProviderClient, onLocationListener, progressDialog);
							if (progressDialog != null){
								progressDialog.dismiss();
							}
						}
					});
		} else {
			if (onLocationListener != null) {
				onLocationListener.onLocationFailure();
			}
		}
		return null;
	}

	/**
	 * Requests updates on the main Looper and stops after the first result; without permission it
	 * returns without calling the listener.
	 */
	public void restartFusedLocation(final FusedLocationProviderClient fusedLocationProviderClient,
									 final OnLocationListener onLocationListener,
									 final ProgressDialog progressDialog) {
		final int accessFineLocation = ActivityCompat.checkSelfPermission(
				baseApplication.getCurrentActivity(), Manifest.permission.ACCESS_FINE_LOCATION);
		final int accessCoarseLocation = ActivityCompat.checkSelfPermission(
				baseApplication.getCurrentActivity(), Manifest.permission.ACCESS_COARSE_LOCATION);
		if (accessFineLocation != PackageManager.PERMISSION_GRANTED
				&& accessCoarseLocation != PackageManager.PERMISSION_GRANTED){
			return;
		}
		// A default LocationRequest is used, not the 30 second high-accuracy one from
		// turnOnGoogleClient.
		final LocationRequest locationRequest = new LocationRequest();
		fusedLocationProviderClient.requestLocationUpdates(locationRequest,
				new LocationCallback() {
					@Override public void onLocationResult(LocationResult locationResult) {
						super.onLocationResult(locationResult);
						// Removing this callback before notifying makes the request one-shot.
						fusedLocationProviderClient.removeLocationUpdates(this);
						if (onLocationListener != null) {
							onLocationListener.onLocationSuccess(locationResult.getLastLocation());
						}
					}

					@Override public void onLocationAvailability(LocationAvailability locationAvailability) {
						super.onLocationAvailability(locationAvailability);
						// When location is reported unavailable, the synchronous lookup is passed
						// on, which may be null; the request is not removed here, so the listener
						// may also receive a later fix.
						if (!locationAvailability.isLocationAvailable() && onLocationListener != null){
							onLocationListener.onLocationSuccess(getLastKnownLocation());
						}
					}
				},
				Looper.getMainLooper()
		);
	}

	/**
	 * Subclasses override this to change how long latestLocation stays fresh.
	 */
	protected long getMaxSampleAge(){
		return MAX_SAMPLE_AGE;
	}

	/**
	 * onLocationChanged callback.
	 *
	 * @param location
	 *            user's current location.
	 */
	@Override
	public void onLocationChanged(Location location) {
		// Play services listener callback, handled like the other sources.
		setLocation(location);
	}

	/**
	 * notify listeners that tunning on or off the gps provider.
	 *
	 * @param isActive
	 *            true if the provider is on.
	 */
	private void callToOnProviderStatusChangedListeners(
			boolean isActive) {
		// the new ArrayList to prevent concurrentModificationException
		for (OnLocationChangedListener listener : new ArrayList<>(
				onLocationChangedListeners)) {
			// Each OnLocationChangedListener hears the GPS state, whether it came from the
			// receiver or from the platform listener.
			listener.onProviderStatusChanged(LocationProvider.GPS, isActive);
		}
	}

	/**
	 * set the user Location, hide the gps progress dialog and notify listeners.
	 *
	 * @param location
	 *            location to set.
	 */
	private void setLocation(Location location) {
		// Only lastLocation changes; latestLocation and its time stay as they were, so this does
		// not refresh the cache checked first by getLastKnownLocation.
		this.lastLocation = location;
		// Hides the dialog registered under GPS_PROGRESS_BAR once any fix arrives.
		baseApplication.getDialogManager().hideProgressDialog(GPS_PROGRESS_BAR);
		callToOnLocationChangedListeners();
	}

	/**
	 * notify listeners on user current location change.
	 */
	private void callToOnLocationChangedListeners() {
		// the new ArrayList to prevent concurrentModificationException
		for (OnLocationChangedListener listener : new ArrayList<>(
				onLocationChangedListeners)) {
			listener.onLocationChanged(lastLocation);
		}
	}

	/**
	 * notify onLocationCancelledListeners listeners on location failure.
	 */
	private void callToOnLocationCancelledListeners() {
		// the new ArrayList to prevent concurrentModificationException
		for (OnLocationChangedListener listener : new ArrayList<>(
				onLocationChangedListeners)) {
			// Every listener receives error type 1000 when the timeout expires uncancelled.
			listener.onLocationCancelled(ERROR_TYPE_GPS_CANCELLED);
		}
	}

	private void stopTimeoutTask() {
		if (timerTimeout!= null){
			// Only flags the runnable; its thread keeps sleeping and exits at its next check, at
			// most one second later.
			timerTimeout.setCancel();
		}
		timerTimeout = null;
	}

	/*
	 * methods for application when want to use gps it's became - turn on the
	 * gps, the gps return the location or error , when finish to use turn off
	 * gps.
	 */

	/*
	 * turn on gsp (component -Hardware/Software mixed) & google service
	 * (software) the turn can submit for application that the gps provider not
	 * available (gps disable by phone) turn on -this is the function that the
	 * application call
	 */
	public void turnOn() {
		// Both sources are attempted; each one silently skips itself when its preconditions fail.
		turnOnGps();
		turnOnGoogleClient();
		// The timeout runs only when some source is available.
		if (isLocationAvailable()) {
			startTimeoutTask();
		}
		// Listeners hear true even when neither source actually started.
		notifyOnLocationStatusChangedListeners(true);
	}

	private void startTimeoutTask() {
		// Cancelling first leaves only the newest timeout able to fire; each call starts a new
		// thread.
		stopTimeoutTask();
		timerTimeout = new TimeoutGps();
		new Thread(timerTimeout).start();
	}


	/**
	 * turn off gsp result off by success found location (from gsp provider),
	 * success or timeout from Google Service client.
	 */
	private void turnOff() {
		// GPS is stopped and the timeout cancelled only while location mode is on.
		if (isGpsAvailable()) {
			turnOffGps();
			stopTimeoutTask();
		}
		// The dialog is hidden and listeners told false in every case.
		baseApplication.getDialogManager().hideProgressDialog(GPS_PROGRESS_BAR);
		notifyOnLocationStatusChangedListeners(false);
	}

	public boolean haveLocationPermissionsGranted() {
		final int accessFineLocation = ContextCompat
				.checkSelfPermission(baseApplication.getApplicationContext(),
						Manifest.permission.ACCESS_FINE_LOCATION);
		final int accessCoarseLocation = ContextCompat
				.checkSelfPermission(baseApplication.getApplicationContext(),
						Manifest.permission.ACCESS_COARSE_LOCATION);
		// Requires both permissions and checks against the application context, unlike
		// hasLocationPermission, which accepts either one against the current activity.
		return (accessFineLocation == PackageManager.PERMISSION_GRANTED)
				&& (accessCoarseLocation == PackageManager.PERMISSION_GRANTED);
	}

	/**
	 * runnable the end of time that control the gps provider - when the gps
	 * timeOut stop listening to loacationManger. finish the gps mission for
	 * current sampling, call location manger onLocationCancelled , turn off gps
	 * .
	 *
	 */
	private TimeoutGps timerTimeout;

	private class TimeoutGps implements Runnable {
		/**
		 * Written from stopTimeoutTask on the caller's thread and read by the timer thread and the
		 * UI thread.
		 */
		private boolean isCancel = false;

		@Override
		public void run() {
			try {
				int stepSize = 1000;
				int maxTime = 5;
				// Five sleeps of 1000 ms give about 5 seconds, with a cancel check after each
				// sleep.
				for (int time = 0; time < maxTime; time++) {
					Thread.sleep(stepSize);
					if (isCancel) {
						return;
					}
				}
				onStopSearchGps();
			} catch (InterruptedException e) {
				e.printStackTrace();
				// An interrupt ends the wait early and still runs the stop handling.
				onStopSearchGps();
			}
		}

		private void onStopSearchGps() {
			// With no current activity nothing is posted, so listeners are not told and turnOff
			// does not run.
			if (baseApplication.getCurrentActivity() != null){
				baseApplication.getCurrentActivity().runOnUiThread(() -> {
					// The flag is checked again on the UI thread because stopTimeoutTask may have
					// run after the wait ended; turnOff runs either way.
					if(!isCancel) {
						callToOnLocationCancelledListeners();
					}
					turnOff();
				});
			}

		}

		void setCancel(){
			this.isCancel = true;
		}
	}

	/**
	 * turning off gps provider - when finish the GPS thread in activity.
	 */
	private void turnOffGps() {
		// TODO close subscription.
	}

	public boolean isGpsEnabled(){
		LocationManager locationManager = (LocationManager) baseApplication.getSystemService(Context.LOCATION_SERVICE);
		// Checks the GPS provider itself, while isGpsAvailable reads the overall location mode.
		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

}
