// Stand-in for Google Places' AutocompletePrediction (see Places): one suggested place, its full
// text "City, Region, Country", the typed prefix styled when a style is given.
package com.google.android.libraries.places.api.model;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.CharacterStyle;

public final class AutocompletePrediction {
    private final String fullText;
    private final int matchLength;

    public AutocompletePrediction(String fullText, int matchLength) {
        this.fullText = fullText;
        this.matchLength = matchLength;
    }

    public SpannableString getFullText(CharacterStyle matchStyle) {
        SpannableString text = new SpannableString(fullText);
        if (matchStyle != null && matchLength > 0) {
            text.setSpan(CharacterStyle.wrap(matchStyle), 0, matchLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }
}
