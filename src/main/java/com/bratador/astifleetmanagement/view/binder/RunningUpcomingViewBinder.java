/*
 * Drives the home screen's running-trip card and the lists of upcoming cab requests, leave, meal
 * and desk bookings beneath it. attach stores the activity, fragment and root view, then on the UI
 * thread binds the containers, shows a skeleton and asks the fragment for dashboard data. The
 * fragment answers through the public setters and onRunningTripFetched, which end the refresh and
 * rebuild views. List rebuilds go through postUpcomingUpdate on the main looper and read the
 * shared list fields, which are pruned in place. Row clicks from the adapters built here come back
 * through sendObject and end in confirmation dialogs or fragment calls.
 */
package com.bratador.astifleetmanagement.view.binder;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.textview.MaterialTextView;
import com.taldavo.library.LoggerManager;
import de.hdodenhof.circleimageview.CircleImageView;
import com.taldavo.library.skeleton.ViewSkeletonScreen;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.custom.GlideImageLoader;
import com.bratador.astifleetmanagement.exceptions.HighLevelException;
import com.bratador.astifleetmanagement.exceptions.LowLevelException;
import com.bratador.astifleetmanagement.interfaces.AlertDialogListener;
import com.bratador.astifleetmanagement.interfaces.ObjectViewClickListener;
import com.bratador.astifleetmanagement.managers.ScheduledCheckManager;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.models.UpComingReqModel;
import com.bratador.astifleetmanagement.models.UpcomingTrip;
import com.bratador.astifleetmanagement.models.desk.UpcomingDeskBookingModel;
import com.bratador.astifleetmanagement.models.meal.DateWiseCabReqModel;
import com.bratador.astifleetmanagement.models.meal.MealHistoryDateWiseModel;
import com.bratador.astifleetmanagement.models.trip.CopassengerModel;
import com.bratador.astifleetmanagement.models.trip.TripResultModel;
import com.bratador.astifleetmanagement.others.services.GcmUpdateService;
import com.bratador.astifleetmanagement.others.services.LocationService;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.others.utils.ConnectionDetector;
import com.bratador.astifleetmanagement.others.utils.Const;
import com.bratador.astifleetmanagement.presenters.TraceCabPresenter;
import com.bratador.astifleetmanagement.view.PlannedTripInfoActivity;
import com.bratador.astifleetmanagement.view.activities.TripGuideLinesActivity;
import com.bratador.astifleetmanagement.view.adapters.HomeShuttleTripInfoAdapter;
import com.bratador.astifleetmanagement.view.adapters.HomeUpcomingDateWiseAdapter;
import com.bratador.astifleetmanagement.view.adapters.HomeUpcomingTripInfoAdapter;
import com.bratador.astifleetmanagement.view.dialogutils.DialogUtils;
import com.bratador.astifleetmanagement.view.fragments.EmpTripQRCodeDialogFragment;
import com.bratador.astifleetmanagement.view.fragments.HomeFragment;
import com.bratador.astifleetmanagement.view.fragments.SOSDialogFragment;
import com.bratador.astifleetmanagement.view.fragments.SkeltonViewer;
import com.bratador.astifleetmanagement.view.timeutils.TimeUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Predicate;

import kotlin.Triple;

import org.json.JSONObject;

/**
 * Serves as the pull-to-refresh listener of the home scroll area and as the click listener passed
 * into every HomeUpcomingDateWiseAdapter it builds, so row actions return here through sendObject.
 * Nearly every method reads activity and homeFragment, which stay null until attach runs.
 */
public class RunningUpcomingViewBinder implements SwipeRefreshLayout.OnRefreshListener, ObjectViewClickListener {
    TextView runningTripLabel; // "Running Trip" title
    LinearLayout upcomingContainer, cabRequestContainer, runningTripContainer; // Section containers
    View destinationContainer, parentView, cabRequestView, emptyStateView, destinationIcon;
    /**
     * Child adapter of the row last acted on, taken from the third element of the Triple in
     * sendObject; resetSelection uses it with selectedRequestId to remove that row and then clears
     * both.
     */
    RecyclerView.Adapter tripInfoAdapter;
    AppCompatTextView sourceText, destinationText, destinationLabel; // Trip locations
    TextView etaText, distanceText, boardingStatusText, otpText; // ETA and boarding status
    TextView driverNameText, vehicleNameText, vehicleRegNoText, vaccineStatusText, routeTagText; // Driver & vehicle info
    CircleImageView driverImage;
    NestedScrollView scrollView;
    SwipeRefreshLayout swipeRefreshLayout;
    // Buttons
    MaterialTextView sosButton, tripInfoButton, primaryActionText, secondaryActionText;
    SeekBar etaSeekBar;
    /**
     * Boarding type that selects the pickup wording in updateBoardingState; the int read from
     * preferences is autoboxed for equals, so a stored 1 matches and any other non-zero value
     * takes the other branch.
     */
    public static final Integer pickupBoardingType = 1;
    private ConstraintLayout bottomBarLayout; // Bottom bar layout
    FrameLayout etaFrame, trackingFrame;
    private AppCompatImageView callDriverImage, cancelRequestImage, shareImage; // Icons
    private ViewSkeletonScreen skeletonScreen;
    /**
     * Time of the last accepted trip-info click; openShuttleTripInfo and openRunningTripInfo share
     * it, so a click on either blocks both for two seconds.
     */
    private long lastClickTime;
    /**
     * Raw ETA and distance strings from the tracking presenter. They start at "-1", which parses
     * below zero, so hasEta stays false and the ETA frame hidden until a real value arrives; they
     * are also copied onto the running trip and into the trip-info intent.
     */
    private String etaValue = "-1";
    private String distanceValue = "-1";
    FragmentActivity activity;
    HomeFragment homeFragment;
    boolean isAttached;
    /**
     * Action codes matched against the first element of the Triple a row sends to sendObject: 1
     * cancels, 2 deletes, 4 opens shuttle trip info.
     */
    public static int actionCancelRequest = 1;
    public static int actionDeleteRequest = 2;
    public static int actionLeaveRequest = 3;
    public static int actionRunningTrip = 4;
    public static int actionShuttleTrip = 5;
    /**
     * isLoading stops onRefresh from starting a second load; isSkeletonShown makes
     * loadRunningTripData show the skeleton once per cycle; isAnimating stops startSosBlink
     * restarting a running blink; isRunningTripFetched lets postEtaUpdate reach the card only
     * after onRunningTripFetched has filled it. stopRefreshing clears the first two.
     */
    private boolean isLoading, isSkeletonShown, isAnimating, isRunningTripFetched;
    EmpTripQRCodeDialogFragment qrCodeDialog;
    UpcomingTrip upcomingTrip;
    /**
     * Date-grouped data handed by reference to the adapters built in setCabRequests and
     * updateUpcomingView; removeEmptyCabRequests and removeCanceledBookings prune
     * upcomingRequestList and mealHistoryList in place.
     */
    private List cabRequestList = new ArrayList<>();
    private List upcomingRequestList = new ArrayList<>();
    private List leaveRequestList = new ArrayList<>();
    private List mealHistoryList = new ArrayList<>();
    private HomeUpcomingDateWiseAdapter cabRequestAdapter;
    private HomeUpcomingDateWiseAdapter upcomingTripsAdapter;
    /**
     * Requests CALL_PHONE when the driver call button is used without the permission; set in
     * bindContainerViews, which runs after attach.
     */
    ActivityResultLauncher permissionLauncher;
    PreferenceHelper preferenceHelper;
    /**
     * Strips from one date group every request that is running, completed or ended, changing the
     * group's own list, and returns true when nothing is left so removeEmptyCabRequests drops the
     * group. Example: a group holding one running and one pending request keeps the pending one
     * and returns false; a group holding only a completed request returns true.
     */
    private static boolean removeActiveRequests(DateWiseCabReqModel model) {
        List requestList = model.getRequestList();
        requestList.removeIf((Predicate<UpComingReqModel>) model1 -> isRequestActive(model1));
        return requestList.isEmpty();
    }

