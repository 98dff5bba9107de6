/*
 * Shows one shuttle request, fetched by its id, and lets the user delete it after confirming.
 * onCreate reads the intent and starts the fetch before any views are bound. initViews runs once
 * with resObj still null, which hides the delete button, and runs again after requestDetails posts
 * the parsed response to the UI thread. requestDetails fills in the vehicle fields and, when the
 * route has path coordinates, turns them into an encoded polyline for a map link. Deleting goes
 * through a dialog, then deleteScheduleRequest, whose deleteReq callback finishes the screen; both
 * requests share the progressDialog field.
 */
package com.bratador.astifleetmanagement.view.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.PolyUtil;
import com.taldavo.library.LoggerManager;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.custom.CustomButton;
import com.bratador.astifleetmanagement.custom.CustomTextView;
import com.bratador.astifleetmanagement.interfaces.AlertDialogListener;
import com.bratador.astifleetmanagement.interfaces.ShuttleRequestedListener;
import com.bratador.astifleetmanagement.models.ShuttleTripResObj;
import com.bratador.astifleetmanagement.models.shuttle.ShuttleReqDetailsModel;
import com.bratador.astifleetmanagement.models.shuttle.ShuttleTripRouteModel;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.others.utils.DateTimeFormats;
import com.bratador.astifleetmanagement.others.utils.TransparentProgressDialog;
import com.bratador.astifleetmanagement.presenters.ShuttleCabPresenter;
import com.bratador.astifleetmanagement.view.dialogutils.DialogUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ShuttleRequestDetailsActivity extends AppCompatActivity implements View.OnClickListener, ShuttleRequestedListener {
    LinearLayout planInfoLayout;
    ImageView planMapImageView;
    private ShuttleCabPresenter shuttleCabPresenter;
    private TransparentProgressDialog progressDialog;
    private ShuttleTripResObj resObj;
    /**
     * Set as a side effect of the route check in requestDetails, so it holds the last route's raw
     * coordinate list.
     */
    private List<ShuttleTripRouteModel.PathCoordinates> pathCoordinates;
    /**
     * When true, the delete button stays hidden even if the request allows deletion.
     */
    private boolean isFromDashBoard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shuttle_request_details);
        // The fetch is asynchronous; the response handler checks planInfoLayout for null because
        // that field is only assigned later in initViews.
        processIntent();
        setUpToolBar();
        initViews();
    }

    private void processIntent() {
        Intent intent = getIntent();
        // With no intent or no extras, nothing is fetched and shuttleCabPresenter stays null.
        if (intent == null) return;
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            String scheduleRequestId = intent.getStringExtra("requestid");
            isFromDashBoard = intent.getBooleanExtra("is_from_dashboard",false);
            shuttleCabPresenter = new ShuttleCabPresenter(this);
            progressDialog = Commonutils.showProgressDialogAsync(this, getString(R.string.J0));
            // Long.valueOf needs the requestid extra to be a decimal long string; anything else
            // throws NumberFormatException here.
            shuttleCabPresenter.fetchShuttleRequestDetails(Long.valueOf(scheduleRequestId));
        }

    }

    private void setUpToolBar() {
        AppCompatTextView tv_title_subTitle = findViewById(R.id.J3);
        tv_title_subTitle.setText(getString(R.string.B2));
        View backIbtn = findViewById(R.id.g1);
        backIbtn.setOnClickListener(view -> finish());
    }

    private void initViews() {
        CustomButton deleteRequestTv = findViewById(R.id.N6);
        CustomTextView tripDateTv = findViewById(R.id.ta);
        CustomTextView tripTimeTv = findViewById(R.id.rh);
        CustomTextView pickUpAddressTv = findViewById(R.id.pg);
        CustomTextView dropAddressTv = findViewById(R.id.g8);
        planInfoLayout = findViewById(R.id.Md);
        planMapImageView = findViewById(R.id.Nd);


        // The button shows only once a request is loaded, its allowedDelete is not FALSE (null
        // counts as allowed), and the screen was not opened from the dashboard; for example,
        // allowedDelete null with isFromDashBoard false shows it.
        if (resObj == null || Boolean.FALSE.equals(resObj.getAllowedDelete())||isFromDashBoard) {
            deleteRequestTv.setVisibility(View.GONE);
        } else {
            deleteRequestTv.setVisibility(View.VISIBLE);
            deleteRequestTv.setOnClickListener(this);

        }
        // The first call from onCreate always stops here, leaving the text fields as the layout
        // defines them.
        if (resObj == null) return;
        String requestedDate = resObj.getRequestedDate();
        String startTime = resObj.getStartTime();
        String endTime = resObj.getEndTime();
        // Joins the long date and the 12-hour start time; an empty part becomes "" and the result
        // is trimmed, so a missing time leaves just the date, and if both are empty the trimmed
        // string is empty and becomes NA.
        String formattedRequestedDate = Commonutils.defaultIfEmpty((Commonutils.defaultIfEmpty(DateTimeFormats.formatLongDate(requestedDate), "") +
                " " + Commonutils.defaultIfEmpty(DateTimeFormats.formatTime12h(startTime), "")).trim(), "NA");
        tripDateTv.setText(String.format("%s", formattedRequestedDate));
        // Built the same way but with the end time, so the second field shows the same date
        // followed by the end time.
        String formattedEndDate = Commonutils.defaultIfEmpty((Commonutils.defaultIfEmpty(DateTimeFormats.formatLongDate(requestedDate), "") +
                " " + Commonutils.defaultIfEmpty(DateTimeFormats.formatTime12h(endTime), "")).trim(), "NA");
        tripTimeTv.setText(formattedEndDate);
        pickUpAddressTv.setText(Commonutils.valueOrNA(resObj.getPickupAddress()));
        dropAddressTv.setText(Commonutils.valueOrNA(resObj.getDropAddress()));
    }

    /**
     * Uses the presenter from processIntent; it is reached only from the confirmation dialog once
     * resObj is loaded.
     */
    private void deleteRequestTvOnClick(ShuttleTripResObj resObj) {
        progressDialog = Commonutils.showProgressDialogAsync(this, getString(R.string.O1));
        shuttleCabPresenter.deleteScheduleRequest(resObj.getScheduleRequestId());

    }

    @SuppressLint("SetTextI18n")
    @Override
    public void requestDetails(String obj, boolean isSuccess) {
        // The dialog is dismissed before the isFinishing check so it closes even when the result
        // is ignored.
        Commonutils.dismissProgressDialogOnUi(progressDialog);
        if (isFinishing()) return;

        if (isSuccess) {
            // The model's resObj is typed as Object, which is why its runtime type is checked
            // after parsing.
            ShuttleReqDetailsModel shuttleReqModel = ShuttleReqDetailsModel
                    .createGsonWithCustomDeserializer()
                    .fromJson(obj, ShuttleReqDetailsModel.class);

            // Needs a TRUE success flag, a non-empty payload and a bound layout; otherwise the
            // server message, or a fixed fallback text, is shown as a toast.
            if (!(Boolean.TRUE.equals(shuttleReqModel.getSuccess())&&
                    Commonutils.isNotEmpty(shuttleReqModel.getResObj())
                    &&planInfoLayout!=null)){

                Commonutils.showToast(this, Commonutils.defaultIfEmpty(shuttleReqModel.getMessage(),"No shuttle request details " +
                        "available"));
                return;
            }
            // post queues the UI work on planInfoLayout's message queue, so it runs on the main
            // thread after pending layout work.
            planInfoLayout.post(() -> {
                Object resObj = shuttleReqModel.getResObj();
                if (resObj instanceof ShuttleTripResObj) {
                    this.resObj = (ShuttleTripResObj) resObj;
                }
                // Without a scheduled shuttle, only the date, time and address fields are filled.
                if (this.resObj == null || this.resObj.getScheduleShuttle() == null) {
                    initViews();
                    return;
                }
                CustomTextView vehicleNameTv = findViewById(R.id.wj);
                CustomTextView registrationNoTv = findViewById(R.id.ye);
                CustomTextView vehicleCapacityTv = findViewById(R.id.V6);
                // If there is no vehicle, the whole plan-info section is hidden instead of showing
                // empty fields.
                if (Commonutils.isNotEmpty(this.resObj.getScheduleShuttle().getVehicle())) {
                    vehicleNameTv.setText(this.resObj.getScheduleShuttle().getVehicle().getName());
                    registrationNoTv.setText(this.resObj.getScheduleShuttle().getVehicle().getRegNo());
                    vehicleCapacityTv.setText(String.format(Locale.getDefault(), "%d",
                            this.resObj.getScheduleShuttle().getVehicle().getCapacity()));
                } else {
                    planInfoLayout.setVisibility(View.GONE);
                }
                // The assignment inside the condition stores the route's coordinate list in the
                // field before it is checked for emptiness.
                if (this.resObj.getScheduleShuttle().getRoute() != null
                        && Commonutils.isNotEmpty(
                        pathCoordinates = this.resObj.getScheduleShuttle().getRoute().
                                getPathCoordinates())) {
                    List<LatLng> latLngList = new ArrayList<>();
                    for (ShuttleTripRouteModel.PathCoordinates pathCoordinates1 : pathCoordinates) {
                        // Points with invalid coordinate strings are skipped, so the polyline can
                        // have fewer points than the list, or none at all.
                        if (Commonutils.isValidCoordinateStrings(pathCoordinates1.getLatitude(), pathCoordinates1.getLongitude())) {
                            latLngList.add(new LatLng(Double.parseDouble(pathCoordinates1.getLatitude()),
                                    Double.parseDouble(pathCoordinates1.getLongitude())));
                        }
                    }
                    // Encoded once here; the click listener captures this string instead of
                    // re-encoding it on each tap.
                    String encodedPolyPoints = PolyUtil.encode(latLngList);
                    planMapImageView.setVisibility(View.VISIBLE);
                    // Source and destination are read from this.resObj when the image is tapped,
                    // not when the listener is set.
                    planMapImageView.setOnClickListener(view -> {
                        Intent planIntent = new Intent(view.getContext(), RosterPlanActivity.class);
                        planIntent.putExtra("polyLine", encodedPolyPoints);
                        planIntent.putExtra("pickUpLat", this.resObj.getScheduleShuttle().getRoute().getSource().getLatitude());
                        planIntent.putExtra("pickupLong",
                                this.resObj.getScheduleShuttle().getRoute().getSource().getLongitude());
                        planIntent.putExtra("sourceId",this.resObj.getScheduleShuttle().getRoute().getSource().getId());
                        planIntent.putExtra("dropLat", this.resObj.getScheduleShuttle().getRoute().getDestination().getLatitude());
                        planIntent.putExtra("dropLong",
                                this.resObj.getScheduleShuttle().getRoute().getDestination().getLongitude());
                        planIntent.putExtra("destId",this.resObj.getScheduleShuttle().getRoute().getDestination().getId());
                        planIntent.putExtra("TripType", 5);
                        // Stops are attached only when present; the cast means the list object
                        // must be Serializable at runtime for the extra to be stored.
                        if (Commonutils.isNotEmpty(this.resObj.getScheduleShuttle()) &&
                                Commonutils.isNotEmpty(this.resObj.getScheduleShuttle().getStoppages()))
                            planIntent.putExtra("stopList", (Serializable) this.resObj.getScheduleShuttle().getStoppages());
                        startActivity(planIntent);
                    });
                }
                // Runs again with resObj now set, to fill the date, time and address fields and
                // update the delete button's visibility.
                initViews();
            });


        } else {
            // On failure, the callback's string is shown directly as the toast text.
            Commonutils.showToast(this, obj);
        }

    }

    @Override
    public void deleteReq(String obj, boolean isSuccess) {
        Commonutils.dismissProgressDialogOnUi(progressDialog);
        // The server message is shown for both outcomes; only success sets RESULT_OK for the
        // launching activity and closes the screen.
        Commonutils.showMessage(obj, this);
        if (isSuccess) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void leaveRequest(String obj, boolean isSuccess) {

    }

    @Override
    public void cancelLeaveStatus(String obj, boolean isSuccess) {

    }

    @Override
    public void requests(Object obj, boolean isSuccess) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Only the delete button registers this activity as its click listener.
        if (v.getId() == R.id.N6) {
            showDeleteRequest();
        }
    }

    void showDeleteRequest() {
        DialogUtils.getInstance().showConfirmationAndGet(this
                , this.getString(R.string.C), this.getString(R.string.S),
                false, new AlertDialogListener() {
                    @Override
                    public void onPositiveClick() {

                    }

                    @Override
                    public void onInputConfirmed(String inputText) {
                        // Guards against deleting before any request has loaded.
                        if (resObj==null)return;
                        LoggerManager.getInstance().logWarning("RequestedShuttleModel",resObj.getStartTime());
                        deleteRequestTvOnClick(resObj);

                    }
                });
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


}
