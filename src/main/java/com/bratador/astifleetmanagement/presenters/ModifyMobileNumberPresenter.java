/*
 * Sends a request to change the employee's mobile number and reports success or failure to a
 * ModifyMobileNumberDataListener. updateMobileNumber stores the new number, then sends it with the
 * old number held in preferences under request code 91. onTaskCompleted reads the JSON reply's
 * "Success" and "Message", and onError repeats the request on a 401.
 */
package com.bratador.astifleetmanagement.presenters;

import android.content.Context;

import com.taldavo.library.LoggerManager;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.interfaces.AsyncTaskCompleteListener;
import com.bratador.astifleetmanagement.interfaces.ModifyMobileNumberDataListener;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.others.application.ApplicationController;
import com.bratador.astifleetmanagement.others.networking.HttpRequester;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.others.utils.Const;

import java.net.HttpURLConnection;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyMobileNumberPresenter implements AsyncTaskCompleteListener {
    private ModifyMobileNumberDataListener listener;
    private Context context;
    private PreferenceHelper preferenceHelper;
    /**
     * Kept only so a 401 retry can resend the same number.
     */
    private String newMobileNumber;

    public ModifyMobileNumberPresenter(ModifyMobileNumberDataListener listener) {
        this.listener = listener;
        initDependencies();
    }

    private void initDependencies() {
        context = ApplicationController.getInstance().getApplicationContext();
        preferenceHelper = PreferenceHelper.getInstance();
    }


    public void updateMobileNumber(String new_MobileNumber) {
        HashMap<String, String> params = new HashMap<>();
        this.newMobileNumber = new_MobileNumber;
        params.put("url", "ModifyEmployeeMobileNo");
        params.put("EmployeeId", preferenceHelper.getEmployeeId());
        // The old number comes from preferences, so a retry sends whatever is stored at that
        // moment.
        params.put("OldMobileNo", preferenceHelper.getEmployeePhone());
        params.put("NewMobileNo", new_MobileNumber);
        new HttpRequester(
                context,
                Const.statusActive,
                params,
                91,
                this);
    }

    @Override
    public void onError(int requestCode, int errorCode, Object tag) {

        // Only request code 91 is handled; errors carrying other codes are ignored.
        if (requestCode == 91) {
            // A 401 repeats the request
            if (errorCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                updateMobileNumber(newMobileNumber);
            } else {
                // Non-401 errors show the generic error string from resources, not a server
                // message.
                listener.onRequestSendFailed(context.getString(R.string.generic_error));
            }
        }

    }

    @Override
    public void onTaskCompleted(String response, int requestCode, Object tag) {

        if (requestCode == 91) {
            String message = null;
            try {
                // A response that is not JSON is reported as a generic failure.
                if (Commonutils.isJsonString(response)) {
                    JSONObject jsonObject = new JSONObject(response);
                    message = jsonObject.optString("Message");
                    // optBoolean gives false when "Success" is missing, so that reply is passed to
                    // onRequestSendFailed with its message.
                    boolean status = jsonObject.optBoolean("Success");
                    if (status) {
                        listener.onRequestSendSuccess(message, true);
                    } else {
                        listener.onRequestSendFailed(message);
                    }
                } else {
                    listener.onRequestSendFailed(context.getString(R.string.generic_error));
                }
            } catch (JSONException e) {
                LoggerManager.getInstance().logException(e);
                // The constructor is the only call here that throws, and it runs before message is
                // set, so this passes null.
                listener.onRequestSendFailed(message);
            }
        }
    }
}
