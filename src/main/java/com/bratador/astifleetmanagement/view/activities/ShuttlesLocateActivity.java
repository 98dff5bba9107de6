/*
 * Shows the shuttles picked on an earlier screen on a Google map and follows them live: once the
 * map is ready, processIntent parses the "shuttleList" extra into MarkerDtls entries, subscribes
 * each new vehicle channel over MQTT through GetCabLocations, and starts a one-minute timer that
 * asks the server for the current cab location. MQTT updates reach onLocationReceived, wait in
 * queue, and showAnimation takes one per call on the UI thread to create, move or animate that
 * vehicle's marker and refresh its ETA. HTTP answers come back through onTaskCompleted and
 * onError, told apart by request code: 38 for SOS, 43 for cab location and 119 for the employee's
 * own position. The same screen also sends SOS alerts (HTTP when online, SMS to the first
 * emergency contact when offline), scans QR codes for attendance, and reports waiting data through
 * ShuttleWatingPresenter.
 */
package com.bratador.astifleetmanagement.view.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.akexorcist.googledirection.DirectionCallback;
import com.akexorcist.googledirection.GoogleDirection;
import com.akexorcist.googledirection.model.Direction;
import com.akexorcist.googledirection.model.Route;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.journeyapps.barcodescanner.ScanContract;
import com.journeyapps.barcodescanner.ScanOptions;
import com.taldavo.library.FABRevealLayout;
import com.taldavo.library.LoggerManager;
import com.taldavo.library.OnRevealChangeListener;
import com.taldavo.library.materialshowcaseview.IShowcaseListener;
import com.taldavo.library.materialshowcaseview.MaterialShowcaseView;
import com.taldavo.library.materialshowcaseview.ToolConst;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.interfaces.AlertDialogStatusListner;
import com.bratador.astifleetmanagement.interfaces.AsyncTaskCompleteListener;
import com.bratador.astifleetmanagement.interfaces.BasicListener;
import com.bratador.astifleetmanagement.interfaces.MqttRideStatusListener;
import com.bratador.astifleetmanagement.interfaces.Nearbylistner;
import com.bratador.astifleetmanagement.interfaces.ShuttleWaitingListener;
import com.bratador.astifleetmanagement.internal.MqttConnectionManager;
import com.bratador.astifleetmanagement.managers.NearByMangaer;
import com.bratador.astifleetmanagement.models.BusDetailsData;
import com.bratador.astifleetmanagement.models.MarkerDtls;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.models.ShuttleWaitngModel;
import com.bratador.astifleetmanagement.others.application.ApplicationController;
import com.bratador.astifleetmanagement.others.mqtt.LocationUpdate;
import com.bratador.astifleetmanagement.others.mqtt.LocationUpdateListener;
import com.bratador.astifleetmanagement.others.mqtt.MqttManagerUtils;
import com.bratador.astifleetmanagement.others.networking.HttpRequester;
import com.bratador.astifleetmanagement.others.services.LocationService;
import com.bratador.astifleetmanagement.others.utils.Anims;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.others.utils.ConnectionDetector;
import com.bratador.astifleetmanagement.others.utils.Const;
import com.bratador.astifleetmanagement.others.utils.GPSMaster;
import com.bratador.astifleetmanagement.others.utils.GeofenceController;
import com.bratador.astifleetmanagement.others.utils.NearBySearch;
import com.bratador.astifleetmanagement.others.utils.TransparentProgressDialog;
import com.bratador.astifleetmanagement.presenters.ShuttleWatingPresenter;
import com.bratador.astifleetmanagement.view.adapters.ShuttlesMarkerAdapter;
import com.bratador.astifleetmanagement.view.dialogutils.DialogUtils;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves as the callback target for HttpRequester, MqttManagerUtils, the ride status
 * listener, the showcase view, NearByMangaer and the presenter, so every reply lands in the
 * overridden methods below and shares the fields of this activity.
 */
public class ShuttlesLocateActivity extends AppCompatActivity implements AsyncTaskCompleteListener, LocationUpdateListener, MqttRideStatusListener, IShowcaseListener, Nearbylistner, ShuttleWaitingListener, BasicListener {
    /**
     * Request code given to both settings-resolution dialogs, the one in checkAndEnableGPSService
     * and the one in createLocationRequest.
     */
    public static final int REQUEST_CHECK_SETTINGS = 1;
    private static final String TAG = "ShuttlesLocateActivity";
    /**
     * Set in initComponents; showAnimation returns early while it is null and posts its work
     * through it to the UI thread.
     */
    public static ShuttlesLocateActivity INSTANCE;
    /**
     * Rebuilt on each populateMapWithShuttleData call, with one waiting record per shuttle that
     * has a vehicle channel, then sent as JSON to triggerSearchShuttle.
     */
    private final ArrayList<ShuttleWaitngModel> shuttleWaitingData = new ArrayList<>();
    /**
     * Filled only by sendWaitingSubmit and never cleared here, so each logWaitingTime call sends
     * every record added so far in this activity's life.
     */
    private final ArrayList<ShuttleWaitngModel> shuttleWaitingFinalData = new ArrayList<>();
    /**
     * One entry per tracked vehicle, keyed by MQTT topic for updates and by registration number
     * when rebuilding markers; populateShuttlesListView hands this same list object to the
     * adapter, and rideEnded removes entries from it.
     */
    private final List<MarkerDtls> lstMarkerDtls = new ArrayList<>();
    /**
     * Replaced with the parsed intent list in processIntent; rideEnded removes the bus whose
     * channel ended before the map is rebuilt from it.
     */
    private ArrayList<BusDetailsData> lstSelectedShuttleDetails = new ArrayList<>();
    /**
     * The last row view tapped in the shuttle list, kept so its background can be reset when
     * another row is picked.
     */
    public View preview = null;
    /**
     * Makes rideEnded show the SOS showcase at most once per activity instance.
     */
    boolean isdone;
    ShuttleWaitngModel shuttleWaitngModel;
    ShuttleWatingPresenter shuttleWatingPresenter;
    /**
     * The list entry picked last; showAnimation moves the camera and animates the marker only for
     * updates on this entry's topic.
     */
    MarkerDtls selectedChannel;
    ActivityResultLauncher<ScanOptions> launcher;
    /**
     * onLocationReceived adds here from whatever thread calls it, and the runnable in
     * showAnimation polls on the UI thread, so a concurrent queue is used instead of a plain list.
     */
    private ConcurrentLinkedQueue<LocationUpdate> queue = new ConcurrentLinkedQueue<>();
    @SuppressWarnings("FieldCanBeLocal")
    private Marker marker;
    private ConnectionDetector connectionDetector;
    /**
     * Created in onCreate and used for GPS checks, the settings shortcut and the device position
     * that FetchETA uses as its destination.
     */
    private GPSMaster gpsMaster;
    private FloatingActionButton sosFAB;
    private FloatingActionButton qrCodeScanFab;
    /**
     * Set to true in initSendingSos and overwritten in setNoSOSIcon from the app-wide isSosRunning
     * flag.
     */
    private boolean isSOSRunning = false;
    private PreferenceHelper pHelper;
    private String mEmpId;
    private TransparentProgressDialog progressDialog;
    /**
     * True while animateMarker's frame loop is running; during that time the jump branch does not
     * move the marker.
     */
    private boolean isRuning;
    /**
     * A second GPSMaster, created in initComponents, used for the last known position attached to
     * SOS requests and SMS.
     */
    private GPSMaster gpsClass;
    /**
     * Set after the first processIntent so that a later call does not start another Timer.
     */
    private boolean mCabTimerStarted;
    private String mDistance;
    /**
     * ETA and distance strings taken from the last GetCurrentLocation answer; showAnimation parses
     * them as seconds and metres.
     */
    private String mETA;
    private String mVehicleName;
    private String mVehicleRegNo;


