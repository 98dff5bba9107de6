/*
 * Shows a month calendar in which the employee picks one day or a span of days from today onward,
 * then either applies leave on them or deletes leave already on them, for the schedule id passed
 * in the starting intent. fillCalender places the calendar fragment and then fetches the
 * employee's existing leaves. processAllCabLeaves stores those leaves in appliedLeaves and paints
 * them, and every later tap is judged against that list. Taps build the selection in lstDates
 * (tapped days as text) and lstDatesdel (every day of the span); the action button's text and the
 * isApplyLeave flag follow whether the tapped day is already a leave. Direct HTTP requests come
 * back through onTaskCompleted or onError, keyed by request code.
 */
package com.bratador.astifleetmanagement.view.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.gson.Gson;
import com.taldavo.library.LoggerManager;
import com.taldavo.library.calendar.CaldroidFragment;
import com.taldavo.library.calendar.CaldroidListener;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.interfaces.AsyncTaskCompleteListener;
import com.bratador.astifleetmanagement.interfaces.LeavesDataListener;
import com.bratador.astifleetmanagement.models.CabRequestLeavesPojo;
import com.bratador.astifleetmanagement.models.EmployeeScheduleLeavesPojo;
import com.bratador.astifleetmanagement.models.EmployeeScheduleLeavesResObj;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.others.networking.HttpRequester;
import com.bratador.astifleetmanagement.others.networking.HttpRequester1;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.others.utils.ConnectionDetector;
import com.bratador.astifleetmanagement.others.utils.Const;
import com.bratador.astifleetmanagement.others.utils.TransparentProgressDialog;
import com.bratador.astifleetmanagement.presenters.LeavesPresenter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives raw HTTP results as AsyncTaskCompleteListener, routed by request code, and the apply
 * and cancel outcomes through the LeavesDataListener methods.
 */
