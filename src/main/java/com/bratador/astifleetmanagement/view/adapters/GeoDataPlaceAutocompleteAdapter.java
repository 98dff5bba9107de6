package com.bratador.astifleetmanagement.view.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.style.CharacterStyle;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.AutocompletePredictionBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLngBounds;
import com.taldavo.library.LoggerManager;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Autocomplete suggestions for a search box through the old Places API: the text typed is sent to
 * Places.GeoDataApi over a connected GoogleApiClient, biased to the given bounds and narrowed by
 * the optional filter. The same as PlaceAutocompleteAdapter, for screens that still hold a
 * GoogleApiClient.
 */
public class GeoDataPlaceAutocompleteAdapter extends ArrayAdapter<AutocompletePrediction> implements Filterable {

    private static final String TAG = "GeoDataPlaceAutocompleteAdapter";
    private static final CharacterStyle STYLE_BOLD = new StyleSpan(Typeface.BOLD);
    /**
     * Replaced in full on each filtering pass. It stays null until the first pass.
     */
    private ArrayList<AutocompletePrediction> mResultList;
    private GoogleApiClient mGoogleApiClient;
    private LatLngBounds mBounds;
    private AutocompleteFilter mPlaceFilter;
    Context context;

    public GeoDataPlaceAutocompleteAdapter(Context context, GoogleApiClient googleApiClient,
                                            LatLngBounds bounds, AutocompleteFilter filter) {
        // Uses the platform's two-line item layout; getView fills text1 and text2.
        super(context, android.R.layout.simple_expandable_list_item_2, android.R.id.text1);
        this.context = context;
        mGoogleApiClient = googleApiClient;
        mBounds = bounds;
        mPlaceFilter = filter;
    }

    @Override
    public int getCount() {
        return mResultList == null ? 0 : mResultList.size();
    }

    @Override
    public AutocompletePrediction getItem(int position) {
        return mResultList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        AutocompletePrediction item = getItem(position);
        TextView textView1 = (TextView) row.findViewById(android.R.id.text1);
        TextView textView2 = (TextView) row.findViewById(android.R.id.text2);
        textView1.setText(item.getPrimaryText(STYLE_BOLD));
        textView2.setText(item.getSecondaryText(STYLE_BOLD));
        return row;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // A null constraint leaves the list as it was and reports zero results.
                if (constraint != null) {
                    // Runs on the Filter's worker thread, so the blocking query does not stall
                    // the UI.
                    ArrayList<AutocompletePrediction> list = getAutocomplete(constraint);
                    if (list != null) {
                        results.values = list;
                        results.count = list.size();
                    }
                }
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                if (constraint != null) {
                    mResultList = (ArrayList<AutocompletePrediction>) results.values;
                }
                if (results != null && results.count > 0) {
                    // The API returned at least one result, update the data.
                    ((Activity) context).runOnUiThread(() -> notifyDataSetChanged());
                } else {
                    // The API did not return any results, invalidate the data set.
                    ((Activity) context).runOnUiThread(() -> notifyDataSetInvalidated());
                }
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                if (resultValue instanceof AutocompletePrediction) {
                    return ((AutocompletePrediction) resultValue).getPrimaryText(null);
                }
                return super.convertResultToString(resultValue);
            }
        };
    }

    /**
     * Sends the query and waits up to 60 seconds for the predictions. Returns null when the client
     * is not connected or the query fails.
     */
    private ArrayList<AutocompletePrediction> getAutocomplete(CharSequence constraint) {
        if (mGoogleApiClient == null || !mGoogleApiClient.isConnected()) {
            LoggerManager.getInstance().logError(TAG, "Google API client is not connected for autocomplete query.");
            return null;
        }
        PendingResult<AutocompletePredictionBuffer> results =
                Places.GeoDataApi.getAutocompletePredictions(mGoogleApiClient, constraint.toString(),
                        mBounds, mPlaceFilter);
        AutocompletePredictionBuffer autocompletePredictions = results.await(60, TimeUnit.SECONDS);
        final Status status = autocompletePredictions.getStatus();
        if (!status.isSuccess()) {
            LoggerManager.getInstance().logError(TAG, "Error getting autocomplete prediction API call: " + status);
            autocompletePredictions.release();
            return null;
        }
        ArrayList<AutocompletePrediction> resultList = new ArrayList<>();
        for (int i = 0; i < autocompletePredictions.getCount(); i++) {
            resultList.add(autocompletePredictions.get(i).freeze());
        }
        // The predictions were copied out, so the buffer can be freed.
        autocompletePredictions.release();
        return resultList;
    }
}
