// Stand-in for the old Places API's Places (com.google.android.gms.location.places; the
// play-services-places/location releases that held it are not served). Places come from
// Google's servers, a host that can't be had: the stand-in calls no outside host.
// GEO_DATA_API is an Api that a GoogleApiClient connects to at once. GeoDataApi offers the text
// typed as its one prediction and reads back the places that the stand-in's ids name (see the
// Places SDK stand-in's PlaceText). A lookup that finds a place with no known location, or none,
// answers with a failed status and no places.
package com.google.android.gms.location.places;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.CharacterStyle;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.libraries.places.api.model.PlaceText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import gmshost.InstantApi;

public final class Places {

    public static final Api<Api.ApiOptions.NoOptions> GEO_DATA_API = InstantApi.named("Places.GEO_DATA_API");

    public static final GeoDataApi GeoDataApi = new GeoDataApi() {
        /** The text typed is the one prediction (the bounds and filter narrow nothing further). */
        @Override
        public PendingResult<AutocompletePredictionBuffer> getAutocompletePredictions(
                GoogleApiClient client, String query, LatLngBounds bounds, AutocompleteFilter filter) {
            List<AutocompletePrediction> predictions = new ArrayList<>();
            if (query != null && !query.trim().isEmpty()) {
                predictions.add(new Prediction(PlaceText.fromText(query, null, null)));
            }
            return PendingResults.immediatePendingResult(
                    new AutocompletePredictionBuffer(Status.RESULT_SUCCESS, predictions));
        }

        @Override
        public PendingResult<PlaceBuffer> getPlaceById(GoogleApiClient client, String... placeIds) {
            List<Place> places = new ArrayList<>();
            for (String placeId : placeIds) {
                com.google.android.libraries.places.api.model.Place place = PlaceText.fromId(placeId);
                if (place == null || place.getLatLng() == null) {
                    return PendingResults.immediatePendingResult(new PlaceBuffer(
                            new Status(CommonStatusCodes.ERROR, "NOT_FOUND"), Collections.<Place>emptyList()));
                }
                places.add(new Place(place.getId(), place.getName(), place.getAddress(), place.getLatLng()));
            }
            return PendingResults.immediatePendingResult(new PlaceBuffer(Status.RESULT_SUCCESS, places));
        }
    };

    private Places() {
    }

    private static final class Prediction implements AutocompletePrediction {
        private final com.google.android.libraries.places.api.model.Place place;

        Prediction(com.google.android.libraries.places.api.model.Place place) {
            this.place = place;
        }

        @Override
        public String getPlaceId() {
            return place.getId();
        }

        /** The place's name; it matches the text typed, so the style is laid over all of it. */
        @Override
        public CharSequence getPrimaryText(CharacterStyle matchStyle) {
            SpannableString text = new SpannableString(place.getName());
            if (matchStyle != null && text.length() > 0) {
                text.setSpan(CharacterStyle.wrap(matchStyle), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return text;
        }

        /** The place's address; the text typed matches the name, so no style is laid over it. */
        @Override
        public CharSequence getSecondaryText(CharacterStyle matchStyle) {
            return place.getAddress() == null ? "" : place.getAddress();
        }

        /** Holds no buffer's data: it is its own frozen copy. */
        @Override
        public AutocompletePrediction freeze() {
            return this;
        }
    }
}
