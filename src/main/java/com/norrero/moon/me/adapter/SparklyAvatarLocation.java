/*
 * Shows purchasable plans as a horizontal strip of cards and keeps one of them chosen. The
 * constructor connects the RecyclerView to this adapter, a horizontal layout manager, a spacing
 * decoration that depends on the item count, and further scroll helpers. setData preselects the
 * first item whose recommend value is "yes", or else the first item, and a tap goes through
 * selectItem. Both paths store the index in selectedPosition, call the OnCallback listener and
 * post a smooth scroll to that index. convertData then reads selectedPosition to style the chosen
 * card apart from the others, and getSelectedItem and getSelected return the item at that index or
 * null.
 */
package com.norrero.moon.me.adapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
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

import io.rong.imkit.R;

import java.util.List;

import app.util.AppUtils;
import app.util.CurrencyUtil;

public class SparklyAvatarLocation<T extends SparklyMode> extends SparklyEader<T, BaseViewHolder> {
    /**
     * Index into the data of the chosen plan; it is -1 until setData receives a non-empty list,
     * and it goes back to -1 whenever setData gets a null or empty one.
     */
    private int selectedPosition = -1;
    /**
     * Called after every selection change, whether from setData or from a tap; it may be null.
     */
    private OnCallback callback;
    /**
     * When true the strip gets matching padding at both ends; when false only the first card gets
     * a leading gap and each card gets a trailing gap.
     */
    private boolean paddedEdges;

