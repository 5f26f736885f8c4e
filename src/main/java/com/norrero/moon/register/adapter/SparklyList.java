/*
 * Fills rows of a selectable list from SparklyAnimationSlimBean entries held in the inherited
 * items list. onCreateViewHolder inflates each row, and its ViewHolder binds the container, icon
 * and label through ButterKnife. onBindViewHolder then sets the label, picks the icon from the
 * mode, the selection flag and the entry's name, and dims unselected labels. Taps on a row go
 * through ViewClickUtils to the inherited itemClickListener with the bound position.
 */
package com.norrero.moon.register.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.norrero.moon.register.SparklyAnimationSlimBean;
import com.galrafen.you.libs.base.SparklyCornersBlack;
import com.sparkly.passionwaves.R;

import ui.ViewClickUtils;

/**
 * 性别选择
 */
public class SparklyList extends SparklyCornersBlack<SparklyList.ViewHolder, SparklyAnimationSlimBean> {

    /**
     * Kept to resolve the localized girl and boy strings that each entry's name is compared
     * against.
     */
    Context context8;
    /**
     * Chooses between two icon sets: 1 selects the first, any other value the second.
     */
    int mode;
    public SparklyList(Context context, int mode) {
        super(context);
        this.context8=context;
        this.mode = mode;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(final ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // The entry's name drives both the label text and the icon choice below, so it must be
        // non-null for the equals checks.
        SparklyAnimationSlimBean holders = items.get(position);
        holder.mTvName.setText(holders.getName());
        if (mode==1){
            if (!holders.isSelect()){
                // Names are matched exactly against the current locale's strings; a name stored in
                // another language or with different spacing falls through to the third icon.
                if (holders.getName().equals(context8.getString(R.string.girl))){
                    holder.mIvImage.setImageResource(R.drawable.photo_fill_fans);
                }else if (holders.getName().equals(context8.getString(R.string.boy))){
                    holder.mIvImage.setImageResource(R.drawable.essage_stop);
                }else {
                    holder.mIvImage.setImageResource(R.drawable.privilleges_torevolve);
                }
                // Unselected labels use a translucent black, selected ones opaque black.
                holder.mTvName.setTextColor(Color.parseColor("#7A000000"));
            }else {
                if (holders.getName().equals(context8.getString(R.string.girl))){
                    holder.mIvImage.setImageResource(R.drawable.state_filter);
                }else if (holders.getName().equals(context8.getString(R.string.boy))){
                    holder.mIvImage.setImageResource(R.drawable.activity_topbg);
                }else {
                    holder.mIvImage.setImageResource(R.drawable.banner_send_trangle);
                }
                holder.mTvName.setTextColor(Color.parseColor("#000000"));
            }

        }else {
            // Same three-way name check as mode 1 with a second set of drawables; for example, a
            // selected entry whose name equals the boy string gets recycle_simple and an opaque
            // black label.
            if (!holders.isSelect()){
                if (holders.getName().equals(context8.getString(R.string.girl))){
                    holder.mIvImage.setImageResource(R.drawable.options_slow);
                }else if (holders.getName().equals(context8.getString(R.string.boy))){
                    holder.mIvImage.setImageResource(R.drawable.notice_page_mime);
                }else {
                    holder.mIvImage.setImageResource(R.drawable.mmkv_fill_photo);
                }
                holder.mTvName.setTextColor(Color.parseColor("#7A000000"));
            }else {
                if (holders.getName().equals(context8.getString(R.string.girl))){
                    holder.mIvImage.setImageResource(R.drawable.volume_sexselect);
                }else if (holders.getName().equals(context8.getString(R.string.boy))){
                    holder.mIvImage.setImageResource(R.drawable.recycle_simple);
                }else {
                    holder.mIvImage.setImageResource(R.drawable.loader_header_holder);
                }
                holder.mTvName.setTextColor(Color.parseColor("#000000"));
            }

        }
        holder.mLlsexSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The report to the listener runs inside the action handed to ViewClickUtils, so
                // whether and when it fires depends on that helper.
                ViewClickUtils.handleClick(holder.mLlsexSelect, new ViewClickUtils.ClickAction() {
                    @Override
                    public void onClick() {
                        if (itemClickListener != null) {
                            // position is the one captured when this row was bound, and view is
                            // the tapped container.
                            itemClickListener.onItemViewClick(view, position);
                        }
                    }
                });
            }
        });

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.sparkly_logout, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal the adapter position, so an item moved to another index gets another id.
        return position;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.ll_sexselect)
        LinearLayout mLlsexSelect;
        @Bind(R.id.iv_sexselect)
        ImageView mIvImage;
        @Bind(R.id.tv_sexname)
        TextView mTvName;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
