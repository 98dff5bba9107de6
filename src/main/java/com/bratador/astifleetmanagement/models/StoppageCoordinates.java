/*
 * Wraps a single Google Maps LatLng point; the package-private field stays null until setLatLng
 * runs.
 */
package com.bratador.astifleetmanagement.models;

import com.google.android.gms.maps.model.LatLng;

public class StoppageCoordinates {
    LatLng latLng;

    public LatLng getLatLng() {
        return latLng;
    }

    public void setLatLng(LatLng latLng) {
        this.latLng = latLng;
    }
}
