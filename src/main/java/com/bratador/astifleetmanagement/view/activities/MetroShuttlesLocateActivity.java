/*
 * Shows the live positions of a chosen set of shuttles on a map and offers SOS and QR attendance
 * actions beside it. When the map is ready, the shuttle list from the intent becomes MarkerDtls
 * entries, and an MQTT connection is opened for each shuttle's channel. MQTT updates arrive
 * through onLocationReceived into a shared queue, and showAnimation takes one update per call on
 * the UI thread to create, move or animate the matching marker. When an animation ends,
 * showAnimation is called again to take the next update. A one-minute timer also asks the server
 * for a location (request 43), and the request ids 38, 43 and 156 tie each HttpRequester call to
 * its branch in onTaskCompleted and onError.
 */
package com.bratador.astifleetmanagement.view.activities;

import android.Manifest;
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
import android.telephony.SmsManager;
import android.util.Log;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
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
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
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
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.journeyapps.barcodescanner.ScanContract;
import com.journeyapps.barcodescanner.ScanOptions;
import com.taldavo.library.FABRevealLayout;
import com.taldavo.library.LoggerManager;
import com.taldavo.library.OnRevealChangeListener;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.interfaces.AlertDialogStatusListner;
import com.bratador.astifleetmanagement.interfaces.AsyncTaskCompleteListener;
import com.bratador.astifleetmanagement.interfaces.MqttRideStatusListener;
import com.bratador.astifleetmanagement.internal.MqttConnectionManager;
import com.bratador.astifleetmanagement.models.BusDetailsData;
import com.bratador.astifleetmanagement.models.MarkerDtls;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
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
import com.bratador.astifleetmanagement.others.utils.TransparentProgressDialog;
import com.bratador.astifleetmanagement.view.adapters.MetroShuttlesMarkerAdapter;
import com.bratador.astifleetmanagement.view.adapters.ShuttlesMarkerAdapter;
import com.bratador.astifleetmanagement.view.dialogutils.DialogUtils;
import com.bratador.astifleetmanagement.view.timeutils.TimeUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity for getting shuttles location using mqtt
 */
