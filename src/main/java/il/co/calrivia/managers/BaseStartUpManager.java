/*
 * Runs the app's startup as a numbered step process. It resets session state, picks the server
 * base URL and a startup deep link, then chains server requests in which each success handler
 * queues the next one: host URL, clear session, application token, settings, version check and
 * general declaration. Every successful response, whatever its name, goes to the optional
 * OnStartUpListener and calls jumpToNextStep, and the start screen's view-finished callback calls
 * it once more. Later steps run from onStepChanged: a media step, a silent login and a
 * login-finished step, each moving straight on. Failures are only logged; a request resumes when
 * the user taps the request manager's error dialog, which queues it again.
 */
package il.co.calrivia.managers;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import il.co.calrivia.R;
import il.co.calrivia.activities.BaseStartUpActivity;
import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.data.SessionData;
import il.co.calrivia.data.User;
import il.co.calrivia.intefraces.OnServerRequestDoneListener;
import il.co.calrivia.server_requests.ApplicationTokenServerRequest;
import il.co.calrivia.server_requests.BaseServerRequest;
import il.co.calrivia.server_requests.ClearSessionServerRequest;
import il.co.calrivia.server_requests.GeneralDeclarationServerRequest;
import il.co.calrivia.server_requests.GetHostUrlServerRequest;
import il.co.calrivia.server_requests.SetSettingsServerRequest;
import il.co.calrivia.server_requests.ValidateVersionServerRequest;
import il.co.calrivia.server_responses.ApplicationTokenResponse;
import il.co.calrivia.server_responses.BaseGeneralDeclarationResponse;
import il.co.calrivia.server_responses.BaseResponse;
import il.co.calrivia.server_responses.BaseServerRequestResponse;
import il.co.calrivia.server_responses.GetHostUrlResponse;
import il.co.calrivia.server_responses.SetSettingsResponse;
import il.co.calrivia.server_responses.ValidateVersionResponse;
import il.co.calrivia.utils.DeviceUtils;
import il.co.calrivia.utils.DialogButton;
import il.co.calrivia.utils.ImageSplasher;
import il.co.calrivia.utils.LoggingHelper;
import il.co.calrivia.utils.NotificationHandler;
import il.co.calrivia.utils.ScreenUtils;
import il.co.calrivia.utils.images_fetcher.ImageUtils;

public class BaseStartUpManager extends BaseProcessManager {

    /**
     * Shared instance, built lazily by getInstance and cleared by reset; it is protected so a
     * subclass's own factory can store a subclass instance here.
     */
    protected static BaseStartUpManager baseStartUpManager;

    /**
     * onStepChanged has no case for steps 1 to 7, so they advance only through the jumpToNextStep
     * in the request listener and the view-finished callback.
     */
    private static final int FIRST_STEP_GET_HOST_URL = 1;
    private static final int STEP_STARTUP_REQUESTS_FINISHED = 7;
    private static final int STEP_START_UN_ZIP_MEDIA_FILES = 8;
    protected static final int STEP_START_SILENT_LOGIN_REQUEST = 9;
    private static final int STEP_LOGIN_REQUEST_FINISHED = 10;
    protected static final int STEP_ONBOARDING = 11;
    /**
     * Equal to STEP_ONBOARDING, the value getLastStep returns.
     */
    public static final int LAST_STEP = 11;

    private static final String AREA_ID_DISK_KEY = "areaIDKey";

    /**
     * Written as "true" under FILE_NAME_GENERAL_DECLARATION once a general declaration response
     * has been handled.
     */
    public static final String KEY_IS_GENERAL_DECLARATION = "is_general_declaration ";
    /**
     * Boolean flags and URLs read from the process bundle by getBaseUrl; the development pair wins
     * when both flags are set.
     */
    public static final String KEY_DEVELOPMENT_ENVIRONMENT = "development_enviroment";
    public static final String KEY_DEVELOPMENT_ENVIROMENT_URL = "development_enviroment_url";
    public static final String KEY_STAGING_ENVIRONMENT = "staging_enviroment";
    public static final String KEY_STAGING_ENVIRONMENT_URL = "staging_enviroment_url";
    public static final String FILE_NAME_GENERAL_DECLARATION = "file_name_general_declaration ";
    public static final String KEY_LOCATION_PERMISSION_DENIED = "key_location_permission_denied";

