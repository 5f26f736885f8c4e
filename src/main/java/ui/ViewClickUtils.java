package ui;

import android.os.SystemClock;
import android.view.View;

import com.sparkly.passionwaves.R;

/**
 * The one click helper: runs a ClickAction for a tap, at most once per view within
 * INTERVAL_MS, with a short press effect on the view.
 */
public class ViewClickUtils {
    private static final long INTERVAL_MS = 500;

    public abstract static class ClickAction {
        public abstract void onClick();
    }

    /**
     * A second tap on the same view within INTERVAL_MS is dropped. A null view only runs the
     * action.
     */
    public static void handleClick(View view, ClickAction action) {
        if (view != null) {
            long now = SystemClock.elapsedRealtime();
            Object last = view.getTag(R.id.view_click_time);
            if (last instanceof Long && now - (Long) last < INTERVAL_MS) {
                return;
            }
            view.setTag(R.id.view_click_time, now);
            view.animate().cancel();
            view.setScaleX(0.95f);
            view.setScaleY(0.95f);
            view.animate().scaleX(1f).scaleY(1f).setDuration(150).start();
        }
        action.onClick();
    }

    /** The press effect alone, for a tap whose action the caller runs itself. */
    public static void playEffect(View view) {
        view.animate().cancel();
        view.setScaleX(0.95f);
        view.setScaleY(0.95f);
        view.animate().scaleX(1f).scaleY(1f).setDuration(150).start();
    }
}
