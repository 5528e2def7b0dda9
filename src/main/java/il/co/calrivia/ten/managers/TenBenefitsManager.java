/*
 * Manager that only hands the application to BaseManager and holds no state of its own, so reset()
 * clears nothing.
 */
package il.co.calrivia.ten.managers;

import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.managers.BaseManager;

public class TenBenefitsManager extends BaseManager {

    protected TenBenefitsManager(BaseApplication baseApplication) {
        super(baseApplication);
    }


    @Override
    public void reset() {
    }
}
