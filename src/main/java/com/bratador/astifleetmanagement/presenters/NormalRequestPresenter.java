/*
 * Sends the employee's cab-related server calls and turns each reply into a callback on whichever
 * listener the chosen constructor supplied; the other listener fields stay null. Every call goes
 * out through HttpRequester or HttpRequester1 with a numeric request code and this object as the
 * completion target, and onTaskCompleted and onError both switch on that code: 2 stops, 81 office
 * location, 49 shifts, 48 normal cab request, 193 extended request, 204 prepaid request, 205
 * payment verification. The request methods store their arguments in the pending fields before
 * sending, so onError can re-issue the same call when the server answers 401 Unauthorized. A
 * branch configuration flag read from preferences decides whether a cab request takes the prepaid
 * route.
 */
package com.bratador.astifleetmanagement.presenters;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.taldavo.library.LoggerManager;
import com.bratador.astifleetmanagement.interfaces.AsyncTaskCompleteListener;
import com.bratador.astifleetmanagement.interfaces.NormalRequestCabDataListener;
import com.bratador.astifleetmanagement.interfaces.PrepaidCabRequestListener;
import com.bratador.astifleetmanagement.interfaces.ShiftCabReqListener;
import com.bratador.astifleetmanagement.interfaces.VerifyPaymentReqListener;
import com.bratador.astifleetmanagement.models.CompanyStopsData;
import com.bratador.astifleetmanagement.models.EmpBranchConfigModel;
import com.bratador.astifleetmanagement.models.PaymentDetails;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.models.ShiftsPojo;
import com.bratador.astifleetmanagement.others.application.ApplicationController;
import com.bratador.astifleetmanagement.others.networking.HttpRequester;
import com.bratador.astifleetmanagement.others.networking.HttpRequester1;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.others.utils.Const;
import com.bratador.astifleetmanagement.others.utils.Parse;

import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Presenter for cab requests, extended-shift cab requests, stops, office location and shift list fetch.
 * Also handles prepaid cab requests and payment verification.
 */
public class NormalRequestPresenter implements AsyncTaskCompleteListener {

    /**
     * Both are filled by initDependencies, which every constructor calls, so they are set before
     * any request method runs; context is the application context, not the caller's.
     */
    private Context context;
    private PreferenceHelper preferenceHelper;
    /**
     * Only the listener passed to the chosen constructor is set; the two-argument constructor sets
     * both shiftCabListener and prepaidCabListener. Results of fetchShifts and fetchOfficeLocation
     * are delivered to cabDataListener directly, so those calls need the presenter built with the
     * NormalRequestCabDataListener constructor.
     */
    NormalRequestCabDataListener cabDataListener;
    ShiftCabReqListener shiftCabListener;
    PrepaidCabRequestListener prepaidCabListener;
    VerifyPaymentReqListener verifyPaymentListener;

    /**
     * Arguments of the most recent requestCab and requestExtendedCab calls, kept so onError can
     * resend them after a 401. A newer call overwrites them, so only the latest request of each
     * kind can be resent. pendingCabRequest is the caller's own map object, not a copy.
     */
    HashMap pendingCabRequest;
    HashMap pendingExtendedRequest;
    JSONArray pendingRequestDays;
    JSONArray pendingExtendedRequestDays;
    boolean prepaidRequested;
    /**
     * Last order id passed to verifyPayment, resent when code 205 fails with 401.
     */
    String razorpayOrderId;

    public NormalRequestPresenter(NormalRequestCabDataListener listener) {
        this.cabDataListener = listener;
        initDependencies();
    }

    public NormalRequestPresenter(ShiftCabReqListener listener) {
        this.shiftCabListener = listener;
        initDependencies();
    }

    public NormalRequestPresenter(ShiftCabReqListener shiftListener,
                                  PrepaidCabRequestListener prepaidListener) {
        this.shiftCabListener = shiftListener;
        this.prepaidCabListener = prepaidListener;
        initDependencies();
    }

    public NormalRequestPresenter(VerifyPaymentReqListener listener) {
        this.verifyPaymentListener = listener;
        initDependencies();
    }

    private void initDependencies() {
        context = ApplicationController.getInstance().getApplicationContext();
        preferenceHelper = PreferenceHelper.getInstance();
    }

