/*
 * Fetches the employee's shuttle schedules over HTTP (request type 122), parses them with Gson and
 * hands them to a LocationShuttleListener. The caller then passes a map of moving vehicles to
 * startLocationTracking. A background AsyncTask registers a per-channel MQTT listener for each
 * vehicle and connects to that channel, pausing 3 seconds between vehicles, and relays each pushed
 * location to the outer listener. The fetchingLocations flag allows only one such batch at a time,
 * and removeLocationListeners unregisters the listener for each vehicle channel.
 */
package com.bratador.astifleetmanagement.presenters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.taldavo.library.LoggerManager;
import com.bratador.astifleetmanagement.interfaces.AsyncTaskCompleteListener;
import com.bratador.astifleetmanagement.interfaces.LocationShuttleListener;
import com.bratador.astifleetmanagement.internal.MqttConnectionManager;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.models.TraceShuttleMovingVehicleData;
import com.bratador.astifleetmanagement.models.TraceShuttleScheduleData;
import com.bratador.astifleetmanagement.models.TraceShuttleScheduleVehicles;
import com.bratador.astifleetmanagement.others.application.ApplicationController;
import com.bratador.astifleetmanagement.others.mqtt.MqttManagerUtils;
import com.bratador.astifleetmanagement.others.networking.HttpRequester;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.others.utils.Const;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

public class TraceShuttleVehicleMqttPresenter implements AsyncTaskCompleteListener {

    private final Context context;
    private final LocationShuttleListener listener;
    /**
     * The shared connection manager from the application, fetched once in the constructor and
     * reused for every connect.
     */
    private MqttConnectionManager mqttConnection;
    public Timer pollTimer;
    public boolean timerActive = false;
    public boolean locationsLoaded = false;
    /**
     * True while a background batch is connecting channels; startLocationTracking ignores new maps
     * until the batch clears it.
     */
    boolean fetchingLocations;
    /**
     * The raw list holds the map values from the last startLocationTracking call;
     * removeLocationListeners walks it to unregister channels.
     */
    List vehicles = new ArrayList<>();

    public TraceShuttleVehicleMqttPresenter(Context context, LocationShuttleListener listener) {
        this.context = context;
        this.listener = listener;
        this.initConnection();
    }

    private void initConnection() {
        mqttConnection = ApplicationController.getInstance().getMqttConnectionManager();
    }

    @SuppressLint("StaticFieldLeak")
    private class GetCabLocations extends AsyncTask<String, Void, Void> implements LocationShuttleListener {
        List vehicles = new ArrayList();

        public GetCabLocations(List vehicles) {
            this.vehicles = vehicles;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... strings) {
            LoggerManager.getInstance().logWarning(getClass().getName(), "Inside GetCab Locations");
            // An empty or null list skips the loop, and onPostExecute still marks the batch as
            // done.
            if (vehicles != null && vehicles.size() > 0) {
                try {
                    // The unchecked cast passes at once, but an element of another type throws
                    // ClassCastException here; the outer catch then clears fetchingLocations.
                    for (TraceShuttleMovingVehicleData data : (List<TraceShuttleMovingVehicleData>) vehicles) {
                        if (Commonutils.isMeaningful(data.getVehicleChannel())) {
                            // The listener for a channel is registered before its connect call, so
                            // it is already in place once that channel connects.
                            MqttManagerUtils.getInstance().setLocationShuttleListener(this, data.getVehicleChannel());
                            try {
                                // Each vehicle with a channel adds 3 seconds, so four such
                                // vehicles take about 12 s before the batch ends. An interrupt is
                                // logged and the connect still goes ahead.
                                Thread.sleep(3000);
                            } catch (InterruptedException e) {
                                LoggerManager.getInstance().logException(e);

                            }
                            mqttConnection.connect(data.getVehicleChannel());
                        }
                    }
                    fetchingLocations = false;
                } catch (Exception e) {
                    fetchingLocations = false;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            // Runs on the main thread after doInBackground returns, marking locations as loaded
            // even when no vehicle had a channel.
            locationsLoaded = true;
            fetchingLocations = false;
        }

        @Override
        public void onTraceShuttleVehicleRequestSuccess(TraceShuttleScheduleData result) {

        }

        @Override
        public void onTraceShuttleVehicleRequestFailed() {

        }

        @Override
        public void onMqttLocationReceived(TraceShuttleScheduleVehicles location) {
            if (listener != null) {
                listener.onMqttLocationReceived(location);
            }
        }
    }

    public void stopTimer() {
        // Cancels pollTimer only when timerActive is true and the timer is not null.
        if (timerActive) {
            if (!Commonutils.isNullObject(pollTimer)) {
                pollTimer.cancel();
            }
        }

    }

    public void reconnect() {
        // Only disconnects the shared connection; it makes no connect call itself.
        mqttConnection.disconnect();
    }

    public void requestShuttleSchedules() {
        HashMap map = new HashMap<>();
        map.put("url", "TrackShuttleSchedules");
        map.put("EmployeeId", PreferenceHelper.getInstance().getEmployeeId());
        LoggerManager.getInstance().logWarning("TraceShuttleVehicle", map.toString());
        new HttpRequester(context, Const.statusActive, map,
                122, this);
    }

    public void startLocationTracking(HashMap mapping) {
        // A null map, or a call made while a batch is running, is ignored without notifying the
        // listener.
        if (!fetchingLocations) {
            if (!Commonutils.isNullObject(mapping)) {
                fetchingLocations = true;
                Collection values = mapping.values();
                // Copies the map values into a new list so the batch and removeLocationListeners
                // work from that list.
                vehicles = new ArrayList<>(values);
                GetCabLocations getCabLocations = new GetCabLocations(vehicles);
                getCabLocations.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }
    public void removeLocationListeners(){
        try {
                if(Commonutils.isNotEmpty(vehicles)) {
                    for (TraceShuttleMovingVehicleData data : (List<TraceShuttleMovingVehicleData>) vehicles) {
                        // Unregisters by channel only; vehicles without a channel are passed too
                        // and are left to the manager to handle.
                        MqttManagerUtils.getInstance().removeLocationUpdateListener(data.getVehicleChannel());
                    }
                }
        } catch (Exception e) {
            LoggerManager.getInstance().logException(e);
        }

    }
    @Override
    public void onError(int requestType, int statusCode, Object response) {
        if(requestType == 122)
            if (statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                requestShuttleSchedules();
            } else {
                listener.onTraceShuttleVehicleRequestFailed();
            }
    }

    @Override
    public void onTaskCompleted(String result, int requestType, Object extras) {
        if (requestType == 122) {
            // The result is deserialized only when it is non-empty and the helper accepts it as
            // JSON; otherwise failure is reported.
            if (Commonutils.isMeaningful(result) && Commonutils.isJsonString(result)) {
                LoggerManager.getInstance().logWarning("TraceCabMqttPresenter", "TraceShuttleVehicle Request result======" + result);
                Gson gson = new Gson();
                TraceShuttleScheduleData data = gson.fromJson(result, TraceShuttleScheduleData.class);
                listener.onTraceShuttleVehicleRequestSuccess(data);
            } else {
                listener.onTraceShuttleVehicleRequestFailed();
            }
        }
    }
}
