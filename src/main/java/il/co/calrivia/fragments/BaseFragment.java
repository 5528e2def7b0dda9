/*
 * Base fragment that runs a fixed setup sequence and forwards lifecycle events to the
 * application's managers. onCreateView inflates the layout once and keeps the root view for later
 * calls. It loads bundle data from the arguments and then from the fragment manager's bundle
 * stored under the fragment's simple name. It then sets up the status bar, views, texts, listeners
 * and adapters in that order, on every call. Each lifecycle callback from onCreate to onDestroy
 * notifies the managers, and on detach the fragment asks the activity to drop it from its stack
 * unless it was marked for the back stack.
 */
package il.co.calrivia.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import il.co.calrivia.R;
import il.co.calrivia.activities.BaseFragmentActivity;
import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.managers.BaseManager;
import il.co.calrivia.managers.BaseProcessManager;
import il.co.calrivia.utils.LoggingHelper;
import il.co.calrivia.utils.Translations;

public abstract class BaseFragment extends Fragment
{
    /**
     * Value returned by the animation getters to mean no enter or exit animation.
     */
    private static final int NO_ANIMATION = -1;

    /**
     * When getContentResource returns this, no layout is inflated and rootView stays null.
     */
    private static final int NO_FRAGMENT_LAYOUT_ID = -1;
    public static final int NO_STATUS_BAR_COLOR = -1;

    private View rootView;
    private boolean isViewInflate;
    private boolean shouldAddToBackStack;

    protected abstract int getContentResource();

    protected abstract void initViews(View rootView);

    protected abstract void initListeners();

    protected abstract void initTexts(Translations iTranslations);

    public String getScreenName()
    {
        return getFragmentSimpleName();
    }

    /**
     * Takes the last dot-separated part of the canonical class name; for example,
     * il.co.calrivia.fragments.LoginFragment gives LoginFragment. The result keys the fragment
     * manager bundle read in onCreateView.
     */
    public final String getFragmentSimpleName()
    {
        String[] fragmentNames = getClass().getCanonicalName().split("\\.");

        if(fragmentNames.length > 0)
            return fragmentNames[fragmentNames.length - 1];
        return "";
    }

    protected void initAdapters()
    {

    }

    public int getFragmentEnterAnimation()
    {
        return NO_ANIMATION;
    }

    public int getFragmentExitAnimation(BaseFragment nextFragment)
    {
        return NO_ANIMATION;
    }

    private BaseFragmentActivity activity()
    {
        return (BaseFragmentActivity)getActivity();
    }

    protected BaseApplication app()
    {
        return BaseApplication.getApp();
    }

