/*
 * Adds only setTextContent, a pass-through to setText; all else is AppCompatTextView.
 */
package com.galrafen.you.libs.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** A text view whose text a countdown replaces. */
public class SparklyFileView extends AppCompatTextView {
    public SparklyFileView(Context context) {
        super(context);
    }

    public SparklyFileView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each call replaces the whole text; nothing is appended or formatted here.
     */
    public void setTextContent(String text) {
        setText(text);
    }
}
