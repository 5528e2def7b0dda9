package il.co.calrivia.ten.managers;

import android.location.Location;
import android.os.Bundle;

import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.base.PushFragmentOption;
import il.co.calrivia.intefraces.OnServerRequestDoneListener;
import il.co.calrivia.managers.BaseAppManager;
import il.co.calrivia.managers.BaseLocationManager;
import il.co.calrivia.managers.BaseProcessManager;
import il.co.calrivia.server_requests.BaseServerRequest;
import il.co.calrivia.server_requests.OptionsRequest;
import il.co.calrivia.server_responses.BaseServerRequestResponse;
import il.co.calrivia.ten.activities.MainActivity;
import il.co.calrivia.ten.data.CommonDialogItem;
import il.co.calrivia.ten.dialogs.StoreAuthorizationDialog;
import il.co.calrivia.ten.fragments.MainFragment;
import il.co.calrivia.ten.interfaces.IOAuthorizationPopup;
import il.co.calrivia.ten.server_request.GetHomepageServerRequest;
import il.co.calrivia.ten.server_request.GetStoreAuthorizationCodeServerRequest;
import il.co.calrivia.ten.server_response_data.FuelingDevice;
import il.co.calrivia.ten.servers_responses.GetHomepageResponse;
import il.co.calrivia.ten.servers_responses.GetStoreAuthorizationCodeResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Manager of the main screen: the home page request and its listeners, the main screen push with
 * its start-fueling and pay-in-store entries, the login entry point and the store authorization
 * code.
 */
public class TenMainScreenManager extends TenBaseManager {

    private static TenMainScreenManager tenMainScreenManager;

    /**
     * Told about every successful home page response, whoever sent the request.
     */
    private final List<OnGetHomePageResponseListener> onGetHomePageResponseListeners = new ArrayList<>();

    private TenMainScreenManager(BaseApplication baseApplication) {
        super(baseApplication);
    }

    public static TenMainScreenManager getInstance(BaseApplication baseApplication) {
        if (tenMainScreenManager == null) {
            tenMainScreenManager = new TenMainScreenManager(baseApplication);
        }
        return tenMainScreenManager;
    }

    @Override
    public void reset() {
        super.reset();
        tenMainScreenManager = null;
    }

    public void addOnGetHomePageResponseListener(OnGetHomePageResponseListener onGetHomePageResponseListener) {
        if (onGetHomePageResponseListener != null && !onGetHomePageResponseListeners.contains(onGetHomePageResponseListener)) {
            onGetHomePageResponseListeners.add(onGetHomePageResponseListener);
        }
    }

    public void removeOnGetHomePageResponseListener(OnGetHomePageResponseListener onGetHomePageResponseListener) {
        onGetHomePageResponseListeners.remove(onGetHomePageResponseListener);
    }

    /**
     * A copy is walked, because a listener may remove itself while it is told (the start-up step
     * does).
     */
    private void notifyOnGetHomePageResponseListeners(GetHomepageResponse getHomepageResponse) {
        for (OnGetHomePageResponseListener listener : new ArrayList<>(onGetHomePageResponseListeners)) {
            listener.onGetHomePageResponse(getHomepageResponse);
        }
    }

    public void sendGetHomePageRequest(String fuelingDeviceId) {
        sendGetHomePageRequest(fuelingDeviceId, getKnownLocation(), null, true);
    }

    public void sendGetHomePageRequest(String fuelingDeviceId, Location location) {
        sendGetHomePageRequest(fuelingDeviceId, location, null, true);
    }

    public void sendGetHomePageRequest(String fuelingDeviceId, OnServerRequestDoneListener onServerRequestDoneListener) {
        sendGetHomePageRequest(fuelingDeviceId, getKnownLocation(), onServerRequestDoneListener, true);
    }

    public void sendGetHomePageRequest(String fuelingDeviceId, OnServerRequestDoneListener onServerRequestDoneListener,
                                       boolean showProgressBar) {
        sendGetHomePageRequest(fuelingDeviceId, getKnownLocation(), onServerRequestDoneListener, showProgressBar);
    }

    /**
     * An empty device id asks for the user's current device. Without a location the response has
     * no distance to the station. The listener may be null; the home page listeners are told in
     * any case.
     */
    public void sendGetHomePageRequest(String fuelingDeviceId, Location location,
                                       OnServerRequestDoneListener onServerRequestDoneListener, boolean showProgressBar) {
        baseApplication.getRequestManager().addToRequestQueue(
                getHomepageServerRequest(fuelingDeviceId, location, onServerRequestDoneListener, showProgressBar));
    }

