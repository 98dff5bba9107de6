/*
 * Tracks the running trip's cab location by polling an HTTP endpoint every 30 seconds on the main
 * looper, and relays MQTT location pushes and ride-end notices to a TraceBusMqttDataListener.
 * fetchCabLocations starts the loop on the main thread if it is not already running. Each poll
 * sends request type 88, and both a response (through handleLocationResponse) and an error queue
 * the next poll through scheduleNextPoll. The loop ends when stopPolling clears the running flag
 * and pending posts, or when the preferences hold no usable trip. subscribeToChannel registers
 * this object with the shared MQTT connection on first use, and disconnectChannel undoes that
 * registration.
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
import com.bratador.astifleetmanagement.others.mqtt.MqttManagerUtils;
import com.bratador.astifleetmanagement.others.networking.HttpRequester;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.others.utils.Const;

import java.util.HashMap;
import java.util.TimerTask;

import org.json.JSONObject;

public class TraceCabMqttLocPresenter implements LocationUpdateListener, MqttRideStatusListener, AsyncTaskCompleteListener {

    /**
     * Receives polled updates, pushed updates and ride-end topics; it may be null, so every
     * callback checks it first.
     */
    TraceBusMqttDataListener listener;
    private Handler handler;
    private PreferenceHelper preferences;
    /**
     * True while the poll loop should keep going. scheduleNextPoll reads it, and stopPolling and
     * requestCurrentLocation (when there is no trip) clear it.
     */
    public boolean running=false;
    private MqttConnectionManager mqttConnection;

    public TraceCabMqttLocPresenter(TraceBusMqttDataListener listener) {
        this.initPreferences();
        this.listener = listener;
    }
    private void startPolling() {
        running=true;
        this.requestCurrentLocation();
    }
    private void handleLocationResponse(String response) {
        try {
            JSONObject json = new JSONObject(response);
            JSONObject resObj = json.optJSONObject("res_Obj");
            // This return sits inside the try, so the finally block still runs and a response that
            // fails here still queues the next poll.
            if (resObj == null || !json.optBoolean("Success")) return;

            String lat = resObj.optString("Latitude");
            String lng = resObj.optString("Longitude");

            // The strings are parsed only when the helper accepts both; any exception from parsing
            // is caught below and the loop still continues.
            if (Commonutils.isValidCoordinateStrings(lat, lng)) {
                LocationUpdate update = new LocationUpdate();
                update.setTopic(preferences.getVEHICLE_CHANNEL());
                update.setLatitude(Double.parseDouble(lat));
                update.setLongitude(Double.parseDouble(lng));
                update.setChannel(preferences.getVEHICLE_CHANNEL());

                if (listener != null) {
                    // optString returns an empty string when ETA or Distance is missing; the final
                    // true marks the update as polled over HTTP rather than pushed.
                    listener.onMqttLocationUpdated(update, resObj.optString("ETA"), resObj.optString("Distance"),
                            true);
                }
            }
        } catch (Exception e) {
            LoggerManager.getInstance().logException(e);
        }
        finally {
            // Running this for every response keeps the loop alive whether or not parsing
            // succeeded; scheduleNextPoll itself ends the loop once running is false.
            scheduleNextPoll();
        }
    }
    private void scheduleNextPoll() {
        if (!running) {
            return;
        }
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        // 30 * 1000L is 30,000 ms. Only one request is queued per response, so polls run one after
        // another and do not pile up.
        handler.postDelayed(this::requestCurrentLocation, 30 * 1000L);
    }
    public void stopPolling() {
      try {
          if(!Commonutils.isNullObject(handler)){
              // Removes every pending post on this handler, including a queued request; a request
              // already in flight still calls back, but scheduleNextPoll then sees running false
              // and stops.
              handler.removeCallbacksAndMessages(null);
          }
          running=false;
      }catch (Exception ignored){

      }
    }
    public void subscribeToChannel(String channel) {
        // The field is null before the first subscribe and again after disconnectChannel, so
        // listeners are registered the first time and again after each disconnect.
        if(mqttConnection == null){
            this.registerMqttListeners();
        }
        mqttConnection.resetAttempts();
        mqttConnection.connect(channel);

    }

    public void requestCurrentLocation() {
        preferences = PreferenceHelper.getInstance();
        // Both a trip type and a positive trip id are needed. Without them no request goes out and
        // running is cleared, so nothing reschedules and a later fetchCabLocations can start the
        // loop again.
        if (Commonutils.isMeaningful(preferences.getRunningTripType())&&preferences.getRunningTripId()>0) {

            HashMap map = new HashMap<>();
            map.put("url", "GetCurrentLocationV2/");
            map.put("scheduleId", preferences.getRunningScheduleId());
            map.put("tripType", preferences.getRunningTripType());
            map.put("tripid",String.valueOf(preferences.getRunningTripId()));
            map.put("empid", preferences.getEmployeeId());
            LoggerManager.getInstance().logWarning("MQTTV2", "map" + map);
            // 88 is the request type that onTaskCompleted and onError match on.
            new HttpRequester(ApplicationController.getFallbackContext(), Const.statusActive, map,
                    88, this);
        } else {
            running=false;
        }
    }

    synchronized void registerMqttListeners() {
        mqttConnection = ApplicationController.getInstance().getMqttConnectionManager();
        ApplicationController.getInstance().addRideStatusListener(this);
        MqttManagerUtils.getInstance().setLocationListner(this);
    }

    public void fetchCabLocations(){
        new GetCabLocations().postLocationTask();
    }

    public void disconnectChannel(String channel){
        if(mqttConnection!=null) {
            mqttConnection.unsubscribeTopic(channel);
        }
       stopPolling();
        // Clearing the field makes the next subscribeToChannel fetch the connection and register
        // the listeners again.
        mqttConnection = null;
        ApplicationController.getInstance().removeRideStatusListener(this);
        MqttManagerUtils.getInstance().removeLocationUpdateListener(this);

    }

    private void initPreferences(){
        preferences = PreferenceHelper.getInstance();
    }

    @Override
    public void onError(int requestType, int statusCode, Object response) {
        // An error only reschedules, so a single failed request does not end the loop.
        if (requestType == 88) {
          scheduleNextPoll();
        }

    }

    @Override
    public void onLocationReceived(LocationUpdate locationUpdate) {
        if (listener != null) {
            // Pushed updates put the listener's topic and trip id in the ETA and Distance slots;
            // the + "" turns null into "null". False marks the update as pushed.
            listener.onMqttLocationUpdated(locationUpdate, listener.getTopic() + "",listener.getTripId()+"", false);
        }
    }

    @Override
    public void onTaskCompleted(String response, int requestType, Object extras) {
        if (requestType == 88) {
            handleLocationResponse(response);
        }

    }
    @Override
    public void rideEnded(String topic) {
        if(listener!=null){
            listener.onMqttMessageReceived(topic);
        }
    }

    public class GetCabLocations {
        void postLocationTask() {
            // The TimerTask is used only as a Runnable. Because the running check happens on the
            // main thread, calling fetchCabLocations again does not start a second loop.
            new Handler(Looper.getMainLooper()).post(new TimerTask() {
                @Override
                public void run() {
                    LoggerManager.getInstance().logWarning(getClass().getName(), "Inside GetCab Locations"+
                            "Vehicle channel===="+preferences.getVEHICLE_CHANNEL());
                   if(!running){
                       startPolling();
                   }

                }
            });
        }
    }

}
