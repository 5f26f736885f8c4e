package com.galrafen.you.libs.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * An offer countdown: the digits of the time left (e.g. "0159") shown in pairs, "00:01:59" with
 * three pairs.
 */
public class SparklyBroadcastObjectView extends AppCompatTextView {

    public SparklyBroadcastObjectView(Context context) {
        super(context);
    }

    public SparklyBroadcastObjectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the digits as pairs separated by ":", padded with zeros on the left to the given
     * number of pairs; longer digits keep their extra leading ones in the first pair.
     */
    public void setCountdownText(String digits, int pairs) {
        StringBuilder padded = new StringBuilder(digits == null ? "" : digits.replaceAll("\\D", ""));
        while (padded.length() < pairs * 2) {
            padded.insert(0, '0');
        }
        StringBuilder text = new StringBuilder();
        int firstPairEnd = padded.length() - (pairs - 1) * 2;
        text.append(padded, 0, firstPairEnd);
        for (int i = firstPairEnd; i < padded.length(); i += 2) {
            text.append(':').append(padded, i, i + 2);
        }
        setText(text);
    }
}
