/*
 * Keeps a lazily created application-level manager that sends FUELING process lookups to the
 * application's fueling manager. Every other process type is passed on to BaseAppManager. reset
 * clears only the static instance, so the next getInstance call builds a new manager.
 */
package il.co.calrivia.ten.managers;

import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.managers.BaseAppManager;
import il.co.calrivia.managers.BaseProcessManager;
import il.co.calrivia.ten.TenApplication;

/**
 * Manager class for application level logic.
 *
 */
public class TenAppManager extends BaseAppManager {

    private static TenAppManager tenAppManager;

    protected TenAppManager(BaseApplication baseApplication) {
        super(baseApplication);
    }

    public static TenAppManager getInstance(BaseApplication baseApplication) {
        if (tenAppManager == null) {
            tenAppManager = new TenAppManager(baseApplication);
        }
        return tenAppManager;
    }

    private TenApplication app() {
        // The stored base application is assumed to be a TenApplication, because the fueling
        // manager is reached through that subclass.
        return (TenApplication) this.baseApplication;
    }

    @Override
    protected BaseProcessManager getProcessManagerByType(ProcessTypeEnum processTypeEnum) {
        if(processTypeEnum == ProcessTypeEnum.FUELING){
            return app().getFuelingManager();
        }
        return super.getProcessManagerByType(processTypeEnum);
    }


    @Override
    public void reset() {
        tenAppManager = null;
    }
}
