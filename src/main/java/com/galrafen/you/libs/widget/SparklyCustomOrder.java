package com.galrafen.you.libs.widget;

import com.google.android.material.appbar.AppBarLayout;

/**
 * Follows an AppBarLayout as it scrolls: every offset is handed on, and the state (expanded,
 * collapsed, or in between) is reported each time it changes.
 */
public abstract class SparklyCustomOrder implements AppBarLayout.OnOffsetChangedListener {
    public enum State {
        EXPANDED, COLLAPSED, IDLE
    }

    private State state = State.IDLE;

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        onOffsetChanged(verticalOffset, true);
        State now = verticalOffset == 0 ? State.EXPANDED
                : Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange() ? State.COLLAPSED : State.IDLE;
        if (now != state) {
            state = now;
            onStateChanged(appBarLayout, now, verticalOffset);
        }
    }

    public abstract void onOffsetChanged(int offset, boolean isVerticalOffset);

    public abstract void onStateChanged(AppBarLayout appBarLayout, State state, int offset);
}
