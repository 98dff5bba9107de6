/*
 * Shows a roster route on a Google map. Nothing is drawn from onCreateView itself: getMapAsync
 * leads to onMapReady, which, when the network is up, reads an encoded polyline and the pickup and
 * drop coordinates from the fragment arguments and decodes the polyline into lstLatLng.
 * drawMapForRoster then centres the camera on the pickup point, adds the two end markers and
 * starts DrawRosterPolyLine, which builds the line from lstLatLng on a worker thread and adds it
 * to mMap on the main thread. The MapView gets the fragment's resume, pause and destroy calls
 * forwarded to it.
 */
package com.bratador.astifleetmanagement.view.fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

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
import com.google.maps.android.PolyUtil;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.interfaces.AsyncTaskCompleteListener;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.others.application.LoggerManager;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.others.utils.ConnectionDetector;
import com.bratador.astifleetmanagement.others.utils.GPSMaster;
import com.bratador.astifleetmanagement.others.utils.TransparentProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class RosterPlanFragment extends Fragment implements AsyncTaskCompleteListener, OnMapReadyCallback {
    boolean isRuning = false;
    private String TAG = RosterPlanFragment.class.getName();
    private Context context;

    private ConnectionDetector connectionDetector;
    private TransparentProgressDialog progressDialog;
    private PreferenceHelper preferenceHelper;

    /**
     * Holds the source point, then the destination point; the list is rebuilt on each
     * drawMapForRoster call.
     */
    private ArrayList<LatLng> markerPoints;
    /**
     * Parsed from the coordinate strings in drawMapForRoster; if parsing throws, they keep their
     * earlier value, which starts as null.
     */
    private LatLng Source_Point, Destination_Point;
    private LatLng[] stoppage_Points;

    /**
     * Decoded route points, null until onMapReady decodes a polyline. DrawRosterPolyLine iterates
     * this list, so it must be set before that task starts.
     */
    private List<LatLng> lstLatLng = null;
    private GoogleMap mMap;
    private MapView mMapView;

    private GPSMaster gpsClass;
    /**
     * Replaced in onMapReady by Bundle.getString results, which are null for a missing key;
     * drawMapForRoster checks them for null before parsing.
     */
    private String pickupLat="", pickupLong="", dropLat="", dropLong="";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_roster_plan, container, false);

        connectionDetector = new ConnectionDetector(getActivity());
        preferenceHelper = PreferenceHelper.getInstance();
        gpsClass = new GPSMaster();

        mMapView = view.findViewById(R.id.map);
        // Registers this fragment as the OnMapReadyCallback; the route is drawn from onMapReady,
        // once the map exists.
        mMapView.getMapAsync(this);
        try {
            // Passing null to onCreate means no saved map state is restored; onResume here starts
            // rendering at once instead of waiting for the fragment's own onResume.
            mMapView.onCreate(null);
            mMapView.onResume();
            // Set inside the try block, so it stays null if either MapView call throws.
            context = getActivity();

        } catch (Exception e) {
            LoggerManager.getLoggerManager().error(e);
        }

        return view;
    }

    @Override
    public void onResume() {
        LoggerManager.getLoggerManager().logInfoMessage(TAG, "onResumeCalled");
        super.onResume();
        if (mMapView != null) {
            // The null check covers a resume that comes before onCreateView has created the map
            // view.
            mMapView.onResume();
        }
    }

    @Override
    public void onPause() {
        LoggerManager.getLoggerManager().logInfoMessage(TAG, "onPauseCalled");
        if (mMapView != null) {
            mMapView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        LoggerManager.getLoggerManager().logInfoMessage(TAG, "onDEstroyCalled");
        if (mMapView != null) {
            mMapView.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * Turns the four coordinate strings into LatLng points, positions the camera, adds markers and
     * launches the line task; only onMapReady calls it, and only after lstLatLng holds at least
     * one point.
     */
    public void drawMapForRoster() {
        // Only nulls are filtered here; a string that is not a number makes parseDouble throw,
        // which the catch logs. For example, "12.97" and "77.59" become LatLng(12.97, 77.59).
        if (pickupLat!=null && pickupLong!=null &&
                dropLat!=null && dropLong!=null) {
            try {
                Source_Point = new LatLng(Double.parseDouble(pickupLat),
                        Double.parseDouble(pickupLong));
                Destination_Point = new LatLng(Double.parseDouble(dropLat),
                        Double.parseDouble(dropLong));
            } catch (Exception e) {
                LoggerManager.getLoggerManager().error(e);
            }
        }

        // If parsing failed, this list can hold null entries.
        markerPoints = new ArrayList<>();
        markerPoints.add(Source_Point);
        markerPoints.add(Destination_Point);

        if (mMap != null) {
            if (!Commonutils.isNullObject(Source_Point)) {
                // Jumps, without animation, to zoom level 14 centred on the pickup point.
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom
                        (Source_Point, 14));
            }
            // addMarkers reads both points, so it runs only when both were parsed.
            if (Source_Point != null && Destination_Point != null) {
                addMarkers();
            }
        }


        // From API 11, plain execute() runs tasks one at a time on a serial executor; the thread
        // pool lets this task run without waiting behind other AsyncTasks.
        if (Build.VERSION.SDK_INT >= 11) {
            new DrawRosterPolyLine().executeOnExecutor
                    (AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            new DrawRosterPolyLine().execute();
        }
    }

    /**
     * Adds a violet marker at the source and a red one at the destination, then feeds both marker
     * positions into a LatLngBounds builder.
     */
    private void addMarkers() {

        ArrayList<Marker> markerCollection = new ArrayList<>();
        Marker marker = mMap.addMarker(new MarkerOptions().position(Source_Point).title("Source_Point")
                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_VIOLET)));
        markerCollection.add(marker);
        marker = mMap.addMarker(new MarkerOptions().position(Destination_Point).title("Destination Point")
                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)));
        markerCollection.add(marker);
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (Marker markers : markerCollection) {
            builder.include(markers.getPosition());
        }

    }


    /**
     * Copies the decoded route into PolylineOptions off the main thread and adds the polyline in
     * onPostExecute, which runs on the UI thread where GoogleMap must be used.
     */
    private class DrawRosterPolyLine extends AsyncTask<String, Void, Void> {
        PolylineOptions lineOptions = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(String... url) {
            lineOptions = new PolylineOptions();
            // Appends points in decoded order, so the line follows the route from its first point
            // to its last; the colour is set to blue.
            for (LatLng latLng : lstLatLng) {
                lineOptions.add(latLng);
                lineOptions.color(Color.BLUE);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            // Skips drawing if the options were not built or the map was not set.
            if (lineOptions != null) {
                if (mMap != null) {
                    mMap.addPolyline(lineOptions);
                }
            }
            super.onPostExecute(result);
        }
    }

    @Override
    public void onTaskCompleted(String isError, int methodcode, Object wayPoints) {
        // Both listener callbacks only dismiss the progress dialog and ignore the result they are
        // given.
        Commonutils.dismissProgress(progressDialog);
    }

    @Override
    public void onError(int string_id, int methodcode, Object asynctaskObjectResponse) {
        Commonutils.dismissProgress(progressDialog);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.mMap = googleMap;
        // When offline, no arguments are read and the map stays without a route.
        if (ConnectionDetector.isNetworkAvailable()) {
            // The argument keys are matched exactly, including the capital U in "pickUpLat", so
            // callers must use these spellings.
            String polyLine = getArguments().getString("polyLine");
            pickupLat = getArguments().getString("pickUpLat");

            pickupLong = getArguments().getString("pickupLong");
            dropLat = getArguments().getString("dropLat");
            dropLong = getArguments().getString("dropLong");
            if (!Commonutils.isNullString(polyLine)) {
                // PolyUtil.decode turns the Google encoded-polyline string into a list of LatLng.
                lstLatLng = PolyUtil.decode(polyLine);
                // Drawing starts only when at least one point was decoded.
                if (!Commonutils.isNullObject(lstLatLng) && !lstLatLng.isEmpty()) {
                    drawMapForRoster();
                }
            }
        }
    }

}
