package il.co.calrivia.utils;

import android.util.Log;

import il.co.calrivia.base.BaseApplication;

import java.io.File;
import java.io.IOException;

/**
 * Files the app writes for the user to send (logs), and the record of caught exceptions.
 */
public class FileUtils {

    private FileUtils() {
    }

    /**
     * Creates (or reuses) the named file in the app's external cache folder, where other apps can
     * read an attachment, or in its internal cache folder when there is no external storage.
     */
    public static File createFile(String fileName) throws IOException {
        BaseApplication app = BaseApplication.getApp();
        File folder = app.getExternalCacheDir() != null ? app.getExternalCacheDir() : app.getCacheDir();
        File file = new File(folder, fileName);
        if (!file.exists() && !file.createNewFile())
            throw new IOException("Cannot create " + file);
        return file;
    }

    /**
     * Logs a caught exception with the method where it was caught.
     */
    public static void saveException(Exception exception, String methodName) {
        LoggingHelper.e(methodName + ": " + Log.getStackTraceString(exception));
    }
}
