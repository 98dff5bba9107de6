/*
 * Sends one safety-check action for a trip under service code 194: the employee id from
 * PreferenceHelper plus the trip id, action type and safety type. A message from the reply is
 * passed to an ObjectViewClickListener. A 401 resends with the stored arguments, and other errors
 * give no callback. The no-argument constructor leaves the listener null, so replies are then
 * parsed but nothing is delivered.
 */
package com.bratador.astifleetmanagement.presenters;

import android.content.Context;

import com.bratador.astifleetmanagement.interfaces.AsyncTaskCompleteListener;
import com.bratador.astifleetmanagement.interfaces.ObjectViewClickListener;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.others.application.ApplicationController;
import com.bratador.astifleetmanagement.others.networking.HttpRequester1;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.others.utils.Const;

import java.net.HttpURLConnection;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SafetyCheckNotificationPresentor implements AsyncTaskCompleteListener {

    private final PreferenceHelper preferenceHelper = PreferenceHelper.getInstance();
    Context context = ApplicationController.getAppContext();
    ObjectViewClickListener listener;
    /**
     * Arguments of the last triggerSafetyCheck call, kept for the 401 resend.
     */
    String tripId;
    String actionType;
    String safetyType;

    public SafetyCheckNotificationPresentor(ObjectViewClickListener listener) {
        this.listener = listener;
    }

    public SafetyCheckNotificationPresentor() {
    }
    public void triggerSafetyCheck(String tripId, String actionType, String safetyType) {
        this.tripId = tripId;
        this.actionType = actionType;
        this.safetyType = safetyType;
        HashMap<String, Object> data = new HashMap<>();
        data.put("url", "TriggerSafetyCheckAction");
        data.put("EmployeeId", PreferenceHelper.getInstance().getEmployeeId());
        data.put("TripId", tripId);
        data.put("ActionType", actionType);
        data.put("SafetyType", safetyType);
         new HttpRequester1(context, Const.statusActive, data, 194, this);
    }

    @Override
    public void onError(int serviceCode, int errorCode, Object errorObject) {
        // Only code 194 is handled, and only a 401 leads to any action.
        if (serviceCode == 194) {
            if (errorCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                triggerSafetyCheck(tripId, actionType,safetyType);
            }
        }
    }

    @Override
    public void onTaskCompleted(String response, int serviceCode, Object taskObject) {
        if (serviceCode == 194) {
            if (response != null) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A reply without "Message" produces no callback.
                    if (jsonObject.has("Message")) {
                        String message = jsonObject.getString("Message");
                        if (listener != null) {
                            // optBoolean with default false picks the failure text when "Success"
                            // is absent or false.
                            final String fallback = jsonObject.optBoolean("Success",false)
                                    ? "Safety check notification sent successfully."
                                    : "Failed to send safety check notification. Please try again.";
                            // The server message and the fallback chosen above are both given to
                            // Commonutils.defaultIfEmpty, and its result is what the listener
                            // receives.
                            String duplicateSafeMessage = Commonutils.defaultIfEmpty(message, fallback);
                            listener.sendObject(duplicateSafeMessage);
                        }
                    }
                } catch (org.json.JSONException e) {
                    // Parse errors are only printed; the listener gets nothing.
                    e.printStackTrace();
                }
            }
        }
    }
}
