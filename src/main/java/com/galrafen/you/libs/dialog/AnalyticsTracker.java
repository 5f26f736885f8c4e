package com.galrafen.you.libs.dialog;

import android.annotation.SuppressLint;
import android.content.Context;

/**
 * A server popup of type "custom": it carries no content of its own, so the layout's text shows.
 */
public class AnalyticsTracker extends CustomScoreDialogFragment {
    public AnalyticsTracker() {
    }

    @SuppressLint("ValidFragment")
    public AnalyticsTracker(Context context, String type, String event) {
        super(context, type, event, null);
    }
}
