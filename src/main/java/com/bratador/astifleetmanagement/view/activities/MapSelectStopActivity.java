/*
 * Lets the user pick a location on a Google map and turns it into an address. Once the map is
 * ready, the intent's start coordinates place the first marker, and each camera change redraws a
 * single marker at the camera centre and updates the shared latitude and longitude strings. The
 * select button reverse-geocodes those strings. The result goes either to the home-address
 * preferences (registration flow) or to ApplicationController's picked fields, and then the
 * activity finishes. The activity forwards its lifecycle calls to the map view.
 */
package com.bratador.astifleetmanagement.view.activities;

import android.content.Intent;
import android.location.Address;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.taldavo.library.LoggerManager;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.exceptions.InvalidDataException;
import com.bratador.astifleetmanagement.interfaces.AsyncTaskCompleteListener;
import com.bratador.astifleetmanagement.interfaces.GeocoderResponseListener;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.models.StopsDetailsData;
import com.bratador.astifleetmanagement.others.application.ApplicationController;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.others.utils.GeocoderUtils;
import com.bratador.astifleetmanagement.others.utils.StringUtils;
import com.bratador.astifleetmanagement.others.utils.TransparentProgressDialog;
import com.bratador.astifleetmanagement.view.fragments.ModifyAddressFragment;

import java.util.ArrayList;
import java.util.List;

public class MapSelectStopActivity extends AppCompatActivity implements AsyncTaskCompleteListener {

    private static final String TAG = "AddStopActivity";
    private GoogleMap mMap;


    private Button selectStopBtn;

    private TransparentProgressDialog progressDialog;

    private MapView mMapView;

    /**
     * Coordinates as strings, written by addMarkers and by the camera listener. They stay null
     * until one of those runs, and getAddress then shows a toast instead of geocoding.
     */
    private String latitude, longitude;

    /**
     * Starts as the intent's "addressString" extra and is replaced by the geocoded address before
     * afterGeocodeAddress stores it.
     */
    private String markerAddress =null;

    private PreferenceHelper preferenceHelper;

    private ArrayList<StopsDetailsData> lstStopsDetailsData;
    private boolean isMarkerMoved = false;

