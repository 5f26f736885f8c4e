/*
 * Binds every item through convertDataItem, passing the data view type that getDataItemViewType
 * gives for its position. Holders are created with createBaseViewHolder after the adapter's view
 * type is translated through viewTypes.
 */
package com.galrafen.you.libs.widget.list.adapter;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.galrafen.you.libs.widget.list.holder.BaseViewHolder;

public abstract class MultiViewTypeAdapter<T, K extends BaseViewHolder> extends SparklyEader<T, K> {

    private SparseArray<Integer> viewTypes = new SparseArray<>();

    /**
     * A key that is not present maps to itself.
     */
    private int viewTypeOf(int dataItemViewType) {
        return viewTypes.get(dataItemViewType, dataItemViewType);
    }

    @Override
    protected void convertData(K helper, T item, int i, boolean isLastRow) {
        final int dataItemViewType = getDataItemViewType(i);
        convertDataItem(helper, item, dataItemViewType, i, isLastRow);
    }

    @Override
    protected K onCreateDataViewHolder(ViewGroup parent, int viewType) {
        // If viewTypes has no entry for, say, 5, holder creation uses 5 unchanged.
        final int dataItemViewType = viewTypeOf(viewType);
        return createBaseViewHolder(parent, dataItemViewType);
    }

    /**
     * Subclasses do the real binding here, and position is the same adapter position already used
     * to look up dataItemViewType.
     */
    protected abstract void convertDataItem(K holder, T item, int dataItemViewType, int position, final boolean isLastRow);

    protected MultiViewTypeAdapter() {
        super((RecyclerView) null, 0);
    }

}
