/*
 * Shows a month calendar hosted as a child CaldroidFragment and paints it with the employee's cab
 * and shuttle trip dates, schedule and shuttle leaves, personal leaves, holidays and
 * no-call/no-show status. On each resume it builds a fresh calendar and fires a set of fetches on
 * CabCalenderPresenter. Results come back through the CabCalenderDataListener callbacks, which
 * mostly just store data in fields. Painting happens in onCalendarLeavesFetched, which
 * onShuttleRequestDetailsFetched calls with the trip dates: it marks those dates, then holidays,
 * then leaves, and the leave pass reads appliedDates, scheduleDates and dateSources filled earlier
 * in that same chain. Tapping a day opens VehicleInfoActivity with JSON of the stored lists, and a
 * main-thread handler polls every 10 seconds for a refresh flag that rebuilds the view.
 */
package com.bratador.astifleetmanagement.view.fragments;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.taldavo.library.LoggerManager;
import com.taldavo.library.calendar.CaldroidFragment;
import com.taldavo.library.calendar.CaldroidListener;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.interfaces.BackPressListenerListener;
import com.bratador.astifleetmanagement.interfaces.CabCalenderDataListener;
import com.bratador.astifleetmanagement.managers.ModuleManager;
import com.bratador.astifleetmanagement.models.CabRequestPojo;
import com.bratador.astifleetmanagement.models.EmpNCNSModel;
import com.bratador.astifleetmanagement.models.EmployeeLeavesPojo;
import com.bratador.astifleetmanagement.models.EmployeeLeavesResObj;
import com.bratador.astifleetmanagement.models.EmployeeLeavesdate;
import com.bratador.astifleetmanagement.models.EmployeeScheduleLeavesPojo;
import com.bratador.astifleetmanagement.models.EmployeeScheduleLeavesResObj;
import com.bratador.astifleetmanagement.models.EmployeeScheduleShuttleLeavesPojo;
import com.bratador.astifleetmanagement.models.HolidayReasonPojo;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.models.ShuttleTripResObj;
import com.bratador.astifleetmanagement.models.shuttle.ShuttleReqDetailsModel;
import com.bratador.astifleetmanagement.others.application.ApplicationController;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.others.utils.ConnectionDetector;
import com.bratador.astifleetmanagement.others.utils.TransparentProgressDialog;
import com.bratador.astifleetmanagement.presenters.BaseActivityPresenter;
import com.bratador.astifleetmanagement.presenters.CabCalenderPresenter;
import com.bratador.astifleetmanagement.view.activities.NavigationDrawerActivity;
import com.bratador.astifleetmanagement.view.activities.VehicleInfoActivity;
import com.bratador.astifleetmanagement.view.timeutils.TimeUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import kotlin.Pair;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Receives presenter results as a CabCalenderDataListener and, while registered with
 * ApplicationController, back-press events as a BackPressListenerListener.
 */
public class CabCalenderFragment extends Fragment implements CabCalenderDataListener, BackPressListenerListener {

    private static final Log LOG = LogFactory.getLog(CabCalenderFragment.class);
    /**
     * shuttleDates is assigned inside markLeavesOnCalendar from the schedule-leave response and
     * later serialized as the "Leaveemployee" extra. shuttleLeaves is assigned there from the
     * shuttle-leave response.
     */
    List shuttleDates, shuttleLeaves;
    String startDate, endDate;
    ArrayList cabDates;
    /**
     * Produces the dd-MM-yyyy strings returned by getMonthRange and sent to
     * fetchShuttleRequestsByDate.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
    /**
     * Maps a dd-MM-yyyy day key to the sources that marked it, "schedule" and/or "shuttle". It is
     * filled by the schedule and shuttle passes of markLeavesOnCalendar and read by that method's
     * employee-leave pass.
     */
    Map<String, Set<String>> dateSources = new HashMap<>();
    private CaldroidFragment calendar;
    private EmployeeLeavesPojo employeeLeaves;
    private EmployeeScheduleLeavesPojo scheduleLeavesPojo;
    private EmployeeScheduleShuttleLeavesPojo shuttleLeavesPojo;
    /**
     * subscribedSchedules is set by onShuttleListFetched and cabRequests by onScheduleListFetched;
     * both are used as stored, and cabRequests also decides which employee leaves get drawn.
     */
    private List subscribedSchedules, cabRequests;
    private List holidays = new ArrayList<>();

    /**
     * dd-MM-yyyy keys of dates marked in onCalendarLeavesFetched, created in onCreateView and
     * emptied only by resetCalendar, so repeated calls can add the same key again.
     */
    private List appliedDates;
    /**
     * dd-MM-yyyy keys of schedule leaves added by markLeavesOnCalendar; the employee-leave pass
     * checks membership here to pick marker arguments.
     */
    private List scheduleDates;

    TransparentProgressDialog progressDialog;
    private CabCalenderPresenter presenter;
    private FragmentActivity activity;
    private EmpNCNSModel.ResObj noShowDetails;
    /**
     * Bound to the main looper, so the refresh runnable runs on the UI thread and may touch
     * fragments and views.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    Runnable refreshRunnable;
    /**
     * Starts false and is only ever set to true, so the delayed refresh in startLoading is posted
     * at most once per fragment instance.
     */
    private boolean isShowing;
    private UnBlockRequestDialogFragment unBlockDialog;
    /**
     * Holds an unblock success message until handleNoShowResponse shows it after the no-show
     * details are fetched again.
     */
    private String pendingMessage;
    /**
     * Trip dates from the latest shuttle request response; loadMonthData reapplies them as
     * selected dates at once, before the new month's response arrives.
     */
    private ArrayList shuttleDatesList = new ArrayList();
    /**
     * Raw trip list from the last response whose result object was a List; onDateSelected counts
     * it as enough data to open the details screen.
     */
    private List shuttleTrips;

