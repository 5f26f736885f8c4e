package app.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

/** The soft keyboard, as seen from a window. */
public class KeyboardUtils {

    /**
     * The height the keyboard covers at the bottom of the window, or 0 when it is hidden. A
     * covered strip of less than a quarter of the window (a navigation bar) counts as hidden.
     */
    public static int getKeyboardHeight(Window window) {
        View decor = window.getDecorView();
        Rect visible = new Rect();
        decor.getWindowVisibleDisplayFrame(visible);
        int rootHeight = decor.getRootView().getHeight();
        int covered = rootHeight - visible.bottom;
        return covered > rootHeight / 4 ? covered : 0;
    }

    /** Shows the keyboard for view (focusing it first), or hides it from view's window. */
    public static void toggleSoftInput(View view, boolean show) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (show) {
            view.requestFocus();
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        } else {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** The same for the focused view of activity's window (its decor view when none has focus). */
    public static void toggleSoftInput(Activity activity, boolean show) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        View focused = activity.getCurrentFocus();
        toggleSoftInput(focused != null ? focused : activity.getWindow().getDecorView(), show);
    }
}
