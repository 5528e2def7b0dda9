/*
 * Extends the base application with this app's own managers and settings. initManagers adds the
 * app-specific managers to the list after the parent's, and each getter obtains its manager
 * through that class's getInstance, passing this application. Several getters override the
 * parent's with narrower return types, so callers reached through getApp get the Ten types
 * directly.
 */
package il.co.calrivia.ten;

import android.content.res.Resources;

import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.managers.BaseRequestManager;
import il.co.calrivia.ten.activities.StartUpActivity;
import il.co.calrivia.ten.managers.DiscountsManager;
import il.co.calrivia.ten.managers.FuelingManager;
import il.co.calrivia.ten.managers.GoogleMapsManager;
import il.co.calrivia.ten.managers.QRCodeManager;
import il.co.calrivia.ten.managers.RemoteBusinessFuelingManager;
import il.co.calrivia.ten.managers.SecurityUserManager;
import il.co.calrivia.ten.managers.StationsManager;
import il.co.calrivia.ten.managers.TenAnalyticsManager;
import il.co.calrivia.ten.managers.TenAppManager;
import il.co.calrivia.ten.managers.TenDeepLinkManager;
import il.co.calrivia.ten.managers.TenDialogManager;
import il.co.calrivia.ten.managers.TenLocationManager;
import il.co.calrivia.ten.managers.TenMainScreenManager;
import il.co.calrivia.ten.managers.TenPaymentManager;
import il.co.calrivia.ten.managers.TenRequestManager;
import il.co.calrivia.ten.managers.TenSideMenuManager;
import il.co.calrivia.ten.managers.TenStartUpManager;
import il.co.calrivia.ten.managers.TenSystemServicesManager;
import il.co.calrivia.ten.managers.TenUserAccountManager;
import il.co.calrivia.ten.servers_responses.TenGeneralDeclarationResponse;

public class TenApplication extends BaseApplication {

    /**
     * Casts the parent's static app field; this throws ClassCastException if that field holds some
     * other BaseApplication subclass, and a null field yields null.
     */
    public static TenApplication getApp() {
        return (TenApplication) app;
    }

    @Override
    public Resources getAppResource() {
        return getResources();
    }

    @Override
    protected String getActivityClassName() {
        // The parent receives the start-up activity by class name rather than by class object.
        return StartUpActivity.class.getName();
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    protected void initManagers() {
        // The parent's managers go into the list first, so the ones added below follow them in
        // this order.
        super.initManagers();

        // Eleven managers are added here; ones reached only through the overridden getters, such
        // as deep link or payment, are not added by this method.
        getManagers().add(getFuelingManager());
        getManagers().add(getTenDialogManager());
        getManagers().add(getTenMainScreenManager());
        getManagers().add(getStationsManager());
        getManagers().add(getGoogleMapsManager());
        getManagers().add(getSideMenuManager());
        getManagers().add(getDiscountsManager());
        // The biometric getter returns SecurityUserManager, which is what gets registered here.
        getManagers().add(getBiometricManager());
        getManagers().add(getLocationManager());
        getManagers().add(getRemoteBusinessFuelingManager());
        // Registered so that the scanner's activity result reaches it.
        getManagers().add(getQRCodeManager());
    }

    @Override
    public TenDeepLinkManager getDeepLinkManager() {
        return TenDeepLinkManager.getInstance(this);
    }

    @Override
    public TenStartUpManager getStartUpManager() {
        return TenStartUpManager.getInstance(this);
    }

    @Override
    public TenUserAccountManager getUserAccountManager() {
        return TenUserAccountManager.getInstance(this);
    }

    @Override
    public TenAnalyticsManager getAnalyticsManager() {
        return TenAnalyticsManager.getInstance(this);
    }

    @Override
    public TenPaymentManager getPaymentManager() {
        // Shares its source with getTenPaymentManager; both call TenPaymentManager.getInstance
        // with this application.
        return  TenPaymentManager.getInstance(this);
    }

    public GoogleMapsManager getGoogleMapsManager() {
        return GoogleMapsManager.getInstance(this);
    }

    public QRCodeManager getQRCodeManager() {
        return QRCodeManager.getInstance(this);
    }

    @Override
    public BaseRequestManager getRequestManager() {
        // Declared as BaseRequestManager, so callers needing TenRequestManager must cast.
        return TenRequestManager.getInstance(this);
    }

    public TenGeneralDeclarationResponse getGeneralDeclaration() {
        // Casts the session's general declaration; a response of another type causes
        // ClassCastException.
        return (TenGeneralDeclarationResponse) getSessionData().getGeneralDeclarationResponse();
    }

    public FuelingManager getFuelingManager() {
        return FuelingManager.getInstance(this);
    }

    public DiscountsManager getDiscountsManager() {
        return DiscountsManager.getInstance(this);
    }

    public StationsManager getStationsManager() {
        return StationsManager.getInstance(this);
    }

    public TenSideMenuManager getSideMenuManager() {
        return TenSideMenuManager.getInstance(this);
    }

    public TenDialogManager getTenDialogManager() {
        return TenDialogManager.getInstance(this);
    }

    public TenMainScreenManager getTenMainScreenManager() {
        return TenMainScreenManager.getInstance(this);
    }

    public TenPaymentManager getTenPaymentManager() {
        return TenPaymentManager.getInstance(this);
    }

    @Override
    public TenSystemServicesManager getSystemServicesManager() {
        return TenSystemServicesManager.getInstance(this);
    }

    public SecurityUserManager getBiometricManager() {
        return SecurityUserManager.getInstance(this);
    }

    @Override
    public TenLocationManager getLocationManager() {
        return TenLocationManager.getInstance(this);
    }

    public RemoteBusinessFuelingManager getRemoteBusinessFuelingManager() {
        // RemoteBusinessFuelingManager exposes getInstance through its Kotlin companion object.
        return RemoteBusinessFuelingManager.Companion.getInstance(this);
    }

    @Override
    public TenAppManager getAppManager() {
        return TenAppManager.getInstance(this);
    }

    @Override
    public String getBaseHostUrl() {
        // The "ten.host" system property overrides the host; without it the built-in default
        // address is returned.
        return System.getProperty("ten.host", "https://host.example");
    }

}
