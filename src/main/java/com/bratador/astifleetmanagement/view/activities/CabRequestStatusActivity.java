/*
 * Shows the status of one cab request named in the launching intent and lets the user cancel it.
 * onCreate binds the views and reads the intent extras into fields. It then either renders a
 * roster status taken straight from the intent or fetches the request's status from the server.
 * Each HTTP call goes through HttpRequester1 with an integer code, and its result or error returns
 * to onTaskCompleted or onError, which switch on that code. The parsed response is kept in
 * cabRequestStatusPojo for the rendering and map methods, and the static HistoryAdapter.navigated
 * flag decides whether the date views show intent dates or server dates. Cancelling needs a
 * confirmation dialog and, for prepaid requests, a refund summary bottom sheet before the cancel
 * call is sent.
 */
package com.bratador.astifleetmanagement.view.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.taldavo.library.LoggerManager;
import com.taldavo.library.materialshowcaseview.IShowcaseListener;
import com.taldavo.library.materialshowcaseview.MaterialShowcaseView;
import com.taldavo.library.materialshowcaseview.ToolConst;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.interfaces.AlertDialogListener;
import com.bratador.astifleetmanagement.interfaces.AsyncTaskCompleteListener;
import com.bratador.astifleetmanagement.managers.CallUtilityManager;
import com.bratador.astifleetmanagement.models.CabRefundSummaryModel;
import com.bratador.astifleetmanagement.models.CabRequestStatusPojo;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.others.application.ApplicationController;
import com.bratador.astifleetmanagement.others.networking.HttpRequester1;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.others.utils.Const;
import com.bratador.astifleetmanagement.others.utils.TransparentProgressDialog;
import com.bratador.astifleetmanagement.view.adapters.HistoryAdapter;
import com.bratador.astifleetmanagement.view.dialogutils.DialogUtils;
import com.bratador.astifleetmanagement.view.fragments.CabRefundSummaryBottomSheet;
import com.bratador.astifleetmanagement.view.fragments.ConformationDialogFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * AsyncTaskCompleteListener receives the result or error of each HTTP call, keyed by the integer
 * request code. IShowcaseListener reports when the tutorial overlay appears and goes away.
 */
