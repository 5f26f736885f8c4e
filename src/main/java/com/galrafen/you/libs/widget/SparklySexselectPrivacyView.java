/*
 * Single-label tag view whose look depends on the build variant checked through AppUtils and on a
 * level. One variant tints a background per level, another uses a fixed background with white
 * text, and the default uses the fixed background with a color resource. The label text is set in
 * every case.
 */
package com.galrafen.you.libs.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.util.AppUtils;

import com.sparkly.passionwaves.R;

public class SparklySexselectPrivacyView extends RelativeLayout {

    private final TextView label;

    public SparklySexselectPrivacyView(Context context) {
        this(context, null);
    }

    public void applyStyle(String label, int level) {
        if (AppUtils.isVariantDd()) {
            // mutate() gives this view its own drawable state, so setTint does not recolor other
            // views using the same drawable.
            Drawable backgroundSelect = getResources().getDrawable(R.drawable.bg_label_tint).mutate();
            // Levels 1 and 2 share a tint and differ only in text color. A level outside 1 to 3
            // leaves background and color untouched but still sets the text.
            if (level == 1) {
                backgroundSelect.setTint(Color.parseColor("#A8DB3B"));
                this.label.setBackground(backgroundSelect);
                this.label.setTextColor(Color.parseColor("#FFFFFFFF"));
            } else if (level == 2) {
                backgroundSelect.setTint(Color.parseColor("#A8DB3B"));
                this.label.setBackground(backgroundSelect);
                this.label.setTextColor(Color.parseColor("#B3000000"));
            } else if (level == 3) {
                backgroundSelect.setTint(Color.parseColor("#1FFFFFFF"));
                this.label.setBackground(backgroundSelect);
                this.label.setTextColor(Color.parseColor("#FFFFFFFF"));
            }
        } else if (AppUtils.isVariantFf()) {
            this.label.setBackgroundResource(R.drawable.bg_label);
            this.label.setTextColor(Color.parseColor("#FFFFFF"));
        } else {
            this.label.setBackgroundResource(R.drawable.bg_label);
            if (level == 1) {
                this.label.setTextColor(Color.parseColor("#FF629B"));
            } else if (level == 2) {
                this.label.setTextColor(Color.parseColor("#FF629B"));
            } else {
                this.label.setTextColor(Color.parseColor("#FF629B"));
            }
            // Set last, so in this branch the text color is the label_text resource whatever the
            // level.
            this.label.setTextColor(ContextCompat.getColor(getContext(), R.color.label_text));
        }
        this.label.setText(label);
    }

    public SparklySexselectPrivacyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SparklySexselectPrivacyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.sexselect_privacy_view, this);
        // All constructors chain here, so label is assigned once the layout is inflated into this
        // view.
        label = findViewById(R.id.tv_label);
    }
}
