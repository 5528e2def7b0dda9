/*
 * Gathers Android system actions behind one application-wide manager: opening social profiles in
 * their apps or in a Custom Tab, starting navigation, sharing text, dialing, scheduling broadcasts
 * with AlarmManager, emailing the API call log, and pushing content page fragments. Most methods
 * launch through baseApplication.getCurrentActivity(), so a current activity must exist when they
 * run. Sharing with a result takes two steps: startShareActivityWithResult opens a picker tagged
 * REQUEST_CHOOSE_APP, and onActivityResult later launches the chosen app and reports its package
 * to the listener set by setOnActivityResultListener. Scheduling and cancelling alarms both go
 * through createPendingIntent, which rebuilds a matching PendingIntent from the action string
 * alone.
 */
package il.co.calrivia.managers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.browser.customtabs.CustomTabsIntent;

import il.co.calrivia.R;
import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.base.PushFragmentOption;
import il.co.calrivia.data.ApiCallLog;
import il.co.calrivia.dialog_fragments.DevelopersDialog;
import il.co.calrivia.fragments.BaseFragment;
import il.co.calrivia.fragments.ContentPageFragment;
import il.co.calrivia.intefraces.OnServerRequestDoneListener;
import il.co.calrivia.server_requests.BaseServerRequest;
import il.co.calrivia.server_requests.GetContentServerRequest;
import il.co.calrivia.server_responses.BaseServerRequestResponse;
import il.co.calrivia.server_responses.GetContentResponse;
import il.co.calrivia.utils.ActivityUtils;
import il.co.calrivia.utils.FileUtils;
import il.co.calrivia.utils.LoggingHelper;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class SystemServicesManager extends BaseManager {

    private static final int NO_REQUEST_CODE = -1;
    /**
     * Request code for the picker started by startShareActivityWithResult; onActivityResult acts
     * only on results that carry it.
     */
    private static final int REQUEST_CHOOSE_APP = 307;

    /**
     * Lazily created shared instance; reset clears it so the next getInstance builds a new manager
     * bound to the application passed at that time.
     */
    private static SystemServicesManager systemServicesManager = null;
    /**
     * Receives the package of the app the user picked in the share picker; when null, the pick is
     * still launched but not reported.
     */
    private OnActivityResultListener onActivityResultListener;

    protected SystemServicesManager(BaseApplication baseApplication){
        super(baseApplication);
    }

    /**
     * The baseApplication argument is used only when no instance is cached; on later calls it is
     * ignored until reset is called.
     */
    public static SystemServicesManager getInstance(BaseApplication baseApplication){
        if(systemServicesManager == null){
            systemServicesManager = new SystemServicesManager(baseApplication);
        }
        return systemServicesManager;
    }

    /**
     * Yields true only when the package is installed and its ApplicationInfo is enabled;
     * NameNotFoundException means not installed and gives false.
     */
    private static Boolean userHasApp(Context context, String packagePath) {
        try {
            return context.getPackageManager().getApplicationInfo(packagePath, 0).enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void reset() {
        systemServicesManager = null;
    }

    public void startInstagram(String username) {
        if(userHasApp(baseApplication,"com.instagram.android")) {
            startViewIntent("instagram://user?username=" + username);
        } else {
            openCustomTabsIntent(baseApplication.getCurrentActivity(), "http://www.instagram.com/"+username);
        }
    }

    public void startFacebook(String userId) {
        if(userHasApp(baseApplication,"com.facebook.katana")) {
            startViewIntent("fb://page/" + userId);
        } else {
            openCustomTabsIntent(baseApplication.getCurrentActivity(), "https://m.facebook.com/profile.php?id="+userId);
        }
    }

    public void startYouTube(String userId) {
        if(userHasApp(baseApplication,"com.google.android.youtube")) {
            startViewIntent("vnd.youtube://user/" + userId);
        } else {
            openCustomTabsIntent(baseApplication.getCurrentActivity(), "https://youtube.com/user/"+userId);
        }
    }

    public void startTwitter(String username) {
        if(userHasApp(baseApplication,"com.twitter.android")) {
            startViewIntent("twitter://user?screen_name=" + username);
        } else {
            openCustomTabsIntent(baseApplication.getCurrentActivity(), "https://twitter.com/"+username);
        }
    }

    /**
     * Any exception, including no activity handling the URI, is swallowed here, so callers get no
     * signal that nothing opened.
     */
    private void startViewIntent(String uri) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            baseApplication.getCurrentActivity().startActivity(intent);
        } catch (Exception ex) {
        }
    }

    /**
     * Tries two URIs in order: the first with "lat,lng" and navigate=yes, then, only on
     * ActivityNotFoundException, a second navigation scheme with the same coordinates, and finally
     * a short toast. For latitude 32.1 and longitude 34.8 the first URI ends in
     * "ll=32.1,34.8&navigate=yes". Other exceptions are not caught.
     */
    public void openNavigationApp(Location location){
        try {
            String uri = "waze://?ll=" + location.getLatitude() + "," + location.getLongitude() + "&navigate=yes";
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            baseApplication.getCurrentActivity().startActivity(intent);
        }catch (ActivityNotFoundException ex){
            try {
                String uri = "google.navigation:q=" + location.getLatitude() + "," + location.getLongitude();
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                baseApplication.getCurrentActivity().startActivity(intent);
            }catch (ActivityNotFoundException ex2){
                Toast.makeText(baseApplication, baseApplication.getText(R.string.no_navigation_app), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Unlike startDefaultSystemShareActivity, the send intent is started directly rather than
     * wrapped in a chooser.
     */
    public void startShareActivity(String subject, String msg){
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, msg);
        baseApplication.getCurrentActivity().startActivity(sharingIntent);

        ActivityUtils.removeLastChosenSendActivity(baseApplication.getBaseContext());
    }

    /**
     * Wrapping in Intent.createChooser makes the system show a picker titled share_title each
     * time; the chosen app is not reported back.
     */
    public void startDefaultSystemShareActivity(String subject, String msg){
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, msg);
        intent.setType("text/plain");

        baseApplication.getCurrentActivity().startActivity(Intent.createChooser(intent, baseApplication.getResources().getString(R.string.share_title)));
    }


    /**
     * ACTION_PICK_ACTIVITY only returns the user's choice and does not launch it; the launch
     * happens in onActivityResult once the REQUEST_CHOOSE_APP result arrives.
     */
    public void startShareActivityWithResult(String subject, String msg){
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, msg);
        intent.setType("text/plain");

        Intent chooserIntent = new Intent();
        chooserIntent.setAction(Intent.ACTION_PICK_ACTIVITY);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, baseApplication.getResources().getString(R.string.share_title));
        chooserIntent.putExtra(Intent.EXTRA_INTENT, intent);

        baseApplication.getCurrentActivity().startActivityForResult(chooserIntent, REQUEST_CHOOSE_APP);
    }

    /**
     * ACTION_DIAL prefills the number without placing the call; NEW_TASK lets a non-activity
     * context start it.
     */
    public void openDialer(Context context, String phoneNumber){
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse("tel:"+phoneNumber));
        context.startActivity(intent);
    }

    /**
     * Schedules a one-off broadcast of action at TimeManager's offset current time plus the delay,
     * so a delay of 5000 at time T fires at T + 5000. Because the delay is an int, it tops out
     * near 24.8 days. Scheduling again with the same action replaces the earlier alarm, since the
     * PendingIntents compare equal.
     */
    public void startAlarmManager(int timeFromNowInMillis, String action, Bundle bundle) {
        AlarmManager alarmManager = (AlarmManager) baseApplication.getSystemService(Context.ALARM_SERVICE);

        PendingIntent pendingIntent = createPendingIntent(baseApplication, action, bundle);

        LoggingHelper.d("action no repeat: " + action);

        alarmManager.set(
                AlarmManager.RTC_WAKEUP,
                TimeManager.getCurrentTimeWithOffestInMili(baseApplication, TimeManager.getLocale()) + timeFromNowInMillis,
                pendingIntent
        );
    }

    /**
     * PendingIntents match on action and request code but not on extras, so this one, built from
     * the action and a fixed request code 0, identifies the same alarm whether or not a bundle is
     * given. FLAG_UPDATE_CURRENT swaps in the new extras and FLAG_ONE_SHOT lets it be sent only
     * once.
     */
    private PendingIntent createPendingIntent(Context context, String action, Bundle bundle) {
        Intent intent = new Intent(action);
        if (bundle != null) {
            intent.putExtras(bundle);
        }

        return PendingIntent.getBroadcast(
                context,
                0,
                intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT
        );
    }


    /**
     * Even without extras, the rebuilt PendingIntent matches the scheduled one, so cancel removes
     * that alarm; pendingIntent.cancel() then invalidates the token itself so it cannot be sent
     * later.
     */
    public void cancelAlarmManager(String action) {
        AlarmManager alarmManager = (AlarmManager) baseApplication.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = createPendingIntent(baseApplication, action, null);
        alarmManager.cancel(pendingIntent);

        pendingIntent.cancel();
    }


    public void showDevelopersDialog() {
        DevelopersDialog developersDialog = new DevelopersDialog();
        baseApplication.getCurrentActivity().launchDialog(developersDialog);
    }

    /**
     * send email with log file as attachment
     */
    private void sendEmail(File file) {
        // The message/rfc822 type limits the chooser to mail-capable apps; the recipient array is
        // empty so the user fills it in, and the log is attached through a file URI.
        LoggingHelper.entering();

        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Api calls log");
        emailIntent.putExtra(Intent.EXTRA_TEXT, "APi calls log");
        LoggingHelper.d("uri:" + Uri.fromFile(file));
        emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));

        try {
            baseApplication.getCurrentActivity().startActivity(Intent.createChooser(emailIntent, "Send mail..."));
            Toast.makeText(baseApplication, "email sent", Toast.LENGTH_SHORT).show();
        } catch (android.content.ActivityNotFoundException ex) {
            // When no app can take the chooser intent, the exception is saved through FileUtils
            // and the user is told by toast.
            FileUtils.saveException(ex, LoggingHelper.getMethodName());
            Toast.makeText(baseApplication, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * create log file
     *
     * @return created file
     */
    private File createFile(){

        // Stays null if FileUtils.createFile throws IOException; sendLogToEmail treats null as
        // nothing to send.
        File file = null;

        try {

            file = FileUtils.createFile("api calls log.txt");

            // Writes only to a writable file, otherwise the file is returned as is. Each
            // ApiCallLog's toString goes on its own CRLF-terminated line, so three entries give
            // three lines.
            if(file.canWrite()) {
                FileWriter fw = new FileWriter(file);
                BufferedWriter bw = new BufferedWriter(fw);
                for(ApiCallLog apiCallLog:baseApplication.getRequestManager().getApiCallsLog()) {
                    bw.write(apiCallLog.toString());
                    bw.write("\r\n");
                }
                bw.flush();
                bw.close();
                LoggingHelper.d("close file");
            }
        } catch (IOException ex) {
            FileUtils.saveException(ex, LoggingHelper.getMethodName());
        }
        return file;
    }

    /**
     * create log file and send it by email
     */
    public void sendLogToEmail(){
        // The request log is cleared whether or not a file was created or the email chooser
        // opened, so entries from a failed attempt are lost.
        File file = createFile();
        if(file != null){
            sendEmail(file);
        }

        baseApplication.getRequestManager().getApiCallsLog().clear();

        if(file != null) {
            // deleteOnExit defers deletion until the VM exits, leaving the attachment readable by
            // the mail app after this method returns.
            file.deleteOnExit();
        }
    }

    /**
     * Both string overloads fetch the content from the server and default to a new
     * ContentPageFragment, and the first also to a default PushFragmentOption.
     */
    public void pushContentPageFragment(String contentId){
        pushContentPageFragment(contentId, new PushFragmentOption(), new ContentPageFragment());
    }

    public void pushContentPageFragment(String contentId, PushFragmentOption option){
        pushContentPageFragment(contentId, option, new ContentPageFragment());
    }

    /**
     * Queues an asynchronous request; only on success is the content page stored as a Serializable
     * under "content_page_response" in the fragment's arguments and pushed on whichever activity
     * is current when the response arrives. On failure nothing is pushed.
     */
    protected void pushContentPageFragment(final String contentId, final PushFragmentOption option, final BaseFragment fragment){
        GetContentServerRequest getContentServerRequest = new GetContentServerRequest(contentId, new OnServerRequestDoneListener() {
            @Override
            public void onSuccess(String tag, BaseServerRequest serverRequest, BaseServerRequestResponse baseServerResponse) {
                GetContentResponse getContentResponse = (GetContentResponse)baseServerResponse;
                Bundle bundle = new Bundle();
                bundle.putSerializable("content_page_response", getContentResponse.getContentPage());
                fragment.setArguments(bundle);
                baseApplication.getCurrentActivity().pushFragment(fragment, option);
            }

            @Override
            public void onFailure(String tag, BaseServerRequest serverRequest, BaseServerRequestResponse.ServerRequestFailureResponse failureResponse) {}
        });
        baseApplication.getRequestManager().addToRequestQueue(getContentServerRequest);
    }

    /**
     * Bundle overloads skip the server and use arguments the caller already holds.
     */
    public void pushContentPageFragment(Bundle bundle) {
        pushContentPageFragment(bundle, createContentPageFragment(), new PushFragmentOption());
    }

    public void pushContentPageFragment(Bundle bundle, PushFragmentOption option) {
        pushContentPageFragment(bundle, createContentPageFragment(), option);
    }

    /**
     * This public overload always pushes with a default PushFragmentOption.
     */
    public void pushContentPageFragment(Bundle bundle, BaseFragment fragment) {
        fragment.setArguments(bundle);
        baseApplication.getCurrentActivity().pushFragment(fragment, new PushFragmentOption());
    }

    private void pushContentPageFragment(Bundle bundle, BaseFragment fragment, PushFragmentOption option) {
        fragment.setArguments(bundle);
        baseApplication.getCurrentActivity().pushFragment(fragment, option);
    }

    private BaseFragment createContentPageFragment() {
        return new ContentPageFragment();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Acts only on REQUEST_CHOOSE_APP results whose data has a component, meaning an app was
        // picked; a cancelled picker gives null data and nothing happens. The returned intent is
        // the share intent aimed at the chosen component, so starting it performs the share before
        // the package is reported.
        if(requestCode == REQUEST_CHOOSE_APP){
            if(data != null) {
                if (data.getComponent() != null) {
                    baseApplication.getCurrentActivity().startActivity(data);
                    String packageName = data.getComponent().getPackageName();
                    if (onActivityResultListener != null) {
                        onActivityResultListener.onActivityResult(packageName);
                    }
                }
            }
        }
    }

    public void setOnActivityResultListener(OnActivityResultListener onActivityResultListener) {
        this.onActivityResultListener = onActivityResultListener;
    }

    /**
     * Opens url in a Custom Tab tinted with the session's header color. Color.parseColor throws on
     * a malformed hex string, and any exception falls back to startViewIntent with the untrimmed
     * url.
     */
    public void openCustomTabsIntent(Context context, String url) {
        try {
            // Create Custom Tabs intent's builder
            CustomTabsIntent.Builder intentBuilder = new CustomTabsIntent.Builder();

            String colorPrimaryHex = BaseApplication.getApp().getSessionData().getColorHeaderHex();

            // Show the page title in the toolbar
            intentBuilder.setShowTitle(true);
            // Set the toolbar color to the session's header color
            intentBuilder.setToolbarColor(Color.parseColor(colorPrimaryHex));
            // Specify custom animations for starting and ending Activity
            intentBuilder.setStartAnimations(context, R.anim.slide_in_left, R.anim.slide_out_right);
            intentBuilder.setExitAnimations(context, R.anim.slide_in_right, R.anim.slide_out_left);

            // Build Custom Tabs intent
            CustomTabsIntent customTabsIntent = intentBuilder.build();
            // Launch in a new task
            customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Launch Chrome Custom Tabs
            String link = url.trim();
            if (!link.contains("http://") && !link.contains("https://")) {
                link = "http://" + link;
            }

            customTabsIntent.launchUrl(context, Uri.parse(link));
        } catch (Exception ex){
            startViewIntent(url);
        }
    }

    /**
     * Callback for setOnActivityResultListener, given the package name of the app chosen in the
     * share picker.
     */
    public interface OnActivityResultListener{
        void onActivityResult(String packageName);
    }
}
