/*
 * Shows one bus schedule's route on a Google map and lets the user subscribe to it. Every onResume
 * clears the map and requests the schedule with request code 44. onTaskCompleted passes the reply
 * to parseSchedule, which builds a Schedule and hands it to showSchedule. showSchedule places the
 * source, destination and stop markers, frames them with fitBounds and draws the path with
 * DrawPolyLine. The subscribe view calls subscribeSchedule with request code 11, and a successful
 * reply sets RESULT_OK and finishes the activity. onError resends either request on a 401, and the
 * map can only be drawn on after onMapReady stores it.
 */
package com.bratador.astifleetmanagement.view.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.taldavo.library.LoggerManager;
import com.taldavo.library.materialshowcaseview.IShowcaseListener;
import com.taldavo.library.materialshowcaseview.MaterialShowcaseView;
import com.taldavo.library.materialshowcaseview.ToolConst;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.custom.CustomSupportMapFragment;
import com.bratador.astifleetmanagement.interfaces.AsyncTaskCompleteListener;
import com.bratador.astifleetmanagement.interfaces.BackPressListenerListener;
import com.bratador.astifleetmanagement.models.PathCoordinates;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.models.Schedule;
import com.bratador.astifleetmanagement.models.StoppageTimings;
import com.bratador.astifleetmanagement.models.StopsDetailsData;
import com.bratador.astifleetmanagement.models.Vehicle;
import com.bratador.astifleetmanagement.others.application.ApplicationController;
import com.bratador.astifleetmanagement.others.networking.HttpRequester;
import com.bratador.astifleetmanagement.others.networking.HttpRequester1;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.others.utils.ConnectionDetector;
import com.bratador.astifleetmanagement.others.utils.Const;
import com.bratador.astifleetmanagement.others.utils.GPSMaster;
import com.bratador.astifleetmanagement.others.utils.TransparentProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusScheduleFragment extends Fragment implements AsyncTaskCompleteListener, BackPressListenerListener,
        IShowcaseListener, OnMapReadyCallback, View.OnClickListener {

    /**
     * Host activity captured in onCreateView; it is used only to build the ConnectionDetector.
     */
    private Context activity;
    /**
     * Supplies the schedule id, company id and employee id that both requests send.
     */
    private PreferenceHelper preferenceHelper;
    private View rootView;
    private GPSMaster gpsMaster;
    private MaterialShowcaseView showcaseView;
    /**
     * True between onShowcaseDisplayed and onShowcaseDismissed; onBackPressHandled only hides the
     * showcase while this is set.
     */
    private boolean showcaseShown;
    /**
     * Shared by both requests: each request stores its new dialog here, and the callbacks dismiss
     * whichever dialog was stored last.
     */
    private TransparentProgressDialog progressDialog;
    /**
     * Null until onMapReady; addMarker, fitBounds, DrawPolyLine and animateCamera each check it
     * and skip drawing while it is null.
     */
    private GoogleMap googleMap;
    /**
     * Set by showSchedule before it posts the type 1 and type 2 markers, because addMarker reads
     * these fields rather than its latLng argument for those types.
     */
    private LatLng sourceLatLng, destinationLatLng;
    /**
     * Path points drawn by DrawPolyLine; showSchedule replaces this list with the schedule's
     * waypoints before it starts the task.
     */
    private List<LatLng> waypoints = new ArrayList<>();
    /**
     * Gets one "lat,lng" string per route stop on every parseSchedule call and is never cleared,
     * so each reload appends the stops again.
     */
    private final ArrayList<String> stopLocations = new ArrayList<> ();

    /**
     * Arguments of the last subscribeSchedule call, kept so that onError can resend the same
     * subscription after a 401.
     */
    private String scheduleId;
    private String employeeId;
    private String stopId;

    /**
     * Hands addMarker to the UI thread; runOnUiThread runs it at once when already on that thread
     * and queues it otherwise. Nothing is posted when the fragment has no activity or the activity
     * is finishing.
     */
    private void postMarker(final int type,final LatLng latLng,final String desc){
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().runOnUiThread(() -> addMarker(type, latLng, desc));
        }
    }

    /**
     * Sends the schedule request with code 44, so its reply reaches onTaskCompleted and its
     * failures reach onError under that code. The id sent comes from preferences; the scheduleId
     * parameter is not read.
     */
    private void requestSchedule(String scheduleId){
        progressDialog = Commonutils.showProgressDialogAsync(getActivity(), "Getting Location,Please wait...");
        HashMap<String, String> params = new HashMap<> ();
        params.put ("url", "Schedule");
        params.put ("scheduleId", preferenceHelper.getScheduleID());
        params.put ("CompanyId", preferenceHelper.getCompany_Id());
        LoggerManager.getInstance().logWarning("", String.valueOf(params));
        new HttpRequester (ApplicationController.getInstance().getApplicationContext(), Const.statusActive, params,
                44, this);

    }
    /**
     * Replaced at the start of every showSchedule, so fitBounds frames only the current schedule.
     * Markers from an earlier call stay on the map until onResume clears it.
     */
    private ArrayList<Marker> markers = new ArrayList<>();
    /**
     * Adds one marker by type: 1 is the violet source at sourceLatLng, 2 is the red destination at
     * destinationLatLng, and 3 is a green stop at latLng; any other type adds nothing. The address
     * becomes the snippet only when Commonutils.isMeaningful accepts it, and each added marker
     * joins markers for fitBounds.
     */
    private void addMarker(int type,LatLng latLng,String address){
        if(googleMap!=null) {
            Marker marker = null;
            switch (type) {
                case 1:
                    marker = googleMap.addMarker(new MarkerOptions()
                            .position(sourceLatLng).title("Source Point")
                            .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_VIOLET)));
                    break;
                case 2:
                    marker = googleMap.addMarker(new MarkerOptions()
                            .position(destinationLatLng).title("Destination Point")
                            .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)));
                    break;
                case 3:
                    marker = googleMap.addMarker(new MarkerOptions()
                            .position(latLng).title("Stoppage Point")
                            .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN)));
                    break;
            }
            if (marker != null) {
                if (Commonutils.isMeaningful(address)) {
                    marker.setSnippet(address);
                }
                markers.add(marker);
            }
        }
    }

    /**
     * The third argument is ApplicationController.selectedStopId, which subscribeSchedule sends as
     * stopId.
     */
    private void onSubscribeClick(View v) {
        String scheduleId = preferenceHelper.getScheduleID();
        String employeeID = preferenceHelper.getEmployeeId();
        String selectedStopId = ApplicationController.selectedStopId;
        subscribeSchedule (scheduleId, employeeID, selectedStopId);
    }

    /**
     * Builds a blue polyline through waypoints in doInBackground and adds it to the map in
     * onPostExecute, which runs on the UI thread where map calls must be made. With null or empty
     * waypoints, polylineOptions stays null and nothing is drawn.
     */
    private class DrawPolyLine extends AsyncTask<String, Void, Void> {
        PolylineOptions polylineOptions = null;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();


        }

        @Override
        protected Void doInBackground(String... params) {
            if(waypoints!=null&&waypoints.size()>0){
                polylineOptions = new PolylineOptions();
                for(int i=0;i<waypoints.size();i++){
                    try {
                        polylineOptions.add(waypoints.get(i));
                        polylineOptions.color(Color.BLUE);
                    }catch (Exception e){
                        LoggerManager.getInstance().logException (e);
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if(polylineOptions!=null&&googleMap!=null) {
                googleMap.addPolyline(polylineOptions);
            }
            super.onPostExecute(aVoid);
        }
    }

    private final String tag = BusScheduleFragment.class.getName();

    /**
     * Sends the subscription with code 11 through HttpRequester1, after saving the three ids in
     * fields so that an onError retry can repeat it unchanged. The code 11 branch of
     * onTaskCompleted handles the reply.
     */
    private void subscribeSchedule(String scheduleId, String empId, String stopId){
        progressDialog = Commonutils.showProgressDialogAsync(getActivity(),"Subscribing Route,Please wait...");
        this.scheduleId = scheduleId;
        this.employeeId = empId;
        this.stopId = stopId;
        HashMap<String, String> params = new HashMap<> ();
        params.put ("url", "SubscribeSchedule");
        params.put ("scheduleId", scheduleId);
        params.put ("employeeId", empId);
        params.put ("stopId", stopId);
        LoggerManager.getInstance().logWarning(tag, String.valueOf(params));
        LoggerManager.getInstance().logWarning(tag,"BusScheduleFragment"+params);
        new HttpRequester1 (ApplicationController.getInstance().getApplicationContext(),
                Const.statusActive,params, 11, this);
    }

    /**
     * Moves the camera without animation so every marker in the list is in view, with no padding.
     * For markers at (10,20) and (12,25), the bounds span latitudes 10 to 12 and longitudes 20 to
     * 25.
     */
    void fitBounds(List<Marker> markerList) {
        // bounds cannot be built without at least one point
        if (markerList.isEmpty()) {
            return;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (Marker marker : markerList) {
            builder.include(marker.getPosition());
        }
        LatLngBounds bounds = builder.build();
        int padding = 0; // offset from edges of the map in pixels
        CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);
        if(googleMap!=null) {
            googleMap.moveCamera(cu);
        }
    }

    /**
     * Draws a parsed schedule. It resets markers, posts the source and destination markers when
     * all four coordinate strings are non-null, and posts one stop marker per stoppage. It then
     * frames the markers and starts the polyline task.
     */
    public void showSchedule(Schedule schedule){
        markers = new ArrayList<> ();
        String sourceLat = schedule.getSource().getStopsDetailsData().getStopLattitude();
        String sourceLong = schedule.getSource().getStopsDetailsData().getStopLongitude();
        String sourceAddress = schedule.getSource().getStopsDetailsData().getStopAddress();
        String destinationLat = schedule.getDestination().getStopsDetailsData().getStopLattitude();
        String destinationLong = schedule.getDestination().getStopsDetailsData().getStopLongitude();
        String destinationAddress = schedule.getDestination().getStopsDetailsData().getStopAddress();
        // DrawPolyLine reads this field, so it must be set before the task starts at the end of
        // this method.
        waypoints = schedule.getWaypoints();
        if(sourceLat!=null&&sourceLong!=null&&destinationLat!=null&&destinationLong!=null){
            // Source and destination share one try. If the source coordinates fail to parse, the
            // destination marker is not posted either; if only the destination fails, the source
            // marker is still posted.
            try {
                sourceLatLng =
                        new LatLng(Double.parseDouble(sourceLat), Double.parseDouble(sourceLong));
                postMarker(1,sourceLatLng, sourceAddress);
                destinationLatLng =
                        new LatLng(Double.parseDouble(destinationLat), Double.parseDouble(destinationLong));
                postMarker(2,destinationLatLng, destinationAddress);
            }
            catch (Exception e){
                LoggerManager.getInstance().logException (e);
            }
        }
        HashMap<Integer, StoppageTimings> stoppageTimings = schedule.getStoppages();
        // HashMap key order is unspecified, so stop markers are added in no set order; only their
        // positions matter to fitBounds.
        for(Integer stopId :stoppageTimings.keySet()){
            LoggerManager.getInstance().logWarning("data", stoppageTimings.get(stopId).getStopsDetailsData().getStopLongitude());
            StoppageTimings stopTimings = stoppageTimings.get(stopId);
            if(stopTimings!=null){
                postMarker(3,new LatLng(Double.parseDouble(stopTimings.getStopsDetailsData().getStopLattitude()),
                        Double.parseDouble(stopTimings.getStopsDetailsData().getStopLongitude())), stopTimings.getStopsDetailsData().getStopAddress());
            }
        }
        fitBounds(markers);
        new DrawPolyLine().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Turns the schedule JSON into a Schedule and shows it. Nothing is drawn unless Success is
     * true and res_Obj is present. A false or missing Success shows the server's Message, or a
     * default text when Message is empty. A missing required key throws JSONException, which is
     * logged and stops the parse before showSchedule.
     */
    public void parseSchedule(String schedule){
        try {
            JSONObject jsonObject = new JSONObject (schedule);

            // Holds stop details keyed by stop Id; the later timing step attaches scheduled times
            // to entries by that key.
            HashMap<Integer, StoppageTimings> stoppageTimingsHashMap = new HashMap<> ();
            if (jsonObject.has ("Success") && jsonObject.getBoolean ("Success")) {
                if(jsonObject.has ("res_Obj")) {
                    StoppageTimings sourceDto = new StoppageTimings();
                    StoppageTimings destinationDto = new StoppageTimings();
                    JSONObject res_obj_schedule = jsonObject.getJSONObject ("res_Obj");
                    String scheduleId = res_obj_schedule.getString ("Id");
                    JSONObject route = res_obj_schedule.getJSONObject ("Route");
                    // Source, destination and stops are filled only when all three keys exist;
                    // otherwise the two DTOs get no stop details and the stop map stays empty.
                    if(route.has ("Source")&&route.has ("Stoppages")&&route.has ("Destination")){
                        JSONObject sourceJson = route.getJSONObject ("Source");
                        JSONObject destinationJson = route.getJSONObject ("Destination");
                        JSONArray stoppagesJson = route.getJSONArray ("Stoppages");
                        StopsDetailsData sourceStopDetailsData = new StopsDetailsData ();
                        sourceStopDetailsData.setStopId (sourceJson.getInt ("Id"));
                        sourceStopDetailsData.setStopAddress (sourceJson.getString ("Address"));
                        sourceStopDetailsData.setStopNumber (sourceJson.getString ("Name"));
                        sourceStopDetailsData.setStopLattitude (sourceJson.getString ("Latitude"));
                        sourceStopDetailsData.setStopLongitude (sourceJson.getString ("Longitude"));
                        sourceDto.setScheduleId (res_obj_schedule.getString("Id"));
                        sourceDto.setStopsDetailsData (sourceStopDetailsData);
                        StopsDetailsData destinationStopDetailsData = new StopsDetailsData ();
                        destinationStopDetailsData.setStopId (destinationJson.getInt ("Id"));
                        destinationStopDetailsData.setStopAddress (destinationJson.getString ("Address"));
                        destinationStopDetailsData.setStopNumber (destinationJson.getString ("Name"));
                        destinationStopDetailsData.setStopLattitude (destinationJson.getString ("Latitude"));
                        destinationStopDetailsData.setStopLongitude (destinationJson.getString ("Longitude"));
                        destinationDto.setStopsDetailsData (destinationStopDetailsData);
                        destinationDto.setScheduleId (res_obj_schedule.getString("Id"));

                        for (int i = 0; i < stoppagesJson.length (); i++) {
                            StopsDetailsData stopsDetailsData = new StopsDetailsData ();
                            JSONObject stopJson = stoppagesJson.getJSONObject (i);
                            stopsDetailsData.setStopId (stopJson.getInt ("Id"));
                            stopsDetailsData.setStopAddress (stopJson.getString ("Address"));
                            stopsDetailsData.setStopNumber (stopJson.getString ("Name"));
                            stopsDetailsData.setStopLattitude (stopJson.getString ("Latitude"));
                            stopsDetailsData.setStopLongitude (stopJson.getString ("Longitude"));
                            StoppageTimings stoppageTimings = new StoppageTimings ();
                            stoppageTimings.setStopsDetailsData (stopsDetailsData);
                            // A repeated stop Id replaces the earlier entry, so each Id keeps only
                            // its last stop.
                            stoppageTimingsHashMap.put (stopJson.getInt ("Id"), stoppageTimings);
                        }
                    }

                    // Read with getJSONArray, so a route without PathCoordinates or Stoppages ends
                    // the parse here with a JSONException.
                    JSONArray pathCoordinateJson = route.getJSONArray ("PathCoordinates");
                    JSONArray stoppagesJson = route.getJSONArray ("Stoppages");
                    for (int i = 0; i < stoppagesJson.length (); i++) {
                        JSONObject stopJson = stoppagesJson.getJSONObject (i);
                        String latitude=stopJson.getString ("Latitude");
                        String longitude=stopJson.getString ("Longitude");
                        String latLong=latitude+","+longitude;
                        stopLocations.add(latLong);
                    }
                    String startTime = res_obj_schedule.getString ("StartTime");
                    String endTime = res_obj_schedule.getString ("EndTime");
                    // Matches schedule-level timings to route stops by StopId and skips timings
                    // whose StopId is not in the map. For route stops 5 and 7 with a timing for
                    // stop 7 only, stop 7 gets its ScheduledTime and stop 5 gets none.
                    JSONArray scheduleTimingsJson = res_obj_schedule.getJSONArray ("Stoppages");
                    for (int i = 0; i < scheduleTimingsJson.length (); i++) {
                        StoppageTimings stoppageTimings = stoppageTimingsHashMap.get (scheduleTimingsJson.getJSONObject (i).getInt
                                ("StopId"));
                        if(stoppageTimings!=null)
                        stoppageTimings.setScheduleTime (scheduleTimingsJson.getJSONObject (i).getString
                                ("ScheduledTime"));
                    }
                    ArrayList<PathCoordinates> pathCoordinatesList = new ArrayList<> ();
                    ArrayList<LatLng> latLngs = new ArrayList<>();
                    // Keeps only the pairs that Commonutils.isValidCoordinateStrings accepts. Each
                    // kept point goes into both lists in the same order, so the drawn waypoints
                    // match the stored path coordinates.
                    for (int i = 0; i < pathCoordinateJson.length (); i++) {
                        JSONObject pointJson = pathCoordinateJson.getJSONObject (i);
                        String latString = pointJson.optString("Latitude");
                        String lngString = pointJson.optString("Longitude");
                        if (Commonutils.isValidCoordinateStrings(latString, lngString)) {
                            PathCoordinates pathCoordinates = new PathCoordinates();
                            LatLng latLng = new LatLng(Double.parseDouble(latString),Double.parseDouble(lngString));
                            pathCoordinates.setLatLng(latLng);
                            pathCoordinatesList.add(pathCoordinates);
                            latLngs.add(latLng);
                        }
                    }

                    // Every vehicle field is read with a throwing getter, so any missing one ends
                    // the parse and the schedule is not shown.
                    Vehicle vehicle = new Vehicle ();
                    JSONObject jsonVehicle = res_obj_schedule.getJSONObject ("Vehicle");
                    vehicle.setId (jsonVehicle.getString ("Id"));
                    vehicle.setName (jsonVehicle.getString ("Name"));
                    vehicle.setRegNo (jsonVehicle.getString ("RegNo"));
                    vehicle.setDeleted (jsonVehicle.getBoolean ("IsDelete"));
                    vehicle.setCapacity (jsonVehicle.getInt ("Capacity"));
                    Schedule parsedSchedule = new Schedule ();
                    parsedSchedule.setId (scheduleId);
                    parsedSchedule.setStoppages (stoppageTimingsHashMap);
                    parsedSchedule.setStartTime (startTime);
                    parsedSchedule.setEndTime (endTime);
                    parsedSchedule.setSource (sourceDto);
                    parsedSchedule.setDestination (destinationDto);
                    parsedSchedule.setVehicle(vehicle);
                    parsedSchedule.setPathCoordinates (pathCoordinatesList);
                    parsedSchedule.setWaypoints(latLngs);
                    showSchedule(parsedSchedule);
                }
            }
            else{
                if(Commonutils.hasNonEmptyString(jsonObject,"Message")){
                    Commonutils.showMessage(jsonObject.optString("Message"),getContext());
                }
                else{
                    Commonutils.showMessage ("No Schedules found to this schedule",getContext ());
                }

            }
        } catch (JSONException e) {
            LoggerManager.getInstance().logException (e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Wires the screen: it registers for the map callback, the zoom buttons and the subscribe
        // view. It also registers this fragment as back-press listener, which onDestroy releases,
        // and sets up the showcase on the subscribe view. Map content is requested in onResume,
        // not here.
        rootView = inflater.inflate (R.layout.q1, container, false);
        activity = getActivity ();
        ConnectionDetector connectionDetector = new ConnectionDetector (activity);
        preferenceHelper = PreferenceHelper.getInstance ();
        gpsMaster = new GPSMaster ();
        // Initialises the Maps SDK so that factories such as BitmapDescriptorFactory and
        // CameraUpdateFactory can be used.
        MapsInitializer.initialize (ApplicationController.getInstance ().getApplicationContext ());
        TextView tvSubscribe = rootView.findViewById (R.id.Gg);
        View tvViewSubscribes = rootView.findViewById (R.id.Wg);
        CustomSupportMapFragment mapFragment = (CustomSupportMapFragment) getChildFragmentManager ().findFragmentById (R.id.Fb);
        // When the map child fragment is not found, no callback is registered here, so onMapReady
        // does not run through this path and googleMap stays null.
        if (mapFragment != null) {
            mapFragment.setOnMapReadyCallback (this);
        }
        rootView.findViewById (R.id.bk).setOnClickListener (this);
        rootView.findViewById (R.id.ck).setOnClickListener (this);

        tvViewSubscribes.setOnClickListener(this::onSubscribeClick);

        ApplicationController.getInstance ().setBackPressListener (this);
        showcaseView = new MaterialShowcaseView (getActivity ()).setup (getActivity (), tvViewSubscribes, ToolConst.Params.SUBSCRIBE_ROUTE,
                ToolConst.ShowCaseId.BUS_SCHEDULE, 1);
        showcaseView.addShowcaseListener (this);
        return rootView;
    }


    @Override
    public void onDestroy() {
        LoggerManager.getInstance ().logWarning (tag, "onDEstroyCalled");
        // Pairs with setBackPressListener in onCreateView.
        ApplicationController.getInstance ().clearBackPressListener ();
        super.onDestroy ();
    }

    @Override
    public void onError(int requestCode, int error, Object message) {
        // On a 401 each request is sent again: code 44 through requestSchedule, which reads the id
        // from preferences, and code 11 with the ids saved by subscribeSchedule. Other errors only
        // dismiss the dialog.
        switch (requestCode) {
            case 44:
                Commonutils.dismissProgressDialogOnUi (progressDialog);
                if(error==401){
                    requestSchedule ("1");
                }
                break;
            case 11:
                Commonutils.dismissProgressDialogOnUi (progressDialog);
                if(error==401){
                    subscribeSchedule (scheduleId,employeeId,stopId);
                }
                break;
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Until this runs, every drawing call is skipped; a schedule that arrived earlier is not
        // redrawn here.
        this.googleMap = googleMap;
    }

    @Override
    public void onPause() {
        LoggerManager.getInstance ().logWarning (tag, "onPauseCalled");
        super.onPause ();
    }

    @Override
    public void onResume() {
        LoggerManager.getInstance ().logWarning (tag, "onResumeCalled");
        // Clears the markers and polyline from an earlier load, because every resume requests and
        // draws the schedule again.
        if (googleMap != null) {
            googleMap.clear();
        }
        requestSchedule("");
        // The GPS prompt appears only when a network is available and GPS is off.
        if (ConnectionDetector.isNetworkAvailable ()) {
            if (!gpsMaster.isGpsEnabled (getActivity ())) {
                gpsMaster.showGpsDialog (getActivity ());
            }
        }
        super.onResume ();
    }

    @Override
    public void onShowcaseDismissed(MaterialShowcaseView vMaterialShowcaseView) {
        showcaseShown = false;
    }

    @Override
    public void onShowcaseDisplayed(MaterialShowcaseView vMaterialShowcaseView) {
        showcaseShown = true;

    }

    @Override
    public void onTaskCompleted(String response, int serviceCode, Object tag) {
        // Dismisses the dialog for both codes. Code 44 replies go to parseSchedule, and code 11
        // replies are read for Success and Message.
        Commonutils.dismissProgressDialogOnUi (progressDialog);
        LoggerManager.getInstance().logWarning(this.tag, response);
        switch (serviceCode) {
            case 44:
                if(response!=null){
                    parseSchedule(response);
                }
                break;
            case 11:
                Commonutils.dismissProgressDialogOnUi (progressDialog);
                if (null != response) {
                    try {
                        JSONObject jsonObject = new JSONObject (response);
                        // A successful subscription shows the Message, reports RESULT_OK to the
                        // caller and closes the host activity; a failure only shows the Message. A
                        // reply without Message throws, and the exception is logged.
                        if (jsonObject.has ("Success") && jsonObject.getBoolean ("Success")) {
                            Commonutils.showLongToast (jsonObject.getString ("Message"), getActivity ());
                            if(getActivity ()!=null) {
                                getActivity ().setResult (Activity.RESULT_OK);
                                getActivity ().finish ();
                            }
                        } else {
                            Toast.makeText (ApplicationController.getInstance ().getApplicationContext (), jsonObject.getString ("Message"),
                                    Toast.LENGTH_LONG).show ();
                        }
                    } catch (JSONException e) {
                        LoggerManager.getInstance ().logException (e);
                    }
                }
        }
    }

    @Override
    public void onBackPressHandled() {
        // Acts only while the showcase is on screen. It then hides the showcase and drops this
        // fragment as back-press listener, so later back presses are no longer routed here.
        if (showcaseShown && showcaseView != null) {
            showcaseView.hide ();
            ApplicationController.getInstance ().clearBackPressListener ();
        }
    }

    void animateCamera(CameraUpdate cu) {
        if(googleMap!=null)
        googleMap.animateCamera(cu);
    }

    @Override
    public void onClick(View view) {
        // The view with id bk zooms in and the view with id ck zooms out, each animated by one
        // zoom level.
        if(view.getId ()==R.id.bk){
            animateCamera(CameraUpdateFactory.zoomIn());
        }else if(view.getId ()==R.id.ck){
            animateCamera(CameraUpdateFactory.zoomOut());

        }
    }

}
