/*
 * Shows shuttle vehicles as markers on a Google map and as a searchable list in a bottom sheet,
 * then moves the markers as MQTT location updates arrive. A schedule request goes through the
 * presenter, and its success callback passes the vehicles to showVehiclesOnMap. That method
 * rebuilds the markers and the per-channel vehicle data, hands that data to the presenter for MQTT
 * tracking and fills the list. Each MQTT update is moved to the UI thread, matched by vehicle
 * channel, and drives a bearing rotation and a 9-second marker glide. vehicleList, markerByChannel
 * and vehicleDataByChannel are shared by all of these paths. A main-thread loop re-requests
 * schedules every 10 seconds while a preference flag asks for a refresh.
 */
package com.bratador.astifleetmanagement.view.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.taldavo.library.LoggerManager;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.custom.CustomSupportMapFragment;
import com.bratador.astifleetmanagement.interfaces.ItemViewOnClickListener;
import com.bratador.astifleetmanagement.interfaces.LocationShuttleListener;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.models.TraceShuttleMovingVehicleData;
import com.bratador.astifleetmanagement.models.TraceShuttleScheduleData;
import com.bratador.astifleetmanagement.models.TraceShuttleScheduleVehicles;
import com.bratador.astifleetmanagement.others.application.ApplicationController;
import com.bratador.astifleetmanagement.others.mqtt.MqttManagerUtils;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.others.utils.ConnectionDetector;
import com.bratador.astifleetmanagement.others.utils.MapStateManager;
import com.bratador.astifleetmanagement.presenters.TraceShuttleVehicleMqttPresenter;
import com.bratador.astifleetmanagement.view.activities.NavigationDrawerActivity;
import com.bratador.astifleetmanagement.view.adapters.TraceShuttleVehiclesAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TraceShuttleCabFragment extends Fragment implements LocationShuttleListener, View.OnClickListener, ItemViewOnClickListener, OnMapReadyCallback {
    private final String logTag = getClass().getSimpleName();
    private Context context;
    private Activity activity;
    private NavigationDrawerActivity drawerActivity;
    /**
     * Main-thread handler that carries only the refresh loop. A null value means the loop is
     * stopped, and onStart checks for that before it builds a new handler and restarts the loop.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable refreshRunnable;
    /**
     * Selectors for getCabIcon. Any value other than typeLarge gives the narrow icon.
     */
    private final int typeLarge = 1;
    private final int typeSmall = 0;
    /**
     * Raw map from vehicle channel string to TraceShuttleMovingVehicleData. showVehiclesOnMap
     * rebuilds it and passes it to the presenter for tracking, and animateVehicleMove replaces its
     * entries.
     */
    private final HashMap vehicleDataByChannel = new HashMap<>();
    /**
     * Raw map from vehicle channel string to the Marker drawn for it. Item clicks and MQTT updates
     * use it to find a vehicle's marker.
     */
    private final HashMap markerByChannel = new HashMap<>();
    /**
     * Scaled icon bitmaps, created once by getCabIcon and reused for every marker after that.
     */
    private Bitmap iconSquare = null;
    private Bitmap iconNarrow = null;
    private GoogleMap map;
    private BottomSheetBehavior bottomSheet;
    private ShimmerRecyclerView recyclerView;
    private TextView emptyView;
    /**
     * Last schedule list received. The bottom-sheet list, the search filter and onMapReady all
     * read it, and updateVehicleLocation changes its items in place.
     */
    private List vehicleList = new ArrayList<>();
    private boolean suppressUpdates = false;
    private TraceShuttleVehicleMqttPresenter mqttPresenter;
    /**
     * While true, notifyAdapterChanged skips refreshing the adapter on location updates. The
     * bottom-sheet callback and item clicks set it.
     */
    boolean sheetExpanded = false;
    private EditText searchField;
    TraceShuttleVehiclesAdapter adapter;
    /**
     * Null until the first search edit. Empty, or under three characters, means no filter is
     * applied.
     */
    String searchQuery;

    @Override
    public void onAttach(Context context) {
        if (context instanceof Activity) {
            activity = (Activity) context;
        } else {
            activity = getActivity();
        }
        drawerActivity = (NavigationDrawerActivity) activity;
        this.context = context;
        super.onAttach(context);
    }

    @Override
    public void onStop() {
        if (handler != null) {
            // Dropping the handler ends the refresh loop. The run already queued is removed
            // first, and onStart starts the loop again.
            handler.removeCallbacks(refreshRunnable);
            handler = null;
        }
        // startRefreshLoop builds a new runnable, so the old one is only dropped here.
        if (refreshRunnable != null) {
            refreshRunnable = null;
        }
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
            startRefreshLoop();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.zoom_in) {
            animateMap(CameraUpdateFactory.zoomIn());
        } else if (v.getId() == R.id.zoom_out) {
            animateMap(CameraUpdateFactory.zoomOut());
        }
    }

    @Override
    public void onClickItemView(Object object) {
        if (object instanceof TraceShuttleScheduleVehicles) {
            TraceShuttleScheduleVehicles trackSchoolSchedule = (TraceShuttleScheduleVehicles) object;
            Commonutils.hideKeyboard(activity);
            bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
            sheetExpanded = false;
            Marker marker = (Marker) markerByChannel.get(trackSchoolSchedule.getVehicleChannel());
            if (marker != null) {
                CameraUpdate camUpdate = CameraUpdateFactory.newLatLngZoom(marker.getPosition(), 17);
                map.moveCamera(camUpdate);
                marker.showInfoWindow();
            } else {
                Commonutils.showMessage("Location is not available", activity);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // Clearing first drops menu items the host added. The inflated action is hidden, and its
        // listener consumes any click.
        menu.clear();
        inflater.inflate(R.menu.trace_shuttle_menu, menu);
        MenuItem item = menu.findItem(R.id.menu_action).setVisible(false);
        item.setOnMenuItemClickListener(menuItem -> {
            return true;
        });
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: initViews must set searchField before the watcher is attached, and the
        // presenter must exist before startMqttUpdates uses it. The refresh loop's first run is
        // only posted, so it runs after this method returns.
        View root = inflater.inflate(R.layout.fragment_trace_shuttle_cab, container, false);
        initViews(root);
        mqttPresenter = new TraceShuttleVehicleMqttPresenter(context, this);
        setupSearchWatcher();
        startRefreshLoop();
        startMqttUpdates();
        return root;
    }

    @Override
    public void onDestroyView() {
        // Removes every subscription from the shared MQTT manager and detaches the presenter's
        // location listeners.
        MqttManagerUtils.getInstance().removeAll();
        if (mqttPresenter != null)
            mqttPresenter.removeLocationListeners();
        super.onDestroyView();

    }

    @Override
    public void onDetach() {
        super.onDetach();
        MqttManagerUtils.getInstance().removeAll();
        MqttManagerUtils.getInstance().removeShuttleListeners();
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        // to set required configuration
        setupMap(googleMap);
        if (vehicleList != null && vehicleList.size() > 0) {
            showVehiclesOnMap(vehicleList);
        }
    }

    @Override
    public void onMqttLocationReceived(TraceShuttleScheduleVehicles trackSchoolVehicleList) {
        LoggerManager.getInstance().logWarning(logTag, trackSchoolVehicleList.getVehicleRegNo());
        if (activity != null) {
            activity.runOnUiThread(() -> handleVehicleLocation(trackSchoolVehicleList));
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        item.getItemId();
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mqttPresenter != null) {
            mqttPresenter.stopTimer();
            mqttPresenter.reconnect();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        drawerActivity.toolbar.setTitle("Trace Shuttle");
        if (mqttPresenter != null && vehicleDataByChannel != null && vehicleDataByChannel.size() > 0) {
            mqttPresenter.startLocationTracking(vehicleDataByChannel);
        }
    }

    @Override
    public void onTraceShuttleVehicleRequestSuccess(TraceShuttleScheduleData trackShuttleDataObj) {
        if (trackShuttleDataObj != null && trackShuttleDataObj.getSuccess()) {
            List<TraceShuttleScheduleVehicles> schedules = trackShuttleDataObj.getResObj();
            if (schedules != null && schedules.size() > 0) {
                showVehiclesOnMap(schedules);
            }
        }
    }

    @Override
    public void onTraceShuttleVehicleRequestFailed() {

    }

    private void setupSearchWatcher() {
        // Only afterTextChanged does any work. It also fires for the setText("") calls in the
        // bottom-sheet callback, so clearing the field goes through onSearchTextChanged too.
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                TraceShuttleCabFragment.this.onSearchTextChanged(editable.toString());
            }
        });
    }

    /**
     * Location.bearingTo returns the initial bearing in degrees east of true north, from -180 to
     * 180. For example, (0,0) to (0,1) gives 90 and (0,1) to (0,0) gives -90. The marker rotation
     * uses that value.
     */
    private float computeBearing(double lat1, double lng1, double lat2, double lng2) {
        Location startLoc = new Location("");
        startLoc.setLatitude(lat1);
        startLoc.setLongitude(lng1);
        Location endLoc = new Location("");
        endLoc.setLatitude(lat2);
        endLoc.setLongitude(lng2);
        return startLoc.bearingTo(endLoc);
    }

    /**
     * Each icon is loaded from the application context, scaled once and cached: the large one to
     * 70x70 and the small one to 30 wide by 70 high. The cast assumes both drawables are bitmap
     * drawables.
     */
    private Bitmap getCabIcon(int type) {
        if (type == typeLarge && iconSquare != null) {
            return iconSquare;
        }
        if (type == typeSmall && iconNarrow != null) {
            return iconNarrow;
        }
        if (type == typeLarge) {
            final BitmapDrawable drawable = (BitmapDrawable) ContextCompat.getDrawable(ApplicationController.getInstance(), R.drawable.cab_icon_large);
            return iconSquare = Bitmap.createScaledBitmap(drawable.getBitmap(), 70, 70, false);
        } else {
            final BitmapDrawable drawable = (BitmapDrawable) ContextCompat.getDrawable(ApplicationController.getInstance(), R.drawable.cab_icon_small);
            return iconNarrow = Bitmap.createScaledBitmap(drawable.getBitmap(), 30, 70, false);
        }
    }

    /**
     * The search field starts hidden and the list shows a shimmer placeholder until populateList
     * replaces it. The map callback is registered only when the child map fragment is found.
     */
    private void initViews(View root) {
        emptyView = root.findViewById(R.id.tv_no_vehicles);
        searchField = root.findViewById(R.id.et_search);
        LinearLayout layoutBottomSheet = root.findViewById(R.id.bottom_sheet);
        recyclerView = root.findViewById(R.id.rv_vehicles);
        root.findViewById(R.id.zoom_in).setOnClickListener(this);
        root.findViewById(R.id.zoom_out).setOnClickListener(this);
        searchField.setVisibility(View.GONE);
        CustomSupportMapFragment mapFragment = (CustomSupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        if (mapFragment != null) mapFragment.setOnMapReadyCallback(this);
        bottomSheet = BottomSheetBehavior.from(layoutBottomSheet);
        bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
        recyclerView.showShimmerAdapter();
        bottomSheet.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(@NonNull View view, float slideOffset) {

            }

            @Override
            public void onStateChanged(@NonNull View view, int newState) {
                if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    sheetExpanded = false;
                    if (Commonutils.isMeaningful(searchField.getText().toString())) {
                        searchField.setText("");
                        searchField.setVisibility(View.GONE);
                        populateList(vehicleList);
                    } else
                        searchField.setVisibility(View.GONE);
                } else if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    sheetExpanded = true;
                    if (!Commonutils.isNullObject(vehicleList)) {
                        if (vehicleList.size() > 6) {
                            searchField.setVisibility(View.VISIBLE);
                            searchField.setText("");
                        }
                    } else
                        searchField.setVisibility(View.GONE);
                    populateList(vehicleList);
                }
            }
        });
    }


    /**
     * Restores a saved camera position and map type when MapStateManager has a saved position.
     * Gestures stay off for two seconds, after which enableMapGestures turns all of them back on,
     * rotation included.
     */
    private void setupMap(GoogleMap googleMap) {
        this.map = googleMap;
        MapStateManager mgr = new MapStateManager(context);
        CameraPosition position = mgr.getCameraPosition();
        if (position != null) {
            CameraUpdate update = CameraUpdateFactory.newCameraPosition(position);
            this.map.moveCamera(update);
            this.map.setMapType(mgr.getMapType());
        }
        map.getUiSettings().setAllGesturesEnabled(false); // to avoid zoom, tilt
        map.getUiSettings().setRotateGesturesEnabled(false);
        enableGesturesDelayed();
    }

    private void handleVehicleLocation(TraceShuttleScheduleVehicles trackSchoolScheduleVehicles) {
        // An update needs latitude, longitude and channel to pass isMeaningful, and the activity
        // must not be finishing.
        if (!activity.isFinishing() && Commonutils.isMeaningful(trackSchoolScheduleVehicles.getLatitude()) && Commonutils.isMeaningful(trackSchoolScheduleVehicles.getLongitude())) {
            if(Commonutils.isMeaningful(trackSchoolScheduleVehicles.getVehicleChannel())){
                animateVehicleMove(trackSchoolScheduleVehicles);
            }
        }
    }

    private void animateVehicleMove(TraceShuttleScheduleVehicles vehicleSchedule) {
        // Keys are matched without regard to case, and the loop checks every entry, so every key
        // equal to the channel apart from case is updated.
        for (Map.Entry<String, TraceShuttleMovingVehicleData> entry : (Set<Map.Entry<String, TraceShuttleMovingVehicleData>>) vehicleDataByChannel.entrySet()) {
            String key = entry.getKey();
            TraceShuttleMovingVehicleData value = entry.getValue();
            if (key.equalsIgnoreCase(vehicleSchedule.getVehicleChannel()) && (value != null)) {
                if(Commonutils.isMeaningful(vehicleSchedule.getLatitude()) && Commonutils.isMeaningful(vehicleSchedule.getLongitude())&&!vehicleSchedule.getLatitude().equalsIgnoreCase("N/A")&&!vehicleSchedule.getLongitude().equalsIgnoreCase("N/A")){
                    LatLng newLatLng = new LatLng(Double.parseDouble(vehicleSchedule.getLatitude()),Double.parseDouble(vehicleSchedule.getLongitude())); // received position
                    // For a vehicle's first update, this is the position its marker was drawn at
                    // in showVehiclesOnMap.
                    LatLng lastMarkerPos = value.getPreviousLatLng();
                    double latDiff = lastMarkerPos.latitude - newLatLng.latitude; // difference between prev and current position
                    double lngDiff = lastMarkerPos.longitude - newLatLng.longitude; // difference from prev position and current position

                    // An update is dropped when both its latitude and its longitude equal the stored
                    // previous values. The break also ends the loop, so the marker, the list row
                    // and the stored data all stay unchanged.
                    if (latDiff == 0 && lngDiff == 0) {
                        break;
                    }

                    // finding bearing between two positions
                    float bearing = computeBearing(lastMarkerPos.latitude, lastMarkerPos.longitude, newLatLng.latitude, newLatLng.longitude);

                    BitmapDescriptor descriptor = BitmapDescriptorFactory.fromBitmap(getCabIcon(typeSmall)); // small icon

                    // The replacement entry stores the new position as both previous and current,
                    // so the next update's duplicate check and bearing are measured from here.
                    // Driver, registration, timestamp and schedule object are copied from the old
                    // entry.
                    TraceShuttleMovingVehicleData vehicleData = new TraceShuttleMovingVehicleData();
                    vehicleData.setPreviousLatLng(newLatLng); // updating previous lat lng
                    vehicleData.setBearing(bearing);
                    vehicleData.setCurrentLatLng(newLatLng);
                    vehicleData.setLastUpdated(value.getLastUpdated());
                    vehicleData.setDriverName(value.getDriverName());
                    vehicleData.setRegNo(value.getRegNo());
                    vehicleData.setTraceShuttleScheduleVehicles(value.getTraceShuttleScheduleVehicles());

                    // The list data is updated before the marker animation is posted to the main
                    // looper.
                    updateVehicleLocation(vehicleSchedule); // update current list data with MQTT response data
                    if (!suppressUpdates) {
                        new Handler(Looper.getMainLooper()).post(() -> updateMarker(vehicleSchedule, descriptor, bearing, newLatLng));
                    }
                    // Replacing the value through Map.Entry.setValue is allowed while iterating
                    // the entry set. Putting into the map here would not be.
                    entry.setValue(vehicleData);
                }
            }
        }
    }

    /**
     * Each call clears both channel maps and every overlay on the map, then redraws from the given
     * list. Vehicles without usable coordinates still appear in the list but get no marker.
     */
    private void showVehiclesOnMap(List trackShuttleSchedule) {
        LatLngBounds.Builder boundsBuilder = null;
        vehicleList = trackShuttleSchedule; // updating global list
        boolean hasBounds = false;
        if (map == null) {
            // Markers are drawn from onMapReady once the map is available.
            populateList(vehicleList);
            return;
        }

        if (markerByChannel != null && markerByChannel.size() > 0)
            markerByChannel.clear(); // to clear previous list marker data
        if (vehicleDataByChannel != null && vehicleDataByChannel.size() > 0)
            vehicleDataByChannel.clear(); // to clear previous MQTT metadata
        if (map != null) {
            map.clear();
        }
        boundsBuilder = new LatLngBounds.Builder(); // builder to create bounds around all vehicles
        for (Iterator<TraceShuttleScheduleVehicles> iterator = trackShuttleSchedule.iterator(); iterator.hasNext(); ) {
            TraceShuttleScheduleVehicles vehicleList = iterator.next();
            if (Commonutils.isMeaningful(vehicleList.getLatitude()) && Commonutils.isMeaningful(vehicleList.getLongitude())&&!vehicleList.getLatitude().equalsIgnoreCase("N/A")&&!vehicleList.getLongitude().equalsIgnoreCase("N/A")) {
                // The coordinates are joined with a comma and then split again. For example,
                // "12.97" and "77.59" become "12.97,77.59" and parse back to the same LatLng.
                String location = (vehicleList.getLatitude()) + ("," + vehicleList.getLongitude()); // joined lat & lng
                if (Commonutils.isMeaningful(location)) {
                    if(!location.equalsIgnoreCase("0..0,0..0")){
                        String[] splitted = location.split(",");
                        LatLng currentLatLng = new LatLng(Double.parseDouble(splitted[0]), Double.parseDouble(splitted[1]));
                        boundsBuilder.include(currentLatLng); // extends the bounds to this position
                        // create model class to store data temporarily
                        TraceShuttleMovingVehicleData vehicleData = new TraceShuttleMovingVehicleData();
                        vehicleData.setIsMoving(0);
                        vehicleData.setPreviousLatLng(currentLatLng);
                        vehicleData.setCurrentLatLng(currentLatLng);
                        Marker marker = map.addMarker(new MarkerOptions().position(currentLatLng)
                                .flat(true)
                                .anchor(0.5f, 0.5f)
                                .rotation(0)
                                .icon(BitmapDescriptorFactory.fromBitmap(getCabIcon(typeSmall))));
                        marker.setTitle(vehicleList.getVehicleRegNo());
                        vehicleData.setVehicleChannel(vehicleList.getVehicleChannel());
                        vehicleData.setDriverName(vehicleList.getDriverName());
                        vehicleData.setRegNo(vehicleList.getVehicleRegNo());
                        vehicleData.setLastUpdated(vehicleList.getLogDate());
                        vehicleData.setTraceShuttleScheduleVehicles(vehicleList);
                        // A repeated channel overwrites the earlier entries in both maps, but the
                        // earlier marker stays drawn on the map.
                        markerByChannel.put(vehicleList.getVehicleChannel(), marker);
                        vehicleDataByChannel.put(vehicleList.getVehicleChannel(), vehicleData);
                        hasBounds = true;
                    }
                }
            }
        }
        // The bounds are built only after at least one include, because LatLngBounds.Builder.build
        // throws IllegalStateException when nothing was included.
        if (hasBounds) {
            LatLngBounds bounds = boundsBuilder.build();
            if (bounds != null) {
                if (map != null)
                    map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 70)); // to set the padding
            }
        }
        // Tracking is restarted with the rebuilt channel map each time the schedule is redrawn.
        if (mqttPresenter != null && vehicleDataByChannel != null &&
                vehicleDataByChannel.size() > 0) {
            mqttPresenter.startLocationTracking(vehicleDataByChannel); // start MQTT
        }
        populateList(vehicleList);
    }

    /**
     * Each call creates a new layout manager and a new adapter over a filtered copy of the list.
     * Nothing happens while the activity is gone or finishing.
     */
    private void populateList(List trackSchoolSchedule) {
        // shows list data in bottom sheet
        if (getActivity() != null && !getActivity().isFinishing()) {
            recyclerView.showShimmerAdapter();
            if (!Commonutils.isNullObject(trackSchoolSchedule)) {
                emptyView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                List filteredModels = new ArrayList<>();
                for (TraceShuttleScheduleVehicles model : (List<TraceShuttleScheduleVehicles>) trackSchoolSchedule) {
                    // An item is left out only when searchQuery is meaningful and all five fields
                    // fail to match. A null or empty field counts as a mismatch.
                    if (Commonutils.isMeaningful(searchQuery) && isFilteredOut(model.getDriverName()) &&
                            isFilteredOut(model.getVehicleRegNo()) && isFilteredOut(model.getLogDate()) &&
                            isFilteredOut(model.getPhoneNumber()) && isFilteredOut(model.getSpeed())) {
                        // Skip items whose fields don't match the search query
                    } else {
                        // Add the filtered item to the list
                        filteredModels.add(model);
                    }
                }
                adapter = new TraceShuttleVehiclesAdapter(getContext(), filteredModels, this);
                recyclerView.setAdapter(adapter);
                recyclerView.hideShimmerAdapter();
            } else {
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.hideShimmerAdapter();
            }
        }
    }

    /**
     * This channel match is case-sensitive, unlike the one in animateVehicleMove. The list items
     * are changed in place, so the adapter's filtered copy, which holds the same objects, shows
     * the new coordinates once notified.
     */
    private void updateVehicleLocation(TraceShuttleScheduleVehicles vehicleSchedule) {
        for (Iterator<TraceShuttleScheduleVehicles> iterator = vehicleList.iterator(); iterator.hasNext(); ) {
            TraceShuttleScheduleVehicles vehicleList = iterator.next();
            if (vehicleList.getVehicleChannel().equals(vehicleSchedule.getVehicleChannel())) {
                vehicleList.setLatitude(vehicleSchedule.getLatitude());
                vehicleList.setLongitude(vehicleSchedule.getLongitude());
            }
        }
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(() -> notifyAdapterChanged());
        }
    }

    /**
     * Refreshes the rows only while the sheet is collapsed, and only once an adapter exists.
     */
    private void notifyAdapterChanged() {
        if (!sheetExpanded && adapter != null) adapter.notifyDataSetChanged();
    }

    /**
     * The icon, visibility and rotation are set at once, and the position then glides through
     * animateMarker. Nothing happens when the channel has no marker.
     */
    private void updateMarker(TraceShuttleScheduleVehicles vehicleSchedule, BitmapDescriptor finalDescriptor, float finalBearing, LatLng newLatLng) {
        Marker marker = (Marker) markerByChannel.get(vehicleSchedule.getVehicleChannel());
        if (marker != null) {
            marker.setIcon(finalDescriptor);
            marker.setVisible(true);
            marker.setRotation(finalBearing);
            animateMarker(marker, newLatLng);
        }
    }

    /**
     * Called both on view creation and by the refresh loop when a refresh is requested.
     */
    private void startMqttUpdates() {
        mqttPresenter.requestShuttleSchedules();
    }

    /**
     * The first run is posted at once, and each run then schedules the next one itself.
     */
    private void startRefreshLoop() {
        refreshRunnable = () -> refreshAndReschedule();
        if (handler != null)
            handler.post(refreshRunnable);
    }

    /**
     * A request is made only when the network is available and the refresh flag is set. The flag
     * is cleared before the request, so each setting of the flag gives one request. The next run
     * is scheduled 10000 ms later either way, until onStop nulls the handler.
     */
    private void refreshAndReschedule() {
        if (activity != null) {
            new ConnectionDetector(getActivity());
            if (ConnectionDetector.isNetworkAvailable()) {
                if (PreferenceHelper.getInstance().getIsRefreshPage()) {
                    try {
                        PreferenceHelper.getInstance().setIsRefreshPage(false);
                        startMqttUpdates();
                    } catch (IllegalStateException exception) {
                        LoggerManager.getInstance().logException(exception);
                    }
                }
            }
        }
        if (handler != null)
            handler.postDelayed(refreshRunnable, 10000);
    }

    /**
     * Returns true when the field is null, empty or does not contain the query, with spaces
     * removed and both sides lowercased. For example, query "KA 01" becomes "ka01", which is found
     * in "KA01AB1234", so that field does not filter the item out.
     */
    private boolean isFilteredOut(String description) {
        return description == null || description.isEmpty() ||
                !description.toLowerCase().replaceAll(" ", "").contains(searchQuery.replaceAll(" ", "").toLowerCase());
    }

    private void enableMapGestures() {
        if (map != null && activity != null && !activity.isFinishing())
            map.getUiSettings().setAllGesturesEnabled(true);
    }

    private void enableGesturesDelayed() {
        new Handler(Looper.getMainLooper()).postDelayed(() -> enableMapGestures(), 2000);
    }

    /**
     * Three or more characters set the query and rebuild the list. One or two characters clear the
     * query without rebuilding, so the list keeps the last result until the text is emptied or
     * reaches three characters.
     */
    public void onSearchTextChanged(String s) {
        if (s.length() > 2) {
            searchQuery = s;
            populateList(vehicleList);
        } else
            searchQuery = "";
        if (s.equalsIgnoreCase("")) {
            populateList(vehicleList);
        }
    }

    /**
     * Moves the marker by straight linear interpolation over 9000 ms, with about 16 ms between
     * frames. For example, at 4500 ms t is 0.5 and the marker sits at the midpoint. Tagging the
     * marker with this call's handler means a newer animation on the same marker replaces the tag,
     * and the older loop stops on its next frame.
     */
    public void animateMarker(final Marker marker, final LatLng toPosition) {
        final LatLng startPosition = marker.getPosition();
        final Handler handler = new Handler(Looper.getMainLooper());
        final long start = SystemClock.uptimeMillis();
        final AccelerateDecelerateInterpolator interpolator =
                new AccelerateDecelerateInterpolator();
        final float durationInMs = 9000;
        marker.setTag(handler);
        handler.post(new Runnable() {
            long elapsed;
            float t;
            float v;

            @Override
            public void run() {
                if (marker.getTag() != handler) {
                    return;
                }
                // Calculate progress
                elapsed = SystemClock.uptimeMillis() - start;
                t = Math.min(1f, elapsed / durationInMs);
                v = interpolator.getInterpolation(t);
                LatLng currentPosition = new LatLng(
                        startPosition.latitude * (1 - t) + toPosition.latitude * t,
                        startPosition.longitude * (1 - t) + toPosition.longitude * t);
                marker.setPosition(currentPosition);
                // Repeat till progress is complete.
                if (t < 1) {
                    // Post again 16ms later.
                    handler.postDelayed(this, 16);
                } else {
                    marker.setVisible(true);
                }
            }
        });
    }

    /**
     * Does nothing until onMapReady has stored the map.
     */
    void animateMap(CameraUpdate cameraUpdate) {
        if(map!=null)
            map.animateCamera(cameraUpdate);
    }
}
