/*
 * Runs the app's login process as a lazily created singleton. It holds the current User and builds
 * login, sign-up, edit, password-restore, logout, parameter and favorites server requests, all
 * queued on the application's request manager. Their completion handlers update the shared user
 * field and notify the matching listener collections. init must run before listeners are added,
 * because it creates those collections and registers the handler that reacts to a request failing
 * for lack of login: it caches that request and starts this process, and a failed finish re-queues
 * it. Credentials persisted under FILE_NAME let sendSilentLoginRequest log in again without user
 * input.
 */
package il.co.calrivia.managers;

import android.os.Bundle;

import com.appsflyer.AppsFlyerLib;

import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.base.BaseEncryption;
import il.co.calrivia.base.PushFragmentOption;
import il.co.calrivia.data.Facebook;
import il.co.calrivia.data.SignUpUser;
import il.co.calrivia.data.User;
import il.co.calrivia.dialog_fragments.MissingIdsDialog;
import il.co.calrivia.fragments.BaseFragment;
import il.co.calrivia.fragments.BaseLoginFragment;
import il.co.calrivia.fragments.BaseSignUpFragment;
import il.co.calrivia.intefraces.INotification;
import il.co.calrivia.intefraces.IUser;
import il.co.calrivia.intefraces.OnServerRequestDoneListener;
import il.co.calrivia.server_request_data.NotificationOption;
import il.co.calrivia.server_request_data.NotificationOptionItem;
import il.co.calrivia.server_requests.AddToFavoritesServerRequest;
import il.co.calrivia.server_requests.AddUserServerRequest;
import il.co.calrivia.server_requests.BaseServerRequest;
import il.co.calrivia.server_requests.EditUserInformationServerRequest;
import il.co.calrivia.server_requests.LoginUserServerRequest;
import il.co.calrivia.server_requests.LogoutServerRequest;
import il.co.calrivia.server_requests.OptionsRequest;
import il.co.calrivia.server_requests.RemoveFromFavoritesServerRequest;
import il.co.calrivia.server_requests.RestorePasswordServerRequest;
import il.co.calrivia.server_requests.SetParamServerRequest;
import il.co.calrivia.server_responses.AddToFavoritesServerResponse;
import il.co.calrivia.server_responses.AddUserResponse;
import il.co.calrivia.server_responses.BaseServerRequestResponse;
import il.co.calrivia.server_responses.BaseUserResponse;
import il.co.calrivia.server_responses.LoginUserResponse;
import il.co.calrivia.server_responses.RemoveFromFavoritesServerResponse;
import il.co.calrivia.server_responses.SetParamServerResponse;
import il.co.calrivia.utils.DeviceUtils;
import il.co.calrivia.utils.NumberUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The user account process manager
 * <p>
 * Handles the user account processes
 * Here you can authenticate, login, logout and change the user account
 */

public class UserAccountManager extends BaseProcessManager implements IUser {

    /**
     * Disk key under FILE_NAME holding the registration type's ordinal as a decimal string;
     * saveUserDetailsToDisk writes it only for Facebook registration, and the login handler treats
     * any non-empty value as a Facebook user.
     */
    private static final String FACEBOOK = "facebook";
    /**
     * Disk key under FILE_NAME for the saved password, read back by createSignUpUserForSilentLogin
     * and removed by clearUserInformation.
     */
    private static final String PASSWORD = "password";
    public static final String KEY_IS_SILENT_LOGIN = "is_silent_login";
    private static final String PUSHWOOSH_APP_ID = "PUSHWOOSH_APP_ID_PLACEHOLDER";
    private static final String PUSHWOOSH_TAG_AREA = "Area Subscription";
    private static final String PUSHWOOSH_TAG_EXTRA = "Extra Subscription";
    private static final String PUSHWOOSH_TAG_USER_ID = "User id";


    public void pushToResetPasswordFragment(String email) {

    }


    /**
     * Receives the outcome of add and remove favorite requests; isAdd tells which one, and
     * favoriteList is the user's live favorites list after the change or unchanged on failure.
     */
    interface OnFavoriteListener {
        void onFavoriteSuccess(boolean isAdd, List<String> favoriteList);

        void onFavoriteFailure(boolean isAdd, List<String> favoriteList);
    }

    public interface OnLoginOrSignUpListener {

        public void onLoginFacebook();
    }

    public interface OnSignUpLoginListener {
        public void onLoginFacebook();

        public void onSignUpEmail();

        public void onUnsigned();
    }

    public interface OnUserUpdatedListener {
        void onUserUpdated(User user);
    }

    public interface OnSignUpUserListener {
        public void onSignUpUser(SignUpUser user);
    }

    public interface OnSignInUserListener {
        public void onSignInUser(String email, String password, LoginRequestCallback isLoggedInCallback);
    }

    public interface OnResetPasswordListener {
        public void onResetPassword(String email);
    }

    /**
     * Reports the outcome of a login attempt; notifyLoggedInUser calls onLoginSuccess only for a
     * non-null user whose isLoggedIn is true, and onLoginFailure otherwise.
     */
    public interface LoginRequestCallback {
        void onLoginSuccess(User user);

        void onLoginFailure(String error);
    }

    public interface OnForgotPasswordListener {
        public void onForgotPassword(String email);
    }

    public interface OnReadTermsOfUseListener {
        public void onReadTermsOfUse(SignUpUser user);
    }