    /**
     * Translation keys for the version dialog buttons; each falls back to the matching string
     * resource.
     */
    private static final String KEY_VERSION_NOT_VALID_REMIND_LATER = "version_not_valid_remind_later";
    private static final String KEY_VERSION_NOT_VALID_UPDATE = "version_not_valid_update";
    private static final String KEY_VERSION_NOT_VALID_EXIT = "version_not_valid_exit";

    /**
     * Disk key for a URL saved through setCachedBaseUrl; when present it replaces the URL from
     * getBaseUrl at start, until the host URL response sets a new one.
     */
    private static final String CACHED_BASE_URL = "base_url_rep";

    private OnStartUpListener onStartUpListener;

    /**
     * Registered for the life of the process, added in onStartProcess and removed in
     * onFinishProcess; a tap resets the request's retry count and queues the same request again,
     * since onFailure below only logs.
     */
    private final BaseRequestManager.OnDialogErrorClickListener onDialogErrorClickListener = (which, request) -> {
            request.resetRetry();
            baseApplication.getRequestManager().addToRequestQueue(request);
    };

    /**
     * One listener for every startup request; the name passed as which picks the handler, and each
     * handler queues the next request of the chain.
     */
    private final OnServerRequestDoneListener onServerRequestDoneListener = new OnServerRequestDoneListener() {
        @Override
        public void onSuccess(final String which, BaseServerRequest request, BaseServerRequestResponse response) {
            switch (which) {
                case "getHostUrl":
                    onGetHostUrl((GetHostUrlResponse) response);
                    break;
                case "clearSession":
                    // The clear-session response is not read; its success only triggers the
                    // application token request.
                    baseApplication.getRequestManager().addToRequestQueue(getApplicationTokenServerRequest());
                    break;
                case "applicationToken":
                    onApplicationTokenResponse((ApplicationTokenResponse) response);
                    break;
                case "setSettings":
                    onSetSettings((SetSettingsResponse) response);
                    // Push registration starts alongside the version check with a null listener,
                    // so its result never reaches this listener or moves a step.
                    baseApplication.getNotificationTokenManager().sendPushRegisterNotificationRequest(null);
                    break;
                case "validateVersion":
                    onValidVersionResponse((ValidateVersionResponse) response);
                    break;
                case "generalDeclaration":
                    onGeneralDeclarationResponse((BaseGeneralDeclarationResponse) response);
                    break;
            }
            // Runs for every success, including names the switch does not know; for the version
            // check the step advances even when a dialog is shown instead of the next request
            // being queued.
            callToListener(response);
            jumpToNextStep();
        }

        @Override
        public void onFailure(String which, BaseServerRequest request, BaseServerRequestResponse.ServerRequestFailureResponse failureResponse) {
            // A failure neither advances the step nor queues anything; the process waits until
            // onDialogErrorClickListener sends the request again.
            LoggingHelper.d("Step");
        }
    };

    protected BaseStartUpManager(BaseApplication baseApplication) {
        super(baseApplication);
    }

    /**
     * Creates the instance on the first call; later calls ignore the argument and return the
     * existing one until reset sets it to null.
     */
    public static BaseStartUpManager getInstance(BaseApplication baseApplication) {
        if (baseStartUpManager == null)
            baseStartUpManager = new BaseStartUpManager(baseApplication);
        return baseStartUpManager;
    }

    @Override
    public BaseAppManager.ProcessTypeEnum getProcessType() {
        return BaseAppManager.ProcessTypeEnum.STARTUP_PROCESS;
    }

    @Override
    public void reset() {
        baseStartUpManager = null;
    }

    @Override
    protected void onStepChanged(int lastStep, int nextStep, boolean isForward, Bundle bundle) {
        // Only steps 8 to 10 do work here, and each ends in jumpToNextStep (step 9 once login
        // succeeds or fails), so the process reaches step 11 without user input.
        switch (nextStep) {
            case STEP_START_UN_ZIP_MEDIA_FILES:
                handleMediaZipFile();
                break;
            case STEP_START_SILENT_LOGIN_REQUEST:
                sendSilentLoginRequest();
                break;
            case STEP_LOGIN_REQUEST_FINISHED:
                jumpToNextStep();
		        break;
        }
    }

