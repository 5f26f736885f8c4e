package com.galrafen.you.libs.widget.list.holder;

/**
 * Binds the rows of one view type for DelegatingViewTypeAdapter. The adapter creates it through
 * its only declared constructor, which takes the adapter.
 */
public abstract class ItemDelegate<T, K extends BaseViewHolder> {

    public abstract void bind(K holder, T item, int position, boolean isScrolling);

    /**
     * Told when the list starts or stops scrolling.
     */
    public void onScrollingChanged(boolean scrolling) {
    }
}
