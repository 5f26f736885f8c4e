/*
 * Binds a horizontal RecyclerView of pricing plans and tracks one selected plan by its adapter
 * position. The constructor sets up the layout manager, card spacing and scroll helpers on the
 * given list, and installs itself as that list's adapter. setData picks the first plan whose
 * recommend value is "yes", or else the first plan, then notifies the listener and posts a scroll
 * to it. A click moves the selection, notifies the listener and rebinds every row. convertData
 * draws each row with a selected or unselected look, then lets the Dd or Ff variant branch
 * overwrite that styling and the title.
 */
package app.pricing;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galrafen.you.libs.bean.SparklyMode;
import com.galrafen.you.libs.helper.SparklyUpsideEntry;
import com.galrafen.you.libs.helper.overscroll.SparklyMmkv;
import com.galrafen.you.libs.widget.list.adapter.SparklyEader;
import com.galrafen.you.libs.widget.list.holder.BaseViewHolder;

import java.util.List;

import com.sparkly.passionwaves.R;

import app.util.AppUtils;
import app.util.CurrencyUtil;

/**
 * 付费计划适配器，以横向列表展示可选的付费方案
 */
public class PricingAdapter2<T extends SparklyMode> extends SparklyEader<T, BaseViewHolder> {

    /**
     * -1 means nothing is selected. It stays -1 only when setData receives null or an empty list,
     * and getSelectedItem then returns null.
     */
    private int selectedPosition = -1; // 选中的位置
    /**
     * May be null, in which case notifySelectionChanged skips the callback.
     */
    private SelectionListener listener; // 选择状态变化监听器
    /**
     * Set once per adapter, so every row takes the same title and size branch in convertData.
     * Types 1, 2 and 4 get their own titles, and any other value, 3 included, falls into the
     * chat-style branch that also resizes the card.
     */
    private int contentType; // 内容类型

    /**
     * Fires after every selection change, both on click and after setData, and passes no
     * arguments, so callers read the new choice through getSelectedItem.
     */
    public interface SelectionListener {
        void onSelectionChanged();
    }

