/*
 * Fetches an employee's profile, reporting line, app modules, company policy, DND/SOS state, NC/NS
 * block status, notification count, trip details, SOS number and branch configuration, and sends
 * login and unblock requests through the asynchronous HTTP requesters. Each fetch method builds a
 * string map whose "url" entry names the endpoint, tags the request with an integer service code
 * and passes this presenter as the callback. Replies come back to onTaskCompleted or onError,
 * which switch on that code, write parsed values into the PreferenceHelper singleton and report to
 * the data listener through onSuccess(flag, payload, code). A 401 on most codes re-issues the same
 * fetch, and an employee-details reply chains into fetchCompanyModules while a listener is
 * attached. The unblock request keeps its block id and comments on the presenter, and the SOS
 * fetch keeps its progress dialog, so that their later replies can reuse them.
 */
package com.bratador.astifleetmanagement.presenters;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.taldavo.library.LoggerManager;
import com.bratador.astifleetmanagement.interfaces.AsyncTaskCompleteListener;
import com.bratador.astifleetmanagement.interfaces.BaseActivityDataListener;
import com.bratador.astifleetmanagement.managers.ModuleManager;
import com.bratador.astifleetmanagement.models.CompanyPolicy;
import com.bratador.astifleetmanagement.models.CompanyPolicyResObj;
import com.bratador.astifleetmanagement.models.EmpBranchConfigModel;
import com.bratador.astifleetmanagement.models.EmpNCNSModel;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.models.ResponseModel.AppModules;
import com.bratador.astifleetmanagement.models.ResponseModel.Module;
import com.bratador.astifleetmanagement.models.ResponseModel.ServerResponse;
import com.bratador.astifleetmanagement.models.UserPreferenceHelper;
import com.bratador.astifleetmanagement.others.application.ApplicationController;
import com.bratador.astifleetmanagement.others.networking.HttpRequester;
import com.bratador.astifleetmanagement.others.networking.HttpRequester1;
import com.bratador.astifleetmanagement.others.services.GcmUpdateService;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.others.utils.Const;
import com.bratador.astifleetmanagement.others.utils.Parse;
import com.bratador.astifleetmanagement.others.utils.TransparentProgressDialog;
import com.bratador.astifleetmanagement.view.activities.NavigationDrawerActivity;
import com.bratador.astifleetmanagement.view.timeutils.TimeUtils;

import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import kotlin.Triple;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the AsyncTaskCompleteListener for every request it sends, so the integer service code
 * given to each requester is the only link between a reply and its handler; a new request type has
 * to be matched by cases in both onTaskCompleted and onError.
 */
public class BaseActivityPresenter implements AsyncTaskCompleteListener {
    
    /**
     * Set only in init from ApplicationController, and passed to every requester and to the Parse
     * helpers.
     */
    private Context appContext;
    /**
     * Cached in init; most endpoints append the employee id read from it to their path.
     */
    private PreferenceHelper preferenceHelper;
    /**
     * Receives every result; clearDataListener can set it to null, and each handler checks for
     * null before calling it.
     */
    BaseActivityDataListener dataListener;
    /**
     * Saved together with blockRequestId by raiseUnblockRequest, so that a 401 on service code 164
     * can resend the same block id and comments.
     */
    private String blockComments;
    private String blockRequestId;
    /**
     * Set only by fetchSosNumber when it is given a FragmentActivity, and dismissed by both the
     * success path and the error path of service code 104.
     */
    TransparentProgressDialog progressDialog;
    /**
     * Set only by the two-argument constructor. The company policy handler needs it to be a
     * NavigationDrawerActivity before it can open the policy screen, so presenters built with one
     * argument only record the acceptance flag.
     */
    Activity activity;

    /**
     * Presenter with no Activity; service code 120 can then store the policy flags but never
     * navigates.
     */
    public BaseActivityPresenter(BaseActivityDataListener dataListener){
        this.dataListener=dataListener;
        init();
    }

    public BaseActivityPresenter(BaseActivityDataListener dataListener, Activity activity) {
        this.dataListener=dataListener;
        this.activity=activity;
        init();
    }

    /**
     * Both constructors call this, so appContext and preferenceHelper are set before any fetch
     * method can run.
     */
    private void init(){
        appContext= ApplicationController.getAppContext();
        preferenceHelper= PreferenceHelper.getInstance();
    }

    /**
     * Returns without sending anything when no meaningful employee id is stored, and in that case
     * the listener hears nothing.
     */
    public void fetchEmployeeDetails() {
        if(!Commonutils.isMeaningful(preferenceHelper.getEmployeeId()))
            return;

        HashMap<String, String> map = new HashMap<>();
        // The path is "Employee/" followed by the stored id; for example, id 42 gives
        // "Employee/42".
        map.put("url","Employee/"+preferenceHelper.getEmployeeId());
        LoggerManager.getInstance().logWarning("MyProfile","map"+map);
        // Service code 5 routes the reply to processEmployeeDetails.
        new HttpRequester1(appContext, Const.statusNone, map, 5, this);
    }
    /**
     * Service code 95. The reply is stored raw as manager details, and the listener is not
     * notified on success or on failure.
     */
    public void fetchReportTo() {
        if(!Commonutils.isMeaningful(PreferenceHelper.getInstance().getEmployeeId()))
            return;

        HashMap<String, String> map = new HashMap<>();
        map.put("url","ReportTo/"+preferenceHelper.getEmployeeId());
        LoggerManager.getInstance().logWarning("MyProfile","map"+map);
        new HttpRequester1(appContext, Const.statusNone, map, 95, this);
    }

