// Stand-in for google-direction-library's Leg (no registry serves it): one straight stretch of a
// route. The app reads nothing from a leg, so it has no accessors.
package com.akexorcist.googledirection.model;

import com.google.android.gms.maps.model.LatLng;

public class Leg {

    private final LatLng start;
    private final LatLng end;

    public Leg(LatLng start, LatLng end) {
        this.start = start;
        this.end = end;
    }
}
