/*
 * Shows an ad hoc trip plan on a map: a green pick-up marker, a red drop marker and the route line
 * between them. onCreate reads the coordinates and encoded route from string intent extras. It
 * then adds a map fragment whose ready callback stores the GoogleMap and calls setupMap. setupMap
 * draws only when all four coordinates are non-zero, turns on the my-location layer when fine
 * location is granted, and starts a background task that decodes the route and adds the polyline
 * on the UI thread. A location permission request uses REQUEST_CODE_LOCATION, and a granted answer
 * turns the location layer on again.
 */
package com.bratador.astifleetmanagement.view.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.maps.android.PolyUtil;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.custom.CustomSupportMapFragment;
import com.bratador.astifleetmanagement.interfaces.AlertDialogStatusListner;
import com.bratador.astifleetmanagement.others.utils.ConnectionDetector;
import com.bratador.astifleetmanagement.others.utils.StringUtils;
import com.bratador.astifleetmanagement.view.dialogutils.DialogUtils;

import java.util.List;

public class AdhocPlanMapViewActivity extends AppCompatActivity {
    /**
     * Stays 0.0 when its extra is missing or empty; setupMap treats 0.0 in any of the four
     * coordinates as nothing to draw.
     */
    private double mPickLat;
    private double mPickLng;
    private double mDropLat;
    private double mDropLng;
    /**
     * Route in the encoded polyline format that PolyUtil.decode reads; stays null when the extra
     * is missing.
     */
    private String mPolyline;

    /**
     * Matched in onRequestPermissionsResult to recognise this screen's own permission request.
     */
    private static final int REQUEST_CODE_LOCATION = 2;

    /**
     * Set only by the map fragment's ready callback, so setupMap and the polyline task run after
     * it exists.
     */
    GoogleMap mGoogleMap;



    private boolean checkInternet() {
        ConnectionDetector mConnectionDetector = new ConnectionDetector(getApplicationContext());
        Boolean isInternetPresent = mConnectionDetector.isNetworkAvailable();
        if (!isInternetPresent) {
            // Internet Connection is not present
            showAlertDialog(this);
            // stop executing code by return
            return false;
        }
        return true;
    }



