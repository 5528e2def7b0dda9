package il.co.calrivia.managers;

import android.text.TextUtils;
import android.view.View;

import il.co.calrivia.base.BaseApplication;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The app's clock and locale. The current time is the device time corrected by the offset to the
 * server's time, taken from the general declaration's "server_time"; the locale is Hebrew, the
 * language the app asks the server for.
 */
public class TimeManager extends BaseManager {

    private static final Locale LOCALE = new Locale("he");

    private static TimeManager timeManager;

    /**
     * Server time less device time, in milliseconds; 0 until the general declaration has come.
     */
    private long serverTimeOffsetInMillis;

    protected TimeManager(BaseApplication baseApplication) {
        super(baseApplication);
    }

    public static TimeManager getInstance(BaseApplication baseApplication) {
        if (timeManager == null)
            timeManager = new TimeManager(baseApplication);
        return timeManager;
    }

    @Override
    public void reset() {
        timeManager = null;
    }

    /**
     * Takes the offset to the server's clock from the general declaration's time.
     */
    public void setTimeData(TimeData timeData) {
        if (timeData != null)
            serverTimeOffsetInMillis = timeData.getServerTimeInMillis() - timeData.getLocalTimeInMillis();
    }

    /**
     * The current time in milliseconds, by the server's clock.
     */
    public static long getCurrentTimeWithOffestInMili(BaseApplication baseApplication) {
        return System.currentTimeMillis() + baseApplication.getTimeManager().serverTimeOffsetInMillis;
    }

    /**
     * The current time in milliseconds, by the server's clock, read from a calendar of the locale.
     */
    public static long getCurrentTimeWithOffestInMili(BaseApplication baseApplication, Locale locale) {
        return Calendar.getInstance(locale).getTimeInMillis() + baseApplication.getTimeManager().serverTimeOffsetInMillis;
    }

    public static Locale getLocale() {
        return LOCALE;
    }

    /**
     * The time (milliseconds) in the pattern, e.g. "dd/MM/yyyy", in the app's locale.
     */
    public static String getFormattedDate(long timeInMillis, String pattern) {
        return new SimpleDateFormat(pattern, getLocale()).format(new Date(timeInMillis));
    }

    /**
     * True when the app's locale is written right to left.
     */
    public boolean isRtl() {
        return TextUtils.getLayoutDirectionFromLocale(getLocale()) == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * The server's time as sent in the general declaration, with the device time at which it was
     * read.
     */
    public static class TimeData {

        private final long serverTimeInMillis;
        private final long localTimeInMillis;

        public TimeData(long serverTimeInMillis, long localTimeInMillis) {
            this.serverTimeInMillis = serverTimeInMillis;
            this.localTimeInMillis = localTimeInMillis;
        }

        public long getServerTimeInMillis() {
            return serverTimeInMillis;
        }

        public long getLocalTimeInMillis() {
            return localTimeInMillis;
        }
    }
}
