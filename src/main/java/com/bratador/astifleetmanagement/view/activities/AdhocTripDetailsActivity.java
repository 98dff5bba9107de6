/*
 * Shows the details of one ad hoc trip, looked up by the "requestid" intent extra. onCreate binds
 * the views, shows a progress dialog and calls getAdhocTripDetails, which sends a request tagged
 * with task code 77. The reply comes back to onTaskCompleted or onError, and onError resends the
 * request once, guarded by mRetried. onTaskCompleted fills the text views and driver image from
 * the JSON and stores the pick, drop and polyline strings in fields. onClick later hands those
 * fields to AdhocPlanMapViewActivity as extras, so they hold only what the last successful reply
 * set.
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

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements both listener interfaces, so network callbacks and click events come back to the
 * activity itself.
 */
public class AdhocTripDetailsActivity extends AppCompatActivity implements AsyncTaskCompleteListener, View.OnClickListener {
    private TransparentProgressDialog progressDialog;
    /**
     * mVehicleCapacity_Value_AppCompatTextView and mVehicle_Capacity_Value_AppCompatTextView are
     * found with the same id, so both refer to the view that onTaskCompleted fills with the
     * capacity.
     */
    private AppCompatTextView mTripStartTime_Value_AppCompatTextView, mTripEndTime_Value_AppCompatTextView, mDriverName_Value_AppCompatTextView,
            mDriverVehicle_Value_AppCompatTextView, mVehicleRegdNo_Value_AppCompatTextView, mVehicleCapacity_Value_AppCompatTextView, mEscortName_Value_AppCompatTextView, mEscortPhone_Value_AppCompatTextView,
            mVehicle_Capacity_Value_AppCompatTextView, mEscortName_Title_AppCompatTextView, mEscortPhone_Title_AppCompatTextView;
    private String mRequestId;
    private ImageView mDriverImage_CircularImageView;
    private AppCompatTextView mViewMap_AppCompatTextView;
    /**
     * These are null until onTaskCompleted sets them, and onClick passes them on unchanged.
     */
    private String mPickLat, mPickLng, mDropLat, mDropLng, mPolyline;
    private TextView mEscortPhone_Colon_TextView, mEscortName_Colon_TextView;
    /**
     * Set on the first failure and never reset, so each activity instance retries the request at
     * most once.
     */
    private boolean mRetried;

    /**
     * Must run after setContentView, because findViewById searches the inflated layout. With no
     * layout every lookup returns null and the setTypeface calls below throw. The font is loaded
     * from the app's assets folder.
     */
    private void initializeViews() {
        Typeface mRobotRegularFont = Typeface.createFromAsset(this.getResources().getAssets(), "Roboto-Regular.ttf");
        mTripStartTime_Value_AppCompatTextView = findViewById(R.id.Y3);
        mTripEndTime_Value_AppCompatTextView = findViewById(R.id.V3);
        mDriverImage_CircularImageView = findViewById(R.id.d0);
        mDriverName_Value_AppCompatTextView = findViewById(R.id.h0);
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
        mEscortPhone_Colon_TextView = findViewById(R.id.N0);
        mEscortName_Colon_TextView = findViewById(R.id.H0);
        // The title views are kept as locals because they only need their font set once.
        AppCompatTextView mTripStartTime_Title_AppCompatTextView = findViewById(R.id.X3);
        AppCompatTextView mTripEndTime_Title_AppCompatTextView = findViewById(R.id.U3);
        AppCompatTextView mDriverName_Title_AppCompatTextView = findViewById(R.id.f0);
        AppCompatTextView mDriverVehicle_Title_AppCompatTextView = findViewById(R.id.m0);
        AppCompatTextView mVehicleRegdNo_Title_AppCompatTextView = findViewById(R.id.o4);
        AppCompatTextView mVehicleCapacity_Title_AppCompatTextView = findViewById(R.id.i4);


        mDriverName_Value_AppCompatTextView.setTypeface(mRobotRegularFont);
        mDriverVehicle_Value_AppCompatTextView.setTypeface(mRobotRegularFont);
        mVehicleRegdNo_Value_AppCompatTextView.setTypeface(mRobotRegularFont);
        mVehicleCapacity_Value_AppCompatTextView.setTypeface(mRobotRegularFont);
        mEscortName_Title_AppCompatTextView.setTypeface(mRobotRegularFont);
        mEscortPhone_Title_AppCompatTextView.setTypeface(mRobotRegularFont);
        mViewMap_AppCompatTextView.setTypeface(mRobotRegularFont);
        mEscortName_Value_AppCompatTextView.setTypeface(mRobotRegularFont);
        mEscortPhone_Value_AppCompatTextView.setTypeface(mRobotRegularFont);

        mDriverName_Title_AppCompatTextView.setTypeface(mRobotRegularFont);
        mDriverVehicle_Title_AppCompatTextView.setTypeface(mRobotRegularFont);
        mVehicleRegdNo_Title_AppCompatTextView.setTypeface(mRobotRegularFont);
        mVehicleCapacity_Title_AppCompatTextView.setTypeface(mRobotRegularFont);
        mTripStartTime_Title_AppCompatTextView.setTypeface(mRobotRegularFont);
        mTripEndTime_Title_AppCompatTextView.setTypeface(mRobotRegularFont);

        mTripStartTime_Value_AppCompatTextView.setTypeface(mRobotRegularFont);
        mTripEndTime_Value_AppCompatTextView.setTypeface(mRobotRegularFont);
    }