    /**
     * Parses the stop list from the office-location reply and copies the first stop that is
     * flagged as an office location and whose id equals the employee's stored office stop id into
     * the static office fields of ApplicationController. For example, with stops 3 and 7 both
     * flagged and a stored id of 7, only stop 7's id, coordinates, company id and address are
     * copied. If no stop matches, the static fields keep their earlier values but success is still
     * reported; when Commonutils.isNullString rejects the string, neither parsing nor the callback
     * happens.
     */
    private void applyOfficeLocationStops(String responseString) {
        if (!Commonutils.isNullString(responseString)) {
            Gson gson = new Gson();
            Type type = new TypeToken<List<CompanyStopsData>>() {
            }.getType();
            List<CompanyStopsData> mStopsData = gson.fromJson(responseString, type);
            if (!Commonutils.isNullObject(mStopsData) && !mStopsData.isEmpty()) {
                int officeLocationStopId = preferenceHelper.getEmployeeOfficeLocationStopId();
                for (CompanyStopsData data : mStopsData) {
                    if (data.isOfficeLocation() && data.getId() == officeLocationStopId) {
                        ApplicationController.officeStopId = data.getId() + "";
                        ApplicationController.officeLatitude = data.getLatitude();
                        ApplicationController.officeLongitude = data.getLongitude();
                        ApplicationController.officeCompanyId = data.getCompanyId();
                        ApplicationController.officeAddress = data.getAddress();
                        break;
                    }
                }
            }
            cabDataListener.onStopDataFetchSuccess();
        }
    }

    /**
     * Fetches all stops for the logged-in employee
     */
    public void fetchStops() {
        // Without a meaningful employee id no request is sent and no callback fires; the reply
        // arrives as code 2.
        if (Commonutils.isMeaningful(preferenceHelper.getEmployeeId())) {
            HashMap<String, String> map = new HashMap<>();
            map.put("url", "GetAllStopsV2/" + preferenceHelper.getEmployeeId());
            LoggerManager.getInstance().logWarning("AddStops", "map" + map);
            new HttpRequester1(context, Const.statusNone, map,
                    2, this);
        }
    }

    /**
     * Fetches the office location mapped to the logged-in employee
     */
    public void fetchOfficeLocation() {
        if (preferenceHelper != null) {
            HashMap<String, String> map = new HashMap<>();
            // The reply arrives as code 81 and, on success, its res_Obj array goes to
            // applyOfficeLocationStops.
            map.put("url", "getOfficeLocationByEmployeeId/" + preferenceHelper.getEmployeeId());
            new HttpRequester1(context, Const.statusNone, map,
                    81, this);
        }
    }

    /**
     * Fetches available shift timings for the employee's branch
     */
    public void fetchShifts() {
        HashMap<String, String> map = new HashMap<>();
        // Branch and employee ids travel as map entries next to the url; the reply arrives as code
        // 49 and is parsed into ShiftsPojo objects.
        map.put("url", "GetShiftsV2");
        map.put("BranchId", preferenceHelper.getBranchId());
        map.put("EmployeeId", preferenceHelper.getEmployeeId());
        LoggerManager.getInstance().logWarning("Get Shifts", "map ==" + map);
        new HttpRequester(context, Const.statusActive, map,
                49, this, false);
    }

