/*
 * Lets an employee mark calendar days that have cab requests and cancel the requests on those
 * days. The requests come from a JSON string cached in ApplicationController or, when that is
 * empty, from a server fetch with code 50. markCabRequestsOnCalendar expands each request's
 * start-to-end range into single days, paints them, and fills lstDatesReq and requestDateMap; the
 * tabs repeat this with a direction filter. Taps in onSelectDate toggle days in lstDatesdel and
 * keep startsel and endsel as the earliest and latest picked day. The delete button then either
 * asks CabRequestStatusPresenter for a refund summary, answered in onRefundReqData, or posts the
 * startsel to endsel range; server replies arrive in onTaskCompleted or onError, keyed by the
 * request code passed to each HttpRequester.
 */
package com.bratador.astifleetmanagement.view.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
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
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.taldavo.library.LoggerManager;
import com.taldavo.library.calendar.CaldroidFragment;
import com.taldavo.library.calendar.CaldroidListener;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.interfaces.AlertDialogListener;
import com.bratador.astifleetmanagement.interfaces.AsyncTaskCompleteListener;
import com.bratador.astifleetmanagement.interfaces.RefundReqDataListener;
import com.bratador.astifleetmanagement.models.CabRefundSummaryModel;
import com.bratador.astifleetmanagement.models.CabRequestDeletePojo;
import com.bratador.astifleetmanagement.models.CabRequestLeavesPojo;
import com.bratador.astifleetmanagement.models.CabRequestPojo;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.others.application.ApplicationController;
import com.bratador.astifleetmanagement.others.networking.HttpRequester;
import com.bratador.astifleetmanagement.others.networking.HttpRequester1;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.others.utils.Const;
import com.bratador.astifleetmanagement.others.utils.TransparentProgressDialog;
import com.bratador.astifleetmanagement.presenters.CabRequestStatusPresenter;
import com.bratador.astifleetmanagement.view.dialogutils.DialogUtils;
import com.bratador.astifleetmanagement.view.fragments.CabRefundSummaryBottomSheet;
import com.bratador.astifleetmanagement.view.fragments.ConformationDialogFragment;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.MediaType;

import org.apache.commons.logging.LogFactory;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity passes itself as the callback to every HttpRequester and HttpRequester1 call and to
 * CabRequestStatusPresenter, so replies from all of them come back to the methods below.
 */
public class CabReqDeleteCalenderActivity extends AppCompatActivity implements AsyncTaskCompleteListener, RefundReqDataListener {
    private static final org.apache.commons.logging.Log log = LogFactory.getLog(CabReqDeleteCalenderActivity.class);
    //Logger Tag
    private static String TAG = "CabReqCalenderActivity";
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Holds day strings in dd-MM-yyyy form that are sent as leaves. Each process*Leaves handler
     * sets it back to null after a non-empty reply, so every reader checks for null first.
     */
    private ArrayList<String> lstDates;
    /**
     * Pinned to the English locale. Only filterExpiredRequests uses it, to check that a request's
     * end date parses.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
    private final Gson gson = new Gson();


    /*Caledroid Fragment Mark as Holiday Btn on Click*/
    private Button multipleMarkAsHolidaysBtn;
    private LinearLayout dateRange;
    private LinearLayout reset;
    private TextView selectedDatesTv, startDateText, endDateText;
    /**
     * A new fragment is created on every fillCalender call. markCabRequestsOnCalendar, resetData
     * and the paint helpers all dereference this field, so fillCalender must run before any of
     * them.
     */
    private CaldroidFragment caldroidFragment;
    private View view;
    /**
     * showMarkAsLeaveDialog replaces this field, so markHolidayBtnOnclick and
     * cancelLeaveBtnOnclick dismiss the dialog that was shown most recently.
     */
    private Dialog dialog;
    private Context context;
    /**
     * requestId is read from the "requestid" intent extra and overwritten by
     * sendCabRequestCancelRequestOnDate. startDateStr and endDateStr come from the "startDate" and
     * "endDate" extras.
     */
    private String requestId, startDateStr, endDateStr;
    /**
     * Stays null until the cached JSON is parsed in onCreate or a code 50 reply arrives.
     * markCabRequestsOnCalendar does nothing while it is null.
     */
    private List<CabRequestPojo> lstCabRequestPojo;
    private TransparentProgressDialog progressDialog;
    PreferenceHelper preferenceHelper;
    List<CabRequestDeletePojo> deleteList;
    /**
     * Each day, at local midnight, that a shown request covers. onSelectDate checks a tapped Date
     * with contains, which means millisecond equality. A day covered by two requests is stored
     * twice.
     */
    private List<Date> lstDatesReq = new ArrayList<>();
    /**
     * Maps each dd-MM-yyyy day key to every shown request whose range includes that day. It is
     * rebuilt on each markCabRequestsOnCalendar call that gets a non-empty list.
     */
    Map<String, List<CabRequestPojo>> requestDateMap = new HashMap<>();

    /**
     * Days picked for deletion, each cut to midnight. The list is created by the first accepted
     * tap in onSelectDate, and multipleCabDeletion and onCancelRideConfirmation read it without a
     * null check.
     */
    List<Date> lstDatesdel = null;
    /**
     * Has no time fields, so sdf.parse(sdf.format(d)) cuts a Date down to local midnight. The
     * listeners use this to compare a day with today.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
    /**
     * Read from the "isMultiCabRequest" extra. It decides what the delete button does in
     * registerEvents.
     */
    boolean isMultiCabDeleteRequest = false;

