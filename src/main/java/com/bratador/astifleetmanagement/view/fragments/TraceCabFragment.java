/*
 * Shows a map of cabs with a bottom-sheet list of trips, plus a driver and vehicle panel with SOS,
 * share, call, co-passenger and OTP or QR boarding controls while a trip is running.
 * TraceCabPresenter fetches trip data and calls back into updateTripList, QrEmpTripStatus and the
 * call-request callbacks. RunningTripMapPresenter draws markers on the GoogleMap and reports the
 * cab position through onTripLocationUpdated. Every refresh goes through postRefresh and then
 * onRefreshDone, which starts the loading shimmer, asks for fresh data and posts updateTripDetails
 * to redraw the panel from PreferenceHelper. The lifecycle order matters: onCreate builds the
 * presenters and result launchers, onViewCreated binds views and attaches the map, onStart and
 * onResume start checks, listeners and the broadcast receiver, and onStop tears them down.
 */
package com.bratador.astifleetmanagement.view.fragments;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.journeyapps.barcodescanner.ScanContract;
import com.journeyapps.barcodescanner.ScanIntentResult;
import com.journeyapps.barcodescanner.ScanOptions;
import com.taldavo.library.LoggerManager;
import com.taldavo.library.materialshowcaseview.IShowcaseListener;
import com.taldavo.library.materialshowcaseview.MaterialShowcaseView;
import com.taldavo.library.materialshowcaseview.ToolConst;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.custom.CustomSupportMapFragment;
import com.bratador.astifleetmanagement.interfaces.AlertDialogListener;
import com.bratador.astifleetmanagement.interfaces.BackPressListenerListener;
import com.bratador.astifleetmanagement.interfaces.BasicListener;
import com.bratador.astifleetmanagement.interfaces.BoardOrUnBoardedListener;
import com.bratador.astifleetmanagement.interfaces.Nearbylistner;
import com.bratador.astifleetmanagement.interfaces.NotificationOtpListener;
import com.bratador.astifleetmanagement.interfaces.RunningMapTripListener;
import com.bratador.astifleetmanagement.interfaces.TraceBusDataListener;
import com.bratador.astifleetmanagement.managers.ModuleManager;
import com.bratador.astifleetmanagement.managers.ScheduledCheckManager;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.models.UpcomingTrip;
import com.bratador.astifleetmanagement.others.application.ApplicationController;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.others.utils.ConnectionDetector;
import com.bratador.astifleetmanagement.others.utils.MapStateManager;
import com.bratador.astifleetmanagement.others.utils.NearBySearch;
import com.bratador.astifleetmanagement.others.utils.TransparentProgressDialog;
import com.bratador.astifleetmanagement.presenters.RunningTripMapPresenter;
import com.bratador.astifleetmanagement.presenters.TraceCabPresenter;
import com.bratador.astifleetmanagement.view.activities.CaptureQRCodeActivity;
import com.bratador.astifleetmanagement.view.activities.CoPassangerActivity;
import com.bratador.astifleetmanagement.view.activities.NavigationDrawerActivity;
import com.bratador.astifleetmanagement.view.activities.TripGuideLinesActivity;
import com.bratador.astifleetmanagement.view.adapters.TripInfoAdapter;
import com.bratador.astifleetmanagement.view.dialogutils.DialogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements many listener interfaces so the presenters, ApplicationController, the map and the
 * views can all call back into this one fragment; several of these callbacks have empty bodies.
 */
public class TraceCabFragment extends Fragment implements TraceBusDataListener, NotificationOtpListener, IShowcaseListener, BackPressListenerListener, GoogleMap.OnMapClickListener, GoogleMap.OnMarkerClickListener, BoardOrUnBoardedListener, Nearbylistner, BasicListener, RunningMapTripListener, View.OnClickListener {

    // Camera bounds used when the employee location is not valid
    public static final LatLngBounds DEFAULT_BOUNDS = new LatLngBounds(
            new LatLng(7.798000, 68.147120), new LatLng(37.090000, 97.344660));
    private CoordinatorLayout coordinatorLayout;
    private TransparentProgressDialog progressDialog;
    EmpTripQRCodeDialogFragment qrDialogFragment;
    BottomSheetBehavior bottomSheetBehavior;
    ShimmerRecyclerView tripRecyclerView;
    RadioGroup tripModeGroup;
    RatingFeedbackDialoug ratingDialog = null;
    Handler mainHandler = new Handler(Looper.getMainLooper());
    RunningTripMapPresenter runningTripPresenter;
    ConnectionDetector connectionDetector;
    private GoogleMap googleMap;
    /**
     * Raw list whose elements are cast to UpcomingTrip in removeTripAfterQr; updateTripList
     * replaces it and pushes it into tripInfoAdapter.
     */
    private ArrayList tripList = new ArrayList();
    /**
     * Current list mode: true when the R.id.ij radio is checked. It is passed to
     * RunningTripMapPresenter.setMapAndListener and to TripInfoAdapter.filterTrips.
     */
    private boolean followCab = true;
    /**
     * Set in updateTripList. It is true only when the shuttle module is enabled and the cab list
     * is non-empty, and it decides whether the mode group and the scan button can appear.
     */
    private boolean hasPendingTrips = false;
    /**
     * Guards startShimmerLoading so a shimmer already running is not restarted; stopShimmer clears
     * it.
     */
    boolean refreshing;
    private ProgressBar progressBar;
    private FragmentActivity activity;
    private Context context;
    private PreferenceHelper preferenceHelper;
    private TripInfoAdapter tripInfoAdapter;
    private LinearLayout driverInfoLayout;
    private TextView driverNameText;
    private TextView vehicleNameText;
    private TextView vehicleRegText;
    private AppCompatImageView driverImageView;
    private AppCompatTextView sosText;
    private LinearLayout sosLayout;
    private AppCompatImageView sosIcon;
    private TextView passengerCountText;
    private TextView statusText;
    private TextView otpText;
    private TextView boardingTypeText;
    private TextView vaccineStatusText;
    private TextView routeTagText;
    private AppCompatTextView scanButton;
    /**
     * Tracked through the showcase callbacks so onBackPressHandled knows whether to hide the
     * showcase.
     */
    private boolean showcaseShowing;
    private LinearLayout shareLayout, callDriverLayout, coPassengerLayout, qrCodeLayout;
    private View bottomSheetView;
    private AppCompatTextView distanceText, titleText, labelText;
    private FrameLayout contentFrame;
    private TraceCabPresenter tripPresenter;
    private BroadcastReceiver connectivityReceiver;
    private MaterialShowcaseView showcaseView;

