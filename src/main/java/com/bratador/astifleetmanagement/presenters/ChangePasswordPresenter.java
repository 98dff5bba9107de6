/*
 * Changes the employee's password and fetches the password policy settings, reporting each outcome
 * to a password listener. changePassword sends code 10 and fetchPasswordPolicy sends code 202
 * through HttpRequester. onTaskCompleted parses the JSON reply for each code, and onError either
 * resends on 401 or reports failure. The old and new passwords are kept in fields so the 401 path
 * can resend them; the policy fetch keeps no state.
 */
package com.bratador.astifleetmanagement.presenters;

import android.content.Context;

import com.google.gson.Gson;
import com.taldavo.library.LoggerManager;
import com.bratador.astifleetmanagement.interfaces.AsyncTaskCompleteListener;
import com.bratador.astifleetmanagement.interfaces.ChangePasswordDataListener;
import com.bratador.astifleetmanagement.models.ChangePasswodConfigModel;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.others.application.ApplicationController;
import com.bratador.astifleetmanagement.others.networking.HttpRequester;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.others.utils.Const;

import java.net.HttpURLConnection;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordPresenter implements AsyncTaskCompleteListener {
    private final ChangePasswordDataListener passwordListener;
    private Context context;
    private PreferenceHelper preferenceHelper;
    /**
     * Overwritten by each changePassword call; the 401 branch of onError reads them to repeat the
     * request.
     */
    private String oldPassword;
    private String newPassword;

    public ChangePasswordPresenter(ChangePasswordDataListener passwordListener) {
        this.passwordListener = passwordListener;
        initDependencies();
    }

    private void initDependencies() {
        // Application context from the singleton, passed to HttpRequester for both requests.
        context = ApplicationController.getInstance().getApplicationContext();
        preferenceHelper = PreferenceHelper.getInstance();
    }

    public void changePassword(String oldPassword, String newPassword) {
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;

        HashMap<String, String> map = new HashMap<>();
        map.put("url", "ChangePasswordV2");
        // mobile is filled from the stored login username and employeeId from preferences, so only
        // the two passwords come from the caller.
        map.put("mobile", preferenceHelper.getLoginUsername());
        map.put("employeeId", preferenceHelper.getEmployeeId());
        map.put("oldPassword", oldPassword);
        map.put("newPassword", newPassword);


        new HttpRequester(context, Const.statusActive, map, 10, this);
    }

    public void fetchPasswordPolicy() {
        HashMap<String, String> map = new HashMap<>();
        map.put("url", "EmployeePasswordPolicyConfig");
        map.put("employeeId", preferenceHelper.getEmployeeId());
        // Code 202 tells onTaskCompleted to build a ChangePasswodConfigModel rather than read a
        // change result.
        new HttpRequester(context, Const.statusActive, map, 202, this);
    }

    @Override
    public void onError(int which, int errorCode, Object jsonString) {
        // On 401 the same request is sent again
        switch (which) {
            case 10:
                if (errorCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    changePassword(oldPassword, newPassword);
                } else {
                    // isNullObject guards every listener call in this class, so a null listener
                    // silently drops all outcomes.
                    if (!Commonutils.isNullObject(passwordListener)) {
                        passwordListener.onPasswordChangeFailed();
                    }
                }
                break;
            case 202:
                if (errorCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    fetchPasswordPolicy();
                } else {
                    if (!Commonutils.isNullObject(passwordListener)) {
                        passwordListener.onPasswordConfigFailed();
                    }
                }
                break;
        }
    }

    @Override
    public void onTaskCompleted(String result, int which, Object jsonString) {
        LoggerManager.getInstance().logWarning("ChangePasswordPresenter", "Change pswd responce =====" + result);
        switch (which) {
            case 10:
                JSONObject jResult;
                try {
                    // A reply with "Success" true goes to onPasswordChangeSucess with its
                    // Message; a refusal (wrong current password, policy) to onPasswordChangeFailed.
                    jResult = new JSONObject(result);
                    if (!Commonutils.isNullObject(jResult) && jResult.optBoolean("Success")) {
                        String msg = jResult.optString("Message");
                        if (!Commonutils.isNullObject(passwordListener)) {
                            passwordListener.onPasswordChangeSucess(msg);

                        }
                    } else {
                        if (!Commonutils.isNullObject(passwordListener)) {
                            passwordListener.onPasswordChangeFailed();
                        }
                    }
                } catch (JSONException e) {
                    // A reply that is not JSON makes the JSONObject constructor throw, and that is
                    // reported as a failed change.
                    LoggerManager.getInstance().logException(e);
                    if (!Commonutils.isNullObject(passwordListener)) {
                        passwordListener.onPasswordChangeFailed();
                    }
                }
                break;
            case 202:
                JSONObject jSonResult;
                try {
                    jSonResult = new JSONObject(result);
                    // onPasswordConfigFailed follows from three cases: Success false or missing,
                    // res_Obj missing or not an object, or a reply that is not JSON; only a
                    // successful reply with a res_Obj object yields a model.
                    if (jSonResult.optBoolean("Success")) {
                        JSONObject jsonObj = jSonResult.optJSONObject("res_Obj");
                        if (jsonObj != null) {
                            // Gson maps the res_Obj fields onto ChangePasswodConfigModel through
                            // its JSON field names.
                            ChangePasswodConfigModel model = new Gson().fromJson(jsonObj.toString(), ChangePasswodConfigModel.class);
                            if (!Commonutils.isNullObject(passwordListener)) {
                                passwordListener.onPasswordConfigReceived(model);
                            }
                        } else {
                            if (!Commonutils.isNullObject(passwordListener)) {
                                passwordListener.onPasswordConfigFailed();
                            }
                        }
                    } else {
                        if (!Commonutils.isNullObject(passwordListener)) {
                            passwordListener.onPasswordConfigFailed();
                        }
                    }

                } catch (JSONException e) {
                    LoggerManager.getInstance().logException(e);
                    if (!Commonutils.isNullObject(passwordListener)) {
                        passwordListener.onPasswordConfigFailed();
                    }
                }
                break;
        }
    }
}
