/*
 * Parses a server reply to a forgot-password request and passes its message to a listener.
 * Construction stores the listener and fetches the application context and PreferenceHelper
 * singleton. Results arrive through onTaskCompleted, where a reply under service code 93 that is a
 * JSON object with a boolean "Success" and a string "Message" goes to onSuccess or onFailure.
 * Replies under any other service code produce no callback.
 */
package com.bratador.astifleetmanagement.presenters;

import android.content.Context;

import com.bratador.astifleetmanagement.interfaces.AsyncTaskCompleteListener;
import com.bratador.astifleetmanagement.interfaces.ForgotpasswordDataListener;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.others.application.ApplicationController;
import com.bratador.astifleetmanagement.others.application.LoggerManager;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPasswordPresenter implements AsyncTaskCompleteListener {
    private ForgotpasswordDataListener forgotpasswordDataListener;
    private PreferenceHelper preferenceHelper;
    private Context context;
    private String mEmailId;
    private static final String TAG = "ForgotPasswordPresenter";

    public ForgotPasswordPresenter(ForgotpasswordDataListener forgotpasswordDataListener) {
        this.forgotpasswordDataListener = forgotpasswordDataListener;
        initComponents();
    }

    private void initComponents() {
        this.context = ApplicationController.getInstance().getApplicationContext();
        this.preferenceHelper = PreferenceHelper.getInstance();
    }

    public void sendForgotPasswordRequest(String emailId) {
    }

    @Override
    public void onTaskCompleted(String response, int serviceCode, Object taskCode) {
        switch (serviceCode) {
            case 93:
                // Starts as null so that a parse failure before "Message" is read still sends
                // onFailure a value: a non-JSON response gives onFailure(null).
                String str_message = null;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Throws JSONException when "Success" is missing or not a boolean, which leads
                    // to the catch block.
                    boolean success = jsonObject.getBoolean("Success");
                    str_message = jsonObject.getString("Message");
                    if (success) {
                        forgotpasswordDataListener.onSuccess(str_message);
                    } else {
                        forgotpasswordDataListener.onFailure(str_message);
                    }
                } catch (JSONException e) {
                    LoggerManager.getLoggerManager().error(e);
                    forgotpasswordDataListener.onFailure(str_message);
                }
                break;

        }
    }

    @Override
    public void onError(int serviceCode, int statusCode, Object taskCode) {
    }
}
