package com.galrafen.you.libs.widget.span;

import android.text.TextPaint;

import androidx.annotation.NonNull;

/**
 * A link span that leaves the text's look alone: callers add their own colour and underline spans.
 */
public abstract class ClickableSpan extends android.text.style.ClickableSpan {
    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        ds.setUnderlineText(false);
    }
}
