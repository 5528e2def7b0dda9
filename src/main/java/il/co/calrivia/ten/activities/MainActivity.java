/*
 * Hosts the app's main screen. In onCreate it registers for push notifications, records any
 * startup deep link from the intent, binds the views and listeners, and then starts the login
 * process. When that process finishes, it gets a home page response, pushes the main fragment, and
 * runs the startup deep link. After that it shows either the biometric setup followed by the
 * program dialog or the program dialog alone, and may show a remote fueling timer dialog. While
 * started, it shows a touch-blocking Lottie loader for requests that ask for a progress bar. It
 * also applies action bar, bottom view, container margin, background and timed popup changes
 * through the interface callbacks it implements.
 */
package il.co.calrivia.ten.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.pushwoosh.Pushwoosh;

import il.co.calrivia.intefraces.OnServerRequestDoneListener;
import il.co.calrivia.managers.BaseAppManager;
import il.co.calrivia.managers.BaseLocationManager;
import il.co.calrivia.managers.BaseRequestManager;
import il.co.calrivia.managers.TimeManager;
import il.co.calrivia.server_requests.BaseServerRequest;
import il.co.calrivia.server_responses.BaseServerRequestResponse;
import il.co.calrivia.ten.R;
import il.co.calrivia.ten.TenApplication;
import il.co.calrivia.ten.custom_views.ActionBarView;
import il.co.calrivia.ten.data.CommonDialogItem;
import il.co.calrivia.ten.data.Margins;
import il.co.calrivia.ten.dialogs.CommonDialog;
import il.co.calrivia.ten.fragments.TenBaseFragment;
import il.co.calrivia.ten.interfaces.IOAuthorizationPopup;
import il.co.calrivia.ten.interfaces.IOChangeContainerBackgroundColor;
import il.co.calrivia.ten.interfaces.IOnActionBarStateChangeListener;
import il.co.calrivia.ten.interfaces.IOnBottomButtonStateChangeListener;
import il.co.calrivia.ten.interfaces.IOnChangeBottomMarginListener;
import il.co.calrivia.ten.managers.BiometricManager;
import il.co.calrivia.ten.managers.TenMainScreenManager;
import il.co.calrivia.ten.server_response_data.RemoteFuelRequest;
import il.co.calrivia.ten.server_response_data.TenUser;
import il.co.calrivia.ten.servers_responses.GetHomepageResponse;
import il.co.calrivia.utils.LoggingHelper;
import il.co.calrivia.utils.ScreenUtils;
import il.co.calrivia.widgets.InManageTextView;

import java.io.IOException;
import java.io.InputStream;

