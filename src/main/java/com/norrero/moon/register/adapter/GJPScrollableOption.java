/*
 * Attaches itself to the given RecyclerView in its constructor, so creating it is enough to show
 * the list. Each ItemGroupBean binds to a row with a title and a nested option list. Every nested
 * list shares the one SelectListener, so that listener sees taps from all groups.
 */
package com.norrero.moon.register.adapter;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galrafen.you.libs.widget.list.adapter.SparklyEader;
import com.galrafen.you.libs.widget.list.holder.BaseViewHolder;
import com.norrero.moon.register.bean.ADeletePriceBean;
import com.norrero.moon.register.bean.ItemGroupBean;
import com.sparkly.passionwaves.R;

/**
 * A vertical list of option groups (the lifestyle questions): each row shows the group's title
 * over its options, whose taps all go to the one listener.
 */
public class GJPScrollableOption<T extends ItemGroupBean> extends SparklyEader<T, BaseViewHolder> {
    private final BeanSelectAdapter.SelectListener listener;

    public GJPScrollableOption(RecyclerView recyclerView, BeanSelectAdapter.SelectListener listener) {
        super(recyclerView, R.layout.register_option_group);
        this.listener = listener;
        // Groups stack vertically; each group's own options are laid out by the nested adapter.
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.setAdapter(this);
    }

    @Override
    protected void convertData(BaseViewHolder helper, T item, int position, boolean isScrolling) {
        helper.getTextView(R.id.tv_title).setText(item.getTitle());
        // A new nested adapter is built on every bind; its constructor sets a flow layout and
        // attaches it to the row's inner list, replacing the adapter left by an earlier bind of
        // that row.
        BeanSelectAdapter<ADeletePriceBean> options = new BeanSelectAdapter<>(helper.getRecyclerView(R.id.rv_options), listener);
        // The nested list gets the group's own beans, so a flipped option changes the bean inside
        // the group, and rebinding shows the change.
        options.setData(item.getItems());
    }
}
