/*
 * Shows one upcoming trip whose details arrive as extras on the launching Intent, with two tab
 * buttons that switch between a details scroll view and a map of the pickup, the drop and the
 * route. onCreate first binds views, fonts and tab listeners and registers the map callback, then
 * processIntent fills the text views and the coordinate and polyline fields. setupMap reads those
 * fields once the map is ready, and an AsyncTask decodes the route. Tapping the call icon opens a
 * confirmation dialog and then sendCallREquestToServer, which either asks the presenter to request
 * a call from the server or places a direct call through CallUtilityManager. The presenter reports
 * back through the UpcomingTripInfoDataListener callbacks at the end of the class.
 */
package com.bratador.astifleetmanagement.view.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.maps.android.PolyUtil;
import com.taldavo.library.LoggerManager;
import com.taldavo.library.materialshowcaseview.MaterialShowcaseSequence;
import com.taldavo.library.materialshowcaseview.MaterialShowcaseView;
import com.taldavo.library.materialshowcaseview.ShowcaseConfig;
import com.taldavo.library.materialshowcaseview.ShowcaseTooltip;
import com.taldavo.library.materialshowcaseview.ToolConst;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.custom.CustomSupportMapFragment;
import com.bratador.astifleetmanagement.interfaces.AlertDialogListener;
import com.bratador.astifleetmanagement.interfaces.AlertDialogStatusListner;
import com.bratador.astifleetmanagement.interfaces.UpcomingTripInfoDataListener;
import com.bratador.astifleetmanagement.managers.CallUtilityManager;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.others.utils.ConnectionDetector;
import com.bratador.astifleetmanagement.others.utils.StringUtils;
import com.bratador.astifleetmanagement.others.utils.TransparentProgressDialog;
import com.bratador.astifleetmanagement.presenters.UpcomingTripInfoDriverPresenter;
import com.bratador.astifleetmanagement.view.dialogutils.DialogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class UpcomingTripInfoActivity extends BaseActivity implements View.OnClickListener, OnMapReadyCallback
        , UpcomingTripInfoDataListener {

    /**
     * Request code for the location permission; onRequestPermissionsResult matches on this value
     * to enable the my-location layer.
     */
    private static final int REQUEST_CODE_LOCATION = 2;

    private AppCompatImageView mCallToDriverIv;
    private AppCompatButton mTripDetails_AppCompatButton, mViewMap_AppCompatButton;
    private ScrollView mTripDetails_ScrollView;
    private LinearLayout mMapView_Layout,etaRideLayout;
    private AppCompatTextView mDriverName_Title_AppCompatTextView, mshift_title_TextView
            , mtripeType_title_TextView, mDriverName_Value_AppCompatTextView,
            mDriverVehicle_Title_AppCompatTextView, mDriverVehicle_Value_AppCompatTextView,
            mVehicleRegdNo_Title_AppCompatTextView, mVehicleRegdNo_Value_AppCompatTextView,
            mSource_Address_AppCompatTextView, mDestination_Address_AppCompatTextView,
            mSource_Address_AppCompatTextView_1, mDestination_Address_AppCompatTextView_1, mshift_TextView,
            mtripeType_TextView, mestimatedTime_title_TextView, mestimatedTime_TextView,
            mETA__title_TextView, mETA_TextView, mOTP_Title_TextView, mOTP_TextView,
            mEscortName_Title_AppCompatTextView, mEscortName_Value_AppCompatTextView, mETA_datanotavailable;

    /**
     * Container that processCoPessanger clears and refills with one inflated row per listed
     * co-passenger.
     */
    private LinearLayout coPassengerLayout;
    private AppCompatTextView routeTagTvValue;
    private LinearLayout mETA_Layout;
    LinearLayout routeTagLl;
    /**
     * Request code for the CALL_PHONE permission; onRequestPermissionsResult has no case for it,
     * so a grant falls through to the default branch.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 123;
    /**
     * Trip type from the "triptype" extra, 0 when the extra is absent; it picks which fields
     * processIntent fills and is sent as a string with call requests.
     */
    private int mTriptype;
    //map values
    GoogleMap mGoogleMap;
    /**
     * Pickup and drop coordinates, left at 0 when their extras are missing or empty; setupMap
     * treats any 0 among them as no route and draws nothing.
     */
    private double mPickLat, mPickLng, mDropLat, mDropLng;
    /**
     * Encoded polyline string from the Intent, decoded with PolyUtil by DrawPolyLineAdhocPlan; it
     * stays null when the extra is empty.
     */
    private String mPolyline;
    private String routeTag,drivername;
    /**
     * Kept in a field so that the success and failure callbacks can dismiss the dialog opened by
     * the server call request.
     */
    private TransparentProgressDialog progressDialog;
    /**
     * Used both as the id in server call requests and as the recipient id for direct calls.
     */
    String planId;
    /**
     * Only checked for presence: without a meaningful vehicleId no call of either kind is
     * attempted.
     */
    String vehicleId;
    //show case activity
    private MaterialShowcaseSequence sequence;
    /**
     * Set and cleared by the showcase item listeners so that backPressed knows whether a showcase
     * view needs dismissing.
     */
    boolean showCaseShowing;

    /**
     * shows the showcase sequence for the trip details and map buttons
     */
    public void displayShowCase() {
        // A 50 ms delay between showcase items; the sequence id below ties this configuration to
        // this screen.
        ShowcaseConfig config = new ShowcaseConfig();
        config.setDelay(50);
        sequence = MaterialShowcaseSequence.newInstance(this,
                "upcoming_trip_info_activity");
        sequence.setConfig(config);
        // If the sequence saved under this id has already fired, the method returns before any
        // item is added or started.
        if (sequence.hasFired())
            return;

        // First tooltip, pointing at the trip details tab; it uses the library's default tooltip
        // position, while the map tooltip below sets BOTTOM explicitly.
        ShowcaseTooltip showcaseTooltip = ShowcaseTooltip.build(this)
                .corner(5)
                .textColor(Color.parseColor("#007686"))
                .text(ToolConst.Params.TRIP_DETAILS_TOOLTIP)
               ;

        sequence.addSequenceItem(new MaterialShowcaseView.Builder(this)
                .setTarget(mTripDetails_AppCompatButton)
                .setDismissText(ToolConst.Params.DISMISS_TEXT)
                .setShapePadding(10)
                .setTooltipMargin(10)
                .setShapeType(1)
                .setToolTip(showcaseTooltip)
                .setContentText(ToolConst.Params.TRIP_DETAILS_CONTENT)
                .setDismissOnTouch(true)
                .build());



        ShowcaseTooltip tooltip = ShowcaseTooltip.build(this)
                .corner(5)
                .textColor(Color.parseColor("#007686"))
                .text(ToolConst.Params.VIEW_MAP_TOOLTIP)
                .position(ShowcaseTooltip.Position.BOTTOM);

        sequence.addSequenceItem(new MaterialShowcaseView.Builder(this)
                .setTarget(mViewMap_AppCompatButton)
                .setDismissText(ToolConst.Params.DISMISS_TEXT)
                .setToolTip(tooltip)
                .setShapePadding(10)
                .setTooltipMargin(10)
                .setDismissOnTouch(true)
                .setShapeType(1)
                .build());

        // These listeners keep showCaseShowing in step with the sequence, which backPressed relies
        // on.
        sequence.setOnItemShownListener((materialShowcaseView, index1) -> {
            showCaseShowing = true;
        });
        sequence.setOnItemDismissedListener((materialShowcaseView, index1) -> {
            showCaseShowing = false;
        });
        // Needs the two button fields already bound, which is why initializeViews calls this only
        // after its findViewById lookups.
        sequence.start();
    }
    /**
     * initialized the views
     */
    private void initializeViews() {
        // Every field used by customizeFonts, registerEvents and processIntent is bound here, so
        // this must run before them in onCreate.
        mDriverName_Value_AppCompatTextView = findViewById(R.id.driver_name_value);
        routeTagTvValue = findViewById(R.id.id_routetag_value_textview);
        mDriverVehicle_Value_AppCompatTextView = findViewById(R.id.driver_vehicle_value);
        mVehicleRegdNo_Value_AppCompatTextView = findViewById(R.id.vehicle_regd_no_value);
        mCallToDriverIv = findViewById(R.id.call_to_driver_iv);
        mViewMap_AppCompatButton = findViewById(R.id.view_map_button);
        mTripDetails_AppCompatButton = findViewById(R.id.trip_details_button);
        mSource_Address_AppCompatTextView = findViewById(R.id.source_address);
        mDestination_Address_AppCompatTextView = findViewById(R.id.destination_address);
        mSource_Address_AppCompatTextView_1 = findViewById(R.id.source_address_1);
        mDestination_Address_AppCompatTextView_1 = findViewById(R.id.destination_address_1);
        mshift_TextView = findViewById(R.id.shift_value);
        mtripeType_TextView = findViewById(R.id.trip_type_value);
        mshift_title_TextView = findViewById(R.id.shift_title);
        mtripeType_title_TextView = findViewById(R.id.trip_type_title);
        mestimatedTime_title_TextView = findViewById(R.id.estimated_time_title);
        mestimatedTime_TextView = findViewById(R.id.estimated_time_value);
        mETA__title_TextView = findViewById(R.id.eta_title);
        mETA_TextView = findViewById(R.id.eta_value);
        mOTP_Title_TextView = findViewById(R.id.otp_title);
        mOTP_TextView = findViewById(R.id.otp_value);
        mDriverName_Title_AppCompatTextView = findViewById(R.id.driver_name_title);
        mDriverVehicle_Title_AppCompatTextView = findViewById(R.id.driver_vehicle_title);
        mVehicleRegdNo_Title_AppCompatTextView = findViewById(R.id.vehicle_regd_no_title);
        routeTagLl = findViewById(R.id.id_routetag_layout);
        mMapView_Layout = findViewById(R.id.map_view_layout);
        mTripDetails_ScrollView = findViewById(R.id.trip_details_scrollview);
        mEscortName_Value_AppCompatTextView = findViewById(R.id.escort_name_value);
        mEscortName_Title_AppCompatTextView = findViewById(R.id.escort_name_title);
        mETA_datanotavailable = findViewById(R.id.eta_data_not_available);
        mETA_Layout = findViewById(R.id.eta_layout);
        coPassengerLayout=findViewById(R.id.co_passenger_layout);
        displayShowCase();
    }

    /**
     * Customize the fonts according to the requirement
     */
    private void customizeFonts() {
        // Loads one asset font and applies it to both tab buttons and to the title and value
        // views; the views must already be bound or setTypeface would throw.
        Typeface oswaldMedium = Typeface.createFromAsset(getResources()
                .getAssets(), "Roboto-Regular.ttf");
        mViewMap_AppCompatButton.setTypeface(oswaldMedium);
        mTripDetails_AppCompatButton.setTypeface(oswaldMedium);
        mDriverName_Value_AppCompatTextView.setTypeface(oswaldMedium);
        routeTagTvValue.setTypeface(oswaldMedium);
        mDriverVehicle_Value_AppCompatTextView.setTypeface(oswaldMedium);
        mVehicleRegdNo_Value_AppCompatTextView.setTypeface(oswaldMedium);
        mSource_Address_AppCompatTextView.setTypeface(oswaldMedium);
        mDestination_Address_AppCompatTextView.setTypeface(oswaldMedium);
        mSource_Address_AppCompatTextView_1.setTypeface(oswaldMedium);
        mDestination_Address_AppCompatTextView_1.setTypeface(oswaldMedium);
        mshift_TextView.setTypeface(oswaldMedium);
        mtripeType_TextView.setTypeface(oswaldMedium);
        mshift_title_TextView.setTypeface(oswaldMedium);
        mtripeType_title_TextView.setTypeface(oswaldMedium);
        mestimatedTime_title_TextView.setTypeface(oswaldMedium);
        mETA__title_TextView.setTypeface(oswaldMedium);
        mETA_TextView.setTypeface(oswaldMedium);
        mOTP_Title_TextView.setTypeface(oswaldMedium);
        mOTP_TextView.setTypeface(oswaldMedium);
        mDriverName_Title_AppCompatTextView.setTypeface(oswaldMedium);
        mDriverVehicle_Title_AppCompatTextView.setTypeface(oswaldMedium);
        mVehicleRegdNo_Title_AppCompatTextView.setTypeface(oswaldMedium);
        mEscortName_Title_AppCompatTextView.setTypeface(oswaldMedium);
        mEscortName_Value_AppCompatTextView.setTypeface(oswaldMedium);
    }

    /**
     * register the events according to the requirement
     */
    private void registerEvents() {
        // The two buttons work as tabs: each shows its own panel, hides the other one, and swaps
        // the selected and unselected background and text colour between the two buttons.
        mTripDetails_AppCompatButton.setOnClickListener(view -> {
            mMapView_Layout.setVisibility(View.GONE);
            mTripDetails_ScrollView.setVisibility(View.VISIBLE);
            mTripDetails_AppCompatButton.setBackgroundDrawable(
                    AppCompatResources.getDrawable(getApplicationContext(), R.drawable.tab_selected_background));
            mTripDetails_AppCompatButton.setTextColor(getResources().getColor(R.color.tab_selected_text));
            mViewMap_AppCompatButton.setBackgroundDrawable(AppCompatResources.getDrawable(getApplicationContext(),
                    R.drawable.tab_unselected_background));
            mViewMap_AppCompatButton.setTextColor(getResources().getColor(R.color.tab_unselected_text));
        });

        mViewMap_AppCompatButton.setOnClickListener(view -> {
            mMapView_Layout.setVisibility(View.VISIBLE);
            mTripDetails_ScrollView.setVisibility(View.GONE);
            mTripDetails_AppCompatButton.setBackgroundDrawable(AppCompatResources.getDrawable(getApplicationContext(), R.drawable.tab_unselected_background));
            mTripDetails_AppCompatButton.setTextColor(getResources().getColor(R.color.tab_unselected_text));
            mViewMap_AppCompatButton.setBackgroundDrawable(AppCompatResources.getDrawable(getApplicationContext(), R.drawable.tab_selected_background));
            mViewMap_AppCompatButton.setTextColor(getResources().getColor(R.color.tab_selected_text));
        });

        // The call is not placed directly; callToDriver asks for confirmation first.
        mCallToDriverIv.setOnClickListener(view ->
                callToDriver()
        );
    }

    private void callToDriver() {

        // The flow continues in onInputConfirmed with byForce false, so the confirmed path always
        // takes the permission and direct-call branch of sendCallREquestToServer, never the server
        // request.
        DialogUtils.getInstance().showConfirmationAndGet(this, "Call to Driver",
                "Are you sure to call driver",
                false, new AlertDialogListener() {
                    @Override
                    public void onPositiveClick() {
                    }

                    @Override
                    public void onInputConfirmed(String inputValue) {

                        sendCallREquestToServer(false);
                    }
                });

    }



    private void requestRuntimePermission(){
        // Only location is requested up front; the call permission is requested later, when a
        // direct call is attempted.
        requestLocationPermission();
    }

    private void requestLocationPermission() {
        // The request is made only when the permission is not yet granted; the result comes back
        // in onRequestPermissionsResult under REQUEST_CODE_LOCATION.
        if (ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    REQUEST_CODE_LOCATION);
        }
    }

    private void processIntent() {
        Intent mIntent = getIntent();
        if(mIntent!=null){
            String vehicleName = mIntent.getStringExtra("vehiclename");
            drivername = mIntent.getStringExtra("drivername");
            String vaccineStatus = mIntent.getStringExtra("VaccineStatus");
            String regNo = mIntent.getStringExtra("regno");
            // Defaults to 0 when missing, and 0 matches none of the type-specific branches below.
            mTriptype = mIntent.getIntExtra("triptype", 0);
            String source = mIntent.getStringExtra("source");
            String destination = mIntent.getStringExtra("destination");
            String shiftTime = mIntent.getStringExtra("shifttime");
            planId = mIntent.getStringExtra("planId");
            vehicleId = mIntent.getStringExtra("vehicleId");
            routeTag = mIntent.getStringExtra("routeTag");
            // Must run before the map is drawn, because setupMap reads the coordinates it sets.
            processLatLng(mIntent);
            if(StringUtils.isNotEmpty(mIntent.getStringExtra("polyline")))
            {
                mPolyline = mIntent.getStringExtra("polyline");
            }
            // N/A is the default ETA text; only trip type 2 replaces it with the "eta" extra.
            mETA_TextView.setText(":  N/A");
            // For trip type 3 the trip type label shows the "requesttype" extra; later branches
            // also use shiftTime as the estimated time for this type.
            if(mTriptype==3){
                String requestType = mIntent.getStringExtra("requesttype");
                mtripeType_TextView.setText(":  " + requestType);
            }

            mVehicleRegdNo_Value_AppCompatTextView.setText(":  " + regNo);
            // Commonutils.isMeaningful decides between the driver name and N/A; the regNo and
            // vehicleName extras are shown without this check.
            if(Commonutils.isMeaningful(drivername)){
                mDriverName_Value_AppCompatTextView.setText(":  " + drivername);
            } else{
                mDriverName_Value_AppCompatTextView.setText(":  N/A");
            }

            AppCompatTextView vaccineTextView = findViewById(R.id.vaccine_status_textview);
            // A missing, non-meaningful or "-1" status hides the badge; "0" shows the not-done
            // text and background, and any other value shows the done style.
            if(!Commonutils.isMeaningful(vaccineStatus)|| vaccineStatus.equalsIgnoreCase("-1")){
                vaccineTextView.setVisibility(View.GONE);
            }else if(vaccineStatus.equalsIgnoreCase("0")){
                vaccineTextView.setText(getString(R.string.vaccine_not_done));
                vaccineTextView.setBackground(ContextCompat.getDrawable(this,R.drawable.vaccine_not_done_background));
            } else{
                vaccineTextView.setText(getString(R.string.vaccine_done));
                vaccineTextView.setBackground(ContextCompat.getDrawable(this,R.drawable.vaccine_done_background));
            }

            // Without a meaningful route tag the whole route tag row is hidden instead of showing
            // an empty value.
            if(Commonutils.isMeaningful(routeTag)){
                String routeTagData = ":  "+routeTag;
                routeTagTvValue.setText(routeTagData);
            } else{
                routeTagLl.setVisibility(View.GONE);
            }
            mDriverVehicle_Value_AppCompatTextView.setText(String.format(":  %s", vehicleName));
            mSource_Address_AppCompatTextView.setText(String.format("%s", source));
            mDestination_Address_AppCompatTextView.setText(String.format("%s", destination));
            mSource_Address_AppCompatTextView_1.setText(String.format("%s", source));
            mDestination_Address_AppCompatTextView_1.setText(String.format("%s", destination));
            // Default shift text; the trip-type branches below may overwrite it, so their order
            // decides the final text.
            mshift_TextView.setText(String.format(":  %s", shiftTime));
            // Trip type 2, traced: the shift row becomes "Start time" with the "starttime" extra,
            // the trip type shows "requesttype", the ETA shows "eta", and the estimated time shows
            // "assignedtime" in the next-but-one block.
            if (mTriptype == 2) {
               String estimatedTime = mIntent.getStringExtra("eta");
               String startedTime = mIntent.getStringExtra("starttime");
               String rideType = mIntent.getStringExtra("requesttype");
               mshift_TextView.setText(String.format(":  %s", startedTime));
               mshift_title_TextView.setText(getString(R.string.start_time_title));
               mtripeType_TextView.setText(String.format(":  %s",rideType));
               mETA_TextView.setText(String.format(":  %s", estimatedTime));
            }
            // Trip type 1 shows N/A for the estimated time and the regular-trip label string, and
            // keeps shiftTime in the shift row.
            if(mTriptype==1){
               mestimatedTime_TextView.setText(":  N/A");
               mtripeType_TextView.setText(getString(R.string.regular_trip_type));

            }
            if(mTriptype==2){
                String assignedTime = mIntent.getStringExtra("assignedtime");
                mestimatedTime_TextView.setText(String.format(":  %s", assignedTime));
            }
            if(mTriptype==1){
                mshift_TextView.setText(String.format(":  %s", shiftTime));
            }
            // Trip type 3 moves shiftTime into the estimated time row and shows N/A as the shift.
            if(mTriptype==3){
                mestimatedTime_TextView.setText(String.format(":  %s", shiftTime));
                mshift_TextView.setText(":  N/A");
            }
            // Trip type 5 hides the co-passenger, escort and estimated time sections, so it skips
            // co-passenger and escort processing.
            if(mTriptype == 5){
                mestimatedTime_TextView.setText(":  N/A");
                String eta = getString(R.string.adhoc_trip_type);
                mtripeType_TextView.setText(String.format(":  %s", eta));
                findViewById(R.id.co_passenger_section).setVisibility(View.GONE);
                findViewById(R.id.escort_section).setVisibility(View.GONE);
                findViewById(R.id.estimated_time_section).setVisibility(View.GONE);

            } else {
                // For types 1 and 3 the ETA row is replaced by the not-available view; type 2, and
                // the default 0, keep the ETA row visible.
                if (mTriptype == 1 || mTriptype == 3){
                    mETA_Layout.setVisibility(View.GONE);
                    mETA_datanotavailable.setVisibility(View.VISIBLE);
                }

                // The co-passenger list arrives as a JSON array string; without the extra the
                // container keeps whatever the layout declares.
                String coPesssanger = getIntent().getStringExtra("coPesssanger");
                if (coPesssanger!=null){
                    processCoPessanger(coPesssanger);
                }
                processEscort(mIntent);
            }
        }
    }

    /**
     * Inflates one row per co-passenger and leaves out the entry that belongs to the signed-in
     * employee.
     */
    @SuppressLint("DefaultLocale")
    private void processCoPessanger(String coPesssanger) {
        try {
            // A string that is not JSON is ignored and the container is left unchanged; a valid
            // array first clears the old rows.
            if(Commonutils.isJsonString(coPesssanger)){
                JSONArray jsonArray = new JSONArray(coPesssanger);

                coPassengerLayout.removeAllViews();
                for (int i = 0; i < jsonArray.length(); i++) {
                    View view = getLayoutInflater().inflate(R.layout.item_co_passenger,null);
                    final TextView empNameTv,etaTv,empCodeTv;
                    empNameTv=view.findViewById(R.id.co_passenger_name);
                    etaTv=view.findViewById(R.id.co_passenger_eta);
                    empCodeTv=view.findViewById(R.id.co_passenger_code);
                    JSONObject jsonObject= jsonArray.getJSONObject(i);
                    // A row is added only when a stored employee code exists, the entry has a
                    // non-empty EmployeeCode, and neither the code nor the EmployeeId matches the
                    // signed-in employee (case-insensitive); for an array of three entries that
                    // includes the user, two rows result.
                    if(PreferenceHelper.getInstance().getEmployeeCode()!=null&& !jsonObject.getString("EmployeeCode").isEmpty()&& !PreferenceHelper.getInstance().getEmployeeCode().equalsIgnoreCase(jsonObject.optString("EmployeeCode"))&&!PreferenceHelper.getInstance().getEmployeeId().equalsIgnoreCase(jsonObject.optString("EmployeeId"))){
                        // getString throws JSONException when a key is missing; the catch below
                        // logs it and stops the loop, and rows added before that stay on screen.
                        if(!jsonObject.getString("EmployeeName").isEmpty()){
                            empNameTv.setText(String. format(": %s", jsonObject.getString("EmployeeName")));
                        }else{
                            empNameTv.setText(": NA");
                        }
                        if(!jsonObject.getString("ETA").isEmpty()){
                            etaTv.setText(String. format(": %s", jsonObject.getString("ETA")));
                        }else{
                            etaTv.setText(": NA");
                        }
                        if(!jsonObject.getString("EmployeeCode").isEmpty()){
                            empCodeTv.setText(String. format(": %s", jsonObject.getString("EmployeeCode")));
                        }else{
                            empCodeTv.setText(": NA");
                        }
                        coPassengerLayout.addView(view);
                    }

                }
            }

        } catch (JSONException e) {
            LoggerManager.getInstance().logException(e);
        }

    }


    /**
     * process the latitude-longitude intent values
     */
    private void processLatLng(Intent intent) {
        // Each coordinate is parsed only when its extra is non-empty; otherwise the field keeps
        // its previous value, 0 on first creation. A non-numeric value makes Double.parseDouble
        // throw NumberFormatException, which this method does not catch.
        if(intent!=null){
            if(StringUtils.isNotEmpty(intent.getStringExtra("picklat")))
            {
                mPickLat = Double.parseDouble(intent.getStringExtra("picklat"));
            }
            if(StringUtils.isNotEmpty(intent.getStringExtra("picklng")))
            {
                mPickLng = Double.parseDouble(intent.getStringExtra("picklng"));
            }
            if(StringUtils.isNotEmpty(intent.getStringExtra("droplat")))
            {
                mDropLat = Double.parseDouble(intent.getStringExtra("droplat"));
            }
            if(StringUtils.isNotEmpty(intent.getStringExtra("droplng")))
            {
                mDropLng = Double.parseDouble(intent.getStringExtra("droplng"));
            }
        }

    }

    /**
     * Shows the escort name only when the "escortid" extra is positive and a name is present;
     * otherwise it shows N/A.
     */
    @SuppressLint("DefaultLocale")
    private void processEscort(Intent intent) {
        if(intent!=null){
            int escortId = intent.getIntExtra("escortid", 0);
            if (escortId > 0) {
                String escortName = intent.getStringExtra("escortname");
                String escortPhone = intent.getStringExtra("escortphone");
                if (escortName != null) {
                    mEscortName_Value_AppCompatTextView.setText(String.format(":  %s", escortName));
                } else {
                    mEscortName_Value_AppCompatTextView.setText(":  N/A");
                }
            } else {
                mEscortName_Value_AppCompatTextView.setText(":  N/A");
            }
        }

    }

    private void setUpToolBar() {
        // The back arrow image finishes the activity directly, while the toolbar home item goes
        // through backPressed, which also dismisses an open showcase.
        setSupportActionBar((MaterialToolbar) findViewById(R.id.toolbar));
        AppCompatImageView backImageView = findViewById(R.id.back_image_view);
        TextView headertext = findViewById(R.id.header_text);
        Typeface oswaldMedium = Typeface.createFromAsset(getResources()
                .getAssets(), "Roboto-Regular.ttf");
        headertext.setTypeface(oswaldMedium);
        headertext.setText(getString(R.string.upcoming_trip_info_title));
        backImageView.setOnClickListener(view -> finish());
    }

    @Override
    protected int getLayoutResourceId() {
        // Supplies the layout to BaseActivity, which is expected to inflate it before the
        // findViewById calls in onCreate.
        return R.layout.activity_upcoming_trip_info;
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Order matters: the toolbar and views must be bound before fonts, listeners and processIntent
     * touch them, and the permission request comes last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpToolBar();
        initializeViews();
        customizeFonts();
        registerEvents();
        //get the map
        CustomSupportMapFragment mapFragment = (CustomSupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map_fragment);
        // The map callback is registered before processIntent runs; if the map reported ready
        // before that, the coordinates would still be 0 and setupMap would draw nothing.
        if (mapFragment != null) {
            mapFragment.setOnMapReadyCallback(this);
        }
        processIntent();
        requestRuntimePermission();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_upcoming_trip_info, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item goes through backPressed so that a visible showcase is dismissed before
        // the activity finishes.
        if (item.getItemId() == android.R.id.home) {
            backPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // setupMap needs this field; enableMyLocation and the polyline task read it later as well.
        mGoogleMap = googleMap;
        setupMap();
    }

    
    /**
     * Setup the google map with pickup and drop markers and the route
     */
    private void setupMap() {
        // With no network, checkInternet shows a dialog and nothing is drawn; the map is not set
        // up again later by this class.
        if(checkInternet())
        {
            try {
                // All four coordinates must be non-zero, so a trip whose coordinate extras were
                // missing gets no markers, no route and no camera move.
                if(mGoogleMap!=null && mPickLat!=0 && mPickLng!=0 && mDropLat!=0 && mDropLng!=0)
                {
                    enableMyLocation();
                    // Clearing first removes earlier markers and polylines if setup runs again, so
                    // they are not drawn twice.
                    mGoogleMap.clear();
                    LatLng latLng = new LatLng(mPickLat, mPickLng);
                    // Green marks the pickup, which also gets a title; the red drop marker has
                    // none.
                    mGoogleMap.addMarker(new MarkerOptions().position(new LatLng(mPickLat, mPickLng)).title("Pickup point").icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN)));
                    mGoogleMap.addMarker(new MarkerOptions().position(new LatLng(mDropLat, mDropLng)).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)));

                    // The route is decoded off the UI thread; the markers and the camera move
                    // below do not wait for it.
                    new DrawPolyLineAdhocPlan().execute();
                    // The camera centres on the pickup at zoom 10 with a 1 degree tilt; the drop
                    // point may lie outside this view.
                    CameraPosition googlePlex = new CameraPosition.Builder()
                            .target(latLng)
                            .zoom(10)
                            .tilt(1)
                            .build();
                    mGoogleMap.moveCamera(CameraUpdateFactory.newCameraPosition(googlePlex));
                }
            }catch (SecurityException se)
            {
                se.toString();
            }
        }

    }

    /**
     * Decodes the route in doInBackground and adds it to the map in onPostExecute, which runs on
     * the UI thread.
     */
    @SuppressLint("StaticFieldLeak")
    class DrawPolyLineAdhocPlan extends AsyncTask<String, Void, Void> {
        PolylineOptions polylineOptions = null;
        @Override
        protected Void doInBackground(String... strings) {
            // The options are always created, so onPostExecute adds a polyline even when mPolyline
            // is empty; that polyline then has no points.
            polylineOptions = new PolylineOptions();
            polylineOptions.color(Color.BLUE);
            if (StringUtils.isNotEmpty(mPolyline)) {
                List<LatLng> latLngList = PolyUtil.decode(mPolyline);
                polylineOptions.addAll(latLngList);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if(polylineOptions!=null) {
                // Uses the shared mGoogleMap field, which onMapReady set before setupMap started
                // this task.
                mGoogleMap.addPolyline(polylineOptions);
            }
            super.onPostExecute(aVoid);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

    }
    /**
     * Returns true only when ConnectionDetector reports a network; otherwise it shows the
     * no-connection dialog and returns false.
     */
    private boolean checkInternet() {
        ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
        Boolean isInternetPresent = ConnectionDetector.isNetworkAvailable();
        // Check if Internet present
        if (!isInternetPresent) {
            showAlertDialog(this);

        } else {
            return true;
        }
        return false;
    }

    /**
     * Turns on the my-location layer only with the fine location permission granted; without it a
     * toast is shown and the layer stays off.
     */
    private void enableMyLocation(){
        if(mGoogleMap != null){
            if (ContextCompat.checkSelfPermission(this,
                    android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    mGoogleMap.setMyLocationEnabled(true);
            } else {
                Toast.makeText(this, "You have to accept to enjoy all app's services!", Toast.LENGTH_LONG).show();
                if (ContextCompat.checkSelfPermission(this,
                        android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    mGoogleMap.setMyLocationEnabled(true);
                }
            }
        }
    }

    /**
     * Only the location request code is handled; a granted result enables my-location, provided
     * the map has been set up.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_CODE_LOCATION:
                // Only one permission was requested, so exactly one result entry is expected here.
                if (grantResults.length == 1
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    enableMyLocation();
                } else {
                    Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }

    }

    /**
     * A single-button dialog whose listener callbacks are all empty, so dismissing it has no
     * effect on the screen state.
     */
    public void showAlertDialog(Context ctx) {
        DialogUtils.getInstance().showSingleButtonDialog(ctx,
                "" + "No Internet Connection",
                "" + "You don't have internet connection.", false,
                new AlertDialogStatusListner() {
                    @Override
                    public void onDialogDismissed() {
                    }

                    @Override
                    public void onDialogShown() {

                    }

                    @Override
                    public void onDialogCancelled() {

                    }
                });

    }


    /**
     * Needs a meaningful vehicleId. With byForce and a network, it asks the presenter for a
     * server-side call request and shows a progress dialog; in every other case, including byForce
     * without a network, it tries a direct call.
     */
    private void sendCallREquestToServer(boolean byForce) {
        if(Commonutils.isMeaningful(vehicleId)){
            UpcomingTripInfoDriverPresenter cmPresenter = new UpcomingTripInfoDriverPresenter(this);
            // The progress dialog is stored in the field so that the presenter callbacks can
            // dismiss it.
            if(byForce && ConnectionDetector.isNetworkAvailable()){
                progressDialog  = Commonutils.showProgressDialogAsync(this , getString(R.string.requesting_call));
                cmPresenter.requestCallToDriver(planId, String.valueOf(mTriptype));
            }
            else {
                // Without CALL_PHONE the permission is only requested and no call is placed in
                // this pass, so the user has to tap the call icon again after granting.
                if (ContextCompat.checkSelfPermission(this,
                        android.Manifest.permission.CALL_PHONE)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{android.Manifest.permission.CALL_PHONE},
                            MY_PERMISSIONS_REQUEST_CALL_PHONE);
                } else {
                    // planId is passed as the recipient id through Commonutils.parseIntSafe,
                    // together with the trip type and the driver name.
                    String recipientId = planId;
                    String modelName = drivername;

                    CallUtilityManager utilityManager= getCallUtilityManager();
                    utilityManager.requestCallConfirmation(this,CallUtilityManager.CALL_TYPE_DIRECT,Commonutils.parseIntSafe(recipientId)
                    ,0,String.valueOf(mTriptype),modelName,false);
                }
            }
        }
        else {
            Commonutils.showMessage("Driver Details not found to request call",getApplicationContext());
        }
    }



    @Override
    public void backPressed() {
        // The showcase is dismissed only while one of its items is on screen, as tracked by the
        // item listeners.
        if(showCaseShowing && sequence!=null){
            sequence.dismiss();
        }
        finish();
    }

    @Override
    public void onUpcomingTripInfoCallRequestFailed() {
        // The dialog is dismissed first and the message is shown only when the activity is not
        // finishing.
        Commonutils.dismissProgressDialogOnUi(progressDialog);
        if(!isFinishing()){
            Commonutils.showMessage("Sending call request is failed, Please try  again.",getApplicationContext());
        }
    }

    @Override
    public void onUpcomingTripInfoCallSuccess(String message,boolean byForce) {
        // The server's message is shown only for forced requests; any other success just closes
        // the progress dialog.
        Commonutils.dismissProgressDialogOnUi(progressDialog);
        if(byForce) {
            Commonutils.showMessage(message, getApplicationContext());
        }

    }

}
