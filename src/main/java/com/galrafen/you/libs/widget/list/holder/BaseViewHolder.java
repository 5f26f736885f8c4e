package com.galrafen.you.libs.widget.list.holder;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Row holder for the list adapters: looks child views up by id once and keeps them.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public Context getContext() {
        return itemView.getContext();
    }

    /**
     * The child with this id, or null when the row has none. Found views are cached.
     */
    @SuppressWarnings("unchecked")
    public <V extends View> V findView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            if (view != null) {
                views.put(viewId, view);
            }
        }
        return (V) view;
    }

    public View getView(int viewId) {
        return findView(viewId);
    }

    public TextView getTextView(int viewId) {
        return findView(viewId);
    }

    public ImageView getImageView(int viewId) {
        return findView(viewId);
    }

    public ImageButton getImageButton(int viewId) {
        return findView(viewId);
    }

    public RecyclerView getRecyclerView(int viewId) {
        return findView(viewId);
    }

    /**
     * A click anywhere on the row.
     */
    public void setOnItemClickListener(View.OnClickListener listener) {
        itemView.setOnClickListener(listener);
    }
}
