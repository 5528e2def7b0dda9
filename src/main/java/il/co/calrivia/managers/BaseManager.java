package il.co.calrivia.managers;

import android.content.BroadcastReceiver;
import android.content.Intent;

import il.co.calrivia.activities.BaseFragmentActivity;
import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.fragments.BaseFragment;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public abstract class BaseManager {
    protected boolean isInitialized;

    public final BaseApplication baseApplication;
    private final Set<BroadcastReceiver> broadcastReceivers;


    protected BaseManager(BaseApplication baseApplication) {
        this.baseApplication = baseApplication;
        this.broadcastReceivers = new HashSet<>();
    }

    /**
     * method is invoked on application create.
     */
    void onAppCreate() {

    }

    /**
     * method is invoked on activity create/
     */
    public void onActivityCreate(BaseFragmentActivity baseFragmentActivity) {
        onRegisterReceivers();
    }

    /**
     * method is invoked on activity destroy.
     */
    public void onActivityDestroy(BaseFragmentActivity baseFragmentActivity) {
        onUnregisterReceivers();
    }

    /**
     * method is invoked on activity stop.
     */
    public void onActivityStop(BaseFragmentActivity baseFragmentActivity) {

    }

    /**
     * method is invoked on activity start
     */

    public void onActivityStart(BaseFragmentActivity baseFragmentActivity) {

    }

    /**
     * method is invoked on activity resume
     */

    public void onActivityResume() {

    }

    /**
     * method is invoked on activity pause
     */
    public void onActivityPause() {

    }

    /**
     * method is invoked on fragment create
     */
    public void onFragmentCreate() {

    }

    /**
     * method is invoked on Fragment start
     */
    public void onFragmentStart(BaseFragment baseFragment) {

    }

    /**
     * method is invoked on Fragment stop
     */
    public void onFragmentStop(BaseFragment baseFragment) {

    }

    /**
     * method is invoked on Fragment onResume
     */
    public void onFragmentResume() {

    }

    /**
     * method is invoked on Fragment onPause
     */
    public void onFragmentPause() {

    }

    /**
     * method is invoked on Fragment onDestroy
     */
    public void onFragmentDestroy() {

    }

    /**
     * method is invoked if Activity implements onActivityResult ienterface.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * method is invoked if Activity implements onRequestPermissionResult interface.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    /**
     * method is used for reset the manager
     */
    public abstract void reset();


    private void onRegisterReceivers() {

    }

    private void onUnregisterReceivers() {
        unregisterAllBroadcastReceivers();
    }

    private void unregisterAllBroadcastReceivers() {
        Iterator<BroadcastReceiver> iterator = broadcastReceivers.iterator();
        while (iterator.hasNext()) {
            BroadcastReceiver receiver = iterator.next();
            baseApplication.unregisterReceiver(receiver);
            iterator.remove();
        }
    }

    public void init() {
        isInitialized = true;
    }

    public boolean isInitialized() {
        return isInitialized;
    }

}
