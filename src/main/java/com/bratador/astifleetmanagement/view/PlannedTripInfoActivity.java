/*
 * Shows one planned or running cab trip on a Google Map, with pickup and drop markers, the decoded
 * route line, co-passenger stop markers, a moving cab marker, an ETA box and ETA marker, and a
 * bottom sheet with driver details, route and co-passenger tabs and an SOS button. onCreate builds
 * the views, requests the map and reads the intent extras; onMapReady then runs setPlanInfo, which
 * leads to setRoutePolyline, drawPolyLine, animateRoute and updateLocReceived. Vehicle positions
 * from MQTT or presenter callbacks go into runningTripPathQueue. showAnimation takes them off one
 * at a time and animateMarker moves the marker, calling showAnimation again when it finishes. A
 * gesture on the map sets the tracking flag for ten seconds, which stops the camera from following
 * the cab. onPause stops drawing and MQTT, and onResume redraws the route and resubscribes.
 */
package com.bratador.astifleetmanagement.view;

import android.animation.AnimatorSet;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textview.MaterialTextView;
import com.google.maps.android.PolyUtil;
import com.taldavo.library.LoggerManager;
import com.taldavo.library.calendar.NonSwipeableViewPager;
import de.hdodenhof.circleimageview.CircleImageView;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.custom.GlideImageLoader;
import com.bratador.astifleetmanagement.interfaces.LocationShuttleListener;
import com.bratador.astifleetmanagement.interfaces.TraceBusDataListener;
import com.bratador.astifleetmanagement.interfaces.TraceBusMqttDataListener;
import com.bratador.astifleetmanagement.managers.CallUtilityManager;
import com.bratador.astifleetmanagement.models.FragmentInfoPojo;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.models.StoppageTimings;
import com.bratador.astifleetmanagement.models.TraceShuttleScheduleData;
import com.bratador.astifleetmanagement.models.TraceShuttleScheduleVehicles;
import com.bratador.astifleetmanagement.models.TripShiftRequests;
import com.bratador.astifleetmanagement.models.UpcomingTrip;
import com.bratador.astifleetmanagement.models.meal.DateWiseCabReqModel;
import com.bratador.astifleetmanagement.models.shuttle.RunningShuttleModel;
import com.bratador.astifleetmanagement.models.trip.CopassengerModel;
import com.bratador.astifleetmanagement.models.trip.RouteStoppageModel;
import com.bratador.astifleetmanagement.models.trip.TripResultModel;
import com.bratador.astifleetmanagement.others.dataprocessor.ShuttleUpcomingProcessor;
import com.bratador.astifleetmanagement.others.mqtt.LocationUpdate;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.others.utils.ConnectionDetector;
import com.bratador.astifleetmanagement.others.utils.MapUtils;
import com.bratador.astifleetmanagement.presenters.TraceCabMqttLocPresenter;
import com.bratador.astifleetmanagement.presenters.TraceCabPresenter;
import com.bratador.astifleetmanagement.view.activities.BaseActivity;
import com.bratador.astifleetmanagement.view.adapters.VehicleInfoPagerAdapter;
import com.bratador.astifleetmanagement.view.dialogutils.DialogUtils;
import com.bratador.astifleetmanagement.view.fragments.PlannedTripCoPassengerFragment;
import com.bratador.astifleetmanagement.view.fragments.RouteInfoFragment;
import com.bratador.astifleetmanagement.view.fragments.SOSDialogFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;

import kotlin.Triple;

/**
 * Registers itself on the map as the camera-move, camera-move-started and marker-click listener in
 * setRoutePolyline, and receives trip data callbacks as the TraceBusDataListener given to its
 * presenter.
 */
