/*
 * Drives the app's startup steps for location permission, a location fix, the home page request
 * and onboarding, then launches the main screen. onStepChanged maps steps 11, 12, 13 and 15 to
 * handlers, and each handler moves on with jumpToNextStep, either directly or from a permission,
 * location, server or activity-result callback. The location field and the home page response are
 * shared between steps: the fix captured early is a fallback for the home page request, and the
 * response is handed to MainActivity in startNextProcess. The one instance sits in the base
 * class's static slot.
 */
package il.co.calrivia.ten.managers;

import android.Manifest;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;

import il.co.calrivia.activities.BaseFragmentActivity;
import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.intefraces.OnServerRequestDoneListener;
import il.co.calrivia.managers.BaseLocationManager;
import il.co.calrivia.managers.BaseStartUpManager;
import il.co.calrivia.server_requests.BaseServerRequest;
import il.co.calrivia.server_responses.BaseGeneralDeclarationResponse;
import il.co.calrivia.server_responses.BaseServerRequestResponse;
import il.co.calrivia.ten.TenApplication;
import il.co.calrivia.ten.activities.MainActivity;
import il.co.calrivia.ten.activities.OnboardingActivity;
import il.co.calrivia.ten.server_request.GetOnboardingServerRequest;
import il.co.calrivia.ten.servers_responses.GetHomepageResponse;
import il.co.calrivia.ten.servers_responses.GetOnboardingResponse;
import il.co.calrivia.ten.servers_responses.TenGeneralDeclarationResponse;
import il.co.calrivia.validation.Validation;

import java.io.Serializable;

public class TenStartUpManager extends BaseStartUpManager {
    public static final String KEY_STORE_PAYMENT_EXTRA = "store_payment_extra";
    public static final int STEP_BANNER = 14;

    /**
     * Step numbers dispatched in onStepChanged; STEP_LAST is the value getLastStep reports.
     */
    private static final int STEP_SEND_HOME_PAGE_REQUEST = 13;

    /**
     * Disk section and key for the onboarding-seen flag; the stored value "1" marks onboarding as
     * already shown.
     */
    private static final String KEY_ONBOARDING = "onboarding";
    private static final String KEY_ONBOARDING_SHOW = "onboarding_show";

    /**
     * Request code for the onboarding activity; onActivityResult advances only on this code.
     */
    private static final int REQUEST_CODE_ONBOARDING = 1100;
    private static final int STEP_LAST = 16;
    private static final int STEP_TAKE_LOCATION = 12;
    private static final int STEP_TAKE_LOCATION_PERMISSION = 11;
    private static final int STEP_ONBOARDING = 15;

    /**
     * Latest fix from either location listener, possibly null; the home page step falls back to it
     * when the last-known lookup fails.
     */
    private Location location;

    private TenStartUpManager(BaseApplication baseApplication) {
        super(baseApplication);
    }


    /**
     * Uses and casts the base class's static slot, so the cast fails if that slot already holds
     * another startup manager type; later arguments are ignored.
     */
    public static TenStartUpManager getInstance(BaseApplication baseApplication) {
        if (baseStartUpManager == null)
            baseStartUpManager = new TenStartUpManager(baseApplication);
        return (TenStartUpManager) baseStartUpManager;
    }

    /**
     * Starts location updates at the very start with no follow-up listener, so a fix may already
     * be stored when step 12 runs and that step can skip waiting.
     */
    @Override
    protected void onStartProcess() {
        super.onStartProcess();

        takeLocation(null);
    }

    /**
     * Launches MainActivity with the home page response as an extra; the extra is null if step 13
     * never received a response.
     */
    @Override
    protected void startNextProcess() {
        Intent mainActivity = new Intent();
        mainActivity.setClassName(baseApplication, MainActivity.class.getName());
        mainActivity.putExtra("homePageResponse", getHomePageResponse);
        baseApplication.getAppManager().startMainActivity(mainActivity);
    }

    private TenApplication app() {
        return (TenApplication) baseApplication;
    }


    private GetHomepageResponse getHomePageResponse;

    /**
     * Copies the required phone-number length into the static Validation field; the cast relies on
     * createGeneralDeclarationResponse supplying a TenGeneralDeclarationResponse.
     */
    @Override
    protected void onGeneralDeclarationResponse(BaseGeneralDeclarationResponse baseGeneralDeclarationResponse) {
        super.onGeneralDeclarationResponse(baseGeneralDeclarationResponse);
        Validation.phoneNumberLength = ((TenGeneralDeclarationResponse) baseGeneralDeclarationResponse).getValidateCellPhoneNumOfCharacters();
    }

