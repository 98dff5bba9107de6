// Stand-in for the Places SDK's RectangularBounds (com.google.android.libraries.places.api.
// model); no usable release is served. The app only passes it on as a location bias and never
// makes one, so it has no members.
package com.google.android.libraries.places.api.model;

public final class RectangularBounds {

    private RectangularBounds() {
    }
}
