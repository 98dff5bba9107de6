/*
 * Fetches the employee's stops and the metro shuttle schedules for a chosen stop, and reports the
 * results to a ToOfficeDataListener. loadStops and loadSchedules each start a request tagged with
 * its own request code (2 or 63). The request then calls back into onTaskCompleted or onError,
 * which switch on that code. Each load method saves its arguments in fields so that onError can
 * repeat the same request after a 401. A successful schedule response is also written to
 * PreferenceHelper before the listener is told.
 */
package com.bratador.astifleetmanagement.presenters;

import android.content.Context;
import android.os.Bundle;

import com.taldavo.library.LoggerManager;
import com.bratador.astifleetmanagement.interfaces.AsyncTaskCompleteListener;
import com.bratador.astifleetmanagement.interfaces.ToOfficeDataListener;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.others.application.ApplicationController;
import com.bratador.astifleetmanagement.others.networking.HttpRequester;
import com.bratador.astifleetmanagement.others.networking.HttpRequester1;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.others.utils.Const;
import com.bratador.astifleetmanagement.others.utils.Parse;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MetroShuttlesPresenter implements AsyncTaskCompleteListener {
    private Context context;
    private boolean initialized = false;
    private ToOfficeDataListener listener;
    private Bundle bundle;
    private PreferenceHelper preferenceHelper;

    /**
     * Hold the last arguments given to loadSchedules, so a 401 retry sends the same stop pair and
     * company.
     */
    private String companyId, stopId;

    public MetroShuttlesPresenter(ToOfficeDataListener listener) {
        this.listener = listener;
        initDependencies();
    }

    private void initDependencies() {
        context = ApplicationController.getInstance().getApplicationContext();
        preferenceHelper = PreferenceHelper.getInstance();
    }

    /**
     * The bundle is not put into the request; it is kept only so a 401 retry can pass it back into
     * loadStops.
     */
    public void loadStops(Bundle bundle) {
        this.bundle = bundle;
        HashMap<String, String> map = new HashMap<>();
        // The employee id is appended to the path rather than sent as a separate parameter.
        map.put("url", "GetAllStopsV2/" + preferenceHelper.getEmployeeId());
        LoggerManager.getInstance().logWarning("ToFromOfficePresenter", "map" + map);
        new HttpRequester1(
                context,
                Const.statusNone,
                map,
                2,
                this);
    }


    /**
     * The request goes out with the "direction" that ApplicationController.scheduleDirection holds
     * at call time, not when the page was opened, so a retry picks up any change to it.
     */
    public void loadSchedules(String companyID, String stopId) {
        this.companyId = companyID;
        this.stopId = stopId;
        HashMap<String, String> params = new HashMap<>();
        params.put("url", "GetMetroSchedulesV2");
        params.put("direction", ApplicationController.scheduleDirection);

        // The selected stop is the destination for direction "1" and the origin otherwise
        if (ApplicationController.scheduleDirection.equalsIgnoreCase("1")) {
            params.put("fromstopid", ApplicationController.officeStopId);
            params.put("tostopid", stopId);
        } else {
            // For a direction other than "1", officeStopId "5" and stopId "12" give tostopid "5"
            // and fromstopid "12", so the trip ends at officeStopId.
            params.put("tostopid", ApplicationController.officeStopId);
            params.put("fromstopid", stopId);
        }
        params.put("companyId", companyID);
        LoggerManager.getInstance().logWarning("ToFromOfficePresenter", "GetSchedule" + params.toString());
        new HttpRequester(
                context,
                Const.statusActive,
                params,
                63,
                this);
    }


    @Override
    public void onError(int requestCode, int errorCode, Object tag) {
        LoggerManager.getInstance().logWarning("ToFromOfficePresenter", "Inside error");

        // A 401 repeats the request
        switch (requestCode) {
            case 2:
                if (errorCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    loadStops(bundle);
                } else {
                    // Any error other than 401 on the stop list ends in onOfficeRequestFailed,
                    // with no retry.
                    listener.onOfficeRequestFailed();
                    break;
                }
                break;

            case 63:
                if (errorCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    loadSchedules(companyId, stopId);
                } else {
                    listener.onSchedulesFetchFailed();
                }
                break;

        }
    }

    @Override
    public void onTaskCompleted(String response, int requestCode, Object tag) {

        LoggerManager.getInstance().logWarning("ToFromOfficePresenter", "Response --> " + response);
        switch (requestCode) {
            case 2:
                // A null response on either code ends the call without notifying the listener, so
                // the screen gets neither success nor failure.
                if (!Commonutils.isNullObject(response)) {
                    Parse parse = new Parse(context);
                    // Stops are parsed according to the search type stored in preferences, so the
                    // same response can give different lists.
                    ArrayList stops = parse.parseStops(response, preferenceHelper.getSearchType());

                    listener.onOfficeRequestsFetched(stops);
                }
                break;


            case 63:
                if (!Commonutils.isNullObject(response)) {
                    try {
                        JSONObject res = new JSONObject(response);
                        if (!Commonutils.isNullObject(res)) {
                            // getBoolean and getString throw when "Success" or "Message" is
                            // missing; the catch below only logs, and the listener is not called.
                            boolean Success = res.getBoolean("Success");


                            String response_message = res.getString("Message");
                            if (Success) {
                                // The schedule array is stored as JSON text only on success,
                                // before the listener runs, so the listener can read it from
                                // preferences.
                                preferenceHelper.setStopDetails(res.getJSONArray("res_Obj").toString());
                            }
                            listener.onOfficeRequestResult(response_message, Success);
                        }
                    } catch (JSONException e) {
                        LoggerManager.getInstance().logException(e);
                    }
                }
                break;

        }
    }
}