    public interface OnSendSignUpInformationListener {
        public void onSendSignUpUserInformation(SignUpUser user);
    }

    public interface OnRestorePasswordListener {
        public void onRestorePassword(String email);
    }

    /**
     * Receives the result of a set-param request; on success it gets the server's updated option
     * lists plus the exact map that was sent, on failure no arguments.
     */
    public interface OnSettingParamFinishListener {

        void onSetParamSuccess(List<NotificationOption> notificationOptionList, List<NotificationOptionItem> unsubscribedNewsletters, HashMap<String, Boolean> paramsMap);

        void onSetParamFailed();
    }

    /**
     * Disk key under FILE_NAME for the saved email, also used as the Bundle key when passing an
     * email to the forgot-password fragment.
     */
    static final String USER_EMAIL = "user_email";
    protected static final String REGISTER_WITH_SMS_KEY = "register_with_sms";
    /**
     * Name of the disk file holding the saved email, password and registration type; using the
     * simple class name keeps these keys separate from other managers' files.
     */
    static final String FILE_NAME = UserAccountManager.class.getSimpleName();

    /**
     * Single shared instance; created on the first getInstance call and cleared by reset.
     */
    protected static UserAccountManager userAccountManager;
    /**
     * Current user; may be null until getUser creates one lazily, and init sets it back to null.
     */
    private User user;
    /**
     * A Set, so registering the same listener twice still yields a single onUserUpdated call per
     * change.
     */
    private Set<OnUserUpdatedListener> onUserUpdatedListeners;
    /**
     * A List rather than a Set, so a listener added twice is called twice; null entries are
     * tolerated and skipped when notifying.
     */
    private List<OnSettingParamFinishListener> onSettingParamFinishListenerList;
    private Set<OnFavoriteListener> onFavoriteListeners;

    public static final String KEY_FILE_NAME = UserAccountManager.class.getName();

    /**
     * Step numbers for the base process manager: the process starts at 1 and getLastStep reports
     * 3, which finishLoggedInProcess jumps to.
     */
    private static final int FIRST_STEP_CHECK_LOGIN = 1;
    protected static final int SECOND_STEP_CHECK_NEED_SMS_TOKEN = 2;
    private static final int LAST_STEP_FINISH_PROCESS = 3;
    private static final int NOTIFICATION_OPTION_LIST_AREA_ID = 1;
    private static final int NOTIFICATION_OPTION_LIST_EXTRA_ID = 2;
    /**
     * Request that failed because login was needed; held from the moment the login process starts
     * until sendLoginErrorRequest re-queues it, and null otherwise.
     */
    private BaseServerRequest lastRequestBeforeStartLogin;


    //region initalization and restart managers

    /**
     * Constructor to this manger
     *
     * @param baseApplication for internal use to this manager
     */
    protected UserAccountManager(BaseApplication baseApplication) {
        // The base class keeps baseApplication, which every request and disk access below goes
        // through.
        super(baseApplication);
    }

    @Override
    public User createUser() {
        return new User();
    }

    /**
     * Lazy singleton; the baseApplication argument is used only on the first call, later calls
     * return the existing instance whatever they pass.
     */
    public static UserAccountManager getInstance(BaseApplication baseApplication) {
        if (userAccountManager == null) {
            userAccountManager = new UserAccountManager(baseApplication);
        }

        return userAccountManager;
    }


    /**
     * Clears the singleton instance so the next getInstance call creates a new manager
     */
    @Override
    public void reset() {
        // Only the static reference is dropped; the old instance keeps its user and listeners, so
        // holders of that object still see stale state.
        userAccountManager = null;
    }

    /**
     * @return The process type this manager is associated with
     */
    @Override
    public BaseAppManager.ProcessTypeEnum getProcessType() {
        return BaseAppManager.ProcessTypeEnum.LOGIN_PROCESS;
    }

    /**
     * Initialize this manager
     */
    @Override
    public void init() {
        // Resets state before listeners can register: the user goes back to null and all three
        // listener collections are replaced, so any listener added before this call is dropped.
        super.init();
        user = null;
        onUserUpdatedListeners = new HashSet<>();
        onSettingParamFinishListenerList = new ArrayList<>();
        onFavoriteListeners = new HashSet<>();
        // Hooks this manager into request failures that need a login; without it
        // onLoginErrorRequestListener never fires and no request is cached or resent.
        baseApplication.getRequestManager().addOnDialogErrorClickListener(onLoginErrorRequestListener);
    }

    public void addOnSettingParamFinishListener(OnSettingParamFinishListener onSettingParamFinishListener) {
        // No null check here; null entries are skipped later by notifySettingParamListeners.
        onSettingParamFinishListenerList.add(onSettingParamFinishListener);
    }

    public void removeOnSettingParamFinishListener(OnSettingParamFinishListener onSettingParamFinishListener) {
        onSettingParamFinishListenerList.remove(onSettingParamFinishListener);
    }

    public void addOnUserUpdatedListener(OnUserUpdatedListener onUserUpdatedListener) {
        // Null listeners are ignored; the set itself must already exist, so this has to run after
        // init.
        if (onUserUpdatedListener != null) {
            onUserUpdatedListeners.add(onUserUpdatedListener);
        }
    }

    public void removeOnUserUpdatedListener(OnUserUpdatedListener onUserUpdatedListener) {
        onUserUpdatedListeners.remove(onUserUpdatedListener);
    }

