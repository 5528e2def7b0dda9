package il.co.calrivia.utils;

import android.util.Log;

/**
 * Debug logging over android.util.Log under one tag, with the calling method's name where asked.
 */
public class LoggingHelper {

    private static final String TAG = "calrivia";

    private LoggingHelper() {
    }

    public static void d(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void d(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void e(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    /**
     * Logs the class and method that call it.
     */
    public static void entering() {
        StackTraceElement caller = getCaller();
        d("entering " + caller.getClassName() + "." + caller.getMethodName());
    }

    /**
     * The name of the method that calls it.
     */
    public static String getMethodName() {
        return getCaller().getMethodName();
    }

    /**
     * The caller of the LoggingHelper method that called this one.
     */
    private static StackTraceElement getCaller() {
        StackTraceElement[] stackTrace = new Throwable().getStackTrace();
        return stackTrace[Math.min(2, stackTrace.length - 1)];
    }
}