    /**
     * The media step does no work and moves straight on to the next step.
     */
    private void handleMediaZipFile() {
        jumpToNextStep();
    }

    /**
     * The base URL is switched before clear session is queued, so the rest of the chain is sent
     * after the change to the returned host.
     */
    private void onGetHostUrl(GetHostUrlResponse getHostUrlResponse) {
        baseApplication.getRequestManager().setBaseUrl(getHostUrlResponse.getUrl());
        baseApplication.getSessionData().setColorHeaderHex(getHostUrlResponse.getColorHeaderHex());
        baseApplication.getRequestManager().addToRequestQueue(getClearSessionServerRequest());
    }

    /**
     * Queues the version check first, then stores the splash image URL and the method names to
     * send as GET in session data before telling the listener.
     */
    private void onSetSettings(SetSettingsResponse setSettingsResponse) {
        baseApplication.getRequestManager().addToRequestQueue(getValidateVersionRequest());
        baseApplication.getSessionData().setSplashImageUrl(setSettingsResponse.getSplashImageUrl());
        baseApplication.getSessionData().setMethodsToSendAsGetRequest(setSettingsResponse.getMethodsToSendAsGetRequest());
        if (onStartUpListener != null) {
            onStartUpListener.onSetSettings(setSettingsResponse);
        }
    }

    /**
     * The token is stored in session data before the settings request is built, because
     * getSetSettingsRequest reads it back from there.
     */
    private void onApplicationTokenResponse(ApplicationTokenResponse applicationTokenResponse) {
        baseApplication.getSessionData().setApplicationToken(applicationTokenResponse.getToken());
        baseApplication.getRequestManager().addToRequestQueue(getSetSettingsRequest());
    }

    /**
     * Protected so subclasses can handle their own response type; it fills session data,
     * translations and time data, marks the declaration as loaded on disk and sets the static
     * media base URL in ImageUtils.
     */
    protected void onGeneralDeclarationResponse(BaseGeneralDeclarationResponse baseGeneralDeclarationResponse) {
        baseApplication.getSessionData().setGeneralDeclarationResponse(baseGeneralDeclarationResponse);
        baseApplication.getAppManager().getTranslations().setTranslation(baseGeneralDeclarationResponse.getTranslationsMap());
        baseApplication.getTimeManager().setTimeData(baseGeneralDeclarationResponse.getTimeData());
        baseApplication.writeToDisk(FILE_NAME_GENERAL_DECLARATION, KEY_IS_GENERAL_DECLARATION, "true");
        ImageUtils.BASE_MEDIA_URL = baseGeneralDeclarationResponse.getMediaServer();
    }

    @Override
    protected void onStartProcess() {
        super.onStartProcess();
        // initStartApplication sets the base URL from getBaseUrl, a cached URL then overrides it,
        // and only after both is the host URL request queued.
        initStartApplication();
        baseApplication.getRequestManager().addOnDialogErrorClickListener(onDialogErrorClickListener);
        if (getCachedBaseUrl() != null) {
            baseApplication.getRequestManager().setBaseUrl(getCachedBaseUrl());
        }
        // The host URL request starts the chain; the next line casts the current activity to
        // BaseStartUpActivity, so the start screen must be one, and its view-finished callback
        // adds one jumpToNextStep.
        baseApplication.getRequestManager().addToRequestQueue(getHostUrlServerRequest());
        ((BaseStartUpActivity) baseApplication.getCurrentActivity()).setOnViewFinishedListener(createOnViewFinishedListener());
    }

    /**
     * Starts from the request manager's current URL and replaces it only when the process bundle
     * sets a flag; with both flags true the development URL is used, and a flag set without its
     * URL gives null.
     */
    private String getBaseUrl() {
        String baseUrl = baseApplication.getRequestManager().getBaseUrl();
        if (bundle != null) {
            boolean developmetMode = bundle.getBoolean(KEY_DEVELOPMENT_ENVIRONMENT, false);
            boolean stagingMode = bundle.getBoolean(KEY_STAGING_ENVIRONMENT, false);
            if (developmetMode) {
                baseUrl = bundle.getString(KEY_DEVELOPMENT_ENVIROMENT_URL);
            } else if (stagingMode) {
                baseUrl = bundle.getString(KEY_STAGING_ENVIRONMENT_URL);
            }
        }
        return baseUrl;
    }

