/*
 * Process-wide application base that keeps the static instance, the shared-preferences handler,
 * session data, the current activity and the list of singleton managers, and serves them to the
 * rest of the app. The app state comes from the running task list. Idle restart works from two
 * millisecond timestamps stored in preferences together with the restart-on-idle value from the
 * general declaration response; a restart relaunches the startup activity and then exits the
 * process. onCreate must run first, because it sets the static instance and the preferences
 * handler that every disk helper reads.
 */
package il.co.calrivia.base;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.multidex.MultiDexApplication;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import il.co.calrivia.R;
import il.co.calrivia.activities.BaseFragmentActivity;
import il.co.calrivia.analytics.AnalyticsManager;
import il.co.calrivia.data.SessionData;
import il.co.calrivia.managers.BaseAppManager;
import il.co.calrivia.managers.BaseDeepLinkManager;
import il.co.calrivia.managers.BaseDialogManager;
import il.co.calrivia.managers.BaseLocationManager;
import il.co.calrivia.managers.BaseManager;
import il.co.calrivia.managers.BasePaymentManager;
import il.co.calrivia.managers.BasePopupManager;
import il.co.calrivia.managers.BaseRequestManager;
import il.co.calrivia.managers.BaseStartUpManager;
import il.co.calrivia.managers.CheckPermissionsManager;
import il.co.calrivia.managers.FragmentManager;
import il.co.calrivia.managers.NotificationTokenManager;
import il.co.calrivia.managers.SystemServicesManager;
import il.co.calrivia.managers.TimeManager;
import il.co.calrivia.managers.UserAccountManager;
import il.co.calrivia.server_responses.BaseGeneralDeclarationResponse;
import il.co.calrivia.utils.FileUtils;
import il.co.calrivia.utils.LoggingHelper;
import il.co.calrivia.utils.NumberUtils;
import il.co.calrivia.utils.SharedPreferencesHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Subclasses supply the startup activity class name and the resources; the managers list is built
 * only through initManagers or getManagers.
 */
public abstract class BaseApplication extends MultiDexApplication {

    /**
     * State of the app: in the foreground, in the background or closed.
     */
    public enum AppState {
        FOREGROUND, BACKGROUND, CLOSED
    }

    /**
     * Intent action checked in restartIfTimePassed: when the launching intent carries it, that
     * intent's extras are passed on to the restarted startup activity.
     */
    public static final String KEY_STARTED_FROM_FCM = "OPEN_STARTUP_ACTIVITY";

    /**
     * Null until setCurrentActivity is called; AnalyticsManager reads it to attach the Firebase
     * screen name to an activity.
     */
    private BaseFragmentActivity currentActivity;
    /**
     * Null until initManagers runs; resetManagers iterates it without the lazy check, so
     * getManagers or initManagers must have run before it.
     */
    private List<BaseManager> managers;

    private SharedPreferencesHandler preferenceHandler;

    private SessionData sessionData;

    /**
     * Assigned in onCreate, so getApp returns null before the application is created.
     */
    protected static BaseApplication app;
    /**
     * Preferences file for the version, restart timestamps and advertising id; the class literal
     * makes it the base class's simple name even in subclasses.
     */
    private static final String FILENAME = BaseApplication.class.getSimpleName();

    private static final String APP_VERSION = "appVersion";
    private static final String RESTART_TIME_IN_BACKGROUND = "restartTimeInBackground";
    private static final String RESTART_TIME_LAST_REQUEST = "restartTimeOnLastRequest";

    /**
     * Key of the saved Google advertising id.
     */
    private static final String KEY_ADID = "adId";

    public String getBaseHostUrl() {
        return "";
    }

    public static BaseApplication getApp() {
        return app;
    }

    /**
     * Closed is tested first; isAppClosed and isAppInBackground each scan the task list, so that
     * scan can run twice per call.
     */
    public static AppState getAppState(Context context) {
        if (isAppClosed(context)) {
            return AppState.CLOSED;
        }
        if (isAppInBackground(context)) {
            return AppState.BACKGROUND;
        } else {
            return AppState.FOREGROUND;
        }
    }

    /**
     * Returns true if the top running task belongs to our app
     *
     * @param context the context
     * @return true if our app is in the foreground
     */
    public static boolean isAppInForeground(Context context) {
        String packageName = context.getApplicationContext().getPackageName();
        ActivityManager activityManager = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        // Only the single top task is requested; an empty list, a null list or a missing top
        // activity all give false.
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
        if (tasks != null && tasks.isEmpty()) {
            return false;
        }
        if (tasks != null) {
            ComponentName componentInfo = tasks.get(0).topActivity;
            if (componentInfo != null) {
                return componentInfo.getPackageName().equals(packageName);
            }
        }
        return false;
    }

