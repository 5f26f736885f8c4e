package helper;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Keeps a full-screen window's content above the soft keyboard: the content's first child is
 * resized to the visible height whenever that height changes.
 */
public class SoftInputAssist {

    public static void assist(View content) {
        if (!(content instanceof ViewGroup) || ((ViewGroup) content).getChildCount() == 0) {
            return;
        }
        View child = ((ViewGroup) content).getChildAt(0);
        int[] lastHeight = {0};
        child.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect visible = new Rect();
            child.getWindowVisibleDisplayFrame(visible);
            int height = visible.bottom - visible.top;
            if (height != lastHeight[0]) {
                ViewGroup.LayoutParams params = child.getLayoutParams();
                int full = child.getRootView().getHeight();
                params.height = full - height > full / 4 ? height : FrameLayout.LayoutParams.MATCH_PARENT;
                child.requestLayout();
                lastHeight[0] = height;
            }
        });
    }
}
