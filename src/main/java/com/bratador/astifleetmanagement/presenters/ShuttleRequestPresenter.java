/*
 * Sends an employee's shuttle schedule requests and looks up stops and shuttle schedules over
 * HTTP, and reports each outcome to a ShuttleReqListener. Each public method first saves its
 * arguments in fields. It then starts a request tagged with a code: 2 for all stops, 149 for a
 * shuttle schedule, 150 for a schedule request. onTaskCompleted and onError branch on that code.
 * An HTTP 401 error replays the matching call from the saved fields, while other errors, and
 * non-JSON replies to codes 149 and 150, reach the listener as failures.
 */
package com.bratador.astifleetmanagement.presenters;

import android.content.Context;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.taldavo.library.LoggerManager;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.interfaces.AsyncTaskCompleteListener;
import com.bratador.astifleetmanagement.interfaces.ShuttleReqListener;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.models.shuttle.EmpShuttleReqJsonModel;
import com.bratador.astifleetmanagement.models.shuttle.ShuttleScheduleModel;
import com.bratador.astifleetmanagement.others.application.ApplicationController;
import com.bratador.astifleetmanagement.others.networking.HttpRequester;
import com.bratador.astifleetmanagement.others.networking.HttpRequester1;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.others.utils.Const;
import com.bratador.astifleetmanagement.others.utils.Parse;