    private GetHomepageServerRequest getHomepageServerRequest(String fuelingDeviceId, Location location,
                                                              OnServerRequestDoneListener onServerRequestDoneListener,
                                                              boolean showProgressBar) {
        GetHomepageServerRequest getHomepageServerRequest = new GetHomepageServerRequest(fuelingDeviceId, location,
                new OptionsRequest(showProgressBar, true), new OnServerRequestDoneListener() {
            @Override
            public void onSuccess(String requestTag, BaseServerRequest request, BaseServerRequestResponse response) {
                notifyOnGetHomePageResponseListeners((GetHomepageResponse) response);
            }

            @Override
            public void onFailure(String requestTag, BaseServerRequest request,
                                  BaseServerRequestResponse.ServerRequestFailureResponse failureResponse) {

            }
        });
        getHomepageServerRequest.addOnServerRequestDoneListener(onServerRequestDoneListener);
        return getHomepageServerRequest;
    }

    /**
     * The location is used only when the permission is already granted, so a home page refresh
     * never asks for it.
     */
    private Location getKnownLocation() {
        BaseLocationManager locationManager = app().getLocationManager();
        return locationManager.hasLocationPermission() ? locationManager.getLastKnownLocation() : null;
    }

    /**
     * Shows the main screen with fresh home page data: the fragment is pushed once the request
     * succeeds.
     */
    public void pushMainScreenFragment() {
        baseApplication.getCurrentActivity().launchFragment(createMainFragment(), new PushFragmentOption(),
                getHomepageServerRequest("", getKnownLocation(), null, true));
    }

    /**
     * Shows the main screen with the home page data already at hand.
     */
    public void pushMainScreenFragment(GetHomepageResponse getHomepageResponse) {
        MainFragment mainFragment = createMainFragment();
        Bundle bundle = new Bundle();
        // The same key launchFragment uses for the response of the home page request.
        bundle.putSerializable(GetHomepageServerRequest.REQUEST_NAME, getHomepageResponse);
        mainFragment.setArguments(bundle);
        baseApplication.getCurrentActivity().pushFragment(mainFragment, new PushFragmentOption());
    }

    private MainFragment createMainFragment() {
        MainFragment mainFragment = new MainFragment();
        mainFragment.setOnChooseOperationListener(this::startFuelingProcess);
        mainFragment.setOnPayInStoreListener(() -> sendGetStoreAuthorizationCodeServerRequest(() ->
                ((IOAuthorizationPopup) app().getCurrentActivity()).onShowPopup(
                        new CommonDialogItem(CommonDialogItem.DialogType.BOTTOM_DIALOG_STORE_IDENTIFICATION_FAIL))));
        mainFragment.setOnShowDiscountDetails(discount -> app().getTenDialogManager().showBenefitInformationDialog(discount));
        return mainFragment;
    }

    /**
     * A guest is sent to log in first. Station id 0 means the fueling process takes the station
     * from the home page.
     */
    private void startFuelingProcess(FuelingDevice fuelingDevice, int stationId) {
        if (!app().getUserAccountManager().getUser().isLoggedIn()) {
            startLoginProcess();
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt(FuelingManager.KEY_STATION_ID, stationId);
        bundle.putSerializable(FuelingManager.KEY_FUELING_DEVICE_ID, fuelingDevice);
        app().getAppManager().startProcess(BaseAppManager.ProcessTypeEnum.FUELING, bundle);
    }

    /**
     * Runs the login process from wherever the user is. When it finishes, the main screen is
     * rebuilt for the logged-in user, the same way MainActivity does for a user who was not logged
     * in at start.
     */
    public void startLoginProcess() {
        Bundle bundle = new Bundle();
        bundle.putBoolean(BaseProcessManager.KEY_RESTORE_TO_LAST_FRAGMENT, true);
        app().getAppManager().startProcess(BaseAppManager.ProcessTypeEnum.LOGIN_PROCESS, bundle, (processStep, finished) -> {
            if (finished && app().getCurrentActivity() instanceof MainActivity) {
                ((MainActivity) app().getCurrentActivity()).onFinishRegistrationUser(
                        app().getUserAccountManager().isFinishedRegistration(), true);
            }
        });
    }

    /**
     * Asks for the code that identifies the user at the store's cash desk and shows it with its QR
     * image. The listener runs when the code expires before it was used.
     */
    public void sendGetStoreAuthorizationCodeServerRequest(StoreAuthorizationDialog.OnTimerRunOutListener onTimerRunOutListener) {
        baseApplication.getRequestManager().addToRequestQueue(new GetStoreAuthorizationCodeServerRequest(new OnServerRequestDoneListener() {
            @Override
            public void onSuccess(String requestTag, BaseServerRequest request, BaseServerRequestResponse response) {
                app().getTenDialogManager().showStoreAuthorizationDialog((GetStoreAuthorizationCodeResponse) response,
                        onTimerRunOutListener);
            }

            @Override
            public void onFailure(String requestTag, BaseServerRequest request,
                                  BaseServerRequestResponse.ServerRequestFailureResponse failureResponse) {

            }
        }));
    }

    /**
     * Told each time a home page response arrives.
     */
    public interface OnGetHomePageResponseListener {
        void onGetHomePageResponse(GetHomepageResponse getHomePageResponse);
    }

    /**
     * Answer of the location-required dialog: go on without location, or open the settings.
     */
    public interface OnLocationRequestListener {
        void onResponse();

        void onGoToSettings();
    }
}