    private static boolean isRequestActive(UpComingReqModel model) {
        return model.getTripStatusValue().intValue() == Const.TripStatus.RUNNING.getCode() || model.getTripStatusValue().intValue() == Const.TripStatus.COMPLETED.getCode() || model.getTripStatusValue().intValue() == Const.TripStatus.ENDED.getCode();
    }

    /**
     * True when etaValue parses to zero or more; updateEta hides the whole ETA frame otherwise.
     */
    private boolean hasEta() {
        return Commonutils.parseDoubleSafe(etaValue) >= 0;
    }

    /**
     * Start of the last refresh that got past the one-second throttle in refreshData.
     */
    private long lastRefreshTime = 0;
    /**
     * Keeps isAnimating true from the SOS blink's start and on each repeat, so startSosBlink does
     * not stack a second animation on the button; the flag only drops on the end callback or when
     * onRunningTripFetched resets it.
     */
    Animation.AnimationListener blinkAnimationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            setAnimating(true);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            setAnimating(false);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
            setAnimating(true);
        }
    };
    /**
     * Id of the row last acted on, kept as text; sendObject sets it from the plan or request id,
     * while onCancelRequestClick and resetSelection clear it to null so resetSelection removes
     * nothing after a running-trip cancel.
     */
    String selectedRequestId = "0";

    /**
     * Looks up the running-trip card's child views inside the given view. onRunningTripFetched
     * calls it on runningTripContainer before writing to any of these fields; until then they are
     * null, which postEtaUpdate checks through etaFrame.
     */
    private synchronized void initViews(View itemView) {
        sourceText = itemView.findViewById(R.id.mg);
        destinationText = itemView.findViewById(R.id.e8);
        destinationLabel = itemView.findViewById(R.id.c8);
        destinationIcon = itemView.findViewById(R.id.Qj);
        destinationContainer = itemView.findViewById(R.id.S7);
        etaText = itemView.findViewById(R.id.jh);
        distanceText = itemView.findViewById(R.id.o8);
        etaFrame = itemView.findViewById(R.id.L9);
        bottomBarLayout = itemView.findViewById(R.id.og);
        trackingFrame = itemView.findViewById(R.id.td);
        boardingStatusText = itemView.findViewById(R.id.x5);
        otpText = itemView.findViewById(R.id.P1);
        runningTripLabel = itemView.findViewById(R.id.Dh);
        driverNameText = itemView.findViewById(R.id.y8);
        vehicleNameText = itemView.findViewById(R.id.Bj);
        vehicleRegNoText = itemView.findViewById(R.id.Dj);
        sosButton = itemView.findViewById(R.id.A2);
        driverImage = itemView.findViewById(R.id.w8);
        callDriverImage = itemView.findViewById(R.id.H6);
        shareImage = itemView.findViewById(R.id.zf);
        routeTagText = itemView.findViewById(R.id.Xe);
        vaccineStatusText = itemView.findViewById(R.id.sj);
        cancelRequestImage = itemView.findViewById(R.id.L6);
        tripInfoButton = itemView.findViewById(R.id.Ah);
        primaryActionText = itemView.findViewById(R.id.La);
        secondaryActionText = itemView.findViewById(R.id.dd);
        etaSeekBar = itemView.findViewById(R.id.Oa);
    }

    /**
     * Treats the binder as detached when there is no activity or it is finishing, or when the
     * parent view or its context is missing; most UI paths return early on true.
     */
    boolean isDetached() {
        if (activity == null || activity.isFinishing() || parentView == null || parentView.getContext() == null || parentView.getContext().getPackageName() == null) {
            return true;
        }
        return false;

    }

    /**
     * Only fetches the preferences singleton; all views, the activity and the fragment arrive
     * later in attach.
     */
    public RunningUpcomingViewBinder() {
        preferenceHelper = PreferenceHelper.getInstance();
    }

    /*
     INITIALIZATION & LIFECYCLE
     */

    public void onFragmentVisibilityChanged(boolean isVisible) {
        if (isVisible) {
            isLoading = false;
            hideRunningTrip();
        } else {
            if (!isDetached()) {
                this.attach(parentView, homeFragment, permissionLauncher);
            }
        }

    }

    /**
     * Stores the raw strings first, so a later onRunningTripFetched or trip-info launch sees them,
     * then has the presenter parse them into a Triple and forwards it; nothing happens when
     * detached.
     */
    public void onRunningEtaChanged(String eta, String distance) {
        if (!isDetached()) {
            etaValue = eta;
            distanceValue = distance;
            Triple triple = homeFragment.getTraceCabPresenter().parseDurationPair(eta, distance);
            updateEtaFromTriple(eta, distance, triple);
        }
    }

    /**
     * Expects the Triple to hold two Doubles and a String, as the casts require; updateEta
     * receives the second as distance in kilometres and the third as the shown ETA text.
     */
    public void updateEtaFromTriple(String eta, String distance, Triple triple) {
        if (!isDetached()) {
            etaValue = eta;
            distanceValue = distance;
            postEtaUpdate((Double) triple.getFirst(), (Double) triple.getSecond(), (String) triple.getThird());
        }
    }

    /**
     * Throttled to one pass per second: a call at 5000 ms followed by one at 5600 ms returns early
     * because 600 is under 1000, while one at 6000 ms proceeds. Online and logged in, it marks a
     * load in flight and asks the fragment, tracker and sync service for fresh data; otherwise it
     * re-shows the cached upcoming list, which also ends the refresh. Every pass that gets past
     * the throttle starts the scheduled checks.
     */
    public void refreshData() {
        long currentTime = System.currentTimeMillis();
        if ((currentTime - lastRefreshTime) < 1000) {
            return;
        }
        lastRefreshTime = currentTime;

        if (ConnectionDetector.isNetworkAvailable()
                && PreferenceHelper.getInstance().getIsLoggedIn()) {
            isLoading = true;
            homeFragment.fetchDashboardData();
            startLocationTracking();
            GcmUpdateService.startSync();
        } else {
            isLoading = false;
            setUpcomingRequests(upcomingRequestList, false, activity.getString(R.string.W0));
        }
        // Start scheduled checks
        ScheduledCheckManager.getInstance().startScheduleCheck(homeFragment, homeFragment.getTraceCabPresenter());
    }

    /**
     * Ends any refresh in progress and cancels the scheduled check job that refreshData starts, so
     * checks do not run while paused.
     */
    public void onPause() {
        stopRefreshing();
        ScheduledCheckManager.getInstance().cancelScheduleCheckJob();

    }

    /**
     * Ignored while a load is in flight; stopRefreshing, which each data setter calls, clears the
     * flag again. The skeleton is loaded before the fetch starts so the placeholder is up while
     * data is requested.
     */
    @Override
    public void onRefresh() {
        if (!isLoading) {
            loadRunningTripData();
            refreshData();
        }
    }

    /**
     * true shows the pull-to-refresh spinner and reloads as a pull does (ignored while a load is
     * in flight); the spinner goes when the reload ends. false ends the refresh at once.
     */
    public void setRefreshing(boolean refreshing) {
        if (refreshing) {
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(true);
            }
            onRefresh();
        } else {
            stopRefreshing();
        }
    }

    /**
     * Removes the row last acted on from the upcoming adapter, using the child adapter recorded by
     * sendObject, then forgets both and reloads. selectedRequestId must be numeric text:
     * Integer.valueOf throws otherwise, the catch logs it and the reload is skipped.
     */
    public void resetSelection() {
        try {
            if (upcomingTripsAdapter != null && selectedRequestId != null && tripInfoAdapter != null) {
                upcomingTripsAdapter.removeItem(tripInfoAdapter, Integer.valueOf(selectedRequestId));
            }
            selectedRequestId = null;
            tripInfoAdapter = null;
            onRefresh();
        } catch (Exception e) {
            LoggerManager.getInstance().logException(e);
        }
    }

    /**
     * Shows at most one boarding message until the shown-flag in preferences is reset, because the
     * flag is set before the message; the unboarded case is checked first. On boarding it also
     * reloads and marks the current employee as boarded in the cached trip's co-passenger list, so
     * that list matches the new state.
     */
    public void onBoardingStatusChanged(boolean boardedReq) {
        try {
            if (preferenceHelper.isUnBoardedOnCab() && !preferenceHelper.isAlreadyShowedBoardingStatus()) {
                preferenceHelper.setIsAlreadyShowedBoardingStatus(true);
                Commonutils.showMessage(activity.getString(R.string.a3), activity);
            } else if (preferenceHelper.isBoardedOnCab() && !preferenceHelper.isAlreadyShowedBoardingStatus()) {
                preferenceHelper.setIsAlreadyShowedBoardingStatus(true);
                Commonutils.showMessage(activity.getString(R.string.Z2), activity);
                onRefresh();
                if(upcomingTrip != null){
                    Object tripData = upcomingTrip.getTripData();
                    if (tripData instanceof TripResultModel) {
                        TripResultModel model = (TripResultModel) tripData;
                        if (Commonutils.isNotEmpty(model.getCopassengerList())) {
                            List<CopassengerModel> copassengerList = model.getCopassengerList();
                            copassengerList.stream().filter(model1 -> isCurrentEmployee(model1)).forEach(model1 -> markBoarded(model1));
                            model.setCopassengerList(copassengerList);
                        }
                    }
                }
            }
        } catch (Exception e) {
            LoggerManager.getInstance().logException(e);
        }
    }

    /**
     * Matches the stored employee id against the co-passenger's id turned into text, ignoring
     * case; string concatenation turns a null id into the text "null" rather than throwing.
     */
    private static boolean isCurrentEmployee(CopassengerModel model) {
        return PreferenceHelper.getInstance().getEmployeeId().equalsIgnoreCase("" + model.getEmployeeId());
    }

    private static void markBoarded(CopassengerModel model) {
        model.setIsBoarded(true);
    }

    /*
     RUNNING TRIP INFO
     */

    synchronized void updateRunningTripInfo() {
        ensureUpcomingTrip();
        upcomingTrip.setVehicleName(preferenceHelper.getVehicalName());
        upcomingTrip.setVehicleRegNo(preferenceHelper.getVehicalRegNo());
        upcomingTrip.setDriverName(preferenceHelper.getDriverName());
        upcomingTrip.setDriverImageURL(preferenceHelper.getDriveImgUrl());
        upcomingTrip.setPlanId(preferenceHelper.getRunningPlanId() + "");
        upcomingTrip.setVaccineStatus(preferenceHelper.getVaccineStatus() + "");
        upcomingTrip.setVehicleChannel(preferenceHelper.getVEHICLE_CHANNEL());
        upcomingTrip.setTripType(Commonutils.parseIntSafe(preferenceHelper.getRunningTripType()));
        upcomingTrip.setP2PCallEnabled(preferenceHelper.isP2PCallEnabledForTrip());
        upcomingTrip.setAdhocType(preferenceHelper.getRunningAdhocAdhocPlanType());
        upcomingTrip.setRouteTag(preferenceHelper.getRouteTag());
        upcomingTrip.setEta(etaValue);
        upcomingTrip.setDistance(distanceValue);
    }

    /**
     * Only replaces the stored trip; no view is touched.
     */
    public void setRunningTrip(UpcomingTrip upcomingTrip) {
        this.upcomingTrip = upcomingTrip;

    }

    /**
     * References are stored at once, but binding runs through runOnUiThread, which runs
     * immediately on the UI thread and is posted otherwise. If the fragment has no activity, the
     * call on the null activity throws and the catch only logs it, leaving isAttached true.
     */
    public void attach(View rootView, HomeFragment fragment, ActivityResultLauncher permissionLauncher) {
        try {
            isAttached = true;
            activity = fragment.getActivity();
            homeFragment = fragment;
            parentView = rootView;
            activity.runOnUiThread(() -> {
                bindContainerViews(rootView, permissionLauncher);
            });
        } catch (Exception e) {
            LoggerManager.getInstance().logException(e);
        }

    }

    /**
     * Reuses one dialog instance across calls, tagged with its class name; any failure is rethrown
     * wrapped in LowLevelException.
     */
    public void showQrCodeDialog() {
        try {
            if (qrCodeDialog == null) {
                qrCodeDialog = new EmpTripQRCodeDialogFragment();
            }
            qrCodeDialog.show(homeFragment.getChildFragmentManager(), qrCodeDialog.getClass().getSimpleName());
        } catch (Exception e) {
            throw new LowLevelException(e);
        }
    }

    /**
     * Passes the text to the fragment only when Commonutils judges it meaningful and the fragment
     * is set.
     */
    public void showHomeMessage(String message) {
        if (Commonutils.isMeaningful(message)) {
            if (homeFragment != null) {
                homeFragment.sendTripRequest(message);
            }
        }

    }

    /**
     * Ends the refresh cycle, then swaps in the new list reference and posts a rebuild;
     * updateUpcomingView prunes this list in place, so the caller's list is changed too.
     */
    public void setUpcomingRequests(List upcomingDates, boolean isEmpty, String msg) {
        stopRefreshing();
        if (!isEmpty) {
            isDetached();
        }
        upcomingRequestList = upcomingDates;
        postUpcomingUpdate();
    }

    /**
     * Ends the refresh cycle and stores the list that updateUpcomingView later prunes and hands to
     * its adapter; the list is also passed to updateMealHistory on a newly created adapter. No
     * rebuild is posted here beyond what stopRefreshing triggers.
     */
    public void setMealHistory(List mealHistoryDateWises, boolean isEmpty) {
        stopRefreshing();
        if (!isEmpty) {
            isDetached();
        }
        this.mealHistoryList = mealHistoryDateWises;
        new HomeUpcomingDateWiseAdapter().updateMealHistory(this.mealHistoryList);
    }

    /**
     * Runs on the UI thread from attach. It finds the scroll view, refresh layout and the three
     * section containers, registers this binder for pull-to-refresh, then shows the skeleton and
     * starts the first data load.
     */
    private void bindContainerViews(View rootView, ActivityResultLauncher permissionLauncher) {
        scrollView = rootView.findViewById(R.id.hf);
        swipeRefreshLayout = rootView.findViewById(R.id.Zg);
        cabRequestContainer = rootView.findViewById(R.id.Wf);
        upcomingContainer = rootView.findViewById(R.id.jj);
        runningTripContainer = rootView.findViewById(R.id.Gh);
        swipeRefreshLayout.setOnRefreshListener(this);
        loadRunningTripData();
        refreshData();
        this.permissionLauncher = permissionLauncher;

    }

    @Override
    public void sendObject(Object o) {
        if (o instanceof Triple) {
            Triple triple = (Triple) o;
            Integer actionType = (Integer) triple.getFirst();
            Integer type = 0;
            Integer requestSubType = 0;
            Boolean isLeaveMarked = false;
            String date = TimeUtils.getCurrentDateString();

            // Shuttle rows: the open action goes straight to trip info; every other action is
            // handled as request type 5.
            if (triple.getSecond() instanceof TripResultModel) {
                TripResultModel model = (TripResultModel) triple.getSecond();
                tripInfoAdapter = (HomeShuttleTripInfoAdapter) triple.getThird();
                selectedRequestId = "" + model.getPlanId();
                if (actionRunningTrip == actionType) {
                    openShuttleTripInfo(model);
                    return;
                }
                type = 5;

            } else if (triple.getSecond() instanceof UpComingReqModel) {
                UpComingReqModel model = (UpComingReqModel) triple.getSecond();
                tripInfoAdapter = (HomeUpcomingTripInfoAdapter) triple.getThird();
                type = model.getRequestType();
                selectedRequestId = "" + model.getRequestId();
                isLeaveMarked = model.getIsLeaveMarked();
                date = model.getRequestedDate();
                if (model.getRequestSubType() == 3) {
                    requestSubType = 1;
                }
            }
            // Example: a type 3 row with sub-type 3 and no leave mark, sent with action 1 while
            // online, calls confirmCabRequestAction(3, id, 1, false, date), and on confirmation
            // the fragment receives requestLeaveStatus(id, 1). Types other than 1, 2, 3 and 5 get
            // no dialog.
            if (actionCancelRequest == actionType) {
                if (ConnectionDetector.isNetworkAvailable()) {
                    if (type == 1) {
                        confirmCabRequestAction(type, selectedRequestId, 0, isLeaveMarked, date);
                    } else if (type == 2) {
                        confirmCabRequestAction(type, selectedRequestId, 0, isLeaveMarked, date);
                    } else if (type == 3) {
                        confirmCabRequestAction(type, selectedRequestId, requestSubType, isLeaveMarked, date);
                    } else if (type == 5) {
                        confirmCabRequestAction(type, selectedRequestId, 0, isLeaveMarked, date);
                    }
                } else {
                    Commonutils.showSnackbar(activity, "Oops No Internet");
                }
            } else if (actionDeleteRequest == actionType) {
                if (ConnectionDetector.isNetworkAvailable()) {
                    showDeleteDialog(selectedRequestId, date, type);
                } else {
                    Commonutils.showSnackbar(activity, "Oops No Internet");
                }
            }

        } else if (o instanceof Pair) {
            Pair pair = (Pair) o;
            if ("QRCODE".equals(pair.first)) {
                MealHistoryDateWiseModel.EmployeeBookingDetail data = (MealHistoryDateWiseModel.EmployeeBookingDetail) pair.second;
                homeFragment.showMealQrCode(data.getQrCode());
            } else if ("FOODINFO".equals(pair.first)) {
                MealHistoryDateWiseModel.EmployeeBookingDetail data = (MealHistoryDateWiseModel.EmployeeBookingDetail) pair.second;
                homeFragment.showFoodDetails(data);
            } else if ("CANCEL".equals(pair.first)) {
                MealHistoryDateWiseModel.EmployeeBookingDetail data = (MealHistoryDateWiseModel.EmployeeBookingDetail) pair.second;
                homeFragment.cancelMeal(data.getMealRequestId());
            } else if ("MEAlCANCELREASON".equals(pair.first)) {
                MealHistoryDateWiseModel.EmployeeBookingDetail data = (MealHistoryDateWiseModel.EmployeeBookingDetail) pair.second;
                homeFragment.showReasonDialog(data.getCancelReason());
            } else if ("UpcomingDesk".equals(pair.second)) {
                UpcomingDeskBookingModel model = (UpcomingDeskBookingModel) pair.first;
                homeFragment.showDeskBookingSheet(model);
            } else if ("CheckInScanner".equals(pair.second)) {
                Integer requestId = (Integer) pair.first;
                homeFragment.startDeskCheckIn(requestId);
            } else if ("DESK_CANCEL".equals(pair.second)) {
                Integer requestId = (Integer) pair.first;
                homeFragment.cancelDesk(requestId);
            }
        } else if (o instanceof UpcomingDeskBookingModel) {
            UpcomingDeskBookingModel data = (UpcomingDeskBookingModel) o;
            homeFragment.showDeskAmenities(data);
        }

    }

    /**
     * Debounced by two seconds: with lastClickTime at 10000 ms, a click at 11500 ms is only logged
     * because 10000 is greater than 9500, while one at 12001 ms opens the screen. The shuttle trip
     * is passed as an extra and the screen is told it is not the running trip.
     */
    private void openShuttleTripInfo(TripResultModel data) {
        if (lastClickTime > System.currentTimeMillis() - 2000) {
            LoggerManager.getInstance().logWarning("HomeViewBinder", "recentTime");

        } else {
            lastClickTime = System.currentTimeMillis();
            Intent intent = new Intent(activity, PlannedTripInfoActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(PlannedTripInfoActivity.RUNNING_SHUTTLE_OBJ, data);
            intent.putExtra("isRunningTrip", false);
            activity.startActivity(intent);
        }
    }

    /**
     * Shows the running-trip card for a fetched trip. A detached binder, a null trip or unusable
     * source coordinates store an empty trip and hide the card. When guidelines are not accepted
     * for this plan and a trip type is stored, the guidelines screen opens instead and the card is
     * not filled. Otherwise views are bound and filled from preferences and the trip.
     * isRunningTripFetched stays false until the card is filled, so ETA updates arriving earlier
     * are dropped by postEtaUpdate.
     */
    public synchronized void onRunningTripFetched(UpcomingTrip upcomingTrip) {
        try {
            LoggerManager.getInstance().logWarning("HomeViewBinder", "onRunningTripDataFetched");
            isRunningTripFetched = false;
            isAnimating = false;
            if (isDetached() || upcomingTrip == null || !Commonutils.isValidCoordinateStrings(upcomingTrip.getSourceLatitude(), upcomingTrip.getSourceLongitude())) {
                setRunningTrip(new UpcomingTrip());
                hideRunningTrip();
                return;
            }
            setRunningTrip(upcomingTrip);
            String runningTripType = preferenceHelper.getRunningTripType();
            // Guidelines open only when all three hold: not accepted, the last accepted plan id
            // differs from the running plan id, and a trip type is stored.
            if (!preferenceHelper.isTripGuideLinesAccepted()
                    && !preferenceHelper.getLastTimeGuidelineAcceptanceTripPlanId().equals(preferenceHelper.getRunningPlanId())
                    && Commonutils.isMeaningful(runningTripType)) {
                Intent guIntent = new Intent(activity, TripGuideLinesActivity.class);
                activity.startActivity(guIntent);
            } else {
                runningTripContainer.setVisibility(View.VISIBLE);
                initViews(runningTripContainer);
                // Cab-QR trips hide the tracking frame and skip boarding wording; other trips show
                // it and refresh the boarding state.
                if (TraceCabPresenter.isCabQrTrip()) {
                    trackingFrame.setVisibility(View.GONE);
                } else {
                    trackingFrame.setVisibility(View.VISIBLE);
                    updateBoardingState(boardingStatusText, otpText);
                }
                String driverName = preferenceHelper.getDriverName();
                driverNameText.setText(driverName);
                vehicleNameText.setText(preferenceHelper.getVehicalName());
                vehicleRegNoText.setText(preferenceHelper.getVehicalRegNo());
                callDriverImage.setOnClickListener(this::onDriverCallClick);
                // Set route tag
                routeTagText.setText(Commonutils.defaultIfEmpty(preferenceHelper.getRouteTag(), ""));
                sourceText.setText(Commonutils.valueOrNA(upcomingTrip.getSource()));
                runningTripLabel.setText(Html.fromHtml("<b><font color=#204778>Running Trip</font></b>"
                                + "<br/>"
                                + TimeUtils.getCurrentDateTimeString(),
                        Html.FROM_HTML_MODE_LEGACY));
                if (Commonutils.isMeaningful(upcomingTrip.getDestination())) {
                    destinationText.setText(Commonutils.valueOrNA(upcomingTrip.getDestination()));
                } else {
                    destinationLabel.setVisibility(View.GONE);
                    destinationIcon.setVisibility(View.GONE);
                    destinationContainer.setVisibility(View.GONE);
                }
                new GlideImageLoader().load(preferenceHelper.getDriveImgUrl(), driverImage);
                driverImage.setOnClickListener(e -> {
                    this.showDriverDetails(driverName, e);
                });
                // The cancel icon is hidden once boarded, when no plan id for cancelling is stored
                // (below 1), or for trip type 5.
                if (preferenceHelper.isBoardedOnCab() || preferenceHelper.getRequestPlanIdForCancel() < 1 || Commonutils.parseIntSafe(runningTripType) == 5) {
                    cancelRequestImage.setVisibility(View.GONE);
                } else {
                    cancelRequestImage.setVisibility(View.VISIBLE);
                    cancelRequestImage.setOnClickListener(this::onCancelRequestClick);
                }
                // isRunningTripFetched is still false here, so this pass stores the values and is
                // dropped at postEtaUpdate; the ETA is pushed again further down once the flag is
                // set.
                onRunningEtaChanged(etaValue, distanceValue);
                // Removing before adding keeps a single registration of the same listener across
                // repeated fetches.
                scrollView.getViewTreeObserver().removeOnScrollChangedListener(scrollChangedListener);
                scrollView.getViewTreeObserver().addOnScrollChangedListener(scrollChangedListener);
                // Negative vaccine status hides the badge; 0 and positive values pick different
                // text and background.
                if (preferenceHelper.getVaccineStatus() >= 0) {
                    if (preferenceHelper.getVaccineStatus() == 0) {
                        vaccineStatusText.setText(activity.getString(R.string.Y0));
                        vaccineStatusText.setBackground(ContextCompat.getDrawable(activity, R.drawable.Q0));
                    } else {
                        vaccineStatusText.setText(activity.getString(R.string.V2));
                        vaccineStatusText.setBackground(ContextCompat.getDrawable(activity, R.drawable.P0));
                    }
                } else {
                    vaccineStatusText.setVisibility(View.GONE);
                }
                if (preferenceHelper.getTrip_Url() != null) {
                    shareImage.setVisibility(View.VISIBLE);
                    shareImage.setOnClickListener(this::onShareClick);
                } else {
                    shareImage.setVisibility(View.GONE);
                }
                startSosBlink(sosButton);
                sosButton.setOnClickListener(this::onSosClick);
                // Refreshes the trip object before the trip-info button can open it.
                updateRunningTripInfo();
                tripInfoButton.setOnClickListener(this::onTripInfoClick);
                isRunningTripFetched = true;
                // With a stored ETA above zero the card is updated at once; otherwise tracking is
                // started so an ETA arrives through onRunningEtaChanged.
                if (Commonutils.parseDoubleSafe(etaValue) > 0) {
                    Triple triple = homeFragment.getTraceCabPresenter().parseDurationPair(etaValue, distanceValue);
                    postEtaUpdate((Double) triple.getFirst(), (Double) triple.getSecond(), (String) triple.getThird());
                } else {
                    startLocationTracking();
                }
                // updateUpcomingView adds the placeholder only when no trip is flagged running and
                // no cab requests exist, so with both request lists empty a rebuild re-decides the
                // placeholder now that the card is shown.
                if (!Commonutils.isNotEmpty(cabRequestList) && !Commonutils.isNotEmpty(upcomingRequestList)) {
                    if (emptyStateView instanceof TextView) {
                        postUpcomingUpdate();
                    }
                }
            }
        } catch (Exception e) {
            LoggerManager.getInstance().logException(e);
        }
    }

    /**
     * Called when the SOS dialog returns; the result is not inspected because startSosBlink reads
     * the triggered flag from preferences itself.
     */
    private void onSosCallback(MaterialTextView sosButton, Object result) {
        startSosBlink(sosButton);

    }

    private void onDriverCallClick(View v) {
        callDriver();

    }

    /**
     * Shows the driver's photo from preferences in a dialog captioned with the given name.
     */
    private void showDriverDetails(String name, View e) {
        DialogUtils.getInstance().showImageDialog(preferenceHelper.getDriveImgUrl(), activity, name);

    }

    /**
     * Cancels the running trip's request. The selection is cleared first so a later resetSelection
     * does not remove an upcoming row. Request type is the running trip type, id is the stored
     * cancel plan id, plan id is the adhoc plan type, and the date is today; with trip type 3 the
     * confirmed dialog ends in requestLeaveStatus for that plan.
     */
    private void onCancelRequestClick(View v) {
        selectedRequestId = null;
        if (ConnectionDetector.isNetworkAvailable()) {
            confirmCabRequestAction(Commonutils.parseIntSafe(preferenceHelper.getRunningTripType()), preferenceHelper.getRequestPlanIdForCancel() + "", preferenceHelper.getRunningAdhocAdhocPlanType(), false, TimeUtils.getCurrentDateString());
        } else {
            Commonutils.showSnackbar(activity, "Oops No Internet");
        }
    }

    private void onShareClick(View v) {
        shareTripUrl();

    }

    private void onSosClick(View v) {
        triggerSos(sosButton);

    }

    /**
     * Does nothing until a running trip object has been stored.
     */
    private void onTripInfoClick(View v) {
        if (upcomingTrip != null) {
            openRunningTripInfo(upcomingTrip);

        }
    }

    /**
     * Asks the fragment for feedback on used meals whose feedback is not yet recorded, skipping
     * bookings without a menu type. Nothing runs once the fragment reports feedback shown. The
     * break leaves only the booking loop, so the scan goes on to later dates and can request
     * feedback once per date.
     */
    private void showMealFeedback() {
        if (homeFragment.mealFeedbackShown) {
            return;
        }
        // Locks on the current list object; setMealHistory replaces the reference, so the lock
        // follows whichever list is stored at the time.
        synchronized (mealHistoryList) {
            Iterator<MealHistoryDateWiseModel> dateIterator = mealHistoryList.iterator();
            while (dateIterator.hasNext()) {
                MealHistoryDateWiseModel dateWiseModel = dateIterator.next();
                String requestDate = dateWiseModel.getMealRequestDate();
                List<MealHistoryDateWiseModel.EmployeeBookingDetail> bookingDetailList = dateWiseModel.getEmployeeBookingDetails();
                if (bookingDetailList != null) {
                    synchronized (bookingDetailList) {
                        Iterator<MealHistoryDateWiseModel.EmployeeBookingDetail> bookingIterator = bookingDetailList.iterator();
                        while (bookingIterator.hasNext()) {
                            MealHistoryDateWiseModel.EmployeeBookingDetail bookingDetail = bookingIterator.next();
                            if (bookingDetail.getIsUsed() != null && bookingDetail.getIsUsed().intValue() == 1) {
                                Integer mealTypeId = bookingDetail.getMenuTypeId();
                                if (mealTypeId == null) {
                                    continue;
                                }
                                if (PreferenceHelper.getInstance().isFeedbackShown(requestDate, mealTypeId)) {
                                    continue;
                                }
                                homeFragment.showMealFeedback(requestDate, mealTypeId);
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows the skeleton over the running-trip container once per refresh cycle; only
     * stopRefreshing clears isSkeletonShown. When a running trip is stored as JSON and flagged
     * running, it is replayed to the fragment so the card can be rebuilt from it; a parse failure
     * is logged and the rest still runs. Both list containers are then emptied and their view
     * references dropped, so the next rebuild starts from an empty container.
     */
    private void loadRunningTripData() {
        try {
            if (!isSkeletonShown && !isDetached()) {
                isSkeletonShown = true;
                String runningTrip = PreferenceHelper.getInstance().getRunningTripData();
                if (Commonutils.isJsonString(runningTrip) && PreferenceHelper.getInstance().getTripRunning()) {
                    try {
                        skeletonScreen = SkeltonViewer.getInstance().show(activity, runningTripContainer, R.layout.G3);
                        homeFragment.sendTripObject(new JSONObject(runningTrip));

                    } catch (Exception e) {
                        LoggerManager.getInstance().logException(e);
                    }
                } else {
                    skeletonScreen = SkeltonViewer.getInstance().show(activity, runningTripContainer, R.layout.G3);
                }
                if (upcomingContainer != null) {
                    emptyStateView = null;
                    upcomingContainer.removeAllViews();
                }
                if (cabRequestContainer != null) {
                    cabRequestView = null;
                    cabRequestContainer.removeAllViews();
                }
            }
        } catch (Exception e) {
            LoggerManager.getInstance().logException(e);
        }
    }

    /**
     * Shares the two-second debounce with openShuttleTripInfo. The running trip goes out with the
     * raw ETA and distance strings and is launched through the fragment, not the activity.
     */
    private void openRunningTripInfo(UpcomingTrip data) {
        if (lastClickTime > System.currentTimeMillis() - 2000) {
            LoggerManager.getInstance().logWarning("HomeViewBinder", "recentTime");

        } else {
            lastClickTime = System.currentTimeMillis();
            Intent intent = new Intent(activity, PlannedTripInfoActivity.class);
            intent.putExtra(PlannedTripInfoActivity.TRIP_INFO_OBJ, data);
            intent.putExtra("isRunningTrip", true);
            intent.putExtra("eta_value", etaValue);
            intent.putExtra("distance_value", distanceValue);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            homeFragment.launchIntent(intent);
        }
    }

    /**
     * Starts presenter tracking only when a trip is flagged running and the binder is attached.
     */
    private void startLocationTracking() {
        if (!isDetached()) {
            boolean tripType = PreferenceHelper.getInstance().getTripRunning();
            if (tripType) {
                homeFragment.getTraceCabPresenter().startLocationTracking();
            }
        }
    }

    /**
     * Drops canceled bookings from each date in place, then drops dates left with no bookings.
     * Example: a date holding one canceled and one active booking keeps the active one; a date
     * holding only canceled bookings disappears. Dates with a null booking list are left as they
     * are.
     */
    private void removeCanceledBookings() {
        synchronized (mealHistoryList) {
            Iterator<MealHistoryDateWiseModel> iterator = mealHistoryList.iterator();
            while (iterator.hasNext()) {
                MealHistoryDateWiseModel dateWiseModel = iterator.next();
                List<MealHistoryDateWiseModel.EmployeeBookingDetail> bookingDetailList = dateWiseModel.getEmployeeBookingDetails();
                if (bookingDetailList != null) {
                    synchronized (bookingDetailList) {
                        Iterator<MealHistoryDateWiseModel.EmployeeBookingDetail> bookingIterator = bookingDetailList.iterator();
                        while (bookingIterator.hasNext()) {
                            MealHistoryDateWiseModel.EmployeeBookingDetail bookingDetail = bookingIterator.next();
                            if (bookingDetail.getIsCanceled() != null && bookingDetail.getIsCanceled()) {
                                bookingIterator.remove();
                            }
                        }

                        if (bookingDetailList.isEmpty()) {
                            iterator.remove();
                        }
                    }
                }
            }
        }
    }

    /**
     * Prunes upcomingRequestList in place through removeActiveRequests: each date loses its
     * running, completed and ended requests, and dates left empty are removed. Elements are
     * treated as DateWiseCabReqModel.
     */
    private synchronized void removeEmptyCabRequests() {
        upcomingRequestList.removeIf((Predicate<DateWiseCabReqModel>) model -> removeActiveRequests(model));
    }

    /**
     * With isRequest and a connection the fragment sends a call request; otherwise a missing
     * CALL_PHONE permission is requested through the launcher, and a granted one lets the fragment
     * place the call.
     */
    private void startCallOrRequestPermission(boolean isRequest) {

        if (isRequest && ConnectionDetector.isNetworkAvailable()) {
            homeFragment.sendCallRequest();
        } else if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            permissionLauncher.launch(Manifest.permission.CALL_PHONE);
        } else {
            homeFragment.callDriver();
        }
    }

    /**
     * The etaText parameter shadows the field, so the view is reached through this.etaText. A
     * distance of exactly 0 shows a fixed string without distance. With the arriving-shortly flag
     * set and a rounded distance under 0.2 another fixed string shows; for example 0.15 takes that
     * branch, while 0.25 shows "0.25 KM Away" and the bold ETA. A negative ETA hides the frame.
     * Boarding state is refreshed afterwards for non-QR trips.
     */
    private void updateEta(double distanceInKm, String etaText) {
        if (hasEta()) {
            if (etaFrame.getVisibility() == View.GONE) {
                etaFrame.setVisibility(View.VISIBLE);
            }
            if (distanceInKm == 0) {
                this.etaText.setText(activity.getString(R.string.B));
                distanceText.setVisibility(View.GONE);
            } else {
                double roundedDistance = Commonutils.roundTo2Decimals(distanceInKm);
                boolean arrivingShortly = PreferenceHelper.getInstance().isArrivingShortly();
                if (arrivingShortly && roundedDistance < 0.2) {
                    this.etaText.setText(activity.getString(R.string.q));
                    distanceText.setVisibility(View.GONE);
                } else {
                    distanceText.setVisibility(View.VISIBLE);
                    distanceText.setText(Html.fromHtml(roundedDistance + " KM Away", Html.FROM_HTML_MODE_LEGACY));
                    this.etaText.setText(Html.fromHtml("ETA: <b>" + etaText + "</b> ", Html.FROM_HTML_MODE_LEGACY));
                }
            }
        } else {
            etaFrame.setVisibility(View.GONE);
        }
        boolean otpBasedAttendance = TraceCabPresenter.isCabQrTrip();
        if (!otpBasedAttendance && !isDetached()) {
            if (boardingStatusText != null) {
                updateBoardingState(boardingStatusText, otpText);
            }
        }
    }

    private void callDriver() {
        startCallOrRequestPermission(false);
    }

    /**
     * Closes a refresh cycle: collapses the card unless a trip is stored as running, hides the
     * skeleton, clears the loading and skeleton flags so onRefresh and loadRunningTripData run
     * again, stops the spinner and asks the fragment to refresh. Every data setter calls it, so
     * the spinner ends with whichever answer arrives first.
     */
    private void stopRefreshing() {
        try {
            hideRunningTrip();
            if (isSkeletonShown) {
                SkeltonViewer.getInstance().hideScreen(skeletonScreen);
            }
            isLoading = false;
            isSkeletonShown = false;
            if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
            if (homeFragment != null) {
                homeFragment.refreshHome();
            }
        } catch (Exception e) {
            LoggerManager.getInstance().logException(e);
        }
    }

    /**
     * A second SOS is refused with a message once one is recorded. Otherwise it needs a running
     * trip id above zero: online, the SOS dialog opens and its callback restarts the blink;
     * offline, a snackbar shows and the fragment refreshes cab tracing. Without a running trip id
     * nothing happens.
     */
    private void triggerSos(MaterialTextView mSosButton) {
        if (!preferenceHelper.getSOSAlreadyTriggered()) {
            if (preferenceHelper.getRunningTripId() > 0) {
                if (ConnectionDetector.isNetworkAvailable()) {
                    RunningUpcomingViewBinder binder = this;
                    SOSDialogFragment.newInstance("" + preferenceHelper.getRunningTripId(), result -> {
                        binder.onSosCallback(mSosButton, result);
                    }).show(activity.getSupportFragmentManager(), "sosDialogFragment");
                } else {
                    Commonutils.showSnackbar(activity, "Oops No Internet");
                    if (homeFragment != null) {
                        homeFragment.refreshTraceCab();
                    }
                }
            }
        } else {
            Commonutils.showMessage("SOS Already Triggered", activity);
        }
    }

    /**
     * The work is done in onInputConfirmed: type 2 sends the cab request status for the id and
     * date, type 5 deletes the leave request, and other types do nothing.
     */
    private void showDeleteDialog(String requestId, String date, Integer requestType) {
        DialogUtils.getInstance().showConfirmationDelayed(homeFragment.requireActivity(), "Delete Plan", "Are you sure you want to delete your cab request for " + TimeUtils.formatWithDayName(date) + "?", new AlertDialogListener() {
            @Override
            public void onPositiveClick() {
            }

            @Override
            public void onInputConfirmed(String input) {
                if (requestType == 2) {
                    homeFragment.sendCabRequestStatus(requestId, date);
                } else if (requestType == 5) {
                    homeFragment.requestLeaveDelete(requestId);
                }
            }
        });
    }



    /**
     * Blinks only when an SOS is recorded, the button is present and no blink is running. It
     * starts SOS tracking, then fades the button from transparent to opaque over 1000 ms and back,
     * repeating forever, so one full blink lasts about two seconds. Any exception is swallowed.
     */
    private void startSosBlink(MaterialTextView sosBtn) {
        try {
            if (preferenceHelper.getSOSAlreadyTriggered() && sosBtn != null && sosBtn.getContext() != null && !isAnimating) {
                LocationService.startSosTracking();
                sosBtn.clearAnimation();
                Animation anim = new AlphaAnimation(0.0f, 1.0f);
                anim.setDuration(1000); //You can manage the time of the blink with this parameter
                anim.setStartOffset(10);
                anim.setRepeatMode(Animation.REVERSE);
                anim.setRepeatCount(Animation.INFINITE);
                anim.setAnimationListener(blinkAnimationListener);
                sosBtn.startAnimation(anim);
            }

        } catch (Exception ignored) {

        }
    }

    /**
     * Shares the stored trip link as plain text through a chooser; with no link a snackbar is
     * shown.
     */
    private void shareTripUrl() {
        if (preferenceHelper.getTrip_Url() != null) {
            LoggerManager.getInstance().logWarning("HomeViewBinder", preferenceHelper.getTrip_Url());
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, preferenceHelper.getTrip_Url());
            intent.putExtra(Intent.EXTRA_SUBJECT, "Track me!");
            activity.startActivity(Intent.createChooser(intent, "Share"));
        } else {
            Commonutils.showSnackbar(activity, "Incomplete route details, Unable to share!");
        }
    }

    /**
     * Replaces the cab request list with a new one each call and removes the previous list view. A
     * non-empty input is wrapped as one date group dated today and shown in a new RecyclerView
     * with its own adapter. Section visibility is recomputed in every case, including when
     * detached or empty.
     */
    public void setCabRequests(List cabRequestArrayList) {
        cabRequestList = new ArrayList<>();
        if (cabRequestContainer != null && !isDetached()) {
            cabRequestContainer.removeView(cabRequestView);
            if (Commonutils.isNotEmpty(cabRequestArrayList)) {
                DateWiseCabReqModel dateWiseCabReqModel = new DateWiseCabReqModel(TimeUtils.getCurrentDateString(), cabRequestArrayList);
                cabRequestList.add(dateWiseCabReqModel);
                RecyclerView recyclerView = new RecyclerView(activity);
                recyclerView.setHasFixedSize(true);
                recyclerView.setFitsSystemWindows(true);
                recyclerView.setLayoutManager(new LinearLayoutManager(parentView.getContext(), RecyclerView.VERTICAL, false));
                cabRequestAdapter = new HomeUpcomingDateWiseAdapter(cabRequestList, homeFragment, false, this, leaveRequestList, mealHistoryList);
                recyclerView.setAdapter(cabRequestAdapter);
                cabRequestContainer.addView(recyclerView);
                cabRequestView = recyclerView;
                // updateUpcomingView adds the placeholder only while cabRequestList is empty, so
                // once cab requests show and there are no upcoming requests, a rebuild removes it.
                if (!Commonutils.isNotEmpty(upcomingRequestList)) {
                    if (emptyStateView instanceof TextView) {
                        postUpcomingUpdate();
                    }
                }
            }
        }
        updateSectionVisibility();

    }

    /**
     * True only after a non-empty setCabRequests has built the adapter and that adapter reports
     * items.
     */
    public boolean hasCabRequests() {
        return cabRequestAdapter != null && cabRequestAdapter.getItemCount() > 0;
    }

    /**
     * Ends the refresh cycle and rebuilds the upcoming section from the stored lists.
     */
    public void onDataRefreshed() {
        stopRefreshing();
        postUpcomingUpdate();
    }

    /**
     * Ends the refresh cycle and stores the list that updateUpcomingView passes to its adapter; it
     * is also given to updateDeskBookings on a newly created adapter.
     */
    public void setLeaveRequests(List leaveDates, boolean isEmpty) {
        stopRefreshing();
        if (!isEmpty) {
            isDetached();
        }
        this.leaveRequestList = leaveDates;
        new HomeUpcomingDateWiseAdapter().updateDeskBookings(this.leaveRequestList);
    }

    /**
     * A trip flagged running with stored JSON keeps the card. Otherwise a visible card is hidden
     * and, if the upcoming container is empty, a rebuild is posted so its content or placeholder
     * appears.
     */
    public void hideRunningTrip() {
        boolean isRunningTrip = PreferenceHelper.getInstance().getTripRunning();
        if (isRunningTrip && Commonutils.isJsonString(PreferenceHelper.getInstance().getRunningTripData())) {
            return;
        }
        if (runningTripContainer != null && runningTripContainer.getVisibility() == View.VISIBLE) {
            runningTripContainer.setVisibility(View.GONE);
            if (upcomingContainer.getChildCount() == 0) {
                postUpcomingUpdate();
            }
        }

    }

    private void setAnimating(boolean isAnimating) {
        this.isAnimating = isAnimating;
    }

    /**
     * Always posts to the main looper, even from the main thread, so the rebuild runs after the
     * current work; each call posts its own rebuild.
     */
    synchronized void postUpcomingUpdate() {
        new Handler(Looper.getMainLooper()).post(() -> updateUpcomingView());
    }

    /**
     * The fragment's floating button shows when a running trip uses dynamic QR attendance, or trip
     * QR attendance while not unboarded, or when cab requests exist. Example: a running trip with
     * trip QR attendance and the rider unboarded shows it only if cab requests exist.
     */
    private void updateSectionVisibility() {
        boolean qrOrOtpBasedAttendanceTrip = preferenceHelper.getTripRunning() &&
                (preferenceHelper.isDynamicQRCodeBasedTripAttendance() || (preferenceHelper.isTripQrCodeBasedTripAttendance() && !preferenceHelper.isUnBoardedOnCab()));
        int visibility = qrOrOtpBasedAttendanceTrip || hasCabRequests() ? View.VISIBLE : View.GONE;
        homeFragment.setFabVisibility(visibility);
    }

    /**
     * Acts only on an empty result: recomputes visibility, clears cab requests and starts a
     * reload, which onRefresh skips while a load is in flight.
     */
    public synchronized void onUpcomingDataLoaded(boolean isEmpty, int count, String msg) {
        if (isEmpty) {
            updateSectionVisibility();
            cabRequestList = new ArrayList<>();
            setCabRequests(new ArrayList<>());
            onRefresh();
        }
    }

    /**
     * Builds the prompt from the leave flag: marked asks to cancel the leave request; unmarked
     * asks to apply for leave, or to cancel the cab request for type 3. On confirmation it returns
     * if detached, then type 1 calls requestLeaveCencel or requestLeaveUpdate, type 2
     * requestLeaveApproval or requestLeaveRevoke, type 3 requestLeaveStatus with the plan id, and
     * type 5 requestLeaveDelete or requestLeaveEdit. Failures are rethrown as HighLevelException.
     */
    private void confirmCabRequestAction(Integer requestType, String requestId, int planId, Boolean isLeaveMarked, String reqDate) {
        String message = isLeaveMarked ? "Are you sure you want to cancel your leave request for " : "Are you sure you want to apply for leave on ";
        if (requestType == 3) {
            message = isLeaveMarked ? "Are you sure you want to cancel your leave request for " : "Are you sure you want to cancel cab request on ";
        }
        DialogUtils.getInstance().showConfirmationDelayed(activity, "Cab Request", message + TimeUtils.formatWithDayName(reqDate), new AlertDialogListener() {
            @Override
            public void onPositiveClick() {

            }

            @Override
            public void onInputConfirmed(String input) {
                try {
                    if (isDetached()) {
                        return;
                    }
                    if (requestType == 1) {
                        if (isLeaveMarked) {
                            homeFragment.requestLeaveCencel(reqDate, requestId);
                        } else {
                            homeFragment.requestLeaveUpdate(reqDate, requestId);
                        }

                    } else if (requestType == 2) {
                        if (isLeaveMarked) {
                            homeFragment.requestLeaveApproval(reqDate, requestId);
                        } else {
                            homeFragment.requestLeaveRevoke(reqDate, requestId);
                        }

                    } else if (requestType == 3) {
                        homeFragment.requestLeaveStatus(requestId, planId);
                    } else if (requestType == 5) {
                        if (isLeaveMarked) {
                            homeFragment.requestLeaveDelete(requestId);
                        } else {
                            homeFragment.requestLeaveEdit(requestId, reqDate);
                        }

                    }
                } catch (Exception e) {
                    throw new HighLevelException(e);
                }
            }
        });
    }

    /**
     * Runs on the main thread via postUpcomingUpdate. The view from the previous rebuild is
     * removed first, the lists are pruned and meal feedback checked, and then either a new list
     * view or the placeholder is added; emptyStateView holds whichever was added so the next
     * rebuild can remove it. When all three lists are empty but cab requests exist or a trip is
     * running, nothing is added.
     */
    private void updateUpcomingView() {
        try {
            if (upcomingContainer != null && !isDetached()) {
                Log.d("HomeViewBinder", "updateUpcomingView: successfull");
                upcomingContainer.removeView(emptyStateView);
                removeEmptyCabRequests();
                removeCanceledBookings();
                showMealFeedback();
                if (Commonutils.isNotEmpty(upcomingRequestList) || Commonutils.isNotEmpty(leaveRequestList) || Commonutils.isNotEmpty(mealHistoryList)) {
                    RecyclerView upcomingRecycler = new RecyclerView(activity);
                    upcomingContainer.addView(upcomingRecycler);
                    upcomingRecycler.setHasFixedSize(true);
                    // Vertical scrolling is turned off so the enclosing scroll view handles all
                    // scrolling of this list.
                    upcomingRecycler.setLayoutManager(new LinearLayoutManager(parentView.getContext(), RecyclerView.VERTICAL, false) {
                        @Override
                        public boolean canScrollVertically() {
                            return false;
                        }
                    });
                    upcomingTripsAdapter = new HomeUpcomingDateWiseAdapter(upcomingRequestList, homeFragment, true, this, leaveRequestList, mealHistoryList);
                    upcomingRecycler.setAdapter(upcomingTripsAdapter);
                    emptyStateView = upcomingRecycler;

                } else {
                    if (!Commonutils.isNotEmpty(cabRequestList) && !preferenceHelper.getTripRunning()) {
                        TextView textView = new TextView(activity);
                        // Margins and padding are in pixels and the text size in scaled pixels, as
                        // these Android setters take them.
                        LinearLayout.MarginLayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        layoutParams.setMargins(30, 100, 30, 0);
                        textView.setLayoutParams(layoutParams);
                        textView.setText(R.string.z1);
                        textView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                        textView.setTextSize(16);
                        textView.setBackground(ContextCompat.getDrawable(activity, R.drawable.U0));
                        textView.setTextColor(ContextCompat.getColor(activity, R.color.f));
                        textView.setPadding(15, 20, 15, 20);
                        upcomingContainer.addView(textView);
                        emptyStateView = textView;
                    } else {
                        emptyStateView = null;
                    }
                }
            }
        } catch (Exception e) {
            LoggerManager.getInstance().logException(e);
        }
    }

    /**
     * Gives updateRunningTripInfo an object to fill when none is stored.
     */
    private void ensureUpcomingTrip() {
        if (upcomingTrip == null) {
            this.upcomingTrip = new UpcomingTrip();
        }
    }

    /**
     * Drops the update with a warning until the card is bound, the binder attached and the running
     * trip fetched; otherwise the view change runs on the UI thread with the distance and ETA
     * text.
     */
    private void postEtaUpdate(double defaultEta, double defaultDistance, String etaText) {
        try {
            if (etaFrame == null || isDetached() || !isRunningTripFetched) {
                LoggerManager.getInstance().logWarning("rootView", "rootView is null");
            } else {
                activity.runOnUiThread(() -> updateEta(defaultDistance, etaText));
            }
        } catch (Exception e) {
            LoggerManager.getInstance().reportException(e);
        }
    }

    /**
     * Picks the boarding wording by attendance mode and boarding type. Type 0 shows no status and
     * hides the OTP. Otherwise OTP mode with a positive code shows the code, dynamic QR or scan
     * mode and the default mode hide it, and each mode has one string for pickup (1) and one for
     * any other type. Type 2 swaps the two action labels and the seek bar thumb; the bar is
     * disabled, so it only displays. Example: type 2 in OTP mode with code 4321 shows the
     * non-pickup OTP string and "OTP : 4321".
     */
    synchronized void updateBoardingState(TextView boardingStatusText, TextView otpText) {
        String boardingStatus = null;
        int boardingValue = preferenceHelper.getTripBoardingType();
        boolean otpBasedAttendance = preferenceHelper.isOTPBasedTripAttendance();
        if (boardingValue != 0) {
            if (otpBasedAttendance && preferenceHelper.getOTPCode() > 0) {
                if (pickupBoardingType.equals(boardingValue)) {
                    boardingStatus = activity.getString(R.string.x);
                } else {
                    boardingStatus = activity.getString(R.string.P);
                }
                otpText.setVisibility(View.VISIBLE);
                otpText.setText(String.format("OTP : %s", preferenceHelper.getOTPCode() == 0 ? "NA" : preferenceHelper.getOTPCode()));
            } else if (preferenceHelper.isDynamicQROrScanCodeAttendance()) {
                if (pickupBoardingType.equals(boardingValue)) {
                    boardingStatus = activity.getString(R.string.y);
                } else {
                    boardingStatus = activity.getString(R.string.Q);
                }
                otpText.setVisibility(View.GONE);
            } else {
                if (pickupBoardingType.equals(boardingValue)) {
                    boardingStatus = activity.getString(R.string.w);
                } else {
                    boardingStatus = activity.getString(R.string.O);
                }
                otpText.setVisibility(View.GONE);
            }
            int type = preferenceHelper.getTripBoardingType();
            if (type == 2) {
                primaryActionText.setText(activity.getString(R.string.b1));
                secondaryActionText.setText(activity.getString(R.string.C0));
                etaSeekBar.setThumb(ContextCompat.getDrawable(activity, R.drawable.p0));
            } else {
                primaryActionText.setText(activity.getString(R.string.C0));
                secondaryActionText.setText(activity.getString(R.string.b1));
                etaSeekBar.setThumb(ContextCompat.getDrawable(activity, R.drawable.q0));
            }
            etaSeekBar.setEnabled(false);
        } else {
            otpText.setVisibility(View.GONE);
        }
        if (boardingStatus != null) {
            boardingStatusText.setVisibility(View.VISIBLE);
            boardingStatusText.setText(boardingStatus);
        } else {
            boardingStatusText.setVisibility(View.GONE);
        }
        updateSectionVisibility();
    }

    /**
     * Shows the bottom bar only when the scroll view's second child has its bottom inside the
     * visible area: with height 1000, scroll offset 400 and child bottom 1350, 1350 is within
     * 1400, so the bar shows. Nothing changes when the scroll view has one child or fewer.
     */
    ViewTreeObserver.OnScrollChangedListener scrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
        private void checkBottomVisibility() {
            try {
                if (scrollView.getChildCount() > 1) {
                    View view = scrollView.getChildAt(1);
                    if (view.getBottom() <= (scrollView.getHeight() + scrollView.getScrollY())) {
                        // Bottom is visible
                        bottomBarLayout.setVisibility(View.VISIBLE);
                    } else {
                        // Bottom is not visible
                        bottomBarLayout.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                LoggerManager.getInstance().logException(e);
            }
        }

        @Override
        public void onScrollChanged() {
            // Run the checkBottomVisibility method when the scroll position changes
            activity.runOnUiThread(() -> checkBottomVisibility());
        }
    };
}
