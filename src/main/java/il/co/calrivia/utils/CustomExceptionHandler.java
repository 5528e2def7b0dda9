package il.co.calrivia.utils;

import android.util.Log;

import il.co.calrivia.base.BaseApplication;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Default handler for uncaught exceptions. It logs the crash with its stack trace and the app
 * version, then hands the exception on to the handler that was in place before, which ends the
 * process as usual.
 */
public class CustomExceptionHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CustomExceptionHandler";

    private final BaseApplication baseApplication;
    private final Thread.UncaughtExceptionHandler previousHandler;

    public CustomExceptionHandler(BaseApplication baseApplication) {
        this.baseApplication = baseApplication;
        this.previousHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            StringWriter stackTrace = new StringWriter();
            throwable.printStackTrace(new PrintWriter(stackTrace));
            Log.e(TAG, "Uncaught exception in thread " + thread.getName() + ", app version "
                    + baseApplication.getAppVersionName() + "\n" + stackTrace);
        } catch (Throwable ignored) {
            // Logging must never stop the exception from reaching the previous handler.
        }
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, throwable);
        }
    }
}
