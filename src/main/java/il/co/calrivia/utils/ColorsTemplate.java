package il.co.calrivia.utils;

import il.co.calrivia.base.BaseApplication;

/**
 * The app's color template, created lazily by the app manager beside the translations. No screen
 * reads colors from it yet; they come from the resources.
 */
public class ColorsTemplate {

    public ColorsTemplate(BaseApplication baseApplication) {
    }
}
