/*
 * Shows the details of one upcoming trip for the logged-in employee and draws its route on a map.
 * processData reads the request ids and type from the launching Intent, shows a skeleton
 * placeholder and asks a BaseActivityPresenter for the trip. On success showPlanDetails fills the
 * driver, vehicle, times, ETA, escort, co-passengers and addresses, and stores the pickup and drop
 * coordinates and the encoded polyline. setupMap runs from both onMapReady and showPlanDetails, so
 * whichever of the two arrives second draws the map with both the map and the trip data in place.
 * Two buttons switch between the map layout and the details scroll view.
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
import com.taldavo.library.skeleton.ViewSkeletonScreen;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.custom.CustomSupportMapFragment;
import com.bratador.astifleetmanagement.interfaces.AlertDialogStatusListner;
import com.bratador.astifleetmanagement.interfaces.UpcomingTripInfoDataListener;
import com.bratador.astifleetmanagement.managers.CallUtilityManager;
import com.bratador.astifleetmanagement.models.AdHoc.AdHocRequestDetails;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.models.TripShiftRequests;
import com.bratador.astifleetmanagement.models.trip.CopassengerModel;
import com.bratador.astifleetmanagement.models.trip.RouteStoppageModel;
import com.bratador.astifleetmanagement.models.trip.TripDriverModel;
import com.bratador.astifleetmanagement.models.trip.TripEscort;
import com.bratador.astifleetmanagement.models.trip.TripObj;
import com.bratador.astifleetmanagement.models.trip.TripResultModel;
import com.bratador.astifleetmanagement.models.trip.TripRouteModel;
import com.bratador.astifleetmanagement.models.trip.TripVehicleModel;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.others.utils.ConnectionDetector;
import com.bratador.astifleetmanagement.others.utils.StringUtils;
import com.bratador.astifleetmanagement.others.utils.TransparentProgressDialog;
import com.bratador.astifleetmanagement.presenters.BaseActivityPresenter;
import com.bratador.astifleetmanagement.view.dialogutils.DialogUtils;
import com.bratador.astifleetmanagement.view.fragments.SkeltonViewer;
import com.bratador.astifleetmanagement.view.timeutils.TimeUtils;

import java.util.List;

/**
 * Receives the map through OnMapReadyCallback, and the outcome of a driver call request through
 * UpcomingTripInfoDataListener.
 */
public class NewUpcomingTripInfoActivity extends BaseActivity implements View.OnClickListener, OnMapReadyCallback, UpcomingTripInfoDataListener {
    /**
     * Null until onMapReady stores it. setupMap and enableMyLocation check it first, and the
     * polyline task is only started from setupMap after that check.
     */
    GoogleMap mGoogleMap;

    private AppCompatTextView mDriverName_Value_AppCompatTextView, mOTP_TextView, routeTagTvValue, vehicleNameTv, regNoTv, mVehicleRegdNo_Title_AppCompatTextView, mDriverVehicle_Title_AppCompatTextView, mDriverName_Title_AppCompatTextView, mOTP_Title_TextView;
    private AppCompatButton mViewMap_AppCompatButton, mTripDetails_AppCompatButton;
    private ScrollView mTripDetails_ScrollView;
    private LinearLayout mMapView_Layout;

    /**
     * Request code passed to requestPermissions for fine location and matched again in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE_LOCATION = 2;

    /**
     * Both start as models built from empty strings. parseSourceDest replaces them, but for
     * request types 2 and 3 they keep their earlier value when no entry matches the logged-in
     * employee.
     */
    RouteStoppageModel sourceModel = new RouteStoppageModel("", "", "", "");
    RouteStoppageModel destinationModel = new RouteStoppageModel("", "", "", "");
    private String reqPlanId;
    /**
     * Set only in showPlanDetails, and only from coordinate strings that pass
     * Commonutils.isValidCoordinateStrings. setupMap checks each one again before adding its
     * marker.
     */
    private LatLng mPickLatLng, mDropLatLng;
    String reqId;
    /**
     * Encoded route polyline from the trip. It is read on the background thread of
     * DrawPolyLineAdhocPlan through getPolyline.
     */
    private String mPolyline;
    /**
     * Raw time string from the Intent. showPlanDetails formats it with
     * TimeUtils.formatDateWithTime.
     */
    private String assignTime;
    /**
     * Raw time string from the Intent. showPlanDetails formats it with
     * TimeUtils.formatDateOrRange.
     */
    private String shiftTime;
    /**
     * Parsed from the "RequestType" extra. It picks the branches in showPlanDetails,
     * parseSourceDest and getEta: 2 reads trip shift requests, 3 reads ad-hoc request details, and
     * 5 hides the ETA and address sections.
     */
    private int requestType;
    private int reqSubType;
    private boolean isFromDashBoard;
    /**
     * Dismissed by both call-request callbacks through Commonutils.dismissProgressDialogOnUi.
     */
    private TransparentProgressDialog progressDialog;
    private AppCompatTextView mSource_Address_AppCompatTextView_1, mDestination_Address_AppCompatTextView_1, mestimatedTime_title_TextView, mtripeType_title_TextView, mETA__title_TextView, mETA_Tv,
            mSource_Address_AppCompatTextView, mDestination_Address_AppCompatTextView,
            shiftTimeTv, shiftTimeTitleTv, estimatedTimeTv, tripTypeTv, mEscortName_Value_AppCompatTextView, mEscortName_Title_AppCompatTextView, mETA_datanotavailable;
    private ViewSkeletonScreen viewSkeletonScreen;
    private AppCompatImageView mCallToDriverIv;
    private LinearLayout etaRideLayout;
    private LinearLayout coPassengerLayout;
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 123;
    private LinearLayout mETA_Layout;
    /**
     * Static accessor used by the inner AsyncTask to read the current polyline from the enclosing
     * activity.
     */
    static String getPolyline(NewUpcomingTripInfoActivity activity) {
        return activity.mPolyline;
    }
    /**
     * Kept as a field because the call-button click lambda reads it after showPlanDetails has
     * returned.
     */
    private String drivername;
    private String routeTag;

