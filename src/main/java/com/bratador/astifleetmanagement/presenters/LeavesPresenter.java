/*
 * Applies and cancels employee leaves on cab requests and on schedules, one date or a list of
 * dates at a time, and tells a LeavesDataListener whether each change worked. Each method wraps
 * the dates in CabRequestLeavesPojo or ScheduleLeavesPojo, serializes it with Gson, parses it back
 * as a JSONObject and starts an HttpRequester with this presenter as callback. Codes 54 and 106
 * are applies, and 56 and 108 are cancels. onTaskCompleted reads Success and Message and calls the
 * matching success or failure method, handing back the request id or employee id passed as the
 * callback object. onError resends cab-request calls on HTTP 401 from the stored leaveId and
 * requestId, and maps other error codes to fixed failure messages.
 */
package com.bratador.astifleetmanagement.presenters;

import android.content.Context;

import com.google.gson.Gson;
import com.taldavo.library.LoggerManager;
import com.bratador.astifleetmanagement.interfaces.AsyncTaskCompleteListener;
import com.bratador.astifleetmanagement.interfaces.LeavesDataListener;
import com.bratador.astifleetmanagement.models.CabRequestLeavesPojo;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.models.ScheduleLeavesPojo;
import com.bratador.astifleetmanagement.others.application.ApplicationController;
import com.bratador.astifleetmanagement.others.networking.HttpRequester;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.others.utils.Const;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LeavesPresenter implements AsyncTaskCompleteListener {
    /**
     * Called directly in most callbacks; only the code 106 error path checks it for null.
     */
    private LeavesDataListener listener;
    private Context context;
    private PreferenceHelper preferenceHelper;
    /**
     * requestId and leaveId feed the 401 retries for codes 54 and 56.
     */
    private String requestId;
    private String leaveId;
    private String employeeId;

    public LeavesPresenter(LeavesDataListener listener) {
        this.listener = listener;
        initialize();
    }

    private void initialize() {
        context = ApplicationController.getInstance().getApplicationContext();
        preferenceHelper = PreferenceHelper.getInstance();
    }

    /**
     * A null leaveId or requestId sends nothing and produces no callback.
     */
    public void cancelCabRequestLeaves(String leaveId, String requestId) {
        if (leaveId != null && requestId != null) {
            this.leaveId = leaveId;
            this.requestId = requestId;
            List<String> leavesList = new ArrayList<>();
            leavesList.add(leaveId);
            CabRequestLeavesPojo cabRequestLeavesPojo = new CabRequestLeavesPojo();
            cabRequestLeavesPojo.setLeaves(leavesList.toArray(new String[leavesList.size()]));
            cabRequestLeavesPojo.setRequestId(requestId);
            Gson gson = new Gson();
            // Serialized to a string and parsed back because HttpRequester takes a JSONObject body
            // here; a JSONException is only logged and nothing is sent.
            String requestObject = gson.toJson(cabRequestLeavesPojo, CabRequestLeavesPojo.class);
            if (requestObject != null) {
                try {
                    JSONObject jsonObject = new JSONObject(requestObject);
                    // requestId is the callback object, so onCancelLeaveSuccess receives it back.
                    new HttpRequester(context, Const.statusActive,"CancelRequestLeaves",jsonObject, 56, this, requestId);
                } catch (JSONException e) {
                    LoggerManager.getInstance().logException(e);
                }
            }
        }
    }


    public void applyCabLeaveRequest(String leaveId, String requestId) {
        if (leaveId != null && requestId != null) {
            this.leaveId = leaveId;
            this.requestId = requestId;
            List<String> leavesList = new ArrayList<>();
            leavesList.add(leaveId);
            CabRequestLeavesPojo cabRequestLeavesPojo = new CabRequestLeavesPojo();
            // toArray(new String[0]) yields the same one-element array as the sized form above.
            cabRequestLeavesPojo.setLeaves(leavesList.toArray(new String[0]));
            cabRequestLeavesPojo.setRequestId(requestId);
            Gson gson = new Gson();
            String requestObject = gson.toJson(cabRequestLeavesPojo, CabRequestLeavesPojo.class);
            if (requestObject != null) {
                try {
                    JSONObject jsonObject = new JSONObject(requestObject);
                    new HttpRequester(context, Const.statusActive,"CabRequestLeaves",jsonObject, 54, this, requestId);
                } catch (JSONException e) {
                    LoggerManager.getInstance().logException(e);
                }
            }
        }
    }

    /**
     * No null checks: a null dateList throws, and an empty list sends an empty leaves array.
     * Nothing is stored in fields, and code 108 is never resent on 401.
     */
    public void deleteScheduleLeavesList(ArrayList<String> dateList, String employeeId, String scheduleId) {
        ScheduleLeavesPojo scheduleLeavesPojo = new ScheduleLeavesPojo();
        scheduleLeavesPojo.setLeaves(dateList.toArray(new String[dateList.size()]));
        scheduleLeavesPojo.setEmployeeId(Integer.parseInt(employeeId));
        scheduleLeavesPojo.setScheduleId(Integer.parseInt(scheduleId));
        Gson gson = new Gson();
        String requestObject = gson.toJson(scheduleLeavesPojo, ScheduleLeavesPojo.class);
        if (requestObject != null) {
            try {
                JSONObject jsonObject = new JSONObject(requestObject);
                // employeeId is the callback object, so a successful reply calls
                // onCancelLeaveSuccess with the employee id rather than a request id.
                new HttpRequester(context, Const.statusActive,"DeleteScheduleLeaves",jsonObject, 108, this,employeeId);
            } catch (JSONException e) {
                LoggerManager.getInstance().logException(e);
            }
        }
    }

    /**
     * Only leaveId is stored. scheduleId must parse as an integer, or NumberFormatException leaves
     * the method.
     */
    public void deleteScheduleLeave(String leaveDate, String employeeId,String scheduleId) {
        if (leaveDate != null && employeeId != null) {
            this.leaveId = leaveDate;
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
                    new HttpRequester(context, Const.statusActive,"DeleteScheduleLeaves",jsonObject, 108, this,employeeId);
                } catch (JSONException e) {
                    LoggerManager.getInstance().logException(e);
                }
            }
        }
    }

    /**
     * Same body as deleteScheduleLeave but sent to ScheduleLeave under code 106, and it also
     * stores employeeId.
     */
    public void applyScheduleLeave(String leaveDate, String employeeId,String scheduleId) {
        if (leaveDate != null && employeeId != null) {
            this.leaveId = leaveDate;
            this.employeeId = employeeId;
            List<String> leavesList = new ArrayList<>();
            leavesList.add(leaveDate);
            ScheduleLeavesPojo scheduleLeavesPojo = new ScheduleLeavesPojo();
            scheduleLeavesPojo.setLeaves(leavesList.toArray(new String[0]));
            scheduleLeavesPojo.setEmployeeId(Integer.parseInt(employeeId));
            scheduleLeavesPojo.setScheduleId(Integer.parseInt(scheduleId));
            Gson gson = new Gson();
            String requestObject = gson.toJson(scheduleLeavesPojo, ScheduleLeavesPojo.class);
            if (requestObject != null) {
                try {
                    JSONObject jsonObject = new JSONObject(requestObject);
                    new HttpRequester(context, Const.statusActive,"ScheduleLeave",jsonObject, 106, this,employeeId);
                } catch (JSONException e) {
                    LoggerManager.getInstance().logException(e);
                }
            }
        }
    }
    /**
     * Several dates go in one request. A null scheduleId still reaches Integer.parseInt and
     * throws.
     */
    public void applyScheduleLeaves(ArrayList<String> dateList, String employeeId,String scheduleId) {
        if (dateList != null && employeeId != null) {
            ScheduleLeavesPojo scheduleLeavesPojo = new ScheduleLeavesPojo();
            scheduleLeavesPojo.setLeaves(dateList.toArray(new String[dateList.size()]));
            scheduleLeavesPojo.setEmployeeId(Integer.parseInt(employeeId));
            scheduleLeavesPojo.setScheduleId(Integer.parseInt(scheduleId));
            Gson gson = new Gson();
            String requestObject = gson.toJson(scheduleLeavesPojo, ScheduleLeavesPojo.class);
            if (requestObject != null) {
                try {
                    JSONObject jsonObject = new JSONObject(requestObject);
                    new HttpRequester(context, Const.statusActive,"ScheduleLeave",jsonObject, 106, this,employeeId);
                } catch (JSONException e) {
                    LoggerManager.getInstance().logException(e);
                }
            }
        }
    }

    @Override
    public void onError(int serviceCode, int errorCode, Object object) {
        switch (serviceCode){
            case 54:
                if (errorCode==HttpURLConnection.HTTP_UNAUTHORIZED){
                    // Resent only when the callback object is the requestId string. Otherwise a
                    // 401 is dropped without any callback.
                    if (object instanceof String) {
                        applyCabLeaveRequest(leaveId,requestId);
                    }
                }else{
                    // 410 is reported as no network and 408 or 504 as unreachable server; any
                    // other code gets a generic message. Example: a 504 on code 54 calls
                    // onApplyLeaveFailed("Not able to reach server").
                    if(errorCode==410){
                        listener.onApplyLeaveFailed("No network");
                    } else if (errorCode==408 || errorCode==504){
                        listener.onApplyLeaveFailed("Not able to reach server");
                    }else{
                        listener.onApplyLeaveFailed("Something went wrong");
                    }
                }
                break;
            case 56:
                if (errorCode==HttpURLConnection.HTTP_UNAUTHORIZED){
                    // No instanceof check here, so a 401 always resends with the stored leaveId
                    // and requestId.
                    cancelCabRequestLeaves(leaveId,requestId);
                }else{
                    if(errorCode==410){
                        listener.onCancelLeaveFailed("No network");
                    } else if (errorCode==408 || errorCode==504){
                        listener.onCancelLeaveFailed("Not able to reach server");
                    }else{
                        listener.onCancelLeaveFailed("Something went wrong please try again");
                    }
                }
                break;
            case 106:
                // Every code 106 error, 401 included, is reported the same way and never resent.
                if (listener != null) {
                    listener.onApplyLeaveFailed("Something went wrong please try again");
                }
                break;
            case 108:
                // A 401 on a schedule-leave delete is reported as a failure instead of being
                // resent.
                if(errorCode==HttpURLConnection.HTTP_UNAUTHORIZED){
                    listener.onCancelLeaveFailed("Failed to cancel leave please try again");
                }else if(errorCode==410){
                    listener.onCancelLeaveFailed("No network");
                } else if (errorCode==408 || errorCode==504){
                    listener.onCancelLeaveFailed("Not able to reach server");
                }else{
                    listener.onCancelLeaveFailed("Something went wrong please try again");
                }
                break;
        }
    }

    @Override
    public void onTaskCompleted(String response, int serviceCode, Object object) {
        // Stays null when the body is not JSON, so the failure callback then gets null. It is ""
        // when the Message key is missing.
        String message =null;
        switch (serviceCode){
            case 54:
                // When Commonutils.isNullString accepts the response, no listener method is called
                // and nothing is logged.
                if (!Commonutils.isNullString(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        message = jsonObject.optString("Message");
                        // optBoolean turns a missing Success into false, so the reply is treated
                        // as a failure with its message; codes 56 and 108 use getBoolean instead.
                        boolean isSuccess = jsonObject.optBoolean("Success");
                        if (isSuccess) {
                            // object is the requestId string passed by applyCabLeaveRequest.
                            listener.onApplyLeaveSuccess(message,(String)object);
                        }else {
                            listener.onApplyLeaveFailed(message);
                        }
                    } catch (JSONException e) {
                        LoggerManager.getInstance().logException(e);
                        listener.onApplyLeaveFailed(message);
                    }
                    // Logged after the listener call, for success, failure and parse error alike.
                    LoggerManager.getInstance().logWarning("LeavesPresenter", "Cab Leave Request Details ====== " + response);
                }
                break;
            case 56:
                if (!Commonutils.isNullString(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        message = jsonObject.optString("Message");
                        // getBoolean throws when Success is missing, so the catch calls
                        // onCancelLeaveFailed with the message already read, which may be "".
                        boolean isSuccess = jsonObject.getBoolean("Success");
                        if (isSuccess) {
                            listener.onCancelLeaveSuccess(message,(String)object);
                        }else {
                            listener.onCancelLeaveFailed(message);
                        }
                    } catch (JSONException e) {
                        LoggerManager.getInstance().logException(e);
                        listener.onCancelLeaveFailed(message);
                    }
                    LoggerManager.getInstance().logWarning("LeavesPresenter", "Cab Leave Request Details ====== " + response);
                }
                break;
            case 106:
                if (!Commonutils.isNullString(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        message = jsonObject.optString("Message");
                        boolean isSuccess = jsonObject.optBoolean("Success");
                        if (isSuccess) {
                            // object here is the employee id passed by applyScheduleLeave or
                            // applyScheduleLeaves.
                            listener.onApplyLeaveSuccess(message,(String)object);
                        }else {
                            listener.onApplyLeaveFailed(message);
                        }
                    } catch (JSONException e) {
                        LoggerManager.getInstance().logException(e);
                        listener.onApplyLeaveFailed(message);
                    }
                    LoggerManager.getInstance().logWarning("LeavesPresenter", "Cab Leave Request Details ====== " + response);
                }
                break;
                case 108:
                if (!Commonutils.isNullString(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        message = jsonObject.optString("Message");
                        boolean isSuccess = jsonObject.getBoolean("Success");
                        if (isSuccess) {
                                // object is the employee id from deleteScheduleLeave or
                                // deleteScheduleLeavesList, not a leave or request id.
                                listener.onCancelLeaveSuccess(message,(String)object);
                        }else {
                            listener.onCancelLeaveFailed(message);
                        }
                    } catch (JSONException e) {
                        LoggerManager.getInstance().logException(e);
                        listener.onCancelLeaveFailed(message);
                    }
                    LoggerManager.getInstance().logWarning("LeavesPresenter", "Cab Leave Request Details ====== " + response);
                }
                break;
        }
    }
}