    /**
     * Drawable resources used by the marking methods; the no-show resource is also the default
     * returned by getNoShowIcon.
     */
    int holidayIconRes = R.drawable.x;
    int dateIconRes = R.drawable.h;
    int leaveIconRes = R.drawable.g;
    int scheduleIconRes = R.drawable.i;
    int shuttleIconRes = R.drawable.X0;
    int noShowIconRes = R.drawable.f;

    /**
     * Needs onCreateView to have created scheduleDates and appliedDates. It does nothing before
     * the first setupCalendar because calendar is still null; in onResume it clears the marks of
     * the previous calendar instance.
     */
    private void resetCalendar() {
        if (calendar != null) {
            scheduleDates.clear();
            appliedDates.clear();
            calendar.clearDateMarks();
            calendar.refreshView();
            dateSources.clear();
        }
    }

    /**
     * When the NCNS module is on, the pending count is raised before the request so the presenter
     * waits for onNoShowCallback; otherwise the calendar's no-show panel is hidden.
     */
    private void fetchNoShowDetails() {
        if (ModuleManager.getInstance().hasNcns()) {
            presenter.incrementPending();
            new BaseActivityPresenter(this::onNoShowCallback, getActivity()).fetchNcNsStatus();
        } else {
            if (calendar != null) {
                calendar.hideNoShowDetails();
            }
        }
    }

    /**
     * Reached from onChangeMonth. It redraws the last known trip dates at once, then asks for
     * shuttle requests covering the newly shown month; the answer comes back through
     * onShuttleRequestDetailsFetched.
     */
    private void loadMonthData() {
        if (Commonutils.isNotEmpty(shuttleDatesList)) {
            this.calendar.setSelectedDates(shuttleDatesList);
            this.calendar.refreshView();
        }

        Pair monthRange = getMonthRange();
        presenter.fetchShuttleRequestsByDate((String) monthRange.getFirst(), (String) monthRange.getSecond());
    }

    /**
     * Called from onNoLeavesFound; it hands control back to the presenter's date calculation.
     */
    private void cancelRequests() {
        presenter.startDateCalculation();
    }

    /**
     * Keeps, in their original order, only the leaves whose request id equals the request id of
     * some cab request; the break adds each leave at most once. With cabRequests null or empty the
     * result is empty, so no employee leaves get drawn.
     */
    private List filterLeavesByCabRequests(List leaves) {
        List filteredLeaves = new ArrayList();

        if (Commonutils.isNotEmpty(cabRequests)) {
            for (Object leave : leaves) {
                EmployeeLeavesResObj leavesResObj = (EmployeeLeavesResObj) leave;
                for (Object cabRequest : cabRequests) {
                    CabRequestPojo cabRequestPojo = (CabRequestPojo) cabRequest;
                    if (cabRequestPojo.getRequestId().equals(leavesResObj.getRequestId())) {
                        filteredLeaves.add(leavesResObj);
                        break;
                    }
                }
            }
        }

        return filteredLeaves;
    }

    /**
     * Writes startDate and endDate as a side effect and returns the same two strings. Start is
     * always the 1st of the shown month and end is its actual last day, for example 01-04-2024 and
     * 30-04-2024 for April 2024.
     */
    private Pair getMonthRange() {
        Calendar cal = TimeUtils.getCorrectedCalendar();

        // Month index is 0-based => subtract 1
        cal.set(Calendar.YEAR, calendar.getYear());
        // calendar.getMonth() is 1-based, matching the month+1 stored in setupCalendar, while
        // Calendar.MONTH is 0-based.
        cal.set(Calendar.MONTH, calendar.getMonth() - 1);

        // First day of month
        cal.set(Calendar.DATE, cal.getActualMinimum(Calendar.DATE));
        startDate = dateFormat.format(cal.getTime());


        // Last day of month
        cal.set(Calendar.DATE, cal.getActualMaximum(Calendar.DATE));
        endDate = dateFormat.format(cal.getTime());

        return new Pair<>(startDate, endDate);
    }

    /**
     * Collects the request ids of employee leaves whose date string starts with selectedDate,
     * ignoring case. For example "05-03-2024" matches "05-03-2024 09:00:00". An id is added once
     * per matching leave date, so a request with two entries on that day appears twice.
     */
    private List getRequestIdsForDate(String selectedDate) {
        List requestIds = new ArrayList<>();

        if (!Commonutils.isNullObject(employeeLeaves)) {
            List<EmployeeLeavesResObj> resObjList = employeeLeaves.getRes_Obj();
            if (!Commonutils.isNullObject(resObjList) && !resObjList.isEmpty()) {
                // Loop through each leave object
                for (EmployeeLeavesResObj resObj : resObjList) {
                    List<EmployeeLeavesdate> leaveDates = resObj.getLeaveDate();
                    if (!Commonutils.isNullObject(leaveDates) && !leaveDates.isEmpty()) {
                        // Check if date starts with selectedDate
                        for (EmployeeLeavesdate leaveDate : leaveDates) {
                            if (leaveDate.getDate().toLowerCase().startsWith(selectedDate.toLowerCase())) {
                                requestIds.add(resObj.getRequestId());
                            }
                        }
                    }
                }
            }
        }
        return requestIds;
    }

