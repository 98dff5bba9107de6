/*
 * Sends leave and schedule-request changes for an employee: ad hoc requests and their
 * cancellation, cab-request leaves, scheduled leaves, leave schedule requests and deletions of
 * schedule requests. Each public method records its arguments in fields, builds either a query map
 * with a "url" key or a JSON body, and starts an HttpRequester with this presenter as callback and
 * its own service code. onTaskCompleted runs every known code through parseResponse and forwards
 * (code, Success, Message) to the BasicListener. onError mostly resends on HTTP 401 by calling the
 * same method again with the stored fields, and otherwise reports a failure string from resources.
 * Several of those failure paths report code 54 instead of the code that failed.
 */
package com.bratador.astifleetmanagement.presenters;

import android.content.Context;

import com.google.gson.Gson;
import com.taldavo.library.LoggerManager;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.interfaces.AsyncTaskCompleteListener;
import com.bratador.astifleetmanagement.interfaces.BasicListener;
import com.bratador.astifleetmanagement.models.CabRequestLeavesPojo;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.models.ScheduleLeavesPojo;
import com.bratador.astifleetmanagement.others.application.ApplicationController;
import com.bratador.astifleetmanagement.others.networking.HttpRequester;
import com.bratador.astifleetmanagement.others.utils.Const;
import com.bratador.astifleetmanagement.others.utils.DateTimeFormats;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.Pair;

import org.json.JSONException;
import org.json.JSONObject;

public class EmployeeLeavePresenter implements AsyncTaskCompleteListener {
    /**
     * Application context from ApplicationController, used for every request and for the failure
     * strings.
     */
    private Context context;
    private PreferenceHelper preferenceHelper;
    /**
     * requestId, leaveDate, requestType, scheduleId and scheduleRequestId hold the last arguments
     * so onError can rebuild the same request. Each new call overwrites them, and a 401 retry uses
     * whatever values are stored at that moment.
     */
    private String requestId;
    private String leaveDate;
    private final BasicListener listener;
    private int requestType;
    private String scheduleId;
    private String scheduleRequestId;

    public EmployeeLeavePresenter(BasicListener listener) {
        this.listener = listener;
        initialize();
    }

    private void initialize() {
        context = ApplicationController.getInstance().getApplicationContext();
        preferenceHelper = PreferenceHelper.getInstance();
    }

    /**
     * Uses optString and optBoolean, so a missing key gives "" or false instead of throwing; only
     * text that is not a JSON object reaches the catch. Example: {"Success":true} gives (true,
     * ""), and a non-JSON body gives (false, "").
     */
    private Pair<Boolean, String> parseResponse(String response) {
        JSONObject resObj;
        boolean success = false;
        String msg = "";
        try {
            resObj = new JSONObject(response);
            msg = resObj.optString("Message");
            success = resObj.optBoolean("Success");
        } catch (JSONException e) {
            success = false;
            LoggerManager.getInstance().logException(e);
        }
        return new Pair<>(success, msg);
    }


    /**
     * @desc submits or cancels an ad hoc request
     */
    public void submitAdHocRequest(String requestId, int requestType) {
        this.requestId = requestId;
        this.requestType = requestType;
        HashMap<String, String> requestMap = new HashMap<>();
        // requestType 1 submits via AdHocSpecialRequest/<id> under code 103, and every other value
        // cancels via CancelAdHocRequest/<id> under code 62. Storing requestType lets the 401
        // retry take the same branch.
        if (requestType == 1) {
            requestMap.put("url", "AdHocSpecialRequest/" + requestId);
            LoggerManager.getInstance().logWarning("LeavesPresenter", "map" + requestMap);
            new HttpRequester(context, Const.statusActive, requestMap, 103, this);
        } else {
            requestMap.put("url", "CancelAdHocRequest/" + requestId);
            LoggerManager.getInstance().logWarning("LeavesPresenter", "map" + requestMap);
            new HttpRequester(context, Const.statusActive, requestMap, 62, this);
        }
    }

    public void deleteScheduleLeaveRequest(String scheduleRequestId) {
        // Kept in its own field, separate from requestId, so the code 155 retry resends this id
        // even if deleteScheduleRequest has changed requestId meanwhile.
        this.scheduleRequestId = scheduleRequestId;
        HashMap<String, String> requestMap = new HashMap<>();
        requestMap.put("url", "EmployeeLeaveScheduleRequestDelete");
        requestMap.put("ScheduleRequestId", scheduleRequestId);
        // DeletedBy is the stored employee name, not an id.
        requestMap.put("DeletedBy", PreferenceHelper.getInstance().getEmployeeName());
        new HttpRequester(context, Const.statusActive, requestMap, 155, this);
    }

