/*
 * Abstract base activity that shows fragments one at a time in a single container, keeps them on a
 * Stack for back navigation, passes lifecycle, result and permission callbacks on to the
 * application's managers, and runs an image pick-or-capture flow. launchFragment can first wait
 * for server requests; it then calls pushFragment, which records the fragment on a stack and
 * commits a replace transaction through replaceFragment. That commit updates currentFragment and
 * currentStack, which popFragment, the popTo methods and onBackPressed then work from. Push and
 * pop requests that come within 500 ms of the last replace are ignored unless a deep link started
 * the app or the call is forced. Fragments or dialogs that arrive while the app is in the
 * background are kept and shown in onResume.
 */
package il.co.calrivia.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PersistableBundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.exifinterface.media.ExifInterface;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import il.co.calrivia.R;
import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.base.DrawerManager;
import il.co.calrivia.base.PushFragmentOption;
import il.co.calrivia.dialog_fragments.BaseDialogFragment;
import il.co.calrivia.fragments.BaseFragment;
import il.co.calrivia.intefraces.OnServerRequestDoneListener;
import il.co.calrivia.intefraces.TabStackFragment;
import il.co.calrivia.managers.BaseManager;
import il.co.calrivia.managers.BaseProcessManager;
import il.co.calrivia.managers.TimeManager;
import il.co.calrivia.server_requests.BaseServerRequest;
import il.co.calrivia.server_responses.BaseServerRequestResponse;
import il.co.calrivia.utils.LoggingHelper;
import il.co.calrivia.widgets.InManageDrawerLayout;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.Stack;

/**
 * Subclasses must supply getActivitySimpleName and may override getContentResourceId,
 * getActivityResource, initListeners, initDrawerLayout, isFragmentSupported and
 * onDoubleBackButtonPressed to change layout, navigation and back behaviour.
 */
public abstract class BaseFragmentActivity extends AppCompatActivity {

    /**
     * Sentinel that fragment animation getters return to mean "use the default". replaceFragment
     * only sets custom animations when both enter and exit differ from it.
     */
    public static final int NO_ANIMATION_FRAGMENT = -1;

    /**
     * Returned by the default getActivityResource, so no extra layout is inflated into the
     * container.
     */
    private static final int NO_ACTIVITY_RESOURCE = -1;
    /**
     * The chooser is started with this request code, and onActivityResultPictures only decodes
     * results that carry it.
     */
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 10000;
    public static final int REQUEST_CODE_ASK_PERMISSIONS = 10001;
    public static final int ACTION_APPLICATION_DETAILS_SETTINGS = 10002;
    /**
     * Translation key for the alert shown when every camera and storage permission is refused with
     * no rationale; the string resource is the fallback text.
     */
    private static final String KEY_ACCEPT_CAMERA_AND_STORAGE_MESSAGE = "mobile_camera_permission_text";
    /**
     * Used when requesting permissions in openImageIntent and matched again in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_CAMERA_AND_STORAGE = 10003;

    /**
     * Default stack for the public push and launch overloads that take no stack. It is only
     * emptied by clearMainStack.
     */
    private final Stack<Fragment> mainStack = new Stack<>();
    /**
     * Stack given to the last committed replace of a BaseFragment. It is null until that first
     * commit, and pop, back and clear operations all act on it.
     */
    private Stack<Fragment> currentStack;
    /**
     * Last BaseFragment committed by replaceFragment and the value of getFragmentShowing. It
     * tracks what was committed, which may still be animating in.
     */
    private BaseFragment currentFragment;
    private FrameLayout containerLayout;
    /**
     * Time in epoch milliseconds of the last replace that reached the transaction step. The 500 ms
     * throttle in push, pop and replace compares against it.
     */
    protected long lastTimeFragmentReplacedMilli = 0;
    /**
     * True for 2000 ms after the first press in a double-back sequence. startDoubleBackPressTimer
     * sets it and a delayed task clears it.
     */
    private boolean doubleBackToExitPressedOnce = false;

    private DrawerManager drawerManager;
    /**
     * Fragment whose replace was attempted while the app was in the background. It is committed in
     * onResume and then cleared.
     */
    private Fragment fragmentToRestore;
    /**
     * Dialog launched while the app was in the background, shown again in onResume. Only the
     * latest one is kept.
     */
    private BaseDialogFragment dialogToRestore;
    /**
     * Listeners asked, in insertion order, to consume a back press before the fragments are. The
     * set is created in onCreate, so add and remove only work after that point.
     */
    private Set<OnBackPressedListener> onBackPressedListeners;

    /**
     * Target file for a camera capture. createActionPickIntent creates it, and
     * onActivityResultPictures reads it when the result has no data URI. Because it is static, it
     * survives recreation of the activity within the same process.
     */
    private static File photoFile;

    /**
     * Non-null while the chooser is open. createActionPickIntent does nothing while it is set, and
     * every onActivityResult resets it.
     */
    private Intent galleryChooserIntent;
    /**
     * All three permissions checked by the last openImageIntent call, granted or not. Used to
     * count which of them have no rationale after a refusal.
     */
    private List<String> permissionsList;

    protected BaseFragmentActivity() {
    }

    /**
     * Inflates the subclass layout into containerLayout, so it must run after initViews has looked
     * that container up.
     */
    private void inflateFrameLayout() {
        if (getActivityResource() != NO_ACTIVITY_RESOURCE) {
            LayoutInflater layoutInflater = (LayoutInflater) this.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
            if (layoutInflater != null) {
                layoutInflater.inflate(getActivityResource(), containerLayout);
            }
        }
    }

    public abstract String getActivitySimpleName();

    public BaseApplication app() {
        return (BaseApplication) getApplication();
    }

