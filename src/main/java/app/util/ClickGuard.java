package app.util;

import android.os.SystemClock;

/** Debounces taps: a second tap within the interval is reported as too fast. */
public class ClickGuard {
    private static final long INTERVAL_MS = 500;
    private static long lastClickTime;
    private static long lastPopupTime;
    private static long lastErrorTime;
    private static long lastPushTime;
    private static long lastMessageTabTime;
    private static long lastRemindTime;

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

    /** A saved server popup: shown once, though the main screen resumes and refreshes together. */
    public static synchronized boolean isPushBlocked() {
        long now = SystemClock.elapsedRealtime();
        boolean blocked = lastPushTime != 0 && now - lastPushTime < INTERVAL_MS;
        lastPushTime = now;
        return blocked;
    }

    /** Taps on the chats tab: one reload of its header for a burst of taps. */
    public static synchronized boolean isMessageTabBlocked() {
        long now = SystemClock.elapsedRealtime();
        boolean blocked = lastMessageTabTime != 0 && now - lastMessageTabTime < INTERVAL_MS;
        lastMessageTabTime = now;
        return blocked;
    }

    /** Sign-in reminders from the server: several requests turned away together remind once. */
    public static synchronized boolean isRemindBlocked() {
        long now = SystemClock.elapsedRealtime();
        boolean blocked = lastRemindTime != 0 && now - lastRemindTime < INTERVAL_MS;
        lastRemindTime = now;
        return blocked;
    }
}
