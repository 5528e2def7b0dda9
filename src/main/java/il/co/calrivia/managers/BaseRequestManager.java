/*
 * Sends the app's server requests through a single lazily built Volley queue and routes each
 * outcome back through one internal callback. addToRequestQueue(BaseServerRequest) stamps a
 * request with a tag, user agent, token, retry budget and timeout, stores it by method name, and
 * hands it to Volley over an Apache HttpClient stack whose cookie store all requests share. The
 * internal listener finishes a request by dropping its map entry and hiding the progress dialog,
 * then fans successes out to registered listeners or turns failures into dialogs. sendRetry
 * re-enters the same send path after a timer delay. The listener collections are created by
 * init(), which must run before listeners are registered or requests complete.
 */
package il.co.calrivia.managers;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpClientStack;
import com.android.volley.toolbox.Volley;

import il.co.calrivia.R;
import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.data.ApiCallLog;
import il.co.calrivia.data.User;
import il.co.calrivia.dialog_fragments.BaseDialogFragment;
import il.co.calrivia.intefraces.IWebView;
import il.co.calrivia.intefraces.OnServerRequestDoneListener;
import il.co.calrivia.server_requests.BaseServerRequest;
import il.co.calrivia.server_responses.BaseGeneralDeclarationResponse;
import il.co.calrivia.server_responses.BaseServerRequestResponse;
import il.co.calrivia.utils.DialogButton;
import il.co.calrivia.utils.LoggingHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.client.CookieStore;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.impl.cookie.BasicClientCookie2;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;

/**
 * Manager for Volley requests, enabling Request retries, and notifies about Request failure
 * in all Requests that did not succeed after all retry requests were sent.
 *
 */
public class BaseRequestManager extends BaseManager implements IWebView {

