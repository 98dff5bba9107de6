/*
 * Shows a map centred on the user's location and keeps an address label in step with the map
 * centre. onCreateView asks for the map asynchronously. Once fine location permission is held
 * (asked at runtime from API 23), it checks connectivity, prepares Play services and a location
 * request, and registers a GPS listener. onMapReady centres on a saved employee location or the
 * device fix, then installs a camera-idle listener that reverse geocodes each new centre. Place
 * picker results also move the camera. The address label lives in public static fields, so it is
 * cleared when this view is destroyed.
 */
package com.bratador.astifleetmanagement.view.fragments;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.custom.CustomSupportMapFragment;
import com.bratador.astifleetmanagement.exceptions.InvalidDataException;
import com.bratador.astifleetmanagement.interfaces.AlertDialogStatusListner;
import com.bratador.astifleetmanagement.interfaces.GeocoderResponseListener;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.others.application.ApplicationController;
import com.bratador.astifleetmanagement.others.application.LoggerManager;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.others.utils.ConnectionDetector;
import com.bratador.astifleetmanagement.others.utils.GPSTracker;
import com.bratador.astifleetmanagement.others.utils.GeocoderUtils;
import com.bratador.astifleetmanagement.view.activities.NavigationDrawerActivity;
import com.bratador.astifleetmanagement.view.dialogutils.DialogUtils;

import java.io.InputStream;
import java.util.List;