    /**
     * Whether branch configuration type 86 is enabled for the employee
     */
    public Boolean isConfig86Enabled() {
        // Reads the cached branch configuration JSON list and returns the Isenable value of the
        // first entry whose config type is 86; for example [{type 12, enabled true}, {type 86,
        // enabled false}] gives false. An empty string, no type-86 entry or any exception while
        // parsing all give false.
        Type type = new TypeToken<List<EmpBranchConfigModel>>() {
        }.getType();
        String employeeConfiguration = PreferenceHelper.getInstance().getEmpBranchConfig();
        if (Commonutils.isNotEmpty(employeeConfiguration)) {
            try {
                List<EmpBranchConfigModel> mEmpBranchConfigModel = new Gson().fromJson(employeeConfiguration, type);
                for (EmpBranchConfigModel data : mEmpBranchConfigModel) {
                    if (data.getConfigType() != null && data.getConfigType() == 86L)
                        return data.getIsenable();
                }
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    /**
     * Whether branch configuration type 99 (prepaid cab request) is enabled for the employee
     */
    public Boolean isConfig99Enabled() {
        // Same lookup as isConfig86Enabled but for type 99, which requestCab checks to decide on
        // the prepaid route.
        Type type = new TypeToken<List<EmpBranchConfigModel>>() {
        }.getType();
        String employeeConfiguration = PreferenceHelper.getInstance().getEmpBranchConfig();
        if (Commonutils.isNotEmpty(employeeConfiguration)) {
            try {
                List<EmpBranchConfigModel> mEmpBranchConfigModel = new Gson().fromJson(employeeConfiguration, type);
                for (EmpBranchConfigModel data : mEmpBranchConfigModel) {
                    if (data.getConfigType() != null && data.getConfigType() == 99L)
                        return data.getIsenable();
                }
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    /**
     * Submits a cab request (V3 when request days are given, otherwise V2)
     *
     * @param requestData cab request parameters
     * @param days        optional request days JSONArray
     * @param usePrepaid  when true and prepaid config is enabled, routes to the prepaid endpoint
     */
    public void requestCab(HashMap requestData, JSONArray days, boolean usePrepaid) {
        HashMap<String, String> map = new HashMap<>();
        LoggerManager.getInstance().logWarning("Cab request", "map" + requestData);
        // Stored before any branch runs so onError can call requestCab again with the same three
        // arguments after a 401.
        pendingCabRequest = requestData;
        pendingRequestDays = days;
        prepaidRequested = usePrepaid;

        // Branch order matters: the prepaid route wins whenever config 99 is on and the caller
        // asked for it, even with empty days; otherwise a non-empty days array selects
        // CabRequestV3, and null or empty days fall back to CabRequestV2. For example, usePrepaid
        // true with config 99 off and two days goes to CabRequestV3.
        if (isConfig99Enabled() && usePrepaid) {
            map.put("url", "PrepaidCabService/PrepaidCabRequest");
            // Each map entry becomes a JSON property and RequestDays is added as an array; the
            // body goes separately from the url map, and the reply arrives as code 204.
            JSONObject object = new JSONObject(requestData);
            try {
                object.put("RequestDays", days);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            new HttpRequester1(Const.statusActive, map,
                    204, object, this);
        } else if (days != null && days.length() > 0) {
            map.put("url", "CabRequestV3");
            JSONObject object = new JSONObject(requestData);
            try {
                object.put("RequestDays", days);
            } catch (JSONException e) {
                LoggerManager.getInstance().logException(e);
            }
            new HttpRequester1(Const.statusActive, map,
                    48, object, this);
        } else {
            // Here the url is written into the caller's map itself, which is also
            // pendingCabRequest, and the whole map, url included, is handed to HttpRequester under
            // the same code 48 as the V3 route.
            requestData.put("url", "CabRequestV2");
            new HttpRequester(context, Const.statusActive, requestData,
                    48, this);
        }
    }

    /**
     * Submits an extended-shift cab request
     *
     * @param requestData cab request parameters
     * @param days        optional request days JSONArray
     */
    public void requestExtendedCab(HashMap requestData, JSONArray days) {
        HashMap<String, String> map = new HashMap<>();
        LoggerManager.getInstance().logWarning("Extended shift Cab request", "map" + requestData);
        // Stored for a resend under code 193. There is no V2 fallback, so RequestDays is always
        // put into the body; with org.json, putting a null days value removes the key instead of
        // adding it.
        pendingExtendedRequest = requestData;
        pendingExtendedRequestDays = days;
        map.put("url", "CabRequestExtended");
        JSONObject object = new JSONObject(requestData);
        try {
            object.put("RequestDays", days);
        } catch (JSONException e) {
            LoggerManager.getInstance().logException(e);
        }
        new HttpRequester1(Const.statusActive, map,
                193, object, this);
    }

    /**
     * Verifies a Razorpay payment for a prepaid cab request
     *
     * @param razorpayOrderId Razorpay order id to verify
     */
    public void verifyPayment(String razorpayOrderId) {
        HashMap<String, String> map = new HashMap<>();
        // The order id is kept so onError can resend the same verification after a 401; the reply
        // arrives as code 205.
        this.razorpayOrderId = razorpayOrderId;
        map.put("url", "PrepaidCabService/VerifyPayment");
        map.put("RazorpayOrderId", razorpayOrderId);
        map.put("EmployeeId", PreferenceHelper.getInstance().getEmployeeId());
        new HttpRequester(context, Const.statusActive, map,
                205, this);
    }

    @Override
    public void onError(int requestCode, int errorCode, Object error) {
        // For every handled code, 401 Unauthorized re-issues the same call from the stored
        // arguments; any other error goes to the matching failure callback when that listener is
        // set.
        switch (requestCode) {
            case 2:
                if (errorCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    fetchStops();
                } else if (cabDataListener != null) {
                    cabDataListener.onStopsDataFetchFailed();
                }
                break;
            case 49:
                if (errorCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    fetchShifts();
                } else if (cabDataListener != null) {
                    cabDataListener.onShiftsFetchFailed();
                }
                break;
            case 48:
                if (errorCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    // A url key is added only when the stored map lacks one, chosen by whether the
                    // map holds a RequestDays key; requestCab then picks its route again from the
                    // stored days and prepaid flag.
                    if (!pendingCabRequest.containsKey("url")) {
                        if (pendingCabRequest.containsKey("RequestDays")) {
                            pendingCabRequest.put("url", "CabRequestV3");
                        } else {
                            pendingCabRequest.put("url", "CabRequestV2");
                        }
                    }
                    requestCab(pendingCabRequest, pendingRequestDays, prepaidRequested);
                } else if (shiftCabListener != null) {
                    shiftCabListener.onShiftRequestFailed();
                }
                break;
            case 193:
                if (errorCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    requestExtendedCab(pendingExtendedRequest, pendingExtendedRequestDays);
                } else if (shiftCabListener != null) {
                    shiftCabListener.onShiftRequestFailed();
                }
                break;
            case 204:
                if (errorCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    // Prepaid retries go through requestCab, which sends to the prepaid endpoint
                    // again only while config 99 is still enabled.
                    requestCab(pendingCabRequest, pendingRequestDays, prepaidRequested);
                } else if (prepaidCabListener != null) {
                    prepaidCabListener.onPrepaidRequestFailed();
                }
                break;
            case 205:
                if (errorCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    verifyPayment(razorpayOrderId);
                } else if (verifyPaymentListener != null) {
                    verifyPaymentListener.onVerifiedPaymentFailed();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onTaskCompleted(String response, int requestCode, Object apiHandle) {
        switch (requestCode) {
            case 2:
                // The raw stops JSON is cached in preferences before Parse turns it into the list
                // the listener receives.
                if (Commonutils.isMeaningful(response) && Commonutils.isJsonString(response)) {
                    preferenceHelper.setStopsData(response);
                    ArrayList positionLatLngs = new Parse(context).parseStops(response, null);
                    if (cabDataListener != null) {
                        cabDataListener.onStopsDataFetchSuccess(positionLatLngs);
                    }
                } else if (cabDataListener != null) {
                    cabDataListener.onStopsDataFetchFailed();
                }
                break;
            case 81:
                // Only a reply with Success true and a res_Obj array reaches
                // applyOfficeLocationStops. Success false, a missing array (getJSONArray then
                // throws) or a non-JSON reply all report failure, and the outer catch ends the
                // case without a callback for any other exception.
                try {
                    if (Commonutils.isMeaningful(response) && Commonutils.isJsonString(response)) {
                        try {
                            JSONObject object = new JSONObject(response);
                            if (object.optBoolean("Success")) {
                                JSONArray mArray = object.getJSONArray("res_Obj");
                                applyOfficeLocationStops(mArray.toString());
                            } else {
                                cabDataListener.onStopDataFetchFailed();
                            }
                        } catch (JSONException jE) {
                            jE.toString();
                            cabDataListener.onStopDataFetchFailed();
                        }
                    } else {
                        cabDataListener.onStopDataFetchFailed();
                    }
                } catch (Exception e) {
                    e.toString();
                }
                break;
            case 49:
                // The reply body must be a bare JSON array, since Gson parses it straight into a
                // list of ShiftsPojo.
                if (Commonutils.isMeaningful(response) && Commonutils.isJsonString(response)) {
                    LoggerManager.getInstance().logWarning("NormalRequestPresenter",
                            "Shifts details======" + response);
                    Type type = new TypeToken<List<ShiftsPojo>>() {
                    }.getType();
                    Gson gson = new Gson();
                    List<ShiftsPojo> mShifts = gson.fromJson(response, type);
                    cabDataListener.onShiftsFetchSuccess(mShifts);
                } else {
                    cabDataListener.onShiftsFetchFailed();
                }
                break;
            // Normal (48) and extended (193) requests share one reply format and the same
            // listener.
            case 193:
            case 48:
                if (Commonutils.isMeaningful(response) && Commonutils.isJsonString(response)) {
                    LoggerManager.getInstance().logWarning("NormalRequestPresenter",
                            "Cab request result======" + response);
                    try {
                        JSONObject object = new JSONObject(response);
                        String responseMsg = object.optString("Message");
                        boolean isSuccess = object.optBoolean("Success");
                        if (shiftCabListener != null) {
                            if (isSuccess) {
                                // On success the third argument is always false; on failure it
                                // carries res_Obj.isRequiredExtended, which defaults to false when
                                // res_Obj or the flag is missing.
                                shiftCabListener.onShiftRequestResult(responseMsg, isSuccess, false);
                            } else {
                                JSONObject resObjJ = object.optJSONObject("res_Obj");
                                boolean isExtendedError = false;
                                if (resObjJ != null) {
                                    isExtendedError = resObjJ.optBoolean("isRequiredExtended", false);
                                }
                                shiftCabListener.onShiftRequestResult(responseMsg, isSuccess, isExtendedError);
                            }
                        }
                    } catch (Exception e) {
                        LoggerManager.getInstance().logException(e);
                    }
                } else if (shiftCabListener != null) {
                    shiftCabListener.onShiftRequestFailed();
                }
                break;
            case 204:
                if (Commonutils.isMeaningful(response) && Commonutils.isJsonString(response)) {
                    LoggerManager.getInstance().logWarning("NormalRequestPresenter",
                            "prepaid Cab request result======" + response);
                    try {
                        JSONObject object = new JSONObject(response);
                        String responseMsg = object.optString("Message");
                        boolean isSuccess = object.optBoolean("Success");
                        if (prepaidCabListener != null) {
                            // A rejected request is also passed to onPrepaidRequestSuccess, with
                            // false and no payment details, so that callback handles failures too.
                            if (!isSuccess) {
                                prepaidCabListener.onPrepaidRequestSuccess(responseMsg, isSuccess, null);
                            } else {
                                JSONObject resObjJ = object.optJSONObject("res_Obj");
                                if (resObjJ != null) {
                                    boolean isPaymentRequired = resObjJ.optBoolean("PaymentRequired", false);
                                    JSONObject paymentDetailsObject = resObjJ.optJSONObject("PaymentDetails");
                                    // When no payment is required or PaymentDetails is absent, the
                                    // listener gets false as its success flag and null details
                                    // even though the server reported success. Only a required
                                    // payment that comes with details passes true and a parsed
                                    // PaymentDetails.
                                    if (!isPaymentRequired || paymentDetailsObject == null) {
                                        prepaidCabListener.onPrepaidRequestSuccess(responseMsg, false, null);
                                    } else {
                                        Gson gson = new Gson();
                                        Type type = new TypeToken<PaymentDetails>() {
                                        }.getType();
                                        PaymentDetails mPaymentDetails = gson.fromJson(
                                                object.getJSONObject("res_Obj").getJSONObject("PaymentDetails").toString(), type);
                                        prepaidCabListener.onPrepaidRequestSuccess(responseMsg, isSuccess, mPaymentDetails);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        LoggerManager.getInstance().logException(e);
                    }
                } else if (prepaidCabListener != null) {
                    prepaidCabListener.onPrepaidRequestFailed();
                }
                break;
            case 205:
                if (Commonutils.isMeaningful(response) && Commonutils.isJsonString(response)) {
                    try {
                        JSONObject object = new JSONObject(response);
                        String responseMsg = object.optString("Message");
                        boolean isSuccess = object.optBoolean("Success");
                        if (verifyPaymentListener != null) {
                            // The third argument is the payment-required flag. It is true for a
                            // rejected verification and true when res_Obj or its PaymentRequired
                            // field is missing; it is false only when the server sends
                            // PaymentRequired false, e.g. {Success: true, res_Obj:
                            // {PaymentRequired: false}} gives (message, true, false).
                            if (!isSuccess) {
                                verifyPaymentListener.onVerifiedPayment(responseMsg, isSuccess, true);
                            } else {
                                JSONObject resObjJ = object.optJSONObject("res_Obj");
                                if (resObjJ != null) {
                                    boolean isPaymentRequired = resObjJ.optBoolean("PaymentRequired", true);
                                    verifyPaymentListener.onVerifiedPayment(responseMsg, isSuccess, isPaymentRequired);
                                } else {
                                    verifyPaymentListener.onVerifiedPayment(responseMsg, isSuccess, true);
                                }
                            }
                        }
                    } catch (Exception e) {
                        LoggerManager.getInstance().logException(e);
                    }
                } else if (verifyPaymentListener != null) {
                    verifyPaymentListener.onVerifiedPaymentFailed();
                }
                break;
            default:
                break;
        }
    }
}