    /**
     * The map carries only the relative "url" entry, so an id of "42" becomes
     * "AdHocTripDetails/42". A null id becomes "AdHocTripDetails/null" through string
     * concatenation. Task code 77 is returned with the reply, which lets both callbacks pick out
     * this request.
     */
    public void getAdhocTripDetails(String requestid) {
        HashMap<String, Object> adhocTripdetailsParamHashMap = new HashMap<>();
        adhocTripdetailsParamHashMap.put("url", "AdHocTripDetails/" + requestid);
        new HttpRequester1(this, Const.statusNone, adhocTripdetailsParamHashMap, 77, this);
    }

    @Override
    public void onClick(View v) {
        // Matches the id that initializeViews used to find mViewMap_AppCompatTextView, which is
        // the only view given this listener in onCreate.
        if (v.getId() == R.id.A4) {
            Intent mapIntent = new Intent(this, AdhocPlanMapViewActivity.class);
            mapIntent.putExtra("picklat", mPickLat);
            mapIntent.putExtra("picklng", mPickLng);
            mapIntent.putExtra("droplat", mDropLat);
            mapIntent.putExtra("droplng", mDropLng);
            mapIntent.putExtra("polyline", mPolyline);
            startActivity(mapIntent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflating the layout first is required before initializeViews and the toolbar lookups
        // below.
        setContentView(R.layout.g);
        MaterialToolbar toolbar = findViewById(R.id.yh);
        setSupportActionBar(toolbar);
        AppCompatImageView toolbarMenuIcon = findViewById(R.id.g1);
        AppCompatTextView toolbarMenuTitle = findViewById(R.id.J3);
        Typeface mRobotRegularFont = Typeface.createFromAsset(this.getResources().getAssets(), "Roboto-Regular.ttf");
        toolbarMenuTitle.setTypeface(mRobotRegularFont);
        toolbarMenuTitle.setText(this.getResources().getString(R.string.h2));
        initializeViews();
        mViewMap_AppCompatTextView.setOnClickListener(this);
        Intent intent = getIntent();
        // Without an intent no request is sent and progressDialog stays null.
        if (intent != null) {
            mRequestId = intent.getStringExtra("requestid");
            // The dialog is assigned before the request starts, so either callback can dismiss it.
            progressDialog = Commonutils.showProgressDialogAsync(this, "Sending fetching data..");
            getAdhocTripDetails(mRequestId);
        }
        // The toolbar icon closes the screen, the same as the home action in
        // onOptionsItemSelected.
        toolbarMenuIcon.setOnClickListener(view -> {
            finish();
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.a, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public void onError(int taskCode, int statusCode, Object errorBody) {
        // The first failure for task 77 sends the same request again with the stored id, keeping
        // the progress dialog up. A further failure dismisses the dialog.
        if (taskCode == 77) {
            if (!mRetried) {
                mRetried = true;
                getAdhocTripDetails(mRequestId);
            } else {
                Commonutils.dismissProgressDialogOnUi(progressDialog);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home/up action closes this screen. Every other item goes to the default handling.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onTaskCompleted(String result, int taskCode, Object obj) {
        try {
            // Only task 77 with a JSON body is handled. A non-JSON body for task 77 only dismisses
            // the progress dialog.
            if (taskCode == 77 && Commonutils.isJsonString(result)) {
                // The dialog is dismissed before parsing, so it is gone even if a required key
                // below is missing and the outer catch runs.
                Commonutils.dismissProgressDialogOnUi(progressDialog);
                JSONObject tripDetailResObject = new JSONObject(result);
                String message = tripDetailResObject.optString("Message");
                // optBoolean gives false when "Success" is absent, so such replies take the else
                // branch. That branch shows "Message", which is an empty string when absent.
                boolean success = tripDetailResObject.optBoolean("Success");
                if (success) {
                    // getJSONObject throws when the key is missing. Control then jumps to the
                    // outer catch, and views already set keep their values.
                    JSONObject resObject = tripDetailResObject.getJSONObject("res_Obj");
                    String tripStartTime = resObject.optString("TripStartTime");
                    String tripEndTime = resObject.optString("TripEndTime");
                    JSONObject tripDetailsObject = resObject.getJSONObject("TripDetails");
                    // optInt gives 0 when "EscortId" is absent, which selects the no-escort branch
                    // further down.
                    int mEscortId = tripDetailsObject.optInt("EscortId");
                    mPolyline = tripDetailsObject.optString("Polyline");
                    JSONObject driverVehicleObject = tripDetailsObject.getJSONObject("VehicleAlloted");
                    mTripStartTime_Value_AppCompatTextView.setText(tripStartTime);
                    mTripEndTime_Value_AppCompatTextView.setText(tripEndTime);
                    mDriverVehicle_Value_AppCompatTextView.setText(driverVehicleObject.optString("Name"));
                    mVehicleRegdNo_Value_AppCompatTextView.setText(driverVehicleObject.optString("RegNo"));
                    // Concatenating with "" passes a String. setText with a bare int would treat
                    // the number as a string resource id.
                    mVehicle_Capacity_Value_AppCompatTextView.setText("" + driverVehicleObject.optInt("capacity"));
                    JSONObject driverDetailsObject = tripDetailsObject.getJSONObject("DriverDetails");
                    // The inner try keeps an image failure from stopping the driver name,
                    // coordinates and escort fields from being filled.
                    try {
                        String mProfileImage = driverDetailsObject.optString("ImageUrl");
                        if (Commonutils.isMeaningful(mProfileImage)) {
                            // Relative image paths are resolved against the app's base URL
                            if (!mProfileImage.contains("http://") && !mProfileImage.contains("https://")) {
                                // For example, base URL B and path "img/d.png" give "B/img/d.png".
                                mProfileImage = ApplicationController.getInstance().getBaseUrl() + "/" + mProfileImage;
                            }
                            // Glide loads the image asynchronously. onLoadFailed shows the same
                            // fallback drawable that the other branches set directly.
                            Glide.with(AdhocTripDetailsActivity.this)
                                    .load(mProfileImage)
                                    .into(mDriverImage_CircularImageView)
                                    .onLoadFailed(
                                            ContextCompat.getDrawable(
                                                    ApplicationController.getAppContext(),
                                                    R.drawable.C));
                        } else {
                            mDriverImage_CircularImageView.setImageDrawable(
                                    ContextCompat.getDrawable(
                                            ApplicationController.getAppContext(), R.drawable.C));
                        }
                    } catch (Exception e) {
                        mDriverImage_CircularImageView.setImageDrawable(
                                ContextCompat.getDrawable(ApplicationController.getAppContext(), R.drawable.C));
                        e.toString();
                    }
                    mDriverName_Value_AppCompatTextView.setText(driverDetailsObject.optString("DriverName"));
                    JSONArray allRequestDetailArray = tripDetailsObject.getJSONArray("AllRequestDetails");
                    // Each pass overwrites the four coordinate fields, so the last entry's values
                    // are kept. With an empty array the fields keep their earlier values.
                    for (int j = 0; j < allRequestDetailArray.length(); j++) {
                        JSONObject allRequestDetailObject = allRequestDetailArray.getJSONObject(j);
                        mPickLat = allRequestDetailObject.optString("PickLat");
                        mPickLng = allRequestDetailObject.optString("PickLong");
                        mDropLat = allRequestDetailObject.optString("DropLat");
                        mDropLng = allRequestDetailObject.optString("DropLong");
                    }
                    resObject.optJSONObject("TripSheet");
                    // An EscortId of 1 or more requires an "EscortAlloted" object; if it is
                    // missing, getJSONObject throws into the outer catch.
                    if (mEscortId > 0) {
                        JSONObject escortDetailsObject = tripDetailsObject.getJSONObject("EscortAlloted");
                        mEscortName_Value_AppCompatTextView.setText(escortDetailsObject.optString("EscortName"));
                        mEscortPhone_Value_AppCompatTextView.setText(escortDetailsObject.optString("EscortPhone"));
                    } else {
                        // INVISIBLE hides the escort rows but keeps their space in the layout,
                        // whereas GONE would collapse it.
                        mEscortName_Value_AppCompatTextView.setVisibility(View.INVISIBLE);
                        mEscortPhone_Value_AppCompatTextView.setVisibility(View.INVISIBLE);
                        mEscortName_Title_AppCompatTextView.setVisibility(View.INVISIBLE);
                        mEscortPhone_Title_AppCompatTextView.setVisibility(View.INVISIBLE);
                        mEscortPhone_Colon_TextView.setVisibility(View.INVISIBLE);
                        mEscortName_Colon_TextView.setVisibility(View.INVISIBLE);
                    }
                } else {
                    Commonutils.dismissProgressDialogOnUi(progressDialog);
                    // The server message is shown briefly and the screen closes, returning the
                    // user to the previous activity.
                    Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
                    finish();
                }
            } else if (taskCode == 77) {
                // A non-JSON body for task 77 shows nothing and leaves the views as they were
                // inflated.
                Commonutils.dismissProgressDialogOnUi(progressDialog);
            }
        } catch (Exception ex) {
            // Any parse failure, such as a missing required key, lands here. The dialog is closed
            // and views filled before the failure stay as they are.
            Commonutils.dismissProgressDialogOnUi(progressDialog);
            ex.toString();
        }
    }
}
