/*
 * A focusable PopupWindow whose content is one list of text rows, built from the labels given once
 * in the constructor. Row taps go through LabelAdapter to the item click listener a caller sets
 * via getAdapter(). That listener gets the tapped label's index in the list.
 */
package com.norrero.moon.register;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galrafen.you.libs.base.SparklyCornersBlack;
import com.sparkly.passionwaves.R;

import java.util.List;

/**
 * A bottom sheet listing where a photo comes from (the labels given, e.g. Albums, Camera,
 * Cancel); a tap on a row reaches the listener set on getAdapter() with the row's index.
 */
public class PhotoSourcePopup extends PopupWindow {
    private final LabelAdapter adapter;

    public PhotoSourcePopup(Context context, List<String> labels) {
        // Content is inflated without a parent; the popup spans the full width, wraps its height
        // and is focusable, so it takes key input such as Back.
        super(LayoutInflater.from(context).inflate(R.layout.register_photo_source, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        adapter = new LabelAdapter(context);
        adapter.addAll(labels);
        RecyclerView list = getContentView().findViewById(R.id.rv_photo_source);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        // A background drawable, here fully transparent, is what lets setOutsideTouchable close
        // the popup on a tap outside it.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
    }

    /**
     * Exposes the adapter so callers can attach the item click listener; until one is set, taps do
     * nothing.
     */
    public LabelAdapter getAdapter() {
        return adapter;
    }

    public static class LabelAdapter extends SparklyCornersBlack<RecyclerView.ViewHolder, String> {
        LabelAdapter(Context context) {
            super(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View row = LayoutInflater.from(context).inflate(R.layout.register_photo_source_item, parent, false);
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the row.
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView.findViewById(R.id.tv_source)).setText(items.get(position));
            holder.itemView.setOnClickListener(view -> {
                if (itemClickListener != null) {
                    // Reads the position when the tap happens; during a removal it can be
                    // RecyclerView.NO_POSITION (-1).
                    itemClickListener.onItemViewClick(view, holder.getBindingAdapterPosition());
                }
            });
        }
    }
}
