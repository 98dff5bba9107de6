/*
 * Fetches an employee's cab requests (service code 50) and the shifts for their branch (code 49),
 * and delivers the parsed lists to a CabRequestDataListener. Both calls go through HttpRequester,
 * and the responses return through onTaskCompleted or onError keyed by that code. An unauthorized
 * error re-runs the same fetch; any other error calls the matching failure callback.
 */
package com.bratador.astifleetmanagement.presenters;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.taldavo.library.LoggerManager;
import com.bratador.astifleetmanagement.interfaces.AsyncTaskCompleteListener;
import com.bratador.astifleetmanagement.interfaces.CabRequestDataListener;
import com.bratador.astifleetmanagement.models.CabRequestPojo;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.models.ShiftsPojo;
import com.bratador.astifleetmanagement.others.application.ApplicationController;
import com.bratador.astifleetmanagement.others.networking.HttpRequester;
import com.bratador.astifleetmanagement.others.utils.Const;

import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;

public class CabRequestPresenter implements AsyncTaskCompleteListener {
    private Context context;
    private PreferenceHelper preferenceHelper;

    private final CabRequestDataListener dataListener;

    public CabRequestPresenter(CabRequestDataListener dataListener) {
        this.dataListener = dataListener;
        initDependencies();
    }

    private void initDependencies() {
        this.context = ApplicationController.getInstance().getApplicationContext();
        preferenceHelper = PreferenceHelper.getInstance();
    }

    /**
     * Uses the employee id from PreferenceHelper in the URL, with Const.statusNone and the true
     * flag of the HttpRequester overload.
     */
    public void fetchCabRequests() {
        HashMap<String, String> map = new HashMap<>();
        map.put("url", "CabRequest/" + preferenceHelper.getEmployeeId());
        LoggerManager.getInstance().logWarning("CabRequestPresenter", "map" + map);
        new HttpRequester(context, Const.statusNone, map, 50, this, true);
    }

    /**
     * Sends the branch id and employee id as extra map entries beside "url". It uses
     * Const.statusActive and passes false for the final flag.
     */
    public void fetchShifts() {
        HashMap<String, String> map = new HashMap<>();
        map.put("url", "GetShiftsV2");
        map.put("BranchId", preferenceHelper.getBranchId());
        map.put("EmployeeId", preferenceHelper.getEmployeeId());
        LoggerManager.getInstance().logWarning("Get Shifts", "map ==" + map);
        new HttpRequester(context, Const.statusActive, map, 49, this, false);
    }

    @Override
    public void onError(int serviceCode, int statusCode, Object errorObject) {
        switch (serviceCode) {
            case 50:
                // A 401 simply repeats fetchCabRequests. Other status codes report
                // onCabRequestsFetchFailed.
                if (statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    fetchCabRequests();
                } else {
                    dataListener.onCabRequestsFetchFailed();
                }
                break;
            case 49:
                if (statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    fetchShifts();
                } else {
                    dataListener.onShiftsFetchFailed();
                }
                break;
        }
    }

    @Override
    public void onTaskCompleted(String response, int serviceCode, Object errorObject) {
        // Both cases parse the whole body as a JSON array with Gson. A null body produces no
        // listener callback, and other service codes are ignored.
        switch (serviceCode) {
            case 50:
                //On Success
                if (response != null) {
                    LoggerManager.getInstance().logWarning("CabRequestPresenter", "Cab Request Details======" + response);
                    Type listType = new TypeToken<List<CabRequestPojo>>() {
                    }.getType();
                    List<CabRequestPojo> cabRequestList = new Gson().fromJson(response, listType);
                    dataListener.onCabRequestsFetched(cabRequestList);
                }
                break;
            case 49:
                // Shifts are parsed into a List<ShiftsPojo> and passed on as-is, with no
                // filtering.
                if (response != null) {
                    LoggerManager.getInstance().logWarning("CabRequestPresenter", "Shifts details======" + response);
                    Type listType = new TypeToken<List<ShiftsPojo>>() {
                    }.getType();
                    List<ShiftsPojo> shiftsPojos = new Gson().fromJson(response, listType);
                    dataListener.onShiftsFetchSuccess(shiftsPojos);
                }
                break;
        }
    }
}
