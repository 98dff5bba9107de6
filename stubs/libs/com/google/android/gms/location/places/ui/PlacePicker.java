// Stand-in for the old Places API's PlacePicker (com.google.android.gms.location.places.ui; the
// releases that held it are not served). The real picker shows Google's map; this one opens the
// Places SDK stand-in's AutocompleteActivity, which calls no outside host: the user types the
// place's name, and the place lies at the centre of the bounds given (the point the map would
// open at), or at the "latitude,longitude" typed.
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;

import java.util.Arrays;

public class PlacePicker {

    private PlacePicker() {
    }

    public static Place getPlace(Intent intent, Context context) {
        return PlaceAutocomplete.getPlace(context, intent);
    }

    /** The stand-in's places need no third-party attributions. */
    public static CharSequence getAttributions(Intent intent) {
        return null;
    }

    public static class IntentBuilder {
        private LatLngBounds bounds;

        public IntentBuilder() {
        }

        public IntentBuilder setLatLngBounds(LatLngBounds bounds) {
            this.bounds = bounds;
            return this;
        }

        public Intent build(Activity activity)
                throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
            Autocomplete.IntentBuilder builder = new Autocomplete.IntentBuilder(AutocompleteActivityMode.FULLSCREEN,
                    Arrays.asList(com.google.android.libraries.places.api.model.Place.Field.values()));
            if (bounds != null) {
                builder.setCenter(bounds.getCenter());
            }
            return builder.build(activity);
        }
    }
}
