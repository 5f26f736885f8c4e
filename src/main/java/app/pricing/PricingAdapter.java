/*
 * Shows pricing plans as a horizontal, single-selection RecyclerView list and styles each row by
 * whether it is the chosen one and by which app variant is active. The constructor attaches the
 * adapter to the given RecyclerView, along with a layout manager and an item decoration whose
 * spacing depends on compactLayout and the plan count. setData picks the first selection, notifies
 * the listener and posts a scroll to that row. A tap on a row, through the click listener that
 * convertData registers, moves the selection, notifies the listener and rebinds every row.
 * selectedPosition is the state that convertData, getSelectedItem and both scroll helpers read.
 */
package app.pricing;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;

import androidx.annotation.NonNull;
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
 * T must extend SparklyMode because convertData reads the price, saving, time and recommend
 * getters from each item.
 */
public class PricingAdapter<T extends SparklyMode> extends SparklyEader<T, BaseViewHolder> {

    /**
     * A value of -1 means nothing is chosen. It stays -1 after setData receives a null or empty
     * list, and getSelectedItem then returns null.
     */
    private int selectedPosition = -1; // Default: tidak ada yang terpilih
    /**
     * May be null; notifySelectionChanged checks it before each call.
     */
    private SelectionListener listener;
    /**
     * Set once in the constructor and read only by the item decoration, so changing it later only
     * affects the next layout pass.
     */
    private boolean compactLayout; // Compact layout flag

    /**
     * The callback carries no arguments, so receivers read the new choice through getSelectedItem.
     * It fires from every setData call, even for an empty list, and on every tap, even a tap on
     * the row that is already chosen.
     */
    public interface SelectionListener {
        void onSelectionChanged();
    }

    /**
     * Building the adapter is enough to display the list: it installs the layout manager, sets
     * itself as the adapter, adds the decoration and attaches two helpers. Callers then only
     * supply data through setData.
     */
    public PricingAdapter(RecyclerView mRecyclerView, boolean compact, SelectionListener listener) {
        super(mRecyclerView, R.layout.pricingItem);
        this.compactLayout = compact;
        this.listener = listener;
        // With reverseLayout false, position 0 sits at the start of the horizontal list.
        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mRecyclerView.setAdapter(this);

        // Offsets are computed for each child on every layout pass and read getDataItemCount at
        // that moment, so the spacing follows the current list size.
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                final int pos = parent.getChildAdapterPosition(view);

                if (compactLayout) {
                    // Menggunakan DimenRes untuk setiap ukuran margin dan spacing

                    if (getDataItemCount() > 3) {
                        // Example: with compact on and 5 plans, item 0 gets edgeMargin on the left
                        // and items 1 to 4 get wideItemSpacing. With 3 plans, items after the
                        // first get narrowItemSpacing instead. This count threshold (more than 3)
                        // is the same one convertData uses to choose item width.
                        outRect.left = AppUtils.getDimenPixelOffsetDefault(pos == 0 ? R.dimen.edgeMargin : R.dimen.wideItemSpacing); // Menggunakan getDimenPixelOffsetDefault
                    } else {
                        outRect.left = AppUtils.getDimenPixelOffsetDefault(pos == 0 ? R.dimen.edgeMargin : R.dimen.narrowItemSpacing); // Menggunakan getDimenPixelOffsetDefault
                    }
                    // Only the last item gets a right inset, so the gap between neighbours comes
                    // from the left spacing alone.
                    outRect.right = pos == getDataItemCount() - 1 ? AppUtils.getDimenPixelOffsetDefault(R.dimen.edgeMargin) : 0; // Menggunakan getDimenPixelOffsetDefault
                } else {
                    // Menggunakan DimenRes untuk margin non-compact
                    outRect.left = pos == 0 ? AppUtils.getDimenPixelOffsetDefault(R.dimen.firstItemStartMargin) : 0; // Menggunakan getDimenPixelOffsetDefault
                    // In non-compact mode every item gets itemEndMargin on the right, and only the
                    // first item gets an extra left margin.
                    outRect.right = AppUtils.getDimenPixelOffsetDefault(R.dimen.itemEndMargin); // Menggunakan getDimenPixelOffsetDefault
                }
            }
        });
