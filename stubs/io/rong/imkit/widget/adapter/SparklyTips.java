// Stand-in for RongCloud IMKit's IViewProvider (not served here), under the name this project's
// IMKit copy gives it (obfuscated.md 1.12): builds and binds the rows of one kind of item.
package io.rong.imkit.widget.adapter;

import android.view.ViewGroup;

import java.util.List;

public interface SparklyTips<T> {
    boolean isItemViewType(T item);

    ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

    void bindViewHolder(ViewHolder holder, T item, int position, List<T> list, SparklyFlow<T> listener);
}
