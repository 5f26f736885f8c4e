package com.galrafen.you.libs.widget.rangeseekbar;

/** One thumb of a SparklyUpdateBilling: its value and the text shown above it. */
public class SeekBar {
    float progress;
    String indicatorText;

    public float getProgress() {
        return progress;
    }

    /** The text shown above the thumb; null shows the value. */
    public void setIndicatorText(String indicatorText) {
        this.indicatorText = indicatorText;
    }

    String getShownText() {
        return indicatorText != null ? indicatorText : String.valueOf((int) progress);
    }
}
