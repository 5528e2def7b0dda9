/*
 * Runs the splash screen while the start-up manager works through its steps. If MainActivity is
 * already current, onCreate routes the intent's deep links into the running app and finishes at
 * once. Otherwise it passes the intent to the start-up manager. Each step change updates the
 * percent text and progress bar. The banner step shows transition banners, and the manager's next
 * step is triggered either at once or when the banner view closes. A Lottie animation loaded from
 * the app's assets plays behind the progress.
 */
package il.co.calrivia.ten.activities;

import android.animation.Animator;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.airbnb.lottie.LottieAnimationView;

import il.co.calrivia.activities.BaseFragmentActivity;
import il.co.calrivia.activities.BaseStartUpActivity;
import il.co.calrivia.base.PushFragmentOption;
import il.co.calrivia.ten.R;
import il.co.calrivia.ten.TenApplication;
import il.co.calrivia.ten.custom_views.BannerView;
import il.co.calrivia.ten.managers.TenStartUpManager;
import il.co.calrivia.ten.server_response_data.Banner;
import il.co.calrivia.utils.LoggingHelper;
import il.co.calrivia.utils.Translations;
import il.co.calrivia.widgets.InManageTextView;

import java.io.IOException;
import java.util.List;

public class StartUpActivity extends BaseStartUpActivity {

    /**
     * Extra keys read by handleDeepLink; an intent must carry both KEY_TYPE and KEY_DEEPLINK for
     * its extras deep link to be used.
     */
    public static final String KEY_DEEPLINK = "android_deeplink";
    public static final String KEY_TYPE = "type";
    public static final String VALUE_STORE_PAYMENT_REQUEST = "store_payment_request";
    private static final int MEDIA_RUN_TIME_SECONDS = 700;
    /**
     * Scale for the step fraction and upper cap for the percent text.
     */
    private static final float MAX_TOTAL_PERCENTAGE_PROGRESS_BAR = 100f;
    /**
     * Translation key for the subtitle; the bundled string resource is the fallback.
     */
    private static final String LABEL_SUB_TITLE = "splash_sub_title";
    private InManageTextView tvPercent;
    private BannerView bannerView;
    private ProgressBar progressBar;

    @Override
    public String getActivitySimpleName() {
        return getClass().getSimpleName();
    }

    @Override
    protected int getActivityResource() {
        return R.layout.activity_start_up;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // If MainActivity is already current, the app is running, so the deep link from this
        // intent is handled now. Checked before super.onCreate makes this activity current; set
        // before it too, since the base class then starts nothing again and before
        // handleDeepLink, which reads isInBackground to choose its branch.
        BaseFragmentActivity mainActivity = isMainActivityVisible() ? app().getCurrentActivity() : null;
        setInBackground(mainActivity != null);
        // Cleared before the start-up's first request, which would otherwise find it set with no
        // general declaration and restart the app.
        app().writeToDisk("file_name_general_declaration ", "is_general_declaration ", "" + false);
        super.onCreate(savedInstanceState);
        LoggingHelper.d("deeplink", "OnCreateStartupActivity");

        // Otherwise the intent goes to the startup manager.
        if (isInBackground()) {
            // The link opens its page in the running MainActivity, which is in front again once
            // this activity is finished.
            finish();
            app().setCurrentActivity(mainActivity);
            handleDeepLink(getIntent().getExtras());
            // The data URI is handled separately from the extras link, so an intent that carries
            // both triggers two navigations.
            if (getIntent().getDataString() != null)
                app().getDeepLinkManager().handleDeepLink(getIntent().getDataString(), new PushFragmentOption());
        } else {
            // setUpStartupDeeplinks receives the whole intent; onNewIntent passes later intents
            // the same way.
            app().getStartUpManager().setUpStartupDeeplinks(getIntent());
        }
    }

    /**
     * Null-safe on app(); a null current activity fails the instanceof test, so this returns
     * false.
     */
    private boolean isMainActivityVisible() {
        return app() != null && app().getCurrentActivity() instanceof MainActivity;
    }

    /**
     * Both keys must be present, or nothing happens. Reads isInBackground to choose between
     * opening the link now in the running app and storing it for the start-up manager to use
     * later.
     */
    private void handleDeepLink(Bundle extras) {
        if (extras != null && extras.containsKey(KEY_TYPE) && extras.containsKey(KEY_DEEPLINK)) {
            String deeplink = extras.getString(KEY_DEEPLINK);
            if (isInBackground())
                app().getDeepLinkManager().handleDeepLink(deeplink, new PushFragmentOption());
            else app().getDeepLinkManager().setStartupDeepLink(deeplink);
        }
    }