SparklyMmkv.setUpOverScroll(mRecyclerView, 1);
         (new SparklyUpsideEntry()).attachToRecyclerView(mRecyclerView);
    }
   
    // Scroll ke item terpilih
    private void smoothScrollToSelected() {
        // Reads selectedPosition when the posted runnable runs, not when the tap happened.
        mRecyclerView.smoothScrollToPosition(selectedPosition);
    }

    /**
     * The selection is stored first, so a listener calling getSelectedItem sees the new item.
     * notifyDataSetChanged rebinds all rows, which removes the chosen styling from the previously
     * chosen row. The scroll is posted so that it runs after the current click handling finishes.
     */
    private void onItemClick(int position, View itemView) {
        selectedPosition = position;
        mRecyclerView.post(() -> smoothScrollToSelected());
        notifySelectionChanged();
        notifyDataSetChanged();
    }

/**
 * Does the same scroll as smoothScrollToSelected; setData posts it after new data arrives.
 */
private void scrollToSelectedDelayed() {
    // Scroll langsung tanpa delay
    mRecyclerView.smoothScrollToPosition(selectedPosition);  // Scroll tanpa delay
}

    private void notifySelectionChanged() {
        if (listener != null) {
            listener.onSelectionChanged();
        }
    }

  /**
   * Runs on every bind, including binds of recycled holders, so each attribute set in one branch
   * (typeface, paint flags, saving text, visibility) is also set in the other, overwriting the
   * previous plan's state. The click listener registered at the end captures the position at bind
   * time. Because every selection triggers a full rebind, those captured positions are refreshed.
   * isScrolling is not read.
   */
  @Override
