/*
 * Runs the in-app fueling process as a single process manager. It checks that location can be
 * used, fetches a station id when none was given, runs a biometric check, then trades the security
 * token for a fueling authorization token and opens the fueling screen. From there the user picks
 * a pump and a limit, may see a confirmation dialog, and a fuel request screen is launched; that
 * screen polls status, can cancel, and leads to a receipt screen. The process bundle is the shared
 * state: it carries the station id and the fueling device between steps, and every later request's
 * listener captures the authorization token. A coupon entry builds the same fueling screen from a
 * coupon response instead of going through the biometric path, and helper methods show the receipt
 * mail dialog and the power card and limit bottom sheets.
 */
package il.co.calrivia.ten.managers;

import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import com.google.android.gms.maps.model.LatLng;

import il.co.calrivia.analytics.AnalyticsManager;
import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.base.BaseEncryption;
import il.co.calrivia.base.PushFragmentOption;
import il.co.calrivia.dialog_fragments.BaseDialogFragment;
import il.co.calrivia.intefraces.OnServerRequestDoneListener;
import il.co.calrivia.managers.BaseAppManager;
import il.co.calrivia.managers.BaseLocationManager;
import il.co.calrivia.managers.BaseProcessManager;
import il.co.calrivia.server_requests.BaseServerRequest;
import il.co.calrivia.server_responses.BaseServerRequestResponse;
import il.co.calrivia.ten.R;
import il.co.calrivia.ten.TenApplication;
import il.co.calrivia.ten.custom_views.FuelingLimitBottomSheet;
import il.co.calrivia.ten.data.CommonDialogItem;
import il.co.calrivia.ten.dialogs.CommonDialog;
import il.co.calrivia.ten.dialogs.FuelingConfirmationDialog;
import il.co.calrivia.ten.dialogs.FuelingLimitBottomSheetDialog;
import il.co.calrivia.ten.dialogs.SendReceiptToMailDialog;
import il.co.calrivia.ten.dialogs.UsePowerCardBottomSheetDialog;
import il.co.calrivia.ten.fragments.FuelRequestFragment;
import il.co.calrivia.ten.fragments.FuelingFragment;
import il.co.calrivia.ten.fragments.FuelingReceiptFragment;
import il.co.calrivia.ten.fragments.FuelingSuccessFragment;
import il.co.calrivia.ten.fragments.MainFragment;
import il.co.calrivia.ten.fragments.PumpAndPricesFragment;
import il.co.calrivia.ten.interfaces.IBottomSheet;
import il.co.calrivia.ten.server_request.CancelFuelRequestServerRequest;
import il.co.calrivia.ten.server_request.FuelPricesAndPromotionsServerRequest;
import il.co.calrivia.ten.server_request.FuelRequestServerRequest;
import il.co.calrivia.ten.server_request.GetFuelRequestStatusServerRequest;
import il.co.calrivia.ten.server_request.GetFuelingAuthorizationTokenServerRequest;
import il.co.calrivia.ten.server_request.GetPumpsAndPricesServerRequest;
import il.co.calrivia.ten.server_request.SendFuelInvoiceServerRequest;
import il.co.calrivia.ten.server_request.StartFuelingByCouponRequest;
import il.co.calrivia.ten.server_response_data.FuelType;
import il.co.calrivia.ten.server_response_data.FuelingByCouponData;
import il.co.calrivia.ten.server_response_data.FuelingDevice;
import il.co.calrivia.ten.server_response_data.FuelingLimit;
import il.co.calrivia.ten.server_response_data.Pump;
import il.co.calrivia.ten.server_response_data.Receipt;
import il.co.calrivia.ten.server_response_data.Section;
import il.co.calrivia.ten.server_response_data.ServiceType;
import il.co.calrivia.ten.server_response_data.Station;
import il.co.calrivia.ten.server_response_data.StorePaymentItem;
import il.co.calrivia.ten.servers_responses.GetFuelRequestStatusResponse;
import il.co.calrivia.ten.servers_responses.GetFuelingAuthorizationTokenResponse;
import il.co.calrivia.ten.servers_responses.GetHomepageResponse;
import il.co.calrivia.ten.servers_responses.StartFuelingByCouponResponse;
import il.co.calrivia.utils.LoggingHelper;
import il.co.calrivia.utils.NumberUtils;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Process manager for fueling with two steps; a single instance lives in a static field until
 * reset clears it.
 */
public class FuelingManager extends BaseProcessManager {

    /**
     * Payment type id sent for power card fueling; pushFuelRequestFragment checks for power card
     * before any other payment type.
     */
    public static final String TYPE_POWERCARD = "3";

    /**
     * Request codes passed to startActivityForResult for the two settings screens;
     * onActivityResult reacts only to these two values, so they must stay distinct.
     */
    private static final int REQUEST_CODE_LOCATION_SETTINGS = 2000;
    private static final int REQUEST_CODE_LOCATION_PERMISSION_SETTINGS = 20001;

    /**
     * Used both as the file and as the key under which the count of shown fueling confirmation
     * dialogs is stored on disk.
     */
    private static final String MAX_NUM_OF_DISPLAY_FUELING_DETAILS = "num_of_display_fueling_details";

    /**
     * Bundle keys shared with fragments and with the process bundle; KEY_RECEIPT and KEY_TOKEN
     * together mark a finished fueling in onFinishProcess.
     */
    public static final String KEY_STATION_ID = "stationId";
    public static final String KEY_RECEIPT = "receipt";
    public static final String KEY_TOKEN = "token";
    /**
     * Key under which the process bundle holds a FuelingDevice object, which pushFuelingFragment
     * casts back.
     */
    public static final String KEY_FUELING_DEVICE_ID = "fuelingDeviceId";
    public static final String KEY_DEVICE = "device";
    public static final String KEY_DEVICE_ID = "deviceId";
    public static final String KEY_POWER_CARD = "powerCard";
    public static final String KEY_COUPON = "coupon";
    public static final String KEY_BUSINESS_FUELING_ID = "businessFuelingId";
    public static final String KEY_IS_STORE_RECEIPT = "isStoreReceipt";

    /**
     * Step bounds reported to the base process manager through getStartStep and getLastStep.
     */
    private static final int FIRST_STEP = 1;
    private static final int LAST_STEP = 2;

    /**
     * Created lazily and set back to null by reset, so the next getInstance call after a reset
     * builds a new instance.
     */
    private static FuelingManager duelingManager;

    @Override
    public int getStartStep() {
        return FIRST_STEP;
    }

    @Override
    public int getLastStep() {
        return LAST_STEP;
    }

    private FuelingManager(BaseApplication baseApplication) {
        super(baseApplication);
    }

    /**
     * The application argument is used only when the instance is first created; later calls return
     * the existing instance and ignore it.
     */
    public static FuelingManager getInstance(BaseApplication baseApplication) {
        if (duelingManager == null) {
            duelingManager = new FuelingManager(baseApplication);
        }

        return duelingManager;
    }

    /**
     * Casts the application held by the superclass; every access to the other app managers in this
     * class goes through this cast.
     */
    private TenApplication app() {
        return (TenApplication) baseApplication;
    }