    @Override
    protected void onStartupProcessStepChanged(int progress, boolean isProcessStart) {

        // The cast to float avoids integer division, which would give 0 for every step before the
        // last. Example: progress 2 with a last step of 8 gives 2 / 8.0 = 0.25, times 100 = 25.0.
        float percent = (progress / (float) app().getStartUpManager().getLastStep()) * MAX_TOTAL_PERCENTAGE_PROGRESS_BAR;
        updateProgressBarView(percent);
        // The bar gets the truncated raw percent; only the text is capped, in
        // updateProgressBarView.
        progressBar.setProgress((int) percent);

        // The banner step is where showBanners runs, and it calls jumpToNextStep itself or leaves
        // that to the banner view's close listener.
        if (progress == TenStartUpManager.STEP_BANNER) {
            showBanners();
        }

    }

    @Override
    protected void initViews() {
        super.initViews();
        progressBar = findViewById(R.id.progressBar);
        tvPercent = findViewById(R.id.tvPercent);
        bannerView = findViewById(R.id.bannerView);
        // Closing the banners is what moves start-up on from the banner step when banners were
        // shown.
        bannerView.setOnCloseListener(new BannerView.OnCloseListener() {
            @Override
            public void onClose() {
                TenApplication.getApp().getStartUpManager().jumpToNextStep();
            }
        });

        LottieAnimationView animationView = findViewById(R.id.tvTextureView);
        InManageTextView tvTextSplash = findViewById(R.id.tvTextSplash);
        InManageTextView tvSubTitle = findViewById(R.id.tvSubTitle);
        InManageTextView tvSplashFooter = findViewById(R.id.tvSplashFooter);
        tvTextSplash.setText(getResources().getString(R.string.splash_credit_text));
        Translations translations = app().getAppManager().getTranslations();
        tvSubTitle.setText(translations.getTranslation(LABEL_SUB_TITLE,R.string.splash_sub_title));

        // An empty version name is used as it is, so the footer stays blank instead of showing the
        // label alone. A version of "2.1" becomes the splash_version_text label, a space, then
        // "2.1".
        String versionString = app().getAppVersionName().isEmpty() ? app().getAppVersionName() :
                getResources().getString(R.string.splash_version_text) + " " + app().getAppVersionName();
        tvSplashFooter.setText(new StringBuilder(versionString));

        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for setStatusBarColor to take effect.
        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(app().getResources().getColor(R.color.black_text_view));
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23 (M); it draws dark status bar
        // icons.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        playStartUpVideo(animationView);
    }

    private void showBanners() {
        List<Banner> banners = TenApplication.getApp().getGeneralDeclaration().getTransitionBanners();
        // With no banners, the step is passed straight away so start-up does not stall at the
        // banner step.
        if (banners == null || banners.isEmpty()) {
            TenApplication.getApp().getStartUpManager().jumpToNextStep();
        } else {
            bannerView.showBanners(banners);
        }
    }

    /**
     * Shows the current progress as percent text, capped at MAX_TOTAL_PERCENTAGE_PROGRESS_BAR.
     *
     * @param percent the current progress percentage
     */
    private void updateProgressBarView(float percent) {
        // Caps at 100 and truncates: 120.5 shows "100%", 42.7 shows "42%".
        int progressAfterUpdateViews = (int) (percent >= MAX_TOTAL_PERCENTAGE_PROGRESS_BAR ? MAX_TOTAL_PERCENTAGE_PROGRESS_BAR : percent);
        tvPercent.setText(new StringBuilder(progressAfterUpdateViews + "%"));
    }

    /**
     * Loads the splash Lottie animation from the assets and plays it.
     */
    private void playStartUpVideo(final LottieAnimationView mVideoView) {
        try {
            // If splash.json cannot be opened, the IOException is printed and no animation plays;
            // start-up is not affected.
            mVideoView.setAnimation(((TenApplication) app()).getAssets().open("splash.json"), null);
            mVideoView.addAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {

                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            mVideoView.playAnimation();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isFragmentSupported() {
        return false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A new intent reaching this existing instance always goes to the start-up manager; the
        // running-MainActivity path in onCreate is not repeated here.
        super.onNewIntent(intent);
        app().getStartUpManager().setUpStartupDeeplinks(intent);
        LoggingHelper.d("deeplink", "startupactivity new intent");
    }

    private void setStartupDeepLink(Intent intent) {
    }


}
