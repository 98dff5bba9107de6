/*
 * Asks the server to place a call to the driver for a planned trip (request type 126) and reports
 * the server's Message to an UpcomingTripInfoDataListener. requestCallToDriver stores the plan id
 * and trip type so a 401 can resend the same request.
 */
package com.bratador.astifleetmanagement.presenters;

import android.content.Context;

import com.taldavo.library.LoggerManager;
import com.bratador.astifleetmanagement.interfaces.AsyncTaskCompleteListener;
import com.bratador.astifleetmanagement.interfaces.UpcomingTripInfoDataListener;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.others.application.ApplicationController;
import com.bratador.astifleetmanagement.others.networking.HttpRequester;
import com.bratador.astifleetmanagement.others.utils.Const;

import java.net.HttpURLConnection;
import java.util.HashMap;

import org.json.JSONObject;

public class UpcomingTripInfoDriverPresenter implements AsyncTaskCompleteListener {

    private Context context;
    private PreferenceHelper preferences;
    private UpcomingTripInfoDataListener listener;
    /**
     * Kept from the last requestCallToDriver call so that onError can resend with the same values
     * after a 401.
     */
    private String planId,tripType;

    public UpcomingTripInfoDriverPresenter(UpcomingTripInfoDataListener listener) {
        this.listener = listener;
        this.initServices();
    }

    private void initServices() {
        context = ApplicationController.getInstance().getApplicationContext();
        preferences = PreferenceHelper.getInstance();
    }

    public void requestCallToDriver(String planId,String tripType){
        this.planId=planId;
        this.tripType=tripType;
        HashMap map = new HashMap<>();
        map.put("url", "CallToDriver");
        map.put("EmployeeId", preferences.getEmployeeId());
        map.put("PlanId", planId);
        map.put("TripType", tripType);
        LoggerManager.getInstance().logWarning("SOSDATA", map.toString());
        // 126 is the request type that both callbacks match on; responses for other types are
        // ignored.
        new HttpRequester(context, Const.statusActive, map,
                126, this);
    }
    @Override
    public void onError(int requestType, int statusCode, Object response) {
        if(requestType == 126) {
            if (statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                // A 401 resends with the stored plan id and trip type, with no limit on repeats;
                // any other status reports failure.
                requestCallToDriver(planId,tripType);
            } else {
                listener.onUpcomingTripInfoCallRequestFailed();
            }
        }

    }

    @Override
    public void onTaskCompleted(String result, int requestType, Object extras) {
        if (requestType == 126) {
            // A null result reports failure, the same as a response that cannot be parsed.
            if (result != null) {
                LoggerManager.getInstance().logWarning("UpcomingTripInfoDriverPresenter", "Cab request result======"+result);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result);
                    JSONObject resultObject = new JSONObject(result);
                    // Any JSON object counts as success whatever its Success field holds;
                    // optString gives an empty message when Message is missing.
                    String message = resultObject.optString("Message");
                    listener.onUpcomingTripInfoCallSuccess(message,true);

                } catch (Exception e) {
                    // A result that is not valid JSON throws from the JSONObject constructor and
                    // is reported as failure.
                    listener.onUpcomingTripInfoCallRequestFailed();
                }
            } else {
                listener.onUpcomingTripInfoCallRequestFailed();
            }
        }

    }
}