    /**
     * The adapter installs itself on recyclerView, so a caller needs only this constructor and
     * then setData. type is stored as contentType and is also captured by the item decoration
     * below.
     */
    public PricingAdapter2(RecyclerView recyclerView, int type, SelectionListener listener) {
        super(recyclerView, R.layout.item_pricing_plan);
        this.listener = listener;
        this.contentType = type;

        // Horizontal and not reversed, so position 0 is the leftmost card.
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
        recyclerView.setAdapter(this);

        RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // For a view that is being removed this returns RecyclerView.NO_POSITION (-1),
                // which falls into the else branch and gets no left inset.
                int position = parent.getChildAdapterPosition(view);
                // Only the first card gets a leading inset, using a different dimension when type
                // is 3. Every card, including the last, gets item_spacing on its right.
                if (position == 0) {
                    if (type == 3) {
                        outRect.left = AppUtils.getDimenPixelOffsetDefault(R.dimen.item_first_margin_chat);
                    } else {
                        outRect.left = AppUtils.getDimenPixelOffsetDefault(R.dimen.item_first_margin);
                    }
                } else {
                    outRect.left = 0;
                }
                outRect.right = AppUtils.getDimenPixelOffsetDefault(R.dimen.item_spacing);
            }

        };

        recyclerView.addItemDecoration(itemDecoration);

        SparklyMmkv.setUpOverScroll(recyclerView, 1);

        new SparklyUpsideEntry().attachToRecyclerView(recyclerView);
    }

    /**
     * 滚动到选中的项目
     */
    private void scrollToSelected() {
        // Expects selectedPosition to already hold the new index; onItemClicked and setData both
        // set it before posting this call.
        mRecyclerView.smoothScrollToPosition(selectedPosition);
    }

    /**
     * 处理项目点击事件
     *
     * @param position 位置
     * @param view     视图
     */
    private void onItemClicked(int position, View view) {
        // The selection is stored as a position, not as an item, which is why setData must reset
        // it for every new list.
        selectedPosition = position;
        // Posted to the list's queue, so the smooth scroll starts after this click handler has
        // returned.
        mRecyclerView.post(() -> {
            scrollToSelected();
        });
        // The listener fires before the rows are redrawn, but getSelectedItem already returns the
        // new plan because selectedPosition was updated first.
        notifySelectionChanged();
        // A full rebind is needed because two rows change their look: the old selection becomes
        // enabled again and the new one is drawn as selected.
        notifyDataSetChanged();
    }

    /**
     * 滚动到选中的项目（在数据加载后）
     */
    private void scrollToSelectedOnLoad() {
        // 滚动到选中的项目
        mRecyclerView.smoothScrollToPosition(selectedPosition);
    }

    /**
     * 通知选择状态变化
     */
    private void notifySelectionChanged() {
        if (listener != null) {
            listener.onSelectionChanged();
        }
    }

    /**
     * 转换数据，设置视图内容和状态
     *
     * @param holder        视图持有者
     * @param item          数据项
     * @param position      位置
     * @param flag          基类传入的标志
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    protected void convertData(BaseViewHolder holder, T item, int position, boolean flag) {
        // 设置项目点击状态，选中项不可再点击
        boolean enabled = position != selectedPosition;
        // The selected row is disabled, along with three of its text views, so layout drawables or
        // colors that react to the enabled state can mark it as chosen. Every other position stays
        // enabled.
        holder.itemView.setEnabled(enabled);
        holder.getView(R.id.tv_rights_count).setEnabled(enabled);
        holder.getView(R.id.tv_single_price).setEnabled(enabled);
        holder.getView(R.id.tv_price).setEnabled(enabled);

        // At 0 or below, the badge is made INVISIBLE rather than GONE, so it still takes up its
        // space and the cards keep the same height. For example, a saving of 20 shows "SAVE 20%".
        if (item.getSaving() > 0) {
            holder.getTextView(R.id.tv_saving).setText("SAVE " + item.getSaving() + "%");
            holder.getTextView(R.id.tv_saving).setVisibility(View.VISIBLE);
        } else {
            holder.getTextView(R.id.tv_saving).setVisibility(View.INVISIBLE);
        }

        String symbol = CurrencyUtil.getPriceSymbol(mContext);
        String priceText = symbol + item.getSingle_price() + "/" + item.getSingle_unit();
        // The spans cover only the price digits between the symbol and the slash. Example: symbol
        // "$", single price "0.99" and unit "week" give "$0.99/week" with endIndex 1 + 4 = 5, so
        // characters 1 to 4 ("0.99") are enlarged and bolded while "$" and "/week" keep the view's
        // own style.
        int endIndex = symbol.length() + item.getSingle_price().length();

        SpannableString spannable = new SpannableString(priceText);
        // With the second argument true, 18 is read as density-independent pixels, not raw pixels.
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(18, true);
        spannable.setSpan(sizeSpan, symbol.length(), endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
        spannable.setSpan(styleSpan, symbol.length(), endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        holder.getTextView(R.id.tv_single_price).setText(spannable);
        holder.getTextView(R.id.tv_rights_count).setText(item.getRights_cnt());

        // Only the exact string "1" counts as singular, here and in the title branches below. Any
        // other value, such as "2", shows the suffix and the plural title.
        if (item.getRights_cnt().equals("1")) {
            holder.getTextView(R.id.tv_rights_suffix).setVisibility(View.GONE);
        } else {
            holder.getTextView(R.id.tv_rights_suffix).setVisibility(View.VISIBLE);
        }

        // The total price uses the same currency symbol, with no spans.
        holder.getTextView(R.id.tv_price).setText(symbol + item.getPrice());

        // The listener is set again on every bind, so the captured position is the one this row
        // was last bound at. notifyDataSetChanged rebinds all rows and refreshes it.
        holder.setOnItemClickListener(view -> {
            onItemClicked(position, view);
        });

        // Base styling for variants that are neither Dd nor Ff. The Dd and Ff branches at the end
        // overwrite these drawables and colors, so a change here may not show for those variants.
        if (enabled) {
            holder.getTextView(R.id.tv_saving).setBackground(mContext.getDrawable(R.drawable.bg_saving_normal));
            if (contentType == 3) {
                holder.getImageView(R.id.iv_icon).setImageDrawable(mContext.getDrawable(R.drawable.ic_chat_normal));
            } else {
                holder.getImageView(R.id.iv_icon).setImageDrawable(mContext.getDrawable(R.drawable.ic_plan_normal));
            }
            holder.getTextView(R.id.tv_rights_count).setTextColor(mContext.getResources().getColor(R.color.text_normal));
            holder.getTextView(R.id.tv_rights_suffix).setTextColor(mContext.getResources().getColor(R.color.text_normal));
            holder.getTextView(R.id.tv_single_price).setTextColor(mContext.getResources().getColor(R.color.text_normal));
            holder.getTextView(R.id.tv_title).setTextColor(mContext.getResources().getColor(R.color.text_normal));
            holder.getTextView(R.id.tv_price).setTextColor(mContext.getResources().getColor(R.color.text_normal));
        } else {
            holder.getTextView(R.id.tv_saving).setBackground(mContext.getDrawable(R.drawable.bg_saving_selected));
            if (contentType == 3) {
                holder.getImageView(R.id.iv_icon).setImageDrawable(mContext.getDrawable(R.drawable.ic_chat_selected));
            } else {
                holder.getImageView(R.id.iv_icon).setImageDrawable(mContext.getDrawable(R.drawable.ic_plan_selected));
            }
            holder.getTextView(R.id.tv_rights_count).setTextColor(mContext.getResources().getColor(R.color.text_selected));
            holder.getTextView(R.id.tv_rights_suffix).setTextColor(mContext.getResources().getColor(R.color.text_selected));
            holder.getTextView(R.id.tv_single_price).setTextColor(mContext.getResources().getColor(R.color.text_selected));
            holder.getTextView(R.id.tv_title).setTextColor(mContext.getResources().getColor(R.color.text_selected));
            holder.getTextView(R.id.tv_price).setTextColor(mContext.getResources().getColor(R.color.text_selected));
        }

        // Chooses the title by content type for the base look; the Dd and Ff branches below
        // replace it.
        if (contentType == 1) {
            if (AppUtils.isVariantBb()) {
                if (item.getRights_cnt().equals("1")) {
                    holder.getTextView(R.id.tv_title).setText("Private photo");
                } else {
                    holder.getTextView(R.id.tv_title).setText("Private photos");
                }
            } else {
                if (item.getRights_cnt().equals("1")) {
                    holder.getTextView(R.id.tv_title).setText("Secret photo");
                } else {
                    holder.getTextView(R.id.tv_title).setText("Secret photos");
                }
            }
        } else if (contentType == 4) {
            holder.getTextView(R.id.tv_title).setText("New Likes");
        } else if (contentType == 2) {
            if (AppUtils.isVariantBb()) {
                if (item.getRights_cnt().equals("1")) {
                    holder.getTextView(R.id.tv_title).setText("Private video");
                } else {
                    holder.getTextView(R.id.tv_title).setText("Private videos");
                }
            } else {
                if (item.getRights_cnt().equals("1")) {
                    holder.getTextView(R.id.tv_title).setText("Secret video");
                } else {
                    holder.getTextView(R.id.tv_title).setText("Secret videos");
                }
            }
        } else {
            // Any type other than 1, 2 or 4 is treated as chat. Besides getting a chat title, its
            // card container is resized.
            if (item.getRights_cnt().equals("1")) {
                holder.getTextView(R.id.tv_title).setText("Flash talk");
            } else {
                holder.getTextView(R.id.tv_title).setText("Flash talks");
            }

            // The cast holds only while item_container is the row's root view, whose params come
            // from the RecyclerView. The dimension values are truncated to int.
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.findView(R.id.item_container).getLayoutParams();
            layoutParams.width = (int) mContext.getResources().getDimension(R.dimen.chat_item_width);
            layoutParams.height = (int) mContext.getResources().getDimension(R.dimen.chat_item_height);
            holder.findView(R.id.item_container).setLayoutParams(layoutParams);
        }

        // Variant Dd overrides all the styling above. Its icon is always ic_plan, even for the
        // chat type, with a fixed tint, and the saving text gets its own color.
        if (AppUtils.isVariantDd()) {
            if (enabled) {
                holder.getTextView(R.id.tv_saving).setBackground(mContext.getDrawable(R.drawable.bg_saving_normal));
                holder.getTextView(R.id.tv_saving).setTextColor(mContext.getResources().getColor(R.color.text_normal));
                Drawable drawable = mContext.getDrawable(R.drawable.ic_plan_normal);
                if (drawable != null) {
                    // mutate gives this drawable its own state, so the tint does not carry over to
                    // other drawables loaded from the same resource.
                    drawable = drawable.mutate();
                    drawable.setTint(Color.parseColor("#424744"));
                }
                holder.getImageView(R.id.iv_icon).setImageDrawable(drawable);
                holder.getTextView(R.id.tv_rights_count).setTextColor(mContext.getResources().getColor(R.color.text_normal));
                holder.getTextView(R.id.tv_rights_suffix).setTextColor(mContext.getResources().getColor(R.color.text_normal));
                holder.getTextView(R.id.tv_single_price).setTextColor(mContext.getResources().getColor(R.color.text_normal));
                holder.getTextView(R.id.tv_title).setTextColor(mContext.getResources().getColor(R.color.text_normal));
                holder.getTextView(R.id.tv_price).setTextColor(mContext.getResources().getColor(R.color.text_normal));
            } else {
                holder.getTextView(R.id.tv_saving).setBackground(mContext.getDrawable(R.drawable.bg_saving_selected));
                holder.getTextView(R.id.tv_saving).setTextColor(Color.parseColor("#111312"));
                Drawable drawable = mContext.getDrawable(R.drawable.ic_plan_selected);
                if (drawable != null) {
                    drawable = drawable.mutate();
                    drawable.setTint(Color.parseColor("#FF4FD8"));
                }
                holder.getImageView(R.id.iv_icon).setImageDrawable(drawable);
                holder.getTextView(R.id.tv_rights_count).setTextColor(mContext.getResources().getColor(R.color.text_selected));
                holder.getTextView(R.id.tv_rights_suffix).setTextColor(mContext.getResources().getColor(R.color.text_selected));
                holder.getTextView(R.id.tv_single_price).setTextColor(mContext.getResources().getColor(R.color.text_selected));
                holder.getTextView(R.id.tv_title).setTextColor(mContext.getResources().getColor(R.color.text_selected));
                holder.getTextView(R.id.tv_price).setTextColor(mContext.getResources().getColor(R.color.text_selected));
            }
            // Dd titles ignore the rights count and stay singular.
            if (contentType == 1) {
                holder.getTextView(R.id.tv_title).setText("Secret photo");
            } else if (contentType == 2) {
                holder.getTextView(R.id.tv_title).setText("Secret video");
            } else if (contentType == 4) {
                holder.getTextView(R.id.tv_title).setText("Who likes me");
            } else {
                holder.getTextView(R.id.tv_title).setText("Flash chat");
                // Only the width is replaced here; the height set by the base chat branch above
                // stays.
                RecyclerView.LayoutParams  params = (RecyclerView.LayoutParams) holder.findView(R.id.item_container).getLayoutParams();
                params.width = (int) mContext.getResources().getDimension(R.dimen.chat_item_width);
                holder.findView(R.id.item_container).setLayoutParams(params);
            }
        } else if (AppUtils.isVariantFf()) {
            // Variant Ff keeps the chat icon for type 3 and also colors the saving text, using a
            // separate color resource when the row is selected.
            if (enabled) {
                holder.getTextView(R.id.tv_saving).setBackground(mContext.getDrawable(R.drawable.bg_saving_normal));
                if (contentType == 3) {
                    holder.getImageView(R.id.iv_icon).setImageDrawable(mContext.getDrawable(R.drawable.ic_chat_normal));
                } else {
                    holder.getImageView(R.id.iv_icon).setImageDrawable(mContext.getDrawable(R.drawable.ic_plan_normal));
                }
                holder.getTextView(R.id.tv_rights_count).setTextColor(mContext.getResources().getColor(R.color.text_normal));
                holder.getTextView(R.id.tv_saving).setTextColor(mContext.getResources().getColor(R.color.text_normal));
                holder.getTextView(R.id.tv_rights_suffix).setTextColor(mContext.getResources().getColor(R.color.text_normal));
                holder.getTextView(R.id.tv_single_price).setTextColor(mContext.getResources().getColor(R.color.text_normal));
                holder.getTextView(R.id.tv_title).setTextColor(mContext.getResources().getColor(R.color.text_normal));
                holder.getTextView(R.id.tv_price).setTextColor(mContext.getResources().getColor(R.color.text_normal));
            } else {
                holder.getTextView(R.id.tv_saving).setBackground(mContext.getDrawable(R.drawable.bg_saving_selected));
                if (contentType == 3) {
                    holder.getImageView(R.id.iv_icon).setImageDrawable(mContext.getDrawable(R.drawable.ic_chat_selected));
                } else {
                    holder.getImageView(R.id.iv_icon).setImageDrawable(mContext.getDrawable(R.drawable.ic_plan_selected));
                }
                holder.getTextView(R.id.tv_rights_count).setTextColor(mContext.getResources().getColor(R.color.text_selected));
                holder.getTextView(R.id.tv_saving).setTextColor(mContext.getResources().getColor(R.color.saving_text_selected));
                holder.getTextView(R.id.tv_rights_suffix).setTextColor(mContext.getResources().getColor(R.color.text_selected));
                holder.getTextView(R.id.tv_single_price).setTextColor(mContext.getResources().getColor(R.color.text_selected));
                holder.getTextView(R.id.tv_title).setTextColor(mContext.getResources().getColor(R.color.text_selected));
                holder.getTextView(R.id.tv_price).setTextColor(mContext.getResources().getColor(R.color.text_selected));
            }
            // Ff titles choose singular or plural with the same "1" test; type 4 switches between
            // two fixed strings.
            if (contentType == 1) {
                holder.getTextView(R.id.tv_title).setText(item.getRights_cnt().equals("1") ? "Intimate photo" : "Intimate photos");
            } else if (contentType == 4) {
                holder.getTextView(R.id.tv_title).setText(item.getRights_cnt().equals("1") ? "Who like me" : "Who likes me");
            } else if (contentType == 2) {
                holder.getTextView(R.id.tv_title).setText(item.getRights_cnt().equals("1") ? "Intimate video" : "Intimate videos");
            } else {
                holder.getTextView(R.id.tv_title).setText(item.getRights_cnt().equals("1") ? "Flash chat" : "Flash chats");
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.findView(R.id.item_container).getLayoutParams();
                // Ff uses the _alt dimensions and replaces both sizes set by the base chat branch.
                params.width = (int) mContext.getResources().getDimension(R.dimen.chat_item_width_alt);
                params.height = (int) mContext.getResources().getDimension(R.dimen.chat_item_height_alt);
                holder.findView(R.id.item_container).setLayoutParams(params);
            }
        }
    }

    /**
     * 获取选中的项目
     *
     * @return 选中的项目
     */
    public T getSelectedItem() {
        // Returns null for an empty list or while nothing is selected. The bounds check against
        // mData.size() keeps an out-of-range index from throwing.
        if (getDataItemCount() <= 0) {
            return null;
        }

        if (selectedPosition >= 0 && selectedPosition < mData.size()) {
            return mData.get(selectedPosition);
        }

        return null;
    }

    /**
     * 设置数据
     *
     * @param data 数据列表
     */
    @Override
    public void setData(List<T> data) {
        // Reset first, so a new list never keeps the old index.
        selectedPosition = -1;

        // 查找默认选中项（recommend为"yes"的项目）
        if (data != null && data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                // The first plan whose recommend is exactly "yes" wins, and later ones are
                // ignored. For example, values no, yes, yes select index 1.
                if (data.get(i).getRecommend().equals("yes")) {
                    selectedPosition = i;
                    break;
                }
            }

            // 如果没有找到推荐项，默认选中第一项
            if (selectedPosition == -1) {
                // With no recommended plan, the first card is selected, so a non-empty list always
                // has a selection.
                selectedPosition = 0;
            }
        }

        // The selection is settled before the base class stores the data, so any bind the base
        // class triggers already sees the right selected position.
        super.setData(data);

        // 数据加载后通知选择状态变化
        notifySelectionChanged();

        // Scrolls only when there are rows. Posting lets the list lay out the new rows first, so
        // the scroll can reach a recommended plan that starts off screen.
        if (data != null && data.size() > 0) {
            mRecyclerView.post(() -> {
                scrollToSelectedOnLoad();
            });
        }
    }
}