    /**
     * The base handling runs first; steps without a branch here, such as STEP_BANNER, get only
     * that base handling.
     */
    @Override
    protected void onStepChanged(int fromStep, int toStep, boolean goingUp, Bundle extras) {
        super.onStepChanged(fromStep, toStep, goingUp, extras);

        if (toStep == STEP_TAKE_LOCATION_PERMISSION) {
            onTakePermissionLocationStep();
        } else if (toStep == STEP_TAKE_LOCATION) {
            onTakeLocationStep();
        } else if (toStep == STEP_SEND_HOME_PAGE_REQUEST) {
            onSendGetHomePageRequestStep();
        } else if (toStep == STEP_ONBOARDING) {
            onBoardingStep();
        }
    }

    /**
     * Moves straight to the next step when onboarding is not due; otherwise the request's
     * callbacks or the activity result advance.
     */
    private void onBoardingStep() {
        if (isShowOnboarding()) {
            sendGetOnboardingServerRequest();
        } else
            jumpToNextStep();
    }

    @Override
    protected BaseGeneralDeclarationResponse createGeneralDeclarationResponse() {
        return new TenGeneralDeclarationResponse();
    }

    private void sendGetOnboardingServerRequest() {
        baseApplication.getRequestManager().addToRequestQueue(getOnboardingServerRequest());
    }

    /**
     * On success the onboarding items go into a Bundle and OnboardingActivity starts for a result;
     * the seen flag is written at launch, so onboarding counts as shown even if the user leaves
     * early. On failure the step is skipped so startup keeps moving.
     */
    private GetOnboardingServerRequest getOnboardingServerRequest() {
        return new GetOnboardingServerRequest(new OnServerRequestDoneListener() {
            @Override
            public void onSuccess(String url, BaseServerRequest serverRequest, BaseServerRequestResponse response) {
                GetOnboardingResponse getOnboardingResponse = (GetOnboardingResponse) response;
                Bundle bundle = new Bundle();
                // The cast throws ClassCastException if the returned list type does not implement
                // Serializable.
                bundle.putSerializable("onbarding_list", (Serializable) getOnboardingResponse.getOnboardingItems());
                Intent onboardingIntent = new Intent();
                onboardingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                onboardingIntent.putExtras(bundle);
                onboardingIntent.setClassName(baseApplication, OnboardingActivity.class.getName());
                // Started from the current activity, so its result comes back under
                // REQUEST_CODE_ONBOARDING.
                baseApplication.getCurrentActivity().startActivityForResult(onboardingIntent, REQUEST_CODE_ONBOARDING);
                onBoardingShowing();
            }

            @Override
            public void onFailure(String url, BaseServerRequest serverRequest, BaseServerRequestResponse.ServerRequestFailureResponse failureResponse) {
                jumpToNextStep();
            }
        });
    }

    /**
     * Any result code, including a cancelled onboarding, moves startup on.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_ONBOARDING) {
            jumpToNextStep();
        }
    }

    private void onBoardingShowing() {
        baseApplication.writeToDisk(KEY_ONBOARDING, KEY_ONBOARDING_SHOW, "1");
    }

    /**
     * True only when the general declaration asks for onboarding and the disk flag is not "1";
     * e.g. flag on and nothing stored gives true, and once onBoardingShowing has written "1" later
     * launches give false.
     */
    private boolean isShowOnboarding() {
        boolean showOnboardingFlag = ((TenApplication) baseApplication).getGeneralDeclaration().isShowOnboarding();
        String showOnboardingString = baseApplication.readFromDisk(KEY_ONBOARDING, KEY_ONBOARDING_SHOW);
        return showOnboardingFlag &&
                (showOnboardingString == null || !showOnboardingString.equals("1"));
    }

    /**
     * Asks for fine and coarse location only when permission is missing; the answer arrives in
     * onRequestPermissionsResult, which advances either way.
     */
    private void onTakePermissionLocationStep() {
        if (!app().getLocationManager().hasLocationPermission()) {

            ActivityCompat.requestPermissions(baseApplication.getCurrentActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, BaseFragmentActivity.REQUEST_CODE_ASK_PERMISSIONS);
        } else {
            jumpToNextStep();
        }
    }

    @Override
    protected void onFinishProcess(boolean finishedSuccessfully, Bundle extras) {
        super.onFinishProcess(finishedSuccessfully, extras);

    }

