/*
 * Feeds place suggestions to an autocomplete text field. Typing triggers the Filter, whose
 * performFiltering calls queryPredictions on the filter's worker thread. That method asks the
 * Places client for predictions in country IN, biased toward the given bounds, and waits for the
 * answer. publishResults then stores the list in the predictions field, which getCount, getItem
 * and getView read. It finally notifies the view that the data changed, or that it is invalid when
 * nothing came back.
 */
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

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.RectangularBounds;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.taldavo.library.LoggerManager;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

//implement filtarable interface for autocomplete place
public class PlaceAutocompleteAdapter extends ArrayAdapter<AutocompletePrediction> implements Filterable {

    private static final CharacterStyle BOLD_STYLE = new StyleSpan(Typeface.BOLD);
  private PlacesClient placesClient;
  private ArrayList predictions;
    private RectangularBounds bounds;
    /**
     * Must be an Activity, because publishResults casts it to post the change notifications.
     */
    Context context;

    public PlaceAutocompleteAdapter(Context context,
                                    PlacesClient placesClient,
                                    RectangularBounds bounds) {
        // Uses the platform two-line list item; text1 and text2 are both filled in getView.
        super(context, android.R.layout.simple_expandable_list_item_2, android.R.id.text1);
        this.bounds = bounds;
        this.context = context;
        this.placesClient = placesClient;

    }

    /**
     * Static helpers that read, replace or fetch predictions for a given adapter; the filter calls
     * setPredictions and fetchPredictions.
     */
    static ArrayList getPredictions(PlaceAutocompleteAdapter placeAutocompleteAdapter) {
        return placeAutocompleteAdapter.predictions;
    }

    static void setPredictions(PlaceAutocompleteAdapter placeAutocompleteAdapter, ArrayList arrayList) {
        placeAutocompleteAdapter.predictions = arrayList;
    }

    static ArrayList fetchPredictions(PlaceAutocompleteAdapter placeAutocompleteAdapter, CharSequence charSequence) {
        return placeAutocompleteAdapter.queryPredictions(charSequence);
    }

    private ArrayList queryPredictions(CharSequence charSequence) {
        ArrayList arrayList = new ArrayList<>();

        // A new session token is made for every query, and results are limited to country code IN
        // and biased toward the bounds passed to the constructor.
        FindAutocompletePredictionsRequest.Builder builder = FindAutocompletePredictionsRequest.builder()
                .setQuery(charSequence.toString())
                .setCountry("IN")
                .setLocationBias(this.bounds)
                .setSessionToken(AutocompleteSessionToken.newInstance());

        FindAutocompletePredictionsRequest request = builder.build();

        // blocks the filter's worker thread until the predictions arrive
        Task predictionsTask = this.placesClient.findAutocompletePredictions(request);

        try {
            // Waits up to 60 seconds; on timeout or failure the exception is only logged, and the
            // success check below decides what is returned.
            Tasks.await(predictionsTask, 60, TimeUnit.SECONDS);
        } catch (ExecutionException | TimeoutException ex) {
            LoggerManager.getInstance().logDebug("Places", ex.getLocalizedMessage());
        } catch (InterruptedException exception) {
            LoggerManager.getInstance().logDebug("Places", exception.getLocalizedMessage());
            // Restores the interrupt flag that catching the exception cleared, so later code on
            // this thread can still see it.
            Thread.currentThread().interrupt();
        }

        // An unfinished or failed task, or a null response, yields an empty list rather than null.
        if (predictionsTask.isSuccessful()) {
            FindAutocompletePredictionsResponse predictionsResponse = (FindAutocompletePredictionsResponse) predictionsTask.getResult();
            if (predictionsResponse != null) {
                arrayList.addAll(predictionsResponse.getAutocompletePredictions());
            }
        }
        return arrayList;
    }

    @Override
    public AutocompletePrediction getItem(int position) {
        // Indexes into the list set by the last published filter result.
        return (AutocompletePrediction) this.predictions.get(position);
    }

    @Override
    public int getCount() {
        return this.predictions.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            private void notifyDataChanged() {
                PlaceAutocompleteAdapter.this.notifyDataSetChanged();
            }

            private void notifyDataInvalidated() {
                PlaceAutocompleteAdapter.this.notifyDataSetInvalidated();
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                if (resultValue instanceof AutocompletePrediction) {
                    // Matched parts of the primary text render bold in the field.
                    return ((AutocompletePrediction) resultValue).getPrimaryText(new StyleSpan(Typeface.BOLD));
                }
                return super.convertResultToString(resultValue);
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                // A null constraint returns empty results with count 0, which makes publishResults
                // invalidate the data.
                if (constraint != null) {
                    // Runs on the Filter's worker thread, so the blocking query does not stall the
                    // UI; the field itself is written in publishResults on the main thread.
                    ArrayList fetched = PlaceAutocompleteAdapter.fetchPredictions(PlaceAutocompleteAdapter.this, constraint);
                    if (fetched != null) {
                        filterResults.values = fetched;
                        filterResults.count = fetched.size();
                    }
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The stored list is replaced only when values are present, so a null-constraint
                // pass keeps the previous predictions in place.
                if (results != null && results.values != null) {
                    setPredictions(PlaceAutocompleteAdapter.this, (ArrayList) results.values);
                }
                if (results != null && results.count > 0) {
                    // The API returned at least one result, update the data.
                    ((Activity) context).runOnUiThread(this::notifyDataChanged);
                } else {
                    // The API did not return any results, invalidate the data set.
                    ((Activity) context).runOnUiThread(this::notifyDataInvalidated);
                }
            }
        };
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The superclass inflates or reuses the row and sets text1 from the item; the lines below
        // then overwrite both texts.
        View view = super.getView(position, convertView, parent);
        AutocompletePrediction item = getItem(position);
        TextView txtPrimary = (TextView) view.findViewById(android.R.id.text1);
        TextView txtSecondary = (TextView) view.findViewById(android.R.id.text2);
        // Primary and secondary text both apply the bold span to the parts that match the query.
        txtPrimary.setText(item.getPrimaryText(new StyleSpan(Typeface.BOLD)));
        txtSecondary.setText(item.getSecondaryText(new StyleSpan(Typeface.BOLD)));
        return view;
    }
}
