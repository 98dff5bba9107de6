/*
 * Fetches the signed-in employee's pending cab requests and cancels one by id, reporting the
 * results to the PendingCabHistoryDataListener given at construction. Each public method builds a
 * map whose "url" entry is a path plus an id. It hands that map, this presenter and a service code
 * (82 for the list, 83 for a cancel) to a requester. Replies arrive through onTaskCompleted or
 * onError, which switch on that code. An HTTP 401 sends the same call again, while any other error
 * shows a snackbar and calls the matching failure method.
 */
package com.bratador.astifleetmanagement.presenters;

import android.content.Context;

import com.taldavo.library.LoggerManager;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.interfaces.AsyncTaskCompleteListener;
import com.bratador.astifleetmanagement.interfaces.PendingCabHistoryDataListener;
import com.bratador.astifleetmanagement.models.PendingCabRequest;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.others.application.ApplicationController;
import com.bratador.astifleetmanagement.others.networking.HttpRequester;
import com.bratador.astifleetmanagement.others.networking.HttpRequester1;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.others.utils.Const;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PendingCabRequestHistoryPresenter implements AsyncTaskCompleteListener {
    private final PendingCabHistoryDataListener listener;
    /**
     * Application context from the ApplicationController singleton, used both to construct the
     * requesters and to look up snackbar strings.
     */
    private Context context;
    private PreferenceHelper preferenceHelper;
    /**
     * Id from the most recent cancelRequest call; a second call before the first reply arrives
     * replaces it, so the resend and onRequestCancelSuccess then use the later id.
     */
    private String requestId;

    public PendingCabRequestHistoryPresenter(PendingCabHistoryDataListener listener) {
        this.listener = listener;
        initDependencies();
    }

    private void initDependencies() {
        context = ApplicationController.getInstance().getApplicationContext();
        preferenceHelper = PreferenceHelper.getInstance();
    }

    public void cancelRequest(String requestId) {
        // Stored before sending so that onError can repeat the cancel after a 401 and
        // onTaskCompleted can hand the id back to the listener.
        this.requestId = requestId;
        HashMap<String, Object> data = new HashMap<>();
        // The id goes into the path, e.g. id "57" gives the url "PendingCabRequest/57".
        data.put("url", "PendingCabRequest/" + requestId);
        // Service code 83 routes the reply to the cancel branches of onTaskCompleted and onError.
        new HttpRequester(context, Const.statusActive, data, 83, this);
    }

    /**
     * get pending cab-request history
     */
    public void loadPreviousRequests() {
        HashMap<String, Object> data = new HashMap<>();
        HashMap<String, String> keys = new HashMap<>();
        // The employee id from PreferenceHelper is appended to the same "PendingCabRequest/" path
        // that cancelRequest uses with a request id, so the two calls differ in the id, the
        // requester class, the status constant and the service code.
        data.put("url", "PendingCabRequest/" + preferenceHelper.getEmployeeId());
        // Goes through HttpRequester1 with code 82, whereas the cancel goes through HttpRequester.
        new HttpRequester1(context, Const.statusNone, data, 82, this);

    }

    @Override
    public void onError(int serviceCode, int errorCode, Object errorObject) {
        // Service codes other than 82 and 83 are ignored.
        switch (serviceCode) {
            case 82:
                // On 401 the list fetch is simply issued again; no attempt count is kept here.
                if (errorCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    loadPreviousRequests();
                } else {
                    Commonutils.showSnackbar(context, context.getString(R.string.pending_cab_request_failed));
                    listener.onPreviousRequestFetchFailed();
                }
                break;
            case 83:
                if (errorCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    // Repeats the cancel with the stored requestId.
                    cancelRequest(requestId);
                } else {
                    Commonutils.showSnackbar(context, context.getString(R.string.pending_cab_request_failed));
                    listener.onRequestCancelFailed();
                }
                break;
        }
    }

    @Override
    public void onTaskCompleted(String response, int serviceCode, Object taskObject) {
        switch (serviceCode) {
            case 82:
                // A null response leaves the listener with no callback for this fetch.
                if (response != null) {
                    List<PendingCabRequest> allPendingRequests = new ArrayList<>();
                    try {
                        JSONObject jsonResponse = new JSONObject(response);
                        // A missing or non-array "res_Obj" gives null, which is treated as an
                        // empty result, so success is reported with zero items.
                        JSONArray jsonArray = jsonResponse.optJSONArray("res_Obj");
                        if (jsonArray != null){
                            int lengthOfArray = jsonArray.length();
                            for(int i = 0; i < lengthOfArray; i++) {
                                JSONObject jsonObject = jsonArray.optJSONObject(i);
                                // Entries that are not JSON objects are skipped instead of failing
                                // the whole list.
                                if (jsonObject != null){
                                    PendingCabRequest pendingRequest = new PendingCabRequest();
                                    // optInt and optString give 0 and an empty string for absent
                                    // fields, so a partial entry still becomes a PendingCabRequest
                                    // holding those defaults.
                                    pendingRequest.setRequestId(jsonObject.optInt("RequestId"));
                                    pendingRequest.setEmployeeId(jsonObject.optInt("EmployeeId"));
                                    pendingRequest.setEmployeeName(jsonObject.optString("EmployeeName"));
                                    pendingRequest.setShiftId(jsonObject.optInt("ShiftId"));
                                    pendingRequest.setRequestType(jsonObject.optInt("RequestType"));
                                    pendingRequest.setDirection(jsonObject.optInt("Direction"));
                                    pendingRequest.setStartDate(jsonObject.optString("StartDate"));
                                    pendingRequest.setEndDate(jsonObject.optString("EndDate"));
                                    pendingRequest.setPickupAddress(jsonObject.optString("PickupAddress"));
                                    pendingRequest.setDropAddress(jsonObject.optString("DropAddress"));
                                    pendingRequest.setShiftName(jsonObject.optString("ShiftName"));
                                    pendingRequest.setShiftTime(jsonObject.optString("ShiftTime"));
                                    allPendingRequests.add(pendingRequest);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        LoggerManager.getInstance().logException(e);
                        listener.onPreviousRequestFetchFailed();
                        // Leaves the switch, so the success call after the try block is skipped.
                        break;
                    }
                    // Not reached after a JSONException, which goes to the failure callback
                    // instead.
                    listener.onPreviousRequestFetchSuccess(allPendingRequests);
                }
                break;
            case 83:
                // As with the list, a null reply here produces no callback.
                if (response != null) {
                    try {
                        JSONObject responseJson = new JSONObject(response);
                        // optBoolean gives false when "Success" is absent, which takes the failure
                        // branch.
                        boolean isSuccess = responseJson.optBoolean("Success");
                        if (isSuccess) {
                            String message = responseJson.optString("Message");
                            // The server's "Message" text is shown as given; if it is absent the
                            // snackbar gets an empty string.
                            Commonutils.showSnackbar(context, message);
                            // isSuccess is always true at this point.
                            listener.onRequestCancelSuccess(isSuccess, requestId);
                        } else {
                            listener.onRequestCancelFailed();
                        }
                    } catch (Exception e) {
                        // Any exception is caught, not only JSON parse errors, and each one is
                        // reported as a failed cancel.
                        LoggerManager.getInstance().logException(e);
                        listener.onRequestCancelFailed();
                    }
                }
                break;
        }

    }
}
