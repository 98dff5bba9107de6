// Stand-in for the Places SDK's PlacesClient (com.google.android.libraries.places.api.net); no
// usable release is served. Places come from Google's servers, a host that can't be had: this
// client calls no outside host. A search offers the text typed as its one prediction (see
// PlaceText); fetching a prediction's place gives it back. A place whose location is asked for
// and not known fails with "NOT_FOUND", as an unknown place does.
package com.google.android.libraries.places.api.net;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.PlaceText;

import java.util.ArrayList;
import java.util.List;

public class PlacesClient {

    public PlacesClient() {
    }

    public Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(FindAutocompletePredictionsRequest request) {
        List<AutocompletePrediction> predictions = new ArrayList<>();
        String query = request.getQuery();
        if (query != null && !query.trim().isEmpty()) {
            Place place = PlaceText.fromText(query, request.getCountry(), null);
            String country = request.getCountry() != null ? request.getCountry() : "";
            predictions.add(new AutocompletePrediction(place.getId(), place.getName(), country));
        }
        return Tasks.forResult(new FindAutocompletePredictionsResponse(predictions));
    }

    public Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request) {
        Place place = PlaceText.fromId(request.getPlaceId());
        boolean locationWanted = request.getPlaceFields() != null
                && request.getPlaceFields().contains(Place.Field.LAT_LNG);
        if (place == null || (locationWanted && place.getLatLng() == null)) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.ERROR, "NOT_FOUND")));
        }
        return Tasks.forResult(new FetchPlaceResponse(place));
    }
}
