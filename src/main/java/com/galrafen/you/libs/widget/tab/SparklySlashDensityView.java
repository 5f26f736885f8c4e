package com.galrafen.you.libs.widget.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A tab of the main screen's bottom bar: its children (icon, label) show its selected state; a
 * tap is handed to the tab listener.
 */
public class SparklySlashDensityView extends LinearLayout {

    public interface OnTabClickListener {
        void onTabClick(SparklySlashDensityView view);
    }

    public SparklySlashDensityView(Context context) {
        super(context);
    }

    public SparklySlashDensityView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTabClickListener(OnTabClickListener listener) {
        setOnClickListener(v -> listener.onTabClick(this));
    }
}