public class PlannedTripInfoActivity extends BaseActivity implements
        View.OnClickListener, OnMapReadyCallback, TraceBusDataListener, GoogleMap.OnCameraMoveStartedListener, GoogleMap.OnCameraMoveListener, LocationShuttleListener, GoogleMap.OnMarkerClickListener {
    int MY_PERMISSIONS_REQUEST_CALL_PHONE = 123;
    /**
     * Decoded route points. drawPolyLine replaces this list and onResume reuses it to redraw the
     * route line.
     */
    private List<LatLng> latLngList = new ArrayList<>();
    /**
     * Pending cab positions. updateVehicleLoc adds to it and showAnimation removes one entry per
     * step. Its size also sets the animation step delay in animateMarker.
     */
    ConcurrentLinkedQueue<LocationUpdate> runningTripPathQueue = new ConcurrentLinkedQueue<LocationUpdate>();
    /**
     * Route line added by animateRoute. stopAnimators removes it, so redrawing the route does not
     * stack lines.
     */
    private Polyline tripPolyline;
    Polyline foregroundPolyline, backgroundPolyline;
    /**
     * isAnimating keeps the SOS blink from being started twice. isRunningTrip comes from the
     * intent and switches ETA display, cab-location fetching and the call path. isBoarded
     * suppresses the ETA marker.
     */
    private boolean isAnimating, isRunningTrip, isBoarded;
    Marker runningCabMarker, runningTripETAMarker;
    private LatLng sourceLatLng, dropLatLng;
    BottomSheetBehavior<View> sheetBehavior;
    UpcomingTrip upcomingTrip;
    /**
     * Ten-second countdown that keeps tracking true after the user moves the map.
     */
    CountDownTimer startTimer;
    /**
     * Most recent cab position. isDiffTime compares against it to throttle updates, and the
     * failure callbacks replay it.
     */
    private LocationUpdate lastLoc;
    /**
     * True while the user has recently moved the camera. While it is true, marker animation does
     * not move the camera.
     */
    private boolean tracking;
    GoogleMap mMap;
    AnimatorSet firstRunAnimSet, secondLoopRunAnimSet;
    /**
     * Intent extra keys. setIntentData checks TRIP_INFO_OBJ first, so it wins when both are
     * present.
     */
    public static String TRIP_INFO_OBJ = "trip_info_obj";
    public static String RUNNING_SHUTTLE_OBJ = "running_shuttle_info_obj";

    /**
     * Both fields end up holding the single instance built by tracePresenter. traceCabPresenter is
     * the source of the MQTT location presenter.
     */
    private TraceCabPresenter presenter, traceCabPresenter;
    /**
     * Passed into the TraceCabPresenter, which relays MQTT messages and location updates back to
     * this activity through it.
     */
    TraceBusMqttDataListener traceBusMqttDataListener = new TraceBusMqttDataListener() {
        @Override
        public void onMqttMessageReceived(String message) {
            // A message equal to the vehicle channel name, ignoring case, is treated as the
            // trip-end signal.
            if (PreferenceHelper.getInstance().getVEHICLE_CHANNEL().equalsIgnoreCase(message)) {
                DialogUtils.getInstance().showAlertDelayed(PlannedTripInfoActivity.this, "Trip End", "Your trip is ended", o -> {
                    closeActivity(o);
                }, false);
                // The result is set right away while the dialog finishes the activity later, so
                // the caller receives RESULT_TRIP_ENDED.
                setResult(RESULT_TRIP_ENDED);
            }

        }

        @Override
        public void onMqttLocationUpdated(LocationUpdate locationUpdate, String eta, String distance, boolean isRunning) {
            // The ETA is refreshed for every update, even one whose position is then discarded
            // below.
            onEtaGetSuccess(eta, distance);
            // Updates that are not for a running trip are always accepted. For a running trip, an
            // update is accepted only when its topic matches the current channel and isDiffTime
            // passes. Example: lastLoc at 10000 ms, an update at 12000 ms is dropped and one at
            // 13001 ms is kept.
            if (!isRunning || (isDiffTime(locationUpdate) && locationUpdate.getTopic().equalsIgnoreCase(vehicleChannel))) {
                lastLoc = locationUpdate;

                updateVehicleLoc(locationUpdate);
            }
        }

        @Override
        public String getTripId() {
            return distanceValue;
        }

      @Override
        public String getTopic() {
            return etaValue;

        }

        // Callback of the trip-end alert. It ignores its argument and closes the screen.
        private void closeActivity(Object o) {
            finish();
        }
    };
    /**
     * Result code returned to the caller when the trip-end message arrives.
     */
    public static final int RESULT_TRIP_ENDED = 1524;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The whole setup sits inside one try block. Any exception is only logged, which leaves
        // the screen partly initialised.
        try {
            super.onCreate(savedInstanceState);

            pHelper = PreferenceHelper.getInstance();
            // Must run before any call to mqttLocPresenter(), because that method dereferences
            // traceCabPresenter.
            traceCabPresenter = tracePresenter();


            sosTv = findViewById(R.id.A2);
            View llBottomSheetDriverInfo = findViewById(R.id.We);

            tabLayout = llBottomSheetDriverInfo.findViewById(R.id.dh);
            viewPager = llBottomSheetDriverInfo.findViewById(R.id.Xj);
            findViewById(R.id.r5).setOnClickListener(this);
            findViewById(R.id.bk).setOnClickListener(this);
            findViewById(R.id.ck).setOnClickListener(this);
            findViewById(R.id.S9).setOnClickListener(this);
            sosTv.setOnClickListener(this);
            // Toggled by the S9 click and expanded whenever a tab is selected.
            sheetBehavior = BottomSheetBehavior.from(llBottomSheetDriverInfo);

            SupportMapFragment mapFragment = new SupportMapFragment();
            // Registering before the commit is enough; onMapReady runs once the map is available.
            mapFragment.getMapAsync(this);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.Fb, mapFragment);
            transaction.commit();
            // Runs after the map request, so upcomingTrip is normally set before onMapReady reads
            // it. Missing extras make it finish the activity.
            setIntentData();
        } catch (Exception e) {
            LoggerManager.getInstance().logException(e);
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that getIntent() inside setIntentData sees the new extras.
        // The map and markers are not rebuilt here.
        setIntent(intent);
        setIntentData();
    }

    private void setIntentData() {
        // With no extras the screen cannot show a trip and closes. With extras but neither trip
        // key, upcomingTrip keeps its earlier value, which is null on first launch.
        Bundle bundle = getIntent().getExtras();

        if (bundle == null) {
            finish();
            return;
        }

        if (bundle.containsKey(TRIP_INFO_OBJ))
            upcomingTrip = (UpcomingTrip) Commonutils.getSerializableExtra(bundle, TRIP_INFO_OBJ, UpcomingTrip.class);
        else if (bundle.containsKey(RUNNING_SHUTTLE_OBJ)) {
            TripResultModel runningTrip = (TripResultModel) Commonutils.getSerializableExtra(bundle, RUNNING_SHUTTLE_OBJ, TripResultModel.class);
            // Converts the running-trip model into an UpcomingTrip so that the rest of the screen
            // handles both cases with one type.
            upcomingTrip = ShuttleUpcomingProcessor.getInstance().buildUpcomingTrip(runningTrip);
        }
        isRunningTrip = bundle.getBoolean("isRunningTrip", false);

        // The ETA views are looked up only for running trips. For planned trips etaView stays
        // null, so updateETAView returns early.
        if (isRunningTrip) {
            etaValue = bundle.getString("eta_value");
            distanceValue = bundle.getString("distance_value");
            etaView = findViewById(R.id.Q9);
            timeEtaTv = findViewById(R.id.jh);
            distanceEtaTv = findViewById(R.id.o8);
             // presenter already exists at this point because onCreate built it, so the ETA passed
             // in the extras is shown immediately.
             onEtaGetSuccess(etaValue, distanceValue);
        } else {
            findViewById(R.id.hg).setVisibility(View.GONE);
        }
        // finish() only schedules closing; this method and onCreate still return normally.
        if (upcomingTrip == null) {
            finish();
        }
    }

    TextView timeEtaTv, distanceEtaTv;
    private HashMap<Handler, Runnable> animatingHandlers = new HashMap<>();
    /**
     * The "-1" default parses to a negative number, so isRequiredETAToDisplay keeps the ETA box
     * hidden until a real value arrives.
     */
    String etaValue = "-1",distanceValue="-1";
    /**
     * Marker icons built lazily and cached by getBitmap.
     */
    private BitmapDescriptor destinationBitmap;
    private BitmapDescriptor sourceBitmap, stoppageBitmap;
    private Marker companyMarker;
    private String vehicleNo;
    private PreferenceHelper pHelper;
    private View etaView;
    /**
     * The rider's own stop, set by updateCoPassengerStops. showETAMarker places the ETA marker
     * here when the trip direction is not drop.
     */
    private RouteStoppageModel yourStoppage;
    TabLayout tabLayout;
    MaterialTextView sosTv;
    NonSwipeableViewPager viewPager;
    /**
     * Set in updateLocReceived. Incoming MQTT topics and trip-end messages are compared against
     * it.
     */
    private String vehicleChannel;

    /**
     * Type 1 gives the pickup icon, 2 the drop icon and any other value the stop icon. Each one
     * inflates its layout, measures it, draws it into an ARGB bitmap and caches the descriptor, so
     * inflation happens once per type. Any exception instead caches a green default marker.
     */
    BitmapDescriptor getBitmap(int type) {
        if (type == 1) {
            if (sourceBitmap == null) {
                try {
                    LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View layoutView = inflater.inflate(R.layout.t3, null);
                    if (layoutView.getMeasuredHeight() <= 0) {
                        layoutView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        // createBitmap throws when the measured width or height is zero; the catch
                        // below then turns that into the default green marker.
                        Bitmap mBitmap = Bitmap.createBitmap(layoutView.getMeasuredWidth(), layoutView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
                        Canvas c = new Canvas(mBitmap);
                        layoutView.layout(0, 0, layoutView.getMeasuredWidth(), layoutView.getMeasuredHeight());
                        layoutView.draw(c);
                        sourceBitmap = BitmapDescriptorFactory.fromBitmap(mBitmap);
                    }
                } catch (Exception e) {
                    sourceBitmap = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN);
                }

            }
            return sourceBitmap;
        } else if (type == 2) {
            if (destinationBitmap == null) {
                try {
                    LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View layoutView = inflater.inflate(R.layout.X0, null);
                    if (layoutView.getMeasuredHeight() <= 0) {
                        layoutView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        Bitmap mBitmap = Bitmap.createBitmap(layoutView.getMeasuredWidth(), layoutView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
                        Canvas c = new Canvas(mBitmap);
                        layoutView.layout(0, 0, layoutView.getMeasuredWidth(), layoutView.getMeasuredHeight());
                        layoutView.draw(c);
                        destinationBitmap = BitmapDescriptorFactory.fromBitmap(mBitmap);
                    }
                } catch (Exception e) {
                    destinationBitmap = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN);
                }
            }
            return destinationBitmap;
        } else {
            if (stoppageBitmap == null) {
                try {
                    LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View layoutView = inflater.inflate(R.layout.w3, null);
                    if (layoutView.getMeasuredHeight() <= 0) {
                        layoutView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        Bitmap mBitmap = Bitmap.createBitmap(layoutView.getMeasuredWidth(), layoutView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
                        Canvas c = new Canvas(mBitmap);
                        layoutView.layout(0, 0, layoutView.getMeasuredWidth(), layoutView.getMeasuredHeight());
                        layoutView.draw(c);
                        stoppageBitmap = BitmapDescriptorFactory.fromBitmap(mBitmap);
                    }
                } catch (Exception e) {
                    stoppageBitmap = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN);
                }
            }
            return stoppageBitmap;
        }
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.J;
    }

    @Override
    public void onClick(final View v) {
        // Dispatches by view id: back, zoom in, zoom out, SOS, and the bottom sheet toggle.
        if (v.getId() == R.id.r5) {
            backPressed();
        } else if (v.getId() == R.id.bk) {
            updateZoom(CameraUpdateFactory.zoomIn());
        } else if (v.getId() == R.id.ck) {
            updateZoom(CameraUpdateFactory.zoomOut());
        } else if (v.getId() == R.id.A2) {
            sosOnClick();
        } else if (v.getId() == R.id.S9) {
            // Any state other than expanded, including collapsed or mid-drag, goes to expanded.
            if (sheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            } else {
                sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        }
    }

    /*Check sos trigerred status*/
    private void checkSOSTriggeredStatus(final MaterialTextView sosTv) {
        try {
            // Starts the blink only when the preferences say SOS was already triggered and no
            // blink is running. The alpha goes from 0 to 1 over one second, reverses, and repeats
            // forever.
            if (pHelper.getSOSAlreadyTriggered() && sosTv != null && sosTv.getContext() != null && !isAnimating) {
                sosTv.clearAnimation();
                final AlphaAnimation alpha = new AlphaAnimation(0.0F, 1.0F);
                alpha.setDuration(1000);
                alpha.setStartOffset(10); // Delay animation
                alpha.setRepeatMode(Animation.REVERSE);
                // With infinite repeats, onAnimationEnd fires only when the animation is cleared
                // or cancelled, so isAnimating stays true while the view blinks.
                alpha.setRepeatCount(Animation.INFINITE);
                alpha.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        isAnimating = true;
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        isAnimating = false;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                        isAnimating = true;
                    }
                });
                sosTv.startAnimation(alpha);
            }
        } catch (Exception e) {
            LoggerManager.getInstance().logException(e);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Clears cab and ETA markers and nulls their references, so the next location update
        // creates a fresh cab marker on this map.
        removeVehicleAndETAMarkers();
        mMap = googleMap;
        // Needs upcomingTrip from setIntentData and the map from the line above.
        setPlanInfo();
    }

    public void onRunningTripDataFetched(UpcomingTrip upcomingTrip) {

    }

    @Override
    public void onEtaGetSuccess(String cabEta, String cabDistance) {
        // Posted to the UI thread because it updates views. It does nothing until presenter exists
        // or for planned trips. It stores the values so that backPressed can return them. The
        // presenter turns the raw strings into time, distance and the display text.
        runOnUiThread(() -> {
            if (presenter != null) {
                if (isRunningTrip) {
                    etaValue = cabEta;
                    distanceValue = cabDistance;
                    Triple<Double, Double, String> timeDistancePair = presenter.parseDurationPair(etaValue, distanceValue);
                    updateETAView(timeDistancePair.getFirst(),
                            timeDistancePair.getSecond(),
                            timeDistancePair.getThird());
                }
            }
        });
    }

    @Override
    public void onValidateTripStatus(boolean status, int message, String apiName) {

    }

    public void onUpcomingTripDataFetchSuccess(ArrayList<UpcomingTrip> upcomingTripList, List<RunningShuttleModel> runningShuttleModels, List<DateWiseCabReqModel> mealRunningOrders) {
    }

    @Override
    public void onUpcomingTripDataFethFailed(String message) {

    }

    public void onMqqtFailToReceive(String message) {
        // Replays the last known position through updateLocReceived so that the cab marker still
        // moves when MQTT data is missing.
        if (!isFinishing()) {
            updateLocReceived(vehicleChannel, lastLoc);
        }
    }




    @Override
    public void onDateWiseCabReqFetchSuccess(List dateWiseCabReqModels, boolean isMealReq, String message) {

    }

    @Override
    public void onTraceShuttleVehicleRequestSuccess(TraceShuttleScheduleData traceShuttleScheduleData) {
    }



    @Override
    public void onTraceShuttleVehicleRequestFailed() {
        if (!isFinishing()) {
            updateLocReceived(vehicleChannel, lastLoc);
        }

    }

    @Override
    public void onRunningTripDataFetched(LatLng sourceLtlg, String sourceName, LatLng destLtlg, String destName, List pathList, List shiftRequests, LatLng yourStoppageLtlg, HashMap stoppageTimingsHashMap, UpcomingTrip upcomingTrip) {
        // The trip counts as ended when the refreshed trip is null or its source coordinates are
        // invalid; the user is told and the screen closes.
        if (!isFinishing() && (upcomingTrip==null ||
                !Commonutils.isValidCoordinateStrings(upcomingTrip.getSourceLatitude(),upcomingTrip.getSourceLongitude()))){
            Commonutils.showToast(getApplicationContext(),"your Trip Ended from the Driver");
            finish();
        }

    }


    @Override
    public void onCameraMoveStarted(int reasonCode) {
        // Only user gestures start the timer, and only when it is not already running. Moves
        // caused by the app's own camera calls are ignored here.
        if (reasonCode == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {
            if (!tracking) {
                startTrackingCamera();
            }
        }
    }

    @Override
    public void onCameraMove() {
        // Zoom above 16 always restarts the timer, and zoom below 16 starts it only when not
        // tracking. Exactly 16, the level moveCameraToMarker uses, never does, so the app's own
        // follow moves do not count as user moves. Example: a pinch to 17 restarts the timer on
        // every move event.
        float zoom = mMap.getCameraPosition().zoom;
        if (zoom > 16.0F || (zoom < 16.0F && !tracking)) {
            startTrackingCamera();
        }
    }

    /**
     * Handle user interaction with camera
     */
    private void startTrackingCamera() {
        // Cancelling first leaves one timer at a time, so a new gesture extends the ten-second
        // window instead of adding to it.
        if (startTimer != null) {
            startTimer.cancel();
        }
        // The first tick comes right after start and sets tracking. onFinish clears it after ten
        // seconds. cancel() skips onFinish, so a cancelled timer leaves tracking true.
        startTimer = new CountDownTimer(10000L, 1000) {
            public void onTick(long millisUntilFinished) {
                tracking = true;
            }

            public void onFinish() {
                tracking = false;
            }
        }.start();
    }

    private boolean isDiffTime(LocationUpdate locationUpdate) {
        // Accepts an update when there is no previous position, when its timestamp is older than
        // the last one, or when it is more than 3000 ms newer. Anything within 3 seconds after the
        // last update is rejected.
        return lastLoc == null
                || lastLoc.getTimestamp() > locationUpdate.getTimestamp()
                || ((lastLoc.getTimestamp() + 3000) < locationUpdate.getTimestamp());
    }

    /**
     * Synchronized, and it clears old lines and animators first, so calling it again from onResume
     * replaces the route rather than stacking it. An empty list leaves nothing drawn and the
     * camera untouched.
     */
    public synchronized void animateRoute(GoogleMap mMap, List<LatLng> latLngList) {
        try {
            stopAnimators();

            if (!Commonutils.isNotEmpty(latLngList))
                return;

            PolylineOptions backgroundOptions = new PolylineOptions();
            backgroundOptions.color(Color.BLUE);
            backgroundOptions.addAll(latLngList);
            tripPolyline = mMap.addPolyline(backgroundOptions);

            createBoundedCamera(latLngList);
        } catch (Exception e) {
            LoggerManager.getInstance().reportException(e);
        }
    }

    private void createBoundedCamera(List<LatLng> latLngList) {
        // Callers check that the list is not empty, which build() requires.
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng ltlg : latLngList) {
            builder.include(ltlg);
        }
        // The full screen size is passed as the map size, which lets newLatLngBounds work before
        // the map view is laid out.
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;
        // Example: a 1080 px wide screen gives 162 px of padding on each side.
        int padding = (int) (width * 0.15); // offset from edges of the map 15% of screen width

        CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(), width, height, padding);

        mMap.moveCamera(cu);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Also cancels the tracking timer, and cancelCurrentMqtt stops polling and unsubscribes
        // while the screen is hidden.
        stopAnimators();
        cancelCurrentMqtt();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Before the map is ready there is nothing to redraw; onMapReady does the first drawing in
        // that case.
        if (mMap != null) {
            animateRoute(mMap, latLngList);
            connectMqtt(vehicleChannel);
        }
    }

    @Override
    public void backPressed() {
        // Returns the trip mode and the latest ETA and distance so the caller can show them
        // without waiting for new data.
        Intent intent = new Intent();
        intent.putExtra("isRunningTrip", isRunningTrip);
        if (isRunningTrip) {
            intent.putExtra("eta_value", etaValue);
            intent.putExtra("distance_value", distanceValue);
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    private void setPlanInfo() {
        // Runs through BaseActivity's runOnThread. The coordinates are parsed first because
        // setRoutePolyline, called last, needs sourceLatLng.
        runOnThread(() -> {
            sourceLatLng = new LatLng(Commonutils.parseDoubleSafe(upcomingTrip.getSourceLatitude()), Commonutils.parseDoubleSafe(upcomingTrip.getSourceLongitude()));
            dropLatLng = new LatLng(Commonutils.parseDoubleSafe(upcomingTrip.getDestinationLatitude()), Commonutils.parseDoubleSafe(upcomingTrip.getDestinationLongitude()));
            vehicleNo = upcomingTrip.getVehicleRegNo();
            setDriverVehicleInfo();

            List<FragmentInfoPojo> fragmentInfoList = new ArrayList<>();
            Fragment routeInfoFragment = RouteInfoFragment.newInstance(upcomingTrip);
            fragmentInfoList.add(new FragmentInfoPojo("Route Details", routeInfoFragment));
            // The co-passenger tab is added only when the list has more than one entry. Otherwise
            // the tab strip is hidden and only the route tab remains.
            if (Commonutils.isNotEmpty(upcomingTrip.getCopassengerList()) && upcomingTrip.getCopassengerList().size() > 1) {
                Fragment coPassengerFragment = PlannedTripCoPassengerFragment.newInstance(upcomingTrip);
                fragmentInfoList.add(new FragmentInfoPojo("Co-Passenger", coPassengerFragment));
            } else tabLayout.setVisibility(View.GONE);
            // Restarts the SOS blink if SOS was triggered earlier.
            checkSOSTriggeredStatus(sosTv);
            FragmentManager fragmentManager = getSupportFragmentManager();
            VehicleInfoPagerAdapter pagerAdapter = new VehicleInfoPagerAdapter(getApplicationContext(), fragmentManager, fragmentInfoList);
            viewPager.setAdapter(pagerAdapter);
            tabLayout.setupWithViewPager(viewPager);
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // Selecting a tab expands the sheet so its content is visible.
                    if (sheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED)
                        sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }
            });
            setRoutePolyline();
        });
    }

    private void setRoutePolyline() {
        // Needs the map and a valid pickup point. The map listeners are attached only then, so
        // camera and marker callbacks start once the trip content exists.
        if (mMap != null && Commonutils.isValidLatLng(sourceLatLng)) {
            stopAnimators();
            mMap.setOnCameraMoveListener(this);
            mMap.setOnCameraMoveStartedListener(this);
            mMap.setOnMarkerClickListener(this);
            mMap.getUiSettings().setCompassEnabled(false);
            // Both markers go through adjustLatLngIfNeeded, so identical pickup and drop points do
            // not overlap.
            mMap.addMarker(new MarkerOptions().position(adjustLatLngIfNeeded(sourceLatLng)).snippet(Commonutils.defaultIfEmpty(upcomingTrip.getSource(), "")).title("Pickup point").icon(getBitmap(1)));
            mMap.addMarker(new MarkerOptions().position(adjustLatLngIfNeeded(dropLatLng)).snippet(Commonutils.defaultIfEmpty(upcomingTrip.getDestination(), "")).title("Drop point").icon(getBitmap(2)));
            // A new single-thread executor is created on each call. Its task immediately posts
            // back to the UI thread in drawPolyLine.
            Executors.newSingleThreadExecutor().execute(() -> drawPolyLine());
        }
        // Runs whether or not the map was ready, so the ETA box reflects the stored values.
        onEtaGetSuccess(etaValue, distanceValue);
    }

    private void drawPolyLine() {
        // The decoding runs inside the UI-thread block. A null encoded polyline leaves an empty
        // list, and animateRoute then draws nothing.
        runOnUiThread(() -> {
            latLngList = new ArrayList<>();
            if (upcomingTrip.getPolyLine() != null)
                latLngList = PolyUtil.decode(upcomingTrip.getPolyLine());
            animateRoute(mMap, latLngList);
            // Seeds the cab marker from the current channel and last known position once the route
            // is drawn.
            updateLocReceived(vehicleChannel, lastLoc);
        });
    }

    /**
     * Every marker placed through adjustLatLngIfNeeded is recorded here. Nothing in this class
     * clears it, so it grows with each marker added.
     */
    List<LatLng> existingMarkerPositions = new ArrayList<>();
    /**
     * In degrees. It serves both as the closeness threshold and as the nudge applied to both
     * coordinates.
     */
    private static final double OFFSET = 0.0001;

    private LatLng adjustLatLngIfNeeded(LatLng newLatLng) {
        // The loop continues with the shifted point, so each close existing position adds another
        // nudge. Example: pickup at (12.0, 77.0); a drop at the same point becomes (12.0001,
        // 77.0001); a third marker there is moved once for the first and again for the second,
        // ending at (12.0002, 77.0002).
        for (LatLng existingLatLng : existingMarkerPositions) {
            if (areLocationsClose(existingLatLng, newLatLng)) {
                // Adjust new marker's position slightly
                newLatLng = new LatLng(newLatLng.latitude + OFFSET, newLatLng.longitude + OFFSET);
            }
        }
        // Add new position to the list
        existingMarkerPositions.add(newLatLng);
        return newLatLng;
    }

    private static boolean areLocationsClose(LatLng loc1, LatLng loc2) {
        // Calculate the distance between two points
        double distance = Math.sqrt(Math.pow(loc1.latitude - loc2.latitude, 2) + Math.pow(loc1.longitude - loc2.longitude, 2));
        return distance < OFFSET;
    }

    /**
     * Listeners are removed before end() so no end callbacks fire during teardown. The polylines
     * and the tracking timer are also cleared. Exceptions are caught and ignored.
     */
    public synchronized void stopAnimators() {
        try {
            if (firstRunAnimSet != null) {
                firstRunAnimSet.removeAllListeners();
                firstRunAnimSet.end();
                firstRunAnimSet.cancel();
            }
            if (secondLoopRunAnimSet != null) {
                secondLoopRunAnimSet.removeAllListeners();
                secondLoopRunAnimSet.end();
                secondLoopRunAnimSet.cancel();
            }
            if (foregroundPolyline != null) {
                foregroundPolyline.remove();
            }
            if (backgroundPolyline != null) {
                backgroundPolyline.remove();
            }
            if (tripPolyline != null) {
                tripPolyline.remove();
            }
            if (startTimer != null) {
                startTimer.cancel();
            }
        } catch (Exception e) {
        }
    }

    public TraceCabPresenter tracePresenter() {
        // Built once per activity with the activity as callback target and the MQTT listener
        // attached. Later calls return the same instance.
        if (presenter == null) {
            presenter = new TraceCabPresenter(this, null, traceBusMqttDataListener);
        }
        return presenter;
    }

    public void cancelCurrentMqtt() {
        // Nothing to stop until a vehicle channel has been recorded by updateLocReceived.
        if (vehicleChannel != null) {
            mqttLocPresenter().stopPolling();
            mqttLocPresenter().disconnectChannel(vehicleChannel);
        }
    }

    public void connectMqtt(String shuttleChannelName) {
        // A null channel skips the call. Running trips also ask for current cab locations before
        // subscribing.
        if (mqttLocPresenter() != null && shuttleChannelName != null) {
            if (isRunningTrip)
                mqttLocPresenter().fetchCabLocations();

            mqttLocPresenter().subscribeToChannel(shuttleChannelName);
        }
    }

    public void updateCoPassengerStops(CopassengerModel yourInfo, List<CopassengerModel> planTimings, List<TripShiftRequests> shiftRequests, RouteStoppageModel yourStop) {
        // Stores the rider's stop for the ETA marker, records boarding, and adds stop markers. The
        // ETA refresh afterwards lets showETAMarker use the new stop.
        this.yourStoppage = yourStop;
        if (yourInfo != null) {
            setIsBoarded(yourInfo.isBoarded());
            if (Commonutils.isNotEmpty(planTimings)) {
                addCoPassengerMarkers(planTimings, shiftRequests);
            }
        }
        onEtaGetSuccess(etaValue, distanceValue);
    }

    private void addRunningMarker(LatLng currLtlg) {
        // Posted to the UI thread. It creates the cab marker at the new point, centres the camera
        // there at zoom 16, and then hands the point to animateMarker.
        runOnUiThread(() -> {
            MarkerOptions markerOptions = new MarkerOptions().position(currLtlg).title("Current Location").snippet(vehicleNo)
                    .icon(BitmapDescriptorFactory.fromBitmap(Commonutils.getScaledIcon()));

            runningCabMarker = mMap.addMarker(markerOptions);
            if (runningCabMarker != null)
                runningCabMarker.setVisible(true);
            moveCameraToMarker(currLtlg);
            animateMarker(currLtlg);
        });
    }

    private void addCoPassengerMarkers(List<CopassengerModel> planTimings, List<TripShiftRequests> shiftRequests) {
        // Each co-passenger is matched to the first shift request with the same employee id and is
        // skipped when there is none. Direction 1 places the marker at the drop coordinates, any
        // other direction at the pickup coordinates.
        for (int i = 0; i < planTimings.size(); i++) {
            LatLng ltlg = null;
            CopassengerModel coPassenger = planTimings.get(i);
            String employeeCode = coPassenger.getEmployeeCode();
            Integer employeeId = coPassenger.getEmployeeId();
            // Ids are compared as int values. A null id in either list throws here, and this
            // method does not catch it.
            Optional<TripShiftRequests> tripShift = shiftRequests.stream().filter(tripShiftRequests -> tripShiftRequests.getEmployeeId().intValue() == coPassenger.getEmployeeId().intValue()).findFirst();
            if (tripShift.isPresent()) {
                TripShiftRequests trip = tripShift.get();
                if (coPassenger.isBoarded()) {
                    // The current user is recognised by employee code or by id as text. The
                    // isBoardedOnCab preference makes the "boarded" message appear only once.
                    if ((PreferenceHelper.getInstance().getEmployeeCode().equalsIgnoreCase(employeeCode) || PreferenceHelper.getInstance().getEmployeeId().equalsIgnoreCase(employeeId + "")) && !PreferenceHelper.getInstance().isBoardedOnCab()) {
                        PreferenceHelper.getInstance().setIsBoardedOnCab(true);
                        pHelper.setIsAlreadyShowedBoardingStatus(true);
                        Commonutils.showMessage("You are boarded on cab", getApplicationContext());
                        // Clears the cab and ETA markers, so the next location update recreates
                        // the cab marker.
                        removeVehicleAndETAMarkers();
                    }
                    if (trip.getDirection() == 1) {
                        if (Commonutils.isMeaningful(trip.getDropLat()) && Commonutils.isMeaningful(trip.getDropLong())) {
                            ltlg = new LatLng(Commonutils.parseDoubleSafe(trip.getDropLat()), Commonutils.parseDoubleSafe(trip.getDropLong()));
                        }
                    } else if (Commonutils.isMeaningful(trip.getPickupLat()) && Commonutils.isMeaningful(trip.getPickupLong())) {
                        ltlg = new LatLng(Commonutils.parseDoubleSafe(trip.getPickupLat()), Commonutils.parseDoubleSafe(trip.getPickupLong()));
                    }
                } else {
                    if (trip.getDirection() == 1) {
                        if (Commonutils.isMeaningful(trip.getDropLat()) && Commonutils.isMeaningful(trip.getDropLong())) {
                            ltlg = new LatLng(Commonutils.parseDoubleSafe(trip.getDropLat()), Commonutils.parseDoubleSafe(trip.getDropLong()));
                        }
                    } else if (Commonutils.isValidCoordinateStrings(trip.getPickupLat(), trip.getPickupLong())) {
                        ltlg = new LatLng(Commonutils.parseDoubleSafe(trip.getPickupLat()), Commonutils.parseDoubleSafe(trip.getPickupLong()));
                    }
                }
                if (ltlg != null) {
                    addStopMarker(ltlg, coPassenger.getEmployeeName());
                }
            }

        }
    }

    private void addStopMarker(LatLng dropLoc, String employeeName) {
        // Does nothing before the map is ready. Stop markers use icon type 3 and the same overlap
        // nudge.
        if (mMap != null) {
            mMap.addMarker(new MarkerOptions()
                    .position(adjustLatLngIfNeeded(dropLoc))
                    .snippet(Commonutils.defaultIfEmpty(employeeName, ""))
                    .title("Stop point").icon(getBitmap(3)));
        }

    }

    public void setIsBoarded(boolean b) {
        this.isBoarded = b;
    }

    private boolean isBoarded() {
        return isBoarded;
    }

    private boolean isRequiredETAToDisplay() {
        // True only when etaValue parses to zero or more. The "-1" default hides the ETA box.
        return Commonutils.parseDoubleSafe(etaValue) >= 0;
    }

    private void updateETAView(double time, double dist, String eta) {
        try {
            View rootView = etaView;
            // etaView is null for planned trips, so the ETA box is only ever filled for running
            // trips.
            if (rootView == null || isFinishing()) {
                LoggerManager.getInstance().logWarning("rootView", "rootView is null");
                return;
            }

            if (isRequiredETAToDisplay()) {
                // setDriverVehicleInfo hides this view, and it is shown again here once a valid
                // ETA arrives.
                if (rootView.getVisibility() == View.GONE) {
                    rootView.setVisibility(View.VISIBLE);
                }
                // A distance of exactly zero shows a fixed string and hides the distance text
                // instead of the km and ETA figures.
                if (dist == 0) {
                    timeEtaTv.setText(getString(R.string.B));
                    distanceEtaTv.setVisibility(View.GONE);
                } else {
                    distanceEtaTv.setVisibility(View.VISIBLE);

                    distanceEtaTv.setText(String.format("%s km Away", Commonutils.roundTo2Decimals(dist)));
                    timeEtaTv.setText(Html.fromHtml("ETA: " + "<b>" + eta + "</b> ", Html.FROM_HTML_MODE_LEGACY));
                }

                // At zero or negative distance the ETA marker is removed. Otherwise it is redrawn
                // with the rounded time.
                if (dist <= 0) {
                    if (runningTripETAMarker != null)
                        runningTripETAMarker.remove();
                } else
                    showETAMarker(Commonutils.roundTo2Decimals(time), eta);
            } else {
               rootView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            LoggerManager.getInstance().reportException(e);
        }
    }

    private void showETAMarker(double time, String etaStr) {
        try {
            LatLng etaLtlg;
            // Drop trips put the ETA marker on the drop point, and other trips on the rider's
            // stop. With no stop known, the position is null and the marker is removed.
            if (pHelper.isDirectiondDrop()) {
                etaLtlg = dropLatLng;
            } else {
                etaLtlg = yourStoppage != null ? new LatLng(
                        Commonutils.parseDoubleSafe(yourStoppage.getLatitude()),
                        Commonutils.parseDoubleSafe(yourStoppage.getLongitude())) : null;
            }
            // A time below 1 also removes the marker. The old marker is always removed before a
            // new one is added, so at most one exists.
            if (Commonutils.isValidLatLng(etaLtlg) && time >= 1) {
                Bitmap bmp = MapUtils.getInstance().createMarkerBitmap(this, R.drawable.D, time, etaStr);
                if (runningTripETAMarker != null)
                    runningTripETAMarker.remove();
                // A boarded rider gets no ETA marker: the old one is removed above and no new one
                // is added.
                if (bmp != null && !isBoarded()) {
                    runningTripETAMarker = mMap.addMarker(new MarkerOptions().position(etaLtlg).icon(BitmapDescriptorFactory.fromBitmap(bmp)));
                }
            } else {
                if (runningTripETAMarker != null)
                    runningTripETAMarker.remove();
            }
        } catch (Exception e) {
            LoggerManager.getInstance().reportException(e);
        }
    }

    private void setDriverVehicleInfo() {
        // Driver details are shown only when both driver name and registration number are present.
        // Otherwise two detail views are hidden.
        if (Commonutils.isMeaningful(upcomingTrip.getDriverName()) && Commonutils.isMeaningful(upcomingTrip.getVehicleRegNo())) {
            TextView tvVehicleNo = findViewById(R.id.Gj);
            TextView tvDriverName = findViewById(R.id.z8);
            AppCompatImageView ivCall = findViewById(R.id.t8);
            AppCompatTextView tvVehicleDetailsName = findViewById(R.id.Fj);
            CircleImageView ivDriverImage = findViewById(R.id.w8);
            LinearLayout escortLayout = findViewById(R.id.D9);
            if (upcomingTrip.getEscortName() != null) {
                AppCompatTextView escortNameTv = findViewById(R.id.E9);
                escortNameTv.setText(upcomingTrip.getEscortName());
            } else {
                escortLayout.setVisibility(View.GONE);
            }

            tvVehicleDetailsName.setText(upcomingTrip.getVehicleName());
            tvVehicleNo.setText(upcomingTrip.getVehicleRegNo());
            tvDriverName.setText(upcomingTrip.getDriverName());
            ivCall.setOnClickListener(view -> {
                // Running trips use the running-trip driver call. Planned trips go through a call
                // confirmation built from the plan id, trip type, driver name and the P2P call
                // flag.
                if (isRunningTrip) {
                    getCallUtilityManager().callRunningTripDriver(this);
                } else {
                    getCallUtilityManager().requestCallConfirmation(PlannedTripInfoActivity.this,
                            CallUtilityManager.CALL_TYPE_DIRECT, Commonutils.parseIntSafe(upcomingTrip.getPlanId()), 0,
                            upcomingTrip.getTripType()+"", upcomingTrip.getDriverName(), upcomingTrip.isP2PCallEnabled());
                }
            });
            updateVaccineStatus(); //to update the  driver Vaccination Status
            new GlideImageLoader().load(upcomingTrip.getDriverImageURL(), ivDriverImage);
            ivDriverImage.setOnClickListener(v -> DialogUtils.getInstance().showImageDialog(upcomingTrip.getDriverImageURL(), PlannedTripInfoActivity.this, upcomingTrip.getDriverName()));
        } else {
            findViewById(R.id.yj).setVisibility(View.GONE);
            findViewById(R.id.u8).setVisibility(View.GONE);
        }
        // Runs in every case; updateETAView shows the box again once a valid ETA arrives.
        findViewById(R.id.Q9).setVisibility(View.GONE);
    }

    private void updateVaccineStatus() {
        TextView vaccineStatusTv = findViewById(R.id.sj);
        // A missing status becomes -1 and hides the label. Running trips take the status from
        // preferences instead of the trip. 0 selects one text and background, any positive value
        // the other.
        Integer vaccineStatus = upcomingTrip.getVaccineStatus() == null ? -1 : Commonutils.parseIntSafe(upcomingTrip.getVaccineStatus());
        if (isRunningTrip) vaccineStatus = pHelper.getVaccineStatus();
        if (vaccineStatus >= 0) {
            if (vaccineStatus == 0) {
                vaccineStatusTv.setText(getString(R.string.Y0));
                vaccineStatusTv.setBackground(ContextCompat.getDrawable(this, R.drawable.Q0));
            } else {
                vaccineStatusTv.setText(getString(R.string.V2));
                vaccineStatusTv.setBackground(ContextCompat.getDrawable(this, R.drawable.P0));
            }
        } else vaccineStatusTv.setVisibility(View.GONE);
    }

    void updateZoom(CameraUpdate zoom) {
        // Zoom buttons do nothing until the map is ready.
        if (mMap != null) {
            mMap.animateCamera(zoom);
        }
    }

    private void sosOnClick() {
        // Acts only if SOS was not already triggered and a running trip id is above zero. When
        // online, the SOS dialog opens and its callback starts the blink. When offline, a snackbar
        // appears along with the presenter's confirmation dialog.
        if (!pHelper.getSOSAlreadyTriggered()) {
            if (pHelper.getRunningTripId() > 0) {
                if (ConnectionDetector.isNetworkAvailable()) {
                    SOSDialogFragment dialogFragment = SOSDialogFragment.newInstance(pHelper.getRunningTripId() + "", (o) -> {
                        checkSOSTriggeredStatus(sosTv);
                    });
                    dialogFragment.show(getSupportFragmentManager(), "sosDialogFragment");
                } else {
                    Commonutils.showSnackbar(this, "Oops No Internet");
                    if (presenter != null) {
                        tracePresenter().showSosConfirmDialog(this);
                    }
                }
            }
        } else {
            Commonutils.showMessage("SOS Already Triggered", this);
        }
    }

    private TraceCabMqttLocPresenter mqttLocPresenter() {
        // Depends on traceCabPresenter, which onCreate sets.
        return traceCabPresenter.getMqttLocPresenter();
    }

    @Override
    public void onMqttLocationReceived(TraceShuttleScheduleVehicles traceShuttleScheduleVehicles) {
        // Accepts only positions for the current channel. The update is stamped with the current
        // time and skips the isDiffTime check.
        if (traceShuttleScheduleVehicles.getVehicleChannel()
                .equalsIgnoreCase(vehicleChannel)) {
            lastLoc = new LocationUpdate(vehicleChannel, Commonutils.parseDoubleSafe(traceShuttleScheduleVehicles.getLatitude()),
                    Commonutils.parseDoubleSafe(traceShuttleScheduleVehicles.getLongitude()), 0d, 0d, vehicleChannel, System.currentTimeMillis());
            updateVehicleLoc(lastLoc);
        }

    }

    @Override
    public void onCoPassengersList(ArrayList copassengerModels) {

    }

    @Override
    public void onShuttleDataFetched(List tripList) {

    }

    @Override
    public void onCallRequestSendSuccess() {
    }

    @Override
    public void onCallRequestSendFailed() {
    }

    @Override
    public void QrEmpTripStatus(boolean status, int message, String apiName) {

    }

    private void removeRunnableAnimateHandlers(Handler animateHandler) {
        try {
            // A null handler cancels every pending animation step and empties the map. Otherwise
            // only that handler's step is cancelled and removed.
            if (animateHandler == null) {
                for (Handler handler : animatingHandlers.keySet()) {
                    handler.removeCallbacks(animatingHandlers.get(handler));
                }
                animatingHandlers = new HashMap<>();
            } else {
                Runnable runnable = animatingHandlers.get(animateHandler);
                if (runnable != null)
                    animateHandler.removeCallbacks(runnable);
                animatingHandlers.remove(animateHandler);
            }
        } catch (Exception e) {
            LoggerManager.getInstance().logException(e);
        }
    }

    /**
     * Inside range, the marker moves linearly from its current position to the target over 3000
     * ms, in repeated steps posted on the main looper. The last step calls showAnimation to take
     * the next queued position. Outside range, the marker either jumps (when far apart) or stays,
     * the camera may recentre, and showAnimation is called directly.
     */
    private void animateMarker(LatLng toPosition) {
        try {
            if (runningCabMarker == null)
                return;

            final long start = SystemClock.uptimeMillis();
            Projection proj = mMap.getProjection();
            LatLng markerPosition = runningCabMarker.getPosition();

            // Round-tripping through the screen projection gives a start point snapped to the
            // current map projection.
            Point startPoint = proj.toScreenLocation(markerPosition);
            final LatLng startLatLng = proj.fromScreenLocation(startPoint);
            final long duration = 3000;

            final Interpolator interpolator = new LinearInterpolator();

            if (Commonutils.isWithinRange(markerPosition, toPosition)) {
                runningCabMarker.setRotation(Commonutils.getBearing(markerPosition, toPosition));

                final Handler handler = new Handler(Looper.getMainLooper());
                final Runnable r = new Runnable() {
                    public void run() {

                        runningCabMarker.setVisible(true);
                        long elapsed = SystemClock.uptimeMillis() - start;
                        // The fraction of the 3000 ms that has elapsed. Example: 1500 ms after the
                        // start, t is 0.5 and the step position is the midpoint between start and
                        // target.
                        float t = interpolator.getInterpolation((float) elapsed
                                / duration);

                        double lng = t * toPosition.longitude + (1 - t)
                                * startLatLng.longitude;
                        double lat = t * toPosition.latitude + (1 - t)
                                * startLatLng.latitude;

                        final LatLng stepPosition = new LatLng(lat, lng);

                        final Handler cHandler = new Handler(Looper.getMainLooper());
                        // the next animation step re-runs this runnable on the animating handler
                        final Runnable animationStep = this;

                        Runnable r = new Runnable() {
                            @Override
                            public void run() {
                                runningCabMarker.setPosition(stepPosition);
                                if (!tracking) {
                                    moveCameraToMarker(stepPosition);
                                }

                                // Until the end, the step is re-posted after 30 ms when at most
                                // two updates are queued, and after 100 ms when more are queued.
                                if (t < 1.0) {
                                    if (runningTripPathQueue.size() <= 2)
                                        handler.postDelayed(animationStep, 30);
                                    else
                                        handler.postDelayed(animationStep, 100);
                                } else {
                                    try {
                                        // Drops the finished handler from animatingHandlers before
                                        // showAnimation starts the next move.
                                        removeRunnableAnimateHandlers(handler);
                                        LoggerManager.getInstance().logWarning("MARKER", "start animation");
                                        showAnimation();
                                    } catch (Exception e) {
                                        LoggerManager.getInstance().logException(e);
                                    }
                                }
                            }
                        };

                        cHandler.post(r);
                    }
                };
                handler.post(r);
                animatingHandlers.put(handler, r);
            } else {
                if (Commonutils.isFarApart(markerPosition, toPosition)) {
                    runningCabMarker.setRotation(Commonutils.getBearing(markerPosition, toPosition));
                    LoggerManager.getInstance().logWarning("MARKER", "set position");
                    runningCabMarker.setPosition(toPosition);
                }
                if (!tracking) {
                    CameraUpdate cameraUpdate = CameraUpdateFactory
                            .newLatLngZoom(
                                    toPosition,
                                    (mMap.getCameraPosition().zoom < 16.0F || mMap.getCameraPosition().zoom > 20.0F) ?
                                            16.0F :
                                            mMap.getCameraPosition().zoom);
                    mMap.animateCamera(cameraUpdate, 5, null);
                }
                // No step loop runs on this path, so the next queued position is started here.
                showAnimation();
            }
        } catch (Exception e) {
            LoggerManager.getInstance().logException(e);
        }

    }

    boolean isShowedBoardedStatus = false;

    public void updateLocReceived(String vehicleChannel, LocationUpdate locationUpdate) {
        if (!isFinishing()) {
            // Connects only while no channel has been recorded yet, using the channel passed in.
            // The field is overwritten right after.
            if (!Commonutils.isMeaningful(this.vehicleChannel)) {
                connectMqtt(vehicleChannel);
            }
            this.vehicleChannel = vehicleChannel;
            this.lastLoc = locationUpdate;
            // Hands the position to the MQTT presenter only when nothing is queued, so seeding
            // does not interfere with queued positions.
            if (!Commonutils.isNotEmpty(runningTripPathQueue)) {
                if (lastLoc != null && Commonutils.isValidCoordinates(lastLoc.getLatitude(), lastLoc.getLongitude())) {
                    mqttLocPresenter().onLocationReceived(lastLoc);
                }
            }
        }
    }


    void moveCameraToMarker(LatLng newLatLng) {
        // Always zoom 16 and an instant move. onCameraMove treats exactly 16 as not user-driven,
        // so these moves do not start tracking.
        CameraPosition cameraPosition = new CameraPosition.Builder().target(newLatLng).zoom(16.0F).build();
        CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition);
        mMap.moveCamera(cameraUpdate);
    }


    private void updateVehicleLoc(LocationUpdate locationUpdate) {
        // Each call queues one position and schedules one showAnimation pass to consume it.
        this.lastLoc = locationUpdate;
        runningTripPathQueue.add(locationUpdate);
        showAnimation();
    }

    private void showAnimation() {
        runOnUiThread(() -> {
            // After a 50 ms delay on the main looper, one queued position is removed. With no cab
            // marker, or a hidden one, a new marker is created there. Otherwise the marker is
            // animated to it. An invalid position is dropped without moving anything.
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                if (mMap != null && Commonutils.isNotEmpty(runningTripPathQueue)) {
                    LocationUpdate lastUpdate = runningTripPathQueue.poll();

                    if (lastUpdate == null) {
                        return;
                    }
                    LatLng currentLtLg = new LatLng(lastUpdate.getLatitude(), lastUpdate.getLongitude());

                    if (Commonutils.isValidLatLng(currentLtLg)) {
                        if (mMap != null) {
                            if (runningCabMarker == null) {
                                addRunningMarker(currentLtLg);
                            } else if (!runningCabMarker.isVisible()) {
                                runningCabMarker.remove();
                                addRunningMarker(currentLtLg);
                            } else {
                                animateMarker(currentLtLg);
                            }
                            // Running trips also save the last cab position in preferences under
                            // the running trip id.
                            if (isRunningTrip)
                                pHelper.setTripCabLastLocatedUpdate(pHelper.getRunningTripId(), lastUpdate);
                        }
                    }
                }
            }, 50);
        });
    }


    void removeVehicleAndETAMarkers() {
        // The references are nulled as well as removed, so later code sees no marker and creates a
        // new one.
        if (runningTripETAMarker != null) {
            runningTripETAMarker.remove();
            runningTripETAMarker = null;
        }
        if (runningCabMarker != null) {
            runningCabMarker.remove();
            runningCabMarker = null;
        }
    }

    @Override
    public boolean onMarkerClick(@NonNull Marker marker) {
        moveCameraToMarker(marker.getPosition());
        marker.showInfoWindow();
        // Returning true replaces the map's default marker-click handling with a zoom-16 move plus
        // the info window.
        return true;
    }
}
