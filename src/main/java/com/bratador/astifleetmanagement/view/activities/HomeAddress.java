/*
 * Lets the user pick a home location either by typing into an autocomplete field or by opening the
 * Place Picker, then saves the address, latitude and longitude to PreferenceHelper. onCreate
 * connects one GoogleApiClient, which both the suggestion adapter and the place-detail lookup use.
 * Tapping a suggestion starts an asynchronous getPlaceById; its callback fills the location card
 * and saves the values, and the finish button then closes the screen. The picker route comes back
 * through onActivityResult, saves the same preference keys and closes the screen at once. Pressing
 * back clears the stored home address, pincode and landmark.
 */
package com.bratador.astifleetmanagement.view.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.PlaceBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.others.application.LoggerManager;
import com.bratador.astifleetmanagement.view.adapters.GeoDataPlaceAutocompleteAdapter;

public class HomeAddress extends AppCompatActivity implements LocationListener,View.OnClickListener {
    /**
     * Request code that onActivityResult checks to recognise the Place Picker's result.
     */
    private static final int REQUEST_PLACE_PICKER = 1;
    static String TAG = HomeAddress.class.getName();
    protected GoogleApiClient mGoogleApiClient;
    PreferenceHelper preferenceHelper;
    String sch_address;
    String latitude;
    String longitude;
    TextView title,locationaddress,picklocation;
    LinearLayout selectedlocation;
    ImageView editplace;
    private Animation animShow, animHide;

    private AutoCompleteTextView mAutocompleteView;
    private GeoDataPlaceAutocompleteAdapter mAdapter;
    /**
     * Starts as the fixed rectangle given here. The autocomplete callback replaces it with a
     * zero-size box around the chosen place, so a picker opened later starts from that point. The
     * adapter keeps the object it was given in onCreate, because reassigning this static field
     * does not change a reference that was already passed.
     */
    private static LatLngBounds BOUNDS_MOUNTAIN_VIEW = new LatLngBounds(
            new LatLng(37.398160, -122.180831), new LatLng(37.430610, -121.972090));


