/*
 * Runs the app's splash screen at launch: unless isInBackground is already true, onCreate resets
 * all managers, looks up the splash image views and then starts the startup process through the
 * app manager, passing it the intent's bundle extra. A listener registered on the startup manager
 * routes request completion, settings results and splash images back into the activity. Each
 * process step is reported to onStartupProcessStepChanged, which subclasses may override.
 * initViews has to run before the process starts, because the image callback uses the views it
 * looks up.
 */
package il.co.calrivia.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import il.co.calrivia.R;
import il.co.calrivia.managers.BaseAppManager;
import il.co.calrivia.managers.BaseStartUpManager;
import il.co.calrivia.server_responses.BaseResponse;
import il.co.calrivia.server_responses.SetSettingsResponse;
import il.co.calrivia.utils.ImageSplasher;

public class BaseStartUpActivity extends BaseFragmentActivity {

    private BaseStartUpManager.OnViewFinishedListener onViewFinishedListener;
    private View viewStartupImage;
    private ImageView startupImage;
    protected boolean isInBackground;
    /**
     * Intent extra key for the bundle that startApplication forwards to the startup process; when
     * the extra is absent, getBundleExtra gives null and null is forwarded.
     */
    public static final String BUNDLE_KEY = "bundle";

    @Override
    public String getActivitySimpleName() {
        return getClass().getSimpleName();
    }

    @Override
    protected int getActivityResource() {
        return R.layout.activity_start_up_splash;
    }

    @Override
    public boolean isFragmentSupported() {
        return false;
    }

    @Override
    protected boolean onDoubleBackButtonPressed() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Over the running app (a deep link) nothing is reset or started again.
        if (isInBackground) return;
        // reset all managers
        app().resetManagers();
        // init views
        initViews();
        // init text
        initText();
        // start application process
        startApplication();
    }

    private void startApplication() {
        // The listener is set before startProcess is called so that any callback the startup
        // process raises reaches this activity.
        app().getStartUpManager().setOnStartUpListener(new BaseStartUpManager.OnStartUpListener() {
            @Override
            public void onRequestFinish(BaseResponse baseResponse) {
                // finish request
                onInnerRequestFinish();
            }

            @Override
            public void onStartImages(ImageSplasher imageSplasher) {
                // Shows the splash container and gives the ImageView to the splasher before asking
                // it to run; both views are the ones found in initViews.
                viewStartupImage.setVisibility(View.VISIBLE);
                imageSplasher.setView(startupImage);
                imageSplasher.splashScreen();
            }

            @Override
            public void onSetSettings(SetSettingsResponse response) {
                // finish set setting request
                onSetSettingsFinish(response);
            }

        });
        final Bundle bundle = getIntent().getBundleExtra(BUNDLE_KEY);
        app().getAppManager().startProcess(BaseAppManager.ProcessTypeEnum.STARTUP_PROCESS, bundle, this::onStartupProcessStepChanged);
    }

    /**
     * Called for each startup step with the step number and whether it passed; the body is empty
     * here so subclasses can react.
     */
    protected void onStartupProcessStepChanged(int step, boolean pass) {

    }

    private void onSetSettingsFinish(SetSettingsResponse response) {

    }

    private void onInnerRequestFinish() {

    }

    private void initText() {
    }

    protected void initViews() {
        viewStartupImage = findViewById(R.id.viewStartupImage);
        startupImage = findViewById(R.id.ivStartupImage);
    }


    private void notifyViewFinished() {
        if (onViewFinishedListener != null) {
            onViewFinishedListener.onViewFinished();
        }
    }

    /**
     * Stores the listener and calls it at once when it is non-null, so a listener set late is
     * still notified; passing null only clears it.
     */
    public void setOnViewFinishedListener(BaseStartUpManager.OnViewFinishedListener onViewFinishedListener) {
        this.onViewFinishedListener = onViewFinishedListener;
        notifyViewFinished();
    }

    public boolean isInBackground() {
        return isInBackground;
    }

    /**
     * Read by onCreate: when true, onCreate returns right after the super call, with no reset,
     * view lookup or process start.
     */
    public void setInBackground(boolean inBackground) {
        isInBackground = inBackground;
    }
}
