/*
 * Runs as a started and bound Android service that keeps fused location updates coming and saves
 * each fix in preferences. While SOS mode is on, it also publishes every fix over MQTT to the
 * stored SOS channel. bindAndStart or startSosTracking launch it. onStartCommand publishes the
 * instance through getInstance, sets up helpers and calls startLocationTracking, which creates the
 * client, builds the request and registers the callback. The locationRequestPending flag decides
 * when requestLocationUpdates actually registers. stop and stopIfSosDisabled lead to stopTracking,
 * which both stops and unbinds the service, and onDestroy removes the updates and sets the flag
 * again.
 */
package com.bratador.astifleetmanagement.others.services;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.Priority;
import com.taldavo.library.LoggerManager;
import com.bratador.astifleetmanagement.interfaces.StopLocationServiceListener;
import com.bratador.astifleetmanagement.internal.MqttConnectionManager;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.others.application.ApplicationController;
import com.bratador.astifleetmanagement.others.mqtt.LocationUpdate;
import com.bratador.astifleetmanagement.others.mqtt.MqttManager;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.others.utils.GPSTracker;

public class LocationService extends Service implements StopLocationServiceListener {

    private static final String TAG = "LocationService";
    /**
     * Created lazily by initFusedLocationClient; while it is null, requestLocationUpdates does
     * nothing and getCurrentLocation falls back to GPSTracker.
     */
    FusedLocationProviderClient fusedLocationClient;
    double latitude;
    double longitude;
    float accuracy;
    LocationRequest.Builder locationRequestBuilder;
    Context context;
    PreferenceHelper preferenceHelper;

