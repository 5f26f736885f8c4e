/*
 * Each createView call builds a new centred vertical column in the parent's context. It holds an
 * image when the resource id is non-zero and a label when the text is non-empty; with neither, the
 * column is empty.
 */
package com.galrafen.you.libs.widget.list.empty;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * What a list (SparklyEader.setEmptyView) shows while it has no data: a picture over a text,
 * either left out when empty (0, "").
 */
public class SparklyObserverUnselectedView {
    private final String text;
    private final int imageRes;

    public SparklyObserverUnselectedView(String text, int imageRes) {
        this.text = text;
        this.imageRes = imageRes;
    }

    public android.view.View createView(ViewGroup parent) {
        LinearLayout view = new LinearLayout(parent.getContext());
        view.setOrientation(LinearLayout.VERTICAL);
        view.setGravity(Gravity.CENTER);
        // RecyclerView.LayoutParams let the column be used directly as the adapter's empty row,
        // spanning the full width.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (imageRes != 0) {
            ImageView image = new ImageView(parent.getContext());
            image.setImageResource(imageRes);
            view.addView(image);
        }
        // Null and "" both leave the label out.
        if (text != null && !text.isEmpty()) {
            TextView label = new TextView(parent.getContext());
            label.setText(text);
            view.addView(label);
        }
        return view;
    }
}
