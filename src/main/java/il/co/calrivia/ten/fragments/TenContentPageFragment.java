/*
 * Shows a content page in an InManageWebView, either as HTML taken from a ContentPage or by
 * loading a URL. loadBundleData reads the page, title and URL from the arguments. initViews binds
 * the views and loads at once: inline HTML when the page has non-empty content, otherwise the URL.
 * The page title shows above the web view until the web view reports a URL to override, which
 * hides it. The web view is paused and resumed along with the fragment.
 */
package il.co.calrivia.ten.fragments;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.server_request_data.ContentPage;
import il.co.calrivia.ten.R;
import il.co.calrivia.ten.custom_views.ActionBarView;
import il.co.calrivia.ten.data.Margins;
import il.co.calrivia.utils.Translations;
import il.co.calrivia.widgets.InManageWebView;

public class TenContentPageFragment extends TenBaseFragment {
	public static final String KEY_CONTENT_PAGE_RESPONSE = "content_page_response";
	private static final String KEY_ACTION_BAR_TITLE = "action_bar_title";
	public static final String KEY_CONTENT_PAGE_TITLE = "content_page_title";
	private static final String KEY_URL = "url";
	private String actionBarTitle;
	private String url;
	private ContentPage contentPage;
	private TextView tvContent;
	private InManageWebView wvContentPage;

	/**
	 * Shown only to debug users on the URL path, filled with the URL being loaded.
	 */
	private EditText etUrlForDevelopers;

	/**
	 * Translation key for the font family passed to the web view, looked up together with
	 * R.string.font_android.
	 */
	public static final String FONT = "font_android";

	@Override
	protected void loadBundleData(Bundle args) {
		if (args.containsKey(KEY_CONTENT_PAGE_RESPONSE)) {
			contentPage = (ContentPage) args.getSerializable(KEY_CONTENT_PAGE_RESPONSE);
			// A null serialized value is replaced by an empty ContentPage, so contentPage is
			// non-null whenever this key is present.
			if (contentPage == null) {
				contentPage = new ContentPage();
			}
			url = contentPage.getUrl();
		}
		if (args.containsKey(KEY_ACTION_BAR_TITLE)) {
			actionBarTitle = args.getString(KEY_ACTION_BAR_TITLE);
		}
		// Read after the page, so an explicit url argument replaces the page's URL. Example: page
		// URL A with url argument B loads B, unless the page has non-empty content, which is shown
		// instead.
		if (args.containsKey(KEY_URL)) {
			url = args.getString(KEY_URL);
		}
	}

	@Override
	public void refreshFragmentContent(Bundle bundle) {
		// Only re-reads the arguments and does not reload the web view itself; the new values are
		// used the next time initViews loads.
		loadBundleData(bundle);
	}

	@Override
	protected void initViews(View view) {
		if (isViewInflated()) {
			tvContent = (TextView) view.findViewById(R.id.tvContent);
			wvContentPage = (InManageWebView) view.findViewById(R.id.wvContentPage);
			// The web view gets the app's request manager before initWebView loads anything.
			wvContentPage.initWebView(app().getRequestManager());
			etUrlForDevelopers = (EditText) view.findViewById(R.id.etUrlForDevelopers);
			initWebView();
		}
	}

	@Override
	protected int getContentResource() {
		return R.layout.fragment_content_page;
	}

	@Override
	protected void initTexts(Translations translations) {
		// The title is shown whenever a content page exists, whatever the translations.
		if (contentPage != null) {
			tvContent.setText(contentPage.getTitle());
			tvContent.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void initListeners() {
		// Any URL the web view offers to override hides the title. Only initTexts shows it again.
		wvContentPage.setOnShouldOverrideUrlLoadingListener((view, url) -> {
			tvContent.setVisibility(View.GONE);
		});
	}

	@Override
	public void onResume() {
		// The web view is resumed before the superclass, and onPause likewise pauses it before the
		// superclass.
		wvContentPage.onResume();
		super.onResume();
	}

	@Override
	public void onPause() {
		wvContentPage.onPause();
		super.onPause();
	}

	private void loadWebView() {
		if (contentPage != null && !contentPage.getContent().isEmpty()) {

			// re-apply the current layout params to the web view
			ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) wvContentPage.getLayoutParams();
			wvContentPage.setLayoutParams(mlp);

			String fontFamily = app().getAppManager().getTranslations().getTranslation(FONT, R.string.font_android);
			// Sets a zero body margin and 12px padding, placed in front of the page HTML.
			String header = "<style>body {margin:0px; padding:12px;}</style>";
			wvContentPage.loadRtlDataWithBaseURL(null, header + contentPage.getContent(), fontFamily);
		}
		else {
			if(app().getUserAccountManager().getUser().isDebugUser()) {
				etUrlForDevelopers.setVisibility(View.VISIBLE);
				etUrlForDevelopers.setText(url);
			}
			wvContentPage.loadUrl(url);
		}
	}

	@Override
	public boolean onBackPressed() {
		// Hides the app-wide progress dialog, then lets the superclass handle the back press.
		BaseApplication.getApp().getDialogManager().hideProgressDialog();
		return super.onBackPressed();
	}

	private void initWebView() {
		loadWebView();
	}

	@Override
	protected ActionBarView.ActionBarType getActionBarMode() {
		return ActionBarView.ActionBarType.BACK_BTN;
	}

	@Override
	protected Margins getMargins() {
		Margins margins = new Margins();
		// Asks the host for a bottom margin of 1; the other sides keep the Margins defaults.
		margins.setBottom(1);
		return margins;
	}
}