    public void addOnFavoriteUpdateListener(OnFavoriteListener onFavoriteListener) {
        // Guards against the set not being created yet, so an add before init is silently ignored
        // rather than throwing.
        if (onFavoriteListeners != null) {
            onFavoriteListeners.add(onFavoriteListener);
        }
    }

    public void removeOnFavoriteUpdateListener(OnFavoriteListener onFavoriteListener) {
        if (onFavoriteListeners != null) {
            onFavoriteListeners.remove(onFavoriteListener);
        }
    }

    private void notifyFavoriteFailure(boolean isAdd, List<String> favoriteList) {
        // The live favorites list is passed to each listener, so a listener that keeps it sees
        // later additions and removals.
        for (OnFavoriteListener onFavoriteListener : onFavoriteListeners) {
            onFavoriteListener.onFavoriteFailure(isAdd, favoriteList);
        }
    }

    private void notifyFavoriteSuccess(boolean isAdd, List<String> favoriteList) {
        for (OnFavoriteListener onFavoriteListener : onFavoriteListeners) {
            onFavoriteListener.onFavoriteSuccess(isAdd, favoriteList);
        }
    }


    //endregion


    //region processes

    protected void onStartProcessApp() {
    }

    @Override
    protected void onStartProcess() {
        super.onStartProcess();
    }

    /**
     * Runs the base finish first and then, only on an unsuccessful finish, hands the cached
     * request back to the queue.
     */
    @Override
    protected void onFinishProcess(boolean isFinishSuccessfully, Bundle arguments) {
        super.onFinishProcess(isFinishSuccessfully, arguments);
        if (!isFinishSuccessfully) {
            // if the login failed, resend the request that started the login process
            sendLoginErrorRequest();
        }
    }

    /**
     * Called by the request manager when a request fails for lack of login; the request is stored
     * before the process starts, so it is available when onFinishProcess later runs.
     */
    private final BaseRequestManager.OnLoginErrorRequestListener onLoginErrorRequestListener = new BaseRequestManager.OnLoginErrorRequestListener() {
        @Override
        public void onLoginErrorRequest(BaseServerRequest baseServerRequest) {
            lastRequestBeforeStartLogin = baseServerRequest;
            baseApplication.getAppManager().startProcess(BaseAppManager.ProcessTypeEnum.LOGIN_PROCESS);
        }
    };

    /**
     * Re-queues the cached request once and clears the field, so a second failed finish does not
     * send it again.
     */
    private void sendLoginErrorRequest() {
        if (lastRequestBeforeStartLogin != null) {
            // send the last request cache
            baseApplication.getRequestManager().addToRequestQueue(lastRequestBeforeStartLogin);
            lastRequestBeforeStartLogin = null;
        }
    }


    //endregion

    //region publish api to process manager
    public User getUser() {
        // Lazily creates a fresh User, so callers always get a non-null object, even right after
        // init or reset.
        if (this.user == null) {
            this.user = createUser();
        }
        return this.user;
    }

    /**
     * Passing null does not leave the field null: getUser replaces it with a new empty User, and
     * listeners are notified with that object; e.g. clearUserInformation calls setUser(null) and
     * listeners receive a fresh logged-out User.
     */
    public void setUser(User user) {
        this.user = user;
        if (user == null) {
            this.user = getUser();
        }
        notifyUserChanged();
    }

    private void notifyUserChanged() {
        // Passes the field rather than the argument, so listeners always get the non-null user
        // that setUser settled on.
        for (OnUserUpdatedListener onUserUpdatedListener : onUserUpdatedListeners) {
            onUserUpdatedListener.onUserUpdated(user);
        }
    }

    //endregion


    //region login


    private void finishLoggedInProcess() {
        jumpToStep(LAST_STEP_FINISH_PROCESS);
    }

    /**
     * On user logged in
     * <br>
     * Handle the case for when the user is finished the login
     * <br>
     * In this case the method will set the user in the manager and finish this process
     */
    protected void onLoggedInUser(User user) {
        // setUser runs first so listeners and getUser see the new user before the push
        // registration and step jump below.
        setUser(user);
        // Push registration is re-sent only for a logged-in user already marked as registered for
        // it.
        if (user.isLoggedIn() && user.isRegisteredPushwoosh()) {
            baseApplication.getNotificationTokenManager().sendPushRegisterNotificationRequest(null);
        }
        if (user.isLoggedIn()) {
            // Ties analytics events to the server's user id, but only once the user is actually
            // logged in.
            AppsFlyerLib.getInstance().setCustomerUserId(user.getUserId());
        }
        // Moving to LAST_STEP_FINISH_PROCESS ends the login process in the base manager.
        finishLoggedInProcess();
    }

    /**
     * errorId is accepted but not passed on; with a null callback this does nothing.
     */
    protected void notifyLoggedInUser(LoginRequestCallback isLoggedInCallback, User user, String error, String errorId) {
        if (isLoggedInCallback != null) {
            // Success needs both a non-null user and isLoggedIn; e.g. a login response requiring
            // SMS auth leaves isLoggedIn false, so the callback gets onLoginFailure with an empty
            // error.
            if (user != null && user.isLoggedIn()) {
                isLoggedInCallback.onLoginSuccess(user);
            } else {
                isLoggedInCallback.onLoginFailure(error);
            }
        }
    }

