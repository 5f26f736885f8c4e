package com.galrafen.you.libs.widget.list.animator;

import android.view.View;

import androidx.core.view.ViewPropertyAnimatorListener;

/**
 * Animator listener with empty bodies, so a row animation overrides only the callbacks it needs.
 */
public class ItemAnimationListener implements ViewPropertyAnimatorListener {
    @Override
    public void onAnimationStart(View view) {
    }

    @Override
    public void onAnimationEnd(View view) {
    }

    @Override
    public void onAnimationCancel(View view) {
    }
}