    /**
     * Advances on this request code without reading grantResults, so a refusal also continues
     * startup; other codes go to the base.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == BaseFragmentActivity.REQUEST_CODE_ASK_PERMISSIONS)
            jumpToNextStep();
        else
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * The isLocationFinished guard lets only the first of several callbacks advance the step;
     * later ones just overwrite the location field.
     */
    private void onTakeLocationStep() {
        BaseLocationManager.OnLocationChangedListener onLocationChangedListener = new BaseLocationManager.OnLocationChangedListener() {
            boolean isLocationFinished = false;

            @Override
            public void onProviderStatusChanged(BaseLocationManager.LocationProvider locationProvider, boolean isOn) {
                onLocationFinished(null);
            }

            @Override
            public void onLocationChanged(Location location) {
                onLocationFinished(location);
            }

            @Override
            public void onLocationCancelled(int errorCode) {
                onLocationFinished(null);
            }

            private void onLocationFinished(Location location) {
                TenStartUpManager.this.location = location;

                if (!isLocationFinished) {
                    isLocationFinished = true;

                    jumpToNextStep();
                }
            }
        };

        // The short-circuit order matters: a fix stored during onStartProcess skips takeLocation,
        // and without permission takeLocation returns false, so both cases advance at once; e.g. a
        // null location with permission granted registers a listener and waits for it.
        if (location != null || !takeLocation(onLocationChangedListener)) {
            jumpToNextStep();
        }
    }

    /**
     * Registers a one-shot listener and turns the location manager on only when permission is
     * granted, returning that permission state. The wrapper removes itself on its first callback,
     * stores the location and forwards every outcome, including provider changes and cancellation,
     * as onLocationChanged with a possibly null location; the forwarded listener may be null.
     */
    private boolean takeLocation(final BaseLocationManager.OnLocationChangedListener onLocationChangedListener) {
        final BaseLocationManager locationManager = baseApplication.getLocationManager();
        boolean hasLocationPermission = locationManager.hasLocationPermission();

        if (hasLocationPermission) {
            locationManager.addOnLocationChangedListener(new BaseLocationManager.OnLocationChangedListener() {
                @Override
                public void onProviderStatusChanged(BaseLocationManager.LocationProvider locationProvider, boolean isOn) {
                    onLocationFinished(null);
                }

                @Override
                public void onLocationChanged(Location location) {
                    onLocationFinished(location);
                }

                @Override
                public void onLocationCancelled(int errorCode) {
                    onLocationFinished(null);
                }

                private void onLocationFinished(Location location) {
                    locationManager.removeOnLocationChangedListener(this);

                    TenStartUpManager.this.location = location;

                    if (onLocationChangedListener != null)
                        onLocationChangedListener.onLocationChanged(location);

                }

            });

            locationManager.turnOn();
        }

        return hasLocationPermission;
    }

    /**
     * The response listener is registered before the request is sent so the answer cannot arrive
     * unheard; it removes itself, stores the response and advances.
     */
    private void onSendGetHomePageRequestStep() {
        TenMainScreenManager tenMainScreenManager = app().getTenMainScreenManager();
        tenMainScreenManager.addOnGetHomePageResponseListener(new TenMainScreenManager.OnGetHomePageResponseListener() {
            @Override
            public void onGetHomePageResponse(GetHomepageResponse getHomePageResponse) {

                tenMainScreenManager.removeOnGetHomePageResponseListener(this);
                TenStartUpManager.this.getHomePageResponse = getHomePageResponse;

                jumpToNextStep(bundle);
            }
        });

        // Prefers the last known location and falls back to the fix stored by step 12, which may
        // be null.
        app().getLocationManager().getLastKnownLocation(new BaseLocationManager.OnLocationListener() {
            @Override
            public void onLocationSuccess(Location location) {

                tenMainScreenManager.sendGetHomePageRequest("", location);
            }

            @Override
            public void onLocationFailure() {
                tenMainScreenManager.sendGetHomePageRequest("", TenStartUpManager.this.location);
            }
        }, false);

    }

    @Override
    public int getLastStep() {
        return STEP_LAST;
    }

    public GetHomepageResponse getGetHomePageResponse() {
        return getHomePageResponse;
    }

    @Override
    public boolean jumpToNextStep() {
        return super.jumpToNextStep();
    }

    @Override
    public void setUpStartupDeeplinks(Intent intent) {
        super.setUpStartupDeeplinks(intent);

        if (intent == null)
            return;

        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(intent)
                .addOnSuccessListener(pendingDynamicLinkData -> {
                    if (pendingDynamicLinkData != null && pendingDynamicLinkData.getLink() != null) {
                        baseApplication.getDeepLinkManager().setStartupDeepLink(pendingDynamicLinkData.getLink().toString().replace("https://links.example/?", "iten://?"));
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {

                    }
                });
    }
}