    /**
     * Turns on the my-location layer only when fine location is granted. Otherwise it shows a
     * toast and asks for the permission, and the repeated check just below gives the same answer
     * within this call.
     */
    private void enableMyLocation() {
        if (mGoogleMap != null) {
            if (ContextCompat.checkSelfPermission(this,
                    android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                mGoogleMap.setMyLocationEnabled(true);
            } else {
                Toast.makeText(this,
                        "You have to accept to enjoy all app's services!",
                        Toast.LENGTH_LONG).show();
                requestLocationPermission();
                if (ContextCompat.checkSelfPermission(this,
                        android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    mGoogleMap.setMyLocationEnabled(true);
                }
            }
        }
    }

    private void requestLocationPermission() {
        // The request is sent only while the permission is missing; the answer arrives later in
        // onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                    REQUEST_CODE_LOCATION);
        }
    }

    private void setupMap() {
        try {
            if (mGoogleMap != null) {
                 // A pick-up latitude of 0.0, whatever the other values, leaves an empty map with
                 // no markers, route or camera move.
                 if(mPickLat != 0.0 && mPickLng != 0.0 && mDropLat != 0.0 && mDropLng != 0.0){
                     // If setMyLocationEnabled throws a SecurityException, the catch below ends
                     // this method and the markers and route are not drawn.
                     enableMyLocation();
                     LatLng location = new LatLng(mPickLat, mPickLng);

                     mGoogleMap.addMarker(new MarkerOptions().position(
                             new LatLng(mPickLat, mPickLng))
                             .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN)));

                     //drop Marker
                     mGoogleMap.addMarker(new MarkerOptions().position(
                             new LatLng(mDropLat, mDropLng))
                             .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)));

                     // Each setupMap call starts one new task, which decodes the route off the UI
                     // thread and adds it in onPostExecute.
                     DrawPolyLineAdhocPlan drawPolyLineAdhocPlan = new DrawPolyLineAdhocPlan();
                     drawPolyLineAdhocPlan.execute();


                     // The camera centres on the pick-up point at zoom 12 with a 1 degree tilt.
                     CameraPosition cameraPosition = new CameraPosition.Builder()
                             .target(location)
                             .zoom(12f)
                             .tilt(1f)
                             .build();
                     mGoogleMap.moveCamera(CameraUpdateFactory
                             .newCameraPosition(cameraPosition));
                 }
            }
        } catch (SecurityException e) {
            // The exception's text is built and then discarded, so the failure shows nothing to
            // the user.
            e.toString();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adhoc_plan_map_view);

        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        AppCompatImageView bckImage = findViewById(R.id.backImage);
        TextView Title_AppCompatTextView = findViewById(R.id.toolbarTitle);
        Typeface customFont = Typeface.createFromAsset(getResources().getAssets(), "Roboto-Regular.ttf");
        Title_AppCompatTextView.setTypeface(customFont);
        Title_AppCompatTextView.setText(getResources().getString(R.string.adhoc_plan_map_title));

        Intent intent = getIntent();
        if (intent != null) {
            if (StringUtils.isNotEmpty(intent.getStringExtra("picklat"))) {
                // Double.parseDouble turns "12.97" into 12.97; text that is not a number throws
                // NumberFormatException here.
                mPickLat = Double.parseDouble(intent.getStringExtra("picklat"));
            }
            if (StringUtils.isNotEmpty(intent.getStringExtra("picklng"))) {
                mPickLng = Double.parseDouble(intent.getStringExtra("picklng"));
            }
            if (StringUtils.isNotEmpty(intent.getStringExtra("droplat"))) {
                mDropLat = Double.parseDouble(intent.getStringExtra("droplat"));
            }
            if (StringUtils.isNotEmpty(intent.getStringExtra("droplng"))) {
                mDropLng = Double.parseDouble(intent.getStringExtra("droplng"));
            }
            if (StringUtils.isNotEmpty(intent.getStringExtra("polyline"))) {
                mPolyline = intent.getStringExtra("polyline");
            }

        }

        CustomSupportMapFragment mapFragment = CustomSupportMapFragment.newInstance();
        // setupMap runs only from this callback, once the fragment delivers a map.
        mapFragment.setOnMapReadyCallback(googleMap -> {
            this.mGoogleMap = googleMap;
            setupMap();
        });
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.mapContainer, mapFragment);
        // commit schedules the transaction, so the map callback arrives after onCreate returns.
        transaction.commit();

        bckImage.setOnClickListener(v -> {
            finish();
        });

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The home (up) button closes the screen just like the back image.
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for other request codes are ignored after super has handled them.
        if (requestCode != REQUEST_CODE_LOCATION) {
            return;
        }

        // Only fine location is requested, so exactly one result is expected; any other length, or
        // a refusal, shows "Permission Denied".
        if (grantResults.length != 1 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show();
        } else {
            enableMyLocation();
        }
    }

    public void showAlertDialog(final Context context) {
        DialogUtils dialogUtils = DialogUtils.getInstance();
        // All three listener callbacks are empty, so closing the dialog does nothing further.
        dialogUtils.showSingleButtonDialog(context, "No Internet Connection",
                "You don't have internet connection.", false, new AlertDialogStatusListner() {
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

    /**
     * Inner task that reads mPolyline and mGoogleMap straight from the activity.
     */
    class DrawPolyLineAdhocPlan extends AsyncTask<String, Void, Void> {
        PolylineOptions polylineOptions = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... urls) {
            // The options are built in doInBackground and kept in the field for onPostExecute.
            polylineOptions = new PolylineOptions();
            // color() expects an ARGB value, so resolve the color resource first
            polylineOptions.color(ContextCompat.getColor(AdhocPlanMapViewActivity.this, R.color.polyline_color));
            if (StringUtils.isNotEmpty(mPolyline)) {

                // Decodes the encoded string into the ordered points that form the line.
                List<LatLng> latLngList = PolyUtil.decode(mPolyline);
                polylineOptions.addAll(latLngList);

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the UI thread, where the map may be changed; with an empty mPolyline the
            // line has a colour but no points.
            if (polylineOptions != null) {
                mGoogleMap.addPolyline(polylineOptions);
            }
            super.onPostExecute(result);
        }
    }


}
