/*
 * WebView that must be set up with initWebView or initWebViewWithZoom before loading. That step
 * enables JavaScript and DOM storage, copies the IWebView's cookies into the shared CookieManager
 * and installs the client below. The client shows and hides a progress dialog through
 * BaseApplication's dialog manager, controlled by a flag that the loading methods set. It sends
 * URLs carrying share, read-more or video markers to a registered listener, and passes others to
 * isOpenLink for deep links, dialling and mail. HTML snippets can also be loaded wrapped in
 * right-to-left direction.
 */
package il.co.calrivia.widgets;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.base.PushFragmentOption;
import il.co.calrivia.intefraces.IWebView;
import il.co.calrivia.utils.LoggingHelper;

import java.util.List;

import org.apache.http.cookie.Cookie;

/**
 * Init shared functionality for inmanage web view
 */
public class InManageWebView extends WebView {

    /**
     * Matched with contains rather than as a prefix, so any URL that embeds one of these strings
     * counts as a web address in isOpenLink.
     */
    public static final String KEY_WEB_ADDRESS_HTTP = "http://";
    public static final String KEY_WEB_ADDRESS_HTTPS = "https://";

    private static final String KEY_READ_MORE = "readmore";
    private static final String KEY_SHARE = "share";
    /**
     * Query marker that routes a URL to the listener as a video link.
     */
    private static final String KEY_VIDEO = "isInmanageVideo=1";
    private static final String HTML_TYPE = "text/html";
    private static final String ENCODING_UTF_8 = "UTF-8";

    /**
     * Set by the two-argument loadUrl and the four-argument loadRtlDataWithBaseURL and not reset
     * elsewhere, so after one load with true, later plain loadUrl calls also show the progress
     * dialog.
     */
    private boolean isShowProgressBar;
    /**
     * Becomes true in initWevView; while it is false, loadUrl shows an alert dialog but still
     * loads the page.
     */
    private boolean isInitialized;

    private OnShouldOverrideUrlLoadingListener onShouldOverrideUrlLoadingListener;

    public InManageWebView(Context context) {
        super(context);
    }

    public InManageWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InManageWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Web view client handling progress dialog and url overriding
     */
    private final WebViewClient client = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (isShowProgressBar) {
                BaseApplication.getApp().getDialogManager().showProgressBarDialog();
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            if (isShowProgressBar) {
                BaseApplication.getApp().getDialogManager().hideProgressDialog();
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The listener is consulted only when one is registered and the URL contains a marker.
            // The type passed follows the order share, readmore, video, so a URL holding both
            // "share" and "readmore" is reported as share. Returning true keeps the WebView from
            // loading it.
            if (onShouldOverrideUrlLoadingListener != null &&
                    (url.contains(KEY_SHARE) || url.contains(KEY_READ_MORE) || url.contains(KEY_VIDEO))) {

                onShouldOverrideUrlLoadingListener.onShouldOverrideUrlLoading(url,
                        url.contains(KEY_SHARE) ? KEY_SHARE : (url.contains(KEY_READ_MORE) ? KEY_READ_MORE : KEY_VIDEO));
                return true;
            }
            // Plain http or https links return false from isOpenLink here, and the default client
            // also returns false, so the WebView loads them itself.
            return isOpenLink(BaseApplication.getApp(), url, false) || super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Hides the dialog whether or not isShowProgressBar was set.
            BaseApplication.getApp().getDialogManager().hideProgressDialog();
        }
    };

    /**
     * Navigation with url, open browser custom tab, phone, deep link, mail
     */
    public static boolean isOpenLink(BaseApplication baseApplication, String url, boolean openWebLinksInCustomTabs) {
        // Deep links are tried first with a forced, animated fragment push; only unhandled URLs
        // reach the scheme checks. Those checks also use contains, so "tel:" and "mailto:" are
        // reached only when no http substring is present.
        if (BaseApplication.getApp().getDeepLinkManager().handleDeepLink(url, getPushFragmentOption(true))) {
            return true;
        } else if (url.contains(KEY_WEB_ADDRESS_HTTP) || url.contains(KEY_WEB_ADDRESS_HTTPS)) {
            if (openWebLinksInCustomTabs) {
                baseApplication.getSystemServicesManager().openCustomTabsIntent(baseApplication, url);
                return true;
            } else {
                return false;
            }
        } else if (url.contains("tel:")) {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
            // Starting an activity from the application context rather than from an activity
            // requires FLAG_ACTIVITY_NEW_TASK.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            baseApplication.startActivity(intent);
            return true;
        } else if (url.contains("mailto:")) {
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            baseApplication.startActivity(intent);
            return true;
        }
        return false;
    }

    private static PushFragmentOption getPushFragmentOption(boolean isAnimate) {
        PushFragmentOption pushFragmentOption = new PushFragmentOption();
        pushFragmentOption.setIsForcePushFragment(true);
        pushFragmentOption.setShouldAnimate(isAnimate);
        return pushFragmentOption;
    }

    /**
     * Init web view settings and functionality.
     */
    public void initWebView(IWebView fragment) {
        initWevView(fragment.getCocCookieList(), fragment.getBaseHostUrl(), false);
    }

    /**
     * Init web view with zoom enabled
     */
    public void initWebViewWithZoom(IWebView fragment) {
        initWevView(fragment.getCocCookieList(), fragment.getBaseHostUrl(), true);
    }

