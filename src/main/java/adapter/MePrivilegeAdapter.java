/*
 * Binds each SparklyMultiBean to an item_premium_benefit row with its title, description and logo.
 * The constructor also gives the RecyclerView a vertical LinearLayoutManager.
 */
package adapter;

import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galrafen.you.libs.bean.SparklyMultiBean;
import com.galrafen.you.libs.widget.list.adapter.SparklyEader;
import com.galrafen.you.libs.widget.list.holder.BaseViewHolder;
import com.sparkly.passionwaves.R;

import app.util.ImageLoader2;

/** The premium benefits on the premium page: logo, title and description of each, one under another. */
public class MePrivilegeAdapter extends SparklyEader<SparklyMultiBean, BaseViewHolder> {

    public MePrivilegeAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_premium_benefit);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
    }

    @Override
    protected void convertData(BaseViewHolder helper, SparklyMultiBean item, int position, boolean isScrolling) {
        helper.getTextView(R.id.tv_title).setText(item.getTitle());
        helper.getTextView(R.id.tv_content).setText(item.getDescription());
        // The logo is loaded only when its URL is non-empty.
        if (!TextUtils.isEmpty(item.getLogo())) {
            ImageLoader2.loadUrl(helper.getImageView(R.id.iv_logo), item.getLogo());
        }
    }
}
