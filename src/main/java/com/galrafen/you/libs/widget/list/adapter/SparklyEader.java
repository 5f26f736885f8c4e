/*
 * Adapter rows are laid out as an optional header row, then either the data rows or one empty row,
 * then an optional footer row. getItemViewType maps an adapter position to one of these kinds,
 * onCreateViewHolder builds the matching holder, and onBindViewHolder routes header and footer
 * rows to convertHeader and convertFooter. Data rows go to convertData after the header offset is
 * subtracted. The header and footer are each one vertical LinearLayout holding all views added to
 * it, so any number of views costs one row. A scroll listener on the list keeps isScrolling
 * current for binding.
 */
package com.galrafen.you.libs.widget.list.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.galrafen.you.libs.widget.list.empty.SparklyObserverUnselectedView;
import com.galrafen.you.libs.widget.list.holder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter base: one row layout for the data, plus an optional header block before the data
 * and footer block after it. Positions handed to convertData, getItem and remove are data
 * positions, which leave the header out.
 */
public abstract class SparklyEader<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    /**
     * Data view types from getDataItemViewType must differ from these three values, or a data row
     * would be created and bound as a header, footer or empty row.
     */
    protected static final int HEADER_VIEW = 0x7F0F0111;
    protected static final int FOOTER_VIEW = 0x7F0F0333;
    protected static final int EMPTY_VIEW = 0x7F0F0555;

    protected Context mContext;
    protected RecyclerView mRecyclerView;
    /**
     * setData stores the caller's list itself, so changes made through either reference change
     * this adapter's data.
     */
    protected List<T> mData = new ArrayList<>();
    protected int mLayoutResId;
    /**
     * True while the list is being dragged or flung; passed to convertData.
     */
    protected boolean isScrolling;

    /**
     * Each block is created lazily by the first add call and is reused for every later view of its
     * kind.
     */
    private LinearLayout mHeaderLayout;
    private LinearLayout mFooterLayout;
    private SparklyObserverUnselectedView mEmptyView;

    /**
     * The list may be null; the context is then taken from the first parent a row is created in.
     */
    public SparklyEader(RecyclerView recyclerView, int layoutResId) {
        this.mRecyclerView = recyclerView;
        this.mLayoutResId = layoutResId;
        // With a null list, mContext stays null until the first onCreateViewHolder, and no scroll
        // listener is added, so isScrolling only changes if a subclass calls setScrolling.
        if (recyclerView != null) {
            this.mContext = recyclerView.getContext();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView rv, int newState) {
                    // Dragging and settling both count as scrolling; only the idle state clears
                    // it. The new value reaches convertData on the next bind, and rows already
                    // bound are not rebound.
                    setScrolling(newState != RecyclerView.SCROLL_STATE_IDLE);
                }
            });
        }
    }

    protected abstract void convertData(K helper, T item, int position, boolean isScrolling);

    protected void convertHeader(K helper) {
    }

    protected void convertFooter(K helper) {
    }

    protected void onRemove(T item) {
    }

    protected void setScrolling(boolean scrolling) {
        this.isScrolling = scrolling;
    }

    protected int getDataItemViewType(int position) {
        return 0;
    }

    /**
     * Replaces the data with the given list itself (not a copy); null counts as empty.
     */
    public void setData(List<T> data) {
        this.mData = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return mData;
    }

    public T getItem(int position) {
        return mData.get(position);
    }

    public int getDataItemCount() {
        return mData.size();
    }

    /**
     * onRemove sees the item while it is still in the data. The last item's row, with an empty
     * view set, becomes the empty row.
     */
    public void remove(int position) {
        // Reading the item first means an out-of-range position throws from the list before
        // onRemove is called.
        T item = mData.get(position);
        onRemove(item);
        mData.remove(position);
        // Removing the last item with an empty view set keeps the row count, because one data row
        // turns into the one empty row. For example, with a header and one item, the count is 1+1
        // before and 1+1 after, so row 1 is changed rather than removed.
        if (showsEmpty()) {
            notifyItemChanged(getHeaderLayoutCount());
        } else {
            // Converts to an adapter position: with a header shown, removing data position 2
            // removes adapter row 3.
            notifyItemRemoved(position + getHeaderLayoutCount());
        }
    }

    public int getHeaderLayoutCount() {
        // A block counts only while it has children, so a footer block emptied by
        // removeAllFooterView counts 0 again.
        return mHeaderLayout == null || mHeaderLayout.getChildCount() == 0 ? 0 : 1;
    }

    public int getFooterLayoutCount() {
        return mFooterLayout == null || mFooterLayout.getChildCount() == 0 ? 0 : 1;
    }

    public void addHeaderView(View header) {
        if (mHeaderLayout == null) {
            mHeaderLayout = newBlock(header.getContext());
        }
        mHeaderLayout.addView(header);
        // Only the first view creates the header row; later views are laid out inside that
        // existing row, so no insert is notified.
        if (mHeaderLayout.getChildCount() == 1) {
            notifyItemInserted(0);
        }
    }

    public void addFooterView(View footer) {
        if (mFooterLayout == null) {
            mFooterLayout = newBlock(footer.getContext());
        }
        mFooterLayout.addView(footer);
        if (mFooterLayout.getChildCount() == 1) {
            // getItemCount already includes the new footer row, so its position is the last one.
            // With a header, three items and the new footer, 1+3+1=5 gives position 4.
            notifyItemInserted(getItemCount() - 1);
        }
    }

    /** Drops every footer view; the footer row goes with them. */
    public void removeAllFooterView() {
        if (mFooterLayout != null && mFooterLayout.getChildCount() > 0) {
            mFooterLayout.removeAllViews();
            // The footer row disappears entirely, so the whole list is refreshed rather than one
            // row.
            notifyDataSetChanged();
        }
    }

    private static LinearLayout newBlock(Context context) {
        LinearLayout block = new LinearLayout(context);
        block.setOrientation(LinearLayout.VERTICAL);
        // RecyclerView.LayoutParams let the block serve directly as an item view, at full width
        // and with the height of its content.
        block.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return block;
    }

    /** Shown in place of the data while there is none. */
    public void setEmptyView(SparklyObserverUnselectedView emptyView) {
        mEmptyView = emptyView;
        notifyDataSetChanged();
    }

    private boolean showsEmpty() {
        // The header and footer are still shown around the empty row.
        return mEmptyView != null && mData.isEmpty();
    }

    public View getItemView(int layoutResId, ViewGroup parent) {
        // With a null parent, this falls back to mContext, which is still null if neither the list
        // nor a parent has supplied one.
        Context context = parent != null ? parent.getContext() : mContext;
        return LayoutInflater.from(context).inflate(layoutResId, parent, false);
    }

    @Override
    public int getItemCount() {
        // With a header, no data, an empty view and a footer, this gives 1+1+1=3; without the
        // empty view, 1+0+1=2.
        return getHeaderLayoutCount() + (showsEmpty() ? 1 : mData.size()) + getFooterLayoutCount();
    }

    @Override
    public int getItemViewType(int position) {
        // With a header, two items and a footer, position 0 is the header, positions 1 and 2 are
        // data positions 0 and 1, and position 3 is the footer.
        int dataPosition = position - getHeaderLayoutCount();
        if (dataPosition < 0) {
            return HEADER_VIEW;
        }
        // The empty row only exists while the data is empty, so any later position falls through
        // to the footer, since mData.size() is 0.
        if (showsEmpty() && dataPosition == 0) {
            return EMPTY_VIEW;
        }
        if (dataPosition < mData.size()) {
            return getDataItemViewType(dataPosition);
        }
        return FOOTER_VIEW;
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        if (mContext == null) {
            mContext = parent.getContext();
        }
        if (viewType == HEADER_VIEW) {
            // Each block is a single view, and a view can have only one parent. detached takes it
            // out of any earlier parent first, since ViewGroup.addView throws
            // IllegalStateException for a child that already has one.
            return createBaseViewHolder(detached(mHeaderLayout));
        }
        if (viewType == FOOTER_VIEW) {
            return createBaseViewHolder(detached(mFooterLayout));
        }
        if (viewType == EMPTY_VIEW) {
            // A fresh empty view is built for every holder created for the empty row.
            return createBaseViewHolder(mEmptyView.createView(parent));
        }
        return onCreateDataViewHolder(parent, viewType);
    }

    private static View detached(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    protected K onCreateDataViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(parent, mLayoutResId);
    }

    protected K createBaseViewHolder(ViewGroup parent, int layoutResId) {
        return createBaseViewHolder(getItemView(layoutResId, parent));
    }

    /**
     * The holder built is a plain BaseViewHolder, so an adapter whose K is a subclass must
     * override this method to build a K.
     */
    @SuppressWarnings("unchecked")
    protected K createBaseViewHolder(View view) {
        return (K) new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        // The kind of row comes from the holder's type rather than being recomputed from the
        // position. The empty row matches no branch and is bound with nothing.
        int viewType = holder.getItemViewType();
        if (viewType == HEADER_VIEW) {
            convertHeader(holder);
        } else if (viewType == FOOTER_VIEW) {
            convertFooter(holder);
        } else if (viewType != EMPTY_VIEW) {
            // Subtracting the header offset hands convertData the same data position that getItem
            // and remove use.
            int dataPosition = position - getHeaderLayoutCount();
            convertData(holder, mData.get(dataPosition), dataPosition, isScrolling);
        }
    }

    /**
     * Header and footer take the full width of a staggered grid.
     */
    @Override
    public void onViewAttachedToWindow(K holder) {
        super.onViewAttachedToWindow(holder);
        int viewType = holder.getItemViewType();
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        // Only a staggered grid gives its rows StaggeredGridLayoutManager.LayoutParams; under
        // other layout managers the header and footer keep their params untouched.
        if ((viewType == HEADER_VIEW || viewType == FOOTER_VIEW) && params instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) params).setFullSpan(true);
        }
    }
}
