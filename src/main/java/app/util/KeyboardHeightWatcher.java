/*
 * Reports soft keyboard height changes for one activity. The constructor switches the window to
 * adjust-resize and hooks a global layout listener on the content view; each layout pass measures
 * how much of the decor view lies below the visible frame. A height that differs from the last one
 * reported goes to the KeyboardListener set through setListener, and release unhooks the listener.
 * The activity is held through a WeakReference; once it is gone, both the callback and release do
 * nothing.
 */
package app.util;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.util.Log;
import android.view.ViewTreeObserver;
import android.view.WindowInsets;
import android.view.WindowManager;

import java.lang.ref.WeakReference;

public class KeyboardHeightWatcher {
    private KeyboardListener listener;
    private WeakReference<Activity> activityRef = null;
    /** The height last reported; a layout pass that leaves it as it was reports nothing. */
    private int lastHeight = -1;
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // Without a listener the pass returns before lastHeight changes, so the first pass
            // after setListener still reports.
            if (isActivityAlive() && listener != null) {
                try {
                    Rect r = new Rect();
                    // r will be populated with the coordinates of your view that area still visible.
                    activityRef.get().getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                    // Whatever lies below the visible frame, less the stable bottom inset (navigation
                    // bar), counts as keyboard, e.g. decor height 2400 and visible bottom 1500 give
                    // 900. Any positive difference is reported as shown.
                    int heightDiff = (activityRef.get().getWindow().getDecorView()).getHeight() - r.bottom;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        WindowInsets insets = activityRef.get().getWindow().getDecorView().getRootWindowInsets();
                        if (insets != null) {
                            // E.g. the 900 above less a 126-pixel inset leaves 774; with the
                            // keyboard hidden the difference equals the inset and clamps to 0.
                            // Without root insets the raw difference stands.
                            heightDiff = Math.max(0, heightDiff - insets.getStableInsetBottom());
                        }
                    }
                    //判断窗口可见区域大小
                    if (heightDiff == lastHeight) {
                        return;
                    }
                    lastHeight = heightDiff;
                    listener.onKeyboardChanged(heightDiff > 0, heightDiff);
                } catch (Exception e) {
                    Log.e("SparklyCallPicture", "onGlobalLayout error:" + e.getMessage());
                }
            }
        }
    };

    public KeyboardHeightWatcher(Activity activity) {
        if (activity == null) {
            return;
        }
        activityRef = new WeakReference<>(activity);
        try {
            // Adjust-resize makes showing or hiding the keyboard resize the window, which triggers
            // the layout passes this listener measures.
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            activityRef.get().findViewById(android.R.id.content).getViewTreeObserver()
                    .addOnGlobalLayoutListener(layoutListener);
        } catch (Exception e) {
            Log.e("SparklyCallPicture", "SparklyCallPicture error:" + e.getMessage());
        }
    }

    public void release() {
        Log.i("SparklyCallPicture", "destroy");
        // When the activity has already been collected, nothing is removed.
        if (!isActivityAlive()) {
            return;
        }
        try {
            activityRef.get().findViewById(android.R.id.content).getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        } catch (Exception e) {
            //ignore
        }
    }

    public boolean isActivityAlive() {
        return activityRef != null && activityRef.get() != null;
    }


    public void setListener(KeyboardListener listener) {
        this.listener = listener;
    }


    public interface KeyboardListener {
        void onKeyboardChanged(boolean isShow, int keyboardHeight);
    }

}
