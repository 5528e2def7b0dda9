/*
 * Base activity for the app's fragment screens. It narrows app() to TenApplication by casting the
 * Application object, so the manifest's application class must be TenApplication. It also supplies
 * ten_activity_base as the content layout.
 */
package il.co.calrivia.ten.activities;

import il.co.calrivia.activities.BaseFragmentActivity;
import il.co.calrivia.ten.R;
import il.co.calrivia.ten.TenApplication;

public class TenBaseFragmentActivity extends BaseFragmentActivity {

    @Override
    public String getActivitySimpleName() {
        return getClass().getSimpleName();
    }

    @Override
    public TenApplication app() {
        return (TenApplication) getApplication();
    }

    @Override
    protected int getContentResourceId() {
        return R.layout.ten_activity_base;
    }
}
