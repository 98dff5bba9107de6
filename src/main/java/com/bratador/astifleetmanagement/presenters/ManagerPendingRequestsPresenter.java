/*
 * Fetches a manager's pending requests and sends approve or reject decisions on them, then reports
 * the results to a ManagerPendingRequestsDataListener. The fetch is tagged with service code 99
 * and each decision with 100, and onTaskCompleted and onError route on that code. Replies are JSON
 * objects with Success, Message and res_Obj fields. Fetched data is parsed with Gson and also
 * saved to preferences. The arguments of the last decision are kept in fields so that an
 * unauthorized error can resend it.
 */
package com.bratador.astifleetmanagement.presenters;

import android.content.Context;

import com.google.gson.Gson;
import com.taldavo.library.LoggerManager;
import com.bratador.astifleetmanagement.interfaces.AsyncTaskCompleteListener;
import com.bratador.astifleetmanagement.interfaces.ManagerPendingRequestsDataListener;
import com.bratador.astifleetmanagement.models.ManagerPendingRequests;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.others.application.ApplicationController;
import com.bratador.astifleetmanagement.others.networking.HttpRequester;
import com.bratador.astifleetmanagement.others.networking.HttpRequester1;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.others.utils.Const;

import java.net.HttpURLConnection;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ManagerPendingRequestsPresenter implements AsyncTaskCompleteListener {

    ManagerPendingRequestsDataListener listener;

    private Context context;
    /**
     * These hold the arguments of the most recent decision call. Each call overwrites them, and
     * onError reads them to resend the request after a 401.
     */
    private String requestId;
    private String requestType;
    private String actionType;
    private PreferenceHelper preferenceHelper;

    public ManagerPendingRequestsPresenter(ManagerPendingRequestsDataListener listener){
        this.listener = listener;

        initialize();
    }

    /**
     * Uses the application context rather than a caller's context. It also caches the shared
     * PreferenceHelper, which supplies the employee id for every request.
     */
    private void initialize(){
        context = ApplicationController.getInstance().getApplicationContext();
        preferenceHelper = PreferenceHelper.getInstance();
    }

    public void fetchPendingRequests(){
        HashMap<String, String> map = new HashMap<>();

        // The manager's employee id is embedded in the path, so the map carries no other fields.
        // Service code 99 routes the reply to the first switch case.
        map.put("url", "PendingRequestsForManager/" + preferenceHelper.getEmployeeId());

        LoggerManager.getInstance().logWarning("ManagerPendingRequests", "MAP - > "+ map.toString());
        new HttpRequester1(context, Const.statusNone, map, 99, this);
    }

    /**
     * Besides the "url" path, the map carries RequestId, ManagerId (the stored employee id),
     * RequestType and ActionType. The arguments are saved in fields before sending so that a retry
     * can rebuild the same request.
     */
    public void approveOrRejectRequest(String requestId, String requestType, String action) {
        HashMap<String, String> map = new HashMap<>();
        this.requestId = requestId;
        this.requestType = requestType;
        this.actionType = action;

        map.put("url", "ApproveOrRejectPendingRequest");
        map.put("RequestId", requestId);
        map.put("ManagerId", preferenceHelper.getEmployeeId());
        map.put("RequestType", requestType);
        map.put("ActionType", action);

        new HttpRequester(context, Const.statusActive, map, 100, this);
    }

    /**
     * Builds the same map as approveOrRejectRequest with an extra Reason entry. It uses the same
     * service code 100, so replies to both methods are handled by one switch case.
     */
    public void approveOrRejectRequestWithReason(String requestId, String requestType, String action, String reason) {
        HashMap<String, String> map = new HashMap<>();
        this.requestId = requestId;
        this.requestType = requestType;
        this.actionType = action;

        map.put("url", "ApproveOrRejectPendingRequest");
        map.put("RequestId", requestId);
        map.put("ManagerId", preferenceHelper.getEmployeeId());
        map.put("RequestType", requestType);
        map.put("ActionType", action);
        map.put("Reason", reason);

        new HttpRequester(context, Const.statusActive, map, 100, this);
    }

    @Override
    public void onTaskCompleted(String response, int serviceCode, Object object) {
        // A null response is ignored in both cases, so the listener gets no callback. Unknown
        // service codes pass through with no action.
        switch (serviceCode) {
            case 99:
                if (response != null) {
                    String msg = null;
                    ManagerPendingRequests managerPendingRequests = null;
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (!Commonutils.isNullObject(jsonObject)) {
                            msg = jsonObject.optString("Message");
                            // If res_Obj is absent, managerPendingRequests stays null and nothing
                            // is cached. When it is present, the raw JSON text is stored in
                            // preferences rather than the parsed object.
                            JSONObject object_response = jsonObject.optJSONObject("res_Obj");
                            if (object_response != null) {
                                managerPendingRequests = new Gson().fromJson(object_response.toString(), ManagerPendingRequests.class);

                                preferenceHelper.setManagerRequestsData(object_response.toString());
                            }

                            // optBoolean returns false when Success is missing, so a reply without
                            // that field takes the else branch with the Message text.
                            if (jsonObject.optBoolean("Success")) {
                                if (!Commonutils.isNullObject(listener)) {
                                    listener.onPendingRequestFetched(managerPendingRequests);
                                }
                            } else {
                                if (!Commonutils.isNullObject(listener)) {
                                    listener.onPendingRequestApproved(msg);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        // If the JSONObject constructor throws, msg was never assigned, so the
                        // listener receives null.
                        LoggerManager.getInstance().logException(e);

                        if (!Commonutils.isNullObject(listener)) {
                            listener.onPendingRequestApproved(msg);
                        }
                    }
                }
                break;

            case 100:
                if (response != null) {
                    String msg = null;
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (!Commonutils.isNullObject(jsonObject)) {
                            // optString returns an empty string when Message is missing.
                            msg = jsonObject.optString("Message");

                            if (jsonObject.optBoolean("Success")) {
                                if (!Commonutils.isNullObject(listener)) {
                                    listener.onPendingRequestFailed(msg);
                                }
                            } else {
                                if (!Commonutils.isNullObject(listener)) {
                                    listener.onPendingRequestRejected(msg);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        LoggerManager.getInstance().logException(e);

                        if (!Commonutils.isNullObject(listener)) {
                            listener.onPendingRequestRejected(msg);
                        }
                    }
                }
                break;
        }

    }

    @Override
    public void onError(int serviceCode, int errorCode, Object object) {
        // On an unauthorized (401) error the same fetch is issued again. The listener is told
        // "failed" whether or not a retry starts.
        if (serviceCode == 99) {
            if (errorCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                fetchPendingRequests();
            }
            listener.onPendingRequestApproved("failed");
        } else if (serviceCode == 100) {
            // The retry rebuilds the decision from the saved fields.
            if (errorCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                approveOrRejectRequest(requestId, requestType, actionType);
            }
            listener.onPendingRequestRejected("failed");
        }
    }
}
