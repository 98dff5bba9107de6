// Stand-in for the Places SDK's AutocompleteActivityMode (com.google.android.libraries.places.
// widget.model); no usable release is served. Only the mode the app uses is here.
package com.google.android.libraries.places.widget.model;

public enum AutocompleteActivityMode {
    FULLSCREEN
}
