/*
 * Follows the running trip's cab with MQTT pushes on the vehicle channel plus two independent HTTP
 * poll loops on the main looper, one every 60 seconds and one every 30 seconds. Each loop sends a
 * request at once and then posts itself again. Responses to request type 88 are parsed and passed
 * to the listener marked as polled, and MQTT pushes are passed on marked as pushed. The
 * constructor registers for ride-end notices. fetchCabLocations connects to the vehicle channel
 * and starts tracking only once, guarded by started. stopTracking cancels both loops and
 * unregisters.
 */
package com.bratador.astifleetmanagement.presenters;

import android.os.Handler;
import android.os.Looper;

import com.taldavo.library.LoggerManager;
import com.bratador.astifleetmanagement.interfaces.AsyncTaskCompleteListener;
import com.bratador.astifleetmanagement.interfaces.MqttRideStatusListener;
import com.bratador.astifleetmanagement.interfaces.TraceBusMqttDataListener;
import com.bratador.astifleetmanagement.internal.MqttConnectionManager;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.others.application.ApplicationController;
import com.bratador.astifleetmanagement.others.mqtt.LocationUpdate;
import com.bratador.astifleetmanagement.others.mqtt.LocationUpdateListener;
import com.bratador.astifleetmanagement.others.mqtt.MqttManager;
import com.bratador.astifleetmanagement.others.networking.HttpRequester;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.others.utils.Const;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class TraceCabMqttPresenter implements LocationUpdateListener, MqttRideStatusListener, AsyncTaskCompleteListener {
    private final TraceBusMqttDataListener listener;
    private PreferenceHelper preferences;
    /**
     * Set once both poll loops are posted, and cleared by stopTracking; it stops fetchCabLocations
     * from starting a second pair of loops.
     */
    public boolean started = false;
    public boolean locationRequested = false;
    private MqttConnectionManager mqttConnection;
    public Timer timer;
    private Handler longPollHandler;
    private Handler shortPollHandler;
    /**
     * Allows only one immediate resend after a 401; onTaskCompleted clears it so that a later 401
     * can trigger another resend.
     */
    private boolean retriedAfterUnauthorized = false;

    public TraceCabMqttPresenter(TraceBusMqttDataListener listener) {
        this.listener = listener;
        this.initialize();
    }

    /**
     * The ride-status listener is added only here, so once stopTracking removes it this instance
     * no longer gets rideEnded calls.
     */
    private void initialize() {
        preferences = PreferenceHelper.getInstance();
        mqttConnection = ApplicationController.getInstance().getMqttConnectionManager();
        ApplicationController.getInstance().addRideStatusListener(this);
    }
    private void startTracking() {
        // Both loops send a request right away, so tracking starts with two requests. After that,
        // about three requests go out each minute: one every 30 s and one every 60 s.
        this.scheduleRefresh();
        this.scheduleLocationPoll();
        started=true;
    }
    /**
     * There is no rescheduling here: the poll loops run on their own timing whatever the response
     * holds.
     */
    private void handleLocationResponse(String response) {
        try {
            JSONObject json = new JSONObject(response);
            JSONObject resObj = json.optJSONObject("res_Obj");
            // Responses without a res_Obj object or with Success false are dropped without
            // notifying the listener.
            if (resObj == null || !json.optBoolean("Success")) return;

            String lat = resObj.optString("Latitude");
            String lng = resObj.optString("Longitude");

            if (Commonutils.isValidCoordinateStrings(lat, lng)) {
                LocationUpdate update = new LocationUpdate();
                update.setTopic(preferences.getVEHICLE_CHANNEL());
                update.setLatitude(Double.parseDouble(lat));
                update.setLongitude(Double.parseDouble(lng));
                update.setChannel(preferences.getVEHICLE_CHANNEL());

                if (listener != null) {
                    // optString gives an empty string for a missing ETA or Distance; true marks
                    // the update as polled.
                    listener.onMqttLocationUpdated(update, resObj.optString("ETA"), resObj.optString("Distance"),
                            true);
                }
            }
        } catch (Exception e) {
            LoggerManager.getInstance().logException(e);
        }
    }
    private void scheduleRefresh() {
        if (longPollHandler == null) {
            longPollHandler = new Handler(Looper.getMainLooper());
        }
        try {
            // Any exception from building the request is swallowed so that the repost below still
            // happens and the loop survives.
            this.requestCurrentLocation();
        }catch (Exception ignored){
            
        }
        // 60000L is 60 s; the lambda calls this method again, so the loop repeats until
        // stopTracking removes this handler's posts.
        longPollHandler.postDelayed(() -> this.scheduleRefresh(), 60000L);
    }
    private void scheduleLocationPoll() {
        if (shortPollHandler == null) {
            shortPollHandler = new Handler(Looper.getMainLooper());
        }
        try {
            this.requestCurrentLocation();
        }catch (Exception ignored){

        }
        // 30000L is 30 s; this loop runs independently of the 60-second one on its own handler.
        shortPollHandler.postDelayed(() -> this.scheduleLocationPoll(), 30000L);
    }


    public void stopTracking() {
        // Handlers are cleared only if tracking was started, but the ride-status listener is
        // removed in every case.
        if (started) {
            if (!Commonutils.isNullObject(timer)) {
                timer.cancel();
            }
            if (longPollHandler != null) {
                longPollHandler.removeCallbacksAndMessages(null);
            }
            if (shortPollHandler != null) {
                shortPollHandler.removeCallbacksAndMessages(null);
            }
            started = false;
        }
        ApplicationController.getInstance().removeRideStatusListener(this);
    }
    void subscribe(String channel) {
        // The static retry counter is reset before each connect, so every new subscribe starts
        // with fresh retry attempts.
        MqttManager.resetRetryCounter();
        mqttConnection.connect(channel);
        locationRequested = true;
    }
    void unsubscribe() {
        mqttConnection.disconnect();
    }

    public void reconnect() {
        // Connects with no channel argument, unlike subscribe.
        mqttConnection.connect();
    }
    public void requestCurrentLocation() {
        preferences = PreferenceHelper.getInstance();
        // With no usable trip nothing is sent, but the loops keep posting and check again on their
        // next run.
        if (Commonutils.isMeaningful(preferences.getRunningTripType())&&preferences.getRunningTripId()>0) {

            HashMap map = new HashMap<>();
            map.put("url", "GetCurrentLocationV2/");
            map.put("scheduleId", preferences.getRunningScheduleId());
            map.put("tripType",preferences.getRunningTripType());
            map.put("tripid",String.valueOf(preferences.getRunningTripId()));
            map.put("empid", preferences.getEmployeeId());
            LoggerManager.getInstance().logWarning("TraceCabMqttPresenter", "map" + map);
            new HttpRequester(ApplicationController.getFallbackContext(), Const.statusActive, map, 88, this);
        }
    }


    @Override
    public void onError(int requestType, int statusCode, Object response) {
        if (requestType == 88) {
            // Only a 401 triggers an immediate resend, once until a request succeeds. Other errors
            // are dropped, and the poll loops send the next request anyway.
            if(statusCode== HttpURLConnection.HTTP_UNAUTHORIZED && !retriedAfterUnauthorized) {
                retriedAfterUnauthorized = true;
                requestCurrentLocation();
            }
        }

    }
    @Override
    public void onLocationReceived(LocationUpdate locationUpdate) {
        if (listener != null) {
            // The listener's own topic and trip id fill the ETA and Distance slots; false marks
            // the update as pushed.
            listener.onMqttLocationUpdated(locationUpdate, listener.getTopic(), listener.getTripId(), false);
        }
    }
    @Override
    public void onTaskCompleted(String response, int requestType, Object extras) {
        if (requestType == 88) {
            // Reset on success so that a later 401 gets its one immediate resend again.
            retriedAfterUnauthorized = false;
            handleLocationResponse(response);
        }
    }
    public void fetchCabLocations(){
        new GetCabLocations().postLocationTask();
    }
    @Override
    public void rideEnded(String topic) {
        if(this.listener!=null){
            listener.onMqttMessageReceived(topic);
        }
    }

    public class GetCabLocations {
        void postLocationTask() {
            // The TimerTask is used only as a Runnable on the main thread. Each call reconnects to
            // the current vehicle channel, but the started check means the loops are created only
            // once.
            new Handler(Looper.getMainLooper()).post(new TimerTask() {
                @Override
                public void run() {
                    LoggerManager.getInstance().logWarning(getClass().getName(), "Inside GetCab Locations");
                    LoggerManager.getInstance().logWarning("TraceCabMqttPresenter","Vehical channel===="+preferences.getVEHICLE_CHANNEL());
                   MqttManager.resetRetryCounter();
                   mqttConnection.connect(preferences.getVEHICLE_CHANNEL());
                   locationRequested =true;
                   if(!started){
                       startTracking();
                   }
                }
            });
        }
    }
}
