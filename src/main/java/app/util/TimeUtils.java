package app.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Time texts for durations and countdowns. */
public class TimeUtils {

    /**
     * Seconds as "mm:ss", or "h:mm:ss" from one hour on: 65 gives "01:05", 3725 gives "1:02:05".
     */
    public static String formatDuration(long seconds) {
        long s = Math.max(0, seconds);
        if (s >= 3600) {
            return String.format(Locale.US, "%d:%02d:%02d", s / 3600, s % 3600 / 60, s % 60);
        }
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }

    /** The countdown text of the offer dialogs: the same as formatDuration. */
    public static String secondConvertMinSecond(long seconds) {
        return formatDuration(seconds);
    }

    /** The countdown text of the premium dialog and private videos: the same as formatDuration. */
    public static String formatCountdown(long seconds) {
        return formatDuration(seconds);
    }

    /** Now as epoch seconds (the unit of a private photo's or video's unlock expiry). */
    public static long currentTimeSeconds() {
        return System.currentTimeMillis() / 1000;
    }

    /** An epoch time in milliseconds as a day, e.g. "2025-03-01". */
    public static String formatDate(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(millis));
    }
}