    /**
     * The order matters. The restart check runs before super, the locale is applied before
     * setContentView so the layout inflates with it, and the views and drawer exist before
     * managers get onActivityCreate. The back listener set is only created after the managers have
     * been notified.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        app().restartIfTimePassed(this.getIntent());
        super.onCreate(savedInstanceState);
        initConfiguration();
        setContentView(getContentResourceId());
        initViews();
        onCreateManagers();
        this.onBackPressedListeners = new LinkedHashSet<>();
        if (isFragmentSupported()) {
            // The popup queue is only started for activities that host fragments.
            app().getPopupManager().startNextPopUpDialog();
        }
    }

    /**
     * Replaces the resource configuration with one whose locale and layout direction come from
     * TimeManager.getLocale, so every resource and layout loaded afterwards follows that locale.
     */
    protected void initConfiguration() {
        Configuration configuration = new Configuration();
        Locale locale = TimeManager.getLocale();
        configuration.setLocale(locale);
        configuration.setLayoutDirection(locale);
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
    }

    @Override
    public void onCreate(Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        app().restartIfTimePassed();
        super.onCreate(savedInstanceState, persistentState);
    }

    /**
     * The default layout must contain containerLayout, drawer_layout, drawerViewLeft and
     * drawerViewRight, because initViews and initDrawerLayout look them up. The toolbar is
     * optional.
     */
    protected int getContentResourceId() {
        return R.layout.activity_base;
    }

    /**
     * A BaseProcessManager is notified only when the app manager reports it as the same process
     * manager; every other manager is always notified. The start, resume, result, pause, stop and
     * destroy dispatchers follow the same rule.
     */
    private void onCreateManagers() {
        for (BaseManager baseManager : app().getManagers()) {
            if (baseManager instanceof BaseProcessManager) {
                if (app().getAppManager().isSameBaseProcessManager((BaseProcessManager) baseManager)) {
                    baseManager.onActivityCreate(this);
                }
            } else {
                baseManager.onActivityCreate(this);
            }
        }
    }

    @Override
    protected void onStart() {
        app().restartIfTimePassed();
        super.onStart();
        onStartManagers();
    }

    private void onStartManagers() {
        for (BaseManager baseManager : app().getManagers()) {
            if (baseManager instanceof BaseProcessManager) {
                if (app().getAppManager().isSameBaseProcessManager((BaseProcessManager) baseManager)) {
                    baseManager.onActivityStart(this);
                }
            } else {
                baseManager.onActivityStart(this);
            }
        }
    }

    @Override
    protected void onResume() {
        app().restartIfTimePassed();
        super.onResume();
        onResumeManagers();
        // Deferred fragments and dialogs are replayed only after the managers have resumed.
        restoreStateLossFragmentAndDialog();
    }

    /**
     * Checks isFragmentSupported on the application's current activity, not on this one. The
     * fragment is replaced with forceFragment false, so the 500 ms window still applies, and the
     * field is cleared either way.
     */
    private void restoreStateLossFragmentAndDialog() {
        if (app().getCurrentActivity().isFragmentSupported()) {
            if (fragmentToRestore != null) {
                replaceFragment(currentStack, fragmentToRestore, false);
                fragmentToRestore = null;
            }
            if (dialogToRestore != null) {
                launchDialog(dialogToRestore);
                dialogToRestore = null;
            }
        }
    }