    public void deleteScheduleRequest(String requestId) {
        this.requestId = requestId;
        HashMap<String, String> requestMap = new HashMap<>();
        requestMap.put("url", "EmployeeScheduleRequestDelete");
        requestMap.put("ScheduleRequestId", requestId);
        requestMap.put("DeletedBy", PreferenceHelper.getInstance().getEmployeeName());
        new HttpRequester(context, Const.statusActive, requestMap, 167, this);
    }

    public void cancelCabRequestLeaves(String leaveId, String requestId) {
        // With a null leaveId or requestId nothing is sent and the listener is never called.
        if (leaveId != null && requestId != null) {
            // The leave id is kept in leaveDate, which the code 56 and 54 retries both read.
            this.leaveDate = leaveId;
            this.requestId = requestId;
            List<String> leavesList = new ArrayList<>();
            leavesList.add(leaveId);
            CabRequestLeavesPojo cabRequestLeavesPojo = new CabRequestLeavesPojo();
            cabRequestLeavesPojo.setLeaves(leavesList.toArray(new String[leavesList.size()]));
            cabRequestLeavesPojo.setRequestId(requestId);
            Gson gson = new Gson();
            // Gson turns the pojo into a string and JSONObject parses it back, because this
            // HttpRequester overload takes an endpoint name and a JSONObject body. requestId goes
            // along as the callback object.
            String requestObject = gson.toJson(cabRequestLeavesPojo, CabRequestLeavesPojo.class);
            if (requestObject != null) {
                try {
                    JSONObject jsonObject = new JSONObject(requestObject);
                    new HttpRequester(context, Const.statusActive, "CancelRequestLeaves", jsonObject, 56, this, requestId);
                } catch (JSONException e) {
                    LoggerManager.getInstance().logException(e);
                }
            }
        }
    }

    public void deleteScheduleLeaves(String leaveId, String scheduleId) {
        if (leaveId != null) {
            this.leaveDate = leaveId;
            this.scheduleId = scheduleId;
            List<String> leavesList = new ArrayList<>();
            leavesList.add(leaveId);
            ScheduleLeavesPojo scheduleLeavesPojo = new ScheduleLeavesPojo();
            scheduleLeavesPojo.setLeaves(leavesList.toArray(new String[leavesList.size()]));
            // Integer.parseInt throws NumberFormatException for a non-numeric or null employee or
            // schedule id. Only JSONException is caught, so that exception leaves the method.
            scheduleLeavesPojo.setEmployeeId(Integer.parseInt(PreferenceHelper.getInstance().getEmployeeId()));
            scheduleLeavesPojo.setScheduleId(Integer.parseInt(scheduleId));
            Gson gson = new Gson();
            String requestObject = gson.toJson(scheduleLeavesPojo, ScheduleLeavesPojo.class);
            if (requestObject != null) {
                try {
                    JSONObject jsonObject = new JSONObject(requestObject);
                    // Code 108 is not resent on 401 (see onError), so this request goes out once.
                    new HttpRequester(context, Const.statusActive, "DeleteScheduleLeaves", jsonObject, 108, this, this.scheduleId);
                } catch (JSONException e) {
                    LoggerManager.getInstance().logException(e);
                }
            }
        }
    }

    /**
     * Unlike deleteScheduleLeaves, the employee id comes from the caller and is passed as the
     * callback object, which the code 106 retry casts back to String.
     */
    public void scheduleLeave(String leaveDate, String employeeId, String scheduleId) {
        if (leaveDate != null && employeeId != null) {
            this.leaveDate = leaveDate;
            this.scheduleId = scheduleId;
            List<String> leavesList = new ArrayList<>();
            leavesList.add(leaveDate);
            ScheduleLeavesPojo scheduleLeavesPojo = new ScheduleLeavesPojo();
            scheduleLeavesPojo.setLeaves(leavesList.toArray(new String[leavesList.size()]));
            scheduleLeavesPojo.setEmployeeId(Integer.parseInt(employeeId));
            scheduleLeavesPojo.setScheduleId(Integer.parseInt(scheduleId));
            Gson gson = new Gson();
            String requestObject = gson.toJson(scheduleLeavesPojo, ScheduleLeavesPojo.class);
            if (requestObject != null) {
                try {
                    JSONObject jsonObject = new JSONObject(requestObject);
                    new HttpRequester(context, Const.statusActive, "ScheduleLeave", jsonObject, 106, this, employeeId);
                } catch (JSONException e) {
                    LoggerManager.getInstance().logException(e);
                }
            }
        }
    }

    public void requestCabLeaves(String leaveId, String requestId) {
        if (leaveId != null && requestId != null) {
            this.leaveDate = leaveId;
            this.requestId = requestId;
            List<String> leavesList = new ArrayList<>();
            leavesList.add(leaveId);
            CabRequestLeavesPojo cabRequestLeavesPojo = new CabRequestLeavesPojo();
            // new String[0] gives the same one-element array as the sized form, because toArray
            // allocates a new array when the one given is too small.
            cabRequestLeavesPojo.setLeaves(leavesList.toArray(new String[0]));
            cabRequestLeavesPojo.setRequestId(requestId);
            Gson gson = new Gson();
            String requestObject = gson.toJson(cabRequestLeavesPojo, CabRequestLeavesPojo.class);
            if (requestObject != null) {
                try {
                    JSONObject jsonObject = new JSONObject(requestObject);
                    new HttpRequester(context, Const.statusActive, "CabRequestLeaves", jsonObject, 54, this, requestId);
                } catch (JSONException e) {
                    LoggerManager.getInstance().logException(e);
                }
            }
        }
    }