    /**
     * Initial timeout in milliseconds given to Volley's DefaultRetryPolicy when the session has no
     * general declaration response; see getMethodTimeOut.
     */
    private static final int DEFAULT_TIMEOUT = 520000;
    /**
     * Milliseconds to wait before resending after a Volley TimeoutError; any other error waits
     * getServerRecall() instead.
     */
    private static final int DELAY_BETWEEN_REQUESTS = 1500;
    private static final String BASE_URL_MIDDLE = "/api/android/";
    private static final String TOKEN_KEY = "applicationToken";
    private static final String KEY_ALERT_NO_ACCESS_TO_SERVER = "alert_no_access_to_server";
    public static final String SERVER_VERSION = "2.4/";
    /**
     * Evaluates to "/api/android/2.4/", which getBaseUrl appends to the host; setBaseUrl appends
     * each of its two parts only when that part is absent.
     */
    public static final String FULL_BASE_URL = BASE_URL_MIDDLE + SERVER_VERSION;
    public static final String BASE_URL_HOST = "";
    static final String HOST_URL_KEY = "hostUrl";
    /**
     * Shared instance; protected so subclasses can assign their own, and cleared by reset().
     */
    protected static BaseRequestManager sInstance;
    /**
     * Attached to every BaseServerRequest that passes through addToRequestQueue, so it is where
     * each outcome returns to this manager; only successes are forwarded to the external
     * done-listeners.
     */
    private final OnServerRequestDoneListener onServerRequestDoneListener = new OnServerRequestDoneListener() {

        @Override
        public void onSuccess(String methodName, BaseServerRequest baseServerRequest, BaseServerRequestResponse baseServerRequestResponse) {
            // External listeners see the response before the request leaves the map and before the
            // progress dialog is hidden.
            notifyOnServerRequestDoneListeners(methodName, baseServerRequest, baseServerRequestResponse);
            onFinishRequest(baseServerRequest);
            showMessage(baseServerRequest.isShowMessage(), baseServerRequestResponse.getResponseMessage(), methodName, true);
            baseApplication.getPopupManager().addPopupsResponse(baseServerRequestResponse.getPopupResponse());
            // The call log is appended only on success; the failure path adds nothing to
            // apiCallsLog.
            apiCallsLog.add(baseServerRequest.getApiCallLog());
        }

        private void showMessage(boolean shouldShowMessage, String responseMessage, String requestName, boolean isSuccess) {
            if (shouldShowMessage) {
                baseApplication.getDialogManager().showAlertDialog(responseMessage, requestName, isSuccess);
            }
        }

        private void hideProgressBar(BaseServerRequest baseServerRequest) {
            // Dismisses only when this request asked for a progress bar; the one dialog field
            // serves every request, so whichever request finishes first closes it.
            if (baseServerRequest.isShowProgressBar() && progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        private void onFinishRequest(BaseServerRequest baseServerRequest) {
            LoggingHelper.d(baseServerRequest.getApiCallLog().toString());
            retryCounter = 0;
            // Removal is by method name, so it drops whatever request is currently stored under
            // that name.
            baseServerRequestMap.remove(baseServerRequest.getMethodName());
            hideProgressBar(baseServerRequest);
            // OnRequestSendListener gets onRequestSend on every pass through addToRequestQueue,
            // retries included, but onRequestResponse only here, when success or failure is
            // reported.
            notifyOnRequestResponse(baseServerRequest);
        }

        @Override
        public void onFailure(String methodName, BaseServerRequest baseServerRequest, BaseServerRequestResponse.ServerRequestFailureResponse serverRequestFailureResponse) {
            // The request is finished (map entry removed, progress hidden) before any error or
            // message dialog is shown.
            onFinishRequest(baseServerRequest);
            if (baseServerRequest.isShowErrorMessage()) {
                showErrorMessage(baseServerRequest, serverRequestFailureResponse);
            }
            showMessage(baseServerRequest.isShowMessage(), serverRequestFailureResponse.getResponseMessage(), methodName, false);
        }
    };
    /**
     * Evaluates to "BaseRequestManager"; used as the tag for generic Volley requests added with an
     * empty tag.
     */
    static final String FILENAME = BaseRequestManager.class.getSimpleName();
    private RequestQueue mRequestQueue;
    /**
     * Keyed by method name, so at most one request per name is tracked and a newer send replaces
     * the older entry.
     */
    private HashMap<String, BaseServerRequest> baseServerRequestMap;
    private String baseUrl;
    private ProgressDialog progressDialog;
    /**
     * Reset to zero whenever a request finishes.
     */
    private int retryCounter = 0;
    /**
     * Built together with the queue in getRequestQueue; getCookieStore and getCocCookieList
     * dereference it, so the queue must exist first.
     */
    private AbstractHttpClient client;
    /**
     * This and the listener collections below are created in init(); the add, remove and notify
     * methods dereference them.
     */
    private List<OnServerRequestDoneListener> onServerRequestDoneListenerList;
    private List<ApiCallLog> apiCallsLog;
    private Set<OnLoginErrorRequestListener> onLoginErrorRequestListenersSet;
    private Set<OnDialogErrorClickListener> onDialogErrorClickListenersSet;
    private List<OnRequestSendListener> onRequestSendListeners;

    /**
     * Protected constructor
     *
     * @param baseApplication An application to operate with
     */
    protected BaseRequestManager(BaseApplication baseApplication) {
        super(baseApplication);
    }

    /**
     * Singleton implementation.
     *
     * @param baseApplication An application to be available in the BaseRequestManager
     * @return A new BaseRequestManager in case it was not initialized yet, if had been initialized before - return that instance.
     */
    public synchronized static BaseRequestManager getInstance(BaseApplication baseApplication) {
        // Synchronized on the class; only the first caller's application is used, and later
        // arguments are ignored while an instance exists.
        if (sInstance == null) {
            sInstance = new BaseRequestManager(baseApplication);
        }
        return sInstance;
    }

    /**
     * Null listeners are skipped; the list allows duplicates, so a listener added twice is
     * notified twice.
     */
    public void addOnRequestSendListener(OnRequestSendListener onRequestSendListener) {
        if (onRequestSendListener != null)
            onRequestSendListeners.add(onRequestSendListener);
    }

    public void removeOnRequestSendListener(OnRequestSendListener onRequestSendListener) {
        if (onRequestSendListener != null)
            onRequestSendListeners.remove(onRequestSendListener);
    }

    private void notifyOnRequestSend(BaseServerRequest baseServerRequest) {
        for (OnRequestSendListener onRequestSendListener : onRequestSendListeners) {
            onRequestSendListener.onRequestSend(baseServerRequest);
        }
    }

    private void notifyOnRequestResponse(BaseServerRequest baseServerRequest) {
        for (OnRequestSendListener onRequestSendListener : onRequestSendListeners) {
            onRequestSendListener.onRequestResponse(baseServerRequest);
        }
    }

    /**
     * No null check here, but notifyOnServerRequestDoneListeners skips null entries.
     */
    public void addOnServerRequestDoneListener(OnServerRequestDoneListener onServerRequestDoneListener) {
        onServerRequestDoneListenerList.add(onServerRequestDoneListener);
    }

    public void removeOnServerRequestDoneListener(OnServerRequestDoneListener onServerRequestDoneListener) {
        onServerRequestDoneListenerList.remove(onServerRequestDoneListener);
    }

    /**
     * Reset the singleton instance to null
     */
    @Override
    public void reset() {
        // Only the static reference is dropped; the next getInstance call builds a fresh manager
        // with its own queue and collections.
        sInstance = null;
    }

    public String getUserAgentName() {
        // Example: header "App" and http.agent "Dalvik/2.1.0" give "App/2.4/(Dalvik/2.1.0)".
        String userAgentClient = "/" + SERVER_VERSION + '(' + System.getProperty("http.agent") + ')';
        return baseApplication.getApplicationHeader() + userAgentClient;
    }


    /**
     * This overload takes an OnLoginErrorRequestListener; those are told when
     * onPositiveDialogClick finds the error id in the registration error list. The set ignores
     * duplicates.
     */
    public void addOnDialogErrorClickListener(OnLoginErrorRequestListener onLoginErrorRequestListener) {
        if (onLoginErrorRequestListener != null)
            onLoginErrorRequestListenersSet.add(onLoginErrorRequestListener);
    }

    public void removeOnLoginErrorRequestListener(OnLoginErrorRequestListener onLoginErrorRequestListener) {
        if (onLoginErrorRequestListener != null)
            onLoginErrorRequestListenersSet.remove(onLoginErrorRequestListener);
    }

    /**
     * Guards against init() not having run yet; the set ignores duplicate registrations.
     */
    public void addOnDialogErrorClickListener(OnDialogErrorClickListener onDialogErrorClickListener) {
        if (onDialogErrorClickListenersSet != null)
            onDialogErrorClickListenersSet.add(onDialogErrorClickListener);
    }

    public void removeOnDialogErrorClickListener(OnDialogErrorClickListener onDialogErrorClickListener) {
        if (onDialogErrorClickListenersSet != null)
            onDialogErrorClickListenersSet.remove(onDialogErrorClickListener);
    }

    /**
     * Initialize the Manager's request map and listener collections
     */
    @Override
    public void init() {
        // Calling init again replaces every collection, dropping registered listeners, tracked
        // requests and the call log.
        baseServerRequestMap = new HashMap<>();
        onServerRequestDoneListenerList = new ArrayList<>();
        apiCallsLog = new ArrayList<>();
        onLoginErrorRequestListenersSet = new HashSet<>();
        onDialogErrorClickListenersSet = new HashSet<>();
        onRequestSendListeners = new ArrayList<>();
    }

    /**
     * @return Requests hash map that holds all actual requests
     */
    public HashMap<String, BaseServerRequest> getBaseServerRequestMap() {
        // Created lazily so addToRequestQueue can store requests even before init() runs.
        if (baseServerRequestMap == null) {
            baseServerRequestMap = new HashMap<>();
        }
        return baseServerRequestMap;
    }

    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) baseApplication.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network, which counts as
        // offline.
        return netInfo != null && netInfo.isConnected();
    }