    /**
     * Read from the intent; it chooses whether afterGeocodeAddress writes home preferences or
     * ApplicationController's picked fields.
     */
    private boolean isRegistration=false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.h2);
        preferenceHelper=PreferenceHelper.getInstance();
        generateId();
        initMapView(savedInstanceState);
    }

    /**
     * Does nothing until the map exists and Commonutils accepts both strings. A null or empty
     * string becomes "0.0", otherwise it is copied into the field. The camera then jumps to the
     * point at zoom 18 and a default marker is added there.
     */
    private void addMarkers(String strlatitude, String strlongitude) {
        if(mMap != null && Commonutils.isValidCoordinateStrings(strlatitude, strlongitude)) {

            if (strlatitude != null && strlatitude.length() > 0) {
                latitude = "" + strlatitude;
            } else {
                latitude = "0.0";
            }
            if (strlongitude != null && strlongitude.length() > 0) {
                longitude = "" + strlongitude;
            } else {
                longitude = "0.0";
            }



            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(latitude),
                    Double.parseDouble(longitude)), 18));
            mMap.addMarker(new MarkerOptions().position(new LatLng(Double.parseDouble(latitude),Double.parseDouble(longitude))).title("Selected Location").icon(BitmapDescriptorFactory.defaultMarker()));
        }
    }

    /**
     * Stores the geocoded result and closes this screen. In registration,
     * returningFromHomeLocation picks between the home fields and their effective variants, and
     * the AddStop instance is finished when one exists. Otherwise the address and coordinates go
     * to ApplicationController.
     */
    private void afterGeocodeAddress() {

        if (isRegistration) {
            if (!ModifyAddressFragment.returningFromHomeLocation) {
                preferenceHelper.setHome_Address(markerAddress);
                preferenceHelper.setHome_Lat(latitude);
                preferenceHelper.setHome_Lng(longitude);

                if (AddStop.INSTANCE != null)
                    AddStop.INSTANCE.finish();

            } else {
                preferenceHelper.setHome_Address_Effective(markerAddress);
                preferenceHelper.setHome_Lat_Effective(latitude);
                preferenceHelper.setHome_Lng_Effective(longitude);

                if (AddStop.INSTANCE != null)
                    AddStop.INSTANCE.finish();

            }
            if (AddStop.INSTANCE != null)
                AddStop.INSTANCE.finish();

        }else{
            ApplicationController.getInstance().pickedAddress = markerAddress;
            ApplicationController.getInstance().pickedLatitude = latitude;
            ApplicationController.getInstance().pickedLongitude = longitude;
        }
        finish();
    }

    private void generateId() {
        mMapView = (MapView) findViewById(R.id.Db);
        selectStopBtn = (Button) findViewById(R.id.qf);
    }

    @Override
    public void onTaskCompleted(String response, int serviceCode, Object object) {

    }

    @Override
    public void onError(int serviceCode, int statusCode, Object object) {
    }

    /**
     * Reverse-geocodes the given coordinates behind a progress dialog, after converting them with
     * parseDoubleSafe. Blank input shows only a toast and no dialog.
     */
    private void getAddress(String latitude, String longitude) {
        if (StringUtils.isNotBlank(latitude) && StringUtils.isNotBlank(longitude)) {

            progressDialog = Commonutils.showProgressDialogAsync(this, "Setting location address, Please Wait..");

            double latitudeValue = Commonutils.parseDoubleSafe(latitude);
            double longitudeValue = Commonutils.parseDoubleSafe(longitude);

            try {
                GeocoderUtils.getInstance().requestAddress(latitudeValue, longitudeValue, new GeocoderResponseListener() {
                    @Override
                    public void onAddressResolved(String address, List addressList) {
                        ApplicationController.getInstance().pickedAddress = address;
                        // The city is the locality of the first Address in the list, or an empty
                        // string when the geocoder returned none.
                        ApplicationController.getInstance().pickedCity = (addressList.size() > 0 ? ((Address) addressList.get(0)).getLocality() : "");
                        markerAddress=address;
                        // This is written only when registration is setting the current home,
                        // before the branch in afterGeocodeAddress.
                        if (isRegistration && !ModifyAddressFragment.returningFromHomeLocation)
                            preferenceHelper.setHome_Address(address);
                        // The result is stored and the activity is finished before the dialog is
                        // dismissed.
                        afterGeocodeAddress();
                        hideProgressDialog();
                    }

                    @Override
                    public void onError(String errorMessage) {
                        hideProgressDialog();
                        // The toast goes through runOnUiThread, as hideProgressDialog does, so
                        // this error path works from whichever thread the geocoder calls back on.
                        runOnUiThread(() -> Toast.makeText(MapSelectStopActivity.this, errorMessage, Toast.LENGTH_LONG).show());
                    }
                }, this);
            } catch (InvalidDataException e) {
                // An InvalidDataException from requestAddress is only logged. The dialog is closed
                // and the user gets no message.
                LoggerManager.getInstance().logException(e);
                hideProgressDialog();
            }
        } else {
            Toast.makeText(MapSelectStopActivity.this, "unable to fetch the location", Toast.LENGTH_LONG).show();
        }
    }



    private void hideProgressDialog() {
        // Dismissal is posted to the UI thread so geocoder callbacks can call this from any
        // thread.
        runOnUiThread(() -> Commonutils.dismissProgressDialogOnUi(progressDialog));
    }

    private void initMapView(Bundle savedInstanceState) {
        // The MapView only works if the activity lifecycle calls are forwarded to it. Here
        // onCreate and an initial onResume are forwarded; the activity forwards the rest.
        mMapView.onCreate(savedInstanceState);
        mMapView.onResume();

        // Processing the intent and attaching listeners both wait for this callback, since both
        // need mMap.
        mMapView.getMapAsync(googleMap -> {
            mMap = googleMap;
            processIntent();
            registerEvents();
        });
    }


    private void processIntent() {
        Intent intent = getIntent();
        String strDropLatitude = intent.getStringExtra("DropLatitude");
        String strDLongitude = intent.getStringExtra("DropLongitude");
        markerAddress=intent.getStringExtra("addressString");
        isRegistration = intent.getBooleanExtra("isRegistration", false);

        addMarkers(strDropLatitude, strDLongitude);
        // Clears isMarkerMoved on the main thread 1000 ms after the initial placement, overwriting
        // whatever the camera listener set during that time.
        new Handler(Looper.getMainLooper()).postDelayed(() -> isMarkerMoved = false, 1000);
    }

    private void registerEvents() {
        selectStopBtn.setOnClickListener(v->selectStopBtnOnClick());
        if(mMap != null) {
            // On every camera change the map is cleared, so only one marker shows, at the camera
            // centre. "" + double uses Double.toString, so 12.5 gives "12.5", and these strings
            // are what the select button geocodes.
            mMap.setOnCameraChangeListener(cameraPosition -> {
                mMap.clear();
                mMap.addMarker(new MarkerOptions().position(cameraPosition.target).title("Selected Location"));
                latitude = "" + cameraPosition.target.latitude;
                longitude = "" + cameraPosition.target.longitude;
                LoggerManager.getInstance().logWarning(TAG, "Marker moved.....");
                isMarkerMoved = true;
            });
        }
    }

    private void selectStopBtnOnClick() {
        // Uses the current field values: the point last reported by the camera listener, or the
        // intent's start point.
        getAddress(latitude,longitude);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        // Forwarded before the super call, the same order onDestroy uses.
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mMapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mMapView.onLowMemory();
    }


    /**
     * Lenient parse: null or empty gives 0.0, and text that fails to parse gives -1.0. For example
     * "abc" gives -1.0, "" gives 0.0 and "7.25" gives 7.25.
     */
    Double ParseDouble(String strNumber) {
        if (strNumber != null && strNumber.length() > 0) {
            try {
                return Double.parseDouble(strNumber);
            } catch (Exception e) {
                return -1.0;
            }
        } else return 0.0;
    }
}