    /**
     * Returns true if a running task other than the top one belongs to our app
     *
     * @param context the context
     * @return true if our app is in the background
     */
    private static boolean isAppInBackground(Context context) {
        // Counter that marks the first task; after the first iteration it is at least 1, so later
        // tasks are judged only by package name.
        int i = 0;
        boolean isInBackground = false;
        ActivityManager am = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(Integer.MAX_VALUE);
        for (ActivityManager.RunningTaskInfo taskInfo : taskList) {
            // The first (top) task is always skipped; the first later task whose top activity is
            // in this package means background. Example: tasks [other, ours] gives true, tasks
            // [ours, other] gives false.
            if (i == 0 || !taskInfo.topActivity.getPackageName().equalsIgnoreCase(context.getPackageName())) {
                i++;
            } else {
                isInBackground = true;
                break;
            }
        }
        return isInBackground;
    }

    private static boolean isAppClosed(Context context) {
        // Closed means no task of this package is on top and none is below it.
        return !isAppInBackground(context) && !isAppInForeground(context);
    }

    public String getApplicationHeader() {
        return getAppResource().getString(R.string.app_name_header);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;

        preferenceHandler = new SharedPreferencesHandler(this);
        // The lookup runs on its own thread, so the id may not be stored yet when onCreate
        // returns.
        saveGoogleAdvertisingIdInfo();
    }

    public void resetManagers() {
        // Each reset clears that manager's static instance (AnalyticsManager nulls its own), so
        // the getInstance calls in initManagers then build fresh managers.
        for (BaseManager manager : managers) {
            manager.reset();
        }
        initManagers();
    }

    public boolean restartIfTimePassed() {
        return restartIfTimePassed(null);
    }

    public boolean restartIfTimePassed(Intent intent) {
        // getSessionData creates a SessionData when none exists, so this only returns false if a
        // subclass overrides the getter to return null.
        if (app.getSessionData() == null)
            return false;
        BaseGeneralDeclarationResponse generalDeclarationResponse = app.getSessionData().getGeneralDeclarationResponse();
        // The file and key strings end in a space and must match the writer exactly; the stored
        // value is compared with the text "true".
        String isGeneralDeclarationString = app.readFromDisk("file_name_general_declaration ", "is_general_declaration ");
        boolean isGeneralDeclaration = isGeneralDeclarationString != null && isGeneralDeclarationString.equals(Boolean.TRUE + "");
        // With no declaration response but the stored flag set, the flag is cleared first so the
        // next start does not restart again, then the app restarts, with the intent's extras only
        // for the FCM action.
        if (generalDeclarationResponse == null && isGeneralDeclaration) {
            app.writeToDisk("file_name_general_declaration ", "is_general_declaration ", false + "");
            if (intent == null || intent.getAction() == null || !intent.getAction().equals(KEY_STARTED_FROM_FCM)) {
                restartApp();
            } else {
                restartApp(intent.getExtras());
            }
        } else if (generalDeclarationResponse == null) {
            return false;
        }
        // Treated as milliseconds, since it is compared with differences of currentTimeMillis
        // values.
        int restartOnIdle = app.getSessionData().getGeneralDeclarationResponse().getRestartOnIdle();

        long timeToRestartOnLastRequest = NumberUtils.getLongFromString(getSharedPreferences().readFromDisk(FILENAME, RESTART_TIME_LAST_REQUEST));
        long timeToRestartInBackground = NumberUtils.getLongFromString(getSharedPreferences().readFromDisk(FILENAME, RESTART_TIME_IN_BACKGROUND));
        long now = System.currentTimeMillis();
        // Example: restartOnIdle 600000, last request 700000 ms ago, background stamp 100000 ms
        // ago: 700000 exceeds the limit and the background stamp is non-zero, so the app restarts.
        // If no background stamp is stored, or it was removed, there is no restart however old the
        // request is.
        if (((now - timeToRestartOnLastRequest) > restartOnIdle || (now - timeToRestartInBackground) > restartOnIdle) && timeToRestartInBackground != 0) {
//            if app was in background remove the timeToRestartInBackground
            restartApp();
            return true;
        }
        return false;
    }

    public void saveTimeToRestartInBackground() {
        getSharedPreferences().writeToDisk(FILENAME, RESTART_TIME_IN_BACKGROUND, String.valueOf(System.currentTimeMillis()));
    }

    /**
     * Delete the time to restart in background.
     */
    public void deleteTimeToRestartInBackground() {
        // Called at the start of every restart so the new process does not read the old background
        // stamp.
        getSharedPreferences().removeFromDisk(FILENAME, RESTART_TIME_IN_BACKGROUND);
    }