    /**
     * Picks one of three paths: an already logged-in user is reported as success at once; a saved
     * email and password trigger a silent request; otherwise the current logged-out user is
     * reported, which yields onLoginFailure with an empty error.
     */
    public void sendSilentLoginRequest(LoginRequestCallback isLoggedInCallback) {
        // Built before the checks even when the user is already logged in, so the disk is read on
        // every call.
        SignUpUser signUpUser = createSignUpUserForSilentLogin();
        if (getUser().isLoggedIn()) {
            notifyLoggedInUser(isLoggedInCallback, getUser(), "", "");
            return;
        } else if (signUpUser.getEmail() != null && signUpUser.getPassword() != null) {
            sendSilentLoggingInRequest(signUpUser, isLoggedInCallback);
        } else {
            notifyLoggedInUser(isLoggedInCallback, getUser(), "", "");
        }
    }

    protected SignUpUser createSignUpUserForSilentLogin() {
        // Values are read exactly as saved by saveUserDetailsToDisk and saveEmailUser.
        String email = baseApplication.readFromDisk(FILE_NAME, USER_EMAIL);
        String password = baseApplication.readFromDisk(FILE_NAME, PASSWORD);

        // A parsed value of -1 yields a null registration type; any other value indexes
        // RegistrationTypeEnum.values(), so it must be an ordinal that saveUserDetailsToDisk
        // wrote.
        int facebookOrdinal = NumberUtils.getNumberFromStringInteger(baseApplication.readFromDisk(FILE_NAME, FACEBOOK));
        BaseSignUpFragment.RegistrationTypeEnum registrationTypeEnum = facebookOrdinal != -1 ? BaseSignUpFragment.RegistrationTypeEnum.values()[facebookOrdinal] : null;

        SignUpUser signUpUser = new SignUpUser();
        signUpUser.setEmail(email);
        signUpUser.setPassword(password);
        signUpUser.setRegistrationType(registrationTypeEnum);
        return signUpUser;
    }

    protected void sendSilentLoggingInRequest(SignUpUser signUpUser, LoginRequestCallback isLoggedInCallback) {
        // Marking the user as silent makes fillMustParamSignupUser skip encryption, so the stored
        // values are sent as they were saved.
        signUpUser.setSlientLogin(true);
        // Silent login shows no error message and uses the silent-login flag of the request, so a
        // failure reaches only the callback.
        OptionsRequest optionsRequest = new OptionsRequest(false, false);
        optionsRequest.setShowErrorMessage(false);
        baseApplication.getRequestManager().addToRequestQueue(getLoginUserServerRequest(signUpUser, optionsRequest, isLoggedInCallback, true));
    }

    private void sendLoggingInRequest(SignUpUser signUpUser, LoginRequestCallback isLoggedInCallback) {
        sendLoggingInRequest(signUpUser, new OptionsRequest(), isLoggedInCallback);
    }

    /**
     * Interactive logins keep the default OptionsRequest unless a caller passes another, and are
     * built with isSlientLogin false so credentials get encrypted.
     */
    private void sendLoggingInRequest(SignUpUser signUpUser, OptionsRequest optionsRequest, LoginRequestCallback isLoggedInCallback) {
        baseApplication.getRequestManager().addToRequestQueue(getLoginUserServerRequest(signUpUser, optionsRequest, isLoggedInCallback, false));
    }

    private void updateUserFromFacebook(Facebook facebook) {
        getUser().setGender(facebook.getGender());
    }

    /**
     * Only success has an effect: the top fragment of the current activity is popped; a failed
     * silent login leaves the screen as it is.
     */
    private void sendSilentLoginAndFinishProcess() {
        sendSilentLoginRequest(new LoginRequestCallback() {
            @Override
            public void onLoginSuccess(User user) {
                baseApplication.getCurrentActivity().popFragment();
            }

            @Override
            public void onLoginFailure(String error) {

            }
        });
    }

    protected BaseLoginFragment createBaseSignInFragment() {
        return createBaseSignInFragment(null);
    }

    /**
     * If a fragment is created, its login listener wraps the typed email and password in a
     * SignUpUser and sends an interactive login with the fragment's own callback; forgot-password
     * taps go to showForgotPasswordDialog.
     */
    private BaseLoginFragment createBaseSignInFragment(LoginRequestCallback isLoggedInCallback) {
        BaseLoginFragment baseSignInFragment = createSignInFragment();
        if (baseSignInFragment != null) {
            baseSignInFragment.setOnLoginUserListener((email, password, loginRequestCallback) -> {
                SignUpUser signInUser = new SignUpUser();
                signInUser.setEmail(email);
                signInUser.setPassword(password);
                sendLoggingInRequest(signInUser, loginRequestCallback);
            });
            baseSignInFragment.setOnForgotPasswordListener(email -> showForgotPasswordDialog(email));
        }
        return baseSignInFragment;
    }

    private BaseLoginFragment createSignInFragment() {
        return null;
    }

    protected void pushSignInFragment(PushFragmentOption pushFragmentOption) {
    }

    protected void loginWithFaceBook() {
    }

    private void onLoginUserListener(boolean isLoggedIn) {
    }

    private void onSignUpUserListener(boolean isSignedUp) {
    }

    /**
     * The email goes into the arguments only when a fragment exists, but pushFragment is called
     * either way.
     */
    private void pushForgotPasswordFragment(String email) {
        BaseFragment forgetPasswordFragment = createForgotPasswordFragment();
        Bundle bundle = new Bundle();
        bundle.putString(USER_EMAIL, email);
        if (forgetPasswordFragment != null) {
            forgetPasswordFragment.setArguments(bundle);
        }
        baseApplication.getCurrentActivity().pushFragment(forgetPasswordFragment, new PushFragmentOption());
    }

