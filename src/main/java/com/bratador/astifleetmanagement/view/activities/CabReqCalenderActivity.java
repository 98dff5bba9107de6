/*
 * Shows a month calendar for one cab request's date range and lets the user mark days in it as
 * leave, or cancel existing leave, then syncs the change with the server. onCreate binds the views
 * and calls fillCalender, which reads the request id and the dd-MM-yyyy range from the intent,
 * paints the range on a background task, attaches a new calendar fragment and fetches the leaves
 * already saved. A tap on a free day opens a single-date dialog, while a long press starts
 * multi-select mode, in which taps add or remove dates in the shared lstDates list until the
 * button sends them. Each call carries a service code (54 mark, 55 fetch, 56 cancel) that
 * onTaskCompleted and onError use to route the reply, and a successful mark or cancel rebuilds the
 * calendar.
 */
package com.bratador.astifleetmanagement.view.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.gson.Gson;
import com.taldavo.library.LoggerManager;
import com.taldavo.library.calendar.CaldroidFragment;
import com.taldavo.library.calendar.CaldroidListener;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.interfaces.AsyncTaskCompleteListener;
import com.bratador.astifleetmanagement.models.CabRequestLeavesPojo;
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
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CabReqCalenderActivity extends AppCompatActivity implements AsyncTaskCompleteListener {

    /**
     * Tag for the warning logs written after each server reply.
     */
    private static final String TAG = "CabReqCalenderActivity";
    private Context context;
    private CaldroidFragment caldroidFragment;
    /**
     * Filled from the intent extras requestid, startDate and endDate in fillCalender; the two
     * dates must be in dd-MM-yyyy form to parse with sdf.
     */
    private String requestId, startDateStr, endDateStr;
    /**
     * Dates waiting to be sent, as dd-MM-yyyy strings; it is set to null after each non-empty
     * reply is processed, so the next selection starts a new list.
     */
    private ArrayList<String> lstDates;
    private TransparentProgressDialog progressDialog;
    /**
     * Holds the most recently shown action dialog, so the button handlers dismiss the dialog that
     * invoked them.
     */
    private Dialog dialog;
    private Button multipleMarkAsHolidaysBtn;
    private TextView selectedDatesTv;
    /**
     * Used on the main thread to parse and format every date, and to strip the time of day from
     * "now" in the expiry checks.
     */
    private final SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
    private View view;
    /**
     * True while long-press multi-select is active; it changes what a plain tap does in
     * onSelectDate.
     */
    private boolean isMultipleSelectMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cab_req_calender);
        // setUpToolBar needs the layout from setContentView, and generateId must run before
        // registerEvents, because registerEvents attaches a listener to the button that generateId
        // looks up.
        setUpToolBar();
        context = this;
        dialog = new Dialog(context);
        generateId();
        registerEvents();
        // Runs last because its calendar callbacks use the views and the context set above.
        fillCalender();
    }


    /**
     * Puts a long-pressed date into multi-select; the caller has already checked that the date is
     * in the range and not yet a leave, so a date cannot be added twice.
     */
    private void calenderOnLongClickDate(Date date) {
        try {
            // Formatting and re-parsing the current time drops the hours, so a time of 15:30 today
            // becomes today at 00:00; today then compares equal and is allowed, and only earlier
            // days are rejected.
            if (date.compareTo(sdf.parse(sdf.format(Calendar.getInstance().getTime()))) >= 0) {
                isMultipleSelectMode = true;
                // lstDates is null after any processed reply, so the first long press after a
                // reply creates a new list here.
                if (Commonutils.isNullObject(lstDates)) {
                    lstDates = new ArrayList<>();
                }
                lstDates.add(sdf.format(date));

                if (lstDates.size() > 0) {
                    multipleMarkAsHolidaysBtn.setVisibility(View.VISIBLE);
                }

                caldroidFragment.setSelectedDate(date);
                // The leave colour marks the day as chosen locally before it is sent;
                // processAllCabLeaves uses the same colour for leaves saved on the server.
                ColorDrawable blue = new ColorDrawable(context.getResources().getColor(R.color.leave_date_color));
                caldroidFragment.setBackgroundDrawableForDate(blue, date);

                caldroidFragment.refreshView();

                selectedDatesTv.setText("Total selected dates : " + lstDates.size());
                selectedDatesTv.setVisibility(View.VISIBLE);

            } else {
                Toast.makeText(context, "Leave is not applicable for expired date", Toast.LENGTH_LONG).show();
            }
        } catch (ParseException e) {
            LoggerManager.getInstance().logException(e);

        }
    }

    /**
     * Each call inflates a new dialog and replaces the dialog field, so markHolidayBtnOnclick
     * dismisses this dialog and not an older one.
     */
    private void showMarkAsLeaveDialog(Date date) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_leave_action, null);
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        Button markAsHolidayBtn = dialog.findViewById(R.id.leave_action_btn);
        markAsHolidayBtn.setOnClickListener(v -> markHolidayBtnOnclick(date));

        dialog.show();
    }

    private void showCancelLeaveDialog(Date date) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_leave_action, null);
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        // Reuses the mark-as-leave layout and changes only the button text and its action.
        Button cancelLeaveBtn = dialog.findViewById(R.id.leave_action_btn);
        cancelLeaveBtn.setText("Cancel leave");
        cancelLeaveBtn.setOnClickListener(v -> cancelLeaveBtnOnclick(date));

        dialog.show();
    }

    /**
     * Clears the calendar selection before the server answers, and replaces lstDates with a
     * one-date list, so the cancel sends only the tapped date.
     */
    private void cancelLeaveBtnOnclick(Date date) {
        caldroidFragment.clearSelectedDate(date);
        caldroidFragment.refreshView();
        dialog.dismiss();
        lstDates = new ArrayList<>();
        lstDates.add(sdf.format(date));
        sendCancelLeaveRequestToServer();
    }

    private void sendCancelLeaveRequestToServer() {
        // Sends nothing when no date is collected, because the request would carry an empty leaves
        // array.
        if (Commonutils.isNullObject(lstDates) || lstDates.isEmpty()) {
            Toast.makeText(context, "Please select the dates.", Toast.LENGTH_SHORT).show();
            return;
        }
        progressDialog = Commonutils.showProgressDialogAsync(this, "Sending leave request..");
        CabRequestLeavesPojo cabRequestLeavesPojo = new CabRequestLeavesPojo();
        // The leaves array holds the dd-MM-yyyy strings exactly as collected, in the order they
        // were added.
        cabRequestLeavesPojo.setLeaves(lstDates.toArray(new String[lstDates.size()]));
        cabRequestLeavesPojo.setRequestId(requestId);

        // Gson serializes the pojo, and the result is re-parsed into a JSONObject because that is
        // the body type HttpRequester takes; code 56 sends the reply to processCabCancelLeaves.
        String json = new Gson().toJson(cabRequestLeavesPojo, CabRequestLeavesPojo.class);
        if (json != null) {
            try {
                JSONObject object = new JSONObject(json);
                HttpRequester httpRequester = new HttpRequester(this, Const.statusActive,
                        "CancelRequestLeaves", object, 56, this);
            } catch (Exception e) {
                LoggerManager.getInstance().logException(e);
            }
        }
    }

    private void multipleMarkAsHolidaysBtnOnClick() {
        sendHolidayToServer();
        // Multi-select ends as soon as the request is sent; the button and counter stay visible
        // until a successful reply hides them.
        isMultipleSelectMode = false;
    }

    /**
     * Shared by the single-date dialog and the multi-select button; code 54 sends the reply to
     * processCabRequestLeaves, and onError calls this again on status 401 with the same lstDates.
     */
    private void sendHolidayToServer() {
        if (Commonutils.isNullObject(lstDates) || lstDates.isEmpty()) {
            Toast.makeText(context, "Please select the dates.", Toast.LENGTH_SHORT).show();
            return;
        }
        progressDialog = Commonutils.showProgressDialogAsync(this, "Sending leave request..");
        CabRequestLeavesPojo cabRequestLeavesPojo = new CabRequestLeavesPojo();
        cabRequestLeavesPojo.setLeaves(lstDates.toArray(new String[lstDates.size()]));
        cabRequestLeavesPojo.setRequestId(requestId);

        String json = new Gson().toJson(cabRequestLeavesPojo, CabRequestLeavesPojo.class);
        if (json != null) {
            try {
                JSONObject object = new JSONObject(json);
                HttpRequester httpRequester = new HttpRequester(this, Const.statusActive,
                        "CabRequestLeaves", object, 54, this);
            } catch (Exception e) {
                LoggerManager.getInstance().logException(e);
            }
        }
    }

    /**
     * Like cancelLeaveBtnOnclick, it marks the calendar before the server confirms and sends only
     * the tapped date, replacing any earlier list.
     */
    private void markHolidayBtnOnclick(Date date) {
        caldroidFragment.setSelectedDate(date);
        caldroidFragment.refreshView();
        dialog.dismiss();
        lstDates = new ArrayList<>();
        lstDates.add(sdf.format(date));
        sendHolidayToServer();
    }

    private void registerEvents() {
        multipleMarkAsHolidaysBtn.setOnClickListener(v -> multipleMarkAsHolidaysBtnOnClick());
    }

    private void generateId() {
        multipleMarkAsHolidaysBtn = findViewById(R.id.multiple_mark_as_holidays_btn);
        selectedDatesTv = findViewById(R.id.selected_dates_tv);
    }

    private void setUpToolBar() {
        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        AppCompatImageView ivBackNavigation;
        AppCompatTextView tvTitle;
        ivBackNavigation = findViewById(R.id.iv_back_navigation);
        tvTitle = findViewById(R.id.tv_title);
        Typeface tf = Typeface.createFromAsset(getResources().getAssets(), "Roboto-Regular.ttf");
        tvTitle.setTypeface(tf);

        tvTitle.setText(getResources().getString(R.string.cab_request_calendar_title));
        // The back icon closes the activity without saving any unsent selection.
        ivBackNavigation.setOnClickListener(v -> finish());
    }

    /**
     * Called from onCreate and again after each successful mark or cancel, so every run builds a
     * new fragment and fetches the leaves again from the server.
     */
    private void fillCalender() {
        try {
            caldroidFragment = new CaldroidFragment();
            caldroidFragment.setEnableSwipe(false);
            Bundle args = new Bundle();
            Calendar cal = Calendar.getInstance();
            // Calendar.MONTH counts from zero, so adding 1 gives 1 to 12; for example, January 0
            // becomes 1.
            args.putInt("month", cal.get(Calendar.MONTH) + 1);
            args.putInt("year", cal.get(Calendar.YEAR));
            Intent intent = getIntent();
            if (intent != null) {
                requestId = intent.getStringExtra("requestid");
                startDateStr = intent.getStringExtra("startDate");
                endDateStr = intent.getStringExtra("endDate");
            }
            // The task reads startDateStr and endDateStr from the fields, so the intent extras
            // have to be read before it starts.
            new CalculateDates().execute();
            // If either string fails to parse, the catch at the end skips the rest, so no fragment
            // is attached and no leaves are fetched.
            Date startDate = sdf.parse(startDateStr);
            Date endDate = sdf.parse(endDateStr);
            // The arguments are attached before the fragment is committed below, which sets the
            // month shown first.
            caldroidFragment.setArguments(args);
            CaldroidListener listener = new CaldroidListener() {

                // Date tapped
                @Override
                public void onSelectDate(Date date, View view) {
                    try {
                        // The same midnight truncation as in calenderOnLongClickDate, so a tap on
                        // a past day only shows the toast.
                        if (date.compareTo(sdf.parse(sdf.format(Calendar.getInstance().getTime()))) >= 0) {
                            // The range is inclusive: the start and end days pass through equals,
                            // and the days between them pass through after and before; selected
                            // days fall through to the cancel or remove branch.
                            if (!caldroidFragment.isSelectedDate(date) && ((date.equals(startDate)) || (date.equals(endDate)) || (date.after(startDate) && date.before(endDate)))) {
                                if (!isMultipleSelectMode) {
                                    showMarkAsLeaveDialog(date);
                                } else {
                                    // lstDates is non-null here only after a long press created
                                    // it; otherwise the tap changes nothing.
                                    if (!Commonutils.isNullObject(lstDates)) {
                                        lstDates.add(sdf.format(date));
                                        if (lstDates.size() > 0) {
                                            multipleMarkAsHolidaysBtn.setVisibility(View.VISIBLE);
                                        }

                                        caldroidFragment.setSelectedDate(date);
                                        ColorDrawable blue = new ColorDrawable(context.getResources().getColor(R.color.leave_date_color));
                                        caldroidFragment.setBackgroundDrawableForDate(blue, date);

                                        caldroidFragment.refreshView();

                                        selectedDatesTv.setText("Total selected dates : " + lstDates.size());
                                        selectedDatesTv.setVisibility(View.VISIBLE);
                                    }
                                }
                            } else {
                                // Only selected dates go on to cancelling or removal.
                                if (caldroidFragment.isSelectedDate(date)) {
                                    if (isMultipleSelectMode) {
                                        if (!Commonutils.isNullObject(lstDates)) {
                                            // Removes the entry by its formatted string, which
                                            // matches the form the date was added in.
                                            lstDates.remove(sdf.format(date));
                                            // When the last date is removed, multi-select ends and
                                            // the button and counter are hidden, so the next tap
                                            // opens the single-date dialog again.
                                            if (lstDates.size() == 0) {
                                                multipleMarkAsHolidaysBtn.setVisibility(View.GONE);
                                                selectedDatesTv.setVisibility(View.GONE);
                                                isMultipleSelectMode = false;
                                            }

                                            caldroidFragment.clearSelectedDate(date);
                                            // Repaints the day with the range colour used in
                                            // onStartAndEndDateCalculated, which undoes the leave
                                            // colour.
                                            ColorDrawable white = new ColorDrawable(context.getResources().getColor(R.color.request_date_color));
                                            caldroidFragment.setBackgroundDrawableForDate(white, date);
                                            caldroidFragment.refreshView();

                                            selectedDatesTv.setText("Total selected dates : " + lstDates.size());
                                        }
                                    } else {
                                        showCancelLeaveDialog(date);
                                    }
                                }
                            }
                        } else {
                            Toast.makeText(context, "Leave is not applicable for expired date", Toast.LENGTH_LONG).show();
                        }
                    } catch (ParseException e) {
                        LoggerManager.getInstance().logException(e);

                    }
                }

                // Date long-pressed
                @Override
                public void onLongClickDate(Date date, View view) {
                    // A long press ignores the expiry check here; calenderOnLongClickDate makes
                    // that check itself.
                    super.onLongClickDate(date, view);
                    // A long press starts or extends multi-select only on a date of the range
                    // that is not yet a leave.
                    if (!caldroidFragment.isSelectedDate(date) && ((date.equals(startDate)) || (date.equals(endDate)) || (date.after(startDate) && date.before(endDate)))) {
                        calenderOnLongClickDate(date);
                    }
                }
            };

            // Setup Caldroid
            caldroidFragment.setCaldroidListener(listener);
            FragmentTransaction t = getSupportFragmentManager().beginTransaction();
            // replace, not add, so each call to fillCalender swaps out the old calendar instead of
            // stacking a second one in the container.
            t.replace(R.id.calendar_container, caldroidFragment);
            t.commit();
            // The leaves fetched here are selected and coloured by processAllCabLeaves when code
            // 55 completes.
            initCabReqLeaves();
        } catch (ParseException e) {
            LoggerManager.getInstance().logException(e);

        }
    }

    /**
     * Lists every day from start to end inclusive on a worker thread, and hands the list to the UI
     * thread in onPostExecute.
     */
    private class CalculateDates extends AsyncTask<Void, Void, Void> {
        private final List dates = new ArrayList();
        /**
         * A separate formatter, because SimpleDateFormat is not thread-safe and this one is used
         * off the main thread.
         */
        private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");

        @Override
        protected Void doInBackground(Void... params) {
            try {
                Date getstartDate = dateFormat.parse(startDateStr);
                Date getEndDate = dateFormat.parse(endDateStr);

                Calendar start = Calendar.getInstance();
                start.setTime(getstartDate);
                Calendar end = Calendar.getInstance();
                end.setTime(getEndDate);
                // The loop adds one day per pass until start passes end; for a three-day range it
                // adds the start, start + 1 and start + 2, equal start and end give one date, and
                // a start after the end gives none.
                while (!start.after(end)) {
                    dates.add(start.getTime());
                    start.add(Calendar.DATE, 1);
                }
            } catch (ParseException e) {
                // The dates are parsed before the loop runs, so a parse failure leaves the list
                // empty and onPostExecute paints nothing.
                LoggerManager.getInstance().logException(e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            onStartAndEndDateCalculated(dates);
        }
    }

    /**
     * Clears any selection on each day of the range and paints the range colour; leave days are
     * selected and coloured again by processAllCabLeaves.
     */
    private void onStartAndEndDateCalculated(List<Date> dates) {
        if (!Commonutils.isNullObject(dates) && !dates.isEmpty()) {
            ColorDrawable green = new ColorDrawable(context.getResources().getColor(R.color.request_date_color));
            for (Date date : dates) {
                caldroidFragment.clearSelectedDate(date);
                caldroidFragment.setBackgroundDrawableForDate(green, date);
            }
            caldroidFragment.refreshView();
        }
    }

    public void initCabReqLeaves() {
        // The progress dialog field holds only the latest dialog, and onTaskCompleted or onError
        // dismisses it.
        progressDialog = Commonutils.showProgressDialogAsync(this, "Fetching data..");
        HashMap<String, Object> map = new HashMap<>();
        // The request id is appended to the path to fetch that request's saved leaves; code 55
        // routes the reply, and a 401 status fetches again.
        map.put("url", "CabRequestLeaves/" + requestId);
        LoggerManager.getInstance().logWarning("AddStops", "map" + map);
        HttpRequester httpRequester = new HttpRequester(this, Const.statusNone, map, 55, this, true);
    }

    @Override
    public void onTaskCompleted(String s, int code, Object object) {
        // The progress dialog is dismissed before dispatching, so it closes even for a code not
        // handled below.
        Commonutils.dismissProgressDialogOnUi(progressDialog);
        switch (code) {
            case 54:
                processCabRequestLeaves(s);
                break;
            case 55:
                processAllCabLeaves(s);
                break;
            case 56:
                processCabCancelLeaves(s);
                break;
        }
    }

    /**
     * Expects a JSON array of dd-MM-yyyy strings; each non-empty one is selected and given the
     * leave colour, and one refresh runs after the loop.
     */
    private void processAllCabLeaves(String s) {
        if (!Commonutils.isNullString(s)) {
            try {
                JSONArray jsonArray = new JSONArray(s);
                for (int i = 0; i < jsonArray.length(); i++) {
                    String item = (String) jsonArray.get(i);
                    if (!Commonutils.isNullString(item)) {
                        try {
                            caldroidFragment.setSelectedDate(sdf.parse(item));
                            ColorDrawable blue = new ColorDrawable(context.getResources().getColor(R.color.leave_date_color));
                            caldroidFragment.setBackgroundDrawableForDate(blue, sdf.parse(item));
                        } catch (ParseException e) {
                            LoggerManager.getInstance().logException(e);
                        }
                    }
                }
                caldroidFragment.refreshView();
            } catch (JSONException e) {
                LoggerManager.getInstance().logException(e);

            }

            LoggerManager.getInstance().logWarning(TAG, "Previous Cab Leave Request Details ====== " + s);
            // Clearing lstDates makes the next long press start a new list.
            lstDates = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Consumes only the menu_item_action item, without doing anything; every other item
        // returns false.
        return item.getItemId() == R.id.menu_item_action;
    }

    @Override
    public void onError(int serviceCode, int status, Object object) {
        Commonutils.dismissProgressDialogOnUi(progressDialog);
        switch (serviceCode) {
            case 54:
                // A 401 status sends the mark request again with the lstDates still in memory;
                // other failures only close the progress dialog.
                if (status == 401) {
                    sendHolidayToServer();
                }
                break;
            case 55:
                if (status == 401) {
                    initCabReqLeaves();
                }
                break;
            case 56:
                if (status == 401) {
                    sendCancelLeaveRequestToServer();
                }
                break;
        }
    }

    /**
     * A reply with Success true rebuilds the calendar and fetches the leaves again, so the
     * cancelled day shows in the range colour again; any other reply keeps the day cleared
     * locally.
     */
    private void processCabCancelLeaves(String s) {
        if (!Commonutils.isNullString(s)) {
            try {
                JSONObject jsonObject = new JSONObject(s);
                if (jsonObject.optBoolean("Success")) {
                    fillCalender();
                    multipleMarkAsHolidaysBtn.setVisibility(View.GONE);
                    selectedDatesTv.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                LoggerManager.getInstance().logException(e);
            }

            LoggerManager.getInstance().logWarning(TAG, "Cab Leave Request Details ====== " + s);
            lstDates = null;
        }
    }
    /**
     * Same handling as processCabCancelLeaves, but for mark replies; after a successful rebuild
     * the new leaves return through the fetch with code 55.
     */
    private void processCabRequestLeaves(String s) {
        if (!Commonutils.isNullString(s)) {
            try {
                JSONObject jsonObject = new JSONObject(s);
                if (jsonObject.optBoolean("Success")) {
                    fillCalender();
                    multipleMarkAsHolidaysBtn.setVisibility(View.GONE);
                    selectedDatesTv.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                LoggerManager.getInstance().logException(e);
            }

            LoggerManager.getInstance().logWarning(TAG, "Cab Leave Request Details ====== " + s);
            // The list is cleared whether or not the reply reported success, so a failed mark must
            // be selected again.
            lstDates = null;
        }
    }
}
