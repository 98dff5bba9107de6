/*
 * Home screen of the navigation drawer activity, showing running and upcoming trips, leave
 * requests, meal and desk bookings, alerts and a floating menu of request shortcuts. Requests go
 * out through presenters, and answers come back through listener fields: traceBusListener and
 * traceBusMqttListener carry trip data, while basicListener sends every numbered result into
 * onTraceBusResult. Results land in RunningUpcomingViewBinder and AlertViewBinder, which exist
 * only after onViewCreated, so most callbacks null-check them. All QR flows share one scan
 * launcher, and the requestType field, set before each launch, decides in onScanResult where the
 * code goes.
 */
package com.bratador.astifleetmanagement.view.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import com.google.android.gms.maps.model.LatLng;
import com.journeyapps.barcodescanner.ScanContract;
import com.journeyapps.barcodescanner.ScanIntentResult;
import com.journeyapps.barcodescanner.ScanOptions;
import com.nambimobile.widgets.efab.ExpandableFab;
import com.nambimobile.widgets.efab.ExpandableFabLayout;
import com.nambimobile.widgets.efab.FabOption;
import com.nambimobile.widgets.efab.Label;
import com.nambimobile.widgets.efab.Orientation;
import com.taldavo.library.LoggerManager;
import com.taldavo.library.materialshowcaseview.MaterialShowcaseView;
import com.taldavo.library.materialshowcaseview.ToolConst;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.interfaces.AlertDialogListener;
import com.bratador.astifleetmanagement.interfaces.BasicListener;
import com.bratador.astifleetmanagement.interfaces.BoardOrUnBoardedListener;
import com.bratador.astifleetmanagement.interfaces.CabRequestStatusDataListener;
import com.bratador.astifleetmanagement.interfaces.TraceBusDataListener;
import com.bratador.astifleetmanagement.interfaces.TraceBusMqttDataListener;
import com.bratador.astifleetmanagement.managers.ModuleManager;
import com.bratador.astifleetmanagement.models.AppEventEvent;
import com.bratador.astifleetmanagement.models.NetworkStatus;
import com.bratador.astifleetmanagement.models.PermissionStatus;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.models.RatingModel.GetTripDetailsId;
import com.bratador.astifleetmanagement.models.UpComingReqModel;
import com.bratador.astifleetmanagement.models.UpcomingTrip;
import com.bratador.astifleetmanagement.models.desk.UpcomingDeskBookingModel;
import com.bratador.astifleetmanagement.models.meal.MealHistoryDateWiseModel;
import com.bratador.astifleetmanagement.models.trip.TripResultModel;
import com.bratador.astifleetmanagement.others.application.ApplicationController;
import com.bratador.astifleetmanagement.others.mqtt.LocationUpdate;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.others.utils.GPSMaster;
import com.bratador.astifleetmanagement.others.utils.RequestPermissionHandler;
import com.bratador.astifleetmanagement.others.utils.TransparentProgressDialog;
import com.bratador.astifleetmanagement.presenters.CabRequestStatusPresenter;
import com.bratador.astifleetmanagement.presenters.DeskPresenter;
import com.bratador.astifleetmanagement.presenters.EmployeeLeavePresenter;
import com.bratador.astifleetmanagement.presenters.MealPresenter;
import com.bratador.astifleetmanagement.presenters.TraceCabPresenter;
import com.bratador.astifleetmanagement.view.activities.CaptureQRCodeActivity;
import com.bratador.astifleetmanagement.view.activities.GuestBookingBeverageActivity;
import com.bratador.astifleetmanagement.view.activities.NavigationDrawerActivity;
import com.bratador.astifleetmanagement.view.binder.RunningUpcomingViewBinder;
import com.bratador.astifleetmanagement.view.dialogutils.DialogUtils;
import com.bratador.astifleetmanagement.view.timeutils.TimeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.Triple;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements BoardOrUnBoardedListener so that ApplicationController, which receives this fragment
 * in onViewCreated, can report boarding changes back through onBoardingStatusChanged and
 * onBoarded.
 */
public class HomeFragment extends Fragment implements BoardOrUnBoardedListener {

    /**
     * Filled in onCreate from the PreferenceHelper singleton; getPreferences, onResume,
     * requestLeaveUpdate and refreshFabMenu read it, so they depend on onCreate having run first.
     */
    private PreferenceHelper preferences;


