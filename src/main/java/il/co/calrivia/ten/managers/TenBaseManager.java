/*
 * Package-private base for managers that casts the shared application to TenApplication through
 * app() and gives reset() nothing to clear.
 */
package il.co.calrivia.ten.managers;

import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.managers.BaseManager;
import il.co.calrivia.ten.TenApplication;

class TenBaseManager extends BaseManager {
    TenBaseManager(BaseApplication baseApplication) {
        super(baseApplication);
    }

    TenApplication app() {
        return (TenApplication) baseApplication;
    }


    @Override
    public void reset() {

    }
}
