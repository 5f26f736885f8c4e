/*
 * Shows a list of SparklyGroupBodyBean entries as rows with a feature label and a tag icon. The
 * icon resource comes from ImageLoader2.getAttributeIcon using the category fixed at construction
 * plus the entry's name, so the same name can map to different icons in different categories.
 * Tapping the label reports the bound position to the inherited itemClickListener.
 */
package com.norrero.moon.register.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.norrero.moon.me.bean.SparklyGroupBodyBean;
import com.galrafen.you.libs.base.SparklyCornersBlack;
import com.galrafen.you.libs.widget.image.SparklyAssetsView;
import com.sparkly.passionwaves.R;

import app.util.ImageLoader2;

public class SparklyModeBenefis extends SparklyCornersBlack<SparklyModeBenefis.ViewHolder, SparklyGroupBodyBean> {

    Context context9;
    /**
     * Set once in the constructor and passed to every icon lookup.
     */
    String category;
    public SparklyModeBenefis(Context context, String category) {
        super(context);
        this.context9=context;
        this.category = category;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(final ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        SparklyGroupBodyBean holders = items.get(position);
        holder.mTvFeatures.setText(holders.getName());

        // Icon choice depends on both category and name, so two rows with equal names share an
        // icon within one adapter.
        holder.mIvTag.setImageResource(ImageLoader2.getAttributeIcon(category, holders.getName()));
        // Only the label is clickable here, not the whole row; the listener gets the position
        // captured at bind time.
        holder.mTvFeatures.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (itemClickListener != null) {
                    itemClickListener.onItemViewClick(view, position);
                }
            }
        });

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.sparkly_locator, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.iv_tag)
        SparklyAssetsView mIvTag;
        @Bind(R.id.tv_photo_features)
        TextView mTvFeatures;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
