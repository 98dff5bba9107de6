/*
 * Hosts the main screen: a drawer whose menu is built from the enabled company modules, and one
 * fragment container that each menu choice, notification or launch intent swaps through
 * onMenuItemClick. Startup runs initComponents in onCreate, then onPostCreate binds the views,
 * shows the home fragment and either hands off to the policy or stepper screen or wires up the
 * drawer, network polling and pending notification routing. After the drawer is built, a chain of
 * blocking dialogs is shown one at a time, and permission or dialog results re-enter that chain
 * until it falls through to the first-run showcase. Network state travels as NetworkStatus events
 * posted on EventBus by a polling runnable and by the toolbar icon, and is received while the
 * activity is started. Presenter and permission callbacks arrive through the implemented listener
 * interfaces, and payment results are passed on to the cab request fragment, found by its tag.
 */
package com.bratador.astifleetmanagement.view.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.core.view.WindowCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.razorpay.PaymentData;
import com.razorpay.PaymentResultWithDataListener;
import com.taldavo.library.LoggerManager;
import com.taldavo.library.materialshowcaseview.IShowcaseListener;
import com.taldavo.library.materialshowcaseview.MaterialShowcaseView;
import com.taldavo.library.materialshowcaseview.ToolConst;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.interfaces.AlertDialogListener;
import com.bratador.astifleetmanagement.interfaces.BackPressListenerListener;
import com.bratador.astifleetmanagement.interfaces.BaseActivityDataListener;
import com.bratador.astifleetmanagement.interfaces.CheckDNDActivateListener;
import com.bratador.astifleetmanagement.interfaces.NormalRequestCabDataListener;
import com.bratador.astifleetmanagement.interfaces.NotificationListener;
import com.bratador.astifleetmanagement.interfaces.RequestPermissionStatusListener;
import com.bratador.astifleetmanagement.managers.CallUtilityManager;
import com.bratador.astifleetmanagement.managers.ModuleManager;
import com.bratador.astifleetmanagement.models.DrawerItem;
import com.bratador.astifleetmanagement.models.EmpBranchConfigModel;
import com.bratador.astifleetmanagement.models.NetworkStatus;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.models.RuntimePreferenceHelper;
import com.bratador.astifleetmanagement.models.ShiftsPojo;
import com.bratador.astifleetmanagement.models.StopsDetailsData;
import com.bratador.astifleetmanagement.others.application.ApplicationController;
import com.bratador.astifleetmanagement.others.dataprocessor.HomeScreenDataProcessor;
import com.bratador.astifleetmanagement.others.services.GcmUpdateService;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.others.utils.ConnectionDetector;
import com.bratador.astifleetmanagement.others.utils.RecyclerTouchListener;
import com.bratador.astifleetmanagement.others.utils.RequestPermissionHandler;
import com.bratador.astifleetmanagement.others.utils.TransparentProgressDialog;
import com.bratador.astifleetmanagement.presenters.BaseActivityPresenter;
import com.bratador.astifleetmanagement.presenters.NormalRequestPresenter;
import com.bratador.astifleetmanagement.view.adapters.DrawerItemsAdapter;
import com.bratador.astifleetmanagement.view.dialogutils.DialogUtils;
import com.bratador.astifleetmanagement.view.fragments.AdHocCabRequestFragment;
import com.bratador.astifleetmanagement.view.fragments.AdHocCabSpotRequestFragment;
import com.bratador.astifleetmanagement.view.fragments.BeverageHistoryFragment;
import com.bratador.astifleetmanagement.view.fragments.CabCalenderFragment;
import com.bratador.astifleetmanagement.view.fragments.CabRequestFragment;
import com.bratador.astifleetmanagement.view.fragments.ConformationDialogFragment;
import com.bratador.astifleetmanagement.view.fragments.DeskRequestFragment;
import com.bratador.astifleetmanagement.view.fragments.EditProfileFragment;
import com.bratador.astifleetmanagement.view.fragments.ExtendedShiftCabReqFragment;
import com.bratador.astifleetmanagement.view.fragments.HistoryFragment;
import com.bratador.astifleetmanagement.view.fragments.HomeFragment;
import com.bratador.astifleetmanagement.view.fragments.ManagerPendingRequestsFragment;
import com.bratador.astifleetmanagement.view.fragments.MealCalenderFragment;
import com.bratador.astifleetmanagement.view.fragments.MealReqFragment;
import com.bratador.astifleetmanagement.view.fragments.MetroToOffice;
import com.bratador.astifleetmanagement.view.fragments.MyProfile;
import com.bratador.astifleetmanagement.view.fragments.QueryFragment;
import com.bratador.astifleetmanagement.view.fragments.ReimbursementApprovalFragment;
import com.bratador.astifleetmanagement.view.fragments.ReimbursementFragment;
import com.bratador.astifleetmanagement.view.fragments.ShuttleFragment;
import com.bratador.astifleetmanagement.view.fragments.ShuttleToOffice;
import com.bratador.astifleetmanagement.view.fragments.ToOffice;
import com.bratador.astifleetmanagement.view.fragments.TraceCabFragment;
import com.bratador.astifleetmanagement.view.fragments.TraceShuttleCabFragment;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NavigationDrawerActivity extends BaseActivity implements DrawerItemsAdapter.ItemListener, NotificationListener, BaseActivityDataListener, NormalRequestCabDataListener, IShowcaseListener, DrawerLayout.DrawerListener, CheckDNDActivateListener, RequestPermissionStatusListener, RecyclerTouchListener.ClickListener, PaymentResultWithDataListener {
    private final String TAG = this.getClass().getSimpleName();
    /**
     * Static, so other screens can set it; updateFromOnResume reads it to refresh the notification
     * count once and then clears it.
     */
    public static boolean sIsFromNotificationHistory = false;
    /**
     * Static flag set true when a session-expired event logs the user out in performAction; the
     * same value is written to RuntimePreferenceHelper there.
     */
    public static boolean sIsShowExipryAlert = false;
    ImageView notification_icon;
    /**
     * Created on the first setDrawerMenu call; later rebuilds only swap its items, and several
     * callbacks ask it to redraw on the UI thread.
     */
    private DrawerItemsAdapter mDrawerMenuAdapter;
    private RecyclerView mDrawerMenu_RecyclerView;
    private LinearLayout mEdit_Profile_LLayout;
    public ActionBarDrawerToggle toggle;
    /**
     * Built lazily, so a repeated drawerItemsClickProcess call reuses the same listener object; it
     * reports taps to onClick(View, int).
     */
    private RecyclerTouchListener recyclerTouchListener;
    public FragmentActivity activity;
    private TransparentProgressDialog progressDialog;
    /**
     * Set the first time the drawer opens, so the edit-profile showcase is displayed at most once
     * per activity instance.
     */
    boolean opened;
    /**
     * Alert type read from the launching intent's alertType extra;
     * checkIsArogyaSetuAndPermiAppRequired shows the boarding or reaching dialog for BOARD or
     * UNBOARD and then nulls it so that dialog is not repeated.
     */
    private String notifAlertType;
    public MaterialToolbar toolbar;
    private PreferenceHelper preferenceHelper;
    DrawerLayout drawer;
    FrameLayout frameLayout;
    private TraceCabFragment traceCabInstance;
    AppCompatTextView mEditProfileAppTv, Emp_Name_AppCompatTextView, Emp_Role_AppCompatTextView;
    LinearLayout networkLayout;
    /**
     * True between onShowcaseDisplayed and onShowcaseDismissed; closeEditShowcase only hides the
     * showcase while this is set.
     */
    private boolean showCaseShowing;
    TextView tryAgainView;
    ProgressBar progressBar;
    /**
     * Last NetworkStatus acted on; onMessageEvent ignores events whose connected state matches it,
     * so the layout only changes on a transition. It is null until the first event, which is
     * therefore always applied.
     */
    private NetworkStatus networkStatus;
    /**
     * Set by gotoHomeFragment; other callbacks forward alerts, refresh and showcase calls to it
     * only when it is non-null.
     */
    private HomeFragment homeFragment;
    BaseActivityPresenter baseActivityPresenter;
    private HomeScreenDataProcessor homeScreenDataProcessor;
    /**
     * Mirrors the list handed to the drawer adapter; onClick indexes it by the tapped position, so
     * it has to be replaced together with the adapter's items, as setDrawerMenu does.
     */
    List<DrawerItem> allItems = new ArrayList<>();
    MaterialShowcaseView materialShowcaseView;
    /**
     * Main-looper handler that runs and reschedules the network polling runnable held in refresh.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    Runnable refresh;
    /**
     * Time in milliseconds of the last accepted updateFromOnResume run; it starts at zero, so the
     * first call always passes the two-second throttle.
     */
    long onResumeTime;
    /**
     * Registered as a field initializer, so registration happens before the activity starts, as
     * registerForActivityResult requires. Only SUBMITTED_TRIP_RATING leads on to RatingReviewActivity.
     */
    private final ActivityResultLauncher<Intent> launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode()==TripRatingActivity.SUBMITTED_TRIP_RATING){
                    Intent tripReviewIntent = new Intent(getApplicationContext(), RatingReviewActivity.class);
                    startActivity(tripReviewIntent);
                }
            });
    private NormalRequestPresenter normalRequestPresenter;
    /**
     * True from initComponents until the first logged-in getEmployeeInfo run, which uses it to
     * make the NcNs, stops and DND fetches once per creation.
     */
    private boolean isFromOnCreate = true;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_navigation_drawer;
    }

    /**
     * Only closes the drawer when it is open. The drawer stays null until setDrawerMenu runs, and
     * any exception is swallowed, so callers can use it as a pre-step before navigating.
     */
    private void changeNaviDrawer() {
        try {
            if (drawer != null) {
                if (drawer.isDrawerOpen(androidx.core.view.GravityCompat.START)) {
                    drawer.closeDrawer(androidx.core.view.GravityCompat.START);
                    return;
                }
            }
        } catch (Exception exception) {
        }

    }

    private void checkGCMToken() {
        GcmUpdateService.startSync();
    }

    /**
     * Shows the permission request and a rectangular showcase on the toolbar navigation icon only
     * when the first-time-login flag is false. The flag is cleared in every case, so a true value
     * suppresses the showcase on that call only.
     */
    private void checkPermAndShowCase() {
        if (!PreferenceHelper.getInstance().getIsFirstTimeLoggedIn()) {
            requestPermission();
            // Toolbar offers no public getter for its navigation button, so the view is located
            // through getToolbarNavigationIcon.
            View view = getToolbarNavigationIcon(toolbar);
            MaterialShowcaseView materialShowcaseView = new MaterialShowcaseView(this);
            materialShowcaseView.setup(this, view, ToolConst.Params.NAVIGATION_DRAWER, ToolConst.ShowCaseId.NAVIGATION_DRAWER, MaterialShowcaseView.SHAPE_RECTANGLE);
            materialShowcaseView.show(this);
        }
        preferenceHelper.setIsFirstTimeLoggedIn(false);
    }

    /**
     * Routes one pending notification or intent extra to its screen. The else-if chain sets a
     * fixed priority: address change, manager or office-location change, cab history, cab request,
     * manager pending requests, notification history, trip review, roster status, employee
     * reimbursement and then manager reimbursement. Only the first match runs, and its trigger is
     * cleared so it does not fire again on the next pass.
     */
    private void checkPreferenceValues() {
        Intent intent = getIntent();
        notifAlertType = intent.getStringExtra("alertType");
        String tripId = intent.getStringExtra("tripId");
        // The trip id is removed from the intent right after reading, so a later pass does not
        // launch the rating screen again.
        intent.removeExtra("tripId");
        Commonutils.showPendingMessage(NavigationDrawerActivity.this);
        // While policy acceptance is still required nothing is routed, and this return also skips
        // resetting the access-expiry and server-error flags at the end.
        if (preferenceHelper.isRequiredAcceptancePolicy()) {
            return;
        } else if (preferenceHelper.getAddressNotificationReceived()) {
            showMyProfileFragment();
            preferenceHelper.setAddressNotificationReceived(false);
        } else if (!preferenceHelper.getIsFirstTimeLoggedInForUpdate() && (preferenceHelper.getOfficeLocationChangeNotificationReceived()
                || preferenceHelper.getManagerChangeNotificationReceived())) {
            if (preferenceHelper.getManagerChangeNotificationReceived()) {
                showMyProfileFragment();
                preferenceHelper.setManagerChangeNotificationReceived(false);
            }
            if (preferenceHelper.getOfficeLocationChangeNotificationReceived()) {
                showMyProfileFragment();
                preferenceHelper.setOfficeLocationChangeNotificationReceived(false);
            }
        } else if (preferenceHelper.getShowCabHistory()) {
            startActivity(new Intent(this, CabHistoryActivity.class));
            // Setting the roster-notification flag makes onResume switch back to the home fragment
            // when the user returns from the history screen.
            preferenceHelper.setIsFromRosterNotification(true);
            preferenceHelper.setShowCabHistory(false);
            changeNaviDrawer();
        } else if (preferenceHelper.getShowCabRequest()) {
            gotoRosterDropReqFragment();
        } else if (preferenceHelper.isManagerPendingRequest()) {
            openManagerPendingRequestsFragment();
        } else if (getIntent().hasExtra("notification")) {
            getIntent().removeExtra("notification");
            openNotificationHistoryFragment();
        } else if (!Commonutils.isNullString(tripId) && ModuleManager.getInstance().hasAnyModule("TripReview")) {
            Intent intent1 = new Intent(this, TripRatingActivity.class);
            intent1.putExtra("tripId", tripId);
            launcher.launch(intent1);
            // As with cab history, the roster flag returns the user to home in onResume after
            // rating.
            preferenceHelper.setIsFromRosterNotification(true);
        }else if (intent.getBooleanExtra("isRoaster", false)) {
            // The isRoaster flag is removed first so this route fires once; the remaining roster
            // extras are copied into the status-screen intent.
            intent.removeExtra("isRoaster");
            String requestid = intent.getStringExtra("requestid");
            String startDate = intent.getStringExtra("startDate");
            String endDate = intent.getStringExtra("endDate");
            PreferenceHelper.getInstance().setIsFromRosterNotification(true);
            Intent intent1 = new Intent(this, CabRequestStatusActivity.class);
            intent1.putExtra("requestid", requestid);
            intent1.putExtra("startDate", startDate);
            intent1.putExtra("endDate", endDate);
            startActivity(intent1);
        }else if(intent.getBooleanExtra("Reimbursement", false)){
            intent.removeExtra("Reimbursement");
            openReimbursementFragment();
        } else if(intent.getBooleanExtra("ReimbursementManager", false)){
            intent.removeExtra("ReimbursementManager");
            if(!new ReimbursementApprovalFragment().isAdded()){
                approvalReimbursementFragment();
            }
        } else {
            // No trigger matched; the notification extra is dropped anyway.
            getIntent().removeExtra("notification");
        }
        preferenceHelper.setIsFromAccessExpiry(false);
        preferenceHelper.setIsFromServerError(false);
    }

    private void closeEditShowcase() {
        if (showCaseShowing && materialShowcaseView != null) {
            materialShowcaseView.hide();
        }
    }

    /**
     * Loads the Roboto font from assets on each call and applies it to the name and role labels in
     * the drawer header.
     */
    private void customizeFonts() {
        Typeface typeface = Typeface.createFromAsset(getResources().getAssets(), "Roboto-Regular.ttf");
        Emp_Name_AppCompatTextView.setTypeface(typeface);
        Emp_Role_AppCompatTextView.setTypeface(typeface);
    }

    /**
     * Attaches the tap listener to the drawer list; in this class it is called only from
     * initializeViews.
     */
    private void drawerItemsClickProcess() {
        if (recyclerTouchListener == null) {
            recyclerTouchListener = new RecyclerTouchListener(getApplicationContext(), mDrawerMenu_RecyclerView, this);
        }

        mDrawerMenu_RecyclerView.addOnItemTouchListener(recyclerTouchListener);
    }

    /**
     * The try-again action hides itself, shows the spinner and restarts network polling, whose
     * next NetworkStatus event settles the banner.
     */
    private void editProfileClickListener() {
        mEdit_Profile_LLayout.setOnClickListener(v -> showEditProfile());
        tryAgainView.setOnClickListener(v -> {
            tryAgainView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            processNoInternet();
        });

    }

    /**
     * Rebuilds allItems from scratch. It stays empty while no company modules are stored;
     * otherwise Home comes first, the module-dependent entries follow in a fixed order, and
     * Training Video, Asti AI and Logout come last. The labels are the keys onClick switches on,
     * so a label renamed here has to be renamed there too. For example, with only Meal Management
     * enabled and every other check false, the list is Home, Meal Calendar, meal booking, beverage
     * history, Training Video, Asti AI and Logout.
     */
    private List<DrawerItem> getDrawerMenuItems() {
        allItems = new ArrayList<>();
        if (!Commonutils.isMeaningful(preferenceHelper.getAppModulesFromPreferences())) {
            return allItems;
        }
        allItems.add(new DrawerItem("Home", R.drawable.ic_home, false, false, false));
        ModuleManager moduleManager = ModuleManager.getInstance();
        if (moduleManager.hasAnyModule("Shuttle")) {
            allItems.add(new DrawerItem("Trace Shuttle", R.drawable.ic_trace_shuttle, false, false, false));
        }
        if (moduleManager.hasAnyModule("CabCalendar")) {
            allItems.add(new DrawerItem("Cab Calendar", R.drawable.ic_calendar, false, false, false));
        }
        if (moduleManager.hasAnyModule("Meal Management")) {
            allItems.add(new DrawerItem("Meal Calendar", R.drawable.ic_calendar, false, false, false));
        }
        if (moduleManager.hasAdHocOrShifts()) {
            allItems.add(new DrawerItem("Request Cab", R.drawable.ic_request_cab, true, false, false));
        }
        if (moduleManager.hasShuttle()) {
            allItems.add(new DrawerItem("Search Shuttle", R.drawable.ic_search_shuttle, false, false, false));
        }
        if (moduleManager.hasAnyModule("Schedule")) {
            allItems.add(new DrawerItem("Subscribe Schedules", R.drawable.ic_subscribe_schedule, false, false, false));
        }
        if (moduleManager.hasAnyModule("Metro")) {
            allItems.add(new DrawerItem("Metro Shuttles", R.drawable.ic_metro_shuttle, false, false, false));
        }
        // Managers get the approval icon and the third constructor flag set; onClick opens the
        // employee reimbursement screen only for non-managers.
        if (moduleManager.hasAnyModule("Reimbursement"))
            allItems.add(new DrawerItem("Reimbursement", preferenceHelper.getIsManagerLoggedIn() ? R.drawable.ic_reimbursement_approval : R.drawable.ic_reimbursement, preferenceHelper.getIsManagerLoggedIn(), false, false));
        // Shown only when the stored branch configuration enables it; see isPrepaidCabRequest.
        if (isPrepaidCabRequest()) {
            allItems.add(new DrawerItem(getString(R.string.prepaid_cab_request), R.drawable.ic_prepaid_cab_request, false, false, false));
        }
        if (moduleManager.hasAnyModule("Meal Management")) {
            allItems.add(new DrawerItem(getString(R.string.meal_booking), R.drawable.ic_meal_booking, false, false, false));
        }
        if (moduleManager.hasAnyModule("Meal Management")) {
            allItems.add(new DrawerItem(getString(R.string.beverage_history), R.drawable.ic_beverage_history, false, false, false));
        }
        if (moduleManager.hasAnyModule("Seat Management")) {
            allItems.add(new DrawerItem(getString(R.string.desk_booking), R.drawable.ic_desk_booking, false, false, false));
        }
        if (moduleManager.hasAnyModule("NotificationHistory")) {
            allItems.add(new DrawerItem("Notification History", R.drawable.ic_notification_history, false, true, false));
        }
        // Computed once because it gates both the feedback entry and the Help entry below.
        boolean isFeedBackRequired = moduleManager.hasComplaintsOrFeedback();
        if (isFeedBackRequired) {
            allItems.add(new DrawerItem("Complaints & Feedback", R.drawable.ic_complaints_feedback, false, false, false));
        }
        if (moduleManager.hasAnyModule("TripReview")) {
            allItems.add(new DrawerItem("Pending Review For Trip", R.drawable.ic_trip_review, false, false, false));
        }
        if (isFeedBackRequired || moduleManager.hasHelpOrFaq()) {
            allItems.add(new DrawerItem("Help", R.drawable.ic_help, true, false, false));
        }
        if (preferenceHelper.getIsManagerLoggedIn()) {
            allItems.add(new DrawerItem("Approval", R.drawable.ic_approval, false, false, false));
        }
        if (preferenceHelper.isCompanyPolicyConfigured()) {
            allItems.add(new DrawerItem("Company Policy", R.drawable.ic_company_policy, false, false, false));
        }
        allItems.add(new DrawerItem("Training Video", R.drawable.ic_training_video, false, false, false));
         allItems.add(new DrawerItem("Asti AI", R.drawable.ic_asti_ai, false, false, false));
        allItems.add(new DrawerItem("Logout", R.drawable.ic_logout, false, false, false));
        return allItems;
    }

    /**
     * Finds the toolbar's navigation button view by content description. When the toolbar has no
     * navigation description, the temporary text navigationIcon is assigned so findViewsWithText
     * can match the button, and it is cleared again afterwards; an existing description is used as
     * it is. Returns the first matching view, or null when nothing matches.
     */
    public static View getToolbarNavigationIcon(MaterialToolbar toolbar) {
        //check if contentDescription previously was set
        boolean hadContentDescription = TextUtils.isEmpty(toolbar.getNavigationContentDescription());
        String contentDescription = String.valueOf(!hadContentDescription ? toolbar.getNavigationContentDescription() : "navigationIcon");
        toolbar.setNavigationContentDescription(contentDescription);
        ArrayList<View> potentialViews = new ArrayList<>();
        //find the view based on it's content description, set programmatically or with android:contentDescription
        toolbar.findViewsWithText(potentialViews, contentDescription, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        View navIcon = null;
        if (Commonutils.isNotEmpty(potentialViews)) {
            navIcon = potentialViews.get(0);
        }
        //Clear content description if not previously present
        if (hadContentDescription)
            toolbar.setNavigationContentDescription(null);
        return navIcon;
    }

    /**
     * Opens the cab calendar only when that module is enabled; otherwise the reminder launch is
     * ignored.
     */
    private void goToCabReqCalender() {
        if (ModuleManager.getInstance().hasAnyModule("CabCalendar")) {
            onMenuItemClick(new CabCalenderFragment(), "Cab Calendar");
        }

    }

    /**
     * Runs in onCreate, before any view lookups: sets up the toolbar, presenters and the
     * notification icon click. It sets isFromOnCreate and resets the processor's unblockRequested
     * flag to false, so each new instance starts over with both.
     */
    private void initComponents() {
        isFromOnCreate = true;
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        activity = this;
        homeScreenDataProcessor = HomeScreenDataProcessor.getInstance();
        homeScreenDataProcessor.unblockRequested = false;
        preferenceHelper = PreferenceHelper.getInstance();
        baseActivityPresenter = new BaseActivityPresenter(this, this);
        normalRequestPresenter = new NormalRequestPresenter(this);
        notification_icon = findViewById(R.id.notification_icon);
        notification_icon.setOnClickListener(v -> openNotificationHistoryFragment());
    }

    /**
     * Looks up the container, drawer header, menu list and offline-banner views; called from
     * onPostCreate, so these fields are still null during onCreate.
     */
    private void initializeViews() {
        frameLayout = findViewById(R.id.fragment_container);
        mDrawerMenu_RecyclerView = findViewById(R.id.drawer_menu_recycler_view);
        mEdit_Profile_LLayout = findViewById(R.id.edit_profile_layout);
        mEditProfileAppTv = findViewById(R.id.edit_profile_text);
        Emp_Name_AppCompatTextView = findViewById(R.id.emp_name_text);
        Emp_Role_AppCompatTextView = findViewById(R.id.emp_role_text);
        networkLayout = findViewById(R.id.network_layout);
        tryAgainView = findViewById(R.id.try_again_text);
        progressBar = findViewById(R.id.progress_bar);
        drawerItemsClickProcess();
    }

    /**
     * Gatekeeper that runs after the home fragment is shown. A required policy acceptance or a
     * pending first-time update sends the user to that screen and finishes this one, so none of
     * the setup below runs. Otherwise it registers for notifications, builds the drawer, starts
     * network polling and reads the launch intent; checkOtherPreferences runs last, so pending
     * routing happens after the drawer exists.
     */
    private void loginPreferences() {
        if (preferenceHelper.isRequiredAcceptancePolicy()) {
            Intent loginActivity = new Intent(NavigationDrawerActivity.this, MainCompanyPolicyActivity.class);
            startActivity(loginActivity);
            finish();
        } else if (preferenceHelper.getIsFirstTimeLoggedInForUpdate()) {
            Intent loginActivity = new Intent(this, StepperActivity.class);
            startActivity(loginActivity);
            finish();
        } else {
            ApplicationController.getInstance().setNotificationListener(this);
            ModuleManager.getInstance().syncModulesIfDue();
            customizeFonts();
            baseActivityPresenter.fetchCompanyPolicy();
            setDrawerMenu();
            processRosterNotification();
            getNotificationCount();
            editProfileClickListener();
            processNoInternet();
            processIntentForCalendar();
            checkOtherPreferences();
        }
    }

    /**
     * Handles a calendar reminder launch, matched case-insensitively; the notifyType extra is
     * removed before acting so a later read of the same intent does not repeat it.
     */
    private void processIntentForCalendar() {
        Intent intent = getIntent();
        if (intent.getStringExtra("notifyType") != null) {
            String notifyType = intent.getStringExtra("notifyType");
            intent.removeExtra("notifyType");
            if ("calreminder".equalsIgnoreCase(notifyType)) {
                goToCabReqCalender();
            }
        }
    }

    /**
     * Restarts network polling, cancelling any pending earlier runnable first. While the network
     * is available the runnable posts a connected status and reschedules itself every 10000 ms;
     * the first offline check posts a disconnected status and stops until try-again or another
     * call restarts it. onPause also cancels it.
     */
    private void processNoInternet() {
        removeREfresh();
        refresh = () -> {
            if (ConnectionDetector.isNetworkAvailable()) {
                NetworkStatus status = new NetworkStatus();
                status.setConnected(true);
                EventBus.getDefault().post(status);
                handler.postDelayed(refresh, 10000);
            } else {
                NetworkStatus status = new NetworkStatus();
                status.setConnected(false);
                EventBus.getDefault().post(status);
            }
        };
        handler.post(refresh);
    }

    /**
     * Only applies the shared toolbar title color.
     */
    private void processRosterNotification() {
        if (toolbar != null)
            toolbar.setTitleTextColor(getResources().getColor(R.color.toolbar_title_text));
    }

    /**
     * Cancels a pending polling run; exceptions are swallowed.
     */
    private void removeREfresh() {
        try {
            if (handler != null && refresh != null) {
                handler.removeCallbacks(refresh);
            }
        } catch (Exception exception) {
        }
    }

    /**
     * Builds the drawer toggle and menu list inside runOnThread. The default indicator is turned
     * off and replaced with ic_menu, and the custom navigation click opens the drawer only when
     * the network is available, posting a NetworkStatus either way so the offline banner reacts.
     * The adapter is created on the first call; later calls, such as after flag 102 in onSuccess,
     * only replace its items. It ends by re-entering the blocking-dialog chain.
     */
    private void setDrawerMenu() {
        try {
            runOnThread(() -> {
                toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.toolbar_title_text));
                drawer = findViewById(R.id.drawer_layout);
                toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
                drawer.addDrawerListener(toggle);
                drawer.addDrawerListener(this);
                toggle.syncState();
                toggle.setDrawerIndicatorEnabled(false);
                toggle.setHomeAsUpIndicator(R.drawable.ic_menu);
                toggle.setToolbarNavigationClickListener(new View.OnClickListener() {

                    public void onClick(View view) {
                        if (!ConnectionDetector.isNetworkAvailable()) {
                            EventBus.getDefault().post(new NetworkStatus(false));
                            return;
                        }
                        EventBus.getDefault().post(new NetworkStatus(true));
                        drawer.openDrawer(androidx.core.view.GravityCompat.START);
                    }
                });
                mDrawerMenu_RecyclerView.setHasFixedSize(true);
                GridLayoutManager lLayout = new GridLayoutManager(this, 1);
                mDrawerMenu_RecyclerView.setLayoutManager(lLayout);
                allItems = getDrawerMenuItems();
                if (mDrawerMenuAdapter == null) {
                    mDrawerMenuAdapter = new DrawerItemsAdapter(allItems, this, getSupportFragmentManager(), this);
                    mDrawerMenu_RecyclerView.setAdapter(mDrawerMenuAdapter);
                } else {
                    mDrawerMenuAdapter.setItems(allItems);
                }
                checkIsArogyaSetuAndPermiAppRequired();
            });
        } catch (Exception exception) {
            LoggerManager.getInstance().logException(exception);
        }
    }

    /**
     * Of the two callbacks only onInputConfirmed acts, closing the whole task through
     * finishAffinity; onPositiveClick leaves the app open.
     */
    private void showAppExitAlert() {
        DialogUtils.getInstance().showConfirmationDelayed(this, "AFM", "You want to exit App ?",
                new AlertDialogListener() {

                    @Override
                    public void onPositiveClick() {
                        //Do nothing
                    }

                    @Override
                    public void onInputConfirmed(String userEnteredText) {
                        finishAffinity();
                    }
                });
    }

    /**
     * Shows a status-type confirmation dialog, used for the boarding and reaching messages.
     */
    private void showBoardingDeboardingDialog(String title, String message) {
        DialogUtils.getInstance().
                showConformationDialog(this, title, message, ConformationDialogFragment.DialogType.STATUS_DIALOG);
    }

    /**
     * Opens the profile editor with a plain replace onto the back stack, without the fragment
     * clean-up onMenuItemClick does. It then restores the menu icon and a navigation click that
     * opens the drawer without the network check that setDrawerMenu installs.
     */
    private void showEditProfile() {
        EditProfileFragment fragment = new EditProfileFragment();
        toolbar.setTitle("Profile");
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.toolbar_title_text));
        FragmentManager fragmentManager = getSupportFragmentManager();
        try {
            fragmentManager.beginTransaction().replace(R.id.fragment_container, fragment).addToBackStack(null).commit();
        } catch (Exception exception) {
            LoggerManager.getInstance().logException(exception);
        }
        changeNaviDrawer();
        toggle.setDrawerIndicatorEnabled(false);
        toggle.setToolbarNavigationClickListener(v -> drawer.openDrawer(androidx.core.view.GravityCompat.START));
        toggle.setHomeAsUpIndicator(R.drawable.ic_menu);
    }

    private void showMyProfileFragment() {
        onMenuItemClick(new MyProfile(), "Manage Profile");
    }


    /**
     * Handles the unblock dialog result. A String is taken as the user's reason and sent with the
     * stored blocked id through a one-off presenter whose callback dismisses the progress dialog
     * and shows any String reply. Any other result moves on through the blocking-dialog chain.
     */
    private void unblockNcNsRequest(Object dialogResult) {
        Commonutils.hideKeyboard(this);
        if (dialogResult instanceof String) {
            showPro("Please wait requesting to unblock..");
            BaseActivityPresenter baseActivityPresenter = new BaseActivityPresenter((success, data, requestCode) -> {
                Commonutils.dismissProgress(progressDialog);
                if (data instanceof String) {
                    Commonutils.showSnackbar(this, (String) data);
                }
            }, this);
            // The blocked id is turned into text by string concatenation.
            baseActivityPresenter.raiseUnblockRequest(PreferenceHelper.getInstance().getNcNsBlockedId() + "", (String) dialogResult);
        } else {
            checkIsArogyaSetuAndPermiAppRequired();
        }
    }

    /**
     * The null check covers calls made before initializeViews bound the header views; both labels
     * are bound in the same step, so checking one covers the other.
     */
    private void updateEmpDetails() {
        if (Emp_Name_AppCompatTextView != null) {
            Emp_Name_AppCompatTextView.setText(preferenceHelper.getEmployeeName());
            Emp_Role_AppCompatTextView.setText(preferenceHelper.getEmployeeRoleName());
        }
    }
    public void approvalReimbursementFragment() {
        onMenuItemClick(new ReimbursementApprovalFragment(),"Approval Reimbursement");

    }
    /**
     * Dismisses any showcase and closes the drawer first. A fragment implementing
     * BackPressListenerListener handles back itself only when it is the meal request screen with a
     * meal requested or the cab request screen with a cab requested; every other case goes to
     * processBackButtonPress.
     */
    @Override
    public void backPressed() {
        closeEditShowcase();
        Log.d(TAG, "backPressed: backpressed");
        MaterialShowcaseView mShowCaseHome = new MaterialShowcaseView(this);
        mShowCaseHome.dismissAll();
        changeNaviDrawer();
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (currentFragment instanceof BackPressListenerListener) {
            if ((currentFragment instanceof MealReqFragment && preferenceHelper.isRequestedMeal()) || (currentFragment instanceof CabRequestFragment && preferenceHelper.isRequestedCab())) {
                ((BackPressListenerListener) currentFragment).onBackPressHandled();
            } else {
                processBackButtonPress();
            }
        } else
            processBackButtonPress();
    }

    /**
     * Pops the top back-stack entry, then replaces the container with the given fragment, tagged
     * by its simple class name, on a new back-stack entry. Both operations are queued, so the pop
     * runs before the replace.
     */
    public void backStackReplaceFragment(final Fragment fragment) {
        FragmentManager manager = getSupportFragmentManager();
        getSupportFragmentManager().popBackStack();
        manager.beginTransaction().replace(R.id.fragment_container, fragment, fragment.getClass().getSimpleName()).addToBackStack(null).commit();
    }

    /**
     * A null bundle is only logged. Otherwise the policy screen starts with the bundle's extras,
     * unless the activity is finishing by the time runOnThread runs the task.
     */
    public void callCompanyPolicy(Bundle bundle) {
        if (bundle != null) {
            try {
                runOnThread(() -> {
                    if (!isFinishing()) {
                        Intent intent = new Intent(this, MainCompanyPolicyActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });
            } catch (Exception exception) {
                LoggerManager.getInstance().logException(exception);
            }
        } else {
            LoggerManager.getInstance().logException(new NullPointerException("Attempt to pass a null bundle to callCompanyPolicy"));
        }
    }

    public void callToDriver() {
        getCallUtilityManager().callRunningTripDriver(this);
    }

    /**
     * Asks for confirmation of a direct call for an upcoming trip; the shift plan id is passed as
     * text and the fourth value is fixed at 0.
     */
    public void callToDriverFromUpcomingTrip(Integer shiftstatusCode, Integer shiftplanId,
                                             String pairingNumber, boolean isBoardedOrYetToBoard) {
        getCallUtilityManager().requestCallConfirmation(this, CallUtilityManager.CALL_TYPE_DIRECT,
                shiftstatusCode, 0, "" + shiftplanId, pairingNumber, isBoardedOrYetToBoard);
    }

    /**
     * The recently-shown DND flag is set whether or not a number exists, but the SOS-required flag
     * is cleared only when a usable number is dialed, so with no number the DND dialog stays due
     * in the blocking chain.
     */
    @Override
    public void callToSOS(String phoneNumberTocall) {
        PreferenceHelper.getInstance().setRecentlyShowedDnd(true);
        if (Commonutils.isMeaningful(phoneNumberTocall)) {
            PreferenceHelper.getInstance().setRequiredToAcivateSOS(false);
            Commonutils.dialPhone(this, phoneNumberTocall);
        } else {
            Commonutils.showMessage("Number not found to activate", this);
        }
    }

    public void changeDrawerAdapter() {
        if (mDrawerMenuAdapter != null) mDrawerMenuAdapter.refreshOnUiThread();
    }

    /**
     * Hides home alerts once DND is reported active; does nothing if the home fragment has not
     * been created.
     */
    @Override
    public void checkDNDActive() {
        if (homeFragment != null)
            homeFragment.hideAlerts();
    }

    /**
     * Shows at most one blocking dialog per call, in priority order: Aarogya Setu, the boarding or
     * reaching message from notifAlertType, password expiry, DND/SOS and the NcNs unblock request.
     * When none applies it falls through to checkPermAndShowCase, and nothing is shown while the
     * processor still reports pending blocking dialogs. If the activity is finishing or the policy
     * or update flow is still required, only checkPermAndShowCase runs. Exceptions are logged.
     */
    public void checkIsArogyaSetuAndPermiAppRequired() {
        try {
            if (!isFinishing() && isRequiredToLoadData()) {
                LoggerManager.getInstance().logWarning(TAG, "checkIsArogyaSetuAndPermiAppRequired");
                if (!homeScreenDataProcessor.hasPendingBlockingDialogs(this)) {
                    if (homeScreenDataProcessor.isAarogyaSetuRequired()) {
                        homeScreenDataProcessor.showAarogyaSetuDialog(activity);
                    } else if ("BOARD".equalsIgnoreCase(notifAlertType)) {
                        notifAlertType = null;
                        showBoardingDeboardingDialog("Welcome", "You have boarded the cab successfully.");
                    } else if ("UNBOARD".equalsIgnoreCase(notifAlertType)) {
                        notifAlertType = null;
                        showBoardingDeboardingDialog("Thank you", "You have reached your destination.");
                    } else if (homeScreenDataProcessor.shouldShowPasswordAlert(this)) {
                        homeScreenDataProcessor.showPasswordExpiryIfNeeded(this, false);
                    } else if (PreferenceHelper.getInstance().isRequiredToAcivateSOS()) {
                        homeScreenDataProcessor.showDndDialog(this);
                    } else if (homeScreenDataProcessor.shouldShowUnblockNcNs()) {
                        homeScreenDataProcessor.showUnblockRequestDialog(this, dialogResult -> unblockNcNsRequest(dialogResult));
                    } else {
                        checkPermAndShowCase();
                    }
                }
            } else {
                checkPermAndShowCase();
            }
        } catch (Exception exception) {
            LoggerManager.getInstance().logException(exception);
        }
    }

    /**
     * Marks the cache for clearing when at least 86400000 / 10 = 8640000 ms, that is 2.4 hours,
     * have passed since the last recorded clear; a clear 3 hours ago sets the flag, one 2 hours
     * ago does not. Then routes pending notifications.
     */
    public void checkOtherPreferences() {
        if (System.currentTimeMillis() - preferenceHelper.getLastCacheClear() >= 86400000L / 10) {
            preferenceHelper.setIsCacheClearRequired(true);
        }
        checkPreferenceValues();
    }

    /**
     * Anchors the edit-profile showcase to the header's edit layout and keeps it in
     * materialShowcaseView so back handling can hide it.
     */
    public void displayEditProfileShowCase() {
        materialShowcaseView = new MaterialShowcaseView(this)
                .setup(this, mEdit_Profile_LLayout,
                        ToolConst.Params.EDIT_PROFILE, ToolConst.ShowCaseId.EDIT_PROFILE, 1);
        materialShowcaseView.show(this);
    }

    /**
     * Fetches the SOS number through a one-off presenter whose callback ignores the result.
     */
    public void geoSOSDetails() {
        BaseActivityPresenter baseActivityPresenter = new BaseActivityPresenter((success, data, requestCode) -> {
        });
        baseActivityPresenter.fetchSosNumber(activity);

    }

    /**
     * Posts to the main looper, then logs out when no login is stored, or else refreshes employee,
     * basic, reporting and branch data. The NcNs status, stops and DND fetches run only on the
     * first logged-in call after initComponents, guarded by isFromOnCreate.
     */
    public void getEmployeeInfo() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (PreferenceHelper.getInstance().getIsLoggedIn()) {
                ApplicationController.getInstance().setCheckDndListener(NavigationDrawerActivity.this);
                baseActivityPresenter.fetchEmployeeDetails();
                baseActivityPresenter.fetchOtherBasicDetails();
                baseActivityPresenter.fetchReportTo();
                baseActivityPresenter.fetchBranchConfig();
                if (isFromOnCreate) {
                    isFromOnCreate = false;
                    baseActivityPresenter.fetchNcNsStatus();
                    normalRequestPresenter.fetchStops();
                    baseActivityPresenter.fetchDndDetails();
                }
            } else {
                Commonutils.logout(NavigationDrawerActivity.this);
            }
        });

    }

    /**
     * Skipped when the presenter has not been created yet.
     */
    public void getNotificationCount() {
        if (baseActivityPresenter != null)
            baseActivityPresenter.fetchNotificationCount();
    }

    public void gotoAdhocRequestFragment() {
        onMenuItemClick(new AdHocCabRequestFragment(), getString(R.string.adhoc_cab_request));

    }

    public void gotoAdhocSpotRentalFragment() {
        onMenuItemClick(new AdHocCabSpotRequestFragment(), getString(R.string.adhoc_spot_rental));
    }

    public void gotoExtendedShiftCabRequestFragment() {
        onMenuItemClick(new ExtendedShiftCabReqFragment(), getString(R.string.extended_shift_cab_request));
        changeNaviDrawer();
    }

    /**
     * Keeps the returned instance in homeFragment so later callbacks can reach it; the tag Home is
     * what processBackButtonPress looks up.
     */
    void gotoHomeFragment(boolean refresh) {
        homeFragment = HomeFragment.getInstance(refresh);
        onMenuItemClick(homeFragment, "Home");
    }

    public void gotoMyProfile() {
        onMenuItemClick(new MyProfile(), getString(R.string.my_profile));
    }

    /**
     * Tagged with the cab_request string, the tag the payment callbacks use to find this fragment;
     * also clears the pending show-cab-request flag.
     */
    public void gotoRosterDropReqFragment() {
        onMenuItemClick(new CabRequestFragment(), getString(R.string.cab_request));
        changeNaviDrawer();
        preferenceHelper.setShowCabRequest(false);
    }

    public void gotoShuttleFragment() {
        onMenuItemClick(new ShuttleFragment(), getString(R.string.shuttle));
    }

    /**
     * Tracing is shown on the home fragment, opened here without a forced refresh.
     */
    public void gotoTraceFragment() {
        gotoHomeFragment(false);
    }

    /**
     * Reads the branch configuration JSON list and returns the isenable value of the first entry
     * whose config type is 99. An empty string, a parse failure or any other exception, or no
     * matching entry gives false.
     */
    public Boolean isPrepaidCabRequest() {
        // An anonymous TypeToken subclass keeps the generic List<EmpBranchConfigModel> type for
        // Gson.
        Type type = new TypeToken<List<EmpBranchConfigModel>>(){}.getType();

        String data = PreferenceHelper.getInstance().getEmpBranchConfig();

        if (Commonutils.isNotEmpty(data)) {
            try {
                List<EmpBranchConfigModel> modelList = new Gson().fromJson(data, type);

                for (EmpBranchConfigModel model : modelList) {
                    if (model.getConfigType() != null && model.getConfigType() == 99) {
                        return model.getIsenable();
                    }
                }
            } catch (Exception e) {
                return false;
            }
        }

        return false;
    }

    /**
     * Data loading and blocking dialogs are allowed only once policy acceptance and the first-time
     * update flow are both complete.
     */
    boolean isRequiredToLoadData() {
        return !preferenceHelper.isRequiredAcceptancePolicy() && !preferenceHelper.getIsFirstTimeLoggedInForUpdate();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Drawer tap handler. The tapped position indexes allItems and the switch matches on the
     * item's label, so entries built from string resources only match when the resource text
     * equals a case label. Fragment cases go through onMenuItemClick, which closes the drawer
     * itself, while activity cases close it first. Exceptions, including an out-of-range position,
     * are reported.
     */
    @Override
    public void onClick(View view, int position) {
        try {
            switch (allItems.get(position).getItemName()) {
                case "Home":
                    gotoTraceFragment();
                    break;
                case "Cab Calendar":
                    onMenuItemClick(new CabCalenderFragment(), "Cab Calendar");
                    break;
                case "Meal Calendar":
                    onMenuItemClick(new MealCalenderFragment(), "Meal Calendar");
                    break;
                case "Trace Shuttle":
                    onMenuItemClick(new TraceShuttleCabFragment(), "Trace Shuttle");
                    break;
                case "Search Shuttle":
                    // The search type is stored before opening so the destination can tell which
                    // search it serves; shuttle and metro share the shuttle value.
                    preferenceHelper.setSearchType("shuttle");
                    onMenuItemClick(new ShuttleToOffice(), "Search Shuttle");
                    break;
                case "Subscribe Schedules":
                    preferenceHelper.setSearchType("schedule");
                    onMenuItemClick(new ToOffice(), "Subscribe Schedule");
                    break;
                case "Metro Shuttles":
                    preferenceHelper.setSearchType("shuttle");
                    onMenuItemClick(new MetroToOffice(), "Search Metro Shuttle");
                    break;
                case "Reimbursement":
                    // Only non-manager logins open the employee reimbursement screen here.
                    if (!preferenceHelper.getIsManagerLoggedIn()) {
                        openReimbursementFragment();
                    }
                    break;
                case "Meal Booking":
                    changeNaviDrawer();
                    startActivity(new Intent(this, MealActivity.class));
                    break;
                case "Guest Beverage History":
                    openBeverageHistoryFragment();
                    break;
                case "Desk Booking":
                    openDeskBookingFragment();
                    break;
                case "Notification History":
                    openNotificationHistoryFragment();
                    break;
                case "Pending Review For Trip":
                    changeNaviDrawer();
                    startActivity(new Intent(this, RatingReviewActivity.class));
                    break;
                case "Company Policy":
                    changeNaviDrawer();
                    Bundle bundle = new Bundle();
                    // The policy screen receives isfromtarcecab set to true in its extras.
                    bundle.putBoolean("isfromtarcecab", true);
                    callCompanyPolicy(bundle);
                    break;
                case "Complaints & Feedback":
                    onMenuItemClick(new QueryFragment(), "Complaints/Feedback");
                    break;
                case "SETTINGS":
                    changeNaviDrawer();
                    break;
                case "Approval":
                    onMenuItemClick(new ManagerPendingRequestsFragment(), "Manager Pending Requests");
                    break;
                case "Logout":
                    changeNaviDrawer();
                    Commonutils.confirmLogout(NavigationDrawerActivity.this);
                    break;
                case "Asti AI":
                    changeNaviDrawer();
                    startActivity(new Intent(this, AstiAIActivity.class));
                    break;
                case "Training Video":
                    changeNaviDrawer();
                    startActivity(new Intent(this, VideoAdActivity.class));
                    break;
                case "Payment History":
                    changeNaviDrawer();
                    startActivity(new Intent(this, PaymentHistoryActivity.class));
                    break;
            }
        } catch (Exception throwable) {
            LoggerManager.getInstance().reportException(throwable);
        }
    }

    /**
     * Sets only edge-to-edge drawing, the toolbar, presenters and listeners here; view binding and
     * navigation wait for onPostCreate. Failures, including from super.onCreate, are logged.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
            initComponents();
        } catch (Exception exception) {
            LoggerManager.getInstance().logException(exception);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.navigation_drawer, menu);
        return true;
    }

    /**
     * Detaches this activity from the presenter and from the application's notification listener,
     * so their callbacks stop reaching it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (baseActivityPresenter != null)
                baseActivityPresenter.clearDataListener();
            ApplicationController.getInstance().clearNotificationListener(NavigationDrawerActivity.this);
        } catch (Exception exception) {
            LoggerManager.getInstance().logException(exception);
        }
    }


    @Override
    public void onDrawerClosed(View drawerView) {
    }

    /**
     * The 20 ms delay lets the drawer settle before the edit-profile showcase attaches to the
     * header; opened limits this to the first open.
     */
    @Override
    public void onDrawerOpened(View drawerView) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!opened) {
                    opened = true;
                    displayEditProfileShowCase();
                }
            }
        }, 20);
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }

    /**
     * Central navigation step. Closes the drawer, removes every fragment this manager holds, each
     * in its own commit, then replaces the container with the new fragment on a new back-stack
     * entry. The title becomes the fragment tag, which is how Home and the cab request screen are
     * later found. Commit failures are logged. Synchronized on the activity.
     */
    public synchronized void onMenuItemClick(final Fragment fragment, String title) {
        Log.d(TAG, "fragmentClassName " + fragment.getClass().getSimpleName());
        changeNaviDrawer();
        FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> fragmentList = fragmentManager.getFragments();
        try {
            for (Fragment fragment1 : fragmentList) {
                if (fragmentManager.equals(fragment1.getFragmentManager())) {
                    fragmentManager.beginTransaction().remove(fragment1).commit();
                }
            }
        } catch (Exception exception) {
            LoggerManager.getInstance().logException(exception);
        }

        FragmentManager fm = getSupportFragmentManager();
        try {
            fm.beginTransaction().
                    replace(R.id.fragment_container, fragment, title)
                    .addToBackStack(null).commit();
        } catch (Exception exception) {
            LoggerManager.getInstance().logException(exception);
        }
    }

    /**
     * Receives each event posted while registered between onStart and onStop, and acts only on
     * NetworkStatus, and only when its state differs from the last one. Going offline shows the
     * banner with try-again, puts the home fragment into refreshing state and shows the
     * notification icon if that module is enabled; coming online hides the banner, spinner and
     * icon.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final Object event) {
        runOnUiThread(() -> {
            if (event instanceof NetworkStatus) {
                NetworkStatus interNetChangeEvent = (NetworkStatus) event;
                if (networkStatus == null || networkStatus.isConnected() != interNetChangeEvent.isConnected()) {
                    networkStatus = interNetChangeEvent;

                    if (interNetChangeEvent.isConnected()) {
                        if (networkLayout != null) {
                            progressBar.setVisibility(View.GONE);
                            networkLayout.setVisibility(View.GONE);
                            notification_icon.setVisibility(View.GONE);
                        }
                    } else {
                        if (networkLayout != null) {
                            progressBar.setVisibility(View.GONE);
                            networkLayout.setVisibility(View.VISIBLE);
                            tryAgainView.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                            if (homeFragment != null) {
                                homeFragment.setRefreshing(true);
                            }
                            if (ModuleManager.getInstance().hasAnyModule("NotificationHistory"))
                                notification_icon.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        item.getItemId();
        return super.onOptionsItemSelected(item);

    }

    /**
     * Stops network polling while the activity is paused.
     */
    @Override
    protected void onPause() {
        super.onPause();
        removeREfresh();
    }



    /**
     * Both payment callbacks look up the cab request fragment by the tag onMenuItemClick gave it
     * and pass the result to it; nothing happens when that fragment is not present.
     */
    @Override
    public void onPaymentError(int p0, String p1, PaymentData p2) {
        CabRequestFragment fragment = (CabRequestFragment) getSupportFragmentManager().findFragmentByTag(getString(R.string.cab_request));
        if (fragment != null) {
            fragment.forwardPaymentSuccess(p0, p1, p2);
        }
    }

    @Override
    public void onPaymentSuccess(String p0, PaymentData p1) {
        CabRequestFragment fragment = (CabRequestFragment) getSupportFragmentManager().findFragmentByTag(getString(R.string.cab_request));
        if (fragment != null) {
            fragment.forwardPaymentError(p0, p1);
        }

    }

    /**
     * Binds the views, shows the home fragment with a refresh, then checks the login state. The
     * home fragment is committed before loginPreferences may finish the activity.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        initializeViews();
        gotoHomeFragment(true);
        loginPreferences();
    }

    /**
     * The permission result goes to RequestPermissionHandler before the base class sees it.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        new RequestPermissionHandler().handlePermissionResult(NavigationDrawerActivity.this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * When a routed notification set the roster flag before leaving for another screen, returning
     * here switches back to home and clears that flag along with the nearby-point flag.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (PreferenceHelper.getInstance().getIsFromRosterNotification()) {
            gotoTraceFragment();
            preferenceHelper.setIsFromRosterNotification(false);
            preferenceHelper.setCabNearbyYourNotificationPoint(false);
        }
    }

    @Override
    public void onShiftsFetchFailed() {

    }

    @Override
    public void onShiftsFetchSuccess(List shiftsPojos) {

    }

    /**
     * When the drawer showcase ends, the home fragment shows its own showcase next, chaining the
     * first-run hints.
     */
    @Override
    public void onShowcaseDismissed(MaterialShowcaseView showcaseView) {
        showCaseShowing = false;
        if (homeFragment != null) {
            homeFragment.showFabShowcase();
        }
    }

    @Override
    public void onShowcaseDisplayed(MaterialShowcaseView showcaseView) {
        showCaseShowing = true;
    }

    /**
     * Registering here and unregistering in onStop limits NetworkStatus delivery to the started
     * state.
     */
    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
        LoggerManager.getInstance().logError("Error ", "Activity log:Onstart");
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onStopDataFetchFailed() {

    }

    @Override
    public void onStopDataFetchSuccess() {

    }

    @Override
    public void onStopsDataFetchFailed() {

    }

    @Override
    public void onStopsDataFetchSuccess(List stopsDetailsData) {

    }


    /**
     * Presenter callback keyed by flag: 5 refreshes the header details and, when attached, the
     * trace fragment's running trip; 102 rebuilds the drawer; 79 redraws the drawer list. Other
     * flags are ignored.
     */
    @Override
    public void onSuccess(boolean data, Object message, int flag) {
        if (flag == 5) {
            updateEmpDetails();
            if (traceCabInstance != null && traceCabInstance.isAdded()) {
                traceCabInstance.refreshRunningTrip();
            }
        } else if (flag == 102) {
            setDrawerMenu();

        } else if (flag == 79) {
            if (mDrawerMenuAdapter != null) mDrawerMenuAdapter.refreshOnUiThread();
        }
    }

    public void openBeverageHistoryFragment() {
        onMenuItemClick(new BeverageHistoryFragment(), "Guest Beverage History");
    }

    public void openDeskBookingFragment() {
        onMenuItemClick(new DeskRequestFragment(), "Desk Booking");
    }

    /**
     * Opens the pending-requests screen only for a manager login, but clears the pending flag in
     * every case so it does not route again.
     */
    public void openManagerPendingRequestsFragment() {
        changeNaviDrawer();
        if (preferenceHelper.getIsManagerLoggedIn()) {
            onMenuItemClick(new ManagerPendingRequestsFragment(), "Manager Pending Requests");
        }
        preferenceHelper.setIsManagerPendingRequest(false);
    }

    public void openMealBookingFragment() {
        onMenuItemClick(new MealReqFragment(), "Meal Booking");
    }

    /**
     * Hides the toolbar notification icon before showing history.
     */
    public void openNotificationHistoryFragment() {
        notification_icon.setVisibility(View.GONE);
        onMenuItemClick(new HistoryFragment(), "Notification History");
        changeNaviDrawer();

    }

    public void openReimbursementFragment() {
        onMenuItemClick(new ReimbursementFragment(),"Reimbursement");
    }

    /**
     * Actions from the application's notification listener, ignored when no login is stored.
     * refreshnotificationcount refetches the count and, if they are not yet updated, the company
     * modules; companyPolicyNotificationEvent opens the policy screen with an empty bundle.
     * sessionexpiredevent is matched case-sensitively, unlike the other two.
     */
    @Override
    public void performAction(String action) {
        if (PreferenceHelper.getInstance().getIsLoggedIn()) {
            if ("refreshnotificationcount".equalsIgnoreCase(action)) {
                getNotificationCount();
                if (!preferenceHelper.isUpdatedAppModules())
                    baseActivityPresenter.fetchCompanyModules();
            } else if ("companyPolicyNotificationEvent".equalsIgnoreCase(action)) {
                callCompanyPolicy(new Bundle());
            } else if ("sessionexpiredevent".equals(action)) {
                LoggerManager.getInstance().logWarning("session", "count session 1:" + preferenceHelper.isSessionExpires());
                // The session-expired flag set below turns repeated events into no-ops.
                // clearPrefAll wipes everything, so the video-ad flag and SSO email are read first
                // and written back afterwards.
                if (!preferenceHelper.isSessionExpires()) {
                    boolean isVideoAdOpened = preferenceHelper.isVideoAdOpened();
                    // A null SSO email is stored back as an empty string.
                    String emailLogin = (PreferenceHelper.getInstance().getSSOLoginEmail() != null) ?
                            preferenceHelper.getSSOLoginEmail() : "";
                    PreferenceHelper.getInstance().clearPrefAll();
                    preferenceHelper.setVideoAdopened(isVideoAdOpened);
                    preferenceHelper.setSessionExpires(true);
                    preferenceHelper.setSSOLoginEmail(emailLogin);
                    sIsShowExipryAlert = true;
                    RuntimePreferenceHelper.getInstance().setIsShowExipryAlert(true);
                    Commonutils.logout(NavigationDrawerActivity.this);
                }
            }
        }

    }

    /**
     * With the drawer open, back closes it. Otherwise, when at most one fragment is held and the
     * Home-tagged fragment is visible, the exit confirmation is shown; any other screen returns to
     * home.
     */
    public void processBackButtonPress() {
        if (drawer.isDrawerOpen(androidx.core.view.GravityCompat.START)) {
            drawer.closeDrawer(androidx.core.view.GravityCompat.START);
        } else {
            int count = getSupportFragmentManager().getFragments().size();
            Fragment homeFrag = getSupportFragmentManager().findFragmentByTag("Home");
            if (count <= 1 && homeFrag != null && homeFrag.isVisible()) {
                showAppExitAlert();
            } else {
                gotoTraceFragment();
            }
        }

    }

    /**
     * Applies the shared title color before the title, so fragments that set titles get the same
     * look.
     */
    public void setToolbarTitle(String title) {
        if (toolbar != null) {
            toolbar.setTitleTextColor(ContextCompat.getColor(getApplicationContext(), R.color.toolbar_title_text));
            toolbar.setTitle(title);
        }
    }

    @Override
    public void showNaviDrawer() {
        changeNaviDrawer();
    }

    /**
     * Redraws the drawer list, and shows home alerts only while the home fragment is visible.
     */
    @Override
    public void showNotificationCount() {
        if (mDrawerMenuAdapter != null) {
            mDrawerMenuAdapter.refreshOnUiThread();
        }
        if (homeFragment != null && homeFragment.isVisible()) {
            homeFragment.showAlerts();
        }
    }

    /**
     * Shows a progress dialog only if none is already showing, so overlapping calls share the one
     * kept in progressDialog.
     */
    public void showPro(String message) {
        if (!Commonutils.isDialogShowing(progressDialog))
            progressDialog = Commonutils.showProgressDialog(this, message);
    }

    void updateExpandableCabReqLayout() {
        if (homeFragment != null) {
            homeFragment.refreshFabMenu();
        }
    }

    /**
     * Throttled refresh that runs only when at least 2000 ms have passed since the last accepted
     * run. For example, calls at 10000 ms and 11000 ms run the first and log a warning for the
     * second, while a call at 12000 ms runs again. It refreshes the header, the notification count
     * after history, employee data and the blocking-dialog chain.
     */
    public void updateFromOnResume() {
        try {
            if (onResumeTime <= System.currentTimeMillis() - 2000) {
                onResumeTime = System.currentTimeMillis();
                updateEmpDetails();
                if (sIsFromNotificationHistory) {
                    getNotificationCount();
                    sIsFromNotificationHistory = false;
                }
                getEmployeeInfo();
                checkIsArogyaSetuAndPermiAppRequired();
            } else {
                LoggerManager.getInstance().logWarning(TAG, "onResumeTime");
            }
        } catch (Exception throwable) {
            LoggerManager.getInstance().reportException(throwable);
        }
    }

    /**
     * Permission callback: shows a message when any permission in the array is still missing, then
     * re-enters the blocking-dialog chain either way.
     */
    @Override
    public void onSuccess(boolean status, String[] stringArray, int requestCode) {
        if (!new RequestPermissionHandler().hasAllPermissions(stringArray)) {
            Commonutils.showMessage(getString(R.string.permission_required_message), getApplicationContext());
        }
        checkIsArogyaSetuAndPermiAppRequired();
    }
}
