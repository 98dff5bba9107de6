// Stand-in for the old Places API's Place (com.google.android.gms.location.places; the
// play-services-places/location releases that held it are not served). A place the stand-in
// made from what it was given (see the Places SDK stand-in's PlaceText).
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

public class Place {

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

    public CharSequence getName() {
        return name;
    }

    public CharSequence getAddress() {
        return address;
    }

    /** Null when the place's location is not known. */
    public LatLng getLatLng() {
        return latLng;
    }

    /** The stand-in knows no phone numbers. */
    public CharSequence getPhoneNumber() {
        return null;
    }

    /** The stand-in's places need no third-party attributions. */
    public CharSequence getAttributions() {
        return null;
    }
}
