/*
 * Manages the employee's emergency contacts: adding a number, verifying it with an OTP, listing
 * the saved contacts and deleting one. Each action stores its arguments in fields and sends a
 * request tagged 67 (add), 69 (verify), 68 (list) or 70 (delete). onTaskCompleted parses the JSON
 * reply for that code and calls a contacts-listener method chosen by code and outcome. onError
 * resends on 401, or else tells the listener and shows a generic snackbar. A successful delete
 * also resets the emergency contacts kept in preferences.
 */
package com.bratador.astifleetmanagement.presenters;

import android.content.Context;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.taldavo.library.LoggerManager;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.interfaces.AsyncTaskCompleteListener;
import com.bratador.astifleetmanagement.interfaces.EmergencyContactsDataListener;
import com.bratador.astifleetmanagement.models.EmergencyContactsPojo;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.others.application.ApplicationController;
import com.bratador.astifleetmanagement.others.networking.HttpRequester;
import com.bratador.astifleetmanagement.others.networking.HttpRequester1;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.others.utils.Const;

import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EmergencyContactsPresenter implements AsyncTaskCompleteListener {
    private EmergencyContactsDataListener contactsListener;
    private Context context;
    private PreferenceHelper preferenceHelper;
    /**
     * Last arguments of add, delete and verify, kept so a 401 can resend them; delete and verify
     * both write contactNumber, so a retry of either sends the number from whichever of those two
     * ran last.
     */
    private String addNumber;
    private String contactNumber;
    private String otp;

    public EmergencyContactsPresenter(EmergencyContactsDataListener contactsListener) {
        this.contactsListener = contactsListener;
        initDependencies();
    }

    private void initDependencies() {
        // Application context from the singleton; the requesters, the toast and the snackbars all
        // use it.
        context = ApplicationController.getInstance().getApplicationContext();
        preferenceHelper = PreferenceHelper.getInstance();
    }

    public void deleteEmergencyContact(String contactNumber) {
        this.contactNumber = contactNumber;
        HashMap<String, String> map = new HashMap<>();
        map.put("url", "DeleteEmergencyContact/");
        // The employee id comes from preferences, so only the number comes from the caller.
        map.put("employeeId", preferenceHelper.getEmployeeId());
        map.put("EmergencyNumber", contactNumber);

        new HttpRequester(context, Const.statusActive, map, 70, this);
    }

    public void fetchEmergencyContacts() {
        HashMap<String, String> map = new HashMap<>();
        // The list request carries the employee id in the URL path and sends no other fields.
        map.put("url", "EmergencyContact/" + preferenceHelper.getEmployeeId());
        LoggerManager.getInstance().logWarning("EmrgncyCntctsPresenter", "MAP - > " + map.toString());

        new HttpRequester1(context, Const.statusNone, map, 68, this);
    }

    public void addEmergencyContact(String addNumber) {
        this.addNumber = addNumber;
        HashMap<String, String> map = new HashMap<>();
        map.put("url", "EmergencyContact/");
        map.put("employeeId", preferenceHelper.getEmployeeId());
        map.put("EmergencyNumber", addNumber);
        LoggerManager.getInstance().logWarning("EmrgncyCntctsPresenter", "MAP - > " + map.toString());
        new HttpRequester(context, Const.statusActive, map,
                67, this);
    }

    public void verifyEmergencyContact(String contactNumber, String otp) {
        this.contactNumber = contactNumber;
        this.otp = otp;

        HashMap<String, String> map = new HashMap<>();
        map.put("url", "VerifyEmergencyContact/");
        map.put("employeeId", preferenceHelper.getEmployeeId());
        map.put("EmergencyNumber", contactNumber);
        // The OTP is sent with the number it verifies, and both are stored for a 401 resend.
        map.put("OTP", otp);
        LoggerManager.getInstance().logWarning("EmrgncyCntctsPresenter", "MAP - > " + map.toString());

        new HttpRequester1(context, Const.statusActive, map, 69, this);
    }

    @Override
    public void onError(int which, int errorCode, Object jsonString) {

        // On 401 the same request is sent again
        switch (which) {
            case 67:
                if (errorCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    addEmergencyContact(addNumber);
                } else {
                    if (!Commonutils.isNullObject(contactsListener)) {
                        contactsListener.onContactAdded();
                    }
                    // The snackbar shows on every non-401 failure, whether or not a listener is
                    // set.
                    Commonutils.showSnackbar(context, context.getString(R.string.oops_something_went_wrong));
                }
                break;
            case 69:
                if (errorCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    verifyEmergencyContact(contactNumber, otp);
                } else {
                    if (!Commonutils.isNullObject(contactsListener)) {
                        contactsListener.onContactDeleted();
                    }
                    Commonutils.showSnackbar(context, context.getString
                            (R.string.oops_something_went_wrong));
                }
                break;
            case 68:
                if (errorCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    fetchEmergencyContacts();
                } else {
                    if (!Commonutils.isNullObject(contactsListener)) {
                        contactsListener.onContactSaveFailed();
                    }
                    Commonutils.showSnackbar(context, context.getString(R.string.oops_something_went_wrong));
                }
                break;
            case 70:
                if (errorCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    deleteEmergencyContact(contactNumber);
                } else {
                    if (!Commonutils.isNullObject(contactsListener)) {
                        contactsListener.onContactsLoadFailed();
                    }
                    Commonutils.showSnackbar(context, context.getString(R.string.oops_something_went_wrong));
                }
                break;
        }
    }

    @Override
    public void onTaskCompleted(String result, int which, Object jsonString) {
        LoggerManager.getInstance().logWarning("EmrgncyCntctsPresenter", "Response -> " + result);
        JSONObject jSonResult;
        String message;
        boolean isSuccess;

        // Codes 67, 68 and 69 check only for a null result before parsing, and a null result there
        // produces no callback; code 70 reports a null result as onContactsLoadFailed.
        switch (which) {
            case 67:
                if (result != null) {
                    try {
                        jSonResult = new JSONObject(result);
                        // optBoolean and optString return false and a blank message when the keys
                        // are missing, so such a reply reaches the listener as unsuccessful
                        // instead of throwing.
                        isSuccess = jSonResult.optBoolean("Success");
                        message = jSonResult.optString("Message");
                        if (!Commonutils.isNullObject(contactsListener)) {
                            contactsListener.onContactDeleteResult(isSuccess, message);
                        }
                    } catch (JSONException e) {
                        LoggerManager.getInstance().logException(e);
                        if (!Commonutils.isNullObject(contactsListener)) {
                            contactsListener.onContactAdded();
                        }
                    }
                }
                break;
            case 69:
                if (result != null) {
                    try {
                        jSonResult = new JSONObject(result);
                        isSuccess = jSonResult.optBoolean("Success");
                        message = jSonResult.optString("Message");
                        // The server message is shown as a short toast for every parsed verify
                        // reply, success or not, before the listener is called.
                        Toast.makeText(context, "" + message, Toast.LENGTH_SHORT).show();

                        if (isSuccess) {
                            if (!Commonutils.isNullObject(contactsListener)) {
                                contactsListener.onContactsEmpty();
                            }
                        } else {
                            if (!Commonutils.isNullObject(contactsListener)) {
                                contactsListener.onContactDeleted();
                            }
                        }
                    } catch (JSONException e) {
                        LoggerManager.getInstance().logException(e);
                        if (!Commonutils.isNullObject(contactsListener)) {
                            contactsListener.onContactDeleted();
                        }
                    }
                }
                break;
            case 68:
                if (result != null) {
                    try {
                        jSonResult = new JSONObject(result);
                        isSuccess = jSonResult.optBoolean("Success");

                        // A contact list is delivered only when Success is true, res_Obj is an
                        // array, Gson yields a list that isNotEmpty accepts and a listener is set;
                        // every other parsed reply falls through to onContactSaveFailed.
                        if (isSuccess && !jSonResult.isNull("res_Obj")) {
                            JSONArray response = jSonResult.optJSONArray("res_Obj");
                            Type listType = new TypeToken<List<EmergencyContactsPojo>>() {}.getType();

                            if (response != null) {
                                List<EmergencyContactsPojo> contactList = new Gson().fromJson(response.toString(), listType);
                                if (!Commonutils.isNullObject(contactsListener) && Commonutils.isNotEmpty(contactList)) {
                                    contactsListener.onContactsFetched(isSuccess, contactList);
                                    // Leaves the switch so the failure call below is skipped.
                                    break;
                                }
                            }
                        }

                        if (!Commonutils.isNullObject(contactsListener)) {
                            contactsListener.onContactSaveFailed();
                        }

                    } catch (JSONException e) {
                        LoggerManager.getInstance().logException(e);
                        if (!Commonutils.isNullObject(contactsListener)) {
                            contactsListener.onContactSaveFailed();
                        }
                    }
                }
                break;
            case 70:
                // The try wraps the null check here, so null and unparsable results both end in
                // onContactsLoadFailed.
                try {
                    if (result != null) {
                        jSonResult = new JSONObject(result);
                        isSuccess = jSonResult.optBoolean("Success");
                        message = jSonResult.optString("Message");

                        if (isSuccess) {
                            // The stored emergency contacts preference is overwritten with a blank
                            // value before the listener hears the result.
                            PreferenceHelper.getInstance().setEmergencyContacts("");
                            if (!Commonutils.isNullObject(contactsListener)) {
                                contactsListener.onContactUpdateResult(isSuccess, message);
                            }
                        } else {
                            if (!Commonutils.isNullObject(contactsListener)) {
                                contactsListener.onContactsLoadFailed();
                            }
                        }
                    } else {
                        if (!Commonutils.isNullObject(contactsListener)) {
                            contactsListener.onContactsLoadFailed();
                        }
                    }
                } catch (JSONException e) {
                    LoggerManager.getInstance().logException(e);
                    if (!Commonutils.isNullObject(contactsListener)) {
                        contactsListener.onContactsLoadFailed();
                    }
                }
                break;
        }
    }
}
