package app.util;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * Builds and shows the app's dialogs from a layout: the dialog is shown at once, with the layout
 * as its content on a transparent window, so callers find its views straight away.
 */
public class DialogFactory {

    public static AlertDialog create(Context context, int layoutResId, boolean cancelable) {
        AlertDialog dialog = new AlertDialog.Builder(context).setCancelable(cancelable).create();
        dialog.show();
        dialog.setContentView(layoutResId);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        return dialog;
    }

    /** The same as create. */
    public static AlertDialog createDialog(Context context, int layoutResId, boolean cancelable) {
        return create(context, layoutResId, cancelable);
    }

    /** create, with whether a tap outside the dialog cancels it. */
    public static AlertDialog createWithFlags(Context context, int layoutResId, boolean cancelable, boolean canceledOnTouchOutside) {
        AlertDialog dialog = create(context, layoutResId, cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        return dialog;
    }

    /**
     * createWithFlags, placed at the bottom or the centre, at full width or the content's, with a
     * window animation (0 for none) and how much the screen behind is dimmed.
     */
    public static AlertDialog createCustom(Context context, int layoutResId, boolean cancelable, boolean canceledOnTouchOutside,
                                           boolean bottom, int windowAnimations, boolean fullWidth, float dimAmount) {
        AlertDialog dialog = createWithFlags(context, layoutResId, cancelable, canceledOnTouchOutside);
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = bottom ? Gravity.BOTTOM : Gravity.CENTER;
            if (fullWidth) {
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
            }
            if (windowAnimations != 0) {
                params.windowAnimations = windowAnimations;
            }
            params.dimAmount = dimAmount;
            window.setAttributes(params);
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        return dialog;
    }
}
