/*
 * Lists plain strings in a RecyclerView, one text per row, and forwards a tap on a row's
 * background layout to the inherited item click listener together with the row's position.
 */
package com.norrero.moon.me.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.galrafen.you.libs.base.SparklyCornersBlack;
import com.sparkly.passionwaves.R;

public class SparklyPopwindowEnter extends SparklyCornersBlack<SparklyPopwindowEnter.ViewHolder, String> {
    Context context5;
    public SparklyPopwindowEnter(Context context) {
        super(context);
        context5 = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
    @Override
    @SuppressLint({"ResourceAsColor", "UseCompatLoadingForDrawables","SetTextI18n"})
    public void onBindViewHolder(ViewHolder holder, @SuppressLint("RecyclerView") int position) {

        final String bean = items.get(position);
        holder.mTvContent.setText(bean);

        // The click is attached to the whole background layout, not just the text, so a tap
        // anywhere in the row counts; the position passed is the one captured at bind time.
        holder.mrlBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onItemViewClick(view, position);
                }
            }
        });
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflation uses the inherited context field rather than context5.
        View view = LayoutInflater.from(context).inflate(R.layout.sparkly_member, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes when the list shifts.
        return position;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.tv_content)
        TextView mTvContent;
        @Bind(io.rong.imkit.R.id.rl_bg)
        RelativeLayout mrlBg;
        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