@SuppressLint("SetTextI18n")
protected void convertData(BaseViewHolder holder, T mode, final int position, final boolean isScrolling) {

    // Atur lebar item secara dinamis
    RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
    // Width follows the list size: more than 3 plans use itemWidthWide, otherwise itemWidthNarrow.
    // The height is the same for every row.
    if (params != null) {
        if (getDataItemCount() > 3) {
            params.width = AppUtils.getDimenPixelOffsetDefault(R.dimen.itemWidthWide); // Menggunakan getDimenPixelOffsetDefault
        } else {
            params.width = AppUtils.getDimenPixelOffsetDefault(R.dimen.itemWidthNarrow); // Menggunakan getDimenPixelOffsetDefault
        }
        params.height = AppUtils.getDimenPixelOffsetDefault(R.dimen.itemHeight); // Menggunakan getDimenPixelOffsetDefault
        // The params are set back on the view so that a changed width takes effect on a reused
        // view.
        holder.itemView.setLayoutParams(params);
    }

    // Atur apakah item ini terpilih atau tidak
    final boolean isUnSelected = position != selectedPosition;
    // isUnSelected is true for every row except the one at selectedPosition. Since the views get
    // setEnabled(isUnSelected), the chosen row is the only one whose views are disabled. When
    // selectedPosition is -1, every row stays enabled.
    holder.itemView.setEnabled(isUnSelected);

    // Set isi view
    holder.getView(R.id.timeLimitId).setEnabled(isUnSelected);
    holder.getTextView(R.id.timeLimitId).setText(mode.getTime_limit());

    holder.getView(R.id.originPriceId).setEnabled(isUnSelected);
    holder.getView(R.id.currencySymbolId).setEnabled(isUnSelected);
    holder.getView(R.id.priceId).setEnabled(isUnSelected);

    // The symbol is fetched on each bind and used twice: as text in currencySymbolId and as a
    // prefix inside priceId.
    final String currency = CurrencyUtil.getPriceSymbol(mContext);

    holder.getTextView(R.id.originPriceId).setText(mode.getOrigin_price());
    holder.getTextView(R.id.currencySymbolId).setText(currency);

    // getIs_discounted returns a Boolean object, and a null value is treated the same as false.
    if (mode.getIs_discounted() != null && mode.getIs_discounted()) {
        // Menampilkan harga diskon dan harga asli dengan garis coret
        holder.getTextView(R.id.originPriceId).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // setFlags replaces every paint flag, which also drops anti-aliasing, so anti-aliasing is
        // turned back on right after. The non-discounted branch does the same.
        holder.getTextView(R.id.originPriceId).getPaint().setAntiAlias(true);

        // Menggabungkan simbol mata uang dengan harga
        SpannableString originPriceText = new SpannableString(currency + mode.getPrice());
        // Example: currency "$" and price "9.99" make "$9.99", length 5. The 16-dip size span
        // (true means dip units) covers indices 1 to 5, so only the number is enlarged. The bold
        // span covers 0 to 5, so the symbol is bold too.
        originPriceText.setSpan(new AbsoluteSizeSpan(16, true), currency.length(), currency.length() + mode.getPrice().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        originPriceText.setSpan(new StyleSpan(Typeface.BOLD), 0, currency.length() + mode.getPrice().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.getTextView(R.id.priceId).setText(originPriceText);

        holder.getTextView(R.id.currencySymbolId).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        holder.getTextView(R.id.originPriceId).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        // Discounted plans show "N% off", and the other branch shows "SAVE N%". Whether the label
        // is visible at all is decided after both branches.
        holder.getTextView(R.id.savingId).setText(mode.getSaving() + "% off");
    } else {
        // Harga bulanan
        holder.getTextView(R.id.currencySymbolId).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        holder.getTextView(R.id.originPriceId).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        // Non-discounted rows restore bold typefaces, which undoes the NORMAL typefaces set when
        // this holder last showed a discounted plan.
        holder.getTextView(R.id.savingId).setText("SAVE " + mode.getSaving() + "%");

        // Menghilangkan garis coret jika diperlukan
        holder.getTextView(R.id.originPriceId).getPaint().setFlags(0);
        // Clearing the flags also removes any strike-through left over from a discounted bind of
        // the same holder.
        holder.getTextView(R.id.originPriceId).getPaint().setAntiAlias(true);

        // When the weekly price is "0", priceId is cleared so it does not keep the text from the
        // holder's previous bind.
        if (!mode.getWeek_price().equals("0")) {
            holder.getTextView(R.id.priceId).setText(currency + mode.getWeek_price() + "/mo");
        } else {
            holder.getTextView(R.id.priceId).setText("");
        }
    }

    // Menyembunyikan label hemat jika tidak ada penghematan
    if (mode.getSaving() == 0) {
        // INVISIBLE, rather than GONE, keeps the label's space in the layout when the saving is 0.
        holder.getTextView(R.id.savingId).setVisibility(View.INVISIBLE);
    } else {
        holder.getTextView(R.id.savingId).setVisibility(View.VISIBLE);
    }

    holder.getTextView(R.id.timeLimitId).setText(mode.getTime_limit());
    holder.getTextView(R.id.timeUnitId).setText(mode.getTime_unit());

    // Menangani varian dan warna teks berdasarkan pilihan
    if (AppUtils.isVariantBb()) {
        // The variant checks run in the order Bb, Aa, Dd, Ff, and the first one that returns true
        // wins. If none does, this bind sets no colours, icon or saving background, so the holder
        // keeps what an earlier bind or the layout gave it. In every variant, rows where
        // isUnSelected is true get the selectedBackground and selectedIcon drawables, and the
        // chosen row gets the unselected ones.
        if (isUnSelected) {
            holder.getTextView(R.id.savingId).setBackground(mContext.getDrawable(R.drawable.selectedBackground));
            holder.getImageView(R.id.iconId).setImageDrawable(mContext.getDrawable(R.drawable.selectedIcon));
            holder.getTextView(R.id.savingId).setTextColor(mContext.getResources().getColor(R.color.textPrimary));
            holder.getTextView(R.id.timeLimitId).setTextColor(mContext.getResources().getColor(R.color.textSecondary));
            holder.getTextView(R.id.originPriceId).setTextColor(mContext.getResources().getColor(R.color.textSecondary));
            holder.getTextView(R.id.currencySymbolId).setTextColor(mContext.getResources().getColor(R.color.textSecondary));
            holder.getTextView(R.id.timeUnitId).setTextColor(mContext.getResources().getColor(R.color.textSecondary));
            // In the Bb variant, the non-chosen rows show priceId in the accent colour while their
            // other texts use textSecondary.
            holder.getTextView(R.id.priceId).setTextColor(mContext.getResources().getColor(R.color.accent));
        } else {
            holder.getTextView(R.id.savingId).setBackground(mContext.getDrawable(R.drawable.unselectedBackground));
            holder.getImageView(R.id.iconId).setImageDrawable(mContext.getDrawable(R.drawable.unselectedIcon));
            holder.getTextView(R.id.savingId).setTextColor(mContext.getResources().getColor(R.color.textPrimary));
            holder.getTextView(R.id.timeLimitId).setTextColor(mContext.getResources().getColor(R.color.textPrimary));
            holder.getTextView(R.id.timeUnitId).setTextColor(mContext.getResources().getColor(R.color.textPrimary));
            holder.getTextView(R.id.originPriceId).setTextColor(mContext.getResources().getColor(R.color.textPrimary));
            holder.getTextView(R.id.currencySymbolId).setTextColor(mContext.getResources().getColor(R.color.textPrimary));
            holder.getTextView(R.id.priceId).setTextColor(mContext.getResources().getColor(R.color.textPrimary));
        }
    } else if (AppUtils.isVariantAa()) {
        if (isUnSelected) {
            holder.getTextView(R.id.savingId).setBackground(mContext.getDrawable(R.drawable.selectedBackground));
            holder.getImageView(R.id.iconId).setImageDrawable(mContext.getDrawable(R.drawable.selectedIcon));
            holder.getTextView(R.id.savingId).setTextColor(mContext.getResources().getColor(R.color.textLight));
            holder.getTextView(R.id.timeLimitId).setTextColor(mContext.getResources().getColor(R.color.textLight));
            holder.getTextView(R.id.originPriceId).setTextColor(mContext.getResources().getColor(R.color.textLight));
            holder.getTextView(R.id.currencySymbolId).setTextColor(mContext.getResources().getColor(R.color.textLight));
            holder.getTextView(R.id.timeUnitId).setTextColor(mContext.getResources().getColor(R.color.textLight));
            holder.getTextView(R.id.priceId).setTextColor(mContext.getResources().getColor(R.color.textLight));
        } else {
            holder.getTextView(R.id.savingId).setBackground(mContext.getDrawable(R.drawable.unselectedBackground));
            holder.getImageView(R.id.iconId).setImageDrawable(mContext.getDrawable(R.drawable.unselectedIcon));
            holder.getTextView(R.id.savingId).setTextColor(mContext.getResources().getColor(R.color.textPrimary));
            holder.getTextView(R.id.timeLimitId).setTextColor(mContext.getResources().getColor(R.color.textPrimary));
            holder.getTextView(R.id.originPriceId).setTextColor(mContext.getResources().getColor(R.color.textPrimary));
            holder.getTextView(R.id.currencySymbolId).setTextColor(mContext.getResources().getColor(R.color.textPrimary));
            holder.getTextView(R.id.timeUnitId).setTextColor(mContext.getResources().getColor(R.color.textPrimary));
            holder.getTextView(R.id.priceId).setTextColor(mContext.getResources().getColor(R.color.textPrimary));
        }
    } else if (AppUtils.isVariantDd()) {
        if (isUnSelected) {
            Drawable iconDrawable = mContext.getDrawable(R.drawable.selectedIcon);
            // getDrawable can return null, so the tint is applied only when a drawable came back.
            // The icon is then set either way.
            if (iconDrawable != null) iconDrawable.setTint(Color.parseColor("#424744"));
            holder.getTextView(R.id.savingId).setBackground(mContext.getDrawable(R.drawable.selectedBackground));
            holder.getImageView(R.id.iconId).setImageDrawable(iconDrawable);
            holder.getTextView(R.id.savingId).setTextColor(mContext.getResources().getColor(R.color.textLight));
            holder.getTextView(R.id.timeLimitId).setTextColor(mContext.getResources().getColor(R.color.textLight));
            holder.getTextView(R.id.originPriceId).setTextColor(mContext.getResources().getColor(R.color.textLight));
            holder.getTextView(R.id.currencySymbolId).setTextColor(mContext.getResources().getColor(R.color.textLight));
            holder.getTextView(R.id.timeUnitId).setTextColor(mContext.getResources().getColor(R.color.textLight));
            holder.getTextView(R.id.priceId).setTextColor(mContext.getResources().getColor(R.color.textLight));
        } else {
            Drawable iconDrawable = mContext.getDrawable(R.drawable.unselectedIcon);
            if (iconDrawable != null) iconDrawable.setTint(Color.parseColor("#FF4FD8"));
            holder.getTextView(R.id.savingId).setBackground(mContext.getDrawable(R.drawable.unselectedBackground));
            holder.getImageView(R.id.iconId).setImageDrawable(iconDrawable);
            holder.getTextView(R.id.savingId).setTextColor(Color.parseColor("#111312"));
            holder.getTextView(R.id.timeLimitId).setTextColor(mContext.getResources().getColor(R.color.textPrimary));
            holder.getTextView(R.id.originPriceId).setTextColor(mContext.getResources().getColor(R.color.textPrimary));
            holder.getTextView(R.id.currencySymbolId).setTextColor(mContext.getResources().getColor(R.color.textPrimary));
            holder.getTextView(R.id.timeUnitId).setTextColor(mContext.getResources().getColor(R.color.textPrimary));
            holder.getTextView(R.id.priceId).setTextColor(mContext.getResources().getColor(R.color.textPrimary));
        }
    } else if (AppUtils.isVariantFf()) {
        if (isUnSelected) {
            holder.getTextView(R.id.savingId).setBackground(mContext.getDrawable(R.drawable.selectedBackground));
            holder.getImageView(R.id.iconId).setImageDrawable(mContext.getDrawable(R.drawable.selectedIcon));
            holder.getTextView(R.id.savingId).setTextColor(mContext.getResources().getColor(R.color.textLight));
            holder.getTextView(R.id.timeLimitId).setTextColor(0x7AFFFFFF);
            holder.getTextView(R.id.originPriceId).setTextColor(0x7AFFFFFF);
            holder.getTextView(R.id.currencySymbolId).setTextColor(0x7AFFFFFF);
            holder.getTextView(R.id.timeUnitId).setTextColor(0x7AFFFFFF);
            holder.getTextView(R.id.priceId).setTextColor(0x7AFFFFFF);
        } else {
            holder.getTextView(R.id.savingId).setBackground(mContext.getDrawable(R.drawable.unselectedBackground));
            holder.getImageView(R.id.iconId).setImageDrawable(mContext.getDrawable(R.drawable.unselectedIcon));
            // Only Ff gives the chosen row's saving label textInverse. The other variants use
            // textPrimary or a literal colour there.
            holder.getTextView(R.id.savingId).setTextColor(mContext.getResources().getColor(R.color.textInverse));
            holder.getTextView(R.id.timeLimitId).setTextColor(mContext.getResources().getColor(R.color.textPrimary));
            holder.getTextView(R.id.timeUnitId).setTextColor(mContext.getResources().getColor(R.color.textPrimary));
            holder.getTextView(R.id.originPriceId).setTextColor(mContext.getResources().getColor(R.color.textPrimary));
            holder.getTextView(R.id.currencySymbolId).setTextColor(mContext.getResources().getColor(R.color.textPrimary));
            holder.getTextView(R.id.priceId).setTextColor(mContext.getResources().getColor(R.color.textPrimary));
        }
    }

    // Klik pada item akan memicu scroll dan pemilihan item
    holder.setOnItemClickListener(v -> onItemClick(position, v));
}

      /**
       * Returns null when the list is empty, when nothing is chosen, or when selectedPosition
       * falls outside mData. Otherwise it returns the item at the current selection. The cast to T
       * is unchecked.
       */
      public T getSelectedItem() {
        if (getDataItemCount() <= 0) return null;
        if (selectedPosition >= 0 && selectedPosition < mData.size()) {
            return (T) mData.get(selectedPosition);
        }
        return null;
    }

 
    /**
     * Every call resets the selection before choosing a new one, so a position from the previous
     * list never carries over.
     */
    @Override
    public void setData(List<T> data) {
        selectedPosition = -1;

        // Pilih item yang direkomendasikan
        if (data != null && data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                // The match is an exact, case-sensitive "yes", and the first match wins. Example:
                // recommend values ["no","yes","yes"] select position 1.
                if (data.get(i).getRecommend().equals("yes")) {
                    selectedPosition = i;
                    break;
                }
            }

            // Jika tidak ada rekomendasi, pilih posisi pertama sebagai default
            if (selectedPosition == -1) {
                // When no plan is recommended, the first plan is chosen. Only a null or empty list
                // leaves the selection at -1.
                selectedPosition = 0;
            }
        }

        // The selection is set before the base adapter receives the data, so the first bind
        // already shows the chosen row.
        super.setData(data);
        // The listener runs after the new list has been passed to the base adapter. For a null or
        // empty list it still fires, and getSelectedItem then returns null.
        notifySelectionChanged();

        // Scroll otomatis ke posisi terpilih setelah menerima data terbaru
        if (data != null && data.size() > 0) {
            // The scroll is posted to the main thread to run after setData returns. It is skipped
            // for an empty list, where no position is chosen.
            mRecyclerView.post(() -> scrollToSelectedDelayed());
        }
    }
}
