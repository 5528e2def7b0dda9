/*
 * Drives a payment page inside a WebView and turns the URLs it finishes loading into success,
 * failure or card-error callbacks for subclasses. showWebView must run first, because it stores
 * the WebView that handleResponse and hideWebView later use. The client shows a progress dialog
 * when a page starts, hides it when the page finishes, and then passes that page's URL to
 * parseUrlStatus. On failure, a follow-up URL found in the page address is kept and reloaded by
 * handleResponse. As a process manager, it starts at step 0 and reports step 4 as its last step.
 */
package il.co.calrivia.managers;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.server_responses.BaseResponse;

import java.net.URLDecoder;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public class BasePaymentManager extends BaseProcessManager {
    /**
     * CONSTANTS
     */
    protected static final String PREFIX_DATA_URL = "&url=";
    protected static final String PREFIX_ERROR = "ErrorCode=";
    protected static final String PREFIX_START_URL = "json=";
    protected static final String PREFIX_FAILURE_URL = "/failure/?";
    protected static final String PREFIX_SUCCESS_URL = "/success/?";

    protected static final int FIRST_STEP_START_PAYMENT_MANAGER = 1;
    private static final int REQUEST_PAYMENT = 0;
    protected static final int SECOND_STEP_PAYMENT_FRAGMENT = 2;
    protected static final int THIRD_STEP_DO_PAYMENT_PARSE_RESPONSE = 3;
    private static final int LAST_STEP_STOP_PAYMENT_MANAGER = 4;

    /**
     * One shared instance created lazily by getInstance; it is protected so subclasses can fill it
     * with their own type.
     */
    protected static BasePaymentManager basePaymentManager;
    private static final String REQUEST_PAYMENT_TYPE_KEY = "getToken";
    /**
     * Set only by a failure URL that carries "&url=", and loaded by handleResponse.
     */
    private String webViewUrl;

    private WebView webView;


    protected BasePaymentManager(BaseApplication baseApplication) {
        super(baseApplication);
    }

    /**
     * Returns the existing instance, so the argument is ignored after the first call; after
     * reset() the next call builds a fresh instance.
     */
    public static BasePaymentManager getInstance(BaseApplication baseApplication) {
        if (basePaymentManager == null) {
            basePaymentManager = new BasePaymentManager(baseApplication);
        }

        return basePaymentManager;
    }

    @Override
    public void init() {
        super.init();

    }

    @Override
    public void onAppCreate() {
        super.onAppCreate();
    }

    protected void handleResponse(BaseResponse baseResponse) {
        // Reloads the URL saved from the last failure page into the WebView given to showWebView.
        webView.loadUrl(webViewUrl);
    }

    @Override
    public void reset() {
        basePaymentManager = null;
    }

    @Override
    public BaseAppManager.ProcessTypeEnum getProcessType() {
        return BaseAppManager.ProcessTypeEnum.PAYMENT_PROCESS;
    }

    @Override
    public int getStartStep() {
        return 0;
    }

    @Override
    public int getLastStep() {

        // Bundle.getInt returns 0 for a missing key, which equals REQUEST_PAYMENT, so a bundle
        // without "getToken" gives step 4; the default branch also gives 4.
        int requestTypeResult = bundle.getInt(REQUEST_PAYMENT_TYPE_KEY);
        switch (requestTypeResult) {
            case REQUEST_PAYMENT:
                return LAST_STEP_STOP_PAYMENT_MANAGER;
            default:
                return onLastStepPayment();

        }
    }

    @Override
    protected void onStartProcess() {
        super.onStartProcess();

        onStartPayment();
    }

    private void onStartPayment() {

    }

    private int onLastStepPayment() {

        return LAST_STEP_STOP_PAYMENT_MANAGER;
    }

    /**
     * Stores the view for later calls and attaches the shared client before loading, so the first
     * page already triggers the progress and parsing hooks.
     */
    public void showWebView(WebView webView, String url) {
        this.webView = webView;
        this.webView.setWebViewClient(client);
        this.webView.requestFocus(View.FOCUS_DOWN);
        this.webView.loadUrl(url);
    }

    public void hideWebView() {
        this.webView.setVisibility(View.GONE);
    }

    protected void parseUrlStatus(String str) {

        try {
            // The page URL is percent-decoded first, so the markers below are matched against
            // plain text.
            String url = URLDecoder.decode(str, "UTF-8");
            if (url.contains(PREFIX_SUCCESS_URL)) {
                // Success is tested before failure; the JSON is everything after the first
                // "json=", e.g. ".../success/?json={...}" gives "{...}".
                String json = StringUtils.substringAfter(url, PREFIX_START_URL);
                onPaymentSuccess(new JSONObject(json));
            } else if (url.contains(PREFIX_FAILURE_URL)) {
                String json = StringUtils.substringAfter(url, PREFIX_START_URL);
                onPaymentFailure(new JSONObject(json));

                // The follow-up URL is stored only after onPaymentFailure returns; if the JSON
                // parse throws, it is not stored.
                if (url.contains(PREFIX_DATA_URL)) {
                    webViewUrl = StringUtils.substringAfter(url, PREFIX_DATA_URL);
                }
            } else if (url.contains(PREFIX_ERROR)) {
                onErrorMessageFromCreditCard();
            }
        } catch (Exception e) {
        }
    }

    protected void onErrorMessageFromCreditCard() {

    }

    protected void onPaymentFailure(JSONObject jsonObject) {



    }

    protected void onPaymentSuccess(JSONObject jsonObject) {



    }



    /**
     * Built once per instance during construction, so every WebView passed to showWebView shares
     * these callbacks.
     */
    private final WebViewClient client = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            baseApplication.getDialogManager().showProgressBarDialog();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            baseApplication.getDialogManager().hideProgressDialog();
            // Runs for every finished page, so intermediate pages are checked too and simply match
            // none of the markers.
            parseUrlStatus(url);
        }
    };

}