    /**
     * Returns noShowIconRes when no details are loaded or the no-show limit is 1, and R.drawable.f
     * for any other limit. With noShowIconRes at its initial value, all of these branches give the
     * same drawable.
     */
    private Drawable getNoShowIcon() {
        if (noShowDetails == null) {
            return ContextCompat.getDrawable(ApplicationController.getAppContext(), noShowIconRes);
        }
        if (noShowDetails.getNoShowLimit().intValue() != 1) {
            if (noShowDetails.getNoShowLimit().intValue() == 2) {
                return ContextCompat.getDrawable(ApplicationController.getAppContext(), R.drawable.f);
            }
            return ContextCompat.getDrawable(ApplicationController.getAppContext(), R.drawable.f);
        } else {
            return ContextCompat.getDrawable(ApplicationController.getAppContext(), noShowIconRes);
        }
    }


    /**
     * Builds a new CaldroidFragment on every call. The month argument is 1-based, so March is
     * passed as 3, and the fragment replaces whatever occupies container R.id.y6 in the child
     * fragment manager.
     */
    private void setupCalendar() {

        try {
            this.calendar = CaldroidFragment.newInstance();
            Bundle bundle = new Bundle();
            Calendar now = Calendar.getInstance();
            bundle.putInt("month", now.get(Calendar.MONTH) + 1);
            bundle.putInt("year", now.get(Calendar.YEAR));

            this.calendar.setArguments(bundle);
            CaldroidListener listener = new CaldroidListener() {
                @Override
                public void onCaldroidViewCreated() {
                    super.onCaldroidViewCreated();
                }

                @Override
                public void onChangeMonth(int month, int year) {
                    super.onChangeMonth(month, year);
                    // Every month change triggers a fetch for that month's shuttle requests.
                    CabCalenderFragment.this.loadMonthData();
                }

                @Override
                public void onSelectDate(Date date, View view) {
                    // Date taps need network because onDateSelected leads to a screen that loads
                    // trip details; offline, only a toast with string W0 is shown.
                    if (ConnectionDetector.isNetworkAvailable()) {
                        CabCalenderFragment.this.onDateSelected(date);
                    } else {
                        Toast.makeText(view.getContext(), R.string.W0, Toast.LENGTH_SHORT).show();
                    }

                }

                // The unblock action comes from the calendar's no-show panel, which is filled by
                // applyNoShowDetails.
                @Override
                public void onUnblockClick() {
                        CabCalenderFragment.this.showUnBlockDialog();
                }
            };
            this.calendar.setCaldroidListener(listener);
            FragmentTransaction transaction = this.getChildFragmentManager().beginTransaction();
            transaction.replace(R.id.y6, this.calendar);
            transaction.commit();

        } catch (Exception e) {
        }

    }

    /**
     * Called from onViewCreated, so presenter and activity exist before onResume runs
     * startLoading.
     */
    private void initPresenter() {
        presenter = new CabCalenderPresenter(this);
        activity = getActivity();
        ApplicationController.getInstance().setBackPressListener(this);
    }


