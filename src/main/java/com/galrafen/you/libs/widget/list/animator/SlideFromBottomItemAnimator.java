/*
 * Animates list items entering by sliding up from the bottom edge of the RecyclerView while fading
 * in, and leaving by sliding down while fading out. preAnimateAddImpl stores the offsets and moves
 * the view down before animateAddImpl runs it back to rest. The offsets are fields shared by all
 * holders, so a removal reuses whichever bottomOffset the most recent add stored.
 */
package com.galrafen.you.libs.widget.list.animator;

import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.recyclerview.widget.RecyclerView;

public class SlideFromBottomItemAnimator extends ListItemAnimator {

    private float topOffset;
    private float bottomOffset;

    private void saveOffsets(RecyclerView.ViewHolder holder) {
        topOffset = recyclerView.getLayoutManager().getDecoratedTop(holder.itemView);
        // bottomOffset is the distance from the item's decorated top to the list's bottom: with a
        // height of 1000 and a top of 300 it is 700, so translating by it puts the item's top
        // exactly at the bottom edge.
        bottomOffset = recyclerView.getHeight() - topOffset;
    }

    @Override
    protected void animateRemoveImpl(final RecyclerView.ViewHolder holder) {
        final ViewPropertyAnimatorCompat animation = ViewCompat.animate(holder.itemView);
        removeAnimations.add(holder);
        animation.setDuration(getRemoveDuration())
                .alpha(0)
                .translationY(bottomOffset)
                .setListener(new ItemAnimationListener() {

                    @Override
                    public void onAnimationStart(final View view) {
                        dispatchRemoveStarting(holder);
                    }

                    @Override
                    public void onAnimationEnd(final View view) {
                        // Clearing the listener keeps it from firing for later animations on the
                        // same view, and resetting alpha and translation returns the reused view
                        // to its resting state.
                        animation.setListener(null);
                        ViewCompat.setAlpha(view, 1);
                        ViewCompat.setTranslationY(view, 0);
                        dispatchRemoveFinished(holder);
                        // The holder leaves removeAnimations before dispatchFinishedWhenDone runs,
                        // so that call no longer sees it as running.
                        removeAnimations.remove(holder);
                        dispatchFinishedWhenDone();
                    }
                }).start();
    }

    @Override
    protected void animateAddImpl(final RecyclerView.ViewHolder holder, long fromDelta) {
        final ViewPropertyAnimatorCompat animation = ViewCompat.animate(holder.itemView);
        addAnimations.add(holder);
        animation.translationY(0).alpha(1).setStartDelay(fromDelta)
                .setDuration(getAddDuration()).setListener(new ItemAnimationListener() {

            @Override
            public void onAnimationCancel(final View view) {
                // A cancelled add snaps the view back to rest but dispatches nothing.
                ViewCompat.setAlpha(view, 1);
                ViewCompat.setTranslationY(view, 0);
            }

            @Override
            public void onAnimationStart(final View view) {
                dispatchAddStarting(holder);
            }

            @Override
            public void onAnimationEnd(final View view) {
                animation.setListener(null);
                ViewCompat.setAlpha(view, 1);
                ViewCompat.setTranslationY(view, 0);
                dispatchAddFinished(holder);
                addAnimations.remove(holder);
                dispatchFinishedWhenDone();
            }
        }).start();
    }

    @Override
    protected void preAnimateAddImpl(RecyclerView.ViewHolder holder) {
        saveOffsets(holder);
        ViewCompat.setTranslationY(holder.itemView, bottomOffset);
    }
}
