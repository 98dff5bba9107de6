/*
 * Lets the user choose a home address on a map and stores it, along with its coordinates and
 * pincode, through PreferenceHelper. On creation it asks for fine location permission; once
 * permission is granted it checks Play services and looks for a starting position, while the map
 * fragment's ready callback centres the camera on it. The position can come from a one-shot fused
 * location update, the map's my-location layer, GPSTracker, a Places autocomplete pick, or the
 * point where the camera comes to rest after a drag. These paths feed mLatitude/mLongitude and
 * reverse-geocode them into mAddress, mLandmark and mBusinessAreaPincode. The isDoneSetUp flag
 * stops later automatic fixes from moving the camera once it has been set, and confirming writes
 * the fields and finishes with SELECTED_LOCATION.
 */
package com.bratador.astifleetmanagement.view.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Task;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;
import com.google.android.material.appbar.MaterialToolbar;
import com.taldavo.library.LoggerManager;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.custom.CustomSupportMapFragment;
import com.bratador.astifleetmanagement.exceptions.InvalidDataException;
import com.bratador.astifleetmanagement.interfaces.AlertDialogListener;
import com.bratador.astifleetmanagement.interfaces.AlertDialogStatusListner;
import com.bratador.astifleetmanagement.interfaces.GeocoderResponseListener;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.others.utils.ConnectionDetector;
import com.bratador.astifleetmanagement.others.utils.GPSMaster;
import com.bratador.astifleetmanagement.others.utils.GPSTracker;
import com.bratador.astifleetmanagement.others.utils.GeocoderUtils;
import com.bratador.astifleetmanagement.view.dialogutils.DialogUtils;
import com.bratador.astifleetmanagement.view.fragments.ModifyAddressFragment;
import com.bratador.astifleetmanagement.view.fragments.MyProfile;
import com.bratador.astifleetmanagement.view.fragments.ProfileStep2;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Acts as its own map-ready callback through the custom map fragment and as the camera-idle
 * listener, which is registered in onMapReady.
 */
public class AddHomeLocationActivity extends AppCompatActivity implements OnMapReadyCallback, GoogleMap.OnCameraIdleListener {

