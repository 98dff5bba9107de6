/*
 * Fetches one schedule by id from the server, parses the JSON reply into a Schedule and draws it
 * on a Google Map as source, destination and stoppage markers plus a blue polyline along the
 * route's path coordinates. onCreateView reads the arguments, wires the views and the map
 * callback, then sends the schedule request. HttpRequester calls back onTaskCompleted or onError,
 * which route by service code (44 for the schedule, 31 for unsubscribing) to parseSchedule and
 * then showSchedule. Markers are posted to the UI thread, the camera is fitted to them, and
 * DrawPolyLine builds the line on a worker thread from the shared waypoints field. When a stop id
 * is passed, the user can also unsubscribe from the route, which closes the host activity on
 * success.
 */
package com.bratador.astifleetmanagement.view.fragments;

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
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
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
import com.bratador.astifleetmanagement.interfaces.AlertDialogStatusListner;
import com.bratador.astifleetmanagement.interfaces.AsyncTaskCompleteListener;
import com.bratador.astifleetmanagement.interfaces.BackPressListenerListener;
import com.bratador.astifleetmanagement.interfaces.ScheduleUnSubscribeListener;
import com.bratador.astifleetmanagement.managers.CallUtilityManager;
import com.bratador.astifleetmanagement.models.PathCoordinates;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.models.Schedule;
import com.bratador.astifleetmanagement.models.StoppageTimings;
import com.bratador.astifleetmanagement.models.StopsDetailsData;
import com.bratador.astifleetmanagement.models.Vehicle;
import com.bratador.astifleetmanagement.others.application.ApplicationController;
import com.bratador.astifleetmanagement.others.networking.HttpRequester;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.others.utils.Const;
import com.bratador.astifleetmanagement.others.utils.TransparentProgressDialog;
import com.bratador.astifleetmanagement.view.activities.ScheduleViewActivity;
import com.bratador.astifleetmanagement.view.dialogutils.DialogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A class which displays schedule on {@code Google Map}.
 */
