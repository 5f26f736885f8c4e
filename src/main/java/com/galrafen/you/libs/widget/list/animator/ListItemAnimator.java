/*
 * animateRemove and animateAdd only queue a holder, after ending any animation it already has, and
 * return true so RecyclerView later calls runPendingAnimations. That call starts every queued
 * removal through animateRemoveImpl, then every queued addition through animateAddImpl, with the
 * removal duration as the delay whenever any removal was queued. Moves and changes are reported
 * finished at once, with nothing to run. isRunning also counts the subclass-managed addAnimations
 * and removeAnimations, so rows a subclass keeps there hold the animator running until it removes
 * them.
 */
package com.galrafen.you.libs.widget.list.animator;

import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import java.util.ArrayList;

/**
 * Item animator base for added and removed rows: subclasses animate each row; removals run first
 * and additions start once they are done. Moves and changes are not animated.
 */
public abstract class ListItemAnimator extends SimpleItemAnimator {
    /**
     * The list the animated rows belong to, taken from the first row handed in.
     */
    protected RecyclerView recyclerView;
    /**
     * Filled and emptied by subclasses while their animations run; this class only reads them, in
     * isRunning and endAnimations.
     */
    protected final ArrayList<RecyclerView.ViewHolder> addAnimations = new ArrayList<>();
    protected final ArrayList<RecyclerView.ViewHolder> removeAnimations = new ArrayList<>();
    /**
     * Holders queued by animateAdd and animateRemove, emptied by runPendingAnimations or
     * endAnimation.
     */
    private final ArrayList<RecyclerView.ViewHolder> pendingAdditions = new ArrayList<>();
    private final ArrayList<RecyclerView.ViewHolder> pendingRemovals = new ArrayList<>();

    protected abstract void animateRemoveImpl(RecyclerView.ViewHolder holder);

    protected abstract void animateAddImpl(RecyclerView.ViewHolder holder, long fromDelta);

    /**
     * Puts an added row at its starting place before its animation runs.
     */
    protected abstract void preAnimateAddImpl(RecyclerView.ViewHolder holder);

    private void takeList(RecyclerView.ViewHolder holder) {
        // recyclerView is taken only when the row's parent is a RecyclerView; otherwise the
        // earlier value, possibly null, stays.
        if (holder.itemView.getParent() instanceof RecyclerView) {
            recyclerView = (RecyclerView) holder.itemView.getParent();
        }
    }

    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        // Ending first stops a holder that is already queued or animating from being queued twice.
        endAnimation(holder);
        takeList(holder);
        pendingRemovals.add(holder);
        return true;
    }

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        endAnimation(holder);
        takeList(holder);
        // The row is moved to its starting place while still queued, so it is not drawn at its
        // final place before its animation starts.
        preAnimateAddImpl(holder);
        pendingAdditions.add(holder);
        return true;
    }

    @Override
    public boolean animateMove(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        // Returning false tells RecyclerView that no animation was scheduled for this move.
        dispatchMoveFinished(holder);
        return false;
    }

    @Override
    public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder,
                                 int fromLeft, int fromTop, int toLeft, int toTop) {
        // Both holders are reported finished, but a holder that is both old and new is reported
        // only once.
        dispatchChangeFinished(oldHolder, true);
        if (newHolder != null && newHolder != oldHolder) {
            dispatchChangeFinished(newHolder, false);
        }
        return false;
    }

    @Override
    public void runPendingAnimations() {
        boolean removals = !pendingRemovals.isEmpty();
        // Iterating over a copy keeps the loop intact if an implementation calls endAnimation,
        // which removes holders from the queue.
        for (RecyclerView.ViewHolder holder : new ArrayList<>(pendingRemovals)) {
            animateRemoveImpl(holder);
        }
        pendingRemovals.clear();
        // With any removal queued, additions get fromDelta equal to getRemoveDuration() and start
        // after the removals; with only additions queued, it is 0.
        long delay = removals ? getRemoveDuration() : 0;
        for (RecyclerView.ViewHolder holder : new ArrayList<>(pendingAdditions)) {
            animateAddImpl(holder, delay);
        }
        pendingAdditions.clear();
    }

    private static void rest(View view) {
        // The rest state is opaque and untranslated, which undoes whatever preAnimateAddImpl set.
        view.setAlpha(1);
        view.setTranslationX(0);
        view.setTranslationY(0);
    }

    @Override
    public void endAnimation(RecyclerView.ViewHolder holder) {
        // Cancelling a running animation ends it through its own listener.
        ViewCompat.animate(holder.itemView).cancel();
        // Holders still queued never started, so they are reset and reported finished here.
        if (pendingRemovals.remove(holder)) {
            rest(holder.itemView);
            dispatchRemoveFinished(holder);
        }
        if (pendingAdditions.remove(holder)) {
            rest(holder.itemView);
            dispatchAddFinished(holder);
        }
        // Reports all animations finished once nothing is queued or running.
        dispatchFinishedWhenDone();
    }

    @Override
    public void endAnimations() {
        for (RecyclerView.ViewHolder holder : new ArrayList<>(pendingRemovals)) {
            endAnimation(holder);
        }
        for (RecyclerView.ViewHolder holder : new ArrayList<>(pendingAdditions)) {
            endAnimation(holder);
        }
        // Running animations are only cancelled here, without a reset or a per-row dispatch from
        // this class.
        for (RecyclerView.ViewHolder holder : new ArrayList<>(removeAnimations)) {
            ViewCompat.animate(holder.itemView).cancel();
        }
        for (RecyclerView.ViewHolder holder : new ArrayList<>(addAnimations)) {
            ViewCompat.animate(holder.itemView).cancel();
        }
        dispatchAnimationsFinished();
    }

    @Override
    public boolean isRunning() {
        return !pendingAdditions.isEmpty() || !pendingRemovals.isEmpty()
                || !addAnimations.isEmpty() || !removeAnimations.isEmpty();
    }

    protected void dispatchFinishedWhenDone() {
        if (!isRunning()) {
            dispatchAnimationsFinished();
        }
    }
}
