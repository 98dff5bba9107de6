/*
 * Reads and updates the employee's profile. createProfileFromPreferences builds a MyProfilePojo
 * from cached preference values without any network call. updateBasicDetails (code 65),
 * modifyManager (code 96) and modifyEmployeeStop (code 97) each start a request that is answered
 * in onTaskCompleted. Only code 65 reports to the listener and triggers a fresh employee-details
 * fetch; the manager and stop changes show their server message as a toast. The last arguments are
 * kept in fields for retries, but onError repeats only the basic-details update.
 */
package com.bratador.astifleetmanagement.presenters;

import android.content.Context;
import android.widget.Toast;

import com.taldavo.library.LoggerManager;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.interfaces.AsyncTaskCompleteListener;
import com.bratador.astifleetmanagement.interfaces.MyProfileDataListener;
import com.bratador.astifleetmanagement.models.MyProfilePojo;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.others.application.ApplicationController;
import com.bratador.astifleetmanagement.others.networking.HttpRequester;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.others.utils.Const;

import java.net.HttpURLConnection;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MyProfilePresenter implements AsyncTaskCompleteListener {
    private Context context;
    private PreferenceHelper preferenceHelper;
    private MyProfileDataListener listener;
    /**
     * newManagerId, stopId and dropStopId record the last requested values; onError resends only
     * the profile update, so these are not reused here.
     */
    private int newManagerId, stopId, dropStopId;
    private MyProfilePojo profile;


    public MyProfilePresenter(MyProfileDataListener listener) {
        this.listener = listener;
        initDependencies();
    }

    private void initDependencies() {
        context = ApplicationController.getInstance().getApplicationContext();
        preferenceHelper = PreferenceHelper.getInstance();
    }


    /**
     * Only name, code, email, phones, blood group and gender are filled in; the other profile
     * fields keep their defaults.
     */
    public MyProfilePojo createProfileFromPreferences() {
        MyProfilePojo myProfilePojo = new MyProfilePojo();
        myProfilePojo.setName(preferenceHelper.getEmployeeName());
        myProfilePojo.setEmployeeCode(preferenceHelper.getEmployeeCode());
        myProfilePojo.setEmailId(preferenceHelper.getEmployeeEmail());
        myProfilePojo.setAlternativePhonenumber(preferenceHelper.getEmployeeAlternatePhone());
        myProfilePojo.setPhonenumber(preferenceHelper.getEmployeePhone());
        myProfilePojo.setBloodGroup(preferenceHelper.getEmployeeBloodGroup());
        myProfilePojo.setGender(preferenceHelper.getEmployeeGender());
        return myProfilePojo;
    }

    /**
     * The drop stop comes first in the signature but is sent second: modifyEmployeeStop(7, 3)
     * sends stopid "3" and dropstopid "7".
     */
    public void modifyEmployeeStop(int dropStopId, int pickUpStopId) {
        PreferenceHelper helper = PreferenceHelper.getInstance();
        HashMap<String, String> params = new HashMap<>();
        this.stopId = pickUpStopId;
        this.dropStopId = dropStopId;
        params.put("url", "ModifyEmployeeStop");
        params.put("EmployeeId", helper.getEmployeeId());
        params.put("stopid", String.valueOf(pickUpStopId));
        params.put("dropstopid", String.valueOf(dropStopId));
        new HttpRequester(
                context,
                Const.statusActive,
                params,
                97,
                this);
    }

    public void modifyManager(int managerId) {

        // A manager id of zero or less sends nothing and produces no callback.
        if (managerId > 0) {
            PreferenceHelper helper = PreferenceHelper.getInstance();
            HashMap<String, String> params = new HashMap<>();
            this.newManagerId = managerId;
            params.put("url", "ModifyManager");
            params.put("EmployeeId", helper.getEmployeeId());
            params.put("NewManagerId", String.valueOf(managerId));
            new HttpRequester(
                    context,
                    Const.statusActive,
                    params,
                    96,
                    this);
        }
    }

    public void updateBasicDetails(MyProfilePojo profile) {
        this.profile = profile;
        HashMap<String, String> params = new HashMap<>();
        params.put("url", "UpdateBasicDetailsV2");
        params.put("EmployeeId", preferenceHelper.getEmployeeId());
        params.put("CompanyId", preferenceHelper.getCompany_Id());
        params.put("Name", profile.getName());
        params.put("BloodGroup", profile.getBloodGroup());
        params.put("Gender", profile.getGender());
        params.put("AlternatePhone", profile.getAlternativePhonenumber());
        // Concatenating with "" turns the value into text, so a calendar id of 4 is sent as "4".
        params.put("CalendarId", profile.getCalendarId() + "");
        params.put("ProcessId", profile.getProcessId() + "");
        params.put("PinCode", profile.getPinCode());
        params.put("LandMark", profile.getLandMark());
        LoggerManager.getInstance().logWarning("MyProfilePresenter", params.toString());
        new HttpRequester(
                context,
                Const.statusActive,
                params,
                65,
                this);
    }

    @Override
    public void onError(int requestCode, int errorCode, Object tag) {
        if (requestCode == 65) {
            // A 401 repeats the request
            if (errorCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                // The retry reuses the same MyProfilePojo object, so any change made to it since
                // the first call is sent too.
                updateBasicDetails(profile);
            } else {
                // Non-401 failures both show a toast and notify the listener, so the listener
                // should not show the same message again.
                Toast.makeText(context, context.getString(R.string.generic_error), Toast.LENGTH_SHORT).show();
                listener.onProfileUpdateFailed();
            }
        }
    }

    @Override
    public void onTaskCompleted(String response, int requestCode, Object tag) {
        LoggerManager.getInstance().logWarning("MyProfilePresenter", "Response ->" + response);
        switch (requestCode) {
            case 65:
                try {
                    if (Commonutils.isJsonString(response)) {
                        JSONObject jsonObject = new JSONObject(response);
                        boolean status = jsonObject.optBoolean("Success");
                        String message = jsonObject.optString("Message");
                        // The listener is null when the no-argument constructor was used, so each
                        // notification here is guarded.
                        if (listener != null) {
                            listener.onProfileUpdated(status, message);
                        }
                    } else {
                        if (listener != null) {
                            listener.onProfileUpdateFailed();
                        }
                    }

                } catch (JSONException e) {
                    LoggerManager.getInstance().logException(e);
                    if (listener != null) {
                        listener.onProfileUpdateFailed();
                    }
                } finally {
                    // Refresh the employee details whatever the outcome
                    BaseActivityPresenter baseActivityPresenter = new BaseActivityPresenter(null);
                    baseActivityPresenter.fetchEmployeeDetails();
                }
                break;
            case 96:
                try {
                    if (Commonutils.isJsonString(response)) {
                        JSONObject jsonObject = new JSONObject(response);
                        boolean status = jsonObject.optBoolean("Success");
                        String message = jsonObject.optString("Message");
                        // Only the server message is shown; the status is not used to tell success
                        // from failure for the manager change.
                        Toast.makeText(context, "" + message, Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    LoggerManager.getInstance().logException(e);
                }
                break;
            case 97:
                if (response != null) {
                    String response_message = null;
                    try {
                        JSONObject res = new JSONObject(response);
                        // getBoolean and getString throw when a key is missing, and the catch
                        // below only logs, so no toast appears in that case.
                        boolean Success = res.getBoolean("Success");
                        response_message = res.getString("Message");
                        Toast.makeText(context, "" + response_message, Toast.LENGTH_LONG).show();
                    } catch (JSONException e) {
                        LoggerManager.getInstance().logException(e);
                    }
                }
                break;
        }
    }

    /**
     * Leaves listener null, which suits callers that only need createProfileFromPreferences or the
     * toast-only manager and stop changes.
     */
    public MyProfilePresenter() {
        initDependencies();
    }
}