    /**
     * Each call returns a new listener with its own flag, so its first onViewFinished advances one
     * step and repeats are ignored.
     */
    private OnViewFinishedListener createOnViewFinishedListener() {
        return new OnViewFinishedListener() {
            boolean isFinishedViewCalled = false;

            @Override
            public void onViewFinished() {
                if (!isFinishedViewCalled) {
                    jumpToNextStep();
                    isFinishedViewCalled = true;
                }
            }
        };
    }

    /**
     * Resets shared state for a fresh start: removes the stored host URL, replaces the session
     * data, sets the base URL, resolves a startup deep link, then calls init on every registered
     * manager.
     */
    private void initStartApplication() {
        baseApplication.getSharedPreferences().removeFromDisk(BaseRequestManager.FILENAME, "hostUrl");
        baseApplication.setSessionData(new SessionData());
        baseApplication.getDialogManager().setProgressBarLayout(R.layout.view_progress_bar_dialog);
        baseApplication.getRequestManager().setBaseUrl(getBaseUrl());
        baseApplication.deleteTimeToRestartInBackground();
        Intent intent = baseApplication.getCurrentActivity().getIntent();
        if (intent != null) {
            // Deep link sources in order: a target_url in the process bundle, then the intent's
            // data link, then push extras; only the first found is used, and none when the intent
            // is null.
            if (bundle != null && bundle.containsKey("target_url")) {
                baseApplication.getDeepLinkManager().setStartupDeepLink(bundle.get("target_url").toString());
            } else if (intent.getDataString() != null) {
                setUpStartupDeeplinks(intent);
            } else {
                handleFireBaseBackgroundPush(intent);
            }
        }
        // Managers are initialised after the new SessionData is set, so they start with the fresh
        // session.
        for (BaseManager baseManager : baseApplication.getManagers()) {
            baseManager.init();
        }
    }

    private void handleFireBaseBackgroundPush(Intent intent) {
        // Only intents with non-empty extras are read, and the link from NotificationHandler is
        // kept only when it is not empty.
        if (intent.getExtras() != null && !intent.getExtras().isEmpty()) {
            String deeplink = NotificationHandler.getDeepLink(intent.getExtras());
            LoggingHelper.d("deeplink", intent.getExtras().getString("android_deeplink"));
            if (!deeplink.isEmpty())
                 baseApplication.getDeepLinkManager().setStartupDeepLink(deeplink);
        }
    }

    public void setUpStartupDeeplinks(Intent intent){
        // A plain link in the intent's data opens its page once the main screen is shown.
        if (intent != null && intent.getDataString() != null)
            baseApplication.getDeepLinkManager().setStartupDeepLink(intent.getDataString());
    }

    // region ----------------------- Finish process --------------------------

    @Override
    protected void onFinishProcess(boolean isFinishedNormally, Bundle bundle) {
        // Runs on every finish; removing the dialog error listener here matches its registration
        // in onStartProcess.
        baseApplication.saveAppVersion();
        baseApplication.getRequestManager().removeOnDialogErrorClickListener(onDialogErrorClickListener);
        // The next process is started from here only when isFinishedNormally is false.
        if (!isFinishedNormally)
            shouldStartNextProcess();
    }

    /**
     * Protected so subclasses can replace the login step; success and failure both call
     * jumpToNextStep, so a failed login does not stop startup.
     */
    protected void sendSilentLoginRequest() {
        baseApplication.getUserAccountManager().sendSilentLoginRequest(new UserAccountManager.LoginRequestCallback() {
            @Override
            public void onLoginSuccess(User user) {
                onLoginFinished();
            }

            @Override
            public void onLoginFailure(String failureStatusCode) {
                onLoginFinished();
            }

            private void onLoginFinished() {
                jumpToNextStep();
            }
        });
    }

    /**
     * Does nothing when there is no current activity; if a dialog fragment is showing, the next
     * process starts when it is dismissed rather than over it.
     */
    private void shouldStartNextProcess() {
        if (baseApplication.getCurrentActivity() != null) {
            if (!baseApplication.getCurrentActivity().isFragmentDialogShown())
                startNextProcess();

            else
                baseApplication.getCurrentActivity().getFragmentDialogShown().setOnDismissListener(fragment -> startNextProcess());
        }
    }

