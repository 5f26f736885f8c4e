// Stand-in for FlowLayoutManager (com.xiaofeng.flowlayoutmanager), a RecyclerView LayoutManager that
// lays items left to right and wraps to a new line when the next item does not fit (or the line
// holds maxItemsPerLine items). Every item is laid out (meant for short tag lists, with
// setAutoMeasureEnabled(true) for wrap_content); the content scrolls vertically when taller.
package com.xiaofeng.flowlayoutmanager;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class FlowLayoutManager extends RecyclerView.LayoutManager {
    private int maxItemsPerLine = Integer.MAX_VALUE;
    private int scrollOffset;
    private int contentHeight;

    public FlowLayoutManager maxItemsPerLine(int maxItemsPerLine) {
        this.maxItemsPerLine = maxItemsPerLine;
        requestLayout();
        return this;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int left = getPaddingLeft(), right = getWidth() - getPaddingRight();
        int x = left, y = getPaddingTop(), lineHeight = 0, inLine = 0;
        for (int i = 0; i < state.getItemCount(); i++) {
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            int w = getDecoratedMeasuredWidth(child) + lp.leftMargin + lp.rightMargin;
            int h = getDecoratedMeasuredHeight(child) + lp.topMargin + lp.bottomMargin;
            if (inLine > 0 && (x + w > right || inLine >= maxItemsPerLine)) {
                x = left;
                y += lineHeight;
                lineHeight = 0;
                inLine = 0;
            }
            layoutDecoratedWithMargins(child, x, y, x + w, y + h);
            x += w;
            lineHeight = Math.max(lineHeight, h);
            inLine++;
        }
        contentHeight = y + lineHeight + getPaddingBottom();
        scrollOffset = Math.max(0, Math.min(scrollOffset, contentHeight - getHeight()));
        offsetChildrenVertical(-scrollOffset);
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int d = Math.max(-scrollOffset, Math.min(dy, Math.max(0, contentHeight - getHeight()) - scrollOffset));
        scrollOffset += d;
        offsetChildrenVertical(-d);
        return d;
    }
}
