package app.util;

import android.os.SystemClock;

/** Debounces taps: a second tap within the interval is reported as too fast. */
public class ClickGuard {
    private static final long INTERVAL_MS = 500;
    private static long lastClickTime;
    private static long lastPopupTime;
    private static long lastErrorTime;

    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = lastClickTime != 0 && now - lastClickTime < INTERVAL_MS;
        lastClickTime = now;
        return fast;
    }

    /** Server popups: a second one within the interval is dropped (its own timer, not taps'). */
    public static synchronized boolean isBlocked() {
        long now = SystemClock.elapsedRealtime();
        boolean blocked = lastPopupTime != 0 && now - lastPopupTime < INTERVAL_MS;
        lastPopupTime = now;
        return blocked;
    }

    /**
     * Session-ending HTTP error codes: several requests failing together end the session once
     * (its own timer, not taps').
     */
    public static synchronized boolean isRepeatedClick() {
        long now = SystemClock.elapsedRealtime();
        boolean repeated = lastErrorTime != 0 && now - lastErrorTime < INTERVAL_MS;
        lastErrorTime = now;
        return repeated;
    }
}
