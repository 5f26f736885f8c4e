package com.norrero.moon.register.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.galrafen.you.libs.widget.list.adapter.SparklyEader;
import com.galrafen.you.libs.widget.list.holder.BaseViewHolder;
import com.norrero.moon.register.bean.ADeletePriceBean;
import com.sparkly.passionwaves.R;
import com.xiaofeng.flowlayoutmanager.FlowLayoutManager;

import app.util.ImageLoader2;

/**
 * Profile options (interests, professions, lifestyle answers) as chips that wrap like words.
 * A tap asks the listener first, with the option still in its old state; only when the listener
 * returns true does the option flip. showIcon: whether a chip shows the option's icon.
 */
public class BeanSelectAdapter<T extends ADeletePriceBean> extends SparklyEader<T, BaseViewHolder> {

    public interface SelectListener {
        /** Returns false to refuse the change (e.g. a selection limit is reached). */
        boolean onSelect(ADeletePriceBean bean);
    }

    private final SelectListener listener;
    private final boolean showIcon;

    public BeanSelectAdapter(RecyclerView recyclerView, SelectListener listener) {
        this(recyclerView, listener, true);
    }

    public BeanSelectAdapter(RecyclerView recyclerView, SelectListener listener, boolean showIcon) {
        super(recyclerView, R.layout.register_option_item);
        this.listener = listener;
        this.showIcon = showIcon;
        recyclerView.setLayoutManager(new FlowLayoutManager());
        recyclerView.getLayoutManager().setAutoMeasureEnabled(true);
        recyclerView.setAdapter(this);
    }

    @Override
    protected void convertData(BaseViewHolder helper, T item, int position, boolean isScrolling) {
        helper.getTextView(R.id.tv_name).setText(item.getName());
        helper.getTextView(R.id.tv_name).setTextColor(ContextCompat.getColor(mContext,
                item.isSelect() ? R.color.thumbFilter : R.color.recentylyInitializer));
        helper.getView(R.id.ll_contain).setBackgroundResource(item.isSelect() ? R.drawable.ejo_coordinator : R.drawable.yb_bald);
        ImageView icon = helper.getImageView(R.id.iv_icon);
        boolean hasIcon = showIcon && !TextUtils.isEmpty(item.getIcon());
        icon.setVisibility(hasIcon ? View.VISIBLE : View.GONE);
        if (hasIcon) {
            ImageLoader2.loadUrl(icon, item.getIcon());
        }
        helper.getView(R.id.ll_contain).setOnClickListener(view -> {
            if (listener.onSelect(item)) {
                item.setSelect(!item.isSelect());
                notifyItemChanged(helper.getBindingAdapterPosition());
            }
        });
    }
}
