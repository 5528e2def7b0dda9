/*
 * Singleton that keeps a startup deep link and routes URLs. handleUrl sends URLs containing the
 * app's scheme string to handleDeepLink with animation and passes all others to
 * InManageWebView.isOpenLink. handleDeepLink parses the URL into parameters and returns false in
 * every case.
 */
package il.co.calrivia.managers;

import il.co.calrivia.R;
import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.base.PushFragmentOption;
import il.co.calrivia.utils.CollectionUtils;
import il.co.calrivia.widgets.InManageWebView;

public class BaseDeepLinkManager extends BaseManager {

    public static final String ACTION_PAGE = "page";
    public static final String ACTION_PAGE_ID = "id";

    public static final String[] TAGS_ARRAY = { "action", "status", ACTION_PAGE, ACTION_PAGE_ID};

    private static BaseDeepLinkManager baseDeepLinkManager = null;

    private String startupDeepLink;

    public static BaseDeepLinkManager getInstance(BaseApplication baseApp) {
        if(baseDeepLinkManager == null) {
            baseDeepLinkManager = new BaseDeepLinkManager(baseApp);
        }

        return baseDeepLinkManager;
    }

    protected BaseDeepLinkManager(BaseApplication baseApp) {
        super(baseApp);
    }

    @Override
    public void reset() {
        baseDeepLinkManager = null;
    }

    /**
     * Uses the stored link as is, which may be null, and pushes without animation.
     */
    public boolean startDeepLinkWithStartupDeepLink() {
        return handleDeepLink(startupDeepLink, getPushFragmentOption(false));
    }

    public boolean handleDeepLink(String url, PushFragmentOption pushFragmentOption) {
        CollectionUtils.url2ParamsList(url);

        return false;
    }

    public boolean isDeepLink(String url) {
        // A URL counts as a deep link when the scheme string appears anywhere in it; null is never
        // a deep link.
        return url != null && url.contains(baseApplication.getResources().getString(R.string.scheme));
    }

    /**
     * Replaces a null link with an empty string and stores it, so later calls return the same
     * value.
     */
    public String getStartupDeepLink() {
        if(startupDeepLink == null) {
            startupDeepLink = "";
        }

        return startupDeepLink;
    }

    public void setStartupDeepLink(String startupDeepLink) {
        this.startupDeepLink = startupDeepLink;
    }

    /**
     * True only for a non-null, non-empty stored link.
     */
    public boolean isStartFromDeepLink() {
        return startupDeepLink != null && !startupDeepLink.isEmpty();
    }

    /**
     * Every option built here forces the push; only the animation flag varies.
     */
    public PushFragmentOption getPushFragmentOption(boolean shouldAnimate) {
        PushFragmentOption pushFragmentOption = new PushFragmentOption();

        pushFragmentOption.setIsForcePushFragment(true);
        pushFragmentOption.setShouldAnimate(shouldAnimate);

        return pushFragmentOption;
    }

    public boolean handleUrl(String url) {
        if (isDeepLink(url)) {
            return handleDeepLink(url, getPushFragmentOption(true));
        } else {
            return InManageWebView.isOpenLink(baseApplication, url, true);
        }
    }
}