    /**
     * The earliest and latest picked day as dd-MM-yyyy, or empty strings when nothing is picked.
     * They are sent as FromDate and ToDate by sendCabRequestCancelRequestOnDate.
     */
    String startsel = "", endsel = "";
    private boolean isMultipleSelectMode = false;
    private boolean isDateRangeSelected = false;

    /**
     * Accepts only today or later days. Today is cut to midnight before compareTo, so today itself
     * passes, while yesterday gives a negative result and only shows the toast.
     */
    private void calenderOnLongClickDate(final Date date) {
        try {
            if (date.compareTo(sdf.parse(sdf.format(Calendar.getInstance().getTime()))) >= 0) {
                isMultipleSelectMode = true;
                if (Commonutils.isNullObject(lstDates))
                    lstDates = new ArrayList<>();
                // Each call appends, so a day long-pressed twice is listed twice and also counted
                // twice in the total text.
                lstDates.add(sdf.format(date));
                if (lstDates.size() > 0) {
                    multipleMarkAsHolidaysBtn.setVisibility(View.VISIBLE);
                }
                caldroidFragment.setSelectedDate(date);
                ColorDrawable green = new ColorDrawable(context.getResources().getColor(R.color.selected_date_color));
                Drawable drawable = ContextCompat.getDrawable(ApplicationController.getAppContext(), R.drawable.selected_date_background);

                caldroidFragment.setBackgroundDrawableForDate(drawable, date);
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
     * Clears the day's selection and dismisses the dialog. It then replaces lstDates with that
     * single day, so the CancelRequestLeaves call (code 56) carries one date only.
     */
    private void cancelLeaveBtnOnclick(final Date date) {
        caldroidFragment.clearSelectedDate(date);
        caldroidFragment.refreshView();
        dialog.dismiss();
        lstDates = new ArrayList<>();
        lstDates.add(sdf.format(date));
        sendCancelLeaveRequestToServer();
    }

    /*Initalize Caldroid Fragment*/
    private void fillCalender() {
        // Shows the range labels and resets them to "not selected", because a fresh fragment
        // starts with nothing picked.
        dateRange.setVisibility(View.VISIBLE);
        startDateText.setText("not selected");
        endDateText.setText("not selected");
        try {
            caldroidFragment = new CaldroidFragment();
            caldroidFragment.setEnableSwipe(false);
            Bundle bundle = new Bundle();
            Calendar cal = Calendar.getInstance();
            // Calendar.MONTH is zero-based, so the +1 turns it into the 1 to 12 month the bundle
            // expects, opening the calendar on the current month.
            bundle.putInt("month", cal.get(Calendar.MONTH) + 1);
            bundle.putInt("year", cal.get(Calendar.YEAR));

            Intent intent = getIntent();
            if (intent != null) {
                requestId = intent.getStringExtra("requestid");
                startDateStr = intent.getStringExtra("startDate");
                endDateStr = intent.getStringExtra("endDate");
                isMultiCabDeleteRequest = intent.getBooleanExtra("isMultiCabRequest", false);

            }
            // Both extras must parse as dd-MM-yyyy. A ParseException jumps to the outer catch,
            // which skips attaching the listener and committing the fragment.
            sdf.parse(startDateStr);
            sdf.parse(endDateStr);


            caldroidFragment.setArguments(bundle);
            final CaldroidListener listener = new CaldroidListener() {

                @Override
                public void onLongClickDate(Date date, View view) {
                    // Long presses only reach the base listener, so they never add anything to
                    // lstDates here.
                    super.onLongClickDate(date, view);
                }

                @Override
                public void onSelectDate(Date date, View view) {
                    try {
                        // Today is cut to midnight first, so any earlier day gives a negative
                        // compareTo and is rejected before the day is checked for requests.
                        if (date.compareTo(sdf.parse(sdf.format(Calendar.getInstance().getTime()))) < 0) {
                            Toast.makeText(context, "Cab Request not delete for expired date", Toast.LENGTH_LONG).show();
                            return;
                        }
                        // Only days that markCabRequestsOnCalendar stored can be picked. Because
                        // contains uses Date.equals, the tapped Date must equal a stored value
                        // exactly.
                        if (lstDatesReq == null || !lstDatesReq.contains(date)) {
                            Toast.makeText(context, "No cab request on this date", Toast.LENGTH_LONG).show();
                            return;
                        }
                        if (lstDatesdel == null) {
                            lstDatesdel = new ArrayList<>();
                        }
                        // Cutting the day to midnight keeps the contains and remove checks on
                        // lstDatesdel consistent across repeated taps.
                        Date sd = sdf.parse(sdf.format(date));
                        // Works as a toggle. A second tap removes the day and repaints it with the
                        // request background, because it still has a request.
                        if (lstDatesdel.contains(sd)) {
                            lstDatesdel.remove(sd);
                            caldroidFragment.clearBackgroundDrawableForDate(sd );

                            Drawable drawable = ContextCompat.getDrawable(ApplicationController.getAppContext(), R.drawable.request_date_background);
                            caldroidFragment.setBackgroundDrawableForDate(drawable, sd);
                        } else {
                            lstDatesdel.add(sd);
                            Drawable drawable = ContextCompat.getDrawable(ApplicationController.getAppContext(), R.drawable.selected_date_background);
                            caldroidFragment.setBackgroundDrawableForDate(drawable, sd);
                        }
                        caldroidFragment.refreshView();

                        // Once the last picked day is removed, the range labels, startsel and
                        // endsel are cleared and the delete button is hidden.
                        if (lstDatesdel.size() == 0) {
                            startDateText.setText("not selected");
                            endDateText.setText("not selected");
                            startsel = "";
                            endsel = "";

                            multipleMarkAsHolidaysBtn.setVisibility(View.GONE);
                        } else {
                            // Sorts a copy so that lstDatesdel keeps its tap order. For example,
                            // picking days 9, 2 and 5 gives startsel day 2 and endsel day 9, and
                            // that range also covers unpicked days 3, 4, 6, 7 and 8.
                            List<Date> sortedList = new ArrayList<>(lstDatesdel);
                            Collections.sort(sortedList);

                            startsel = sdf.format(sortedList.get(0));
                            endsel = sdf.format(sortedList.get(sortedList.size() - 1));
                            startDateText.setText(startsel);
                            endDateText.setText(endsel);
                            multipleMarkAsHolidaysBtn.setVisibility(View.VISIBLE);
                            multipleMarkAsHolidaysBtn.setText("Delete Selected Request");

                        }
                    } catch (ParseException e) {
                        LoggerManager.getInstance().logException(e);
                    }
                }
            };

            // Setup Caldroid
            caldroidFragment.setCaldroidListener(listener);
            // The replace puts the new fragment in place of any earlier one in calendar_container,
            // so repeated fillCalender calls keep a single calendar.
            FragmentTransaction t = getSupportFragmentManager().beginTransaction();
            t.replace(R.id.calendar_container, caldroidFragment);
            t.commit();
        } catch (ParseException e) {
            LoggerManager.getInstance().logException(e);

        }

    }

    /**
     * Keeps each request whose end date is meaningful and parses as dd-MM-yyyy; a request whose
     * end date fails to parse is logged and dropped. The end date is not compared with today. If
     * lstCabRequestPojo is null, the loop throws, the outer catch logs it, and an empty list is
     * returned.
     */
    private List<CabRequestPojo> filterExpiredRequests() {
        List<CabRequestPojo> cleanedList = new ArrayList<>();
        // Current date at midnight
        try {
            Calendar today = Calendar.getInstance();
            SimpleDateFormat myFormat = new SimpleDateFormat("dd-MM-yyyy");
            Calendar currentDateCalendar = Calendar.getInstance();


            currentDateCalendar.set(Calendar.HOUR, 0);
            currentDateCalendar.set(Calendar.MINUTE, 0);
            currentDateCalendar.set(Calendar.SECOND, 0);
            currentDateCalendar.set(Calendar.HOUR_OF_DAY, 0);
            for (CabRequestPojo request : lstCabRequestPojo) {
                if (Commonutils.isMeaningful(request.getEndDate())) {
                    String endDateStr = request.getEndDate();
                    // Parse end date string into a Date object
                    try {
                        currentDateCalendar.getTime();
                        Date endDate = dateFormat.parse(endDateStr);
                        cleanedList.add(request);
                    } catch (ParseException e) {
                        LoggerManager.getInstance().logException(e);
                    }
                }
            }
        }catch (Exception e){
            LoggerManager.getInstance().logException(e);
        }

        return cleanedList;
    }


    /*Generate all ID If any*/
    private void generateId() {
        // Binds the views and adds three tabs. The selection listener is attached after the tabs
        // are added, so the first tab being selected at start does not call it.
        multipleMarkAsHolidaysBtn = findViewById(R.id.multiple_mark_as_holidays_btn);
        startDateText = findViewById(R.id.start_date_text);
        endDateText = findViewById(R.id.end_date_text);
        dateRange = findViewById(R.id.date_range);
        reset = findViewById(R.id.reset);
        selectedDatesTv = findViewById(R.id.selected_dates_tv);

        dateRange.setVisibility(View.VISIBLE);

        TabLayout tabLayout = findViewById(R.id.tab_layout);
        tabLayout.setVisibility(View.VISIBLE);


        tabLayout.addTab(tabLayout.newTab().setText("PICK UP"));
        tabLayout.addTab(tabLayout.newTab().setText("DROP"));
        tabLayout.addTab(tabLayout.newTab().setText("ALL"));

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                switch (tab.getPosition()) {
                    case 0:
                        // PICK UP shows direction "2", DROP shows "1", and ALL passes null for no
                        // filter. resetData runs after the repaint, so picks made under the
                        // previous filter are dropped.
                        markCabRequestsOnCalendar(lstCabRequestPojo, "2");
                        resetData();
                        break;
                    case 1:
                        markCabRequestsOnCalendar(lstCabRequestPojo, "1");
                        resetData();
                        break;
                    case 2:
                        markCabRequestsOnCalendar(lstCabRequestPojo, null); // Show all
                        resetData();
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
        });
    }


    /**
     * Repaints the calendar with the requests that match direction. Each request's range is walked
     * one day at a time, start and end included: a request from day 10 to day 12 adds days 10, 11
     * and 12 to lstDatesReq and to requestDateMap. A null or empty list returns early and leaves
     * the earlier painting in place.
     */
    private void markCabRequestsOnCalendar(List<CabRequestPojo> lstCabRequestPojo, String direction) {
        if (lstCabRequestPojo != null && !lstCabRequestPojo.isEmpty()) {
            if (lstDatesReq == null) {
                lstDatesReq = new ArrayList<>();
            } else {
                // The days painted by the previous call are cleared before lstDatesReq is emptied,
                // so days no longer in the filter lose their background.
                caldroidFragment.clearBackgroundDrawableForDates(lstDatesReq);
                // Unblock all dates first
                for (Date date : lstDatesReq) {
                    caldroidFragment.clearBackgroundDrawableForDate(date);
                }
                lstDatesReq.clear();
            }
            if (requestDateMap == null) {
                requestDateMap = new HashMap<>();
            }else{
                requestDateMap.clear();
            }


            // This local format shadows the sdf field and uses the default locale, and its keys
            // must match the ones that onCancelRideConfirmation and multipleCabDeletion build with
            // the field.
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());

            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.request_date_background);


            for (CabRequestPojo request : lstCabRequestPojo) {
                // Skip if direction is different
                String reqDirection = String.valueOf(request.getDirection());

                     // Directions are compared as text through String.valueOf, so a request
                     // direction of 2 matches the filter "2". A null filter keeps every request.
                     if (direction != null && !direction.equals(reqDirection)){
                              continue;

                     }

                try {
                    Date startDate = sdf.parse(request.getStartDate());
                    Date endDate = sdf.parse(request.getEndDate());

                    if (startDate == null || endDate == null) continue;

                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(startDate);

                    // The loop runs until the day passes endDate. If endDate is before startDate,
                    // it never runs and the request paints nothing.
                    while (!calendar.getTime().after(endDate)) {
                        Date loopDate = calendar.getTime();

                        // ✅ Mark this date
                        String dateKey = sdf.format(loopDate);
                            lstDatesReq.add(loopDate);
                            // Because a request is added to the list of every day it covers, a
                            // three-day request appears in three lists.
                            if (!requestDateMap.containsKey(dateKey)) {
                                requestDateMap.put(dateKey, new ArrayList<>());
                            }

                            requestDateMap.get(dateKey).add(request);
                            caldroidFragment.setBackgroundDrawableForDate(drawable, loopDate);

                        // Move to next day
                        calendar.add(Calendar.DATE, 1);
                    }

                } catch (ParseException e) {
                    LoggerManager.getInstance().logException(e);
                }
            }

            // Refresh the calendar view
            caldroidFragment.refreshView();
        }
    }



