/*
 * Adapts SparklyGroupBodyBean items to rows of screen_feature_tag. It uses the context, items and
 * itemClickListener that SparklyCornersBlack holds. Binding only reads a bean's name, icon
 * resource and select flag. Changing the flag and rebinding is left to whoever handles the click.
 */
package com.norrero.moon.me.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrafen.you.libs.base.SparklyCornersBlack;
import com.norrero.moon.me.bean.SparklyGroupBodyBean;
import com.sparkly.passionwaves.R;

/**
 * The feature tags of the feature picker (SparklyDefaultFragment): each tag's icon and name in a
 * chip whose look follows its select flag. A tap goes to the item click listener.
 */
public class SparklyAlert extends SparklyCornersBlack<SparklyAlert.ViewHolder, SparklyGroupBodyBean> {

    public SparklyAlert(Context context) {
        super(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.screen_feature_tag, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        SparklyGroupBodyBean bean = items.get(position);
        holder.name.setText(bean.getName());
        holder.icon.setImageResource(bean.getRes());
        // The selected state is set on the whole row view, so any state-dependent drawable in the
        // layout follows the bean's flag.
        holder.itemView.setSelected(bean.isSelect());
        holder.itemView.setOnClickListener(view -> {
            if (itemClickListener != null) {
                // The position is read at click time, not captured at bind time, so a row shifted
                // after binding reports its current index. It can be RecyclerView.NO_POSITION (-1)
                // while the row is being removed.
                itemClickListener.onItemViewClick(view, holder.getBindingAdapterPosition());
            }
        });
    }

    /**
     * Holds the icon and name views found once per inflated row, so binding does no lookups.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_feature_icon);
            name = itemView.findViewById(R.id.tv_feature_name);
        }
    }
}