    private BaseFragment createForgotPasswordFragment() {
        return null;
    }

    private void showForgotPasswordDialog(String email) {
    }

    protected void pushPasswordSent() {
    }


    //endregion

    //region sign up

    protected void pushSignUpFragment(BaseSignUpFragment.RegistrationTypeEnum registrationTypeEnum) {
        pushSignUpFragment(registrationTypeEnum, null);
    }

    private void pushSignUpFragment(BaseSignUpFragment.RegistrationTypeEnum registrationTypeEnum, Facebook facebookRegistration) {
    }

    /**
     * Registration type and optional Facebook data travel to the fragment as serializable
     * arguments under fixed keys; the Facebook entry is omitted when null.
     */
    protected BaseSignUpFragment createBaseSignUpFragment(BaseSignUpFragment.RegistrationTypeEnum registrationTypeEnum, Facebook facebookRegistration) {
        BaseSignUpFragment signUpFragment = createSignUpFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable("key_registration", registrationTypeEnum);
        if (facebookRegistration != null) {
            arguments.putSerializable("key_registration_fb", facebookRegistration);
        }

        if (signUpFragment != null) {
            signUpFragment.setArguments(arguments);
            signUpFragment.setOnReadTermsOfUse(signUpUser -> {
                showReadTermsOfUse(signUpUser);
            });

            // Sign-up is sent with a null callback, so only the success path's onLoggedInUser and
            // the failure hook notifyAddUserFailed react to it.
            signUpFragment.setOnSignUpNewUserListener(signUpUser -> {
                baseApplication.getRequestManager().addToRequestQueue(getAddUserServerRequest(signUpUser, null));
            });
        }
        return signUpFragment;
    }

    private BaseSignUpFragment createSignUpFragment() {
        return null;
    }

    private void showReadTermsOfUse(SignUpUser signUpUser) {
    }


    /**
     * The request is queued at once; the caller's listener, when present, is called after the
     * email has been saved.
     */
    public void sendRestorePassword(String email, OptionsRequest optionsRequest, OnServerRequestDoneListener onServerRequestDoneListener) {
        baseApplication.getRequestManager().addToRequestQueue(getRestorePasswordServerRequest(email, optionsRequest, onServerRequestDoneListener));
    }

    public void sendEditUserInformationRequest(SignUpUser signUpUser, OnServerRequestDoneListener onServerRequestDoneListeners) {
        // This overload fixes OptionsRequest(true, true); the other lets the caller choose.
        baseApplication.getRequestManager().addToRequestQueue(getEditUserInformationRequest(signUpUser, new OptionsRequest(true, true), onServerRequestDoneListeners));
    }

    public void sendEditUserInformationRequest(SignUpUser signUpUser, OptionsRequest optionsRequest, OnServerRequestDoneListener onServerRequestDoneListeners) {
        baseApplication.getRequestManager().addToRequestQueue(getEditUserInformationRequest(signUpUser, optionsRequest, onServerRequestDoneListeners));
    }

    private EditUserInformationServerRequest getEditUserInformationRequest(SignUpUser signUpUser, OptionsRequest optionsRequest, final OnServerRequestDoneListener onServerRequestDoneListeners) {

        EditUserInformationServerRequest editUserInformationServerRequest = new EditUserInformationServerRequest(signUpUser, optionsRequest, this, new OnServerRequestDoneListener() {
            @Override
            public void onSuccess(String method, BaseServerRequest request, BaseServerRequestResponse response) {
                // The response is cast to BaseUserResponse, so an edit-user request must always
                // answer with that type; its user replaces the current one.
                User user = ((BaseUserResponse) response).getUser();
                setUser(user);
                if (onServerRequestDoneListeners != null) {
                    onServerRequestDoneListeners.onSuccess(method, request, response);
                }
            }

            @Override
            public void onFailure(String method, BaseServerRequest request, BaseServerRequestResponse.ServerRequestFailureResponse response) {
                // Re-setting the unchanged user still notifies OnUserUpdatedListeners, so screens
                // can refresh even after a failed edit.
                setUser(getUser());
                if (onServerRequestDoneListeners != null) {
                    onServerRequestDoneListeners.onFailure(method, request, response);
                }
            }
        });
        // Edits are not cached, so a repeat call always reaches the server.
        editUserInformationServerRequest.setShouldCache(false);

        return editUserInformationServerRequest;
    }


    //endregion


    //region steps

    @Override
    protected void onStepChanged(int lastStep, int currentStep, boolean shouldRewind, Bundle argument) {
        super.onStepChanged(lastStep, currentStep, shouldRewind, argument);
    }

    @Override
    public int getLastStep() {
        return LAST_STEP_FINISH_PROCESS;
    }

    @Override
    public int getStartStep() {
        return FIRST_STEP_CHECK_LOGIN;
    }

    //endregion

    //region requests

