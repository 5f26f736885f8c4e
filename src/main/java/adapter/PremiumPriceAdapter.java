/*
 * Shows SparklyMode plans in a horizontal list and tracks a single selected index. setData picks
 * the starting selection, convertData marks the selected card and handles taps, and getSelected
 * reports the current plan to the caller. The constructor attaches the adapter to the RecyclerView
 * itself, with a horizontal LinearLayoutManager.
 */
package adapter;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galrafen.you.libs.bean.SparklyMode;
import com.galrafen.you.libs.widget.list.adapter.SparklyEader;
import com.galrafen.you.libs.widget.list.holder.BaseViewHolder;
import com.sparkly.passionwaves.R;

import java.util.List;

import app.util.CurrencyUtil;

/**
 * The plans of the premium benefits dialog, side by side; one is selected at a time: the
 * recommended plan ("yes") when new data arrives, else the first. A tap selects a plan and tells
 * the listener.
 */
public class PremiumPriceAdapter<T extends SparklyMode> extends SparklyEader<T, BaseViewHolder> {
    private final OnSelectedListener listener;
    /**
     * An index into mData, not an adapter position: header views are added only when notifying. -1
     * means no plan is selected.
     */
    private int selectedPosition = -1;

    /**
     * Called after a tap changes the selection; the receiver reads the plan through getSelected.
     */
    public interface OnSelectedListener {
        void onSelected();
    }

    public PremiumPriceAdapter(RecyclerView recyclerView, OnSelectedListener listener) {
        super(recyclerView, R.layout.item_premium_price);
        this.listener = listener;
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), RecyclerView.HORIZONTAL, false));
        recyclerView.setAdapter(this);
    }

    /** The selected plan, or null while there are none. */
    public T getSelected() {
        // The range check also covers an index left stale after the data shrank.
        return selectedPosition < 0 || selectedPosition >= mData.size() ? null : mData.get(selectedPosition);
    }

    @Override
    public void setData(List<T> data) {
        // Recomputed before super.setData, so the first bind already sees it. For recommend values
        // ["no", "yes", "no"] the result is 1; with no "yes" it is 0; for null or empty data it is
        // -1.
        selectedPosition = data == null || data.isEmpty() ? -1 : 0;
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                if ("yes".equals(data.get(i).getRecommend())) {
                    selectedPosition = i;
                    break;
                }
            }
        }
        super.setData(data);
    }

    @Override
    protected void convertData(BaseViewHolder helper, T item, int position, boolean isScrolling) {
        // Each price gets the local currency symbol as a prefix; an empty original price shows
        // nothing rather than a lone symbol.
        String symbol = CurrencyUtil.getLocalPriceSymbol();
        helper.getTextView(R.id.tv_time_limit).setText(item.getTime_limit());
        helper.getTextView(R.id.tv_time_unit).setText(item.getTime_unit());
        helper.getTextView(R.id.tv_price).setText(symbol + item.getPrice());
        helper.getTextView(R.id.tv_origin_price).setText(TextUtils.isEmpty(item.getOrigin_price()) ? "" : symbol + item.getOrigin_price());
        helper.getTextView(R.id.tv_origin_price).setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        // INVISIBLE rather than GONE keeps the space, so cards with and without a saving line up.
        // A saving of 40 reads "SAVE 40%".
        helper.getTextView(R.id.tv_saving).setVisibility(item.getSaving() > 0 ? View.VISIBLE : View.INVISIBLE);
        helper.getTextView(R.id.tv_saving).setText("SAVE " + item.getSaving() + "%");
        helper.itemView.setSelected(position == selectedPosition);
        helper.itemView.setOnClickListener(v -> {
            int old = selectedPosition;
            selectedPosition = position;
            // Adapter positions include header rows, so the data indices are shifted by the header
            // count. Both the old and the new card are redrawn to move the highlight.
            notifyItemChanged(old + getHeaderLayoutCount());
            notifyItemChanged(position + getHeaderLayoutCount());
            if (listener != null) {
                listener.onSelected();
            }
        });
    }
}
