// Stand-in for the old Places API's PlaceAutocomplete (com.google.android.gms.location.places.ui;
// the releases that held it are not served): reads back the result of the Places SDK stand-in's
// AutocompleteActivity, which calls no outside host.
package com.google.android.gms.location.places.ui;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.AutocompleteActivity;

public class PlaceAutocomplete {

    public static final int RESULT_ERROR = AutocompleteActivity.RESULT_ERROR;

    private PlaceAutocomplete() {
    }

    public static Place getPlace(Context context, Intent intent) {
        com.google.android.libraries.places.api.model.Place place = Autocomplete.getPlaceFromIntent(intent);
        return new Place(place.getId(), place.getName(), place.getAddress(), place.getLatLng());
    }

    public static Status getStatus(Context context, Intent intent) {
        return Autocomplete.getStatusFromIntent(intent);
    }
}