    /**
     * Only clears the static reference; a caller still holding the old instance can keep using it.
     */
    @Override
    public void reset() {
        duelingManager = null;
    }

    /**
     * Identifies this manager to the app manager as the fueling process.
     */
    @Override
    public BaseAppManager.ProcessTypeEnum getProcessType() {
        return BaseAppManager.ProcessTypeEnum.FUELING;
    }

    /**
     * Starts the flow unless a location dialog is shown; in that case the flow can resume from
     * onActivityResult once the user returns from settings.
     */
    @Override
    protected void onStartProcess() {
        super.onStartProcess();

        // Bundle.getInt yields 0 for a missing key, so 0 here means the caller supplied no
        // station.
        int stationId = getBundle().getInt(KEY_STATION_ID);
        // Checked before anything else, so a missing permission, disabled GPS or missing fix stops
        // the process at its start.
        boolean showDialog = showLocationUnAvailableDialog();

        if (!showDialog) {
            if (stationId == 0) {
                // The station comes from the fueling section of the home page response.
                app().getTenMainScreenManager().sendGetHomePageRequest("", new OnServerRequestDoneListener() {
                    @Override
                    public void onSuccess(String key, BaseServerRequest request, BaseServerRequestResponse response) {
                        GetHomepageResponse getHomePageResponse = (GetHomepageResponse) response;
                        Section.FuelingData data = (Section.FuelingData) getHomePageResponse.getSectionDataByType(Section.SectionTypeEnum.FUELING);

                        // Stored in the bundle so that pushFuelingFragment reads it after
                        // biometrics, just as if the caller had supplied it.
                        getBundle().putInt(KEY_STATION_ID, data.getStationId());

                        startBiometricProcess();
                    }

                    @Override
                    public void onFailure(String key, BaseServerRequest request, BaseServerRequestResponse.ServerRequestFailureResponse errorResponse) {
                    }

                });

                // Biometrics start from the response callback, so returning here keeps them from
                // starting twice or before the station id is known.
                return;
            }

            // A station id was given, so biometrics start right away.
            startBiometricProcess();
        }
    }

    /**
     * Shows the location dialog with no extra listener; returns true when a dialog was shown.
     */
    public boolean showLocationUnAvailableDialog() {
        return showLocationUnAvailableDialog(null);
    }

    /**
     * Checks in a fixed order and shows a dialog for the first check that fails: missing
     * permission, then GPS off, then no last known location. Returns false and shows nothing only
     * when all three pass. The listener may be null; it receives each dialog button, and a cancel
     * is forwarded to it as onSkip.
     */
    public boolean showLocationUnAvailableDialog(final CommonDialog.OnCommonDialogClickListener onCommonDialogClickListener) {
        CommonDialogItem.DialogType dialogType;
        final BaseLocationManager locationManager = app().getLocationManager();
        if (!locationManager.hasLocationPermission()) {
            dialogType = CommonDialogItem.DialogType.LOCATION_PERMISSION_REQUIRED;
        } else if (!locationManager.isGpsAvailable()) {
            dialogType = CommonDialogItem.DialogType.LOCATION_REQUIRED;
        } else {
            // With permission granted and GPS on, a null last known location is reported as no GPS
            // signal rather than as a settings problem.
            if (app().getLocationManager().getLastKnownLocation() == null) {
                dialogType = CommonDialogItem.DialogType.NO_GPS_SIGNAL;
            } else {
                return false;
            }
        }

        // Copied into a final local so the anonymous listener below can read it.
        final CommonDialogItem.DialogType finalType = dialogType;

        // The dialog text takes the user's first name, or a translated fallback string when the
        // first name is null.
        String userName = app().getUserAccountManager().getUser().getFirstName() != null ? app().getUserAccountManager().getUser().getFirstName() : app().getAppManager().getTranslations().getTranslation("gps_turn_on_client", R.string.gps_turn_on_client);
        CommonDialogItem commonDialogItem = new CommonDialogItem(dialogType, new String[]{userName});
        app().getTenDialogManager().showCommonDialog(commonDialogItem, new CommonDialog.OnCommonDialogClickListener() {
            @Override
            public void onSkip() {
                if (onCommonDialogClickListener != null) {
                    onCommonDialogClickListener.onSkip();
                }
            }

            @Override
            public void onSubmitBlue() {
                // Only the two settings-related types open a screen; for NO_GPS_SIGNAL the blue
                // button just forwards to the listener.
                if (finalType == CommonDialogItem.DialogType.LOCATION_REQUIRED) {
                    Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    baseApplication.getCurrentActivity().startActivityForResult(myIntent, REQUEST_CODE_LOCATION_SETTINGS);
                } else if (finalType == CommonDialogItem.DialogType.LOCATION_PERMISSION_REQUIRED) {
                    Intent i = new Intent();
                    i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    // Application details settings need a package URI built from this app's
                    // package name to open this app's own page.
                    i.setData(Uri.fromParts("package", baseApplication.getPackageName(), null));
                    baseApplication.getCurrentActivity().startActivityForResult(i, REQUEST_CODE_LOCATION_PERMISSION_SETTINGS);
                }

                if (onCommonDialogClickListener != null) {
                    onCommonDialogClickListener.onSubmitBlue();
                }
            }

            @Override
            public void onSubmitWhite() {
                if (onCommonDialogClickListener != null) {
                    onCommonDialogClickListener.onSubmitWhite();
                }
            }
        }, new BaseDialogFragment.OnCancelledListener() {
            // Dismissing the dialog is reported to the listener as a skip, the same as the skip
            // button.
            @Override
            public void onCancelledClick(BaseDialogFragment baseDialogFragment) {
                if (onCommonDialogClickListener != null) {
                    onCommonDialogClickListener.onSkip();
                }
            }
        });

        // Reached for all three dialog types, which tells onStartProcess not to continue.
        return true;
    }

    @Override
    protected void onFinishProcess(boolean successfully, Bundle bundle) {
        super.onFinishProcess(successfully, bundle);

        // Acts only when both the receipt and the token are present, the pair that the receipt
        // screen's onFinishFuel puts in its bundle.
        if (bundle != null && bundle.containsKey(KEY_RECEIPT) && bundle.containsKey(KEY_TOKEN)) {
            Receipt receipt = (Receipt) bundle.getSerializable(KEY_RECEIPT);
            String token = bundle.getString(KEY_TOKEN);
            // The fueling is done: back to the main screen, as closing a receipt does.
            app().getCurrentActivity().popToFragment(MainFragment.class.getSimpleName(), true);
        }
    }

