package com.galrafen.you.libs.base;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

/**
 * Base of the screens that show as a dialog over the previous one (the reward claim, the
 * complete-your-profile prompt). A subclass that returns true from isDialogWindow() calls
 * applyDialogWindow() once its content is set: the window then takes the share of the screen and
 * the gravity that createDialogParams() gives.
 */
public abstract class SparklyFolderActivity extends SparklyFlashchatbgActivity {

    /** The window's share of the screen's width and height (0 to 1) and its gravity. */
    public static class DialogParams {
        public final float widthRatio;
        public final float heightRatio;
        public final int gravity;

        public DialogParams(float widthRatio, float heightRatio, int gravity) {
            this.widthRatio = widthRatio;
            this.heightRatio = heightRatio;
            this.gravity = gravity;
        }
    }

    protected boolean isDialogWindow() {
        return false;
    }

    protected DialogParams createDialogParams() {
        return new DialogParams(1f, 1f, android.view.Gravity.CENTER);
    }

    /** Sizes and places the window as createDialogParams() says; transparent: no window background. */
    protected void applyDialogWindow(boolean transparent) {
        if (!isDialogWindow()) {
            return;
        }
        Window window = getWindow();
        if (transparent) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        DialogParams params = createDialogParams();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = params.widthRatio >= 1f ? WindowManager.LayoutParams.MATCH_PARENT : (int) (metrics.widthPixels * params.widthRatio);
        attributes.height = params.heightRatio >= 1f ? WindowManager.LayoutParams.MATCH_PARENT : (int) (metrics.heightPixels * params.heightRatio);
        attributes.gravity = params.gravity;
        window.setAttributes(attributes);
    }
}