    @Override
    protected int getLayoutResourceId() {

        // Layout resource handed to BaseActivity.
        return R.layout.activity_upcoming_trip_info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: initializeViews must find the views before customizeFonts and
        // registerEvents use them, and processData comes last because it and its fetch callback
        // write into those views.
        super.onCreate(savedInstanceState);
        setUpToolBar();
        initializeViews();
        customizeFonts();
        registerEvents();
        // When the map fragment is missing, no callback is registered, mGoogleMap stays null and
        // setupMap draws nothing.
        CustomSupportMapFragment mSeekProgress = (CustomSupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.Cb);
        if (mSeekProgress != null) {
            mSeekProgress.setOnMapReadyCallback(this);
        }
        // Starts the trip fetch. Its result may arrive before or after onMapReady, and setupMap
        // handles both orders.
        processData(getIntent());

    }
    /**
     * True while a showcase item is on screen. The item shown and dismissed listeners in
     * displayShowCase keep it up to date.
     */
    boolean showCaseShowing;
    private MaterialShowcaseSequence sequence;

    @Override
    public void backPressed() {
        // Dismisses the showcase overlay still on screen before finishing the activity.
        if (showCaseShowing) {
            if (sequence != null) {
                sequence.dismiss();
            }
        }
        finish();
    }

    /**
     * The sequence is keyed by a fixed id. When sequence.hasFired() returns true, the method returns
     * before any items are added or the sequence is started.
     */
    public void displayShowCase() {
        // Sets a 50 ms delay in the config shared by every item in the sequence.
        ShowcaseConfig config = new ShowcaseConfig();
        config.setDelay(50L);
        sequence = MaterialShowcaseSequence.newInstance(this, "upcoming_trip_info_activity");
        sequence.setConfig(config);
        if (sequence.hasFired()) {
            return;
        }

        // The first item points at the trip details button and is dismissed by a touch anywhere.
        ShowcaseTooltip tooltip = ShowcaseTooltip.build(this)
                .corner(5)
                .textColor(Color.parseColor("#007686"))
                .text(ToolConst.Params.TRIP_DETAILS_TOOLTIP);
        sequence.addSequenceItem(new MaterialShowcaseView.Builder(this)
                .setTarget(mTripDetails_AppCompatButton)
                .setDismissText(ToolConst.Params.DISMISS_TEXT)
                .setToolTip(tooltip)
                .setShapePadding(10)
                .setContentText(ToolConst.Params.TRIP_DETAILS_CONTENT)

                .setTooltipMargin(10)
                .setDismissOnTouch(true)
                .setShapeType(1)
                .build());
        // The second tooltip sits below the view map button.
        ShowcaseTooltip tooltip1 = ShowcaseTooltip.build(this)
                .corner(5)
                .textColor(Color.parseColor("#007686"))
                .text(ToolConst.Params.VIEW_MAP_TOOLTIP)
                .position(ShowcaseTooltip.Position.BOTTOM);
        sequence.addSequenceItem(new MaterialShowcaseView.Builder(this)
                .setTarget(mViewMap_AppCompatButton)
                .setDismissText(ToolConst.Params.DISMISS_TEXT)
                .setToolTip(tooltip1)
                .setShapePadding(10)
                .setTooltipMargin(10)
                .setDismissOnTouch(true)
                .setShapeType(1)
                .build());

        // These two listeners keep showCaseShowing in step with the sequence, so backPressed knows
        // whether there is an overlay to dismiss.
        sequence.setOnItemShownListener((showcaseView, position) -> {
            showCaseShowing = true;
        });
        sequence.setOnItemDismissedListener((showcaseView, position) -> {
            showCaseShowing=false;
        });

        // Items appear in the order they were added: trip details first, then view map.
        sequence.start();

    }

