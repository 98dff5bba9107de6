/*
 * Lets the employee change their home address: it first loads the zones for the submitted
 * location, then sends the address update with a chosen zone. loadZones uses request code 131 and
 * both update methods use 64; onTaskCompleted and onError route on that code to the listener. The
 * address, latitude, longitude and effective date all come from PreferenceHelper, so they must be
 * saved there before either call. A 401 on either request repeats it with the same inputs.
 */
package com.bratador.astifleetmanagement.presenters;

import android.content.Context;

import com.taldavo.library.LoggerManager;
import com.bratador.astifleetmanagement.interfaces.AsyncTaskCompleteListener;
import com.bratador.astifleetmanagement.interfaces.ModifyAddressDataListener;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.others.application.ApplicationController;
import com.bratador.astifleetmanagement.others.networking.HttpRequester;
import com.bratador.astifleetmanagement.others.utils.Const;

import java.net.HttpURLConnection;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyAddressPresenter implements AsyncTaskCompleteListener {

    private final ModifyAddressDataListener listener;
    private Context context;
    /**
     * These fields are static, so every instance shares them, and the last update call on any
     * instance sets the values a 401 retry resends.
     */
    private static String addressType, zoneId;
    private PreferenceHelper preferenceHelper;

    public ModifyAddressPresenter(ModifyAddressDataListener listener) {
        this.listener = listener;
        initDependencies();
    }

    private void initDependencies() {
        context = ApplicationController.getInstance().getApplicationContext();
        preferenceHelper = PreferenceHelper.getInstance();
    }

    /**
     * The zone lookup sends the employee's submitted address and coordinates along with company
     * and branch, all read from preferences at call time.
     */
    public void loadZones() {
        HashMap<String, String> map = new HashMap<>();
        map.put("url", "getZonesbyBranchIdV2");
        map.put("CompanyId", preferenceHelper.getCompany_Id());
        map.put("BranchId", preferenceHelper.getBranchId());
        map.put("EmployeeLat", preferenceHelper.getSubmetingLat());
        map.put("EmployeeLong", preferenceHelper.getSubmetingLng());
        map.put("EmployeeAddress", preferenceHelper.getSubmetingAddress());
        LoggerManager.getInstance().logWarning("GET ALL Zones", "map" + map);
        new HttpRequester(
                ApplicationController.getAppContext(),
                Const.statusActive,
                map,
                131,
                this
        );
    }

    /**
     * Sends the new address with its type and zone under request code 64; the arguments are stored
     * first so onError can resend them.
     */
    public void updateAddress(String addressType, String zoneId) {
        this.addressType = addressType;
        this.zoneId = zoneId;
        HashMap<String, String> params = new HashMap<>();
        params.put("url", "UpdateAddressV3/");
        params.put("EmployeeId", preferenceHelper.getEmployeeId());
        params.put("CompanyId", preferenceHelper.getCompany_Id());
        params.put("BranchId", preferenceHelper.getBranchId());
        params.put("Address", preferenceHelper.getSubmetingAddress());
        params.put("Latitude", preferenceHelper.getSubmetingLat());
        params.put("Longitude", preferenceHelper.getSubmetingLng());
        params.put("EffectiveFrom", preferenceHelper.getEffectiveDate());
        params.put("AddressType", addressType);
        params.put("ZoneId", zoneId);

        new HttpRequester(
                context,
                Const.statusActive,
                params,
                64,
                this);
    }

    /**
     * Builds and sends the same parameters under the same request code as updateAddress; onError
     * calls this one when addressType is not "1".
     */
    public void updateAddressFallback(String addressType, String zoneId) {
        this.addressType = addressType;
        this.zoneId = zoneId;
        HashMap<String, String> params = new HashMap<>();
        params.put("url", "UpdateAddressV3/");
        params.put("EmployeeId", preferenceHelper.getEmployeeId());
        params.put("CompanyId", preferenceHelper.getCompany_Id());
        params.put("BranchId", preferenceHelper.getBranchId());
        params.put("Address", preferenceHelper.getSubmetingAddress());
        params.put("Latitude", preferenceHelper.getSubmetingLat());
        params.put("Longitude", preferenceHelper.getSubmetingLng());
        params.put("EffectiveFrom", preferenceHelper.getEffectiveDate());
        params.put("AddressType", addressType);
        params.put("ZoneId", zoneId);

        new HttpRequester(
                context,
                Const.statusActive,
                params,
                64,
                this);
    }


    @Override
    public void onError(int requestCode, int errorCode, Object tag) {
        // A 401 repeats the request
        switch (requestCode) {

            case 64:
                if (errorCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    // The addressType saved by the last update call picks which update method to
                    // call; both send an identical request.
                    if (addressType.equalsIgnoreCase("1")) {
                        updateAddress(addressType, zoneId);
                    } else {
                        updateAddressFallback(addressType, zoneId);

                    }
                } else {
                    // Non-401 failures of the update report a fixed message, not anything from the
                    // server.
                    listener.onRequestSendFailed("Something went wrong!");
                }
                break;

            case 131:
                if (errorCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    loadZones();
                } else {
                    // A failed zone load goes to onAddressChangeResult with false, the same
                    // callback that a successful load uses with true.
                    listener.onAddressChangeResult("Something went wrong!", false);
                }
                break;
        }
    }

    @Override
    public void onTaskCompleted(String response, int requestCode, Object tag) {

        LoggerManager.getInstance().logWarning("ModifyAddressPresenter", "Response -> " + response);
        switch (requestCode) {
            case 64:
                if (response != null) {
                    String response_message = null;
                    try {
                        JSONObject res = new JSONObject(response);
                        // optBoolean gives false when "Success" is absent, so a reply without that
                        // key counts as a failure.
                        boolean Success = res.optBoolean("Success");
                        response_message = res.optString("Message");
                        if (Success) {
                            listener.onRequestSendSuccess(response_message, Success);
                        } else {
                            listener.onRequestSendFailed(response_message);
                        }
                    } catch (JSONException e) {
                        LoggerManager.getInstance().logException(e);
                        // A JSONException can only come from the constructor, before
                        // response_message is set, so the listener gets null here.
                        listener.onRequestSendFailed(response_message);
                    }
                }
                break;

            case 131:
                // The raw zone response goes to the listener unparsed and always flagged true;
                // parsing it is the listener's job.
                listener.onAddressChangeResult(response, true);
                break;

        }
    }
}