    /**
     * Selects the day and sends it alone as a CabRequestLeaves call (code 54);
     * processCabRequestLeaves handles the reply.
     */
    private void markHolidayBtnOnclick(final Date date) {
        caldroidFragment.setSelectedDate(date);
        caldroidFragment.refreshView();
        dialog.dismiss();
        lstDates = new ArrayList<>();
        lstDates.add(sdf.format(date));
        sendHolidayToServer();
    }

    /**
     * Sends the startsel to endsel range for the current requestId. The empty second argument is
     * not used by sendCabRequestCancelRequestOnDate.
     */
    private void multipleMarkAsHolidaysBtnOnClick() {
        sendCabRequestCancelRequestOnDate(requestId,"");
        isMultipleSelectMode = false;
    }

    /*Cab Cancel Ride Confirmation */
    private void onCancelRideConfirmation() {
        // Gathers the requests on each picked day and asks the presenter for a refund summary. The
        // activity is passed as the listener, and its onRefundReqData and onRefubdReqfailed both
        // dismiss this progress dialog.
        progressDialog = Commonutils.showProgressDialogAsync(this, "Sending request to server..");

        List<CabRequestPojo> deletedRequestsList = new ArrayList<>();

        // A request covering several picked days is added once for each of those days, so its id
        // can appear more than once in RequestIds.
        for (Date date : lstDatesdel) {
            String dateKey = sdf.format(date);

            if (requestDateMap.containsKey(dateKey)) {
                List<CabRequestPojo> requests = requestDateMap.get(dateKey);
                if (requests != null) {
                    deletedRequestsList.addAll(requests); // Add all requests for that date
                }
            }
        }

        JSONObject prepaidPayload = new JSONObject();
        try {
            prepaidPayload.put("EmployeeId", PreferenceHelper.getInstance().getEmployeeId());
            JSONArray requestIdsArray = new JSONArray();

            for (CabRequestPojo pojo : deletedRequestsList) {
                if (pojo != null && pojo.getRequestId() != null) {
                    requestIdsArray.put(pojo.getRequestId());
                }
            }
            prepaidPayload.put("RequestIds", requestIdsArray);
            CabRequestStatusPresenter presenter = new CabRequestStatusPresenter(this, this);
            presenter.calculateRefundAmount(prepaidPayload);
        } catch (JSONException e) {
            // Only the put calls can throw here; when one does, the presenter is never called.
            e.printStackTrace();
        }


    }