    private AddUserServerRequest getAddUserServerRequest(final SignUpUser signUpUser, final LoginRequestCallback isLoggedInCallback) {
        // Runs before the request is built, so the SignUpUser is changed in place: credentials
        // encrypted, device and session fields filled.
        fillMustParamSignupUser(signUpUser);
        return new AddUserServerRequest(signUpUser,
                new OptionsRequest(true, false, false),
                this,
                new OnServerRequestDoneListener() {
                    @Override
                    public void onSuccess(String method, BaseServerRequest request, BaseServerRequestResponse response) {
                        AddUserResponse addUserResponse = (AddUserResponse) response;
                        // Saved first so the disk holds the credentials before listeners react to
                        // the new user.
                        saveUserDetailsToDisk(addUserResponse.getSignUpUser());
                        User user = addUserResponse.getUser();
                        BaseSignUpFragment.RegistrationTypeEnum registrationTypeEnum = addUserResponse.getSignUpUser().getRegistrationType();
                        // The Facebook flag comes from the registration type in the response,
                        // unlike login, which reads the disk.
                        user.setIsFacebook(registrationTypeEnum != null && registrationTypeEnum == BaseSignUpFragment.RegistrationTypeEnum.FACEBOOK);
                        // The callback is told before onLoggedInUser jumps to the last step.
                        notifyLoggedInUser(isLoggedInCallback, user, "", "");
                        onLoggedInUser(addUserResponse.getUser());
                    }

                    @Override
                    public void onFailure(String method, BaseServerRequest request, BaseServerRequestResponse.ServerRequestFailureResponse response) {
                        notifyAddUserFailed(response);
                    }
                });
    }

    private void notifyAddUserFailed(BaseServerRequestResponse.ServerRequestFailureResponse response) {
    }

    /**
     * A null user leaves the disk untouched. The email is always saved; Facebook registration also
     * stores its ordinal and removes the password and email keys, while any other type stores the
     * password.
     */
    protected void saveUserDetailsToDisk(SignUpUser signUpUser) {
        if (signUpUser == null) {
            return;
        }
        BaseSignUpFragment.RegistrationTypeEnum registrationTypeEnum = signUpUser.getRegistrationType();
        saveEmailUser(signUpUser.getEmail());
        if (registrationTypeEnum == BaseSignUpFragment.RegistrationTypeEnum.FACEBOOK) {
            baseApplication.writeToDisk(FILE_NAME, FACEBOOK, registrationTypeEnum.ordinal() + "");
            baseApplication.removeFromDisk(FILE_NAME, PASSWORD);
            baseApplication.removeFromDisk(FILE_NAME, USER_EMAIL);
        } else {
            baseApplication.writeToDisk(FILE_NAME, PASSWORD, signUpUser.getPassword());
        }
    }

    /**
     * Shared by silent and interactive login; isSlientLogin is passed to the request, while
     * encryption depends on the SignUpUser's own silent flag.
     */
    private LoginUserServerRequest getLoginUserServerRequest(final SignUpUser signUpUser, OptionsRequest optionsRequest, final LoginRequestCallback isLoggedInCallback, boolean isSlientLogin) {
        fillMustParamSignupUser(signUpUser);

        LoginUserServerRequest loginUserServerRequest = new LoginUserServerRequest(signUpUser, isSlientLogin, optionsRequest, this, new OnServerRequestDoneListener() {
            @Override
            public void onSuccess(String method, BaseServerRequest request, BaseServerRequestResponse response) {
                LoginUserResponse loginUserResponse = (LoginUserResponse) response;
                saveUserDetailsToDisk(loginUserResponse.getSignUpUser());
                User user = loginUserResponse.getUser();
                // A user that must still confirm by SMS is not marked logged in, so the callback
                // gets failure and onLoggedInUser skips the analytics id.
                user.setLoggedIn(!loginUserResponse.isRegisterWithSmsAuth());
                // Read after saveUserDetailsToDisk above, so any non-empty value from this or an
                // earlier Facebook registration marks the user as Facebook.
                String facebook = baseApplication.readFromDisk(FILE_NAME, FACEBOOK);
                user.setIsFacebook(facebook != null && !facebook.isEmpty());

                notifyLoggedInUser(isLoggedInCallback, user, "", "");
                onLoggedInUser(user);
                // Unlike onLoggedInUser, push registration is requested here without checking
                // login state.
                baseApplication.getNotificationTokenManager().sendPushRegisterNotificationRequest(null);
            }


            private void sendReminderStatus(User user) {

            }

            @Override
            public void onFailure(String method, BaseServerRequest request, BaseServerRequestResponse.ServerRequestFailureResponse response) {
                // Reports the current user, which is normally not logged in, so the callback gets
                // onLoginFailure with the server's message.
                notifyLoggedInUser(isLoggedInCallback, getUser(), response.getContent(), response.getErrorId() + "");
            }

        });
        // Login requests are not cached, so each attempt reaches the server.
        loginUserServerRequest.setShouldCache(false);
        return loginUserServerRequest;
    }