    private void initializeViews() {
        // Every view the class keeps in a field is looked up here. customizeFonts and processData
        // call methods on these fields without null checks, so each id must exist in the layout.
        mDriverName_Value_AppCompatTextView = findViewById(R.id.h0);
        routeTagTvValue = findViewById(R.id.Ze);
        vehicleNameTv = findViewById(R.id.o0);
        regNoTv = findViewById(R.id.q4);
        mViewMap_AppCompatButton = findViewById(R.id.z4);
        mTripDetails_AppCompatButton = findViewById(R.id.S3);
        mSource_Address_AppCompatTextView = findViewById(R.id.T2);
        mDestination_Address_AppCompatTextView = findViewById(R.id.V);
        mCallToDriverIv = findViewById(R.id.J6);
        mSource_Address_AppCompatTextView_1 = findViewById(R.id.U2);
        mDestination_Address_AppCompatTextView_1 = findViewById(R.id.W);

        shiftTimeTv = findViewById(R.id.Gf);
        tripTypeTv = findViewById(R.id.Jh);
        shiftTimeTitleTv = findViewById(R.id.Lf);
        mtripeType_title_TextView = findViewById(R.id.Kh);
        mestimatedTime_title_TextView=findViewById(R.id.I9);
        estimatedTimeTv = findViewById(R.id.H9);
        mETA__title_TextView=findViewById(R.id.w0);
        mETA_Tv = findViewById(R.id.v0);
        mOTP_Title_TextView=findViewById(R.id.Q1);
        mOTP_TextView=findViewById(R.id.P1);
        mDriverName_Title_AppCompatTextView=findViewById(R.id.f0);
        mDriverVehicle_Title_AppCompatTextView=findViewById(R.id.m0);
        mVehicleRegdNo_Title_AppCompatTextView=findViewById(R.id.o4);
        routeTagLl=findViewById(R.id.Ye);

        mMapView_Layout = findViewById(R.id.q1);
        mTripDetails_ScrollView = findViewById(R.id.T3);
        mEscortName_Value_AppCompatTextView = findViewById(R.id.L0);
        mEscortName_Title_AppCompatTextView = findViewById(R.id.J0);
        mETA_datanotavailable = findViewById(R.id.x0);
        mETA_Layout = findViewById(R.id.u0);
        coPassengerLayout=findViewById(R.id.K);

    }

    private void customizeFonts() {
        // Loads the Roboto-Regular.ttf asset once and applies the same Typeface to the buttons and
        // to the title and value text views.
        Typeface ralewayThin = Typeface.createFromAsset(getResources().getAssets(), "Roboto-Regular.ttf");
        mViewMap_AppCompatButton.setTypeface(ralewayThin);
        mTripDetails_AppCompatButton.setTypeface(ralewayThin);
        mDriverName_Value_AppCompatTextView.setTypeface(ralewayThin);
        routeTagTvValue.setTypeface(ralewayThin);
        vehicleNameTv.setTypeface(ralewayThin);
        regNoTv.setTypeface(ralewayThin);
        mSource_Address_AppCompatTextView.setTypeface(ralewayThin);
        mDestination_Address_AppCompatTextView.setTypeface(ralewayThin);
        mSource_Address_AppCompatTextView_1.setTypeface(ralewayThin);
        mDestination_Address_AppCompatTextView_1.setTypeface(ralewayThin);
        shiftTimeTv.setTypeface(ralewayThin);
        tripTypeTv.setTypeface(ralewayThin);
        shiftTimeTitleTv.setTypeface(ralewayThin);
        mtripeType_title_TextView.setTypeface(ralewayThin);
        mestimatedTime_title_TextView.setTypeface(ralewayThin);
        mETA__title_TextView.setTypeface(ralewayThin);
        mETA_Tv.setTypeface(ralewayThin);
        mOTP_Title_TextView.setTypeface(ralewayThin);
        mOTP_TextView.setTypeface(ralewayThin);
        mDriverName_Title_AppCompatTextView.setTypeface(ralewayThin);
        mDriverVehicle_Title_AppCompatTextView.setTypeface(ralewayThin);
        mVehicleRegdNo_Title_AppCompatTextView.setTypeface(ralewayThin);
        mEscortName_Title_AppCompatTextView.setTypeface(ralewayThin);
        mEscortName_Value_AppCompatTextView.setTypeface(ralewayThin);


    }

