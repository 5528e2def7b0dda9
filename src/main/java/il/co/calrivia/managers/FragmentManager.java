package il.co.calrivia.managers;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the arguments of pushed fragments, keyed by the fragment's simple name, so they are kept
 * out of the fragment itself. A fragment reads its bundle back each time its view is created.
 * The store lives for the whole process and is never reset.
 */
public class FragmentManager {

    private static FragmentManager fragmentManager;

    private final Map<String, Bundle> bundles = new HashMap<>();

    private FragmentManager() {
    }

    public static synchronized FragmentManager getInstance() {
        if (fragmentManager == null) {
            fragmentManager = new FragmentManager();
        }
        return fragmentManager;
    }

    /**
     * Replaces any bundle stored earlier under the same name.
     */
    public void addToBundle(String fragmentName, Bundle bundle) {
        bundles.put(fragmentName, bundle);
    }

    /**
     * Null when nothing was stored under this name.
     */
    public Bundle getBundle(String fragmentName) {
        return bundles.get(fragmentName);
    }
}