public class CabRequestStatusActivity extends BaseActivity implements
        AsyncTaskCompleteListener, IShowcaseListener {
    private static final String TAG = "CabRequestStatusActivity";
    MaterialShowcaseView materialShowcaseView;
    /**
     * Set by the showcase listener callbacks; onBackPressed reads it to hide the overlay before
     * leaving.
     */
    boolean showCaseIsShowing;
    private TextView capacityTv;
    private TextView vehicleNameTv;
    private TextView regNoTv;
    private TextView requestOrderTv;
    private TextView fromDateTv;
    private TextView toDateTv;
    /**
     * Stays null until a code 51 response parses; processPlan, processOtherData,
     * processRequestStatusData and viewPlanMapTvOnClick all read it afterwards.
     */
    private CabRequestStatusPojo cabRequestStatusPojo = null;
    private String requestId;
    private PreferenceHelper preferenceHelper;
    private LinearLayout planInfoLayout;
    private LinearLayout callViewLayout;
    private TextView viewPlanMapTv;
    private AppCompatImageView cancelReqBtn;
    private LinearLayout mMapViewLayout;
    private TextView requestStatusTv;
    private TextView processStatusTv;
    private TextView noPlanDataTv;
    /**
     * Taken from getVechileAlloted().getName() in processPlan and passed to the call confirmation
     * in callToDriver, so it is null before a plan has been shown.
     */
    private String driverName;
    private Context context;
    private String fromDate;
    private String toDate;
    private String shiftName;
    private String requestType;
    private TransparentProgressDialog progressDialog;
    private String selectedDate;
    private TextView mRequestExpectedTimeTv;
    private TextView mRequestExpectedTime_Value_Tv;
    private TextView shiftNameTextView;
    private TextView shiftNameTitleTv;
    /**
     * Parses the intent dates, which use a numeric month. displayDateFormat redisplays them with a
     * three-letter month name. Locale.ENGLISH keeps both formats independent of the device
     * language.
     */
    private final SimpleDateFormat intentDateFormat = new SimpleDateFormat(
            "dd-MM-yyyy", Locale.ENGLISH);
    private final SimpleDateFormat displayDateFormat = new SimpleDateFormat(
            "dd MMM yyyy", Locale.ENGLISH);
    /**
     * Coordinates of the matching request in the plan, written by processRequests and passed to
     * RosterPlanActivity; they stay empty strings when no request in the plan matches requestId.
     */
    private String pickupLat = "";
    private String pickupLong = "";
    private String dropLat = "";
    private String dropLong = "";
    boolean isFromCabHistory = false;
    /**
     * When true the call section is shown along with a plan, and setVisibleCancelReq never makes
     * the cancel button visible.
     */
    boolean isFromDashBoard = false;
    /**
     * Chooses the cancel path: true asks for a refund summary first (code 209), false sends the
     * cancel call directly (code 210).
     */
    boolean isPrepaid=false;

    private boolean isP2PCallEnabled = false;
    public static CoordinatorLayout coordinatorLayout;

    /**
     * Hands the call confirmation to CallUtilityManager as a direct call for this request, with
     * requestId converted by Commonutils.parseIntSafe and the name stored by processPlan.
     */
    private void callToDriver() {
        getCallUtilityManager().requestCallConfirmation(CabRequestStatusActivity.this,
                CallUtilityManager.CALL_TYPE_DIRECT,
                Commonutils.parseIntSafe(requestId),
                0,
                requestType,
                driverName,
                isP2PCallEnabled);
    }

    /**
     * Asks for confirmation, then picks the cancel route from isPrepaid; both routes start from
     * the same body built by getRequestJson, which holds only this requestId.
     */
    private void cancelReqBtnOnClick() {
        Log.d(TAG,"cancelReqBtnOnClick: "+isPrepaid);
        DialogUtils.getInstance().showConfirmationAndGet(context,
                "Cancel Request",
                "Are you sure to cancel the cab request ?",
                false,
                new AlertDialogListener() {
                    // Left empty, so in this class the cancel work runs only from
                    // onInputConfirmed.
                    @Override
                    public void onPositiveClick() {

                    }

                    @Override
                    public void onInputConfirmed(String input) {

                            // Prepaid requests get a refund summary that the user must accept
                            // before the cancel call goes out; other requests are cancelled at
                            // once.
                            if (isPrepaid){
                                calculateRefundAmount(getRequestJson());
                            }else {
                                sendCabRequestCancelRequestAll(getRequestJson());
                            }
                    }
                });
    }

    /**
     * Anchors the cancel tutorial overlay on cancelReqBtn, so it has to run after
     * setVisibleCancelReq; when the button is not visible nothing is shown. Display and dismissal
     * come back through the IShowcaseListener callbacks.
     */
    private void displayShowCase() {
        if (cancelReqBtn.getVisibility() == View.VISIBLE) {
            materialShowcaseView = new MaterialShowcaseView(this)
                    .setup(this, cancelReqBtn, ToolConst.Params.CANCEL_REQUEST,
                            ToolConst.ShowCaseId.CANCEL_REQUEST, 0);
            materialShowcaseView.show(this);
        }
    }

    /**
     * Binds the view fields; it must run before processIntent and processRosterStatus, which write
     * to these views.
     */
    private void generateId() {
        cancelReqBtn = findViewById(R.id.cancel_req_btn);
        requestStatusTv = findViewById(R.id.request_status_tv);
        shiftNameTitleTv = findViewById(R.id.shift_name_title_tv);
        fromDateTv = findViewById(R.id.from_date_tv);
        toDateTv = findViewById(R.id.to_date_tv);
        processStatusTv = findViewById(R.id.process_status_tv);
        vehicleNameTv = findViewById(R.id.vehicle_name_tv);
        regNoTv = findViewById(R.id.reg_no_tv);
        capacityTv = findViewById(R.id.capacity_tv);
        requestOrderTv = findViewById(R.id.request_order_tv);
        noPlanDataTv = findViewById(R.id.no_plan_data_tv);
        viewPlanMapTv = findViewById(R.id.view_plan_map_tv);
        planInfoLayout = findViewById(R.id.plan_info_layout);
        callViewLayout = findViewById(R.id.call_view_layout);
        mRequestExpectedTimeTv = findViewById(R.id.request_expected_time_tv);
        mRequestExpectedTime_Value_Tv = findViewById(R.id.request_expected_time_value_tv);
        mMapViewLayout = findViewById(R.id.map_view_layout);
        shiftNameTextView = findViewById(R.id.shift_name_text_view);
    }

    /**
     * Shows a progress dialog and requests this request's status by id; the answer returns to
     * onTaskCompleted or onError under code 51. requestId has to be set by processIntent first.
     */
    private void getCabRequestStatus() {
        progressDialog = Commonutils.showProgressDialogAsync(this, "Fetching Requests data..");
        HashMap<String, Object> map = new HashMap<>();
        map.put("url", "CabRequestStatusV2/" + requestId);
        LoggerManager.getInstance().logDebug("Get Shifts", "map ==" + map);
        new HttpRequester1(context, Const.statusNone, map, 51, CabRequestStatusActivity.this);
    }

    /**
     * Builds the cancel and refund body: EmployeeId from preferences and RequestIds as a
     * one-element array holding requestId. Returns null if building the object throws.
     */
    private JSONObject getRequestJson() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("EmployeeId", PreferenceHelper.getInstance().getEmployeeId());
            JSONArray array=new JSONArray();
            array.put(requestId);
            jsonObject.put("RequestIds",array);
            return jsonObject;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Maps the numeric roster status text to a label, for example "4" gives "Pending" and "1"
     * gives "Done". A code that is not listed gives an empty string rather than null.
     */
    @NonNull
    private String getRequestStatusString(String roasterStatus) {
        String statusString = "";
        switch (roasterStatus) {
            case "3":
                statusString = "Preparing";
                break;
            case "4":
                statusString = "Pending";
                break;
            case "5":
                statusString = "Replan";
                break;
            case "1":
                statusString = "Done";
                break;
            case "2":
                statusString = "Error";
                break;
        }
        return statusString;
    }

    /**
     * Handles the code 51 response. A successful response with a res_Obj fills the status fields
     * and then either the plan view or the no-plan view; an unsuccessful one, or one without
     * res_Obj, goes to processOtherData. A null response, or one that Gson turns into null, only
     * dismisses the dialog.
     */
    private void processCabRequestStatus(String response) {
        if (response != null) {
            LoggerManager.getInstance().logDebug(TAG, "Cab requests details======"
                    + response);
            Gson gson = new Gson();
            cabRequestStatusPojo = gson.fromJson(response,
                    CabRequestStatusPojo.class);
            if (!Commonutils
                    .isNullObject(cabRequestStatusPojo)) {
                if (cabRequestStatusPojo.isSuccess() && !Commonutils
                        .isNullObject(cabRequestStatusPojo.getRes_Obj())) {
                    processRequestStatusData();
                    // Order matters: processRequestStatusData sets the status labels and the
                    // cancel button before the plan or no-plan layout is chosen.
                    if (!Commonutils.isNullObject(cabRequestStatusPojo.getRes_Obj()
                            .getPlan()))
                        processPlan();
                    else {
                        processNonPlanData();
                    }
                } else processOtherData();
            }
            Commonutils.dismissProgressDialogOnUi(progressDialog);
        } else Commonutils.dismissProgressDialogOnUi(progressDialog);
    }

    /**
     * Reads all intent extras into fields, then reformats the start and end dates for display. It
     * must run after generateId because it writes to the date and shift views.
     */
    private void processIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            requestId = intent.getStringExtra("requestid");
            fromDate = intent.getStringExtra("startDate");
            toDate = intent.getStringExtra("endDate");
            selectedDate =intent.getStringExtra("selectedDate");
            shiftName = intent.getStringExtra("ShiftName");
            requestType = intent.getStringExtra("RequestType");
            isFromDashBoard = intent.getBooleanExtra("is_from_dashboard", false);
            isPrepaid=intent.getBooleanExtra("isPrepaid",false);

        }
        String fromDateStr = "";
        String toDateStr = "";
        try {
            // A dd-MM-yyyy value is shown as dd MMM yyyy, so a month field of 03 becomes Mar. If
            // the end date fails to parse after the start date succeeded, the catch still shows
            // the formatted start date and leaves the end date empty.
            fromDateStr = displayDateFormat.format(intentDateFormat.parse(fromDate));
            toDateStr = displayDateFormat.format(intentDateFormat.parse(toDate));
            fromDateTv.setText("" + fromDateStr);
            toDateTv.setText("" + toDateStr);
        } catch (ParseException e) {
            LoggerManager.getInstance().logException(e);
            fromDateTv.setText("" + fromDateStr);
            toDateTv.setText("" + toDateStr);
        }
        // An empty shift name shows as NA. The result is also kept in shiftName, which is the
        // fallback when the server later sends an empty shift name.
        shiftName = Commonutils.defaultIfEmpty(shiftName, "NA");
        shiftNameTextView.setText(shiftName);
        // the dates are filled in later from the server response
        if (HistoryAdapter.navigated) {
            fromDateTv.setText("");
            toDateTv.setText("");
        }
    }

    /**
     * HistoryAdapter.navigated is static, so it is cleared here. A later opening of this
     * screen from elsewhere then keeps the intent dates. Only the no-plan message stays visible;
     * the plan, map and call sections are hidden.
     */
    private void processNonPlanData() {
        if (HistoryAdapter.navigated) {
            HistoryAdapter.navigated = false;
            fromDateTv.setText(Commonutils.valueOrNA(cabRequestStatusPojo
                    .getRes_Obj().getStartDate()));
            toDateTv.setText(Commonutils.valueOrNA(cabRequestStatusPojo
                    .getRes_Obj().getEndDate()));
        }
        planInfoLayout.setVisibility(View.GONE);
        mMapViewLayout.setVisibility(View.GONE);
        callViewLayout.setVisibility(View.GONE);
        viewPlanMapTv.setVisibility(View.GONE);
        noPlanDataTv.setVisibility(View.VISIBLE);
    }

    /**
     * Handles a response that is unsuccessful or lacks res_Obj, with the message text deciding the
     * labels. "Request expired" in any case hides the cancel button, and "Request Pending" offers
     * it along with the tutorial. The plan, map and call sections always end up hidden, with the
     * no-plan message shown.
     */
    private void processOtherData() {
        String message = cabRequestStatusPojo.getMessage();

        if (!Commonutils.isNullString(message)&&message
                .equalsIgnoreCase("Request expired")) {

            requestStatusTv.setText("Expired");
            processStatusTv.setText("Expired");
            cancelReqBtn.setVisibility(View.GONE);
        }
        // When res_Obj is present the server dates replace the intent dates whether or not the
        // navigated flag was set; the flag is only cleared here.
        if (cabRequestStatusPojo
                .getRes_Obj() != null) {
            // Without a meaningful shift name the title switches to the shift timing label and the
            // timing value is shown in its place.
            if (Commonutils.isMeaningful(cabRequestStatusPojo
                    .getRes_Obj()
                    .getShiftName())) {
                shiftNameTextView.setText(Commonutils.defaultIfEmpty(cabRequestStatusPojo
                        .getRes_Obj()
                        .getShiftName(), shiftName));
            }else {
                shiftNameTitleTv.setText(getString(R.string.shift_timing_title));
                shiftNameTextView.setText(cabRequestStatusPojo
                        .getRes_Obj()
                        .getShiftTiming());
            }
            if (HistoryAdapter.navigated) {
                HistoryAdapter.navigated = false;
            }
            fromDateTv.setText(Commonutils.valueOrNA(cabRequestStatusPojo
                    .getRes_Obj().getStartDate()));

            toDateTv.setText(Commonutils.valueOrNA(cabRequestStatusPojo
                    .getRes_Obj().getEndDate()));
        }

        if (!Commonutils.isNullString(message)&&message
                .equalsIgnoreCase("Request Pending")) {

            requestStatusTv.setText("Pending");
            processStatusTv.setText("Pending");
            if (message.equalsIgnoreCase("Request Pending")) {
                setVisibleCancelReq();
                displayShowCase();
            }
        }


        planInfoLayout.setVisibility(View.GONE);
        callViewLayout.setVisibility(View.GONE);
        mMapViewLayout.setVisibility(View.GONE);
        viewPlanMapTv.setVisibility(View.GONE);
        noPlanDataTv.setVisibility(View.VISIBLE);
    }

    /**
     * Fills the vehicle fields from the allotted vehicle, each only when its value is non-empty,
     * so an empty value leaves that view's existing text. It then locates this request in the plan
     * and reveals the plan and map sections.
     */
    private void processPlan() {
        driverName = cabRequestStatusPojo.getRes_Obj().getPlan()
                .getVechileAlloted().getName();
        if (!Commonutils.isNullString(driverName))
            vehicleNameTv.setText(Commonutils.valueOrNA(cabRequestStatusPojo
                    .getRes_Obj().getPlan().getVechileAlloted().getName()));
        if (!Commonutils.isNullString(cabRequestStatusPojo.getRes_Obj()
                .getPlan().getVechileAlloted().getRegNo()))
            regNoTv.setText(Commonutils.valueOrNA(cabRequestStatusPojo
                    .getRes_Obj().getPlan().getVechileAlloted().getRegNo()));
        if (!Commonutils.isNullString(cabRequestStatusPojo.getRes_Obj()
                .getPlan().getVechileAlloted().getCapacity()))
            capacityTv.setText(Commonutils.valueOrNA(cabRequestStatusPojo
                    .getRes_Obj().getPlan().getVechileAlloted().getCapacity()));
        // Finds this request in the plan to set its order, ETA and map coordinates.
        processRequests(cabRequestStatusPojo.getRes_Obj()
                .getPlan().getRequests());
        planInfoLayout.setVisibility(View.VISIBLE);
        mMapViewLayout.setVisibility(View.VISIBLE);
        viewPlanMapTv.setVisibility(View.VISIBLE);
        noPlanDataTv.setVisibility(View.GONE);
        // The call section appears only when the screen was opened from the dashboard.
        callViewLayout.setVisibility(isFromDashBoard ? View.VISIBLE
                : View.GONE);
        // Same as the no-plan path: clears the static flag and fills the date views, which
        // processIntent blanked, with the server dates.
        if (HistoryAdapter.navigated) {
            HistoryAdapter.navigated = false;
            fromDateTv.setText(Commonutils.valueOrNA(cabRequestStatusPojo
                    .getRes_Obj().getStartDate()));
            toDateTv.setText(Commonutils.valueOrNA(cabRequestStatusPojo
                    .getRes_Obj().getEndDate()));
        }

    }

    /**
     * Sets the status label, the processed label, the shift text and the cancel button from
     * res_Obj. Because isProcessed is checked after isNotProcessed, "Processed" wins if both are
     * true; if neither is true, the label keeps its earlier text.
     */
    private void processRequestStatusData() {
        if (!Commonutils.isNullString(cabRequestStatusPojo
                .getRes_Obj().getRoasterStatus())) {
            requestStatusTv.setText(getRequestStatusString(cabRequestStatusPojo
                    .getRes_Obj().getRoasterStatus()));
        }
        if (cabRequestStatusPojo
                .getRes_Obj().isNotProcessed())
            processStatusTv.setText("Not Processed");
        if (cabRequestStatusPojo
                .getRes_Obj().isProcessed())
            processStatusTv.setText("Processed");
        if (Commonutils.isMeaningful(cabRequestStatusPojo
                .getRes_Obj()
                .getShiftName())) {
            shiftNameTextView.setText(Commonutils.defaultIfEmpty(cabRequestStatusPojo
                    .getRes_Obj()
                    .getShiftName(), shiftName));
        }else {
            shiftNameTitleTv.setText(getString(R.string.shift_timing_title));
            shiftNameTextView.setText(cabRequestStatusPojo
                    .getRes_Obj()
                    .getShiftTiming());
        }
        // Cancel is offered only for Pending (code 4) or Replan (code 5); every other status,
        // including an unknown code mapped to an empty string, hides the button.
        String requestStatusString = getRequestStatusString(cabRequestStatusPojo
                .getRes_Obj().getRoasterStatus());
        if (requestStatusString != null) {
            if (requestStatusString.equalsIgnoreCase("Pending") || requestStatusString.equalsIgnoreCase("Replan")) {
                setVisibleCancelReq();
                displayShowCase();
            } else
                cancelReqBtn.setVisibility(View.GONE);
        }


        LoggerManager.getInstance().logDebug(TAG, "Res obj plan======"
                + cabRequestStatusPojo.getRes_Obj().getPlan());
    }

    /**
     * Scans the plan's requests for the one whose id equals requestId and stops at the first
     * match. A null or empty list, or no match, leaves the order, ETA and coordinates as they
     * were.
     */
    private void processRequests(List<CabRequestStatusPojo.Res_Obj.Plan.Requests> requestsList) {
        if (!Commonutils.isNullObject(requestsList)
                && !requestsList.isEmpty()) {
            for (int i = 0; i < requestsList.size(); i++) {
                CabRequestStatusPojo.Res_Obj.Plan.Requests requests = requestsList.get(i);
                if (!Commonutils.isNullString(requests.getRequestOrder()) &&
                        !Commonutils.isNullString(requests.getRequestId()) &&
                        requests.getRequestId().equals(requestId)) {
                    try {
                        // The server order is shown one higher, so "0" displays as 1; an order
                        // that is not a number is shown exactly as sent.
                        int order = Integer.parseInt(requests.getRequestOrder()) + 1;
                        requestOrderTv.setText(order + "");
                    } catch (NumberFormatException e) {
                        requestOrderTv.setText(requests.getRequestOrder());
                    }
                    pickupLat = requests.getPickupLat();
                    pickupLong = requests.getPickupLong();
                    dropLat = requests.getDropLat();
                    dropLong = requests.getDropLong();
                    // The ETA is shown only when this request belongs to the signed-in employee.
                    // Direction "1" labels it as drop time, and any other value labels it as
                    // pickup time.
                    if (requests.getEmployeeId().equalsIgnoreCase(
                            preferenceHelper.getEmployeeId())) {
                        if (requests.getDirection().equalsIgnoreCase("1")) {
                            mRequestExpectedTimeTv
                                    .setText("Estimated Drop Time");
                            mRequestExpectedTime_Value_Tv
                                    .setText(requests.getETA());

                        } else {
                            mRequestExpectedTimeTv
                                    .setText("Estimated Pickup Time");
                            mRequestExpectedTime_Value_Tv
                                    .setText(requests.getETA());
                        }
                    }
                    return;
                }

            }
        }
    }

    /**
     * Decides the first render from the intent's rosterStatus. A status of "1", or a missing or
     * empty status, fetches the full status from the server under code 51. Any other status is
     * shown from the intent alone, with no server call: the no-plan layout, the cancel button and
     * the tutorial.
     */
    private void processRosterStatus() {
        String rosterStatus = null;
        Intent intent = getIntent();
        if (intent != null) {
            rosterStatus = intent.getStringExtra("rosterStatus");
            if (intent.hasExtra("isFromCabHistory")) {
                isFromCabHistory = intent.getBooleanExtra("isFromCabHistory", false);
            }
        }
        if (!Commonutils.isNullString(rosterStatus)) {
            if (("1")
                    .equalsIgnoreCase(rosterStatus)) {
                requestStatusTv.setText(getRequestStatusString(rosterStatus));
                getCabRequestStatus();
            }
            else {
                requestStatusTv.setText(getRequestStatusString(rosterStatus));
                planInfoLayout.setVisibility(View.GONE);
                callViewLayout.setVisibility(View.GONE);
                mMapViewLayout.setVisibility(View.GONE);
                viewPlanMapTv.setVisibility(View.GONE);
                noPlanDataTv.setVisibility(View.VISIBLE);
                setVisibleCancelReq();
                displayShowCase();
                // processIntent blanked the dates because the flag was set. Clearing the flag and
                // running processIntent again restores the intent dates, since no server response
                // will supply them on this path.
                if (HistoryAdapter.navigated) {
                    HistoryAdapter.navigated = false;
                    processIntent();
                }
            }
        }else {
            getCabRequestStatus();
        }

    }

    /**
     * Hides the secondary action area and wires the map link to open the plan map.
     */
    private void registerEvents() {
        cancelReqBtn.setOnClickListener(v -> cancelReqBtnOnClick());
        findViewById(R.id.secondary_action_layout).setVisibility(View.GONE);
        findViewById(R.id.view_plan_map_layout).setOnClickListener(v -> viewPlanMapTvOnClick());
    }

    /**
     * Loads Roboto-Regular.ttf from assets for the title; the back image simply finishes the
     * activity.
     */
    private void setUpToolBar() {
        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        AppCompatImageView backImg = findViewById(R.id.back_img);
        AppCompatTextView titleText = findViewById(R.id.title_text);
        Typeface customFont = Typeface.createFromAsset(getResources().getAssets(), "Roboto-Regular.ttf");
        titleText.setTypeface(customFont);
        titleText.setText(getResources().getString(
                R.string.cab_request_status_title));
        backImg.setOnClickListener(v -> finish());

    }

    /**
     * The only place in this class that makes the cancel button visible, so a screen opened from
     * the dashboard never shows it.
     */
    private void setVisibleCancelReq() {
        if (!isFromDashBoard)
            cancelReqBtn.setVisibility(View.VISIBLE);
    }

    /**
     * Opens RosterPlanActivity with the plan's polyline and the pickup and drop coordinates stored
     * by processRequests; without a plan only a snackbar is shown.
     */
    private void viewPlanMapTvOnClick() {
        if (!Commonutils.isNullObject(cabRequestStatusPojo.getRes_Obj().getPlan())) {
            Intent intent = new Intent(context, RosterPlanActivity.class);
            intent.putExtra("polyLine", cabRequestStatusPojo.getRes_Obj().getPlan().getPolyline());
            intent.putExtra("pickUpLat", pickupLat);
            intent.putExtra("pickupLong", pickupLong);
            intent.putExtra("dropLat", dropLat);
            intent.putExtra("dropLong", dropLong);
            startActivity(intent);
        } else {
            Commonutils.showSnackbar(context, getString(R.string.no_plan_data_available));
        }
    }

    /**
     * Cancels the whole request through CancelCabRequest/ plus requestId. The answer comes under
     * code 52, where success adds requestId to pendingItems and closes the screen.
     */
    private void yesBtnOnClick() {
        progressDialog = Commonutils.showProgressDialogAsync(this, "Sending cancel request..");
        HashMap<String, Object> map = new HashMap<>();
        map.put("url", "CancelCabRequest/" + requestId);
        LoggerManager.getInstance().logDebug("Cancel Cab request", "map" + map);
        new HttpRequester1(context, Const.statusNone, map, 52, CabRequestStatusActivity.this);
    }

    /**
     * Cancels only one day: FromDate and ToDate both carry selectedDate from the intent. The
     * answer comes under code 110.
     */
    private void yesBtnOnClickOnDate() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("url", "CancelCabRequestForSpecificDates/");
        map.put("RequestId", requestId);
        map.put("EmployeeId", preferenceHelper.getEmployeeId());
        map.put("FromDate", selectedDate);
        map.put("ToDate", selectedDate);
        LoggerManager.getInstance().logDebug("Cancel Cab request", "map" + map);
        new HttpRequester1(context, Const.statusActive, map, 110, this);

    }



    /**
     * Called after a successful cancel under codes 52 and 210 to close the screen.
     */
    @Override
    public void backPressed() {
        finish();
    }


    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_cab_request_status;
    }

    /**
     * Hides the tutorial overlay first if it is showing, then runs the default back handling.
     */
    @Override
    public void onBackPressed() {
        if (showCaseIsShowing) {
            if (materialShowcaseView != null)
                materialShowcaseView.hide();
        }
        super.onBackPressed();
    }

    /**
     * The order of steps is needed: views are bound before processIntent writes to them, and
     * processIntent sets requestId and the dates before processRosterStatus renders or fetches.
     * bringToFront keeps the cancel button drawn above overlapping views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpToolBar();
        context = CabRequestStatusActivity.this;
        preferenceHelper = PreferenceHelper.getInstance();
        generateId();
        registerEvents();
        processIntent();
        processRosterStatus();
        cancelReqBtn.bringToFront();
    }

    /**
     * Handles failures by request code. A 401 resends the same request; other errors dismiss the
     * progress dialog, and a failed refund summary (code 209) also shows an error dialog.
     */
    @Override
    public void onError(int urlCode, int errorCode, Object errorResponse) {
        switch (urlCode) {
            case 51:
                if (errorCode == 401) {
                    Commonutils.dismissProgressDialogOnUi(progressDialog);
                    getCabRequestStatus();
                } else {
                    Commonutils.dismissProgressDialogOnUi(progressDialog);
                }
                break;
            case 52:
                if (errorCode == 401) {
                    yesBtnOnClick();
                } else {
                    Commonutils
                            .dismissProgressDialogOnUi(progressDialog);
                }
                break;

            case 110:
                if (errorCode == 401) {
                    yesBtnOnClickOnDate();
                } else {
                    Commonutils
                            .dismissProgressDialogOnUi(progressDialog);
                }
                break;

            case 209:
                if (errorCode == 401) {
                    calculateRefundAmount(getRequestJson());
                }else {
                    onRefubdReqfailed();
                }
                break;

            case 210:
                if (errorCode == 401) {
                    sendCabRequestCancelRequestAll(getRequestJson());
                }else {
                    Commonutils.dismissProgressDialogOnUi(progressDialog);
                }
                break;
        }

    }

    /**
     * Dismisses the progress dialog and shows a general failure dialog; onError calls it for any
     * non-401 error on the refund summary request.
     */
    public void onRefubdReqfailed(){
        Commonutils.dismissProgressDialogOnUi(progressDialog);
        DialogUtils.getInstance().showConformationDialog(this, "Cab Cancel Request", "Something went wrong, Please try again!", ConformationDialogFragment.DialogType.STATUS_DIALOG);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * This callback and onShowcaseDisplayed keep showCaseIsShowing in step with the overlay for
     * onBackPressed.
     */
    @Override
    public void onShowcaseDismissed(MaterialShowcaseView showcaseView) {
        showCaseIsShowing = false;
    }

    @Override
    public void onShowcaseDisplayed(MaterialShowcaseView showcaseView) {
        showCaseIsShowing = true;
    }

    /**
     * Dismisses the progress dialog for every code first, then dispatches on the request code
     * given when the request was sent.
     */
    @Override
    public void onTaskCompleted(String result, int urlCode, Object extra) {
        Commonutils.dismissProgressDialogOnUi(progressDialog);
        switch (urlCode) {
            case 51:
                processCabRequestStatus(result);
                break;
            case 52:
                if (result != null) {
                    LoggerManager.getInstance().logDebug(TAG, "Cab request result======" + result);
                    try {
                        JSONObject jobj = new JSONObject(result);
                        LoggerManager.getInstance().logDebug("cabcalendar", "value => here");
                        Commonutils.showToast(context, jobj.getString("Message"));
                        // Success adds requestId to the application-wide pendingItems and closes
                        // the screen; a missing Success key, or a false value, only shows the
                        // message toast.
                        if (jobj.has("Success"))
                            if (jobj.getBoolean("Success")) {
                                ApplicationController.getInstance().pendingItems.add(requestId);
                                backPressed();
                            }
                    } catch (Exception e) {
                        LoggerManager.getInstance().logException(e);
                    }
                }
                break;
            case 110:
                if (result != null) {
                    LoggerManager.getInstance().logDebug(TAG, "Cab request result======" + result);
                    try {
                        JSONObject jObj = new JSONObject(result);
                        Commonutils.showToast(context, jObj.optString("Message"));
                        if (jObj.has("Success"))
                            if (jObj.getBoolean("Success"))
                                ApplicationController.getInstance().pendingItems.add(requestId);
                        // Unlike code 52, the screen closes whenever the body parses and any
                        // Success value reads as a boolean, whether that value is true or false; a
                        // body that fails to parse leaves the screen open.
                        finish();
                    } catch (Exception e) {
                        LoggerManager.getInstance().logException(e);
                    }
                }
                break;
            // Refund summary: when the body is JSON its Message is shown. On failure an error
            // dialog follows; on success res_Obj is parsed into a CabRefundSummaryModel and the
            // bottom sheet opens. A success without res_Obj, or a body that is not JSON, ends with
            // only the dialog dismissed.
            case 209:
                String errorMessage="";
                boolean success_status = false;
                try {
                    if (Commonutils.isJsonString(result)){
                        JSONObject json = new JSONObject(result);
                         errorMessage  = json.optString("Message");
                        success_status = json.optBoolean("Success",false);
                        Commonutils.showMessage(json.optString("Message"), context);
                        if (!success_status){
                            processRefundRequestData(errorMessage,success_status,null);
                        }else {
                            JSONObject res_Obj = json.optJSONObject("res_Obj");
                            if (res_Obj!=null){
                                Gson gson = new Gson();
                                CabRefundSummaryModel model = gson.fromJson(res_Obj.toString(), new TypeToken<CabRefundSummaryModel>() {}.getType());
                                processRefundRequestData(errorMessage,success_status,model);
                            }


                        }


                    }
                } catch (Exception e) {
                    LoggerManager.getInstance().logException(e);
                }

                break;
            case 210:
                if (result != null) {
                    LoggerManager.getInstance().logDebug(TAG, "Cab request result======" + result);
                    try {
                        JSONObject jobj = new JSONObject(result);
                        LoggerManager.getInstance().logDebug("cabcalendar", "value => here");
                        Commonutils.showToast(context, jobj.getString("Message"));
                        if (jobj.has("Success"))
                            if (jobj.getBoolean("Success")) {
                                ApplicationController.getInstance().pendingItems.add(requestId);
                                backPressed();
                            }
                    } catch (Exception e) {
                        LoggerManager.getInstance().logException(e);
                    }
                }
                break;
        }
    }

    /**
     * On success, shows the refund summary bottom sheet and waits for the user's answer. Accepting
     * cancels the ids returned by the summary model, not requestId, under code 210; declining only
     * logs. On failure the server's message is shown in a dialog.
     */
    void processRefundRequestData(String errormsg, boolean success, CabRefundSummaryModel cabrefundSummaryModel ){
        Commonutils.dismissProgressDialogOnUi(progressDialog);
        if (success){
            // Registered before the sheet is shown so its result is caught; FragmentManager
            // replaces any earlier listener for "refund_result", so repeated summaries do not
            // stack listeners.
            getSupportFragmentManager().setFragmentResultListener("refund_result", this, (requestKey, bundle) -> {
                boolean accepted = bundle.getBoolean("refund_choice");

                if (accepted) {
                    JSONObject req = new JSONObject();
                    try {
                        req.put("EmployeeId",PreferenceHelper.getInstance().getEmployeeId());
                        req.put("RequestIds",new JSONArray(cabrefundSummaryModel.getRequestedIds()));
                        progressDialog = Commonutils.showProgressDialogAsync(CabRequestStatusActivity.this, "Cancelling Cab Request Please Wait..");
                        sendCabRequestCancelRequestAll(req);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.d("REFUND", "User clicked NO");
                }
            });

            CabRefundSummaryBottomSheet refundSummaryBottomSheet= new CabRefundSummaryBottomSheet(cabrefundSummaryModel);
            refundSummaryBottomSheet.show(getSupportFragmentManager(),"CabRefundSummaryBottomSheet");

        }else {
            DialogUtils.getInstance().showConformationDialog(CabRequestStatusActivity.this, "Cab Cancel", errormsg, ConformationDialogFragment.DialogType.STATUS_DIALOG);
        }

    }


    /**
     * Shows a progress dialog and posts the JSON body to the bulk refund summary endpoint; the
     * result arrives under code 209.
     */
    public void calculateRefundAmount(JSONObject jsonObject){
        progressDialog = Commonutils.showProgressDialogAsync(CabRequestStatusActivity.this, " Cancelling request Please Wait..");
        Log.d(TAG,"calculateRefundAmount: "+jsonObject.toString());
        HashMap<String, Object> map = new HashMap<>();
        map.put("url", "PrepaidCabService/Refund/CalculateBulkRefundSummary");
        new HttpRequester1(Const.statusActive, map, 209, jsonObject, this);
    }

    /**
     * Posts the cancel body to CancelCabRequests under code 210. It shows no dialog itself: the
     * refund path opens one before calling, and the non-prepaid path runs without one.
     */
    public void sendCabRequestCancelRequestAll(JSONObject jsonObject){
        Log.d(TAG,"sendCabRequestCancelRequestAll: "+jsonObject.toString());
        HashMap<String, Object> map = new HashMap<>();
        map.put("url", "PrepaidCabService/Refund/CancelCabRequests");
        new HttpRequester1(Const.statusActive, map, 210, jsonObject, this);
    }

    private boolean isRequestCancelable(){
        return true;
    }
}
