// Stand-in for the Places SDK's AutocompletePrediction (com.google.android.libraries.places.
// api.model); no usable release is served. One suggestion for the text typed.
package com.google.android.libraries.places.api.model;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.CharacterStyle;

public class AutocompletePrediction {

    private final String placeId;
    private final String primaryText;
    private final String secondaryText;

    public AutocompletePrediction(String placeId, String primaryText, String secondaryText) {
        this.placeId = placeId;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
    }

    public String getPlaceId() {
        return placeId;
    }

    /** The place's name; it matches the text typed, so the style is laid over all of it. */
    public CharSequence getPrimaryText(CharacterStyle matchStyle) {
        SpannableString text = new SpannableString(primaryText);
        if (matchStyle != null && text.length() > 0) {
            text.setSpan(CharacterStyle.wrap(matchStyle), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }

    /** The rest of the place's description (its country); no part of it matches the text typed. */
    public CharSequence getSecondaryText(CharacterStyle matchStyle) {
        return secondaryText;
    }
}
