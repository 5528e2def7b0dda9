/*
 * Shows a page in an InManageWebView: the URL comes from the arguments, and during initViews the
 * view is focused, initialised with the app's request manager and handed to the payment manager to
 * display that URL.
 */
package il.co.calrivia.ten.fragments;

import android.os.Bundle;
import android.view.View;

import il.co.calrivia.fragments.BaseFragment;
import il.co.calrivia.ten.R;
import il.co.calrivia.utils.Translations;
import il.co.calrivia.widgets.InManageWebView;

public class WebViewFragment extends BaseFragment {

    public static final String KEY_URL = "url";
    /**
     * Empty unless the arguments carry KEY_URL; initWebView uses whatever value it holds when the
     * views are built.
     */
    private String url = "";

    private InManageWebView wvPage;

    @Override
    protected void loadBundleData(Bundle bundle) {
        super.loadBundleData(bundle);
        if (bundle.containsKey(KEY_URL)) {
            url = bundle.getString(KEY_URL);
        }
    }

    @Override
    protected int getContentResource() {
        return R.layout.fragment_webview;
    }

    @Override
    protected void initViews(View view) {
        wvPage = view.findViewById(R.id.wvPage);
        initWebView();
    }

    private void initWebView() {
        wvPage.requestFocus();
        wvPage.requestFocusFromTouch();
        wvPage.initWebView(app().getRequestManager());
        app().getPaymentManager().showWebView(wvPage, url);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initTexts(Translations transObj) {

    }

}
