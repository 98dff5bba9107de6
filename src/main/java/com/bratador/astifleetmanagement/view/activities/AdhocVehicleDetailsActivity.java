/*
 * Shows the vehicle, driver and escort details of one ad hoc request. onCreate reads the
 * "requestid" extra and calls getAdhocVehicleDetails, which shows a progress dialog and sends an
 * "AdHocPlanDetails/<id>" request tagged with service code 74. onTaskCompleted or onError then
 * receives the outcome under that same code. A successful response fills the text views, loads the
 * driver photo, and stores the pickup, drop and polyline values that the map link later passes to
 * AdhocPlanMapViewActivity. The back arrow, the toolbar home item and system back share one exit
 * rule driven by two static flags in AdHocRequestAdapter and HistoryAdapter.
 */
package com.bratador.astifleetmanagement.view.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.MaterialToolbar;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.interfaces.AsyncTaskCompleteListener;
import com.bratador.astifleetmanagement.others.application.ApplicationController;
import com.bratador.astifleetmanagement.others.networking.HttpRequester1;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.others.utils.Const;
import com.bratador.astifleetmanagement.others.utils.TransparentProgressDialog;
import com.bratador.astifleetmanagement.view.adapters.AdHocRequestAdapter;
import com.bratador.astifleetmanagement.view.adapters.HistoryAdapter;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts both as the listener for network results and as the click listener for the map link.
 */
public class AdhocVehicleDetailsActivity extends AppCompatActivity implements AsyncTaskCompleteListener, View.OnClickListener {
    /**
     * Value views are filled by onTaskCompleted; the escort title views are kept as fields only so
     * they can be hidden when the request has no escort.
     */
    private AppCompatTextView mVehicleRegdNo_Value_AppCompatTextView, mDriverName_Value_AppCompatTextView,
            mDriverPhone_Value_AppCompatTextView,
            mVehicleCapacity_Value_AppCompatTextView, mEscortName_Value_AppCompatTextView,
            mEscortPhone_Value_AppCompatTextView, mVehicle_Capacity_Value_AppCompatTextView,
            mEscortName_Title_AppCompatTextView, mEscortPhone_Title_AppCompatTextView,
            mViewMap_AppCompatTextView, mCabRequestDate_Title_Value_AppCompatTextView,
            mRequest_Type_Value_AppCompatTextView, mDriverVehicle_Value_AppCompatTextView;
    private ImageView mDriverImage_CircularImageView;
    /**
     * Colon labels beside the escort rows, hidden together with the escort values and titles.
     */
    private TextView mEscortPhone_Colon_TextView, mEscortName_Colon_TextView;
    /**
     * Kept so that onError can resend the same request after a 401.
     */
    private String mRequestedId;
    /**
     * Shared by the request and both callbacks; each completion path dismisses this same dialog.
     */
    private TransparentProgressDialog progressDialog;