    /**
     * ensureLocationUpdates acts only while this is false: it sets it and calls
     * requestLocationUpdates, which clears it after registering. Direct calls to
     * requestLocationUpdates register only while it is true, as after onDestroy.
     */
    boolean locationRequestPending = false;
    private MqttConnectionManager mqttManager = null;
    /**
     * Most recent non-null fix from the callback; getCurrentLocation prefers it over the
     * coordinates stored in preferences.
     */
    private Location lastLocation;
    private GPSTracker gpsTracker;
    /**
     * Set in onStartCommand, so it stays null until the service has received its first start
     * request.
     */
    private static LocationService instance;
    /**
     * Static so that stopTracking unbinds with the same connection object bindAndStart bound with,
     * since unbindService needs that same object.
     */
    protected static ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(TAG, "onServiceConnected");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d(TAG, "onServiceDisconnected");
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Runs on the main looper given in requestLocationUpdates. A batch may hold several fixes;
     * each non-null one overwrites lastLocation and the stored coordinates, so the last fix in the
     * batch wins.
     */
    LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(@NonNull LocationResult locationResult) {
            mqttManager = ApplicationController.getInstance().getMqttConnectionManager();
            if (mqttManager == null) {
                LoggerManager.getInstance().logDebug("MQTT", "STARTED");
                mqttManager = ApplicationController.getInstance().getMqttConnectionManager();
            }
            mqttManager.connect();
            for (Location location : locationResult.getLocations()) {
                LoggerManager.getInstance().logWarning("Location updates", "Receiving Location == " + location);

                if (location != null) {
                    lastLocation = location;
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                    accuracy = location.getAccuracy();
                    // Saved as strings that getCurrentLocation parses back with
                    // Double.parseDouble; e.g. latitude 1.5 is stored as "1.5".
                    preferenceHelper.setEmployeeCurrentLat("" + latitude);
                    preferenceHelper.setEmployeeCurrentLng("" + longitude);
                    if (sosEnabled) {
                        String channel = preferenceHelper.getSosChannel();
                        LocationUpdate locationUpdate = new LocationUpdate();
                        if (!Commonutils.isNullObject(channel)) {
                            locationUpdate.setTopic(channel);
                            locationUpdate.setLatitude(location.getLatitude());
                            locationUpdate.setLongitude(location.getLongitude());
                            locationUpdate.setAccuracy(location.getAccuracy());

                            // The payload is the LocationUpdate's string form, then "|SOS|", then
                            // the employee id; publish is attempted whether or not
                            // MqttManager.isConnected is true, which only decides whether the log
                            // line is written.
                            mqttManager.publish(channel, locationUpdate + "|SOS|" + preferenceHelper.getEmployeeId());
                            if (MqttManager.isConnected) {
                                LoggerManager.getInstance().logWarning(TAG, "Sending location data MQTT===" + locationUpdate.toString());
                            }
                        }
                    }
                }
            }
            super.onLocationResult(locationResult);
        }
    };
    /**
     * Static so startSosTracking can set it before any service instance exists; the callback reads
     * it for every fix.
     */
    static boolean sosEnabled;

    /**
     * May return null; in that case it only logs, so callers must check the result.
     */
    public static synchronized LocationService getInstance() {
        if (instance == null) {
            LoggerManager.getInstance().logDebug(TAG, "No NmeaLocationService instance found active.");
        }
        return instance;
    }

    /**
     * startService is what triggers onStartCommand and the tracking setup. Because the service is
     * also bound, it is destroyed only after it is both stopped and unbound, which is why
     * stopTracking does both.
     */
    public static void bindAndStart() {
        Intent startServiceIntent = new Intent(ApplicationController.getAppContext(),
                LocationService.class);
        ApplicationController.getAppContext().bindService(startServiceIntent, serviceConnection,
                Context.BIND_AUTO_CREATE);
        ApplicationController.getAppContext().startService(startServiceIntent);
    }

    /**
     * Switches SOS publishing on first, then either launches the service or asks the running
     * instance to register updates.
     */
    public static void startSosTracking() {
        sosEnabled = true;
        if (!Commonutils.isServiceRunning(LocationService.class, ApplicationController.getAppContext())) {
            bindAndStart();
        } else {
            if (getInstance() != null) {
                getInstance().requestLocationUpdates();
            }
        }
    }

    private void ensureLocationUpdates() {
        if (!locationRequestPending) {
            locationRequestPending = true;
            requestLocationUpdates();
        }
    }

    /**
     * Synchronized so that concurrent callers create only one client.
     */
    protected synchronized void initFusedLocationClient() {
        if (fusedLocationClient == null) {
            fusedLocationClient =
                    LocationServices.getFusedLocationProviderClient(LocationService.this);
        }
    }

    protected void buildLocationRequest() {
        // High accuracy with a 2000 ms interval; fixes less than 10 m from the previous one are
        // not delivered, and a max delay equal to the interval keeps fixes from being batched
        // beyond one interval.
        locationRequestBuilder = new LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, 2000);
        locationRequestBuilder.setMinUpdateDistanceMeters(10);
        locationRequestBuilder.setMaxUpdateDelayMillis(2000);
    }

    /**
     * Client and builder must exist before ensureLocationUpdates, because requestLocationUpdates
     * skips registration when either is null and the pending flag then stays set.
     */
    public void startLocationTracking() {
        initFusedLocationClient();
        buildLocationRequest();
        ensureLocationUpdates();
    }

    /**
     * Fallback order: lastLocation, then coordinates stored in preferences, then GPSTracker; with
     * no client at all it starts SOS tracking and asks GPSTracker directly.
     */
    public synchronized Location getCurrentLocation() {
        if (fusedLocationClient != null) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // Without either fine or coarse location permission, no location is returned at
                // all.
                return null;
            }
            requestLocationUpdates();
            if (lastLocation != null) {
                return lastLocation;
            } else {
                // Used when no fix has arrived yet: stored strings "1.5" and "2.25" become
                // latitude 1.5 and longitude 2.25. If neither stored values nor GPSTracker are
                // available, the new Location keeps its default 0.0 coordinates.
                Location location = new Location(LocationManager.GPS_PROVIDER);
                if (preferenceHelper.getEmployeeCurrentLat() != null && preferenceHelper.getEmployeeCurrentLng() != null) {
                    location.setLatitude(Double.parseDouble(preferenceHelper.getEmployeeCurrentLat()));
                    location.setLongitude(Double.parseDouble(preferenceHelper.getEmployeeCurrentLng()));
                } else {
                    if (gpsTracker != null && gpsTracker.isLocationAvailable()) {
                        location = gpsTracker.startTracking();
                    }
                }
                return location;
            }
        }
        // Also switches SOS publishing on, since startSosTracking sets sosEnabled before launching
        // the service.
        LocationService.startSosTracking();
        return gpsTracker.startTracking();
    }


    /**
     * Registration happens only when a registration is pending and both client and builder exist;
     * afterwards the flag is cleared, so later direct calls do nothing until it is set again.
     */
    @SuppressLint("MissingPermission")
    protected void requestLocationUpdates() {
        if (locationRequestPending) {
            if (fusedLocationClient != null) {
                if (locationRequestBuilder != null) {
                    fusedLocationClient.requestLocationUpdates(locationRequestBuilder.build(),
                            locationCallback, Looper.getMainLooper());
                    locationRequestPending = false;
                }
            }
        }
    }

    public void stopTracking() {
        ApplicationController.getAppContext().stopService(new Intent(ApplicationController.getAppContext(),
                LocationService.class));
        ApplicationController.getAppContext().unbindService(serviceConnection);
    }

    /**
     * Leaves the service running while SOS mode is on.
     */
    public void stopIfSosDisabled() {
        if (!sosEnabled) {
            stopTracking();
        }
    }

    @Override
    public void onDestroy() {
        LoggerManager.getInstance().logWarning("Location", "Destroying Service");
        // Marks a registration as owed again once updates are removed below.
        this.locationRequestPending = true;

        // Mirrors the flag that onStartCommand sets to true.
        ApplicationController.getInstance().isLocationServiceRunning = false;
        if (!Commonutils.isNullObject(locationCallback)) {
            if (fusedLocationClient != null)
                fusedLocationClient.removeLocationUpdates(locationCallback);
        }
        if (gpsTracker != null) {
            gpsTracker.stopTracking();
        }
        super.onDestroy();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on every start request, so repeated startService calls replace the GPSTracker and
        // run startLocationTracking again.
        LocationService.instance = this;
        context = getApplicationContext();
        preferenceHelper = PreferenceHelper.getInstance();
        gpsTracker = new GPSTracker(ApplicationController.getAppContext());
        ApplicationController.getInstance().setStopLocationListener(this);
        ApplicationController.getInstance().isLocationServiceRunning = true;
        startLocationTracking();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void stop() {
        // Called through the listener registered with ApplicationController in onStartCommand; it
        // stops only when the service is actually running.
        if (Commonutils.isServiceRunning(LocationService.class, ApplicationController.getAppContext()))
            stopTracking();
    }
}
