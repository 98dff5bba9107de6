/*
 * Fetches the employee's cancelled cab requests for a date range and hands the parsed list, or a
 * failure, to a history listener. loadCancelledRequests stores the range and sends code 211.
 * onTaskCompleted parses the reply with Gson, and onError resends on 401 using the stored range.
 */
package com.bratador.astifleetmanagement.presenters;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.taldavo.library.LoggerManager;
import com.bratador.astifleetmanagement.interfaces.AsyncTaskCompleteListener;
import com.bratador.astifleetmanagement.interfaces.CancelledCabHistoryDataListener;
import com.bratador.astifleetmanagement.models.CancelledCabHistoryModel;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.others.application.ApplicationController;
import com.bratador.astifleetmanagement.others.networking.HttpRequester1;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.others.utils.Const;

import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CancelCabRequestHistoryPresenter implements AsyncTaskCompleteListener {
    CancelledCabHistoryDataListener historyListener;
    /**
     * Kept from the last load so an unauthorized reply can repeat the same query.
     */
    String fromDate;
    String toDate;
    private PreferenceHelper preferenceHelper;
    private Context context;

    public CancelCabRequestHistoryPresenter(CancelledCabHistoryDataListener historyListener) {
        this.historyListener = historyListener;
        initDependencies();
    }

    private void initDependencies() {
        // Taken from the application singleton rather than a caller, so the presenter holds no
        // activity.
        context = ApplicationController.getInstance().getApplicationContext();
        preferenceHelper = PreferenceHelper.getInstance();
    }

    public void loadCancelledRequests(String fromDate, String toDate) {
        this.fromDate = fromDate;
        this.toDate = toDate;

        HashMap<String, String> map = new HashMap<>();
        map.put("url", "EmployeeGetCancelledcabrequests");
        // The employee id is read from preferences at send time; only the dates come from the
        // caller.
        map.put("EmployeeId", preferenceHelper.getEmployeeId());
        map.put("FromDate", fromDate);
        map.put("ToDate", toDate);
        LoggerManager.getInstance().logWarning("Cancel Cab request", "map" + map);
        new HttpRequester1(context, Const.statusActive, map, 211,
                this);
    }

    @Override
    public void onError(int which, int errorCode, Object jsonString) {
        if (211 == which) {
            // On 401 the same request is sent again
            if (errorCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                loadCancelledRequests(fromDate, toDate);
            } else {
                if (historyListener != null) {
                    historyListener.onCancelledHistoryFailed();
                }
            }
        }
    }

    @Override
    public void onTaskCompleted(String result, int which, Object jsonString) {
        Log.d("CancelCabRequestHistoryPresenter", "onTaskCompleted: " + result);
        JSONObject jSonResult;
        if (211 == which) {
            // A result that fails isMeaningful or is not JSON goes to onCancelledHistoryFailed
            // rather than onCancelledHistoryFetched.
            if (Commonutils.isMeaningful(result) && Commonutils.isJsonString(result)) {
                try {
                    jSonResult = new JSONObject(result);
                    String msg = jSonResult.optString("Message");

                    // optBoolean returns false when Success is missing, which sends the message
                    // with a null list.
                    boolean isHistorySuccess = jSonResult.optBoolean("Success");
                    if (historyListener != null) {
                        if (!isHistorySuccess) {
                            historyListener.onCancelledHistoryFetched(msg, isHistorySuccess,
                                    null);
                        } else {
                            JSONArray jsonArr = jSonResult.optJSONArray("res_Obj");
                            Type listType = new TypeToken<List<CancelledCabHistoryModel>>() {
                            }.getType();
                            // String.valueOf turns a missing res_Obj into the text "null", which
                            // Gson parses to null, so a successful reply can still deliver a null
                            // list.
                            List<CancelledCabHistoryModel> cancelledCabHistoryModels = new Gson().fromJson(String.valueOf(jsonArr), listType);
                            historyListener.onCancelledHistoryFetched(msg, isHistorySuccess, cancelledCabHistoryModels);
                        }

                    }

                } catch (Exception exception) {
                    // Parse errors are reported through the fetched callback, with the exception
                    // message and false.
                    historyListener.onCancelledHistoryFetched(exception.getMessage(), false, null);
                }
            } else {
                if (historyListener != null) {
                    historyListener.onCancelledHistoryFailed();

                }
            }
        }
    }


}
