/*
 * Keeps two parallel lists, cards and items, for at most three adapter items. layoutCards rebuilds
 * them on setAdapter, on reset and after each exit, and in a posted call on every adapter change.
 * onInterceptTouchEvent takes the touch stream once a move goes past the touch slop sideways;
 * onTouchEvent then drags the top card, and on release calls swipeOut or settle. swipeOut animates
 * the card off screen, and exit then removes it, tells the listener and lays the deck out again;
 * flying blocks layout and touch while that runs. exit leaves the adapter unchanged, so
 * layoutCards shows the exited item again unless the adapter no longer has it first.
 */
package com.norrero.moon.match.widget.flingswipe;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The match deck: the adapter's first cards stacked, the first on top. The top card follows the
 * finger; let go past a quarter of the width it flies out that way (a right exit is a like, a left
 * exit a pass), unless that side is blocked, when it comes back and the listener is told. A tap
 * that no child takes is reported as an item click.
 */
public class SwipeFlingAdapterView extends FrameLayout {
    /**
     * At most this many adapter items get card views at once.
     */
    private static final int MAX_VISIBLE = 3;
    /**
     * exit reports onAdapterAboutToEmpty once the adapter holds this many items or fewer.
     */
    private static final int ABOUT_TO_EMPTY = 3;

    public interface FlingListener {
        void onRemoveFirstCard();

        void onLeftCardExit(Object dataObject);

        void onRightCardExit(Object dataObject);

        void onAdapterAboutToEmpty(int itemsInAdapter);

        /** progress 0..1 of the way to an exit; scrollXProgress -1..1, negative to the left. */
        void onScroll(float progress, float scrollXProgress, Object dataObject);

        /**
         * Called when a swipe out, by drag or by swipeOutLeft/swipeOutRight, meets a blocked side;
         * by then the card has already been sent back.
         */
        void onSwipeOutBlocked(Object dataObject);

        /**
         * Called with the exited view after it has left the layout, before onRemoveFirstCard and
         * the left or right exit call.
         */
        void onCardViewRemoved(View view);
    }

    public interface DataSetListener {
        /**
         * Called from layoutCards when a different item object reaches the top.
         */
        void onTopCardChanged();
    }

    public interface ItemClickListener {
        /**
         * Called on a release with no drag; event is the ACTION_UP event.
         */
        void onItemClicked(MotionEvent event, View v, Object dataObject);
    }

    /** The card on top of the deck. */
    public class TopCard {
        private final Object dataObject;

        TopCard(Object dataObject) {
            this.dataObject = dataObject;
        }

        public Object getDataObject() {
            return dataObject;
        }
    }

    private Adapter adapter;
    private FlingListener flingListener;
    private DataSetListener dataSetListener;
    private ItemClickListener itemClickListener;
    /**
     * When false, the stream is never intercepted and moves do not drag, but a tap that reaches
     * onTouchEvent is still reported as a click.
     */
    private boolean needSwipe = true;
    /**
     * When set, the card still follows the finger, but a release past the threshold, or a button
     * swipe, settles it back.
     */
    private boolean noSwipeOutLeft;
    private boolean noSwipeOutRight;
    /** The card views shown, top first, and the items they show. */
    private final List<View> cards = new ArrayList<>();
    private final List<Object> items = new ArrayList<>();
    /**
     * The item last seen on top, used to tell a new top card from the same one laid out again.
     */
    private Object lastTop;
    /**
     * True from the start of a fly-out until exit runs; layoutCards, swipeOut and both touch
     * methods return early meanwhile.
     */
    private boolean flying;
    /**
     * Where the gesture began, set on ACTION_DOWN by whichever touch method sees it; drag offsets
     * are measured from here.
     */
    private float downX, downY;
    /**
     * True once a move passes the touch slop; on release it decides between a tap and a swipe.
     */
    private boolean dragging;
    private final int touchSlop;

