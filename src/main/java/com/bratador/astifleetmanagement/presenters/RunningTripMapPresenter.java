/*
 * Drives a map that shows either one running trip or a set of cabs, moving markers as vehicle
 * location updates arrive over MQTT or from MqttManagerUtils. Updates enter through
 * onVehicleLocation and are split two ways: channels that have a cab marker go to channelUpdates,
 * and the running-trip vehicle channel goes through handleVehicleUpdate into pendingUpdates.
 * scheduleQueueProcessing posts processQueuedUpdates to the main thread after one second; that
 * method polls one update from the queue that runningTrip selects and animates its marker.
 * animateMarker then schedules the next poll, so the queues drain one step at a time. setupTrip
 * stores route data and draws it once setMapAndListener has supplied the map, and a ten-second
 * camera-interaction timer pauses automatic camera following.
 */
package com.bratador.astifleetmanagement.presenters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.JointType;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.taldavo.library.LoggerManager;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.interfaces.RunningMapTripListener;
import com.bratador.astifleetmanagement.interfaces.TraceBusDataListener;
import com.bratador.astifleetmanagement.interfaces.TraceBusMqttDataListener;
import com.bratador.astifleetmanagement.managers.ScheduledCheckManager;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.models.StoppageTimings;
import com.bratador.astifleetmanagement.models.StopsDetailsData;
import com.bratador.astifleetmanagement.models.TripShiftRequests;
import com.bratador.astifleetmanagement.models.shuttle.CurrentLocation;
import com.bratador.astifleetmanagement.models.shuttle.RunningShuttleModel;
import com.bratador.astifleetmanagement.models.shuttle.ShuttleVehicleDriverModel;
import com.bratador.astifleetmanagement.models.trip.CopassengerModel;
import com.bratador.astifleetmanagement.others.application.ApplicationController;
import com.bratador.astifleetmanagement.others.dataprocessor.ShuttleRunningProcessor;
import com.bratador.astifleetmanagement.others.mqtt.LocationUpdate;
import com.bratador.astifleetmanagement.others.mqtt.LocationUpdateListener;
import com.bratador.astifleetmanagement.others.mqtt.MqttManagerUtils;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.others.utils.MapStateManager;
import com.bratador.astifleetmanagement.others.utils.MapUtils;
import com.bratador.astifleetmanagement.others.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Implements the camera listeners so that user gestures can start the interaction timer, which
 * stops the camera from following moving markers.
 */