    /**
     * showProgress resets the presenter's pending count before the six fetches go out, and
     * fetchNoShowDetails may add one more pending request.
     */
    private void startLoading() {
        showProgress("Please wait while fetching data..");
        presenter.fetchLeaves();
        presenter.fetchScheduleLeaves();
        presenter.fetchShuttleScheduleLeaves();
        presenter.fetchEmployeeCalendar();
        presenter.fetchCabRequests();
        presenter.fetchSubscribedSchedules();

        fetchNoShowDetails();

        // The first call posts a refresh 20 ms later so the freshly committed calendar fragment
        // gets drawn; later calls only log.
        if (!isShowing) {
            LoggerManager.getInstance().logWarning("CabCalenderFragment", "IsShowing:true");
            isShowing = true;
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                refreshCalendarView();
            }, 20);
        } else {
            LoggerManager.getInstance().logWarning("CabCalenderFragment", "IsShown:true");
        }
    }

    private void onNoShowCallback(boolean success, Object o, int status) {
        // A response that is not an EmpNCNSModel becomes null, which handleNoShowResponse treats
        // as "details not found".
        EmpNCNSModel model = (o instanceof EmpNCNSModel) ? (EmpNCNSModel) o : null;
        handleNoShowResponse(model);
        // Pairs with incrementPending in fetchNoShowDetails, on both success and failure.
        presenter.onRequestFinished();
    }

    private void refreshCalendarView() {
        if (calendar != null) {
            calendar.refreshView();
        }
    }

    /**
     * Used as a computeIfAbsent mapping function, so it must accept the key; each absent day gets
     * its own empty set.
     */
    private static Set<String> createScheduleSourceSet(String date) {
        return new HashSet<>();
    }

    /**
     * Same role as createScheduleSourceSet for the shuttle pass; the date argument is not used.
     */
    private static Set<String> createShuttleSourceSet(String date) {
        return new HashSet<>();
    }

    private void scheduleRefresh() {
        // A rebuild happens only when PreferenceHelper's refresh flag is set, network is available
        // and the fragment is attached. The flag is cleared first so the next 10-second tick does
        // not rebuild again.
        if(getActivity()!=null && ConnectionDetector.isNetworkAvailable()&&PreferenceHelper.getInstance().getIsRefreshPage()){
            PreferenceHelper.getInstance().setIsRefreshPage(false);
            // Detaching and reattaching rebuilds the fragment's view. State loss is allowed
            // because this runs from a timer, not from user input.
            getActivity().getSupportFragmentManager().beginTransaction()
                    .detach(this)
                    .attach( this)
                    .commitAllowingStateLoss();
        }

        // This reposts itself every 10 000 ms. onStop removes the pending run and nulls
        // refreshRunnable, and onResume posts a new one; onDestroy nulls handler as well.
        if (handler != null && refreshRunnable != null) {
            handler.postDelayed(refreshRunnable, 10000);   // <-- delay for next refresh
        }
    }

    /**
     * The response is cast to String and used as the message text on both success and failure.
     */
    private void onUnblockResult(boolean success, Object response, int status) {
        showUnblockMessage(success, (String) response);
    }

    /**
     * Receives what the unblock dialog returns: a String is the text sent with the unblock
     * request, and anything else counts as a dismissal.
     */
    private void onUnblockConfirmed(Object result) {
            Commonutils.hideKeyboard(getActivity());

            if (result instanceof String) {
                showProgress("Please wait requesting to unblock..");
                // Relies on noShowDetails having been set by applyNoShowDetails, since its block
                // id is sent as a string.
                new BaseActivityPresenter(this::onUnblockResult, this.getActivity())
                        .raiseUnblockRequest(noShowDetails.getBlockId() + "",(String) result);
            } else {
                android.util.Log.e("CabCalenderFragment", "dismissed");
            }
    }


    /**
     * Runs in three passes: schedule leaves, shuttle leaves, then employee leaves. The order
     * matters because the last pass reads scheduleDates and dateSources filled by the first two,
     * and every pass reads appliedDates from onCalendarLeavesFetched.
     */
    private void markLeavesOnCalendar() {
        // Employee leave dates carry a time part, so they are parsed with the time pattern, while
        // schedule and shuttle leaves are plain day strings.
        SimpleDateFormat inputFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss");
        SimpleDateFormat dateOnlyFormat = new SimpleDateFormat("dd-MM-yyyy");

        Drawable leaveIcon = ContextCompat.getDrawable(ApplicationController.getAppContext(), leaveIconRes);
        Drawable scheduleIcon = ContextCompat.getDrawable(ApplicationController.getAppContext(), scheduleIconRes);
        Drawable shuttleIcon = ContextCompat.getDrawable(ApplicationController.getAppContext(), shuttleIconRes);


        // The assignment inside the condition stores the schedule-leave list in shuttleDates even
        // when it turns out empty.
        if (!Commonutils.isNullObject(scheduleLeavesPojo) && !Commonutils.isNullObject(shuttleDates = scheduleLeavesPojo.getRes_Obj()) && !shuttleDates.isEmpty()) {
            for (Object scheduleRequest : shuttleDates) {
                EmployeeScheduleLeavesResObj scheduleLeavesResObj = (EmployeeScheduleLeavesResObj) scheduleRequest;
                List leaves = scheduleLeavesResObj.getLeaves();
                if (!Commonutils.isNullObject(leaves) && !leaves.isEmpty()) {
                    for (Object leave : leaves) {
                        String leaveDate = (String) leave;
                        try {
                            Date leaveDay = dateOnlyFormat.parse(leaveDate);
                            // Leave days lose their selected state from the trip-date pass and
                            // take the leave colour and icon instead.
                            calendar.clearSelectedDate(leaveDay);
                            calendar.setTextColorForDate(R.color.y, leaveDay);
                            // The raw dd-MM-yyyy string is stored, matching the keys the
                            // employee-leave pass extracts before the first space.
                            scheduleDates.add(leaveDate);
                            this.dateSources
                                    .computeIfAbsent(leaveDate, CabCalenderFragment::createScheduleSourceSet)
                                    .add("schedule");
                            // Days that also carry a trip date from onCalendarLeavesFetched get
                            // markers (4, 0); other schedule leave days get (0, 0).
                            if (appliedDates.contains(leaveDate)) {
                                calendar.setMarkersForDate(4, 0, leaveDay);
                            } else {
                                calendar.setMarkersForDate(0, 0, leaveDay);
                            }
                            calendar.setBackgroundDrawableForDate(scheduleIcon, leaveDay);
                        } catch (ParseException e) {
                            LoggerManager.getInstance().logException(e);
                        }
                    }
                }
            }
        }

        // Like the schedule pass, but it does not add to scheduleDates. Its days are recorded only
        // in dateSources under "shuttle".
        if (!Commonutils.isNullObject(shuttleLeavesPojo) && !Commonutils.isNullObject(shuttleLeaves = shuttleLeavesPojo.getResObj()) && !shuttleLeaves.isEmpty()) {
            for (Object shuttleRequest : shuttleLeaves) {
                EmployeeScheduleShuttleLeavesPojo.EmployeeScheduleShuttleLeavesResObj shuttleLeavesResObj = (EmployeeScheduleShuttleLeavesPojo.EmployeeScheduleShuttleLeavesResObj) shuttleRequest;
                List leaves = shuttleLeavesResObj.getLeaves();
                if (!Commonutils.isNullObject(leaves) && !leaves.isEmpty()) {
                    for (Object leave : leaves) {
                        String leaveDate = (String) leave;
                        try {
                            Date leaveDay = dateOnlyFormat.parse(leaveDate);
                            calendar.clearSelectedDate(leaveDay);
                            calendar.setTextColorForDate(R.color.y, leaveDay);
                            android.util.Log.d("CabCalenderFragment", "markAppliedLeavesOnCalender: " + leaveDate.toString());
                            this.dateSources
                                    .computeIfAbsent(leaveDate, CabCalenderFragment::createShuttleSourceSet)
                                    .add("shuttle");
                            // A shuttle leave on a trip day gets markers (5, 0); otherwise it gets
                            // (0, 6).
                            if (appliedDates.contains(leaveDate)) {
                                calendar.setMarkersForDate(5, 0, leaveDay);
                            } else {
                                calendar.setMarkersForDate(0, 6, leaveDay);
                            }
                            calendar.setBackgroundDrawableForDate(shuttleIcon, leaveDay);
                        } catch (ParseException e) {
                            LoggerManager.getInstance().logException(e);
                        }
                    }
                }
            }
        }

        // Only leaves belonging to known cab requests are drawn, which means onScheduleListFetched
        // must have delivered cabRequests before this runs.
        if (!Commonutils.isNullObject(employeeLeaves)) {
            List resObjList = employeeLeaves.getRes_Obj();
            if (!Commonutils.isNullObject(resObjList) && !resObjList.isEmpty()) {
                // The day key used below is the part of the leave date before the first space, for
                // example "05-03-2024" from "05-03-2024 10:30:00".
                Iterator leaveIterator = filterLeavesByCabRequests(resObjList).iterator();


                // Holds the day keys of earlier leave entries in this pass. A day seen a second
                // time takes the alternate setMarkersForDate arguments below.
                ArrayList processedDate = new ArrayList();

                while (leaveIterator.hasNext()) {
                    EmployeeLeavesResObj employeeLeavesResObj = (EmployeeLeavesResObj) leaveIterator.next();
                    List leaveDates = employeeLeavesResObj.getLeaveDate();
                    if (!Commonutils.isNullObject(leaveDates) && !leaveDates.isEmpty()) {
                        for (Object aLeaveDate : leaveDates) {
                            EmployeeLeavesdate leaveDate = (EmployeeLeavesdate) aLeaveDate;
                            Date date;
                            // A leave flagged as no-show gets the no-show icon. A second
                            // setMarkersForDate call then follows for the same day, chosen by
                            // whether the day is in scheduleDates and whether an earlier entry in
                            // this pass had the same day.
                            if (leaveDate.getNoshow() == 1) {
                                try {
                                    date = inputFormat.parse(leaveDate.getDate());
                                    calendar.clearSelectedDate(date);
                                    calendar.setTextColorForDate(R.color.y, date);
                                    calendar.setBackgroundDrawableForDate(getNoShowIcon(), date);

                                    // Only for no-show days that also carry a trip date: (0, 5) if
                                    // the day was already seen in this pass, else (2, 1).
                                    if (appliedDates.contains(leaveDate.getDate().substring(0, leaveDate.getDate().indexOf(' ')))) {
                                        if (processedDate.size() > 0 &&
                                                processedDate.contains(leaveDate.getDate().substring(0, leaveDate.getDate().indexOf(' ')))) {
                                            calendar.setMarkersForDate(0, 5, date);
                                        } else {
                                            calendar.setMarkersForDate(2, 1, date);
                                        }
                                    }

                                    // For a no-show on a schedule-leave day, the call is (2, 2) on
                                    // a repeat and (2, 3) on the first entry; otherwise it is (0,
                                    // 5) on a repeat and (0, 1) on the first.
                                    if (scheduleDates.contains(leaveDate.getDate().substring(0, leaveDate.getDate().indexOf(' ')))) {
                                        if (!processedDate.isEmpty() &&
                                                processedDate.contains(leaveDate.getDate().substring(0, leaveDate.getDate().indexOf(' ')))) {
                                            calendar.setMarkersForDate(2, 2, date);
                                        } else {
                                            calendar.setMarkersForDate(2, 3, date);
                                        }
                                    } else {
                                        if (!processedDate.isEmpty() &&
                                                processedDate.contains(leaveDate.getDate().substring(0, leaveDate.getDate().indexOf(' ')))) {
                                            calendar.setMarkersForDate(0, 5, date);
                                        } else {
                                            calendar.setMarkersForDate(0, 1, date);
                                        }
                                    }
                                } catch (ParseException e) {
                                    LoggerManager.getInstance().logException(e);
                                }
                            } else {
                                try {
                                    // The day key from the split is the dateSources lookup key;
                                    // the other checks below take the same text through substring.
                                    String[] dateTime = leaveDate.getDate().split(" ");
                                    String leaveDateOnly = dateTime[0];



                                    date = inputFormat.parse(leaveDate.getDate());
                                    calendar.clearSelectedDate(date);
                                    calendar.setTextColorForDate(R.color.y, date);
                                    calendar.setBackgroundDrawableForDate(leaveIcon, date);
                                    // A day can belong to both sources; only the shuttle flag
                                    // changes the marker choice below.
                                    boolean hasScheduleSource = false;
                                    boolean hasShuttleSource = false;
                                    Set<String> sources = this.dateSources.get(leaveDateOnly);
                                    if (sources != null) {
                                        hasScheduleSource = sources.contains("schedule");
                                        hasShuttleSource = sources.contains("shuttle");
                                    }

                                    // For a regular leave on a schedule-leave day, the call is (1,
                                    // 2) if the day was seen earlier and (1, 3) if not.
                                    if (scheduleDates.contains(leaveDate.getDate().substring(0, leaveDate.getDate().indexOf(' ')))) {
                                        if (!processedDate.isEmpty() &&
                                                processedDate.contains(leaveDate.getDate().substring(0, leaveDate.getDate().indexOf(' ')))) {
                                            calendar.setMarkersForDate(1, 2, date);
                                        } else {
                                            calendar.setMarkersForDate(1, 3, date);
                                        }
                                    } else {
                                        // Off schedule days the order of checks is: a repeat day
                                        // gets (0, 4), then a shuttle-leave day gets (1, 4), then
                                        // anything else gets (0, 2). For example, a first leave on
                                        // a day with only a shuttle leave gets (1, 4), and a
                                        // second leave on that day gets (0, 4).
                                        if (!processedDate.isEmpty() &&
                                                processedDate.contains(leaveDate.getDate().substring(0, leaveDate.getDate().indexOf(' ')))) {
                                            calendar.setMarkersForDate(0, 4, date);
                                        } else if (hasShuttleSource) {
                                            calendar.setMarkersForDate(1, 4, date);
                                        } else {
                                            calendar.setMarkersForDate(0, 2, date);
                                        }
                                    }
                                } catch (ParseException e) {
                                    LoggerManager.getInstance().logException(e);
                                }
                            }

                            // Recorded after both branches, so the next entry for this day is
                            // treated as a repeat.
                            processedDate.add(leaveDate.getDate().substring(0, leaveDate.getDate().indexOf(' ')));
                        }
                    }
                }
            }
        }

        // One redraw after all three passes, so the many per-date calls above are shown together.
        calendar.refreshView();

    }

    /**
     * Each call creates a new runnable and runs it at once; from then on scheduleRefresh reposts
     * it.
     */
    private void postRefresh() {
        this.refreshRunnable = () -> {
            scheduleRefresh();
        };
        // handler is only created at construction. After onDestroy has nulled it, no refresh is
        // posted again for this instance.
        if (handler != null) {
            handler.post(refreshRunnable);
        }
    }

    private void showUnBlockDialog() {
        // A new dialog is shown only when none is on screen, so repeated unblock clicks do not
        // stack dialogs.
        if (this.unBlockDialog == null || this.unBlockDialog.getDialog() == null || !this.unBlockDialog.getDialog().isShowing()) {
            this.unBlockDialog = UnBlockRequestDialogFragment.getInstance();
            this.unBlockDialog.setCancelable(false);
            this.unBlockDialog.setListener(this::onUnblockConfirmed);
            this.unBlockDialog.show(this.getChildFragmentManager(), this.unBlockDialog.getClass().getSimpleName());
        }

    }

    /**
     * Holiday days get the holiday icon and markers (3, 4); the redraw happens only when there is
     * at least one holiday.
     */
    private void markHolidays() {
        Drawable holidayIcon = ContextCompat.getDrawable(ApplicationController.getAppContext(), holidayIconRes);
        List holidayDates = getHolidayDates();
        if (Commonutils.isNotEmpty(holidayDates)) {
            for (Object holidayDate : holidayDates) {
                Date date = (Date)holidayDate;
                calendar.setBackgroundDrawableForDate(holidayIcon, date);
                calendar.setMarkersForDate(3, 4, date);
            }
            calendar.refreshView();
        }
    }

    private void markAllLeaves() {
        markLeavesOnCalendar();
    }


    /**
     * Resetting the pending count here means any request counted before this call no longer holds
     * back the presenter's completion logic.
     */
    private void showProgress(String msg) {
        this.presenter.resetPending();
        if (!Commonutils.isDialogShowing(this.progressDialog)) {
            this.progressDialog = Commonutils.showProgressDialog(this.activity, msg);
        }
    }

    @Override
    public void onCalendarLeavesFetched(List dates) {
        try {
            if (calendar != null) {
                if (!Commonutils.isNullObject(dates) && !dates.isEmpty()) {
                    Drawable dateIcon = ContextCompat.getDrawable(ApplicationController.getAppContext(), dateIconRes);
                    SimpleDateFormat dayFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
                    for (Object dateObj : dates) {
                        Date date = (Date) dateObj;
                        // Formatting here must match the dd-MM-yyyy keys the leave passes look up,
                        // or applied days would never be found.
                        appliedDates.add(dayFormat.format(date));
                        calendar.setSelectedDate(date);
                        calendar.setBackgroundDrawableForDate(dateIcon, date);
                        calendar.setMarkersForDate(0, 3, date);
                    }
                }
                calendar.refreshView();
                markHolidays();
                markAllLeaves();
            }
        } catch (Exception e) {
            LoggerManager.getInstance().logException(e);
        } finally {
            // The progress dialog is dismissed even if marking throws.
            Commonutils.dismissProgress(progressDialog);
        }

    }

    @Override
    public void onScheduleLeaveFetched(EmployeeScheduleLeavesPojo response) {
        setScheduleLeaves(response);
    }

    @Override
    public void onShuttleRequestDetailsFetched(ShuttleReqDetailsModel response) {
        // A new list every time, so dates from the previous month's response do not carry over.
        shuttleDatesList = new ArrayList();
        try {
            Object resObj = response.getResObj();
            // The result object must be a List of trips; if it is not, shuttleTrips keeps its old
            // value and the calendar is redrawn with no trip dates.
            if (resObj instanceof List&& Commonutils.isNotEmpty(shuttleTrips=(List) resObj)){
                        for (Object trip : shuttleTrips) {
                            ShuttleTripResObj shuttleTripResObj = (ShuttleTripResObj) trip;
                            // Trips whose requested date does not parse to a Date are skipped.
                            Date tripDate = TimeUtils.parseDateTime(shuttleTripResObj.getRequestedDate());
                            if (tripDate != null) {
                                shuttleDatesList.add(tripDate);
                            }

                    }
            }
        } catch (Exception e) {
           LoggerManager.getInstance().logException(e);
        }
        // Called even after an exception, so the calendar is still painted and the progress dialog
        // closed with whatever dates were collected.
        onCalendarLeavesFetched(shuttleDatesList);
    }


    @Override
    public void onEmployeeLeaveFetched(EmployeeLeavesPojo response) {
        setEmployeeLeaves(response);
    }

    public void handleNoShowResponse(EmpNCNSModel model) {
        // A pending unblock message is shown once, then cleared so later no-show fetches do not
        // repeat it.
        if (Commonutils.isMeaningful(pendingMessage)){
            Commonutils.showSnackbar(getContext(), pendingMessage);
            pendingMessage = "";
        }
        // Details are applied only for a successful response that has a result object; anything
        // else shows a message and hides the calendar's no-show panel.
        if (model != null && model.getSuccess() && model.getResObj() != null) {
            applyNoShowDetails(model);
        } else {
            Commonutils.showMessage("No call and No Show details are not found ", getContext());
            if (calendar != null) {
                calendar.hideNoShowDetails();
            }
        }
    }

    /**
     * Stores the result for later unblock requests and icon choice, and passes the six limit,
     * consumption and block values to the calendar's no-show panel.
     */
    private void applyNoShowDetails(EmpNCNSModel empNCNSModel) {
        try {
            this.noShowDetails = empNCNSModel.getResObj();
            if (calendar != null) {
                this.calendar.showNoShowDetails(noShowDetails.getNoShowLimit(), noShowDetails.getNoShowConsumed(), noShowDetails.getMonthsPeriod(), noShowDetails.getUnBlockLimit(), noShowDetails.getUnBlockConsumed(), noShowDetails.getBlockStatus());
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Holiday entries are turned into plain Date objects for markHolidays; entries that fail
     * Commonutils.isNotEmpty are left out.
     */
    public List getHolidayDates() {
        List dates = new ArrayList();
        if (Commonutils.isNotEmpty(this.holidays)) {
            for (Object holiday : holidays) {
                HolidayReasonPojo holidayReasonPojo = (HolidayReasonPojo) holiday;
                if (Commonutils.isNotEmpty(holidayReasonPojo.getDate())) {
                    dates.add(holidayReasonPojo.getDate());
                }
            }


        }
        return dates;
    }

    /**
     * On failure the calendar is cleared of all marks and tracked dates rather than left
     * half-painted.
     */
    @Override
    public void onCalendarFetchFailed() {
        Commonutils.dismissProgress(progressDialog);
        resetCalendar();
        Toast.makeText(activity, "Information loading failed", Toast.LENGTH_SHORT).show();
    }

    /**
     * These entries are read as CabRequestPojo in filterLeavesByCabRequests and serialized for
     * VehicleInfoActivity.
     */
    @Override
    public void onScheduleListFetched(List list) {
        this.cabRequests = list;
    }

    /**
     * Serialized as the "scheduleList" extra when a day is tapped.
     */
    @Override
    public void onShuttleListFetched(List list) {
        this.subscribedSchedules = list;
    }


    /**
     * When the presenter reports no leaves, control goes back to it through startDateCalculation.
     */
    @Override
    public void onNoLeavesFound() {
        cancelRequests();
    }

    public void setEmployeeLeaves(EmployeeLeavesPojo employeeLeaves) {
        this.employeeLeaves = employeeLeaves;
    }

    public void setScheduleLeaves(EmployeeScheduleLeavesPojo scheduleLeavesPojo) {
        this.scheduleLeavesPojo = scheduleLeavesPojo;
    }

    /**
     * Dismisses the calendar and unregisters this fragment so later back presses no longer reach
     * it.
     */
    @Override
    public void onBackPressHandled() {
        if(this.calendar!=null){
            calendar.dismiss();
        }
        ApplicationController.getInstance().clearBackPressListener();
    }

    @Override
    public void onShuttleScheduleLeaveFetched(EmployeeScheduleShuttleLeavesPojo response) {
        setShuttleLeaves(response);
    }

    public void setShuttleLeaves(EmployeeScheduleShuttleLeavesPojo shuttleLeavesPojo) {
        this.shuttleLeavesPojo = shuttleLeavesPojo;
    }

    /**
     * A day that matches a holiday shows that holiday's reason and opens nothing. Otherwise the
     * day is formatted as dd-MM-yyyy and the stored lists are passed as JSON to
     * VehicleInfoActivity.
     */
    private void onDateSelected(Date date) {
        boolean isCabHoliday = false;
        if (!Commonutils.isNullObject(this.holidays) && !this.holidays.isEmpty()) {
            for (Object entry : this.holidays) {
                HolidayReasonPojo holiday = (HolidayReasonPojo) entry;
                // compareTo == 0 requires the same instant, not only the same day; each matching
                // holiday shows its own toast.
                if (holiday.getDate().compareTo(date) == 0) {
                    Toast.makeText(activity, holiday.getReason(), Toast.LENGTH_SHORT).show();
                    isCabHoliday = true;
                }
            }
        }


        if (!isCabHoliday) {

            SimpleDateFormat formatter;
            formatter = new SimpleDateFormat("dd-MM-yyyy");
            String selectedDate = formatter.format(date);
            // Request ids of employee leaves on this day go into the "requestIdsDate" extra.
            List matchingRequestIds = getRequestIdsForDate(selectedDate);
            Gson gson = new Gson();
            String scheduleList = "";
            String leaveEmployee = "";
            String cabRequestData = "";
            String requestIds = "";
            // Each extra stays an empty string when its list is missing or empty, so
            // VehicleInfoActivity always receives all four keys.
            if (!Commonutils.isNullObject(subscribedSchedules) && !subscribedSchedules.isEmpty()) {
                scheduleList = gson.toJson(subscribedSchedules);
            }
            if (!Commonutils.isNullObject(shuttleDates) && !shuttleDates.isEmpty()) {
                leaveEmployee = gson.toJson(shuttleDates);
            }
            if (!Commonutils.isNullObject(cabRequests) && !cabRequests.isEmpty()) {
                cabRequestData = gson.toJson(cabRequests);
            }
            if (!Commonutils.isNullObject(matchingRequestIds) && !matchingRequestIds.isEmpty()) {
                requestIds = gson.toJson(matchingRequestIds);
            }
            // The screen opens if any one of schedules, cab requests or shuttle trips exists;
            // schedule leaves and request ids alone are not enough.
            if (Commonutils.isNullString(scheduleList) && Commonutils.isNullString(cabRequestData)&&!Commonutils.isNotEmpty(shuttleTrips)) {
                Toast.makeText(activity, "No subscribed schedules or cab requests found!", Toast.LENGTH_LONG).show();
            } else {
                // Cab request JSON is handed over through setCabRequestsJson, not as an intent extra.
                ApplicationController.getInstance().setCabRequestsJson(cabRequestData);

                // The four extras are strings: JSON arrays or empty strings, plus the day in
                // dd-MM-yyyy.
                Intent intent = new Intent(getActivity(), VehicleInfoActivity.class);
                intent.putExtra("scheduleList", scheduleList);
                intent.putExtra("Leaveemployee", leaveEmployee);
                intent.putExtra("selectedDate", selectedDate);
                intent.putExtra("requestIdsDate", requestIds);
                startActivity(intent);
            }

        }
    }

    public void setHolidays(List holidays) {
        this.holidays = holidays;
    }

    /**
     * Enables the options menu so the fragment can take part in the host's toolbar menu.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The date lists are created here, before onViewCreated and onResume, because
        // resetCalendar and the marking code use them without null checks.
        View view = inflater.inflate(R.layout.w0, container, false);
        cabDates = new ArrayList();
        appliedDates = new ArrayList();
        scheduleDates = new ArrayList();
        return view;
    }

    /**
     * Dropping the handler means postRefresh and scheduleRefresh post nothing more for this
     * instance.
     */
    @Override
    public void onDestroy() {
        if (handler != null) {
            handler = null;
        }
        if (refreshRunnable != null) {
            refreshRunnable = null;
        }

        super.onDestroy();
    }

    /**
     * Resets the presenter's pending count and unregisters the back-press listener when the view
     * goes away.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (this.presenter != null) {
            this.presenter.resetPending();
        }
        ApplicationController.getInstance().clearBackPressListener();
    }

    /**
     * Every resume rebuilds the calendar and reloads all data, and then starts the 10-second
     * refresh loop.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Must run before setupCalendar, while calendar still refers to the old instance, to clear
        // the date lists and dateSources.
        resetCalendar();
        setupCalendar();

        if (getActivity() instanceof NavigationDrawerActivity)
            ((NavigationDrawerActivity) getActivity()).setToolbarTitle("Cab Calendar");
        startLoading();
        postRefresh();
    }

    /**
     * Removes the posted refresh and drops the runnable so the loop stops while the fragment is
     * not visible.
     */
    @Override
    public void onStop() {
        if (handler != null) {
            handler.removeCallbacks(refreshRunnable);
        }
        if (refreshRunnable != null) {
            refreshRunnable = null;
        }
        super.onStop();

    }

    /**
     * The presenter is created here, so callbacks cannot arrive before the view exists.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initPresenter();
    }

      /**
       * On success the message is stored and no-show details are fetched again, so it appears next
       * to updated counts; the progress dialog stays up until that fetch ends. On failure, or when
       * there is no presenter, the message is shown at once.
       */
      public void showUnblockMessage(boolean success, String message) {
          if(success && presenter!=null){
              this.pendingMessage=message;
              fetchNoShowDetails();
          }else {
              Commonutils.dismissProgress(this.progressDialog);
              Commonutils.showSnackbar(this.getContext(), message);
          }

    }

    /**
     * An empty or null holiday list keeps the holidays already stored.
     */
    @Override
    public void onLeaveListFetched(List list) {
        if (!Commonutils.isNullObject(list) && !list.isEmpty()) {
            setHolidays(list);
        }
    }

}
