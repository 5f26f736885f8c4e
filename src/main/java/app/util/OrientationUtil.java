/*
 * Forces portrait on an Activity only while its window carries the fullscreen flag; other windows
 * keep their orientation.
 */
package app.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.Window;
import android.view.WindowManager;

public class OrientationUtil {
    @SuppressLint("SourceLockedOrientationActivity")
    public static void lockPortrait(Activity activity) {
        Window window = activity.getWindow();
        // Masking the flags with FLAG_FULLSCREEN gives the flag itself when it is set and 0
        // otherwise.
        int fullScreen = window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN;
        if (fullScreen != WindowManager.LayoutParams.FLAG_FULLSCREEN) {
            // 只有全屏时才锁定竖屏
            return;
        }
        int systemOrientation = activity.getRequestedOrientation();
        // The orientation is requested only when it differs, so an Activity already held in
        // portrait is not asked again.
        if (systemOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
}