    private void initWevView(List<Cookie> cocCookieList, String baseHostUrl, boolean isSetZoomControl){
        isInitialized = true;
        setWebChromeClient(new WebChromeClient());
        WebSettings webSettings = getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadWithOverviewMode(true);
        // The zoom flag turns wide viewport, built-in zoom and zoom support on or off together,
        // while on-screen zoom buttons stay hidden, leaving pinch zoom only.
        webSettings.setUseWideViewPort(isSetZoomControl);
        webSettings.setBuiltInZoomControls(isSetZoomControl);
        webSettings.setDisplayZoomControls(false);
        webSettings.setSupportZoom(isSetZoomControl);

        // Acceptance is turned on for the app-wide CookieManager singleton, not just for this
        // view.
        CookieManager.getInstance().setAcceptCookie(true);

        // add the list of cookies to cookieManager
        if (cocCookieList != null) {
            setCookie(cocCookieList, baseHostUrl);
        }

        setLayerType(this);
        // A transparent background lets the containing layout show behind pages that set no
        // background of their own.
        setBackgroundColor(Color.TRANSPARENT);
        setWebViewClient(client);

    }

    /**
     * Re-applies the fragment's cookies without repeating the rest of the setup.
     */
    public void setCookies(IWebView fragment) {
        CookieManager.getInstance().setAcceptCookie(true);
        setCookie(fragment.getCocCookieList(), fragment.getBaseHostUrl());
    }

    /**
     * Set api cookie to web view with accepted host
     */
    private void setCookie(List<Cookie> cocCookieList, String baseHostUrl){
        if (cocCookieList != null && !cocCookieList.isEmpty()) {
            CookieManager cookieManager = CookieManager.getInstance();
            for (Cookie cookie : cocCookieList) {
                // Each cookie is written against baseHostUrl as name=value with its own domain;
                // for example name sid, value abc and domain example.org give "sid=abc;
                // domain=example.org". The flush then writes it to storage at once.
                String cookieValue = cookie.getName() + "=" + cookie.getValue() + "; domain=" + cookie.getDomain();
                cookieManager.setCookie(baseHostUrl, cookieValue);
                cookieManager.flush();
                LoggingHelper.d("cookieWebView" + cookie.getName() + "; domain=" + cookie.getDomain());
            }
        }
    }

    /**
     * Use a hardware layer for the web view
     */
    private void setLayerType(WebView v) {
        v.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    @Override
    public void onPause() {
        // Hides the dialog before pausing so that one left by an unfinished load doesn't stay on
        // screen.
        BaseApplication.getApp().getDialogManager().hideProgressDialog();
        super.onPause();
    }

    @Override
    public void loadUrl(String url) {
        if (!isInitialized) {
           BaseApplication.getApp().getDialogManager().showAlertDialog("חובה להשתמש ב initWevView");
        }
        super.loadUrl(url);
    }

    /**
     * Load url with progress bar option
     */
    public void loadUrl(String url, boolean isShowProgressBar) {
        this.isShowProgressBar = isShowProgressBar;
        loadUrl(url);
    }


    /**
     * Open the link in a browser
     */
    private void openLinkInBrowser(BaseApplication baseApplication, String link){
        Intent openLink = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // Started from the current activity, so no new-task flag is needed, unlike in isOpenLink.
        baseApplication.getCurrentActivity().startActivity(openLink);
    }

    /**
     * Load the style and html data with rtl direction
     */
    public void loadRtlDataWithBaseURL(String baseUrl, String data, String style) {
        // The style is placed before the data inside the right-to-left wrapper, and an empty
        // history URL is passed.
        loadDataWithBaseURL(baseUrl, formatRtlHtml(style.concat(data)), HTML_TYPE, ENCODING_UTF_8, "");
    }

    /**
     * Load the style and html data with rtl direction, if the data isn't empty
     */
    public void loadRtlDataWithBaseURL(String baseUrl, String data, String style, boolean isShowProgressBar) {
        // Empty data loads nothing and leaves the progress flag untouched; data must not be null.
        if (!data.isEmpty()) {
            this.isShowProgressBar = isShowProgressBar;
            loadRtlDataWithBaseURL(baseUrl, data, style);
        }
    }

    /**
     * Wraps the html in an rtl body and sets rtl direction on tags like <ul>, <div>
     */
    private String formatRtlHtml(String data) {
        String bodyStart = "<body dir=\"rtl\";>";
        String ul = "<ul dir=\"rtl\">";
        String ol = "<ol dir=\"rtl\">";
        String div = "<div dir=\"rtl\">";
        String h = "<h dir=\"rtl\">";
        String p = "<p dir=\"rtl\">";

        // Only exact bare tags are rewritten: a plain p tag gains dir set to rtl, while a p tag
        // carrying a class attribute is left unchanged. The result is then enclosed between the
        // body opening and closing tags.
        return bodyStart + data.replace("<ul>", ul)
                .replace("<ol>", ol)
                .replace("<div>", div)
                .replace("<h>", h)
                .replace("<p>", p) + "</body>";
    }

    /**
     * Administer logic when url is override
     */
    public void setOnShouldOverrideUrlLoadingListener(OnShouldOverrideUrlLoadingListener onShouldOverrideUrlLoadingListener) {
        this.onShouldOverrideUrlLoadingListener = onShouldOverrideUrlLoadingListener;
    }

    /**
     * Shared InManageWebView implementation when shouldOverrideUrlLoading
     */
    public interface OnShouldOverrideUrlLoadingListener {
        /**
         * menuItemType is the matched key: "share", "readmore" or the video marker
         * "isInmanageVideo=1".
         */
        void onShouldOverrideUrlLoading(String url, String menuItemType);
    }
}