    /**
     * @return a Volley Request queue
     */
    private synchronized RequestQueue getRequestQueue() {
        // The client and the queue are built once, together, under this method's lock.
        if (mRequestQueue == null) {
            X509HostnameVerifier hostnameVerifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
            HttpParams params = new BasicHttpParams();
            SchemeRegistry schemeRegistry = new SchemeRegistry();
            // Plain http goes to port 80 and https to port 443; the https factory uses the
            // browser-compatible hostname verifier from Apache HttpClient.
            schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            final SSLSocketFactory sslSocketFactory = SSLSocketFactory.getSocketFactory();
            sslSocketFactory.setHostnameVerifier(hostnameVerifier);
            schemeRegistry.register(new Scheme("https", sslSocketFactory, 443));
            // A thread-safe connection manager is needed because Volley's network dispatcher
            // threads share this one client.
            ClientConnectionManager cm = new ThreadSafeClientConnManager(params, schemeRegistry);
            client = new DefaultHttpClient(cm, params);
            // HttpClientStack routes Volley through this client, so every request shares its
            // cookie store, which getCocCookieList reads.
            mRequestQueue = Volley.newRequestQueue(BaseApplication.getApp().getApplicationContext(), new HttpClientStack(client));
            // Runs once, after the client exists; subclasses override setCookie to seed their own
            // cookies.
            setCookie(client);
        }
        return mRequestQueue;
    }

