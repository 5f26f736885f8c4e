package com.norrero.moon.register.bean;

import android.widget.LinearLayout;

/** One slot of the body-feature picker: the slot's layout and the feature's name. */
public class FeatureItem {
    private final LinearLayout layout;
    private final String name;

    public FeatureItem(LinearLayout layout, String name) {
        this.layout = layout;
        this.name = name;
    }

    public LinearLayout getLayout() {
        return layout;
    }

    public String getName() {
        return name;
    }
}
