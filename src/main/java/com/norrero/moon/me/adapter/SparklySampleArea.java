/*
 * Shows SparklyGroupBodyBean names in a RecyclerView and styles each label by the bean's selected
 * flag. Clicks on a label go to the inherited item click listener with its position; this class
 * only reads the flag and never changes it.
 */
package com.norrero.moon.me.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.norrero.moon.me.bean.SparklyGroupBodyBean;
import com.galrafen.you.libs.base.SparklyCornersBlack;
import com.sparkly.passionwaves.R;

public class SparklySampleArea extends SparklyCornersBlack<SparklySampleArea.ViewHolder, SparklyGroupBodyBean> {

    protected SparklySampleArea() {
        super(null);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
    @Override
    @SuppressLint({"ResourceAsColor", "UseCompatLoadingForDrawables"})
    public void onBindViewHolder(ViewHolder holder, @SuppressLint("RecyclerView") int position) {

        final SparklyGroupBodyBean bean = items.get(position);
        holder.mTvName.setText(bean.getName());
        // Both branches set the background and the text colour, so a recycled label never keeps
        // the other state's look: selected labels get the sparkly_string_extraction background
        // with black text, others the sparkly_task background with white text.
        if (bean.isSelect()) {
            holder.mTvName.setBackground(context.getResources().getDrawable(R.drawable.sparkly_string_extraction));
            holder.mTvName.setTextColor(context.getResources().getColor(io.rong.imkit.R.color.black));
        } else {
            holder.mTvName.setTextColor(context.getResources().getColor(io.rong.imkit.R.color.white ));
            holder.mTvName.setBackground(context.getResources().getDrawable(R.drawable.sparkly_task));
        }

        holder.mTvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    // The listener receives only the clicked view and the position bound here, not
                    // the bean.
                    itemClickListener.onItemViewClick(view, position);
                }
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.sparkly_regression_features, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, not derived from the bean.
        return position;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.tv_tags)
        TextView mTvName;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