public class RunningTripMapPresenter extends TraceCabPresenter implements
        GoogleMap.OnCameraMoveListener, GoogleMap.OnCameraMoveStartedListener {
    /**
     * Singleton settings holder that supplies the running trip id, the vehicle channel, the
     * company coordinates and the last stored vehicle location.
     */
    protected PreferenceHelper preferences;
    /**
     * Built in the constructor around mqttListener; every subscribe, unsubscribe and tracking call
     * in this class goes through it.
     */
    final TraceCabMqttPresenter mqttPresenter;
    Context activityContext;
    LatLng companyLocation;
    GoogleMap map;
    /**
     * currentLocationMarker is the running-trip vehicle marker, created lazily by
     * processQueuedUpdates; companyMarker is created by addCompanyMarker and removed by setMap.
     */
    Marker currentLocationMarker, companyMarker;
    TraceBusMqttDataListener mqttListener;
    /**
     * Ten-second countdown that keeps userInteracting true while it runs; startInteractionTimer
     * replaces it on every restart.
     */
    CountDownTimer interactionTimer;
    private RunningMapTripListener tripListener;
    private LatLng origin;
    private LatLng destination;
    /**
     * Kept so that setMapAndListener can replay setupTrip with the same request list once the map
     * is ready.
     */
    private List passengerList;
    /**
     * Trip requests keyed by request id, rebuilt by storeTripRequests; when this is empty,
     * addCopassengerMarkers uses stoppageTimings instead.
     */
    private HashMap tripRequestsById;
    private ArrayList copassengers;
    /**
     * Stop timings keyed by a copassenger's corresponding id, as given to setupTrip through its
     * shiftTrips argument.
     */
    HashMap stoppageTimings;
    /**
     * The planned stop on scheduled trips, otherwise the trip origin; the ETA marker is placed
     * here on non-drop trips.
     */
    private LatLng stopPoint;
    /**
     * True while the interaction timer runs; animateMarker moves the camera only when this is
     * false.
     */
    private boolean userInteracting;
    /**
     * Holds the origin, stop, destination and copassenger markers added by drawTripRoute, not the
     * per-vehicle markers, which live in cabMarkersByChannel.
     */
    private ArrayList cabMarkers = new ArrayList<>();
    private boolean cameraFollowing;
    /**
     * Points of the route polyline, drawn by DrawRosterPolyLine from initTripRoute.
     */
    private List routePoints;
    private Marker etaMarker;
    /**
     * Chooses the queue that processQueuedUpdates drains and, when true, makes the camera follow
     * the moving marker.
     */
    boolean runningTrip;
    /**
     * Last eta and distance, rounded in handleVehicleUpdate; onLocationUpdate forwards them again
     * as strings with each local update.
     */
    double eta = 0;
    double distance = 0;
    double etaMinutes = 0;
    /**
     * Set when the signed-in employee is found boarded among the copassengers; while it is true,
     * showEtaMarker draws no marker.
     */
    private boolean employeeBoarded;

    /**
     * Location updates for the running-trip vehicle, drained one at a time by
     * processQueuedUpdates.
     */
    private final ConcurrentLinkedQueue pendingUpdates =
            new ConcurrentLinkedQueue<>();
    /**
     * One marker per vehicle channel, in insertion order; a channel that has a key here counts as
     * subscribed for isSubscribed and onVehicleLocation.
     */
    LinkedHashMap cabMarkersByChannel = new LinkedHashMap();
    /**
     * Location updates for channels in cabMarkersByChannel, drained when runningTrip is false.
     */
    private final ConcurrentLinkedQueue channelUpdates =
            new ConcurrentLinkedQueue<>();
    private List cabs = new ArrayList();
    List routePolylines = new ArrayList();
    /**
     * Maps each animation Handler to its frame Runnable so that cancelAnimation can remove the
     * pending callbacks.
     */
    private HashMap animationHandlers = new HashMap<>();

    /**
     * Registered with MqttManagerUtils in the constructor; each update it receives is routed
     * through onVehicleLocation.
     */
    LocationUpdateListener locationListener = (this::onLocationUpdate);

    /**
     * Builds the MQTT listener before the presenter that uses it, then registers locationListener
     * with the MqttManagerUtils singleton.
     */
    public RunningTripMapPresenter(Context context, TraceBusDataListener
            dataListener) {
        super(dataListener);
        mqttListener = new TraceBusMqttDataListener() {

            @Override
            public void onMqttLocationUpdated(LocationUpdate update, String
                    eta, String distance, boolean initialInjected) {
                // MQTT location messages use the same routing as local updates, keeping the eta
                // and distance strings and the initialInjected flag.
                onVehicleLocation(update, eta, distance, initialInjected);
            }

            @Override
            public String getTopic() {
                return "" + eta;
            }

            @Override
            public void onMqttMessageReceived(String m) {
                // Any received message text is treated as a failure: markers are cleared and the
                // text is passed on as an ETA update.
                onMqttFailure(m);
            }

            @Override
            public String getTripId() {
                return "" + distance;
            }
        };
        activityContext = context;
        preferences = PreferenceHelper.getInstance();
        mqttPresenter = new TraceCabMqttPresenter(mqttListener);
        mqttPresenter.unsubscribe();
        MqttManagerUtils.getInstance().setLocationListner(locationListener);
    }

    /**
     * Re-enables every gesture two seconds later on the main thread; initMap and addCompanyMarker
     * disable gestures before calling this.
     */
    private void postGestureEnable() {
        new Handler(Looper.getMainLooper()).postDelayed(() ->
                enableAllGestures(), 2000);

    }

    /**
     * Builds a fresh map on each call, so requests from an earlier trip do not remain; a null or
     * empty list leaves it empty. When two requests share an id, the later one wins.
     */
    private void storeTripRequests(List passengerList) {
        tripRequestsById = new HashMap<>();
        if (Commonutils.isNotEmpty(passengerList)) {
            for (TripShiftRequests trq : (List<TripShiftRequests>) passengerList) {
                tripRequestsById.put(trq.getRequestId(), trq);
            }
        }
    }

    /**
     * Skips ETAs under one minute. The value is rounded to two decimals, stripped of "min" text
     * and of a trailing ".0…" before it is parsed back for the bitmap; for example 12.0 prints as
     * "12.0", becomes "12" and is drawn as 12, while 3.46 stays unchanged.
     */
    private void showEtaMarker(LatLng latLng, double etaMin) {
        if (etaMin >= 1) {
            try {
                String etaText = "" + Commonutils.roundTo2Decimals(etaMin);
                etaText = etaText.replace("mins", "").replace("min", "");
                etaText = etaText.replaceAll("\\.0*$", "");
                Bitmap bmp =
                        MapUtils.getInstance().createMarkerBitmap(activityContext,
                                R.drawable.D, Commonutils.parseDoubleSafe(etaText), null);
                // The previous marker is removed first, so at most one ETA marker is shown; with
                // no position, or once the employee has boarded, none is added back.
                if (etaMarker != null) etaMarker.remove();
                if (latLng != null && bmp != null && !employeeBoarded) {
                    etaMarker = map.addMarker(new MarkerOptions()
                            .position(latLng)
                            .icon(BitmapDescriptorFactory
                                    .fromBitmap(bmp)));
                }
            } catch (Exception e) {
                LoggerManager.getInstance().reportException(e);
            }
        }
    }

    /**
     * Calls setMap, which clears markers and re-adds the company marker, then adds a marker for
     * each cab whose channel has none yet and includes its position in the bounds. Every cab's
     * channel is subscribed, whether or not it has a marker. Cabs that already have a marker are
     * not re-added, so they do not add to the bounds.
     */
    private void fitCameraToCabs() {
        try {
            setMap(map);
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            boolean hasPoint = false;

            Iterator iterator = cabs.iterator();
            while (iterator.hasNext()) {
                RunningShuttleModel cab = (RunningShuttleModel) iterator.next();
                if (Commonutils.isMeaningful(cab.getTripObj().getVehicleChannel())
                        && !isSubscribed(cab.getTripObj().getVehicleChannel())) {
                    addCabMarker(R.drawable.r,
                            cabMarkersByChannel, cab, builder);
                    // Counts a point only for valid coordinates, the same check addCabMarker makes
                    // before it includes a position in the builder.
                    hasPoint |= cab.getCurrentLocation() != null && Commonutils.isValidCoordinateStrings(
                            cab.getCurrentLocation().getLatitude(), cab.getCurrentLocation().getLongitude());
                }
                subscribeVehicleChannel(cab);
            }

            // With no cabs the company location is the only point; hasPoint guards build(),
            // because LatLngBounds.Builder throws when no point has been included.
            if (!Commonutils.isNotEmpty(cabs) && Commonutils.isValidLatLng(companyLocation)) {
                builder.include(companyLocation);
                hasPoint = true;
            }
            // Starts draining channelUpdates, which addCabMarker has made reachable by registering
            // each channel.
            scheduleQueueProcessing();
            if (hasPoint) {
                moveCameraToBounds(builder.build());
            }
        } catch (Exception e) {
            LoggerManager.getInstance().logException(e);
        }
    }

    /**
     * Cancelling the old timer means the ten-second window always counts from the latest camera
     * move.
     */
    private void startInteractionTimer() {
        if (interactionTimer != null) interactionTimer.cancel();
        interactionTimer = new CountDownTimer(10000L
                , 1000) {
            @Override
            public void onTick(long l) {
                userInteracting = true;
            }

            @Override
            public void onFinish() {
                userInteracting = false;
            }
        }.start();
    }

    /**
     * Tracking is handed to ScheduledCheckManager only when a running trip id other than zero is
     * stored.
     */
    private void startScheduledCheck() {
        if (preferences != null && preferences.getRunningTripId() != 0) {
            ScheduledCheckManager.getInstance().startMqttTracking(mqttPresenter);
        }
    }

    private void subscribeVehicleChannel(RunningShuttleModel cab) {
        if (Commonutils.isNotEmpty(cab.getTripObj()) && Commonutils.isMeaningful
                (cab.getTripObj().getVehicleChannel())) {
            subscribeChannel(cab.getTripObj().getVehicleChannel());
        }
    }

    private void subscribeChannel(String channel) {
        if (Commonutils.isNotEmpty(channel))
            mqttPresenter.subscribe(channel);
    }

    private void subscribeChannelIfValid(String channel) {
        if (Commonutils.isMeaningful(channel))
            mqttPresenter.subscribe(channel);
    }

    /**
     * Sends the ETA as text, along with whether the stored eta is nonzero.
     */
    private void notifyTripUpdate(double distKm, double etaMin) {
        if (tripListener != null)
            tripListener.onTripLocationUpdated(distKm, "" + etaMin, hasEta());
    }

    /**
     * Updates the first cab whose trip channel matches, ignoring case, so that a later
     * fitCameraToCabs includes the newest position; the model's own location object is changed in
     * place.
     */
    private void updateCabLocation(LocationUpdate update) {
        for (int i = 0; i < cabs.size(); i++) {
            RunningShuttleModel cab = (RunningShuttleModel) cabs.get(i);
            ShuttleVehicleDriverModel trip = cab.getTripObj();
            if (trip != null && update.getChannel().equalsIgnoreCase(
                    trip.getVehicleChannel())) {
                CurrentLocation loc = cab.getCurrentLocation();
                loc.setLatitude("" + update.getLatitude());
                loc.setLongitude("" + update.getLongitude());
                cab.setCurrentLocation(loc);
                break;
            }
        }
    }

    /**
     * For non-adhoc trips, rounds the distance (in meters) and the ETA, works out the minutes,
     * moves the ETA marker and notifies the listener. Adhoc trips pass the rounded values on
     * unconverted. The update is then queued for the marker animation.
     */
    private void handleVehicleUpdate(LocationUpdate update,
                                     String eta, String distance,
                                     boolean initialInjected) {
        LoggerManager.getInstance().logDebug("InsideonlocationRec",
                " :D :D :D :D :D" + distance + "eta " + eta);
        try {
            if (!isAdhocTrip()) {
                this.distance = Commonutils.roundTo4Decimals(distance);
                this.eta = Commonutils.roundTo4Decimals(eta);
                double meters = Commonutils.roundTo4Decimals(distance);
                if (!(meters > 0)) meters = this.distance;
                // etaMinutes starts as seconds divided by 60, but is replaced whenever the rounded
                // eta prints with four or more characters. For eta "754" the printed value is
                // "754.0", so the first four characters "754." give 754. For "5" the printed value
                // is "5.0", three characters, so the result stays 5/60 ≈ 0.083.
                etaMinutes = Commonutils.parseDoubleSafe(eta) / 60.0;
                if (Double.toString(this.eta).length() >= 4) {
                    etaMinutes = Commonutils.parseDoubleSafe(Double.toString(this.eta).
                            substring(0, 4));
                }
                // Meters to kilometers; for example 2500 becomes 2.5.
                double distKm = meters / 1000.0;

                // A distance that is not positive removes the ETA marker. Drop trips place it at
                // the destination; other trips place it at the stop point.
                if (distKm <= 0) {
                    if (etaMarker != null) etaMarker.remove();
                } else if (preferences
                        .isDirectiondDrop()) {
                    showEtaMarker(getTargetLatLng(), etaMinutes);
                } else {
                    showEtaMarker(stopPoint, etaMinutes);
                }
                notifyTripUpdate(distKm, etaMinutes);
            } else {
                double dist =
                        Commonutils.roundTo4Decimals(distance);
                double edot = Commonutils.roundTo4Decimals(eta);
                notifyTripUpdate(dist, edot);
            }

        } catch (Exception e) {
            LoggerManager.getInstance().logException(e);
            // On failure the ETA marker is still redrawn at the target, using the last etaMinutes.
            showEtaMarker(getTargetLatLng(), etaMinutes);
        }

        // An injected initial update is dropped when updates are already waiting; any other update
        // is queued. Each queued update also calls the listener's onTripCompleted and schedules a
        // drain.
        if (!initialInjected || !Commonutils.isNotEmpty(pendingUpdates)) {
            pendingUpdates.add(update);
            if (!pendingUpdates.isEmpty()) {
                try {
                    if (tripListener != null)
                        tripListener.onTripCompleted();
                    scheduleQueueProcessing();
                } catch (Exception e) {
                    LoggerManager.getInstance().logException(e);
                }
            }
        }
    }

    /**
     * Does nothing for a null descriptor. The marker is added to both the map and the list only
     * when buildMarkerOptions accepts the position and title; exceptions are logged.
     */
    public static void addMarkerToMap(GoogleMap googleMap,
                                      LatLng pos,
                                      String title,
                                      BitmapDescriptor descriptor,
                                      ArrayList markers,
                                      boolean useInfoWindow) {
        if (descriptor == null) return;
        try {
            MarkerOptions options = buildMarkerOptions(pos, title, descriptor,
                    useInfoWindow);
            if (options != null && googleMap != null) {
                markers.add(googleMap.addMarker(options));
            }
        } catch (Exception e) {
            LoggerManager.getInstance().logException(e);
        }
    }

    /**
     * Adds only when this presenter has a map.
     */
    private void addMarkerToCurrentMap(LatLng pos, String title,
                                       BitmapDescriptor descriptor, ArrayList markers,
                                       boolean showInfo) {
        if (descriptor == null || map == null) return;
        addMarkerToMap(map, pos, title, descriptor, markers, showInfo);
    }

    /**
     * Draws one marker per copassenger: green when boarded, red otherwise. When trip requests
     * exist, direction 1 uses the drop coordinates and other directions use the pickup
     * coordinates; otherwise the stop from stoppageTimings is used. A copassenger without usable
     * coordinates gets no marker.
     */
    private void addCopassengerMarkers(ArrayList markers) {
        if (copassengers == null || copassengers.size() <= 0) return;
        for (int i = 0; i < copassengers.size(); i++) {
            CopassengerModel m = (CopassengerModel) copassengers.get(i);
            String employeeCode = m.getEmployeeCode();
            LatLng pos = null;
            BitmapDescriptor descriptor =
                    BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED);

            if (tripRequestsById != null && tripRequestsById.size() > 0) {
                // Request keys are looked up by the corresponding id turned into a String.
                TripShiftRequests tr =
                        (TripShiftRequests) tripRequestsById.get(String.valueOf(
                                m.getCorrespondingId()));
                if (tr != null) {
                    if (m.isBoarded()) {
                        // A boarded copassenger who is the signed-in employee sets
                        // employeeBoarded, which hides the ETA marker from then on.
                        if (Commonutils.isMeaningful(employeeCode) && PreferenceHelper
                                .getInstance().getEmployeeCode().equals(employeeCode)) {
                            employeeBoarded = true;

                        }
                        if (tr.getDirection().intValue() == 1) {
                            if (Commonutils.isMeaningful(tr.getDropLat())
                                    && Commonutils.isMeaningful(tr.getDropLong())) {
                                descriptor =
                                        BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN);
                                pos = new LatLng(Commonutils.parseDoubleSafe(tr.getDropLat()),
                                        Commonutils.parseDoubleSafe(tr.getDropLong()));
                            }
                        } else if (Commonutils.isMeaningful(tr.getPickupLat())
                                && Commonutils.isMeaningful(tr.getPickupLong())) {
                            descriptor = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN);
                            pos = new LatLng(Commonutils.parseDoubleSafe(tr.getPickupLat()),
                                    Commonutils.parseDoubleSafe(tr.getPickupLong()));
                        }
                    } else {
                        if (tr.getDirection().intValue() == 1) {
                            if (Commonutils.isMeaningful(tr.getDropLat())
                                    && Commonutils.isMeaningful(tr.getDropLong())) {
                                descriptor = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED);
                                pos = new LatLng(Commonutils.parseDoubleSafe(tr.getDropLat()),
                                        Commonutils.parseDoubleSafe(tr.getDropLong()));
                            }
                        } else if (Commonutils.isValidCoordinateStrings(tr.getPickupLat(), tr.getPickupLong())) {
                            descriptor =
                                    BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED);
                            pos = new LatLng(Commonutils.parseDoubleSafe(tr.getPickupLat()),
                                    Commonutils.parseDoubleSafe(tr.getPickupLong()));
                        }
                    }
                    if (pos != null) {
                        addMarkerToCurrentMap(pos, m.getEmployeeName(), descriptor, markers, true);
                    }
                }
            } else if (stoppageTimings != null && !stoppageTimings.isEmpty()) {
                // Unlike the request lookup above, this uses the corresponding id object itself as
                // the key.
                StoppageTimings st = (StoppageTimings) stoppageTimings.get(m.getCorrespondingId());
                if (st != null) {
                    StopsDetailsData sd = st.getStopsDetailsData();
                    if (m.isBoarded()) {
                        // Because && binds tighter than ||, this matches either by employee code
                        // (when one is present) or by employee id alone.
                        if (Commonutils.isMeaningful(employeeCode) && PreferenceHelper
                                .getInstance().getEmployeeCode().equals(employeeCode) || PreferenceHelper.getInstance().
                                getEmployeeId().equalsIgnoreCase("" + m.getEmployeeId())) {
                            employeeBoarded = true;
                            // The boarding flag is stored and broadcast only on its first change,
                            // so repeated updates do not notify again.
                            if (!PreferenceHelper.getInstance().isBoardedOnCab()) {
                                PreferenceHelper.getInstance().setIsBoardedOnCab(true);
                                PreferenceHelper.getInstance().setIsAlreadyShowedBoardingStatus(false);
                                ApplicationController.getInstance().notifyBoardingStatusChanged(true);
                            }
                        }
                        descriptor = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN);
                    } else {
                        descriptor = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED);
                    }
                    if (Commonutils.isMeaningful(sd.getStopLattitude())
                            && Commonutils.isMeaningful(sd.getStopLongitude())) {
                        pos = new LatLng(Commonutils.parseDoubleSafe(sd.getStopLattitude()),
                                Commonutils.parseDoubleSafe(sd.getStopLongitude()));
                    }
                    if (pos != null) {
                        addMarkerToCurrentMap(pos, m.getEmployeeName(), descriptor, markers, true);
                    }
                }
            }
        }
    }

    /**
     * Decodes the drawable resource and skips the marker if decoding returns null.
     */
    private void addResourceMarker(LatLng pos, String title, int resId, ArrayList markers, boolean useInfoWindow) {
        Bitmap bmp = BitmapFactory.decodeResource(activityContext.getResources(), resId);
        if (bmp == null) return;

        MarkerOptions options = buildMarkerOptions(pos, title, BitmapDescriptorFactory.fromBitmap(bmp), useInfoWindow);

        if (options != null && map != null) {
            markers.add(map.addMarker(options));
        }
    }

    /**
     * Old route markers are removed before any check, so they disappear even when nothing new can
     * be drawn. Drawing needs a map and valid origin, destination and stop point; only scheduled
     * trips get the origin and stop markers.
     */
    private void drawTripRoute() {
        removeRouteMarkers();
        if (map == null) return;
        if (!Commonutils.isValidLatLng(origin) ||
                !Commonutils.isValidLatLng(destination)
                ||
                !Commonutils.isValidLatLng(stopPoint)) {
            return;
        }
        // Gestures are enabled at once and again two seconds later through postGestureEnable,
        // which undoes the disabling done by initMap or addCompanyMarker.
        map.getUiSettings().setAllGesturesEnabled(true);
        cabMarkers = new ArrayList<>();
        if (this.isScheduleTrip()) {
            addResourceMarker(origin, "Source Point", R.drawable.d1,
                    cabMarkers, false);
            addResourceMarker(stopPoint, "Your stop",
                    R.drawable.d1, cabMarkers, true);
        }
        addResourceMarker(destination, "Destination Point", R.mipmap.a,
                cabMarkers, false);
        addCopassengerMarkers(cabMarkers);
        postGestureEnable();
    }

    /**
     * Used only in running mode. With a trip running, it seeds pendingUpdates with the last stored
     * vehicle location so that the marker appears before live data arrives, then builds the
     * polyline on a worker thread and draws the route if no route markers exist yet. Otherwise it
     * empties routePoints.
     */
    private void initTripRoute() {
        if (runningTrip) {
            if (preferences.getTripRunning()) {
                LocationUpdate update = preferences.getTripCabLastLocatedUpdate
                        (preferences.getRunningTripId());
                if (update != null) {
                    pendingUpdates.add(update);
                }
                if (Commonutils.isNotEmpty(routePoints)) {
                    new DrawRosterPolyLine(routePoints).
                            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
                if (map != null && Commonutils.isValidLatLng(origin)
                        && !Commonutils.isNotEmpty(cabMarkers)) {
                    map.moveCamera(CameraUpdateFactory
                            .newLatLngZoom(origin, 16));
                    drawTripRoute();
                }
            } else {
                routePoints = new ArrayList<>();
            }
            scheduleQueueProcessing();
        }

    }

    /**
     * The title falls back from registration number to driver name to "Cab Location". A cab with
     * no valid coordinates gets no marker, so its channel stays out of cabMarkersByChannel and its
     * updates are not routed to channelUpdates.
     */
    private void addCabMarker(int resId, LinkedHashMap markerMap, RunningShuttleModel cab, LatLngBounds.Builder builder) {
        Bitmap bmp = BitmapFactory.decodeResource(activityContext.getResources(), resId);
        if (bmp == null) return;
        BitmapDescriptor descriptor = BitmapDescriptorFactory.fromBitmap(bmp);
        if (cab == null) return;
        String regNo = cab.getTripObj() != null && cab.getTripObj().getVehicle() != null ?
                cab.getTripObj().getVehicle().getRegNo() : "";
        String driver = cab.getTripObj() != null && cab.getTripObj().getDriver() != null ?
                cab.getTripObj().getDriver().getDriverName() : "";

        LatLng pos = null;
        if (cab.getCurrentLocation() != null && Commonutils.isValidCoordinateStrings(cab.getCurrentLocation().getLatitude(),
                cab.getCurrentLocation().getLongitude())) {
            pos = new LatLng(Commonutils.parseDoubleSafe(cab.getCurrentLocation().getLatitude()), Commonutils.parseDoubleSafe(cab.getCurrentLocation().getLongitude()));
        }
        if (pos == null) {
            return;
        }
        builder.include(pos);
        MarkerOptions options = buildMarkerOptions(pos,
                Commonutils.defaultIfEmpty(regNo, Commonutils.defaultIfEmpty(driver,
                        "Cab Location")), descriptor, false);
        if (options != null && map != null) {
            Marker marker = map.addMarker(options);
            // Keying by vehicle channel is what later lets isSubscribed and processQueuedUpdates
            // find this marker.
            markerMap.put(cab.getTripObj().getVehicleChannel(), marker);
        }
    }

    /**
     * The start position is converted to a screen point and back through the map projection.
     * Targets within range are animated linearly over 3000 ms, one frame every 16 ms: at 1500 ms t
     * is 0.5, halfway. Targets far apart are jumped to; otherwise the marker stays where it is.
     * Each path schedules the next queue drain when it finishes.
     */
    private void animateMarker(Marker marker, LatLng target) {
        if (marker == null) return;
        try {
            final long start = SystemClock.uptimeMillis();
            Projection proj = map.getProjection();
            Point startPoint = proj.toScreenLocation(marker.getPosition());
            final LatLng startLatLng = proj.fromScreenLocation(startPoint);
            final Interpolator ip = new LinearInterpolator();
            if (Commonutils.isWithinRange(marker.getPosition(), target)) {
                marker.setRotation(Commonutils.getBearing(marker.getPosition(),
                        target));

                final Handler h = new Handler(Looper.getMainLooper());
                Runnable anim = new Runnable() {
                    @Override
                    public void run() {
                        long elapsed = SystemClock.uptimeMillis() - start;
                        float t = ip.getInterpolation((float) elapsed / 3000);
                        double lng = t * target.longitude + (1 - t) * startLatLng.longitude;
                        double lat = t * target.latitude + (1 - t) * startLatLng.latitude;
                        marker.setPosition(new LatLng(lat, lng));
                        if (!userInteracting) {
                            // Follows the marker only on a running trip, or when exactly one cab
                            // is shown, so that several cabs do not compete for the camera.
                            if (runningTrip || cabMarkersByChannel.size() == 1) {
                                // Zooms outside 16 to 20 are reset to 16; for example 12 becomes
                                // 16, while 18 stays 18.
                                float adjustedZoom = (map.getCameraPosition().zoom < 16 ||
                                        map.getCameraPosition().zoom > 20) ? 16 : map.getCameraPosition().zoom;
                                CameraUpdate update = CameraUpdateFactory.newLatLngZoom(marker.getPosition(), adjustedZoom);
                                map.animateCamera(update, 5, null);
                            }
                        }
                        if (t < 1.0) {
                            h.postDelayed(this, 16);
                        } else {
                            try {
                                // At the end of the animation the handler entry is dropped and the
                                // next drain is posted, so each update waits for the one before it
                                // to finish.
                                cancelAnimation(h);
                                if (runningTrip)
                                    cameraFollowing = false;
                                LoggerManager.getInstance().logWarning("MARKER", "start animation");
                                scheduleQueueProcessing();
                            } catch (Exception e) {
                                LoggerManager.getInstance().logException(e);
                            }
                        }
                    }
                };
                h.post(anim);
                animationHandlers.put(h, anim);
            } else {
                if (Commonutils.isFarApart(marker.getPosition(), target)) {
                    marker.setRotation(Commonutils.getBearing(marker.getPosition(), target));
                    LoggerManager.getInstance().logWarning("MARKER", "set position");
                    marker.setPosition(target);
                }
                if (!userInteracting) {
                    if (runningTrip || cabMarkersByChannel.size() == 1) {
                        float zoomVal = (map.getCameraPosition().zoom < 16 ||
                                map.getCameraPosition().zoom > 20) ? 16 : map.getCameraPosition().zoom;
                        CameraUpdate update = CameraUpdateFactory.newLatLngZoom(marker.getPosition(), zoomVal);
                        map.animateCamera(update, 5, null);
                    }
                }
                scheduleQueueProcessing();
            }
        } catch (Exception e) {
            LoggerManager.getInstance().logException(e);
        }
    }

    /**
     * Drop trips aim at the destination, other trips at the stop point.
     */
    private LatLng getTargetLatLng() {
        return preferences.isDirectiondDrop() ? destination : stopPoint;
    }

    /**
     * Returns null for a null position, a blank title or a null descriptor. Info-window markers
     * are anchored at the bottom center of the icon.
     */
    private static MarkerOptions buildMarkerOptions(LatLng pos, String title, BitmapDescriptor descriptor, boolean useInfoWindow) {
        if (pos == null || !StringUtils.isNonBlank(title) || descriptor == null) return null;
        return useInfoWindow ? new MarkerOptions().position(pos).title(title).icon(descriptor).anchor(0.5f, 1) : new MarkerOptions().position(pos).title(title).icon(descriptor);

    }

    private boolean hasEta() {
        // True for any nonzero value; NaN gives false because both comparisons fail.
        return eta > 0 || eta < 0;
    }

    /**
     * Means only that a cab marker exists for the channel; it does not query the MQTT connection.
     */
    private boolean isSubscribed(String channel) {
        return cabMarkersByChannel.containsKey(channel);
    }

    private void onMapClicked(LatLng latLng) {
        if (tripListener != null) tripListener.onMapClick(latLng);
    }

    /**
     * Local updates reuse the stored eta and distance, and are never treated as injected initial
     * updates.
     */
    private void onLocationUpdate(LocationUpdate update) {
        onVehicleLocation(update, "" + eta, "" + distance, false);
    }

    private void enableAllGestures() {
        if (map != null) map.getUiSettings().setAllGesturesEnabled(true);
    }

    /**
     * Polls at most one update per call. An empty queue, an invalid update or an unknown channel
     * ends the chain here, and draining resumes only when something calls scheduleQueueProcessing
     * again.
     */
    private void processQueuedUpdates() {
        try {
            if (runningTrip) {
                if (pendingUpdates.size() > 0 && activityContext != null) {
                    LocationUpdate current = (LocationUpdate)
                            pendingUpdates.poll();
                    if (current == null || !Commonutils.isValidCoordinates(current.getLatitude(),
                            current.getLongitude()))
                        return;
                    LatLng latLng = new LatLng(current.getLatitude(),
                            current.getLongitude());
                    // The first valid update creates the vehicle marker and jumps the camera to
                    // it; later updates only animate it.
                    if (currentLocationMarker == null) {
                        MarkerOptions options = new MarkerOptions()
                                .position(latLng)
                                .title("Current Location")
                                .snippet(preferences.getVehicalRegNo())
                                .icon(BitmapDescriptorFactory.
                                        fromResource(R.drawable.r));
                        currentLocationMarker = map.addMarker(options);
                        moveCameraToPosition(latLng);
                    }
                    if (map != null) {
                        currentLocationMarker.setVisible(true);
                        // Stores the latest location so that initTripRoute can seed the queue with
                        // it after a restart.
                        preferences.setTripCabLastLocatedUpdate(preferences.getRunningTripId(),
                                current);
                        animateMarker(currentLocationMarker, latLng);
                    }
                }
            } else {
                if (channelUpdates.size() > 0 && activityContext != null) {
                    LocationUpdate update = (LocationUpdate)
                            channelUpdates.poll();
                    if (update == null || !Commonutils.isMeaningful(update.getChannel()) || !Commonutils.isValidCoordinates(update.getLatitude(),
                            update.getLongitude())) {
                        return;
                    }
                    // Updates for channels without a marker are dropped.
                    Marker m = (Marker) cabMarkersByChannel.get(update
                            .getChannel());
                    if (m != null)
                        animateMarker(m, new LatLng(update.getLatitude(),
                                update.getLongitude()));
                }
            }
        } catch (Exception e) {
            LoggerManager.getInstance().logException(e);
        }
    }

    /**
     * A null handler cancels every pending animation frame and resets the map; otherwise only that
     * handler's runnable is removed.
     */
    private void cancelAnimation(Handler h) {
        try {
            if (h == null) {
                for (Handler handler : (Set<Handler>) animationHandlers.keySet()) {
                    handler.removeCallbacks((Runnable)
                            animationHandlers.get(handler));
                }
                animationHandlers = new HashMap();
            } else {
                Runnable r = (Runnable) animationHandlers.get(h);
                if (r != null) {
                    h.removeCallbacks(r);
                }
                animationHandlers.remove(h);
            }
        } catch (Exception e) {
            LoggerManager.getInstance().logException(e);
        }
    }

    /**
     * Removes the markers from the map but leaves the list as it is; drawTripRoute replaces the
     * list right after.
     */
    private void removeRouteMarkers() {
        try {
            for (Marker m : (ArrayList<Marker>) cabMarkers) {
                m.remove();
            }
        } catch (Exception e) {
            LoggerManager.getInstance().logException(e);
        }
    }

    /**
     * Builds the polyline options off the main thread, then adds the polyline on the main thread
     * in onPostExecute. It records the polyline in routePolylines so that clearMarkers can remove
     * it.
     */
    @SuppressLint("StaticFieldLeak")
    private class DrawRosterPolyLine extends AsyncTask<String, Void, Void> {
        private final List points;
        PolylineOptions polylineOptions = new PolylineOptions();

        public DrawRosterPolyLine(List points) {
            this.points = points;
        }

        @Override
        protected Void doInBackground(String... path) {
            polylineOptions = new PolylineOptions();
            for (LatLng point : (List<LatLng>) points) {
                polylineOptions.add(point);
                polylineOptions.jointType(JointType.ROUND);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (polylineOptions != null && map != null)
                routePolylines.add(map.addPolyline(polylineOptions));
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Removes the company marker and every route and vehicle marker, registers this class for
     * camera events, then adds the company marker again. Failures are rethrown wrapped in a
     * checked Exception.
     */
    private void setMap(GoogleMap googleMap) throws Exception {
        try {
            this.map = googleMap;
            if (map != null) {
                if (companyMarker != null) {
                    companyMarker.remove();
                    companyMarker = null;
                }

                clearMarkers();

                map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                map.setOnCameraMoveListener(this);
                map.setOnCameraMoveStartedListener(this);
                addCompanyMarker();
            }
        } catch (Exception e) {
            throw new Exception(e);
        }
    }

    /**
     * Takes effect the next time drawTripRoute runs.
     */
    public void setCopassengers(ArrayList copassengers) {
        this.copassengers = copassengers;
    }

    /**
     * The old list is cleared before it is replaced, and in cab mode the camera is fitted to the
     * new cabs at once.
     */
    public void setCabs(List cabs) {
        if (this.cabs != null && !this.cabs.isEmpty()) this.cabs.clear();
        this.cabs = cabs;
        if (!runningTrip) {
            fitCameraToCabs();
        }
    }

    /**
     * Needs a valid origin and destination. If the trip guidelines are still pending for this
     * plan, it reports the status and returns without drawing. Otherwise it restarts tracking,
     * clears the map, stores the trip data and draws the route. onTripStarted is called whenever
     * the method does not return early, even when the coordinates are invalid.
     */
    public void setupTrip(LatLng org, LatLng dest, List passengers,
                          List passengersData, LatLng plannedStop,
                          HashMap shiftTrips) {
        try {
            if (Commonutils.isValidLatLng(org) && Commonutils.isValidLatLng
                    (dest)) {
                if (tripListener != null && !preferences.isTripGuideLinesAccepted()
                        && !preferences.getLastTimeGuidelineAcceptanceTripPlanId()
                        .equals(preferences.getRunningPlanId())
                        && Commonutils.isMeaningful(preferences.getRunningTripType())) {
                    tripListener.onTripStatusChanged(preferences.isTripGuideLinesAccepted());
                    return;
                } else {
                    stopTracking();
                    clearMarkers();
                    stoppageTimings = shiftTrips;
                    // Only scheduled trips with a planned stop use it; every other trip treats the
                    // origin as the stop.
                    if (isScheduleTrip() && plannedStop != null)
                        this.stopPoint = plannedStop;
                    else this.stopPoint = org;
                    this.origin = org;
                    this.destination = dest;
                    this.routePoints = passengers;
                    this.passengerList = passengersData;
                    storeTripRequests(passengersData);
                    initTripRoute();
                }
            }
            if (tripListener != null) {
                tripListener.onTripStarted();
            }
        } catch (Exception e) {
            LoggerManager.getInstance().logException(e);
        }
    }

    /**
     * Each call posts its own delayed drain, so several calls close together poll several updates,
     * one each.
     */
    public void scheduleQueueProcessing() {
        new Handler(Looper.getMainLooper()).postDelayed(() ->
                processQueuedUpdates(), 1000);
    }

    /**
     * Adds the marker once, from the stored coordinates. Gestures are disabled and turned back on
     * two seconds later. The camera jumps to this location only when no vehicle marker exists and
     * either there are no cabs or a trip is running.
     */
    public void addCompanyMarker() {
        try {
            if (Commonutils.isValidCoordinateStrings(preferences.getEmployeeLat(),
                    preferences.getEmployeeLng()) && companyMarker == null) {
                this.companyLocation = new LatLng(Commonutils.parseDoubleSafe(
                        preferences.getEmployeeLat()), Commonutils.parseDoubleSafe(preferences.getEmployeeLng()));
                if (map != null) {
                    map.getUiSettings().setAllGesturesEnabled(false);
                    postGestureEnable();
                    if (Commonutils.isValidLatLng(companyLocation)) {
                        Bitmap companyBitmap = BitmapFactory.decodeResource(activityContext.getResources(), R.mipmap.b);
                        BitmapDescriptor companyIcon = BitmapDescriptorFactory.fromBitmap(companyBitmap);
                        companyMarker = map.addMarker(new MarkerOptions()
                                .position(companyLocation)
                                .title("Company Location")
                                .icon(companyIcon));
                        if (currentLocationMarker == null
                                && (cabs.size() == 0 || runningTrip))
                            map.moveCamera(CameraUpdateFactory.newLatLngZoom(companyLocation, 16));
                    }
                }
            }
        } catch (Exception e) {
            LoggerManager.getInstance().logException(e);
        }
    }

    /**
     * In running mode it installs the map, clears the cab markers, stores the listener and replays
     * setupTrip with the stored fields, so trip data given before the map existed gets drawn.
     * Otherwise it only refits the camera to the cabs.
     */
    public void setMapAndListener(GoogleMap map, RunningMapTripListener listener, boolean isRunningTrip) {
        try {
            this.runningTrip = isRunningTrip;
            if (isRunningTrip) {
                setMap(map);
                clearCabMarkers();
                this.tripListener = listener;
                initMap(map);
                setupTrip(origin, destination, routePoints,
                        passengerList, stopPoint, stoppageTimings);
            } else {
                fitCameraToCabs();
            }
        } catch (Exception e) {
            LoggerManager.getInstance().logException(e);
        }
    }

    /**
     * Finds the cab with the given trip id, marks it as the running trip and removes it from the
     * cab list together with its marker.
     */
    public void completeTrip(int tripId, TraceBusDataListener listener) {
        try {
            if (Commonutils.isNotEmpty(cabs) && tripId > 0) {
                for (int i = 0; i < cabs.size(); i++) {
                    RunningShuttleModel run = (RunningShuttleModel) cabs.get(i);
                    if (tripId == run.getTripId()) {
                        // Running-trip preferences are set, and fetchRunningTrip is called, only
                        // for the matching cab.
                        PreferenceHelper.getInstance().setTripRunning(true);
                        PreferenceHelper.getInstance().setRunningTripId(tripId);
                        ShuttleRunningProcessor.getInstance().fetchRunningTrip(run,
                                listener);
                        if (Commonutils.isNotEmpty(run.getTripObj())) {
                            subscribeChannelIfValid(run.getTripObj()
                                    .getVehicleChannel());
                            // Once its marker is removed the channel no longer counts as
                            // subscribed, so its later updates do not go to channelUpdates.
                            removeCabMarker(run.getTripObj()
                                    .getVehicleChannel());
                        }
                        // Removing by index inside the loop is followed at once by break, so no
                        // index is skipped.
                        cabs.remove(i);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            LoggerManager.getInstance().reportException(e);
        }
    }

    /**
     * Updates with a blank channel are ignored. Cab channels are queued and stored on the cab
     * model; the stored vehicle channel goes to handleVehicleUpdate, but only while a trip is
     * running.
     */
    public void onVehicleLocation(LocationUpdate update, String eta, String distance,
                                  boolean initialInjected) {
        try {
            if (Commonutils.isMeaningful(update.getChannel())) {
                if (isSubscribed(update.getChannel())) {
                    cameraFollowing = false;
                    channelUpdates.add(update);
                    scheduleQueueProcessing();
                    updateCabLocation(update);
                } else if (update.getChannel().equalsIgnoreCase(
                        PreferenceHelper.getInstance().getVEHICLE_CHANNEL()) && PreferenceHelper.getInstance().getTripRunning()) {
                    handleVehicleUpdate(update, eta, distance, initialInjected);
                }
            }
        } catch (Exception e) {
            LoggerManager.getInstance().logException(e);
        }
    }

    public void onMqttFailure(String m) {
        clearMarkers();
        if (tripListener != null) tripListener.onTripEtaUpdated(m);
    }

    /**
     * While a trip runs, it stops the presenter's tracking, hands tracking to the scheduled check
     * and asks for a current location. The stored vehicle channel is subscribed in every case.
     */
    public void stopTracking() {
        if (mqttPresenter != null) {
            if (preferences.getTripRunning()) {
                mqttPresenter.stopTracking();
                startScheduledCheck();
                resumeMqtt();
            }
            subscribeChannel(preferences.getVEHICLE_CHANNEL());
        }
    }

    public void moveCameraToBounds(LatLngBounds bounds) {
        int width = activityContext.getResources().getDisplayMetrics().widthPixels;
        int height = activityContext.getResources().getDisplayMetrics().heightPixels;
        // The padding is 15 percent of the screen width; for example 1080 pixels gives 162.
        // Passing the display size lets the bounds update be used without the map's own layout
        // size.
        int padding = (int) (width * 0.15);
        CameraUpdate update = CameraUpdateFactory.newLatLngBounds(bounds,
                width, height, padding);
        map.moveCamera(update);
    }

    public void restartMqtt() {
        if (mqttPresenter != null) {
            mqttPresenter.unsubscribe();
            mqttPresenter.reconnect();
        }
    }

    public ArrayList getCopassengers() {
        return copassengers;
    }

    public void resumeMqtt() {
        // Requests a location only if the MQTT presenter has flagged one as requested and a trip
        // is running.
        if (mqttPresenter.locationRequested && PreferenceHelper.getInstance()
                .getTripRunning())
            mqttPresenter.requestCurrentLocation();
    }

    public List getCabs() {
        return this.cabs;
    }

    @Override
    public void onCameraMove() {

        float zoom = map.getCameraPosition().zoom;
        // Above zoom 16 every move restarts the timer; below 16 only a move made while the user is
        // not already interacting starts it; at exactly 16 the timer never starts.
        if ((zoom > 16) || (zoom < 16 && !userInteracting)) {
            startInteractionTimer();
        }
    }

    @Override
    public void onCameraMoveStarted(int i) {
        // Only user gestures start the timer, so the camera moves made by animateMarker do not
        // stop it from following.
        if (i == REASON_GESTURE && !userInteracting) {
            startInteractionTimer();
        }
    }

    /**
     * Restores the saved map type only when no trip is running. Gestures, including rotation, are
     * disabled until postGestureEnable turns all of them back on two seconds later.
     */
    public void initMap(GoogleMap map) {
        if (map != null) {
            this.map = map;
            if (!preferences.getTripRunning()) {
                MapStateManager manager = new MapStateManager(activityContext);
                if (manager.getSavedMapType() != null) {
                    this.map.setMapType(manager.getMapType());
                }
            }
            this.map.getUiSettings().setAllGesturesEnabled(false);
            this.map.getUiSettings().setRotateGesturesEnabled(false);
            this.map.setOnMapClickListener(this::onMapClicked);
            postGestureEnable();
        }
    }

    void moveCameraToPosition(LatLng loc) {
        map.moveCamera(CameraUpdateFactory
                .newCameraPosition(new CameraPosition.Builder()
                        .target(loc)
                        .zoom(16.0F).build()));
    }

    /**
     * Iterates over a copy of the markers, then replaces the map, so every channel counts as
     * unsubscribed afterwards.
     */
    public void clearCabMarkers() {
        if (Commonutils.isNotEmpty(cabMarkersByChannel)) {
            for (Marker m : new ArrayList<Marker>(cabMarkersByChannel.values())) {
                if (m != null) {
                    m.remove();
                }
            }
        }
        cabMarkersByChannel = new LinkedHashMap();
    }

    /**
     * Cancels every animation frame, then removes the ETA, vehicle and route markers and the
     * polylines. Cab markers and the company marker stay. routePoints is kept while a trip runs,
     * so the route can be drawn again.
     */
    public void clearMarkers() {
        try {
            cancelAnimation(null);
            if (etaMarker != null) {
                etaMarker.remove();
                etaMarker = null;
            }
            if (currentLocationMarker != null) {
                currentLocationMarker.remove();
                currentLocationMarker = null;
            }
            for (Marker m : (ArrayList<Marker>) cabMarkers) {
                if (m != null) m.remove();
            }
            cabMarkers.clear();
            for (Polyline line : (List<Polyline>) routePolylines)
                line.remove();
            routePolylines.clear();
            if (!preferences.getTripRunning()) {
                routePoints = new ArrayList<>();
            }
        } catch (Exception e) {
            LoggerManager.getInstance().logException(e);
        }
    }

    /**
     * Removes both the marker and its channel key, even when no marker was stored for that
     * channel.
     */
    void removeCabMarker(String channel) {
        Marker marker = (Marker) cabMarkersByChannel.get(channel);
        if (marker != null) marker.remove();
        cabMarkersByChannel.remove(channel);
    }

}
