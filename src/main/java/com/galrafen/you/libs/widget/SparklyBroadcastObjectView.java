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
     * Shows the digits as pairs separated by ":", padded with zeros on the left to a whole number
     * of pairs and to at least the given number of pairs ("235950" is "23:59:50" with any count).
     */
    public void setCountdownText(String digits, int pairs) {
        StringBuilder padded = new StringBuilder(digits == null ? "" : digits.replaceAll("\\D", ""));
        while (padded.length() < pairs * 2 || padded.length() % 2 != 0) {
            padded.insert(0, '0');
        }
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < padded.length(); i += 2) {
            text.append(i == 0 ? "" : ":").append(padded, i, i + 2);
        }
        setText(text);
    }
}
