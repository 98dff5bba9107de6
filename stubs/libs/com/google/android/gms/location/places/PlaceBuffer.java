// Stand-in for the old Places API's PlaceBuffer (com.google.android.gms.location.places; the
// releases that held it are not served): the places a lookup found, with its status.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.List;

public class PlaceBuffer implements Result {

    private final Status status;
    private List<Place> places;

    PlaceBuffer(Status status, List<Place> places) {
        this.status = status;
        this.places = new ArrayList<>(places);
    }

    @Override
    public Status getStatus() {
        return status;
    }

    public Place get(int position) {
        return places.get(position);
    }

    /** The stand-in's places need no third-party attributions. */
    public CharSequence getAttributions() {
        return null;
    }

    /** Frees the places; the buffer is empty afterwards. */
    public void release() {
        places = new ArrayList<>();
    }
}