    protected void setCookie(AbstractHttpClient client) {
        client.getCookieStore().addCookie(new BasicClientCookie2("cookie", ""));
    }

    private CookieStore getCookieStore() {
        return client.getCookieStore();
    }

    /**
     * Add a Volley Request with a tag
     *
     * @param req Volley Request to add
     * @param tag A certain tag for this Request,
     *            {@link RequestQueue#cancelAll(Object)} <li>Can be used to cancel a group of Requests
     */
    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // A null or empty tag falls back to FILENAME.
        req.setTag(TextUtils.isEmpty(tag) ? FILENAME : tag);
        getRequestQueue().add(req);
    }

    /**
     * Add Base Server Request to the Request manager and add it to the requests to be launched queue
     *
     * @param serverRequest A Base Server Request that holds a request for server
     */
    public void addToRequestQueue(BaseServerRequest serverRequest) {
        // Every BaseServerRequest gets the tag "progressBar", so
        // cancelPendingRequests("progressBar") targets all of them.
        addToRequestQueue(serverRequest, "progressBar");
    }

    private synchronized void addToRequestQueue(BaseServerRequest serverRequest, String tag) {
        // restartIfTimePassed runs before saveTimeToRestartOnLastRequest below, so the time since
        // the previous request is checked before it is overwritten.
        boolean checkRestartApp = serverRequest.getOptionsRequest().isCheckRestartApp();
        serverRequest.setTag(tag != null ? tag : "");
        serverRequest.setUserAgent(getUserAgentName());
        if (checkRestartApp)
            baseApplication.restartIfTimePassed();
        // The option only enables the view; showRequestView still requires the foreground and
        // shows the dialog only when isShowProgressBar is set.
        if (serverRequest.getOptionsRequest().isShowProgressDialog()) {
            showRequestView(serverRequest, tag);
        }
        // Added on every pass, retries included, since sendRetryRequest re-enters this path.
        serverRequest.addOnServerRequestDoneListener(onServerRequestDoneListener);
        // Replaces any request still stored under the same method name; sendRetry(String, ...) and
        // onFinishRequest then address the newest one.
        getBaseServerRequestMap().put(serverRequest.getMethodName(), serverRequest);
        // The retry budget is fixed on the first pass only. Example: shouldRetry with no general
        // declaration sets 3, so later passes see 3 and skip this; with shouldRetry false it stays
        // 0 and is recomputed to 0 each time.
        if (serverRequest.getMaxSendRetryRequest() == 0) {
            int maxRetryRequest = serverRequest.getOptionsRequest().isShouldRetry() ? getMaxRetryRequest() : 0;
            serverRequest.setMaxSendRetryRequest(maxRetryRequest);
        }
        // Counts this attempt before it is sent, on first sends and retries alike.
        serverRequest.addRetry();
        baseApplication.saveTimeToRestartOnLastRequest();
        // The token is added only when the session holds one.
        if (baseApplication.getSessionData().hasApplicationToken()) {
            serverRequest.addParam(TOKEN_KEY, baseApplication.getSessionData().getApplicationToken());
        }
        // Retries are sent by this manager, so Volley itself never retries
        serverRequest.setRetryPolicy(new DefaultRetryPolicy(getMethodTimeOut(serverRequest.getMethodName()), 0, 0));
        // The log's send time is taken immediately before the request is queued.
        serverRequest.getApiCallLog().saveBeforeSendRequest();
        notifyOnRequestSend(serverRequest);
        getRequestQueue().add(serverRequest);
    }

    private int getMethodTimeOut(String methodName) {
        // Example: with a declaration that lists the method, the exceptional timeout is used;
        // listed nowhere, the general method timeout; with no declaration, 520000 ms.
        if (baseApplication.getSessionData().getGeneralDeclarationResponse() != null) {
            if (baseApplication.getSessionData().getGeneralDeclarationResponse().getExceptionalTimeoutMethodsList().contains(methodName)) {
                return baseApplication.getSessionData().getGeneralDeclarationResponse().getExceptionalMethodTimeout();
            } else {
                return baseApplication.getSessionData().getGeneralDeclarationResponse().getMethodTimeout();
            }
        } else {
            return DEFAULT_TIMEOUT;
        }
    }

    private void showRequestView(final BaseServerRequest baseRequest, String tag) {
        // Nothing is shown while the app is not in the foreground, even if a progress dialog was
        // requested.
        if (BaseApplication.getAppState(baseApplication) == BaseApplication.AppState.FOREGROUND) {
            final String methodName = baseRequest.getMethodName();
            // The toast is posted through runOnUiThread and appears only when the user's flag asks
            // for request-name toasts.
            baseApplication.getCurrentActivity().runOnUiThread(() -> showMethodNameToast(methodName));
            if (baseRequest.isShowProgressBar()) {
                showProgressDialog();
            }
        }
    }

    protected void showProgressDialog() {
        // Dismisses any previous dialog so the field tracks a single one.
        if (progressDialog != null)
            progressDialog.dismiss();
        progressDialog = ProgressDialog.show(baseApplication.getCurrentActivity(), null, null, true);
        // A transparent background and no dim-behind leave only the view_progress_bar_dialog
        // layout visible over the activity.
        if (progressDialog.getWindow() != null) {
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        progressDialog.setContentView(R.layout.view_progress_bar_dialog);
    }

    private int getMaxRetryRequest() {
        BaseGeneralDeclarationResponse generalDeclarationResponse = baseApplication.getSessionData().getGeneralDeclarationResponse();
        // Falls back to 3 attempts when no general declaration has been received.
        return generalDeclarationResponse == null ? 3 : generalDeclarationResponse.getMethodAttempts();
    }

    private void showMethodNameToast(String methodName) {
        User user = baseApplication.getUserAccountManager().getUser();
        if (user != null && user.shouldShowRequestNameToast()) {
            Toast.makeText(baseApplication, methodName, Toast.LENGTH_SHORT).show();
        }
    }

    private void notifyOnServerRequestDoneListeners(String methodName, BaseServerRequest baseServerRequest, BaseServerRequestResponse baseServerRequestResponse) {
        // Only onSuccess reaches these listeners; null entries are skipped.
        for (OnServerRequestDoneListener onRequestDoneListener : onServerRequestDoneListenerList) {
            if (onRequestDoneListener != null) {
                onRequestDoneListener.onSuccess(methodName, baseServerRequest, baseServerRequestResponse);
            }
        }
    }

    /**
     * Returns true when no tracked request asked for a progress bar, including when the map is
     * empty.
     */
    public boolean isRequestsShownProgressBarEmpty() {
        for (String methodName : baseServerRequestMap.keySet()) {
            if (baseServerRequestMap.get(methodName).isShowProgressBar())
                return false;
        }
        return true;
    }

    /**
     * Looks up the latest request stored under the name; an unknown name gives null and nothing
     * happens.
     */
    public void sendRetry(String methodName, VolleyError volleyError) {
        BaseServerRequest baseServerRequest = getBaseServerRequestMap().get(methodName);
        sendRetry(volleyError, baseServerRequest);
    }

    public void sendRetry(VolleyError volleyError, BaseServerRequest baseServerRequest) {
        if (baseServerRequest != null) {
            // Example: a TimeoutError resends after 1500 ms; any other error with no declaration
            // waits 5000 ms.
            if (baseServerRequest.isSendRetry()) {
                int delay = volleyError instanceof TimeoutError ? DELAY_BETWEEN_REQUESTS : getServerRecall();
                sendRetryRequest(baseServerRequest, delay);
            } else {
                // With no retry allowed, the request's own notifyFailure is called; this manager
                // does not invoke onFailure itself.
                baseServerRequest.notifyFailure();
            }
        }
    }

    private int getServerRecall() {
        BaseGeneralDeclarationResponse generalDeclarationResponse = baseApplication.getSessionData().getGeneralDeclarationResponse();
        return generalDeclarationResponse == null ? 5000 : generalDeclarationResponse.getServerRecall();
    }

    /**
     * Hook for subclasses; returning true makes showErrorMessage stop before any dialog is shown.
     */
    protected boolean shouldTakeActionByErrorId(int errorId, BaseServerRequest serverRequest, BaseServerRequestResponse.ServerRequestFailureResponse serverRequestFailureResponse) {
        return false;
    }

    protected void showErrorMessage(BaseServerRequest serverRequest, BaseServerRequestResponse.ServerRequestFailureResponse serverRequestFailureResponse) {
        BaseAppManager appManager = baseApplication.getAppManager();
        int errorId = serverRequestFailureResponse.getErrorId();
        if (shouldTakeActionByErrorId(errorId, serverRequest, serverRequestFailureResponse)) {
            return;
        }
        // && binds tighter than ||, so a failure carrying non-null content shows a dialog even
        // when the request does not ask for messages.
        if (serverRequest != null && serverRequest.isShowMessage() || serverRequestFailureResponse.getContent() != null) {
            String message = appManager.getTranslations()
                    .getTranslation(KEY_ALERT_NO_ACCESS_TO_SERVER, R.string.no_access_to_server);
            // The translated no-access text is replaced only by non-empty content.
            if (serverRequestFailureResponse.getContent() != null && !serverRequestFailureResponse.getContent().isEmpty()) {
                message = serverRequestFailureResponse.getContent();
            }
            // Passed to the dialog manager to select a custom dialog fragment for this failure.
            Bundle bundle = new Bundle();
            bundle.putString("request_name", serverRequest.getMethodName());
            bundle.putBoolean("request_success", false);
            // Error ids in the login error list go to showLoginDialog(String) instead of either
            // dialog below.
            if (baseApplication.getSessionData().getGeneralDeclarationResponse() != null &&
                    baseApplication.getSessionData().getGeneralDeclarationResponse().getLoginErrorList().contains(errorId)) {
                showLoginDialog(message);
            } else {
                // A custom fragment takes precedence; the system alert is used only when none is
                // returned.
                BaseDialogFragment customDialog = baseApplication.getDialogManager().getCustomDialogFragment(bundle);
                if (customDialog != null) {
                    showCustomDialog(serverRequest, errorId, message, customDialog);
                } else {
                    showSystemDialog(serverRequest, appManager, errorId, message);
                }
            }
        }
    }

    private void showSystemDialog(BaseServerRequest serverRequest, BaseAppManager appManager, int errorId, String message) {
        String positiveText = appManager.getTranslations()
                .getTranslation("alert_confirm", R.string.alert_confirm);

        // The OK button runs onPositiveDialogClick but ignores its result, so dialog error
        // listeners are not told from this path.
        DialogButton dialogButton = new DialogButton(
                positiveText,
                (dialog, which) -> onPositiveDialogClick(errorId, serverRequest));
        baseApplication.getDialogManager().showAlertDialog(message, dialogButton);
    }

    /**
     * Shows the fragment with the message; on OK, when onPositiveDialogClick handles nothing, the
     * dialog error listeners are told.
     */
    protected void showLoginDialog(BaseServerRequest serverRequest, int errorId, String message, BaseDialogFragment customDialogFragment) {
        baseApplication.getDialogManager().launchCustomDialog(customDialogFragment, message);
        customDialogFragment.setOnOkListener(dialog -> {
            boolean evaluateDialogError = onPositiveDialogClick(errorId, serverRequest);
            if (!evaluateDialogError)
                notifyOnDialogErrorClick(errorId, serverRequest);
        });
    }

    private void showLoginDialog(String message) {
    }

    /**
     * On OK, dialog error listeners are told only when onPositiveDialogClick returns false,
     * meaning no login notice or restart took place.
     */
    private void showCustomDialog(BaseServerRequest serverRequest, int errorId, String message, BaseDialogFragment customDialogFragment) {
        baseApplication.getDialogManager().launchCustomDialog(customDialogFragment, message);
        customDialogFragment.setOnOkListener(dialog -> {
            boolean evaluateDialogError = onPositiveDialogClick(errorId, serverRequest);
            if (!evaluateDialogError)
                notifyOnDialogErrorClick(errorId, serverRequest);
        });
    }

    /**
     * Runs each listener in the set; a HashSet gives no defined order.
     */
    protected void notifyOnDialogErrorClick(int errorId, BaseServerRequest serverRequest) {
        for (OnDialogErrorClickListener onDialogErrorClickListener : onDialogErrorClickListenersSet) {
            onDialogErrorClickListener.onDialogErrorClick(errorId, serverRequest);
        }
    }

    /**
     * Registration errors are checked before throw errors, so an id in both lists notifies login
     * listeners and does not restart the app. Returns true when an action was taken.
     */
    protected boolean onPositiveDialogClick(int errorId, BaseServerRequest serverRequest) {
        BaseGeneralDeclarationResponse generalDeclarationResponse = baseApplication.getSessionData().getGeneralDeclarationResponse();
        if (generalDeclarationResponse != null) {
            if (generalDeclarationResponse.getRegistrationErrorList().contains(errorId)) {
                notifyOnLoginErrorRequest(serverRequest);
                return true;
            }
            if (generalDeclarationResponse.getThrowErrorList().contains(errorId)) {
                baseApplication.restartApp();
                return true;
            }
        }
        return false;
    }

    private void notifyOnLoginErrorRequest(BaseServerRequest serverRequest) {
        for (OnLoginErrorRequestListener onLoginErrorRequestListener : onLoginErrorRequestListenersSet) {
            onLoginErrorRequestListener.onLoginErrorRequest(serverRequest);
        }
    }

    /**
     * Does nothing when no request has been added yet, since the queue is built lazily.
     */
    public void cancelPendingRequests(Object tag) {
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }

    /**
     * Cancel pending Volley Requests
     *
     * @param tag The tag of which the Requests are canceled.
     */
    public void cancelPendingRequests(String tag) {
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }

    @Override
    public String getBaseHostUrl() {
        return BASE_URL_HOST;
    }

    public String getBaseUrl() {
        // Cached; rebuilt only when null or empty. Example: host "<host>" gives
        // "<host>/api/android/2.4/".
        if (baseUrl == null || baseUrl.isEmpty()) {
            baseUrl = baseApplication.getBaseHostUrl()+ BaseRequestManager.FULL_BASE_URL;
        }
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        // Example: "x" becomes "x/api/android/2.4/", while "x/api/android/" gains only "2.4/".
        if (!baseUrl.contains(BaseRequestManager.BASE_URL_MIDDLE)) {
            baseUrl += BaseRequestManager.BASE_URL_MIDDLE;
        }
        if (!baseUrl.contains(BaseRequestManager.SERVER_VERSION)) {
            baseUrl += BaseRequestManager.SERVER_VERSION;
        }
        this.baseUrl = baseUrl;
    }

    @Override
    public List<Cookie> getCocCookieList() {
        // Reads the shared client's cookie store, so the queue must already have been built.
        return getCookieStore().getCookies();
    }

    private void sendRetryRequest(final BaseServerRequest reSendRequest, int serverRecall) {
        // Each retry gets its own Timer; cancelling it inside run ends the timer's background
        // thread after the single task.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                // Without a current activity the retry is dropped: nothing is resent and no
                // failure is reported.
                if (baseApplication.getCurrentActivity() != null) {
                    // Re-enters through the application's request manager, so the retry gets the
                    // "progressBar" tag, a fresh token and another retry count.
                    baseApplication.getCurrentActivity().runOnUiThread(() -> baseApplication.getRequestManager().addToRequestQueue(reSendRequest));
                }
            }
        }, serverRecall);
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<ApiCallLog> getApiCallsLog() {
        return apiCallsLog;
    }

    /**
     * onRequestSend fires on every pass through addToRequestQueue; onRequestResponse fires when
     * the internal listener finishes the request.
     */
    public interface OnRequestSendListener {
        void onRequestSend(BaseServerRequest baseServerRequest);

        void onRequestResponse(BaseServerRequest baseServerRequest);
    }

    /**
     * Called after OK in a custom error dialog when onPositiveDialogClick returns false.
     */
    public interface OnDialogErrorClickListener {
        void onDialogErrorClick(int errorId, BaseServerRequest serverRequest);
    }

    /**
     * Called after OK in an error dialog when the error id is in the registration error list.
     */
    public interface OnLoginErrorRequestListener {
        void onLoginErrorRequest(BaseServerRequest serverRequest);
    }
}
