/*
 * Lists plain strings as tappable rows, showing each string as its label. onCreateViewHolder
 * inflates a row whose ViewHolder binds the container, icon and label through ButterKnife.
 * onBindViewHolder sets the label and makes the container report taps, with the bound position, to
 * the inherited itemClickListener.
 */
package com.norrero.moon.register.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.galrafen.you.libs.base.SparklyCornersBlack;
import com.sparkly.passionwaves.R;

public class SparklyNearGesture extends SparklyCornersBlack<SparklyNearGesture.ViewHolder, String> {

    Context context10;

    public SparklyNearGesture(Context context) {
        super(context);
        this.context10 = context;
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the inherited items list, so the list must be non-null
        // before RecyclerView asks for it.
        return items.size();
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(final ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        String holders = items.get(position);
        holder.mTvName.setText(holders);

        // A fresh listener is attached on every bind, replacing the previous one, so a recycled
        // row always reports its latest position.
        holder.mLlfeatureselect.setOnClickListener(new View.OnClickListener() {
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
        View view = LayoutInflater.from(context).inflate(R.layout.sparkly_process_launch, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The three fields are filled by the matching ViewBinder when ButterKnife.bind runs in the
     * constructor.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.ll_featureselect)
        LinearLayout mLlfeatureselect;
        @Bind(R.id.iv_featureselect)
        ImageView mIvImage;
        @Bind(R.id.tv_featurename)
        TextView mTvName;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
