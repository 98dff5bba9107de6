/*
 * Shows one ad hoc cab request in three switchable panels: the request summary, the planned
 * vehicle, and the completed trip. onCreate binds the views and click listeners, then
 * processIntent picks the first panel, either the vehicle panel (after a notification) or the
 * request summary. Each panel starts an HTTP fetch tagged with a request code, and onTaskCompleted
 * sends the response to the parser for that code, which fills the views. The parsers also store
 * pickup and drop coordinates and a polyline, which the map links later pass to
 * AdhocPlanMapViewActivity. Back navigation reads and clears static flags held by
 * AdHocRequestAdapter and HistoryAdapter.
 */
package com.bratador.astifleetmanagement.view.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.taldavo.library.LoggerManager;
import com.taldavo.library.materialshowcaseview.IShowcaseListener;
import com.taldavo.library.materialshowcaseview.MaterialShowcaseView;
import com.taldavo.library.materialshowcaseview.ToolConst;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.interfaces.AdHocHistoryDataListener;
import com.bratador.astifleetmanagement.interfaces.AsyncTaskCompleteListener;
import com.bratador.astifleetmanagement.models.AdHocPojo;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.others.application.ApplicationController;
import com.bratador.astifleetmanagement.others.networking.HttpRequester;
import com.bratador.astifleetmanagement.others.networking.HttpRequester1;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.others.utils.Const;
import com.bratador.astifleetmanagement.others.utils.TransparentProgressDialog;
import com.bratador.astifleetmanagement.view.adapters.AdHocRequestAdapter;
import com.bratador.astifleetmanagement.view.adapters.HistoryAdapter;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives its network results through AsyncTaskCompleteListener, handles tab and map clicks
 * through View.OnClickListener, and tracks whether a showcase overlay is up through
 * IShowcaseListener.
 */
