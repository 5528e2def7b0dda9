/*
 * Shows the terms of use as right-to-left HTML in a web view, with a translated title and subtitle
 * and a confirm button that the hosting MainActivity places in its bottom area. Screen data
 * arrives as a serialized ScreenItem in the bundle. loadBundleData keeps its content, and
 * initTexts later renders it through loadWebView. The confirm button is created in onAttach and
 * removed in onDetach. Tapping it only notifies the registered OnAcceptTermOfUseListener, which
 * decides what happens next.
 */
package il.co.calrivia.ten.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import il.co.calrivia.ten.R;
import il.co.calrivia.ten.activities.MainActivity;
import il.co.calrivia.ten.custom_views.ActionBarView;
import il.co.calrivia.ten.server_response_data.ScreenItem;
import il.co.calrivia.utils.ScreenUtils;
import il.co.calrivia.utils.Translations;
import il.co.calrivia.widgets.InManageTextView;
import il.co.calrivia.widgets.InManageWebView;

public class TermsOfUseFragment extends TenBaseFragment {
    private static final String KEY_SUBTITLE = "terms_of_use_sub_title";
    private static final String KEY_WELCOME_DELEK_TEN = "welcome_delek_ten";
    private static final String KEY_CONFIRM_TERMS_OF_USE = "confirm";
    /**
     * Bundle key under which callers pass the ScreenItem; it is public so they can build the
     * arguments.
     */
    public static final String KEY_SCREEN_VALUE = "screen_value";

    private InManageTextView tvTitle;
    private InManageTextView tvSubtitle;
    private InManageWebView wvTermsOfUse;
    /**
     * This view is not in the fragment layout. onAttach gets it from the activity's bottom view,
     * so initTexts and initListeners rely on onAttach having run first.
     */
    private InManageTextView vBottomSubmitBtnBlue;

    private OnAcceptTermOfUseListener onAcceptTermOfUseListener;

    private String content;
    private String url;

    public interface OnAcceptTermOfUseListener {
       void onAcceptTermOfUse();
    }

    @Override
    protected void loadBundleData(Bundle savedInstanceState) {
        super.loadBundleData(savedInstanceState);

        if (savedInstanceState.containsKey(KEY_SCREEN_VALUE)) {
            ScreenItem screenItem = (ScreenItem) savedInstanceState.getSerializable(KEY_SCREEN_VALUE);

            if (screenItem != null) {
                url = url != null ? screenItem.getUrl() : "";
                // content is the HTML body that loadWebView later wraps and renders.
                content = url != null ? screenItem.getContent() :  "";
            }
        }
    }

    @Override
    protected MainActivity activity() {
        return (MainActivity)super.activity();
    }

    @Override
    protected int getContentResource() {
        return R.layout.fragment_terms_of_use;
    }

    public void setOnAcceptTermOfUseListener(OnAcceptTermOfUseListener onAcceptTermOfUseListener){
        this.onAcceptTermOfUseListener = onAcceptTermOfUseListener;
    }

    @Override
    protected ActionBarView.ActionBarType getActionBarMode() {
        return ActionBarView.ActionBarType.LOGO_DISABLE_WITH_BACK;
    }

    @Override
    protected void initViews(View view) {
        tvTitle = view.findViewById(R.id.tvTitle);
        tvSubtitle = view.findViewById(R.id.tvSubtitle);
        wvTermsOfUse = view.findViewById(R.id.wvTermsOfUse);
    }

    @Override
    protected void initTexts(Translations translations) {
        // The web view is set up with the app's request manager before loadWebView runs at the end
        // of this method.
        wvTermsOfUse.initWebView(app().getRequestManager());
        tvTitle.setText(translations.getTranslation(KEY_WELCOME_DELEK_TEN, R.string.terms_of_use_title));
        tvSubtitle.setText(translations.getTranslation(KEY_SUBTITLE, R.string.terms_of_use_subtitle));
        vBottomSubmitBtnBlue.setText(translations.getTranslation(KEY_CONFIRM_TERMS_OF_USE, R.string.confirm_terms_of_use));
        loadWebView();
    }

    @Override
    protected void initListeners() {
        vBottomSubmitBtnBlue.setOnClickListener(v -> {
            // If no listener is registered, tapping the button does nothing.
            if (onAcceptTermOfUseListener != null)
                onAcceptTermOfUseListener.onAcceptTermOfUse();
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The bottom button is 70dp tall, converted to pixels for the current screen, and it spans
        // the full width.
        int height = 70;
        int heightPx = ScreenUtils.convertDpToPixel(activity(), height);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, heightPx);
        // setBottomView is given the button layout and these params and returns the resulting
        // view. The cast requires that view to be an InManageTextView.
        vBottomSubmitBtnBlue = (InManageTextView) activity().setBottomView(R.layout.button_term_of_use, params);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Removes the button added in onAttach, so it does not stay on screen under the next
        // fragment.
        activity().removeBottomView();
    }

    @Override
    protected BottomButton getBottomButton() {
        return BottomButton.CONTINUE;
    }

    private void loadWebView() {

        // Nothing is loaded when the body is empty, which leaves the web view blank.
        if (content.isEmpty())
            return;

        ViewGroup.LayoutParams layoutParams = wvTermsOfUse.getLayoutParams();
        // The cast requires the web view's parent to supply margin-capable layout params;
        // otherwise it throws ClassCastException.
        wvTermsOfUse.setLayoutParams((ViewGroup.MarginLayoutParams) layoutParams);

        // The font name comes from the "font_android" translation, falls back to the bundled
        // string resource, and is passed to the web view with the HTML.
        String currentFont = app().getAppManager().getTranslations().getTranslation("font_android", R.string.font_android);
        // A style block is prepended that sets zero margin and 12px padding on body, so the
        // content sits evenly inside the web view.
        String html = "<style>body {margin:0px; padding:12px;}</style>";
        html += content;

        wvTermsOfUse.loadRtlDataWithBaseURL(null, html, currentFont);
    }
}
