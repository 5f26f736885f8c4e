/*
 * Binds each ADeletePriceBean in a RecyclerView to the wgn_drag row: its name, an optional icon
 * and a background chosen by style. Both flags are fixed at construction and apply to every row.
 */
package adapter;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galrafen.you.libs.widget.list.adapter.SparklyEader;
import com.galrafen.you.libs.widget.list.holder.BaseViewHolder;
import com.norrero.moon.register.bean.ADeletePriceBean;
import com.sparkly.passionwaves.R;

import app.util.ImageLoader2;

/**
 * Profile options shown as tags in a flow (fantasies, interests, intentions, professions): the
 * name, with its icon when showIcon; style 1 marks the tags in the accent colour.
 */
public class FlowTagAdapter extends SparklyEader<ADeletePriceBean, BaseViewHolder> {
    private final boolean showIcon;
    private final int style;

    public FlowTagAdapter(RecyclerView recyclerView, boolean showIcon, int style) {
        super(recyclerView, R.layout.wgn_drag);
        this.showIcon = showIcon;
        this.style = style;
    }

    @Override
    protected void convertData(BaseViewHolder helper, ADeletePriceBean item, int position, boolean isScrolling) {
        helper.getTextView(R.id.tv_name).setText(item.getName());
        // The icon is shown only when the adapter allows icons and the item has a non-empty icon
        // URL.
        boolean icon = showIcon && !TextUtils.isEmpty(item.getIcon());
        // Visibility is set on every bind, so a recycled row that showed an icon hides it for an
        // item without one.
        helper.getImageView(R.id.iv_select).setVisibility(icon ? View.VISIBLE : View.GONE);
        if (icon) {
            ImageLoader2.loadUrl(helper.getImageView(R.id.iv_select), item.getIcon());
        }
        // Any style other than 1 gets the plain byk_summary background.
        helper.getView(R.id.ll_contain).setBackgroundResource(style == 1 ? R.drawable.main_button : R.drawable.byk_summary);
    }
}