    private void fillMustParamSignupUser(SignUpUser signUpUser) {
        // Silent logins reuse values read from disk; interactive ones encrypt the typed email and
        // password in place.
        if (!signUpUser.isSlientLogin()) {
            try {
                signUpUser.setEmail(BaseEncryption.getInstance().encryptAesString(signUpUser.getEmail()));
                signUpUser.setPassword(BaseEncryption.getInstance().encryptAesString(signUpUser.getPassword()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // These device and session values are refreshed on every login and sign-up build, so a
        // token that changed since the last attempt is picked up.
        signUpUser.setDeviceToken(baseApplication.getNotificationTokenManager().getToken());
        signUpUser.setUuid(DeviceUtils.getUuid(baseApplication));
        signUpUser.setGoogleAdvertisingIdInfo(baseApplication.getGoogleAdvertisingIdInfo());
        signUpUser.setApplicationToke(baseApplication.getSessionData().getApplicationToken());
    }


    private RestorePasswordServerRequest getRestorePasswordServerRequest(final String email, OptionsRequest optionsRequest, final OnServerRequestDoneListener onServerRequestDoneListeners) {
        return new RestorePasswordServerRequest(email, optionsRequest, new OnServerRequestDoneListener() {
            @Override
            public void onSuccess(String method, BaseServerRequest request, BaseServerRequestResponse response) {
                try {
                    // The email is encrypted before it is saved; if encryption throws, the stack
                    // trace is printed and the caller's onSuccess is not called.
                    String emailEncrypted = BaseEncryption.getInstance().encryptAesString(email);
                    saveEmailUser(emailEncrypted);
                    if (onServerRequestDoneListeners != null) {
                        onServerRequestDoneListeners.onSuccess(method, request, response);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String method, BaseServerRequest request, BaseServerRequestResponse.ServerRequestFailureResponse response) {
                if (onServerRequestDoneListeners != null) {
                    onServerRequestDoneListeners.onFailure(method, request, response);
                }
            }
        });
    }

    private void saveEmailUser(String email) {
        // Writes through getSharedPreferences, while the login paths read with
        // baseApplication.readFromDisk under the same file and key.
        baseApplication.getSharedPreferences().writeToDisk(FILE_NAME, USER_EMAIL, email);
    }


    //endregion

    //region logout

    public void logout() {
        // Queues the request built by the application's own UserAccountManager instance.
        baseApplication.getRequestManager().addToRequestQueue(baseApplication.getUserAccountManager().getLogoutRequest());
    }


    private LogoutServerRequest getLogoutRequest() {
        // Both outcomes run logoutUser, so the local session is cleared and the app restarted even
        // when the server call fails.
        return new LogoutServerRequest(new OnServerRequestDoneListener() {
            @Override
            public void onSuccess(String method, BaseServerRequest request, BaseServerRequestResponse response) {
                logoutUser();
            }

            @Override
            public void onFailure(String method, BaseServerRequest request, BaseServerRequestResponse.ServerRequestFailureResponse response) {
                logoutUser();

            }
        });

    }

    /**
     * Convenience for a single parameter: e.g. (true, "x") sends the map {x=true} with
     * OptionsRequest(false, true) and no caller listener.
     */
    public void sendSetParamServerRequest(boolean onOrOff, String paramTypeEnum) {
        baseApplication.getRequestManager().addToRequestQueue(getSetParamServerRequest(onOrOff, paramTypeEnum));
    }

    public void sendSetParamServerRequest(HashMap<String, Boolean> paramsMap, OptionsRequest optionsRequest, OnServerRequestDoneListener onServerRequestDoneListeners) {
        baseApplication.getRequestManager().addToRequestQueue(getSetParamServerRequest(paramsMap, optionsRequest, onServerRequestDoneListeners));
    }

    private SetParamServerRequest getSetParamServerRequest(Boolean onOrOff, String paramTypeEnum) {
        HashMap<String, Boolean> paramsMap = new HashMap<>();
        paramsMap.put(paramTypeEnum, onOrOff);
        return getSetParamServerRequest(paramsMap, new OptionsRequest(false, true), null);
    }

    private SetParamServerRequest getSetParamServerRequest(HashMap<String, Boolean> paramsMap, OptionsRequest optionsRequest, OnServerRequestDoneListener onServerRequestDoneListeners) {
        return new SetParamServerRequest(paramsMap, optionsRequest, new OnServerRequestDoneListener() {
            @Override
            public void onSuccess(String method, BaseServerRequest request, BaseServerRequestResponse response) {
                // On success the user's notification options and unsubscribed newsletters are
                // replaced with the server's lists, user listeners are notified, then setting
                // listeners with the sent map, and finally the caller.
                SetParamServerResponse setParamServerResponse = (SetParamServerResponse) response;
                User user = getUser();
                user.setNotificationOptions(setParamServerResponse.getNotificationOptionList());
                user.setUnSubscribedNewslettersList(setParamServerResponse.getUnsubscribedNewslettersList());
                setUser(user);
                notifySettingParamListeners(true, setParamServerResponse.getNotificationOptionList(), setParamServerResponse.getUnsubscribedNewslettersList(),paramsMap);
                if (onServerRequestDoneListeners != null) {
                    onServerRequestDoneListeners.onSuccess(method, request, response);
                }
            }

            @Override
            public void onFailure(String method, BaseServerRequest request, BaseServerRequestResponse.ServerRequestFailureResponse response) {
                // Failure passes the user's current lists and the sent map to the setting
                // listeners, which only get onSetParamFailed; the caller then receives onFailure.
                notifySettingParamListeners(false, getUser().getNotificationOptions(), getUser().getUnSubscribedNewslettersList(),paramsMap);
                if (onServerRequestDoneListeners != null) {
                    onServerRequestDoneListeners.onFailure(method, request, response);
                }
            }
        });
    }


    /**
     * Collects the titles of checked NotificationOptionItem entries and stores them under the
     * given tag name; e.g. items A checked, B unchecked and a non-NotificationOptionItem C give
     * [A]. With no checked items the map is left without that key.
     */
    private void createTagList(NotificationOption option, HashMap tagListMap, String pushwooshTagName, boolean relatkedId) {
        List tagList = new ArrayList<>();
        if (!option.getNotificationItemsList().isEmpty()) {
            List<INotification> notificationItemsList = option.getNotificationItemsList();
            for (int i = 0; i < notificationItemsList.size(); i++) {
                if ((notificationItemsList.get(i) instanceof NotificationOptionItem) && ((NotificationOptionItem) notificationItemsList.get(i)).isChecked()) {
                    tagList.add(notificationItemsList.get(i).getTitle());
                }
            }
        }
        if (!tagList.isEmpty()) {
            tagListMap.put(pushwooshTagName, tagList);
        }
    }


    /**
     * Each non-null listener gets exactly one call, onSetParamSuccess or onSetParamFailed, chosen
     * by isSuccess.
     */
    private void notifySettingParamListeners(boolean isSuccess, List<NotificationOption> notificationOptionList, List<NotificationOptionItem> unsubscribedNewslettersList,  HashMap<String, Boolean> paramMap) {
        for (OnSettingParamFinishListener onSettingParamFinishListener : onSettingParamFinishListenerList) {
            if (onSettingParamFinishListener != null) {
                if (isSuccess) {
                    onSettingParamFinishListener.onSetParamSuccess(notificationOptionList, unsubscribedNewslettersList,paramMap);
                } else {
                    onSettingParamFinishListener.onSetParamFailed();
                }
            }
        }
    }


    public void launchMissingIdsDialog(List<String> missingIdsList, String missingIdsClassName) {
        MissingIdsDialog missingIdsDialog = new MissingIdsDialog();
        Bundle bundle = new Bundle();
        // The list is copied into an ArrayList because putStringArrayList takes that type; the
        // dialog receives the ids and class name under these two keys.
        bundle.putStringArrayList("missingIdsExtra", new ArrayList<>(missingIdsList));
        bundle.putString("missingIdsClassExtra", missingIdsClassName);
        missingIdsDialog.setArguments(bundle);
        baseApplication.getCurrentActivity().launchDialog(missingIdsDialog);
    }


    /**
     * Clearing runs before restartApp, so the restarted app reads no saved credentials.
     */
    private void logoutUser() {
        clearUserInformation();
        baseApplication.restartApp();
    }

    protected void clearUserInformation() {
        // All three credential keys are removed, so a later sendSilentLoginRequest finds no email
        // and password and reports a logged-out user.
        baseApplication.getSharedPreferences().removeFromDisk(FILE_NAME, USER_EMAIL);
        baseApplication.getSharedPreferences().removeFromDisk(FILE_NAME, PASSWORD);
        baseApplication.getSharedPreferences().removeFromDisk(FILE_NAME, FACEBOOK);
        // Leaves a fresh, logged-out User and notifies user listeners.
        setUser(null);
    }

    //endregion

    //region favorites

    public void sendAddToFavoritesServerRequest(String tourId) {
        // Queued at once; the result reaches only OnFavoriteListener instances registered with
        // addOnFavoriteUpdateListener.
        baseApplication.getRequestManager().addToRequestQueue(getAddToFavoritesServerRequest(tourId));
    }

    private AddToFavoritesServerRequest getAddToFavoritesServerRequest(final String tourId) {
        AddToFavoritesServerRequest addToFavoritesServerRequest = new AddToFavoritesServerRequest(tourId, new OnServerRequestDoneListener() {
            @Override
            public void onSuccess(String method, BaseServerRequest request, BaseServerRequestResponse response) {
                AddToFavoritesServerResponse addToFavoritesServerResponse = (AddToFavoritesServerResponse) response;
                // Appends the id returned by the server to the user's list in place, then hands
                // that same list to listeners.
                user.getFavoritesIdsList().add(addToFavoritesServerResponse.getFavoriteId());
                notifyFavoriteSuccess(true, user.getFavoritesIdsList());
            }

            @Override
            public void onFailure(String method, BaseServerRequest request, BaseServerRequestResponse.ServerRequestFailureResponse response) {
                // The list is passed unchanged so listeners can restore their view.
                notifyFavoriteFailure(true, user.getFavoritesIdsList());
            }
        });

        return addToFavoritesServerRequest;
    }

    public void sendRemoveFromFavoritesServerRequest(String tourId) {
        baseApplication.getRequestManager().addToRequestQueue(getRemoveFromFavoritesServerRequest(tourId));
    }

    private RemoveFromFavoritesServerRequest getRemoveFromFavoritesServerRequest(final String tourId) {
        RemoveFromFavoritesServerRequest removeFromFavoritesServerRequest = new RemoveFromFavoritesServerRequest(tourId, new OnServerRequestDoneListener() {
            @Override
            public void onSuccess(String method, BaseServerRequest request, BaseServerRequestResponse response) {
                RemoveFromFavoritesServerResponse removeFromFavoritesServerResponse = (RemoveFromFavoritesServerResponse) response;
                // remove on a String id removes only its first matching entry; an id not in the
                // list leaves it unchanged, yet listeners are still told of success.
                user.getFavoritesIdsList().remove(removeFromFavoritesServerResponse.getFavoriteId());
                notifyFavoriteSuccess(false, user.getFavoritesIdsList());
            }

            @Override
            public void onFailure(String method, BaseServerRequest request, BaseServerRequestResponse.ServerRequestFailureResponse response) {
                // The list is passed unchanged, with isAdd false to mark a failed removal.
                notifyFavoriteFailure(false, user.getFavoritesIdsList());
            }
        });

        return removeFromFavoritesServerRequest;
    }

    //endregion

}