import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ShuttleRequestPresenter implements AsyncTaskCompleteListener {
    private final ShuttleReqListener listener;
    private PreferenceHelper preferenceHelper;
    private Bundle bundle;
    private String companyId;
    /**
     * Arguments of the last fetchShuttleSchedule call, kept so that a 401 reply to code 149 can
     * resend the identical request.
     */
    private int direction,fromStopId,toStopId;
    /**
     * Last model passed to sendEmployeeScheduleRequest, replayed when code 150 fails with 401.
     */
    private EmpShuttleReqJsonModel requestModel;
    private Context context;

    public ShuttleRequestPresenter(ShuttleReqListener listener) {
        this.listener = listener;
        initDependencies();
    }

    private void initDependencies() {
        context = ApplicationController.getInstance().getApplicationContext();
        preferenceHelper = PreferenceHelper.getInstance();
    }
    public void sendEmployeeScheduleRequest(EmpShuttleReqJsonModel jsonModel) {
        try {
            requestModel = jsonModel;
            // serializeNulls writes null fields as JSON null instead of leaving them out, so the
            // body carries every field of the model.
            Gson gson = new GsonBuilder().serializeNulls().create();
            // Gson's string is reparsed into an org.json object for the requester; a JSONException
            // here is reported to the listener as a failed request rather than thrown.
            JSONObject jsonObject = new JSONObject(gson.toJson(jsonModel));
            LoggerManager.getInstance().logWarning("ShuttleRequestPresenter", "GetShuttleShedule" + jsonObject);
            // Code 150 routes the reply to the 150 branches of onTaskCompleted and onError.
            new HttpRequester(context, Const.statusActive, "EmployeeScheduleRequest", jsonObject, 150, ShuttleRequestPresenter.this, jsonModel);
        } catch (JSONException ex) {
            if (listener != null)
            listener.onShuttleRequestUpdated(context.getString(R.string.request_failed),false);
        }
    }
    public void fetchAllStops(Bundle bundle) {
        // The bundle is kept only so that a 401 retry can pass the same one back in.
        this.bundle = bundle;
        HashMap<String, String> map = new HashMap<>();
        // The employee id becomes the last path segment, e.g. id 42 gives GetAllStopsV2/42.
        String url = "GetAllStopsV2" + "/" + preferenceHelper.getEmployeeId();
        map.put("url", url);
        LoggerManager.getInstance().logWarning("ShuttleRequestPresenter", "map" + map);

        new HttpRequester1(context, Const.statusNone, map, 2, ShuttleRequestPresenter.this);

    }

    public void fetchShuttleSchedule( int fromStopId,int toStopId,String companyId, int direction) {
        this.companyId = companyId;
        this.fromStopId = fromStopId;
        this.toStopId = toStopId;
        this.direction = direction;
        HashMap<String, String> map = new HashMap<>();
        String url = "GetShuttleSchedule";
        map.put("url", url);
        // The ints go into the map as strings, e.g. direction 1 becomes "1", and code 149 marks
        // the reply.
        map.put("direction" , ""+direction);
        map.put("fromStopId" , ""+fromStopId);
        map.put("toStopId" , ""+toStopId);
        map.put("companyId" , companyId);
        LoggerManager.getInstance().logWarning("ShuttleRequestPresenter", "GetShuttleShedule" + map.toString());
        new HttpRequester(context, Const.statusActive, map, 149, ShuttleRequestPresenter.this);
    }

    @Override
    public void onError(int requestCodee, int errorCodee, Object object) {
        // Code 149 and code 150 each retry on 401 with their saved arguments and otherwise report
        // failure; code 2 is handled in the else branch; any other code does nothing.
        if (requestCodee != 2) {
            if (requestCodee == 149) {

                if (errorCodee == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    fetchShuttleSchedule(fromStopId,toStopId,companyId,direction);
                } else {
                    if (listener != null)
                        listener.onShuttleRequestResult(null, false);
                }
            } else {
                if (requestCodee == 150){
                    if (errorCodee == HttpURLConnection.HTTP_UNAUTHORIZED ){
                        sendEmployeeScheduleRequest(requestModel);
                    }else {
                        if (listener != null)
                        listener.onShuttleRequestUpdated(context.getString(R.string.request_failed), false);
                    }
                }
            }
        }else {
            if (errorCodee == HttpURLConnection.HTTP_UNAUTHORIZED) {
                fetchAllStops(bundle);
            } else {
                listener.onShuttleRequestFailed();
            }
        }
    }

    @Override
    public void onTaskCompleted(String response, int requestCode, Object object) {
        // Codes other than 2, 149 and 150 produce no callback.
        if (requestCode != 2) {
            if (requestCode != 149) {
                if (requestCode == 150) {
                    if (Commonutils.isJsonString(response)) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            String message = jsonObject.optString("Message");
                            // optBoolean gives false when Success is absent, so such a reply
                            // counts as a failure, and optString passes an empty Message in that
                            // case.
                            boolean isSuccess = jsonObject.optBoolean("Success");
                            listener.onShuttleRequestUpdated(message, isSuccess);
                            // Returning here keeps the fallback failure message below from firing
                            // after a reply that parsed.
                            return;
                        } catch (JSONException e) {
                            LoggerManager.getInstance().logException(e);
                        }
                    }
                    // reached on a non-JSON response or a parse failure
                    if (listener != null)
                        listener.onShuttleRequestUpdated(context.getString(R.string.request_failed),false);
                }
                }else {
                if (Commonutils.isJsonString(response)) {
                    // The anonymous TypeToken subclass captures ShuttleScheduleModel as Gson's
                    // target type.
                    Type type = new TypeToken<ShuttleScheduleModel>() {
                    }.getType();
                    Gson gson = new Gson();
                    ShuttleScheduleModel shuttleSchedules = gson.fromJson(response, type);
                    if (listener != null)
                        listener.onShuttleRequestResult(shuttleSchedules, true);
                }else {
                    if (listener != null)
                    listener.onShuttleRequestResult(null, false);
                }
            }

        }else {
            // A null response produces no callback, so the listener gets neither a list nor a
            // failure.
            if (!Commonutils.isNullObject(response)) {
                // Parse converts the stops JSON according to the stored search type, and the raw
                // list goes to the listener unchanged.
                ArrayList stopRouteRealmObjects = new Parse(context).parseStops(response, preferenceHelper.getSearchType());

                if (listener != null)
                    listener.onShuttleRequestsFetched(stopRouteRealmObjects);
            }
        }
    }
}
