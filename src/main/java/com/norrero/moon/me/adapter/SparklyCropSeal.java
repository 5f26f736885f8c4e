/*
 * Spaces RecyclerView items: each item gets spacing on its left and bottom, and on its right only
 * when includeEnd is false, while top is not set here. With spacing 8 and includeEnd false, left,
 * right and bottom are each 8.
 */
package com.norrero.moon.me.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SparklyCropSeal extends RecyclerView.ItemDecoration {
    private int spacing;
    public boolean includeEnd;

    public SparklyCropSeal(int spacing, boolean includeEdge) {
        this.spacing = spacing;
        this.includeEnd = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = spacing;
        if (!includeEnd) {
            outRect.right = spacing;
        }
        outRect.bottom = spacing;
    }
}