    public TextView addressTv;
    PreferenceHelper mPreferanceHelper;
    /**
     * Result code passed to setResult by both branches of the confirm button; it is static but not
     * final.
     */
    public static int SELECTED_LOCATION = 2321;
    GoogleMap mGoogleMap;
    public InputStream is = null;
    public String result = null;
    /**
     * Static flag read by showEmployeeAddress; while it is false, every geocoder result is ignored
     * and the failure snackbar is shown instead.
     */
    public static boolean isgetlocation = true;
    private String mAddress;
    private String mLandmark;
    private String mBusinessAreaPincode;
    private static final String TAG = "AddHomeLocation";
    /**
     * Together with mLongitude this holds the currently chosen point. It stays 0.0 until a fix, a
     * place pick or a camera-idle event sets it, and onCameraIdle overwrites it each time the map
     * settles.
     */
    private double mLatitude;
    private double mLongitude;
    /**
     * Request code for the location-settings resolution dialog; onActivityResult retries
     * addAFewListenersToMap when it returns RESULT_OK.
     */
    private static final int REQUEST_CODE_CHECK_SETTINGS = 125;
    private FusedLocationProviderClient fusedLocationProviderClient;
    private LatLng center;
    private LinearLayout markerLayout;
    private FloatingActionButton myLocationButton;
    private Context context;
    /**
     * Set by whichever path first centres the camera. Afterwards setupMap and
     * updateLocationFromCurrent do nothing, so a late fused fix cannot pull the map away from the
     * user's choice. The my-location button clears it.
     */
    private boolean isDoneSetUp;
    private static final int REQUEST_CODE_AUTOCOMPLETE = 1;
    private static final int REQUEST_CODE_LOCATION = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setUpToolBar registers the map-ready callback before permission handling begins.
        // Places.initialize must run before openAutocompleteActivity builds its intent.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b);
        setUpToolBar();
        context = getApplicationContext();
        mPreferanceHelper = PreferenceHelper.getInstance();
        Places.initialize(this, getResources().getString(R.string.B0));
        // If permission is already granted, this goes straight to initializeAndShowMap, and
        // initializeGoogleClient is not called. In that case no fused update is requested and the
        // position comes from the map, GPSTracker or the camera instead.
        checkForRunTimePermission();
        registerClickEvents();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // The client exists only after a permission grant in onRequestPermissionsResult, so it
            // is null whenever permission was already held.
            if (callBack != null && fusedLocationProviderClient != null) {
                fusedLocationProviderClient.removeLocationUpdates(callBack);
            }
        } catch (Exception e) {
            LoggerManager.getInstance().logException(e);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void registerClickEvents() {
        addressTv = findViewById(R.id.T4);
        final AppCompatButton yesBtn = findViewById(R.id.Dc);
        myLocationButton = findViewById(R.id.uc);
        // Confirm button; does nothing without a connection, apart from the dialog shown by
        // checkInternet.
        yesBtn.setOnClickListener(v -> {
            if (checkInternet()) {
                // Static flags set by the profile screens choose between saving a pending
                // submission and saving the home address directly.
                if ((ModifyAddressFragment.returningFromHomeLocation || MyProfile.alterAddressEdited)) {
                    // Whatever the fields hold at tap time is written, so an address geocoded for
                    // an earlier camera position stays if the newest lookup failed.
                    mPreferanceHelper.setSubmetingAddress(mAddress);
                    mPreferanceHelper.setSubmetingLat(String.valueOf(mLatitude));
                    mPreferanceHelper.setSubmetingLng(String.valueOf(mLongitude));
                    mPreferanceHelper.setSubmetingPinCode(mBusinessAreaPincode);
                    if (MyProfile.alterAddressEdited) {
                        MyProfile.homeAddressReset = true;
                    }
                    AddHomeLocationActivity.this.setResult(SELECTED_LOCATION);
                } else {
                    // Clears the pincode-edited flags on both profile screens before the home
                    // fields are overwritten.
                    MyProfile.pinCodeChanged = false;
                    ProfileStep2.isPincodeEdited = false;
                    // With no geocoded result, the address and pincode are stored as null.
                    // Coordinates that were never set are stored as "0.0".
                    mPreferanceHelper.setHome_Address(mAddress);
                    mPreferanceHelper.setHome_Pincode(mBusinessAreaPincode);
                    mPreferanceHelper.setHome_Lat(String.valueOf(mLatitude));
                    mPreferanceHelper.setHome_Lng(String.valueOf(mLongitude));
                    AddHomeLocationActivity.this.setResult(SELECTED_LOCATION);
                }
                finish();
            }
        });
        addressTv.setOnClickListener(v -> {
            if (checkInternet()) {
                openAutocompleteActivity();
            }
        });
        // Before onMapReady the map is null, so the button does nothing.
        myLocationButton.setOnClickListener(v -> {
            if (mGoogleMap != null) {
                // Clearing the guard lets updateLocationFromCurrent move the camera again to the
                // fresh fix.
                isDoneSetUp = false;
                addAFewListenersToMap();
            }
        });
    }

    /**
     * Picks a location source in order. First the map's my-location point, if that layer is
     * enabled and the fix is valid. Next, if GPS is off, a settings check whose resolvable failure
     * opens the system dialog. Next, a permission request if permission is missing. Otherwise it
     * reads GPSTracker.
     */
    private void addAFewListenersToMap() {
        try {
            if (mGoogleMap != null && mGoogleMap.isMyLocationEnabled() && Commonutils.isValidLocation(mGoogleMap.getMyLocation()))
                updateLocationFromCurrent(mGoogleMap.getMyLocation().getLatitude(), mGoogleMap.getMyLocation().getLongitude());
            else {
                final GPSMaster gpsMaster = new GPSMaster();
                if (!gpsMaster.isGpsEnabled(this)) {
                    final LocationSettingsRequest.Builder builder =
                            new LocationSettingsRequest.Builder()
                                    .addLocationRequest(getLocationRequest());
                    final SettingsClient client =
                            LocationServices.getSettingsClient(this);

                    final Task<LocationSettingsResponse> task =
                            client.checkLocationSettings(builder.build());
                    // Success needs no action here; the user taps the button again once location
                    // is on.
                    task.addOnSuccessListener(this, locationSettingsResponse -> {

                    });
                    task.addOnFailureListener(this, e -> {
                        // Only resolvable failures show the settings dialog; any other failure, or
                        // a failed intent send, is silently dropped.
                        if (e instanceof ResolvableApiException) {
                            try {
                                ResolvableApiException resolvable =
                                        (ResolvableApiException) e;
                                resolvable.startResolutionForResult
                                        (this, REQUEST_CODE_CHECK_SETTINGS);
                            } catch (IntentSender.SendIntentException sendException) {

                            }
                        }
                    });
                } else if (!isAccessPermissionGranted()) {
                    requestLocationPermission();
                } else {
                    showCurrentLocation();
                }
            }
        } catch (Exception e) {
            // Any exception here is only reported to the logger; the user sees nothing.
            LoggerManager.getInstance().reportException(e);
        }
    }

    private void showCurrentLocation() {
        // context is the application context set in onCreate. With no valid tracker fix, the GPS
        // alert is shown instead of moving the map.
        if (context != null) {
            GPSTracker gpsTracker = new GPSTracker(context);
            if (gpsTracker.isLocationAvailable() && Commonutils.isValidCoordinates(gpsTracker.getLatitude(), gpsTracker.getLongitude())) {
                updateLocationFromCurrent(gpsTracker.getLatitude(), gpsTracker.getLongitude());
            } else {
                gpsAlert();
            }
        }
    }

    private void requestLocationPermission() {
        if (!isAccessPermissionGranted()) {
            // The answer arrives asynchronously in onRequestPermissionsResult under
            // REQUEST_CODE_LOCATION.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    REQUEST_CODE_LOCATION);

        } else {
            initializeAndShowMap();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_LOCATION) {
            // Exactly one permission was requested, so a single granted entry is required; an
            // empty array from a cancelled request counts as a denial.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // The fused client and its one-shot update are started only on this fresh-grant
                // path.
                initializeGoogleClient();
                initializeAndShowMap();
            } else {
                Commonutils.showSnackbar(getApplicationContext(), "Location permission are denied, allow from app settings");
            }
        }
    }

    /**
     * Requires a connection because geocoding and map tiles need it; without one, only a snackbar
     * is shown.
     */
    private void initializeAndShowMap() {
        if (checkInternet()) {
            showMap();
            addAFewListenersToMap();
        } else {
            Commonutils.showSnackbar(getApplicationContext(), "Please allow internet access to load addresses");
        }
    }


    private boolean isAccessPermissionGranted() {
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    private void initializeGoogleClient() {
        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);
        // Fine or coarse permission is enough to request updates, although the app itself only
        // ever asks for fine.
        if ((ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED) || (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED)) {
            LocationRequest locationRequest = getLocationRequest();
            // Delivering on the main looper lets callBack touch the map directly.
            fusedLocationProviderClient.requestLocationUpdates(locationRequest, callBack, Looper.getMainLooper());

        }
    }

    private LocationRequest getLocationRequest() {
        // The constructor sets a 100 ms interval, which setIntervalMillis(1) then replaces with 1
        // ms. With maxUpdates 1 the request yields a single fix and then stops. The same request
        // is used for the GPS settings check.
        final LocationRequest.Builder builder = new LocationRequest.Builder(100L);
        builder.setIntervalMillis(1);
        builder.setMinUpdateDistanceMeters(10);
        builder.setMaxUpdates(1);
        return builder.build();
    }

    private void checkForRunTimePermission() {
        requestLocationPermission();
    }

    /**
     * Field initializer, so it exists before onCreate runs; onDestroy removes this same instance.
     */
    private final LocationListener callBack = location -> {
        updaLocation(location);
    };

    /**
     * Invalid fixes are ignored. If the camera was already set up, the coordinates are still
     * overwritten, but setupMap returns without moving the camera or geocoding.
     */
    private void updaLocation(Location location) {
        if (Commonutils.isValidLocation(location)) {
            mLatitude = location.getLatitude();
            mLongitude = location.getLongitude();
            setupMap();
        }
    }

    private void updateLocationFromCurrent(double latitude, double longitude) {
        // No-op until the map is ready or once the guard is set; it centres at zoom 15.8 and
        // geocodes the point.
        if (mGoogleMap != null && !isDoneSetUp) {
            isDoneSetUp = true;
            mLatitude = latitude;
            mLongitude = longitude;
            final CameraUpdate update = CameraUpdateFactory.newCameraPosition(
                    new CameraPosition.Builder().target(
                            new LatLng(mLatitude, mLongitude))
                            .zoom(15.8f)
                            .build());
            mGoogleMap.moveCamera(update);
            getAddress(mLatitude, mLongitude);
        }
    }

    private void setupMap() {
        // Called from both onMapReady and the fused callback; whichever comes first with valid
        // coordinates centres the camera.
        if (!isDoneSetUp) {
            isDoneSetUp = true;
            // If the coordinates are not yet valid, for example when the map is ready before any
            // fix, the guard is released and the other sources are tried through
            // addAFewListenersToMap.
            if (!Commonutils.isValidCoordinates(mLatitude, mLongitude)) {
                isDoneSetUp = false;
                addAFewListenersToMap();
            } else {
                LatLng latLng = new LatLng(mLatitude, mLongitude);
                if (mGoogleMap != null) {
                    CameraPosition cameraPosition = new CameraPosition.Builder()
                            .target(latLng)
                            .zoom(17)
                            .tilt(45)
                            .build();
                    mGoogleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

                }
                // Geocoding runs even when the map is still null, so the address text can appear
                // before the camera moves.
                getAddress(mLatitude, mLongitude);
            }
        }
    }

    private void getAddress(double latitude, double longitude) {
        try {
            // The listener receives a raw List, which is handed unchecked to the List<Address>
            // method.
            GeocoderUtils.getInstance().requestAddress(latitude, longitude, new GeocoderResponseListener() {
                @Override
                public void onAddressResolved(String packageId, List addresses) {
                    // The result may arrive off the UI thread, so it is posted to the main looper
                    // before any view is updated.
                    new Handler(Looper.getMainLooper()).post(() -> showAddressList(addresses));
                }

                private void showAddressList(List<Address> addresses) {
                    showEmployeeAddress(addresses);
                }

                // Geocoding errors are ignored; the fields keep their previous values.
                @Override
                public void onError(String error) {

                }
            }, this);
        } catch (InvalidDataException e) {
            LoggerManager.getInstance().logException(e);
        }
    }

    /**
     * Returns false after showing the no-internet dialog, and true otherwise.
     */
    private boolean checkInternet() {
        Boolean isInternetPresent = false;
        ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
        isInternetPresent = cd.isNetworkAvailable();
        // check for Internet status
        if (!isInternetPresent) {
            // Internet Connection is not present
            // stop executing code by return
            showAlertDialog(AddHomeLocationActivity.this);
            return isInternetPresent;
        } else {
            isInternetPresent = true;
        }
        return isInternetPresent;
    }

    public void showAlertDialog(Context context) {
        // The listener callbacks are empty, so the dialog only informs; callers simply stop when
        // checkInternet returns false.
        DialogUtils.getInstance().showSingleButtonDialog(
                context,
                "No Internet Connection",
                "You don't have internet connection.", false,
                new AlertDialogStatusListner() {
                    @Override
                    public void onDialogShown() {

                    }

                    @Override
                    public void onDialogDismissed() {

                    }

                    @Override
                    public void onDialogCancelled() {
                    }
                });
    }

    private void setUpToolBar() {
        final MaterialToolbar myToolbar = findViewById(R.id.yh);
        setSupportActionBar(myToolbar);
        //back button
        final AppCompatImageView back = findViewById(R.id.g1);
        final AppCompatTextView toolbar_title = findViewById(R.id.J3);
        // Loads the font from assets each time the screen is created.
        final Typeface myfont = Typeface.createFromAsset(getResources().getAssets(), "Roboto-Regular.ttf");
        toolbar_title.setTypeface(myfont);
        toolbar_title.setText(getResources().getString(R.string.c2));
        back.setOnClickListener(view -> finish());
        // If the fragment is not found, onMapReady never fires and mGoogleMap stays null, so every
        // camera move and the my-location button do nothing.
        final CustomSupportMapFragment mapFragment = (CustomSupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.Eb);
        if (mapFragment != null)
            mapFragment.setOnMapReadyCallback(this);
    }


    private void showMap() {
        // markerLayout is bound only here, so onCameraIdle can show the marker only after showMap
        // has run.
        markerLayout = findViewById(R.id.ub);
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getBaseContext());
        // Only reports a Play services problem with the library's error dialog; request code 10 is
        // not handled in onActivityResult.
        if (status != ConnectionResult.SUCCESS) {
            int requestCode = 10;
            Dialog dialog = GooglePlayServicesUtil.getErrorDialog(status, this, requestCode);
            if (dialog != null) {
                dialog.show();
            }
        }

    }

    private void showEmployeeAddress(List<Address> addresses) {
        try {
            // Uses only the first geocoder result. A null or empty list leaves mAddress, mLandmark
            // and the pincode unchanged and shows a snackbar.
            if (isgetlocation && addresses != null && addresses.size() > 0) {
                if (addressTv != null) {
                    addressTv.setText(addresses.get(0).getAddressLine(0));
                    mAddress = addresses.get(0).getAddressLine(0);
                    mLandmark = addresses.get(0).getFeatureName();
                    mBusinessAreaPincode = addresses.get(0).getPostalCode();
                }
            } else {
                Commonutils.showSnackbar(this, "unable to fetch the location");
            }
        } catch (Exception e) {
            LoggerManager.getInstance().reportException(e);
        }
    }


    private void gpsAlert() {
        DialogUtils.getInstance().showConfirmationAndGet(context, "GPS Enabler", "Your GPS seems to be disabled, do you want to enable it?", false,
                new AlertDialogListener() {
                    @Override
                    public void onPositiveClick() {
                        finish();
                    }

                    @Override
                    public void onInputConfirmed(String text) {
                        Intent intent = new Intent(
                                Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(intent);
                    }
                });
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // If a fused fix arrived earlier, setupMap centres on it now. Otherwise it falls through
        // to the other sources.
        mGoogleMap = googleMap;
        if (!isDoneSetUp) {
            setupMap();
        }
        // Registered after the first camera move, so the initial position is geocoded again when
        // the camera settles.
        mGoogleMap.setOnCameraIdleListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Return from the location-settings dialog opened in addAFewListenersToMap.
        if (REQUEST_CODE_CHECK_SETTINGS == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                addAFewListenersToMap();
            } else {
                Commonutils.showSnackbar(getApplicationContext(), "Please allow location permission from settings AFM Employee");
            }
        } else if (requestCode == REQUEST_CODE_AUTOCOMPLETE) {
            if (resultCode == RESULT_OK) {
                try {
                    Place place = Autocomplete.getPlaceFromIntent(data);
                    LoggerManager.getInstance().logWarning(TAG, "Place Selected: " + place.getName());
                    LatLng latLng = place.getLatLng();
                    if (Commonutils.isValidLatLng(latLng)) {
                        // Setting the guard keeps a late fused fix from overriding the picked
                        // place.
                        isDoneSetUp = true;
                        mLatitude = latLng.latitude;
                        mLongitude = latLng.longitude;
                        CameraPosition cameraPosition = new CameraPosition.Builder()
                                .target(latLng)
                                .zoom(15)
                                .tilt(1)
                                .build();
                        if (mGoogleMap != null) {
                            mGoogleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                        }
                        // The Places address shows at once, then getAddress replaces it, and
                        // mAddress, with the geocoder's first line. The camera move also triggers
                        // onCameraIdle, which geocodes the same point once more.
                        addressTv.setText(place.getAddress());
                        getAddress(mLatitude, mLongitude);
                    }
                } catch (Exception e) {
                    LoggerManager.getInstance().reportException(e);
                }
            } else if (resultCode == AutocompleteActivity.RESULT_ERROR) {
                Status status = Autocomplete.getStatusFromIntent(data);
                LoggerManager.getInstance().logWarning(TAG, "Error: Status = " + status);
            }
        }
    }

    private void openAutocompleteActivity() {
        try {
            // Requests every Place field; only the name, coordinates and address are read. Results
            // are limited to country code IN.
            List<Place.Field> fields = new ArrayList<>(Arrays.asList(Place.Field.values()));
            // Build the intent for the search activity
            Intent intent = new Autocomplete.IntentBuilder(AutocompleteActivityMode.FULLSCREEN, fields)
                    .setCountry("IN")
                    .build(this);
            // Start the activity
            startActivityForResult(intent, REQUEST_CODE_AUTOCOMPLETE);
        } catch (Exception e) {
            Commonutils.showSnackbar(getApplicationContext(), "Failed to load search address, Please use drag to load the address ");
        }
    }

    @Override
    public void onCameraIdle() {
        // Runs whenever the camera settles after a drag or a programmatic move, so the map centre
        // always becomes the selection. For example, dragging to a new spot replaces coordinates
        // from a place pick.
        center = mGoogleMap.getCameraPosition().target;
        if (markerLayout != null) {
            markerLayout.setVisibility(View.VISIBLE);
        }
        // The coordinates are stored even when GeocoderUtils rejects the point, so the address
        // text may then describe an earlier position.
        mLatitude = center.latitude;
        mLongitude = center.longitude;
        if (GeocoderUtils.getInstance().isValidLocation(center.latitude, center.longitude)) {
            getAddress(center.latitude, center.longitude);
        }
    }
}
