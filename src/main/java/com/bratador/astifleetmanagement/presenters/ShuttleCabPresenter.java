/*
 * Handles shuttle schedules for the signed-in employee: listing schedule requests (152), listing
 * by date (158), fetching one request's details (157), deleting a schedule request (153),
 * requesting leave (154) and cancelling leave (155). Each call sends a map or a JSON body with its
 * service code and stores the arguments it needs, so onError can repeat it after HTTP 401. Other
 * errors send a string-resource message with false to the matching ShuttleRequestedListener
 * method. onTaskCompleted turns list replies into ShuttleReqDetailsModel, forwards delete and
 * leave replies as Message and Success, and passes detail replies on as raw text.
 */
package com.bratador.astifleetmanagement.presenters;

import android.content.Context;

import com.google.gson.Gson;
import com.taldavo.library.LoggerManager;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.interfaces.AsyncTaskCompleteListener;
import com.bratador.astifleetmanagement.interfaces.ShuttleRequestedListener;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.models.shuttle.ShuttleReqDetailsModel;
import com.bratador.astifleetmanagement.others.application.ApplicationController;
import com.bratador.astifleetmanagement.others.networking.HttpRequester;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.others.utils.Const;
import com.bratador.astifleetmanagement.others.utils.DateTimeFormats;