    private void onResumeManagers() {
        for (BaseManager baseManager : app().getManagers()) {
            if (baseManager instanceof BaseProcessManager) {
                if (app().getAppManager().isSameBaseProcessManager((BaseProcessManager) baseManager)) {
                    baseManager.onActivityResume();
                }
            } else {
                baseManager.onActivityResume();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        onActivityResultManagers(requestCode, resultCode, data);
        onFragmentResult(requestCode, resultCode, data);
        onActivityResultPictures(requestCode, resultCode, data);
    }

    private void onActivityResultManagers(int requestCode, int resultCode, Intent data) {
        for (BaseManager baseManager : app().getManagers()) {
            if (baseManager instanceof BaseProcessManager) {
                if (app().getAppManager().isSameBaseProcessManager((BaseProcessManager) baseManager)) {
                    baseManager.onActivityResult(requestCode, resultCode, data);
                }
            } else {
                baseManager.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Forwards the result straight to currentFragment, in addition to the framework's own fragment
     * dispatch.
     */
    private void onFragmentResult(int requestCode, int resultCode, Intent data) {
        Fragment fragment = getFragmentShowing();
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * Turns a chooser result into a bitmap for the showing fragment. A result with no data URI
     * means the camera wrote to photoFile. A picked URI is resolved to a file path through
     * MediaStore, and isCamera is set from whether the intent has an action.
     */
    private void onActivityResultPictures(int requestCode, int resultCode, Intent data) {
        // Cleared on every result, whatever the request code, so the chooser can be opened again.
        galleryChooserIntent = null;
        if (resultCode == Activity.RESULT_OK && requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {
            boolean isCamera = true;
            try {
                String path;

                if (data == null || data.getData() == null) {
                    path = photoFile.getAbsolutePath();
                } else {
                    isCamera = data.getAction() != null;
                    Uri originUri = data.getData();
                    path = convertToPathString(originUri);
                }
                BitmapFactory.Options options = new BitmapFactory.Options();
                // A bounds-only decode returns no bitmap and only fills outWidth and outHeight.
                options.inJustDecodeBounds = true;
                Bitmap bmp = BitmapFactory.decodeFile(path, options);

                // outWidth stays 0 or below when the file cannot be decoded. bmp is then null, and
                // the method returns after the EXIF lookup without notifying anyone.
                if (options.outWidth > 0) {
                    int MAX_WIDTH = 800;
                    int MAX_HEIGHT = 600;
                    // take the smaller ratio between the image size and the desired bounds
                    float scaleFactor = Math.min((float) options.outWidth / MAX_WIDTH,
                            (float) options.outHeight / MAX_HEIGHT);
                    // Rounds the scale factor up to a power of two. For a 4000x3000 image both
                    // ratios are 5, so sampleSize goes 1, 2, 4, 8 and the image decodes at
                    // 500x375. For 1600x1200 the factor is 2, sampleSize stops at 2 and the result
                    // is 800x600.
                    int sampleSize = 1;

                    while (sampleSize < scaleFactor) {
                        sampleSize *= 2;
                    }

                    // set actual sampling rate and load picture in this rate, when rate is greater
                    // than 1 (i.e. scale down required)
                    options.inSampleSize = sampleSize;
                    options.inJustDecodeBounds = false;
                    bmp = BitmapFactory.decodeFile(path, options);
                }

                Matrix matrix = fixOrientationImageByPath(path);
                if (bmp == null) {
                    return;
                }
                // Applies the EXIF rotation with filtering. A 90 or 270 degree rotation swaps the
                // width and height of the result.
                bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
                onSelectedImageFromIntent(bmp, isCamera);

                // Reset only after a bitmap was delivered. On early return or exception the file
                // reference stays.
                photoFile = null;
            } catch (Exception ex) {
                LoggingHelper.d(ex.getMessage());
            }
        }
    }

    @SuppressWarnings("deprecation")
    private String convertToPathString(Uri contentUri) {
        String path = "";

        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
        if (cursor != null) {
            try {
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();

                path = cursor.getString(columnIndex);
            } finally {
                cursor.close();
            }
        }

        return path;
    }

    /**
     * Maps the EXIF orientation values for 90, 180 and 270 degrees to a matrix rotated by that
     * many degrees. Every other value, mirrored ones included, gives the identity matrix. If the
     * file cannot be read, the result is null.
     */
    private Matrix fixOrientationImageByPath(String photoPath) {

        ExifInterface ei;
        try {
            ei = new ExifInterface(photoPath);

            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            Matrix matrix = new Matrix();
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                matrix.postRotate(90);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                matrix.postRotate(180);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                matrix.postRotate(270);
            }

            return matrix;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Gives the decoded bitmap and its source flag to the fragment that is showing, if there is
     * one.
     */
    private void onSelectedImageFromIntent(Bitmap bmp, boolean isCamera) {
        BaseFragment fragment = getFragmentShowing();
        if (fragment != null) {
            fragment.onSelectedImageFromIntent(bmp, isCamera);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        onPauseManagers();
    }

    private void onPauseManagers() {
        for (BaseManager baseManager : app().getManagers()) {
            if (baseManager instanceof BaseProcessManager) {
                if (app().getAppManager().isSameBaseProcessManager((BaseProcessManager) baseManager)) {
                    baseManager.onActivityPause();
                }
            } else {
                baseManager.onActivityPause();
            }
        }
    }

    @Override
    protected void onStop() {
        // The drawer is closed before stopping, so it is shut when the user returns.
        if (drawerManager != null) {
            drawerManager.closeDrawer();
        }
        super.onStop();
        onStopManagers();
    }

    private void onStopManagers() {
        for (BaseManager baseManager : app().getManagers()) {
            if (baseManager instanceof BaseProcessManager) {
                if (app().getAppManager().isSameBaseProcessManager((BaseProcessManager) baseManager)) {
                    baseManager.onActivityStop(this);
                }
            } else {
                baseManager.onActivityStop(this);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Managers see onActivityDestroy while the activity has not yet run its own destroy.
        onDestroyManagers();
        super.onDestroy();
    }

    private void onDestroyManagers() {
        for (BaseManager baseManager : app().getManagers()) {
            if (baseManager instanceof BaseProcessManager) {
                if (app().getAppManager().isSameBaseProcessManager((BaseProcessManager) baseManager)) {
                    baseManager.onActivityDestroy(this);
                }
            } else {
                baseManager.onActivityDestroy(this);
            }
        }
    }

    /**
     * Looks up the container, colours the toolbar from the session's header hex, and then sets up
     * listeners, the drawer and the subclass layout, in that order.
     */
    private void initViews() {
        containerLayout = findViewById(R.id.containerLayout);

        if (app().getSessionData().getColorHeaderHex() != null) {
            Toolbar toolbar = findViewById(R.id.toolbar);
            if (toolbar != null) {
                // Color.parseColor accepts forms such as #RRGGBB and throws
                // IllegalArgumentException on a malformed string, which would abort onCreate.
                int color = Color.parseColor(app().getSessionData().getColorHeaderHex());
                toolbar.setBackgroundColor(color);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    float[] hsv = new float[3];
                    Color.colorToHSV(color, hsv);
                    // make 20% darker
                    hsv[2] *= 0.8f;
                    int darkerColor = Color.HSVToColor(hsv);
                    getWindow().setStatusBarColor(darkerColor);
                }
            }
        }

        initListeners();

        initDrawerLayout();

        inflateFrameLayout();
    }

    protected void initListeners() {
    }

    /**
     * Requires drawer_layout and both drawer frames in the content view. The DrawerManager built
     * here serves onStop and onBackPressed; its finished listener does nothing.
     */
    protected void initDrawerLayout() {
        InManageDrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        drawerLayout.setFocusableInTouchMode(false);

        final FrameLayout drawerFrameLayout = findViewById(R.id.drawerViewLeft);
        final FrameLayout drawerViewRight = findViewById(R.id.drawerViewRight);

        drawerManager = new DrawerManager(drawerLayout, drawerFrameLayout, drawerViewRight);
        drawerManager.addDrawerFinishedListener(new DrawerManager.DrawerFinishedActionListener() {
            @Override
            public void onDrawerLayoutClosed() {
            }

            @Override
            public void onDrawerLayoutOpened() {
            }
        });

    }

    public DrawerManager getDrawerManager() {
        return drawerManager;
    }

    /**
     * Uses the window's current focus. Nothing happens when no view has focus.
     */
    public void hideKeyboard() {
        if (getWindow() != null) {
            hideKeyboard(getWindow().getCurrentFocus());
        }
    }

    /**
     * Hides the soft keyboard using the token of the deepest focused descendant, or of parentView
     * itself when no focused descendant is found.
     */
    public void hideKeyboard(View parentView) {
        if (parentView == null) {
            return;
        }

        View focusedView = getFocusView(parentView);
        InputMethodManager imm = (InputMethodManager) activity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            if (focusedView != null) {
                imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
            } else {
                imm.hideSoftInputFromWindow(parentView.getWindowToken(), 0);
            }
        }
    }

    /**
     * Focuses the view and toggles the keyboard with SHOW_FORCED. Because it toggles, calling it
     * while the keyboard is already up can hide it.
     */
    public void showKeyboard(View view) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) app().getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.toggleSoftInputFromWindow(view.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
        }
    }

    /**
     * Follows the chain of focused children. A ViewGroup with no focused child returns null, so
     * the caller falls back to its parent view.
     */
    private View getFocusView(View view) {
        View focusedView = view;
        if (view instanceof ViewGroup) {
            focusedView = getFocusView(((ViewGroup) view).getFocusedChild());
        }
        return focusedView;
    }

    public void addOnBackPressedListener(OnBackPressedListener onBackPressedListener) {
        onBackPressedListeners.add(onBackPressedListener);
    }

    public void removeOnBackPressedListener(OnBackPressedListener onBackPressedListener) {
        onBackPressedListeners.remove(onBackPressedListener);
    }

    /**
     * Stops at the first listener that returns true. Later listeners are not asked.
     */
    private boolean notifyOnBackPressed() {
        for (OnBackPressedListener onBackPressedListener : onBackPressedListeners) {
            if (onBackPressedListener.onBackPressed()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Pushes onto mainStack with the default slide animations.
     */
    public void pushFragment(BaseFragment newFragment, PushFragmentOption pushFragmentOption) {
        pushFragment(mainStack, newFragment, pushFragmentOption, getPushAnimations());
    }

    public void pushFragment(final Stack<Fragment> stack, BaseFragment newFragment,
                             PushFragmentOption pushFragmentOption) {
        int[] animations = getPushAnimations();
        pushFragment(stack, newFragment, pushFragmentOption, animations);
    }

    /**
     * Each step can end the push early: the throttle, delegation to a tab container, or a refresh
     * of the same class. For example, with the last replace at 10,000 ms, a push at 10,400 fails
     * because 10,500 is not below 10,400, and it is silently dropped.
     */
    private void pushFragment(final Stack<Fragment> stack, BaseFragment newFragment,
                              PushFragmentOption pushFragmentOption, int[] animations) {
        if (app().getDeepLinkManager().isStartFromDeepLink() || ((lastTimeFragmentReplacedMilli + 500) < System.currentTimeMillis())) {
            if (isFragmentSupported()) {
                LoggingHelper.entering();
                newFragment.setShouldAddToBackStack(pushFragmentOption.isShouldAddToBackStack());

                //clear stack if the option asks for it
                if (pushFragmentOption.isShouldClearFragmentsBackstack()) {
                    // Trims currentStack, not the stack passed in, down to its bottom entry.
                    clearBackStackFragments();
                }

                // When the showing fragment reports multi-fragment support and the push is not
                // forced, the push goes to it. It is then cast to TabStackFragment, so such
                // fragments must implement that interface.
                if ((getFragmentShowing() != null) && getFragmentShowing().isSupportedMultiFragment() && !pushFragmentOption.isShouldForceFragment()) {
                    ((TabStackFragment) getFragmentShowing()).pushFragment(newFragment, pushFragmentOption);
                } else {
                    Fragment lastFragmentOnStack = null;
                    if (!stack.isEmpty()) {
                        lastFragmentOnStack = stack.get(stack.size() - 1);
                    }
                    // Fragments count as duplicates when their simple class names match, not when
                    // they are the same instance.
                    boolean isLastFragmentDuplicate = ((lastFragmentOnStack != null) &&
                            (lastFragmentOnStack.getClass().getSimpleName().equals(newFragment.getClass().getSimpleName())));
                    // Adds the fragment only when it belongs on the back stack and either the push
                    // is forced or the top is of another class. Removing it first moves an
                    // instance that is already on the stack to the top instead of listing it
                    // twice.
                    if (pushFragmentOption.isShouldAddToBackStack() &&
                            (pushFragmentOption.isShouldForceFragment() || !isLastFragmentDuplicate)) {
                        stack.remove(newFragment);
                        stack.push(newFragment);
                    }
                    boolean isCurrentFragmentDuplicate = ((getFragmentShowing() != null) && ((getFragmentShowing().getClass().getSimpleName().equals(newFragment.getClass().getSimpleName()))));

                    // Pushing a fragment of the same class as the one showing, without forcing,
                    // commits no transaction. The showing fragment gets the new arguments through
                    // refreshFragmentContent instead.
                    if ((getFragmentShowing() != null) && isCurrentFragmentDuplicate && !pushFragmentOption.isShouldForceFragment()) {
                        Bundle bundle = newFragment.getArguments();
                        getFragmentShowing().refreshFragmentContent(bundle);
                        newFragment.setArguments(null);
                        return;
                    }
                    // Arguments are moved into the application's fragment manager under the
                    // fragment's simple name and then removed from the fragment, so the fragment
                    // has to read them from there.
                    if (newFragment.getArguments() != null) {
                        app().getFragmentManager().addToBundle(newFragment.getFragmentSimpleName(), newFragment.getArguments());
                        newFragment.setArguments(null);
                    }
                    // When the current fragment has a shared element transition view, the replace
                    // uses no custom animations.
                    if ((currentFragment != null) && currentFragment.getSharedElementTransitionView() != null) {
                        replaceFragment(stack, newFragment, pushFragmentOption.isShouldForceFragment());
                    } else {
                        // The enter animation comes from the new fragment. The exit animation
                        // comes from the previous top of the stack, or from the new fragment when
                        // the stack was empty. NO_ANIMATION_FRAGMENT falls back to the defaults
                        // passed in.
                        if (pushFragmentOption.isShouldAnimate()) {
                            //new fragment specific animation
                            int enter = newFragment.getFragmentEnterAnimation();
                            int exit;
                            //previous fragment specific animation
                            if (lastFragmentOnStack != null) {
                                exit = ((BaseFragment) lastFragmentOnStack).getFragmentExitAnimation(newFragment);
                            } else {
                                exit = newFragment.getFragmentExitAnimation(newFragment);
                            }
                            enter = (enter == NO_ANIMATION_FRAGMENT) ? animations[0] : enter;
                            exit = (exit == NO_ANIMATION_FRAGMENT) ? animations[1] : exit;

                            replaceFragment(stack, newFragment, enter, exit, pushFragmentOption.isShouldForceFragment());
                        } else {
                            replaceFragment(stack, newFragment, pushFragmentOption.isShouldForceFragment());
                        }
                    }
                }
                // Runs after delegated and normal pushes, but not after the refresh branch
                // returns.
                hideKeyboard();
            }
        }
    }

    /**
     * The pair is ordered enter then exit. pushFragment reads index 0 and index 1.
     */
    private int[] getPushAnimations() {
        return new int[]{R.anim.slide_in_left, R.anim.slide_out_right};
    }

    /**
     * Needs a non-empty currentStack and a showing fragment. If the top of the stack is visible
     * under its class-name tag, it is popped and the new top is shown; otherwise the top is shown
     * again. For example, with [A, B] and B visible, the stack becomes [A] and A is shown with B's
     * exit animation.
     */
    public void popFragment() {
        if (app().getDeepLinkManager().isStartFromDeepLink() || ((lastTimeFragmentReplacedMilli + 500) < System.currentTimeMillis())) {
            hideKeyboard();
            if (isFragmentSupported()) {
                //in a support multi fragment case
                if (getFragmentShowing().isSupportedMultiFragment() &&
                        getFragmentShowing() instanceof TabStackFragment) {
                    ((TabStackFragment) getFragmentShowing()).popFragment();
                    return;
                }
                Fragment currentFragmentOnStack = currentStack.get(currentStack.size() - 1);
                Fragment currentFragmentOnScreen = getFragmentIfShowing(currentFragmentOnStack.getClass().getSimpleName());

                // With a single entry the pop leaves the stack empty, and the popped fragment
                // stays the target and is shown again.
                if (currentFragmentOnScreen != null) {
                    if (currentStack.size() > 0) {
                        currentStack.pop();
                        if (currentStack.size() > 0) {
                            currentFragmentOnStack = currentStack.get(currentStack.size() - 1);
                        }
                    }
                }
                BaseFragment targetFragment = (BaseFragment) currentFragmentOnStack;
                int enter = targetFragment.getFragmentEnterAnimation();
                int exit;
                if (currentFragmentOnScreen != null) {
                    exit = ((BaseFragment) currentFragmentOnScreen).getFragmentExitAnimation(targetFragment);
                } else {
                    exit = targetFragment.getFragmentExitAnimation(targetFragment);
                }

                // The reverse slide pair is the default when a fragment gives no animation of its
                // own.
                enter = (enter == NO_ANIMATION_FRAGMENT) ? R.anim.slide_in_right : enter;
                exit = (exit == NO_ANIMATION_FRAGMENT) ? R.anim.slide_out_left : exit;
                replaceFragment(currentStack, currentFragmentOnStack, enter, exit, false);
            }
        }
    }

    /**
     * Replaces without custom animations. The 500 ms window applies unless forceFragment is true.
     */
    public void replaceFragment(Stack<Fragment> stack, Fragment fragment, boolean forceFragment) {
        replaceFragment(stack, fragment, NO_ANIMATION_FRAGMENT, NO_ANIMATION_FRAGMENT, forceFragment);
    }

    private void replaceFragment(Stack<Fragment> stack, Fragment fragment, int enter, int exit, boolean forceFragment) {
        replaceFragment(getSupportFragmentManager(), containerLayout.getId(), stack, fragment, enter, exit, forceFragment);
    }

    private void replaceFragment(FragmentManager fragmentManager, int containerViewId, Stack<Fragment> stack, Fragment fragment, int enter, int exit, boolean forceFragment) {
        hideKeyboard();
        // forceFragment or a deep-link start bypasses the 500 ms window. Otherwise a call inside
        // it is dropped without deferral.
        if (forceFragment || app().getDeepLinkManager().isStartFromDeepLink() || ((lastTimeFragmentReplacedMilli + 500) < System.currentTimeMillis())) {
            replaceFragment(fragmentManager, containerViewId, stack, fragment, enter, exit);
        }
    }

    private void replaceFragment(FragmentManager fragmentManager, int containerViewId, Stack<Fragment> stack, Fragment fragment, int enter, int exit) {
        // Stamped before the foreground check, so a deferred attempt also restarts the 500 ms
        // window.
        lastTimeFragmentReplacedMilli = System.currentTimeMillis();
        //check your activity is on foreground or not
        if (BaseApplication.isAppInForeground(this)) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            if ((enter != NO_ANIMATION_FRAGMENT) && (exit != NO_ANIMATION_FRAGMENT)) {
                fragmentTransaction.setCustomAnimations(enter, exit);
            }
            // The tag is the simple class name, which getFragmentIfShowing and popToFragment rely
            // on. Two fragments of the same class share a tag.
            fragmentTransaction.replace(containerViewId, fragment,
                    fragment.getClass().getSimpleName());

            // Allowing state loss keeps the commit from throwing if state was already saved
            // between the foreground check and this call.
            fragmentTransaction.commitAllowingStateLoss();

            // Only a committed BaseFragment updates the tracked fragment and stack. Other
            // fragments are shown but not tracked.
            if (fragment instanceof BaseFragment) {
                currentFragment = (BaseFragment) fragment;
                this.currentStack = stack;
            }
        } else {
            // store the fragment which can't be added and after activity resumed we add restored fragment.
            fragmentToRestore = fragment;
        }
    }

    /**
     * Only matching BaseProcessManagers hear about a back press that popped a fragment. Other
     * managers are skipped.
     */
    private void onBackPressedManager() {
        for (BaseManager baseManager : app().getManagers()) {
            if (baseManager instanceof BaseProcessManager) {
                if (app().getAppManager().isSameBaseProcessManager((BaseProcessManager) baseManager)) {
                    ((BaseProcessManager) baseManager).onBackPressed();
                }
            }
        }
    }

    /**
     * True only when the dialog fragment under the shared tag has a Dialog that is currently
     * showing.
     */
    public boolean isFragmentDialogShown() {
        BaseDialogFragment baseDialogFragment = getFragmentDialogShown();
        if ((baseDialogFragment != null) && baseDialogFragment.getDialog() != null) {
            return baseDialogFragment.getDialog().isShowing();
        }
        return false;
    }

    public BaseDialogFragment getFragmentDialogShown() {
        // Every dialog launched by launchDialog uses this tag, so whatever is stored under it must
        // be a BaseDialogFragment.
        return ((BaseDialogFragment) getSupportFragmentManager().findFragmentByTag("baseDialogTag"));
    }

    /**
     * The back press goes through these stages in order: dismiss a shown dialog; ignore the press
     * if the drawer is locked or requests with a progress bar are pending; close an open drawer;
     * offer it to the listeners; let the showing fragment consume it; run the double-back flow; go
     * back to or leave the stack root; or pop.
     */
    @Override
    public void onBackPressed() {
        if (isFragmentDialogShown()) {
            BaseDialogFragment baseDialogFragment = (BaseDialogFragment) getSupportFragmentManager().findFragmentByTag("baseDialogTag");
            baseDialogFragment.notifyOnCancelledListener();
            baseDialogFragment.dismiss();
        } else {
            if (drawerManager.isDrawerLocked()) {
                return;
            }

            if (!app().getRequestManager().isRequestsShownProgressBarEmpty()) {
                return;
            }

            if (drawerManager.isDrawerOpened() && !drawerManager.isDrawerLocked()) {
                getDrawerManager().closeDrawer();
                return;
            }

            // let the registered listeners consume the back press first
            if (notifyOnBackPressed()) {
                return;
            }

            // Without a current stack, or with an empty one, the process ends through
            // System.exit(2).
            if (currentStack != null && !currentStack.isEmpty()) {
                if (getFragmentShowing() != null) {
                    if (getFragmentShowing().onBackPressed()) {
                        return;
                    }
                    if (getFragmentShowing().onDoubleBackPressed()) {
                        onDoubleBackPress();
                        return;
                    }
                    // At the root, a press goes back to the root fragment if something else is
                    // showing. If the root is already showing, the default back handling runs and
                    // ends the activity.
                    if (currentStack.size() == 1) {
                        Fragment fragment = currentStack.get(0);
                        if (!currentFragment.equals(fragment)) {
                            replaceFragment(currentStack, fragment, R.anim.slide_in_right, R.anim.slide_out_left, false);
                        } else {
                            super.onBackPressed();
                        }
                    } else {
                        popFragment();
                        onBackPressedManager();
                    }
                } else {
                    onBackPressMessage();
                }
            } else {
                System.exit(2);
            }
        }
    }

    /**
     * The first press shows the fragment's message and arms a 2000 ms window. A second press
     * inside it either ends the activity at the root or pops. For example, presses at 0 and 1.5 s
     * exit, while a press at 2.5 s shows the message again.
     */
    private void onDoubleBackPress() {
        if (doubleBackToExitPressedOnce && onDoubleBackButtonPressed()) {
            if ((currentStack.size() == 1) || currentStack.isEmpty()) {
                super.onBackPressed();
                // Finishes whatever activity the application reports as current, in addition to
                // the default back handling.
                app().getCurrentActivity().finish();
            } else {
                popFragment();
            }
        } else {
            showDoubleBackPressMessage();
            startDoubleBackPressTimer();
        }
    }

    /**
     * Subclasses can return false to stop the second press from exiting. Each press then only
     * shows the message again.
     */
    protected boolean onDoubleBackButtonPressed() {
        return true;
    }

    private void onBackPressMessage() {
        if (getFragmentShowing() != null) {
            showBackPressedMessage(getFragmentShowing().getBackPressedMessage());
        }
    }

    private void showDoubleBackPressMessage() {
        if (getFragmentShowing() != null) {
            showBackPressedMessage(getFragmentShowing().getDoubleBackPressedMessage());
        }
    }

    private void showBackPressedMessage(String message) {
        // The message must be non-null. An empty message shows no toast.
        if (!message.isEmpty()) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }

    private void startDoubleBackPressTimer() {
        this.doubleBackToExitPressedOnce = true;
        // The Handler is bound to the calling thread's Looper, which here is the UI thread.
        new Handler().postDelayed(() -> doubleBackToExitPressedOnce = false, 2000);
    }

    public void removeFragmentFromStack(Fragment fragment) {
        currentStack.remove(fragment);
    }

    /**
     * Keeps only the bottom entry; for example, [A, B, C] becomes [A]. currentStack must already
     * be set by a committed fragment.
     */
    private void clearBackStackFragments() {
        if (currentStack.size() > 1) {
            for (int i = currentStack.size() - 1; i > 0; i--) {
                currentStack.pop();
            }
        }
    }

    public void popToFragmentWithAnimation(String tagFragment) {
        popToFragment(tagFragment, true);
    }

    public void popToFragment(String tagFragment) {
        popToFragment(tagFragment, false);
    }

    /**
     * Trims the stack down to the named fragment and shows it, unless a fragment of that class is
     * already showing. For [A, B, C, D] and "B", D and C are popped and B is shown. If the name is
     * not on the stack, only A remains and A is shown.
     */
    public void popToFragment(String tagFragment, boolean withAnimation) {
        popFragmentsToSpecificOne(tagFragment);
        if (!getFragmentShowing().getClass().getSimpleName().equals(tagFragment)) {
            BaseFragment targetFragment;
            // Because trimming never removes index 0, the stack is only empty here if it was empty
            // before, and then the showing fragment is shown again.
            targetFragment = currentStack.isEmpty() ? getFragmentShowing() : (BaseFragment) currentStack.lastElement();
            if (withAnimation) {
                replaceFragment(currentStack, targetFragment, R.anim.slide_in_right, R.anim.slide_out_left, false);
            } else {
                replaceFragment(currentStack, targetFragment, false);
            }
        }
    }

    public void popFragmentsToSpecificOne(String tagFragment) {
        if (currentStack.size() > 1) {
            for (int i = currentStack.size() - 1; i > 0; i--) {
                if (!currentStack.get(i).getClass().getSimpleName().equals(tagFragment)) {
                    currentStack.pop();
                } else {
                    break;
                }
            }
        }
    }

    /**
     * Empties the current stack. A null stack means nothing to pop.
     */
    public void clearAllFragmentsBackStack() {
        int size = (currentStack != null) ? currentStack.size() : 0;

        for (int i = 0; i < size; i++) {
            currentStack.pop();
        }
    }

    public void clearMainStack() {
        mainStack.clear();
    }

    /**
     * Finds a fragment by its class-name tag and returns it only when it is attached and visible.
     */
    private Fragment getFragmentIfShowing(String tag) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        if ((fragment != null) && fragment.isVisible()) {
            return fragment;
        } else {
            return null;
        }
    }

    public BaseFragment getFragmentShowing() {
        return currentFragment;
    }

    /**
     * Launches onto mainStack using the fragment's own arguments as the bundle that responses are
     * added to.
     */
    public void launchFragment(BaseFragment newFragment, PushFragmentOption pushFragmentOption, BaseServerRequest... serverRequest) {
        launchFragment(mainStack, newFragment, newFragment.getArguments(), pushFragmentOption, serverRequest);
    }

    public void launchFragment(final Stack<Fragment> stack, final BaseFragment newFragment, PushFragmentOption pushFragmentOption, BaseServerRequest... serverRequest) {
        launchFragment(stack, newFragment, newFragment.getArguments(), pushFragmentOption, serverRequest);
    }

    /**
     * Counts successful responses for the most recent launch with requests. It is a single field,
     * and every such launch resets it to 0.
     */
    private int requestCounter;

    /**
     * With no requests the fragment is pushed at once. Otherwise each request's success stores its
     * response in the bundle under its URL, and the push happens when the count reaches the array
     * length. For two requests that both succeed, the count goes 1, then 2, and the fragment
     * launches once with both responses.
     */
    private void launchFragment(final Stack<Fragment> stack, final BaseFragment newFragment, Bundle bundle, final PushFragmentOption pushFragmentOption, final BaseServerRequest... serverRequests) {
        LoggingHelper.d("single_start_launchFragment", System.currentTimeMillis() + "");
        if (serverRequests.length != 0) {
            requestCounter = 0;
            final Bundle bundleRequest = (bundle == null) ? new Bundle() : bundle;
            for (BaseServerRequest baseServerRequest : serverRequests) {
                if (baseServerRequest != null) {
                    baseServerRequest.addOnServerRequestDoneListener(new OnServerRequestDoneListener() {
                        @Override
                        public void onSuccess(String url, BaseServerRequest request, BaseServerRequestResponse response) {
                            // When the fragment already had arguments, that same bundle receives
                            // the responses.
                            bundleRequest.putSerializable(url, response);
                            requestCounter++;
                            if (requestCounter == serverRequests.length) {
                                LoggingHelper.d("single_end_launchFragment", System.currentTimeMillis() + "");
                                launch(stack, newFragment, bundleRequest, pushFragmentOption);
                            }
                        }

                        @Override
                        public void onFailure(String url, BaseServerRequest request, BaseServerRequestResponse.ServerRequestFailureResponse failureResponse) {
                        }
                    });
                    app().getRequestManager().addToRequestQueue(baseServerRequest);
                } else {
                    // A null entry launches immediately with the original bundle. It still counts
                    // toward the array length, so for [r1, null] the success of r1 brings the
                    // count to 1 of 2 and nothing more is launched.
                    launch(stack, newFragment, bundle, pushFragmentOption);
                }
            }
        } else {
            launch(stack, newFragment, bundle, pushFragmentOption);
        }
    }

    public void launchDialog(BaseDialogFragment fragment) {
        launchDialog(fragment, null);
    }

    /**
     * Sets the arguments only when a bundle is given. The dialog is shown under the shared tag
     * while the app is in the foreground, and is otherwise kept for onResume.
     */
    public void launchDialog(BaseDialogFragment fragment, Bundle bundle) {
        if (bundle != null) {
            fragment.setArguments(bundle);
        }

        //check your activity is on foreground or not
        if (BaseApplication.isAppInForeground(this)) {
            fragment.show(getSupportFragmentManager(), "baseDialogTag");
        } else {
            dialogToRestore = fragment;
        }
    }

    /**
     * The bundle set here is moved into the application's fragment manager by pushFragment.
     */
    private void launch(Stack<Fragment> stack, BaseFragment newFragment, Bundle bundle, PushFragmentOption pushFragmentOption) {
        newFragment.setArguments(bundle);
        pushFragment(stack, newFragment, pushFragmentOption);
    }

    public boolean isFragmentSupported() {
        return true;
    }

    /**
     * Checks read storage, write storage and camera. The missing ones are requested together; if
     * none is missing, the chooser opens at once.
     */
    public void openImageIntent() {
        List<String> listPermissionsNeeded = new ArrayList<>();
        permissionsList = new ArrayList<>();
        listPermissionsNeeded.clear();

        checkPermission(listPermissionsNeeded, permissionsList, Manifest.permission.READ_EXTERNAL_STORAGE);
        checkPermission(listPermissionsNeeded, permissionsList, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        checkPermission(listPermissionsNeeded, permissionsList, Manifest.permission.CAMERA);

        if (listPermissionsNeeded.size() > 0) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[0]), REQUEST_CAMERA_AND_STORAGE);
        } else {
            createActionPickIntent();
        }
    }

    /**
     * Has no effect for NO_STATUS_BAR_COLOR or before Lollipop.
     */
    public void setStatusBarColor(@ColorRes int colorResId) {
        // NO_STATUS_BAR_COLOR means no color change.
        if ((colorResId != BaseFragment.NO_STATUS_BAR_COLOR) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)) {
            getWindow().setStatusBarColor(getResources().getColor(colorResId));
        }
    }


    /**
     * With FLAG_NOT_TOUCHABLE the window receives no touch events until enableTouching clears it.
     */
    public void disableTouching() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    public void enableTouching() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    private void onFragmentRequestPermissionsResult(int requestCode, String[] permissions,
                                                    int[] grantResults) {
        BaseFragment fragment = getFragmentShowing();
        if (fragment != null) {
            fragment.onFragmentRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Unlike the lifecycle dispatchers, every manager receives permission results, with no process
     * filter.
     */
    private void onManagerRequestPermissionsResult(int requestCode, String[] permissions,
                                                   int[] grantResults) {
        for (BaseManager baseManager : app().getManagers()) {
            baseManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Managers and the showing fragment see every permission result before the camera and
        // storage request is handled here.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        onManagerRequestPermissionsResult(requestCode, permissions, grantResults);
        onFragmentRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case REQUEST_CAMERA_AND_STORAGE:
                int permissionGrantedCount = 0;
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED)
                        continue;
                    permissionGrantedCount++;
                }

                // An empty result array, which an interrupted request produces, counts as not
                // granted. Only a result where every permission was granted opens the chooser.
                if (permissions.length > 0 && permissionGrantedCount == permissions.length) {
                    createActionPickIntent();
                } else {
                    // count the permissions denied without a rationale to show
                    int permissionDeniedCount = 0;
                    for (int i = 0; i < permissionsList.size(); i++) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissionsList.get(i)))
                            continue;
                        permissionDeniedCount++;
                    }

                    if (!permissionsList.isEmpty() && permissionDeniedCount == permissionsList.size()) {
                        String msg = app().getAppManager().getTranslations().getTranslation(
                                KEY_ACCEPT_CAMERA_AND_STORAGE_MESSAGE, R.string.accept_camera_and_storage_message);
                        app().getDialogManager().showPermissionRequestAlert(msg);
                    }
                }
                break;
            default:
                return;
        }
    }


    /**
     * Opens a chooser with an image picker limited to local content plus a camera capture intent
     * whose output goes to a new file. Nothing happens while a chooser is already open.
     */
    private void createActionPickIntent() {
        if (galleryChooserIntent == null) {
            Intent pickIntent = new Intent();

            pickIntent.setType("image/*");
            pickIntent.setAction(Intent.ACTION_PICK);
            pickIntent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);


            Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            try {
                photoFile = createImageFile();
                Uri imageUri = getFileProviderUri(photoFile);
                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            } catch (Exception error) {
                LoggingHelper.e(error.getMessage());
            }
            galleryChooserIntent = Intent.createChooser(pickIntent, "Select Source");
            galleryChooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{captureIntent});
            startActivityForResult(galleryChooserIntent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
        }
    }

    /**
     * createTempFile adds a generated part between the "JPEG_<timestamp>_" prefix and ".jpg". It
     * throws IOException if the file cannot be created in DCIM/Camera.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        return File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera")      /* directory */
        );
    }


    private Uri getFileProviderUri(File cacheFile) {
        // The authority is the package name plus ".provider", and it must match a FileProvider
        // declared by the app.
        return FileProvider.getUriForFile(app(), app().getPackageName() + ".provider", cacheFile);
    }

    /**
     * A permission that is not yet granted goes into the needed list. Every permission checked
     * goes into permissionsList.
     */
    private void checkPermission(List<String> listPermissionsNeeded, List<String> permissionsList, String permission) {
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(permission);
        }
        permissionsList.add(permission);
    }

    public Stack<Fragment> getMainStack() {
        return mainStack;
    }
    /**
     * Null until the first BaseFragment has been committed.
     */
    public Stack<Fragment> getCurrentStack() {
        return currentStack;
    }

    private BaseFragmentActivity activity() {
        return this;
    }

    protected int getActivityResource() {
        return NO_ACTIVITY_RESOURCE;
    }

    /**
     * Return true from onBackPressed to consume the press so that nothing else handles it.
     */
    public interface OnBackPressedListener {
        boolean onBackPressed();
    }

}
