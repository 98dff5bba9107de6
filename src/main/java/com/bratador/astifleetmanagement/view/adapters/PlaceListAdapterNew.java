/*
 * Supplies place-name suggestions to an auto-complete text field. When the widget's filter runs
 * with typed text, performFiltering calls findPredictions on the filter's worker thread.
 * findPredictions asks the Places client for predictions and waits for them. publishResults then
 * puts them into the predictions list that getCount, getItem and getView read. Each row shows a
 * prediction's primary and secondary text on two lines.
 */
package com.bratador.astifleetmanagement.view.adapters;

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
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.taldavo.library.LoggerManager;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.others.utils.Commonutils;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class PlaceListAdapterNew extends ArrayAdapter<AutocompletePrediction> implements
        Filterable {
    /**
     * Holds the last published predictions. It stays null until the first filter result with
     * values is published, which is why getCount guards against null.
     */
    private ArrayList predictions;
    private static final CharacterStyle normalStyle = new StyleSpan(Typeface.NORMAL);
    private static final CharacterStyle boldStyle = new StyleSpan(Typeface.BOLD);
    PlacesClient placesClient;

    public PlaceListAdapterNew(Context context, PlacesClient placesClient) {
        // Passes the row layout and the id of the text view inside it that ArrayAdapter fills;
        // getView looks up the same id.
        super(context, R.layout.k0, R.id.Q4);
        this.placesClient = placesClient;
    }

    /**
     * Runs a blocking autocomplete query for the typed text and returns its predictions. It
     * returns an empty list when the request fails, times out or is interrupted. Because it blocks
     * the calling thread, it is only called from performFiltering, which Filter runs off the main
     * thread.
     */
    private ArrayList findPredictions(CharSequence constraint) {
        ArrayList resultList = new ArrayList();
        // A new session token is created for every request.
        com.google.android.libraries.places.api.model.AutocompleteSessionToken token = AutocompleteSessionToken.newInstance();
        // Limits predictions to the country code "IN" and ties the request to the fresh token.
        FindAutocompletePredictionsRequest.Builder builder =
                FindAutocompletePredictionsRequest.builder().setQuery(constraint
                        .toString()).setCountry("IN")
                        .setSessionToken(token);

        FindAutocompletePredictionsRequest predictionsRequest = builder.build();
        Task<FindAutocompletePredictionsResponse> autocompletePredictions =
                placesClient.findAutocompletePredictions(predictionsRequest);

        // Waits up to 60 seconds. The value returned here is not used, because the outcome is read
        // back from the task itself below.
        try {
            FindAutocompletePredictionsResponse predictionsResponse = Tasks.await(
                    autocompletePredictions, 60L,
                    TimeUnit.SECONDS);
        } catch (ExecutionException | TimeoutException e) {
            LoggerManager.getInstance().logError("Places", e.getLocalizedMessage());
        } catch (InterruptedException e) {
            LoggerManager.getInstance().logError("Places", e.getLocalizedMessage());
            // Catching InterruptedException clears the thread's interrupt flag, so it is set again
            // here for code further up the stack.
            Thread.currentThread().interrupt();
        }
        // After a timeout or interruption the task is still pending, so isSuccessful is false and
        // the empty list is returned.
        if (autocompletePredictions.isSuccessful()) {
            FindAutocompletePredictionsResponse findAutocompletePredictionsResponse =
                    autocompletePredictions.getResult();
            if (findAutocompletePredictionsResponse != null) {
                resultList.addAll(findAutocompletePredictionsResponse.getAutocompletePredictions());
            }
        }
        return resultList;
    }

    @Override
    public AutocompletePrediction getItem(int position) {
        // Only reached once a result has been published. Before that getCount is 0, so the widget
        // asks for no positions.
        return ((AutocompletePrediction) predictions.get(position));
    }

    @Override
    public int getCount() {
        if (!Commonutils.isNullObject(predictions))
            return predictions.size();
        else
            return 0;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            public CharSequence convertResultToString(Object resultValue) {
                if (resultValue instanceof AutocompletePrediction) {
                    return ((AutocompletePrediction) resultValue).getPrimaryText(boldStyle);
                } else {
                    return super.convertResultToString(resultValue);
                }
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                FilterResults filterResults = new FilterResults();
                // A null constraint yields results with null values and count 0, which
                // publishResults treats as no new data.
                if (constraint != null) {
                    ArrayList resultList = findPredictions (constraint);
                    // Assign the data to the FilterResults
                    filterResults.values = resultList;
                    filterResults.count = resultList.size();
                }

                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Null values keep the old list, but an empty list still replaces it. Example: a
                // query with no matches publishes an empty list with count 0, so the list is
                // cleared and the dropdown is invalidated.
                if (results != null && results.values != null) {
                    predictions = (ArrayList) results.values;
                }
                if (results != null && results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }

            }
        };
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // super.getView inflates or reuses the row and fills its text view; that text is then
        // replaced below.
        View row = super.getView(position, convertView, parent);
        AutocompletePrediction item = getItem(position);
        TextView textView = (TextView) row.findViewById(R.id.Q4);
        if (item != null) {
            // Puts the primary and secondary text on two lines of the same text view.
            textView.setText(item.getPrimaryText(normalStyle)+"\n"+item.getSecondaryText(normalStyle));

        }
        return row;
    }
}
