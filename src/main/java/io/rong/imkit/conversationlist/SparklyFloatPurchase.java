/*
 * List adapter whose item type pairs a conversation entry with vip info; it takes its provider
 * manager from the global conversation list configuration and replaces its whole data set on every
 * update.
 */
package io.rong.imkit.conversationlist;

import android.view.ViewGroup;

import io.rong.imkit.config.SparklyChoice;
import io.rong.imkit.conversationlist.model.SparklyFillterFlowBean;
import io.rong.imkit.widget.adapter.BaseAdapter;
import io.rong.imkit.widget.adapter.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class SparklyFloatPurchase extends BaseAdapter<SparklyFillterFlowBean> {

    public SparklyFloatPurchase() {
        // Fetched once at construction; the adapter keeps this reference rather than reading the
        // configuration again.
        mProviderManager = SparklyChoice.conversationListConfig().getProviderManager();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void setDataCollection(List<SparklyFillterFlowBean> data) {
        // A null list becomes an empty one so the base class never receives null, and a full
        // refresh follows.
        super.setDataCollection(data != null ? data : new ArrayList<>());
        notifyDataSetChanged();
    }
}