@SuppressWarnings("FieldCanBeLocal")
public class MyLocationFragment extends Fragment implements
        OnMapReadyCallback {

    private static final String TAG = "AddHomeLocation";
    /**
     * Matched in onActivityResult to recognise the place autocomplete result.
     */
    private static final int REQUEST_CODE_AUTOCOMPLETE = 1;
    /**
     * Matched in onRequestPermissionsResult to recognise the fine location permission answer.
     */
    private static final int REQUEST_CODE_LOCATION = 2;
    private LinearLayout markerLayout;
    /**
     * Static, so the labels outlive this instance. onDestroyView nulls each one only if it still
     * points at this fragment's view, and showEmployeeAddress does nothing while addressTv is
     * null.
     */
    public static TextView addressTv,SetupAddress;
    public static boolean isgetlocation = true;
    private MapView mMapView;
    private View view;
    GoogleMap mGoogleMap;
    private double mLatitude;
    private double mLongitude;
    private Context context;
    public String localityString;
    public String region_code;
    public String city;
    private LatLng center;
    boolean mUpdatesRequested = false;
    public static String glocationLat, glocationLong;
    public static LatLng latLng1;
    public InputStream inputStream = null;
    public String result = null;
    private Geocoder geocoder;
    private LocationRequest mLocationRequest;
    private List<Address> addresses;
    /**
     * GPS listener registered by addAFewListenersToMap. It is kept so it can be removed before a
     * new one is registered and again in onDestroyView.
     */
    private LocationListener mGpsListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.mylocation_frsgment, container, false);
        context = getActivity();
        // getMapAsync calls onMapReady later, so mGoogleMap may still be null while
        // initializeAndShowMap runs; every map use below checks for null.
        CustomSupportMapFragment fragment = (CustomSupportMapFragment) getChildFragmentManager()
                                    .findFragmentById(R.id.map_container);
        addressTv = (TextView) view.findViewById(R.id.adressText);
        if (fragment != null) {
            fragment.getMapAsync(MyLocationFragment.this);
        }

        // From API 23 location permission is granted at runtime; if it has to be asked for,
        // initializeAndShowMap runs from onRequestPermissionsResult instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestLocationPermission();
        } else {
            initializeAndShowMap();
        }
        return view;
    }

    @Override
    public void onResume() {
        // The cast below requires the host to be a NavigationDrawerActivity, otherwise it throws
        // ClassCastException.
        super.onResume();
        ((NavigationDrawerActivity)getActivity()).setToolbarTitle("My Location");
    }

    @Override
    public void onDestroyView() {
        // Stops GPS updates so the listener registered for this fragment is not left with the
        // LocationManager after the view is gone.
        if (mGpsListener != null) {
            LocationManager locationManager = (LocationManager) getActivity()
                    .getSystemService(Context.LOCATION_SERVICE);
            locationManager.removeUpdates(mGpsListener);
            mGpsListener = null;
        }
        // Another instance may have replaced the static labels meanwhile; only references to this
        // view's label are cleared, so that instance keeps its own.
        TextView ownAddressTv = (TextView) view.findViewById(R.id.adressText);
        if (addressTv == ownAddressTv) {
            addressTv = null;
        }
        if (SetupAddress == ownAddressTv) {
            SetupAddress = null;
        }
        super.onDestroyView();
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first drops items already in the menu before this screen's menu is inflated;
        // the history item is hidden and its listener consumes any click.
        menu.clear();
       inflater.inflate(R.menu.menu_requestcab, menu);
        menu.findItem(R.id.menu_history).setVisible(false)
                .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        return true;
                    }
                });
        super.onCreateOptionsMenu(menu, inflater);
            }

    private void enableMyLocation() {
        if (mGoogleMap != null) {
            // Enable the my-location layer only when fine location permission is granted
            if (ContextCompat.checkSelfPermission(ApplicationController.getAppContext(),
                    Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                mGoogleMap.setMyLocationEnabled(true);
            }
        }
    }

    /**
     * Without the permission, asks for it under REQUEST_CODE_LOCATION; with it, goes straight to
     * initializeAndShowMap.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void requestLocationPermission() {
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_CODE_LOCATION);
        } else {
            initializeAndShowMap();
        }
    }

    /**
     * Single-button no-connection dialog; all three listener callbacks are empty, so closing it
     * triggers nothing further.
     */
    public void showAlertDialog(Context context) {
        DialogUtils dialogUtils = DialogUtils.getInstance();
        dialogUtils.showSingleButtonDialog(context, "No Internet Connection",
                "You don't have internet connection.",
                false, new AlertDialogStatusListner() {
                    @Override
                    public void onDialogCancelled() {

                    }

                    @Override
                    public void onDialogShown() {

                    }

                    @Override
                    public void onDialogDismissed() {

                    }
                });
    }

    /**
     * Returns false and shows the no-internet dialog when no network is available; both map setup
     * paths stop on false.
     */
    private boolean checkInternet() {
        ConnectionDetector connectionDetector = new ConnectionDetector(getActivity());
        boolean isInternetPresent = ConnectionDetector.isNetworkAvailable();
        if (!isInternetPresent) {
            showAlertDialog(getActivity());
            return false;
        } else {
            return true;
        }
    }

    /**
     * Runs once permission is confirmed. It prepares Play services and the location request,
     * registers the GPS listener, then centres on the GPSTracker fix at zoom 12.8, or offers the
     * GPS settings dialog when no fix is available.
     */
    private void initializeAndShowMap() {

        if (checkInternet()) {
            showMap();
            addAFewListenersToMap();
            try {
                GPSTracker mgpsGpsTracker = new GPSTracker(context);

                if (mgpsGpsTracker.isLocationAvailable()) {

                    mLatitude = mgpsGpsTracker.getLatitude();
                    mLongitude = mgpsGpsTracker.getLongitude();
                    if (mGoogleMap != null) {
                        mGoogleMap.setMyLocationEnabled(true);
                        CameraPosition cameraPosition = new CameraPosition.Builder()
                                .target(new LatLng(mLatitude, mLongitude)).zoom(12.8f)
                                .build();
                        mGoogleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                    }
                } else {
                    gpsAlert();
                }
            } catch (SecurityException e) {
                // setMyLocationEnabled can throw SecurityException when permission is missing; the
                // exception is logged and the camera stays where it was.
                LoggerManager.getLoggerManager().error(e);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CODE_LOCATION) {
            // Exactly one permission was asked for, so a single granted result is required;
            // anything else, including an empty array from an interrupted request, shows a toast
            // and leaves the map unprepared.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                initializeAndShowMap();
            } else {
                Toast.makeText(getActivity(), "Permission Denied", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void showMap() {
        // Publishes this view's label through the static field as well.
        SetupAddress = addressTv;
        markerLayout = (LinearLayout) view.findViewById(R.id.locationMarker);

        // When Play services are missing or out of date, shows the library's error dialog with
        // request code 10 instead of preparing the location request.
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());
        if (status != ConnectionResult.SUCCESS) {
            GooglePlayServicesUtil.getErrorDialog(status, getActivity(), 10).show();
        } else {
            initializeMap();
        }
    }

    private void initializeMap() {
        // Built once; later calls keep the existing request and its 5000 ms and 1000 ms intervals.
        if (mLocationRequest == null) {
            mLocationRequest = LocationRequest.create();
            // Set the update interval to 5 seconds
            mLocationRequest.setInterval(5000);
            // Use high accuracy
            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            // Set the fastest update interval to 1 second
            mLocationRequest.setFastestInterval(1000);
            mUpdatesRequested = false;
        }
    }

    private void gpsAlert() {
        DialogUtils dialogUtils = DialogUtils.getInstance();
        dialogUtils.showCustomDialog(context,
                "GPS Enabler", "Your GPS seems to be disabled, do you want to enable it?",
                "Yes", "No", false, new AlertDialogStatusListner() {
                    @Override
                    public void onDialogCancelled() {
                        // Choosing the cancel path of this dialog opens the system location source
                        // settings screen.
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(intent);
                    }

                    @Override
                    public void onDialogShown() {
                        getActivity().finish();
                    }

                    @Override
                    public void onDialogDismissed() {

                    }
                });
    }

    /**
     * Replaces any earlier GPS listener and registers a new one for GPS updates every 1000 ms with
     * no minimum distance. Only onProviderEnabled acts: when GPS is switched on, it waits 10000 ms
     * and then recentres through showCurrentLocation.
     */
    private void addAFewListenersToMap() {

        LocationManager locationManager = null;
        try {
            locationManager = (LocationManager)getActivity()
                                .getSystemService(Context.LOCATION_SERVICE);
            // Without this removal, a second call would leave two listeners registered.
            if (mGpsListener != null) {
                locationManager.removeUpdates(mGpsListener);
            }
            mGpsListener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {

                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {

                }

                @Override
                public void onProviderEnabled(String provider) {
                        new Handler(Looper.getMainLooper())
                                .postDelayed(new Runnable() {
                                    public void run() {
                                        showCurrentLocation();
                                    }
                                }, 10000);
                }

                @Override
                public void onProviderDisabled(String provider) {

                }
            };
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, mGpsListener);

        } catch (SecurityException se) {
        }


    }

    /**
     * Recentres on the GPSTracker fix at zoom 15.8, closer than the 12.8 used at startup. Nothing
     * happens while context is null, since it is only set in onCreateView.
     */
    private void showCurrentLocation() {
        if (context != null) {
            GPSTracker mgpsGpsTracker = new GPSTracker(context);
            if (mgpsGpsTracker.isLocationAvailable()) {
                mLatitude = mgpsGpsTracker.getLatitude();
                mLongitude = mgpsGpsTracker.getLongitude();
                if(mGoogleMap != null)
                {
                    CameraPosition cameraPosition = new CameraPosition.Builder()
                            .target(new LatLng(mLatitude, mLongitude)).zoom(15.8f)
                            .build();

                    mGoogleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                }
            } else {
                gpsAlert();
            }
        }
    }

    /**
     * Stores the map and runs setupMap; depending on when the map loads, this can happen before or
     * after initializeAndShowMap.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
       mGoogleMap =  googleMap;
        setupMap();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Moves to the chosen place at zoom 15 and clears map overlays. It shows the place's own
        // address at once and also asks the geocoder for an address, which replaces the label text
        // when it arrives.
        if (requestCode == REQUEST_CODE_AUTOCOMPLETE) {
            if (resultCode == Activity.RESULT_OK) {
                Place place = PlaceAutocomplete.getPlace(getActivity(), data);
                LoggerManager.getLoggerManager().logInfoMessage(TAG, "Place Selected: " + place.getName());
                LatLng latLng = place.getLatLng();
                mLatitude = latLng.latitude;
                mLongitude = latLng.longitude;
                CameraPosition cameraPosition = new CameraPosition.Builder()
                        .target(latLng).zoom(15).tilt(1).build();
                if (mGoogleMap != null) {
                    mGoogleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                    mGoogleMap.clear();
                }
                getAddress(mLatitude,mLongitude);
                place.getAttributions();
                addressTv.setText(place.getAddress());

            } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
                Status status = PlaceAutocomplete.getStatus(getActivity(), data);
                LoggerManager.getLoggerManager().logInfoMessage(TAG, "Error: Status = " + status.toString());
            }
        }

    }


    /**
     * The geocoder callback may arrive off the main thread, so the view update is posted to the
     * main Looper. Geocoder errors are reported like an empty result, and InvalidDataException is
     * only logged.
     */
    private void getAddress(double latLat,double longLng) {

        try {

            GeocoderUtils.getInstance().requestAddress(latLat, longLng,
                    new GeocoderResponseListener() {
                @Override
                public void onAddressResolved(String formattedAddress, List addresses) {

                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    mainHandler.post(()-> showEmployeeAddress(addresses));
                }

                @Override
                public void onError(String errorMsg) {
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    mainHandler.post(()-> showEmployeeAddress(null));
                }
            }, getActivity());
        } catch (InvalidDataException ide) {
            LoggerManager.getLoggerManager().error(ide);
        }
    }

    /**
     * Chooses the starting camera target and installs the camera-idle listener that drives address
     * lookup; it does nothing while offline or before the map is ready.
     */
    private void setupMap() {
        if (checkInternet()) {
            if (mGoogleMap != null) {
                // enableMyLocation turns the layer on only with fine permission; if the layer is
                // off, the device fix is skipped.
                enableMyLocation();
                LatLng currentLatLng = null;

                if (mGoogleMap.isMyLocationEnabled()) {
                    Location myLocation = mGoogleMap.getMyLocation();
                    // The my-location layer may not have a fix yet
                    if (myLocation != null) {
                        currentLatLng = new LatLng(myLocation.getLatitude(), myLocation.getLongitude());
                    }
                }

                    // A saved employee location takes precedence over the device location
                    if (!Commonutils.isNullString(PreferenceHelper.getInstance()
                            .getEmployeeLat()) && !Commonutils.isNullString(PreferenceHelper
                            .getInstance().getEmployeeLng())) {
                        // Double.parseDouble throws NumberFormatException if a stored value is not
                        // numeric; when both values parse, they replace any device fix found
                        // above.
                        currentLatLng = new LatLng(Double.parseDouble(PreferenceHelper
                                .getInstance().getEmployeeLat()), Double.parseDouble
                                (PreferenceHelper.getInstance().getEmployeeLng()));
                    }

                if (currentLatLng != null) {
                    // Zoom 25 asks for the closest view the map allows, and tilt 1 adds a slight
                    // tilt.
                    CameraPosition cameraPosition = new CameraPosition.Builder()
                            .target(currentLatLng).zoom((float) 25.0).tilt(1).build();

                    mGoogleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                }

                // Removes markers and shapes; the camera position set above is kept.
                mGoogleMap.clear();

                // Fires each time the camera stops, including after programmatic moves. A centre
                // rejected by isValidLocation is ignored, leaving the last centre and address in
                // place. An accepted one becomes the new centre, shows the marker layout and
                // starts a reverse geocode.
                mGoogleMap.setOnCameraIdleListener(()->{

                    final LatLng centerLatLng = mGoogleMap.getCameraPosition().target;

                        boolean isValid = GeocoderUtils.getInstance()
                                .isValidLocation(centerLatLng.latitude, centerLatLng.longitude);
                        if (isValid) {
                            center = centerLatLng;
                            mLatitude = center.latitude;
                            mLongitude = center.longitude;
                            mGoogleMap.clear();
                            // markerLayout is only set in showMap, which has not run if permission
                            // or connectivity was missing.
                            if (markerLayout != null) {
                                markerLayout.setVisibility(View.VISIBLE);
                            }
                            getAddress(center.latitude,center.longitude);
                        }
                        });
            }
        }
    }


    /**
     * Runs on the main thread through getAddress's handler. It returns silently once onDestroyView
     * has cleared the label. Otherwise it shows the first line of the first result, or a toast
     * when the list is null or empty, which is also how geocoder errors arrive.
     */
    private void showEmployeeAddress(List<Address> addresses) {

        if (addressTv == null) {
            return;
        }
        if (addresses != null && addresses.size() > 0) {
            Address address = addresses.get(0);
            String formattedAddress = address.getAddressLine(0);
            addressTv.setText(formattedAddress);
        }
        else
        {
            Toast.makeText(getActivity(),"unable to fetch the location", Toast.LENGTH_LONG).show();
        }
    }
}