    /*Set background of the given dates on Calendar*/
    private void onStartAndEndDateCalculated(List<Date> lstDates) {
        // Used by resetData to undo picks. Every given day loses its selection and gets the
        // request background again, and a null or empty list changes nothing.
        if (!Commonutils.isNullObject(lstDates) && !lstDates.isEmpty()) {
            ColorDrawable green = new ColorDrawable(context.getResources().getColor(R.color.request_date_color));

            Drawable drawable = ContextCompat.getDrawable(ApplicationController.getAppContext(), R.drawable.request_date_background);

            for (Date date : lstDates) {
                caldroidFragment.clearSelectedDate(date);
                caldroidFragment.setBackgroundDrawableForDate(drawable, date);

            }
            caldroidFragment.refreshView();
        }
    }

    /*Set selected background of the given dates on Calendar*/
    private void onStartAndEndDateCalculateddel(List<Date> lstDates) {
        // Same as onStartAndEndDateCalculated, but it paints with the selected background instead
        // of the request one.
        if (!Commonutils.isNullObject(lstDates) && !lstDates.isEmpty()) {
            ColorDrawable green = new ColorDrawable(context.getResources().getColor(R.color.selected_date_color));

            Drawable drawable = ContextCompat.getDrawable(ApplicationController.getAppContext(), R.drawable.selected_date_background);

            for (Date date : lstDates) {
                caldroidFragment.clearSelectedDate(date);
                caldroidFragment.setBackgroundDrawableForDate(drawable, date);

            }
            caldroidFragment.refreshView();
        }
    }

