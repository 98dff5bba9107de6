// Stand-in for the old Places API's AutocompletePrediction (com.google.android.gms.location.
// places; the releases that held it are not served): one suggestion for the text typed.
package com.google.android.gms.location.places;

import android.text.style.CharacterStyle;

public interface AutocompletePrediction {
    String getPlaceId();

    CharSequence getPrimaryText(CharacterStyle matchStyle);

    CharSequence getSecondaryText(CharacterStyle matchStyle);

    /** A copy that stays readable after its buffer is released. */
    AutocompletePrediction freeze();
}