    /**
     * Protected hook; by default it opens the main activity through the app manager.
     */
    protected void startNextProcess() {
        baseApplication.getAppManager().startMainActivity();
    }

    // endregion -------------------------------------------------------------

    public void setOnStartUpListener(OnStartUpListener onStartUpListener) {
        this.onStartUpListener = onStartUpListener;
    }

    /**
     * Null-safe: without a listener, responses are still handled and steps still advance.
     */
    private void callToListener(BaseResponse baseResponse) {
        if (onStartUpListener != null) {
            onStartUpListener.onRequestFinish(baseResponse);
        }
    }

    private GetHostUrlServerRequest getHostUrlServerRequest() {
        return new GetHostUrlServerRequest(onServerRequestDoneListener);
    }

    private ClearSessionServerRequest getClearSessionServerRequest() {
        return new ClearSessionServerRequest(onServerRequestDoneListener);
    }

    /**
     * This method will create a GeneralDeclarationServerRequest with proper response.
     * It will use BaseGeneralDeclarationResponse as it's response.
     * IF the application has a GeneralDeclarationResponse that extends BaseGeneralDeclarationResponse
     * the createGeneralDeclarationResponse() method should be override.
     *
     * @return GeneralDeclarationServerRequest with proper response.
     */
    private GeneralDeclarationServerRequest getGeneralDeclarationServerRequest() {
        GeneralDeclarationServerRequest generalDeclarationServerRequest = new GeneralDeclarationServerRequest(onServerRequestDoneListener);
        generalDeclarationServerRequest.setBaseGeneralDeclarationResponse(createGeneralDeclarationResponse());
        return generalDeclarationServerRequest;
    }


    /**
     * This method should be overriden if the GeneralDeclarationResponse extends BaseGeneralDeclarationResponse.
     * Should be BaseGeneralDeclarationResponse responseType as well.
     *
     * @return new BaseGeneralDeclarationResponse.
     */
    protected BaseGeneralDeclarationResponse createGeneralDeclarationResponse() {
        return new BaseGeneralDeclarationResponse();
    }

    private ApplicationTokenServerRequest getApplicationTokenServerRequest() {
        // The device UUID identifies this install to the token request; the same value is sent
        // again with the settings.
        String uuid = DeviceUtils.getUuid(baseApplication);
        return new ApplicationTokenServerRequest(uuid, onServerRequestDoneListener);
    }

    private SetSettingsServerRequest getSetSettingsRequest() {
        // Collects device and user details when the request is built; the token must already be in
        // session data, which onApplicationTokenResponse ensures by storing it first.
        String deviceDpi = ScreenUtils.getDeviceDpiAsString(baseApplication);
        String email = baseApplication.readFromDisk(UserAccountManager.FILE_NAME, "user_email");
        String versionName = baseApplication.getAppVersionName();
        String versionOperationSystem = DeviceUtils.getVersionOperationSystem();
        String uuid = DeviceUtils.getUuid(baseApplication);
        String token = baseApplication.getSessionData().getApplicationToken();
        String googleAdvertisingId = baseApplication.getGoogleAdvertisingIdInfo();
        return new SetSettingsServerRequest(deviceDpi, email, versionName, versionOperationSystem, uuid,
                googleAdvertisingId, token, onServerRequestDoneListener);
    }

    private ValidateVersionServerRequest getValidateVersionRequest() {
        return new ValidateVersionServerRequest(onServerRequestDoneListener);
    }

    private void onValidVersionResponse(ValidateVersionResponse validateVersionResponse) {
        // VALID continues the chain; DEPRECATED and NOT_SUPPORTED show a dialog instead, and only
        // the deprecated dialog's remind-later button queues the general declaration, so a
        // not-supported version never loads it.
        switch (validateVersionResponse.getVersionState()) {
            case VALID:
                baseApplication.getRequestManager().addToRequestQueue(getGeneralDeclarationServerRequest());
                break;
            case DEPRECATED:
                showDeprecatedMessage(validateVersionResponse);
                break;
            case NOT_SUPPORTED:
                showNotSupportedMessage(validateVersionResponse);
                break;
        }
    }