    /**
     * Expects a JSON array of dd-MM-yyyy strings and marks each one as selected. An entry that
     * does not parse is logged and skipped, and the rest are still marked. A null or empty
     * response leaves the calendar and lstDates unchanged.
     */
    private void processAllCabLeaves(String servieResponse) {
        if (!Commonutils.isNullString(servieResponse)) {
            try {
                JSONArray jsonArray = new JSONArray(servieResponse);

                for (int i = 0; i < jsonArray.length(); i++) {
                    String strDate = (String) jsonArray.get(i);
                    if (!Commonutils.isNullString(strDate)) {
                        try {
                            caldroidFragment.setSelectedDate(sdf.parse(strDate));

                            ColorDrawable green = new ColorDrawable(context.getResources().getColor(R.color.selected_date_color));
                            Drawable drawable = ContextCompat.getDrawable(ApplicationController.getAppContext(), R.drawable.selected_date_background);

                            caldroidFragment.setBackgroundDrawableForDate(drawable, sdf.parse(strDate));
                        } catch (ParseException e) {
                            LoggerManager.getInstance().logException(e);
                        }
                    }
                }

                caldroidFragment.refreshView();
            } catch (JSONException e) {
                LoggerManager.getInstance().logException(e);
            }
            LoggerManager.getInstance().logWarning(TAG, "Previous Cab Leave Request Details ====== " + servieResponse);
            // Clearing lstDates here means the next leave call must build its own list.
            lstDates = null;
            return;
        }
    }

    /**
     * Handles replies to both cancel paths (codes 56 and 110). It shows the server Message and
     * closes the activity whether Success is true or false. If Message is missing, getString
     * throws, the catch logs it, and the activity stays open.
     */
    private void processCabCancelLeaves(String servieResponse) {
        if (!Commonutils.isNullString(servieResponse)) {
            try {
                JSONObject jsonObject = new JSONObject(servieResponse);
                Toast.makeText(this, "Message :" + jsonObject.getString("Message"), Toast.LENGTH_LONG).show();
                boolean isSuccess = jsonObject.optBoolean("Success");
                if (isSuccess) {
                    // This rebuilds the calendar just before finish, on the success branch only.
                    fillCalender();

                    multipleMarkAsHolidaysBtn.setVisibility(View.GONE);
                    selectedDatesTv.setVisibility(View.GONE);
                    finish();
                }else{
                    finish();
                }
            } catch (JSONException e) {
                LoggerManager.getInstance().logException(e);
            }
            LoggerManager.getInstance().logWarning(TAG, "Cab Leave Request Details ====== " + servieResponse);
            lstDates = null;
            return;
        }
    }

