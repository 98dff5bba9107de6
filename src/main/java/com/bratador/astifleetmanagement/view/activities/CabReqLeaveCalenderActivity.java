/*
 * Shows a month calendar for one cab request's date range and lets the user pick a single day, or
 * a two-tap span inside that range, then submits those days as new leaves or as cancellations.
 * onCreate finds the views and wires the buttons, then fillCalender does several things: it reads
 * the request id and range from the intent, starts CalculateDates to expand and paint the range,
 * attaches the calendar with its tap listener, and fetches the days already on leave under request
 * code 55. Each tap updates shared selection state: lstDates, lstDatesdel, startsel, endsel,
 * isDateRangeSelected and isApplyLeave. The action button turns lstDatesdel into sendSelectedDates
 * and posts it to the apply endpoint (code 54) or the cancel endpoint (code 56). Answers come back
 * through onTaskCompleted, which routes them by request code. onError resends once after a 401.
 */
package com.bratador.astifleetmanagement.view.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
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
import com.bratador.astifleetmanagement.models.CabRequestDeletePojo;
import com.bratador.astifleetmanagement.models.CabRequestLeavesPojo;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.others.application.ApplicationController;
import com.bratador.astifleetmanagement.others.networking.HttpRequester;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.others.utils.Const;
import com.bratador.astifleetmanagement.others.utils.TransparentProgressDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CabReqLeaveCalenderActivity extends AppCompatActivity implements AsyncTaskCompleteListener {

    private Button multipleMarkAsHolidaysBtn;
    private Context context;
    private TextView startDateText,endDateText,selectedDatesTv;
    private LinearLayout dateRange,reset;
    private View view;
    private Dialog dialog;
    /**
     * Filled from the launching intent in fillCalender. Both date strings must use the dd-MM-yyyy
     * pattern, because fillCalender and CalculateDates both parse them with it.
     */
    private String requestId, startDateStr, endDateStr;
    List<CabRequestDeletePojo> deleteList;
    private TransparentProgressDialog progressDialog;
    PreferenceHelper preferenceHelper;
    /**
     * Every day of the request's range, both ends included, filled once by CalculateDates.
     * Repainting this list with onStartAndEndDateCalculated is how every selection is wiped back
     * to the base colours.
     */
    private List<Date> lstDatesReq = new ArrayList<>();
    /**
     * Null until the first tap. For a closed two-tap range it is expanded to one entry per day, so
     * the 10th to the 12th gives three entries.
     */
    List<Date> lstDatesdel = null;
    private static String TAG = CabReqLeaveCalenderActivity.class.getSimpleName();
    /**
     * One pattern serves four uses: the on-screen text, the strings sent to the server, parsing
     * the server's leave list, and trimming the time of day off the current moment.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
    /**
     * Formatted first and last day of the current selection, empty when nothing is chosen. Once a
     * range is closed, startsel is never later than endsel, because a backward range swaps them.
     */
    String startsel="", endsel="";
    private CaldroidFragment caldroidFragment;
    private boolean isMultipleSelectMode = false;
    /**
     * Holds the taps of the current selection, not every day. Its size tells onSelectDate whether
     * a tap starts a selection (size 1) or closes a range (size 2).
     */
    private ArrayList<String> lstDates;
    /**
     * Payload for both send methods. The action button rebuilds it from lstDatesdel, and a 401
     * retry resends it unchanged.
     */
    private ArrayList<String> sendSelectedDates = new ArrayList<>();
    /**
     * Days already on leave, as parsed from the server list. isLeaveDate and checkLeaveInRange
     * read it, so until the fetch answers, every day counts as not on leave.
     */
    private ArrayList<Date> appliedLeaves = new ArrayList<>();
    /**
     * True once a second tap has closed a range. The next tap first clears that range and then
     * starts over from the tapped day.
     */
    private boolean isDateRangeSelected = false;
    /**
     * Set from the tapped day's leave state: true makes the action button call the apply endpoint,
     * false the cancel endpoint.
     */
    private boolean isApplyLeave;
    /**
     * Set when a 401 has been resent once; cleared on the next completed response.
     */
    private boolean retriedAfter401 = false;
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m);
        setUpToolBar();
        this.context = this;
        // A first dialog exists from the start, so dismiss calls in the dialog handlers have a
        // target even before showMarkAsLeaveDialog replaces it.
        dialog = new Dialog(context);
        preferenceHelper = PreferenceHelper.getInstance();
        // generateId must run before registerEvents and fillCalender, since both use the views it
        // finds. context is set above because the tap listener reads it.
        generateId();
        registerEvents();
        fillCalender();
    }

    private void generateId() {
        multipleMarkAsHolidaysBtn=findViewById(R.id.tc);
        startDateText=findViewById(R.id.Jg);
        endDateText=findViewById(R.id.z9);
        dateRange=findViewById(R.id.J7);
        reset=findViewById(R.id.Re);
        selectedDatesTv=findViewById(R.id.uf);
        dateRange.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the calendar and its tap listener, and starts two independent loads: the background
     * range expansion and the network fetch of applied leaves. If the intent dates fail to parse,
     * the catch at the end skips attaching the calendar and skips the fetch.
     */
    private void fillCalender(){
        dateRange.setVisibility(View.VISIBLE);
        startDateText.setText("not selected");
        endDateText.setText("not selected");
        try {
            caldroidFragment = new CaldroidFragment();
            caldroidFragment.setEnableSwipe(false);
            Bundle bundle = new Bundle();
            Calendar cal = Calendar.getInstance();
            // Calendar.MONTH counts from zero, so the third month has index 2 and is passed as 3.
            bundle.putInt("month", cal.get(Calendar.MONTH) + 1);
            bundle.putInt("year", cal.get(Calendar.YEAR));
            // The extras must be stored before CalculateDates starts, because its background work
            // reads startDateStr and endDateStr from the fields.
            final Intent preseedIntent = getIntent();
            if (preseedIntent != null) {
                requestId = preseedIntent.getStringExtra("requestid");
                startDateStr = preseedIntent.getStringExtra("startDate");
                endDateStr = preseedIntent.getStringExtra("endDate");
            }
            // Until onPostExecute runs, lstDatesReq stays empty, so a reset or a range clear
            // before then repaints nothing.
            new CalculateDates().execute();
            // The listener captures these two parsed bounds for its in-range checks.
            final Date startDate = sdf.parse(startDateStr);
            final Date endDate = sdf.parse(endDateStr);

            caldroidFragment.setArguments(bundle);
            final CaldroidListener listener = new CaldroidListener() {
                @Override
                public void onLongClickDate(Date date, View view) {
                    super.onLongClickDate(date, view);
                    caldroidFragment.isSelectedDate(date);
                }

                @Override
                public void onSelectDate(Date date, View view) {
                    // Created on the first tap and cleared whenever a new selection starts, so
                    // lstDatesdel holds the current selection; the button handler sends exactly these dates.
                    if (lstDatesdel == null) {
                        lstDatesdel = new ArrayList<>();
                    }
                    try {
                        // Formatting and reparsing the current time cuts it to the start of today.
                        // Today therefore compares as equal and passes, while yesterday fails.
                        if (date.compareTo(sdf.parse(sdf.format(Calendar.getInstance().getTime()))) >= 0) {

                            if(lstDates == null) {
                                lstDates = new ArrayList<>();
                            }
                            if(isDateRangeSelected) {
                                LoggerManager.getInstance().logWarning("dates", "dates:same "+lstDatesdel);
                                // Repainting the whole request range removes the previous range's
                                // selected drawables before the new tap is handled.
                                onStartAndEndDateCalculated(lstDatesReq);
                                lstDatesdel.clear();
                                lstDates.clear();
                                multipleMarkAsHolidaysBtn.setVisibility(View.GONE);
                                isDateRangeSelected = false;
                                // The bounds are inclusive: the request's first and last days
                                // pass, as does every day strictly between them.
                                if((date.after(startDate) &&
                                        date.before(endDate))||
                                        date.equals(startDate)||
                                        date.equals(endDate)) {
                                    // A day equal to both stored ends is the sole selected day, so
                                    // the button stays hidden and nothing is reselected.
                                    if (sdf.format(date).equals(startsel) &&
                                            sdf.format(date).equals(endsel)) {
                                        multipleMarkAsHolidaysBtn.setVisibility(View.GONE);
                                    } else {
                                        // Starts a new one-day selection: both ends become this
                                        // day, and the count reads 1.
                                        lstDates.add(sdf.format(date));
                                        lstDatesdel.add(date);
                                        selectedDatesTv.setText("Total selected dates : " + lstDatesdel.size());
                                        selectedDatesTv.setVisibility(View.VISIBLE);
                                        startsel = sdf.format(date);
                                        LoggerManager.getInstance().logWarning("dates", "dates:st" + startsel);
                                        startDateText.setText(startsel);
                                        endsel = sdf.format(date);
                                        endDateText.setText(endsel);
                                        caldroidFragment.setSelectedDate(date);
                                        final ColorDrawable colorDrawable_navy = new ColorDrawable(
                                                context.getResources().getColor(R.color.h));
                                        Drawable myDrawable_selected = ContextCompat.getDrawable(ApplicationController.getAppContext(),R.drawable.B0);
                                        caldroidFragment.setBackgroundDrawableForDate(myDrawable_selected,date);
                                        caldroidFragment.refreshView();
                                        multipleMarkAsHolidaysBtn.setVisibility(View.VISIBLE);

                                        // The label and isApplyLeave follow whether this day is
                                        // already on leave.
                                        if(!isLeaveDate(date)) {
                                            isApplyLeave = true;
                                            multipleMarkAsHolidaysBtn.setText("Mark As Apply Leaves");
                                        }else {
                                            isApplyLeave = false;
                                            multipleMarkAsHolidaysBtn.setText("Mark As Cancel Leaves");
                                        }
                                    }
                                }else {
                                    Toast.makeText(context, "No cab request on this date", Toast.LENGTH_LONG).show();
                                }
                            }else {
                                if((date.after(startDate) &&
                                        date.before(endDate))||
                                        date.equals(startDate)||
                                        date.equals(endDate)) {
                                    // Tapping the current start again deselects everything and
                                    // repaints the range in its base colours.
                                    if (Commonutils.isMeaningful(startsel) && date.equals(sdf.parse(startsel))) {
                                        startsel="";endsel="";onStartAndEndDateCalculated(lstDatesReq);
                                        lstDatesdel.clear();
                                        lstDates.clear();
                                        multipleMarkAsHolidaysBtn.setVisibility(View.GONE);
                                        isDateRangeSelected=false;
                                    } else {
                                        // Runs only when a start is already chosen. Because &&
                                        // binds tighter than ||, the test means one of three
                                        // cases: the start is on leave and the tapped day is not;
                                        // the tapped day is on leave and the start is not; or a
                                        // leave lies between them while the tapped day is free. On
                                        // any of these the selection is cleared.
                                        if (lstDates.size() > 0) {
                                            // A range may not mix applied leaves with dates that are not on leave
                                            if ((isLeaveDate(sdf.parse(startsel))) && (!isLeaveDate(date))
                                                    || (isLeaveDate(date)) && (!isLeaveDate(sdf.parse(startsel)))
                                                    || (checkLeaveInRange(date) && !isLeaveDate(date))) {
                                                startsel="";endsel="";onStartAndEndDateCalculated(lstDatesReq);
                                                lstDatesdel.clear();
                                                lstDates.clear();
                                                multipleMarkAsHolidaysBtn.setVisibility(View.GONE);
                                                isDateRangeSelected=false;
                                            }
                                        }
                                        // After a clear above, lstDates is empty, so this add
                                        // gives size 1 and the tapped day becomes the new start.
                                        // Otherwise the size becomes 2 and the range closes.
                                        lstDates.add(sdf.format(date));
                                        LoggerManager.getInstance().logWarning("dates", "dates:un" + lstDates);
                                        if (lstDates.size() == 2) {
                                            // The one-day entry stored by the first tap is
                                            // dropped, because the list is rebuilt below from both
                                            // ends.
                                            lstDatesdel.clear();
                                            endsel = sdf.format(date);
                                            endDateText.setText(endsel);
                                            isDateRangeSelected = true;
                                            LoggerManager.getInstance().logWarning("dates", "dates:en" + endsel);
                                            // Forward range: every day from startsel to endsel,
                                            // both included, is added. Starting on the 10th and
                                            // tapping the 12th gives three days.
                                            if (sdf.parse(startsel).before(sdf.parse(endsel))) {
                                                Calendar startCalendar = Calendar.getInstance();
                                                startCalendar.setTime(sdf.parse(startsel));
                                                Calendar endCalendar = Calendar.getInstance();
                                                endCalendar.setTime(sdf.parse(endsel));
                                                while (!startCalendar.after(endCalendar)) {
                                                    lstDatesdel.add(startCalendar.getTime());
                                                    startCalendar.add(Calendar.DATE, 1);
                                                }
                                                // Paints every day of the new range with the
                                                // selected drawable.
                                                appliedLeaves(lstDatesdel);
                                                multipleMarkAsHolidaysBtn.setVisibility(View.VISIBLE);
                                                // The tapped end decides between apply and cancel.
                                                // The check above keeps both ends in the same leave
                                                // state.
                                                if(!isLeaveDate(date)) {
                                                    isApplyLeave = true;
                                                    multipleMarkAsHolidaysBtn.setText("Mark As Apply Leaves");
                                                }else {
                                                    isApplyLeave = false;
                                                    multipleMarkAsHolidaysBtn.setText("Mark As Cancel Leaves");
                                                }
                                            } else {
                                                // Backward range: the loop runs from the tapped,
                                                // earlier day up to the old start. The strings are
                                                // then swapped so startsel holds the earlier day.
                                                if (sdf.parse(startsel).after(sdf.parse(endsel))) {
                                                    Calendar startCalendarr = Calendar.getInstance();
                                                    Calendar endCalendarr = Calendar.getInstance();
                                                    endCalendarr.setTime(sdf.parse(startsel));
                                                    startCalendarr.setTime(sdf.parse(endsel));
                                                    while (!startCalendarr.after(endCalendarr)) {
                                                        lstDatesdel.add(startCalendarr.getTime());
                                                        startCalendarr.add(Calendar.DATE, 1);
                                                    }
                                                    String temp = endsel;
                                                    endsel = startsel;
                                                    startsel = temp;
                                                    LoggerManager.getInstance().logWarning("dates", "dates:selstart" + temp + "start" + startsel + "end" + endsel);
                                                    endDateText.setText(endsel);
                                                    startDateText.setText(startsel);
                                                    appliedLeaves(lstDatesdel);
                                                    multipleMarkAsHolidaysBtn.setVisibility(View.VISIBLE);
                                                    if(!isLeaveDate(date)) {
                                                        isApplyLeave = true;
                                                        multipleMarkAsHolidaysBtn.setText("Mark As Apply Leaves");
                                                    }else {
                                                        isApplyLeave = false;
                                                        multipleMarkAsHolidaysBtn.setText("Mark As Cancel Leaves");
                                                    }
                                                }
                                            }
                                            // Runs for both directions, so the count matches the
                                            // filled list, for example 3 for the 10th to the 12th.
                                            selectedDatesTv.setText("Total selected dates : " + lstDatesdel.size());
                                        }
                                        // A first tap: the one-day selection shows the button at
                                        // once, so a single day can be sent without a second tap.
                                        if (lstDates.size() == 1) {
                                            startsel = sdf.format(date);
                                            lstDatesdel.clear();
                                            lstDatesdel.add(date);
                                            endsel = startsel;
                                            endDateText.setText(endsel);
                                            LoggerManager.getInstance().logWarning("dates", "dates:st" + startsel);
                                            startDateText.setText(startsel);
                                            selectedDatesTv.setText("Total selected dates : " + lstDatesdel.size());
                                            selectedDatesTv.setVisibility(View.VISIBLE);
                                            multipleMarkAsHolidaysBtn.setVisibility(View.VISIBLE);
                                            caldroidFragment.setSelectedDate(date);
                                            final ColorDrawable colorDrawable_navy = new ColorDrawable(
                                                    context.getResources().getColor(R.color.h));
                                            Drawable myDrawable_selected = ContextCompat.getDrawable(ApplicationController.getAppContext(),R.drawable.B0);
                                            caldroidFragment.setBackgroundDrawableForDate(myDrawable_selected,date);
                                            caldroidFragment.refreshView();
                                            if(!isLeaveDate(date)) {
                                                isApplyLeave = true;
                                                multipleMarkAsHolidaysBtn.setText("Mark As Apply Leaves");
                                            }else {
                                                isApplyLeave = false;
                                                multipleMarkAsHolidaysBtn.setText("Mark As Cancel Leaves");
                                            }
                                        }
                                    }
                                }else {
                                    Toast.makeText(context, "No cab request on this date", Toast.LENGTH_LONG).show();
                                }
                            }
                        } else {
                            // Days before today are rejected with a toast, and the selection state
                            // is left untouched.
                            Toast.makeText(context, "Cab Request not delete for expired date", Toast.LENGTH_LONG).show();
                        }
                    }catch (ParseException e) {
                        // A parse failure here, such as an empty startsel, is logged, and the tap
                        // stops with the state it had reached.
                        LoggerManager.getInstance().logException(e);
                    }
                }

            };
            caldroidFragment.setCaldroidListener(listener);

            FragmentTransaction t = getSupportFragmentManager().beginTransaction();
            // replace swaps whatever fragment occupies the container for this calendar.
            t.replace(R.id.G6, caldroidFragment);
            t.commit();

            // The fetch and CalculateDates may finish in either order. processAllCabLeaves paints
            // leave days itself, and CalculateDates paints them through isLeaveDate, so leave days
            // end up with the applied drawable in both orders.
            initCabReqLeaves();

        } catch (ParseException e) {
            LoggerManager.getInstance().logException(e);
        }
    }

    /**
     * Sends one day as a new leave. It replaces sendSelectedDates and lstDates with that day
     * alone, closes the current dialog and shows progress before the apply request with code 54.
     */
    private void markHolidayBtnOnclick(Date date) {
        caldroidFragment.setSelectedDate(date);
        caldroidFragment.refreshView();
        dialog.dismiss();
        lstDates = new ArrayList<>();
        sendSelectedDates = new ArrayList<>();
        sendSelectedDates.add(sdf.format(date));
        lstDates.add(sdf.format(date));
        progressDialog=Commonutils.showProgressDialogAsync(this,"Sending leave request..");
        sendHolidayToServer();
    }

    /**
     * Adds a day from today onward to lstDates, marks it with the R.color.r colour and updates the
     * count. Earlier days only get a toast.
     */
    private void calenderOnLongClickDate(Date date) {
        try {
            if (date.compareTo(sdf.parse(sdf.format(Calendar.getInstance().getTime()))) >= 0) {
                isMultipleSelectMode = true;
                if (Commonutils.isNullObject(lstDates)) {
                    lstDates = new ArrayList<>();
                }
                lstDates.add(sdf.format(date));
                if(lstDates.size()>0){
                    multipleMarkAsHolidaysBtn.setVisibility(View.VISIBLE);
                }
                caldroidFragment.setSelectedDate(date);
                final ColorDrawable colorDrawable_navy = new ColorDrawable(context.getResources().getColor(R.color.r));
                caldroidFragment.setBackgroundDrawableForDate(colorDrawable_navy,date);
                caldroidFragment.refreshView();
                selectedDatesTv.setText("Total selected dates : "+lstDates.size());
                selectedDatesTv.setVisibility(View.VISIBLE);
            } else {
                Toast.makeText(context, "Leave is not applicable for expired date",Toast.LENGTH_LONG).show();
            }
        }catch (ParseException e) {
            LoggerManager.getInstance().logException(e);
        }
    }

    // Collects every date of the request's range, then colours it on the calendar
    @SuppressLint("StaticFieldLeak")
    private class CalculateDates extends AsyncTask<Void, Void, Void>{
        /**
         * A separate formatter for the background thread, so the UI thread's sdf is never shared
         * with it. SimpleDateFormat is not thread-safe.
         */
        private SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        /**
         * Filled in the background and copied into lstDatesReq on the UI thread.
         */
        private final List<Date> calculatedDates = new ArrayList<>();
        /**
         * The loop includes both ends, so the same start and end day gives one date. If either
         * string fails to parse, the failure is logged and the list stays empty, so nothing gets
         * painted.
         */
        @Override
        protected Void doInBackground(Void... voids) {
            try {
                Date startDate = dateFormat.parse(startDateStr);
                Date endDate = dateFormat.parse(endDateStr);
                Calendar startCalendar = Calendar.getInstance();
                startCalendar.setTime(startDate);
                Calendar endCalendar = Calendar.getInstance();
                endCalendar.setTime(endDate);
                while (!startCalendar.after(endCalendar)) {
                    calculatedDates.add(startCalendar.getTime());
                    startCalendar.add(Calendar.DATE, 1);
                }
            } catch (ParseException e) {
                LoggerManager.getInstance().logException(e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the UI thread after the loop, so the range is copied and drawn only once it
            // is complete.
            lstDatesReq.addAll(calculatedDates);
            onStartAndEndDateCalculated(lstDatesReq);
        }

    }

    /**
     * Marks each given day with the selected drawable and clears Caldroid's own selection for it,
     * so the drawable alone shows the choice. A null or empty list does nothing.
     */
    private void appliedLeaves(List<Date> lstDatesdel){
        if (!Commonutils.isNullObject(lstDatesdel) && !lstDatesdel.isEmpty()) {
            final ColorDrawable colorDrawable_navy = new ColorDrawable(
                    context.getResources().getColor(R.color.h));
            Drawable myDrawable = ContextCompat.getDrawable(ApplicationController.getAppContext(),R.drawable.B0);
            for (Date date : lstDatesdel) {
                caldroidFragment.clearSelectedDate(date);
                caldroidFragment.setBackgroundDrawableForDate(myDrawable,date);
            }
            caldroidFragment.refreshView();
        }
    }

    /**
     * Base painting: each day gets the applied drawable if it is on leave, otherwise the available
     * one, and Caldroid's selection is cleared. Calling it on lstDatesReq wipes any selection
     * highlight inside the range.
     */
    private void onStartAndEndDateCalculated(List<Date> lstDatesdel) {

        if (!Commonutils.isNullObject(lstDatesdel) && !lstDatesdel.isEmpty()) {
            final ColorDrawable colorDrawable_navy = new ColorDrawable(
                    context.getResources().getColor(R.color.f));
            Drawable myDrawable_available = ContextCompat.getDrawable(ApplicationController.getAppContext(),R.drawable.A0);
            final ColorDrawable colorDrawable_orange = new ColorDrawable(
                    context.getResources().getColor(R.color.q));
            Drawable myDrawable_applied = ContextCompat.getDrawable(ApplicationController.getAppContext(),R.drawable.C0);
            for (Date date : lstDatesdel) {
                caldroidFragment.clearSelectedDate(date);
                if (isLeaveDate(date)){
                    caldroidFragment.setBackgroundDrawableForDate(myDrawable_applied,date);
                }
                else {
                    caldroidFragment.setBackgroundDrawableForDate(myDrawable_available,date);
                }
            }
            caldroidFragment.refreshView();
        }
    }

    /**
     * Paints each given day with the R.color.r colour and clears its Caldroid selection,
     * refreshing once after the loop.
     */
    private void onStartAndEndDateCalculateddel(List<Date> lstDatesdel) {

        if (!Commonutils.isNullObject(lstDatesdel) && !lstDatesdel.isEmpty()) {
            final ColorDrawable colorDrawable_red = new ColorDrawable( context.getResources().getColor(R.color.r));
            for (Date date : lstDatesdel) {
                caldroidFragment.clearSelectedDate(date);
                caldroidFragment.setBackgroundDrawableForDate(colorDrawable_red,date);
            }
            caldroidFragment.refreshView();
        }
    }

    /**
     * Clears the day's highlight and closes the dialog, sets lstDates to that day alone, then
     * sends a cancel request built from whatever sendSelectedDates holds.
     */
    private void cancelLeaveBtnOnclick(Date date) {
        caldroidFragment.clearSelectedDate(date);
        caldroidFragment.refreshView();
        dialog.dismiss();
        lstDates = new ArrayList<>();
        lstDates.add(sdf.format(date));
        sendCancelLeaveRequestToServer();
    }

    /**
     * Reports whether any applied leave lies between startsel and the given day, both included,
     * walking in whichever direction is needed. With no known leaves it returns false without
     * parsing anything.
     */
    private boolean checkLeaveInRange(Date date) {
        try {
            if(!Commonutils.isNullObject(appliedLeaves) && !appliedLeaves.isEmpty()) {
                if(sdf.parse(startsel).before(date)) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(sdf.parse(startsel));
                    Calendar endCalendar = Calendar.getInstance();
                    endCalendar.setTime(date);
                    while (!calendar.after(endCalendar)) {
                        // contains compares exact instants. Both sides start from a dd-MM-yyyy
                        // parse at the start of a day and step by whole days, so matching days are
                        // equal.
                        boolean isContain = appliedLeaves.contains(calendar.getTime());
                        calendar.add(Calendar.DATE, 1);
                        if (isContain) {
                            return true;
                        }
                    }
                }else {
                    // When the day equals startsel, neither branch runs and the result is false.
                    if(sdf.parse(startsel).after(date)) {
                        Calendar calendar = Calendar.getInstance();
                        Calendar endCalendar = Calendar.getInstance();
                        endCalendar.setTime(sdf.parse(startsel));
                        calendar.setTime(date);
                        while (!calendar.after(endCalendar)) {
                            boolean isContain = appliedLeaves.contains(calendar.getTime());
                            calendar.add(Calendar.DATE, 1);
                            if (isContain) {
                                return true;
                            }
                        }
                    }
                }
                return false;
            }else {
                return false;
            }
        } catch (ParseException e) {
            // An unparsable startsel, such as an empty string, is logged and counts as no leave in
            // range.
            LoggerManager.getInstance().logException(e);
        }
        return false;
    }

    /**
     * Builds a new dialog from its layout, whose button applies leave for the given day.
     */
    private void showMarkAsLeaveDialog(final Date date){
        View v = LayoutInflater.from(context).inflate(R.layout.U0, null);
        // Replacing the field means markHolidayBtnOnclick's dismiss closes this dialog, not the
        // one made in onCreate.
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(v);
        Button markAsInactive = dialog.findViewById(R.id.Gb);
        markAsInactive.setOnClickListener(v1 -> markHolidayBtnOnclick(date));
        dialog.show();
    }

    /**
     * Shows progress and asks for the request's applied leaves. The answer comes back under code
     * 55, and onError repeats this call once on a 401.
     */
    public void initCabReqLeaves() {
        progressDialog=Commonutils.showProgressDialogAsync(CabReqLeaveCalenderActivity.this,"Fetching data..");

        HashMap<String,String> map = new HashMap<>();
        // The request id is appended to the path, so a null id still produces a path, ending in
        // "null".
        map.put("url", "CabRequestLeaves/"+requestId);
        LoggerManager.getInstance().logWarning("AddStops", "map"+map);
        new HttpRequester(this, Const.statusNone, map, 55, this, true);
    }

    /**
     * Replaces the known leaves with the server's list and paints each of them with the applied
     * drawable.
     */
    private void processAllCabLeaves(String response) {
        // The list is reset before parsing, so an empty answer or a JSON failure leaves no stale
        // leaves behind.
        appliedLeaves = new ArrayList<>();
        if (!Commonutils.isNullString(response)) {
            try {
                JSONArray jsonArray = new JSONArray(response);
                for (int i=0; i<jsonArray.length(); i++){
                    // Each element is expected to be a dd-MM-yyyy string. A string that fails to
                    // parse is logged and skipped, and the loop continues.
                    String appliedLeave = (String) jsonArray.get(i);
                    if (!Commonutils.isNullString(appliedLeave)){
                        try {
                            appliedLeaves.add(sdf.parse(appliedLeave));
                            caldroidFragment.setSelectedDate(sdf.parse(appliedLeave));
                            final ColorDrawable colorDrawable_navy = new ColorDrawable(
                                    context.getResources().getColor(R.color.r));
                            Drawable myDrawable_applied = ContextCompat.getDrawable(ApplicationController.getAppContext(),R.drawable.C0);
                            caldroidFragment.setBackgroundDrawableForDate(myDrawable_applied,sdf.parse(appliedLeave));
                        } catch (ParseException e) {
                            LoggerManager.getInstance().logException(e);
                        }
                    }
                }
                // A single refresh after the loop redraws all the newly painted days at once.
                caldroidFragment.refreshView();
            } catch (JSONException e) {
                LoggerManager.getInstance().logException(e);
            }
            LoggerManager.getInstance().logWarning(TAG, "Previous Cab Leave Request Details ====== " + response);
            // Drops the tap list. The next tap in onSelectDate creates a fresh one.
            lstDates = null;
        }
    }

    /**
     * Handles the apply answer: any parseable JSON object closes the activity. On success the
     * selection and its views are cleared first.
     */
    private void processCabRequestLeaves(String response) {
        if (!Commonutils.isNullString(response)) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(response);
                if (jsonObject.optBoolean("Success")) {
                    // lstDatesdel is cleared only together with a non-null lstDates.
                    if (lstDates != null) {
                        lstDates.clear();
                        lstDatesdel.clear();
                    }
                    multipleMarkAsHolidaysBtn.setVisibility(View.GONE);
                    selectedDatesTv.setVisibility(View.GONE);
                    finish();
                }else {
                    finish();
                }
            } catch (JSONException e) {
                // A malformed answer is logged and the activity stays open.
                LoggerManager.getInstance().logException(e);
            }
            LoggerManager.getInstance().logWarning(TAG, "Cab Leave Request Details ====== " + response);
            lstDates = null;
        }
    }
    /**
     * Handles the cancel answer. It shows the server's Message text, then closes the activity
     * whether or not Success is set.
     */
    private void processCabCancelLeaves(String response) {
        if (!Commonutils.isNullString(response)) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(response);
                // getString throws when Message is absent. The JSONException is then caught below,
                // the activity stays open, and no message is shown.
                Commonutils.showMessage("Message :" + jsonObject.getString("Message"), getApplicationContext());
                if (jsonObject.optBoolean("Success")) {
                    if (lstDates != null) {
                        lstDates.clear();
                        lstDatesdel.clear();
                    }
                    multipleMarkAsHolidaysBtn.setVisibility(View.GONE);
                    selectedDatesTv.setVisibility(View.GONE);
                    finish();
                }else {
                    finish();
                }
            } catch (JSONException e) {
                LoggerManager.getInstance().logException(e);
            }
            LoggerManager.getInstance().logWarning(TAG, "Cab Leave Request Details ====== " + response);
            lstDates = null;
        }
    }

    /**
     * Turns each formatted tap into one deletion entry for this request and employee, then
     * serializes the list with Gson and logs the JSON.
     */
    public void processDeleteList(){
        deleteList = new ArrayList<>();
        for (int i=0;i<lstDates.size();i++) {
            CabRequestDeletePojo cabRequestDeletePojo = new CabRequestDeletePojo();
            cabRequestDeletePojo.setRequestId(requestId);
            cabRequestDeletePojo.setEmployeeId(preferenceHelper.getEmployeeId());
            cabRequestDeletePojo.setToDate(lstDates.get(i));
            // Each entry covers a single day: its from and to dates are the same string.
            cabRequestDeletePojo.setFromDate(lstDates.get(i));
            deleteList.add(cabRequestDeletePojo);
        }
        String mapCabCreate = new Gson().toJson(deleteList);
        LoggerManager.getInstance().logWarning("Cancel Cab request", "map" + mapCabCreate);
    }
    /**
     * The progress dialog is dismissed; a first 401 resends the same request, and any other error
     * or a repeated 401 shows a message.
     */
    @Override
    public void onError(int requestCode, int errorCode, Object errorBody) {
        Commonutils.dismissProgressDialogOnUi(progressDialog);
        if (errorCode != 401 || retriedAfter401) {
            Commonutils.showMessage("Request failed, please try again", getApplicationContext());
            return;
        }
        retriedAfter401 = true;
        // Past the guard, errorCode is 401, so the inner checks always pass. A retry of 54 or 56
        // resends sendSelectedDates unchanged and opens no new progress dialog; only code 55 opens
        // one, through initCabReqLeaves. Any other code sets the flag but resends nothing.
        switch (requestCode){
            case 54:
                if (errorCode == 401) {
                    sendHolidayToServer();
                }
                break;
            case 55:
                if (errorCode == 401) {
                    initCabReqLeaves();
                }
                break;
            case 56:
                if (errorCode == 401) {
                    sendCancelLeaveRequestToServer();
                }
                break;
        }
    }
    @Override
    public void onTaskCompleted(String response, int requestCode, Object object) {
        Commonutils.dismissProgressDialogOnUi(progressDialog);
        retriedAfter401 = false;
        // Routing by code: 54 handles the apply answer, 55 the leave list and 56 the cancel
        // answer. Other codes only get the progress dialog dismissed.
        switch (requestCode){
            case 54:
                processCabRequestLeaves(response);
                break;
            case 55:
                processAllCabLeaves(response);
                break;
            case 56:
                processCabCancelLeaves(response);
                break;
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Taps on this menu item are consumed with no further action. Every other item returns
        // false.
        if (item.getItemId() == R.id.dc) {

            return true;
        }
        return false;
    }

    /**
     * Installs the toolbar as the action bar, sets its title in a font loaded from the app's
     * assets, and makes the back icon close the activity.
     */
    private void setUpToolBar() {
        final MaterialToolbar toolbar = findViewById(R.id.yh);
        setSupportActionBar(toolbar);
        AppCompatImageView toolbarBack = findViewById(R.id.g1);
        AppCompatTextView appCompatTextView = findViewById(R.id.J3);
        Typeface typeface = Typeface.createFromAsset(getResources().getAssets(), "Roboto-Regular.ttf");
        appCompatTextView.setTypeface(typeface);
        appCompatTextView.setText("Multiple Leave Request");
        toolbarBack.setOnClickListener(view -> finish());
    }

    private void registerEvents(){
        // With a non-empty selection, this shows progress, formats each day of lstDatesdel into
        // sendSelectedDates, and sends it to the endpoint chosen by isApplyLeave. With no
        // selection it only shows a toast.
        multipleMarkAsHolidaysBtn.setOnClickListener(view -> {
            if (!Commonutils.isNullObject(lstDatesdel) && !lstDatesdel.isEmpty()) {
                progressDialog=Commonutils.showProgressDialogAsync(CabReqLeaveCalenderActivity.this,"Sending leave request..");
                // A fresh list on each press keeps days from earlier presses out of the payload.
                sendSelectedDates = new ArrayList<>();
                for (Date date : lstDatesdel){
                    sendSelectedDates.add(sdf.format(date));
                }
                if(isApplyLeave){
                    LoggerManager.getInstance().logWarning("sendSelectedApplyLeaves", sendSelectedDates.toString());
                    multipleMarkAsHolidaysBtnOnClick();
                }else {
                    LoggerManager.getInstance().logWarning("sendSelectedCancelLeaves", sendSelectedDates.toString());
                    sendCancelLeaveRequestToServer();
                }
            } else {
                Toast.makeText(context, "Please select the dates.",Toast.LENGTH_SHORT).show();
            }
        });
        // Repaints the request range in its base colours, empties both selection lists, hides the
        // action button and resets the two date labels. It does nothing before CalculateDates has
        // filled lstDatesReq.
        reset.setOnClickListener(v -> {
            if (lstDatesReq != null) {
                onStartAndEndDateCalculated(lstDatesReq);
                if(lstDates != null) {
                    lstDates.clear();
                    lstDatesdel.clear();
                }
                if(multipleMarkAsHolidaysBtn.getVisibility() == View.VISIBLE) {
                    multipleMarkAsHolidaysBtn.setVisibility(View.GONE);
                }
                startDateText.setText("not selected");
                endDateText.setText("not selected");
            }
        });
    }

    /**
     * Sends the apply request for the current sendSelectedDates, then leaves multi-select mode.
     */
    private void multipleMarkAsHolidaysBtnOnClick() {
        sendHolidayToServer();
        isMultipleSelectMode = false;
    }

    /**
     * Posts the current sendSelectedDates and the request id to the cancel endpoint under code 56.
     * The answer comes back in processCabCancelLeaves.
     */
    private void sendCancelLeaveRequestToServer() {
        CabRequestLeavesPojo cabRequestLeavesPojo = new CabRequestLeavesPojo();
        // Reads sendSelectedDates as it is at this moment, so callers must fill it first.
        cabRequestLeavesPojo.setLeaves(sendSelectedDates.toArray(new String[sendSelectedDates.size()]));
        cabRequestLeavesPojo.setRequestId(requestId);
        String gson = new Gson().toJson(cabRequestLeavesPojo, CabRequestLeavesPojo.class);
        if (gson != null) {
            try {
                JSONObject jsonObject = new JSONObject(gson);
                HttpRequester httpRequester = new HttpRequester(this, Const.statusActive, "CancelRequestLeaves",
                        jsonObject, 56, this);
            } catch (Exception e) {
                LoggerManager.getInstance().logException(e);
            }
        }
    }

    /**
     * Posts the current sendSelectedDates and the request id to the apply endpoint under code 54.
     * The answer comes back in processCabRequestLeaves.
     */
    private void sendHolidayToServer() {
        CabRequestLeavesPojo cabRequestLeavesPojo = new CabRequestLeavesPojo();
        cabRequestLeavesPojo.setLeaves(sendSelectedDates.toArray(new String[sendSelectedDates.size()]));
        cabRequestLeavesPojo.setRequestId(requestId);
        String gson = new Gson().toJson(cabRequestLeavesPojo, CabRequestLeavesPojo.class);
        if (gson != null) {
            try {
                JSONObject jsonObject = new JSONObject(gson);
                HttpRequester httpRequester = new HttpRequester(this, Const.statusActive, "CabRequestLeaves",
                        jsonObject, 54, this);
            } catch (Exception e) {
                LoggerManager.getInstance().logException(e);
            }
        }
    }

    /**
     * True only when the day's exact instant appears in appliedLeaves. With no leaves loaded,
     * every day is reported as not on leave.
     */
    private boolean isLeaveDate(Date date){
        if (!Commonutils.isNullObject(appliedLeaves) && !appliedLeaves.isEmpty()){
            return appliedLeaves.contains(date);
        }else {
            return false;
        }
    }
}