    private FABRevealLayout fabRevealLayout;
    private RecyclerView shuttlesListView;
    private MaterialShowcaseView materialShowcaseView;
    private TextView vehicleNameTv;
    private TextView etaTv;
    private TextView vehicleNumberTv;
    private CardView shuttleInfoCardView;
    /**
     * Kept in step by the IShowcaseListener callbacks so onBackPressed knows to hide the showcase
     * first.
     */
    private boolean showcaseIsShowing;
    private MapView shuttlesMapView;
    private ShuttlesMarkerAdapter shuttlesMarkerAdapter;
    /**
     * True while the FABRevealLayout shows its secondary view; a map tap or back press then
     * reveals the main view instead of leaving.
     */
    private boolean isSecondaryView;
    /**
     * Makes showAnimation select the first list entry only once, after ETA and distance first
     * parse.
     */
    private boolean isDataUpdateFirst = false;
    /**
     * The fused client and its callback are created only in getCurrentLocation, which runs when
     * the first shuttle's direction is "1"; onDestroy checks both for null before removing
     * updates.
     */
    private FusedLocationProviderClient fusedLocationClient;
    private GoogleMap mMap;
    private LocationCallback locationCallback;
    private MqttConnectionManager mqttManager;
    /**
     * Runs the one-minute cab location poll; cancelled in onDestroy.
     */
    private Timer cabTimer;

