/*
 * Fetches the employee's subscribed schedules under request code 22 and hands the parsed list to a
 * SubscribedSchedulesDataListener. onTaskCompleted passes non-null replies to parseSchedules,
 * which leaves the array parsing to SubscribedSchedulesProcessor. onError repeats the fetch on a
 * 401 and otherwise reports the failure.
 */
package com.bratador.astifleetmanagement.presenters;

import android.content.Context;

import com.taldavo.library.LoggerManager;
import com.bratador.astifleetmanagement.interfaces.AsyncTaskCompleteListener;
import com.bratador.astifleetmanagement.interfaces.SubscribedSchedulesDataListener;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.others.application.ApplicationController;
import com.bratador.astifleetmanagement.others.dataprocessor.SubscribedSchedulesProcessor;
import com.bratador.astifleetmanagement.others.networking.HttpRequester1;
import com.bratador.astifleetmanagement.others.utils.Const;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubscribedSchedulePresenter implements AsyncTaskCompleteListener {
    private SubscribedSchedulesDataListener listener;
    private Context context;
    private PreferenceHelper preferenceHelper;

    public SubscribedSchedulePresenter(SubscribedSchedulesDataListener listener) {
        this.listener = listener;
        initDependencies();
    }

    private void initDependencies() {
        context =  ApplicationController.getInstance().getApplicationContext();
        preferenceHelper = PreferenceHelper.getInstance();
    }

    public void fetchSubscribedSchedules() {
        HashMap<String, String> map = new HashMap<>();
        // The employee id is appended to the path, e.g. id 7 gives GetAllSubscribedSchedules/7.
        String url = "GetAllSubscribedSchedules/" + preferenceHelper.getEmployeeId();
        map.put("url", url);
        LoggerManager.getInstance().logWarning("SubscribedSchedule", "map" + map);
        new HttpRequester1(context, Const.statusNone, map, 22, SubscribedSchedulePresenter.this);
    }


    public void parseSchedules(String response) {
        if (response != null) {
            try {
                List schedules = new ArrayList<>();
                JSONObject jsonObject = new JSONObject(response);
                // A body without Success, or with Success false, leaves the list empty, so the
                // listener gets an empty list rather than a failure; e.g. {"Success":false} yields
                // [].
                if (jsonObject.has("Success")) {
                    boolean isSuccess = jsonObject.getBoolean("Success");
                    if (isSuccess) {
                        JSONArray jsonArray = jsonObject.getJSONArray("res_Obj");
                        schedules = SubscribedSchedulesProcessor.getInstance().parseSchedules(jsonArray);
                    }
                }
                listener.onSchedulesFetchSuccess(schedules);
            } catch (JSONException ex) {
                // A malformed body, a Success that is not a boolean, or a missing res_Obj array
                // all end here, and null goes to the success callback rather than
                // onSchedulesFetchFailed.
                listener.onSchedulesFetchSuccess(null);
            }

        }
    }

    @Override
    public void onError(int requestCodee, int errorCodee, Object object) {
        if (requestCodee == 22) {
            // The retry needs no saved arguments, because the URL is rebuilt from preferences.
            if (errorCodee == HttpURLConnection.HTTP_UNAUTHORIZED) {
                fetchSubscribedSchedules();

            } else {
                listener.onSchedulesFetchFailed();
            }

        }
    }

    @Override
    public void onTaskCompleted(String response, int requestCodee, Object object) {
        if (requestCodee == 22) {
            // A null response produces no callback.
            if (response != null)
                parseSchedules(response);
        }
    }
}
