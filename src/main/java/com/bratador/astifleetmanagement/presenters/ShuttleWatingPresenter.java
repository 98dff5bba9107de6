/*
 * Sends a scanned vehicle QR code to the QRCodeEmployeeAttendence endpoint and posts waiting-time
 * logs and shuttle-search triggers, with request codes 156, 117 and 118. The QR call shows a
 * progress dialog, and both onError and onTaskCompleted close it for code 156. A completed 156
 * reply then has its Message shown as a toast. The replies to the other two calls are only logged,
 * except for a toast when a waiting-time log reports Success.
 */
package com.bratador.astifleetmanagement.presenters;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.taldavo.library.LoggerManager;
import com.bratador.astifleetmanagement.interfaces.AsyncTaskCompleteListener;
import com.bratador.astifleetmanagement.interfaces.ShuttleWaitingListener;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.others.application.ApplicationController;
import com.bratador.astifleetmanagement.others.networking.HttpRequester;
import com.bratador.astifleetmanagement.others.networking.HttpRequester1;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.others.utils.Const;
import com.bratador.astifleetmanagement.others.utils.TransparentProgressDialog;
import com.bratador.astifleetmanagement.view.timeutils.TimeUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ShuttleWatingPresenter implements AsyncTaskCompleteListener {
    ShuttleWaitingListener listener;
    Context context;
    private TransparentProgressDialog progressDialog;
    /**
     * The Activity must also be a FragmentActivity, because sendQrAttendance casts it to one to
     * show the progress dialog.
     */
    public ShuttleWatingPresenter(Activity context, ShuttleWaitingListener listener) {
        this.listener = listener;
        this.context =context;
    }
    public void sendQrAttendance(String qrCode) {
        // The dialog opened here closes only when request 156 finishes, either in onError or in
        // onTaskCompleted.
        progressDialog = Commonutils.showProgressDialogOnUi((FragmentActivity) context, "Please wait ..", false);
    try {
                JSONObject jsonObject = new JSONObject();
        // The employee id and name come from PreferenceHelper, and the log time is the current
        // time in the dashed format that TimeUtils produces.
        jsonObject.put("EmployeeId", PreferenceHelper.getInstance().getEmployeeId());
        jsonObject.put("VehicleQRCode", qrCode);
        jsonObject.put("VerifiedBy", PreferenceHelper.getInstance().getEmployeeName());
        jsonObject.put("LogDatetime", TimeUtils.getCurrentDateTimeDashed());
        jsonObject.put("AttendanceType", "1");

        // Code 156 ties the reply to the branches below that dismiss the dialog.
        new HttpRequester(context,
                Const.statusActive, "QRCodeEmployeeAttendence", jsonObject, 156, this);

    } catch(JSONException e)
    {
    }

}




    public void logWaitingTime(String payload) {
        HashMap<String, String> params = new HashMap<>();
        String url = "LogWaitingTime";
        params.put("url", url);
        // The payload string is sent as given, and code 117 marks the reply.
        new HttpRequester1(Const.statusActive,
                params, payload, 117, this);
    }

    public void triggerSearchShuttle(String payload) {
        HashMap<String, String> params = new HashMap<>();
        String url = "TriggerSearchShuttle";
        params.put("url", url);

        // Follows the same pattern as logWaitingTime, but for TriggerSearchShuttle under code 118.
        new HttpRequester1(Const.statusActive,
                params, payload, 118, this);
    }

    @Override
    public void onError(int requestCodee, int errorCodee, Object object) {

        // Errors for 117 and 118 are only logged; for 156 the progress dialog is dismissed first
        // so that it does not stay on screen.
        if (requestCodee == 118) {
            LoggerManager.getInstance().logWarning("shuttlewaitingData", "LogResponse" + errorCodee);

        } else if (requestCodee == 117) {

            LoggerManager.getInstance().logWarning("shuttlewaitingData", "LogResponse" + errorCodee);
        }
        else if (requestCodee == 156) {

            Commonutils.dismissProgressDialogOnUi(progressDialog);
            LoggerManager.getInstance().logWarning("shuttlewaitingData", "LogResponse" + errorCodee);
        }

    }

    @Override
    public void onTaskCompleted(String response, int requestCode, Object object) {
        switch (requestCode) {
            case 156:
        try {
                    // Dismissing before parsing closes the dialog even when the body is not JSON
                    // and the catch below runs.
                    Commonutils.dismissProgressDialogOnUi(progressDialog);

            JSONObject jsonObject = new JSONObject(response);
            String message = jsonObject.optString("Message");
            // The server's Message is shown as it is; an absent Message gives an empty toast text.
            Commonutils.showLongToast(message, context);
            Log.e("shuttlewaitingData", "LogResponse =>" + response);
        } catch (
        Exception e)

        {
            e.printStackTrace();
        }
        break;
            case 117:

                try {
                    Log.e("shuttlewaitingData", "LogResponse =>" + response);
                    JSONObject jsonObject = new JSONObject(response);
                    String message = jsonObject.optString("Message");
                    boolean success = jsonObject.optBoolean("Success");
                    // A toast appears only when Success is true; otherwise nothing is shown.
                    if (success) {
                        // The application context is used here rather than the stored Activity.
                        Toast.makeText(ApplicationController.getAppContext(), message, Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    LoggerManager.getInstance().logException(e);
                    LoggerManager.getInstance().logWarning("shuttlewaitingData", "LogResponse" + e);
                }

                break;
            case 118:
                // The 118 reply is logged and parsed, but its Message and Success are passed to no
                // caller.
                Log.e("shuttlewaitingData", "Response =>" + response);
                try {

                    JSONObject jsonObject = new JSONObject(response);
                    String message = jsonObject.optString("Message");
                    boolean success = jsonObject.optBoolean("Success");
                    if (success)
                        success = jsonObject.optBoolean("Success");

                } catch (JSONException ex) {
                    LoggerManager.getInstance().logException(ex);
                }
                break;
        }
    }
}
