/*
 * Shows a trip route on a map: green pickup and red drop markers, yellow markers for intermediate
 * stops, and a blue polyline decoded from an encoded path string. onCreate sets up the toolbar and
 * the MapView and requests the map asynchronously. onMapReady then reads every route value from
 * the intent, adds the stops, places the endpoint markers and fits the camera, and finally starts
 * a background task that builds the polyline and adds it on the main thread. The lifecycle
 * overrides forward each event to the MapView, which needs them to render and release its
 * resources.
 */
package com.bratador.astifleetmanagement.view.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.maps.android.PolyUtil;
import com.taldavo.library.LoggerManager;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.interfaces.AsyncTaskCompleteListener;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.models.trip.TripStoppages;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.others.utils.ConnectionDetector;
import com.bratador.astifleetmanagement.others.utils.GPSMaster;
import com.bratador.astifleetmanagement.others.utils.TransparentProgressDialog;
import com.bratador.astifleetmanagement.presenters.RunningTripMapPresenter;

import java.util.ArrayList;
import java.util.List;

public class RosterPlanActivity extends AppCompatActivity implements AsyncTaskCompleteListener, OnMapReadyCallback {
    private final String TAG = "RosterPlanActivity";
    private MapView mMapView;
    private GoogleMap mMap;
    private ArrayList<LatLng> markerPoints;
    private LatLng sourcePoint;
    private LatLng destinationPoint;
    private TransparentProgressDialog progressDialog;
    private ConnectionDetector connectionDetector;
    private PreferenceHelper preferenceHelper;
    private Context context;
    private List<LatLng> lstLatLng = null;
    private GPSMaster gpsClass;
    /**
     * Coordinates arrive as strings from intent extras. The keys differ in casing ("pickUpLat" but
     * "pickupLong"), so senders must use these exact spellings.
     */
    private String pickupLat = "", pickupLong = "", dropLat = "", dropLong = "";
    private List<TripStoppages> stoppages;
    private LatLng[] stoppage_Points;
    // for storing stoppage markers
    private final ArrayList<Marker> stoppageMarker = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.P);
        setUpToolBar();

        connectionDetector = new ConnectionDetector(this);
        preferenceHelper=PreferenceHelper.getInstance();
        gpsClass = new GPSMaster();
        mMapView = (MapView) findViewById(R.id.Cb);
        // onMapReady runs later, after onCreate has finished.
        mMapView.getMapAsync(this);

        try {
            // A null bundle means no saved map state is restored. context is assigned here because
            // addMarkers later reads the screen size from it.
            mMapView.onCreate(null);
            mMapView.onResume();
            context = this;
        } catch (Exception e) {
            LoggerManager.getInstance().logException(e);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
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

    private void setUpToolBar() {
        MaterialToolbar toolbar = (MaterialToolbar) findViewById(R.id.yh);
        setSupportActionBar(toolbar);
        AppCompatImageView homeImage = findViewById(R.id.g1);
        AppCompatTextView mToolbarTitle_AppCompatTextView = (AppCompatTextView) findViewById(R.id.J3);
        Typeface typeface = Typeface.createFromAsset(getResources().getAssets(), "Roboto-Regular.ttf");
        mToolbarTitle_AppCompatTextView.setTypeface(typeface);
        // A TripType of 5 selects one title. Any other value, including the default 0 for a
        // missing extra, selects the other.
        if (getIntent().getIntExtra("TripType", 0) == 5){
            mToolbarTitle_AppCompatTextView.setText(R.string.T1);
        }else {
            mToolbarTitle_AppCompatTextView.setText(R.string.z2);
        }
        homeImage.setOnClickListener(v -> RosterPlanActivity.this.finish());
    }


    @Override
    public void onTaskCompleted(String response, int serviceCode, Object object) {
        switch (serviceCode) {

            default:
                Commonutils.dismissProgressDialogOnUi(progressDialog);
                break;
        }
    }

    @Override
    public void onError(int serviceCode, int responseCode, Object object) {
        Commonutils.dismissProgressDialogOnUi(progressDialog);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        Intent intent = getIntent();
        if (intent != null) {
            String polyLine = intent.getStringExtra("polyLine");
            pickupLat = intent.getStringExtra("pickUpLat");
            pickupLong = intent.getStringExtra("pickupLong");
            dropLat = intent.getStringExtra("dropLat");
            dropLong = intent.getStringExtra("dropLong");
            if(intent.hasExtra("stopList")) {
                // Unchecked cast: the extra must be a serializable List of TripStoppages.
                stoppages = (List<TripStoppages>) intent.getSerializableExtra("stopList");
            }
            addStoppages();

            if (pickupLat != null && pickupLong != null && dropLat != null && dropLong != null) {

                sourcePoint = new LatLng(Double.parseDouble(pickupLat), Double.parseDouble(pickupLong));
                destinationPoint = new LatLng(Double.parseDouble(dropLat), Double.parseDouble(dropLong));

                markerPoints = new ArrayList<>();
                markerPoints.add(sourcePoint);
                markerPoints.add(destinationPoint);
                addMarkers();

                // The route is drawn only after the markers, and only when the decoded path has at
                // least one point.
                if(!Commonutils.isNullString(polyLine)) {
                    lstLatLng = PolyUtil.decode(polyLine);
                    if(!Commonutils.isNullObject(lstLatLng)) {
                        if (lstLatLng.size() != 0) {
                            drawMapForRoster();
                        }
                    }
                }
            }
        }
    }

    /**
     * Skips stops whose id equals sourceId or destId (0 when the extra is absent), since the
     * endpoints get their own markers. Stops with invalid coordinate strings are skipped without a
     * log.
     */
    private void addStoppages() {

        long sourceId = getIntent().getLongExtra("sourceId", 0L) ;
        long destId = getIntent().getLongExtra("destId", 0L);

        if (Commonutils.isNotEmpty(stoppages)) {

            for (TripStoppages tripStoppages : stoppages) {
                if (sourceId != tripStoppages.getStopId() && destId != tripStoppages.getStopId()) {
                    if (Commonutils.isValidCoordinateStrings(tripStoppages.getStopLatitude(), tripStoppages.getStopLongitude()))
                        RunningTripMapPresenter.addMarkerToMap(mMap, new LatLng(Double.parseDouble(tripStoppages.getStopLatitude()),
                                Commonutils.parseDoubleSafe(tripStoppages.getStopLongitude())), "Stoppage",
                                BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_YELLOW), stoppageMarker, false);
                }else {
                    // This else belongs to the outer id check, so only endpoint matches are
                    // logged.
                    Log.d(TAG, sourceId+" "+destId +" "+tripStoppages.getStopId());
                }
            }
        }
    }

    /**
     * Fits the camera around the two endpoint markers. The bounds use the full screen size rather
     * than the map view's size.
     */
    private void addMarkers() {
        // markers contains only the source and destination points
        ArrayList<Marker> markers = new ArrayList<>();
        markers.add(mMap.addMarker(new MarkerOptions()
                .position(sourcePoint)
                .title("Source Point")
                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN))));
        markers.add(mMap.addMarker(new MarkerOptions()
                .position(destinationPoint)
                .title("Destination Point")
                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED))));
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (Marker marker : markers) {
            builder.include(marker.getPosition());
        }

        if (!Commonutils.isNullObject(sourcePoint)) {
            int width = context.getResources().getDisplayMetrics().widthPixels;
            int height = context.getResources().getDisplayMetrics().heightPixels;
            // The padding is 15% of the screen width, so a width of 1080 px gives 162 px.
            int padding = (int) (width * 0.15);
            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(),
                    width, height, padding);
            mMap.moveCamera(cu);
        }

    }

    public void drawMapForRoster() {
            // Runs on the thread pool instead of the default serial executor, so the task does not
            // wait behind other AsyncTasks.
            new DrawRosterPolyLine().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
    }

    /**
     * Builds the PolylineOptions off the main thread, then adds the line to the map in
     * onPostExecute on the main thread.
     */
    private class DrawRosterPolyLine extends AsyncTask<String, Void, Void> {
        PolylineOptions polylineOptions = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... parameter) {
            polylineOptions = new PolylineOptions();

            // Reads lstLatLng, which onMapReady assigns before starting this task. Setting the
            // colour inside the loop gives the same result as setting it once.
            for (LatLng latLng : lstLatLng) {
                polylineOptions.add(latLng);
                polylineOptions.color(Color.BLUE);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void paramUnused) {
            if (polylineOptions != null) {
                // Guards the map reference before the line is added.
                if (mMap != null) {
                    mMap.addPolyline(polylineOptions);
                }
            }

            super.onPostExecute(paramUnused);
        }
    }
}
