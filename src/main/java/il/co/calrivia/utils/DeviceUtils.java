package il.co.calrivia.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.UUID;

/**
 * Facts about this device that the server is told.
 */
public class DeviceUtils {

    private static final String FILE_NAME = DeviceUtils.class.getName();
    private static final String KEY_UUID = "uuid";

    private DeviceUtils() {
    }

    /**
     * This installation's id: a random UUID made on first use and kept in the preferences.
     */
    public static synchronized String getUuid(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        String uuid = preferences.getString(KEY_UUID, null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            preferences.edit().putString(KEY_UUID, uuid).apply();
        }
        return uuid;
    }

    /**
     * The Android version, e.g. "10".
     */
    public static String getVersionOperationSystem() {
        return Build.VERSION.RELEASE;
    }
}
