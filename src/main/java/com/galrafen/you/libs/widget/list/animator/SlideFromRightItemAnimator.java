/*
 * Animates list items entering by sliding in from the right edge while fading in, and leaving by
 * fading out in place with no movement. preAnimateAddImpl pushes the view one full layout width to
 * the right, then animateAddImpl, after any start delay, brings it back to zero offset. Each
 * animation adds its holder to a tracking set and removes it on end before calling
 * dispatchFinishedWhenDone.
 */
package com.galrafen.you.libs.widget.list.animator;

import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.recyclerview.widget.RecyclerView;

public class SlideFromRightItemAnimator extends ListItemAnimator {

    @Override
    protected void animateRemoveImpl(final RecyclerView.ViewHolder holder) {
        final ViewPropertyAnimatorCompat animation = ViewCompat.animate(holder.itemView);
        removeAnimations.add(holder);
        animation.setDuration(getRemoveDuration())
                .alpha(0)
                .setListener(new ItemAnimationListener() {

                    @Override
                    public void onAnimationStart(final View view) {
                        dispatchRemoveStarting(holder);
                    }

                    @Override
                    public void onAnimationEnd(final View view) {
                        animation.setListener(null);
                        // Alpha is restored because the holder's view may be reused after the
                        // removal.
                        view.setAlpha(1);
                        dispatchRemoveFinished(holder);
                        removeAnimations.remove(holder);
                        dispatchFinishedWhenDone();
                    }
                }).start();
    }

    @Override
    protected void animateAddImpl(final RecyclerView.ViewHolder holder, long fromDelta) {
        final ViewPropertyAnimatorCompat animation = ViewCompat.animate(holder.itemView);
        addAnimations.add(holder);
        animation.translationX(0).alpha(1).setStartDelay(fromDelta).setDuration(getAddDuration()).setListener(new ItemAnimationListener() {

            @Override
            public void onAnimationCancel(final View view) {
                // Cancel restores the resting offset and alpha without dispatching add finished.
                view.setTranslationX(0);
                view.setAlpha(1);
            }

            @Override
            public void onAnimationStart(final View view) {
                dispatchAddStarting(holder);
            }

            @Override
            public void onAnimationEnd(final View view) {
                animation.setListener(null);
                dispatchAddFinished(holder);
                view.setTranslationX(0);
                view.setAlpha(1);
                addAnimations.remove(holder);
                dispatchFinishedWhenDone();
            }
        }).start();
    }

    @Override
    protected void preAnimateAddImpl(final RecyclerView.ViewHolder holder) {
        // With a layout width of 1080, the view starts at translationX 1080, just outside the
        // right edge, and slides to 0.
        ViewCompat.setTranslationX(holder.itemView, recyclerView.getLayoutManager().getWidth());
    }
}
