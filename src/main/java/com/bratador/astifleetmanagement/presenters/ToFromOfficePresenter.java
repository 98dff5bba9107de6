/*
 * Loads stops, schedules between the office stop and a given stop, and shuttle schedules from the
 * server, and forwards each result to a ToOfficeDataListener. It also holds Nearby Connections
 * callbacks. Each fetch stores its arguments in fields, then tags its request with a code: 2 for
 * stops, 9 for schedules, 149 for a shuttle schedule. onTaskCompleted and onError branch on that
 * code, and a 401 error replays the call from the stored fields. A successful schedules reply also
 * persists stop details through PreferenceHelper. The discovery callback requests a connection,
 * the lifecycle callback accepts it and records the endpoint, and ReceiveBytesPayloadListener logs
 * incoming payloads.
 */
package com.bratador.astifleetmanagement.presenters;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.nearby.Nearby;
import com.google.android.gms.nearby.connection.ConnectionInfo;
import com.google.android.gms.nearby.connection.ConnectionLifecycleCallback;
import com.google.android.gms.nearby.connection.ConnectionResolution;
import com.google.android.gms.nearby.connection.ConnectionsStatusCodes;
import com.google.android.gms.nearby.connection.DiscoveredEndpointInfo;
import com.google.android.gms.nearby.connection.EndpointDiscoveryCallback;
import com.google.android.gms.nearby.connection.Payload;
import com.google.android.gms.nearby.connection.PayloadCallback;
import com.google.android.gms.nearby.connection.PayloadTransferUpdate;
import com.google.android.gms.nearby.connection.Strategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.taldavo.library.LoggerManager;
import com.bratador.astifleetmanagement.interfaces.AsyncTaskCompleteListener;
import com.bratador.astifleetmanagement.interfaces.ToOfficeDataListener;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.models.shuttle.ShuttleScheduleModel;
import com.bratador.astifleetmanagement.others.application.ApplicationController;
import com.bratador.astifleetmanagement.others.networking.HttpRequester;
import com.bratador.astifleetmanagement.others.networking.HttpRequester1;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.others.utils.Const;
import com.bratador.astifleetmanagement.others.utils.Parse;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ToFromOfficePresenter implements AsyncTaskCompleteListener {
    /**
     * P2P_POINT_TO_POINT limits each device to one Nearby connection at a time.
     */
    private static final Strategy strategy = Strategy.P2P_POINT_TO_POINT;
    /**
     * Set in onConnectionResult when a connection reports STATUS_OK.
     */
    private String connectedEndpointId = null;
    // connection state
    private boolean isConnected = false;
    private ToOfficeDataListener listener;
    private Context context;
    private PreferenceHelper preferenceHelper;
    private Bundle bundle;
    /**
     * The fetchSchedules arguments are kept as strings in direction and stopId.
     * fetchShuttleSchedule keeps its int direction in shuttleDirection. The two sets are separate so
     * each 401 retry replays its own call.
     */
    private String direction,stopId;
    private int shuttleDirection,fromStopId,toStopId;
    /**
     * scheduleCompanyId belongs to fetchSchedules and shuttleCompanyId to fetchShuttleSchedule,
     * split the same way as the direction fields.
     */
    private String scheduleCompanyId,shuttleCompanyId;
    /**
     * Used as the local endpoint name when requesting a Nearby connection, so the peer sees the
     * employee's name.
     */
    private String getEmployeeName() {
        return preferenceHelper.getEmployeeName();
    }
    private void initDependencies() {
        // The application context outlives any screen, and the Nearby client calls below use it.
        context = ApplicationController.getInstance().getApplicationContext();
        preferenceHelper = PreferenceHelper.getInstance();
    }

    public ToFromOfficePresenter(ToOfficeDataListener listener) {
        this.listener = listener;
        initDependencies();
    }
    public void fetchAllStops(Bundle bundle) {
        // Kept only so that a 401 retry of code 2 can pass the same bundle back in.
        this.bundle = bundle;
        HashMap<String, String> map = new HashMap<>();
        String url = "GetAllStopsV2" + "/" + preferenceHelper.getEmployeeId();
        map.put("url", url);
        LoggerManager.getInstance().logWarning("ToFromOfficePresenter", "map" + map);

        new HttpRequester1(context, Const.statusNone, map, 2, ToFromOfficePresenter.this);

    }


    /**
     * currentDirection must not be null, because equalsIgnoreCase is called on it.
     */
    public void fetchSchedules(String companyId,String currentStopId, String currentDirection) {
        this.scheduleCompanyId = companyId;
        this.stopId = currentStopId;
        this.direction = currentDirection;
        HashMap<String, String> map = new HashMap<>();
        String url = "GetSchedulesV2";
        map.put("url", url);
        map.put("direction", currentDirection);
        // Direction "1" runs from the office stop to the current stop, and any other value
        // reverses it; e.g. "1" with stop "12" sends fromstopid = office stop and tostopid = 12,
        // while "2" sends fromstopid = 12 and tostopid = office stop.
        if (currentDirection.equalsIgnoreCase("1")) {
            map.put("fromstopid", ApplicationController.officeStopId);
            map.put("tostopid", currentStopId);
        } else {
            map.put("tostopid", ApplicationController.officeStopId);
            map.put("fromstopid", currentStopId);
        }
        map.put("companyId" , companyId);
        LoggerManager.getInstance().logWarning("ToFromOfficePresenter", "GetSchedule" + map.toString());
        // Code 9 marks the reply for the schedules branches.
        new HttpRequester(context, Const.statusActive, map, 9, ToFromOfficePresenter.this);
    }

    public void fetchShuttleSchedule( int fromStopId,int toStopId,String companyId, int direction) {
        this.shuttleCompanyId = companyId;
        this.fromStopId = fromStopId;
        this.toStopId = toStopId;
        this.shuttleDirection = direction;
        HashMap<String, String> map = new HashMap<>();
        String url = "GetShuttleSchedule";
        map.put("url", url);
        // The ints become strings, e.g. direction 0 becomes "0", and the request goes out under
        // code 149.
        map.put("direction" , ""+direction);
        map.put("fromStopId" , ""+fromStopId);
        map.put("toStopId" , ""+toStopId);
        map.put("companyId" , companyId);
        LoggerManager.getInstance().logWarning("ToFromOfficePresenter", "GetShuttleShedule" + map.toString());
        new HttpRequester(context, Const.statusActive, map, 149, ToFromOfficePresenter.this);
    }

    @Override
    public void onError(int requestCodee, int errorCodee, Object object) {
        // Each of codes 2, 9 and 149 retries on 401 with the fields its call saved and otherwise
        // reports its own failure callback; other codes are ignored.
        if (requestCodee != 2) {
            if (requestCodee != 9) {
                if (requestCodee == 149) {

                    if (errorCodee == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        fetchShuttleSchedule(fromStopId,toStopId,shuttleCompanyId,shuttleDirection);
                    } else {
                        // A shuttle error that is not 401 sends a null model with false, the same
                        // signal as a non-JSON reply.
                        if (listener != null)
                            listener.onOfficeRequestUpdated(null, false);
                    }

                }
            } else {
                if (errorCodee == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    fetchSchedules(scheduleCompanyId,stopId,direction);
                } else {
                    if (listener != null)
                        listener.onSchedulesFetchFailed();
                }
            }

        }else {
            if (errorCodee == HttpURLConnection.HTTP_UNAUTHORIZED) {
                fetchAllStops(bundle);
            } else {
                listener.onOfficeRequestFailed();
            }
        }

    }

    @Override
    public void onTaskCompleted(String response, int requestCode, Object object) {
        if (requestCode != 2) {
            if (requestCode != 9) {
                if (requestCode == 149) {

                    if (Commonutils.isJsonString(response)) {
                        Type type = new TypeToken<ShuttleScheduleModel>() {
                        }.getType();
                        Gson gson = new Gson();
                        ShuttleScheduleModel shuttleSchedules = gson.fromJson(response, type);
                        if (listener != null)
                            listener.onOfficeRequestUpdated(shuttleSchedules, true);
                    }else {
                        if (listener != null)
                            listener.onOfficeRequestUpdated(null, false);
                    }
                }
            } else {
                if (!Commonutils.isNullObject(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (!Commonutils.isNullObject(jsonObject)) {
                            // An absent Success reads as false, and an absent Message as an empty
                            // string.
                            boolean success = jsonObject.optBoolean("Success");
                            String message = jsonObject.optString("Message");
                            if (success) {
                                JSONArray jsonArray = jsonObject.optJSONArray("res_Obj");

                                // Only a successful reply overwrites the stored stop details,
                                // which are saved as the raw res_Obj array text; on failure the
                                // previous value stays.
                                preferenceHelper.setStopDetails(jsonArray.toString());

                            }
                            // The listener gets Message and Success whether or not the store
                            // happened, while a JSONException skips the callback and is only
                            // logged.
                            if (listener != null)
                                listener.onOfficeRequestResult(message, success);
                        }
                    } catch (JSONException e) {
                        LoggerManager.getInstance().logException(e);
                    }


                }
            }

        }else {
            // A null response produces no callback.
            if (!Commonutils.isNullObject(response)) {
                ArrayList stopRouteRealmObjects = new Parse(context).parseStops(response, preferenceHelper.getSearchType());

                if (listener != null)
                    listener.onOfficeRequestsFetched(stopRouteRealmObjects);
            }
        }


    }

    /**
     * A new instance is attached to each accepted connection; it decodes byte payloads as UTF-8
     * and only logs them.
     */
    static class ReceiveBytesPayloadListener extends PayloadCallback {

        @Override
        public void onPayloadReceived(String endpointId, Payload payload) {
            byte[] receivedBytes = payload.asBytes();
            try {
                LoggerManager.getInstance().logError("NearbyAPI", "near : device is conneted " + new String(receivedBytes, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                LoggerManager.getInstance().logException(e);
            }
        }

        @Override
        public void onPayloadTransferUpdate(String endpointId,
                                            PayloadTransferUpdate update) {
            // Logs the running byte count of each transfer update.
            LoggerManager.getInstance().logError("NearbyAPI", "near : device is conneted " + endpointId + "Update : " + update.getBytesTransferred());

        }
    }

    /**
     * For each discovered endpoint, a connection is requested at once under the employee's name
     * with the lifecycle callback below; the outcome of the request is only logged.
     */
    private final EndpointDiscoveryCallback endpointDiscoveryCallback = new EndpointDiscoveryCallback() {
        @Override
        public void onEndpointFound(String endpointId, DiscoveredEndpointInfo info) {

            Nearby.getConnectionsClient(context).requestConnection(getEmployeeName(), endpointId, connectionLifecycleCallback).addOnSuccessListener(result -> ToFromOfficePresenter.this.onRequestSucceeded(result))
                    .addOnFailureListener(e -> ToFromOfficePresenter.this.onRequestFailed(e));
        }

        @Override
        public void onEndpointLost(String endpointId) {
        }
    };
    private static void onRequestSucceeded(Void result) {
        LoggerManager.getInstance().logError("NearbyAPI", "near ;+endpoint success");
    }

    private static void onRequestFailed(Exception e) {
        LoggerManager.getInstance().logError("NearbyAPI", "near ;+endpoint fail" + e);
    }

    /**
     * Every initiated connection is accepted automatically with a new payload listener.
     */
    private final ConnectionLifecycleCallback connectionLifecycleCallback =
            new ConnectionLifecycleCallback() {
                @Override
                public void onConnectionInitiated(
                        String endpointId, ConnectionInfo connectionInfo) {
                    LoggerManager.getInstance().logError("NearbyAPI", "near ;+connection startedID"+endpointId+connectionInfo.getEndpointName());

                    PayloadCallback payloadCallback = new ReceiveBytesPayloadListener();
                    Nearby.getConnectionsClient(context).acceptConnection(endpointId, payloadCallback);

                }

                @Override
                public void onConnectionResult(String endpointId, ConnectionResolution result) {
                    // Only a STATUS_OK result records the endpoint; a rejected or failed result
                    // changes no state.
                    if (result.getStatus().getStatusCode()== ConnectionsStatusCodes.STATUS_OK){
                        connectedEndpointId=endpointId;
                        LoggerManager.getInstance().logError("NearbyAPI", "near : device is connected "+result.getStatus().getStatusMessage());
                    }
                }

                @Override
                public void onDisconnected(String endpointId) {
                    // A disconnection is only logged.
                    LoggerManager.getInstance().logError("NearbyAPI", "near : device is disconneted");
                }
            };

}
