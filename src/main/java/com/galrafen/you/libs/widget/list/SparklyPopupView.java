package com.galrafen.you.libs.widget.list;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sparkly.passionwaves.R;

import java.util.ArrayList;
import java.util.List;

import app.util.ImageLoader2;

/**
 * The premium benefits of the legacy premium dialog, one row each; the benefit of the scene that
 * opened the dialog is shown in bold. Rows are rebuilt by refresh.
 */
public class SparklyPopupView extends LinearLayout {
    private final List<SparklyBoundaryShouldersItem> items = new ArrayList<>();
    private int selectedIndex;

    public SparklyPopupView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public SparklyPopupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** The benefits to show; selectedIndex picks the highlighted one (out of range: none). */
    public void setItems(List<SparklyBoundaryShouldersItem> list, int selectedIndex) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        this.selectedIndex = selectedIndex;
    }

    public void refresh() {
        removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            SparklyBoundaryShouldersItem item = items.get(i);
            View row = LayoutInflater.from(getContext()).inflate(R.layout.item_premium_benefit, this, false);
            TextView title = row.findViewById(R.id.tv_title);
            title.setText(item.title);
            title.setTypeface(Typeface.defaultFromStyle(i == selectedIndex ? Typeface.BOLD : Typeface.NORMAL));
            ((TextView) row.findViewById(R.id.tv_content)).setText(item.description);
            if (!TextUtils.isEmpty(item.logo)) {
                ImageLoader2.loadUrl((ImageView) row.findViewById(R.id.iv_logo), item.logo);
            }
            addView(row);
        }
    }

    /** One benefit: its icon url, title and description. */
    public static class SparklyBoundaryShouldersItem {
        final String logo;
        final String title;
        final String description;

        public SparklyBoundaryShouldersItem(String logo, String title, String description) {
            this.logo = logo;
            this.title = title;
            this.description = description;
        }
    }
}
