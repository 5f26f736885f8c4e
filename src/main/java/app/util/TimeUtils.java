package app.util;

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
}