    /**
     * Tells onScanResult which flow a scan result belongs to; DESK_BOOKING, TRIP_QRCODE_ATTENDANCE
     * and MEAL_BOOKING each have a branch, while DEFAULT and SHUTTLE both fall through to showing
     * the code as a home message.
     */
    enum RequestType {DEFAULT, TRIP_QRCODE_ATTENDANCE, SHUTTLE, DESK_BOOKING, MEAL_BOOKING}
    /**
     * Registered in onCreate with the journeyapps ScanContract; every scan flow here launches it
     * and its results all arrive in onScanResult.
     */
    ActivityResultLauncher<ScanOptions> scanLauncher;
    /**
     * Registered in onCreate; launchIntent uses it so that a started screen's result is delivered
     * to onActivityResultReceived.
     */
    ActivityResultLauncher<Intent> activityResultLauncher;
    NavigationDrawerActivity navigationActivity;
    /**
     * Slot used by getInstance to hand out one shared fragment; onBoarded forwards the trip-review
     * request through it.
     */
    static HomeFragment instance;
    RunningUpcomingViewBinder runningUpcomingViewBinder;
    GPSMaster gpsMaster;
    LinearLayout alertContainer;
    /**
     * fabLayout receives the module shortcut options built by refreshFabMenu; fabLayoutSecondary
     * is only shown or hidden through setFabVisibility.
     */
    ExpandableFabLayout fabLayout, fabLayoutSecondary;
    ExpandableFab expandableFab;
    /**
     * One slot shared by every request: each request stores its new dialog here, and the callback
     * that handles the answer dismisses whatever is stored at that moment.
     */
    TransparentProgressDialog progressDialog;
    TraceCabPresenter traceCabPresenter;
    /**
     * Set in onViewCreated; onQrScanClick reads the trip running and QR attendance flags through
     * it.
     */
    private PreferenceHelper preferenceHelper;
    private LatLng lastLocation;
    /**
     * Millisecond timestamps: refreshFabMenu skips a rebuild within 5000 ms of lastUpdateTime, and
     * onResume skips its work when it comes within 2000 ms of lastPauseTime.
     */
    long lastUpdateTime, lastPauseTime;
    /**
     * Bound to the main looper so the delayed rating check posted by scheduleMealCheck runs on the
     * UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds the one pending rating check; scheduleMealCheck replaces it and onDestroyView removes
     * it so it cannot fire against a destroyed view.
     */
    private Runnable pendingRunnable;
    /**
     * Keeps the late onboarding dialog from stacking; set just before the dialog is shown and
     * cleared by the dialog's dismiss listener.
     */
    private boolean lateDialogShown = false;
    /**
     * Set when the meal feedback dialog is shown; only resetMealFeedbackFlag clears it, so later
     * requests are ignored until a caller does.
     */
    public boolean mealFeedbackShown = false;
    RequestType requestType = RequestType.DEFAULT;
    /**
     * Desk booking picked in startDeskCheckIn; submitDeskScan sends it together with the scanned
     * code.
     */
    int bookingId = 0;
    /**
     * Last network status seen; null until the first NetworkStatus event, so that first event is
     * always stored.
     */
    NetworkStatus networkStatus = null;
    /**
     * FabOption views currently placed in fabLayout; clearFabOptions removes each of them from the
     * layout before refreshFabMenu builds new ones, and showFabShowcase only runs while the list
     * is non-empty.
     */
    List fabOptions = new ArrayList<>();
    AlertViewBinder alertViewBinder;
    /**
     * Registered as a field initialiser, before the fragment is created, as the Activity Result
     * API requires; handed to the view binder in onViewCreated, and its answer goes to
     * onCallPermissionResult.
     */
    ActivityResultLauncher<String> permissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestPermission(),
            this::onCallPermissionResult
    );
    /**
     * Last trip or request the user asked to call about, set by onUpcomingRequest and
     * onTripResult.
     */
    private Object pendingRequest;

    /**
     * A screen started this way can return isRunningTrip, eta_value and distance_value extras,
     * which onActivityResultReceived turns into an ETA update.
     */
    public void launchIntent(Intent intent) {
        activityResultLauncher.launch(intent);
    }


    /**
     * A granted permission goes straight to callDriver; a refusal only shows a snackbar, and
     * nothing is retried.
     */
    void onCallPermissionResult(Boolean granted) {
        if (granted) {
            callDriver();
        } else {
            Commonutils.showSnackbar(
                    requireActivity(),
                    "Phone call permission not granted."
            );
        }
    }

    /**
     * Forwards the refresh indicator only while the fragment is visible, so hidden or detached
     * fragments ignore it.
     */
    public void setRefreshing(boolean status) {
        if (isVisible()) {
            if (runningUpcomingViewBinder != null) {
                runningUpcomingViewBinder.setRefreshing(status);
            }
        }
    }


    /**
     * Hands a running trip JSON object to the presenter; the parsed trip comes back through
     * traceBusListener.onRunningTripDataFetched.
     */
    public void sendTripObject(JSONObject object) {
        getTraceCabPresenter().processRunningTrip(object);
    }

    public void checkPermissionsFromActivity() {
        if(navigationActivity != null && !navigationActivity.isFinishing()) {
            navigationActivity.checkPermissions();
        }
    }

    /**
     * Returns true when there is no live activity to ask, so callers do not start a permission
     * prompt that no activity could show.
     */
    public boolean isPermissionsGranted() {
        if(navigationActivity != null && !navigationActivity.isFinishing()) {
            return  navigationActivity.isPermissionsGranted();
        }
        return true;
    }



    /**
     * Callback from the desk booking bottom sheet, which must pass a Pair of success flag and
     * action name. Only a successful extend or cancel refreshes the lists: Pair(true,
     * "CANCEL_BOOKING") refreshes, while Pair(false, "CANCEL_BOOKING") or any other action name
     * does nothing.
     */
    private void handleDeskBookingAction(Object o) {
        Pair<Boolean, String> result = (Pair<Boolean, String>) o;
        if ("EXTEND_BOOKING".equals(result.second) || "CANCEL_BOOKING".equals(result.second)) {
            if (result.first) {
                runningUpcomingViewBinder.onRefresh();
            }
        }
    }

    /**
     * Runs when the status dialog reports back; the lists are refreshed only when the request
     * itself succeeded, the dialog's own object is ignored.
     */
    private void handleStatusConfirmation(boolean status, Object o) {
        if (status) {
            runningUpcomingViewBinder.onRefresh();
        }

    }


    /**
     * Sends a body of the form {"EmployeeId": id, "RequestIds": [requestId]} with one id in the
     * array; the answer reaches cabRequestStatusListener, which dismisses the progress dialog
     * shown here.
     */
    public void sendCabRequestStatus(String requestId, String RequestNo) {
        progressDialog = Commonutils.showProgressDialogAsync(getActivity(), getString(R.string.progress_cab_request));

        try {
            JSONObject object = new JSONObject();
            object.put("EmployeeId", PreferenceHelper.getInstance().getEmployeeId());
            JSONArray requestArray = new JSONArray();
            requestArray.put(requestId);
            object.put("RequestIds", requestArray);

            new CabRequestStatusPresenter(cabRequestStatusListener, getActivity()).sendCancelRequestAll(object);

        } catch (JSONException e) {
            Log.e("Home", "JSON error: ", e);
        }
    }


    /**
     * The presenter's answer arrives at onCallRequestSendSuccess or onCallRequestSendFailed in
     * traceBusListener, both of which dismiss progressDialog.
     */
    public void sendCallRequest() {
        showProgressMessage("Sending call request to server...");
        getTraceCabPresenter().callDriver();
    }

    public void callDriver() {
        if (this.navigationActivity != null) {
            this.navigationActivity.callToDriver();
        }
    }

    /**
     * Both entry points store the item and pass it on; callDriverFromTrip tells the two model
     * types apart with instanceof.
     */
    public void onUpcomingRequest(UpComingReqModel data) {
        pendingRequest = data;
        callDriverFromTrip(data);
    }

    public void onTripResult(TripResultModel data) {
        pendingRequest = data;
        callDriverFromTrip(data);
    }

    /**
     * Gives the alert binder the container found in onViewCreated, but only while the activity is
     * alive.
     */
    public void showAlerts() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (alertViewBinder != null) {
                alertViewBinder.setContainer(alertContainer);
            }
        }
    }

    /**
     * Receives trip data from TraceCabPresenter; onActivityResultReceived and the MQTT listener
     * also call onEtaGetSuccess on it directly to push ETA updates.
     */
    TraceBusDataListener traceBusListener = new TraceBusDataListener() {
        @Override
        public void onRunningTripDataFetched(LatLng driverLatLng, String vehicleNo, LatLng pickUpLatLng,
                                             String coordinators, List multiPointPicLatLngList,
                                             List multiPointDropLatLngList, LatLng droppedLatLng,
                                             HashMap etaEtdMap, UpcomingTrip upcomingTrip) {
            // Of all the coordinates and maps delivered, only the UpcomingTrip is passed on to the
            // view binder.
            if (runningUpcomingViewBinder != null) {
                handleRunningTrip(upcomingTrip);
            }
        }

        @Override
        public void QrEmpTripStatus(boolean status, int id, String msg) {
            if (runningUpcomingViewBinder != null) {

                // The server's message is shown first, then the binder's boarding state is updated
                // to match the result.
                Commonutils.showSnackbar(getActivity(), msg);
                runningUpcomingViewBinder.onBoardingStatusChanged(status);
            }
        }

        @Override
        public void onCoPassengersList(java.util.ArrayList arrayList) {

        }

        @Override
        public void onShuttleDataFetched(List upcomingTripsList) {
            if (runningUpcomingViewBinder != null) {
                runningUpcomingViewBinder.setCabRequests(upcomingTripsList);
            }
        }

        @Override
        public void onUpcomingTripDataFethFailed(String message) {
            if (runningUpcomingViewBinder != null) {
                runningUpcomingViewBinder.onDataRefreshed();
            }
        }

        @Override
        public void onDateWiseCabReqFetchSuccess(List dateWiseCabRequestList,
                                                 boolean status,
                                                 String Message) {

            if (runningUpcomingViewBinder != null) {
                runningUpcomingViewBinder.setUpcomingRequests(dateWiseCabRequestList, status, Message);
            }
        }

        @Override
        public void onCallRequestSendFailed() {
            Commonutils.showMessage("Call request failed", getActivity());
            Commonutils.dismissProgressDialogOnUi(progressDialog);
        }

        @Override
        public void onCallRequestSendSuccess() {
            Commonutils.dismissProgressDialogOnUi(progressDialog);
        }

        @Override
        public void onEtaGetSuccess(String eta, String dist) {
            if (runningUpcomingViewBinder != null && getActivity() != null && !getActivity().isFinishing()) {
                // parseDurationPair turns the raw ETA and distance strings into a Triple; the
                // binder gets both the raw strings and the parsed form.
                Triple triple = getTraceCabPresenter().parseDurationPair(eta, dist);
                runningUpcomingViewBinder.updateEtaFromTriple(eta, dist, triple);
            }

        }

        @Override
        public void onValidateTripStatus(boolean status, int id, String message) {
            if (runningUpcomingViewBinder != null) {
                // Header follows the stored flag: isUnBoardedOnCab true gives "Un-Boarded",
                // otherwise "Boarded".
                String headerText = getPreferences(HomeFragment.this).isUnBoardedOnCab()
                        ? "Un-Boarded" : "Boarded";
                DialogUtils.getInstance().showConformationDialog(getActivity(),headerText,message, ConformationDialogFragment.DialogType.STATUS_DIALOG);
                runningUpcomingViewBinder.onBoardingStatusChanged(status);
                // Only a failed validation dismisses the progress dialog here; handleRunningTrip
                // also dismisses it when running-trip data arrives.
                if (!status) {
                    Commonutils.dismissProgressDialogOnUi(progressDialog);
                }
            }
        }

        // Dismisses the progress dialog even when the binder is missing, so a boarding spinner
        // does not outlive the fragment's view.
        void handleRunningTrip(UpcomingTrip trip) {
            if (runningUpcomingViewBinder != null) {
                runningUpcomingViewBinder.onRunningTripFetched(trip);
            }
            Commonutils.dismissProgressDialogOnUi(progressDialog);

        }
    };

    /**
     * Static accessor that lets the anonymous listener read the preferences field; it returns null
     * before onCreate has run.
     */
    static PreferenceHelper getPreferences(HomeFragment homeFragment) {
        return homeFragment.preferences;
    }

    /**
     * Every leave request method sends through EmployeeLeavePresenter with basicListener, so its
     * answer is handled in onTraceBusResult by request id, which dismisses the progress dialog
     * shown here.
     */
    public void requestLeaveApproval(String requestId, String message) {
        progressDialog = Commonutils.showProgressDialogAsync(getActivity(), getString(R.string.progress_leave_request));
        new EmployeeLeavePresenter(basicListener).cancelCabRequestLeaves(requestId, message);
    }

    /**
     * Reduces the two model shapes to request id, type, driver name and P2P flag. An
     * UpComingReqModel never enables P2P; anything else is cast to TripResultModel, whose driver
     * name comes from the nested trip and driver objects, so another type would throw
     * ClassCastException. Nothing happens when the activity is gone or finishing.
     */
    void callDriverFromTrip(Object result) {
        if (this.navigationActivity != null && !this.navigationActivity.isFinishing()) {
            Integer requestId;
            Integer requestType;
            String driverName;
            boolean showP2P;

            if (result instanceof UpComingReqModel) {
                UpComingReqModel data = (UpComingReqModel) result;
                requestId = data.getRequestId();
                requestType = data.getRequestType();
                driverName = data.getDriverName();
                showP2P = false;
            } else {
                TripResultModel data = (TripResultModel) result;
                requestId = data.getPlanId();
                requestType = data.getTripType();
                driverName = data.getTripObj().getDriver().getDriverName();
                showP2P = data.getP2PCallEnabled();
            }

            this.navigationActivity.callToDriverFromUpcomingTrip(requestId, requestType, driverName, showP2P);
        }
    }

    /**
     * Uses the traceCabPresenter field directly; onCreate calls getTraceCabPresenter, so the field
     * is set once the fragment is created.
     */
    public void startBoarding(String qrCode) {
        progressDialog = Commonutils.showProgressDialogAsync(getActivity(), "Boarding in progress...");
        traceCabPresenter.verifyTripQrCode(qrCode);
    }

    /**
     * Calls deleteScheduleLeaves; the result returns through basicListener.
     */
    public void requestLeaveCencel(String requestId, String message) {
        progressDialog = Commonutils.showProgressDialogAsync(getActivity(), getString(R.string.progress_leave_request));
        new EmployeeLeavePresenter(basicListener).deleteScheduleLeaves(requestId, message);
    }

    /**
     * The only leave call that also sends the employee id, read from preferences.
     */
    public void requestLeaveUpdate(String requestId, String message) {
        progressDialog = Commonutils.showProgressDialogAsync(getActivity(), getString(R.string.progress_leave_update));
        new EmployeeLeavePresenter(basicListener).scheduleLeave(requestId, preferences.getEmployeeId(), message);
    }

    /**
     * Fetches ended trips for rating only when a presenter exists and the "TripReview" module is
     * enabled.
     */
    public void sendTripReview() {
        if (getTraceCabPresenter() != null && ModuleManager.getInstance().isModuleEnabled("TripReview")) {
            getTraceCabPresenter().fetchLastEndedTrips();
        }
    }

    public void requestLeaveRevoke(String requestId, String message) {
        progressDialog = Commonutils.showProgressDialogAsync(getActivity(), getString(R.string.progress_leave_update));
        new EmployeeLeavePresenter(basicListener).requestCabLeaves(requestId, message);
    }

    /**
     * Sends a numeric status id rather than a message; the answer comes back through
     * onTraceBusResult.
     */
    public void requestLeaveStatus(String requestId, int statusId) {
        progressDialog = Commonutils.showProgressDialogAsync(getActivity(), getString(R.string.progress_leave_update));
        new EmployeeLeavePresenter(basicListener).submitAdHocRequest(requestId, statusId);
    }

    public void showDeskAmenities(UpcomingDeskBookingModel binderModel) {
        new DeskPresenter(basicListener).showUpcomingAmenitiesDialog(getContext(), binderModel.getAmenities());
    }

    /**
     * The showcase is anchored on the expandable FAB and only shown while options exist and the
     * FAB layout is visible; any failure is logged instead of thrown.
     */
    public void showFabShowcase() {
        try {

            if (Commonutils.isNotEmpty(fabOptions) && fabLayout != null && fabLayout.getVisibility() == View.VISIBLE) {
                MaterialShowcaseView materialShowcaseView = new MaterialShowcaseView(getContext());
                materialShowcaseView.show(
                        expandableFab,
                        ToolConst.Params.click_menu_toggle,
                        ToolConst.ShowCaseId.show_case__menu_edit_option,
                        Gravity.TOP
                );

            }

        } catch (Exception e) {
            LoggerManager.getInstance().logException(e);
        }

    }

    /**
     * The cancellation runs from onInputConfirmed, not onPositiveClick; its result goes through
     * basicListener to onTraceBusResult, and unlike cancelMeal no progress dialog is shown.
     */
    public void cancelDesk(int bookingId) {
        DialogUtils.getInstance().showYesNoAlertDelayed(getActivity(),
                "Cancel Desk",
                "Are you sure you want to cancel the Desk?",
                new AlertDialogListener() {
                    @Override
                    public void onPositiveClick() {
                    }

                    @Override
                    public void onInputConfirmed(String input) {
                        new DeskPresenter(basicListener).cancelBooking(bookingId);

                    }

                }, true);
    }

    /**
     * Returns the cached fragment unless none exists yet or reinitialize is true, in which case a
     * new one replaces it.
     */
    public static HomeFragment getInstance(boolean reinitialize) {
        if (instance == null || reinitialize) {
            instance = new HomeFragment();
        }
        return instance;
    }

    public void showMealQrCode(String qrCodeUrl) {
        MealQRCodeDialogFragment dialog = MealQRCodeDialogFragment.newInstance(qrCodeUrl);
        dialog.show(getParentFragmentManager(), "mealQRCodeDialogFragment");
    }

    /**
     * Loads trips, then meals for a seven-day window and desks for today only. The meal range runs
     * from today to today plus six days, so a request made on day N covers days N through N+6
     * inclusive; the desk request uses the same date string for both ends. All answers return
     * through presenter callbacks and basicListener.
     */
    public void fetchDashboardData() {
        getTraceCabPresenter().fetchUpcomingTrips();
        getTraceCabPresenter().fetchRunningTrips();
        getTraceCabPresenter().fetchUpcomingTrips();
        try {
            JSONObject object = new JSONObject();
            object.put("employeeId", PreferenceHelper.getInstance().getEmployeeId());
            object.put("fromDate", TimeUtils.getCurrentDateString());
            object.put("toDate", TimeUtils.formatDateDashed(TimeUtils.getCalendarPlusDays(6).getTime()));
            new MealPresenter(basicListener).submitBooking(object);

            JSONObject deskRequest = new JSONObject();
            deskRequest.put("employeeId", PreferenceHelper.getInstance().getEmployeeId());
            String today = TimeUtils.getCurrentDateString();
            deskRequest.put("fromDate", today);
            deskRequest.put("toDate", today);
            new DeskPresenter(basicListener).loadEmployeeBookingDetails(deskRequest);


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * After confirmation a progress dialog is shown and the presenter is asked about the given
     * booking; the answer goes through basicListener to onTraceBusResult.
     */
    public void cancelMeal(int bookingId) {
        DialogUtils.getInstance().showYesNoAlertDelayed(getActivity(),
                "Cancel Meal",
                "Are you sure you want to cancel the meal?",
                new AlertDialogListener() {
                    @Override
                    public void onPositiveClick() {
                    }

                    @Override
                    public void onInputConfirmed(String input) {
                        progressDialog = Commonutils.showProgressDialogAsync(getActivity(), "Meal Booking, Please wait...");
                        new MealPresenter(basicListener).getMealRequest(bookingId);

                    }

                }, true);
    }

    /**
     * Paired with refreshTraceCab: onPause stops location tracking here, and callers restart it
     * through refreshTraceCab.
     */
    public void stopTraceCab() {
        getTraceCabPresenter().stopLocationTracking();
    }

    /**
     * Builds the dialog layout in code; padding values are raw pixels, not dp.
     */
    public void showReasonDialog(String reason) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Reason");

        // Vertical container holding the top bar and the scrollable text
        LinearLayout container = new LinearLayout(getActivity());
        container.setOrientation(LinearLayout.VERTICAL);

        // Horizontal bar aligned to the end
        LinearLayout buttonContainer = new LinearLayout(getActivity());
        buttonContainer.setOrientation(LinearLayout.HORIZONTAL);
        buttonContainer.setGravity(Gravity.END);
        buttonContainer.setPadding(16, 16, 16, 16); // Add some padding

        // Scroll view holding the reason text
        NestedScrollView scrollView = new NestedScrollView(getActivity());

        // Text view showing the reason
        TextView reasonTextView = new TextView(getActivity());
        reasonTextView.setText(reason);
        reasonTextView.setTextSize(16);
        reasonTextView.setPadding(32, 32, 32, 32);

        scrollView.addView(reasonTextView); // Wrap the text in the scroll view

        // Add all views to the container
        container.addView(buttonContainer);
        container.addView(scrollView);       // Scrollable text

        // Wrapping the text in a NestedScrollView keeps long reasons scrollable instead of
        // stretching the dialog past the screen.
        builder.setView(container);

        // Add a positive button (Close/OK button)
        builder.setPositiveButton("Close", (dialog, which) -> dialog.dismiss());

        AlertDialog dialog = builder.create();
        dialog.show();
    }


    /**
     * The body pairs the bookingId stored by startDeskCheckIn with the scanned code; a JSON error
     * is only printed and nothing is sent.
     */
    private void submitDeskScan(String qrCode) {
        try {
            JSONObject object = new JSONObject();
            object.put("bookingId", bookingId);
            object.put("scannedQRCode", qrCode);
            new DeskPresenter(basicListener).checkIn(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts to the UI thread so callers on other threads can trigger it; requireActivity throws if
     * the fragment is not attached.
     */
    public void showLateOnboardingOnUi() {
        requireActivity().runOnUiThread(this::showLateOnboardingDialog);
    }

    /**
     * The guards stop duplicate dialogs, dialogs on a detached fragment, and shows after state has
     * been saved, where the fragment transaction commit would throw IllegalStateException. The
     * flag is raised before showing and lowered by the dismiss listener.
     */
    private void showLateOnboardingDialog() {
        if (lateDialogShown) return;

        if (!isAdded() || isDetached()) return;

        if (getChildFragmentManager().isStateSaved()) {
            return;
        }

        LateOnboardingReasonDialog dialog = new LateOnboardingReasonDialog();
        dialog.setDismissListener(this::resetLateDialogFlag);

        lateDialogShown = true;
        dialog.show(getChildFragmentManager(), "LateOnboardingReasonDialog");
    }

    public void resetMealFeedbackFlag() {
        mealFeedbackShown = false;
    }

    private void resetLateDialogFlag() {
        lateDialogShown = false;
    }

    /**
     * Two guards stop duplicates: an existing dialog with the same tag, and the mealFeedbackShown
     * flag. mealTypeId is stored as a string, so 3 becomes "3" and null becomes "null".
     */
    public void showMealFeedback(String mealDate, Integer mealTypeId) {
        Log.d("Home", "showMealFeedBack: " + mealDate + " " + mealTypeId);
        if (getChildFragmentManager().findFragmentByTag("MealFeedbackDialog") != null)
            return;
        if (mealFeedbackShown)
            return;

        mealFeedbackShown = true;
        MealFeedbackDialog dialog = new MealFeedbackDialog();
        Bundle bundle = new Bundle();
        bundle.putString("mealDate", mealDate);
        bundle.putString("mealTypeId", mealTypeId + "");
        dialog.setArguments(bundle);
        dialog.show(getChildFragmentManager(), "MealFeedbackDialog");
    }


    public void refreshTraceCab() {
        getTraceCabPresenter().startLocationTracking();
    }


    @Override
    public void onBoardingStatusChanged(boolean status) {
        if (runningUpcomingViewBinder != null) {
            runningUpcomingViewBinder.onBoardingStatusChanged(status);
        }
    }

    public void requestLeaveCheck(String requestId) {
        progressDialog = Commonutils.showProgressDialogAsync(getActivity(), getString(R.string.progress_cab_request));
        new EmployeeLeavePresenter(basicListener).deleteScheduleRequest(requestId);
    }

    /**
     * Callback from GPSMaster.checkLocationSettings; the scan is retried only when the answer is
     * Boolean true, any other object is ignored.
     */
    private void handleLocationPermission(Object o) {
        if (o instanceof Boolean && (Boolean) o) {
            startTripAttendanceScan();
        }
    }

    /**
     * The "DESK_QRCODE" extra carries the prompt text shown by the capture activity, the same key
     * the desk flow uses with its own prompt.
     */
    public void startMealScan() {

        requestType = RequestType.MEAL_BOOKING;

        ScanOptions options = new ScanOptions()
                .setCaptureActivity(CaptureQRCodeActivity.class);
        options.setOrientationLocked(true);
        options.setDesiredBarcodeFormats("QR_CODE");
        options.addExtra("DESK_QRCODE", "Scan Beverage QR Code ");

        scanLauncher.launch(options);
    }

    /**
     * Registers for EventBus, builds the presenter with all listeners and registers both result
     * launchers, which must happen before the fragment is started. If the host is not a
     * NavigationDrawerActivity, the cast throws, the exception is logged and the launchers stay
     * unregistered.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        try {
            getTraceCabPresenter();
            preferences = PreferenceHelper.getInstance();

            navigationActivity = (NavigationDrawerActivity) getActivity();

            scanLauncher = registerForActivityResult(
                    new ScanContract(),
                    this::onScanResult
            );
            activityResultLauncher = registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    this::onActivityResultReceived
            );
            PreferenceHelper.getInstance().isVideoAdOpened();
        } catch (Exception e) {
            LoggerManager.getInstance().logException(e);
        }
    }

    /**
     * Cancelled scans give a null result or blank contents and are ignored. requestType is not
     * cleared afterwards, so it keeps its value until the next flow sets a new one.
     */
    private void onScanResult(ScanIntentResult result) {
        if (result != null) {
            String qrCode = result.getContents();
            if (Commonutils.isMeaningful(qrCode)) {
                if (RequestType.DESK_BOOKING == requestType) {
                    submitDeskScan(qrCode);
                } else if (RequestType.TRIP_QRCODE_ATTENDANCE == requestType) {
                    startBoarding(qrCode);
                } else if (RequestType.MEAL_BOOKING == requestType) {
                    showMealQrOptions(qrCode);

                }else{
                    runningUpcomingViewBinder.showHomeMessage(qrCode);
                }

            }
        }
    }


    /**
     * The dialog is shown before its buttons are looked up; both buttons receive the dialog so
     * each click can close it after acting.
     */
    private void showMealQrOptions(String qrCode) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = getLayoutInflater().inflate(R.layout.dialog_meal_qr_options, null);
        builder.setView(view);
        AlertDialog dialog = builder.create();
        dialog.show();
        Button submitBtn = (Button) view.findViewById(R.id.btn_submit_meal);
        Button beverage = (Button) view.findViewById(R.id.btn_beverage);
        submitBtn.setOnClickListener(v->onMealQrCodeSubmit(qrCode,dialog,v));
        beverage.setOnClickListener(v->onMealBeverageScan(qrCode,dialog,v));
    }

    private void onMealQrCodeSubmit(String qrCode, AlertDialog dialog, View v) {
        submitMealScan(qrCode);
        dialog.dismiss();
    }

    /**
     * Started with startActivity, so no result comes back to this fragment; the scanned code
     * travels as the "qrCode" extra.
     */
    private void onMealBeverageScan(String code, AlertDialog dialog, View v) {
        Intent intent = new Intent(getActivity(), GuestBookingBeverageActivity.class);
        intent.putExtra("qrCode", code);
        startActivity(intent);
        dialog.dismiss();
    }


    /**
     * Sends employee, branch, scanned code and current date-time; the answer goes through
     * basicListener, and a JSON error is only printed.
     */
    private void submitMealScan(String qrCode) {
        progressDialog = Commonutils.showProgressDialogAsync(getActivity(), "Meal scanning, Please wait...");
        try {
            JSONObject object = new JSONObject();
            object.put("employeeId", PreferenceHelper.getInstance().getEmployeeId());
            object.put("branchId", PreferenceHelper.getInstance().getBranchId());
            object.put("qrCode", qrCode);
            object.put("scanDateTime", TimeUtils.getCurrentDateTimeString());
            new MealPresenter(basicListener).submitMealConsumptionQrCode(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only RESULT_OK with data is handled, and only for a running trip with a live binder; an eta
     * of "-1" (compared case-insensitively) is not forwarded as an ETA update.
     */
    private void onActivityResultReceived(ActivityResult result) {
        if (result.getResultCode() != Activity.RESULT_OK || result.getData() == null)
            return;

        Intent data = result.getData();
        boolean isRunningTrip = data.getBooleanExtra("isRunningTrip", false);

        if (isRunningTrip && runningUpcomingViewBinder != null) {
            String eta = data.getStringExtra("eta_value");
            String dist = data.getStringExtra("distance_value");

            if (!"-1".equalsIgnoreCase(eta) && traceBusListener != null) {
                traceBusListener.onEtaGetSuccess(eta, dist);
            }
        }
    }

    /**
     * Runs about six seconds after scheduling, so it re-checks that the view exists and is at
     * least STARTED before touching fragments. Only the first trip matters: a trip id "42" with a
     * stored required rating id of 42 opens the rating feedback as required, with any other stored
     * id it is optional, and an id that parses to zero or less shows nothing.
     */
    private void checkTripRating(List<GetTripDetailsId> ratingList) {

        View view = getView();
        if (view == null) return;

        if (!getViewLifecycleOwner().getLifecycle()
                .getCurrentState()
                .isAtLeast(Lifecycle.State.STARTED)) return;

        if (ratingList.isEmpty())
            return;

        GetTripDetailsId firstTrip = ratingList.get(0);
        if (firstTrip == null || !Commonutils.isMeaningful(firstTrip.getTripId())) return;

        int tripId = Commonutils.parseIntSafe(firstTrip.getTripId());
        if (tripId <= 0) return;

        boolean required = tripId == PreferenceHelper.getInstance().getRequireRatingTripId();

        DialogUtils.showRatingFeedback(
                getChildFragmentManager(),
                ratingList,
                required
        );
    }

    /**
     * Unregisters EventBus and drops the pending rating check; onViewCreated registers EventBus
     * again when a new view is built.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        if (pendingRunnable != null) {
            mainHandler.removeCallbacks(pendingRunnable);
        }
    }

    /**
     * Tells the view binder to pause when the fragment itself is destroyed, after the view is
     * gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (runningUpcomingViewBinder != null) {
            runningUpcomingViewBinder.onPause();

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    /**
     * Delivered on the main thread for any posted object type. A PermissionStatus updates the
     * permission alert; a NetworkStatus refreshes only when connectivity changes to connected, so
     * connected followed by connected refreshes once, while disconnected followed by connected
     * refreshes again; any AppEventEvent always refreshes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Object event) {
        if (event instanceof PermissionStatus) {
            PermissionStatus status = (PermissionStatus) event;
            alertViewBinder.updatePermissionsAlert(status.isPermissionGranted());

        } else {
            if (event instanceof NetworkStatus) {
                NetworkStatus nwData = (NetworkStatus) event;
                if (networkStatus == null || networkStatus.isConnected() != nwData.isConnected()) {
                    networkStatus = nwData;
                    if (networkStatus.isConnected()) {
                        if (runningUpcomingViewBinder != null) {
                            runningUpcomingViewBinder.onRefresh();
                        }
                    }
                }
            } else if (event instanceof AppEventEvent) {

                if (runningUpcomingViewBinder != null) {
                    runningUpcomingViewBinder.onRefresh();
                }

            }
        }
    }

    /**
     * Recording the pause time lets onResume ignore quick pause-resume pairs; location tracking
     * stops while the fragment is paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        lastPauseTime = System.currentTimeMillis();
        stopTraceCab();

    }

    /**
     * Skips everything when the pause was under 2000 ms ago: paused at 10000 ms and resumed at
     * 11500 ms gives 10000 > 9500, so it returns; resumed at 12500 ms it continues. When no rating
     * is required (stored id 0), the first rating entry is dropped, the rest go back to the alert
     * binder and ended trips are fetched again.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            if (lastPauseTime > System.currentTimeMillis() - 2000) {
                LoggerManager.getInstance().logDebug("Home", "onResumeTime");
                return;
            }
            if (runningUpcomingViewBinder != null) {
                runningUpcomingViewBinder.refreshData();

            }

            if (preferences.getRequireRatingTripId() == 0) {
                if (Commonutils.isNotEmpty(mealHistoryList)) {
                    mealHistoryList.remove(0);
                    alertViewBinder.setRatingTrips(mealHistoryList);
                    alertViewBinder.postSetup();
                    traceCabPresenter.fetchLastEndedTrips();
                }
            }

            if (navigationActivity != null) {
                navigationActivity.setToolbarTitle(getResources().getString(R.string.home_title));
                navigationActivity.updateFromOnResume();
            }
        } catch (Exception e) {
            LoggerManager.getInstance().logException(e);
        }
    }

    /**
     * Order matters here: the alert binder must exist before showAlerts, and the view binder must
     * be attached before the FAB menu and alerts use it.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        runningUpcomingViewBinder = new RunningUpcomingViewBinder();
        gpsMaster = new GPSMaster();
        preferenceHelper = PreferenceHelper.getInstance();
        ApplicationController.getInstance().setBoardListener(this);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        alertContainer = view.findViewById(R.id.alert_container);
        fabLayout = view.findViewById(R.id.fab_layout);
        fabLayoutSecondary = view.findViewById(R.id.fab_layout_secondary);
        expandableFab = view.findViewById(R.id.expandable_fab);

        alertViewBinder = new AlertViewBinder(alertContainer, this);

        runningUpcomingViewBinder.attach(view, this, permissionLauncher);
        showAlerts();
        // a new view holds none of the menu's options: its first build is not throttled
        lastUpdateTime = 0;
        refreshFabMenu();
        lastLocation = gpsMaster.getLastKnownLatLng(getContext());
    }

    /**
     * Three paths: without fine location permission the denial is stored and the activity asks
     * again; with GPS on, the location is captured and a trip attendance scan starts; with GPS
     * off, the user is asked to enable it and handleLocationPermission retries the scan on
     * success.
     */
    private void startTripAttendanceScan() {
        new RequestPermissionHandler();

        if (!RequestPermissionHandler.isPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
            if (getActivity() instanceof NavigationDrawerActivity) {
                NavigationDrawerActivity activity = (NavigationDrawerActivity) getActivity();
                PreferenceHelper.getInstance().setPermissionDenied(true);
                activity.checkPermissions();
            }
        } else if (gpsMaster.isGpsEnabled(getContext())) {
            lastLocation = gpsMaster.getLastKnownLatLng(getContext());
            requestType = RequestType.TRIP_QRCODE_ATTENDANCE;

            ScanOptions options = new ScanOptions()
                    .setCaptureActivity(CaptureQRCodeActivity.class);
            options.setOrientationLocked(true);
            options.setDesiredBarcodeFormats("QR_CODE");

            scanLauncher.launch(options);

        } else {
            gpsMaster.checkLocationSettings(getActivity(), this::handleLocationPermission);
        }
    }


    /**
     * These static openers use the activity captured when the menu was built, not whatever
     * getActivity returns at click time.
     */
    private static void openAdhocSpotRental(NavigationDrawerActivity activity, View view) {
        activity.gotoAdhocSpotRentalFragment();
    }

    private static void openShuttle(NavigationDrawerActivity activity, View view) {
        activity.gotoShuttleFragment();

    }

    private void onMealBookingClick(View view) {
        startMealScan();
    }

    private static void openRosterDropRequest(NavigationDrawerActivity activity, View view) {
        activity.gotoRosterDropReqFragment();
    }

    private static void openExtendedShiftRequest(NavigationDrawerActivity activity, View view) {
        activity.gotoExtendedShiftCabRequestFragment();
    }

    private static void openAdhocRequest(NavigationDrawerActivity activity, View view) {
        activity.gotoAdhocRequestFragment();
    }

    /**
     * The label string resource id doubles as the option's view id, so each module option gets a
     * fixed, distinct id; the option is also appended to fabOptions here.
     */
    private synchronized FabOption createFabOption(int label, int drawableResId) {
        FabOption fabOption = new FabOption(requireContext(), Orientation.PORTRAIT);
        fabOption.setId(label);
        Label labelView = fabOption.getLabel();
        labelView.setLabelText(getString(label));
        labelView.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.fab_label_background));
        labelView.setTextColor(ContextCompat.getColor(requireContext(), R.color.fab_label_text));
        fabOption.setFabOptionIcon(AppCompatResources.getDrawable(requireContext(), drawableResId));
        fabOption.setFabOptionColor(ContextCompat.getColor(requireContext(), R.color.fab_option));
        fabOptions.add(fabOption);
        return fabOption;
    }

    /**
     * Removes every tracked option from fabLayout, then replaces the list, so options added after
     * this call are tracked on the new list.
     */
    private synchronized void clearFabOptions() {

        for (Object fabOption : fabOptions) {
            FabOption option = (FabOption) fabOption;
            fabLayout.removeView(option);
        }
        fabOptions = new ArrayList();
    }

    /**
     * Throttled to one rebuild per 5000 ms: with lastUpdateTime 100000 and now 103000, 100000 >
     * 98000 and the call returns. It needs a live activity, the FAB layout and a non-blank module
     * string. The timestamp is only set when shuttle, shifts, ad hoc types or ad hoc spot rental
     * is present, so menus with only other modules rebuild on every call. Options are added in a
     * fixed order: shuttle, spot rental, ad hoc, extended shift, roster drop, meal.
     */
    public synchronized void refreshFabMenu() {
        try {
            if (lastUpdateTime > System.currentTimeMillis() - 5000) {
                LoggerManager.getInstance().logDebug("Home", "recentTime");
                return;
            }
            LoggerManager.getInstance().logDebug("Home", "update time");

            NavigationDrawerActivity navigationDrawerActivity = (NavigationDrawerActivity) getActivity();
            String appModulesString = preferences.getAppModulesFromPreferences();

            if (navigationDrawerActivity != null && fabLayout != null && Commonutils.isMeaningful(appModulesString)) {

                boolean hasShuttle = ModuleManager.getInstance().hasShuttle();
                boolean hasShifts = ModuleManager.getInstance().hasShifts();
                boolean hasAdHocTypes = ModuleManager.getInstance().hasAdHocTypes();
                boolean hasExtendedShifts = ModuleManager.getInstance().hasExtendedShifts();
                boolean adHocSpot = ModuleManager.getInstance().hasAdHocSpotRental();
                boolean mealBooking = ModuleManager.getInstance().hasMealManagement();
                if (hasShuttle || hasShifts || hasAdHocTypes || adHocSpot) {
                    lastUpdateTime = System.currentTimeMillis();
                }
                clearFabOptions();
                fabLayout.setVisibility(View.VISIBLE);
                if (hasShuttle) {

                    FabOption fabOption = createFabOption(R.string.shuttle, R.drawable.ic_shuttle);
                    fabOption.setOnClickListener(v -> openShuttle(navigationDrawerActivity, v));
                    fabLayout.addView(fabOption);
                    fabOptions.add(fabOption);
                }
                if (adHocSpot) {
                    FabOption fabOption = createFabOption(R.string.adhoc_spot_rental, R.drawable.ic_adhoc_spot_rental);
                    fabOption.setOnClickListener(v -> openAdhocSpotRental(navigationDrawerActivity, v));
                    fabLayout.addView(fabOption);
                    fabOptions.add(fabOption);
                }
                if (hasAdHocTypes) {

                    FabOption fabOption = createFabOption(R.string.adhoc_request, R.drawable.ic_adhoc_request);
                    fabOption.setOnClickListener(v -> openAdhocRequest(navigationDrawerActivity, v));
                    fabLayout.addView(fabOption);
                    fabOptions.add(fabOption);
                }
                if (hasExtendedShifts) {
                    FabOption fabOption = createFabOption(R.string.extended_shift_request, R.drawable.ic_extended_shift);
                    fabOption.setOnClickListener(v -> openExtendedShiftRequest(navigationDrawerActivity, v));
                    fabLayout.addView(fabOption);
                    fabOptions.add(fabOption);
                }
                if (hasShifts) {
                    FabOption fabOption = createFabOption(R.string.roster_drop_request, R.drawable.ic_roster_drop);
                    fabOption.setOnClickListener(v -> openRosterDropRequest(navigationDrawerActivity, v));
                    fabLayout.addView(fabOption);
                    fabOptions.add(fabOption);
                }
                if(mealBooking) {
                    FabOption fabOption = createFabOption(R.string.meal_booking, R.drawable.ic_meal_booking);
                    fabOption.setOnClickListener(v -> onMealBookingClick(v));
                    fabLayout.addView(fabOption);
                    fabOptions.add(fabOption);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only while visible: reloads the view binder's data and asks the shared instance to
     * fetch trips for review.
     */
    @Override
    public void onBoarded() {
        if (isVisible()) {
            if (runningUpcomingViewBinder != null) {
                runningUpcomingViewBinder.refreshData();
                if (instance != null) {
                    instance.sendTripReview();
                }
            }
        }
    }

    /**
     * requestType and bookingId must be set before launching, because onScanResult reads both when
     * the scanner returns.
     */
    public void startDeskCheckIn(int mBookingId) {
        requestType = RequestType.DESK_BOOKING;
        bookingId = mBookingId;
        ScanOptions options = new ScanOptions()
                .setCaptureActivity(CaptureQRCodeActivity.class);
        options.setOrientationLocked(true);
        options.setDesiredBarcodeFormats("QR_CODE");
        options.addExtra("DESK_QRCODE", "Scan Desk Check IN QR Code");

        scanLauncher.launch(options);
    }

    public void requestLeaveDelete(String requestId) {
        progressDialog = Commonutils.showProgressDialogAsync(getActivity(), getString(R.string.progress_leave_request));
        new EmployeeLeavePresenter(basicListener).deleteScheduleLeaveRequest(requestId);
    }

    /**
     * Single sink for every basicListener result, switching on the request id passed by the
     * presenters. The ids 181 and 182 share a status dialog that falls back to "Success" for blank
     * text, so "  " shows "Success"; 185 and 208 show a booking status dialog; the long group
     * dismisses progress, resets selection and shows a snackbar; 179, 187 and 188 feed lists to
     * the binder; 115 updates rating alerts on the UI thread. Other ids are ignored.
     */
    private void onTraceBusResult(int requestId, boolean status, Object data) {
        List draftList = new ArrayList();

        switch (requestId) {
            case 182:
            case 181:
                Commonutils.dismissProgressDialogOnUi(progressDialog);

                String statusMsg = data.toString().trim().isEmpty() ? "Success" : data.toString();
                DialogUtils.getInstance().showConformationDialogWithListener(getActivity(),
                        getString(R.string.request_status),
                        statusMsg,
                        ConformationDialogFragment.DialogType.STATUS_DIALOG
                        , o -> handleStatusConfirmation(status, o)
                );

                break;

            case 185:
                Commonutils.dismissProgressDialogOnUi(progressDialog);
                DialogUtils.getInstance().showConformationDialogWithListener(getActivity(),
                        getString(R.string.booking_status),
                        data.toString(),
                        ConformationDialogFragment.DialogType.STATUS_DIALOG,
                        o -> handleStatusConfirmation(status, o)

                );
                break;

            case 106:
            case 108:
            case 56:
            case 154:
            case 155:
            case 103:
            case 167:
            case 62:
            case 54:
                Commonutils.dismissProgressDialogOnUi(progressDialog);

                if (status) {

                    if (runningUpcomingViewBinder != null) {
                        runningUpcomingViewBinder.resetSelection();
                    }
                    Commonutils.showSnackbar(getActivity(), data + "");
                } else {
                    // A failure shows the returned text, or the fixed message when
                    // Commonutils.defaultIfEmpty treats that text as empty.
                    String errorMsg = Commonutils.defaultIfEmpty(data + "", "Failed to cancel this trip.");
                    Commonutils.showSnackbar(getActivity(), errorMsg);
                }
                break;

            case 187:
                // A failed or non-list answer still sends an empty list with the status, so the
                // binder can leave its loading state.
                draftList = new ArrayList();
                if (status && data instanceof List) {
                    draftList = (List) data;
                    if (runningUpcomingViewBinder != null) {
                        runningUpcomingViewBinder.setMealHistory(draftList, status);
                    }
                } else if (runningUpcomingViewBinder != null) {
                    runningUpcomingViewBinder.setMealHistory(draftList, status);
                }
                break;


            case 188:
                draftList = new ArrayList();
                if (status && data instanceof List) {
                    draftList = (List) data;
                    if (runningUpcomingViewBinder != null) {
                        runningUpcomingViewBinder.setLeaveRequests(draftList, status);
                    }
                } else if (runningUpcomingViewBinder != null) {
                    runningUpcomingViewBinder.setLeaveRequests(draftList, status);
                }
                break;

            case 208:

                Commonutils.dismissProgressDialogOnUi(progressDialog);

                String deskStatus = data.toString().trim().isEmpty() ? "Success" : data.toString();
                DialogUtils.getInstance().showConformationDialogWithListener(getActivity(),
                        getString(R.string.booking_status),
                        deskStatus,
                        ConformationDialogFragment.DialogType.STATUS_DIALOG, o -> handleBookingConfirmation(status, o));
                break;

            // Unlike 188, a non-list answer leaves the binder untouched.
            case 179:
                if (data instanceof List) {
                    draftList = (List) data;
                    if (runningUpcomingViewBinder != null) {
                        runningUpcomingViewBinder.setLeaveRequests(draftList, status);
                    }
                }
                break;
            case 115:
                if (alertViewBinder != null) {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().runOnUiThread(() -> updateRequestList(data, status));

                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * A non-list answer keeps the previous list, so the rating alert still gets the last known
     * trips; a rating check is scheduled only on success with a non-empty list and a live
     * activity.
     */
    private void updateRequestList(Object data, boolean status) {
        if (data instanceof List) {
            mealHistoryList = (List) data;
        }
        alertViewBinder.updateRatingAlert(status, mealHistoryList);
        if(status ){
            if (Commonutils.isNotEmpty(mealHistoryList) && getActivity() != null && !getActivity().isFinishing()) {
                scheduleMealCheck(mealHistoryList);
            }
        }
    }

    private void handleBookingConfirmation(boolean status, Object o) {
        if (status) {
            runningUpcomingViewBinder.onRefresh();
        }

    }

    /**
     * Uses the activity's fragment manager, so the sheet outlives this fragment's child manager;
     * the detail travels in the bundle as Serializable.
     */
    public void showFoodDetails(MealHistoryDateWiseModel.EmployeeBookingDetail data) {
        FoodDetailsDialog bottomSheet = new FoodDetailsDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("FOODINFO", data);
        bottomSheet.setArguments(bundle);
        bottomSheet.show(getActivity().getSupportFragmentManager(), "foodDetailsDialog");
    }

    /**
     * Holds the last list received for request 115; onResume drops its first entry when no rating
     * is required.
     */
    private List mealHistoryList = new ArrayList<>();
    /**
     * Because getTraceCabPresenter is first called in onCreate, after all field initialisers have
     * run, the presenter receives these listeners non-null.
     */
    BasicListener basicListener = this::onTraceBusResult;
    /**
     * A message refreshes the lists only when its topic matches the stored vehicle channel,
     * ignoring case; location updates are passed on as ETA updates while the activity is alive.
     */
    TraceBusMqttDataListener traceBusMqttListener = new TraceBusMqttDataListener() {
        @Override
        public void onMqttMessageReceived(String topic) {
            if (runningUpcomingViewBinder != null) {
                if (PreferenceHelper.getInstance().getVEHICLE_CHANNEL() != null &&
                        PreferenceHelper.getInstance().getVEHICLE_CHANNEL().equalsIgnoreCase(topic)) {
                    runningUpcomingViewBinder.onRefresh();
                }
            }
        }

        @Override
        public void onMqttLocationUpdated(LocationUpdate update, String eta, String distance, boolean forPickup) {
            if (traceBusListener != null && getActivity() != null && !getActivity().isFinishing()) {
                traceBusListener.onEtaGetSuccess(eta, distance);
            }
        }

        @Override
        public String getTripId() {
            return "";
        }

        @Override
        public String getTopic() {
            return "";
        }
    };

    public void showProgressMessage(String msg) {
    }

    /**
     * Built lazily with all three listeners; later calls return the same presenter.
     */
    public TraceCabPresenter getTraceCabPresenter() {
        if (traceCabPresenter == null)
            traceCabPresenter = new TraceCabPresenter(traceBusListener, basicListener, traceBusMqttListener);
        return traceCabPresenter;
    }

    /**
     * Dismisses the progress dialog shown by sendCabRequestStatus, and on success clears the
     * binder's selection.
     */
    CabRequestStatusDataListener cabRequestStatusListener = new CabRequestStatusDataListener() {
        @Override
        public void onRequestStatusChanged(boolean status) {
            Commonutils.dismissProgressDialogOnUi(progressDialog);
            if (status) {
                if (runningUpcomingViewBinder != null) {
                    runningUpcomingViewBinder.resetSelection();
                }

            }
        }
    };

    public void refreshHome() {
    }

    /**
     * Debounces rating checks: each call cancels the previous runnable, so calls at 0 s and 4 s
     * produce a single check at 10 s, using the list from the later call.
     */
    public void scheduleMealCheck(List mList) {
        if (mList == null || mList.isEmpty()) return;

        // Cancel any previous scheduled runnable
        if (pendingRunnable != null) {
            mainHandler.removeCallbacks(pendingRunnable);
        }

        // Schedule the new runnable after 6 seconds
        pendingRunnable = () -> checkTripRating(mList);
        mainHandler.postDelayed(pendingRunnable, 6000);
    }

    /**
     * The sheet reports its action result to handleDeskBookingAction, which refreshes the lists
     * only after a successful extend or cancel.
     */
    public void showDeskBookingSheet(UpcomingDeskBookingModel binderModel) {
        ManageDeskBookingBottomSheetDialog dialog = new ManageDeskBookingBottomSheetDialog(getContext(), binderModel, this::handleDeskBookingAction);
        dialog.show(getActivity().getSupportFragmentManager(), "ManageDeskBookingBottomSheetDialog");
    }

    public void requestLeaveEdit(String requestId, String message) {
        progressDialog = Commonutils.showProgressDialogAsync(getActivity(), getString(R.string.progress_leave_update));
        new EmployeeLeavePresenter(basicListener).submitLeaveScheduleRequest(requestId, message);
    }

    /**
     * Uses the traceCabPresenter field directly; the answer comes back through the presenter's
     * listeners.
     */
    public void sendTripRequest(String planId) {
        progressDialog = Commonutils.showProgressDialogAsync(getActivity(), getString(R.string.progress_trip_request));
        traceCabPresenter.markAttendanceByQr(planId);
    }

    /**
     * Hides alerts only while the fragment is visible.
     */
    public void hideAlerts() {
        if (isVisible()) {
            if (alertViewBinder != null) {
                alertViewBinder.hide();
            }
        }
    }

    /**
     * Acts only when the visibility actually changes; the expandable FAB's scan click handler is
     * attached here at that point.
     */
    public void setFabVisibility(int visibility) {
        if (fabLayoutSecondary != null && visibility != fabLayoutSecondary.getVisibility()) {
            fabLayoutSecondary.setVisibility(visibility);
            expandableFab.setOnClickListener(v -> onQrScanClick(v));
        }

    }


    /**
     * With a trip running, dynamic QR attendance shows the trip's code dialog, trip QR attendance
     * starts a scan, and with neither nothing happens. Without a running trip a SHUTTLE scan
     * starts, whose result onScanResult shows as a home message.
     */
    private void onQrScanClick(View v) {

        if (preferenceHelper.getTripRunning()) {

            if (preferenceHelper.isDynamicQRCodeBasedTripAttendance()) {
                runningUpcomingViewBinder.showQrCodeDialog();
            } else if (preferenceHelper.isTripQrCodeBasedTripAttendance()) {
                startTripAttendanceScan();
            }

        } else if (!preferenceHelper.getTripRunning()) {
            requestType = RequestType.SHUTTLE;
            ScanOptions options = new ScanOptions()
                    .setCaptureActivity(CaptureQRCodeActivity.class);
            options.setOrientationLocked(true);
            options.setDesiredBarcodeFormats("QR_CODE");
            scanLauncher.launch(options);
        }

    }
}