public class AdhocRequestDetailsActivity extends AppCompatActivity implements AsyncTaskCompleteListener,
        View.OnClickListener, AdHocHistoryDataListener, IShowcaseListener {

    MaterialToolbar toolbar;

    private TextView requestStatusTv;
    private TextView destinationTv;
    private TextView dateTv;

    private AppCompatImageView mTop_border_AppCompatImageView;
    private AppCompatTextView mRequest_Type_Value_AppCompatTextView, mCabRequestDate_Title_Value_AppCompatTextView;

    private ImageView mDriverImage_CircularImageView;
    private AppCompatTextView mDriverName_Value_AppCompatTextView, mDriverPhone_Value_AppCompatTextView;
    private AppCompatTextView mDriverVehicle_Value_AppCompatTextView;
    private AppCompatTextView mVehicleRegdNo_Value_AppCompatTextView;
    private AppCompatTextView mVehicleCapacity_Value_AppCompatTextView;
    private AppCompatTextView mVehicle_Capacity_Value_AppCompatTextView;
    private AppCompatTextView mEscortName_Title_AppCompatTextView, mEscortName_Value_AppCompatTextView;
    private AppCompatTextView mEscortPhone_Title_AppCompatTextView, mEscortPhone_Value_AppCompatTextView;
    private AppCompatTextView mViewMap_AppCompatTextView;
    private AppCompatImageView mVehicleMapViewIcon;


    private AppCompatTextView mTripStartTime_Value_AppCompatTextView;
    private AppCompatTextView mTripEndTime_Value_AppCompatTextView;
    private ImageView mDriverImage_CircularImageView1;
    private AppCompatTextView mEscortName_Title_AppCompatTextView1, mEscortName_Value_AppCompatTextView1;
    private AppCompatTextView mEscortPhone_Title_AppCompatTextView1, mEscortPhone_Value_AppCompatTextView1;
    private AppCompatTextView mDriverName_Value_AppCompatTextView1, mDriverVehicle_Value_AppCompatTextView1;
    private AppCompatTextView mVehicleRegdNo_Value_AppCompatTextView1;
    private AppCompatTextView mVehicleCapacity_Value_AppCompatTextView1;
    private AppCompatTextView mVehicle_Capacity_Value_AppCompatTextView1;
    private AppCompatTextView mViewMap_AppCompatTextView1;
    private AppCompatImageView mTripViewMapIcon;

    private LinearLayout mAdhc_Vehcle_Llayout;
    private AppCompatTextView mVehicle_datanotavailable;


    private LinearLayout mRequest_dtls_layout;
    private LinearLayout mTripCompleted_Llayout;
    private LinearLayout mTripdetails_Llayout;
    private LinearLayout mVehicledetails_Llayout;

    private AppCompatImageView mTripdtls_AppCompatImageView;
    private AppCompatImageView mVehicledtls_AppCompatImageView;
    private AppCompatImageView mTripCompleted_AppCompatImageView;

    private AppCompatTextView mTripdtls_AppCompatTextView;
    private AppCompatTextView mVehicledtls_AppCompatTextView;
    private AppCompatTextView mTripCompleted_AppCompatTextView;


    private LinearLayout mTripdetails_Mainlayout;
    private LinearLayout mVehicledetails_MainLlayout;

    private LinearLayout mAdhc_TripComplt_Llayout;
    private AppCompatTextView mTrip_completed_datanotavailable;

    /**
     * Comes from the intent extra "requestid". It is appended to the plan and trip detail URLs and
     * matched, ignoring case, against each entry of the fetched request list.
     */
    private String mRequestId;
    private String mRequestedId;

    /**
     * Kept as raw strings from the JSON responses and passed unchanged to the map screen. They
     * stay null until a plan or trip response arrives, and become empty strings when the response
     * lacks the key, because optString returns "" for missing keys.
     */
    private String mPickLat;
    private String mPickLng;
    private String mDropLat;
    private String mDropLng;
    /**
     * Set by the plan response (processLatLng) or the trip response (processTripDetailss),
     * whichever arrived last.
     */
    private String mPolyline;

    private TextView mEscortName_Colon_TextView;
    private TextView mEscortName_Colon_TextView1;
    private TextView mEscortPhone_Colon_TextView;
    private TextView mEscortPhone_Colon_TextView1;
    private LinearLayout mEscort_Name_Llayout, mEscort_Name_Llayout1;
    private LinearLayout mEscort_Phone_Llayout, mEscort_Phone_Llayout1;
    private TextView sourceTv;
    /**
     * Holds only the most recently shown dialog. Each fetch helper replaces it, and every
     * response, error and onDestroy path dismisses whatever it currently refers to.
     */
    private TransparentProgressDialog progressDialog;
    private AppCompatButton cancelReqBtn;
    /**
     * Set only when processIntent consumes the one-shot preference flag. The toolbar back icon
     * reads it to return to the start screen instead of just finishing.
     */
    private boolean isFromNotification;




    private AdHocHistoryDataListener adHocHistoryDataListener;

    /**
     * Binds the request summary panel and the three tab rows, then applies the Roboto-Regular
     * asset font to its values and titles. It must run before processCLickListner, which attaches
     * listeners to the tab rows bound here.
     */
    private void initializeViews() {
        requestStatusTv = findViewById(R.id.Le);
        destinationTv = findViewById(R.id.g8);
        dateTv = findViewById(R.id.E7);
        sourceTv = findViewById(R.id.pg);

        mTripdetails_Llayout = findViewById(R.id.b4);
        mVehicledetails_Llayout = findViewById(R.id.u4);
        mTripCompleted_Llayout = findViewById(R.id.R3);

        mTripdtls_AppCompatImageView = findViewById(R.id.d4);
        mVehicledtls_AppCompatImageView = findViewById(R.id.w4);
        mTripCompleted_AppCompatImageView = findViewById(R.id.P3);

        mTripViewMapIcon = findViewById(R.id.Z3);
        mVehicleMapViewIcon = findViewById(R.id.n4);

        mTripdtls_AppCompatTextView = findViewById(R.id.e4);
        mVehicledtls_AppCompatTextView = findViewById(R.id.x4);
        mTripCompleted_AppCompatTextView = findViewById(R.id.Q3);

        mRequest_dtls_layout = findViewById(R.id.v2);
        mVehicledetails_MainLlayout = findViewById(R.id.v4);
        mTripdetails_Mainlayout = findViewById(R.id.c4);

        TextView cancelRequestTv = findViewById(R.id.r2);
        TextView dateTitleTv = findViewById(R.id.Me);
        TextView startPointTitleTv = findViewById(R.id.qg);
        TextView destinationTitleTv = findViewById(R.id.h8);
        TextView requestTitleTv = findViewById(R.id.F7);

        // Each initializer loads the font from assets on its own, so this one and the others are
        // independent of each other.
        Typeface typeface = Typeface.createFromAsset(this.getResources().getAssets(), "Roboto-Regular.ttf");
        requestStatusTv.setTypeface(typeface);
        destinationTv.setTypeface(typeface);
        dateTv.setTypeface(typeface);
        sourceTv.setTypeface(typeface);
        cancelRequestTv.setTypeface(typeface);
        dateTitleTv.setTypeface(typeface);
        startPointTitleTv.setTypeface(typeface);
        destinationTitleTv.setTypeface(typeface);
        requestTitleTv.setTypeface(typeface);
    }

    /**
     * Binds the completed-trip panel, whose fields carry the suffix 1 to keep them apart from the
     * vehicle panel's matching fields. processTripDetailss and processDriverDetails write into
     * these views.
     */
    private void initializeViewsTripDetails() {
        mTripStartTime_Value_AppCompatTextView = findViewById(R.id.Y3);
        mTripEndTime_Value_AppCompatTextView = findViewById(R.id.V3);
        mDriverImage_CircularImageView1 = findViewById(R.id.e0);

        mDriverName_Value_AppCompatTextView1 = findViewById(R.id.i0);
        mDriverName_Value_AppCompatTextView1 = findViewById(R.id.i0);
        mDriverVehicle_Value_AppCompatTextView1 = findViewById(R.id.p0);
        mVehicleRegdNo_Value_AppCompatTextView1 = findViewById(R.id.r4);
        mVehicleCapacity_Value_AppCompatTextView1 = findViewById(R.id.l4);


        mEscortName_Value_AppCompatTextView1 = findViewById(R.id.M0);
        mEscortPhone_Value_AppCompatTextView1 = findViewById(R.id.S0);
        mVehicle_Capacity_Value_AppCompatTextView1 = findViewById(R.id.l4);
        mEscortName_Title_AppCompatTextView1 = findViewById(R.id.K0);
        mEscortPhone_Title_AppCompatTextView1 = findViewById(R.id.Q0);


        mViewMap_AppCompatTextView1 = findViewById(R.id.B4);

        mEscortPhone_Colon_TextView1 = findViewById(R.id.O0);
        mEscortName_Colon_TextView1 = findViewById(R.id.I0);

        mAdhc_TripComplt_Llayout = findViewById(R.id.j);
        mTrip_completed_datanotavailable = findViewById(R.id.a4);
        mEscort_Name_Llayout1 = findViewById(R.id.U0);
        mEscort_Phone_Llayout1 = findViewById(R.id.W0);

        AppCompatTextView mTripStartTime_Title_TextView = findViewById(R.id.X3);
        AppCompatTextView mTripEndTime_Title_TextView = findViewById(R.id.U3);
        AppCompatTextView mDriverName_Title_TextView = findViewById(R.id.g0);
        AppCompatTextView mDriverVehicleDetails_Title_TextView = findViewById(R.id.n0);

        AppCompatTextView mVehicleRegdNo_Title_TextView = findViewById(R.id.p4);
        AppCompatTextView mVehicleCApacity_Title_TextView = findViewById(R.id.j4);

        Typeface typeface = Typeface.createFromAsset(this.getResources().getAssets(), "Roboto-Regular.ttf");
        mDriverName_Value_AppCompatTextView1.setTypeface(typeface);
        mDriverVehicle_Value_AppCompatTextView1.setTypeface(typeface);
        mVehicleRegdNo_Value_AppCompatTextView1.setTypeface(typeface);
        mVehicleCapacity_Value_AppCompatTextView1.setTypeface(typeface);
        mEscortName_Title_AppCompatTextView1.setTypeface(typeface);
        mEscortPhone_Title_AppCompatTextView1.setTypeface(typeface);
        mViewMap_AppCompatTextView1.setTypeface(typeface);
        mEscortName_Value_AppCompatTextView1.setTypeface(typeface);
        mEscortPhone_Value_AppCompatTextView1.setTypeface(typeface);

        mDriverName_Title_TextView.setTypeface(typeface);
        mDriverVehicleDetails_Title_TextView.setTypeface(typeface);
        mVehicleRegdNo_Title_TextView.setTypeface(typeface);
        mVehicleCApacity_Title_TextView.setTypeface(typeface);
        mTripStartTime_Title_TextView.setTypeface(typeface);
        mTripEndTime_Title_TextView.setTypeface(typeface);
        mTripStartTime_Value_AppCompatTextView.setTypeface(typeface);
        mTripEndTime_Value_AppCompatTextView.setTypeface(typeface);

        mTrip_completed_datanotavailable.setTypeface(typeface);
    }

    /**
     * Binds the vehicle plan panel that processPlanDetails, processEscortDetails and
     * processPlanDriverDetails fill, including the escort rows that processEscortDetails may hide.
     */
    private void initializeViewsVehicleDetails() {
        mDriverImage_CircularImageView = findViewById(R.id.d0);
        mDriverName_Value_AppCompatTextView = findViewById(R.id.h0);
        mDriverPhone_Value_AppCompatTextView = findViewById(R.id.k0);
        mDriverName_Value_AppCompatTextView = findViewById(R.id.h0);
        mDriverVehicle_Value_AppCompatTextView = findViewById(R.id.o0);
        mVehicleRegdNo_Value_AppCompatTextView = findViewById(R.id.q4);

        mVehicleCapacity_Value_AppCompatTextView = findViewById(R.id.k4);


        mEscortName_Value_AppCompatTextView = findViewById(R.id.L0);
        mEscortPhone_Value_AppCompatTextView = findViewById(R.id.R0);
        mVehicle_Capacity_Value_AppCompatTextView = findViewById(R.id.k4);
        mEscortName_Title_AppCompatTextView = findViewById(R.id.J0);
        mEscortPhone_Title_AppCompatTextView = findViewById(R.id.P0);
        mViewMap_AppCompatTextView = findViewById(R.id.A4);


        mCabRequestDate_Title_Value_AppCompatTextView = findViewById(R.id.D);
        mRequest_Type_Value_AppCompatTextView = findViewById(R.id.u2);

        mAdhc_Vehcle_Llayout = findViewById(R.id.k);
        mVehicle_datanotavailable = findViewById(R.id.t4);

        TextView mDriverDetails_Title_Value_TextView = findViewById(R.id.f0);
        AppCompatTextView mDriverName_Title_TextView = findViewById(R.id.j0);
        AppCompatTextView mDriverPhone_Title_TextView = findViewById(R.id.m0);
        AppCompatTextView mVehicleRegdNo_Title_TextView = findViewById(R.id.o4);
        AppCompatTextView mVehicle_Capacity_TextView = findViewById(R.id.i4);
        AppCompatTextView mRequestDate_Title_TextView = findViewById(R.id.C);
        AppCompatTextView mRequestType_Title_TextView = findViewById(R.id.t2);

        mEscortPhone_Colon_TextView = findViewById(R.id.N0);
        mEscortName_Colon_TextView = findViewById(R.id.H0);
        mEscort_Name_Llayout = findViewById(R.id.T0);
        mEscort_Phone_Llayout = findViewById(R.id.V0);

        Typeface typeface = Typeface.createFromAsset(this.getResources().getAssets(), "Roboto-Regular.ttf");
        mDriverName_Value_AppCompatTextView.setTypeface(typeface);
        mDriverPhone_Value_AppCompatTextView.setTypeface(typeface);
        mDriverName_Value_AppCompatTextView.setTypeface(typeface);
        mDriverVehicle_Value_AppCompatTextView.setTypeface(typeface);
        mVehicleRegdNo_Value_AppCompatTextView.setTypeface(typeface);
        mVehicleCapacity_Value_AppCompatTextView.setTypeface(typeface);
        mEscortName_Title_AppCompatTextView.setTypeface(typeface);
        mEscortPhone_Title_AppCompatTextView.setTypeface(typeface);
        mViewMap_AppCompatTextView.setTypeface(typeface);

        mCabRequestDate_Title_Value_AppCompatTextView.setTypeface(typeface);
        mRequest_Type_Value_AppCompatTextView.setTypeface(typeface);
        mDriverDetails_Title_Value_TextView.setTypeface(typeface);
        mDriverName_Title_TextView.setTypeface(typeface);
        mDriverPhone_Title_TextView.setTypeface(typeface);
        mVehicleRegdNo_Title_TextView.setTypeface(typeface);
        mVehicle_Capacity_TextView.setTypeface(typeface);
        mRequestDate_Title_TextView.setTypeface(typeface);
        mRequestType_Title_TextView.setTypeface(typeface);

        mVehicle_datanotavailable.setTypeface(typeface);
    }

    /**
     * Switches to the request summary panel and refetches the full request list, because
     * processAdhocCabRequest finds this request by scanning that list.
     */
    private void showRequestDeatils() {


        toolbar.setTitle("Adhoc Request Details");

        // Rereads the id from the launching intent each time, so the summary always matches the
        // request this screen was opened for.
        mRequestId = getIntent().getStringExtra("requestid");
        // Shown before the fetch starts, so the dialog exists when processAdhocCabRequest or
        // onError dismisses it.
        progressDialog = Commonutils.showProgressDialogAsync(
                this, "fetching data please wait..");
        fetchPreviousRequests();
        mRequest_dtls_layout.setVisibility(View.VISIBLE);
        mVehicledetails_MainLlayout.setVisibility(View.GONE);
        mTripdetails_Mainlayout.setVisibility(View.GONE);

        // The three styling blocks below, together with those in showVehicleDetails and
        // showTripCompleted, mark the active tab by giving its text color d while the other two
        // tabs get color y. Any new tab must follow the same pattern in all three methods.
        mTripdetails_Llayout.setBackgroundResource(R.drawable.R0);
        mTripdtls_AppCompatImageView.setImageResource(R.drawable.o1);
        mTripdtls_AppCompatTextView.setTextColor(getResources().getColor(R.color.d));

        mVehicledetails_Llayout.setBackgroundColor(getResources().getColor(R.color.d));
        mVehicledtls_AppCompatImageView.setImageResource(R.drawable.s1);
        mVehicledtls_AppCompatTextView.setTextColor(getResources().getColor(R.color.y));

        mTripCompleted_Llayout.setBackgroundResource(R.drawable.W0);
        mTripCompleted_AppCompatImageView.setImageResource(R.drawable.n1);
        mTripCompleted_AppCompatTextView.setTextColor(getResources().getColor(R.color.y));
    }

    /**
     * Switches to the vehicle plan panel and fetches the plan details. The "not available" text is
     * hidden first and shown again only if the response reports failure.
     */
    private void showVehicleDetails() {
        // Resets the driver image before the fetch, so the image from an earlier response is not
        // shown while the new one loads.
        mDriverImage_CircularImageView.setImageDrawable(ContextCompat.getDrawable(ApplicationController.
                        getAppContext(),
                R.drawable.C));
        // The fetch starts before the panel becomes visible. The response arrives later on the
        // listener, so the visibility changes below always happen before parsing.
        getAdhocVehicleDetails(mRequestId);
        mRequest_dtls_layout.setVisibility(View.GONE);
        mVehicledetails_MainLlayout.setVisibility(View.VISIBLE);
        mVehicle_datanotavailable.setVisibility(View.GONE);
        mTripdetails_Mainlayout.setVisibility(View.GONE);

        mTripdetails_Llayout.setBackgroundResource(R.drawable.V0);
        mTripdtls_AppCompatImageView.setImageResource(R.drawable.p1);
        mTripdtls_AppCompatTextView.setTextColor(getResources().getColor(R.color.y));

        mVehicledetails_Llayout.setBackgroundColor(getResources().getColor(R.color.y));
        mVehicledtls_AppCompatImageView.setImageResource(R.drawable.r1);
        mVehicledtls_AppCompatTextView.setTextColor(getResources().getColor(R.color.d));

        mTripCompleted_Llayout.setBackgroundResource(R.drawable.W0);
        mTripCompleted_AppCompatImageView.setImageResource(R.drawable.n1);
        mTripCompleted_AppCompatTextView.setTextColor(getResources().getColor(R.color.y));

    }

    /**
     * Switches to the completed-trip panel and fetches the trip details. The driver image is reset
     * and the "not available" text is hidden until the response decides otherwise.
     */
    private void showTripCompleted() {

        mDriverImage_CircularImageView1.setImageDrawable(ContextCompat.getDrawable(ApplicationController.
                        getAppContext(),
                R.drawable.q1));
        getAdhocTripDetails(mRequestId);
        mRequest_dtls_layout.setVisibility(View.GONE);
        mVehicledetails_MainLlayout.setVisibility(View.GONE);
        mTripdetails_Mainlayout.setVisibility(View.VISIBLE);
        mTrip_completed_datanotavailable.setVisibility(View.GONE);

        mTripdetails_Llayout.setBackgroundResource(R.drawable.V0);

        mTripCompleted_Llayout.setBackgroundResource(R.drawable.T0);
        mTripdtls_AppCompatImageView.setImageResource(R.drawable.p1);
        mTripdtls_AppCompatTextView.setTextColor(getResources().getColor(R.color.y));

        mVehicledetails_Llayout.setBackgroundColor(getResources().getColor(R.color.d));
        mVehicledtls_AppCompatImageView.setImageResource(R.drawable.s1);
        mVehicledtls_AppCompatTextView.setTextColor(getResources().getColor(R.color.y));


        mTripCompleted_AppCompatImageView.setImageResource(R.drawable.m1);
        mTripCompleted_AppCompatTextView.setTextColor(getResources().getColor(R.color.d));

    }

    /**
     * Requests every ad hoc request for the stored employee under code 61. No progress dialog is
     * shown here, so callers that want one create it first.
     */
    public void fetchPreviousRequests() {
        HashMap<String, String> headerParams = new HashMap<>();
        // The "url" entry holds the path that the requester sends. The employee id comes from
        // PreferenceHelper, not from the intent.
        headerParams.put("url", "HocCabRequestV3/"
                + PreferenceHelper.getInstance().getEmployeeId());
        new HttpRequester(this, Const.statusNone, headerParams,
                61, this, true);
    }

    /**
     * Fetches the plan for one request under code 74. The result goes to processAdhocPlanDetaisl
     * through onTaskCompleted.
     */
    public void getAdhocVehicleDetails(String requestId) {
        try {
            toolbar.setTitle("Adhoc Vehicle Details");
            progressDialog = Commonutils.showProgressDialogAsync(
                    AdhocRequestDetailsActivity.this, "Please wait fetching data..");
            HashMap<String, String> params = new HashMap<>();
            params.put("url", "AdHocPlanDetails/" + requestId);
            new HttpRequester1(this, Const.statusNone,
                    params, 74, this);
        } catch (Exception e) {
            e.toString();
            Commonutils.dismissProgressDialogOnUi(progressDialog);
        }
    }

    /**
     * Fetches the completed-trip data for one request under code 77. The result goes to
     * processAdhocTripDetails through onTaskCompleted.
     */
    public void getAdhocTripDetails(String requestId) {
        toolbar.setTitle("Adhoc Vehicle Details");
        progressDialog = Commonutils.showProgressDialogAsync(
                AdhocRequestDetailsActivity.this, "Please wait fetching data..");
        HashMap<String, String> params = new HashMap<>();
        params.put("url", "AdHocTripDetails/"
                + requestId);
        new HttpRequester1(this, Const.statusNone,
                params, 77, this);
    }

    /**
     * Installs the layout's toolbar as the action bar and styles its title. Later fetch helpers
     * overwrite the title through the toolbar field, so this must run first in onCreate.
     */
    private void setUpToolBar() {
        toolbar = findViewById(R.id.yh);
        setSupportActionBar(toolbar);
        AppCompatImageView backIcon = findViewById(R.id.g1);
        TextView toolbarTitleTv = findViewById(R.id.J3);
        Typeface typeface = Typeface.createFromAsset(this.getResources().getAssets(), "Roboto-Regular.ttf");
        toolbarTitleTv.setTypeface(typeface);
        toolbarTitleTv.setText(getResources().getString(R.string.g2));

        // The back icon has three outcomes. If either adapter flag is set, it clears one flag and
        // finishes. If the screen was opened from a notification, it goes to the start screen.
        // Otherwise it just finishes.
        backIcon.setOnClickListener(v -> {

            // When both flags are set, only detailsOpened is cleared on this press, and
            // HistoryAdapter.navigated stays true for the next screen that checks it.
            if(AdHocRequestAdapter.detailsOpened || HistoryAdapter.navigated){
                if(AdHocRequestAdapter.detailsOpened){
                    AdHocRequestAdapter.detailsOpened  = false;
                }
                else {
                    HistoryAdapter.navigated  = false;
                }
                finish();
            }
            else if(isFromNotification){
                Bundle bundle = new Bundle();
                Commonutils.navigateToStartScreen(this,bundle);
            }
            else {
                finish();
            }
        });
    }
    /**
     * Parses the code-61 response as a JSON array of AdHocPojo and fills the summary from the
     * entry whose id matches mRequestId. The dialog is dismissed before parsing, so a parse
     * failure just logs and returns with the views unchanged.
     */
    private void processAdhocCabRequest(String response){
        if(response != null){
            Commonutils.dismissProgressDialogOnUi(progressDialog);
            // The TypeToken carries the generic List<AdHocPojo> type, which Gson needs to build
            // typed elements instead of raw maps.
            Type type = new TypeToken<List<AdHocPojo>>() {
            }.getType();
            List<AdHocPojo> adhocMyRequests;
            try {
                adhocMyRequests = new Gson().fromJson(response, type);
            } catch (JsonParseException e) {
                LoggerManager.getInstance().logException(e);
                return;
            }
            // With an empty or null list, or with no matching entry, the summary views keep
            // whatever text they had. If several entries match, the last one written wins.
            if(!Commonutils.isNullObject(adhocMyRequests) &&
                    adhocMyRequests.size() > 0) {
                for(AdHocPojo adhoc:adhocMyRequests){
                    // The match ignores case, so a stored id "r7" matches an entry id "R7".
                    if(adhoc.getRequestId().equalsIgnoreCase(mRequestId)){
                        destinationTv.setText(adhoc.getDropAddress());
                        sourceTv.setText(adhoc.getPickAddress());
                        dateTv.setText(adhoc.getStartDateTime());
                        // Cancellation is checked before the flag ladder. For example, noshow 1
                        // with flag 2 shows "Cancelled", not "Vehicle  assigned".
                        if(adhoc.getNoshow() == 1 || adhoc.getIsdeleted() == 1 ||
                                adhoc.getFlag() == -2){
                           requestStatusTv.setText("Cancelled");
                        }
                        else {
                            // Maps the remaining flags: -1 Rejected, 0 Pending, 1 approved without
                            // vehicle, 2 vehicle assigned, 3 trip completed. Any other flag value
                            // leaves the status text as it was.
                            if (adhoc.getFlag() == -1) {
                                requestStatusTv.setText("Rejected");

                            }
                            else if (adhoc.getFlag() == 0) {
                                requestStatusTv.setText("Pending");
                            }
                            else if (adhoc.getFlag() == 1) {
                                requestStatusTv.setText("Approved but Vehicle not assigned");

                            }
                            else if (adhoc.getFlag() == 2) {
                                requestStatusTv.setText("Vehicle  assigned");
                            }
                            else if (adhoc.getFlag() == 3) {
                                requestStatusTv.setText("Trip completed.");

                            }

                        }

                    }
                }
            }
        }
    }
    /**
     * Handles the code-74 plan response. On success it fills the vehicle panel, stores the map
     * coordinates, and shows a showcase hint on the vehicle map icon. A false or missing "Success"
     * shows the vehicle "not available" text and hides the panel.
     */
    private void processAdhocPlanDetaisl(String response) {
        if (response != null) {
            try {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // optBoolean returns false when the value is absent or not a boolean, so only
                    // a literal true reaches the filling branch.
                    if (jsonObject.has("Success")) {
                        if (jsonObject.optBoolean("Success")) {
                            Commonutils.dismissProgressDialogOnUi(progressDialog);
                            JSONObject body = jsonObject.optJSONObject("res_Obj");
                            processPlanDetails(body);
                            processLatLng(body);
                            processEscortDetails(body);
                            processPlanDriverDetails(body);
                            Commonutils.dismissProgressDialogOnUi(progressDialog);
                            // Showcase setup takes a showcase id and this activity as the
                            // listener, so onShowcaseDisplayed and onShowcaseDismissed keep
                            // showcaseIsShowing current for onBackPressed.
                            materialShowcaseView = new MaterialShowcaseView(AdhocRequestDetailsActivity.this)
                                    .setup(AdhocRequestDetailsActivity.this, mVehicleMapViewIcon,
                                            ToolConst.Params.VIEW_MAP,
                                            ToolConst.ShowCaseId.ADHOC_VEHICLE_MAP, 0);
                            materialShowcaseView.show(this);

                        } else {
                            // A reported failure hides the whole vehicle panel and shows its
                            // placeholder text. The trip placeholder is hidden so only one message
                            // is visible.
                            Commonutils.dismissProgressDialogOnUi(progressDialog);
                            mVehicle_datanotavailable.setVisibility(View.VISIBLE);
                            mVehicledetails_MainLlayout.setVisibility(View.GONE);
                            mTrip_completed_datanotavailable.setVisibility(View.GONE);
                        }

                    } else {
                        // A response without a "Success" key is treated the same as a reported
                        // failure.
                        Commonutils.dismissProgressDialogOnUi(progressDialog);
                        mVehicle_datanotavailable.setVisibility(View.VISIBLE);
                        mVehicledetails_MainLlayout.setVisibility(View.GONE);
                        mTrip_completed_datanotavailable.setVisibility(View.GONE);
                    }

                } catch (JSONException e) {
                    // A body that is not valid JSON only dismisses the dialog and resets the
                    // vehicle driver image. Panel visibility is left as showVehicleDetails set it.
                    Commonutils.dismissProgressDialogOnUi(progressDialog);
                    e.toString();
                    mDriverImage_CircularImageView.setImageDrawable(ContextCompat.
                            getDrawable(ApplicationController.getAppContext(),
                                    R.drawable.q1));
                }
            } catch (Exception e) {
                e.toString();
                Commonutils.dismissProgressDialogOnUi(progressDialog);
            }
        }
    }

    /**
     * Handles the code-77 trip response. The dialog is dismissed up front, so every path,
     * including a null response, ends with no dialog showing.
     */
    private void processAdhocTripDetails(String response) {
        Commonutils.dismissProgressDialogOnUi(progressDialog);
        if (response != null) {
            try {
                try {
                    Commonutils.dismissProgressDialogOnUi(progressDialog);
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.has("Success")) {
                        // On success the whole response object is handed to processResObj, which
                        // digs out res_Obj and its TripDetails.
                        if (jsonObject.optBoolean("Success")) {
                            if (jsonObject.optBoolean("Success")) {
                                processResObj(jsonObject);
                            }
                        } else {
                            // On failure the trip panel is hidden and the trip placeholder text is
                            // shown in its place.
                            mTripdetails_Mainlayout.setVisibility(View.GONE);
                            mVehicle_datanotavailable.setVisibility(View.GONE);
                            mTrip_completed_datanotavailable.setVisibility(View.VISIBLE);
                        }
                    } else {
                        mTripdetails_Mainlayout.setVisibility(View.GONE);
                        mVehicle_datanotavailable.setVisibility(View.GONE);
                        mTrip_completed_datanotavailable.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    Commonutils.dismissProgressDialogOnUi(progressDialog);
                    e.toString();
                }
            } catch (Exception e) {
                Commonutils.dismissProgressDialogOnUi(progressDialog);
                e.toString();
            }
        }
    }

    /**
     * Loads the driver photo for the vehicle panel from "DriverImage". optString never returns
     * null here, so an absent key falls to the else branch as an empty string.
     */
    private void processPlanDriverDetails(JSONObject body) {
        if (body != null) {
            String DriverImage = body.optString("DriverImage");
            // An empty value keeps drawable C in the view instead of starting a Glide load.
            if (DriverImage != null && !DriverImage.isEmpty()) {

                String url = "";
                if (!DriverImage.contains("http://") && !DriverImage.contains("https://")) {
                    url = ApplicationController.getInstance().getBaseUrl() + "/" + DriverImage;
                } else {
                    url = DriverImage;
                }
                // Glide shows drawable C while loading. The trailing onLoadFailed call is made on
                // the returned target right after into, with the same drawable.
                Glide.with(AdhocRequestDetailsActivity.this).load(url).placeholder(ContextCompat.getDrawable(ApplicationController.
                                getAppContext(),
                        R.drawable.C)).into(mDriverImage_CircularImageView).
                        onLoadFailed(ContextCompat.getDrawable(ApplicationController.
                                getAppContext(),
                                R.drawable.C));
            } else {
                mDriverImage_CircularImageView.setImageDrawable(ContextCompat.getDrawable(ApplicationController.
                                getAppContext(),
                        R.drawable.C));
            }

        }
    }

    /**
     * Copies the plan fields into the vehicle panel. Prefixing "" turns the value into a String,
     * so the int capacity reads as "0" when the key is absent.
     */
    private void processPlanDetails(JSONObject body) {
        if (body != null) {

            mDriverVehicle_Value_AppCompatTextView.setText("" + body.optString("VehicleName"));
            mVehicleRegdNo_Value_AppCompatTextView.setText("" + body.optString("VehicleRegdNo"));
            mDriverName_Value_AppCompatTextView.setText("" + body.optString("DriverName"));
            mDriverPhone_Value_AppCompatTextView.setText("" + body.optString("DriverPhone"));
            // optInt returns 0 for a missing or non-numeric capacity, so the view shows "0" in
            // that case.
            mVehicle_Capacity_Value_AppCompatTextView.setText("" + body.optInt("VehicleCapacity"));
            mRequest_Type_Value_AppCompatTextView.setText("" + body.optString("RequestType"));
            mCabRequestDate_Title_Value_AppCompatTextView.setText("" + body.optString("RequestDate"));

        }
    }

    /**
     * Fills or hides the vehicle panel's escort rows. If "EscortId" is absent, nothing changes. An
     * id of 0 or less hides both rows, and nothing in this class makes them visible again.
     */
    private void processEscortDetails(JSONObject body) {

        Log.e("Escort Name", body.toString());
        // optInt turns an absent or non-numeric EscortId into 0, which lands in the hiding branch.
        if (body.has("EscortId")) {
            if (body.optInt("EscortId") > 0) {

                if (body.has("EscortName")) {
                    mEscortName_Value_AppCompatTextView.setText("" + body.optString("EscortName"));
                } else {
                    mEscortName_Value_AppCompatTextView.setText("");
                }

                if (body.has("EscortPhone")) {
                    mEscortPhone_Value_AppCompatTextView.setText("" + body.optString("EscortPhone"));
                } else {

                    mEscortPhone_Value_AppCompatTextView.setText("");
                }
            } else {
                // Hides the whole row layouts, not just the values, so the titles and colons
                // disappear with them.
                mEscort_Name_Llayout.setVisibility(View.GONE);
                mEscort_Phone_Llayout.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Stores the plan's pickup and drop coordinates and polyline for the map links. The JSON keys
     * use "Long" while the intent extras use "lng".
     */
    private void processLatLng(JSONObject body) {
        if (body != null) {
            mPickLat = body.optString("PickLat");
            mPickLng = body.optString("PickLong");
            mDropLat = body.optString("DropLat");
            mDropLng = body.optString("DropLong");
            mPolyline = body.optString("Polyline");
        }
    }

    /**
     * Reads coordinates from the trip's AllRequestDetails array. Each entry overwrites the fields,
     * so with two entries the second entry's pickup and drop are the ones kept.
     */
    private void processRequestDetails(JSONObject body) {
        if (body != null) {

            JSONArray AllRequestDetails = body.optJSONArray("AllRequestDetails");
            if (AllRequestDetails != null) {

                // The polyline is not touched here. It keeps the value that processTripDetailss
                // set just before.
                for (int i = 0; i < AllRequestDetails.length(); i++) {
                    JSONObject jsonObject = AllRequestDetails.optJSONObject(i);
                    mPickLat = jsonObject.optString("PickLat");
                    mPickLng = jsonObject.optString("PickLong");
                    mDropLat = jsonObject.optString("DropLat");
                    mDropLng = jsonObject.optString("DropLong");
                }


            }

        }
    }

    /**
     * Picks the first panel after onCreate. A set preference flag means a notification launch: the
     * flag is cleared and the vehicle panel opens. Otherwise the request summary is fetched
     * without switching panels.
     */
    private void processIntent(){
        // Posting to the main looper runs this after onCreate returns, once all views and
        // listeners are bound. Any exception inside is logged instead of crashing the activity.
        new Handler(Looper.getMainLooper())
                .post(() -> {
            try {
                Intent intent1 = getIntent();
                // The flag is cleared right after it is read, so a later launch of this screen
                // without a new notification takes the normal branch.
                if(PreferenceHelper.getInstance().getIsShowAdhocVehicleDetails()){
                    isFromNotification = true;
                    PreferenceHelper.getInstance().setIsShowAdhocVehicleDetails(false);
                    if (intent1 != null) {
                        mRequestId = intent1.getStringExtra("requestid");
                    }
                    showVehicleDetails();
                }
                else {
                    // Without an intent nothing is fetched and no dialog is shown.
                    if (intent1 != null) {
                        mRequestId = intent1.getStringExtra("requestid");
                        progressDialog = Commonutils.showProgressDialogOnUi
                                (AdhocRequestDetailsActivity.this, "fetching data please wait..", false);
                        fetchPreviousRequests();
                    }
                }
            } catch (Exception e) {
                LoggerManager.getInstance().logException(e);
            }
        });

    }

    /**
     * Fills the completed-trip panel from TripDetails with the start and end times taken from
     * res_Obj. A positive EscortId fills the escort values; otherwise both escort rows are hidden.
     */
    private void processTripDetailss(JSONObject tripDetails,String start,String end){
        if(tripDetails != null){
            // Read before the vehicle block. optInt gives 0 when the key is missing, which counts
            // as having no escort.
            int escort_id = tripDetails.optInt("EscortId");
            mPolyline = tripDetails.optString("Polyline");
            JSONObject vehicleAlloted = tripDetails.optJSONObject("VehicleAlloted");
            mTripStartTime_Value_AppCompatTextView.setText(start);
            mTripEndTime_Value_AppCompatTextView.setText(end);
            mDriverVehicle_Value_AppCompatTextView1.setText(vehicleAlloted.optString("Name"));
            mVehicleRegdNo_Value_AppCompatTextView1.setText(vehicleAlloted.optString("RegNo"));
            mVehicle_Capacity_Value_AppCompatTextView1.setText("" + vehicleAlloted.optInt("Capacity"));
            // Escort details come from the nested "EscortAlloted" object, unlike the plan
            // response, which keeps them at top level.
            if(escort_id > 0){
                JSONObject escortAlloted = tripDetails.optJSONObject("EscortAlloted");
                mEscortName_Value_AppCompatTextView1.setText(escortAlloted.optString("EscortName"));
                mEscortPhone_Value_AppCompatTextView1.setText(escortAlloted.optString("EscortPhone"));
            }
            else {

                mEscort_Name_Llayout1.setVisibility(View.GONE);
                mEscort_Phone_Llayout1.setVisibility(View.GONE);
            }
        }
        // The trip map showcase is shown whenever the icon is bound, even when tripDetails is
        // null.
        if(mTripViewMapIcon != null) {
            materialShowcaseView = new MaterialShowcaseView(AdhocRequestDetailsActivity.this)
                    .setup(AdhocRequestDetailsActivity.this, mTripViewMapIcon,
                            ToolConst.Params.VIEW_MAP, ToolConst.ShowCaseId.ADHOC_TRIP_MAP, 0);
            materialShowcaseView.show(this);
        }
    }
    /**
     * Handles the code-62 response. It acts only on a non-empty JSON string with a "Success" key,
     * shows the server "Message" as a toast on success, and returns to the start screen whether or
     * not Success is true.
     */
    private void processAdhocCancel(String response){
        if(Commonutils.isMeaningful(response) && Commonutils.isJsonString(response)){
            try {
                JSONObject jsonObject = new JSONObject(response);
                if(jsonObject.has("Success")){
                    if(jsonObject.optBoolean("Success")){
                        Toast.makeText(this,jsonObject.optString("Message"),Toast.LENGTH_SHORT).show();
                    }

                    // Navigation sits outside the success check, so a response with "Success":
                    // false also leaves this screen.
                    Bundle bundle = new Bundle();
                    Commonutils.navigateToStartScreen(this,bundle);
                }
            } catch (JSONException e) {
                LoggerManager.getInstance().logException(e);
            }
        }
    }
    /**
     * Sets the completed-trip driver photo and name from the nested "DriverDetails" object. Any
     * exception while reading, including a missing DriverDetails object, falls back to drawable
     * q1.
     */
    private void processDriverDetails(JSONObject body) {
        if (body != null) {
            try {
                // optJSONObject returns null when the key is missing. The next line then throws,
                // and the catch below handles it.
                JSONObject DriverDetails = body.optJSONObject("DriverDetails");
                String ImageUrl = DriverDetails.optString("ImageUrl");
                // The literal text "null" is rejected as well as an empty value, since JSON nulls
                // can arrive as that string.
                if (Commonutils.isMeaningful(ImageUrl) && !ImageUrl.equalsIgnoreCase("null")) {
                    String url = "";
                    if (!ImageUrl.contains("http://") && !ImageUrl.contains("https://")) {
                        url = ApplicationController.getInstance().getBaseUrl() + "/" + ImageUrl;
                    } else {
                        url = ImageUrl;
                    }
                    Glide.with(AdhocRequestDetailsActivity.this).load(url).placeholder(ContextCompat.getDrawable(ApplicationController.
                            getAppContext(), R.drawable.C)).into(mDriverImage_CircularImageView1);
                } else {
                    mDriverImage_CircularImageView1.setImageDrawable(ContextCompat.getDrawable(ApplicationController.
                                    getAppContext(),
                            R.drawable.q1));
                }
                mDriverName_Value_AppCompatTextView1.setText("" + DriverDetails.optString("DriverName"));
            } catch (Exception e) {
                // Resetting the image here keeps a stale photo from an earlier trip off the panel
                // after a failed read.
                mDriverImage_CircularImageView1.setImageDrawable(AppCompatResources.getDrawable(getApplicationContext(), R.drawable.q1));
                e.toString();
            }
        }
    }

    /**
     * Routes clicks on both view-map texts, the three tab rows and the two panel layouts to
     * onClick. The views must already be bound by the three initializers.
     */
    private void processCLickListner() {

        mViewMap_AppCompatTextView.setOnClickListener(this);
        mViewMap_AppCompatTextView1.setOnClickListener(this);
        mTripCompleted_Llayout.setOnClickListener(this);
        mTripdetails_Llayout.setOnClickListener(this);
        mVehicledetails_Llayout.setOnClickListener(this);
        mAdhc_TripComplt_Llayout.setOnClickListener(this);
        mAdhc_Vehcle_Llayout.setOnClickListener(this);
    }
    /**
     * Unwraps res_Obj and passes its TripDetails to three processors in order. The trip-details
     * step sets the polyline and the request-details step then sets the coordinates, so both map
     * inputs come from the same response.
     */
    private void processResObj(JSONObject jsonObject){
        if(jsonObject != null){
            JSONObject res_Obj = jsonObject.optJSONObject("res_Obj");
            if(res_Obj != null){
                String TripStartTime = res_Obj.optString("TripStartTime");
                String TripEndTime = res_Obj.optString("TripEndTime");
                JSONObject tripDetails = res_Obj.optJSONObject("TripDetails");
                // Start and end times are passed as strings, and an absent key shows as an empty
                // string.
                processTripDetailss(tripDetails,TripStartTime,TripEndTime);
                processDriverDetails(tripDetails);
                processRequestDetails(tripDetails);
            }
        }
    }
    /**
     * The order below matters: the toolbar before anything that sets its title, all view binding
     * before listeners, and processIntent last, since it may open the vehicle panel at once.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f);
        setUpToolBar();
        initializeViews();
        initializeViewsVehicleDetails();
        initializeViewsTripDetails();
        processCLickListner();
        // Does its work in a posted task, so onCreate returns before any network request starts.
        processIntent();

    }


    /**
     * Hides a showcase overlay if one is showing, then applies the same flag logic as the toolbar
     * icon, without the notification branch. Start-screen navigation is the default when neither
     * flag is set.
     */
    @Override
    public void onBackPressed() {
        // showcaseIsShowing is kept by the showcase listener callbacks. The null check covers the
        // case where no showcase was ever created.
        if(showcaseIsShowing){
            if(materialShowcaseView != null) {
                materialShowcaseView.hide();
            }
        }
        // As with the toolbar icon, only detailsOpened is cleared when both flags are true.
        if(AdHocRequestAdapter.detailsOpened || HistoryAdapter.navigated){
           if(AdHocRequestAdapter.detailsOpened){
               AdHocRequestAdapter.detailsOpened  = false;
           }
           else {
               HistoryAdapter.navigated  = false;
           }
            finish();
        }
        else {
            Bundle bundle = new Bundle();
            Commonutils.navigateToStartScreen(this,bundle);
        }
        // Runs after finish or start-screen navigation, so the default back handling applies on
        // every path.
        super.onBackPressed();
    }

    /**
     * Maps each bound view id to an action. Four ids open AdhocPlanMapViewActivity with the stored
     * coordinates and polyline under the keys picklat, picklng, droplat, droplng and polyline. The
     * three tab ids switch panels and refetch.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        Intent intent;
        // The extras hold whatever the last parsed response stored. Before any plan or trip
        // response they are null.
        if (id == R.id.A4) {
            intent = new Intent(this, AdhocPlanMapViewActivity.class);
            intent.putExtra("picklat", mPickLat);
            intent.putExtra("picklng", mPickLng);
            intent.putExtra("droplat", mDropLat);
            intent.putExtra("droplng", mDropLng);
            intent.putExtra("polyline", mPolyline);
            startActivity(intent);
        } else if (id == R.id.B4) {
            intent = new Intent(this, AdhocPlanMapViewActivity.class);
            intent.putExtra("picklat", mPickLat);
            intent.putExtra("picklng", mPickLng);
            intent.putExtra("droplat", mDropLat);
            intent.putExtra("droplng", mDropLng);
            intent.putExtra("polyline", mPolyline);
            startActivity(intent);
        } else if (id == R.id.b4) {
            // Each tab click refetches, so switching back to a tab always reloads its data instead
            // of reusing the last response.
            showRequestDeatils();
        }
        else if (id == R.id.R3) {
            showTripCompleted();
        }
        else if (id == R.id.u4) {
            showVehicleDetails();
        }
        else if (id == R.id.j) {
            intent = new Intent(this, AdhocPlanMapViewActivity.class);
            intent.putExtra("picklat", mPickLat);
            intent.putExtra("picklng", mPickLng);
            intent.putExtra("droplat", mDropLat);
            intent.putExtra("droplng", mDropLng);
            intent.putExtra("polyline", mPolyline);
            startActivity(intent);
        }
        else if (id == R.id.k) {
            intent = new Intent(this, AdhocPlanMapViewActivity.class);
            intent.putExtra("picklat", mPickLat);
            intent.putExtra("picklng", mPickLng);
            intent.putExtra("droplat", mDropLat);
            intent.putExtra("droplng", mDropLng);
            intent.putExtra("polyline", mPolyline);
            startActivity(intent);
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.a, menu);

        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the dialog of a fetch still in flight, so it does not outlive the activity.
        Commonutils.dismissProgressDialogOnUi(progressDialog);
    }

    /**
     * Dismisses the current dialog, then on HTTP 401 reissues the same request. The vehicle and
     * trip retries show a new dialog, and the request-list retry shows none.
     */
    @Override
    public void onError(int requestCode, int errorCode, Object extraParams) {
        Commonutils.dismissProgressDialogOnUi(progressDialog);
        switch (requestCode){
            // Codes 61, 74 and 77 match the fetchPreviousRequests, getAdhocVehicleDetails and
            // getAdhocTripDetails requests. Any other code, and any non-401 error, ends with the
            // dialog dismissed and nothing else.
            case 61:
                if(errorCode == 401){
                    fetchPreviousRequests();
                }
                break;
            case 74:
                if(errorCode == 401){
                    getAdhocVehicleDetails(mRequestId);
                }
                break;
            case 77:
                if(errorCode == 401){
                    getAdhocTripDetails(mRequestId);
                }
                break;
        }
    }

    /**
     * Handles the action bar home item with the same flag logic as onBackPressed and consumes the
     * event by returning true. Other items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if ( id == android.R.id.home) {
            // As elsewhere, when both adapter flags are set only detailsOpened is cleared.
            if(AdHocRequestAdapter.detailsOpened || HistoryAdapter.navigated){
                if(AdHocRequestAdapter.detailsOpened){
                    AdHocRequestAdapter.detailsOpened  = false;
                }
                else {
                    HistoryAdapter.navigated  = false;
                }
                finish();
            }
            else {
                Bundle bundle = new Bundle();
                Commonutils.navigateToStartScreen(this,bundle);
            }

            return true;
        }

        return super.onOptionsItemSelected(item);
    }



    /**
     * The four AdHocHistoryDataListener callbacks do nothing here. This screen gets its data
     * through onTaskCompleted.
     */
    @Override
    public void onPreviousRequestFetchSuccess(List previousRequests) {

    }

    @Override
    public void onPreviousRequestFetchFailed() {

    }

    @Override
    public void onRequestCancelSuccess(boolean isCancelable, String msg) {

    }

    @Override
    public void onRequestCancelFailed() {

    }
    /**
     * Holds the latest showcase created by either parser, so onBackPressed can hide it.
     */
    private MaterialShowcaseView materialShowcaseView;
    /**
     * Set true in onShowcaseDisplayed and false in onShowcaseDismissed, and read only by
     * onBackPressed.
     */
    boolean showcaseIsShowing;
    @Override
    public void onShowcaseDismissed(MaterialShowcaseView showcaseView) {
        showcaseIsShowing = false;
    }

    @Override
    public void onShowcaseDisplayed(MaterialShowcaseView showcaseView) {
        showcaseIsShowing = true;
    }

    /**
     * Sends each response to its parser by request code: 61 the request list, 62 the cancel
     * result, 74 the vehicle plan, 77 the completed trip. Other codes are ignored.
     */
    @Override
    public void onTaskCompleted(String result, int requestCode, Object extraParams) {
        switch (requestCode) {
            case 61:
                processAdhocCabRequest(result);
                break;
            case 62:
                processAdhocCancel(result);
                break;
            case 74:
                processAdhocPlanDetaisl(result);
                break;
            case 77:
                processAdhocTripDetails(result);
                break;
        }
    }

}