    public void saveTimeToRestartOnLastRequest() {
        getSharedPreferences().writeToDisk(FILENAME, RESTART_TIME_LAST_REQUEST, String.valueOf(System.currentTimeMillis()));
    }

    public void restartApp() {
        restartApp(null);
    }

    public void restartApp(Bundle bundle, Uri uri) {
        // The stamp is removed and the activity launched before System.exit ends this process with
        // status 2.
        deleteTimeToRestartInBackground();
        launchStartupActivity(bundle, uri);
        System.exit(2);
    }

    public void restartApp(Bundle bundle) {
        restartApp(bundle, null);
    }

    private void launchStartupActivity(Bundle bundle, Uri uri) {
        Intent i = new Intent();
        // The class is named by string from the subclass, so a wrong name only shows up when
        // startActivity runs.
        i.setClassName(this, getActivityClassName());
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // NEW_TASK is required when starting from the application context; CLEAR_TASK together
        // with it removes the existing activities of the task.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Stored under the extra "bundle"; it can be null, as when restartApp() is called without
        // arguments.
        i.putExtra("bundle", bundle);
        if (uri != null)
            i.setData(uri);
        startActivity(i);
    }

    protected abstract String getActivityClassName();

    /**
     * Insertion order is the order resetManagers resets them; the payment and fragment managers
     * are not in the list, so resetManagers leaves them alone.
     */
    protected void initManagers() {
        managers = new ArrayList<>();
        managers.add(getAppManager());
        managers.add(getDialogManager());
        managers.add(getStartUpManager());
        managers.add(getTimeManager());
        managers.add(getRequestManager());
        managers.add(getNotificationTokenManager());
        managers.add(getAnalyticsManager());
        managers.add(getUserAccountManager());
        managers.add(getLocationManager());
        managers.add(getDeepLinkManager());
        managers.add(getSystemServicesManager());
        managers.add(getPopupManager());
        managers.add(getCheckPermissionsManager());
    }

    public List<BaseManager> getManagers() {
        if (managers == null)
            initManagers();
        return managers;
    }

    /**
     * Each getter delegates to the manager's getInstance on every call rather than caching a field
     * here.
     */
    @NonNull
    public UserAccountManager getUserAccountManager() {
        return UserAccountManager.getInstance(this);
    }

    @NonNull
    public BaseAppManager getAppManager() {
        return BaseAppManager.getInstance(this);
    }
    @NonNull
    public BasePaymentManager getPaymentManager() {
        return BasePaymentManager.getInstance(this);
    }

    @NonNull
    public BaseLocationManager getLocationManager() {
        return BaseLocationManager.getInstance(this);
    }

    @NonNull
    public BaseDialogManager getDialogManager() {
        return BaseDialogManager.getInstance(this);
    }

    @NonNull
    public NotificationTokenManager getNotificationTokenManager() {
        return NotificationTokenManager.getInstance(this);
    }

    @NonNull
    public BaseRequestManager getRequestManager() {
        return BaseRequestManager.getInstance(this);
    }

    @NonNull
    public BaseStartUpManager getStartUpManager() {
        return BaseStartUpManager.getInstance(this);
    }

    @NonNull
    public TimeManager getTimeManager() {
        return TimeManager.getInstance(this);
    }

    @NonNull
    public AnalyticsManager getAnalyticsManager() {
        return AnalyticsManager.getInstance(this);
    }

    @NonNull
    public BaseDeepLinkManager getDeepLinkManager() {
        return BaseDeepLinkManager.getInstance(this);
    }

    @NonNull
    public SystemServicesManager getSystemServicesManager() {
        return SystemServicesManager.getInstance(this);
    }

    @NonNull
    public FragmentManager getFragmentManager() {
        return FragmentManager.getInstance();
    }

    @NonNull
    public BasePopupManager getPopupManager() {
        return BasePopupManager.getInstance(this);
    }

    @NonNull
    public CheckPermissionsManager getCheckPermissionsManager() {
        return CheckPermissionsManager.getInstance(this);
    }

    public BaseFragmentActivity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(BaseFragmentActivity currentActivity) {
        this.currentActivity = currentActivity;
    }

    public abstract Resources getAppResource();


    /**
     * Write a value into disk.
     *
     * @param fileName of the file
     * @param key      of the value to save.
     * @param value    value to save.
     * @return true - saved successfully.
     */
    public boolean writeToDisk(String fileName, String key, String value) {
        // Delegates to the handler set in onCreate; the same path is used for reading and
        // removing.
        return getSharedPreferences().writeToDisk(fileName, key, value);
    }