public class CabReqScheduleCalenderActivity extends AppCompatActivity implements AsyncTaskCompleteListener,
        LeavesDataListener {
    private static String TAG = "CabReqCalenderActivity";
    /**
     * Replaced on every fillCalender call, so each painting method acts on whichever fragment was
     * committed last.
     */
    private CaldroidFragment caldroidFragment;
    private Context context;
    private View view;
    private LinearLayout reset;
    private LinearLayout dateRange;
    private TextView startDateText;
    private TextView endDateText;
    private TextView selectedDatesTv;
    private LeavesPresenter leavesPresenter;
    /**
     * Set on each selection from the tapped day's leave state: true makes the action button apply
     * leave, false makes it delete leave.
     */
    private boolean isApplyLeave;
    /**
     * Start of the selection as dd-MM-yyyy text, or an empty string once cleared; it is parsed
     * back with sdf for every comparison, so it must keep that format.
     */
    private String startsel;
    /**
     * Tapped days as text: size 1 after the first tap and 2 once a span is closed. It is set to
     * null after each processed server response, which is why the tap handler and reset test it
     * for null.
     */
    private ArrayList<String> lstDates;
    /**
     * True from the second tap until the selection is cleared; while true, the next tap starts a
     * new selection instead of extending the old one.
     */
    boolean isDateRangeSelected;
    /**
     * End of the selection in the same dd-MM-yyyy form as startsel; equal to startsel while only
     * one day is chosen.
     */
    private String endsel;
    private Button multipleMarkAsHolidaysBtn;
    private Dialog dialog;
    private PreferenceHelper preferenceHelper;
    private TransparentProgressDialog progressDialog;
    /**
     * Read from the intent extra "requestid" and sent with every apply, delete and cancel request.
     */
    private String scheduleId;
    /**
     * Shared by display, comparison and the request payloads; parsing with it yields midnight
     * local time, and that is the form the equality checks against appliedLeaves depend on.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
    private String startDateStr;
    private String endDateStr;
    private boolean isMultipleSelectMode = false;
    /**
     * Every day of the current selection as a Date, both ends included; this list, not lstDates,
     * is what apply and delete send and what gets recoloured on reset.
     */
    List<Date> lstDatesdel = new ArrayList<>();
    ArrayList<String> sendSelectedDates = new ArrayList<>();
    /**
     * Leave days loaded from the server, at midnight local time; tapped dates are matched against
     * it by exact Date equality.
     */
    private ArrayList<Date> appliedLeaves = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cab_req_schedule_calender);
        setUpToolBar();
        // context must be set before fillCalender, because the colour lookups and the HTTP
        // requester reached from it use context.
        context = this;
        dialog = new Dialog(context);
        // Views and the presenter must exist before listeners are attached in registerEvents, and
        // before fillCalender, which reads preferenceHelper to fetch leaves.
        generateId();
        registerEvents();
        fillCalender();
    }


    /**
     * Looks up the views used by the selection logic, shows the start/end date strip, creates the
     * presenter with this activity passed in, and starts lstDates empty.
     */
    private void generateId() {
        multipleMarkAsHolidaysBtn = findViewById(R.id.multiple_mark_as_holidays_btn);
        selectedDatesTv = findViewById(R.id.selected_dates_tv);
        multipleMarkAsHolidaysBtn = findViewById(R.id.multiple_mark_as_holidays_btn);
        startDateText = findViewById(R.id.start_date_text);
        endDateText = findViewById(R.id.end_date_text);
        dateRange = findViewById(R.id.date_range);
        reset = findViewById(R.id.reset);
        dateRange.setVisibility(View.VISIBLE);
        leavesPresenter = new LeavesPresenter(this);
        preferenceHelper = PreferenceHelper.getInstance();
        lstDates = new ArrayList<>();
    }


    /*****
     * Initiates the calender and adds to the fragment
     */
    private void initCalender() {
        // Builds a calendar on the current month in calendar_container whose only tap reaction is
        // a toast when no network is available; any exception while building it is logged rather
        // than thrown.
        try {
            caldroidFragment = new CaldroidFragment();

            Bundle args = new Bundle();
            Calendar cal = Calendar.getInstance();
            // Calendar.MONTH counts from 0, so March (2) is passed as 3 to the fragment.
            args.putInt("month", cal.get(Calendar.MONTH) + 1);
            args.putInt("year", cal.get(Calendar.YEAR));
            caldroidFragment.setArguments(args);

            CaldroidListener listener = new CaldroidListener() {

                @Override
                public void onSelectDate(final Date date, final View v) {
                    if (!ConnectionDetector.isNetworkAvailable()) {
                        Toast.makeText(v.getContext(), R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onCaldroidViewCreated() {
                    super.onCaldroidViewCreated();
                }
            };

            caldroidFragment.setCaldroidListener(listener);

            FragmentTransaction t = getSupportFragmentManager().beginTransaction();
            t.replace(R.id.calendar_container, caldroidFragment);

            t.commit();
        } catch (Exception e) {
            LoggerManager.getInstance().logException(e);
        }
    }

    /**
     * Creates the schedule calendar, reads the ids from the intent, wires the tap logic, commits
     * the fragment into schedule_calendar_container and then requests the leave list. It runs
     * again after a successful apply or cancel response, which replaces the fragment and refetches
     * leaves.
     */
    private void fillCalender() {
        caldroidFragment = new CaldroidFragment();
        // Swiping between months is turned off for this calendar.
        caldroidFragment.setEnableSwipe(false);

        Bundle args = new Bundle();
        Calendar cal = Calendar.getInstance();
        args.putInt("month", cal.get(Calendar.MONTH) + 1);
        args.putInt("year", cal.get(Calendar.YEAR));
        Intent intent = getIntent();
        // scheduleId is what later requests send; startDateStr and endDateStr are only stored
        // here.
        if (intent != null) {
            scheduleId = intent.getStringExtra("requestid");
            startDateStr = intent.getStringExtra("startDate");
            endDateStr = intent.getStringExtra("endDate");
        }
        caldroidFragment.setArguments(args);

      CaldroidListener listener = new CaldroidListener() {
            @Override
            public void onLongClickDate(Date date, View view) {
                super.onLongClickDate(date, view);

            }
            // Selection state machine: with nothing chosen, a tap selects one day; a second tap on
            // another day closes a span; tapping the start day again clears the selection; a tap
            // after a closed span starts over with the tapped day. The action button is shown
            // whenever something is selected.
            @Override
            public void onSelectDate(final Date date, View v) {
                try {
                   // Today is cut to midnight by formatting and reparsing with sdf. At 14:30 on
                   // 15-03, the reference becomes 15-03 00:00, so a tap on 15-03 is accepted and a
                   // tap on 14-03 gets the expired-date toast.
                   if (date.compareTo(sdf.parse(sdf.format(Calendar.getInstance().getTime()))) >= 0)
                    {
                        // Both lists can be null here, because server responses set lstDates to
                        // null, so they are recreated before use.
                        if (lstDates == null)
                        {
                            lstDates = new ArrayList<>();
                        }
                        if (lstDatesdel == null)
                        {
                            lstDatesdel = new ArrayList<>();
                        }
                        // A span was already closed: its days are repainted to their stored
                        // colours before the lists are cleared, since clearing first would leave
                        // the old highlight on screen.
                        if (isDateRangeSelected)
                        {
                            LoggerManager.getInstance().logWarning("dates","dates:same "+lstDatesdel);
                            onStartAndEndDateCalculated(lstDatesdel);
                            lstDatesdel.clear();
                            lstDates.clear();
                            multipleMarkAsHolidaysBtn.setVisibility(View.GONE);
                            isDateRangeSelected = false;
                            // If the tap matches both bounds, only the button is hidden; otherwise
                            // the tapped day becomes a new one-day selection with its own
                            // highlight and button text.
                            if (sdf.format(date).equals(startsel) && sdf.format(date).equals(endsel)) {
                                multipleMarkAsHolidaysBtn.setVisibility(View.GONE);
                            } else {
                                lstDates.add(sdf.format(date));
                                lstDatesdel.add(date);
                                startsel = sdf.format(date);
                                LoggerManager.getInstance().logWarning("dates","dates:st"+startsel);
                                endsel = sdf.format(date);
                                startDateText.setText(startsel);
                                endDateText.setText(endsel);
                                caldroidFragment.setSelectedDate(date);
                                ColorDrawable blue = new ColorDrawable(ContextCompat.getColor(context, R.color.selected_date));
                                caldroidFragment.setBackgroundDrawableForDate(blue, date);
                                caldroidFragment.refreshView();
                                multipleMarkAsHolidaysBtn.setVisibility(View.VISIBLE);

                                // The button follows the tapped day: a day with no leave offers
                                // applying leave, a day with leave offers deleting it.
                                if (!isScheduledLeave(date)) {
                                    isApplyLeave = true;
                                    multipleMarkAsHolidaysBtn.setText("Mark As Apply Leaves");
                                } else {
                                    isApplyLeave = false;
                                    multipleMarkAsHolidaysBtn.setText("Mark As Cancel Leaves");
                                }
                            }
                        } else {
                            // Tapping the current start day again undoes the selection: colours
                            // are restored and all selection state is reset.
                            if (Commonutils.isMeaningful(startsel)&&date.equals(sdf.parse(startsel))) {
                                onStartAndEndDateCalculated(lstDatesdel);
                                resetAll();
                            } else {
                                // The four tests below keep a span from mixing leave and non-leave
                                // days. Example: start 10-04 is a leave, 11-04 is not, the tap is
                                // on 12-04 which is a leave; the first two tests fail, but
                                // checkNoLeaveInRange finds 11-04 and the tap is a leave, so the
                                // old start is dropped and 12-04 becomes a one-day selection.
                                if (lstDates.size() > 0) {
                                    // Drops the previous selection when the new date does not fit its leave state
                                    if ((isScheduledLeave(sdf.parse(startsel)) && !isScheduledLeave(date)) || (isScheduledLeave(date) && !isScheduledLeave(sdf.parse(startsel))) || (checkNoLeaveInRange(date) && isScheduledLeave(date) || checkLeaveInRange(date) && !isScheduledLeave(date)))
                                    {
                                        startDateText.setText("Not Selected");
                                        endDateText.setText("Not Selected");
                                        startsel = "";
                                        endsel = "";
                                        onStartAndEndDateCalculated(lstDatesdel);
                                        lstDatesdel.clear();
                                        lstDates.clear();
                                        multipleMarkAsHolidaysBtn.setVisibility(View.GONE);
                                        isDateRangeSelected = false;
                                    }
                                }

                                // A fresh list is started, so the span built below replaces the
                                // single day recorded by the first tap.
                                lstDatesdel = new ArrayList<>();
                                lstDates.add(sdf.format(date));
                                LoggerManager.getInstance().logWarning("dates", "dates:un" + lstDates);
                                // The second tap closes the span; if the start was dropped above,
                                // lstDates has size 1 and the one-day branch further down runs
                                // instead.
                                if (lstDates.size() == 2) {
                                    endsel = sdf.format(date);
                                    endDateText.setText(endsel);
                                    isDateRangeSelected = true;
                                    LoggerManager.getInstance().logWarning("dates", "dates:en" + endsel);

                                    // Forward span. Example: start 10-04, tap 12-04 gives
                                    // lstDatesdel 10-04, 11-04, 12-04 and a count of 3.
                                    if (sdf.parse(startsel).before(sdf.parse(endsel))) {

                                        Calendar startDate = Calendar.getInstance();
                                        startDate.setTime(sdf.parse(startsel));

                                        Calendar endDate = Calendar.getInstance();
                                        endDate.setTime(sdf.parse(endsel));

                                        // The loop is inclusive because it stops only after the
                                        // cursor passes the end day; adding a day keeps the
                                        // midnight time of day.
                                        while (!startDate.after(endDate)) {
                                            lstDatesdel.add(startDate.getTime());
                                            startDate.add(Calendar.DATE, 1);
                                        }
                                        // Highlights the whole span; because of the test before
                                        // the span was built, every day in it shares the tapped
                                        // day's leave state, so one button label fits all of them.
                                        appliedLeaves(lstDatesdel);
                                        multipleMarkAsHolidaysBtn.setVisibility(View.VISIBLE);
                                        if (!isScheduledLeave(date)) {
                                            isApplyLeave = true;
                                            multipleMarkAsHolidaysBtn.setText("Mark As Apply Leaves");

                                        } else {
                                            isApplyLeave = false;
                                            multipleMarkAsHolidaysBtn.setText("Mark As Cancel Leaves");
                                        }
                                    } else if (sdf.parse(startsel).after(sdf.parse(endsel))) {

                                        Calendar startDate = Calendar.getInstance();

                                        Calendar endDate = Calendar.getInstance();
                                        endDate.setTime(sdf.parse(startsel));
                                        startDate.setTime(sdf.parse(endsel));

                                        while (!startDate.after(endDate)) {
                                            lstDatesdel.add(startDate.getTime());
                                            startDate.add(Calendar.DATE, 1);
                                        }
                                        // The swap keeps startsel as the earlier day, so later
                                        // before/after checks and the shown texts read in calendar
                                        // order.
                                        String selstart = endsel;
                                        endsel = startsel;
                                        startsel = selstart;
                                        endDateText.setText(endsel);
                                        startDateText.setText(startsel);
                                        LoggerManager.getInstance().logWarning("dates", "dates:selstart" + selstart + "start" + startsel + "end" + endsel);
                                        appliedLeaves(lstDatesdel);
                                        multipleMarkAsHolidaysBtn.setVisibility(View.VISIBLE);
                                        if (!isScheduledLeave(date)) {
                                            isApplyLeave = true;
                                            multipleMarkAsHolidaysBtn.setText("Mark As Apply Leaves");

                                        } else {
                                            isApplyLeave = false;
                                            multipleMarkAsHolidaysBtn.setText("Mark As Cancel Leaves");
                                        }
                                    }
                                    // The count reflects every day in the span, not just the two
                                    // taps.
                                    selectedDatesTv.setText("Total selected dates : " + lstDatesdel.size());
                                }

                                // Reached on the first tap, or right after an incompatible start
                                // was dropped; the tapped day becomes both bounds of a one-day
                                // selection.
                                if (lstDates.size() == 1) {
                                    startsel = sdf.format(date);
                                    lstDatesdel.add(date);
                                    endsel = startsel;
                                    endDateText.setText(endsel);
                                    LoggerManager.getInstance().logWarning("dates", "dates:st" + startsel);
                                    startDateText.setText(startsel);
                                    // lstDates holds exactly one entry here, so the shown count is
                                    // 1.
                                    selectedDatesTv.setText("Total selected dates : " + lstDates.size());
                                    selectedDatesTv.setVisibility(View.VISIBLE);
                                    caldroidFragment.setSelectedDate(date);
                                    ColorDrawable blue = new ColorDrawable(ContextCompat.getColor(context, R.color.selected_date));
                                    caldroidFragment.setBackgroundDrawableForDate(blue, date);
                                    caldroidFragment.refreshView();
                                    multipleMarkAsHolidaysBtn.setVisibility(View.VISIBLE);
                                    if (!isScheduledLeave(date)) {
                                        isApplyLeave = true;
                                        multipleMarkAsHolidaysBtn.setText("Mark As Apply Leaves");

                                    } else {
                                        isApplyLeave = false;
                                        multipleMarkAsHolidaysBtn.setText("Mark As Cancel Leaves");
                                    }
                                }
                            }
                        }
                    }
                    else {
                           Toast.makeText(context,"Leave is not applicable for expired date",Toast.LENGTH_LONG).show();
                    }
                } catch (ParseException e) {
                    LoggerManager.getInstance().logException(e);
                }
            }
        };
        caldroidFragment.setCaldroidListener(listener);
        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        t.replace(R.id.schedule_calendar_container, caldroidFragment);
        t.commit();
        // The leave list is requested after the commit, so the response paints onto the fragment
        // just added.
        initCabReqLeaves();
    }

    /**
     * Returns true when any day between startsel and the given date, both ends included and in
     * either order, is in appliedLeaves. It returns false when appliedLeaves is empty or the date
     * equals the start. Example: start 10-04, date 13-04, leave on 12-04: days 10, 11 and 12 are
     * checked, and 12 returns true.
     */
    private boolean checkLeaveInRange(Date date) {
        try {
            if (!Commonutils.isNullObject(appliedLeaves) && !appliedLeaves.isEmpty()) {
               if (sdf.parse(startsel).before(date)) {
                    Calendar startDate = Calendar.getInstance();
                    startDate.setTime(sdf.parse(startsel));

                    Calendar endDate = Calendar.getInstance();
                    endDate.setTime(date);

                    while (!startDate.after(endDate)) {
                        // contains uses Date equality, so a day counts only when its instant
                        // matches a parsed leave day exactly.
                        boolean isExist = appliedLeaves.contains(startDate.getTime());
                        startDate.add(Calendar.DATE, 1);
                        if (isExist) {
                            return true;
                        }
                    }
                } else if (sdf.parse(startsel).after(date)) {

                    Calendar startDate = Calendar.getInstance();

                    Calendar endDate = Calendar.getInstance();
                    endDate.setTime(sdf.parse(startsel));
                    startDate.setTime(date);

                    while (!startDate.after(endDate)) {
                        boolean isExist = appliedLeaves.contains(startDate.getTime());
                        startDate.add(Calendar.DATE, 1);
                        if (isExist) {
                            return true;
                        }
                    }
                }
            }
        } catch (ParseException e) {
            LoggerManager.getInstance().logException(e);

        }
        return false;
    }

    /**
     * Mirror of checkLeaveInRange: returns true as soon as any day in the inclusive span is
     * missing from appliedLeaves. Example: start 10-04 and 11-04 are leaves, date 12-04 is not, so
     * 12-04 returns true; with all three being leaves it returns false.
     */
    private boolean checkNoLeaveInRange(Date date) {
        try {
            if (!Commonutils.isNullObject(appliedLeaves) && !appliedLeaves.isEmpty()) {
                if (sdf.parse(startsel).before(date)) {
                    Calendar startDate = Calendar.getInstance();
                    startDate.setTime(sdf.parse(startsel));

                    Calendar endDate = Calendar.getInstance();
                    endDate.setTime(date);

                    while (!startDate.after(endDate)) {
                        boolean isExist = appliedLeaves.contains(startDate.getTime());
                        startDate.add(Calendar.DATE, 1);
                        if (!isExist) {
                            return true;
                        }
                    }
                } else if (sdf.parse(startsel).after(date)) {

                    Calendar startDate = Calendar.getInstance();

                    Calendar endDate = Calendar.getInstance();
                    endDate.setTime(sdf.parse(startsel));
                    startDate.setTime(date);

                    while (!startDate.after(endDate)) {
                        boolean isExist = appliedLeaves.contains(startDate.getTime());
                        startDate.add(Calendar.DATE, 1);
                        if (!isExist) {
                            return true;
                        }
                    }
                }
            }
        } catch (ParseException e) {
            LoggerManager.getInstance().logException(e);

        }
        return false;
    }

    /*********
     * Check whether the given date is scheduled
     * @param date
     * @return true if is scheduled
     */
    private boolean isScheduledLeave(Date date) {
        // An empty or null leave list means no day is treated as a leave; otherwise the match is
        // by exact Date instant.
        if (!Commonutils.isNullObject(appliedLeaves) && !appliedLeaves.isEmpty()) {
            return appliedLeaves.contains(date);
        }
        return false;
    }

    /**
     * Registers the events
     */
    private void registerEvents() {
        // The single action button switches between apply and delete through isApplyLeave rather
        // than having two handlers.
        multipleMarkAsHolidaysBtn.setOnClickListener(view -> {
            multipleMarkAsHolidaysBtnOnClick();
        });

        // Reset repaints the selected days to their stored colours first, then clears state;
        // resetAll runs only when lstDates is non-null, because it clears that list.
        reset.setOnClickListener(view -> {
            if (lstDatesdel != null)
            {
                onStartAndEndDateCalculated(lstDatesdel);
                if (lstDates != null)
                {
                    resetAll();
                }
                startDateText.setText("not selected");
                endDateText.setText("not selected");
            }

        });
    }

    /**
     * Returns the screen to its empty state: bounds, both lists, the button and the span flag;
     * lstDatesdel and lstDates must be non-null here.
     */
    private void resetAll() {
        startsel = "";
        endsel = "";
        startDateText.setText("Not Selected");
        endDateText.setText("Not Selected");
        lstDatesdel.clear();
        lstDates.clear();
        if (multipleMarkAsHolidaysBtn.getVisibility()==View.VISIBLE)
        {
            multipleMarkAsHolidaysBtn.setVisibility(View.GONE);
        }

        isDateRangeSelected =false;
    }

    /**
     * The choice depends on the leave state that the last selection set in isApplyLeave.
     */
    private void multipleMarkAsHolidaysBtnOnClick() {
        if (isApplyLeave)
        {
            sendHolidayToServer();
        }
        else
        {
            sendMultipleDeleteScheduleLeaves();
        }
        isMultipleSelectMode = false;
    }


    /*****
     * Displays the leave alert dialog
     */
    private void showMarkAsLeaveDialog(final Date date) {

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View alertView = layoutInflater.inflate(R.layout.leave_alert_dialog, null);

        // Each call builds a new untitled Dialog from leave_alert_dialog and stores it in the
        // dialog field, so later dismiss calls act on the most recent one.
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(alertView);
        Button button = dialog.findViewById(R.id.leave_action_btn);
        button.setOnClickListener(view -> {
        });
        dialog.show();
    }

    /*****
     * Displays the details of cancel alert dialog
     */
    private void showCancelLeaveDialog(final Date date) {
        // Same dialog layout as the apply dialog, relabelled so its button cancels leave on the
        // given date.
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View alertView = layoutInflater.inflate(R.layout.leave_alert_dialog, null);

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(alertView);
        Button button = dialog.findViewById(R.id.leave_action_btn);
        button.setText("Cancel leave");
        button.setOnClickListener(view -> cancelLeaveBtnOnclick(date));
        dialog.show();


    }

    /*****
     * When cancel leave button is clicked, this method will be called
     * @param date for which date the cancel action needs to be performed
     */
    private void cancelLeaveBtnOnclick(final Date date) {
        // The highlight on the day is cleared before the request, and lstDates is replaced so the
        // cancel request carries only this one date.
        caldroidFragment.clearSelectedDate(date);
        caldroidFragment.refreshView();
        dialog.dismiss();
        lstDates = new ArrayList<>();
        lstDates.add(sdf.format(date));
        sendCancelLeaveRequestToServer();
    }

    /*****
     * Send multiple dates to server
     */
    private void sendHolidayToServer() {
        // Sends every day of lstDatesdel as dd-MM-yyyy text with the employee id and schedule id;
        // an empty or null selection only shows a toast.
        if (!Commonutils.isNullObject(lstDatesdel) && !lstDatesdel.isEmpty())
        {
            progressDialog = Commonutils.showProgressDialogAsync(this, "Sending leave request..");
            sendSelectedDates = new ArrayList<>();
            for (Date date : lstDatesdel) {
                sendSelectedDates.add(sdf.format(date));
            }
            LoggerManager.getInstance().logWarning(TAG,
                    sendSelectedDates.toString());
            leavesPresenter.applyScheduleLeaves(sendSelectedDates, preferenceHelper.getEmployeeId(), scheduleId);
        } else {
            Toast.makeText(context, "Please select the dates.", Toast.LENGTH_SHORT).show();
        }
    }

    private void sendCancelLeaveRequestToServer() {
        // Packs lstDates and the schedule id into a CabRequestLeavesPojo, serialises it with Gson,
        // and posts it as "CancelRequestLeaves" with request code 56, which onTaskCompleted routes
        // to processCabCancelLeaves.
        if (!Commonutils.isNullObject(lstDates) && !lstDates.isEmpty()) {
            progressDialog = Commonutils.showProgressDialogAsync(this, "Sending leave request..");
           CabRequestLeavesPojo cabRequestLeavesPojo = new CabRequestLeavesPojo();
            cabRequestLeavesPojo.setLeaves(lstDates.toArray(new String[lstDates.size()]));
            cabRequestLeavesPojo.setRequestId(scheduleId);

            String data = new Gson().toJson(cabRequestLeavesPojo, CabRequestLeavesPojo.class);
            if (data != null) {
                try {
                    JSONObject jsonObject = new JSONObject(data);

                    HttpRequester httpRequester = new HttpRequester(this, Const.statusActive,
                            "CancelRequestLeaves", jsonObject, 56, this);

                } catch (Exception e) {
                    LoggerManager.getInstance().logException(e);
                }
            }
        } else {
            Toast.makeText(context, "Please select the dates.", Toast.LENGTH_SHORT).show();
        }
    }

    private void sendMultipleDeleteScheduleLeaves() {
        if (!Commonutils.isNullObject(lstDatesdel) && !lstDatesdel.isEmpty())
        {
            // A new progress dialog is opened only when none is showing, so a repeated send does
            // not stack a second one.
            if(!Commonutils.isDialogShowing(progressDialog))
                progressDialog = Commonutils.showProgressDialogAsync(this, "Sending leave request..");

            sendSelectedDates = new ArrayList<>();
            for (Date date : lstDatesdel) {
                sendSelectedDates.add(sdf.format(date));
            }
            LoggerManager.getInstance().logWarning(TAG,
                    sendSelectedDates.toString());
            // Same payload as the apply path, but the presenter's delete call removes the listed
            // leave days.
            leavesPresenter.deleteScheduleLeavesList(sendSelectedDates, preferenceHelper.getEmployeeId(), scheduleId);
        } else
        {
            Toast.makeText(context, "Please select the dates.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onApplyLeaveSuccess(String msg, String name) {
        // The toast is shown before the null check on context, which is assigned in onCreate.
        Commonutils.dismissProgressDialogOnUi(progressDialog);
        Toast.makeText(context, " Messages : " + msg, Toast.LENGTH_SHORT).show();
        if (context == null) {
            return;
        }
        // On success this screen is replaced by the success screen, so the selection state is not
        // kept.
        Intent intent = new Intent(context, SuccessfullAppliedLeaveActivity.class);
        context.startActivity(intent);
        ((Activity) context).finish();
    }

    @Override
    public void onApplyLeaveFailed(String msg) {
        Commonutils.dismissProgressDialogOnUi(progressDialog);
        Toast.makeText(context, " Messages : " + msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancelLeaveSuccess(String msg, String name) {
        // Mirrors onApplyLeaveSuccess for a successful cancel, opening the cancelled-leave screen
        // and finishing this one.
        Commonutils.dismissProgressDialogOnUi(progressDialog);
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
        Intent intent = new Intent(this, SuccessFullCancelledLeaveActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onCancelLeaveFailed(String msg) {
        Commonutils.dismissProgressDialogOnUi(progressDialog);
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    /*********
     * Highlights the given dates as selected in the calender
     * @param lstSelectedDates which need to be highlighted in the calender
     */
    private void appliedLeaves(List<Date> lstSelectedDates) {
        // Paints each given day with the selected_date colour after clearing the fragment's own
        // selection mark, then redraws once after the loop.
        if (!Commonutils.isNullObject(lstSelectedDates) && !lstSelectedDates.isEmpty()) {
            ColorDrawable orange = new ColorDrawable(ContextCompat.getColor(context, R.color.selected_date));
            for (Date date : lstSelectedDates) {
                caldroidFragment.clearSelectedDate(date);
                caldroidFragment.setBackgroundDrawableForDate(orange, date);
            }
            caldroidFragment.refreshView();
        }
    }


    /*****
     * Restores the colours of the given dates, keeping scheduled leaves marked
     */
    private void onStartAndEndDateCalculated(List<Date> lstSelectedDates) {
        // Undoes a highlight: days found in appliedLeaves get the scheduled_leave colour back,
        // others the unselected colour. It must run before the selection lists are cleared, since
        // it reads the days from them.
        if (!Commonutils.isNullObject(lstSelectedDates) && !lstSelectedDates.isEmpty()) {
            ColorDrawable yellow = new ColorDrawable(ContextCompat.getColor(context, R.color.unselected_date));
            ColorDrawable orange = new ColorDrawable(ContextCompat.getColor(context, com.taldavo.library.R.color.scheduled_leave));
            for (Date date : lstSelectedDates) {
                if (isScheduledLeave(date)) {
                    caldroidFragment.setBackgroundDrawableForDate(orange, date);
                } else
                {
                    caldroidFragment.setBackgroundDrawableForDate(yellow, date);
                }
                // The fragment's selected mark is cleared after the colour is set, so no day stays
                // marked as selected.
                caldroidFragment.clearSelectedDate(date);
            }
            caldroidFragment.refreshView();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /*********
     * Fetches the scheduled leaves of the employee from the server
     */
    public void initCabReqLeaves() {
        // Shows a progress dialog that onTaskCompleted or onError dismisses when this request
        // finishes.
        progressDialog = Commonutils.showProgressDialogAsync(this, "Fetching data..");
        String employeeId = preferenceHelper.getEmployeeId();
        HashMap<String, String> params = new HashMap<>();
        // The leave list is addressed by employee id alone, as the path
        // ScheduleLeave/<employeeId>.
        params.put("url", "ScheduleLeave" + "/" + employeeId);
        LoggerManager.getInstance().logWarning(TAG,
                "map" + params);
        // Request code 107 is routed to processAllCabLeaves on success, and to another call of
        // this method on a 401 error.
        final HttpRequester1 httpRequester = new HttpRequester1(context, Const.statusNone,
                params, 107, this);
    }

    /*********
     * Parses the scheduled leaves from the response and marks them in the calender
     * @param response from the server in json format
     */
    private void processAllCabLeaves(final String response) {
        // The list is rebuilt on every load, so leaves removed since the last fetch are no longer
        // matched.
        appliedLeaves = new ArrayList<Date>();
        if (!Commonutils.isNullString(response)) {
            Gson gson = new Gson();
            // The response holds a Res_Obj list, each entry with a list of dd-MM-yyyy leave
            // strings; all entries are merged into appliedLeaves.
            EmployeeScheduleLeavesPojo employeeScheduleLeavesPojo = gson.fromJson(response, EmployeeScheduleLeavesPojo.class);
            List<EmployeeScheduleLeavesResObj> employeeScheduleLeavesResObjList = employeeScheduleLeavesPojo.getRes_Obj();
            if (!Commonutils.isNullObject(employeeScheduleLeavesResObjList) && !employeeScheduleLeavesResObjList.isEmpty()) {
                for (EmployeeScheduleLeavesResObj employeeScheduleLeavesResObj : employeeScheduleLeavesResObjList) {
                    List<String> leavesList = employeeScheduleLeavesResObj.getLeaves();
                    if (!Commonutils.isNullObject(leavesList) && !leavesList.isEmpty()) {
                        for (String datesString : leavesList) {
                            try {
                                // A string that fails to parse is logged and skipped before it is
                                // added or painted; the days parsed earlier stay marked.
                                appliedLeaves.add(sdf.parse(datesString));
                                caldroidFragment.setSelectedDate(sdf.parse(datesString));
                                ColorDrawable blue = new ColorDrawable(ContextCompat.getColor(context, com.taldavo.library.R.color.scheduled_leave));
                                caldroidFragment.setBackgroundDrawableForDate(blue, sdf.parse(datesString));
                                caldroidFragment.refreshView();
                            } catch (ParseException e) {
                                LoggerManager.getInstance().logException(e);
                            }
                        }
                    }
                }
            }
            LoggerManager.getInstance().logWarning(TAG,
                    "Previous Cab Leave Request Details ====== " + response);
            // lstDates is nulled after each processed response; the tap handler recreates it on
            // the next tap.
            lstDates = null;
        }
    }

    @Override
    public void onTaskCompleted(String response, int networkRequestCode, Object data) {
        // The progress dialog is dismissed for every request code; codes other than 54, 56 and 107
        // are otherwise ignored.
        Commonutils.dismissProgressDialogOnUi(progressDialog);
        switch (networkRequestCode){

            case 54:
                processCabRequestLeaves(response);
                break;

            case 56:
                processCabCancelLeaves(response);
                break;

            case 107:
                processAllCabLeaves(response);
                break;
        }
    }

    @Override
    public void onError(int networkRequestCode, int errorCode, Object data) {
        // Dismissal comes first because each retry path opens its own progress dialog; errors
        // other than 401 end here without any message.
        Commonutils.dismissProgressDialogOnUi(progressDialog);
        // Repeats the request when it was rejected as unauthorized
        switch (networkRequestCode){

            case 54:
                if (errorCode == 401) {
                    sendHolidayToServer();
                }
                break;

            case 56:
                if (errorCode == 401) {
                    sendCancelLeaveRequestToServer();
                }
                break;

            case 107:
                if (errorCode == 401) {
                    initCabReqLeaves();
                }
                break;
        }
    }

    /**
     * A response whose Success field is true rebuilds the calendar and refetches leaves, then
     * hides the action button and the count; any other response is only logged.
     */
    private void processCabRequestLeaves(final String response) {
        if (!Commonutils.isNullString(response)) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.optBoolean("Success")) {
                    fillCalender();
                    multipleMarkAsHolidaysBtn.setVisibility(View.GONE);
                    selectedDatesTv.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                LoggerManager.getInstance().logException(e);
            }
            LoggerManager.getInstance().logWarning(TAG,
                    "Cab Leave Request Details ====== " + response);
            lstDates = null;
        }
    }

    /**
     * Same handling as processCabRequestLeaves, used for the cancel response routed as request
     * code 56.
     */
    private void processCabCancelLeaves(final String response) {
        if (!Commonutils.isNullString(response)) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.optBoolean("Success")) {
                    fillCalender();
                    multipleMarkAsHolidaysBtn.setVisibility(View.GONE);
                    selectedDatesTv.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                LoggerManager.getInstance().logException(e);
            }
            LoggerManager.getInstance().logWarning(TAG,
                    "Cab Leave Request Details ====== " + response);
            lstDates = null;
        }
    }

    /**
     * Sets the toolbar as the action bar, applies the Roboto-Regular font from assets to the
     * title, and makes the back icon finish this screen.
     */
    private void setUpToolBar() {
        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        AppCompatImageView backIcon = findViewById(R.id.back_icon);
        AppCompatTextView mToolbarSubtitle = findViewById(R.id.toolbar_title);
        Typeface regular = Typeface.createFromAsset(getResources().getAssets(), "Roboto-Regular.ttf");
        mToolbarSubtitle.setTypeface(regular);

        mToolbarSubtitle.setText(getResources().getString(R.string.schedule_calender_title));

        backIcon.setOnClickListener(v -> finish());
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only menu_item is consumed; every other item returns false and is left for default
        // handling.
        if (item.getItemId() == R.id.menu_item)
        {
            return true;
        }

        return false;
    }
    }
