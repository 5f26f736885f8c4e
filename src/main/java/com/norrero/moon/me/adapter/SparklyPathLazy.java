/*
 * Shows a list of strings in a RecyclerView, one text row each, and rewrites the part after the
 * last comma through AddressFormatter before display. Row clicks are passed to the inherited item
 * click listener together with the bound position.
 */
package com.norrero.moon.me.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.galrafen.you.libs.base.SparklyCornersBlack;
import com.sparkly.passionwaves.R;

import app.util.AddressFormatter;

public class SparklyPathLazy extends SparklyCornersBlack<SparklyPathLazy.ViewHolder, String> {
    Context context4;
    public SparklyPathLazy(Context context) {
        super(context);
        context4 = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
    @Override
    @SuppressLint({"ResourceAsColor", "UseCompatLoadingForDrawables","SetTextI18n"})
    public void onBindViewHolder(ViewHolder holder, @SuppressLint("RecyclerView") int position) {

        final String bean = items.get(position);
        // The text before the last comma is kept as is and the trimmed rest is formatted: "North
        // Gate, ab" becomes "North Gate" followed by formatRegion's result for "ab"; the comma
        // itself is dropped.
        if (bean.contains(",")){
            holder.mTvName.setText(bean.substring(0,bean.lastIndexOf(","))+ AddressFormatter.formatRegion(context4, bean.substring(bean.lastIndexOf(",")+1).trim()));
        }else {
            holder.mTvName.setText(bean);
        }
        holder.mTvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    // The position is captured when the row is bound, so the listener receives the
                    // index the row was last bound with.
                    itemClickListener.onItemViewClick(view, position);
                }
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.sparkly_default_default, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they identify slots rather than items.
        return position;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.tv_address)
        TextView mTvName;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
