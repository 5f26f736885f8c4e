package app.util;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

/**
 * Per-id second countdowns on the main thread (the private photo and video unlock timers, one per
 * message id): a tick with the seconds left right away and then once a second, and a finish at 0.
 * Starting an id again replaces its countdown.
 */
public class CountDownManager {
    public static final CountDownManager instance = new CountDownManager();

    public interface CountDownListener {
        void onCountDownTick(int requestId, long secondsLeft);

        void onCountDownFinish(int requestId);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final SparseArray<Runnable> running = new SparseArray<>();

    private CountDownManager() {
    }

    public void start(int requestId, long seconds, CountDownListener listener) {
        cancel(requestId);
        final long end = android.os.SystemClock.uptimeMillis() + seconds * 1000;
        Runnable tick = new Runnable() {
            @Override
            public void run() {
                long left = (end - android.os.SystemClock.uptimeMillis() + 999) / 1000;
                if (left <= 0) {
                    running.remove(requestId);
                    listener.onCountDownFinish(requestId);
                    return;
                }
                listener.onCountDownTick(requestId, left);
                handler.postAtTime(this, end - (left - 1) * 1000);
            }
        };
        running.put(requestId, tick);
        tick.run();
    }

    public void cancel(int requestId) {
        Runnable tick = running.get(requestId);
        if (tick != null) {
            handler.removeCallbacks(tick);
            running.remove(requestId);
        }
    }
}