    private void showDeprecatedMessage(ValidateVersionResponse validateVersionResponse) {
        String remindLaterStr = baseApplication.getAppManager().getTranslations().getTranslation(KEY_VERSION_NOT_VALID_REMIND_LATER, R.string.version_not_valid_remind_later);
        String updateStr = baseApplication.getAppManager().getTranslations().getTranslation(KEY_VERSION_NOT_VALID_UPDATE, R.string.version_not_valid_update);
        String message = validateVersionResponse.getValidateVersionMessage();
        // Update opens the store page and closes the current activity; remind later queues the
        // general declaration as VALID would, then dismisses the dialog.
        DialogButton rightDialogButton = new DialogButton(updateStr, (dialog, which) -> {
            updateAppInPlayStore(validateVersionResponse);
            baseApplication.getCurrentActivity().finish();
        });
        DialogButton leftDialogButton = new DialogButton(remindLaterStr, (dialog, which) -> {
            baseApplication.getRequestManager().addToRequestQueue(getGeneralDeclarationServerRequest());
            dialog.dismiss();
        });
        baseApplication.getDialogManager().showTwoChoiceDialog(message, rightDialogButton, leftDialogButton);
    }

    private void showNotSupportedMessage(ValidateVersionResponse validateVersionResponse) {
        String updateStr = baseApplication.getAppManager().getTranslations().getTranslation(KEY_VERSION_NOT_VALID_UPDATE, R.string.version_not_valid_update);
        String exitStr = baseApplication.getAppManager().getTranslations().getTranslation(KEY_VERSION_NOT_VALID_EXIT, R.string.version_not_valid_exit);
        String message = validateVersionResponse.getValidateVersionMessage();
        DialogButton confirmDialogButton = new DialogButton(updateStr, (dialog, which) -> {
            updateAppInPlayStore(validateVersionResponse);
            baseApplication.getCurrentActivity().finish();
        });
        // Both buttons close the current activity, leaving the request chain stopped at the
        // version check.
        DialogButton rejectDialogButton = new DialogButton(exitStr, (dialog, which) -> baseApplication.getCurrentActivity().finish());
        baseApplication.getDialogManager().showTwoChoiceDialog(message, confirmDialogButton, rejectDialogButton);
    }

    private void updateAppInPlayStore(ValidateVersionResponse validateVersionResponse) {
        Uri uri = Uri.parse(validateVersionResponse.getAppStoreUrl());
        Intent i = new Intent(Intent.ACTION_VIEW, uri);
        // NEW_TASK is needed because the activity is started from baseApplication rather than from
        // an activity; CLEAR_TASK drops the task's existing activities.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        baseApplication.startActivity(i);
    }

    // region ----------------------- Ui calls --------------------------------

    public void setCachedBaseUrl(String baseUrl) {
        // Writes the URL and then restarts the app, so the new value takes effect through
        // onStartProcess on the next startup.
        baseApplication.writeToDisk(UserAccountManager.KEY_FILE_NAME, CACHED_BASE_URL, baseUrl);
        baseApplication.restartApp();
    }

    /**
     * Read twice in onStartProcess; a stored value overrides the bundle-based URL.
     */
    public String getCachedBaseUrl() {
        return baseApplication.readFromDisk(UserAccountManager.KEY_FILE_NAME, CACHED_BASE_URL);
    }

    // endregion -------------------------------------------------------------

    @Override
    public int getLastStep() {
        // Returns STEP_ONBOARDING, which is 11 and has no case in onStepChanged.
        return STEP_ONBOARDING;
    }

    @Override
    public int getStartStep() {
        return FIRST_STEP_GET_HOST_URL;
    }

    /**
     * Callbacks for the start screen: onRequestFinish receives every successful startup response
     * and onSetSettings receives the settings response.
     */
    public interface OnStartUpListener {
        void onRequestFinish(BaseResponse baseResponse);

        void onSetSettings(SetSettingsResponse setSettingsResponse);

        void onStartImages(ImageSplasher imageSplasher);
    }

    /**
     * Implemented by createOnViewFinishedListener and handed to the start activity.
     */
    public interface OnViewFinishedListener {
        void onViewFinished();
    }
}