import java.net.HttpURLConnection;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ShuttleCabPresenter implements AsyncTaskCompleteListener {

    ShuttleRequestedListener listener;
    private final Context context;
    private String date;
    /**
     * Shared by cancelLeaveRequest, deleteScheduleRequest and fetchShuttleRequestDetails, so it
     * holds the id from whichever ran last, and a 401 resend of any of them uses that value.
     */
    private Long requestId;
    private Long scheduleRequestId;
    private String leaveDate;

    public ShuttleCabPresenter(ShuttleRequestedListener listener) {
        this.listener = listener;
        // Context from ApplicationController.getAppContext(), used for the requesters and for
        // error strings.
        context = ApplicationController.getAppContext();
    }

    /*Cancel Leave Status*/
    public void cancelLeaveRequest(Long requestId) {
        this.requestId = requestId;
        HashMap<String, Object> cancelMap = new HashMap<>();
        cancelMap.put("url", "EmployeeLeaveScheduleRequestDelete");
        // The Long is turned into text by string concatenation, e.g. 42L becomes "42" and a null
        // id becomes "null".
        cancelMap.put("ScheduleRequestId", "" + requestId);
        // DeletedBy records the employee name taken from PreferenceHelper, not the employee id.
        cancelMap.put("DeletedBy", PreferenceHelper.getInstance().getEmployeeName());
        new HttpRequester(context, Const.statusActive, cancelMap, 155, this);
    }

    /*delete shuttle request*/
    public void deleteScheduleRequest(Long requestId) {
        this.requestId = requestId;
        HashMap<String, Object> cancelMap = new HashMap<>();
        cancelMap.put("url", "EmployeeScheduleRequestDelete");
        cancelMap.put("ScheduleRequestId", "" + requestId);
        // Same body as cancelLeaveRequest apart from the url and service code 153.
        cancelMap.put("DeletedBy", PreferenceHelper.getInstance().getEmployeeName());
        new HttpRequester(context, Const.statusActive, cancelMap, 153, this);
    }

    public void fetchScheduleShuttleRequests() {
        HashMap<String, Object> data = new HashMap<>();
        data.put("url", "EmployeeScheduleShuttleRequests");
        data.put("EmployeeId", PreferenceHelper.getInstance().getEmployeeId());
        // Nothing is stored, because a resend needs only the employee id, which is read again from
        // PreferenceHelper.
        new HttpRequester(context, Const.statusActive, data, 152, this);
    }

    /**
     * fetch shuttle requests by date
     */
    public void fetchShuttleRequestsByDate(String date) {
        this.date = date;
        HashMap<String, Object> data = new HashMap<>();
        data.put("url", "EmployeeScheduleShuttleByDateRequests");
        data.put("EmployeeId", PreferenceHelper.getInstance().getEmployeeId());
        data.put("FromDate", date);
        // FromDate and ToDate carry the same value, so the query covers a single day.
        data.put("ToDate", date);
        new HttpRequester(context, Const.statusActive, data, 158, this);
    }

    /**
     * fetch shuttle request details
     */
    public void fetchShuttleRequestDetails(Long requestId) {
        this.requestId = requestId;
        HashMap<String, Object> data = new HashMap<>();
        data.put("url", "ScheduleShuttleRequestsDetails");
        data.put("ShuttleRequestId", "" + requestId);
        data.put("EmployeeId", PreferenceHelper.getInstance().getEmployeeId());

        new HttpRequester(context, Const.statusActive, data, 157, this);

    }

    /**
     * post leave request
     */
    public void requestLeave(Long scheduleRequestId, String leaveDate) {
        // Stored before the body is built so a 401 resend in onError can rebuild it from the same
        // inputs.
        this.scheduleRequestId = scheduleRequestId;
        this.leaveDate = leaveDate;
        JSONObject object = new JSONObject();
        try {
            object.put("ScheduleRequestId", "" + scheduleRequestId);
            // The date is converted with toDmyDate before sending. If building the JSON throws,
            // the request is still sent with whatever fields were already put.
            object.put("LeaveDate", DateTimeFormats.toDmyDate(leaveDate));
            object.put("RequestedBy", PreferenceHelper.getInstance().getEmployeeName());

        } catch (JSONException e) {
            LoggerManager.getInstance().logException(e);
        }
        // This HttpRequester form takes the url name and the JSON body separately, and the same
        // object is also passed as the final argument; code 154 routes the reply.
        new HttpRequester(context, Const.statusActive, "EmployeeLeaveScheduleRequest", object, 154, this, object);
    }


    /**
     * The 152 check is its own if, and the chain that follows starts again at 158; each code still
     * matches only one branch.
     */
    @Override
    public void onError(int serviceCode, int errorCode, Object errorObject) {
        /**
         * View Schedule Shuttle Request
         */
        if (serviceCode == 152) {
            if (errorCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                fetchScheduleShuttleRequests();
            } else {
                if (listener != null) {
                    // The same shuttle_request_failed text is also used for delete (153) and leave
                    // (154) errors.
                    listener.requests(context.getString(R.string.shuttle_request_failed), false);
                }
            }
        }
        /**
         * Shuttle_By_date
         */

        if (serviceCode == 158) {
            if (errorCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                fetchShuttleRequestsByDate(date);
            } else {
                if (listener != null) {
                    listener.requests(context.getString(R.string.shuttle_requests_by_date_failed), false);
                }
            }
        } else if (serviceCode == 153) {
            if (errorCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                deleteScheduleRequest(requestId);
            } else {
                if (listener != null) {
                    listener.requests(context.getString(R.string.shuttle_request_failed), false);
                }
            }
        } else if (serviceCode == 154) {
            if (errorCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                requestLeave(scheduleRequestId, leaveDate);
            } else {
                // Leave errors go to leaveRequest rather than requests.
                if (listener != null)
                    listener.leaveRequest(context.getString(R.string.shuttle_request_failed), false);
            }
        } else if (serviceCode == 155) {
            if (errorCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                cancelLeaveRequest(requestId);
            } else {
                if (listener != null)
                    listener.cancelLeaveStatus(context.getString(R.string.cancel_leave_failed), false);
            }

        } else if (serviceCode == 157) {
            if (errorCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                fetchShuttleRequestDetails(requestId);
            } else {
                if (listener != null) {
                    listener.requestDetails(context.getString(R.string.shuttle_request_details_failed), false);
                }
            }
        }

    }

    @Override
    public void onTaskCompleted(String response, int serviceCode, Object taskObject) {
        // Both list branches build a Gson with ShuttleReqDetailsModel's custom deserializer; the
        // flag passed with the model is false for the full list and true for the by-date list.
        if (serviceCode == 152) {
            /*Schedule shuttle list*/
            if (listener != null) {
                Gson gson = ShuttleReqDetailsModel.createGsonWithCustomDeserializer();
                ShuttleReqDetailsModel responseModel = gson.fromJson(response, ShuttleReqDetailsModel.class);
                listener.requests(responseModel, false);
            }
        } else if (serviceCode == 158) {
            // Commonutils.isNullObject is used here where the other branches compare with null.
            if (!Commonutils.isNullObject(listener)) {
                Gson gson = ShuttleReqDetailsModel.createGsonWithCustomDeserializer();
                ShuttleReqDetailsModel responseModel = gson.fromJson(response, ShuttleReqDetailsModel.class);
                listener.requests(responseModel, true);
            }
        } else if (serviceCode == 153) {
            try {
                // new JSONObject throws JSONException on text that is not a JSON object, and the
                // catch then reports the failure string with false.
                JSONObject jsonObject = new JSONObject(response);
                if (listener != null) {
                    String message = jsonObject.optString("Message");
                    // optBoolean gives false when "Success" is missing, so the listener gets the
                    // server message, or an empty string, with false.
                    listener.deleteReq(message, jsonObject.optBoolean("Success"));
                } else {
                    if (listener != null)
                        listener.deleteReq(context.getString(R.string.delete_schedule_request_failed), false);
                }
            } catch (JSONException e) {
                LoggerManager.getInstance().logException(e);
                if (listener != null)
                    listener.deleteReq(context.getString(R.string.delete_schedule_request_failed), false);
            }
        } else if (serviceCode == 154) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                // Leave replies pass Message and Success as read; a missing Message gives an empty
                // string.
                if (listener != null)
                    listener.leaveRequest(jsonObject.optString("Message"), jsonObject.optBoolean("Success"));
            } catch (JSONException e) {
                LoggerManager.getInstance().logException(e);
                if (listener != null)
                    listener.leaveRequest(context.getString(R.string.leave_request_failed), false);
            }
        } else if (serviceCode == 155) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                if (listener != null)
                    listener.cancelLeaveStatus(jsonObject.optString("Message"), jsonObject.optBoolean("Success"));
            } catch (JSONException e) {
                LoggerManager.getInstance().logException(e);
                if (listener != null)
                    listener.cancelLeaveStatus(context.getString(R.string.cancel_leave_failed), false);
            }
        } else if (serviceCode == 157) {
            if (listener != null) {
                // The raw response text is passed on with true without being parsed here, while
                // onError sends a resource string to the same method with false.
                listener.requestDetails(response, true);
            }
        }
    }
}
