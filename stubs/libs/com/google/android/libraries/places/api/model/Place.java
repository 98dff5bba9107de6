// Stand-in for the Places SDK's Place (com.google.android.libraries.places.api.model); no usable
// release is served. A place made by the stand-in from what it was given (see PlaceText).
package com.google.android.libraries.places.api.model;

import com.google.android.gms.maps.model.LatLng;

public class Place {

    public enum Field {
        ID, NAME, ADDRESS, LAT_LNG
    }

    private final String id;
    private final String name;
    private final String address;
    private final LatLng latLng;

    public Place(String id, String name, String address, LatLng latLng) {
        this.id = id;
        this.name = name;
        this.address = address;
        this.latLng = latLng;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    /** Null when the place's location is not known. */
    public LatLng getLatLng() {
        return latLng;
    }
}
