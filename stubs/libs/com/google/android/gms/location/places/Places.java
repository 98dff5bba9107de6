// Stand-in for the old Places API's Places (com.google.android.gms.location.places; the
// play-services-places/location releases that held it are not served). Places come from
// Google's servers, a host that can't be had: the stand-in calls no outside host.
// GEO_DATA_API is an Api that a GoogleApiClient connects to at once. GeoDataApi offers the text
// typed as its one prediction and reads back the places that the stand-in's ids name (see the
// Places SDK stand-in's PlaceText). A lookup that finds a place with no known location, or none,
// answers with a failed status and no places.
package com.google.android.gms.location.places;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.CharacterStyle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.IAccountAccessor;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.libraries.places.api.model.PlaceText;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public final class Places {

    private static final Api.ClientKey<GeoDataClient> CLIENT_KEY = new Api.ClientKey<>();

    public static final Api<Api.ApiOptions.NoOptions> GEO_DATA_API = new Api<>("Places.GEO_DATA_API",
            new Api.AbstractClientBuilder<GeoDataClient, Api.ApiOptions.NoOptions>() {
                @Override
                public GeoDataClient buildClient(Context context, Looper looper, ClientSettings settings,
                                                 Api.ApiOptions.NoOptions options,
                                                 GoogleApiClient.ConnectionCallbacks connectedListener,
                                                 GoogleApiClient.OnConnectionFailedListener failedListener) {
                    return new GeoDataClient(context.getPackageName());
                }
            }, CLIENT_KEY);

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
    }

    /** The GEO_DATA_API's connection: nothing to bind to, so it connects at once. */
    private static final class GeoDataClient implements Api.Client {
        private final String packageName;
        private boolean connected;

        GeoDataClient(String packageName) {
            this.packageName = packageName;
        }

        @Override
        public void connect(BaseGmsClient.ConnectionProgressReportCallbacks callbacks) {
            connected = true;
            callbacks.onReportServiceBinding(ConnectionResult.RESULT_SUCCESS);
        }

        @Override
        public void disconnect() {
            connected = false;
        }

        @Override
        public void disconnect(String reason) {
            connected = false;
        }

        @Override
        public boolean isConnected() {
            return connected;
        }

        @Override
        public boolean isConnecting() {
            return false;
        }

        @Override
        public int getMinApkVersion() {
            return 0;
        }

        @Override
        public Intent getSignInIntent() {
            return null;
        }

        @Override
        public IBinder getServiceBrokerBinder() {
            return null;
        }

        @Override
        public String getEndpointPackageName() {
            return packageName;
        }

        @Override
        public String getLastDisconnectMessage() {
            return null;
        }

        @Override
        public Set<Scope> getScopesForConnectionlessNonSignIn() {
            return Collections.emptySet();
        }

        @Override
        public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        }

        @Override
        public void getRemoteService(IAccountAccessor accountAccessor, Set<Scope> scopes) {
        }

        @Override
        public void onUserSignOut(BaseGmsClient.SignOutCallbacks callbacks) {
            callbacks.onSignOutComplete();
        }

        @Override
        public boolean providesSignIn() {
            return false;
        }

        @Override
        public boolean requiresAccount() {
            return false;
        }

        @Override
        public boolean requiresGooglePlayServices() {
            return false;
        }

        @Override
        public boolean requiresSignIn() {
            return false;
        }

        @Override
        public Feature[] getAvailableFeatures() {
            return new Feature[0];
        }

        @Override
        public Feature[] getRequiredFeatures() {
            return new Feature[0];
        }
    }
}