    /**
     * Reset on every onResume, so TripGuideLinesActivity opens at most once per resume when a trip
     * is reported as not running.
     */
    private boolean guidelinesShown = false;
    /**
     * Registered as a field initializer, which runs during construction and so before the fragment
     * is created, as registerForActivityResult requires. The grant result goes to
     * onCallPermissionResult.
     */
    private final ActivityResultLauncher<String> permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), this::onCallPermissionResult);
    /**
     * Registered in initPresenters, which runs from onCreate; QR scan results go to
     * onQrScanResult.
     */
    private ActivityResultLauncher<ScanOptions> scanLauncher;

    /**
     * Cast from the host activity in initPresenters. If the host is not a NavigationDrawerActivity
     * the cast throws, the exception is logged, and the presenters created after it stay unset.
     */
    private NavigationDrawerActivity navigationActivity;


    private void onCallDriverClicked(View view) {
        showCallDriverDialog();
    }

    private void onCoPassengerClicked(View view) {
        openCoPassengers();
    }

    private void onQrCodeClicked(View view) {
        showEmpQrDialog();
    }


    /**
     * Toggles only when the adapter has rows, so an empty sheet is never expanded by a tap.
     */
    private void onToggleSheetClicked(View view) {
        if (tripInfoAdapter != null && tripInfoAdapter.getItemCount() > 0) {
            toggleBottomSheet();
        }
    }

    /**
     * Consumes clicks on the options-menu item, which onCreateOptionsMenu hides anyway.
     */
    private static boolean onMenuItemClicked(MenuItem item) {
        return true;
    }

    private static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Redraws the driver panel from PreferenceHelper; it is posted to the main thread by
     * onTripStarted. With a running trip it fills the driver, vehicle, route, image, vaccine and
     * boarding views and resumes MQTT. With no running trip it hides the panel and clears the map
     * markers. Any exception is logged, not thrown.
     */
    private void updateTripDetails() {
        if (!isActivityAlive()) {
            return;
        }
        try {
            if (preferenceHelper.getTripRunning()) {
                // The passenger count is formatted with the default locale, so its digits follow
                // the device locale.
                passengerCountText.setText(String.format(Locale.getDefault(),"%d",PreferenceHelper.getInstance().getNumberOfPeople()));
                // Shows the one-time overlay hint the first time a running trip is displayed.
                showLocateCabHint();
                driverInfoLayout.setVisibility(View.VISIBLE);
                updateBoardingViews();
                runningTripPresenter.resumeMqtt();
                driverNameText.setText(preferenceHelper.getDriverName());
                vehicleNameText.setText(preferenceHelper.getVehicalName());
                vehicleRegText.setText(preferenceHelper.getVehicalRegNo());
                // The route tag is shown only when it is meaningful; otherwise the view's
                // visibility is left unchanged.
                if (Commonutils.isMeaningful(preferenceHelper.getRouteTag())) {
                    routeTagText.setVisibility(View.VISIBLE);
                    routeTagText.setText(String.format("Route Tag : %s", preferenceHelper.getRouteTag()));
                }
                final String driveImgUrl = preferenceHelper.getDriveImgUrl();
                // An empty URL or any exception during the Glide setup falls back to the same
                // placeholder drawable that Glide uses while the image loads.
                try {
                    if (!driveImgUrl.isEmpty()) {
                        Glide.with(context)
                                .load(driveImgUrl)
                                .centerCrop().circleCrop().dontAnimate()
                                .apply(new RequestOptions().placeholder(R.drawable.C))
                                .into(driverImageView);
                    } else {
                        driverImageView.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.C));
                    }
                } catch (Exception e) {
                    driverImageView.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.C));
                }
                // A negative vaccine status hides the label, 0 selects one text and background,
                // and any positive value selects the other.
                if (preferenceHelper.getVaccineStatus() >= 0) {
                    vaccineStatusText.setVisibility(View.VISIBLE);
                    if (preferenceHelper.getVaccineStatus() == 0) {
                        vaccineStatusText.setText(getString(R.string.Y0));
                        vaccineStatusText.setBackground(ContextCompat.getDrawable(activity, R.drawable.Q0));
                    } else {
                        vaccineStatusText.setText(getString(R.string.V2));
                        vaccineStatusText.setBackground(ContextCompat.getDrawable(activity, R.drawable.P0));
                    }
                } else {
                    vaccineStatusText.setVisibility(View.GONE);
                }
            } else {
                if (driverInfoLayout.getVisibility() == View.VISIBLE) {
                    driverInfoLayout.setVisibility(View.GONE);
                }
                if (runningTripPresenter != null) {
                    runningTripPresenter.clearMarkers();
                }
            }
            // Runs in both branches because the panel's visibility may just have changed, and the
            // bottom padding depends on its layout.
            updateLayoutPadding();
        } catch (Exception e) {
            LoggerManager.getInstance().logException(e);
        }
    }

    /**
     * Runs posted on the recycler view through loadTripsFor. It stops the shimmer, records the
     * mode and gives the map back to the presenter with that mode. It hides the status text and
     * scan button, then lets updateTripsVisibility show them again based on whether filterTrips
     * found trips for the mode.
     */
    private void applyTripListState(boolean followCab) {
        stopShimmer();
        this.followCab = followCab;
        runningTripPresenter.setMapAndListener(googleMap, this, followCab);
        statusText.setVisibility(View.GONE);
        scanButton.setVisibility(View.GONE);
        updateTripsVisibility(tripInfoAdapter.filterTrips(followCab), followCab);
    }


    /**
     * Callback handed to SOSDialogFragment; once SOS is sent it repaints the SOS control in its
     * triggered state.
     */
    private void onSosTriggered(Object event) {
        updateSosState();
    }

    /**
     * Asks TraceCabPresenter to send the SOS SMS. It is the confirmation action of the retry
     * dialog shown when SOS is pressed while offline.
     */
    private void stopTripPresenter() {
        if (tripPresenter != null) {
            tripPresenter.sendSosSms();
        }
    }

    /**
     * Draws only the already-triggered look; onTripLocationUpdated applies the active look while
     * boarded and SOS is not yet triggered.
     */
    private void updateSosState() {
        if (preferenceHelper.getSOSAlreadyTriggered()) {
            // sosLayout, sosText and sosIcon are bound together in onViewCreated, so a non-null
            // sosLayout means the other two are bound as well.
            if (sosLayout != null) {
                sosText.setTextColor(ContextCompat.getColor(context, R.color.t));
                sosIcon.setBackgroundDrawable(AppCompatResources.getDrawable(context, R.drawable.b1));
            }
        }
    }


    /**
     * The scan button uses the fragment's onClick, which checks the view id. The QR code layout
     * gets its listener later, in updateBoardingViews.
     */
    private void setupClickListeners() {
        sosLayout.setOnClickListener(this::onSosClicked);
        shareLayout.setOnClickListener(this::onShareClicked);
        callDriverLayout.setOnClickListener(this::onCallDriverClicked);
        scanButton.setOnClickListener(this);
        coPassengerLayout.setOnClickListener(this::onCoPassengerClicked);
    }

    /**
     * The filter accepts two actions, but only the refresh action triggers a reload; the
     * guidelines action is received and ignored. The receiver is unregistered and set to null in
     * onStop, so onResume registers a new one.
     */
    private void registerConnectivityReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("refresh_tracecab_event");
        intentFilter.addAction("isTripGuideAccepted");
        connectivityReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    if (intent != null && intent.getAction() != null && intent.getAction().equalsIgnoreCase("refresh_tracecab_event")) {
                        // Goes through postRefresh so the reload runs as a posted main-thread
                        // task, not inside onReceive.
                        TraceCabFragment.this.postRefresh();
                    }
                } catch (Exception e) {
                    LoggerManager.getInstance().reportException(e);
                }
            }
        };
        Commonutils.registerReceiverCompat(activity, connectivityReceiver, intentFilter);
    }

    /**
     * Online, it shows a progress dialog and asks the server to place the call;
     * onCallRequestSendSuccess or onCallRequestSendFailed dismisses the dialog. Offline, it dials
     * through the host activity, first requesting CALL_PHONE if it is not granted.
     */
    private void callDriver() {
        if (ConnectionDetector.isNetworkAvailable()) {
            progressDialog = Commonutils.showProgressDialogAsync(activity, "Sending call request to server...");
            if (tripPresenter != null) {
                tripPresenter.callDriver();
            }
        } else {
            if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                permissionLauncher.launch(Manifest.permission.CALL_PHONE);
            } else {
                navigationActivity.callToDriver();
            }
        }
    }


    /**
     * Chooses the boarding control in priority order: a cab QR trip hides OTP, QR and
     * co-passengers; OTP attendance with a positive code shows the OTP; dynamic QR attendance
     * shows the QR button; otherwise OTP and QR are hidden. For example, OTP attendance with a
     * code of 0 falls through to the dynamic QR check.
     */
    private void updateBoardingViews() {
        if (!isActivityAlive()) {
            return;
        }
        // Co-passengers is made visible first, and only the cab QR branch hides it again.
        coPassengerLayout.setVisibility(View.VISIBLE);
        if (TraceCabPresenter.isCabQrTrip()) {
            otpText.setVisibility(View.GONE);
            qrCodeLayout.setVisibility(View.GONE);
            coPassengerLayout.setVisibility(View.GONE);
        } else if (preferenceHelper.isOTPBasedTripAttendance() && preferenceHelper.getOTPCode() > 0) {
            otpText.setVisibility(View.VISIBLE);
            otpText.setText(String.format("OTP : %s", preferenceHelper.getOTPCode() == 0 ? "NA" : preferenceHelper.getOTPCode()));
            qrCodeLayout.setVisibility(View.GONE);
        } else if (preferenceHelper.isDynamicQRCodeBasedTripAttendance()) {
            qrCodeLayout.setVisibility(View.VISIBLE);
            qrCodeLayout.setOnClickListener(this::onQrCodeClicked);
        } else {
            otpText.setVisibility(View.GONE);
            qrCodeLayout.setVisibility(View.GONE);
        }
        // Boarding type 0 hides the label, 1 selects one string and colour, and any other value
        // selects the second pair.
        boardingTypeText.setVisibility(View.VISIBLE);
        if (preferenceHelper.getTripBoardingType() == 0) {
            boardingTypeText.setVisibility(View.GONE);
        } else if (preferenceHelper.getTripBoardingType() == 1) {
            boardingTypeText.setText(getString(R.string.w));
            boardingTypeText.setTextColor(ContextCompat.getColor(activity, R.color.d));
        } else {
            boardingTypeText.setText(getString(R.string.O));
            boardingTypeText.setTextColor(ContextCompat.getColor(activity, R.color.h));
        }
    }


    /**
     * When the sheet is fully expanded and trips exist, it repads the panel and shows a showcase
     * anchored on the first row's tracking view. Every other state only repads.
     * findViewHolderForAdapterPosition returns null when row 0 is not laid out, and then no
     * showcase appears.
     */
    private void setupBottomSheet() {
        bottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
            }

            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    if (tripInfoAdapter != null && tripList != null && !tripList.isEmpty()) {
                        updateLayoutPadding();
                        RecyclerView.ViewHolder viewHolder = tripRecyclerView.findViewHolderForAdapterPosition(0);
                        if (viewHolder != null) {
                            LinearLayout LinearLayoutTracking = viewHolder.itemView.findViewById(R.id.n1);
                            // The showcase is posted with a 15 ms delay rather than shown directly
                            // inside the state callback.
                            new Handler(Looper.getMainLooper()).postDelayed(() -> showShowcase(LinearLayoutTracking), 15);
                        }
                    }
                } else {
                    updateLayoutPadding();
                }
            }

            private void showShowcase(LinearLayout linearLayoutTracking) {
                if (getContext() != null && linearLayoutTracking != null && linearLayoutTracking.getContext() != null) {
                    // A new local showcase view, separate from the showcaseView field, so
                    // onBackPressHandled hides the field instance and not this one.
                    MaterialShowcaseView showcaseView = new MaterialShowcaseView(getContext());
                    showcaseView.show(linearLayoutTracking, ToolConst.Params.TRACK_CAB_TEXT, ToolConst.ShowCaseId.TRACK_CAB, Gravity.TOP);
                }
            }
        });
        // Tapping the sheet itself toggles it between expanded and collapsed.
        bottomSheetView.setOnClickListener(this::onToggleSheetClicked);
    }

    /**
     * Builds the same adapter and layout manager as onViewCreated. showEmptyTrips uses it when no
     * adapter exists yet.
     */
    private void setupTripRecycler() {
        tripRecyclerView.hideShimmerAdapter();
        tripInfoAdapter = new TripInfoAdapter(tripList, getActivity());
        tripRecyclerView.setHasFixedSize(true);
        tripRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        tripRecyclerView.setAdapter(tripInfoAdapter);
    }

    /**
     * A null trip URL shows a snackbar instead. Otherwise the URL goes out as plain text through
     * the system share chooser.
     */
    private void shareTripUrl() {
        if (preferenceHelper.getTrip_Url() != null) {
            final Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, preferenceHelper.getTrip_Url());
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Track me!");
            startActivity(Intent.createChooser(shareIntent, "Share"));
        } else {
            Commonutils.showSnackbar(context, "Incomplete route details, Unable to share!");
        }
    }


    /**
     * Shows the full-screen hint overlay once: the preference flag is cleared right after the
     * dialog is shown, and a tap on the overlay's layout dismisses it.
     */
    private void showLocateCabHint() {
        if (activity != null && preferenceHelper != null) {
            if (preferenceHelper.isLocateCabFirstTime()) {
                if (isActivityAlive()) {
                    final Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
                    dialog.setContentView(R.layout.b2);
                    final LinearLayout linearLayout = dialog.findViewById(R.id.xd);
                    linearLayout.setOnClickListener(view -> dismissDialog(dialog, view));
                    dialog.show();
                    preferenceHelper.setLocateCabFirstTime(false);
                }
            }
        }
    }

    /**
     * The dialog's confirmation is handled in onInputConfirmed and sends the SOS by SMS.
     * onPositiveClick does nothing.
     */
    private void showRetryDialog() {
        final DialogUtils dialogUtils = DialogUtils.getInstance();
        dialogUtils.showConfirmationAndGet(activity, getString(R.string.V0),
                getString(R.string.Y), false, new AlertDialogListener() {
                    @Override
                    public void onPositiveClick() {
                    }

                    @Override
                    public void onInputConfirmed(String input) {
                        stopTripPresenter();
                    }
                });
    }

    /**
     * Creates a new QR dialog only when none exists or the existing one is not showing, so
     * repeated taps do not stack dialogs.
     */
    private void showEmpQrDialog() {
        try {
            if (qrDialogFragment == null || qrDialogFragment.getDialog() == null || !qrDialogFragment.getDialog().isShowing()) {
                qrDialogFragment = new EmpTripQRCodeDialogFragment();
                qrDialogFragment.show(getChildFragmentManager(), qrDialogFragment.getClass().getSimpleName());
            }
        } catch (Exception e) {
            LoggerManager.getInstance().reportException(e);
        }
    }


    /**
     * Does nothing while a shimmer is already running. It clears any old shimmer, marks refreshing
     * and shows the placeholder rows with a 5000 ms demo duration.
     */
    private void startShimmerLoading() {
        if (tripRecyclerView == null || isRefreshing()) return;
        stopShimmer();
        refreshing = true;
        tripRecyclerView.setDemoShimmerDuration(5000);
        tripRecyclerView.showShimmerAdapter();
    }


    /**
     * Checks that the activity is alive because it can run from posted or callback code after the
     * screen has closed.
     */
    private void showNoTripsMessage() {
        if (statusText != null && getActivity() != null && !getActivity().isFinishing()) {
            statusText.setVisibility(View.VISIBLE);
            statusText.setText(getString(R.string.P2));
        }
    }


    /**
     * If SOS was already sent it only shows a message; with no running trip id above 0 it does
     * nothing. Online, it opens the SOS dialog with the trip id as a string. Offline, it shows an
     * error snackbar and a retry dialog that offers the SMS route.
     */
    private void triggerSos() {
        if (preferenceHelper.getSOSAlreadyTriggered()) {
            Commonutils.showMessage("SOS Already Triggered", activity);
        } else {
            if (preferenceHelper.getRunningTripId() > 0) {
                if (ConnectionDetector.isNetworkAvailable()) {
                    SOSDialogFragment sosDialogFragment = SOSDialogFragment.newInstance("" + preferenceHelper.getRunningTripId(), this::onSosTriggered);
                    sosDialogFragment.show(getChildFragmentManager(), "sosDialogFragment");
                } else {
                    Commonutils.showErrorSnackbar(coordinatorLayout,
                            "Oops No Internet",
                            "Retry");
                    showRetryDialog();
                }
            }
        }
    }

    /**
     * Scanning is allowed only when no trip is running. Options limit the scan to QR codes, lock
     * the orientation and use the app's own capture activity; the result goes to onQrScanResult.
     */
    private void launchQrScanner() {
        try {
            if (!PreferenceHelper.getInstance().getTripRunning()) {
                ScanOptions scanOptions = new ScanOptions();
                scanOptions.setCaptureActivity(CaptureQRCodeActivity.class);
                scanOptions.setOrientationLocked(true);
                scanOptions.setDesiredBarcodeFormats("QR_CODE");
                scanLauncher.launch(scanOptions);
            }
        } catch (Exception e) {
            LoggerManager.getInstance().logException(e);
        }
    }


    /**
     * Asks for confirmation before callDriver runs; the confirmation arrives through
     * onInputConfirmed.
     */
    private void showCallDriverDialog() {
        final DialogUtils dialogUtils = DialogUtils.getInstance();
        dialogUtils.showConfirmationAndGet(activity, "Call to Driver", "Are you sure to call driver", false, new AlertDialogListener() {
            @Override
            public void onPositiveClick() {
            }

            @Override
            public void onInputConfirmed(String input) {
                callDriver();
            }
        });
    }

    /**
     * Pushes the current list into the adapter, or builds the adapter if it is missing. It then
     * hides the scan button, shows the empty-state text and hides the content frame, repadding
     * afterwards.
     */
    private void showEmptyTrips() {
        try {
            if (getActivity() != null && !getActivity().isFinishing() && tripRecyclerView != null) {
                if (tripInfoAdapter != null) {
                    tripInfoAdapter.setTrips(tripList);
                } else {
                    setupTripRecycler();
                }
                if (scanButton != null) {
                    scanButton.setVisibility(View.GONE);
                }
                if (statusText != null) {
                    statusText.setText(getString(R.string.T2));
                    statusText.setVisibility(View.VISIBLE);
                }
                if (contentFrame != null) {
                    contentFrame.setVisibility(View.GONE);
                    updateLayoutPadding();
                }
            }
        } catch (Exception e) {
            LoggerManager.getInstance().logException(e);
        }
    }

    /**
     * hasTrips is the result of filterTrips for the current mode. The scan button appears only for
     * pending shuttle trips in the non-follow mode with no running trip. If the presenter has no
     * cabs, the no-trips message is shown. With no trips, the status text is shown with whatever
     * text it already holds.
     */
    private void updateTripsVisibility(boolean hasTrips, boolean isFollowCab) {
        if (hasTrips) {
            if (hasPendingTrips && !isFollowCab && !preferenceHelper.getTripRunning()) {
                scanButton.setVisibility(View.VISIBLE);
                scanButton.setOnClickListener(this);
            }
            if (runningTripPresenter != null && !Commonutils.isNotEmpty(runningTripPresenter.getCabs())) {
                showNoTripsMessage();
            }
        } else {
            statusText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Receives fresh trip and cab data. The cabs always go to the map presenter. A non-empty trip
     * list shows the mode group (or the no-trips message), shows the content frame, refreshes the
     * adapter and reloads for the current mode. An empty or null list goes to showEmptyTrips.
     */
    public void updateTripList(ArrayList tripsList, List cabsList, List companyMarkersList) {
        try {
            tripList = tripsList;
            runningTripPresenter.setCabs(cabsList);
            if (Commonutils.isNotEmpty(tripsList)) {
                if (tripRecyclerView != null) {
                    stopShimmer();
                    // Example: with the shuttle module on and two cabs this is true; with the
                    // shuttle module off it is false whatever the cab count.
                    hasPendingTrips = ModuleManager.getInstance().hasShuttle() && Commonutils.isNotEmpty(cabsList);
                    if (hasPendingTrips) {
                        tripModeGroup.setVisibility(View.VISIBLE);
                        statusText.setVisibility(View.GONE);
                    } else {
                        showNoTripsMessage();
                    }
                    contentFrame.setVisibility(View.VISIBLE);
                    tripInfoAdapter.setTrips(tripList);
                    loadTripsFor(followCab);
                }
            } else {
                showEmptyTrips();
            }
        } catch (Exception e) {
            LoggerManager.getInstance().logException(e);
        }
    }

    /**
     * Opens the trip guidelines when a trip is reported as not running. guidelinesShown limits
     * this to once until the next onResume.
     */
    @Override
    public void onTripStatusChanged(boolean isTripRunning) {
        if (!isTripRunning && !guidelinesShown) {
            guidelinesShown = true;
            context.startActivity(new Intent(context, TripGuideLinesActivity.class));
        }
    }

    /**
     * Shows the server message in every case. On success, trip removal is posted onto the mode
     * group's queue. The progress dialog opened in onQrScanResult is dismissed in the finally
     * block, whether the call succeeded, failed or threw.
     */
    @Override
    public void QrEmpTripStatus(boolean isSuccess, int tripId, String message) {
        Commonutils.showMessage(message, activity);
        try {
            try {
                if (isSuccess && tripModeGroup != null) {
                    tripModeGroup.post(() -> removeTripAfterQr(tripId));
                }
            } catch (Exception e) {
                LoggerManager.getInstance().logException(e);
            }
        } finally {
            Commonutils.dismissProgressDialogOnUi(progressDialog);
        }
    }

    /**
     * Either a non-empty co-passenger list from the presenter or a positive people count is enough
     * to open the co-passenger screen; with neither, a snackbar is shown.
     */
    private void openCoPassengers() {
        if (!Commonutils.isNotEmpty(runningTripPresenter.getCopassengers()) && PreferenceHelper.getInstance().getNumberOfPeople() <= 0) {
            Commonutils.showSnackbar(context, getString(R.string.K));
        } else {
            Intent coPassangerIntent = new Intent(activity, CoPassangerActivity.class);
            activity.startActivity(coPassangerIntent);
        }
    }

    /**
     * Loads the font asset on each call and applies it to the panel and sheet text views.
     */
    private void applyTypeface() {
        Typeface typeface = Typeface.createFromAsset(getResources().getAssets(),
                "Roboto-Regular.ttf");
        labelText.setTypeface(typeface);
        driverNameText.setTypeface(typeface);
        vaccineStatusText.setTypeface(typeface);
        vehicleNameText.setTypeface(typeface);
        vehicleRegText.setTypeface(typeface);
        routeTagText.setTypeface(typeface);
        otpText.setTypeface(typeface);
        distanceText.setTypeface(typeface);
        titleText.setTypeface(typeface);
        labelText.setTypeface(typeface);
        statusText.setTypeface(typeface);
    }


    /**
     * Asks the map presenter to place the company marker again.
     */
    public void refreshRunningTrip() {
        if (runningTripPresenter != null) {
            runningTripPresenter.addCompanyMarker();
        }
    }

    /**
     * Posting onto the recycler view defers the list update until after the view's pending work.
     * Both updateTripList and the mode radio buttons use this path.
     */
    void loadTripsFor(boolean isFollowCab) {
        try {
            if (tripRecyclerView != null) {
                tripRecyclerView.post(() -> applyTripListState(isFollowCab));
            }
        } catch (Exception e) {
            LoggerManager.getInstance().logException(e);
        }
    }

    /**
     * Any state other than fully expanded, including collapsed or mid-drag, expands the sheet;
     * only an expanded sheet collapses.
     */
    public void toggleBottomSheet() {
        if (bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        } else {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }


    /**
     * The callback's cab channel is passed to onTripEnded on the UI thread, which ends the ride
     * only when the channel matches. Nothing runs once the activity is finishing.
     */
    @Override
    public void onTripEtaUpdated(String cabForTrip) {
        if (activity != null && !activity.isFinishing() && preferenceHelper != null) {
            activity.runOnUiThread(() -> onTripEnded(cabForTrip));
        }
    }

    private void hideTripModeGroup() {
        tripModeGroup.setVisibility(View.GONE);
    }


    /**
     * Fetches the last ended trips for rating only when the TripReview module is enabled.
     */
    public void endRatingFlow() {
        if (runningTripPresenter != null && ModuleManager.getInstance().hasAnyModule("TripReview")) {
            tripPresenter.fetchLastEndedTrips();
        }
    }


    private boolean isActivityAlive() {
        return getActivity() != null && !getActivity().isFinishing();
    }


    private boolean isRefreshing() {
        return refreshing;
    }


    /**
     * Posted on the panel so the padding is applied after layout, when its layout params and the
     * sheet's peek height are in place.
     */
    private void updateLayoutPadding() {
        if (driverInfoLayout == null) return;
        driverInfoLayout.post(this::applyBottomPadding);
    }


    /**
     * Removes only the first trip whose id matches, then rebuilds the list with the presenter's
     * current cabs and an empty marker list. Checking R.id.ij fires onTripModeChanged, which
     * reloads in follow-cab mode. Finally the presenter is asked to complete the trip. Every list
     * element must be an UpcomingTrip for the cast to hold.
     */
    private void removeTripAfterQr(int tripId) {
        scanButton.setVisibility(View.GONE);
        for (int i = 0; i < tripList.size(); i++) {
            if (((UpcomingTrip) tripList.get(i)).getTripId() == tripId) {
                tripList.remove(i);
                break;
            }
        }
        updateTripList(tripList, runningTripPresenter.getCabs(), new ArrayList<>());
        tripInfoAdapter.setTrips(tripList);
        tripModeGroup.check(R.id.ij);
        runningTripPresenter.completeTrip(tripId, this);
    }

    /**
     * The full refresh sequence, always run on the main thread through postRefresh. It starts the
     * shimmer, requests trip data and the employee QR code, hides the scan button, posts the panel
     * redraw, then stops map tracking.
     */
    private void onRefreshDone() {
        startShimmerLoading();
        tripPresenter.refreshTripData();
        tripPresenter.fetchEmployeeQrCode();
        if (scanButton != null && scanButton.getVisibility() == View.VISIBLE) {
            scanButton.setVisibility(View.GONE);
        }
        onTripStarted();
        runningTripPresenter.stopTracking();
    }

    /**
     * A null result, or contents that are not meaningful (such as a cancelled scan), does nothing.
     * A valid code opens a progress dialog and marks attendance; the reply arrives in
     * QrEmpTripStatus, which dismisses the dialog.
     */
    private void onQrScanResult(ScanIntentResult scanIntentResult) {
        if (scanIntentResult != null) {
            String result = scanIntentResult.getContents();
            if (Commonutils.isMeaningful(result) && runningTripPresenter != null) {
                progressDialog = Commonutils.showProgressDialogAsync(activity, getString(R.string.t1));
                tripPresenter.markAttendanceByQr(result);
            }
        }
    }

    private void applyBottomPadding() {
        if (driverInfoLayout.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            // Bottom padding is the peek height plus 5 pixels, applied only when
            // driverInfoLayout sits in a FrameLayout. For example, a value of 240 gives 245 px of
            // bottom padding.
            driverInfoLayout.setPadding(0, 0, 0, bottomSheetBehavior.getPeekHeight() + 5);
        }
    }

    /**
     * Called by permissionLauncher. A granted CALL_PHONE dials through the host activity; a denial
     * only shows a snackbar.
     */
    private void onCallPermissionResult(Boolean isGranted) {
        if (isGranted) {
            navigationActivity.callToDriver();
        } else {
            Commonutils.showSnackbar(context, "Phone call permission not granted.");
        }
    }

    /**
     * initPresenters runs here because the scan launcher must be registered before the fragment
     * reaches the started state. The activity and context are stored for later callbacks.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        activity = getActivity();
        context = getActivity();
        initPresenters();
        connectionDetector = new ConnectionDetector(context);
        preferenceHelper = PreferenceHelper.getInstance();
    }

    /**
     * Ends the ride only when the cab channel is null or matches the stored vehicle channel,
     * ignoring case; updates for other cabs are ignored. It clears the running-trip preferences
     * and markers, starts the rating flow, stops the MQTT and ETA jobs and notifies the user.
     */
    private void onTripEnded(String cabForTrip) {
        if (cabForTrip == null || preferenceHelper.getVEHICLE_CHANNEL().equalsIgnoreCase(cabForTrip)) {
            LoggerManager.getInstance().logWarning("Rating", "Rating end: end ride 2");
            preferenceHelper.setTripRunning(false);
            preferenceHelper.clearRunningTripDetails();
            if (runningTripPresenter != null) {
                runningTripPresenter.clearMarkers();
            }
            endRatingFlow();
            ScheduledCheckManager.getInstance().stopMqttAndEtaJobs();
            Commonutils.showMessage("Running ride is ended", activity);
        }
    }

    /**
     * Expands the sheet only when it has rows to show.
     */
    private void expandBottomSheet() {
        if (tripInfoAdapter != null && tripInfoAdapter.getItemCount() > 0) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    /**
     * R.id.ij reloads the list in follow-cab mode and R.id.Tf in the other mode; any other id
     * skips the reload. The sheet expansion is posted in every case but happens only when rows
     * exist.
     */
    private void onTripModeChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.ij) {
            loadTripsFor(true);
        } else if (checkedId == R.id.Tf) {
            loadTripsFor(false);
        }
        bottomSheetView.post(this::expandBottomSheet);
    }

    /**
     * An existing RunningTripMapPresenter is kept, so map and cab state survive a repeated call,
     * while TraceCabPresenter is always replaced. Any failure is logged and leaves later fields
     * unset.
     */
    private void initPresenters() {
        try {
            navigationActivity = (NavigationDrawerActivity) getActivity();
            if (runningTripPresenter == null) {
                runningTripPresenter = new RunningTripMapPresenter(activity, this);
            }
            tripPresenter = new TraceCabPresenter(getActivity(), this);
            showcaseView = new MaterialShowcaseView(getActivity());
            scanLauncher = registerForActivityResult(new ScanContract(), this::onQrScanResult);
        } catch (Exception e) {
            LoggerManager.getInstance().logException(e);
        }
    }

    /**
     * Only inflates the layout; all view binding happens in onViewCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle bundle) {
        final View view = inflater.inflate(R.layout.N1, parent, false);
        activity = getActivity();
        return view;
    }

    /**
     * Clears the menu first so items from the host do not pile up, then inflates this screen's
     * menu and hides its one item.
     */
    @Override
    public void onCreateOptionsMenu(@NonNull final Menu menu, final MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.f, menu);
        final MenuItem bagItem = menu.findItem(R.id.cc);
        bagItem.setVisible(false);
        bagItem.setOnMenuItemClickListener(item -> onMenuItemClicked(item));
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Stops the app's location service and the shimmer whenever the view is torn down.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ApplicationController.getInstance().stopLocationService();
        stopShimmer();
    }

    private void stopShimmer() {
        if (tripRecyclerView != null) {
            tripRecyclerView.hideShimmerAdapter();
        }
        refreshing = false;
    }

    /**
     * Returns false, so menu selections are not consumed here.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull final MenuItem item) {
        final int itemId = item.getItemId();
        return false;
    }


    /**
     * Starts listening for nearby messages when the Nearbylistner interface asks for it.
     */
    @Override
    public void sendSubscribeNearby() {
        NearBySearch.getInstance(context).subscribeToMessages();
    }


    /**
     * With no running trip, it dismisses a visible rating dialog and saves the map camera state;
     * during a trip neither is done. It always stops the shimmer, drops the OTP notification
     * listener and restarts MQTT through the presenter.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (!preferenceHelper.getTripRunning()) {
            if (ratingDialog != null) {
                if (ratingDialog.getDialog() != null && ratingDialog.getDialog().isShowing()) {
                    ratingDialog.dismiss();
                }
            }
        }
        stopShimmer();
        final MapStateManager mapStateManager = new MapStateManager(context);
        if (googleMap != null && !preferenceHelper.getTripRunning()) {
            mapStateManager.saveMapState(googleMap);
        }
        ApplicationController.getInstance().clearNotificationOtpListener();
        if (runningTripPresenter != null) {
            runningTripPresenter.restartMqtt();
        }
        if (mainHandler != null) {
            mainHandler = null;
        }
    }

    /**
     * Resets the guidelines flag, registers this fragment for OTP and boarding callbacks, and
     * starts a refresh. It sets the toolbar title, registers the receiver if none exists, and runs
     * the rating flow only when rating-later is exactly FALSE; Boolean.FALSE.equals also handles a
     * null preference.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            guidelinesShown = false;
            ApplicationController.getInstance().setNotificationOtpListener(this);
            ApplicationController.getInstance().setBoardListener(this);
            postRefresh();
            if (navigationActivity != null) {
                navigationActivity.toolbar.setTitle("Locate Cab");
                navigationActivity.updateFromOnResume();
            }
            if (connectivityReceiver == null) registerConnectivityReceiver();
            if (Boolean.FALSE.equals(preferenceHelper.getRatingLater())) {
                endRatingFlow();
            }

        } catch (Exception e) {
            LoggerManager.getInstance().logException(e);
        }
    }

    /**
     * Creates a main-looper handler on each call, so callers on any thread (receiver, boarding
     * callback, onResume) run onRefreshDone on the main thread on a later loop turn.
     */
    private void postRefresh() {
        new Handler(Looper.getMainLooper()).post(this::onRefreshDone);
    }

    private void onSosClicked(View view) {
        triggerSos();
    }

    private void onShareClicked(View view) {
        shareTripUrl();
    }

    /**
     * Binds every view, builds the adapter over the current trip list and attaches the map
     * fragment. hideTripModeGroup leaves the mode group hidden until updateTripList finds pending
     * shuttle trips.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        coordinatorLayout = view.findViewById(R.id.A7);
        titleText = view.findViewById(R.id.L2);
        labelText = view.findViewById(R.id.E);
        callDriverLayout = view.findViewById(R.id.H6);
        coPassengerLayout = view.findViewById(R.id.M);
        qrCodeLayout = view.findViewById(R.id.Eh);
        shareLayout = view.findViewById(R.id.zf);
        driverInfoLayout = view.findViewById(R.id.M9);
        progressBar = view.findViewById(R.id.N9);
        driverNameText = view.findViewById(R.id.y8);
        vaccineStatusText = view.findViewById(R.id.sj);
        vehicleNameText = view.findViewById(R.id.Bj);
        vehicleRegText = view.findViewById(R.id.Dj);
        routeTagText = view.findViewById(R.id.Xe);
        driverImageView = view.findViewById(R.id.w8);
        otpText = view.findViewById(R.id.P1);
        boardingTypeText = view.findViewById(R.id.x5);
        bottomSheetView = view.findViewById(R.id.C5);
        // The behavior comes from the sheet view's CoordinatorLayout params, so that view must be
        // a direct child of a CoordinatorLayout.
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetView);
        tripRecyclerView = view.findViewById(R.id.te);
        passengerCountText = view.findViewById(R.id.J);
        distanceText = view.findViewById(R.id.a0);
        statusText = view.findViewById(R.id.H1);
        contentFrame = view.findViewById(R.id.f4);
        tripModeGroup = view.findViewById(R.id.bc);
        scanButton = view.findViewById(R.id.Eg);
        sosText = view.findViewById(R.id.B2);
        sosIcon = view.findViewById(R.id.A2);
        sosLayout = view.findViewById(R.id.gg);
        Typeface custom_font = Typeface.createFromAsset(getResources().getAssets(), "Roboto-Regular.ttf");
        sosText.setTypeface(custom_font);
        tripRecyclerView.hideShimmerAdapter();
        tripInfoAdapter = new TripInfoAdapter(tripList, getActivity());
        tripRecyclerView.setHasFixedSize(true);
        tripRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        tripRecyclerView.setAdapter(tripInfoAdapter);
        tripModeGroup.setOnCheckedChangeListener(this::onTripModeChanged);
        // Registration is guarded because EventBus throws when the same subscriber registers
        // twice.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        try {
            // The map is added in the child fragment manager; onMapReady runs later, once the map
            // is ready.
            CustomSupportMapFragment mapFragment = CustomSupportMapFragment.newInstance();
            mapFragment.setOnMapReadyCallback(this::onMapReady);
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.replace(R.id.Cb, mapFragment);
            transaction.commit();
            applyTypeface();
            setupClickListeners();
            hideTripModeGroup();
            setupBottomSheet();
            updateSosState();
            if (activity != null) activity.invalidateOptionsMenu();
        } catch (Exception e) {
            LoggerManager.getInstance().logException(e);
        }
    }

    /**
     * Stores the map and hands it to the presenter with the current mode. If the stored employee
     * coordinates are not valid, the camera moves to DEFAULT_BOUNDS.
     */
    private void onMapReady(GoogleMap map) {
        this.googleMap = map;
        runningTripPresenter.setMapAndListener(this.googleMap, this, followCab);
        if (!Commonutils.isValidCoordinateStrings(preferenceHelper.getEmployeeLat(), preferenceHelper.getEmployeeLng())) {
            runningTripPresenter.moveCameraToBounds(DEFAULT_BOUNDS);
        }
    }


    /**
     * Ignored when the fragment is hidden or no trip is running. The distance line appears only
     * for a cab pick-up case: 0 or less shows a fixed string, otherwise the value is rounded by
     * Commonutils.roundTo2Decimals and shown with "km Away". SOS is enabled, and share shown, only
     * once the user is boarded.
     */
    @Override
    public void onTripLocationUpdated(double distance, String userId, boolean isCabPickUpCasePresent) {
        try {
            if (!isVisible() || !preferenceHelper.getTripRunning()) {
                return;
            }
            if (driverInfoLayout.getVisibility() == View.GONE) {
                driverInfoLayout.setVisibility(View.VISIBLE);
            }
            if (isCabPickUpCasePresent) {
                distanceText.setVisibility(View.VISIBLE);
                if (distance <= 0) {
                    distanceText.setText(getString(R.string.B));
                } else {
                    distanceText.setText(String.format("%s km Away", Commonutils.roundTo2Decimals(distance)));
                }
            } else {
                distanceText.setVisibility(View.GONE);
            }
            if (preferenceHelper.isBoardedOnCab()) {
                // Once SOS has been triggered, the active look is not reapplied, so the triggered
                // colours from updateSosState stay.
                if (!preferenceHelper.getSOSAlreadyTriggered()) {
                    sosLayout.setClickable(true);
                    sosText.setTextColor(ContextCompat.getColor(context, R.color.u));
                    sosIcon.setBackgroundDrawable(AppCompatResources.getDrawable(context, R.drawable.c1));
                }
                shareLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            LoggerManager.getInstance().logException(e);
        }
    }

    /**
     * Posted rather than run directly so callers off the main thread can trigger the panel redraw.
     */
    @Override
    public void onTripStarted() {
        new Handler(Looper.getMainLooper()).post(this::updateTripDetails);
    }

    /**
     * Hides the progress bar only while the driver panel is visible.
     */
    @Override
    public void onTripCompleted() {
        if (driverInfoLayout.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * A boarding event reloads the whole screen, but only while the activity is alive.
     */
    @Override
    public void onBoarded() {
        if (!isActivityAlive()) {
            return;
        }
        postRefresh();
    }


    /**
     * Hides the showcase if one is marked as showing, then removes this fragment as the back-press
     * listener.
     */
    @Override
    public void onBackPressHandled() {
        if (showcaseShowing && showcaseView != null) {
            showcaseView.hide();
        }
        ApplicationController.getInstance().clearBackPressListener();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Object event) {
    }


    @Override
    public void onBoardingStatusChanged(boolean isOnboard) {

    }

    /**
     * Any tap on the map collapses the trip sheet.
     */
    @Override
    public void onMapClick(LatLng latLng) {
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    /**
     * Collapses the sheet and returns false, so the map still applies its default marker behavior
     * of centring the marker and showing its info window.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        return false;
    }


    /**
     * Passes the running trip's endpoints, employees, cabs and stoppages to the map presenter for
     * drawing; the place names and UpcomingTrip are not used here.
     */
    @Override
    public void onRunningTripDataFetched(LatLng sourceLatLng, String source, LatLng destinationLatLng, String destination, List employeeList, List cabs, LatLng stoppageTime, HashMap stoppageMap, UpcomingTrip upcomingTrip) {
        if (runningTripPresenter != null)
            runningTripPresenter.setupTrip(sourceLatLng, destinationLatLng, employeeList, cabs, stoppageTime, stoppageMap);
    }

    /**
     * Closes the progress dialog opened by callDriver.
     */
    @Override
    public void onCallRequestSendSuccess() {
        Commonutils.dismissProgressDialogOnUi(progressDialog);
    }

    @Override
    public void onCallRequestSendFailed() {
        Commonutils.showMessage("Call request failed", activity);
        Commonutils.dismissProgressDialogOnUi(progressDialog);
    }

    /**
     * Handles only the scan button; other views have their own lambda listeners.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.Eg) {
            launchQrScanner();
        }
    }


    /**
     * Stores co-passengers in the map presenter, where openCoPassengers reads them back.
     */
    @Override
    public void onCoPassengersList(ArrayList passengerList) {
        if (runningTripPresenter != null)
            runningTripPresenter.setCopassengers(passengerList);
    }

    @Override
    public void sendWaitingSubmit(String waitingTimeOrAddress) {

    }

    @Override
    public void onEtaGetSuccess(String oldEta, String newEta) {

    }

    @Override
    public void isSuccess(int responseCode, boolean fetchRideSummary, @NonNull Object message) {

    }

    @Override
    public void onValidateTripStatus(boolean status, int message, String caption) {

    }

    @Override
    public void onDateWiseCabReqFetchSuccess(List list, boolean isPastTrip, String date) {

    }

    /**
     * Records that there are no upcoming trips and shows the empty state.
     */
    @Override
    public void onUpcomingTripDataFethFailed(String isTripStopped) {
        PreferenceHelper.getInstance().setIsUpcomingTripsEmpty(true);
        showEmptyTrips();
    }

    @Override
    public void onShuttleDataFetched(List list) {

    }


    /**
     * Starts the scheduled checks with this fragment as the listener and the map presenter; onStop
     * stops them.
     */
    @Override
    public void onStart() {
        super.onStart();
        ScheduledCheckManager.getInstance().startScheduleCheck(this, runningTripPresenter);
    }

    /**
     * Marks the showcase as showing, so onBackPressHandled hides it.
     */
    @Override
    public void onShowcaseDisplayed(MaterialShowcaseView materialShowcaseView) {
        showcaseShowing = true;
    }

    @Override
    public void onShowcaseDismissed(MaterialShowcaseView materialShowcaseView) {
        showcaseShowing = false;
    }

    @Override
    public void onStop() {
        // Scheduled checks and MQTT/ETA jobs are stopped here; onStart restarts the scheduled checks.
        // onResume's refresh path resumes MQTT only for a running trip.
        ScheduledCheckManager.getInstance().stopScheduleCheck();
        ScheduledCheckManager.getInstance().stopMqttAndEtaJobs();
        // The receiver is unregistered and set to null so the next onResume registers a fresh one;
        // a failed unregister is reported, not thrown.
        try{
            if (connectivityReceiver != null) {
                activity.unregisterReceiver(connectivityReceiver);
                connectivityReceiver=null;
            }
        } catch(Exception e) {
            LoggerManager.getInstance().reportException(e);
        }
        if (mainHandler != null) {
            mainHandler = null;
        }
        // Balances the EventBus registration made in onViewCreated.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }
}
