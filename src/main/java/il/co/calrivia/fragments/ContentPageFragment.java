/*
 * Shows a content page in a web view. The page comes from a serialized ContentPage argument, and a
 * separate URL argument overrides the page's own URL. An empty URL renders the page's HTML content
 * with a fixed margin and padding style and the session's font style. Otherwise the URL is loaded,
 * and debug users also see it in an edit text. The page title appears above only when both a page
 * and an action bar title were supplied, and it is hidden once the web view reports a URL
 * override.
 */
package il.co.calrivia.fragments;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import il.co.calrivia.R;
import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.server_request_data.ContentPage;
import il.co.calrivia.utils.Translations;
import il.co.calrivia.widgets.InManageWebView;

public class ContentPageFragment extends BaseFragment {
    public static final String KEY_CONTENT_PAGE_RESPONSE = "content_page_response";
    public static final String KEY_CONTENT_PAGE_TITLE = "content_page_title";
    private static final String KEY_ACTION_BAR_TITLE = "action_bar_title";
    private static final String KEY_URL = "url";
    private ContentPage contentPage;
    private String actionBarTitle;
    private String url;
    private InManageWebView wvContentPage;
    private TextView tvContent;
    private EditText etUrlForDevelopers;

    @Override
    protected int getContentResource() {
        return R.layout.fragment_content_page;
    }

    @Override
    protected void loadBundleData(Bundle bundle) {
        // A null deserialized page is replaced with a new ContentPage, so later calls on
        // contentPage and its getUrl have an object to work on.
        if (bundle.containsKey(KEY_CONTENT_PAGE_RESPONSE)) {
            contentPage = (ContentPage) bundle.getSerializable(KEY_CONTENT_PAGE_RESPONSE);
            if (contentPage == null) {
                contentPage = new ContentPage();
            }
            url = contentPage.getUrl();
        }

        if (bundle.containsKey(KEY_ACTION_BAR_TITLE)) {
            actionBarTitle = bundle.getString(KEY_ACTION_BAR_TITLE);
        }
        // Read after the content page so that an explicit URL argument wins over the page's URL.
        if (bundle.containsKey(KEY_URL)) {
            url = bundle.getString(KEY_URL);
        }
    }

    @Override
    public void refreshFragmentContent(Bundle data) {
        // Only reloads the argument data; the web view is not reloaded here.
        loadBundleData(data);
    }

    @Override
    protected void initViews(View view) {
        if (isViewInflated()) {
            tvContent = view.findViewById(R.id.tvContent);
            tvContent.setVisibility(View.GONE);
            wvContentPage = view.findViewById(R.id.wvContentPage);
            // The web view gets the request manager before initWebView loads anything into it.
            wvContentPage.initWebView(app().getRequestManager());
            etUrlForDevelopers = view.findViewById(R.id.etUrlForDevelopers);
            initWebView();
        }
    }

    @Override
    protected void initTexts(Translations translations) {
        // Both values are needed before the title is shown; otherwise tvContent stays GONE from
        // initViews.
        if (contentPage != null && actionBarTitle != null) {
            tvContent.setText(contentPage.getTitle());
            tvContent.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initListeners() {
        wvContentPage.setOnShouldOverrideUrlLoadingListener((view, url) -> {
            tvContent.setVisibility(View.GONE);
        });
    }

    @Override
    public void onResume() {
        // Forwards lifecycle to the web view before the base fragment's own handling, and onPause
        // does the same.
        wvContentPage.onResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        wvContentPage.onPause();
        super.onPause();
    }

    private void loadWebView() {
        if (url.isEmpty()) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) wvContentPage.getLayoutParams();
            wvContentPage.setLayoutParams(lp);
            String fontStyle = app().getSessionData().getGeneralDeclarationResponse().getHtmlFontStyle();
            // Null is passed as the base URL, and the inline style zeroes the body margin and adds
            // 12px padding around the page content.
            wvContentPage.loadRtlDataWithBaseURL(null, "<style>body {margin:0px; padding:12px;}</style>" + contentPage.getContent(), fontStyle);
        } else {
            if (app().getUserAccountManager().getUser().isDebugUser()) {
                etUrlForDevelopers.setVisibility(View.VISIBLE);
                etUrlForDevelopers.setText(url);
            }
            wvContentPage.loadUrl(url);
        }

    }

    @Override
    public boolean onBackPressed() {
        // Hides any progress dialog still showing from page loading before normal back handling.
        BaseApplication.getApp().getDialogManager().hideProgressDialog(); // in case it is still showing
        return super.onBackPressed();
    }

    private void initWebView() {
        loadWebView();
    }
}