    private void registerEvents() {
        // The two click listeners mirror each other: the selected tab shows its panel and gets
        // drawable U0 with color f, and the other tab gets S0 with color y. A change to one
        // listener needs the matching change in the other.
        mTripDetails_AppCompatButton.setOnClickListener(view -> {
            mMapView_Layout.setVisibility(View.GONE);
            mTripDetails_ScrollView.setVisibility(View.VISIBLE);
            mTripDetails_AppCompatButton.setBackgroundDrawable(AppCompatResources.getDrawable(getApplicationContext(), R.drawable.U0));
            mTripDetails_AppCompatButton.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.f));
            mViewMap_AppCompatButton.setBackgroundDrawable(AppCompatResources.getDrawable(getApplicationContext(), R.drawable.S0));
            mViewMap_AppCompatButton.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.y));
        });
        mViewMap_AppCompatButton.setOnClickListener(view -> {

            mMapView_Layout.setVisibility(View.VISIBLE);
            mTripDetails_ScrollView.setVisibility(View.GONE);
            mTripDetails_AppCompatButton.setBackgroundDrawable(AppCompatResources.getDrawable(getApplicationContext(), R.drawable.S0));
            mTripDetails_AppCompatButton.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.y));
            mViewMap_AppCompatButton.setBackgroundDrawable(AppCompatResources.getDrawable(getApplicationContext(), R.drawable.U0));
            mViewMap_AppCompatButton.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.f));
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the location request code is handled here. A grant turns on the my-location layer
        // through enableMyLocation. An empty result, as when setupMap asks again while the first
        // request is still open, is no denial.
        if (requestCode == REQUEST_CODE_LOCATION) {

            // Only one permission is requested, so a grant arrives as exactly one
            // PERMISSION_GRANTED entry.
            if ((grantResults.length == 1) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                enableMyLocation();
            } else if (grantResults.length > 0) {
                Toast.makeText(NewUpcomingTripInfoActivity.this, "Permission Denied", Toast.LENGTH_SHORT).show();
            }
        }
    }



    /**
     * Asks for fine location only when it is not yet granted. The answer comes back in
     * onRequestPermissionsResult under REQUEST_CODE_LOCATION.
     */
    private void requestLocationPermission() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_CODE_LOCATION);


        }


    }

    private void setUpToolBar() {
        // Installs the toolbar as the action bar and sets the title text and font. The back icon
        // calls finish directly, without the showcase dismissal done in backPressed.
        MaterialToolbar mToolBar = findViewById(R.id.yh);
        setSupportActionBar(mToolBar);
        AppCompatImageView mBack_AppCompatImageView = findViewById(R.id.g1);
        AppCompatTextView mTitle_AppCompatTextView = findViewById(R.id.J3);
        Typeface ralewayThin = Typeface.createFromAsset(getResources().getAssets(), "Roboto-Regular.ttf");
        mTitle_AppCompatTextView.setTypeface(ralewayThin);
        mTitle_AppCompatTextView.setText(getString(R.string.D2));
        mBack_AppCompatImageView.setOnClickListener(view -> finish());


    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Stores the map before setupMap runs. If showPlanDetails has already stored coordinates,
        // markers are drawn at this point.
        mGoogleMap = googleMap;

        setupMap();
    }

    /**
     * Redraws the whole map from the stored fields and can run more than once: from onMapReady and
     * again from showPlanDetails. It adds a red drop marker and a green pickup marker for each
     * valid coordinate. The camera moves to the pickup point at zoom 10 only when the pickup is
     * valid, so a trip with only a drop point leaves the camera where it was. The polyline is
     * added last, from the async task.
     */
    private void setupMap() {
        try {
            if (null != mGoogleMap) {
                enableMyLocation();
                // Removes the markers and polyline of an earlier run, so a second call does not
                // stack duplicate markers.
                mGoogleMap.clear();
                if (Commonutils.isValidLatLng(mDropLatLng)) {
                    MarkerOptions mLocationMarkerOptions = new MarkerOptions()
                            .position(mDropLatLng)
                            .title("Drop point")
                            .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED));
                    mGoogleMap.addMarker(mLocationMarkerOptions);
                }
                if (Commonutils.isValidLatLng(mPickLatLng)) {
                    MarkerOptions mLocationMarkerOptions1 = new MarkerOptions()
                            .position(mPickLatLng)
                            .title("Pickup point")
                            .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN));
                    mGoogleMap.addMarker(mLocationMarkerOptions1);
                    CameraPosition cameraPosition = new CameraPosition.Builder()
                            .target(mPickLatLng).zoom(10F).tilt(1F).build();
                    mGoogleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                }
                // A new task is created on each call. With an empty mPolyline the task still adds
                // a polyline, but it has no points.
                new DrawPolyLineAdhocPlan().execute();
            }
        } catch (SecurityException ex) {
            ex.toString();
        }
    }

    /**
     * Returns false and shows the no-connection dialog when ConnectionDetector.isNetworkAvailable
     * reports no network, and returns true otherwise.
     */
    private boolean checkInternet() {

        Boolean internetConnected = false;
        ConnectionDetector cd = new ConnectionDetector(getApplicationContext());

        internetConnected = ConnectionDetector.isNetworkAvailable();

        // check for internet
        if (internetConnected == false) {

            showAlertDialog(this);

        } else {
            internetConnected = true;
        }

        return internetConnected;
    }

    // Function to show Alert Dialog
    public void showAlertDialog(Context context) {
        // Single-button dialog. Its listener takes no action on shown, dismissed or cancelled.
        DialogUtils.getInstance().showSingleButtonDialog(
                context,
                "No Internet Connection",
                "You don't have internet connection.",
                false,
                new AlertDialogStatusListner() {
                    @Override
                    public void onDialogShown() {
                    }

                    @Override
                    public void onDialogDismissed() {

                    }

                    @Override
                    public void onDialogCancelled() {

                    }
                });
    }


    @Override
    public void onUpcomingTripInfoCallRequestFailed() {
        Commonutils.dismissProgressDialogOnUi(progressDialog);
        if (!isFinishing())
            Commonutils.showMessage("Sending call request is failed, Please try  again.", getApplicationContext());
    }

    @Override
    public void onUpcomingTripInfoCallSuccess(String msg, boolean shouldShow) {
        Commonutils.dismissProgressDialogOnUi(progressDialog);
        if (shouldShow) {
            Commonutils.showMessage(msg, getApplicationContext());
        }
    }

    @Override
    public void onClick(View view) {

    }

    @SuppressLint("StaticFieldLeak")
    class DrawPolyLineAdhocPlan extends AsyncTask<String, Void, Void> {
        PolylineOptions polylineOptions = null;

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... params) {
            /** Polyline **/
            polylineOptions = new PolylineOptions();
            polylineOptions.color(Color.BLUE);

            // Decodes only when the string has text. PolyUtil.decode turns the Google encoded
            // polyline format into a list of LatLng points.
            if (StringUtils.hasText(getPolyline(NewUpcomingTripInfoActivity.this))) {
                List<LatLng> points = PolyUtil.decode(getPolyline(NewUpcomingTripInfoActivity.this));
                polylineOptions.addAll(points);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            if (polylineOptions != null) {
                mGoogleMap.addPolyline(polylineOptions);
            }

            super.onPostExecute(result);
        }

    }

    /**
     * Turns on the my-location layer only when fine location is already granted. Otherwise it
     * shows a toast, asks for the permission and leaves the layer off.
     */
    private void enableMyLocation() {

        if (null != mGoogleMap) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                mGoogleMap.setMyLocationEnabled(true);

            } else {
                Toast.makeText(this, "You have to accept to enjoy all app's services!", Toast.LENGTH_LONG).show();

                requestLocationPermission();

            }
        }
    }

    @SuppressLint("SetTextI18n")
    private void showPlanDetails(TripResultModel currentModel) {
        // The whole body is wrapped in a try block. Any exception is logged, and views filled
        // before it stay filled while later ones keep their layout defaults.
        try {
            TripObj tripObj = currentModel.getTripObj();
            if (null != tripObj) {
                TripVehicleModel vehicle = tripObj.getVehicle();
                TripDriverModel driver = tripObj.getDriver();

                if (null != vehicle) {
                    vehicleNameTv.setText(String.format(":  %s", Commonutils.valueOrNA(vehicle.getName())));
                    regNoTv.setText(String.format(":  %s", Commonutils.valueOrNA(vehicle.getRegNo())));
                    // Keeps the vehicle id in the vehicleId field.
                    vehicleId = vehicle.getId();
                }
                // Null when the trip has no driver. The value shown goes through
                // Commonutils.valueOrNA.
                drivername = null != driver ? driver.getDriverName() : null;
                mDriverName_Value_AppCompatTextView.setText(":  " + Commonutils.valueOrNA(drivername));
                Integer isVaccinated = null != driver ? driver.getVaccineStatus() : null;
                AppCompatTextView isVaccinatedAtTv=findViewById(R.id.sj);
                // A null or negative status hides the badge. A status of 0 shows string Y0 on
                // drawable Q0, and any positive status, for example 2, shows V2 on P0.
                if(null != isVaccinated && isVaccinated >= 0){
                    if(0 == isVaccinated){
                        isVaccinatedAtTv.setText(getString(R.string.Y0));
                        isVaccinatedAtTv.setBackground(ContextCompat.getDrawable(this,R.drawable.Q0));
                    }else{
                        isVaccinatedAtTv.setText(getString(R.string.V2));
                        isVaccinatedAtTv.setBackground(ContextCompat.getDrawable(this, R.drawable.P0));
                    }
                }else{
                    isVaccinatedAtTv.setVisibility(View.GONE);
                }
                // processData hides the call icon at the start, so it appears only when a
                // meaningful driver name exists. The click passes reqPlanId through parseIntSafe
                // and requestType as a string, for example 2 becomes "2".
                if (Commonutils.isMeaningful(drivername)) {
                    mCallToDriverIv.setVisibility(View.VISIBLE);
                    mCallToDriverIv.setOnClickListener(view -> {
                        getCallUtilityManager().requestCallConfirmation(NewUpcomingTripInfoActivity.this, CallUtilityManager.CALL_TYPE_DIRECT, Commonutils.parseIntSafe(reqPlanId), 0, requestType + "", drivername,currentModel.getP2PCallEnabled());
                    });

                }

                // Type 3 uses the fixed title string J1. Every other type appends " Time" to its
                // label, so a label "Pickup" becomes "Pickup Time".
                String tripeTypeTitle = Commonutils.getTripTypeLabel(requestType, reqSubType);
                tripTypeTv.setText(":  "+tripeTypeTitle);
                if(3==requestType){
                    shiftTimeTitleTv.setText(getString(R.string.J1));
                }else {
                    shiftTimeTitleTv.setText(tripeTypeTitle + " Time");
                }
                routeTag = tripObj.getRouteTag();
                // An empty route tag hides the whole route tag row, not only its value.
                if(Commonutils.hasValue(routeTag)){
                    String rTag = String.format(":  %s", routeTag);
                    routeTagTvValue.setText(rTag);
                }
                else{
                    routeTagLl.setVisibility(View.GONE);
                }

                String shiftTimeStr = Commonutils.valueOrNA(TimeUtils.formatDateOrRange(shiftTime));
                shiftTimeTv.setText(String.format(":  %s", shiftTimeStr));

                // Shows "N/A" when the formatted assign time is empty.
                String assignTimeStr = Commonutils.defaultIfEmpty(TimeUtils.formatDateWithTime(assignTime), "N/A");
                estimatedTimeTv.setText(String.format(":  %s", assignTimeStr));

                // Type 5 hides three sections and skips ETA, escort, co-passengers, addresses,
                // coordinates and the setupMap call. Its map then shows only what onMapReady draws
                // from unset coordinates.
                if (requestType == 5) {
                    findViewById(R.id.O9).setVisibility(View.GONE);
                    findViewById(R.id.l7).setVisibility(View.GONE);
                    findViewById(R.id.D9).setVisibility(View.GONE);

                } else {
                    // For types other than 2, getEta returns an empty string. When the ETA is not
                    // meaningful, the ETA row is swapped for the not-available view.
                    String eta = getEta(tripObj);
                    if (!Commonutils.isMeaningful(eta)) {
                        mETA_Layout.setVisibility(View.GONE);
                        mETA_datanotavailable.setVisibility(View.VISIBLE);
                    } else {
                        mETA_Tv.setText(String.format(":  %s", eta));
                    }

                    TripEscort escort = tripObj.getEscort();
                    List<AdHocRequestDetails> adHocRequestDetailsList=tripObj.getAdHocAllRequestDetails();
                   // The trip escort name comes first. Otherwise the escort name of the first
                   // ad-hoc request detail is used, but only when it is a String, and every other
                   // case shows N/A.
                   if (escort != null && Commonutils.isMeaningful(escort.getEscortName())) {
                        mEscortName_Value_AppCompatTextView.setText(String.format(":  %s", escort.getEscortName()));
                    } else{
                       if (Commonutils.isNotEmpty(adHocRequestDetailsList)) {
                           Object escortName = adHocRequestDetailsList.get(0).getEscortName();
                           if(escortName instanceof String){
                               mEscortName_Value_AppCompatTextView.setText(String.format(":  %s", Commonutils.defaultIfEmpty(escortName.toString(), "N/A")));
                           }else{
                               mEscortName_Value_AppCompatTextView.setText(":  N/A");
                           }

                       }else {
                           mEscortName_Value_AppCompatTextView.setText(":  N/A");
                    }
                   }

                    // parseSourceDest must run before the addresses are read, because it replaces
                    // sourceModel and destinationModel.
                    processCoPassenger(currentModel);

                    parseSourceDest(tripObj);

                    String sourceAddress = sourceModel.getAddress();
                    String destAddress = destinationModel.getAddress();

                    mSource_Address_AppCompatTextView.setText(String.format("%s", sourceAddress));
                    mDestination_Address_AppCompatTextView.setText(String.format("%s", destAddress));
                    mSource_Address_AppCompatTextView_1.setText(String.format("%s", sourceAddress));
                    mDestination_Address_AppCompatTextView_1.setText(String.format("%s", destAddress));

                    // Each point is set only when both of its coordinate strings are valid.
                    // Otherwise it keeps its previous value, which is null on the first load.
                    if (Commonutils.isValidCoordinateStrings(sourceModel.getLatitude(), sourceModel.getLongitude())) {
                        mPickLatLng = new LatLng((Commonutils.parseDoubleSafe(sourceModel.getLatitude())),
                                ((Commonutils.parseDoubleSafe(sourceModel.getLongitude()))));
                    }
                    if (Commonutils.isValidCoordinateStrings(destinationModel.getLatitude(), destinationModel.getLongitude())) {
                        mDropLatLng = new LatLng((Commonutils.parseDoubleSafe(destinationModel.getLatitude())),
                                ((Commonutils.parseDoubleSafe(destinationModel.getLongitude()))));
                    }
                    // The polyline is stored before setupMap runs, so the task it starts decodes
                    // this trip's route.
                    mPolyline = tripObj.getPolyline();
                    setupMap();
                }
            }
        } catch (Exception e) {
            LoggerManager.getInstance().logException(e);
        }
    }

    /**
     * Set from the trip vehicle in showPlanDetails.
     */
    String vehicleId;

    private void processData(Intent dataIntent) {

        // The ids and the request type read here are the arguments of the fetchRequestDetails call
        // below.
        reqId = dataIntent.getStringExtra("requestid");
        reqPlanId = dataIntent.getStringExtra("RequestPlanId");
        isFromDashBoard = dataIntent.getBooleanExtra("is_from_dashboard", false);
        dataIntent.getStringExtra("startDate");
        dataIntent.getStringExtra("endDate");
        dataIntent.getStringExtra("selectedDate");

        String shiftName = dataIntent.getStringExtra("ShiftName");
        shiftTime = dataIntent.getStringExtra("shiftTime");
        assignTime = dataIntent.getStringExtra("assign_time");
        // Both type values arrive as string extras and are converted with
        // Commonutils.parseIntSafe.
        requestType = Commonutils.parseIntSafe(dataIntent.getStringExtra("RequestType"));
        reqSubType = Commonutils.parseIntSafe(dataIntent.getStringExtra("RequestSubType"));


        // The shift row is hidden when there is no shift name. For type 3 its label becomes string
        // j1.
        if (Commonutils.hasValue(shiftName)){
            AppCompatTextView shiftLabelTv = findViewById(R.id.Jf);
            AppCompatTextView shiftValueTv = findViewById(R.id.Kf);

            if(3==requestType){
                shiftLabelTv.setText(getString(R.string.j1));
            }
            shiftValueTv.setText(String.format(":  %s",Commonutils.valueOrNA(shiftName)));
        }else{
            findViewById(R.id.If).setVisibility(View.GONE);
        }
        // Hidden until showPlanDetails finds a meaningful driver name.
        mCallToDriverIv.setVisibility(View.GONE);
        LinearLayout toolItemContainer = findViewById(R.id.zd);
        // The skeleton covers the container while loading. Only the success path hides it, so
        // after a String error it stays on screen next to the message.
        viewSkeletonScreen = SkeltonViewer.getInstance().show(this, toolItemContainer, R.layout.i_upcoming_trip_info_skeleton);
        // The callback acts only for status 170 and only while the activity is not finishing, so
        // no views are touched after finish. A TripResultModel response hides the skeleton and
        // fills the screen, and a String response is shown as a message.
        new BaseActivityPresenter((isSuccess, response, status) -> {

            if (status==170 && !this.isFinishing()) {
                if (isSuccess && response instanceof TripResultModel) {
                    TripResultModel currentModel = (TripResultModel) response;
                    SkeltonViewer.getInstance().hideScreen(viewSkeletonScreen);
                    showPlanDetails(currentModel);
                } else if (response instanceof String) {
                    Commonutils.showMessage((String) response, this);
                }
            }

        }, NewUpcomingTripInfoActivity.this).fetchRequestDetails(reqId, reqPlanId, requestType + "");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_upcoming_trip_info, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item goes through backPressed, so an open showcase is dismissed before
        // finishing.
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                backPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Route tag row, looked up in initializeViews and hidden by showPlanDetails when the trip has
     * no tag.
     */
    LinearLayout routeTagLl;

    /**
     * Rebuilds the co-passenger rows only when the list has more than one entry. A single-entry
     * list leaves the layout untouched. Each entry except the logged-in employee gets a row,
     * matched by comparing its id as a string, case-insensitively. An entry with a null id is
     * kept. For example, three entries that include the employee give two rows. A row's ETA and
     * employee code views are hidden when their values are not meaningful.
     */
    private void processCoPassenger(TripResultModel tripResultModel) {
        List<CopassengerModel> copassengerModelList = tripResultModel.getCopassengerList();

        if (Commonutils.isNotEmpty(copassengerModelList) && copassengerModelList.size() > 1) {
            coPassengerLayout.removeAllViews();
            for (int i = 0; i < copassengerModelList.size(); i++) {
                View coPassengerView = getLayoutInflater().inflate(R.layout.i_new_co_passengers, null);
                TextView strTv = coPassengerView.findViewById(R.id.Ac);
                TextView strTime = coPassengerView.findViewById(R.id.t0);
                TextView strEmpCode = coPassengerView.findViewById(R.id.i9);

                CopassengerModel copassengerModel = copassengerModelList.get(i);
                String copassengerName = copassengerModel.getEmployeeName();
                Integer empId = copassengerModel.getEmployeeId();
                String loggedInEmpId = PreferenceHelper.getInstance().getEmployeeId();

                if (null == empId || !loggedInEmpId.equalsIgnoreCase(empId + "")) {
                    strTv.setText(Commonutils.defaultIfEmpty(copassengerName, "N/A"));
                    if (Commonutils.isMeaningful(copassengerModel.getEta())) {
                        String formatEta = TimeUtils.formatDateOrRange(copassengerModel.getEta());
                        strTime.setText(Commonutils.defaultIfEmpty(formatEta, "N/A"));
                    } else {
                        strTime.setVisibility(View.GONE);
                    }

                    if (Commonutils.isMeaningful(copassengerModel.getEmployeeCode())) {
                        strEmpCode.setText(Commonutils.defaultIfEmpty(copassengerModel.getEmployeeCode(), "N/A"));
                    } else {
                        strEmpCode.setVisibility(View.GONE);
                    }

                    coPassengerLayout.addView(coPassengerView);

                }
            }
        }
    }

    /**
     * Picks the employee's own pickup and drop. Type 3 searches the ad-hoc request details and
     * type 2 the trip shift requests, comparing each id as a string with the stored employee id,
     * case-insensitively, and the first match wins through break. Every other type takes the
     * route's source and destination directly. The address is passed as both of the first two
     * constructor arguments. The method is synchronized on the activity instance.
     */
    private synchronized void parseSourceDest(TripObj tripObj) {
        TripRouteModel tripRouteModel = tripObj.getRoute();
        String empId = PreferenceHelper.getInstance().getEmployeeId();

        if (requestType == 3) {
            List<AdHocRequestDetails> adHocRequestDetails = tripObj.getAdHocAllRequestDetails();
            for (AdHocRequestDetails details : adHocRequestDetails) {
                if (empId.equalsIgnoreCase(details.getEmpID() + "")) {
                    sourceModel=new RouteStoppageModel(details.getPickAddress(),details.getPickAddress(), details.getPickLat(),details.getPickLong());
                    destinationModel=new RouteStoppageModel(details.getDropAddress(),details.getDropAddress(),details.getDropLat(),details.getDropLong());
                    break;
                }
            }

        } else if (requestType == 2) {
            List<TripShiftRequests> tripShiftRequests = tripObj.getTripShiftRequestsList();
            for (TripShiftRequests details : tripShiftRequests) {
                if (empId.equalsIgnoreCase(details.getEmployeeId() + "")) {
                    sourceModel=new RouteStoppageModel(details.getPickupAddress(),details.getPickupAddress(),details.getPickupLat(),details.getPickupLong());
                    destinationModel=new RouteStoppageModel(details.getDropAddress(),details.getDropAddress(),details.getDropLat(),details.getDropLong());
                    break;
                }
            }
        } else {
            sourceModel = tripRouteModel.getSource();
            destinationModel = tripRouteModel.getDestination();
        }
    }

    /**
     * Only type 2 looks up an ETA. It starts as "NA", and for the first shift request whose
     * employee id matches the logged-in employee it becomes that request's ETA through valueOrNA.
     * For example, with no match the result stays "NA", and every other type gets an empty string.
     */
    String getEta(TripObj tripObj) {
        String myETA = "";
        if (requestType == 2) {
            List<TripShiftRequests> tripShiftRequests = tripObj.getTripShiftRequestsList();
            myETA = "NA";
            for (TripShiftRequests details : tripShiftRequests) {
                if (PreferenceHelper.getInstance().getEmployeeId().equalsIgnoreCase(details.getEmployeeId() + "")) {
                    myETA = Commonutils.valueOrNA(details.getEta());
                    break;
                }
            }
        }
        return myETA;
    }
}
