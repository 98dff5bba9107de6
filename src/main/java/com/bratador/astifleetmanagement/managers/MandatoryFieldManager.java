/*
 * Caches per-field enable flags for the logged-in employee. The server's JSON array is stored as a
 * string in preferences and parsed into a config-name-to-flag map when built and after each
 * successful fetch. refreshFromServer fetches only when the cache is empty and notifies nobody.
 * fetchMandatoryFields always fetches and reports back to the given listener. Both replies arrive
 * as request code 148 in onTaskCompleted or onError.
 */
package com.bratador.astifleetmanagement.managers;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.taldavo.library.LoggerManager;
import com.bratador.astifleetmanagement.interfaces.AsyncTaskCompleteListener;
import com.bratador.astifleetmanagement.interfaces.BaseActivityDataListener;
import com.bratador.astifleetmanagement.models.GetEmpMandatoryFields;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.others.application.ApplicationController;
import com.bratador.astifleetmanagement.others.networking.HttpRequester;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.others.utils.Const;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MandatoryFieldManager implements AsyncTaskCompleteListener {
    static MandatoryFieldManager instance;
    PreferenceHelper preferences;
    private BaseActivityDataListener dataListener;
    /**
     * Maps config name to its isEnable value, in the order the stored array lists them.
     */
    private LinkedHashMap mandatoryFields = new LinkedHashMap();
    private static final int MAX_RETRIES = 3;
    /** Requests resent in a row after a timeout or 401; reset by a reply or when MAX_RETRIES is reached. */
    private int retryCount = 0;

    public MandatoryFieldManager() {
        preferences = PreferenceHelper.getInstance();
        loadMandatoryFields();
    }

    public static MandatoryFieldManager getInstance() {
        if (instance == null) {
            instance = new MandatoryFieldManager();
        }
        return instance;
    }

    private void loadMandatoryFields() {
        // A fresh map replaces the old one, so fields missing from the latest stored array
        // disappear.
        mandatoryFields = new LinkedHashMap();
        String storedFields = PreferenceHelper.getInstance().getEmpMandFields();
        // Empty or non-JSON stored text leaves the map empty, so isFieldEnabled then returns true
        // for every name.
        if (Commonutils.isMeaningful(storedFields) && Commonutils.isJsonString(storedFields)) {
            //convert stored fields to array of GetEmpMandatoryFields using Gson
            Type listType = new TypeToken<ArrayList<GetEmpMandatoryFields>>() {
            }.getType();
            ArrayList<GetEmpMandatoryFields> fields = new Gson().fromJson(storedFields, listType);
            for (GetEmpMandatoryFields field : fields) {
                // A repeated config name keeps the value of its last occurrence.
                mandatoryFields.put(field.getConfigName(), field.getIsEnable());
            }
        }
    }

    public void refreshFromServer() {
        // Clearing the listener keeps a background refresh from notifying an earlier
        // fetchMandatoryFields caller.
        dataListener = null;
        // Any cached entry skips the network request entirely.
        if (Commonutils.isNotEmpty(mandatoryFields)) {
            return;
        }
        HashMap map = new HashMap<>();
        map.put("url", "EmployeeMandatoryFieldsV2");
        map.put("BranchId", preferences.getBranchId());
        map.put("CompanyId", preferences.getCompany_Id());
        map.put("LoginId", preferences.getEmployeeId());

        LoggerManager.getInstance().logWarning("GET emp mandatory", "map" + map);
        new HttpRequester(ApplicationController.getAppContext(), Const.statusActive, map, 148, this);
    }

    /**
     * Unlike refreshFromServer this ignores the cache; the listener is notified once the reply or
     * error is handled.
     */
    public void fetchMandatoryFields(BaseActivityDataListener dataListener) {
        this.dataListener = dataListener;
        HashMap map = new HashMap<>();
        map.put("url", "EmployeeMandatoryFieldsV2");
        map.put("BranchId", preferences.getBranchId());
        map.put("CompanyId", preferences.getCompany_Id());
        map.put("LoginId", preferences.getEmployeeId());

        LoggerManager.getInstance().logWarning("GET emp mandatory", "map" + map);
        new HttpRequester(ApplicationController.getAppContext(), Const.statusActive, map, 148, this);
    }

    public boolean isFieldEnabled(String configName) {
        // Unknown names count as enabled; a stored value counts as enabled only if it equals
        // Boolean.TRUE, so false or any non-Boolean value gives false.
        if (mandatoryFields.get(configName) != null) {
            return Boolean.TRUE.equals(mandatoryFields.get(configName));
        }
        return true;
    }

    @Override
    public void onError(int requestCode, int statusCode, Object errorResponse) {
        // Timeouts and 401 retry through refreshFromServer, but only when the cache is empty and at
        // most MAX_RETRIES times in a row. That call clears dataListener, so the listener is kept
        // beforehand and still notified below.
        BaseActivityDataListener listener = dataListener;
        if (requestCode == 148 && (statusCode == 401 || statusCode == 504 || statusCode == 408)) {
            // The check runs before the increment, so counts 0, 1 and 2 retry and the fourth
            // failure in a row resets the counter without retrying.
            if (retryCount++ < MAX_RETRIES) {
                refreshFromServer();
            } else {
                retryCount = 0;
            }
        }
        if (listener != null) {
            // Errors are reported as success so callers carry on with whatever the cache holds.
            listener.onSuccess(true, new Object(), requestCode);
        }

    }

    @Override
    public void onTaskCompleted(String response, int requestCode, Object map) {
        switch (requestCode) {
            case 148: {
                // Any reply, even a failed one, ends the retry streak.
                retryCount = 0;
                try {
                    if (response != null) {
                        JSONObject jsonObject = new JSONObject(response);
                        // A reply with Success false leaves the stored fields and the map as they
                        // were.
                        if (jsonObject.optBoolean("Success")) {
                            JSONArray fieldsArray = jsonObject.getJSONArray("res_Obj");
                            PreferenceHelper.getInstance().setEmpMandFields("" + fieldsArray);
                            loadMandatoryFields();
                        }
                    }
                } catch (JSONException e) {
                    LoggerManager.getInstance().logException(e);
                } finally {
                    // In finally, so the listener is told even when parsing fails.
                    if (dataListener != null) {
                        dataListener.onSuccess(true, new Object(), requestCode);
                    }
                }

            }
            break;

            default:
                break;
        }
    }
}