    /**
     * Handles the CabRequestLeaves reply (code 54). On Success it rebuilds the calendar and hides
     * the button and the count, and unlike the cancel handler it keeps the activity open.
     */
    private void processCabRequestLeaves(String servieResponse) {
        if (!Commonutils.isNullString(servieResponse)) {
            try {
                JSONObject jsonObject = new JSONObject(servieResponse);
                boolean isSuccess = jsonObject.optBoolean("Success");
                if (isSuccess) {
                    fillCalender();
                    multipleMarkAsHolidaysBtn.setVisibility(View.GONE);
                    selectedDatesTv.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                LoggerManager.getInstance().logException(e);
            }
            LoggerManager.getInstance().logWarning(TAG, "Cab Leave Request Details ====== " + servieResponse);
            lstDates = null;
            return;
        }
    }

    /*Register on Click Listeners*/
    private void registerEvents() {
        // The same button starts the refund-summary flow when the intent marked a multi-cab
        // request, and otherwise posts the date-range cancel.
        multipleMarkAsHolidaysBtn.setOnClickListener(v -> {
            if (isMultiCabDeleteRequest) {
                multipleCabDeletion();
            } else {
                multipleMarkAsHolidaysBtnOnClick();
            }
        });
        reset.setOnClickListener(v -> {
            resetData();
        });
    }

    /**
     * Needs a non-empty lstDates, and otherwise only shows a toast. The leaves object is
     * serialized by Gson and then reparsed into a JSONObject for HttpRequester. Because onError
     * calls this method again on a 401, the retry uses whatever lstDates holds at that time.
     */
    private void sendCancelLeaveRequestToServer() {
        if (!Commonutils.isNullObject(lstDates) && !lstDates.isEmpty()) {
            progressDialog = Commonutils.showProgressDialogAsync(this, "Sending leave request..");
            JSONObject requestJSON = null;
            CabRequestLeavesPojo cabRequestLeavePojo = new CabRequestLeavesPojo();
            cabRequestLeavePojo.setLeaves(lstDates.toArray(new String[lstDates.size()]));
            cabRequestLeavePojo.setRequestId(requestId);

            Gson gson = new Gson();
            String json = gson.toJson(cabRequestLeavePojo, CabRequestLeavesPojo.class);
            if (json != null) {

                try {
                    requestJSON = new JSONObject(json);
                    new HttpRequester(this, Const.statusActive, "CancelRequestLeaves"
                            , requestJSON, 56, this);
                } catch (Exception e) {
                    LoggerManager.getInstance().logException(e);
                }
            }
        } else {
            Toast.makeText(context, "Please select the dates.", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Same flow as sendCancelLeaveRequestToServer, but it calls CabRequestLeaves with code 54,
     * which onError also repeats on a 401.
     */
    private void sendHolidayToServer() {
        if (!Commonutils.isNullObject(lstDates) && !lstDates.isEmpty()) {
            progressDialog = Commonutils.showProgressDialogAsync(this, "Sending leave request..");
            JSONObject requestJSON = null;
            CabRequestLeavesPojo cabRequestLeavePojo = new CabRequestLeavesPojo();
            cabRequestLeavePojo.setLeaves(lstDates.toArray(new String[lstDates.size()]));
            cabRequestLeavePojo.setRequestId(requestId);

            Gson gson = new Gson();
            String json = gson.toJson(cabRequestLeavePojo, CabRequestLeavesPojo.class);
            if (json != null) {

                try {
                    requestJSON = new JSONObject(json);
                    new HttpRequester(this, Const.statusActive, "CabRequestLeaves"
                            , requestJSON, 54, this);
                } catch (Exception e) {
                    LoggerManager.getInstance().logException(e);
                }
            }
        } else {
            Toast.makeText(context, "Please select the dates.", Toast.LENGTH_SHORT).show();
        }
    }

    /*Setup Toolbar*/
    private void setUpToolBar() {
        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        AppCompatImageView navigationIcon = findViewById(R.id.navigation_icon);
        AppCompatTextView title = findViewById(R.id.toolbar_title);
        // Typeface.createFromAsset throws if the font asset is absent, and that would stop
        // onCreate at this point.
        Typeface typeFaceRobotoRegular = Typeface.createFromAsset(this.getResources().getAssets(), "Roboto-Regular.ttf");
        title.setTypeface(typeFaceRobotoRegular);
        title.setText("Delete Multiple Request");
        // The custom navigation icon closes the screen directly, without any result.
        navigationIcon.setOnClickListener(v -> {
            finish();
        });
    }

    /**
     * Builds a fresh dialog each time and stores it in the dialog field, so markHolidayBtnOnclick
     * dismisses this instance.
     */
    private void showMarkAsLeaveDialog(final Date date) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View promptView = layoutInflater.inflate(R.layout.dialog_mark_as_leave, null);
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(promptView);

        Button markBtn = (Button) dialog.findViewById(R.id.mark_holiday_btn);
        markBtn.setOnClickListener(v -> markHolidayBtnOnclick(date));
        dialog.show();

    }

    /*Fetch the cab requests of the employee*/
    public void getCabRequestData() {
        // Fetches the employee's requests with code 50; onTaskCompleted parses them and paints
        // them. It uses the context field, which onCreate assigns before calling this method.
        HashMap<String, String> map = new HashMap<>();
        map.put("url", "CabRequest" + "/" + preferenceHelper.getEmployeeId()
        );
        LoggerManager.getInstance().logWarning(TAG, "map" + map);
        new HttpRequester(context, Const.statusNone, map, 50, this, true);
    }

    /**
     * Fetches the request's existing leaves with code 55, and onError calls it again on a 401.
     */
    public void initCabReqLeaves() {
        progressDialog = Commonutils.showProgressDialogAsync(this, "Fetching data..");
        HashMap<String, String> map = new HashMap<>();
        map.put("url", "CabRequestLeaves" + "/" + requestId);
        LoggerManager.getInstance().logWarning("AddStops", "map" + map);
        new HttpRequester(this, Const.statusNone, map, 55, this, true);
    }

    /**
     * Builds a JSON array with RequestId, FromDate, ToDate and EmployeeId for each request on the
     * picked days, but only logs it. onCancelRideConfirmation then gathers the same requests again
     * to build the refund payload.
     */
    public void multipleCabDeletion() {

        List<CabRequestPojo> deletedRequestsList = new ArrayList<>();

        for (Date date : lstDatesdel) {
            String dateKey = sdf.format(date);

            if (requestDateMap.containsKey(dateKey)) {
                List<CabRequestPojo> requests = requestDateMap.get(dateKey);
                if (requests != null) {
                    deletedRequestsList.addAll(requests); // Add all requests for that date
                }
            }
        }

        JSONArray jsonArray = new JSONArray();


        for (CabRequestPojo request : deletedRequestsList) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("RequestId", request.getRequestId());
                jsonObject.put("FromDate", request.getStartDate());
                jsonObject.put("ToDate", request.getEndDate());
                jsonObject.put("EmployeeId", request.getEmployeeId());
                jsonArray.put(jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        android.util.Log.d(TAG, "multipleCabDeletion: "+jsonArray.toString());

        onCancelRideConfirmation();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: context is set before dialog and getCabRequestData use it, and
        // generateId binds views before registerEvents attaches listeners to them.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cab_req_delete_calender);
        setUpToolBar();
        context = this;
        dialog = new Dialog(context);
        preferenceHelper = PreferenceHelper.getInstance();
        generateId();
        registerEvents();
        // A TypeToken is needed so that Gson keeps the List<CabRequestPojo> element type, which
        // erasure would otherwise lose.
        Type type = new TypeToken<List<CabRequestPojo>>() {
        }.getType();
        String cabRequestsJson = ApplicationController.getInstance().getCabRequestsJson();
        // A cached string is used as is, without filterExpiredRequests, which is applied only to
        // code 50 replies.
        if (Commonutils.isMeaningful(cabRequestsJson)) {
            lstCabRequestPojo = gson.fromJson(cabRequestsJson, type);
        } else {
            getCabRequestData();
        }
        fillCalender();
        // Explicitly paints direction "2" to match the PICK UP tab selected at start, since that
        // selection did not reach the tab listener. When the data is still being fetched, the list
        // is null here and painting waits for the code 50 reply.
        markCabRequestsOnCalendar(lstCabRequestPojo, "2");


    }

    @Override
    public void onError(int requestCode, int statusCode, final Object responseObj) {
        // Only a 401 status re-sends the same call; any other status for any code is ignored. A
        // 401 on code 110 re-sends the date-range cancel with the current startsel and endsel.
        switch (requestCode) {
            case 56:
                if (statusCode == 401)
                    sendCancelLeaveRequestToServer();
                break;
            case 54:
                if (statusCode == 401)
                    sendHolidayToServer();
                break;
            case 55:
                if (statusCode == 401)
                    initCabReqLeaves();

                break;
            case 110:
                if (statusCode == 401)
                    sendCabRequestCancelRequestOnDate(requestId, "");
                break;

            default:
                break;
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Reports menu_option as handled without taking any action, and leaves every other item
        // unhandled.
        return item.getItemId() == R.id.menu_option;
    }

    @Override
    public void onRefubdReqfailed() {
        // The progress dialog from onCancelRideConfirmation is dismissed before the error dialog
        // is shown.
        Commonutils.dismissProgressDialogOnUi(progressDialog);
        DialogUtils.getInstance().showConformationDialog(
                this,
                "Cab Cancel Request",
                "Something went wrong, Please try again!",
                ConformationDialogFragment.DialogType.STATUS_DIALOG
        );
    }

    /*Result in JSON format */
    @Override
    public void onTaskCompleted(String serviceResponse, int requestCode, final Object responseObj) {
        // The progress dialog is dismissed first for every code, including codes that no branch
        // below handles.
        android.util.Log.d(TAG, "onTaskCompleted: "+requestCode+"........"+serviceResponse);
        Commonutils.dismissProgressDialogOnUi(progressDialog);

        switch (requestCode) {
            case 50:
                Type type = new TypeToken<List<CabRequestPojo>>() {
                }.getType();
                if (Commonutils.isMeaningful(serviceResponse)) {
                    if (Commonutils.isJsonString(serviceResponse)) {
                        // The reply is parsed, filtered, and painted with direction "2", whichever
                        // tab is selected at that moment.
                        lstCabRequestPojo = new Gson().fromJson(serviceResponse, type);
                        lstCabRequestPojo = filterExpiredRequests();
                        markCabRequestsOnCalendar(lstCabRequestPojo, "2");
                    }
                }

                break;

            case 54:
                processCabRequestLeaves(serviceResponse);
                break;


            case 55:
                processAllCabLeaves(serviceResponse);
                break;
            case 56:
                processCabCancelLeaves(serviceResponse);
                break;

            case 110:
                processCabCancelLeaves(serviceResponse);
                break;

            default:
                break;
        }
    }

    /**
     * Builds one delete entry per lstDates day, with FromDate and ToDate both set to that day; for
     * example, two days give two entries. The JSON is only logged, and lstDates must not be null
     * here.
     */
    public void processDeleteList() {
        deleteList = new ArrayList<>();

        for (int i = 0; i < lstDates.size(); i++) {
            CabRequestDeletePojo cabRequestDeletePojo = new CabRequestDeletePojo();
            cabRequestDeletePojo.setRequestId(requestId);
            cabRequestDeletePojo.setEmployeeId(preferenceHelper.getEmployeeId());
            cabRequestDeletePojo.setToDate(lstDates.get(i));
            cabRequestDeletePojo.setFromDate(lstDates.get(i));
            deleteList.add(cabRequestDeletePojo);
        }
        String json = gson.toJson(deleteList);
        LoggerManager.getInstance().logWarning("Cancel Cab request", "map" + json);
    }


    public void resetData() {
        // lstDatesReq starts as an empty list and is only cleared, never set to null, so this
        // block runs. It repaints every request day with the request background and empties both
        // pick lists.
        if (lstDatesReq != null) {
            onStartAndEndDateCalculated(lstDatesReq);
            if (lstDates != null) {
                lstDates.clear();
            }
            if (lstDatesdel != null) {
                lstDatesdel.clear();
            }
            if (multipleMarkAsHolidaysBtn.getVisibility() == View.VISIBLE) {
                multipleMarkAsHolidaysBtn.setVisibility(View.GONE);
            }
            startDateText.setText("not selected");
            endDateText.setText("not selected");
            isDateRangeSelected = false;
        }
    }


   /**
    * Cancels every day from startsel to endsel for the given id, sending those fields together
    * with the url in the map through HttpRequester1 with code 110. processCabCancelLeaves handles
    * the reply.
    */
   public void sendCabRequestCancelRequestOnDate(String id,String date) {
        requestId = id;
        progressDialog = Commonutils.showProgressDialogAsync(this, "Deleting Request..");
        HashMap<String, String> map = new HashMap<>();
        map.put("url", "CancelCabRequestForSpecificDates" + "/"+ "");
        map.put("RequestId", id);
        map.put("EmployeeId", preferenceHelper.getEmployeeId());
        map.put("FromDate", startsel);
        map.put("ToDate", endsel);


        LoggerManager.getInstance().logWarning("Cancel Cab request", "map" + map);
        new HttpRequester1(context, Const.statusActive, map, 110, this);
    }




    /**
     * Posts the EmployeeId and RequestIds payload to the refund cancel endpoint with code 110, so
     * the reply also goes to processCabCancelLeaves, which shows the message and closes the
     * screen.
     */
    public void sendCabRequestCancelRequestAll(JSONObject jsonArray) {
        android.util.Log.d(TAG, "sendCabRequestCancelRequestAll: "+jsonArray.toString());
        progressDialog = Commonutils.showProgressDialogAsync(this, "Cancelling Cab Request Please Wait...");
        HashMap<String, String> map = new HashMap<>();
        map.put("url", "PrepaidCabService/Refund/CancelCabRequests" );

        new HttpRequester1(Const.statusActive, map, 110, jsonArray, this);
    }

    @Override
    public void onRefundReqData(String message, boolean success, CabRefundSummaryModel cabRefundData) {
        Commonutils.dismissProgressDialogOnUi(progressDialog);

        if (success) {

            if (cabRefundData.getTotalRefundableAmount() > 0 && cabRefundData.getTotalNonPrepaidDaysToCancel() == 0) {

                // Register result listener
                getSupportFragmentManager().setFragmentResultListener(
                        "refund_result",
                        this,
                        (requestKey, result) -> {
                            boolean refundOrNot = result.getBoolean("refund_choice");
                            if (refundOrNot) {
                                JSONObject prepaidSingleCancelPayload = new JSONObject();
                                try {
                                    prepaidSingleCancelPayload.put("EmployeeId", PreferenceHelper.getInstance().getEmployeeId());

                                    // Create JSON array of RequestIds
                                    JSONArray requestIdsArray = new JSONArray(cabRefundData.getRequestedIds());
                                    prepaidSingleCancelPayload.put("RequestIds", requestIdsArray);

                                    sendCabRequestCancelRequestAll(prepaidSingleCancelPayload);


                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            } else {
                                android.util.Log.d("REFUND", "User clicked NO");
                            }
                        }
                );
                // Show bottom sheet
                CabRefundSummaryBottomSheet refundSummaryFragment = new CabRefundSummaryBottomSheet(cabRefundData);
                refundSummaryFragment.show(getSupportFragmentManager(), "CabRefundSummaryBottomSheet");

            } else {

                DialogUtils.getInstance().showConfirmationDelayed(
                        this,
                        "Cancel Request",
                        message,
                        new AlertDialogListener() {
                            @Override
                            public void onPositiveClick() {

                            }

                            @Override
                            public void onInputConfirmed(String input) {
                                // Sends the same payload as the bottom-sheet path, built from the
                                // ids in the refund summary rather than from requestDateMap.
                                JSONObject prepaidSingleCancelPayload = new JSONObject();
                                try {
                                    prepaidSingleCancelPayload.put("EmployeeId", PreferenceHelper.getInstance().getEmployeeId());

                                    // Create JSON array of RequestIds
                                    JSONArray requestIdsArray = new JSONArray(cabRefundData.getRequestedIds());
                                    prepaidSingleCancelPayload.put("RequestIds", requestIdsArray);

                                    sendCabRequestCancelRequestAll(prepaidSingleCancelPayload);


                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                );
            }
        } else {
            DialogUtils.getInstance().showConformationDialog(
                    this,
                    "Cab Cancel",
                    message,
                    ConformationDialogFragment.DialogType.STATUS_DIALOG
            );

        }
    }


}
