/*
 * Lists SparklyMultiBean benefits under a header view inflated and added in the constructor.
 * Callers reach the header through getHeaderLayout to fill it. A compact list hides every
 * description; the flag is fixed at construction.
 */
package adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galrafen.you.libs.bean.SparklyMultiBean;
import com.galrafen.you.libs.widget.list.adapter.SparklyEader;
import com.galrafen.you.libs.widget.list.holder.BaseViewHolder;
import com.sparkly.passionwaves.R;

import app.util.ImageLoader2;

/**
 * The premium benefits of the premium benefits dialog under a header (tv_privilege_title); a
 * compact list leaves out the descriptions.
 */
public class PremiumPrivilegeAdapter extends SparklyEader<SparklyMultiBean, BaseViewHolder> {
    private final boolean compact;
    private final View headerLayout;

    public PremiumPrivilegeAdapter(RecyclerView recyclerView, boolean compact) {
        super(recyclerView, R.layout.item_premium_benefit);
        this.compact = compact;
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        // The header is inflated against the RecyclerView without attaching it, so it gets the
        // list's layout params; addHeaderView then places it above the rows.
        headerLayout = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.header_premium_privilege, recyclerView, false);
        addHeaderView(headerLayout);
    }

    public View getHeaderLayout() {
        return headerLayout;
    }

    @Override
    protected void convertData(BaseViewHolder helper, SparklyMultiBean item, int position, boolean isScrolling) {
        helper.getTextView(R.id.tv_title).setText(item.getTitle());
        helper.getTextView(R.id.tv_content).setText(item.getDescription());
        // Set on every bind so recycled rows follow the compact flag.
        helper.getTextView(R.id.tv_content).setVisibility(compact ? View.GONE : View.VISIBLE);
        // The logo is loaded only when its URL is non-empty.
        if (!TextUtils.isEmpty(item.getLogo())) {
            ImageLoader2.loadUrl(helper.getImageView(R.id.iv_logo), item.getLogo());
        }
    }
}
