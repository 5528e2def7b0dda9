/*
 * Singleton system-services manager that opens content pages with TenContentPageFragment and a
 * default PushFragmentOption; reset() clears the static instance, so the next getInstance call
 * creates a fresh one bound to the application it is given.
 */
package il.co.calrivia.ten.managers;

import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.base.PushFragmentOption;
import il.co.calrivia.managers.SystemServicesManager;
import il.co.calrivia.ten.fragments.TenContentPageFragment;

public class TenSystemServicesManager extends SystemServicesManager {

    private static TenSystemServicesManager tenSystemServicesManager;

    private TenSystemServicesManager(BaseApplication baseApplication) {
        super(baseApplication);
    }

    public static TenSystemServicesManager getInstance(BaseApplication baseApplication) {
        if (tenSystemServicesManager == null)
            tenSystemServicesManager = new TenSystemServicesManager(baseApplication);
        return tenSystemServicesManager;
    }

    /**
     * Each call builds a new fragment and option, so pushes never share them; the id, null
     * included, is passed through unchanged.
     */
    @Override
    public void pushContentPageFragment(String id) {
        super.pushContentPageFragment(id, new PushFragmentOption(), new TenContentPageFragment());
    }

    @Override
    public void reset() {
        super.reset();
        tenSystemServicesManager = null;
    }
}