    /**
     * Service code 90. A successful reply is stored whole as the employee's other details without
     * notifying the listener, while a non-401 failure reports false.
     */
    public void fetchOtherBasicDetails() {
        if(!Commonutils.isMeaningful(preferenceHelper.getEmployeeId())) {
            return;
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("url","EmployeeOtherBasicDetails/"+preferenceHelper.getEmployeeId());
        LoggerManager.getInstance().logWarning("MyProfile","map"+map);

        new HttpRequester1(appContext, Const.statusNone, map, 90, this);
    }

    /**
     * Sends the employee id and the three caller values as fields under service code 170, using
     * statusActive, as the other requests here that carry fields beyond "url" also do;
     * Parse.parseTripResult reads the reply.
     */
    public void fetchRequestDetails(String requestId,String requestPlanId,String requestType) {
        if(!Commonutils.isMeaningful(preferenceHelper.getEmployeeId())) {
            return;
        }
        HashMap<String,String> map=new HashMap<>();
        map.put("url", "RequestDetailedInfo");
        map.put("EmployeeId",preferenceHelper.getEmployeeId());
        map.put("RequestId",requestId);
        map.put("RequestPlanId",requestPlanId);
        map.put("RequestType",requestType);
        new HttpRequester1(appContext, Const.statusActive, map, 170, this);
    }

    /**
     * Sends a request only when ModuleManager reports that a sync is due or the modules-updated
     * flag is false. Otherwise it reports success for code 102 at once with an empty Object, so
     * callers get the same completion signal either way. Unlike most fetches, it does not check
     * the employee id.
     */
    public void fetchCompanyModules() {
        if(ModuleManager.getInstance().isModuleSyncDue() || !PreferenceHelper.getInstance().isUpdatedAppModules()) {
            HashMap<String, String> map = new HashMap<>();
            map.put("url", "CompanyModule/" + preferenceHelper.getEmployeeId());
            LoggerManager.getInstance().logWarning("MyProfile", "map" + map);
            new HttpRequester1(appContext, Const.statusNone, map, 102, this);
        } else if(this.dataListener != null){
            this.dataListener.onSuccess(true,new Object(),102);
        }
    }

    /**
     * Service code 120, sent without an employee-id check. The outcome is recorded in preferences
     * and may navigate away from the Activity; the listener is never notified on success.
     */
    public void fetchCompanyPolicy() {
        HashMap<String, String> map = new HashMap<>();
        map.put("url", "GetCompanyPolicy/" + PreferenceHelper.getInstance().getEmployeeId());
        LoggerManager.getInstance().logWarning("BaseActivityPresenter", "GET_COMPANY_POLICY" + map);
        new HttpRequester1(appContext, Const.statusNone, map, 120, this);
    }

    /**
     * Skips the request when the employee id is missing or SOS activation is already flagged as
     * required. Within this class only processSosActivation clears that flag, so once it is set,
     * this presenter sends no further DND requests until something else clears it.
     */
    public void fetchDndDetails() {
        if (!Commonutils.isMeaningful(PreferenceHelper.getInstance().getEmployeeId()) || preferenceHelper.isRequiredToAcivateSOS()) {
            return;
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("url", "DNDDetailsById/" + PreferenceHelper.getInstance().getEmployeeId());
        LoggerManager.getInstance().logWarning("BaseActivityPresenter", "GET_DND_DETAILS" + map);
        new HttpRequester1(appContext, Const.statusNone, map, 130, this);
    }

    /**
     * Goes through HttpRequester rather than HttpRequester1 and sends the employee id as a field
     * under service code 195; a non-401 failure is dropped without any notice.
     */
    public void fetchBranchConfig() {
        HashMap<String, String> map = new HashMap<>();
        map.put("url", "CheckEmployeeBranchConfiguration");
        map.put("EmployeeId", preferenceHelper.getEmployeeId());
        new HttpRequester(appContext, Const.statusActive, map, 195, this);
    }


    /**
     * Fetches the NC/NS block status of the employee.
     */
    public void fetchNcNsStatus() {
        // Service code 163. The reply decides whether the employee must request an unblock, and
        // the response handler also stores the block id.
        if(!Commonutils.isMeaningful(preferenceHelper.getEmployeeId())) return;

        String employeeId = preferenceHelper.getEmployeeId();
        HashMap<String, String> map = new HashMap<>();
        map.put("url", "GetEmployeeNcNsStatus");
        map.put("EmployeeId", employeeId);
        LoggerManager.getInstance().logWarning("BaseActivityPresenter", "map" + map);
        new HttpRequester1(appContext, Const.statusActive, map, 163, this);
    }
    /**
     * Service code 79. When the count changes, the count handler also starts a full notification
     * fetch.
     */
    public void fetchNotificationCount() {
        if(!Commonutils.isMeaningful(preferenceHelper.getEmployeeId()))
            return;
        HashMap<String, String> map=new HashMap<>();
        map.put("url","NotViewedNotificationCount/"+preferenceHelper.getEmployeeId());
        new HttpRequester1(ApplicationController.getAppContext(), Const.statusNone, map, 79, this);
    }


    /**
     * Shows a cancelable dialog only when the context is a FragmentActivity. Otherwise
     * progressDialog keeps whatever an earlier call stored, and that stored dialog is the one the
     * 104 handlers dismiss.
     */
    public void fetchSosNumber(Context context) {
        if(context instanceof FragmentActivity){
            progressDialog= Commonutils.showProgressDialogAsyncCancelable((FragmentActivity)context,"Please Wait..",false);
        }

        HashMap<String,String> map=new HashMap<>();
        map.put("url","GetSOSNumber/"+preferenceHelper.getEmployeeId());
        LoggerManager.getInstance().logWarning("MyProfile","map"+map);
        // The reply is handled under code 104 whether or not a dialog was shown.
        new HttpRequester1(appContext, Const.statusNone, map, 104, this);
    }

    /**
     * Sends the raw user name and password as fields to Const.ServiceType.userLoginWithOtp under
     * service code 94; only the user name is logged.
     */
    public void performLogin(String userName, String password) {
        HashMap<String, String> map=new HashMap<>();

        map.put("url", Const.ServiceType.userLoginWithOtp);
        map.put("UserName",userName);
        map.put("Password",password);
        Log.d("BaseActivityPresenter", "performLogin: "+userName);
        new HttpRequester1(appContext, Const.statusActive, map, 94, this);
    }

    /**
     * Handles failed requests by service code. For most codes a 401 re-issues the same fetch,
     * which rebuilds the map from the current preferences. Codes 95, 130, 120 and 195 drop other
     * failures without telling the listener.
     */
    @Override
    public void onError(int serviceCode,int statusCode,Object errorMessage){
        // Login and trip-detail failures carry a user-facing message string as the payload in
        // place of an empty Object.
        if(serviceCode==94){
            if(dataListener!=null){
                dataListener.onSuccess(false,"Failed to login,Please connect to support team or try again.",serviceCode);
            }
        }else if(serviceCode==170){
            if(this.dataListener!=null){
                this.dataListener.onSuccess(false,"Failed to load trip information, Please try again later.",serviceCode);
            }
        }else if(serviceCode==5){
            // A 401 sends the profile request again; any other status reports false with an empty
            // Object.
            if(statusCode==HttpURLConnection.HTTP_UNAUTHORIZED){
                fetchEmployeeDetails();
            } else if(this.dataListener!=null){
                this.dataListener.onSuccess(false,new Object(),serviceCode);
            }
        }else if(serviceCode==90){
            if(statusCode==HttpURLConnection.HTTP_UNAUTHORIZED){
                fetchOtherBasicDetails();
            } else if(this.dataListener!=null){
                this.dataListener.onSuccess(false,new Object(),serviceCode);
            }
        }else if(serviceCode==95){
            if(statusCode==HttpURLConnection.HTTP_UNAUTHORIZED){
                fetchReportTo();
            }
        }else if(serviceCode==130){
            if(statusCode==HttpURLConnection.HTTP_UNAUTHORIZED){
                fetchDndDetails();
            }
        }else if(serviceCode==104){
            // The retry is skipped when appContext is null, and that case falls through to
            // dismissing the dialog. Any non-retry path dismisses the dialog before it notifies
            // the listener.
            if(statusCode==HttpURLConnection.HTTP_UNAUTHORIZED && appContext!=null){
                // retry the request after an authorization failure
                fetchSosNumber(appContext);
            }else{
                Commonutils.dismissProgressDialogOnUi(progressDialog);
                if(this.dataListener!=null){
                    this.dataListener.onSuccess(false,new Object(),serviceCode);
                }
            }
        }else if(serviceCode==164){
            // Resends using the block id and comments that the last raiseUnblockRequest call
            // stored on the presenter.
            if(statusCode==HttpURLConnection.HTTP_UNAUTHORIZED){
                raiseUnblockRequest(this.blockRequestId,blockComments);
            }else if(!Commonutils.isNullObject(this.dataListener)){
                this.dataListener.onSuccess(false,"Failed to request unblock, Please try again",serviceCode);
            }
        }else if (serviceCode == 163) {
            if (statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                fetchNcNsStatus();
            }else if (!Commonutils.isNullObject(this.dataListener)) {
                this.dataListener.onSuccess(false,null, serviceCode);
            }
        }else if (serviceCode == 120) {
            // The retry happens only while a listener is attached, even though the success path
            // for this code never calls the listener.
            if (statusCode == HttpURLConnection.HTTP_UNAUTHORIZED && !Commonutils.isNullObject(this.dataListener)) {
                fetchCompanyPolicy();
            }
        } else if (serviceCode == 79) {
            // Code 79 is the one case where a 401 both retries and reports. The listener gets
            // false plus the previously stored count at once, and hears again when the retried
            // request finishes.
            if (statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                // retry the request after an authorization failure
                fetchNotificationCount();
            }
            if(this.dataListener!=null){
                this.dataListener.onSuccess(false, PreferenceHelper.getInstance().getNoOfNotificatonCount(), serviceCode);
            }
        }else if (serviceCode == 102) {
            // Clearing the updated flag makes the next fetchCompanyModules call send a request
            // even when no sync is due. The listener still receives true, the same signal as a
            // fetch that succeeded or was skipped.
            PreferenceHelper.getInstance().setUpdatedAppModules(false);
            if(this.dataListener!=null) {
                this.dataListener.onSuccess(true,new Object(),serviceCode);
            }
        }else if (serviceCode == 195) {
            if (statusCode == HttpURLConnection.HTTP_UNAUTHORIZED && !Commonutils.isNullObject(this.dataListener)) {
                fetchBranchConfig();
            }
        }
    }

    /**
     * Handles replies that arrived at the transport level. The result string may still describe a
     * server-side failure, which each case checks through its own "Success" field or parser.
     */
    @Override
    public void onTaskCompleted(String result, int serviceCode, Object errorMessage) {
        Log.d("BaseActivityPresenter", "onTaskCompleted:check "+serviceCode+"......"+result);
        switch (serviceCode){
            case 95:
                // Whenever Success is true, the whole reply string is stored as manager details,
                // whether or not res_Obj is present.
                if (result != null) {
                    try {
                        JSONObject resultObj = new JSONObject(result);
                        if (resultObj.has("Success") && resultObj.getBoolean("Success")) {
                            if (resultObj.has("res_Obj")) {
                                PreferenceHelper.getInstance().setEmployeeManagerDetails(result);
                            } else {
                                PreferenceHelper.getInstance().setEmployeeManagerDetails(result);
                            }
                        }
                    } catch (JSONException e) {
                        LoggerManager.getInstance().logException(e);
                    }
                }

                break;
            case 5:
                processEmployeeDetails(result,errorMessage,serviceCode);
                break;
            case 90:
                if (result != null) {
                    try {
                        JSONObject resultObj = new JSONObject(result);
                        // Stored only when Success is true and res_Obj exists, and the stored
                        // value is again the whole reply rather than res_Obj.
                        if (resultObj.has("Success") && resultObj.getBoolean("Success") && resultObj.has("res_Obj")) {
                            PreferenceHelper.getInstance().setEmployeeOtherDetails(result);

                        }
                    } catch (JSONException e) {
                        LoggerManager.getInstance().logException(e);
                    }
                }
               break;

            case 102:
                processAppMenu(result,errorMessage,serviceCode);
                break;
            case 79:
                // Starts at zero, so a parse failure or an unsuccessful reply stores and reports a
                // count of 0.
                int noOfNotifications=0;
                try {
                    if (null != result && Commonutils.isJsonString(result)) {
                        JSONObject resultObject = new JSONObject(result);
                        if (resultObject.optBoolean("Success")) {
                            noOfNotifications = resultObject.optInt("res_Obj");
                        }
                    }
                } catch (JSONException e) {
                    e.toString();
                } catch (Exception e) {
                    e.toString();
                }finally{
                    // Runs even after a parse failure, and the listener always gets true here. If
                    // the stored count differs from the new one, for example 3 stored and 5
                    // received, the last notification sync time is reset to 0 and a
                    // NotificationPresenter fetch starts; equal counts skip the fetch.
                    int oldCount=PreferenceHelper.getInstance().getNoOfNotificatonCount();
                    PreferenceHelper.getInstance().setNoOfNotificationCount(noOfNotifications);
                    if (this.dataListener != null) {
                        this.dataListener.onSuccess(true,noOfNotifications,serviceCode);
                    }
                    if (oldCount != noOfNotifications) {
                        PreferenceHelper.getInstance().setLastNotificationSyncTime(0L);
                        new NotificationPresenter().fetchNotifications();
                    }
                }
                break;
            case 163:
                // A Gson syntax failure leaves the model null, and that is reported as false with
                // a null payload, the same as a non-401 error.
                EmpNCNSModel empNcnsResponseModel = null;
                try {
                    empNcnsResponseModel = new Gson().fromJson(result, EmpNCNSModel.class);
                } catch (JsonSyntaxException e) {
                    LoggerManager.getInstance().logException(e);
                }
                if (empNcnsResponseModel == null) {
                    if (!Commonutils.isNullObject(this.dataListener)) {
                        this.dataListener.onSuccess(false,null, serviceCode);
                    }
                    break;
                }
                if (empNcnsResponseModel.getResObj() != null) {
                    EmpNCNSModel.ResObj resObj = empNcnsResponseModel.getResObj();
                    boolean isUnblockRequired = false;
                    // An unblock is required only when the unblock limit compares greater than the
                    // unblocks consumed and BlockStatus is 1. For example, limit 3, consumed 1 and
                    // status 1 give true, while limit 2 and consumed 2 give false whatever the
                    // status.
                    if (resObj.getUnBlockLimit().compareTo(resObj.getUnBlockConsumed()) > 0
                            && resObj.getBlockStatus() == 1) {
                        isUnblockRequired = true;
                    }
                    PreferenceHelper.getInstance().setIsRequiredToUnblockNcNs(isUnblockRequired);
                    PreferenceHelper.getInstance().setNcNsBlockedId(resObj.getBlockId());
                    // When no unblock is needed, the flag for a pending unblock request is cleared
                    // as well.
                    if (!isUnblockRequired) {
                        PreferenceHelper.getInstance().setIsRequestUnderUnblockNcNs(false);
                    }
                } else {
                    // A reply without res_Obj means no block. The required flag is cleared and the
                    // block id is reset to 0, but the pending-request flag is left as it was.
                    PreferenceHelper.getInstance().setIsRequiredToUnblockNcNs(false);
                    PreferenceHelper.getInstance().setNcNsBlockedId(0);
                }
                // On success the listener receives the whole parsed model, not just res_Obj.
                if (!Commonutils.isNullObject(this.dataListener)) {
                    this.dataListener.onSuccess(true,empNcnsResponseModel, serviceCode);
                }
                break;
            case 120:
                // Both flags start false, so a reply that cannot be parsed or has no policies
                // reaches the check after the try with showDialog still false.
                boolean isPolicyAboveEmployeeVersion = false;
                boolean showDialog = false;
                try {
                    if (Commonutils.isMeaningful(result) && Commonutils.isJsonString(result)) {
                        CompanyPolicy companyPolicy = new Gson().fromJson(result, CompanyPolicy.class);
                        // A missing policy object, an unsuccessful reply, or a null or empty
                        // policy list all mean that no company policy is configured.
                        if (Commonutils.isNullObject(companyPolicy)
                                || !companyPolicy.getSuccess()
                                || Commonutils.isNullObject(companyPolicy.getCompanyPolicyResObj())
                                || companyPolicy.getCompanyPolicyResObj().isEmpty()) {
                            PreferenceHelper.getInstance().setIsCompanyPolicyConfigured(false);
                        } else {
                            PreferenceHelper.getInstance().setIsCompanyPolicyConfigured(true);
                            ArrayList<CompanyPolicyResObj> companyPolicyList = new ArrayList<>();
                            // Unaccepted policies are collected for the policy screen. A single
                            // accepted policy anywhere in the list sets
                            // isPolicyAboveEmployeeVersion, which is passed on as
                            // "isUpdatedPolicies". For example, [accepted, unaccepted] gives
                            // showDialog true, a one-item list and the flag true.
                            for (CompanyPolicyResObj policy : companyPolicy.getCompanyPolicyResObj()) {
                                if (!policy.isAccepted()) {
                                    // UnAccepted
                                    showDialog = true;
                                    companyPolicyList.add(policy);
                                } else isPolicyAboveEmployeeVersion = true;

                            }

                            // With any unaccepted policy the acceptance flag is set. The policy
                            // screen is opened, and the current NavigationDrawerActivity finished,
                            // only when the presenter holds such an Activity and it is not already
                            // finishing.
                            if (showDialog) {
                                PreferenceHelper.getInstance().setIsRequiredAcceptancePolicy(true);
                                if (activity instanceof NavigationDrawerActivity) {
                                    NavigationDrawerActivity drawerActivity = (NavigationDrawerActivity) activity;
                                    if(!drawerActivity.isFinishing()) {
                                        Bundle bundle = new Bundle();
                                        bundle.putBoolean("isUpdatedPolicies", isPolicyAboveEmployeeVersion);
                                        bundle.putSerializable("cabRequestsList", companyPolicyList);
                                        drawerActivity.callCompanyPolicy(bundle);
                                        drawerActivity.finish();
                                    }
                                }
                            }
                        }
                    } else {
                        PreferenceHelper.getInstance().setIsCompanyPolicyConfigured(false);
                    }
                } catch (JsonSyntaxException e) {LoggerManager.getInstance().logException(e);}
                // Clears the acceptance requirement whenever no unaccepted policy was found,
                // including after a Gson syntax error.
                if (!showDialog) {
                    PreferenceHelper.getInstance().setIsRequiredAcceptancePolicy(false);
                }
                break;

            // Code 86 is only logged; no method here sends it.
            case 86:
                LoggerManager.getInstance().logWarning("BaseActivityPresenter", "EMPLOYEE_LOGOUT" + result);
                break;
            case 130:
                // The DND reply sets the SOS-required flag that fetchDndDetails checks before
                // sending again.
                processSosActivation(result,errorMessage);
                break;
            case 104:
                // The dialog is dismissed first, so it closes even when the reply is null or
                // cannot be parsed. A successful reply's res_Obj is passed as the number to
                // ApplicationController.callToSos, and optString gives an empty string when that
                // key is absent.
                Commonutils.dismissProgressDialogOnUi(progressDialog);
                if (result != null) {
                    try{
                        try{
                            JSONObject object = new JSONObject(result);
                            if (object.optBoolean("Success")) {
                                String sosNumber = object.optString("res_Obj");
                                ApplicationController.getInstance().callToSos(sosNumber);
                            }

                        }catch (JSONException e){
                            LoggerManager.getInstance().reportException(e);
                        }

                    }catch (Exception e){
                        LoggerManager.getInstance().logException(e);
                    }
                }
                break;
            case 170:
                // The first element of the Pair has to be a Boolean, because it is cast straight
                // into the success flag.
                Pair tripsResult = new Parse(appContext).parseTripResult(result);
                if(this.dataListener!=null){
                    this.dataListener.onSuccess((Boolean) tripsResult.first,tripsResult.second,serviceCode);
                }
                break;
            case 164:
                String message="Failed to request unblock, Please try again";
                boolean isSuccess=false;
                // The request time is recorded for every reply that reaches this point, whether or
                // not a listener is attached.
                PreferenceHelper.getInstance().setLastReqUnblockNcNsTime(TimeUtils.getUtcTimeMillis());
                // Parsing, the pending-request flag and the notice all happen only while a
                // listener is attached; with none, the reply's Success value is never stored. A
                // reply that is not JSON reports false with the default message, and a missing
                // Message field gives an empty string.
                if(!Commonutils.isNullObject(this.dataListener)){
                    try {
                        JSONObject jsonObject=new JSONObject(result);
                        isSuccess=jsonObject.optBoolean("Success");
                        message=jsonObject.optString("Message");
                        PreferenceHelper.getInstance().setIsRequestUnderUnblockNcNs(isSuccess);
                    } catch (JSONException e) {
                        LoggerManager.getInstance().reportException(e);
                    }
                    this.dataListener.onSuccess(isSuccess,message, serviceCode);
                }
        break;
            case 94:
                // The login parser also gets the user name saved in UserPreferenceHelper. The
                // Triple's first element is cast to Boolean for the flag, its second is the
                // payload, and its third is not used here.
                Triple loginResult=new Parse(appContext).parseLoginDetails(result, UserPreferenceHelper.getInstance().getUserName());
                if(dataListener!=null){
                    dataListener.onSuccess((Boolean) loginResult.getFirst(),loginResult.getSecond(),94);
                }
                break;
            case 195:
                // Only a JSON array reply is parsed. An empty or null list leaves the saved branch
                // configuration untouched, while a non-empty one replaces it: the old
                // configuration is cleared first, then the new one saved.
                if (Commonutils.isJsonArray(result)) {
                    Type listType = new TypeToken<List<EmpBranchConfigModel>>() {
                    }.getType();
                    List<EmpBranchConfigModel> configList = new Gson().fromJson(result, listType);
                    if (configList != null && !configList.isEmpty()) {
                        preferenceHelper.clearEmpBranchConfig();
                        preferenceHelper.saveEmpBranchConfig(configList);
                    } else {
                        Log.d("BaseActivityPresenter", "onTaskCompleted: empty or null list");
                    }
                }
            break;
        }
    }


    /**
     * Parses the module list for code 102 and always reports true from the finally block, whether
     * parsing succeeded, failed or was skipped. The outcome shows up only in ModuleManager and in
     * the updated flag.
     */
    private void processAppMenu(String result, Object error, int serviceCode) {
        try {
            Type serverResponseType = new TypeToken<ServerResponse>() {}.getType();
            if (Commonutils.isJsonString(result)) {
                try {
                    ServerResponse appModulesResult = new Gson().fromJson(result, serverResponseType);
                    Log.d("BaseActivityPresenter", "processForAppMenu: "+result);
                    if (null != appModulesResult && appModulesResult.isSuccess()) {
                        List<?> modulesResponseListResult = appModulesResult.getRes_Obj();
                        if (Commonutils.isNotEmpty(modulesResponseListResult)) {
                            for (Object modulesObject : modulesResponseListResult) {
                                // When an element is a Module, the whole list is cast to
                                // List<Module>, wrapped in AppModules and handed to ModuleManager.
                                if (modulesObject instanceof Module) {
                                    @SuppressWarnings("unchecked")
                                        List<Module> list = (List<Module>) modulesResponseListResult;
                                    AppModules appModules=new AppModules();
                                    appModules.setModuleList(list);
                                    ModuleManager.getInstance().saveModules(appModules);
                                }
                            }
                            // Set for any successful non-empty list, which lets
                            // fetchCompanyModules skip later requests until ModuleManager reports
                            // that a sync is due.
                            PreferenceHelper.getInstance().setUpdatedAppModules(true);
                        }
                    }
                } catch (IllegalStateException e) {e.toString();}
            }
        } catch (Exception e) {
            LoggerManager.getInstance().reportException(e);
        } finally {
            if (this.dataListener != null) {
            this.dataListener.onSuccess(true,new Object(),serviceCode);
            }
        }
    }

    /**
     * Copies profile fields from res_Obj into preferences one at a time. Most are guarded by has
     * and isNull checks, so an absent key keeps the stored value, except for the fields below that
     * get an explicit default. The finally block reports true even after a JSON error and then
     * chains fetchCompanyModules, both only while a listener is attached.
     */
    private void processEmployeeDetails(String result, Object error, int serviceCode) {
        try {
            if (Commonutils.isJsonString(result)) {
                JSONObject resultObj = new JSONObject(result);
                if (resultObj.has("Success")
                        && resultObj.getBoolean("Success")
                        && resultObj.has("res_Obj")) {
                    PreferenceHelper preferenceHelper = PreferenceHelper.getInstance();
                    JSONObject object = resultObj.getJSONObject("res_Obj");
                    // Role is optional. When it is present, optString and optInt supply "" and 0
                    // for any missing RoleName or RoleLoginType.
                    JSONObject jsonObject = object.optJSONObject("Role");
                    if (jsonObject != null) {
                        preferenceHelper.setEmployeeRoleName(jsonObject.optString("RoleName"));
                        preferenceHelper.setRoleType(jsonObject.optInt("RoleLoginType"));
                    }

                    if (object.has("ReportingTo")
                            && !object.isNull("ReportingTo")) {
                        preferenceHelper.setEmployeeReportingTo(object.optString("ReportingTo"));
                    } else {
                        // A missing ReportingTo stores the placeholder "N/A" instead of keeping
                        // the earlier value.
                        preferenceHelper.setEmployeeReportingTo("N/A");
                    }

                    if (object.has("ReportTo")
                            && !object.isNull("ReportTo")) {
                        preferenceHelper.setEmployeeReportingToId(object.optInt("ReportTo"));
                    }
                    if (object.has("LogInUserName")
                            && !object.isNull("LogInUserName")) {
                        preferenceHelper.setLoginUsername(object.optString("LogInUserName"));
                    }

                    // The name is stored only when it is meaningful, so an empty name keeps the
                    // previous one.
                    if (object.has("Name")
                            && Commonutils.isMeaningful(object.getString("Name"))) {
                        preferenceHelper.setEmployeeName(object.getString("Name"));
                    }

                    if (object.has("EmailId")
                            && !object.isNull("EmailId")) {
                        preferenceHelper.setEmployeeEmail(object.getString("EmailId"));
                    }

                    if (object.has("PhoneNumber")
                            && !object.isNull("PhoneNumber")) {
                        preferenceHelper.setEmployeePhone(object.getString("PhoneNumber"));
                    }

                    // The stop name fills both the stop address and the pick-up name, and both
                    // fall back to "N/A" together.
                    if (object.has("StopName")
                            && !object.isNull("StopName")) {
                        preferenceHelper.setStop_Address(object.getString("StopName"));
                        preferenceHelper.setPickUpName(object.getString("StopName"));
                    } else {
                        preferenceHelper.setStop_Address("N/A");
                        preferenceHelper.setPickUpName("N/A");
                    }

                    if (object.has("StopId")
                            && !object.isNull("StopId")) {
                        preferenceHelper.setPickUpId(object.optInt("StopId"));
                    }

                    // An empty DropStopName counts as missing and is stored as "N/A".
                    if (object.has("DropStopName")
                            && !object.isNull("DropStopName")
                            && !object.optString("DropStopName").isEmpty()) {
                        preferenceHelper.setDropName(object.optString("DropStopName"));
                    } else {
                        preferenceHelper.setDropName("N/A");
                    }

                    if (object.has("DropStopId")
                            && !object.isNull("DropStopId")) {
                        preferenceHelper.setDropId(object.optInt("DropStopId"));
                    }

                    if (object.has("CompanyId")
                            && !object.isNull("CompanyId")) {
                        preferenceHelper.setCompany_Id(object.getString("CompanyId"));
                    }

                    // The employee id that the fetch methods append to their paths is overwritten
                    // here with the server's value.
                    if (object.has("EmployeeId")
                            && !object.isNull("EmployeeId")) {
                        preferenceHelper.setEmployeeId(object.getString("EmployeeId"));
                    }

                    if (object.has("EmployeeCode")
                            && !object.isNull("EmployeeCode")) {
                        preferenceHelper.setEmployeeCode(object.getString("EmployeeCode"));
                    }

                    if (object.has("Address")
                            && !object.isNull("Address")) {
                        preferenceHelper.setHome_Address(object.getString("Address"));
                    }

                    if (object.has("PinCode")
                            && !object.isNull("PinCode")) {
                        preferenceHelper.setHome_Pincode(object.getString("PinCode"));
                    }

                    if (object.has("LandMark")
                            && !object.isNull("LandMark")) {
                        preferenceHelper.setHome_LandMark(object.getString("LandMark"));
                    }

                    if (object.has("AltPhoneNumber")
                            && !object.isNull("AltPhoneNumber")) {
                        preferenceHelper.setEmployeeAlternatePhone(object.getString("AltPhoneNumber"));
                    } else {
                        preferenceHelper.setEmployeeAlternatePhone("N/A");
                    }

                    if (object.has("BloodGroup")
                            && !object.isNull("BloodGroup")) {
                        preferenceHelper.setEmployeeBloodGroup(object.getString("BloodGroup"));
                    }

                    if (object.has("Gender")
                            && !object.isNull("Gender")) {
                        preferenceHelper.setEmployeeGender(object.getString("Gender"));
                    }

                    if (object.has("Latitude")
                            && !object.isNull("Latitude")) {
                        preferenceHelper.setHome_Lat(object.getString("Latitude"));
                    }

                    if (object.has("Longitude")
                            && !object.isNull("Longitude")) {
                        preferenceHelper.setHome_Lng(object.getString("Longitude"));
                    }

                    if (object.has("Jid")
                            && !object.isNull("Jid")) {
                        preferenceHelper.setEmpJid(object.getString("Jid"));
                    }
                    if (object.has("BranchId")
                            && !object.isNull("BranchId")) {
                        preferenceHelper.setBranchId(object.getString("BranchId"));
                    }
                    //for alternate address
                    if (object.has("AlternateAddress")
                            && !object.isNull("AlternateAddress")) {
                        preferenceHelper.setAlter_Address(object.getString("AlternateAddress"));
                    } else {
                        // A missing alternate address is stored as null, which clears any earlier
                        // value, unlike most fields above, which keep theirs.
                        preferenceHelper.setAlter_Address(null);
                    }

                    // The alternate coordinates are stored only as a pair that passes
                    // isValidCoordinateStrings; otherwise both are cleared to null, so a single
                    // valid value is never kept on its own.
                    if (Commonutils.isValidCoordinateStrings(object.optString("AlternateLatitude"),object.optString("AlternateLongitude"))) {
                        preferenceHelper.setAlt_Lat(object.optString("AlternateLatitude"));
                        preferenceHelper.setAlt_Lng(object.optString("AlternateLongitude"));
                    } else {
                        preferenceHelper.setAlt_Lat(null);
                        preferenceHelper.setAlt_Lng(null);
                    }


                    if (object.has("IsAlternateAddressNeeded")
                            && !object.isNull("IsAlternateAddressNeeded")) {
                        preferenceHelper.setAltAdressNeeded(object.getBoolean("IsAlternateAddressNeeded"));
                    }

                    // The branch's coordinates become the employee latitude and longitude, and its
                    // address becomes the company address; each branch field is checked on its
                    // own.
                    if (object.has("Branch")
                            && !object.isNull("Branch")) {
                        JSONObject branch = object.getJSONObject("Branch");
                        if (branch.has("Latitude")
                                && !branch.isNull("Latitude")) {
                            preferenceHelper.setEmployeeLat(object.getJSONObject("Branch").getString("Latitude"));
                        }

                        if (branch.has("Longitude")
                                && !branch.isNull("Longitude")) {
                            preferenceHelper.setEmployeeLng(object.getJSONObject("Branch").getString("Longitude"));
                        }

                        if (branch.has("BranchAddress")
                                && !branch.isNull("BranchAddress")) {
                            preferenceHelper.setCompany_Address(object.getJSONObject("Branch").getString("BranchAddress"));
                        }

                        if (branch.has("SOSChannel")
                                && !branch.isNull("SOSChannel")) {
                            preferenceHelper.setSosChannel(object.getJSONObject("Branch").getString("SOSChannel"));
                        }
                    }

                    // Contacts are deserialized as strings, filtered, then serialized again with
                    // Gson for storage; an empty array stores "[]".
                    if (object.has("EmergencyContacts")
                            && !object.isNull("EmergencyContacts")) {
                        JSONArray emergencyContacts = object.getJSONArray("EmergencyContacts");
                        List<String> contactList = new ArrayList<>();
                        try {
                            if (emergencyContacts.length() > 0) {
                                Type listType = new TypeToken<Collection<String>>() {
                                }.getType();
                                contactList = new Gson().fromJson(emergencyContacts.toString(), listType);
                                // This removes every entry for which Commonutils.hasValue is
                                // false.
                                contactList.removeIf(s -> hasNoValue(s));
                            }
                        } catch (IllegalStateException e) {
                            LoggerManager.getInstance().logException(e);
                        }
                        String toJson = new Gson().toJson(contactList);
                        preferenceHelper.setEmergencyContacts(toJson);
                    }

                    if (object.has("ProcessName")
                            && !object.isNull("ProcessName")) {
                        preferenceHelper.setEmployeeProcessName(object.optString("ProcessName"));
                    }

                    if (object.has("ProcessId")
                            && !object.isNull("ProcessId")) {
                        preferenceHelper.setEmployeeProcessId(object.optInt("ProcessId"));
                    }

                    if (object.has("CalendarId")
                            && !object.isNull("CalendarId")) {
                        preferenceHelper.setEmployeeCalendarId(object.optInt("CalendarId"));
                    }
                    if (object.has("OfficeLocationId")
                            && !object.isNull("OfficeLocationId")) {
                        preferenceHelper.setEmployeeOfficeLocationId(object.optInt("OfficeLocationId"));
                    }
                   
                    if (object.has("OfficeStopId")
                            && !object.isNull("OfficeStopId")) {
                        preferenceHelper.setEmployeeOfficeLocationStopId(object.optInt("OfficeStopId"));
                    }
                    
                    if (object.has("EmpZoneId")
                            && !object.isNull("EmpZoneId")) {
                        // EmpZoneId is read as a long, unlike the other ids here, which are read
                        // as int or string.
                        preferenceHelper.setEmpZoneId(object.optLong("EmpZoneId"));
                    }
                    // The sync starts only when the profile reply was successful and contained
                    // res_Obj.
                    GcmUpdateService.startSync();
                }
            }
        } catch (JSONException e) {
            LoggerManager.getInstance().logException(e);
        } finally {
            if (this.dataListener != null) {
                this.dataListener.onSuccess(true, new Object(), serviceCode);
                fetchCompanyModules();
            }
        }
    }

    private static boolean hasNoValue(String str) {
        // Negates Commonutils.hasValue so that it can serve as the removeIf filter for emergency
        // contacts.
        return !Commonutils.hasValue(str);
    }
    
    /**
     * Only a non-empty, true IsActionRequired sets the SOS-required flag and stores ActionMessage;
     * any other reply clears the flag. checkDndActive runs after either outcome, but is skipped
     * when the reply is not JSON, which also leaves the flag as it was.
     */
    private void processSosActivation(String result, Object error){
        try {
            JSONObject obj = new JSONObject(result);
            JSONObject resObj = obj.optJSONObject("res_Obj");
            if (resObj != null
                && Commonutils.hasNonEmptyString(resObj, "IsActionRequired")
                && resObj.optBoolean("IsActionRequired")) {
                    PreferenceHelper.getInstance().setRequiredToAcivateSOS(true);
                    PreferenceHelper.getInstance().setDNDMessage(resObj.optString("ActionMessage"));
                } else {
                    PreferenceHelper.getInstance().setRequiredToAcivateSOS(false);
                }
            ApplicationController.getInstance().checkDndActive();
        } catch (JSONException e) {
            LoggerManager.getInstance().logException(e);
        }
    }

    /**
     * After this, replies still update preferences, but everything gated on the listener stops:
     * notices, the 401 retries for codes 120 and 195, unblock reply handling and the module fetch
     * after employee details.
     */
    public void clearDataListener() {
        this.dataListener = null;
    }

    /**
     * Sends the unblock request under code 164 with the block id, the reason and the stored
     * employee name as RequestedBy. The id and reason are kept on the presenter first, so that a
     * 401 retry can resend them.
     */
    public void raiseUnblockRequest(String blockId, String reason) {
        this.blockRequestId = blockId;
        this.blockComments = reason;
        HashMap<String, String> map = new HashMap<>();
        map.put("EmployeeId", preferenceHelper.getEmployeeId());
        map.put("BlockRequestId", blockId);
        map.put("Comments", reason);
        map.put("RequestedBy", PreferenceHelper.getInstance().getEmployeeName());
        map.put("url", "RaiseToUnBlock");
        LoggerManager.getInstance().logWarning("BaseActivityPresenter", "map" + map);
        new HttpRequester1(appContext,
                Const.statusActive,
                map,
                164,
                this);
    }
}
