/*
 * Wraps a single Google Maps LatLng point, which stays null until setLatLng is called.
 */
package com.bratador.astifleetmanagement.models;

import com.google.android.gms.maps.model.LatLng;

public class PathCoordinates {
    LatLng latLng;

    public LatLng getLatLng() {
        return latLng;
    }

    public void setLatLng(LatLng latLng) {
        this.latLng = latLng;
    }
}
