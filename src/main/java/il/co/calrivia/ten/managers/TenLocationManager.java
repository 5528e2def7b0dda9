/*
 * Singleton location manager whose maximum accepted sample age is read from the application's
 * general declaration on each call instead of being fixed in code.
 */
package il.co.calrivia.ten.managers;

import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.managers.BaseLocationManager;
import il.co.calrivia.ten.TenApplication;

public class TenLocationManager extends BaseLocationManager {
    private static TenLocationManager tenLocationManager;

    protected TenLocationManager(BaseApplication baseApplication) {
        super(baseApplication);
    }

    /**
     * The first call creates the instance; later calls return it and ignore their argument.
     */
    public static TenLocationManager getInstance(BaseApplication baseApplication) {
        if (tenLocationManager == null)
            tenLocationManager = new TenLocationManager(baseApplication);
        return tenLocationManager;
    }

    @Override
    protected long getMaxSampleAge() {
        return app().getGeneralDeclaration().getMaxLocationSampleAge();
    }

    private TenApplication app() {
        return (TenApplication) baseApplication;
    }
}