public class ScheduleViewFragment extends Fragment implements AsyncTaskCompleteListener, IShowcaseListener,
		BackPressListenerListener, View.OnClickListener, OnMapReadyCallback {

	// declaration of global variables and constants
	private Context context;
	/**
	 * Static, so one listener is shared by every instance of this fragment; it is notified with
	 * the schedule id after a successful unsubscribe, and only when it is not null.
	 */
	public static ScheduleUnSubscribeListener unSubscribeListener;
    /**
     * Schedule id taken from the "requestid" argument; it is sent with both the schedule and
     * unsubscribe requests and reported to unSubscribeListener.
     */
    private String requestId;
	/**
	 * Set in showSchedule; addMarker reads these for marker types 1 and 2 instead of its position
	 * argument.
	 */
	private LatLng sourceLatLng, destinationLatLng;
	/**
	 * Null until onMapReady stores the map.
	 */
	private GoogleMap googleMap;
	/**
	 * Holds LatLng path points; showSchedule replaces it and DrawPolyLine reads it on a worker
	 * thread.
	 */
	private List waypoints = new ArrayList();
	private ArrayList pathPoints = new ArrayList();
	private PreferenceHelper preferenceHelper;
	/**
	 * Present only when the "stopid" argument is passed, and decides whether the unsubscribe
	 * option is shown.
	 */
	private String stopId;
	private String className = ScheduleViewFragment.class.getName();
	/**
	 * One dialog reference shared by both requests; each new request overwrites it, and every
	 * response or error dismisses whatever it holds.
	 */
	private TransparentProgressDialog progressDialog;
	private TextView unsubscribeView;
	/**
	 * Toggled by the showcase callbacks, so a back press only hides a showcase that is on screen.
	 */
	private boolean isShowcaseShowing;
	MaterialShowcaseView showcaseView;
	/**
	 * Markers of the schedule currently shown; showSchedule starts a new list and fitBounds frames
	 * the camera around it.
	 */
	private ArrayList<Marker> markers = new ArrayList();
 /**
  * Filled from the schedule's Driver object; a call is offered only when it is meaningful.
  */
 private String driverName=null;

    /**
     * Hands the marker to the UI thread because the map may only be changed there; nothing is
     * posted once the activity is gone or finishing.
     */
    private void postMarker(final int markerType,final LatLng position,final String title){
        if (getActivity()!=null&&!getActivity().isFinishing()){
            getActivity().runOnUiThread(() -> addMarker(markerType,position,title));
        }
    }

    /** method to send request to get schedule from the given schedule id */
	private void requestSchedule() {
		try {
			// The reply arrives in onTaskCompleted or onError, and both of them dismiss this
			// dialog.
			progressDialog = Commonutils.showProgressDialogAsync(getActivity(),
					"Getting Location,Please wait...");
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("url", "Schedule");
			params.put("scheduleId", requestId);
			params.put("CompanyId", preferenceHelper.getCompany_Id());

			LoggerManager.getInstance().logWarning("",
					"" + params.toString());
			// Service code 44 tags this request so the callbacks can route its reply to
			// parseSchedule, and onError resends it on a 401.
			new HttpRequester(ApplicationController.getInstance()
					.getApplicationContext(), Const.statusActive, params,
					44, this);

		} catch (Exception e) {

			LoggerManager.getInstance().logException(e);
		}
	}

	/** method to read arguments from previous activity */
	private void readArguments() {
		// Must run before setupViews and requestSchedule, which depend on the stopId, requestId
		// and preferenceHelper set here.
		context = getActivity();
		preferenceHelper = PreferenceHelper.getInstance();
		Bundle bundle = getArguments();
		// Without arguments, requestId and stopId stay null and the unsubscribe option is hidden.
		if (bundle == null) {
			return;
		}
		requestId = bundle.getString("requestid");
		if (bundle.containsKey("stopid")) {
			stopId = bundle.getString("stopid");
		}
	}

	/**
	 * method to attach map fragment and add call back it
	 */
	private void setupMap(View rootView, Bundle savedInstanceState) {
		// The map fragment is looked up by id among the child fragments; if it is absent, no
		// callback is set and googleMap stays null.
		CustomSupportMapFragment mapFragment = (CustomSupportMapFragment) getChildFragmentManager()
				.findFragmentById(R.id.map_fragment);
		if (mapFragment != null) {
			mapFragment.setOnMapReadyCallback(this);

		}
	}

	/** method to find views and initialize */
	private void setupViews(View rootView) {
		unsubscribeView = (TextView) rootView.findViewById(R.id.tv_unsubscribe);
		rootView.findViewById(R.id.zoom_in).setOnClickListener(this);
		rootView.findViewById(R.id.zoom_out).setOnClickListener(this);
		rootView.findViewById(R.id.driver_call_layout).setVisibility(View.GONE);
		// With no usable stop id there is nothing to unsubscribe from, so the option is hidden, no
		// showcase is created and showcaseView stays null.
		if (!Commonutils.isMeaningful(stopId)){
			unsubscribeView.setVisibility(View.GONE);
		}
		else {
			// Sets up a showcase hint pointing at the unsubscribe view; this fragment listens to
			// it to track whether it is on screen.
			showcaseView = new MaterialShowcaseView(getActivity()).setup(
					getActivity(), unsubscribeView,
					ToolConst.Params.UNSUBSCRIBE_INFO,
					ToolConst.ShowCaseId.UNSUBSCRIBE_ROUTE, 1);
			showcaseView.setShowcaseListener(this);
		}
	}

	/**
	 * add marker to given position
	 * 
	 * @param markerType 1 for source, 2 for destination, 3 for a stoppage
	 */
	private void addMarker(int markerType, LatLng latLng,String title) {
		// Markers are dropped silently while the map is not ready.
		if (googleMap != null) {
			Marker marker = null;
			// Types 1 and 2 take their position from sourceLatLng and destinationLatLng, so
			// showSchedule must set those before posting; only type 3 uses latLng, and any other
			// type adds nothing.
			if (markerType == 1) {
				
				marker = googleMap
						.addMarker(new MarkerOptions()
								.position(sourceLatLng)
								.title("Source Point")
								.icon(BitmapDescriptorFactory
										.fromResource(R.drawable.ic_source_marker)));
			} else if (markerType == 2) {

				marker = googleMap
						.addMarker(new MarkerOptions()
								.position(destinationLatLng)
								.title("Destination Point")
								.icon(BitmapDescriptorFactory
										.fromResource(R.drawable.ic_destination_marker)));
			} else if (markerType == 3) {
				marker = googleMap
						.addMarker(new MarkerOptions()
								.position(latLng)
								.title("Stoppage Point")
								.icon(BitmapDescriptorFactory
										.fromResource(R.drawable.ic_stoppage_marker)));
			}
			if (marker != null){
				// The address, when meaningful, becomes the marker snippet shown under its title.
				if (Commonutils.isMeaningful(title)){
					marker.setSnippet(title);
				}
				// Kept so fitBounds can include it in the camera bounds.
				markers.add(marker);
			}
		}
	}

	/**
	 * method to show unsubscribe route dialog
	 * 
	 * @param view
	 */
	private void showUnsubscribeDialog(View view) {
		try {
			DialogUtils.getInstance().showCustomStatusDialog(context,
					"Unsubscribe Request",
					"Are you sure to unsubscribe route", true,
					getString(R.string.dialog_positive),
					getString(R.string.dialog_negative), new AlertDialogStatusListner() {
						@Override
						public void onDialogShown() {

						}

						@Override
						public void onDialogDismissed() {

						}

						// The unsubscribe request is sent from this callback, using the employee
						// id currently held in preferences.
						@Override
						public void onDialogCancelled() {

							unsubscribeRoute(requestId, preferenceHelper.getEmployeeId(), stopId);
						}
					});
		} catch (Exception e) {

		}
	}

	/** method to bind click event on the unsubscribe view */
	private void bindUnsubscribeClick() {
		if (unsubscribeView == null) {
			return;
		}
		// Tapping the unsubscribe view asks for confirmation before any request is sent.
		unsubscribeView.setOnClickListener(view -> showUnsubscribeDialog(view));
	}

	/**
	 * method to unsubscribe route
	 * 
	 * @param requestId
	 * @param employeeId
	 * @param stopId
	 */
	private void unsubscribeRoute(String requestId, String employeeId,
			String stopId) {
		try {
			progressDialog = Commonutils.showProgressDialogAsync(getActivity(),
					"Unsubscribing Route,Please wait...");
			HashMap<String, String> params = new HashMap<String, String>();
			// Service code 31 tags this request; on success onTaskCompleted finishes the activity,
			// and onError resends it on a 401.
			params.put("url", "UnSubscribeSchedule");
			params.put("scheduleId", requestId);
			params.put("employeeId", employeeId);
			params.put("stopId", stopId);
			LoggerManager.getInstance().logWarning(className,
					"" + params.toString());
			LoggerManager.getInstance().logWarning(className,
					"BusScheduleFragment" + params.toString());
			new HttpRequester(ApplicationController.getInstance()
					.getApplicationContext(), Const.statusActive, params,
					31, this);
		} catch (Exception e) {

		}
	}

	/**
	 * Moves the camera, without animation or padding, to the smallest bounds holding every marker;
	 * an empty or null list leaves the camera as it is.
	 */
	void fitBounds(List<Marker> markers) {
		if (markers == null || markers.isEmpty()) {
			return;
		}
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		for (Marker marker : markers) {
			builder.include(marker.getPosition());
		}

		CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(
				builder.build(), 0);
		if (googleMap != null) {
			googleMap.moveCamera(cameraUpdate);
		}
	}

	/**
	 * Runs on whatever thread delivered the response, so all marker and camera work goes through
	 * runOnUiThread rather than touching the map directly.
	 */
	public void showSchedule(Schedule schedule) {
		// A fresh list, so the bounds cover only this schedule's markers.
		markers = new ArrayList<>();
		String source_lat = schedule.getSource().getStopsDetailsData()
				.getStopLattitude();
		String source_lng = schedule.getSource().getStopsDetailsData()
				.getStopLongitude();
		String source_address = schedule.getSource().getStopsDetailsData()
				.getStopAddress();
		String des_lat = schedule.getDestination().getStopsDetailsData()
				.getStopLattitude();
		String des_lng = schedule.getDestination().getStopsDetailsData()
				.getStopLongitude();
		String des_address = schedule.getDestination().getStopsDetailsData()
				.getStopAddress();

		// The polyline task reads this field, so it must be set before DrawPolyLine starts at the
		// end of this method.
		waypoints=schedule.getWaypoints();
		// Source and destination markers are added only when all four coordinates are present; a
		// number that fails to parse is logged and skips any marker not yet posted, so a bad
		// destination latitude still leaves the source marker in place.
		if (source_lat != null && source_lng != null && des_lat != null
				&& des_lng != null) {

			try {
				sourceLatLng = new LatLng(Double.parseDouble(source_lat),
						Double.parseDouble(source_lng));
				postMarker(1, sourceLatLng, source_address);
				destinationLatLng = new LatLng(Double.parseDouble(des_lat),
						Double.parseDouble(des_lng));
				postMarker(2, destinationLatLng, des_address);
			} catch (Exception e) {
				LoggerManager.getInstance().logException(e);
			}

		}

		HashMap<Integer, StoppageTimings> stoppages = schedule.getStoppages();
		// Each stoppage gets a type-3 marker at its own coordinates, with its address as the
		// snippet.
		for (Integer key : stoppages.keySet()) {
			LoggerManager.getInstance().logWarning("data",
					stoppages.get(key).getStopsDetailsData().getStopLongitude());
			StoppageTimings st = stoppages.get(key);
			if (st != null) {
				postMarker(3, new LatLng(
						Double.parseDouble(st.getStopsDetailsData()
								.getStopLattitude()), Double.parseDouble(st
								.getStopsDetailsData().getStopLongitude())),st.getStopsDetailsData().getStopAddress());

			}
		}
		// Posted after all the marker posts; runOnUiThread keeps their order, so the bounds
		// include every marker added above.
		if (getActivity()!=null&&!getActivity().isFinishing()){
			getActivity().runOnUiThread(() -> fitBounds(markers));
		}
		// Runs on the thread pool so building the polyline does not block the caller; the line is
		// added to the map in onPostExecute.
		new DrawPolyLine().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Builds a Schedule only when "Success" is true and "res_Obj" is present; any JSONException
	 * aborts the whole parse and is logged, so nothing is drawn.
	 */
	public void parseSchedule(String response) {
		Schedule schedule = null;
		try {
			JSONObject object = new JSONObject(response);
			HashMap<Integer, StoppageTimings> stoppageTimingsHashMap = new HashMap<>();
			if (object.has("Success")
					&& object.getBoolean("Success")) {
				if (object.has("res_Obj")) {
					StoppageTimings source = new StoppageTimings();
					StoppageTimings destination = new StoppageTimings();
					JSONObject res_obj = object
							.getJSONObject("res_Obj");
					String schedule_id = res_obj.getString("Id");
					JSONObject route = res_obj.getJSONObject("Route");
					// Source, destination and stoppage details are filled only when the route
					// holds all three keys; otherwise source and destination keep empty details
					// and the stoppage map stays empty.
					if (route.has("Source") && route.has("Stoppages")
							&& route.has("Destination")) {
						JSONObject jsonObject_source = route
								.getJSONObject("Source");
						JSONObject jsonObject_destination = route
								.getJSONObject("Destination");
						JSONArray stoppages = route.getJSONArray("Stoppages");
						StopsDetailsData stopsDetailsData = new StopsDetailsData();
						stopsDetailsData.setStopId(jsonObject_source.getInt("Id"));
						stopsDetailsData.setStopAddress(jsonObject_source.getString("Address"));
						stopsDetailsData.setStopNumber(jsonObject_source.getString("Name"));
						stopsDetailsData.setStopLattitude(jsonObject_source.getString("Latitude"));
						stopsDetailsData.setStopLongitude(jsonObject_source.getString("Longitude"));
						source.setScheduleId(res_obj.getString("Id"));
						source.setStopsDetailsData(stopsDetailsData);
						StopsDetailsData destinationDetails = new StopsDetailsData();
						destinationDetails.setStopId(jsonObject_destination.getInt("Id"));
						destinationDetails.setStopAddress(jsonObject_destination.getString("Address"));
						destinationDetails.setStopNumber(jsonObject_destination.getString("Name"));
						destinationDetails.setStopLattitude(jsonObject_destination.getString("Latitude"));
						destinationDetails.setStopLongitude(jsonObject_destination.getString("Longitude"));
						destination.setStopsDetailsData(destinationDetails);
						destination.setScheduleId(res_obj
								.getString("Id"));
						// Route stoppages are keyed by their Id, so a repeated Id keeps only its
						// last entry.
						for (int j = 0; j < stoppages.length(); j++) {
							StopsDetailsData stoppageDetailsData = new StopsDetailsData();
							JSONObject jsonObject = stoppages.getJSONObject(j);
							stoppageDetailsData.setStopId(jsonObject.getInt("Id"));
							stoppageDetailsData.setStopAddress(jsonObject.getString("Address"));
							stoppageDetailsData.setStopNumber(jsonObject.getString("Name"));
							stoppageDetailsData.setStopLattitude(jsonObject.getString("Latitude"));
							stoppageDetailsData.setStopLongitude(jsonObject.getString("Longitude"));
							StoppageTimings stoppageTimings = new StoppageTimings();
							stoppageTimings.setStopsDetailsData(stoppageDetailsData);
							stoppageTimingsHashMap.put(jsonObject.getInt("Id"), stoppageTimings);

						}
					}

					JSONArray path_coordinates = route.getJSONArray("PathCoordinates");
					String start_time = res_obj.getString("StartTime");
					String end_time = res_obj.getString("EndTime");
					JSONArray schedule_stopeages = res_obj
							.getJSONArray("Stoppages");
					// Joins schedule times onto route stoppages by StopId: with route stoppage Id
					// 7 and schedule entries for StopId 7 and 9, stop 7 gets its ScheduledTime and
					// 9 is ignored because no map entry exists for it.
					for (int j = 0; j < schedule_stopeages.length(); j++) {
							StoppageTimings timings = stoppageTimingsHashMap.get(schedule_stopeages.getJSONObject(j).getInt("StopId"));
							if (timings != null) {
								timings.setScheduleTime(
										schedule_stopeages.getJSONObject(j)
												.getString("ScheduledTime"));
							}
					}
					ArrayList<PathCoordinates> coordinates = new ArrayList<>();
					// Local list that shadows the field; it reaches the field through the Schedule
					// in showSchedule.
					ArrayList<LatLng> waypoints = new ArrayList<>();
					// Each path coordinate goes both into the Schedule's PathCoordinates and into
					// the LatLng list the polyline is drawn from.
					for (int j = 0; j < path_coordinates.length(); j++) {
						JSONObject jsonObject = path_coordinates
								.getJSONObject(j);
						PathCoordinates pathCoordinates = new PathCoordinates();
						LatLng latLng = new LatLng(Double.parseDouble(jsonObject
								.getString("Latitude")), Double
								.parseDouble(jsonObject.getString("Longitude")));
						pathCoordinates.setLatLng(latLng);
						coordinates.add(pathCoordinates);
						waypoints.add(latLng);
					}
					JSONObject vehicle_object = res_obj.getJSONObject("Vehicle");
					Vehicle vehicle = new Vehicle();
					vehicle.setId(vehicle_object.getString("Id"));
					vehicle.setName(vehicle_object.getString("Name"));
					vehicle.setRegNo(vehicle_object.getString("RegNo"));
					vehicle.setDeleted(vehicle_object.getBoolean("IsDelete"));
					vehicle.setCapacity(vehicle_object.getInt("Capacity"));
					// optString falls back to an empty string when DriverName is missing, but a
					// missing Driver object throws and ends the parse.
					driverName = res_obj.getJSONObject("Driver").optString("DriverName");
					schedule = new Schedule();
					schedule.setId(schedule_id);
					schedule.setStoppages(stoppageTimingsHashMap);
					schedule.setStartTime(start_time);
					schedule.setEndTime(end_time);
					schedule.setSource(source);
					schedule.setDestination(destination);
					schedule.setVehicle(vehicle);
					schedule.setPathCoordinates(coordinates);
					schedule.setWaypoints(waypoints);
					// Drawing starts only here, after the whole reply has parsed.
					showSchedule(schedule);
				}
			}

		} catch (JSONException e) {
			LoggerManager.getInstance().logException(e);
		}
	}

	/**
	 * Animated counterpart of the move in fitBounds, used by the zoom buttons; it is ignored
	 * before the map is ready.
	 */
	void animateCamera(CameraUpdate cameraUpdate) {
		if (googleMap != null) {
			googleMap.animateCamera(cameraUpdate);
		}
	}

	@Override
	public void onBackPressHandled() {
		// showcaseView is null when no stop id was given, hence both checks.
		if (isShowcaseShowing&&showcaseView!=null) {
			showcaseView.hide();
		}
		// Unregisters from the application so later back presses are no longer routed here.
		ApplicationController.getInstance().clearBackPressListener();
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.zoom_in) {
			animateCamera(CameraUpdateFactory.zoomIn());
		}else if (view.getId()==R.id.zoom_out){
			animateCamera(CameraUpdateFactory.zoomOut());
		}
		else if (view.getId()==R.id.driver_call_button){
			// The driver is called only through ScheduleViewActivity's call manager and only with
			// a driver name; every other case ends at the snackbar below.
			if (Commonutils.isMeaningful(driverName)){
				FragmentActivity activity=getActivity();
				if (activity instanceof ScheduleViewActivity){
					((ScheduleViewActivity) activity).getCallUtilityManager().requestCallConfirmation(getActivity(),CallUtilityManager.CALL_TYPE_DIRECT,Commonutils.parseIntSafe(requestId ),0,
							1+"",driverName,true);
					return;
				}
			}
			Commonutils.showSnackbar(getActivity(),"Driver name not available");

		}


	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_schedule_view, container, false);
		readArguments();
		setupViews(rootView);
		setupMap(rootView, savedInstanceState);
		bindUnsubscribeClick();
		// Registered here and cleared in onBackPressHandled or onDestroy.
		ApplicationController.getInstance().setBackPressListener(this);
		// Sent last, once readArguments has set requestId and preferenceHelper.
		requestSchedule();
		return rootView;
	}

	@Override
	public void onDestroy() {
		LoggerManager.getInstance().logWarning(className,
				"onDEstroyCalled");
		ApplicationController.getInstance().clearBackPressListener();
		super.onDestroy();
	}

	@Override
	public void onError(int service_code, int error_code, Object e) {

		// Only a 401 is retried, by resending the same request; any other error just closes the
		// progress dialog.
		switch (service_code) {
		case 31:
			Commonutils.dismissProgressDialogOnUi(progressDialog);
			if (error_code == 401) {
				unsubscribeRoute(requestId,preferenceHelper.getEmployeeId(), stopId);
			}
			break;
		case 44:
			Commonutils.dismissProgressDialogOnUi(progressDialog);
			if (error_code == 401) {
				requestSchedule();
			}
			break;
		}
	}

	/**
	 * These callbacks will be invoked once google map is loaded...
	 */
	@Override
	public void onMapReady(GoogleMap googleMap) {
		// addMarker, fitBounds and animateCamera check this field for null before using it.
		this.googleMap = googleMap;

	}

	@Override
	public void onPause() {
		LoggerManager.getInstance().logWarning(className,
				"onPauseCalled");
		super.onPause();
	}

	@Override
	public void onResume() {
		LoggerManager.getInstance().logWarning(className,
				"onResumeCalled");
		super.onResume();
	}

	@Override
	public void onShowcaseDismissed(MaterialShowcaseView materialShowcaseView) {
		isShowcaseShowing = false;
	}

	@Override
	public void onShowcaseDisplayed(MaterialShowcaseView materialShowcaseView) {
		isShowcaseShowing = true;
	}

	@Override
	public void onTaskCompleted(String response, int service_code, Object object) {
		LoggerManager.getInstance().logWarning(className,
				response);
		Commonutils.dismissProgressDialogOnUi(progressDialog);
		
		// Routes by the code passed to HttpRequester: 31 for unsubscribing, 44 for the schedule.
		switch (service_code) {
		case 31:
			Commonutils.dismissProgressDialogOnUi(progressDialog);
			if (response != null) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					// On success the server Message is toasted, the host activity finishes and the
					// listener gets the schedule id; on failure only the Message is shown.
					if (jsonObject.has("Success")
							&& jsonObject.getBoolean("Success")) {
						// The application context keeps the toast valid after the activity is
						// finished just below.
						Toast.makeText(
								ApplicationController.getInstance()
										.getApplicationContext(),
								jsonObject.getString("Message"),
								Toast.LENGTH_LONG).show();
						if (getActivity() != null) {
							getActivity().finish();
						}
						if (!Commonutils.isNullObject(unSubscribeListener)) {
							unSubscribeListener
									.onScheduleUnsubscribed(requestId);
						}
					} else {
						Toast.makeText(
								ApplicationController.getInstance()
										.getApplicationContext(),
								jsonObject.getString("Message"),
								Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {

					LoggerManager.getInstance().logException(e);
				}
			}
			break;
		case 44:
			if (response != null) {
				parseSchedule(response);
			}
			break;
		}
	}

	/**
	 * An asyntTask to generate polyline in between source and destination
	 */
	private class DrawPolyLine extends AsyncTask<String, Void, Void> {
		/**
		 * Stays null when there are no waypoints, which tells onPostExecute to draw nothing.
		 */
		private PolylineOptions polylineOptions = null;

		@Override
		protected Void doInBackground(String... strings) {
			try {
				// Builds the line point by point in waypoint order; an element that fails the
				// LatLng cast is logged and skipped.
				if (waypoints != null && !waypoints.isEmpty()) {
					polylineOptions = new PolylineOptions();
					int size = waypoints.size();
					for (int i = 0; i < size; i++) {
						try {

							LatLng point = (LatLng) waypoints.get(i);
							polylineOptions.add(point);
							polylineOptions.color(Color.BLUE);
						} catch (Exception e) {
							LoggerManager.getInstance().logException(e);
						}

					}
				}
			} catch (Exception e) {

			}
			return null;
		}

		/**
		 * Runs on the UI thread, where the built line is added to the map.
		 */
		@Override
		protected void onPostExecute(Void aVoid) {

			if (polylineOptions != null) {
				googleMap.addPolyline(polylineOptions);
			}
			super.onPostExecute(aVoid);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}
}