    @SuppressWarnings("SameParameterValue")
    public static String EpochToDate(long epoch) {
        DateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.ENGLISH);
        return format.format(new Date(epoch));
    }
    /**
     * Moves a vehicle marker toward a new point, with the case chosen by distance: strictly
     * between 30 and 80 m it rotates toward the target and slides there over 3000 ms; over 100 m,
     * with no slide running, it rotates and jumps; otherwise it stays. For example, 50 m slides,
     * 90 m stays, 150 m jumps. Each path ends by calling showAnimation, so the next queued update
     * is taken.
     */
    private void animateMarker(final Marker marker, final LatLng toPosition) {
        final Handler handler = new Handler(Looper.getMainLooper());
        final long start = SystemClock.uptimeMillis();

        final Projection proj = mMap.getProjection();
        final Point startPoint = proj.toScreenLocation(marker.getPosition());
        // The start point goes through screen pixel coordinates and back, so the slide starts from
        // the marker's position rounded to the current projection.
        final LatLng startLatLng = proj.fromScreenLocation(startPoint);

        // 3000 ms at one frame every 16 ms gives about 188 frames per slide.
        final long duration = 3000;
        final Interpolator interpolator = new LinearInterpolator();

        // Rotation is set once at the start, so the marker faces the target for the whole slide.
        if (isValidAnimation(marker.getPosition(), toPosition)) {
            marker.setRotation(bearingBetweenLatLngs(marker.getPosition(), toPosition));
            handler.post(new Runnable() {
                @Override
                public void run() {
                    isRuning = true;
                    long elapsed = SystemClock.uptimeMillis() - start;
                    // LinearInterpolator returns its input, so t is the elapsed share of 3000 ms;
                    // at 1500 ms t is 0.5 and the marker sits halfway between start and target.
                    float t = interpolator.getInterpolation((float) elapsed / duration);
                    double lng = t * toPosition.longitude + (1 - t)
                            * startLatLng.longitude;
                    double lat = t * toPosition.latitude + (1 - t)
                            * startLatLng.latitude;
                    marker.setPosition(new LatLng(lat, lng));
                    if (t < 1.0) {
                        handler.postDelayed(this, 16);
                    } else {
                        try {
                            LoggerManager.getInstance().logInfo("MARKER", "start animation");
                            // Once the slide finishes, the next queued update is processed,
                            // chaining slides one after another.
                            showAnimation();
                        } catch (Exception e) {
                            LoggerManager.getInstance().logException(e);
                        }
                        isRuning = false;
                    }
                }
            });
        } else {
            // While a slide is in progress a new far point is ignored here, so the running slide
            // is not overridden mid-way.
            if (!isRuning) {
                if (isRotationRequired(marker.getPosition(), toPosition)) {
                    marker.setRotation(bearingBetweenLatLngs(marker.getPosition(), toPosition));
                    LoggerManager.getInstance().logInfo("MARKER", "set position");
                    marker.setPosition(toPosition);
                }
            }
            // Called even when the marker does not move, so the queue keeps draining.
            showAnimation();
        }
    }

    /**
     * Location.bearingTo gives degrees east of true north in the range -180 to 180; a point due
     * east gives about 90, which becomes the marker's rotation.
     */
    private float bearingBetweenLatLngs(LatLng begin, LatLng end) {
        Location beginL = convertLatLngToLocation(begin);
        Location endL = convertLatLngToLocation(end);
        return beginL.bearingTo(endL);
    }

    @SuppressLint("LongLogTag")
    private void checkAndEnableGPSService() {
        if (!gpsMaster.isGpsEnabled(getApplicationContext())) {
            LocationRequest locationRequest = LocationRequest.create()
                    .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                    .addLocationRequest(locationRequest);
            SettingsClient client = LocationServices.getSettingsClient(this);
            Task<LocationSettingsResponse> task = client.checkLocationSettings(builder.build());
            task.addOnSuccessListener(this, locationSettingsResponse -> {
                // GPS enabled, proceed with subscription
                startPublishingLocationOnMQTT();
                showAnimation();
            });
            task.addOnFailureListener(this, e -> {
                if (e instanceof ResolvableApiException) {
                    try {
                        Commonutils.showSnackbarWithAction(ShuttlesLocateActivity.this,"GPS not enabled to get real time tracking and estimated time arrival", view -> gpsMaster.openLocationSettings(ShuttlesLocateActivity.this));
                        ((ResolvableApiException) e).startResolutionForResult(ShuttlesLocateActivity.this, REQUEST_CHECK_SETTINGS);
                    } catch (IntentSender.SendIntentException sendEx) {
                        Log.e(TAG, "Error showing GPS settings dialog", sendEx);
                    }
                }
            });
        } else {
            startPublishingLocationOnMQTT();
            showAnimation();
        }
    }
    public static final int REQUEST_PERMISSIONS_REQUEST_CODE = 100;
    /**
     * Without fine location permission it only asks for it; the answer arrives in
     * onRequestPermissionsResult under code 100, which continues with checkAndEnableGPSService.
     */
    private void checkLocationPermissionAndEnableGPS() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    REQUEST_PERMISSIONS_REQUEST_CODE);
        } else {
            checkAndEnableGPSService();
        }
    }


    /**
     * Builds a Location only to carry coordinates for distanceTo and bearingTo; the provider
     * string is just a label.
     */
    private Location convertLatLngToLocation(LatLng latLng) {
        Location location = new Location("someLoc");
        location.setLatitude(latLng.latitude);
        location.setLongitude(latLng.longitude);
        return location;
    }

    /**
     * Stops the location service, unsubscribes every vehicle topic, disconnects MQTT, clears the
     * stored vehicle channel and removes this activity as ride status listener. A back press
     * leaves through here and onDestroy calls it again.
     */
    private void disconnect() {
        ApplicationController.getInstance().stopLocationService();
        if (Commonutils.isNotEmpty(lstMarkerDtls)) {
            for (MarkerDtls markerDtls : lstMarkerDtls) {
                if (mqttManager != null) {
                    mqttManager.unsubscribeTopic(markerDtls.getTopic());
                }
            }
        }
        if (mqttManager != null) {
            mqttManager.disconnect();
        }
        PreferenceHelper.getInstance().setVEHICLE_CHANNEL(null);
        ApplicationController.getInstance().addRideStatusListener(null);
    }

    /**
     * Starts a FetchETA only when GPS is on and the entry is not empty; the two-minute limit on
     * actual requests is kept inside FetchETA.
     */
    private void fetchEtaForMarker(MarkerDtls markerDtls) {
        if (gpsMaster.isGpsEnabled(this)) {
            if (Commonutils.isNotEmpty(markerDtls)) {
                new FetchETA(markerDtls).execute();
            }
        }
    }

    /**
     * Binds the view fields; it must run before registerEvents and initMapView, which use them.
     */
    private void generateId() {
        shuttlesMapView = findViewById(R.id.Yf);
        fabRevealLayout = findViewById(R.id.Y9);
        shuttlesListView = findViewById(R.id.Xf);
        vehicleNameTv = findViewById(R.id.Bj);
        etaTv = findViewById(R.id.P9);
        vehicleNumberTv = findViewById(R.id.Cj);
        shuttleInfoCardView = findViewById(R.id.Sf);
        sosFAB = findViewById(R.id.fg);
        qrCodeScanFab = findViewById(R.id.ae);

    }

    /**
     * Sets INSTANCE and pHelper, which later steps of onCreate and the callbacks read.
     */
    private void initComponents() {
        INSTANCE = this;
        connectionDetector = new ConnectionDetector(this);
        pHelper = PreferenceHelper.getInstance();
        gpsClass = new GPSMaster();
        shuttleWatingPresenter = new ShuttleWatingPresenter(this, this);
    }

    /**
     * Forwards onCreate and onResume to the MapView, which needs its host's lifecycle calls, then
     * waits for the map. When the map is ready it turns off rotate gestures, makes a map tap
     * collapse the secondary view and hide the info card, and calls processIntent, so shuttle data
     * is read only after mMap exists. If setup throws, the fallback only stores the map and never
     * calls processIntent.
     */
    private void initMapView(@Nullable Bundle savedInstanceState) {
        try {
            shuttlesMapView.onCreate(savedInstanceState);
            shuttlesMapView.onResume();
            shuttlesMapView.getMapAsync(new OnMapReadyCallback() {
                @SuppressLint("MissingPermission")
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    mMap = googleMap;
                    mMap.getUiSettings().setRotateGesturesEnabled(false);

                    mMap.setOnMapClickListener(latLng -> {
                        if (isSecondaryView) {
                            fabRevealLayout.revealMainView();
                            shuttleInfoCardView.clearAnimation();
                            shuttleInfoCardView.setVisibility(View.GONE);
                        }
                    });

                    processIntent();
                }
            });
        } catch (Exception e) {
            LoggerManager.getInstance().logException(e);
            shuttlesMapView.getMapAsync(googleMap -> {
                mMap = googleMap;
            });
        }
    }

    /**
     * The SOS flag is saved before startPublishingLocationOnMQTT, because that method only binds
     * the location service when the flag is already set.
     */
    private void initSendingSos() {
        isSOSRunning = true;
        pHelper.setSOSAlreadyTriggered(true);
        startPublishingLocationOnMQTT();
        sendSos(pHelper.getEmployeeId());
        sosFAB.setVisibility(View.INVISIBLE);
        DialogUtils.getInstance().showAlertDelayed(this, "Info","SOS alert is send. Do not terminate location services.",(AlertDialogStatusListner)-> {},true);
    }
    /**
     * True only when the two points are more than 100 m apart; 120 m gives true, 100 m exactly
     * gives false.
     */
    private boolean isRotationRequired(LatLng begin, LatLng end) {
        Location beginL = convertLatLngToLocation(begin);
        Location endL = convertLatLngToLocation(end);
        float distance = beginL.distanceTo(endL);
        return distance > 100;
    }

    /**
     * @param from : Origin - start from this latlng
     * @param to   : Destination - end to this latlng
     * @return : True if animation required / supported
     */
    private boolean isValidAnimation(LatLng from, LatLng to) {
        // Both bounds are strict, so 30 m and 80 m exactly are not animated.
        Location fromL = convertLatLngToLocation(from);
        Location toL = convertLatLngToLocation(to);
        return fromL.distanceTo(toL) < 80 && fromL.distanceTo(toL) > 30;
    }

    /**
     * Builds from the current camera position so bearing and tilt are kept, changing only zoom to
     * 14.3 and the target, with an 800 ms animation.
     */
    private void moveCamera(LatLng position) {
        CameraPosition oldPos = mMap.getCameraPosition();
        CameraPosition pos = CameraPosition.builder(oldPos)
                .zoom(14.3f)
                .target(position)
                .build();
        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(pos), 800, null);
    }

    /**
     * For each shuttle with a vehicle channel, builds a MarkerDtls entry and a waiting record that
     * uses the employee's stored home position and the selected stop. New registration numbers are
     * added and subscribed; known ones only get their markers rebuilt. After the loop, all waiting
     * records go to the presenter as one JSON array.
     */
    private void populateMapWithShuttleData() {
        PreferenceHelper pHelper = PreferenceHelper.getInstance();
        shuttleWaitingData.clear();
        for (BusDetailsData busDetailsData : lstSelectedShuttleDetails) {
            if (!Commonutils.isNullString(busDetailsData.getVehicleChannel())) {
                MarkerDtls markerDtls = new MarkerDtls(busDetailsData.getVehicleChannel(), busDetailsData.getVehicleName(), busDetailsData.getRegNo(), busDetailsData.getStartTime(), null);
                markerDtls.setDirection(busDetailsData.getDirection());
                // Overwritten on every pass, so after the loop the schedule id of the last shuttle
                // with a channel is the one getInitialLocation sends.
                pHelper.setRunningScheduleId(busDetailsData.getScheduleId());
                pHelper.setRunningTripType("1");
                mVehicleName = busDetailsData.getVehicleName();
                mVehicleRegNo = busDetailsData.getRegNo();
                Date date = Calendar.getInstance().getTime();
                // Uses the default locale, unlike EpochToDate, which fixes Locale.ENGLISH.
                SimpleDateFormat formattedDate = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                String logDate = formattedDate.format(date);
                ShuttleWaitngModel shuttleWaitngModel = new ShuttleWaitngModel();
                shuttleWaitngModel.setEmployeeId(pHelper.getEmployeeId());
                shuttleWaitngModel.setScheduleId(busDetailsData.getScheduleId());
                // The vehicle id in these records is always the string "1"; real vehicle ids only
                // appear in sendWaitingSubmit.
                shuttleWaitngModel.setVehicleId("1");
                shuttleWaitngModel.setLatitude(pHelper.getEmployeeLat());
                shuttleWaitngModel.setLongitude(pHelper.getEmployeeLng());

                shuttleWaitngModel.setStopId(ApplicationController.selectedStopId);
                shuttleWaitngModel.setLogDateTime(logDate);
                shuttleWaitingData.add(shuttleWaitngModel);

                boolean isNew = true;
                for (MarkerDtls markerDtls1 : lstMarkerDtls) {
                    // Entries are matched by registration number, ignoring case. An existing entry
                    // that has a marker gets a fresh one at its old position, which rebuilds the markers
                    // that mMap.clear removed in rideEnded. Only new entries open an MQTT subscription.
                    if (markerDtls1.getRegNo().equalsIgnoreCase(markerDtls.getRegNo())) {
                        isNew = false;
                        if (markerDtls1.getMarker() != null) {
                            MarkerOptions options = new MarkerOptions()
                                    .position(markerDtls1.getMarker().getPosition())
                                    .snippet(markerDtls.getRegNo())
                                    .title(markerDtls.getVehicleName())
                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.r));
                            Marker cabMarker = mMap.addMarker(options);
                            markerDtls1.setMarker(cabMarker);
                        }
                        break;
                    }
                }
                if (isNew) {
                    lstMarkerDtls.add(markerDtls);
                    new GetCabLocations().execute(busDetailsData.getVehicleChannel());
                }
                try {
                    // Pauses the calling thread 300 ms for each shuttle with a channel, including
                    // known ones; three shuttles add about 0.9 s before the presenter call.
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    LoggerManager.getInstance().logException(e);
                }
            }
        }
        shuttleWatingPresenter.triggerSearchShuttle(new Gson().toJson(shuttleWaitingData));
        Log.e("shuttlewaitingData", (new Gson().toJson(shuttleWaitingData)));
    }

    /**
     * Shows the entries as a horizontal list, building a new adapter over the same lstMarkerDtls
     * on each call, then selects the first entry when there is one so the info card appears.
     */
    private void populateShuttlesListView() {
        LinearLayoutManager horizontalLayoutManagaer = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        shuttlesListView.setLayoutManager(horizontalLayoutManagaer);
        shuttlesMarkerAdapter = new ShuttlesMarkerAdapter(this, lstMarkerDtls);
        shuttlesListView.setAdapter(shuttlesMarkerAdapter);
        if (!Commonutils.isNullObject(lstMarkerDtls)) {
            if (!lstMarkerDtls.isEmpty()) {
                shuttlesListViewOnItemClick(0);
            }
        }
    }

    /**
     * Latitude and Longitude must be present, since getString throws without them and the empty
     * catch drops the whole answer. ETA and Distance are read with optString, which gives an empty
     * string when missing; showAnimation's parse then fails and its catch skips the ETA block.
     */
    private void processCabLocationResponse(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            String latitude = jsonObject.getString("Latitude");
            String longitude = jsonObject.getString("Longitude");
            mETA = jsonObject.optString("ETA");
            mDistance = jsonObject.optString("Distance");
            // Only coordinates that pass the string check replace the single marker and move the
            // camera.
            if (Commonutils.isValidCoordinateStrings(latitude, longitude)) {
                LocationUpdate locationUpdate = new LocationUpdate();
                locationUpdate.setLatitude(Double.parseDouble(latitude));
                locationUpdate.setLongitude(Double.parseDouble(longitude));
                this.showInitialCabLocation(locationUpdate);
            }

        } catch (Exception e) {
        }
    }

    /**
     * Reads the "shuttleList" extra as a JSON array of BusDetailsData, fills the map and list, and
     * when the first shuttle's direction is "1" also starts device location updates and the nearby
     * geofence. The cab poll timer starts here even when the extra is missing or empty.
     */
    private void processIntent() {
        String shuttleListJSON = getIntent().getStringExtra("shuttleList");
        if (!Commonutils.isNullString(shuttleListJSON)) {
            Type type = new TypeToken<List<BusDetailsData>>() {
            }.getType();
            lstSelectedShuttleDetails = new Gson().fromJson(shuttleListJSON, type);
            if (Commonutils.isNotEmpty(lstSelectedShuttleDetails)) {
                populateMapWithShuttleData();
                populateShuttlesListView();
                // Only the first shuttle's direction decides, even when several shuttles are
                // listed.
                if(lstSelectedShuttleDetails.get(0).getDirection().equals("1")){
                    getCurrentLocation();
                    setupforNearby();
                }
            }
        }

        if (!mCabTimerStarted) {
            setRepeatingCabTracingTask();
        }
        mCabTimerStarted = true;
    }

    /**
     * Wires the reveal listener, the list item touch handler, the SOS and QR buttons, and the
     * scanner result launcher. registerForActivityResult must be called before the activity is
     * started, which holds because this runs in onCreate.
     */
    private void registerEvents() {
        fabRevealLayout.setOnRevealChangeListener(new OnRevealChangeListener() {
            @Override
            public void onRevealed(FABRevealLayout fabRevealLayout, View v) {
                isSecondaryView = false;
            }

            @Override
            public void onConcealed(FABRevealLayout fabRevealLayout, View v) {
                isSecondaryView = true;
            }
        });

        shuttlesListView.addOnItemTouchListener(new ShuttlesMarkerAdapter.RecyclerItemClickListener(this, shuttlesListView, new ShuttlesMarkerAdapter.RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                view.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.f));
                // On the first tap, the row the adapter marked as selected loses its highlight; on
                // later taps, the previously tapped row does when its tag differs from the new
                // row's.
                if (preview == null && shuttlesMarkerAdapter.getSelectedView() != null)//first selection
                {
                    shuttlesMarkerAdapter.getSelectedView().setBackgroundColor(getResources().getColor(R.color.y));
                    shuttlesMarkerAdapter.clearSelectedView();

                } else if (preview.getTag() != view.getTag())//non first pick up true
                {
                    preview.setBackgroundColor(getResources().getColor(R.color.y));//update hight to ther ids
                }
                preview = view;//take care of the pointer to point correctly to the corresponding view

                shuttlesListViewOnItemClick(position);
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));

        sosFAB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sosFABOnClick();
            }
        });

        // Opens CaptureQRCodeActivity with orientation locked and only QR codes decoded; the
        // result arrives in the launcher registered below.
        qrCodeScanFab.setOnClickListener(view -> {
            ScanOptions options = new ScanOptions().setCaptureActivity(CaptureQRCodeActivity.class);
            options.setOrientationLocked(true);
            options.setDesiredBarcodeFormats("QR_CODE");
            launcher.launch(options);
        });

        // The scanned text goes to the presenter as the attendance payload.
        launcher = registerForActivityResult(new ScanContract(), result -> {
            if (result != null) {
                String data = result.getContents();
                shuttleWatingPresenter.sendQrAttendance(data);
                Log.d(TAG, "initViews: " + data);
            }
        });
    }

    /**
     * Removing a marker can throw after the map was cleared; such errors are only logged.
     */
    private void removeMarker(Marker marker) {
        if (marker != null) {
            try {
                marker.remove();
            } catch (Exception e) {
                LoggerManager.getInstance().logException(e);
            }
        }
    }

    @SuppressLint("LongLogTag")
    private void sendSos(String empId) {
        mEmpId = empId;
        pHelper.setIsHeaderNeeded(false);
        progressDialog = Commonutils.showProgressDialogAsync(this, "Sending SOS to Admin...");
        HashMap<String, String> map = new HashMap<>();
        map.put("url", "SOS");
        map.put("EmployeeId", empId);
        LatLng currentLoc = gpsClass.getLastKnownLatLng(this);
        if (currentLoc != null) {
            map.put("CurrentLongitude", String.valueOf(currentLoc.longitude));
            map.put("CurrentLatitude", String.valueOf(currentLoc.latitude));
        }
        LoggerManager.getInstance().logDebug(TAG, "SOS data ->" + map);
        new HttpRequester(this, Const.statusActive, map, 38, this);
    }

    /**
     * The SOS button is shown only when the app-wide SOS flag is on and no SOS has been triggered
     * yet.
     */
    private void setNoSOSIcon() {
        isSOSRunning = ApplicationController.getInstance().isSosRunning;
        if (!ApplicationController.getInstance().isSosRunning || pHelper.getSOSAlreadyTriggered()) {
            return;
        }
        sosFAB.setVisibility(View.VISIBLE);
    }

    /**
     * The Timer thread only posts to the main looper, so getInitialLocation and its UI work run on
     * the UI thread. The first run starts at once and then repeats every 60,000 ms; exceptions are
     * dropped.
     */
    private void setRepeatingCabTracingTask() {
        final Handler handler = new Handler(Looper.getMainLooper());
        cabTimer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        try {
                            getInitialLocation();
                        } catch (Exception e) {
                        }
                    }
                });
            }
        };
        cabTimer.schedule(task, 0, 60 * 1000);

    }

    /**
     * Keeps one marker for the HTTP location answer, removing the old one before adding the new
     * one and moving the camera to it.
     */
    private void showInitialCabLocation(LocationUpdate locationUpdate) {
        try {
            LatLng latLng = new LatLng(locationUpdate.getLatitude(), locationUpdate.getLongitude());
            if (marker != null) {
                marker.remove();
            }

            MarkerOptions options = new MarkerOptions()
                    .position(latLng)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.r));
            marker = mMap.addMarker(options);
            moveCamera(latLng);
        } catch (Exception e) {
            LoggerManager.getInstance().logException(e);
        }
    }

    private void showLocationEnableDialog() {
        DialogUtils.getInstance().showAlertDelayed(this, "Location Services", "Location Services is not enabled.Go to settings menu",
                alertDialogStatusListner -> {
                    startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                }, true);
    }

    /**
     * sendOfflineSos is tied to onDialogCancelled, the only callback here that acts; the others
     * are empty.
     */
    private void showOfflineSOSDialog() {
        DialogUtils.getInstance().showCustomDialog(this, "No internet", "Do you want information through SMS?", "Yes", "No",
                false, new AlertDialogStatusListner() {
                    @Override
                    public void onDialogShown() {
                    }

                    @Override
                    public void onDialogDismissed() {
                    }

                    @Override
                    public void onDialogCancelled() {
                        sendOfflineSos();
                    }
                });
    }

    /**
     * Continuing from the dialog checks the GPS provider again: when it is off the user is sent
     * toward location settings, otherwise the SOS starts.
     */
    private void showSendSOSConfirmationDialog() {
        DialogUtils.getInstance().showCustomStatusDialog(this, "Start SOS", "Are You sure to send SOS alert?", true, getString(R.string.X2), getString(R.string.S0),
                new AlertDialogStatusListner() {
                    @Override
                    public void onDialogShown() {
                    }

                    @Override
                    public void onDialogDismissed() {
                    }

                    @Override
                    public void onDialogCancelled() {
                        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                            showLocationEnableDialog();
                        } else {
                            initSendingSos();
                        }
                    }
                });
    }

    /**
     * Makes the entry at position the selected one: fills the card, stores its topic as the
     * current vehicle channel, shows any cached ETA, asks for a fresh one, then centers on the
     * marker or, if there is none yet, subscribes the channel again so an MQTT update can create
     * it. Position must be a valid index into lstMarkerDtls.
     */
    private void shuttlesListViewOnItemClick(int position) {
        selectedChannel = lstMarkerDtls.get(position);
        Marker marker = lstMarkerDtls.get(position).getMarker();
        vehicleNameTv.setText(lstMarkerDtls.get(position).getVehicleName());
        PreferenceHelper.getInstance().setVEHICLE_CHANNEL(lstMarkerDtls.get(position).getTopic());
        vehicleNumberTv.setText(lstMarkerDtls.get(position).getRegNo());
        shuttleInfoCardView.setVisibility(View.VISIBLE);

        if (!Commonutils.isNullString(lstMarkerDtls.get(position).getEta())) {
            etaTv.setText(lstMarkerDtls.get(position).getEta());
        }

        fetchEtaForMarker(lstMarkerDtls.get(position));

        Anims.slideIn(this, shuttleInfoCardView, 0);
        if (!Commonutils.isNullObject(marker)) {
            marker.setVisible(true);
            moveCamera(marker.getPosition());
        } else {
            Toast.makeText(this, "Getting Location, Please Wait!", Toast.LENGTH_SHORT).show();
            new GetCabLocations().execute(lstMarkerDtls.get(position).getTopic());
        }
    }

    private void sosFABOnClick() {
        // Online, the confirmation dialog opens only when an employee id is stored; offline, the
        // SMS option is offered instead.
        if (ConnectionDetector.isNetworkAvailable()) {
            if (pHelper.getEmployeeId() != null) {
                showSendSOSConfirmationDialog();
            }
        } else {
            showOfflineSOSDialog();
        }
    }

    @SuppressLint("MissingPermission")
    private void startLocationUpdates(LocationRequest locationRequest) {
        // Updates are delivered on the main looper, so the callback can touch preferences and
        // start HTTP requests without switching threads.
        fusedLocationClient.requestLocationUpdates(locationRequest,
                locationCallback,
                Looper.getMainLooper());
    }

    /**
     * Binds the location service only after an SOS has been triggered; at any other time it does
     * nothing.
     */
    private void startPublishingLocationOnMQTT() {
        if (pHelper.getSOSAlreadyTriggered()) {
            LocationService.bindAndStart();
        }
    }

    /**
     * Asks for high-accuracy updates every 30 s, with 30 s as the fastest interval too. The
     * settings check runs alongside: success does nothing and a resolvable failure opens the
     * system dialog. Updates start right away without waiting for that check's outcome.
     */
    protected void createLocationRequest() {
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setInterval(30000);
        locationRequest.setFastestInterval(30000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);

        SettingsClient client = LocationServices.getSettingsClient(this);
        Task<LocationSettingsResponse> task = client.checkLocationSettings(builder.build());

        task.addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
            }
        });

        task.addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                if (e instanceof ResolvableApiException) {
                    try {
                        ResolvableApiException resolvable = (ResolvableApiException) e;
                        resolvable.startResolutionForResult(ShuttlesLocateActivity.this, REQUEST_CHECK_SETTINGS);
                    } catch (IntentSender.SendIntentException sendEx) {
                    }
                }
            }
        });

        startLocationUpdates(locationRequest);
    }
    /**
     * Creates the fused client and a callback that, for each valid fix, saves the position as the
     * employee's current position and uploads it with its fix time under code 119. It returns
     * before any request when neither fine nor coarse permission is granted. The last known
     * location is only logged.
     */
    public void getCurrentLocation() {
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                for (Location location : locationResult.getLocations()) {
                    if (Commonutils.isValidLocation(location)) {
                        pHelper.setEmployeeCurrentLat(String.valueOf(location.getLatitude()));
                        pHelper.setEmployeeCurrentLng(String.valueOf(location.getLongitude()));
                        shuttleLocationTimeUpdate(String.valueOf(location.getLatitude()),String.valueOf(location.getLongitude()),EpochToDate(location.getTime()));
                        Log.e("shuttlewaitingData","every"+location.getLatitude()+location.getTime()+"new time"+EpochToDate(location.getTime()));
                    }
                }
            }
        };
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        createLocationRequest();
        fusedLocationClient.getLastLocation()
                .addOnSuccessListener(this, location -> {
                    if (location != null) {
                        Log.e("shuttlewaitingData ","last"+location.getLatitude());
                    }
                });
    }

    /**
     * Asks the server for the running cab's location using the schedule id and trip type that
     * populateMapWithShuttleData stored; the answer returns as code 43. It uses the application's
     * fallback context, so the timer can call it without holding the activity as context.
     */
    public void getInitialLocation() {
        PreferenceHelper pHelper = PreferenceHelper.getInstance();
        HashMap<String, String> map = new HashMap<>();
        map.put("url", "GetCurrentLocation/");
        map.put("scheduleId", pHelper.getRunningScheduleId());
        map.put("tripType", pHelper.getRunningTripType());
        LoggerManager.getInstance().logInfo("MQTT", "map" + map);
        new HttpRequester(ApplicationController.getFallbackContext(), Const.statusActive, map, 43, this);

    }

    /**
     * Hides the showcase and info card first; from the secondary view a back press only returns to
     * the main view, otherwise MQTT is torn down before leaving.
     */
    @Override
    public void onBackPressed() {
        if (showcaseIsShowing) {
            if (materialShowcaseView != null) {
                materialShowcaseView.hide();
            }
        }

        shuttleInfoCardView.clearAnimation();
        shuttleInfoCardView.setVisibility(View.GONE);

        if (isSecondaryView) {
            fabRevealLayout.revealMainView();
        } else {
            disconnect();
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p3);
        initComponents();
        generateId();
        registerEvents();
        initMapView(savedInstanceState);
        gpsMaster = new GPSMaster();
        // The consumer thread gets its own queue, so it never takes the updates that
        // onLocationReceived fills and showAnimation polls.
        new Thread(new ShuttlesLocateActivity.Consumer(new ConcurrentLinkedQueue<LocationUpdate>())).start();
        mqttManager = ApplicationController.getInstance().getMqttConnectionManager();
        if (pHelper.getSOSAlreadyTriggered()) {
            sosFAB.setVisibility(View.INVISIBLE);
        }
        checkLocationPermissionAndEnableGPS();
    }



    /**
     * Detaches the MQTT listener, stops the poll timer and device updates, tears down MQTT, then
     * forwards onDestroy to the MapView.
     */
    @Override
    protected void onDestroy() {
        MqttManagerUtils.getInstance().removeLocationUpdateListener(this);
        if (cabTimer != null) {
            cabTimer.cancel();
        }
        if (fusedLocationClient != null && locationCallback != null) {
            fusedLocationClient.removeLocationUpdates(locationCallback);
        }
        disconnect();
        shuttlesMapView.onDestroy();
        super.onDestroy();
    }

    @SuppressLint("LongLogTag")
    @Override
    public void onError(int reqCode, int statusCode, Object obj) {
        switch (reqCode) {
            case 38:
                if (statusCode == 401) {
                    sendSos(mEmpId);
                }
                break;
            case 43:
                if (statusCode == 401) {
                    getInitialLocation();
                }
                break;
            case 119:
                Log.e("shuttlewaitingData","=="+statusCode);
                break;

        }
    }
    @SuppressLint("LongLogTag")
    @Override
    public void onLocationReceived(LocationUpdate locationUpdate) {
        queue.add(locationUpdate);
        if (queue.size() >= 1) {
            try {
                showAnimation();
            } catch (Exception e) {
                LoggerManager.getInstance().logException(e);
            }
        }
    }

    @SuppressLint("LongLogTag")
    @Override
    public void onPause() {
        try {
            LoggerManager.getInstance().logInfo(TAG, "onPauseCalled");
            shuttlesMapView.onPause();
            super.onPause();
        } catch (Exception e) {
            e.toString();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the answer to code 100 is handled: a grant continues with the GPS check, and a
        // denial shows a toast.
        if (requestCode == REQUEST_PERMISSIONS_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                checkAndEnableGPSService();
            } else {
                Toast.makeText(this, "Permission denied to access location", Toast.LENGTH_SHORT).show();
            }
        }
    }
    @SuppressLint("LongLogTag")
    @Override
    protected void onResume() {
        super.onResume();
        try {
            LoggerManager.getInstance().logInfo(TAG, "onResumeCalled");
            ApplicationController.getInstance().addRideStatusListener(this);
            shuttlesMapView.onResume();
        } catch (Exception e) {
            e.toString();
        }
    }

    @Override
    public void onShowcaseDismissed(MaterialShowcaseView showcaseView) {
        showcaseIsShowing = false;
    }

    @Override
    public void onShowcaseDisplayed(MaterialShowcaseView showcaseView) {
        showcaseIsShowing = true;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onTaskCompleted(String response, int reqCode, Object obj) {
        Commonutils.dismissProgressDialogOnUi(progressDialog);
        switch (reqCode) {
            case 38:
                // The server's Message is shown as a toast whether Success is true or false; a
                // missing Message throws and is only logged.
                if (response != null) {
                    JSONObject jObj;
                    try {
                        jObj = new JSONObject(response);
                        if (jObj.has("Success") && jObj.getBoolean("Success")) {
                            Toast.makeText(this, jObj.getString("Message"), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(this, jObj.getString("Message"), Toast.LENGTH_LONG).show();
                        }

                    } catch (JSONException e) {
                        LoggerManager.getInstance().logException(e);
                    }
                }
                break;
            case 43:
                processCabLocationResponse(response);
                break;

            case 119:
                Log.e("shuttlewaitingData","=="+response);
                break;
        }
    }

    @Override
    public void rideEnded(String topic) {
        // loop through lstBusDetails and check the associated channel details - remove the stopped bus,
        // clear map view and repopulate the shuttles again and finish the activity if no bus is triggered
        // or no bus details present.
        runOnUiThread(() -> {
        // Matches the ended topic case-insensitively; an unknown topic changes no entry but still
        // resets the SOS state below.
        MarkerDtls removableMarkerDetails = null;
        for (MarkerDtls markerDtls : lstMarkerDtls) {
            if (markerDtls.getTopic().equalsIgnoreCase(topic)) {
                removableMarkerDetails = markerDtls;
                break;
            }
        }

        if (!Commonutils.isNullObject(removableMarkerDetails)) {
            lstMarkerDtls.remove(removableMarkerDetails);
            if (!lstMarkerDtls.isEmpty()) {
                BusDetailsData removableShuttleDetails = null;
                for (BusDetailsData busDetailsData : lstSelectedShuttleDetails) {
                    if (topic.equalsIgnoreCase(busDetailsData.getVehicleChannel())) {
                        removableShuttleDetails = busDetailsData;
                        break;
                    }
                }

                if (!Commonutils.isNullObject(removableShuttleDetails)) {
                    lstSelectedShuttleDetails.remove(removableShuttleDetails);
                    // The outer runOnUiThread already runs this on the UI thread, where
                    // runOnUiThread runs its runnable at once, so these nested posts run inline.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // mMap.clear removes every marker, including the one held in the
                            // marker field; populateMapWithShuttleData then rebuilds them from
                            // lstSelectedShuttleDetails.
                            mMap.clear();
                            populateMapWithShuttleData();
                            populateShuttlesListView();
                        }
                    });

                }
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "All running rides are ended", Toast.LENGTH_LONG).show();
                        // Removing the last entry closes the screen.
                        finish();
                    }
                });

            }
        }
        // Any ended ride clears the saved SOS flag and shows the SOS button again; the showcase
        // for that button appears only the first time and only if the activity is not finishing.
        pHelper.setSOSAlreadyTriggered(false);
        sosFAB.setVisibility(View.VISIBLE);
        if (!isdone) {
            if (!isFinishing()) {
                isdone = true;
                materialShowcaseView = new MaterialShowcaseView(this).setup(this, sosFAB, ToolConst.Params.SOS_BUTTON, ToolConst.ShowCaseId.SOS_BUTTON, 0);
                materialShowcaseView.show(this);
            }
        }
        });
    }

    /**
     * Sends a text with the last known latitude and longitude to the first stored emergency
     * contact only. Without a contact or a position, it shows a string resource message instead;
     * any exception, such as a refused SMS permission, is only printed.
     */
    public void sendOfflineSos() {
        try {
            String empContactNo = null;
            SmsManager smsManager = SmsManager.getDefault();
            List<String> userContacts = PreferenceHelper.getInstance().getEmergencyContacts();
            if (Commonutils.isNotEmpty(userContacts) && Commonutils.isNotEmpty(userContacts.get(0).trim())) {
                empContactNo = userContacts.get(0).trim();
                LatLng currentLoc = gpsClass.getLastKnownLatLng(this);
                if (currentLoc != null) {
                    smsManager.sendTextMessage(empContactNo, null, "Employee has triggered SOS alert,last known location is " + currentLoc.latitude + "," + currentLoc.longitude, null, null);

                } else {
                    Commonutils.showMessage(getString(R.string.T0), this);
                }
            } else {
                Commonutils.showMessage(getString(R.string.U0), this);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendPublishNearby() {

    }

    @Override
    public void sendSubscribeNearby() {
        // Called back by NearByMangaer to start the nearby message subscription.
        NearBySearch.getInstance(this).subscribeToMessages();
    }
    public void onSubmitShuttleWaiting() {

    }


    @Override
    public void sendWaitingSubmit(String endType) {


        if(Commonutils.isMeaningful(endType)) {
            if (endType.contains("/")) {
                String[] getdata = endType.split("/");
                Log.e("shuttlewaitingData", "==" + endType + pHelper.getEmployeeCurrentLat());
                Date date = Calendar.getInstance().getTime();
                SimpleDateFormat formattedDate = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                String logDate = formattedDate.format(date);
                ShuttleWaitngModel shuttleWaitngModel = new ShuttleWaitngModel();
                Log.e("shuttlewaitingData", shuttleWaitngModel.getVehicleId() + "==" + endType);
                shuttleWaitngModel.setLongitude(pHelper.getEmployeeCurrentLng());
                shuttleWaitngModel.setLatitude(pHelper.getEmployeeCurrentLat());
                shuttleWaitngModel.setEmployeeId(pHelper.getEmployeeId());
                shuttleWaitngModel.setVehicleId(getdata[0]);
                shuttleWaitngModel.setScheduleId(getdata[1]);
                shuttleWaitngModel.setStopId(ApplicationController.selectedStopId);
                shuttleWaitngModel.setEndType(1);
                shuttleWaitngModel.setLogDateTime(logDate);
                shuttleWaitingFinalData.add(shuttleWaitngModel);
                Log.e("shuttlewaitingData", (new Gson().toJson(shuttleWaitingData)) + "==" + endType);
                fusedLocationClient.removeLocationUpdates(locationCallback);
                NearBySearch.getInstance(this).unsubscribeFromMessages();
                shuttleWatingPresenter.logWaitingTime(new Gson().toJson(shuttleWaitingFinalData));

            }
        }
    }


    public void onTriggerShuttleWaiting() {

    }

    public void sendWaitingTrigger() {

    }

    /**
     * Clears the stored enter-geofence flag, registers this activity with NearByMangaer, and adds
     * a nearby geofence centered on the employee's stored position, which must parse as doubles.
     */
    public void setupforNearby() {

        PreferenceHelper.getInstance().setEnterGeofence(false);
        //Adding the locationListener to notify the UI Update
        NearByMangaer.getInstance().setListener(this);
        GeofenceController.getInstance().addNearbyGeofence(this,
                LocationServices.getGeofencingClient(this),Double.parseDouble(pHelper.getEmployeeLat()),Double.parseDouble(pHelper.getEmployeeLng()));
    }

    @Override
    public void isSuccess(int requestCode, boolean status, Object data) {
    }

    /**
     * Returns at once when nothing is queued; otherwise it posts one runnable that polls a single
     * update, so several posts can find the queue empty, which the null check covers. The update
     * goes to every entry with the same topic: a marker is created if the entry has none, the
     * camera and marker follow only when the topic is selected and the marker is visible, and the
     * position is stored for FetchETA.
     */
    public void showAnimation() {
        if (queue == null || queue.size() <= 0 || INSTANCE == null) {
            return;
        }
        INSTANCE.runOnUiThread(() -> {
            LocationUpdate locationUpdate = queue.poll();
            if (locationUpdate == null) {
                return;
            }
            LatLng latLng = new LatLng(locationUpdate.getLatitude(), locationUpdate.getLongitude());
            if (Commonutils.isValidLatLng(latLng)) {
                String topic = locationUpdate.getTopic();
                for (MarkerDtls markerDtls : lstMarkerDtls) {
                    if (markerDtls.getTopic().equalsIgnoreCase(topic)) {
                        if (Commonutils.isNullObject(markerDtls.getMarker())) {
                            LoggerManager.getInstance().logInfo("ShuttlesLocateActivity", "Inside marker == null");
                            LoggerManager.getInstance().logInfo("ShuttlesLocateActivity", "Inside latLng != null");
                            try {
                                // The activity keeps a single marker field, which holds the marker
                                // from showInitialCabLocation. Creating a marker for an entry
                                // removes it.
                                removeMarker(this.marker);
                                MarkerOptions options = new MarkerOptions()
                                        .position(latLng)
                                        .snippet(markerDtls.getRegNo())
                                        .title(markerDtls.getVehicleName())
                                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.r));
                                Marker busMarker = mMap.addMarker(options);
                                markerDtls.setMarker(busMarker);
                            } catch (Exception e) {
                                LoggerManager.getInstance().logException(e);
                            }
                        }

                        try {
                            // Only the selected vehicle gets camera follow and marker animation;
                            // other vehicles keep their marker where it is, though their stored
                            // position still changes.
                            if (mMap != null && markerDtls.getMarker() != null && markerDtls.getMarker().isVisible()) {
                                if (selectedChannel != null) {
                                    if (selectedChannel.getTopic().equalsIgnoreCase(topic)) {
                                        CameraPosition cameraPosition = new CameraPosition.Builder()
                                                .target(latLng)
                                                .zoom(16)
                                                .build();
                                        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), 800, null);
                                        animateMarker(markerDtls.getMarker(), latLng);
                                    }
                                }
                            }

                        } catch (Exception e) {
                            LoggerManager.getInstance().logException(e);
                        }
                        markerDtls.setLatitude(latLng.latitude + "");
                        markerDtls.setLongitude(latLng.longitude + "");
                        fetchEtaForMarker(markerDtls);
                    }
                }
            }
            try {
                // ETA seconds become minutes cut to four characters: 754 gives 12.566…, cut to
                // "12.5". Distance metres become kilometres the same way: 3456 gives 3.45. A
                // result like 0.5 has only three characters, so it stays 0. The first-entry
                // selection runs only when both strings parse, so it waits for a location answer
                // that carries them.
                double etaTimestamp = Double.parseDouble(mETA);
                double distanceTimestamp = Double.parseDouble(mDistance);
                double etaNewvalue = etaTimestamp / 60;
                double mEtaFinal = 0;
                if (Double.toString(etaNewvalue).length() >= 4) {
                    mEtaFinal = Double.parseDouble(Double.toString(etaNewvalue).substring(0, 4));
                }
                double distanceNewvalue = distanceTimestamp / 1000;
                double distanceFinal = 0;
                if (Double.toString(distanceNewvalue).length() >= 4) {
                    distanceFinal = Double.parseDouble(Double.toString(distanceNewvalue).substring(0, 4));
                }
                if(!isDataUpdateFirst) {
                    shuttlesListViewOnItemClick(0);
                    isDataUpdateFirst = true;
                }

            } catch (Exception e) {
                e.toString();
            }
        });
    }

    /**
     * Uploads the employee's position and fix time as strings; the reply comes back as code 119,
     * where it is only logged.
     */
    public void shuttleLocationTimeUpdate(String Latitude,String Longitude,String Date) {
        PreferenceHelper pHelper = PreferenceHelper.getInstance();
        HashMap<String, String> map = new HashMap<>();
        map.put("url", "EmployeeLocationUpdate");
        map.put("EmployeeId", pHelper.getEmployeeId());
        map.put("Latitude", Latitude);
        map.put("Longitude",Longitude);
        map.put("LogDate", Date);
        Log.e("shuttlewaitingData", "map" + map);
        new HttpRequester(ApplicationController.getFallbackContext(), Const.statusActive, map, 119, this);

    }

    /**
     * Drains only the queue passed to its constructor, printing each item it removes, and then
     * ends.
     */
    private class Consumer implements Runnable {
        ConcurrentLinkedQueue m;
        Consumer(ConcurrentLinkedQueue m) {
            this.m = m;
        }

        public void run() {
            System.out.println("Consumer Started");
            for (int index = 0; index < 10; index++) {
                LocationUpdate locationUpdate;
                // The loop runs 10 rounds with 500 ms pauses, about five seconds in all. Every
                // item in this consumer's own queue during that window is removed here.
                while ((locationUpdate = (LocationUpdate) m.poll()) != null) {
                    System.out.println("Removed: " + locationUpdate);
                }
                try {
                    Thread.currentThread();
                    Thread.sleep(500);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * The argument is a vehicle channel; strings[0] must be present. On a background thread it
     * registers this activity as the MQTT location listener and connects to that channel, so later
     * updates arrive at onLocationReceived.
     */
    private class GetCabLocations extends AsyncTask<String, Void, Void> {
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                this.finalize();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(String... strings) {
            LoggerManager.getInstance().logInfo(getClass().getName(), "Inside GetCab Locations");
            MqttManagerUtils.getInstance().setLocationListner(ShuttlesLocateActivity.this);
            LoggerManager.getInstance().logInfo(TAG, "Vehical channel====" + strings[0]);
            mqttManager.connect(strings[0]);
            return null;
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class FetchETA extends AsyncTask<Void, Void, Void> {
        private final MarkerDtls markerDtls;

        public FetchETA(MarkerDtls markerDtls) {
            this.markerDtls = markerDtls;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                String serverKey = getString(R.string.B0); // YOUR_API_KEY
                String latitude = markerDtls.getLatitude();
                String longitude = markerDtls.getLongitude();

                if (Commonutils.isNullString(latitude) || Commonutils.isNullString(longitude)) return null;

                LatLng origin = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
                LatLng destination = gpsMaster.getLastKnownLatLng(ShuttlesLocateActivity.this);

                if (Commonutils.isNullObject(origin) || Commonutils.isNullObject(destination)) return null;

                LoggerManager.getInstance().logInfo("Last eta hit", "id -- " + markerDtls.getRegNo());
                LoggerManager.getInstance().logInfo("Last eta hit", "ts -- " + markerDtls.getLastEtaHit());
                LoggerManager.getInstance().logInfo("Last eta hit", "td -- " + (System.currentTimeMillis() - markerDtls.getLastEtaHit()));

                // Ask for a new ETA only when the last one is older than two minutes
                if (System.currentTimeMillis() - markerDtls.getLastEtaHit() <= 120000L) return null;

                // The departure time is given in whole seconds; 90,500 ms becomes "90".
                String currentTimestamp = Long.toString(System.currentTimeMillis() / 1000);
                LoggerManager.getInstance().logInfo(getClass().getName(), "Currunt Timestamp ===" + currentTimestamp);

                long t1 = System.currentTimeMillis();
                GoogleDirection.withServerKey(serverKey)
                        .from(origin)
                        .to(destination)
                        .transportMode("driving")
                        .language("en") // optional: sets the language of the instruction
                        .departureTime(currentTimestamp)
                        .unit("metric") // metric or imperial
                        .avoid("ferries")
                        .avoid("indoor")
                        .alternativeRoute(false) // alternative routes
                        .execute(new DirectionCallback() {
                            @Override
                            public void onDirectionFailure(Throwable throwable) {
                                LoggerManager.getInstance().logInfo(getClass().getName(), "On Direction Failure == " + throwable.getMessage());
                            }

                            @Override
                            public void onDirectionSuccess(Direction direction) {
                                try {
                                    // Answers that come back after the activity starts finishing,
                                    // or with no direction, are ignored.
                                    if(isFinishing() || direction == null) return;

                                    String status = direction.getStatus();
                                    if (status.equals("OK") && Commonutils.isNotEmpty(direction.getRouteList())) {
                                        LoggerManager.getInstance().logInfo(getClass().getName(), "Data found");
                                        Route route = direction.getRouteList().get(0);
                                        // The first leg is read but never used; this branch always ends in an exception
                                        route.getLegList().get(0);
                                        throw new NullPointerException();
                                    } else if(status.equals("NOT_FOUND")) {
                                        LoggerManager.getInstance().logInfo(getClass().getName(), "Data not found");
                                    } else {
                                        LoggerManager.getInstance().logInfo(getClass().getName(), "Data not found " + status);
                                    }
                                }
                                catch (Exception e){
                                    LoggerManager.getInstance().logException(e);
                                }

                            }
                        });
            } catch (Exception e) {
                LoggerManager.getInstance().logException(e);
            }
            return null;

        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // The registration number check stops an ETA for one vehicle from overwriting the card
            // while another vehicle is shown.
            if (vehicleNumberTv.getText().toString().equals(markerDtls.getRegNo())) {
                etaTv.setText(markerDtls.getEta());
            }
        }
    }
}