    public SparklyAvatarLocation(RecyclerView recyclerView, boolean paddedEdges, OnCallback callback) {
        super(recyclerView, R.layout.sparkly_stop);
        this.paddedEdges = paddedEdges;
        this.callback = callback;
        // The adapter installs its own horizontal, non-reversed layout manager and attaches
        // itself, so constructing it is enough to fill the list; setting another adapter
        // afterwards would replace this one.
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
        recyclerView.setAdapter(this);
        // The offsets depend on getDataItemCount, so each item's spacing is worked out again
        // whenever RecyclerView asks for the item offsets.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int currentPosition = parent.getChildAdapterPosition(view);
                // With paddedEdges and 5 items, position 0 gets dismissMsguser on the left,
                // positions 1 to 4 get myproExecutorSelcet, and position 4 also gets
                // dismissMsguser on the right; with 3 or fewer items the inner gap is
                // freeBlackaAnim instead.
                if (SparklyAvatarLocation.this.paddedEdges) {
                    if (SparklyAvatarLocation.this.getDataItemCount() > 3) {
                        if (currentPosition == 0) {
                            outRect.left = AppUtils.getDimenPixelOffsetDefault(R.dimen.dismissMsguser);
                        } else {
                            outRect.left = AppUtils.getDimenPixelOffsetDefault(R.dimen.myproExecutorSelcet);
                        }
                    } else {
                        if (currentPosition == 0) {
                            outRect.left = AppUtils.getDimenPixelOffsetDefault(R.dimen.dismissMsguser);
                        } else {
                            outRect.left = AppUtils.getDimenPixelOffsetDefault(R.dimen.freeBlackaAnim);
                        }
                    }
                    // Only the last card gets a right offset, and it equals the first card's left
                    // offset, so both ends of the strip are padded alike.
                    if (currentPosition == SparklyAvatarLocation.this.getDataItemCount() - 1) {
                        outRect.right = AppUtils.getDimenPixelOffsetDefault(R.dimen.dismissMsguser);
                    } else {
                        outRect.right = 0;
                    }
                } else {
                    // Without padded edges, the first card gets textCopy_g on the left and every
                    // card, the last one included, gets myproExecutorSelcet on the right.
                    if (currentPosition == 0) {
                        outRect.left = AppUtils.getDimenPixelOffsetDefault(R.dimen.textCopy_g);
                    } else {
                        outRect.left = 0;
                    }
                    outRect.right = AppUtils.getDimenPixelOffsetDefault(R.dimen.myproExecutorSelcet);
                }
            }
        });
        SparklyMmkv.setUpOverScroll(recyclerView, 1);
        SparklyUpsideEntry aChild = new SparklyUpsideEntry();
        aChild.attachToRecyclerView(recyclerView);
    }

    /**
     * Reads selectedPosition when the posted runnable runs, not when it was posted, so it always
     * scrolls to the latest choice.
     */
    private void scrollToSelected() {
        mRecyclerView.smoothScrollToPosition(selectedPosition);
    }

    /**
     * Handles a tap: stores the new index, queues the scroll so it runs after the current click
     * handling, notifies the listener, then rebinds all items so that both the old and the new
     * choice are restyled.
     */
    private void selectItem(int position, View view) {
        selectedPosition = position;
        mRecyclerView.post(this::scrollToSelected);
        notifyCallback();
        notifyDataSetChanged();
    }

    /**
     * Does the same scroll as scrollToSelected; setData posts this one after it hands the list to
     * the base class.
     */
    private void scrollToSelectedLater() {
        mRecyclerView.smoothScrollToPosition(selectedPosition);
    }

    private void notifyCallback() {
        if (callback != null) callback.onSelected();
    }

    @SuppressLint({"SetTextI18n", "UseCompatLoadingForDrawables"})
    @Override
    protected void convertData(BaseViewHolder helper, T item, final int position, boolean isScrolling) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) helper.itemView.getLayoutParams();
        if (params != null) {
            // Cards are narrower when there are more than three plans: 4 plans use slideDelegate_i
            // and 3 use marqueeInterceptor, while the height is intentFratures in both cases.
            if (getDataItemCount() > 3)
                params.width = AppUtils.getDimenPixelOffsetDefault(R.dimen.slideDelegate_i);
            else
                params.width = AppUtils.getDimenPixelOffsetDefault(R.dimen.marqueeInterceptor);
            params.height = AppUtils.getDimenPixelOffsetDefault(R.dimen.intentFratures);
            helper.itemView.setLayoutParams(params);
        }
        // Items other than the current selection stay enabled; the selected one is shown disabled
        boolean selected = position != selectedPosition;
        helper.itemView.setEnabled(selected);
        helper.getView(R.id.mTitleTv).setEnabled(selected);
        helper.getView(R.id.mPriceTv).setEnabled(selected);
        helper.getView(R.id.mTvSymbol).setEnabled(selected);
        helper.getView(R.id.mTotalPriceTv).setEnabled(selected);
        // The listener captures the position at bind time; the notifyDataSetChanged in selectItem
        // rebinds the cards and replaces it.
        helper.setOnItemClickListener(view -> selectItem(position, view));

        // The badge reads "Subscribed" for the current plan. Otherwise it is hidden with
        // INVISIBLE, so its space is kept, when saving is 0; a discounted plan with saving 20
        // shows "20% off", and a plan that is not discounted shows "SAVE 20%".
        if (item.isIs_current()) {
            helper.getTextView(R.id.mDiscountView).setVisibility(View.VISIBLE);
            helper.getTextView(R.id.mDiscountView).setText("Subscribed");
        } else {
            helper.getTextView(R.id.mDiscountView).setVisibility(item.getSaving() == 0 ? View.INVISIBLE : View.VISIBLE);
            if (item.getIs_discounted()) {
                helper.getTextView(R.id.mDiscountView).setText(item.getSaving() + "% off");
            } else {
                helper.getTextView(R.id.mDiscountView).setText("SAVE " + item.getSaving() + "%");
            }
        }

        // mPriceTv holds the original price; for a discounted plan it is struck through and
        // mTotalPriceTv shows the current price.
        helper.getTextView(R.id.mPriceTv).setText(item.getOrigin_price());
        String symbol = CurrencyUtil.getPriceSymbol(mContext);
        helper.getTextView(R.id.mTvSymbol).setText(symbol);
        Boolean is_discounted = item.getIs_discounted();
        if (is_discounted != null && is_discounted) {
            // setFlags replaces the whole flag set, which also clears anti-aliasing, so
            // anti-aliasing is turned back on right after.
            helper.getTextView(R.id.mPriceTv).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            helper.getTextView(R.id.mPriceTv).getPaint().setAntiAlias(true);
            // With symbol "$" and price "9.99", the text is "$9.99", the 16dp size span covers
            // indices 1 to 5 (the digits only) and the bold span covers 0 to 5.
            SpannableString span = new SpannableString(symbol + item.getPrice());
            span.setSpan(new AbsoluteSizeSpan(16, true),
                    symbol.length(), symbol.length() + item.getPrice().length(), android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new StyleSpan(Typeface.BOLD),
                    0, symbol.length() + item.getPrice().length(), android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            helper.getTextView(R.id.mTotalPriceTv).setText(span);
            // Typefaces are reset in both branches so that a recycled card does not keep the
            // weight set by the other branch.
            helper.getTextView(R.id.mTvSymbol).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            helper.getTextView(R.id.mPriceTv).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        } else {
            helper.getTextView(R.id.mTvSymbol).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            helper.getTextView(R.id.mPriceTv).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            // Flags 0 removes a strike-through left by a discounted card bound earlier to this
            // view.
            helper.getTextView(R.id.mPriceTv).getPaint().setFlags(0);
            helper.getTextView(R.id.mPriceTv).getPaint().setAntiAlias(true);
            // Only a week price other than "0" fills mTotalPriceTv; with "0" the view is
            // cleared.
            if (!item.getWeek_price().equals("0")) {
                // A week price of "12" with symbol "$" gives "$12/mo".
                helper.getTextView(R.id.mTotalPriceTv).setText(symbol + item.getWeek_price() + "/mo");
            } else {
                helper.getTextView(R.id.mTotalPriceTv).setText("");
            }
        }
        helper.getTextView(R.id.mTitleTv).setText(item.getTime_limit());
        helper.getTextView(R.id.mTimeTv).setText(item.getTime_unit());

        // Because selected is inverted, this branch styles the chosen card: instance_arrow as the
        // background and white text, with variant-specific colours for Dd and Ff. The other cards
        // get auth_extension_r and whitecc text in the branch below.
        if (!selected) {
            // In the Dd variant the background drawable is tinted before use; the tint is applied
            // only when getDrawable returned a non-null drawable.
            if (AppUtils.isVariantDd()) {
                Drawable drawable = mContext.getDrawable(R.drawable.instance_arrow);
                if (drawable != null) drawable.setTint(Color.parseColor("#FF4FD8"));
                helper.getImageView(R.id.rl_price_bg).setImageDrawable(drawable);
                helper.getTextView(R.id.mDiscountView).setBackground(mContext.getDrawable(R.drawable.response_actionbar_active));
                helper.getTextView(R.id.mDiscountView).setTextColor(Color.parseColor("#111312"));
                helper.getTextView(R.id.mTitleTv).setTextColor(mContext.getResources().getColor(io.rong.imkit.R.color.white));
                helper.getTextView(R.id.mPriceTv).setTextColor(mContext.getResources().getColor(io.rong.imkit.R.color.white));
                helper.getTextView(R.id.mTvSymbol).setTextColor(mContext.getResources().getColor(io.rong.imkit.R.color.white));
                helper.getTextView(R.id.mTotalPriceTv).setTextColor(mContext.getResources().getColor(io.rong.imkit.R.color.white));
                helper.getTextView(R.id.mTimeTv).setTextColor(mContext.getResources().getColor(io.rong.imkit.R.color.white));
            } else if (AppUtils.isVariantFf()) {
                helper.getTextView(R.id.mDiscountView).setBackground(mContext.getDrawable(R.drawable.response_actionbar_active));
                helper.getTextView(R.id.mDiscountView).setTextColor(Color.parseColor("#181A20"));
                helper.getTextView(R.id.mTitleTv).setTextColor(Color.parseColor("#FFFFFF"));
                helper.getTextView(R.id.mTimeTv).setTextColor(Color.parseColor("#CCFFFFFF"));
                helper.getTextView(R.id.mPriceTv).setTextColor(Color.parseColor("#FFFFFF"));
                helper.getTextView(R.id.mTvSymbol).setTextColor(Color.parseColor("#FFFFFF"));
                helper.getTextView(R.id.mTotalPriceTv).setTextColor(Color.parseColor("#FFFFFF"));
                helper.getImageView(R.id.rl_price_bg).setImageDrawable(mContext.getDrawable(R.drawable.instance_arrow));
            } else {
                helper.getTextView(R.id.mDiscountView).setBackground(mContext.getDrawable(R.drawable.response_actionbar_active));
                helper.getImageView(R.id.rl_price_bg).setImageDrawable(mContext.getDrawable(R.drawable.instance_arrow));
                helper.getTextView(R.id.mTitleTv).setTextColor(mContext.getResources().getColor(io.rong.imkit.R.color.white));
                helper.getTextView(R.id.mPriceTv).setTextColor(mContext.getResources().getColor(io.rong.imkit.R.color.white));
                helper.getTextView(R.id.mTvSymbol).setTextColor(mContext.getResources().getColor(io.rong.imkit.R.color.white));
                helper.getTextView(R.id.mTotalPriceTv).setTextColor(mContext.getResources().getColor(io.rong.imkit.R.color.white));
                helper.getTextView(R.id.mTimeTv).setTextColor(mContext.getResources().getColor(io.rong.imkit.R.color.white));
            }
        } else {
            // Cards that are not chosen get auth_extension_r in every variant, tinted in Dd, with
            // the dimmer whitecc or translucent text colours.
            if (AppUtils.isVariantDd()){
                Drawable drawable = mContext.getDrawable(R.drawable.auth_extension_r);
                if (drawable != null) drawable.setTint(Color.parseColor("#424744"));
                helper.getImageView(R.id.rl_price_bg).setImageDrawable(drawable);
                helper.getTextView(R.id.mDiscountView).setBackground(mContext.getDrawable(R.drawable.elect_system_solid));
                helper.getTextView(R.id.mDiscountView).setTextColor(mContext.getResources().getColor(io.rong.imkit.R.color.whitecc));
                helper.getTextView(R.id.mTitleTv).setTextColor(mContext.getResources().getColor(io.rong.imkit.R.color.whitecc));
                helper.getTextView(R.id.mPriceTv).setTextColor(mContext.getResources().getColor(io.rong.imkit.R.color.whitecc));
                helper.getTextView(R.id.mTvSymbol).setTextColor(mContext.getResources().getColor(io.rong.imkit.R.color.whitecc));
                helper.getTextView(R.id.mTotalPriceTv).setTextColor(mContext.getResources().getColor(io.rong.imkit.R.color.whitecc));
                helper.getTextView(R.id.mTimeTv).setTextColor(mContext.getResources().getColor(io.rong.imkit.R.color.whitecc));
            }else if (AppUtils.isVariantFf()){
                helper.getTextView(R.id.mDiscountView).setBackground(mContext.getDrawable(R.drawable.elect_system_solid));
                helper.getTextView(R.id.mDiscountView).setTextColor(Color.parseColor("#B3FFFFFF"));
                helper.getTextView(R.id.mTitleTv).setTextColor(Color.parseColor("#7AFFFFFF"));
                helper.getTextView(R.id.mTimeTv).setTextColor(Color.parseColor("#7AFFFFFF"));
                helper.getTextView(R.id.mPriceTv).setTextColor(Color.parseColor("#7AFFFFFF"));
                helper.getTextView(R.id.mTvSymbol).setTextColor(Color.parseColor("#7AFFFFFF"));
                helper.getTextView(R.id.mTotalPriceTv).setTextColor(Color.parseColor("#7AFFFFFF"));
                helper.getImageView(R.id.rl_price_bg).setImageDrawable(mContext.getDrawable(R.drawable.auth_extension_r));
            }else{
                helper.getTextView(R.id.mDiscountView).setBackground(mContext.getDrawable(R.drawable.elect_system_solid));
                helper.getImageView(R.id.rl_price_bg).setImageDrawable(mContext.getDrawable(R.drawable.auth_extension_r));
                helper.getTextView(R.id.mTitleTv).setTextColor(mContext.getResources().getColor(io.rong.imkit.R.color.whitecc));
                helper.getTextView(R.id.mPriceTv).setTextColor(mContext.getResources().getColor(io.rong.imkit.R.color.whitecc));
                helper.getTextView(R.id.mTvSymbol).setTextColor(mContext.getResources().getColor(io.rong.imkit.R.color.whitecc));
                helper.getTextView(R.id.mTotalPriceTv).setTextColor(mContext.getResources().getColor(io.rong.imkit.R.color.whitecc));
                helper.getTextView(R.id.mTimeTv).setTextColor(mContext.getResources().getColor(io.rong.imkit.R.color.whitecc));
            }
        }
    }

    /**
     * Returns the chosen item, or null when there is no data or the index lies outside mData, such
     * as selectedPosition -1 before any data arrives.
     */
    public T getSelectedItem() {
        if (getDataItemCount() <= 0) return null;
        if (selectedPosition >= 0 && selectedPosition < mData.size()) {
            return mData.get(selectedPosition);
        }
        return null;
    }

    /** The same as getSelectedItem (the premium page reads it as selected). */
    public T getSelected() {
        return getSelectedItem();
    }

    @Override
    public void setData(List<T> data) {
        // Preselect the recommended item, falling back to the first one
        selectedPosition = -1;
        if (data != null && data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                // The first item whose recommend equals "yes" wins: with the values no, yes, yes
                // the index is 1, and when nothing matches it falls back to 0.
                if (data.get(i).getRecommend().equals("yes")) {
                    selectedPosition = i;
                    break;
                }
            }
            if (selectedPosition == -1) selectedPosition = 0;
        }
        // selectedPosition is set before the base class receives the list, so any binding that
        // super.setData triggers already sees the new choice.
        super.setData(data);
        // The listener fires even for a null or empty list, when getSelectedItem returns null.
        notifyCallback();
        if (data != null && data.size() > 0) {
            // The scroll is posted rather than run directly, so it runs on a later turn of the
            // main loop, after this call returns.
            mRecyclerView.post(this::scrollToSelectedLater);
        }
    }

    /**
     * The callback carries no data, so the new choice has to be read through getSelectedItem or
     * getSelected.
     */
    public interface OnCallback {
        void onSelected();
    }
}
