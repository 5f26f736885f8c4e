package app.util;

import android.graphics.Rect;
import android.view.View;
import android.view.Window;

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
}
