/*
 * Submits a new ad-hoc cab request and passes the server's message and success flag to an
 * AdHocDataListener. The request map is kept so an unauthorized response can resubmit it.
 */
package com.bratador.astifleetmanagement.presenters;

import android.content.Context;

import com.taldavo.library.LoggerManager;
import com.bratador.astifleetmanagement.interfaces.AdHocDataListener;
import com.bratador.astifleetmanagement.interfaces.AsyncTaskCompleteListener;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.others.application.ApplicationController;
import com.bratador.astifleetmanagement.others.networking.HttpRequester;
import com.bratador.astifleetmanagement.others.utils.Const;

import java.net.HttpURLConnection;
import java.util.HashMap;

import org.json.JSONObject;

public class AdHocPresenter implements AsyncTaskCompleteListener {
    private Context context;
    private PreferenceHelper preferenceHelper;

    private AdHocDataListener dataListener;

    /**
     * The last map given to submitRequest. onError reuses and modifies it on a 401.
     */
    HashMap requestParams;

    public AdHocPresenter(AdHocDataListener dataListener) {
        this.dataListener = dataListener;
        initDependencies();
    }

    private void initDependencies() {
        this.context = ApplicationController.getInstance().getApplicationContext();
        preferenceHelper = PreferenceHelper.getInstance();
    }

    public void submitRequest(HashMap map) {
        LoggerManager.getInstance().logWarning("Ad-Hoc request", "map" + map);
        requestParams = map;
        new HttpRequester(context, Const.statusActive, map, 61, this);
    }

    @Override
    public void onError(int serviceCode, int statusCode, Object errorObject) {
        //Failed to complete
        if (statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
            // onError ignores the service code. On a 401 it forces the "url" entry to
            // "HocCabRequestV3" in the stored map and submits it again; any other error only calls
            // onRequestCompleted.
            requestParams.put("url", "HocCabRequestV3");
            submitRequest(requestParams);
        } else {
            dataListener.onRequestCompleted();
        }
    }

    @Override
    public void onTaskCompleted(String response, int serviceCode, Object errorObject) {
        // Only code 61 is handled here. A null body produces no callback.
        if (serviceCode == 61) {
            //On Success
            if (response != null) {
                LoggerManager.getInstance().logWarning("AdHocPresenter", "Cab request result======" + response);
                try {
                    // On success the listener gets the "Message" and "Success" values (empty and
                    // false when missing). A JSON parse failure is logged and reported through
                    // onRequestCompleted instead.
                    JSONObject jsonObject = new JSONObject(response);
                    String message = jsonObject.optString("Message");
                    boolean success = jsonObject.optBoolean("Success");
                    dataListener.onRequestResult(message, success);
                } catch (Exception e) {
                    LoggerManager.getInstance().logException(e);
                    dataListener.onRequestCompleted();
                }
            }
        }
    }
}