    // Declaring Your View and Variables
    TextView taptofinishAddress;
    CardView addressLayout,autocompleteLayout;
    Animation shake;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_address);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        preferenceHelper = PreferenceHelper.getInstance();
        shake= AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);
        sch_address=null;
        addressLayout=(CardView)findViewById(R.id.addressLayout);
        taptofinishAddress=(TextView)findViewById(R.id.taptofinishAddress);
        autocompleteLayout=(CardView)findViewById(R.id.autocompleteLayout);
        selectedlocation=(LinearLayout)findViewById(R.id.seletcedlocation);
        animShow = AnimationUtils.loadAnimation( getApplicationContext(), R.anim.right_in);
        animHide = AnimationUtils.loadAnimation( getApplicationContext(), R.anim.left_out);
        title=(TextView)findViewById(R.id.card_title);
        picklocation=(TextView)findViewById(R.id.picklocation);
        locationaddress=(TextView)findViewById(R.id.card_content);
        editplace=(ImageView)findViewById(R.id.editplace);

        // The finish button only closes the screen when the autocomplete field holds text; an
        // empty field gets the error string and the shake animation instead. Nothing is saved
        // here, because saving happens in the place-details callback.
        taptofinishAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mAutocompleteView.getText().toString().length() <= 0){
                    // set the error message
                    mAutocompleteView.setError(getResources().getString(R.string.editTextError));
                    mAutocompleteView.startAnimation(shake);
                }else {

                    finish();

                }

            }
        });



        // mAutocompleteView is assigned after the click listener above is created, which works
        // because that listener reads the field only when tapped, after onCreate has finished.
        mAutocompleteView = (AutoCompleteTextView)
                findViewById(R.id.ed_autocomplete_places);
        mAutocompleteView.setOnItemClickListener(mAutocompleteClickListener);
        // connect() is started here, before the adapter is built and before any getPlaceById call
        // can use the client.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Places.GEO_DATA_API)
                .addApi(LocationServices.API)
                .build();
        mGoogleApiClient.connect();
        mAdapter = new GeoDataPlaceAutocompleteAdapter(this, mGoogleApiClient, BOUNDS_MOUNTAIN_VIEW, null);
        mAutocompleteView.setAdapter(mAdapter);
        // autocompleteLayout is also registered, but onClick has no branch for its id, so tapping
        // it does nothing.
        addressLayout.setOnClickListener(this);
        autocompleteLayout.setOnClickListener(this);
        editplace.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.addressLayout) {
            getLocationView();
        } else if (id == R.id.editplace) {
            getLocationView();
        }
    }
    /**
     * Hides the autocomplete card and launches the picker bounded by the current
     * BOUNDS_MOUNTAIN_VIEW. The result arrives in onActivityResult under REQUEST_PLACE_PICKER. If
     * Play Services is missing, a toast appears instead.
     */
    private void getLocationView(){
        autocompleteLayout.setVisibility(View.GONE);

        try {
            PlacePicker.IntentBuilder builder = new PlacePicker.IntentBuilder();
            builder.setLatLngBounds(BOUNDS_MOUNTAIN_VIEW);
            startActivityForResult(builder.build(HomeAddress.this), REQUEST_PLACE_PICKER);
        } catch (GooglePlayServicesRepairableException e) {
            GooglePlayServicesUtil.getErrorDialog(e.getConnectionStatusCode(), HomeAddress.this, 0);
        } catch (GooglePlayServicesNotAvailableException e) {
            Toast.makeText(HomeAddress.this, "Google Play Services is not available.",
                    Toast.LENGTH_LONG)
                    .show();
        }
    }


    /**
     * Runs when a suggestion is tapped: it takes the prediction at that position, logs its primary
     * text with bold spans, and asks for the full place by id. The answer arrives asynchronously
     * in mUpdatePlaceDetailsCallback.
     */
    private AdapterView.OnItemClickListener mAutocompleteClickListener
            = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            final AutocompletePrediction item = mAdapter.getItem(position);
            final String placeId = item.getPlaceId();
            final CharSequence primaryText = item.getPrimaryText(new StyleSpan(Typeface.BOLD));
            LoggerManager.getLoggerManager().logInfoMessage(TAG, "Autocomplete item selected: " + primaryText);
            PendingResult<PlaceBuffer> placeResult = Places.GeoDataApi
                    .getPlaceById(mGoogleApiClient, placeId);
            placeResult.setResultCallback(mUpdatePlaceDetailsCallback);
        }
    };

    private ResultCallback<PlaceBuffer> mUpdatePlaceDetailsCallback
            = new ResultCallback<PlaceBuffer>() {
        @Override
        public void onResult(PlaceBuffer places) {
            // A failed lookup releases the buffer and returns, leaving the card, the bounds and
            // the preferences as they were.
            if (!places.getStatus().isSuccess()) {
                places.release();
                return;
            }
            // Reveals the finish button the first time a place has been resolved.
            if(taptofinishAddress.getVisibility()== View.GONE){
                taptofinishAddress.setVisibility(View.VISIBLE);
            }
            final Place place = places.get(0);
            // Both corners are the same point, so a place at (12.9, 77.6) gives bounds from (12.9,
            // 77.6) to (12.9, 77.6).
            BOUNDS_MOUNTAIN_VIEW=new LatLngBounds(place.getLatLng(),place.getLatLng());
            LoggerManager.getLoggerManager().logInfoMessage(TAG,"InsideonResultSuccessful");
            LoggerManager.getLoggerManager().logInfoMessage(TAG," locality_title"+place.getName());
            LoggerManager.getLoggerManager().logInfoMessage(TAG," locality_address"+place.getAddress());
            autocompleteLayout.startAnimation(animHide);
            autocompleteLayout.setVisibility(View.GONE);

            places.getAttributions();
            title.setText(place.getName());
            locationaddress.setText(getString(R.string.detail_text, place.getAddress()));
            picklocation.setText("Change place");

            // This route stores only the address as the home address, while the picker route
            // stores the name and address joined by a comma.
            sch_address =(String) place.getAddress();


            LoggerManager.getLoggerManager().logInfoMessage(TAG,"sch_address"+sch_address);
            preferenceHelper.setHome_Address(sch_address);


            selectedlocation.setVisibility(View.VISIBLE);
            selectedlocation.setAnimation(animShow);
            // Coordinates are stored as decimal strings by concatenation, so 12.9716 becomes
            // "12.9716".
            latitude =place.getLatLng().latitude+"";
            longitude =place.getLatLng().longitude+"";
            preferenceHelper.setHome_Lat(latitude);
            preferenceHelper.setHome_Lng(longitude);

            LoggerManager.getLoggerManager().logInfoMessage(TAG, "Place LatLng received: " + latitude);
            LoggerManager.getLoggerManager().logInfoMessage(TAG, "Place details received: " + longitude);
            // The buffer is released on the success path as well as on the failure path above.
            places.release();
        }
    };


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_PLACE_PICKER) {
            if (resultCode == Activity.RESULT_OK) {
                final Place place = PlacePicker.getPlace(data, this);
                final CharSequence name = place.getName();
                final CharSequence address = place.getAddress();
                place.getPhoneNumber();
                place.getId();
                PlacePicker.getAttributions(data);
                sch_address =(String) place.getAddress();
                LoggerManager.getLoggerManager().logInfoMessage(TAG,"NEWWWsch_address"+sch_address);
                LoggerManager.getLoggerManager().logInfoMessage(TAG, "NEWWWWPlace LatLng received: " + latitude);
                LoggerManager.getLoggerManager().logInfoMessage(TAG, "NEWWWWPlace details received: " + longitude);
                // Name and address are joined with a comma, so "Office" and "1 Main St" become
                // "Office,1 Main St".
                preferenceHelper.setHome_Address(name + "," + sch_address);

                latitude =place.getLatLng().latitude+"";
                longitude =place.getLatLng().longitude+"";
                preferenceHelper.setHome_Lat(latitude);
                preferenceHelper.setHome_Lng(longitude);
                title.setText(name);
                locationaddress.setText(getString(R.string.detail_text, address));
                picklocation.setText("Change Location");
                selectedlocation.setVisibility(View.VISIBLE);
                selectedlocation.setAnimation(animShow);

                picklocation.setText("Change Location");
                selectedlocation.setVisibility(View.VISIBLE);
                selectedlocation.setAnimation(animShow);
                // The picker route closes the screen straight after saving, without going through
                // the finish button's empty-field check.
                finish();



                }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }
    @Override
    public void onBackPressed() {
        preferenceHelper.setHome_Address(null);
        preferenceHelper.setHome_Pincode(null);
        preferenceHelper.setHome_LandMark(null);
        super.onBackPressed();
    }
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onLocationChanged(Location location) {

    }
}
