// Stand-in for the Places SDK's FindAutocompletePredictionsRequest (com.google.android.
// libraries.places.api.net); no usable release is served.
package com.google.android.libraries.places.api.net;

import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.RectangularBounds;

/**
 * Carries a search's query and country to PlacesClient.findAutocompletePredictions; the builder's
 * location bias and session token never reach the built request, which in the SDK keeps and
 * exposes both.
 */
public final class FindAutocompletePredictionsRequest {

    private final String query;
    private final String country;

    private FindAutocompletePredictionsRequest(Builder builder) {
        this.query = builder.query;
        this.country = builder.country;
    }

    public static Builder builder() {
        return new Builder();
    }

    String getQuery() {
        return query;
    }

    String getCountry() {
        return country;
    }

    public static final class Builder {
        private String query;
        private String country;
        private RectangularBounds locationBias;
        private AutocompleteSessionToken sessionToken;

        private Builder() {
        }

        public Builder setQuery(String query) {
            this.query = query;
            return this;
        }

        public Builder setCountry(String country) {
            this.country = country;
            return this;
        }

        /** Kept with the request; the stand-in's places are found from the text alone. */
        public Builder setLocationBias(RectangularBounds locationBias) {
            this.locationBias = locationBias;
            return this;
        }

        public Builder setSessionToken(AutocompleteSessionToken sessionToken) {
            this.sessionToken = sessionToken;
            return this;
        }

        public FindAutocompletePredictionsRequest build() {
            return new FindAutocompletePredictionsRequest(this);
        }
    }
}
