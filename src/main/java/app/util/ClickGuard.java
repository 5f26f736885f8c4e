package app.util;

import android.os.SystemClock;

/** Debounces taps: a second tap within the interval is reported as too fast. */
public class ClickGuard {
    private static final long INTERVAL_MS = 500;
    private static long lastClickTime;

    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = lastClickTime != 0 && now - lastClickTime < INTERVAL_MS;
        lastClickTime = now;
        return fast;
    }
}
