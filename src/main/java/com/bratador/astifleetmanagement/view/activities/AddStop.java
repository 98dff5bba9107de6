/*
 * Lets the user pick a bus stop on a map and saves the choice through PreferenceHelper. onCreate
 * requests the employee's stops through HttpRequester1 and loads the map asynchronously. Whichever
 * of the two finishes last calls addMarkers, which draws one marker per stop, titled with its
 * address. The stops reply fills two lookup maps, coordinates to address and address to stop ID,
 * so a marker tap can recover and save the stop's ID and address. Tapping the card then closes the
 * screen, but only once a stop ID has been saved, and a 401 on the stops request is retried once.
 */
package com.bratador.astifleetmanagement.view.activities;

import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.PlaceBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.interfaces.AsyncTaskCompleteListener;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.models.StopsDetailsData;
import com.bratador.astifleetmanagement.others.application.LoggerManager;
import com.bratador.astifleetmanagement.others.networking.HttpRequester1;
import com.bratador.astifleetmanagement.others.utils.Const;
import com.bratador.astifleetmanagement.others.utils.Parse;
import com.bratador.astifleetmanagement.view.adapters.PlaceAutocompleteAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

public class AddStop extends AppCompatActivity
implements  AsyncTaskCompleteListener, GoogleMap.OnMarkerClickListener {
    static String TAG = "com.bratador.astifleetmanagement.view.activities.AddStop";
    /**
     * Points at the most recently created screen; onDestroy clears it only while it still refers
     * to this instance.
     */
    public static AddStop INSTANCE;
    private static final int REQUEST_PLACE_PICKER = 1;
    /**
     * Request code that onRequestPermissionsResult matches to recognise the answer to the location
     * permission request.
     */
    private static final int REQUEST_CODE_LOCATION = 2;
    String sch_address;
    Button mapviewButton;
    LatLng result_Point;
    /**
     * Stops parsed from the latest reply; stoppage_Points holds their coordinates at the same
     * indexes.
     */
    private ArrayList<StopsDetailsData> StopsDetailsDatas;
    PreferenceHelper preferenceHelper;
    Animation shake;
    /**
     * One coordinate per parsed stop, in reply order; addMarkers draws these and centres the
     * camera on index 0.
     */
    LatLng[] stoppage_Points;
    LatLng Bus_Point;
    /**
     * Gets every stop's coordinates appended on each successful reply and is not cleared between
     * replies, so a repeated reply adds the points again.
     */
    ArrayList<LatLng> markerPoints;
    String latitude, longitude;
    /**
     * Maps "latitude,longitude" text to a stop address; addMarkers reads it to title each marker.
     */
    HashMap AddressHashMap = new HashMap() ;
    private MapView mMapView;
    private GoogleMap mMap;
    private Marker myMarker;
    MarkerOptions options ;
    CardView cardView ;
    /**
     * Maps a stop address to its stop ID, so a tapped marker's title leads back to the ID. Two
     * stops with the same address share one entry, and the later row in the reply wins.
     */
    HashMap StopIdHashMap = new HashMap() ;
    /**
     * Set when the stops request is re-sent after a 401; a non-null reply clears it again.
     */
    boolean stopsRetried;

    private AutoCompleteTextView mAutocompleteView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_stop);
        INSTANCE = this;

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        AppCompatImageView imgBack = (AppCompatImageView) findViewById(R.id.HomeArrow_AppCompatImageView);
        AppCompatTextView textView = (AppCompatTextView) findViewById(R.id.Title_AppCompatTextView);
        Typeface customFont = Typeface.createFromAsset(getResources().getAssets(), "Roboto-Regular.ttf");
        textView.setTypeface(customFont);

        preferenceHelper = PreferenceHelper.getInstance();

        shake = AnimationUtils.loadAnimation(this, R.anim.shake);
        
        // Starts the stops request; its result comes back through onTaskCompleted or onError under
        // service code 2.
        getAllStops();

        markerPoints = new ArrayList<LatLng>();
        StopsDetailsDatas = new ArrayList<StopsDetailsData>();

        cardView = (CardView) findViewById(R.id.selectedstop);

        mAutocompleteView = (AutoCompleteTextView)
                findViewById(R.id.ed_autocomplete_places);
        mAutocompleteView.setOnItemClickListener(mAutocompleteClickListener);
        mAutocompleteView.setDropDownBackgroundResource(R.color.black);

        // The client carries the Places geo-data and location APIs; onPause disconnects it and
        // onResume connects it again.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Places.GEO_DATA_API)
                .addApi(LocationServices.API)
                .build();

        mGoogleApiClient.connect();

        mMapView = (MapView) findViewById(R.id.map);
        // MapView needs the activity's lifecycle calls forwarded to it, here and in onPause,
        // onResume and onDestroy.
        mMapView.onCreate(savedInstanceState);


        mMapView.onResume();

        // The map arrives asynchronously and mMap stays null until then. addMarkers checks for
        // null, so stops that are parsed before the map is ready are drawn once it arrives.
        mMapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                mMap = googleMap;

                // Marker taps go to onMarkerClick on this activity.
                mMap.setOnMarkerClickListener(AddStop.this);

                // Show the my-location layer only when location permission is granted
                if (ContextCompat.checkSelfPermission(AddStop.this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {
                    mMap.setMyLocationEnabled(true);
                } else {
                    // Without the permission the map still loads, only without the my-location
                    // layer.
                    Toast.makeText(AddStop.this, "You have to accept to enjoy all app's services!", Toast.LENGTH_LONG).show();
                    if (ContextCompat.checkSelfPermission(AddStop.this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {
                        mMap.setMyLocationEnabled(true);
                    }
                }
                // If the stops reply has not arrived yet, stoppage_Points is still null and this
                // call draws nothing; onTaskCompleted draws the markers when the reply comes.
                addMarkers();
            }
        });
        options = new MarkerOptions();

        mapviewButton = (Button) findViewById(R.id.mapviewButton);

        mapviewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMapView.setVisibility(View.VISIBLE);

            }
        });

        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stop ID is stored by onMarkerClick; without one the screen stays open and
                // the user is told to pick a stop.
                if (preferenceHelper.getStop_ID()!=null){
                    finish();
                }else
                {
                    Toast.makeText(getApplicationContext(),"You didn't select any stop",Toast.LENGTH_LONG).show();
                }

            }
        });

        mAutocompleteView.setAdapter(mAdapter);
        // Runtime permission requests exist only from Android 6.0 (API 23); older versions grant
        // location at install time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
           requestLocationPermission();
        }

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
    /**
     * Asks for fine location only when it is not held yet; the answer arrives in
     * onRequestPermissionsResult with REQUEST_CODE_LOCATION.
     */
    private void requestLocationPermission() {
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                    REQUEST_CODE_LOCATION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                              String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_LOCATION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length != 1
                        || grantResults[0] != PackageManager.PERMISSION_GRANTED) {

                    Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show();
                } else if (mMap != null) {
                    // Turns on the my-location layer only when the map already exists; if it does
                    // not, onMapReady checks the permission itself when the map arrives.
                    mMap.setMyLocationEnabled(true);
                }

            }
        }
    }



    /**
     * Requests all stops for the stored employee ID, so employee 42 gives the url
     * "GetAllStopsV2/42". Service code 2 sends the result to the case 2 branches of
     * onTaskCompleted and onError, and this activity receives both callbacks.
     */
    public void getAllStops() {
        HashMap<String, String> map = new HashMap<String, String>();
        String url = "GetAllStopsV2" + "/" +preferenceHelper.getEmployeeId();
        map.put("url", url);
        LoggerManager.getLoggerManager().logInfoMessage("AddStops", "map" + map);
        new HttpRequester1(AddStop.this,Const.statusNone,map,2,this);
    }

    protected GoogleApiClient mGoogleApiClient;

    private PlaceAutocompleteAdapter mAdapter;
    private AdapterView.OnItemClickListener mAutocompleteClickListener
            = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {


        }

    };

    @Override
    protected void onPause() {
        super.onPause();

        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        mMapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
        mMapView.onResume();
    }

    @Override
    protected void onDestroy() {
        // Clears the static reference only if no newer instance has replaced it, so destroying an
        // old screen does not wipe the live screen's pointer.
        if (INSTANCE == this) {
            INSTANCE = null;
        }
        mMapView.onDestroy();
        super.onDestroy();
    }


    /**
     * On a successful place lookup, takes the first place in the buffer, shows its address in the
     * search box, centres the map on it at zoom 15 and drops a default marker titled with that
     * address. The buffer is released on both the failure path and the success path.
     */
    private ResultCallback<PlaceBuffer> mUpdatePlaceDetailsCallback
            = new ResultCallback<PlaceBuffer>() {
        @Override
        public void onResult(PlaceBuffer places) {
            if (!places.getStatus().isSuccess()) {
                // Request did not complete successfully
                places.release();
                return;
            }
            // Get the Place object from the buffer.
            final Place place = places.get(0);


            BOUNDS_MOUNTAIN_VIEW = new LatLngBounds(place.getLatLng(), place.getLatLng());
            LoggerManager.getLoggerManager().logInfoMessage(TAG, " locality_title" + place.getName());

            mAutocompleteView.setText(place.getAddress());

            LoggerManager.getLoggerManager().logInfoMessage(TAG, " locality_address" + place.getAddress());


            CharSequence attributions = places.getAttributions();

            sch_address = (String) place.getAddress();
            LoggerManager.getLoggerManager().logInfoMessage(TAG, "sch_address" + sch_address);

            // The coordinates are kept as text in latitude and longitude and parsed back to
            // doubles below for the camera and the marker.
            latitude = "" + place.getLatLng().latitude;
            longitude = "" + place.getLatLng().longitude;

            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude)), 15));
            mMap.addMarker(new MarkerOptions().position(new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude))).title(sch_address).icon(BitmapDescriptorFactory.defaultMarker()));
            LoggerManager.getLoggerManager().logInfoMessage(TAG, "Place LatLng received: " + latitude);
            LoggerManager.getLoggerManager().logInfoMessage(TAG, "Place details received: " + longitude);


            places.release();
        }
    };
    private static LatLngBounds BOUNDS_MOUNTAIN_VIEW = new LatLngBounds(
            new LatLng(37.398160, -122.180831), new LatLng(37.430610, -121.972090));

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's home button behaves like back.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

   @Override
   public void onTaskCompleted(String response, int serviceCode, Object object) {
       LoggerManager.getLoggerManager().logInfoMessage("AddStops", "&&&&" + response);
       switch (serviceCode) {

             case 2:

                 if (response != null) {
                     // A successful reply re-arms the single 401 retry for later requests.
                     stopsRetried = false;
                     StopsDetailsDatas=new Parse(getApplicationContext()).parseStops(response,null);
                     LoggerManager.getLoggerManager().logInfoMessage(TAG, "StopsDetailsDatasSize" + StopsDetailsDatas.size());
                     // The array is sized to the parsed list, so index i matches
                     // StopsDetailsDatas.get(i).
                     stoppage_Points = new LatLng[StopsDetailsDatas.size()];
                     if (StopsDetailsDatas!=null && StopsDetailsDatas.size()>0){
                         for (int i=0;i<StopsDetailsDatas.size();i++){
                             LoggerManager.getLoggerManager().logInfoMessage(TAG, "StopsDetailsDatasSize" + StopsDetailsDatas.get(i).getStopLattitude());
                             LoggerManager.getLoggerManager().logInfoMessage(TAG, "StopsDetailsDatasSize" + StopsDetailsDatas.get(i).getStopLongitude());

                             // Both strings must parse as doubles, so "12.90" and "77.60" become
                             // the point 12.9, 77.6; text that is not a number makes
                             // Double.parseDouble throw NumberFormatException.
                             stoppage_Points[i] = new LatLng(Double.parseDouble(StopsDetailsDatas.get(i).getStopLattitude()), Double.parseDouble(StopsDetailsDatas.get(i).getStopLongitude()));
                             // The key is the latitude as a parsed double, a comma, then the
                             // longitude as a parsed double, for example "12.9,77.6". addMarkers
                             // rebuilds the key from the two doubles to find each marker's title.
                             AddressHashMap.put(Double.parseDouble(StopsDetailsDatas.get(i).getStopLattitude()) + "," + Double.parseDouble(StopsDetailsDatas.get(i).getStopLongitude()), StopsDetailsDatas.get(i).getStopAddress());
                             // A later stop with the same address overwrites the earlier ID, so
                             // tapping either marker selects the later stop.
                             StopIdHashMap.put(StopsDetailsDatas.get(i).getStopAddress(),StopsDetailsDatas.get(i).getStopId());
                         }

                         if (stoppage_Points != null && stoppage_Points.length > 0) {
                             // Appends every point to markerPoints; options ends up positioned at
                             // the last stop.
                             for (int t = 0; t < stoppage_Points.length; t++) {
                                 options.position(stoppage_Points[t]);
                                 markerPoints.add(stoppage_Points[t]);
                             }
                         }
                         // Draws at once if the map is ready; otherwise onMapReady draws later.
                         addMarkers();
                     }

                 }
                 break;
         }

   }
    @Override
    public void onError(int requestcode, int responseCode, Object object) {
        switch(requestcode){
            case 2:
                if (responseCode==401 && !stopsRetried){
                    // A 401 re-sends the same request once; a second 401 in a row is not
                    // re-sent.
                    stopsRetried = true;
                    getAllStops();
                }
                break;
        }

    }

    /**
     * Adds one marker per stop with the stop icon. Each title comes from rebuilding the same
     * "lat,lng" key that was used to fill AddressHashMap, so it is the stop's address. Every pass
     * moves the camera to the first stop at zoom 15, so the view ends on stop 0. Nothing is drawn
     * until both the map and the stop points exist, and each call adds a fresh set of markers.
     */
    private void addMarkers() {
        if (mMap != null) {
            if (stoppage_Points != null && stoppage_Points.length > 0) {
                for (int t = 0; t < stoppage_Points.length; t++) {
                    Bus_Point=new LatLng(stoppage_Points[0].latitude, stoppage_Points[0].longitude);
                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(Bus_Point, 15));
                    myMarker = mMap.addMarker(new MarkerOptions()
                            .position(new LatLng(stoppage_Points[t].latitude, stoppage_Points[t].longitude))
                            .title((String) AddressHashMap.get(stoppage_Points[t].latitude+","+ stoppage_Points[t].longitude))
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.mystop)));



                }

            }
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        if (cardView.getVisibility() == View.GONE){
            cardView.setVisibility(View.VISIBLE);
        }
        Toast.makeText(getApplicationContext(),marker.getTitle(),Toast.LENGTH_LONG).show();
        // A title with no entry in StopIdHashMap stores no stop ID, so the card tap does not close
        // the screen.
        preferenceHelper.setStop_ID(Objects.toString(StopIdHashMap.get(marker.getTitle()), null));
        preferenceHelper.setStop_Address(marker.getTitle());

        cardView.startAnimation(shake);
        LoggerManager.getLoggerManager().logInfoMessage(TAG,"Address Selected =="+preferenceHelper.getStop_Address());
        LoggerManager.getLoggerManager().logInfoMessage(TAG,"Address ID ========"+preferenceHelper.getStop_ID());
        return true;
    }


}
