/*
 * Base for dialogs that set up their content and window on the first show rather than at
 * construction. The first show sets the subclass layout, applies the window attributes and
 * animation, then calls onAfterShow and onShowChanged(true). Later shows only call
 * onShowChanged(false). Subclasses tune the window by overriding the height, dim amount, width
 * scaling and dim-behind methods.
 */
package com.galrafen.you.libs.base;

import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import com.galrafen.you.libs.base.controller.SparklyMentionedController;

import com.sparkly.passionwaves.R;

public abstract class BaseDialog extends SparklyMentionedController {
    /**
     * When true, the window sits at the bottom at full width. When false, it is centred at a
     * fraction of the screen width.
     */
    private boolean bottomGravity;
    protected boolean shown;

    private void applyWindowAttributes() {
        Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams attributes = window.getAttributes();
        if (this.bottomGravity) {
            // 80 is Gravity.BOTTOM and -1 is MATCH_PARENT.
            attributes.gravity = 80;
            attributes.width = -1;
        } else {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            window.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            attributes.gravity = 17;
            // 17 is Gravity.CENTER. With the default scaleWidth, a display 1080 px wide gives a
            // dialog 918 px wide.
            attributes.width = scaleWidth(displayMetrics.widthPixels);
        }
        attributes.height = getDialogHeight();
        attributes.alpha = 1.0f;
        attributes.dimAmount = getDimAmount();
        if (isDimBehind()) {
            // Adds FLAG_DIM_BEHIND (2) and FLAG_NOT_FOCUSABLE (8) to whatever flags the window
            // already has.
            attributes.flags |= 2;
            attributes.flags |= 8;
        }
        window.setAttributes(attributes);
        applyWindowAnimation(window);
    }

    protected void applyWindowAnimation(Window window) {
        window.setWindowAnimations(R.style.dialog_animation);
    }

    @Override
    public void show() {
        try {
            super.show();
            // shown is never reset in this class, so the layout and window setup run once per
            // dialog instance.
            if (!this.shown) {
                this.shown = true;
                setContentView(getLayoutResId());
                applyWindowAttributes();
                onAfterShow();
                onShowChanged(true);
                return;
            }
            onShowChanged(false);
        } catch (Exception e) {
        }
    }

    protected float getDimAmount() {
        return 0.6f;
    }

    protected int getDialogHeight() {
        return -2;
    }

    protected abstract int getLayoutResId();

    protected boolean isDimBehind() {
        return false;
    }

    protected void onAfterShow() {
    }

    protected void onShowChanged(boolean z) {
    }

    protected int scaleWidth(int i) {
        return (int) (i * 0.85f);
    }

    protected BaseDialog() {
        super(null);
    }
}