    /**
     * No null check: the body is built whatever the arguments are, and if a put fails the partly
     * filled object is still sent.
     */
    public void submitLeaveScheduleRequest(String requestId, String leaveDate) {
        this.requestId = requestId;
        this.leaveDate = leaveDate;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ScheduleRequestId", requestId);
            // The stored leaveDate keeps the unconverted value, so a 401 retry converts it again
            // through DateTimeFormats.toDmyDate.
            jsonObject.put("LeaveDate", DateTimeFormats.toDmyDate(leaveDate));
            jsonObject.put("RequestedBy", PreferenceHelper.getInstance().getEmployeeName());
        } catch (JSONException e) {
            LoggerManager.getInstance().logException(e);
        }
        // The body itself is passed as the callback object; onError does not read it.
        new HttpRequester(context, Const.statusActive, "EmployeeLeaveScheduleRequest", jsonObject, 154, this, jsonObject);
    }


    @Override
    public void onError(int serviceCode, int errorCode, Object object) {
        switch (serviceCode) {
            case 103:
            case 62:
                if (errorCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    submitAdHocRequest(requestId, requestType);
                } else {
                    if (listener != null) {
                        // Failures for 103 and 62 reach the listener as code 54 with
                        // adhoc_failure.
                        listener.isSuccess(54, false, context.getString(R.string.adhoc_failure));
                    }
                }
                break;
            case 54:
                if (errorCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    // A 401 is resent only when the callback object is the request id string.
                    // Otherwise it is dropped with no listener call.
                    if (object instanceof String) {
                        requestCabLeaves(leaveDate, requestId);
                    }
                } else {
                    if (listener != null) {
                        listener.isSuccess(54, false, context.getString(R.string.adhoc_failure));
                    }
                }
                break;
            case 56:
                if (errorCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    cancelCabRequestLeaves(leaveDate, requestId);
                } else {
                    if (listener != null) {
                        // Cab leave cancel failures are also reported as code 54.
                        listener.isSuccess(54, false, context.getString(R.string.adhoc_failure));
                    }
                }
                break;
            case 154:
                // The listener null check wraps the retry as well, so with no listener a 401 is
                // not resent.
                if (listener != null) {
                    if (errorCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        submitLeaveScheduleRequest(requestId, leaveDate);
                    } else {
                        listener.isSuccess(54, false, context.getString(R.string.adhoc_failure));
                    }
                }
                break;
            case 106:
                if (errorCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    // object is the employee id string that scheduleLeave passed as the callback
                    // object.
                    scheduleLeave(leaveDate, (String) object, scheduleId);
                } else {
                    if (listener != null) {
                        listener.isSuccess(106, false, context.getString(R.string.adhoc_failure));
                    }
                }
                break;
            case 108:
                // A 401 on DeleteScheduleLeaves is not resent; it is reported as code 54 with a
                // fixed message, and other errors also as code 54.
                if (listener != null) {
                    if (errorCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        listener.isSuccess(54, false, "Failed to cancel leave please try again");
                    } else {
                        listener.isSuccess(54, false, context.getString(R.string.adhoc_failure));
                    }
                }
                break;
            case 167:
                if (errorCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    deleteScheduleRequest(requestId);
                } else {
                    if (listener != null) {
                        // Schedule request deletions report their own code with
                        // request_delete_failure.
                        listener.isSuccess(167, false, context.getString(R.string.request_delete_failure));
                    }
                }
                break;
            case 155:
                if (errorCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    deleteScheduleLeaveRequest(scheduleRequestId);
                } else {
                    if (listener != null) {
                        listener.isSuccess(155, false, context.getString(R.string.request_delete_failure));
                    }
                }
                break;
        }
    }

    @Override
    public void onTaskCompleted(String response, int serviceCode, Object object) {
        // Every listed code, 153 included, gets the same treatment, and the listener sees the
        // original service code here, unlike several error paths.
        switch (serviceCode) {
            case 103:
            case 62:
            case 54:
            case 106:
            case 108:
            case 56:
            case 153:
            case 154:
            case 155:
            case 167:
                // Parsing happens before the null check, but its result is used only when a
                // listener exists.
                Pair<Boolean, String> responseObject = parseResponse(response);
                if (listener != null) {
                    listener.isSuccess(serviceCode, responseObject.getFirst(), responseObject.getSecond());
                }
                break;
        }
    }
}