public class MetroShuttlesLocateActivity extends AppCompatActivity implements AsyncTaskCompleteListener,
        LocationUpdateListener, MqttRideStatusListener {

    private static final String TAG = "ShuttlesLocateActivity";
    private GoogleMap mMap;
    /**
     * Set after the first processIntent call so that the one-minute polling timer is scheduled at
     * most once for this instance.
     */
    private boolean mCabTimerStarted;
    private String mVehicleName;
    private String mETA;
    private String mDistance;
    /**
     * Holds the channel of the last shuttle that populateMapWithShuttleData went through.
     * processCabLocationResponse tags each polled server location with it, so the minute poll only
     * ever moves that shuttle's marker.
     */
    private String mVehicleRegNo;
    private String mVehicleChannel;
    /**
     * Employee id last passed to sendSos, kept so that onError can send the same SOS request
     * again.
     */
    private String mEmpId;
    /**
     * Replaced by the Gson result in processIntent. rideEnded removes the ended shuttle from it
     * before the list and map are rebuilt.
     */
    private ArrayList<BusDetailsData> lstSelectedShuttleDetails = new ArrayList<BusDetailsData>();
    private MapView shuttlesMapView;
    private FABRevealLayout fabRevealLayout;
    private RecyclerView shuttlesListView;
    private MetroShuttlesMarkerAdapter metroShuttlesMarkerAdapter;
    /**
     * Shared by the SOS and QR requests; onTaskCompleted dismisses whichever dialog was stored
     * here last, whatever the request code.
     */
    private TransparentProgressDialog progressDialog;
    private ConnectionDetector connectionDetector;
    private PreferenceHelper pHelper;
    /**
     * Shared between the MQTT callback thread, which adds, the UI thread, which polls, and
     * Consumer, which reads. A concurrent queue is needed for that.
     */
    private ConcurrentLinkedQueue<LocationUpdate> queue = new ConcurrentLinkedQueue<>();
    private GPSMaster gpsClass;
    /**
     * Taken from ApplicationController in onCreate. GetCabLocations and onBackPressed use it, so
     * it has to be set before either one runs.
     */
    private MqttConnectionManager mqttManager;


    private TextView vehicleNameTv, etaTv, vehicleNumberTv;
    private CardView shuttleInfoCardView;
    /**
     * One entry per distinct registration number. The list adapter is built over this same list,
     * so a RecyclerView position is also an index into it.
     */
    private List<MarkerDtls> lstMarkerDtls = new ArrayList<>();
    /**
     * True while the reveal layout shows its secondary view. In that state a map tap or the back
     * key returns to the main view and does nothing else.
     */
    private boolean isSecondaryView = false;
    private FloatingActionButton sosFAB, qrCodeScanFab;
    /**
     * Makes showAnimation auto-select the first shuttle only once, on the first update it handles.
     */
    private boolean isDataUpdateFirst = false;

    /**
     * Registered in registerEvents during onCreate, which meets the rule that activity result
     * launchers are registered before the activity starts. The scan button lambda reads it only
     * when clicked.
     */
    ActivityResultLauncher<ScanOptions> launcher;
    /**
     * Last highlighted list row; its background is set back to normal when a different row is
     * clicked.
     */
    View preview = null;
    /**
     * The shuttle the camera follows. Both showAnimation and showInitialCabLocation match updates
     * against its topic.
     */
    MarkerDtls selectedChannel;
    private boolean isSOSRunning = false;
    /**
     * Static handle set in initComponents. It points to the most recently created instance until
     * that instance is destroyed, and showAnimation posts its UI work through it.
     */
    public static MetroShuttlesLocateActivity INSTANCE;
    /**
     * Last scanned code, kept so that onError can send the attendance request again.
     */
    String qrCode;
    private Timer mCabTimer;


    /**
     * Runs first in onCreate because onCreate reads pHelper later, and showAnimation needs
     * INSTANCE before it can post any UI work.
     */
    private void initComponents() {
        INSTANCE = this;
        connectionDetector = new ConnectionDetector(this);
        pHelper = PreferenceHelper.getInstance();
        gpsClass = new GPSMaster();
    }

    /**
     * Binds every view; it has to run before initMapView and registerEvents, which use these
     * fields.
     */
    private void generateId() {
        shuttlesMapView = (MapView) findViewById(R.id.shuttles_map_view);
        fabRevealLayout = (FABRevealLayout) findViewById(R.id.fab_reveal_layout);
        shuttlesListView = (RecyclerView) findViewById(R.id.shuttles_list_view);
        vehicleNameTv = (TextView) findViewById(R.id.vehicle_name_tv);
        etaTv = (TextView) findViewById(R.id.eta_tv);
        vehicleNumberTv = (TextView) findViewById(R.id.vehicle_number_tv);
        shuttleInfoCardView = (CardView) findViewById(R.id.shuttle_info_card_view);
        sosFAB = findViewById(R.id.sos_fab);
        qrCodeScanFab = findViewById(R.id.qr_code_scan_fab);

    }

    /**
     * MapView needs the host's lifecycle calls passed on to it, so onCreate and onResume are
     * forwarded here by hand. The shuttle list is read only inside onMapReady, because drawing
     * markers needs mMap.
     */
    private void initMapView(Bundle savedInstanceState) {
        try {
            shuttlesMapView.onCreate(savedInstanceState);
            shuttlesMapView.onResume();
            shuttlesMapView.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    mMap = googleMap;
                    mMap.getUiSettings().setRotateGesturesEnabled(false);
                    // Called after mMap is assigned because populateMapWithShuttleData and the
                    // timer's location handling both add markers to it.
                    processIntent();
                    mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                        @Override
                        public void onMapClick(LatLng latLng) {
                            // While the secondary view is shown, a tap on the map goes back to the
                            // main view and hides the info card; other taps are ignored.
                            if (isSecondaryView) {
                                fabRevealLayout.revealMainView();

                                shuttleInfoCardView.clearAnimation();
                                shuttleInfoCardView.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            LoggerManager.getInstance().logException(e);
            // If setting up the map throws, the map is still assigned, but no intent is processed,
            // no polling timer starts and no tap listener is set.
            shuttlesMapView.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    mMap = googleMap;
                }
            });
        }
    }

    private void processIntent() {
        // The extra is a JSON array of BusDetailsData. A missing or empty list leaves the map
        // empty, but the polling timer below still starts.
        String shuttleList = getIntent().getStringExtra("shuttleList");
        if (!Commonutils.isNullString(shuttleList)) {
            Type listType = new TypeToken<List<BusDetailsData>>() {
            }.getType();
            lstSelectedShuttleDetails = new Gson().fromJson(shuttleList, listType);
            if (!Commonutils.isNullObject(lstSelectedShuttleDetails) && !lstSelectedShuttleDetails.isEmpty()) {
                populateMapWithShuttleData();
                populateShuttlesListView();
            }
        }
        // Guards against a second Timer, since each call to setRepeatingCabTracingTask creates a
        // new one and keeps only the latest in mCabTimer.
        if (!mCabTimerStarted) {
            setRepeatingCabTracingTask();
        }
        mCabTimerStarted = true;
    }

    private void registerEvents() {
        // Keeps isSecondaryView in step with the reveal layout, so the map tap and back key
        // handlers know which view is on screen.
        fabRevealLayout.setOnRevealChangeListener(new OnRevealChangeListener() {
            @Override
            public void onRevealed(FABRevealLayout view, View markerView) {
                isSecondaryView = false;
            }

            @Override
            public void onConcealed(FABRevealLayout view, View markerView) {
                isSecondaryView = true;
            }
        });

        shuttlesListView.addOnItemTouchListener(new ShuttlesMarkerAdapter.RecyclerItemClickListener(this, shuttlesListView,
                new ShuttlesMarkerAdapter.RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Highlights the tapped row and clears the highlight from the row tapped
                        // before, so only one row looks selected.
                        view.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.selected_item_background));
                        if (preview != null && preview != view)
                            preview.setBackgroundColor(getResources().getColor(R.color.item_background));
                        preview = view;
                        shuttlesListViewOnItemClick(position);
                    }

                    @Override
                    public void onItemLongClick(View view, int position) {

                    }
                }));

        sosFAB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sosFABOnClick();
            }
        });

        // Opens the in-app capture screen, locked in orientation and limited to QR codes; the
        // result comes back through launcher.
        qrCodeScanFab.setOnClickListener(v -> {

            ScanOptions options = new ScanOptions();
            options.setCaptureActivity(CaptureQRCodeActivity.class);
            options.setOrientationLocked(true);
            options.setDesiredBarcodeFormats("QR_CODE");
            launcher.launch(options);

        });

        launcher = registerForActivityResult(new ScanContract(),
                result -> {
                    // The scan contents are null when no code was read, for example when the scan
                    // is cancelled. In that case no attendance request is sent.
                    if (result != null && result.getContents() != null) {
                        qrCode = result.getContents();
                        startRideFromQRCode(qrCode);
                        Log.d(TAG, "initViews: " + qrCode);

                    }

                });


    }

    /**
     * Selects the entry at this list index. It fills the info card, then moves the camera to the
     * marker if one exists; if not, it opens another MQTT connection for that topic so a first
     * position can arrive.
     */
    private void shuttlesListViewOnItemClick(int position) {
        selectedChannel = lstMarkerDtls.get(position);

        Marker m = selectedChannel.getMarker();
        vehicleNameTv.setText(selectedChannel.getVehicleName());
        String regNo = selectedChannel.getRegNo();
        vehicleNumberTv.setText(regNo);

        shuttleInfoCardView.setVisibility(View.VISIBLE);

        // If the new selection has no ETA, the card keeps the ETA text from the previous
        // selection.
        if (!Commonutils.isNullString(selectedChannel.getEta())) {
            etaTv.setText(selectedChannel.getEta());
        }

        Anims.animateIn(this, shuttleInfoCardView, 0);

        if (m != null) {
            moveCamera(m.getPosition());
        } else {
            Toast.makeText(this, "Getting Location, Please Wait!", Toast.LENGTH_SHORT).show();
            new GetCabLocations().execute(new String[]{selectedChannel.getTopic()});
        }
    }

    //Send SOS if Internet connection available
    private void sosFABOnClick() {
        // Online with an employee id, a confirmation dialog opens; offline, an SMS dialog opens;
        // online without an id, nothing happens.
        if (ConnectionDetector.isNetworkAvailable()) {
            if (pHelper.getEmployeeId() != null) {
                showSendSOSConfirmationDialog();
            }
        } else {
            showOfflineSOSDialog();
        }
    }

    private void removeMarker(Marker m) {
        if (m != null) {
            try {
                m.remove();
            } catch (Exception e) {
                LoggerManager.getInstance().logException(e);
            }
        }
    }

    /**
     * Zooms to 14.3 over 800 ms and keeps the current tilt and bearing. Updates for the followed
     * shuttle in showAnimation zoom closer, to 16.5.
     */
    private void moveCamera(LatLng l) {
        CameraPosition cameraPosition = new CameraPosition(l, 14.3f, mMap.getCameraPosition().tilt, mMap.getCameraPosition().bearing);
        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), 800, null);
    }

    /**
     * Builds a new horizontal adapter over lstMarkerDtls each time it is called, which rideEnded
     * relies on. It then selects the first shuttle so the card is never empty while entries exist.
     */
    private void populateShuttlesListView() {
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        shuttlesListView.setLayoutManager(mLayoutManager);
        metroShuttlesMarkerAdapter = new MetroShuttlesMarkerAdapter(this, lstMarkerDtls);
        shuttlesListView.setAdapter(metroShuttlesMarkerAdapter);
        if (!lstMarkerDtls.isEmpty())
            shuttlesListViewOnItemClick(0);
    }

    @Override
    public void onBackPressed() {
        // The first back press while the secondary view is shown only returns to the main view.
        // Otherwise the location service stops, every shuttle topic is unsubscribed before the
        // connection closes, and the ride-status listener is cleared before the activity finishes.
        shuttleInfoCardView.clearAnimation();
        shuttleInfoCardView.setVisibility(View.GONE);
        if (isSecondaryView)
            fabRevealLayout.revealMainView();
        else {
            ApplicationController.getInstance().stopLocationService();
            for (MarkerDtls lstMarkerDtl : lstMarkerDtls) {
                mqttManager.unsubscribeTopic(lstMarkerDtl.getTopic());
            }
            mqttManager.disconnect();
            ApplicationController.getInstance().addRideStatusListener(null);
            super.onBackPressed();
        }
    }

    /**
     * Turns each detail that has a channel into a MarkerDtls entry, with duplicates matched by
     * registration number ignoring case. Only entries that are new start an MQTT connect task. For
     * a duplicate whose entry already has a marker, a further marker is added at that position,
     * and it is not stored in the entry.
     */
    private void populateMapWithShuttleData() {
        PreferenceHelper helper = PreferenceHelper.getInstance();
        for (BusDetailsData busDetailsData : lstSelectedShuttleDetails) {
            if (Commonutils.isNullString(busDetailsData.getVehicleChannel())) {
                continue;
            }

            MarkerDtls dtls = new MarkerDtls(busDetailsData.getVehicleChannel(), busDetailsData.getVehicleName(), busDetailsData.getRegNo(), busDetailsData.getStartTime(), null);
            dtls.setDirection(busDetailsData.getDirection());

            // Written on every pass of the loop, so after it ends the stored schedule id, the
            // vehicle fields and mVehicleChannel all belong to the last shuttle with a channel.
            // getInitialLocation sends that schedule id.
            helper.setRunningScheduleId(busDetailsData.getScheduleId());
            helper.setRunningTripType("1");
            mVehicleName = busDetailsData.getVehicleName();
            mVehicleRegNo = busDetailsData.getRegNo();
            mVehicleChannel = busDetailsData.getVehicleChannel();
            boolean add = true;
            for (MarkerDtls existingDtls : lstMarkerDtls) {
                if (existingDtls.getRegNo().equalsIgnoreCase(dtls.getRegNo())) {
                    add = false;

                    if (existingDtls.getMarker() != null) {
                        MarkerOptions options = new MarkerOptions().position(existingDtls.getMarker().getPosition())
                                .title(existingDtls.getVehicleName())
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_shuttle_marker));
                        mMap.addMarker(options);
                    }
                    break;
                }
            }
            if (add) {
                lstMarkerDtls.add(dtls);
                new GetCabLocations().execute(new String[]{busDetailsData.getVehicleChannel()});
            }
            try {
                // Spaces out the connect tasks 300 ms apart on the calling thread. Here that is
                // the main thread, so four shuttles pause it for about 1.2 s.
                Thread.sleep(300);
            } catch (InterruptedException e) {
                LoggerManager.getInstance().logException(e);
            }
        }
    }

    /**
     * Runs ten rounds 500 ms apart, about five seconds in total. Each round only prints what waits
     * in the shared queue and leaves it there for showAnimation.
     */
    private class Consumer implements Runnable {
        /**
         * The same queue instance the activity fills; it is kept as a raw type because the loop
         * only prints its elements.
         */
        ConcurrentLinkedQueue queue;

        Consumer(ConcurrentLinkedQueue queue) {
            this.queue = queue;
        }

        @Override
        public void run() {
            System.out.println("Consumer Started");
            for (int i = 0; i < 10; i++) {
                for (Object l : queue) {
                    System.out.println("Queued: " + l);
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
     * Its background step registers this activity as the MqttManagerUtils location listener and
     * then connects mqttManager to the channel in strings[0]. Registering first means updates on
     * that connection have a receiver from the start. Only the first argument is used.
     */
    private class GetCabLocations extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... strings) {
            LoggerManager.getInstance().logWarning(this.getClass().getName(), "Inside GetCab Locations");
            MqttManagerUtils.getInstance().setLocationListner(MetroShuttlesLocateActivity.this);
            LoggerManager.getInstance().logWarning(TAG, "Vehical channel====" + strings[0]);
            mqttManager.connect(strings[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                this.finalize();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    /**
     * The Timer thread only posts to the main looper, so getInitialLocation and its HttpRequester
     * always start on the main thread. With a delay of 0 and a period of 60000 ms, the first poll
     * runs at once and then every minute until onDestroy cancels the timer.
     */
    private void setRepeatingCabTracingTask() {
        final Handler handler = new Handler(Looper.getMainLooper());
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            getInitialLocation();
                        } catch (Exception e) {

                        }
                    }
                });
            }
        };
        mCabTimer = new Timer();
        mCabTimer.schedule(timerTask, 0, 60000);
    }

    /**
     * Requests the current location for the stored running schedule and employee, with request id
     * 43. The answer goes to processCabLocationResponse through onTaskCompleted, and an error code
     * of 401 in onError sends the request again.
     */
    public void getInitialLocation() {
        PreferenceHelper helper = PreferenceHelper.getInstance();
        HashMap<String, String> map = new HashMap<>();
        map.put("url", "GetCurrentLocation/");
        map.put("scheduleId", helper.getRunningScheduleId());
        map.put("tripType", "5");
        map.put("empid", helper.getEmployeeId());
        LoggerManager.getInstance().logWarning("MQTT", "map" + map);
        new HttpRequester(ApplicationController.getFallbackContext(), Const.statusActive, map, 43, this);
    }


    /**
     * getString throws when either key is missing, and parseDouble throws on text that is not a
     * number. Both failures are dropped by the catch, so no marker changes. For example,
     * {"Latitude":"12.9","Longitude":"77.6"} becomes an update at (12.9, 77.6) tagged with
     * mVehicleChannel.
     */
    private void processCabLocationResponse(String response) {
        try {
            JSONObject object = new JSONObject(response);
            String lat = object.getString("Latitude");
            String lng = object.getString("Longitude");

            mETA = object.optString("ETA");
            mDistance = object.optString("Distance");

            // Empty coordinate strings are skipped, so a response with blank positions changes
            // nothing.
            if (lat != null && !lat.isEmpty() && lng != null && !lng.isEmpty()) {
                LocationUpdate sh = new LocationUpdate();
                sh.setLatitude(Double.parseDouble(lat));
                sh.setLongitude(Double.parseDouble(lng));
                sh.setTopic(mVehicleChannel);
                showInitialCabLocation(sh);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Acts on the first entry whose topic matches, ignoring case. It creates the marker if there
     * is none and the map is ready; otherwise it moves the marker straight to the point with no
     * animation. Unlike showAnimation, it keeps zero coordinates and does not store the position
     * or fetch an ETA.
     */
    private void showInitialCabLocation(LocationUpdate update) {
        try {
            LatLng l = new LatLng(update.getLatitude(), update.getLongitude());
            String topic = update.getTopic();
            for (MarkerDtls dtls : lstMarkerDtls) {
                if (!dtls.getTopic().equalsIgnoreCase(topic)) {
                    continue;
                }

                Marker m = dtls.getMarker();
                if (m == null && mMap != null) {
                    MarkerOptions options = new MarkerOptions().position(l)
                            .title(dtls.getVehicleName())
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_shuttle_marker));
                    m = mMap.addMarker(options);
                    dtls.setMarker(m);

                } else if (m != null) {
                    m.setPosition(l);
                }

                // The camera follows only when this shuttle is the selected one.
                if (selectedChannel != null && selectedChannel.getTopic().equalsIgnoreCase(topic)) {
                    moveCamera(l);
                }
                break;
            }
        } catch (Exception e) {
            LoggerManager.getInstance().logException(e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters here: the layout and views come before the map, and the map's ready
        // callback then reads the intent.
        setContentView(R.layout.activity_metro_shuttles_locate);
        initComponents();
        generateId();
        initMapView(savedInstanceState);
        registerEvents();
        gpsClass = new GPSMaster();
        // Starts the Consumer thread, which ends on its own after its ten rounds.
        new Thread(new Consumer(queue)).start();
        mqttManager = ApplicationController.getInstance().getMqttConnectionManager();
        // An SOS flag left set in preferences keeps the SOS button hidden until rideEnded clears
        // it.
        if (pHelper.getSOSAlreadyTriggered()) {
            sosFAB.setVisibility(View.INVISIBLE);
        }
        checkLocationPermissionAndEnableGPS();
    }

    private static final int LOCATION_PERMISSION_REQUEST_CODE = 100;

    /**
     * Without location permission, it requests it, and onRequestPermissionsResult continues to
     * checkAndEnableGPSService whether or not the permission was granted. With permission, it goes
     * straight to the GPS check.
     */
    private void checkLocationPermissionAndEnableGPS() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Request the permission if not granted
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_PERMISSION_REQUEST_CODE);
        } else {
            // If permission already granted, enable GPS
            checkAndEnableGPSService();
        }

    }

    /**
     * If GPS is off, the settings client checks high-accuracy location settings. Success starts
     * publishing and drains the queue. A resolvable failure shows a snackbar linking to the
     * location settings and also opens the system resolution dialog with request code 1. If GPS is
     * already on, it goes straight to the success path.
     */
    private void checkAndEnableGPSService() {
        if (!gpsClass.isGpsEnabled(getApplicationContext())) {
            LocationRequest locationRequest = LocationRequest.create().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);

            // Check if the device's location settings are satisfied
            Task<LocationSettingsResponse> task = LocationServices.getSettingsClient(this).checkLocationSettings(builder.build());

            task.addOnSuccessListener(this, locationSettingsResponse -> {
                // Start location updates once the settings are satisfied
                startPublishingLocationOnMQTT();
                // showAnimation here picks up any updates that reached the queue before the
                // settings check finished.
                showAnimation();
            });

            task.addOnFailureListener(this, e -> {
                if (e instanceof ResolvableApiException) {
                    try {
                        Commonutils.showSnackbarWithAction(MetroShuttlesLocateActivity.this, "GPS not enabled to get real time tracking and estimated time arrival", view -> {
                            gpsClass.openLocationSettings(MetroShuttlesLocateActivity.this);
                        });
                        // GPS is not enabled, prompt the user to enable it
                        ResolvableApiException resolvableApiException = (ResolvableApiException) e;

                        resolvableApiException.startResolutionForResult(this, 1); // 1 is a requestCode

                    } catch (IntentSender.SendIntentException sendEx) {
                        Log.e(TAG, "Error showing GPS settings dialog", sendEx);
                    }
                }
            });
        } else {
            // GPS is already enabled, start location updates
            startPublishingLocationOnMQTT();
            showAnimation();
        }
    }

    /**
     * For each known request id, an error code of 401 sends the same request again with its saved
     * inputs: mEmpId for SOS, the stored schedule for location, and qrCode for attendance. Other
     * error codes and ids are ignored.
     */
    @Override
    public void onError(int requestId, int errorCode, Object object) {
        switch (requestId) {
            case 38:
                if (errorCode == 401) {
                    sendSos(mEmpId);
                }
                break;

            case 43:
                if (errorCode == 401) {
                    getInitialLocation();
                }
                break;
            case 156:
                if (errorCode == 401) {
                    startRideFromQRCode(qrCode);
                }
                break;
        }
    }

    @Override
    public void onLocationReceived(LocationUpdate shuttleLatLng) {
        queue.add(shuttleLatLng);

        if (queue.size() >= 1) {
            try {
                showAnimation();
            } catch (Exception e) {
                LoggerManager.getInstance().logException(e);
            }
        }
    }

    @Override
    public void onPause() {
        try {
            LoggerManager.getInstance().logWarning(TAG, "onPauseCalled");
            shuttlesMapView.onPause();
            super.onPause();
        } catch (Exception e) {
            e.toString();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            LoggerManager.getInstance().logWarning(TAG, "onResumeCalled");
            ApplicationController.getInstance().addRideStatusListener(this);
            shuttlesMapView.onResume();
        } catch (Exception e) {
            e.toString();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (mCabTimer != null) {
            mCabTimer.cancel();
        }
        if (INSTANCE == this) {
            INSTANCE = null;
        }
        super.onDestroy();
    }

    @Override
    public void onTaskCompleted(String response, int requestCode, Object object) {
        Commonutils.dismissProgressDialogOnUi(progressDialog);
        switch (requestCode) {
            case 38:
                if (response != null) {
                    try {
                        JSONObject jsonRes = new JSONObject(response);
                        // Both branches show the server's Message, so the user sees the result
                        // whether or not Success is true.
                        if (jsonRes.has("Success") && jsonRes.getBoolean("Success")) {
                            Toast.makeText(this, jsonRes.getString("Message"), Toast.LENGTH_LONG).show();
                        } else
                            Toast.makeText(this, jsonRes.getString("Message"), Toast.LENGTH_LONG).show();
                    } catch (JSONException e) {
                        LoggerManager.getInstance().logException(e);
                    }
                }
                break;

            case 43:
                // The location poll's answer goes to the marker path; a null response falls into
                // the caught exception there.
                processCabLocationResponse(response);
                break;
            case 156:
                try {
                    Commonutils.dismissProgressDialogOnUi(progressDialog);
                    JSONObject m = new JSONObject(response);
                    String msg = m.optString("Message");
                    Commonutils.showLongToast(msg, this);
                    Log.e("shuttlewaitingData", "LogResponse =>" + response);


                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Finds the entry for the channel and removes it. If other shuttles remain, it removes the
     * matching detail and rebuilds the map and list on the UI thread. If none remain, it shows a
     * message and finishes. For any channel, known or not, the SOS flag is reset and the SOS
     * button is shown again.
     */
    @Override
    public void rideEnded(String channel) {
        MarkerDtls markerDtls = null;
        for (MarkerDtls dtls : lstMarkerDtls) {
            if (dtls.getTopic().equalsIgnoreCase(channel)) {
                markerDtls = dtls;
                break;
            }
        }

        if (!Commonutils.isNullObject(markerDtls)) {
            lstMarkerDtls.remove(markerDtls);

            // The rebuild happens only when a matching detail is found; without one, the entry is
            // gone but the map and list stay as they were.
            if (!lstMarkerDtls.isEmpty()) {
                BusDetailsData busDetail = null;
                for (BusDetailsData busDetailsData : lstSelectedShuttleDetails) {
                    if (busDetailsData.getVehicleChannel().equalsIgnoreCase(channel)) {
                        busDetail = busDetailsData;
                        break;
                    }
                }

                if (!Commonutils.isNullObject(busDetail)) {
                    lstSelectedShuttleDetails.remove(busDetail);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The whole map is cleared and the old markers are dropped. Markers
                            // return with the next location update, and the list is rebuilt from
                            // the remaining shuttle details.
                            if (mMap != null) {
                                mMap.clear();
                            }
                            for (MarkerDtls remaining : lstMarkerDtls) {
                                remaining.setMarker(null);
                            }

                            // Each remaining detail whose registration number still has an entry
                            // starts no connect task and adds no marker, because the markers were
                            // just set to null. The pass mainly points the stored schedule id and
                            // mVehicleChannel at the last remaining shuttle again.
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
                        finish();
                    }
                });
            }
        }

        pHelper.setSOSAlreadyTriggered(false);
        sosFAB.setVisibility(View.VISIBLE);
    }

    /**
     * Gets a driving route from the shuttle's last stored position to the phone's last known
     * position, at most once every two minutes per entry. onPostExecute writes the entry's ETA
     * onto the card only while that shuttle is the one displayed.
     */
    private class FetchETA extends AsyncTask<Void, Void, Void> {
        private MarkerDtls dtls;

        public FetchETA(MarkerDtls dtls) {
            this.dtls = dtls;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            String key = getString(R.string.directions_api_key);

            String dest_lat = this.dtls.getLatitude();
            String dest_long = this.dtls.getLongitude();
            // The shuttle position is stored as strings by showAnimation. With no stored position
            // yet, no request is made.
            if (!Commonutils.isNullString(dest_lat) && !Commonutils.isNullString(dest_long)) {
                LatLng destmarker = new LatLng(Double.parseDouble(dest_lat), Double.parseDouble(dest_long));

                LatLng startmarker = gpsClass.getLastKnownLatLng(MetroShuttlesLocateActivity.this);
                if (!Commonutils.isNullObject(destmarker) && !Commonutils.isNullObject(startmarker)) {
                    // Compares against 120000 ms, two minutes. If the last hit was at T, an update
                    // at T+90 s skips the request and one at T+130 s sends it.
                    if (System.currentTimeMillis() - this.dtls.getLastEtaHit() > 120000) {

                        // Departure time is given in whole seconds since the epoch, for example
                        // 1700000000123 ms becomes "1700000000".
                        String timestamp = ((Long) (System.currentTimeMillis() / 1000)).toString();
                        LoggerManager.getInstance().logWarning(this.getClass().getName(), "Currunt Timestamp ===" + timestamp);

                        long d = System.currentTimeMillis();
                        GoogleDirection.withServerKey(key).from(destmarker).to(startmarker).transportMode("driving").language("en").departureTime(timestamp).unit("metric").avoid("ferries").avoid("indoor").alternativeRoute(false).execute(new DirectionCallback() {
                            @Override
                            public void onDirectionSuccess(Direction direction) {
                                String status = direction.getStatus();

                                if (status.equals("OK")) {
                                    LoggerManager.getInstance().logWarning(this.getClass().getName(), "Data found");
                                    // Alternatives are turned off in the request, so the first
                                    // route is the only one used.
                                    Route route = direction.getRouteList().get(0);
                                    try {
                                        if (route.getLegList() != null && !route.getLegList().isEmpty()) {
                                            route.getLegList().get(0);
                                            // Leg data cannot be read, so this always ends in the logged exception below
                                            throw new NullPointerException();
                                        }
                                    } catch (Exception e) {
                                        LoggerManager.getInstance().logException(e);
                                    }
                                } else if (status.equals("NOT_FOUND")) {
                                    LoggerManager.getInstance().logWarning(this.getClass().getName(), "Data not found");
                                }
                            }

                            @Override
                            public void onDirectionFailure(Throwable t) {
                                LoggerManager.getInstance().logWarning(this.getClass().getName(), "On Direction Failure == " + t.getMessage());
                            }
                        });
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The card shows the registration number of the selected shuttle, so this match limits
            // the ETA text to that shuttle.
            if (vehicleNumberTv.getText().toString().equals(dtls.getRegNo())) {
                etaTv.setText(dtls.getEta());
            }
        }
    }

    /**
     * showAnimation calls this for every update of a matching entry, and each call starts its own
     * AsyncTask; the two-minute check inside is what limits the route requests.
     */
    private void fetchEtaForMarker(MarkerDtls dtls) {
        FetchETA fetchETAObj = new FetchETA(dtls);
        fetchETAObj.execute();
    }

    /**
     * The SOS flag has to be set before startPublishingLocationOnMQTT, which starts the location
     * service only while that flag is set. The button is hidden until rideEnded shows it again.
     */
    private void initSendingSos() {
        isSOSRunning = true;
        pHelper.setSOSAlreadyTriggered(true);
        startPublishingLocationOnMQTT();
        sendSos(pHelper.getEmployeeId());
        sosFAB.setVisibility(View.INVISIBLE);
        DialogUtils.getInstance().showAlertDelayed(this, "Info", "SOS alert is send. Do not terminate location services.", o -> {
        }, true);
    }

    /**
     * Starts the location service only while the SOS flag is set in preferences. This lets
     * onCreate and the GPS check resume publishing after an earlier SOS.
     */
    private void startPublishingLocationOnMQTT() {
        if (pHelper.getSOSAlreadyTriggered()) LocationService.bindAndStart();
    }

    /**
     * Sending starts from the onDialogCancelled callback. If the GPS provider is off, the user is
     * sent to location settings and no SOS is sent.
     */
    private void showSendSOSConfirmationDialog() {
        DialogUtils.getInstance().showCustomStatusDialog(this, "Start SOS", "Are You sure to send SOS alert?", true,
                getString(R.string.dialog_positive_button), getString(R.string.dialog_negative_button), new AlertDialogStatusListner() {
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
     * Clears the running state, stops the location service and puts the plain SOS icon back on the
     * button.
     */
    private void showStopSosDialog() {
        DialogUtils.getInstance().showCustomStatusDialog(this, "Stop SOS", "Are You sure to stop sending SOS", true,
                getString(R.string.dialog_positive_button), getString(R.string.dialog_negative_button), new AlertDialogStatusListner() {
                    @Override
                    public void onDialogShown() {
                    }

                    @Override
                    public void onDialogDismissed() {
                    }

                    @Override
                    public void onDialogCancelled() {
                        isSOSRunning = false;
                        ApplicationController.getInstance().stopLocationService();
                        sosFAB.setIconDrawable(ContextCompat.getDrawable(ApplicationController.getAppContext(), R.drawable.ic_sos));

                    }
                });
    }

    /**
     * The dialog action opens the system location settings screen.
     */
    private void showLocationEnableDialog() {
        DialogUtils.getInstance().showAlertDelayed(this, "Location Services", "Location Services is not enabled.Go to settings menu",
                o -> startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS)), true);
    }

    /**
     * As with the online path, the SMS is sent from the onDialogCancelled callback.
     */
    private void showOfflineSOSDialog() {
        DialogUtils.getInstance().showCustomStatusDialog(this, "No internet", "Do you want information through SMS?", true,
                getString(R.string.dialog_positive_button), getString(R.string.dialog_negative_button), new AlertDialogStatusListner() {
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
     * Saves the id so onError can resend it, and turns off the header flag in preferences before
     * the request. Coordinates are added only when a last-known location exists, so an SOS can go
     * out without a position. Request id 38 routes the reply.
     */
    private void sendSos(String id) {
        mEmpId = id;
        PreferenceHelper.getInstance().setIsHeaderNeeded(false);
        progressDialog = Commonutils.showProgressDialogAsync(this, "Sending SOS to Admin...");
        HashMap<String, String> map = new HashMap<>();
        map.put("url", "SOS");
        map.put("EmployeeId", id);
        LatLng l = gpsClass.getLastKnownLatLng(this);
        if (l != null) {
            map.put("CurrentLongitude", String.valueOf(l.longitude));
            map.put("CurrentLatitude", String.valueOf(l.latitude));
        }
        LoggerManager.getInstance().logDebug(TAG, "SOS data ->" + map.toString());
        new HttpRequester(this, Const.statusActive, map, 38, this);
    }


    /**
     * Needs GPS on; otherwise it reruns the permission and GPS check and sends nothing. Only the
     * first emergency contact, trimmed, gets the text, and only when a last-known position exists.
     * Any exception, such as a refused SMS send, ends in a failure message.
     */
    void sendOfflineSos() {
        try {

            if (gpsClass.isGpsEnabled(this)) {
                SmsManager smgr = SmsManager.getDefault();
                List<String> mEmergencyContacts = PreferenceHelper.getInstance().getEmergencyContacts();
                if (Commonutils.isNotEmpty(mEmergencyContacts) && Commonutils.isNotEmpty(mEmergencyContacts.get(0).trim())) {
                    LatLng l = gpsClass.getLastKnownLatLng(this);
                    if (l != null)

                        smgr.sendTextMessage(mEmergencyContacts.get(0).trim(), null, "Employee has triggered SOS alert,last known location is " + l.latitude + "," + l.longitude, null, null);
                    else {
                        Commonutils.showMessage(getString(R.string.sos_location_unavailable), this);
                    }

                } else {
                    Commonutils.showMessage(getString(R.string.no_emergency_contact), this);
                }
            } else {

                checkLocationPermissionAndEnableGPS();
            }

        } catch (Exception e) {
            e.printStackTrace();
            Commonutils.showMessage("SOS SMS could not be sent", this);
        }
    }

    /**
     * Mirrors the application-wide SOS flag and shows the button only if no SOS is stored as
     * triggered.
     */
    private void setNoSOSIcon() {
        if (ApplicationController.getInstance().isSosRunning) {
            isSOSRunning = true;
            if (!pHelper.getSOSAlreadyTriggered())
                sosFAB.setVisibility(View.VISIBLE);
        } else isSOSRunning = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == LOCATION_PERMISSION_REQUEST_CODE) {
            // Handle the result of the permission request
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "Permission granted to access location", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "Permission denied to access location", Toast.LENGTH_SHORT).show();
            }
            checkAndEnableGPSService();
        }
    }

    /**
     * The size check runs on the caller's thread and the poll on the UI thread, so the posted work
     * may find the queue empty and return. Each call handles at most one update and updates every
     * entry with that topic. The followed shuttle is animated and tracked by the camera; other
     * markers jump.
     */
    public void showAnimation() {
        if (queue != null && queue.size() > 0) {
            if (INSTANCE != null) {
                INSTANCE.runOnUiThread(() -> {
                    LocationUpdate loc = queue.poll();
                    if (loc == null)
                        return;
                    LatLng l = new LatLng(loc.getLatitude(), loc.getLongitude());
                    // An update with either coordinate at zero is dropped; for example (0.0, 77.6)
                    // never reaches a marker.
                    if (l.latitude == 0 || l.longitude == 0)
                        return;
                    String topic = loc.getTopic();
                    for (MarkerDtls dtls : lstMarkerDtls) {
                        if (!dtls.getTopic().equalsIgnoreCase(topic))
                            continue;

                        Marker m = dtls.getMarker();

                        // If Marker is null add the marker to the map
                        if (m == null && mMap != null) {
                            try {
                                MarkerOptions options = new MarkerOptions().position(l)
                                        .title(dtls.getVehicleName())
                                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_shuttle_marker));
                                m = mMap.addMarker(options);
                                dtls.setMarker(m);
                            } catch (Exception e) {
                                LoggerManager.getInstance().logException(e);
                            }
                        }

                        try {
                            // Animate the Markers
                            if (m != null && mMap != null) {
                                // Only the selected shuttle moves the camera (zoom 16.5, 800 ms)
                                // and gets a smooth marker animation. When that animation ends it
                                // pulls the next update.
                                if (selectedChannel != null && selectedChannel.getTopic().equalsIgnoreCase(topic)) {
                                    CameraPosition cameraPosition = new CameraPosition(l, 16.5f, mMap.getCameraPosition().tilt, mMap.getCameraPosition().bearing);
                                    mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), 800, null);
                                    animateMarker(m, l);
                                } else {
                                    m.setPosition(l);
                                }
                            }
                        } catch (Exception e) {
                            LoggerManager.getInstance().logException(e);
                        }

                        // Stored as strings so that FetchETA can read the latest position of this
                        // shuttle.
                        dtls.setLatitude(String.valueOf(l.latitude));
                        dtls.setLongitude(String.valueOf(l.longitude));
                        fetchEtaForMarker(dtls);
                    }

                    try {
                        // On the first update handled, the first list entry is selected, so the
                        // card and the camera start on a shuttle without a tap.
                        if (!isDataUpdateFirst && !lstMarkerDtls.isEmpty()) {
                            shuttlesListViewOnItemClick(0);
                            isDataUpdateFirst = true;
                        }
                    } catch (Exception e) {
                        LoggerManager.getInstance().logException(e);
                    }
                });
            }
        }
    }

    /**
     * True while an interpolation is running. It stops the jump branch of animateMarker from
     * moving a marker that is already being animated.
     */
    private boolean isRuning;

    // SHow Animation to move marker
    private void animateMarker(final Marker marker, final LatLng toPosition) {

        // Interpolates only when the move is between 30 and 80 m: linear over 3000 ms, redrawn
        // about every 16 ms, or roughly 188 frames. Otherwise, if no animation is running and the
        // move is over 100 m, the marker turns and jumps. Moves of 30 m or less, or between 80 and
        // 100 m, leave it in place. For example, 50 m animates, 90 m stays and 150 m jumps. Either
        // way the next queued update is pulled.
        final Handler handler = new Handler(Looper.getMainLooper());
        final long start = SystemClock.uptimeMillis();
        Projection proj = mMap.getProjection();
        Point startPoint = proj.toScreenLocation(marker.getPosition());
        // The start point goes through the screen projection and back, so it lands on the nearest
        // whole screen pixel to the marker.
        final LatLng startLatLng = proj.fromScreenLocation(startPoint);
        final long duration = 3000;
        final Interpolator interpolator = new LinearInterpolator();

        if (isValidAnimation(marker.getPosition(), toPosition)) {

            // The heading is set once, at the start, and kept for the whole move.
            marker.setRotation(bearingBetweenLatLngs(marker.getPosition(), toPosition));

            handler.post(new Runnable() {
                @Override
                public void run() {
                    isRuning = true;
                    long elapsed = SystemClock.uptimeMillis() - start;
                    // t is the elapsed share of 3000 ms; for example, at 1500 ms t is 0.5 and the
                    // marker sits halfway between the start and the target.
                    float t = interpolator.getInterpolation((float) elapsed
                            / duration);
                    double lng = t * toPosition.longitude + (1 - t)
                            * startLatLng.longitude;
                    double lat = t * toPosition.latitude + (1 - t)
                            * startLatLng.latitude;
                    marker.setPosition(new LatLng(lat, lng));

                    if (t < 1.0) {
                        // Post again 16ms later.
                        handler.postDelayed(this, 16);
                    } else {
                        try {
                            LoggerManager.getInstance().logWarning("MARKER", "start animation");
                            // The end of an animation drives the queue: the next update is handled
                            // only after this one has reached its target.
                            showAnimation();

                        } catch (Exception e) {
                            LoggerManager.getInstance().logException(e);
                        }
                        isRuning = false;
                    }
                }
            });
        } else {
            if (!isRuning && isRotationRequired(marker.getPosition(), toPosition)) {

                marker.setRotation(bearingBetweenLatLngs(marker.getPosition(), toPosition));

                LoggerManager.getInstance().logWarning("MARKER", "set position");
                marker.setPosition(toPosition);
            }
            showAnimation();
        }
    }

    /**
     * Location.bearingTo gives degrees east of true north, from -180 to 180, which is used as the
     * marker rotation.
     */
    private float bearingBetweenLatLngs(LatLng begin, LatLng end) {
        Location beginL = convertLatLngToLocation(begin);
        Location endL = convertLatLngToLocation(end);

        return beginL.bearingTo(endL);
    }

    private boolean isValidAnimation(LatLng begin, LatLng end) {
        Location beginL = convertLatLngToLocation(begin);
        Location endL = convertLatLngToLocation(end);
        // A move of at most 30 m or at least 80 m is not animated.
        return beginL.distanceTo(endL) < 80F && beginL.distanceTo(endL) > 30F;
    }

    private boolean isRotationRequired(LatLng begin, LatLng end) {
        Location beginL = convertLatLngToLocation(begin);
        Location endL = convertLatLngToLocation(end);
        // Only moves over 100 m make the marker turn and jump when no animation is running.
        return beginL.distanceTo(endL) > 100F;
    }

    private Location convertLatLngToLocation(LatLng latLng) {
        // The provider string is only a label; just the latitude and longitude are used for
        // distances and bearings.
        Location loc = new Location("someLoc");
        loc.setLatitude(latLng.latitude);
        loc.setLongitude(latLng.longitude);
        return loc;
    }


    /**
     * Sends the scanned code with the employee id and name, the current time in the dashed format
     * and attendance type "1", with request id 156. The progress dialog is shown first, and
     * onTaskCompleted dismisses it and shows the server message.
     */
    public void startRideFromQRCode(String val) {
        progressDialog = Commonutils.showProgressDialogOnUi(this, "Please wait ..", false);
        try {
            JSONObject object = new JSONObject();
            object.put("EmployeeId", PreferenceHelper.getInstance().getEmployeeId());
            object.put("VehicleQRCode", val);
            object.put("VerifiedBy", PreferenceHelper.getInstance().getEmployeeName());
            object.put("LogDatetime", TimeUtils.getCurrentDateTimeDashed());
            object.put("AttendanceType", "1");
            new HttpRequester(this, Const.statusActive, "QRCodeEmployeeAttendence", object, 156, this);
        } catch (JSONException ignored) {
        }

    }


}
