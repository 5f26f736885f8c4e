package com.galrafen.you.libs.helper;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.galrafen.you.libs.http.api.SparklyXtensionReference;
import com.galrafen.you.libs.widget.list.adapter.SparklyEader;
import com.galrafen.you.libs.widget.list.holder.BaseViewHolder;
import com.sparkly.passionwaves.R;

/**
 * The empty state of a list screen: a message, with a retry button when the screen allows one.
 * A screen without an empty view gets it hidden.
 */
public class SparklyEmptyBackgroud<T extends SparklyXtensionReference, A extends SparklyEader<T, BaseViewHolder>> {
    private final Activity activity;
    private final boolean emptyEnabled;
    private final boolean retryEnabled;

    public SparklyEmptyBackgroud(Activity activity, boolean emptyEnabled, boolean retryEnabled) {
        this.activity = activity;
        this.emptyEnabled = emptyEnabled;
        this.retryEnabled = retryEnabled;
    }

    /** Builds the empty view, centred in the container or placed offsetPx below its top. */
    public View buildView(boolean centered, int offsetPx) {
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_list_empty, null);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, centered ? Gravity.CENTER : Gravity.TOP);
        params.topMargin = centered ? 0 : offsetPx;
        view.setLayoutParams(params);
        view.findViewById(R.id.tv_retry).setVisibility(retryEnabled ? View.VISIBLE : View.GONE);
        view.setVisibility(emptyEnabled ? View.VISIBLE : View.GONE);
        return view;
    }
}
