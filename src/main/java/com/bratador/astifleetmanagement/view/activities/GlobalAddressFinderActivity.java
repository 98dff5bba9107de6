/*
 * Searches for places as the user types and hands a chosen place to the map screen. Each text
 * change sends the current text to PlaceListAdapterNew's filter, and the adapter uses the shared
 * PlacesClient. Tapping a row fetches that prediction's details, stores the latitude, longitude
 * and address, starts MapSelectStopActivity with them as extras and closes this screen. The Places
 * SDK is initialized once per process before the client is created. The adapter is built after the
 * client because it takes the client in its constructor.
 */
package com.bratador.astifleetmanagement.view.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.taldavo.library.LoggerManager;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.view.adapters.PlaceListAdapterNew;

import java.util.Arrays;
import java.util.List;

public class GlobalAddressFinderActivity extends AppCompatActivity {
    private static final String TAG = "GlobalAddressFinder";
    private EditText addressEditText;
    private ListView addressListView;
    private PlaceListAdapterNew mAdapter;
    PlacesClient placesClient;
    private String lat, lng;
    private String searchedAddress = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.j0);
        generateId();
        registerEvents();
        // Places.initialize is skipped when the SDK is already set up, so returning to this screen
        // does not initialize it again.
        if (!Places.isInitialized()) {
            Places.initialize(getApplicationContext(), getResources().getString(R.string.B0));
        }
        placesClient = Places.createClient(this);
        // Must follow createClient, since the adapter is built with placesClient and would
        // otherwise get null.
        initPlacesListView();
    }

    private void generateId() {
        addressEditText = findViewById(R.id.O4);
        addressListView = findViewById(R.id.P4);
    }

    private void initPlacesListView() {
        mAdapter = new PlaceListAdapterNew(this, placesClient);
        addressListView.setAdapter(mAdapter);
        addressListView.setOnItemClickListener(mAutocompleteClickListener);
    }

    /**
     * Turns a tapped prediction into a full place request; the fetch result arrives later, and
     * only the success path moves to the map screen.
     */
    private final AdapterView.OnItemClickListener mAutocompleteClickListener
            = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
            final AutocompletePrediction item = mAdapter.getItem(position);
            LoggerManager.getInstance().logDebug("Location 1","Place 0");
                if(item != null && !Commonutils.isNullObject(item)) {

                    final String placeId = item.getPlaceId();
                    // Only ID, NAME, ADDRESS and LAT_LNG are requested, so only these fields of
                    // the fetched Place are filled in.
                    final List<Place.Field> placeFields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.ADDRESS, Place.Field.LAT_LNG);
                    FetchPlaceRequest request = FetchPlaceRequest.builder(placeId, placeFields).build();
                    LoggerManager.getInstance().logDebug("Location 1", "Place ");
                    LoggerManager.getInstance().logDebug("Location 1", "Place 2");

                    placesClient.fetchPlace(request).addOnSuccessListener(placeResponse -> {
                        showSelectedPlace(placeResponse);

                    }).addOnFailureListener(e -> {
                        LoggerManager.getInstance().logDebug(TAG, "Place fetch failed: " + e.getMessage());
                        Toast.makeText(GlobalAddressFinderActivity.this, "Unable to load the selected place. Please try again.", Toast.LENGTH_SHORT).show();
                    });
                }
        }

        private void showSelectedPlace(FetchPlaceResponse placeResponse) {
            // A place with no address is ignored, leaving the search screen open and nothing
            // stored.
            if (placeResponse.getPlace().getAddress() != null) {
                // Setting and appending text fires the TextWatcher, so the adapter refilters with
                // the chosen address before the screen closes.
                addressEditText.setText("");
                addressEditText.append(placeResponse.getPlace().getAddress());
                LoggerManager.getInstance().logDebug("Location 1", "Place : " + placeResponse.getPlace().getName() + "," + placeResponse.getPlace().getAddress() + "lat lang:" + placeResponse.getPlace().getLatLng().latitude);
                // Coordinates are turned into strings by concatenation because the map screen
                // receives them as string extras.
                lat = placeResponse.getPlace().getLatLng().latitude + "";
                lng = placeResponse.getPlace().getLatLng().longitude + "";
                searchedAddress = placeResponse.getPlace().getAddress();
                invokeMapSelectActivity();
            }
        }
    };

    // Open Map from global search.
    private void invokeMapSelectActivity() {
        Intent mapIntent = new Intent(GlobalAddressFinderActivity.this, MapSelectStopActivity.class);
        mapIntent.putExtra("DropLatitude", lat);
        mapIntent.putExtra("DropLongitude", lng);
        mapIntent.putExtra("isRegistration", false);
        mapIntent.putExtra("addressString", searchedAddress);
        startActivity(mapIntent);
        finish();
    }

    private void registerEvents() {
        addressEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Do Nothing
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                // Every keystroke starts a new filter pass with the full current text, e.g. typing
                // "Par" filters three times: "P", "Pa", "Par".
                runOnUiThread(() -> mAdapter.getFilter().filter(s.toString()));
            }

            @Override
            public void afterTextChanged(final Editable s) {
                /// Do Nothing
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
