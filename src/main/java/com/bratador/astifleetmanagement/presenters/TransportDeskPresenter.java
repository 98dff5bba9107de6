/*
 * Fetches the transport help-desk list for the logged-in employee and reports it to a
 * TransportDeskDataListener. requestTransportDetails puts the employee id into the url, for
 * example "TransportHelpDesk/" + "E12" gives "TransportHelpDesk/E12", and sends it as request type
 * 66 through HttpRequester1. A 401 sends the same request again; any other error reports failure.
 * A successful response has its res_Obj array converted with Gson into a list of
 * TransportDeskPojo.
 */
package com.bratador.astifleetmanagement.presenters;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.taldavo.library.LoggerManager;
import com.bratador.astifleetmanagement.interfaces.AsyncTaskCompleteListener;
import com.bratador.astifleetmanagement.interfaces.TransportDeskDataListener;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.models.TransportDeskPojo;
import com.bratador.astifleetmanagement.others.application.ApplicationController;
import com.bratador.astifleetmanagement.others.networking.HttpRequester1;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.others.utils.Const;

import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransportDeskPresenter implements AsyncTaskCompleteListener {


    private TransportDeskDataListener listener;
    private Context context;
    private PreferenceHelper preferences;

    /**
     * The listener may be null; every callback checks it before use.
     */
    public TransportDeskPresenter(TransportDeskDataListener listener) {
        this.listener = listener;
        this.initServices();

    }

    private void initServices() {
        context = ApplicationController.getInstance().getApplicationContext();
        preferences = PreferenceHelper.getInstance();
    }
    public void requestTransportDetails(){
        HashMap map = new HashMap<>();
        map.put("url", "TransportHelpDesk/"+ preferences.getEmployeeId());
        LoggerManager.getInstance().logWarning("TransportDeskPresenter",map.toString());
        new HttpRequester1(context, Const.statusNone,map, 66, this);

    }

    @Override
    public void onError(int requestType, int errorCode, Object response) {
        if(requestType == 66){
            // A 401 repeats the request with the same employee id, with no limit on repeats; any
            // other code reports failure.
            if (errorCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                requestTransportDetails();
            } else {
                if (!Commonutils.isNullObject(listener)){
                    listener.onTransportDetailsFetchFailed();
                }
            }
        }

    }

    @Override
    public void onTaskCompleted(String result, int requestType, Object extras) {
        LoggerManager.getInstance().logWarning("TransportDeskPresenter", "Response -> "+result);
        if (requestType == 66) {
            // The TypeToken keeps the generic List<TransportDeskPojo> type, which Gson needs to
            // build a typed list from the array.
            Type type = new TypeToken<List<TransportDeskPojo>>(){}.getType();
            // A null result notifies neither callback.
            if(result!=null) {
                try {
                    JSONObject responseObject = new JSONObject(result);
                    boolean success = responseObject.optBoolean("Success");
                    // Both checks are needed: Success must be true and res_Obj must exist and not
                    // be JSON null, otherwise failure is reported. For example,
                    // {"Success":true,"res_Obj":[{}]} yields a list with one entry.
                    if (success && !responseObject.isNull("res_Obj")) {
                        JSONArray array = responseObject.optJSONArray("res_Obj");
                        // If res_Obj is present but is not an array, optJSONArray returns null and
                        // no callback fires.
                        if(array!=null){
                            Gson gson = new Gson();
                            List<TransportDeskPojo> transportDeskPojos = gson.fromJson(array.toString(), type);
                            if (!Commonutils.isNullObject(listener)) {
                                listener.onTransportDetailsFetchSuccess(transportDeskPojos);
                            }
                        }
                    } else {
                        if (!Commonutils.isNullObject(listener)) {
                            listener.onTransportDetailsFetchFailed();
                        }
                    }
                }
                catch (JSONException e) {
                    LoggerManager.getInstance().logException(e);
                    if (!Commonutils.isNullObject(listener)) {
                        listener.onTransportDetailsFetchFailed();
                    }
                }

            }



        }


    }
}
