/*
 * Generic RecyclerView adapter base that owns an item list and a click callback. The add and
 * insert methods change the list and then send the narrowest matching notify call, so only the
 * touched rows are updated. clearItems sends a full refresh instead. Clicks reach the callback
 * through OnItemViewClickListener.
 */
package com.galrafen.you.libs.base;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;

public abstract class SparklyCornersBlack<K extends RecyclerView.ViewHolder, T> extends RecyclerView.Adapter<K> {
    protected Context context;
    protected ArrayList<T> items;
    protected OnItemViewClick itemClickListener;
    private int anchorPosition = 0;

    public interface OnItemSelected {
    }

    public interface OnItemViewClick {
        void onItemViewClick(View view, int position);
    }

    /**
     * Reads the adapter's listener at click time, so a listener set after binding still receives
     * clicks. A null listener makes the click do nothing. adapter must be assigned before the
     * first click.
     */
    public class OnItemViewClickListener implements View.OnClickListener {
        SparklyCornersBlack adapter;
        int position;

        @Override
        public void onClick(View view) {
            OnItemViewClick onItemViewClick = adapter.itemClickListener;
            if (onItemViewClick != null) {
                onItemViewClick.onItemViewClick(view, position);
            }
        }
    }

    public SparklyCornersBlack(Context context) {
        this.context = context;
        this.items = new ArrayList<>();
    }

    public void add(T t) {
        insertItem(t, this.items.size());
    }

    public void addAll(Collection<T> collection) {
        insertAll(collection, this.items.size());
    }

    public void clearItems() {
        this.items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public ArrayList<T> getItems() {
        // Returns the live list, not a copy. Changing it directly sends no notify call.
        return this.items;
    }

    public void insertAll(Collection<T> collection, int i) {
        // Null or empty input returns before the list is touched, so no zero-length range is ever
        // notified.
        if (collection == null || collection.size() == 0) {
            return;
        }
        // With items [a, b, c], inserting [x, y] at 1 gives [a, x, y, b, c] and notifies the range
        // (1, 2).
        this.items.addAll(i, collection);
        notifyItemRangeInserted(i, collection.size());
    }

    public void insertItem(T t, int i) {
        this.items.add(i, t);
        notifyItemInserted(i);
    }

    public void setOnItemViewClickListener(OnItemViewClick onItemViewClick) {
        this.itemClickListener = onItemViewClick;
    }
}