    public void refreshFragmentContent(Bundle extras)
    {

    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        LoggingHelper.entering();
        // Fragments not flagged for the back stack are removed from the activity's own fragment
        // stack when detached.
        if (!shouldAddToBackStack)
        {
            activity().removeFragmentFromStack(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        onCreateManagers();
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    private void onCreateManagers()
    {
        // A BaseProcessManager is notified only if the app manager says it is the same process
        // manager; every other manager is always notified. The other lifecycle helpers below
        // follow the same rule.
        for(BaseManager manager : app().getManagers())
        {
            if(manager instanceof BaseProcessManager)
            {
                if (app().getAppManager().isSameBaseProcessManager((BaseProcessManager) manager))
                    manager.onFragmentCreate();
            }
            else
            {
                manager.onFragmentCreate();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        super.onCreateView(inflater, container, savedInstanceState);

        // True only the first time a view is requested; later calls, such as returning from the
        // back stack, reuse the stored root view, and subclasses check isViewInflated to avoid
        // setting up twice.
        isViewInflate = rootView == null;

        if(isViewInflate && getContentResource() != NO_FRAGMENT_LAYOUT_ID)
        {
            rootView = inflater.inflate(getContentResource(), container, false);
        }

        loadServerData();

        // The arguments are loaded first and the fragment manager's bundle second, so values from
        // the second can override those from the first.
        if(getArguments() != null)
        {
            loadBundleData(getArguments());
        }

        Bundle tempBundle = app().getFragmentManager().getBundle(getFragmentSimpleName());

        if(tempBundle != null && !tempBundle.isEmpty())
        {
            loadBundleData(tempBundle);
        }

        initStatusBarColor();
        // These hooks run on every call, even with a reused root view, and in this order: views
        // are found before texts and listeners use them.
        initViews(rootView);
        initTexts(app().getAppManager().getTranslations());
        initListeners();
        initAdapters();

        return rootView;
    }

    protected void loadBundleData(Bundle extras)
    {

    }

    @Override
    public View getView()
    {
        // Falls back to the stored root view while the framework has no view yet, such as during
        // initViews, so getView and hideKeyboard work during setup.
        return super.getView() != null ? super.getView() : rootView;
    }

    protected boolean isViewInflated()
    {
        return isViewInflate;
    }

    private void initStatusBarColor()
    {
        activity().setStatusBarColor(getStatusBarColor());
    }

    private int getStatusBarColor()
    {
        return NO_STATUS_BAR_COLOR;
    }

    private void loadServerData()
    {

    }

    @Override
    public void onStart()
    {
        super.onStart();
        onStartManagers();
    }

    private void onStartManagers()
    {
        for(BaseManager manager : app().getManagers())
        {
            if(manager instanceof BaseProcessManager)
            {
                if (app().getAppManager().isSameBaseProcessManager((BaseProcessManager) manager))
                    manager.onFragmentStart(this);
            }
            else
            {
                manager.onFragmentStart(this);
            }
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        onResumeManagers();
    }

    private void onResumeManagers()
    {
        for(BaseManager manager : app().getManagers())
        {
            if(manager instanceof BaseProcessManager)
            {
                if (app().getAppManager().isSameBaseProcessManager((BaseProcessManager) manager))
                    manager.onFragmentResume();
            }
            else
            {
                manager.onFragmentResume();
            }
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        onPauseManagers();
    }

    private void onPauseManagers()
    {
        for(BaseManager manager : app().getManagers())
        {
            if(manager instanceof BaseProcessManager)
            {
                if (app().getAppManager().isSameBaseProcessManager((BaseProcessManager) manager))
                    manager.onFragmentPause();
            }
            else
            {
                manager.onFragmentPause();
            }
        }
    }

    @Override
    public void onStop()
    {
        super.onStop();
        onStopManagers();
    }

    private void onStopManagers()
    {
        for(BaseManager manager : app().getManagers())
        {
            if(manager instanceof BaseProcessManager)
            {
                if (app().getAppManager().isSameBaseProcessManager((BaseProcessManager) manager))
                    manager.onFragmentStop(this);
            }
            else
            {
                manager.onFragmentStop(this);
            }
        }
    }

    @Override
    public void onDestroy()
    {
        // Managers are notified before the framework's own destroy runs.
        onDestroyManagers();
        super.onDestroy();
    }

    private void onDestroyManagers()
    {
        for(BaseManager manager : app().getManagers())
        {
            if(manager instanceof BaseProcessManager)
            {
                if (app().getAppManager().isSameBaseProcessManager((BaseProcessManager) manager))
                    manager.onFragmentDestroy();
            }
            else
            {
                manager.onFragmentDestroy();
            }
        }
    }

    public void setShouldAddToBackStack(boolean addToBackStack)
    {
        shouldAddToBackStack = addToBackStack;
    }

    public boolean onBackPressed()
    {
        return false;
    }

    public boolean onDoubleBackPressed()
    {
        return false;
    }

    public boolean isSupportedMultiFragment()
    {
        return false;
    }

    void hideKeyboard()
    {
        activity().hideKeyboard(getView());
    }

    protected void showKeyboard(View view)
    {
        activity().showKeyboard(view);
    }

    public String getBackPressedMessage()
    {
        return "";
    }

    public String getDoubleBackPressedMessage()
    {
        return app().getAppManager().getTranslations().getTranslation("api_toast_exit", R.string.api_toast_exit);
    }

    public void onSelectedImageFromIntent(Bitmap bm, boolean isFromRemoteApp)
    {

    }


    public void onFragmentRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {

    }

    protected void disableTouching()
    {
        activity().disableTouching();
    }

    protected void enableTouching()
    {
        activity().enableTouching();
    }

    protected void setSoftInputMode(int softInputMode)
    {
        // Without an attached activity there is no window, so the call does nothing.
        if (getActivity() != null)
            getActivity().getWindow().setSoftInputMode(softInputMode);
    }

    public void onFacebookCallBack(String code)
    {

    }

    /**
     * get the shared element view that need to be common with 2 fragments
     */
    public View getSharedElementTransitionView()
    {
        return null;
    }
}
