/*
 * Sends an office location change for the employee, with an effective date, and reports the
 * outcome to a ModifyOfficeAddressDataListener. updateOfficeLocation saves its arguments and
 * starts a request under code 98. onTaskCompleted parses the JSON reply's "Success" and "Message"
 * into a success or failure callback, and onError repeats the request on a 401 using the saved
 * arguments.
 */
package com.bratador.astifleetmanagement.presenters;

import android.content.Context;

import com.taldavo.library.LoggerManager;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.interfaces.AsyncTaskCompleteListener;
import com.bratador.astifleetmanagement.interfaces.ModifyOfficeAddressDataListener;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.others.application.ApplicationController;
import com.bratador.astifleetmanagement.others.networking.HttpRequester;
import com.bratador.astifleetmanagement.others.utils.Const;

import java.net.HttpURLConnection;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyOfficeAddressPresenter implements AsyncTaskCompleteListener {

    private ModifyOfficeAddressDataListener listener;
    private Context context;
    private PreferenceHelper preferenceHelper;
    /**
     * effectiveDate and officeLocationId hold the last request's arguments so onError can resend
     * them.
     */
    private String effectiveDate;
    private int officeLocationId;

    public ModifyOfficeAddressPresenter(ModifyOfficeAddressDataListener listener) {
        this.listener = listener;
        initDependencies();
    }

    private void initDependencies() {
        context = ApplicationController.getInstance().getApplicationContext();
        preferenceHelper = PreferenceHelper.getInstance();
    }



    public void updateOfficeLocation(int officeLocationId, String effectiveDate) {
        HashMap<String, String> params = new HashMap<>();
        this.officeLocationId = officeLocationId;
        this.effectiveDate = effectiveDate;
        params.put("url", "ModifyOfficeLocation");
        params.put("EmployeeId", preferenceHelper.getEmployeeId());
        // The id is sent as text, so 42 becomes "42".
        params.put("NewOfficeLocationId", String.valueOf(officeLocationId));
        params.put("EffectiveFrom", effectiveDate);
        new HttpRequester(
                context,
                Const.statusActive,
                params,
                98,
                this);
    }


    @Override
    public void onError(int requestCode, int errorCode, Object tag) {

        if (requestCode == 98) {
            // A 401 repeats the request
            if (errorCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                updateOfficeLocation(officeLocationId, effectiveDate);
            } else {
                // Other errors report the generic error string, not anything the server returned.
                listener.onRequestSendFailed(context.getString(R.string.generic_error));
            }
        }

    }

    @Override
    public void onTaskCompleted(String response, int requestCode, Object tag) {

        if (requestCode == 98) {
            // A null response is dropped without calling the listener.
            if (response != null) {
                String response_message = null;
                try {
                    JSONObject res = new JSONObject(response);
                    // A reply without "Success" reads as false and is reported as a failure with
                    // whatever "Message" held; optString gives an empty string when it is missing.
                    boolean Success = res.optBoolean("Success");
                    response_message = res.optString("Message");
                    if (Success) {
                        listener.onRequestSendSuccess(response_message, Success);
                    } else {
                        listener.onRequestSendFailed(response_message);
                    }
                } catch (JSONException e) {
                    LoggerManager.getInstance().logException(e);
                    // Reached only when the response is not valid JSON, before response_message is
                    // assigned, so the listener receives null.
                    listener.onRequestSendFailed(response_message);
                }
            }
        }
    }
}