    /**
     * Changes are posted, so layoutCards runs on a later pass of the main looper, after the code
     * that changed the adapter has returned.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            post(SwipeFlingAdapterView.this::layoutCards);
        }

        @Override
        public void onInvalidated() {
            post(SwipeFlingAdapterView.this::layoutCards);
        }
    };

    public SwipeFlingAdapterView(Context context) {
        this(context, null);
    }

    public SwipeFlingAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * The old adapter is unregistered so its changes no longer relay out this view; the new
     * adapter is used without a null check.
     */
    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
        reset(0);
    }

    public Adapter getAdapter() {
        return adapter;
    }

    public void setFlingListener(FlingListener flingListener) {
        this.flingListener = flingListener;
    }

    public void setOnDataSetListener(DataSetListener dataSetListener) {
        this.dataSetListener = dataSetListener;
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setIsNeedSwipe(boolean needSwipe) {
        this.needSwipe = needSwipe;
    }

    public void setNoSwipeOutLeftTag(boolean blocked) {
        noSwipeOutLeft = blocked;
    }

    public void setNoSwipeOutRightTag(boolean blocked) {
        noSwipeOutRight = blocked;
    }

    /** The top card, or null when the deck is empty. */
    public TopCard getTopCardListener() {
        // Each call wraps the top item, not its view, in a new TopCard.
        return items.isEmpty() ? null : new TopCard(items.get(0));
    }

    /** The top card's view, or null when the deck is empty. */
    public View getSelectedView() {
        return cards.isEmpty() ? null : cards.get(0);
    }

    /** Drops the card views and lays the deck out again from the adapter. */
    public void refresh(int delay) {
        reset(delay);
    }

    public void reset(int delay) {
        // Every view goes, so each card is rebuilt through adapter.getView; flying is cleared so
        // layoutCards runs even if a fly-out was under way.
        removeAllViews();
        cards.clear();
        items.clear();
        flying = false;
        layoutCards();
    }

    /** Lays out the adapter's first cards, keeping the views of cards already shown. */
    private void layoutCards() {
        if (adapter == null || flying) {
            return;
        }
        // For example, an adapter of 10 items gives 3 cards, one of 2 gives 2, and an empty one
        // gives none.
        int count = Math.min(MAX_VISIBLE, adapter.getCount());
        List<View> views = new ArrayList<>();
        List<Object> shown = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            Object item = adapter.getItem(i);
            // Items are matched by equals through indexOf, so a card already shown keeps its view,
            // translation included, and only new items ask the adapter for a view.
            int old = items.indexOf(item);
            View view = old >= 0 ? cards.get(old) : adapter.getView(i, null, this);
            views.add(view);
            shown.add(item);
        }
        // Views of items no longer among the first ones leave the layout.
        for (View view : cards) {
            if (!views.contains(view)) {
                removeView(view);
            }
        }
        cards.clear();
        cards.addAll(views);
        items.clear();
        items.addAll(shown);
        // the top card is added last, so it is drawn over the others
        for (int i = cards.size() - 1; i >= 0; i--) {
            View view = cards.get(i);
            // Only new views are added; bringToFront then reorders all of them, walking up from
            // the bottom card so the top one ends last.
            if (view.getParent() == null) {
                addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
            view.bringToFront();
        }
        Object top = items.isEmpty() ? null : items.get(0);
        if (top != null && top != lastTop && flingListener != null) {
            // a new top card starts at rest: its like and pass badges hidden
            flingListener.onScroll(0f, 0f, top);
        }
        // lastTop is compared by identity, so an equal but new item object still counts as a new
        // top card.
        if (top != null && top != lastTop && dataSetListener != null) {
            lastTop = top;
            dataSetListener.onTopCardChanged();
        }
        // Set even when there are no listeners, and to null on an empty deck, so the first card
        // after an empty deck counts as new.
        lastTop = top;
    }

    public void swipeOutLeft(int duration) {
        swipeOut(-1, duration);
    }

    public void swipeOutRight(int duration) {
        swipeOut(1, duration);
    }

    /** direction 1 right, -1 left; a blocked side reports the card and leaves it on top. */
    private void swipeOut(int direction, int duration) {
        // Ignored while a card is flying, so a second button press during the animation does
        // nothing.
        if (cards.isEmpty() || flying) {
            return;
        }
        View top = cards.get(0);
        Object data = items.get(0);
        if (flingListener != null) {
            // The listener first sees full progress toward this side, even when the side turns out
            // to be blocked; settle then reports zero.
            flingListener.onScroll(1f, direction, data);
        }
        if (direction > 0 ? noSwipeOutRight : noSwipeOutLeft) {
            settle(top, data);
            if (flingListener != null) {
                flingListener.onSwipeOutBlocked(data);
            }
            return;
        }
        flying = true;
        // Before the first layout the width is 0, so the display width is used; the card travels
        // 1.5 widths so it ends fully outside.
        float width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        top.animate().translationX(direction * width * 1.5f).rotation(direction * 15f).setDuration(duration)
                .withEndAction(() -> exit(top, data, direction)).start();
    }

    /**
     * Runs as the animation's end action on the main thread.
     */
    private void exit(View top, Object data, int direction) {
        flying = false;
        removeView(top);
        cards.remove(top);
        // Removes the first item equal to data.
        items.remove(data);
        if (flingListener != null) {
            flingListener.onCardViewRemoved(top);
            flingListener.onRemoveFirstCard();
            if (direction > 0) {
                flingListener.onRightCardExit(data);
            } else {
                flingListener.onLeftCardExit(data);
            }
            // The count is whatever the listeners left it: if onRemoveFirstCard drops the item
            // from a 4-item adapter, 3 is reported.
            if (adapter != null && adapter.getCount() <= ABOUT_TO_EMPTY) {
                flingListener.onAdapterAboutToEmpty(adapter.getCount());
            }
        }
        layoutCards();
    }

    /** Puts the top card back in its place. */
    private void settle(View top, Object data) {
        // Animates back over 150 ms from whatever drag offset the card had.
        top.animate().translationX(0).translationY(0).rotation(0).setDuration(150).start();
        if (flingListener != null) {
            flingListener.onScroll(0f, 0f, data);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false leaves taps and short moves to the children.
        if (!needSwipe || cards.isEmpty() || flying) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            dragging = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE
                && Math.abs(event.getX() - downX) > touchSlop) {
            // Only horizontal distance counts for taking the stream, so vertical moves stay with
            // the children.
            dragging = true;
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (cards.isEmpty() || flying) {
            return false;
        }
        View top = cards.get(0);
        Object data = items.get(0);
        // After an interception onTouchEvent never sees the down, so downX then comes from
        // onInterceptTouchEvent.
        float dx = event.getX() - downX;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (needSwipe && (dragging || Math.abs(dx) > touchSlop)) {
                    dragging = true;
                    top.setTranslationX(dx);
                    // The card follows a quarter of the vertical movement and turns 15 degrees per
                    // full view width: on a 1080 px view, a 270 px drag turns it 3.75 degrees.
                    top.setTranslationY((event.getY() - downY) / 4);
                    top.setRotation(dx / Math.max(1, getWidth()) * 15f);
                    // scrollX reaches ±1 at half the width: a 270 px drag on a 1080 px view gives
                    // 0.5, and a progress of 0.5.
                    float scrollX = Math.max(-1f, Math.min(1f, dx / Math.max(1f, getWidth() / 2f)));
                    if (flingListener != null) {
                        flingListener.onScroll(Math.abs(scrollX), scrollX, data);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClicked(event, top, data);
                    }
                } else if (Math.abs(dx) > getWidth() / 4f) {
                    swipeOut(dx > 0 ? 1 : -1, 200);
                } else {
                    settle(top, data);
                }
                dragging = false;
                return true;
            // A cancelled gesture, such as when a parent takes the stream, always sends the card
            // back.
            case MotionEvent.ACTION_CANCEL:
                settle(top, data);
                dragging = false;
                return true;
            default:
                return true;
        }
    }
}