public class MainActivity extends TenBaseFragmentActivity implements IOnActionBarStateChangeListener, IOnBottomButtonStateChangeListener,
        IOnChangeBottomMarginListener, IOChangeContainerBackgroundColor, IOAuthorizationPopup {


    private FrameLayout containerLayout;
    private RelativeLayout rlBottom;
    private InManageTextView tvAuthorizationPopupTitle;
    private InManageTextView tvAuthorizationPopupSubtitle;
    private ImageView ivAuthorizationPopupImage;

    /**
     * Set to true in onStop and back to false in onStart, so it reads true only while the activity
     * is stopped.
     */
    private boolean isActivityStopped = false;

    private ActionBarView vActionBar;
    private View authorizationPopup;
    private LinearLayout llContainerFragmentLayout;

    private View ivLogo;
    private LottieAnimationView vvLoader;

    /**
     * Bound to the main looper, so the delayed hide always touches the popup view on the UI
     * thread.
     */
    private final Handler popupHandler = new Handler(Looper.getMainLooper());
    /**
     * One shared instance, so removeCallbacks in onShowPopup can cancel a pending hide before a
     * new one is scheduled.
     */
    private final Runnable hidePopupRunnable = () -> authorizationPopup.setVisibility(View.GONE);

    /**
     * Translation keys for the program name that replaces the {X} placeholder in the program
     * information dialog's subtitle.
     */
    private static final String LABEL_AMASSING_PROGRAM_NAME = "amassing_program_name";
    private static final String LABEL_SAVINGS_PROGRAM_NAME = "savings_program_name";

    /**
     * Intent extra holding a serialized GetHomepageResponse. It is used only when no fresh home
     * page request is sent.
     */
    public static final String KEY_HOME_PAGE_RESPONSE = "homePageResponse";

    @Override
    protected void initConfiguration() {
        // Forces right-to-left layout on the whole window.
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

    }

    @Override
    public TenApplication app() {
        // The cast throws ClassCastException unless the application object is a TenApplication.
        return (TenApplication) super.app();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle localBundle = getIntent().getExtras();

        // The app id is set before registration is requested; the registration result callback
        // does nothing.
        Pushwoosh.getInstance().setAppId(app().getResources().getString(R.string.pushwoosh_app_id_key));
        // Register for push notifications
        Pushwoosh.getInstance().registerForPushNotifications(result -> {

        });

        // A deep link from the extras is taken only when both the "type" and "android_deeplink"
        // keys are present. If the intent also carries data, the assignments below overwrite it,
        // so the data URI wins.
        if (localBundle != null && localBundle.containsKey("type") && localBundle.containsKey("android_deeplink")) {
            app().getDeepLinkManager().setStartupDeepLink(localBundle.getString("android_deeplink"));
        }

        if (getIntent().getData() != null) {
            app().getDeepLinkManager().setStartupDeepLink(String.valueOf(getIntent().getData()));
        }

        // initView must run before mInitListeners, because the listeners use vActionBar, which
        // only initView assigns.
        initView();
        mInitListeners();

        Bundle bundle = new Bundle();
        // Read once, before the login process runs. A logged-in user gets restoreToLastFragment
        // true and no home page fetch; a guest gets false and a server fetch.
        boolean isUserLoggedIn = app().getUserAccountManager().getUser().isLoggedIn();
        bundle.putBoolean("restoreToLastFragment", isUserLoggedIn);
        app().getAppManager().startProcess(BaseAppManager.ProcessTypeEnum.LOGIN_PROCESS, bundle, (processStep, finished) -> {
            // The step callback can fire for intermediate steps; only the finished step moves on
            // to the main screen.
            if (finished) {
                onFinishRegistrationUser(app().getUserAccountManager().isFinishedRegistration(), !isUserLoggedIn);
            }
        });

        if(getIntent() !=null && getIntent().getDataString() !=null && !getIntent().getDataString().isEmpty()) {
            app().getDeepLinkManager().setStartupDeepLink(getIntent().getDataString());
        }
    }

    public void setLongActionBar(boolean longActionBar) {
        vActionBar.getLayoutParams().height = ScreenUtils.convertDpToPixel(this, longActionBar ? 180 : 136);
        vActionBar.requestLayout();

        ((RelativeLayout.LayoutParams)llContainerFragmentLayout.getLayoutParams()).topMargin
                = ScreenUtils.convertDpToPixel(this, longActionBar ? -100 : -60);
        llContainerFragmentLayout.requestLayout();

    }

    /**
     * If extractHomePageResponseFromServer is set, the main fragment appears after the request
     * answers: with the new response, or on failure with the one held by the startup manager.
     */
    public void onFinishRegistrationUser(boolean isFinishedRegistration, boolean extractHomePageResponseFromServer) {
        if(extractHomePageResponseFromServer) {
            app().getTenMainScreenManager().sendGetHomePageRequest("", new OnServerRequestDoneListener() {
                @Override
                public void onSuccess(String tag, BaseServerRequest request, BaseServerRequestResponse response) {
                    pushMainFragment(isFinishedRegistration, (GetHomepageResponse) response);
                }

                @Override
                public void onFailure(String tag, BaseServerRequest request, BaseServerRequestResponse.ServerRequestFailureResponse response) {
                    pushMainFragment(isFinishedRegistration, app().getStartUpManager().getGetHomePageResponse());
                }

            });
        } else {
            // Prefers the response serialized in the intent extra and falls back to the startup
            // manager's cached response when the extra is absent.
            pushMainFragment(isFinishedRegistration, (GetHomepageResponse)getIntent().getSerializableExtra(KEY_HOME_PAGE_RESPONSE) != null ?
                    (GetHomepageResponse)getIntent().getSerializableExtra(KEY_HOME_PAGE_RESPONSE) : app().getStartUpManager().getGetHomePageResponse());
        }
    }

    private void pushMainFragment(boolean isFinishedRegistration, GetHomepageResponse response) {
        // The back stack is cleared first, so the main screen fragment starts with nothing under
        // it.
        app().getCurrentActivity().clearAllFragmentsBackStack();

        // With a null response, no greeting is set and no main fragment is pushed, but the deep
        // link, logo and dialog steps below still run.
        if (response != null) {
            vActionBar.setGreeting(response.getGreeting());
            app().getTenMainScreenManager().pushMainScreenFragment(response);
        }
        // A link that started the app opens its page over the main screen. A page that waits for
        // a server reply comes after the link is cleared, so the main screen's push must not start
        // the 500 ms push debounce that would drop it.
        if (app().getDeepLinkManager().isStartFromDeepLink()) {
            lastTimeFragmentReplacedMilli = 0;
            app().getDeepLinkManager().startDeepLinkWithStartupDeepLink();
        }
        // The logo was disabled in initView, so a logo click can push the main screen only after
        // this first push.
        ivLogo.setEnabled(true);

        // The else below belongs to this outer if. A registered user with a PIN goes through
        // biometric setup before the program dialog, and one without a PIN sees the dialog at
        // once. An unregistered user sees it only when logged in and not logged in silently.
        if (isFinishedRegistration)
            if (app().getBiometricManager().hasPinCode()) {
                startBiometricProcess();
            } else {
                onFinishBiometric();
            }
        else if (app().getUserAccountManager().getUser().isLoggedIn() && !app().getUserAccountManager().isDidSilentLogin())
            showUserTypeDialog();

        // Power Bfr Logic
        TenUser tenUser = app().getUserAccountManager().getUser();
        // The timer dialog appears only while the active request's expiration timestamp is still
        // later than the offset-adjusted current time.
        if (tenUser != null && tenUser.getActiveBfr() != null && tenUser.getActiveBfr().getExpirationTs() > TimeManager.getCurrentTimeWithOffestInMili(app())) {
            RemoteFuelRequest remoteFuelRequest = tenUser.getActiveBfr();

            app().getRemoteBusinessFuelingManager().showRemoteFuelRequestTimerDialog(remoteFuelRequest.licensePlateNum,
                    remoteFuelRequest.station,remoteFuelRequest.token, remoteFuelRequest.getExpirationTs());
        }
    }

    private void showUserTypeDialog() {

        // The current program id is parsed as an integer, so a non-numeric id throws
        // NumberFormatException. "1" selects the savings label, and any other number, such as "2",
        // selects the amassing label.
        boolean isSavingsProgram = Integer.parseInt(app().getUserAccountManager().getUser().getCustomerProgramUser().getCurrentProgramId()) == 1;
        String programNameLabel = isSavingsProgram ?  LABEL_SAVINGS_PROGRAM_NAME : LABEL_AMASSING_PROGRAM_NAME;

        CommonDialogItem commonDialogItem = new CommonDialogItem(CommonDialogItem.DialogType.PROGRAM_INFORMATION);
        // Prefixes the dialog's default title with the user's first name and a comma.
        commonDialogItem.setTitle(app().getUserAccountManager().getUser().getFirstName() + ", " + commonDialogItem.getTitle());
        commonDialogItem.setSubTitle(commonDialogItem.getSubTitle()
                .replace("{X}",
                        app().getAppManager().getTranslations().getTranslation(programNameLabel, 0)));
        // All three buttons run the same check: if the user has a power card that is not
        // activated, the detect-card dialog follows.
        app().getTenDialogManager().showCommonDialog(commonDialogItem, new CommonDialog.OnCommonDialogClickListener() {
            @Override
            public void onSkip() {
                if (app().getUserAccountManager().getUser().getPowercard().isHasCard()
                        && !app().getUserAccountManager().getUser().getPowercard().getActivatedPowercard())
                    app().getUserAccountManager().showDetectPowerCardDialog();
            }

            @Override
            public void onSubmitBlue() {
                if (app().getUserAccountManager().getUser().getPowercard().isHasCard()
                        && !app().getUserAccountManager().getUser().getPowercard().getActivatedPowercard())
                    app().getUserAccountManager().showDetectPowerCardDialog();
            }

            @Override
            public void onSubmitWhite() {
                if (app().getUserAccountManager().getUser().getPowercard().isHasCard()
                        && !app().getUserAccountManager().getUser().getPowercard().getActivatedPowercard())
                    app().getUserAccountManager().showDetectPowerCardDialog();
            }

        });
    }

    private void startBiometricProcess() {
        // Success and failure of the setup both lead to onFinishBiometric, so the program dialog
        // always follows. onSecurityEntry returns null.
        app().getBiometricManager().startSetupProcess(new BiometricManager.OnBiometricChangedListener() {
            @Override
            public void onBiometricSuccess(BiometricManager.SecurityTypeEnum securityType, String details) {
                onFinishBiometric();
            }

            @Override
            public void onBiometricFailure() {
                onFinishBiometric();
            }

            @Override
            public BiometricManager.SecurityEntryType onSecurityEntry() {
                return null;
            }
        });
    }

    /**
     * Builds the same program information dialog and button handling as showUserTypeDialog.
     */
    private void onFinishBiometric() {
        boolean isSavingsProgram = Integer.parseInt(app().getUserAccountManager().getUser().getCustomerProgramUser().getCurrentProgramId()) == 1;
        String programNameLabel = isSavingsProgram ?  LABEL_SAVINGS_PROGRAM_NAME : LABEL_AMASSING_PROGRAM_NAME;

        CommonDialogItem commonDialogItem = new CommonDialogItem(CommonDialogItem.DialogType.PROGRAM_INFORMATION);
        commonDialogItem.setTitle(app().getUserAccountManager().getUser().getFirstName() + ", " + commonDialogItem.getTitle());
        commonDialogItem.setSubTitle(commonDialogItem.getSubTitle()
                .replace("{X}",
                        app().getAppManager().getTranslations().getTranslation(programNameLabel, 0)));
        app().getTenDialogManager().showCommonDialog(commonDialogItem, new CommonDialog.OnCommonDialogClickListener() {
            @Override
            public void onSkip() {
                if (app().getUserAccountManager().getUser().getPowercard().isHasCard()
                        && !app().getUserAccountManager().getUser().getPowercard().getActivatedPowercard())
                    app().getUserAccountManager().showDetectPowerCardDialog();
            }

            @Override
            public void onSubmitBlue() {
                if (app().getUserAccountManager().getUser().getPowercard().isHasCard()
                        && !app().getUserAccountManager().getUser().getPowercard().getActivatedPowercard())
                    app().getUserAccountManager().showDetectPowerCardDialog();
            }

            @Override
            public void onSubmitWhite() {
                if (app().getUserAccountManager().getUser().getPowercard().isHasCard()
                        && !app().getUserAccountManager().getUser().getPowercard().getActivatedPowercard())
                    app().getUserAccountManager().showDetectPowerCardDialog();
            }
        });
    }

    /**
     * Registered in onStart and removed in onStop, so the loader reacts only to requests sent
     * while the activity is started.
     */
    private BaseRequestManager.OnRequestSendListener onRequestSendListener = new BaseRequestManager.OnRequestSendListener() {
        @Override
        public void onRequestSend(BaseServerRequest request) {
            // Only requests flagged to show a progress bar show or hide the loader.
            if (request.isShowProgressBar())
                showLoader();
        }

        @Override
        public void onRequestResponse(BaseServerRequest request) {
            if (request.isShowProgressBar())
                hideLoader();
        }

    };

    public void showLoader() {
        // FLAG_NOT_TOUCHABLE makes the window ignore touches while the loader runs; hideLoader
        // clears it.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        vvLoader.setVisibility(View.VISIBLE);
        vvLoader.playAnimation();
    }

    public void hideLoader() {
        vvLoader.pauseAnimation();
        vvLoader.setVisibility(View.GONE);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The request listener is added only when both the general declaration and session data
        // exist, but onStop removes it unconditionally.
        if (app().getGeneralDeclaration() != null && app().getSessionData() != null) {
            app().getRequestManager().addOnRequestSendListener(onRequestSendListener);
            // onStop hid the loader; a progress request still out shows it again.
            if (!app().getRequestManager().isRequestsShownProgressBarEmpty())
                showLoader();
        }

        isActivityStopped = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Removing the listener and hiding the loader here pairs with onStart, which re-adds the
        // listener and re-shows the loader if needed.
        app().getRequestManager().removeOnRequestSendListener(onRequestSendListener);
        hideLoader();
        isActivityStopped = true;
    }

    private void initView() {
        // The action bar layout is made visible, and the logo and action bar view are looked up
        // inside it.
        View localView = findViewById(R.id.vActionBarLayout);
        localView.setVisibility(View.VISIBLE);
        containerLayout = findViewById(R.id.containerLayout);
        authorizationPopup = findViewById(R.id.authorizationPopup);
        rlBottom = findViewById(R.id.rlBottom);

        ivAuthorizationPopupImage = authorizationPopup.findViewById(R.id.ivAuthorizationPopupImage);
        tvAuthorizationPopupTitle = authorizationPopup.findViewById(R.id.tvAuthorizationPopupTitle);
        tvAuthorizationPopupSubtitle = authorizationPopup.findViewById(R.id.tvAuthorizationPopupSubtitle);

        ivLogo = localView.findViewById(R.id.ivLogo);

        llContainerFragmentLayout = findViewById(R.id.llContainerFragmentLayout);

        // Kept disabled until pushMainFragment enables it.
        ivLogo.setEnabled(false);

        vActionBar = localView.findViewById(R.id.vActionBar);

        initLoader();
    }

    private void initLoader() {
        try {
            vvLoader = findViewById(R.id.vvLoader);
            // Loads the Lottie animation from the tenLoader.json asset. On IOException the trace
            // is printed and the loader has no animation set.
            InputStream localInputStream = app().getAssets().open("tenLoader.json");
            vvLoader.setAnimation(localInputStream, null);
        } catch (IOException localIOException) {
            localIOException.printStackTrace();
        }
    }

    private void mInitListeners() {
        // The base listeners are set up before the action bar click handlers.
        super.initListeners();
        vActionBar.initClickListener(new ActionBarView.OnActionBarClickListener() {
            @Override
            public void onLogoClick() {
                // Clears the back stack and pushes the main screen with no response argument.
                app().getCurrentActivity().clearAllFragmentsBackStack();
                app().getTenMainScreenManager().pushMainScreenFragment();
            }

            @Override
            public void onBackClick() {
                onBackPressed();
            }

            @Override
            public void onMenuClick() {
                app().getSideMenuManager().pushSideMenuFragment();
            }

            @Override
            public void onLogin() {
                // Opens phone sign-up only for a user who is not logged in; otherwise the click
                // does nothing.
                if (!app().getUserAccountManager().getUser().isLoggedIn())
                    onLoggedInClick();

            }
        });

        // Both listeners are removed in onDestroy.
        app().getTenMainScreenManager().addOnGetHomePageResponseListener(onGetHomePageResponseListener);
        app().getLocationManager().addOnLocationStatusChangedListener(onLocationStatusChangedListener);
    }

    private void onLoggedInClick() {
        app().getUserAccountManager().pushSignUpWithPhoneNumberFragment();
    }

    /**
     * Refreshes the action bar greeting whenever a home page response is delivered.
     */
    private TenMainScreenManager.OnGetHomePageResponseListener onGetHomePageResponseListener =
            homePageResponse -> vActionBar.setGreeting(homePageResponse.getGreeting());

    /**
     * Registered and later removed, but it ignores every status change.
     */
    private BaseLocationManager.OnLocationStatusChangedListener onLocationStatusChangedListener = status -> {

    };

    public void setBottomView(View bottomView, RelativeLayout.LayoutParams localLayoutParams) {
        // The bottom container holds only views added through this method, because any earlier
        // views are removed first.
        removeBottomView();
        rlBottom.addView(bottomView, localLayoutParams);
    }

    public View setBottomView(int bottomViewId, RelativeLayout.LayoutParams localLayoutParams) {
        // Inflated with no parent, so only the layout params passed in are applied to the inflated
        // root.
        View convertView = LayoutInflater.from(this).inflate(bottomViewId, null);
        setBottomView(convertView, localLayoutParams);
        return convertView;
    }

    public void removeBottomView() {
        rlBottom.removeAllViews();
    }

    @Override
    public void onBottomButtonChange(TenBaseFragment.BottomButton type){

    }

    @Override
    public void onActionBarChange(ActionBarView.ActionBarType type) {
        vActionBar.setActionBarType(type);
    }

    ///////////////////////////////////////////////////////////
    ///////////////////// Container Layout ////////////////////
    ///////////////////////////////////////////////////////////
    protected void setFrameMargin(Margins margins) {
        // The container always fills its parent. The Margins values are converted from dp to px,
        // with the right value passed as the left argument and the left value as the right, so the
        // horizontal margins are mirrored.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                android.widget.LinearLayout.LayoutParams.MATCH_PARENT, android.widget.LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(ScreenUtils.convertDpToPixel(app(), margins.getRight()),
                ScreenUtils.convertDpToPixel(app(), margins.getTop()),
                ScreenUtils.convertDpToPixel(app(), margins.getLeft()),
                ScreenUtils.convertDpToPixel(app(), margins.getBottom())
        );
        containerLayout.setLayoutParams(layoutParams);
    }

    @Override
    public void changeTransparentBackground() {
        containerLayout.setBackground(getResources().getDrawable(R.drawable.transparent_background_shape));
    }

    @Override
    public void changeWhiteBackground() {
        containerLayout.setBackground(getResources().getDrawable(R.drawable.container_layout_background));
    }

    @Override
    public void changeGrayBackground() {
        // A color resource is used as the background drawable.
        containerLayout.setBackground(getResources().getDrawable(R.color.gray_background_trans));
    }

    @Override
    public void changeBottomMargin(Margins margins) {
        setFrameMargin(margins);
    }

    @Override
    public void onShowPopup(CommonDialogItem item) {
        // Posting to the main looper lets this method be called from any thread.
        new Handler(Looper.getMainLooper()).post(() -> {
            ivAuthorizationPopupImage.setImageDrawable(app().getDrawable(item.getImageId()));
            tvAuthorizationPopupTitle.setText(item.getTitle());
            tvAuthorizationPopupSubtitle.setText(item.getSubTitle());

            authorizationPopup.setVisibility(View.VISIBLE);
            // The popup Handler runs on the main thread. Any earlier pending hide is cancelled,
            // so only the latest popup's timer hides it.
            popupHandler.removeCallbacks(hidePopupRunnable);
            // The display time comes from the general declaration, in milliseconds.
            popupHandler.postDelayed(hidePopupRunnable,
                    app().getGeneralDeclaration().getMiliSecoundShowPopupIdetificationStatus() );

            // If a fragment dialog is showing, the store authorization dialog is hidden so that
            // the popup stands alone.
            if(app().getCurrentActivity().isFragmentDialogShown())
                app().getTenDialogManager().hideStoreAuthorizationDialog();

        });

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listeners that mInitListeners added.
        app().getTenMainScreenManager().removeOnGetHomePageResponseListener(onGetHomePageResponseListener);
        app().getLocationManager().removeOnLocationStatusChangedListener(onLocationStatusChangedListener);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent is only logged; its data is not stored as a deep link.
        LoggingHelper.d("deeplink", "mainactivity new intent");
    }


    /**
     * Reports the flag set by onStop and cleared by onStart.
     */
    public boolean isActivityStopped() {
        return isActivityStopped;
    }
}
