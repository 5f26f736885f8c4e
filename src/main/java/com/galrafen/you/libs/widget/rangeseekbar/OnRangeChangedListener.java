package com.galrafen.you.libs.widget.rangeseekbar;

/**
 * Listens to a SparklyUpdateBilling. The boolean of onRangeChanged ("verify") is false for a drag
 * and for setRange, and is what the code passed to setProgress otherwise; the tracking calls tell
 * whether the left thumb is the one being dragged.
 */
public interface OnRangeChangedListener {
    void onRangeChanged(SparklyUpdateBilling view, float leftValue, float rightValue, boolean verify);

    void onStartTrackingTouch(SparklyUpdateBilling view, boolean isLeft);

    void onStopTrackingTouch(SparklyUpdateBilling view, boolean isLeft);
}