    /**
     * Filled from the response as raw strings and forwarded unchanged as extras by onClick; they
     * stay null until a successful response arrives, and null is what the map screen then
     * receives.
     */
    private String mPickLat, mPickLng, mDropLat, mDropLng, mPolyline;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adhoc_vehicle_details);

        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        AppCompatImageView imgBack = findViewById(R.id.back_button);
        AppCompatTextView txtTitle = findViewById(R.id.toolbar_title);
        // The font is loaded from assets here for the title, and initializeViews loads it again
        // for the content views.
        Typeface myTypeface = Typeface.createFromAsset(getResources().getAssets(), "Roboto-Regular.ttf");
        txtTitle.setTypeface(myTypeface);
        txtTitle.setText(getResources().getString(R.string.vehicle_details_title));
        // Views must be bound before the click listener is attached and before the request starts,
        // since both use fields set here.
        initializeViews();
        mViewMap_AppCompatTextView.setOnClickListener(this);
        Intent intent = getIntent();
        if (intent != null) {
            // getStringExtra returns null when the extra is absent, and string concatenation in
            // getAdhocVehicleDetails then turns it into the path "AdHocPlanDetails/null".
            mRequestedId = intent.getStringExtra("requestid");
            getAdhocVehicleDetails(mRequestedId);
        }
        // Exit rule: if either static flag is set, one flag is cleared (only detailsOpened when
        // both are set) and the screen just closes; with neither set, the app goes to the start
        // screen. The same rule repeats in onBackPressed and onOptionsItemSelected.
        imgBack.setOnClickListener(view -> {
            if (AdHocRequestAdapter.detailsOpened || HistoryAdapter.navigated) {
                if (AdHocRequestAdapter.detailsOpened)
                    AdHocRequestAdapter.detailsOpened = false;
                else
                    HistoryAdapter.navigated = false;
                finish();
            } else {
                Commonutils.navigateToStartScreen(AdhocVehicleDetailsActivity.this, new Bundle());
            }
        });
    }

    /**
     * Binds every view that the response fills or hides and applies the Roboto font to values and
     * titles; it has to run after setContentView.
     */
    private void initializeViews() {

        //All Images
        mDriverImage_CircularImageView = findViewById(R.id.driver_image);

        //All Values
        mDriverName_Value_AppCompatTextView = findViewById(R.id.driver_name_value);
        mDriverName_Value_AppCompatTextView = findViewById(R.id.driver_name_value);
        mDriverPhone_Value_AppCompatTextView = findViewById(R.id.driver_phone_value);
        mDriverVehicle_Value_AppCompatTextView = findViewById(R.id.driver_vehicle_value);
        mVehicleRegdNo_Value_AppCompatTextView = findViewById(R.id.vehicle_regd_no_value);
        mVehicleCapacity_Value_AppCompatTextView = findViewById(R.id.vehicle_capacity_value);
        mEscortName_Value_AppCompatTextView = findViewById(R.id.escort_name_value);
        mEscortPhone_Value_AppCompatTextView = findViewById(R.id.escort_phone_value);
        // Resolves the same view id as mVehicleCapacity_Value_AppCompatTextView, so both fields
        // point at one view; onTaskCompleted writes the capacity through this one.
        mVehicle_Capacity_Value_AppCompatTextView = findViewById(R.id.vehicle_capacity_value);

        //All Titles
        mEscortName_Title_AppCompatTextView = findViewById(R.id.escort_name_title);
        mEscortPhone_Title_AppCompatTextView = findViewById(R.id.escort_phone_title);

        //All Colon
        mEscortPhone_Colon_TextView = findViewById(R.id.escort_phone_colon);
        mEscortName_Colon_TextView = findViewById(R.id.escort_name_colon);

        //Others
        mViewMap_AppCompatTextView = findViewById(R.id.view_map);
        mCabRequestDate_Title_Value_AppCompatTextView = findViewById(R.id.cab_request_date_value);
        mRequest_Type_Value_AppCompatTextView = findViewById(R.id.request_type_value);

        Typeface myTypeface = Typeface.createFromAsset(getResources().getAssets(), "Roboto-Regular.ttf");

        mDriverName_Value_AppCompatTextView.setTypeface(myTypeface);
        mDriverPhone_Value_AppCompatTextView.setTypeface(myTypeface);
        mDriverName_Value_AppCompatTextView.setTypeface(myTypeface);

        mDriverVehicle_Value_AppCompatTextView.setTypeface(myTypeface);
        mVehicleRegdNo_Value_AppCompatTextView.setTypeface(myTypeface);
        mVehicleCapacity_Value_AppCompatTextView.setTypeface(myTypeface);
        mEscortName_Title_AppCompatTextView.setTypeface(myTypeface);
        mEscortPhone_Title_AppCompatTextView.setTypeface(myTypeface);
        mViewMap_AppCompatTextView.setTypeface(myTypeface);
        mCabRequestDate_Title_Value_AppCompatTextView.setTypeface(myTypeface);
        mRequest_Type_Value_AppCompatTextView.setTypeface(myTypeface);

        // These title views are looked up only to set the font, so they stay locals, and which
        // local name holds which title id has no effect beyond that.
        AppCompatTextView mDriverName_Title_AppCompatTextView = findViewById(R.id.driver_name_title);
        AppCompatTextView mDriverPhone_Title_AppCompatTextView = findViewById(R.id.driver_phone_title);

        AppCompatTextView mDriverMobileNo_Title_AppCompatTextView = findViewById(R.id.driver_vehicle_title);
        AppCompatTextView mDriverVehicle_Title_AppCompatTextView = findViewById(R.id.vehicle_regd_no_title);
        AppCompatTextView mVehicleRegdNo_Title_AppCompatTextView = findViewById(R.id.vehicle_capacity_title);
        AppCompatTextView mCabRequestDate_Title_AppCompatTextView = findViewById(R.id.cab_request_date_title);
        AppCompatTextView mRequest_Type_Title_AppCompatTextView = findViewById(R.id.request_type_title);

        mDriverName_Title_AppCompatTextView.setTypeface(myTypeface);
        mDriverPhone_Title_AppCompatTextView.setTypeface(myTypeface);
        mDriverMobileNo_Title_AppCompatTextView.setTypeface(myTypeface);
        mDriverVehicle_Title_AppCompatTextView.setTypeface(myTypeface);
        mVehicleRegdNo_Title_AppCompatTextView.setTypeface(myTypeface);
        mCabRequestDate_Title_AppCompatTextView.setTypeface(myTypeface);
        mRequest_Type_Title_AppCompatTextView.setTypeface(myTypeface);
    }

    /**
     * Shows the progress dialog first, then starts the request. The dialog is dismissed in
     * onTaskCompleted or onError, or right here if building the request throws. Example: requestid
     * "42" gives the url argument "AdHocPlanDetails/42".
     */
    public void getAdhocVehicleDetails(String requestedId) {
        try {
            progressDialog = Commonutils.showProgressDialogAsync(this, "Please wait fetching data..");

            HashMap<String, Object> arguments = new HashMap<>();
            arguments.put("url", "AdHocPlanDetails" + "/" + requestedId);
            // Code 74 is the tag that onTaskCompleted and onError test to recognise this request's
            // result.
            new HttpRequester1(this, Const.statusNone, arguments, 74, this);

        } catch (Exception ex) {
            ex.toString();
            Commonutils.dismissProgressDialogOnUi(progressDialog);
        }
    }

    @Override
    public void onBackPressed() {
        // Same exit rule as the back arrow; super.onBackPressed still runs afterwards in both
        // branches.
        if (AdHocRequestAdapter.detailsOpened || HistoryAdapter.navigated) {
            if (AdHocRequestAdapter.detailsOpened)
                AdHocRequestAdapter.detailsOpened = false;
            else
                HistoryAdapter.navigated = false;
            finish();
        } else {
            Commonutils.navigateToStartScreen(AdhocVehicleDetailsActivity.this, new Bundle());
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View clicked) {
        int clickedId = clicked.getId();
        // Only the map link is registered with this listener.
        if (clickedId == R.id.view_map) {
            Intent intent = new Intent(this, AdhocPlanMapViewActivity.class);
            intent.putExtra("picklat", mPickLat);
            intent.putExtra("picklng", mPickLng);
            intent.putExtra("droplat", mDropLat);
            intent.putExtra("droplng", mDropLng);
            intent.putExtra("polyline", mPolyline);
            startActivity(intent);
        }
    }

    /**
     * Returning true makes the inflated menu appear in the toolbar.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_vehicle_details, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item follows the same exit rule as the back arrow and consumes the event; every
        // other item goes to the default handling.
        if (item.getItemId() == android.R.id.home) {
            if (AdHocRequestAdapter.detailsOpened || HistoryAdapter.navigated) {
                if (AdHocRequestAdapter.detailsOpened)
                    AdHocRequestAdapter.detailsOpened = false;
                else
                    HistoryAdapter.navigated = false;
                finish();
            } else {
                Commonutils.navigateToStartScreen(AdhocVehicleDetailsActivity.this, new Bundle());
            }
            return true;
        }

        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onTaskCompleted(String response, int serviceCode, Object object) {
        // Results with another service code, or with a null body, are ignored here.
        if (serviceCode == 74 && response != null) {
            try {
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    // optBoolean yields false when "Success" is missing, so such a response takes
                    // the not-found branch, which shows a toast and closes the screen.
                    if (jsonObject.optBoolean("Success")) {
                        Commonutils.dismissProgressDialogOnUi(progressDialog);
                        // optJSONObject returns null when "res_Obj" is missing or not an object.
                        // The following optString call then throws a NullPointerException, which
                        // the outer catch handles by only dismissing the dialog.
                        JSONObject resObjJSonObject = jsonObject.optJSONObject("res_Obj");

                        // Prefixing "" turns each value into a string; optString gives "" for a
                        // missing key, so that view is left blank.
                        mDriverVehicle_Value_AppCompatTextView.setText("" + resObjJSonObject.optString("VehicleName"));
                        mVehicleRegdNo_Value_AppCompatTextView.setText("" + resObjJSonObject.optString("VehicleRegdNo"));
                        mDriverName_Value_AppCompatTextView.setText("" + resObjJSonObject.optString("DriverName"));
                        mDriverPhone_Value_AppCompatTextView.setText("" + resObjJSonObject.optString("DriverPhone"));
                        // optInt gives 0 for a missing or non-numeric capacity, so the view then
                        // shows "0".
                        mVehicle_Capacity_Value_AppCompatTextView.setText("" + resObjJSonObject.optInt("VehicleCapacity"));
                        mRequest_Type_Value_AppCompatTextView.setText("" + resObjJSonObject.optString("RequestType"));
                        mCabRequestDate_Title_Value_AppCompatTextView.setText("" + resObjJSonObject.optString("RequestDate"));

                        // The longitude keys in the response are "PickLong" and "DropLong"; the
                        // values stay strings and are only handed on to the map screen.
                        mPickLat = resObjJSonObject.optString("PickLat");
                        mPickLng = resObjJSonObject.optString("PickLong");
                        mDropLat = resObjJSonObject.optString("DropLat");
                        mDropLng = resObjJSonObject.optString("DropLong");

                        mPolyline = resObjJSonObject.optString("Polyline");

                        // An EscortId of 0 or below means no escort; a missing key counts too,
                        // because optInt then returns 0.
                        int escortId = resObjJSonObject.optInt("EscortId");

                        if (escortId > 0) {
                            mEscortName_Value_AppCompatTextView.setText("" + resObjJSonObject.optString("EscortName"));
                            mEscortPhone_Value_AppCompatTextView.setText("" + resObjJSonObject.optString("EscortPhone"));
                        } else {
                            // INVISIBLE rather than GONE keeps the space of the escort rows in the
                            // layout, so the rows below do not shift.
                            mEscortName_Value_AppCompatTextView.setVisibility(View.INVISIBLE);
                            mEscortPhone_Value_AppCompatTextView.setVisibility(View.INVISIBLE);
                            mEscortName_Title_AppCompatTextView.setVisibility(View.INVISIBLE);
                            mEscortPhone_Title_AppCompatTextView.setVisibility(View.INVISIBLE);
                            mEscortPhone_Colon_TextView.setVisibility(View.INVISIBLE);
                            mEscortName_Colon_TextView.setVisibility(View.INVISIBLE);
                        }

                        String image = resObjJSonObject.optString("DriverImage");
                        if (image != null && !image.isEmpty()) {
                            if(!image.contains("http://") && !image.contains("https://")){
                                image = ApplicationController.getInstance().getBaseUrl()+"/"+image;
                            }

                            // Glide shows the placeholder until the photo has loaded.
                            Glide.with(this)
                                    .load(image)
                                    .placeholder(ContextCompat.getDrawable(ApplicationController.getAppContext(),
                                    R.drawable.driver_placeholder))
                                    .into(mDriverImage_CircularImageView);

                        } else {
                            // With no image value, the placeholder is set directly.
                            mDriverImage_CircularImageView.setImageDrawable(ContextCompat.getDrawable(ApplicationController.getAppContext(),
                                    R.drawable.driver_placeholder));
                        }
                        Commonutils.dismissProgressDialogOnUi(progressDialog);
                    } else {
                        Commonutils.dismissProgressDialogOnUi(progressDialog);
                        Toast.makeText(this, "Vehicle details not found", Toast.LENGTH_SHORT).show();
                        // Closing the screen here means a failed lookup does not leave an empty
                        // details page open.
                        finish();
                    }
                } catch (JSONException jsonException) {
                    // A body that is not valid JSON lands here: the dialog is closed and the
                    // placeholder shown, but the screen stays open with its text views unfilled.
                    Commonutils.dismissProgressDialogOnUi(progressDialog);
                    jsonException.toString();
                    mDriverImage_CircularImageView.setImageDrawable(ContextCompat.getDrawable(ApplicationController.getAppContext(), R.drawable.driver_placeholder));
                }
            } catch (Exception ex) {
                ex.toString();
                Commonutils.dismissProgressDialogOnUi(progressDialog);
            }
        }
    }

    @Override
    public void onError(int serviceCode, int errorCode, Object object) {
        if (serviceCode == 74) {
            // The dialog is closed before any retry, and getAdhocVehicleDetails then shows a fresh
            // one.
            Commonutils.dismissProgressDialogOnUi(progressDialog);
            // A 401 re-sends the same request. Each 401 repeats this with no limit, and other
            // error codes only close the progress dialog.
            if (errorCode == 401) {
                getAdhocVehicleDetails(mRequestedId);
            }
        }
    }
}
