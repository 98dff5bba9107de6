/*
 * Loads the cab requests that the application holds as JSON, posts their ids with the selected
 * date as one request, and turns the reply into a list of status objects for the listener.
 * loadFromIntent is the entry point: it sets the date and the request list, and the fetch path
 * then stores the ids in a field. The error callback reads that field when it sends the same ids
 * again. Replies and errors are matched by service code 59, the code given when the request is
 * built. Every outcome that has no usable data, except a null reply, reaches the listener as a
 * null roster.
 */
package com.bratador.astifleetmanagement.presenters;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.taldavo.library.LoggerManager;
import com.bratador.astifleetmanagement.interfaces.AsyncTaskCompleteListener;
import com.bratador.astifleetmanagement.interfaces.VehicleInfoDataListener;
import com.bratador.astifleetmanagement.models.CabRequestPojo;
import com.bratador.astifleetmanagement.models.CabRequestStatusPojo;
import com.bratador.astifleetmanagement.models.MultipleCabRequestsPojo;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.others.application.ApplicationController;
import com.bratador.astifleetmanagement.others.networking.HttpRequester;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.others.utils.Const;

import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VehicleInfoPresenter implements AsyncTaskCompleteListener {
    private final Gson gson = new Gson();
    private final VehicleInfoDataListener dataListener;

    private String selectedDate;
    private final Context context;
    private List cabRequests;
    private PreferenceHelper preferenceHelper;

    public VehicleInfoPresenter(final VehicleInfoDataListener dataListener) {
        this.dataListener = dataListener;
        this.context = ApplicationController.getInstance().getApplicationContext();
        initPreferenceHelper();
    }

    private void initPreferenceHelper(){
        preferenceHelper = PreferenceHelper.getInstance();
    }

    public void loadFromIntent(final Intent intent) {
        if (intent != null) {
            this.selectedDate = intent.getStringExtra("selectedDate");
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // CabRequestPojo items rather than maps.
            final Type cabType = new TypeToken<List<CabRequestPojo>>() {
            }.getType();
            final String data = ApplicationController.getInstance().getCabRequestsJson();
            // When the stored JSON is not meaningful, or the intent is null, cabRequests keeps its
            // earlier value, which is null on a first call. The fetch below still runs and reports
            // a null roster.
            if (Commonutils.isMeaningful(data)) {
                this.cabRequests = gson.fromJson(data, cabType);
            }
        }
        fetchRosterFromCabRequests();
    }


    private void fetchRosterFromCabRequests() {
        // A null list and an empty list are treated alike: no network call is made and the
        // listener gets null at once.
        if (Commonutils.isNullObject(cabRequests) || (cabRequests != null && cabRequests.isEmpty())) {
            if (!Commonutils.isNullObject(dataListener))
                dataListener.onCompletedRosterFetched(null);
        } else {
            final List requestIds = new ArrayList<>();
            for (final Object object : cabRequests) {
                // The cast holds because the list was filled by the Gson parse above with
                // CabRequestPojo elements.
                final CabRequestPojo cabRequestPojo = (CabRequestPojo) object;
                requestIds.add(cabRequestPojo.getRequestId());
            }
            fetchCabRequestsById(requestIds);
        }
    }

    /**
     * Holds the ids of the last request so that the 401 branch in onError can send the same ids
     * again.
     */
    List requestIds;

    private void fetchCabRequestsById(List requestIds) {
        this.requestIds = requestIds;
        // The date and the ids are serialized through the model class and then reparsed into a
        // JSONObject, which is the body form the requester takes.
        final String requestJson = new Gson().toJson(new MultipleCabRequestsPojo(
                this.selectedDate,
                requestIds), MultipleCabRequestsPojo.class);
        try {
            final JSONObject jsonObject = new JSONObject(requestJson);
            new HttpRequester(context, Const.statusActive,
                    "CabRequestByIdV3", jsonObject,
                    59, this);
        } catch (Exception ex) {
            // A failure while parsing or building the request is only logged, and the listener
            // gets no callback on this path.
            LoggerManager.getInstance().logException(ex);
        }
    }

    @Override
    public void onError(int serviceCode, int errorcode, Object object) {
        // Callbacks for other service codes are ignored, because only code 59 belongs to this
        // presenter.
        if (serviceCode != 59) {
            return;
        }
        // A 401 resends the stored ids while the user is logged in, as the token refresh that the
        // requester starts can still let it through. A 410 and every other code end with a null
        // roster, and so does a 401 once the session has ended in a logout.
        if (errorcode == HttpURLConnection.HTTP_UNAUTHORIZED && preferenceHelper.getIsLoggedIn()) {
            fetchCabRequestsById(requestIds);
        } else if (errorcode == 410) {
            if (!Commonutils.isNullObject(dataListener)) {
                    dataListener.onCompletedRosterFetched(null);
            }
        } else {
            if (!Commonutils.isNullObject(dataListener)) {
                dataListener.onCompletedRosterFetched(null);
            }
        }
    }

    @Override
    public void onTaskCompleted(String response, int serviceCode, Object object) {
        if (serviceCode == 59) {
            Log.d("TAG" , "onTaskCompleted:respponse "+response );
            // When the response is null, nothing is logged or delivered.
            if (response != null) {
                LoggerManager.getInstance().logWarning("Response -> " , response);
                try {
                    List<CabRequestStatusPojo> cabResponseObjects = new ArrayList<>();
                    final JSONObject jsonObject = new JSONObject(response);
                    // A missing or null res_Obj, or an empty array, yields a null roster. A
                    // non-empty array yields a list, possibly an empty one.
                    if (!jsonObject.isNull("res_Obj")) {
                        final JSONArray res_obj = jsonObject.optJSONArray("res_Obj");
                        if (res_obj != null && res_obj.length() != 0) {
                            for (int i = 0; i < res_obj.length(); i++) {
                                final JSONObject obj = res_obj.optJSONObject(i);
                                // Elements that are not objects are skipped. For example, res_Obj
                                // [1, 2] gives an empty list, not null.
                                if (obj != null) {
                                    final CabRequestStatusPojo cabRequestStatusPojo = new CabRequestStatusPojo();
                                    // Message and Success come from the top-level reply, so every
                                    // entry carries the same two values. Only the per-element
                                    // Res_Obj differs.
                                    cabRequestStatusPojo.setMessage(jsonObject.optString("Message"));
                                    cabRequestStatusPojo.setSuccess(jsonObject.optBoolean("Success"));
                                    final Type res_o = new TypeToken<CabRequestStatusPojo.Res_Obj>() {
                                    }.getType();
                                    final Gson gson = new Gson();
                                    cabRequestStatusPojo.setRes_Obj(gson.fromJson(obj.toString(), res_o));
                                    cabResponseObjects.add(cabRequestStatusPojo);
                                }
                            }

                            if (!Commonutils.isNullObject(dataListener)) {
                                dataListener.onCompletedRosterFetched(cabResponseObjects);
                            }
                        } else {
                            if (!Commonutils.isNullObject(dataListener)) {
                                dataListener.onCompletedRosterFetched(null);
                            }
                        }
                    } else {
                        if (!Commonutils.isNullObject(dataListener)) {
                            dataListener.onCompletedRosterFetched(null);
                        }
                    }
                } catch (JSONException e) {
                    // This is reached when the reply is not a valid JSON object. After logging,
                    // the listener gets a null roster.
                    LoggerManager.getInstance().logException(e);
                    if (!Commonutils.isNullObject(dataListener)) {
                        dataListener.onCompletedRosterFetched(null);
                    }
                }
            }
        }
    }
}
