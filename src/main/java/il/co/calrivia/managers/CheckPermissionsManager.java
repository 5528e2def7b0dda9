package il.co.calrivia.managers;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import il.co.calrivia.activities.BaseFragmentActivity;
import il.co.calrivia.base.BaseApplication;

import java.util.HashMap;

/**
 * Checks a runtime permission and asks for it when it is missing. The answer reaches this manager
 * through the activity's permission result, which every registered manager receives.
 */
public class CheckPermissionsManager extends BaseManager {

    public static final int CameraPermissionRequestCode = 10004;
    public static final PermissionEnum CameraPermissionEnum = PermissionEnum.CAMERA;

    private static CheckPermissionsManager checkPermissionsManager;

    /**
     * The listener waiting for each request code's answer.
     */
    private final HashMap<Integer, OnPermissionGranted> pendingListeners = new HashMap<>();

    private CheckPermissionsManager(BaseApplication baseApplication) {
        super(baseApplication);
    }

    public static CheckPermissionsManager getInstance(BaseApplication baseApplication) {
        if (checkPermissionsManager == null) {
            checkPermissionsManager = new CheckPermissionsManager(baseApplication);
        }
        return checkPermissionsManager;
    }

    @Override
    public void reset() {
        checkPermissionsManager = null;
    }

    /**
     * A permission already granted is reported at once; otherwise the system asks the user and the
     * listener hears the answer.
     */
    public void checkPermission(BaseFragmentActivity activity, int requestCode, PermissionEnum permissionEnum,
                                OnPermissionGranted onPermissionGranted) {
        if (ContextCompat.checkSelfPermission(activity, permissionEnum.getPermission()) == PackageManager.PERMISSION_GRANTED) {
            onPermissionGranted.onPermissionGranted();
            return;
        }
        pendingListeners.put(requestCode, onPermissionGranted);
        ActivityCompat.requestPermissions(activity, new String[]{permissionEnum.getPermission()}, requestCode);
    }

    /**
     * An empty answer, as from a cancelled request, counts as denied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        OnPermissionGranted onPermissionGranted = pendingListeners.remove(requestCode);
        if (onPermissionGranted == null) {
            return;
        }
        boolean isGranted = grantResults.length > 0;
        for (int grantResult : grantResults) {
            isGranted &= grantResult == PackageManager.PERMISSION_GRANTED;
        }
        if (isGranted) {
            onPermissionGranted.onPermissionGranted();
        } else {
            onPermissionGranted.onPermissionDeny();
        }
    }

    /**
     * The permissions the app asks for at run time.
     */
    public enum PermissionEnum {
        CAMERA(Manifest.permission.CAMERA);

        private final String permission;

        PermissionEnum(String permission) {
            this.permission = permission;
        }

        public String getPermission() {
            return permission;
        }
    }

    public interface OnPermissionGranted {
        void onPermissionGranted();

        void onPermissionDeny();
    }
}
