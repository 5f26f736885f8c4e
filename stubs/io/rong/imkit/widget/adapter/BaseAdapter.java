// Stand-in for RongCloud IMKit's io.rong.imkit.widget.adapter.BaseAdapter (not served here): the
// kit's list adapter: header views, then the items (rows built by mProviderManager's providers),
// or the empty view when there are none, then footer views. Item clicks report the item's position
// (the adapter position less the headers).
package io.rong.imkit.widget.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class BaseAdapter<T> extends RecyclerView.Adapter<ViewHolder> {
    public interface OnItemClickListener {
        void onItemClick(View view, ViewHolder holder, int position);

        boolean onItemLongClick(View view, ViewHolder holder, int position);
    }

    private static final int TYPE_EMPTY = -3000;
    private static final int TYPE_HEADER = -2000;
    private static final int TYPE_FOOTER = -1000;

    protected ProviderManager<T> mProviderManager;
    protected List<T> mDataList = new ArrayList<>();
    private final List<View> headers = new ArrayList<>();
    private final List<View> footers = new ArrayList<>();
    private View emptyView;
    private int emptyLayoutId;
    private OnItemClickListener itemClickListener;

    public void setItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /** Replaces the items; the caller notifies the change. */
    public void setDataCollection(List<T> data) {
        mDataList = data == null ? new ArrayList<>() : data;
    }

    public List<T> getData() {
        return mDataList;
    }

    public T getItem(int position) {
        return mDataList.get(position);
    }

    public void setEmptyView(View view) {
        emptyView = view;
        emptyLayoutId = 0;
    }

    public void setEmptyView(int layoutId) {
        emptyLayoutId = layoutId;
        emptyView = null;
    }

    public void addHeaderView(View view) {
        headers.add(view);
    }

    /** Drops every header view. */
    public void removeHeaderView() {
        if (!headers.isEmpty()) {
            headers.clear();
            notifyDataSetChanged();
        }
    }

    public int getHeadersCount() {
        return headers.size();
    }

    public void addFootView(View view) {
        footers.add(view);
    }

    private boolean showsEmpty() {
        return mDataList.isEmpty() && (emptyView != null || emptyLayoutId != 0);
    }

    private int middleCount() {
        return showsEmpty() ? 1 : mDataList.size();
    }

    @Override
    public int getItemCount() {
        return headers.size() + middleCount() + footers.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headers.size()) {
            return TYPE_HEADER + position;
        }
        int inside = position - headers.size();
        if (inside >= middleCount()) {
            return TYPE_FOOTER + inside - middleCount();
        }
        return showsEmpty() ? TYPE_EMPTY : mProviderManager.getItemViewType(mDataList.get(inside));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType >= TYPE_HEADER && viewType < TYPE_FOOTER) {
            return fixed(parent, headers.get(viewType - TYPE_HEADER));
        }
        if (viewType >= TYPE_FOOTER && viewType < 0) {
            return fixed(parent, footers.get(viewType - TYPE_FOOTER));
        }
        if (viewType == TYPE_EMPTY) {
            if (emptyView == null) {
                emptyView = LayoutInflater.from(parent.getContext()).inflate(emptyLayoutId, parent, false);
            }
            return fixed(parent, emptyView);
        }
        return mProviderManager.getProvider(viewType).onCreateViewHolder(parent, viewType);
    }

    private static ViewHolder fixed(ViewGroup parent, View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return new ViewHolder(parent.getContext(), view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType < 0) {
            return;
        }
        int index = position - headers.size();
        mProviderManager.getProvider(viewType).bindViewHolder(holder, mDataList.get(index), index, mDataList, null);
        holder.itemView.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(v, holder, holder.getBindingAdapterPosition() - headers.size());
            }
        });
        holder.itemView.setOnLongClickListener(v -> itemClickListener != null
                && itemClickListener.onItemLongClick(v, holder, holder.getBindingAdapterPosition() - headers.size()));
    }
}