    /**
     * After the user comes back from either settings screen, location is turned on and the flow
     * waits for a location event before going on.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_LOCATION_PERMISSION_SETTINGS || requestCode == REQUEST_CODE_LOCATION_SETTINGS) {
            // The listener removes itself on its first callback of any kind, so it runs at most
            // once for each return from settings.
            app().getLocationManager().addOnLocationChangedListener(new BaseLocationManager.OnLocationChangedListener() {
                @Override
                public void onProviderStatusChanged(BaseLocationManager.LocationProvider locationProvider, boolean enabled) {
                    finish();
                }

                @Override
                public void onLocationChanged(Location location) {
                    // Removed first so that later location updates do not start the check again
                    // while it runs.
                    finish();

                    // The check is repeated because the user may have left settings without fixing
                    // everything; when all checks pass, biometrics start.
                    boolean showDialog = showLocationUnAvailableDialog();
                    if (!showDialog) {
                        startBiometricProcess();
                    }
                }

                @Override
                public void onLocationCancelled(int errorType) {
                    finish();
                }

                private void finish() {
                    app().getLocationManager().removeOnLocationChangedListener(this);
                }
            });

            // Called after the listener is added so that an immediate location event is not
            // missed.
            app().getLocationManager().turnOn();
        }
    }

    /**
     * On success the security type and token go to pushFuelingFragment; a biometric failure does
     * nothing here.
     */
    private void startBiometricProcess() {
        app().getBiometricManager().startBiometricProcess(new BiometricManager.OnBiometricChangedListener() {
            @Override
            public void onBiometricSuccess(BiometricManager.SecurityTypeEnum securityType, String securityToken) {
                try {
                    // Tokens of four characters or fewer are AES-encrypted before sending and
                    // longer ones are passed as they are; for example a 4-character token is
                    // encrypted and a 6-character one is not. Any exception, from encryption or
                    // from pushFuelingFragment, is printed and swallowed, so no fueling screen
                    // opens in that case.
                    pushFuelingFragment(securityType, securityToken.length() <= 4 ? BaseEncryption.getInstance().encryptAesString(securityToken) : securityToken);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Tells the biometric manager that this entry belongs to fueling.
            @Override
            public BiometricManager.SecurityEntryType onSecurityEntry() {
                return BiometricManager.SecurityEntryType.FUELING;
            }

            @Override
            public void onBiometricFailure() {

            }
        });
    }

    /**
     * Opens the pumps and prices screen with the station list. When the user's location is known,
     * each station gets a distance and the list is sorted by it; a null location leaves distances
     * unset and keeps the list in its original order.
     */
    public void pushPumpAndPricesFragment(final Location userLocation) {
        PumpAndPricesFragment pumpAndPricesFragment = new PumpAndPricesFragment();
        // Region choice is delegated to the dialog manager's choose-region bottom sheet, which
        // reports back through the same callback.
        pumpAndPricesFragment.setOnChooseChangeRegion(onRegionSelected -> app().getTenDialogManager().showChooseRegionBottomSheet(onRegionSelected));
        pumpAndPricesFragment.setOnStationInteractionListener(new PumpAndPricesFragment.OnStationInteractionListener() {
            @Override
            public void onShowStation(Station station) {

            }

            @Override
            public void onNavigateToStation(LatLng location) {
                app().getStationsManager().navigateToStation(location);
            }
        });

        Bundle pumpAndPricesBundle = new Bundle();
        // Stations and service types both come from the general declaration, and the loop updates
        // the Station objects in place.
        List<Station> stations = app().getGeneralDeclaration().getStationList();

        // One calendar snapshot is used for all stations, so every opening-hours check uses the
        // same current time.
        Calendar systemCal = Calendar.getInstance();
        HashMap<String, ServiceType> servicesHashMap = app().getGeneralDeclaration().getServiceTypeHashMap();

        // Opening services are worked out again each time this screen opens.
        for (Station station : stations) {
            station.setServiceTypeList(app().getStationsManager().getStationOpeningServices(station, servicesHashMap, systemCal));

            if (userLocation != null) {
                // A Location built only to carry the station's coordinates for distanceTo.
                Location stationLocation = new Location("");
                stationLocation.setLongitude(station.getLocation().longitude);
                stationLocation.setLatitude(station.getLocation().latitude);
                float distance = userLocation.distanceTo(stationLocation);
                // distanceTo returns meters, so dividing by 1000 stores kilometers; for example
                // 2500 m becomes 2.5.
                station.setDistanceFromStation(distance / 1000f);
            }
        }

        // Collections.sort reorders the list returned by getStationList in place, using the
        // distance comparator from StationsManager.
        if (userLocation != null) {
            Collections.sort(stations, new StationsManager.StationDistanceComparator());
        }

        // The bundle gets the list by calling getStationList again; the location put next to it
        // may be null.
        pumpAndPricesBundle.putSerializable("stations", (Serializable) app().getGeneralDeclaration().getStationList());
        pumpAndPricesBundle.putParcelable("location", userLocation);

        pumpAndPricesFragment.setArguments(pumpAndPricesBundle);

        // The fragment is launched together with a prices and promotions request built with empty
        // callbacks.
        baseApplication.getCurrentActivity().launchFragment(pumpAndPricesFragment, new PushFragmentOption(), getFuelPricesAndPromotionsServerRequest());
    }

    /**
     * Opens the receipt screen, whose listener can finish the process, send the receipt by mail or
     * return to the main screen. The receipt state passed to the fragment is chosen from the flags
     * and from the customer type.
     */
    public void pushFuelingReceiptFragment(Receipt receipt, boolean noteVisible, String token, boolean isStoreReceipt, boolean isRemoteFueling, String businessFuelingId, boolean isFromRemote) {
        FuelingDevice fuelingDevice = app().getUserAccountManager().getUser().getFuelingDevice();
        FuelingReceiptFragment fuelingReceiptFragment = new FuelingReceiptFragment();
        fuelingReceiptFragment.setOnReceiptActionListener(new FuelingReceiptFragment.OnReceiptActionListener() {
            @Override
            public void onFinishFuel(Receipt receipt, String token) {
                Bundle bundle = new Bundle();
                // Puts the receipt and token under the keys that onFinishProcess checks, then
                // moves the process to its next step.
                bundle.putSerializable(KEY_RECEIPT, receipt);
                bundle.putString(KEY_TOKEN, token);
                jumpToNextStep(bundle);
            }

            @Override
            public void sendInvoiceMail() {
                String email = app().getUserAccountManager().getUser().getEmail();
                // With no stored email the user is asked for one in a dialog; otherwise the
                // invoice goes straight to the stored address.
                if (email.isEmpty()) {
                    showSendReceiptToMailDialog(receipt.getRequestId(), token);
                } else {
                    sendSendFuelInvoiceRequest(receipt.getRequestId(), token, email, new OnServerRequestDoneListener() {
                        @Override
                        public void onSuccess(String key, BaseServerRequest request, BaseServerRequestResponse response) {
                            showSendReceiptToMailSuccessfullyDialog();
                        }

                        @Override
                        public void onFailure(String key, BaseServerRequest request, BaseServerRequestResponse.ServerRequestFailureResponse errorResponse) {

                        }
                    });
                }
            }

            // Closing a receipt pops back to the main fragment without advancing the process step.
            @Override
            public void onCloseReceipt(Receipt receipt, String token) {
                app().getCurrentActivity().popToFragment(MainFragment.class.getSimpleName(), true);
            }
        });

        // Order of precedence: remote fueling gives 1, then store receipt gives 2, then a business
        // customer gives 3, and anything else gives 0. For example, remote and store both true
        // gives 1, because the remote check runs first.
        int receiptState = 0;
        if (isRemoteFueling) {
            receiptState = 1;
        } else if (isStoreReceipt) {
            receiptState = 2;
        } else if (receipt.getCustomerType() == GetFuelRequestStatusResponse.CustomerTypeEnum.BUSINESS) {
            receiptState = 3;
        }

        // The fueling device comes from the user account, not from the process bundle.
        Bundle extras = new Bundle();
        extras.putInt("key_receipt_state", receiptState);
        extras.putSerializable(KEY_RECEIPT, receipt);
        extras.putSerializable(KEY_DEVICE, fuelingDevice);
        extras.putBoolean("isFromRemote", isFromRemote);
        extras.putBoolean("noteVisible", noteVisible);
        extras.putString(KEY_TOKEN, token);
        extras.putString(KEY_BUSINESS_FUELING_ID, businessFuelingId);
        fuelingReceiptFragment.setArguments(extras);

        // Pushed directly, with no server request attached, unlike the fueling and fuel request
        // screens.
        app().getCurrentActivity().pushFragment(fuelingReceiptFragment, new PushFragmentOption());
    }

    /**
     * Called after biometrics succeed. Reads the device and station id from the process bundle,
     * gets the last known location, and asks the server for a fueling authorization token. On
     * success it builds the fueling screen, whose listener handles the start, pump refresh, limit
     * and power card actions. A location failure or a request failure leaves the screen as it is.
     */
    private void pushFuelingFragment(final BiometricManager.SecurityTypeEnum securityType, final String securityToken) {
        LoggingHelper.d("getAutorizationToken  -  1");
        // The bundle must already hold a FuelingDevice under this key, because its id is read
        // right away.
        final FuelingDevice fuelingDevice = (FuelingDevice) getBundle().getSerializable(KEY_FUELING_DEVICE_ID);
        final String fuelingDeviceId = fuelingDevice.getId();
        // A 0 here would mean that neither the caller nor onStartProcess set a station.
        final int stationId = getBundle().getInt(KEY_STATION_ID);
        app().getLocationManager().getLastKnownLocation(new BaseLocationManager.OnLocationListener() {
            @Override
            public void onLocationSuccess(final Location location) {
                // The security type is sent as its ordinal, so the value sent depends on the
                // enum's declaration order.
                sendGetFuelingAuthorizationTokenRequest(stationId, fuelingDeviceId, securityType.ordinal(), securityToken, location, new OnServerRequestDoneListener() {
                    @Override
                    public void onSuccess(String key, BaseServerRequest request, BaseServerRequestResponse response) {
                        final GetFuelingAuthorizationTokenResponse getFuelingAuthorizationTokenResponse = (GetFuelingAuthorizationTokenResponse) response;
                        // When at least two power card limits are returned, the user's power card budget is
                        // overwritten with the limit of the element at index 1 of that list.
                        if (getFuelingAuthorizationTokenResponse.getPowerCardFuelingLimits() != null && getFuelingAuthorizationTokenResponse.getPowerCardFuelingLimits().size() > 1) {
                            app().getUserAccountManager().getUser().getPowercard().setBudget("" + getFuelingAuthorizationTokenResponse.getPowerCardFuelingLimits().get(1).getLimit());
                        }

                        // This token authorizes every later request of this fueling: pump refresh,
                        // fuel request, status, cancel and invoice mail.
                        final String token = getFuelingAuthorizationTokenResponse.getToken();
                        // The station is looked up by the id returned in the response, not by the
                        // id read from the bundle, and the lookup key is a string.
                        final Station station = app().getGeneralDeclaration().getStationById("" + getFuelingAuthorizationTokenResponse.getStationId());

                        FuelingFragment fuelingFragment = new FuelingFragment();

                        Bundle fuelingBundle = new Bundle();
                        fuelingFragment.setOnActionSelectedListener(new FuelingFragment.OnActionSelectedListener() {
                            @Override
                            public void onStartFueling(final Pump pump, final FuelingDevice fuelingDevice, final FuelingLimit fuelingLimit, final boolean isInvoiceNeeded, final boolean isPowerCard) {
                                // The fuel request screen is pushed from the dismiss callback, so
                                // it opens either after the confirmation dialog is cancelled or at
                                // once when the dialog is not shown.
                                BaseDialogFragment.OnDismissListener onDismissListener = baseDialogFragment -> pushFuelRequestFragment(station, pump, fuelingDevice, fuelingLimit, isInvoiceNeeded, token, isPowerCard, getFuelingAuthorizationTokenResponse.getStartFuelingSubtitle());
                                showFuelingConfirmationDialog(station.getTitle(), pump.getNumber(), fuelingDevice.getFuelType().getTitle(), onDismissListener);
                                app().getAnalyticsManager().logEvent("start_fuel",
                                        "user_id", app().getUserAccountManager().getUser().getUserID()
                                        , AnalyticsManager.EventTypeEnum.FIREBASE
                                        , AnalyticsManager.EventTypeEnum.APPS_FLYER
                                        , AnalyticsManager.EventTypeEnum.PUSHWOOSH
                                        , AnalyticsManager.EventTypeEnum.FACEBOOK
                                );
                                // Sets a boolean analytics tag in addition to the start_fuel event
                                // logged with the user id.
                                app().getAnalyticsManager().setBooleanTag(TenAnalyticsManager.PushwooshTag.START_FUEL);
                            }

                            @Override
                            public void onRefreshOpenedPumps(OnServerRequestDoneListener onServerRequestDoneListener) {
                                // Uses the authorization token and location captured in this flow,
                                // with the fragment's own listener attached.
                                app().getRequestManager().addToRequestQueue(getGetPumpsAndPricesRequest(fuelingDeviceId, stationId, getFuelingAuthorizationTokenResponse.getToken(), location, onServerRequestDoneListener));
                            }

                            @Override
                            public void onLimitFueling(Bundle bundle, FuelingLimitBottomSheet.OnLimitFuelingListener onLimitFuelingListener) {
                                // The limit sheet opens only if no sheet tagged bottomDialog is
                                // already showing, but the limit_fuel event is logged either way.
                                showLimitFuelingBottomSheet(bundle, onLimitFuelingListener);
                                app().getAnalyticsManager().logEvent("limit_fuel",
                                        "user_id", app().getUserAccountManager().getUser().getUserID()
                                        , AnalyticsManager.EventTypeEnum.FIREBASE
                                        , AnalyticsManager.EventTypeEnum.APPS_FLYER
                                        , AnalyticsManager.EventTypeEnum.PUSHWOOSH
                                        , AnalyticsManager.EventTypeEnum.FACEBOOK
                                );
                            }

                            @Override
                            public void onShowUsePowerCard(final FuelingFragment.OnUsePowerCardResultListener onUsePowerCardResultListener) {
                                Bundle usePowerCardBundle = new Bundle();
                                StorePaymentItem powerCard = app().getUserAccountManager().getUser().getStorePaymentPowerCard();
                                // The power card item is added only when the user has one;
                                // otherwise the sheet gets an empty bundle.
                                if (powerCard != null) {
                                    usePowerCardBundle.putSerializable("store_payment_item", powerCard);
                                }
                                // Goes through the application's fueling manager getter; submit
                                // reports back to the fragment, while cancel does nothing.
                                app().getFuelingManager().showUsePowerCardBottomSheet(usePowerCardBundle, new UsePowerCardBottomSheetDialog.OnUsePowerCardClickListener() {
                                    @Override
                                    public void onSubmit() {
                                        if (onUsePowerCardResultListener != null) {
                                            onUsePowerCardResultListener.onUsePowerCard();
                                        }
                                    }

                                    @Override
                                    public void onCancel() {
                                    }
                                });
                            }
                        });

                        fuelingBundle.putSerializable("station", station);
                        fuelingBundle.putSerializable("fueling_device", fuelingDevice);
                        // The authorization response is stored under the request's method name as
                        // the bundle key.
                        fuelingBundle.putSerializable(request.getMethodName(), getFuelingAuthorizationTokenResponse);
                        fuelingFragment.setArguments(fuelingBundle);
                        // The screen opens with a pumps and prices request that has no extra
                        // listener; later refreshes come through onRefreshOpenedPumps.
                        app().getCurrentActivity().launchFragment(fuelingFragment, new PushFragmentOption(true, false, false), getGetPumpsAndPricesRequest(fuelingDeviceId, stationId, getFuelingAuthorizationTokenResponse.getToken(), location, null));
                    }

                    @Override
                    public void onFailure(String key, BaseServerRequest request, BaseServerRequestResponse.ServerRequestFailureResponse errorResponse) {

                    }
                });
            }

            @Override
            public void onLocationFailure() {

            }
        });
    }

    /**
     * Variant for a non-remote start: passes an empty payment id and isFromRemote false.
     */
    void pushFuelRequestFragment(Station station, Pump pump, FuelingDevice fuelingDevice, FuelingLimit fuellingLimit, boolean isInvoiceNeeded, String token, boolean isPowerCard, String startFuelingSubtitle) {
        pushFuelRequestFragment(station, pump, fuelingDevice, fuellingLimit, isInvoiceNeeded, token, isPowerCard, startFuelingSubtitle, "", false);
    }

    /**
     * Builds the fuel request parameters and launches the fuel request screen with that request.
     * Status polling, cancellation, invoice mail and the receipt display are all wired through the
     * captured authorization token.
     */
    void pushFuelRequestFragment(Station station, Pump pump, FuelingDevice fuelingDevice, FuelingLimit fuellingLimit, boolean isInvoiceNeeded, String token, boolean isPowerCard, String startFuelingSubtitle, String paymentId, boolean isFromRemote) {
        FuelRequestServerRequest.FuelRequestParams fuelRequestParams = new FuelRequestServerRequest.FuelRequestParams();
        fuelRequestParams.setDeviceId(fuelingDevice.getId());
        // Payment type order: power card gives TYPE_POWERCARD; otherwise a non-empty payment id
        // gives "4"; otherwise the device's own payment type is used. For example, isPowerCard
        // false with an empty payment id falls through to the device's type.
        fuelRequestParams.setPaymentTypeId(isPowerCard ? TYPE_POWERCARD : (paymentId != null && !paymentId.isEmpty()) ? "4" : fuelingDevice.getPaymentType().getType());
        fuelRequestParams.setFuelTypeCode("" + fuelingDevice.getFuelType().getTypeCode().getType());
        fuelRequestParams.setStationId(station.getIdNum());
        fuelRequestParams.setPumpId(pump.getIdNumAsString());
        fuelRequestParams.setFuelingLimitType(fuellingLimit.getFuelLimitType());
        fuelRequestParams.setLimit(fuellingLimit.getLimit());
        fuelRequestParams.setPrintInvoice(isInvoiceNeeded);
        fuelRequestParams.setAuthorizationToken(token);
        // Only a null payment id falls back to the device's payment type id; the empty one that
        // the shorter overload passes is sent as it is.
        fuelRequestParams.setPaymentId(paymentId != null ? paymentId : fuelingDevice.getPaymentType().getIdNumAsString());
        // Remote fueling is flagged exactly when a non-empty payment id was given, which matches
        // the payment type choice above.
        fuelRequestParams.setRemoteFueling(paymentId != null && !paymentId.isEmpty());
        // The service type is always the ordinal of SELF.
        fuelRequestParams.setServiceType(ServiceType.ServiceTypeEnum.SELF.ordinal());

        FuelRequestFragment fuelRequestFragment = new FuelRequestFragment();

        // The receipt screen gets isInvoiceNeeded as its note visibility and no business fueling
        // id.
        fuelRequestFragment.setOnShowReceiptListener((receipt, isStoreReceipt, isRemote) -> pushFuelingReceiptFragment(receipt, isInvoiceNeeded, token, isStoreReceipt, isRemote, null, isFromRemote));

        fuelRequestFragment.setOnActionListener(new FuelRequestFragment.OnActionListener() {
            // Advances the process without a receipt bundle, unlike the receipt screen's
            // onFinishFuel.
            @Override
            public void onFinishFuel(int requestId) {
                jumpToNextStep();
            }

            @Override
            public void sendInvoiceMail(int requestId) {
                String email = app().getUserAccountManager().getUser().getEmail();
                if (email.isEmpty()) {
                    showSendReceiptToMailDialog(requestId, token);
                } else {
                    sendSendFuelInvoiceRequest(requestId, token, email, new OnServerRequestDoneListener() {
                        @Override
                        public void onSuccess(String key, BaseServerRequest request, BaseServerRequestResponse response) {
                            showSendReceiptToMailSuccessfullyDialog();
                        }

                        @Override
                        public void onFailure(String key, BaseServerRequest request, BaseServerRequestResponse.ServerRequestFailureResponse errorResponse) {

                        }
                    });
                }
            }

            @Override
            public void sendGetFuelRequestStatusRequest(int requestId, OnServerRequestDoneListener listener) {
                // Request ids are sent as strings, and each call queues a new status request with
                // the caller's listener.
                app().getRequestManager().addToRequestQueue(getGetFuelRequestStatusServerRequest("" + requestId, token, listener));
            }

            @Override
            public void onCancelFuelRequest(int requestId, OnServerRequestDoneListener listener) {
                // Cancellation uses the same token as the fuel request it belongs to.
                app().getRequestManager().addToRequestQueue(getCancelFuelRequestRequest("" + requestId, token, listener));
            }
        });

        Bundle fuelRequestData = new Bundle();
        fuelRequestData.putSerializable("fuelingDevice", fuelingDevice);
        fuelRequestData.putBoolean("noteVisible", isInvoiceNeeded);
        fuelRequestData.putBoolean("isFromRemote", isFromRemote);
        fuelRequestData.putString("startFuelingTitle", startFuelingSubtitle);
        fuelRequestFragment.setArguments(fuelRequestData);

        app().getCurrentActivity().launchFragment(fuelRequestFragment, new PushFragmentOption(true, false, false), this.getFuelRequestRequest(fuelRequestParams, null));
    }

    /**
     * Builds a status request but does not queue it; the request's own callbacks are empty and the
     * caller's listener is added on top. The cancel, token, pumps and fuel request builders below
     * follow the same shape.
     */
    private GetFuelRequestStatusServerRequest getGetFuelRequestStatusServerRequest(String requestId, String token, OnServerRequestDoneListener listener) {
        GetFuelRequestStatusServerRequest request = new GetFuelRequestStatusServerRequest(requestId, token, new OnServerRequestDoneListener() {
            @Override
            public void onSuccess(String key, BaseServerRequest request, BaseServerRequestResponse response) {

            }

            @Override
            public void onFailure(String key, BaseServerRequest request, BaseServerRequestResponse.ServerRequestFailureResponse errorResponse) {

            }
        });
        request.addOnServerRequestDoneListener(listener);

        return request;
    }

    private CancelFuelRequestServerRequest getCancelFuelRequestRequest(String requestId, String token, OnServerRequestDoneListener listener) {
        CancelFuelRequestServerRequest request = new CancelFuelRequestServerRequest(requestId, token, new OnServerRequestDoneListener() {
            @Override
            public void onSuccess(String key, BaseServerRequest request, BaseServerRequestResponse response) {

            }

            @Override
            public void onFailure(String key, BaseServerRequest request, BaseServerRequestResponse.ServerRequestFailureResponse errorResponse) {

            }
        });
        request.addOnServerRequestDoneListener(listener);

        return request;
    }

    /**
     * Shows the confirmation dialog only while the stored display count is below the configured
     * maximum, and raises the count each time it is shown. Either way the dismiss listener runs
     * with a null dialog: on cancel when the dialog is shown, or at once when it is not. Returns
     * whether the dialog was shown. Example: a maximum of 3 with a stored count of 2 shows the
     * dialog and stores 3; the next call reads 3, skips the dialog and runs the listener directly.
     */
    public boolean showFuelingConfirmationDialog(String stationTitle, String pumpNum, String fuelTypeTitle, BaseDialogFragment.OnDismissListener onDismissListener) {
        // The same constant is passed as both arguments of readFromDisk, and NumberUtils turns the
        // stored text into an int.
        int numOfDisplayFuelingDetails = NumberUtils.getIntegerFromString(baseApplication.readFromDisk(MAX_NUM_OF_DISPLAY_FUELING_DETAILS, MAX_NUM_OF_DISPLAY_FUELING_DETAILS));

        final boolean shouldDisplay = numOfDisplayFuelingDetails < app().getGeneralDeclaration().getMaxNumOfDisplayFuelingDetails();
        if (shouldDisplay) {
            FuelingConfirmationDialog fuelingConfirmationDialog = new FuelingConfirmationDialog();
            Bundle data = new Bundle();
            data.putString("stationTitle", stationTitle);
            data.putString("pumpNum", pumpNum);
            data.putString("fuelTypeTitle", fuelTypeTitle);
            // Cancel, not dismiss, is what continues the flow from a shown dialog.
            fuelingConfirmationDialog.setOnCanceledListener(new BaseDialogFragment.OnCancelledListener() {
                @Override
                public void onCancelledClick(BaseDialogFragment baseDialogFragment) {
                    if (onDismissListener != null) {
                        onDismissListener.onDismissListener(null);
                    }
                }
            });
            fuelingConfirmationDialog.setArguments(data);
            app().getCurrentActivity().launchDialog(fuelingConfirmationDialog);
            // Written right after the launch, so the count grows even if the user never touches
            // the dialog.
            baseApplication.writeToDisk(MAX_NUM_OF_DISPLAY_FUELING_DETAILS, MAX_NUM_OF_DISPLAY_FUELING_DETAILS, String.valueOf(numOfDisplayFuelingDetails + 1));
        } else {
            if (onDismissListener != null) {
                onDismissListener.onDismissListener(null);
            }
        }

        return shouldDisplay;
    }

    /**
     * Queues the same kind of prices and promotions request that pushPumpAndPricesFragment
     * launches with.
     */
    private void sendFuelPricesAndPromotionsServerRequest() {
        app().getRequestManager().addToRequestQueue(getFuelPricesAndPromotionsServerRequest());
    }

    private FuelPricesAndPromotionsServerRequest getFuelPricesAndPromotionsServerRequest() {
        return new FuelPricesAndPromotionsServerRequest(new OnServerRequestDoneListener() {

            @Override
            public void onSuccess(String key, BaseServerRequest request, BaseServerRequestResponse response) {

            }

            @Override
            public void onFailure(String key, BaseServerRequest request, BaseServerRequestResponse.ServerRequestFailureResponse errorResponse) {

            }
        });
    }

    /**
     * Queues the token request; the listener given here receives the result.
     */
    private void sendGetFuelingAuthorizationTokenRequest(int stationId, String fuelingDeviceID, int securityType, String securityToken, Location location, OnServerRequestDoneListener listener) {
        app().getRequestManager().addToRequestQueue(getGetFuelingAuthorizationTokenRequest(stationId, fuelingDeviceID, securityType, securityToken, location, listener));
    }

    private GetFuelingAuthorizationTokenServerRequest getGetFuelingAuthorizationTokenRequest(int stationId, String fuelingDeviceID, int securityType, String securityToken, Location location, OnServerRequestDoneListener listener) {
        GetFuelingAuthorizationTokenServerRequest request = new GetFuelingAuthorizationTokenServerRequest(stationId, fuelingDeviceID, securityType, securityToken, location, new OnServerRequestDoneListener() {
            @Override
            public void onSuccess(String key, BaseServerRequest request, BaseServerRequestResponse response) {

            }

            @Override
            public void onFailure(String key, BaseServerRequest request, BaseServerRequestResponse.ServerRequestFailureResponse errorResponse) {

            }
        });
        request.addOnServerRequestDoneListener(listener);

        return request;
    }

    /**
     * Package-private so that other classes in this package can build it; here it serves both the
     * fueling screen's launch and its refreshes.
     */
    GetPumpsAndPricesServerRequest getGetPumpsAndPricesRequest(String fuelingDeviceID, int stationId, String authorizationToken, Location location, OnServerRequestDoneListener listener) {
        GetPumpsAndPricesServerRequest request = new GetPumpsAndPricesServerRequest(fuelingDeviceID, stationId, authorizationToken, location, new OnServerRequestDoneListener() {
            @Override
            public void onSuccess(String key, BaseServerRequest request, BaseServerRequestResponse response) {

            }

            @Override
            public void onFailure(String key, BaseServerRequest request, BaseServerRequestResponse.ServerRequestFailureResponse errorResponse) {

            }
        });
        request.addOnServerRequestDoneListener(listener);

        return request;
    }

    private FuelRequestServerRequest getFuelRequestRequest(FuelRequestServerRequest.FuelRequestParams fuelRequestParams, OnServerRequestDoneListener listener) {
        FuelRequestServerRequest request = new FuelRequestServerRequest(fuelRequestParams, new OnServerRequestDoneListener() {
            @Override
            public void onSuccess(String key, BaseServerRequest request, BaseServerRequestResponse response) {

            }

            @Override
            public void onFailure(String key, BaseServerRequest request, BaseServerRequestResponse.ServerRequestFailureResponse errorResponse) {

            }
        });
        request.addOnServerRequestDoneListener(listener);

        return request;
    }

    /**
     * Asks the user for an email; once one is entered, the invoice for this request id is sent to
     * it with the given token, and a success dialog follows.
     */
    public void showSendReceiptToMailDialog(final int requestId, final String token) {
        SendReceiptToMailDialog sendReceiptToMailDialog = new SendReceiptToMailDialog();
        sendReceiptToMailDialog.setOnSendReceiptMailListener(email -> sendSendFuelInvoiceRequest(requestId, token, email, new OnServerRequestDoneListener() {
            @Override
            public void onSuccess(String key, BaseServerRequest request, BaseServerRequestResponse response) {
                showSendReceiptToMailSuccessfullyDialog();
            }

            @Override
            public void onFailure(String key, BaseServerRequest request, BaseServerRequestResponse.ServerRequestFailureResponse errorResponse) {

            }
        }));
        app().getCurrentActivity().launchDialog(sendReceiptToMailDialog);
    }

    /**
     * Shows the receipt-sent dialog with every "X" in its title replaced by the user's stored
     * email; its buttons do nothing extra.
     */
    final void showSendReceiptToMailSuccessfullyDialog() {
        CommonDialogItem commonDialogItem = new CommonDialogItem(CommonDialogItem.DialogType.RECEIPT_SENT_SUCCESSFULLY);
        String title = commonDialogItem.getTitle();
        title = title.replace("X", app().getUserAccountManager().getUser().getEmail());
        commonDialogItem.setTitle(title);

        app().getTenDialogManager().showCommonDialog(commonDialogItem, new CommonDialog.OnCommonDialogClickListener() {
            @Override
            public void onSkip() {

            }

            @Override
            public void onSubmitBlue() {

            }

            @Override
            public void onSubmitWhite() {

            }
        });
    }

    /**
     * Coupon entry path: sends the coupon data and, on success, builds the fueling screen from the
     * coupon response without the location checks and biometrics. The response's token and station
     * id take the place of those from the authorization response.
     */
    public void sendStartFuelingByCouponRequest(final FuelingByCouponData fuelingByCouponData) {
        StartFuelingByCouponRequest startFuelingByCouponRequest = new StartFuelingByCouponRequest(fuelingByCouponData, new OnServerRequestDoneListener() {
            @Override
            public void onSuccess(String key, BaseServerRequest request, BaseServerRequestResponse response) {
                final StartFuelingByCouponResponse startFuelingByCouponResponse = (StartFuelingByCouponResponse) response;
                final String token = startFuelingByCouponResponse.getToken();
                // The station id comes from the coupon response and is converted to a string for
                // the lookup.
                final Station station = app().getGeneralDeclaration().getStationById("" + startFuelingByCouponResponse.getStationId());

                FuelingFragment fuelingFragment = new FuelingFragment();

                Bundle fuelingBundle = new Bundle();
                fuelingFragment.setOnActionSelectedListener(new FuelingFragment.OnActionSelectedListener() {
                    @Override
                    public void onStartFueling(final Pump pump, final FuelingDevice fuelingDevice, final FuelingLimit fuellingLimit, final boolean isInvoiceNeeded, final boolean isPowerCard) {
                        // As in the biometric path, the fuel request screen opens from the
                        // confirmation dialog's dismiss callback, here with the coupon response's
                        // subtitle.
                        BaseDialogFragment.OnDismissListener onDismissListener = baseDialogFragment -> pushFuelRequestFragment(station, pump, fuelingDevice, fuellingLimit, isInvoiceNeeded, token, isPowerCard, startFuelingByCouponResponse.getStartFuelingSubtitle());
                        showFuelingConfirmationDialog(station.getTitle(), pump.getNumber(), fuelingDevice.getFuelType().getTitle(), onDismissListener);
                        app().getAnalyticsManager().logEvent("start_fuel",
                                "user_id", app().getUserAccountManager().getUser().getUserID(),
                                AnalyticsManager.EventTypeEnum.FIREBASE,
                                AnalyticsManager.EventTypeEnum.APPS_FLYER,
                                AnalyticsManager.EventTypeEnum.PUSHWOOSH
                        );

                        // Only diesel fuel sets this extra tag; this path logs start_fuel to three
                        // event types instead of the four used after biometrics and sets no
                        // START_FUEL tag.
                        if (fuelingDevice.getFuelType().getTypeCode() == FuelType.FuelTypeEnum.DIESEL) {
                            app().getAnalyticsManager().setBooleanTag(TenAnalyticsManager.PushwooshTag.DIESEL_FUEL);
                        }
                    }

                    @Override
                    public void onRefreshOpenedPumps(OnServerRequestDoneListener onServerRequestDoneListener) {
                        // The device id and location come from the coupon data, not from the
                        // process bundle.
                        app().getRequestManager().addToRequestQueue(getGetPumpsAndPricesRequest(fuelingByCouponData.getFuelingDeviceID(), startFuelingByCouponResponse.getStationId(), startFuelingByCouponResponse.getToken(), fuelingByCouponData.getLocation(), onServerRequestDoneListener));
                    }

                    @Override
                    public void onLimitFueling(Bundle bundle, FuelingLimitBottomSheet.OnLimitFuelingListener onLimitFuelingListener) {
                    }

                    @Override
                    public void onShowUsePowerCard(FuelingFragment.OnUsePowerCardResultListener onUsePowerCardResultListener) {

                    }
                });

                fuelingBundle.putSerializable("station", station);
                // The fueling device in the bundle comes from the user's account, not from the
                // coupon data.
                fuelingBundle.putSerializable("fueling_device", app().getUserAccountManager().getUser().getFuelingDevice());
                fuelingBundle.putSerializable("startFuelingByCoupon", startFuelingByCouponResponse);
                fuelingFragment.setArguments(fuelingBundle);
                app().getCurrentActivity().launchFragment(fuelingFragment, new PushFragmentOption(true, false, false), getGetPumpsAndPricesRequest(fuelingByCouponData.getFuelingDeviceID(), startFuelingByCouponResponse.getStationId(), startFuelingByCouponResponse.getToken(), fuelingByCouponData.getLocation(), null));
            }

            @Override
            public void onFailure(String key, BaseServerRequest request, BaseServerRequestResponse.ServerRequestFailureResponse errorResponse) {
            }
        });
        // Queued directly; the fueling screen opens only from the success callback.
        app().getRequestManager().addToRequestQueue(startFuelingByCouponRequest);
    }

    /**
     * Queues an invoice mail request for the request id and email, adding the caller's listener to
     * the request's empty callbacks.
     */
    private void sendSendFuelInvoiceRequest(int requestId, String token, String email, OnServerRequestDoneListener listener) {
        SendFuelInvoiceServerRequest sendFuelInvoiceServerRequest;
        sendFuelInvoiceServerRequest = new SendFuelInvoiceServerRequest(requestId, token, email, new OnServerRequestDoneListener() {
            @Override
            public void onSuccess(String key, BaseServerRequest request, BaseServerRequestResponse response) {

            }

            @Override
            public void onFailure(String key, BaseServerRequest request, BaseServerRequestResponse.ServerRequestFailureResponse errorResponse) {

            }
        });
        sendFuelInvoiceServerRequest.addOnServerRequestDoneListener(listener);
        app().getRequestManager().addToRequestQueue(sendFuelInvoiceServerRequest);
    }

    /**
     * Pushes the success screen with no arguments.
     */
    public void pushFuelingSuccessFragment() {
        FuelingSuccessFragment fuelingSuccessFragment = new FuelingSuccessFragment();
        app().getCurrentActivity().pushFragment(fuelingSuccessFragment, new PushFragmentOption());
    }

    /**
     * Hides the keyboard, then shows the power card sheet unless a fragment tagged bottomDialog
     * already exists, in which case the call does nothing. The limit sheet uses the same tag, so
     * only one of the two can be open at a time.
     */
    public void showUsePowerCardBottomSheet(final Bundle extras, UsePowerCardBottomSheetDialog.OnUsePowerCardClickListener onUsePowerCardClickListener) {
        baseApplication.getCurrentActivity().hideKeyboard();
        if (baseApplication.getCurrentActivity().getSupportFragmentManager().findFragmentByTag("bottomDialog") == null) {
            final UsePowerCardBottomSheetDialog usePowerCardBottomSheetDialog = new UsePowerCardBottomSheetDialog();
            usePowerCardBottomSheetDialog.setOnCommonDialogClickListener(new CommonDialog.OnCommonDialogClickListener() {
                @Override
                public void onSkip() {
                    usePowerCardBottomSheetDialog.dismiss();
                }

                @Override
                public void onSubmitBlue() {

                }

                @Override
                public void onSubmitWhite() {

                }
            });
            usePowerCardBottomSheetDialog.setOnUsePowerCardClickListener(onUsePowerCardClickListener);
            usePowerCardBottomSheetDialog.setArguments(extras);
            // init receives the application before show is called.
            usePowerCardBottomSheetDialog.init(baseApplication);
            usePowerCardBottomSheetDialog.show(baseApplication.getCurrentActivity().getSupportFragmentManager(), "bottomDialog");
        }
    }

    /**
     * Same guard as the power card sheet: no new sheet while any fragment tagged bottomDialog is
     * present. Skip dismisses the sheet, and each limit button logs its own analytics event
     * without parameters.
     */
    public void showLimitFuelingBottomSheet(final Bundle extras, FuelingLimitBottomSheet.OnLimitFuelingListener onLimitFuelingListener) {
        baseApplication.getCurrentActivity().hideKeyboard();
        if (baseApplication.getCurrentActivity().getSupportFragmentManager().findFragmentByTag("bottomDialog") == null) {
            final FuelingLimitBottomSheetDialog fuelingLimitBottomSheetDialog = new FuelingLimitBottomSheetDialog();

            fuelingLimitBottomSheetDialog.setOnCommonDialogClickListener(new CommonDialog.OnCommonDialogClickListener() {
                @Override
                public void onSkip() {
                    fuelingLimitBottomSheetDialog.dismiss();
                }

                @Override
                public void onSubmitBlue() {

                }

                @Override
                public void onSubmitWhite() {

                }
            });

            // These callbacks only log events; the limit result itself goes to the listener set
            // below.
            fuelingLimitBottomSheetDialog.setOnBtnClickedListener(new FuelingLimitBottomSheetDialog.OnBtnClickedListener() {
                @Override
                public void onLimitLiter() {
                    app().getAnalyticsManager().logEvent("fuel_limite_liters"
                            , AnalyticsManager.EventTypeEnum.FIREBASE
                            , AnalyticsManager.EventTypeEnum.APPS_FLYER
                            , AnalyticsManager.EventTypeEnum.PUSHWOOSH
                            , AnalyticsManager.EventTypeEnum.FACEBOOK);
                }

                @Override
                public void onLimitSum() {
                    app().getAnalyticsManager().logEvent("fuel_limite_pay"
                            , AnalyticsManager.EventTypeEnum.FIREBASE
                            , AnalyticsManager.EventTypeEnum.APPS_FLYER
                            , AnalyticsManager.EventTypeEnum.PUSHWOOSH
                            , AnalyticsManager.EventTypeEnum.FACEBOOK);
                }

                @Override
                public void onSave() {
                    app().getAnalyticsManager().logEvent("fuel_limite_number"
                            , AnalyticsManager.EventTypeEnum.FIREBASE
                            , AnalyticsManager.EventTypeEnum.APPS_FLYER
                            , AnalyticsManager.EventTypeEnum.PUSHWOOSH
                            , AnalyticsManager.EventTypeEnum.FACEBOOK);
                }

                @Override
                public void onCloseBtn() {
                    app().getAnalyticsManager().logEvent("fuel_limitation_exit"
                            , AnalyticsManager.EventTypeEnum.FIREBASE
                            , AnalyticsManager.EventTypeEnum.APPS_FLYER
                            , AnalyticsManager.EventTypeEnum.PUSHWOOSH
                            , AnalyticsManager.EventTypeEnum.FACEBOOK);
                }
            });

            // The fueling screen's listener receives the limit chosen in the sheet.
            fuelingLimitBottomSheetDialog.setOnLimitFuelingListener(onLimitFuelingListener);
            fuelingLimitBottomSheetDialog.setArguments(extras);
            fuelingLimitBottomSheetDialog.init(baseApplication);
            fuelingLimitBottomSheetDialog.show(baseApplication.getCurrentActivity().getSupportFragmentManager(), "bottomDialog");
        }
    }

    /**
     * Opening the invoice mail dialog is reported with no arguments.
     */
    public interface OnOpenMailInvoiceDialogListener {
        void onOpenMailInvoiceDialog();
    }

    /**
     * Carries the email address that an invoice copy should go to.
     */
    public interface OnSendInvoiceCopyListener {
        void onSendInvoiceCopy(String email);
    }

    /**
     * Reports the on or off state together with the continue click.
     */
    public interface OnContinueBtnClickListener {
        void onContinueBtnClick(boolean isOn);
    }

    /**
     * Reports which pump was tapped and whether it belongs to remote fueling.
     */
    public interface OnGasPumpClickListener {
        void onGasPumpClick(boolean isRemote, String pumpId);
    }

    /**
     * Two-button callback that reports either confirm or cancel.
     */
    public interface OnButtonClickListener {
        void onConfirmClick();

        void onCancelClick();
    }

    /**
     * The bottom sheet to open is identified by an int type.
     */
    public interface OnOpenBottomSheetListener {
        void onOpenBottomSheet(int bottomSheetType);
    }

    /**
     * Closing can be plain, or it can carry a receipt status string for an update.
     */
    public interface OnCloseBottomSheetListener{
        void onCloseBottomSheet();

        void onCloseAndUpdateBottomSheet(String statusReceipt);
    }

    /**
     * Passes the chosen item together with the limit sheet dialog it came from.
     */
    public interface OnBottomSheetItemClickListener{
        void onBottomSheetItemClick(IBottomSheet iBottomSheet, FuelingLimitBottomSheetDialog bottomSheet);
    }

    /**
     * Returns a chosen item without the sheet it came from.
     */
    public interface OnBottomSheetReturnItemListener{
        void onBottomSheetReturnItem(IBottomSheet iBottomSheet);
    }
}