    /**
     * Read value from disk.
     *
     * @param fileName of the file.
     * @param key      of the value to read.
     * @return the value read from disk.
     */
    public String readFromDisk(String fileName, String key) {
        return getSharedPreferences().readFromDisk(fileName, key);
    }

    /**
     * Remove value from disk.
     *
     * @param fileName of the file.
     * @param key      of the value to delete.
     */
    public void removeFromDisk(String fileName, String key) {
        getSharedPreferences().removeFromDisk(fileName, key);
    }

    /**
     * Get the SharedPreferencesHandler.
     *
     * @return - preferenceHandler
     */
    public SharedPreferencesHandler getSharedPreferences() {
        return preferenceHandler;
    }

    /**
     * Get the current application version name.
     *
     * @return - the current application version name.
     */
    public String getAppVersionName() {
        // Returns the empty string if the package lookup fails.
        String version = "";
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            FileUtils.saveException(e, LoggingHelper.getMethodName());
        }
        return version;
    }

    /**
     * Save the current application version.
     */
    public void saveAppVersion() {
        // Stores the numeric version code, not the version name, as text.
        preferenceHandler.writeToDisk(FILENAME, APP_VERSION, getAppVersionCode() + "");
    }

    /**
     * Get the current application version.
     *
     * @return - the current application version.
     */
    public int getAppVersionCode() {
        // Stays 0 if the package lookup fails.
        int version = 0;
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            FileUtils.saveException(e, LoggingHelper.getMethodName());
        }
        return version;
    }

    /**
     * Gets session data.
     *
     * @return the session data
     */
    public SessionData getSessionData() {
        // Created lazily, so this getter never returns null unless setSessionData stored null and
        // this branch then replaces it.
        if (sessionData == null)
            sessionData = new SessionData();
        return sessionData;
    }

    /**
     * Sets session data.
     *
     * @param sessionData the session data
     */
    public void setSessionData(SessionData sessionData) {
        this.sessionData = sessionData;
    }

    /**
     * Gets list of permissions from the AndroidManifest
     *
     * @return - list of permissions
     */
    public List<String> getPermissions() {
        List<String> permissions = new ArrayList<>();
        // Any exception is swallowed and yields an empty or partial list; a package with no
        // requested permissions also gives an empty list.
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PERMISSIONS);
            //Get Permissions
            String[] requestedPermissions = info.requestedPermissions;
            if (requestedPermissions != null) {
                permissions.addAll(Arrays.asList(requestedPermissions));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return permissions;
    }

    /**
     * Save the google advertising id information.
     */
    private void saveGoogleAdvertisingIdInfo() {
        int results = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
        // Without Play Services nothing is fetched, and any earlier stored id is left unchanged.
        if (results == ConnectionResult.SUCCESS) {
            // getAdvertisingIdInfo blocks and must not be called on the main thread, so it runs on
            // a new thread.
            new Thread(() -> {
                try {
                    if (AdvertisingIdClient.getAdvertisingIdInfo(BaseApplication.this) != null) {
                        AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(BaseApplication.this);
                        if (adInfo != null) {
                            String adId = adInfo.getId();
                            // An IOException below leaves nothing written, so
                            // getGoogleAdvertisingIdInfo may return null or an older value.
                            writeToDisk(FILENAME, KEY_ADID, adId);
                        }
                    }
                } catch (IOException ignored) {
                } catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException e) {
                    e.printStackTrace();
                }
            }).start();
        }
    }

    /**
     * Get the google advertising id information.
     *
     * @return the advertising identifier saved in the shared preferences
     */
    @Nullable
    public String getGoogleAdvertisingIdInfo() {
        // Reads what the background thread stored; null until that first write succeeds.
        return readFromDisk(FILENAME, KEY_ADID);
    }

    /**
     * Send implicit broadcast.
     *
     * @param context the context
     * @param i       the intent to send
     */
    public void sendImplicitBroadcast(Context context, Intent i) {
        PackageManager pm = context.getPackageManager();
        // Receivers are resolved for the implicit intent; with no matches nothing is sent.
        List<ResolveInfo> matches = pm.queryBroadcastReceivers(i, 0);
        for (ResolveInfo resolveInfo : matches) {
            // Each copy gets an explicit component, so receivers declared in manifests are
            // reached, which newer Android versions block for implicit broadcasts.
            Intent explicit = new Intent(i);
            ComponentName cn = new ComponentName(resolveInfo.activityInfo.applicationInfo.packageName, resolveInfo.activityInfo.name);
            explicit.setComponent(cn);
            context.sendBroadcast(explicit);
        }
    }
}
