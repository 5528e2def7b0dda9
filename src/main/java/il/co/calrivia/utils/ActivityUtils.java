package il.co.calrivia.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

public class ActivityUtils {

    private ActivityUtils() {
    }

    /**
     * A share sent without a chooser may go straight to the app the user once made the default.
     * This clears that default for text shares, so the next share asks again. The system allows it
     * only for the app's own package or with the SET_PREFERRED_APPLICATIONS permission; otherwise
     * the default stays and the refusal is only logged.
     */
    public static void removeLastChosenSendActivity(Context context) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        PackageManager packageManager = context.getPackageManager();
        ResolveInfo defaultActivity = packageManager.resolveActivity(sendIntent, PackageManager.MATCH_DEFAULT_ONLY);
        if (defaultActivity == null || defaultActivity.activityInfo == null) {
            return;
        }
        ComponentName component = new ComponentName(defaultActivity.activityInfo.packageName, defaultActivity.activityInfo.name);
        // With no default chosen, the system's resolver activity answers; there is nothing to clear.
        if ("android".equals(component.getPackageName())) {
            return;
        }
        try {
            packageManager.clearPackagePreferredActivities(component.getPackageName());
        } catch (SecurityException e) {
            LoggingHelper.d("removeLastChosenSendActivity", e.getMessage());
        }
    }
}
