/*
 * Gathers the data behind an employee's cab calendar: leaves, calendar holidays, cab requests,
 * schedule and shuttle-schedule leaves, shuttle requests by date and subscribed schedules. Each
 * fetch sends an HTTP request tagged with a service code and passes each parsed result to a
 * CabCalenderDataListener. An AtomicInteger counts calls still outstanding: each fetch increments
 * it, and each success decrements it through onRequestFinished, which notifies onNoLeavesFound
 * when it reaches zero. Holiday expansion and request-date expansion run as AsyncTasks.
 * startDateCalculation expands the cabRequests field, so it needs fetchCabRequests to have
 * completed first.
 */
package com.bratador.astifleetmanagement.presenters;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.taldavo.library.LoggerManager;
import com.bratador.astifleetmanagement.interfaces.AsyncTaskCompleteListener;
import com.bratador.astifleetmanagement.interfaces.CabCalenderDataListener;
import com.bratador.astifleetmanagement.models.CabRequestPojo;
import com.bratador.astifleetmanagement.models.EmployeeLeavesPojo;
import com.bratador.astifleetmanagement.models.EmployeeScheduleLeavesPojo;
import com.bratador.astifleetmanagement.models.EmployeeScheduleShuttleLeavesPojo;
import com.bratador.astifleetmanagement.models.HolidayReasonPojo;
import com.bratador.astifleetmanagement.models.HolidaysPojo;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.models.shuttle.ShuttleReqDetailsModel;
import com.bratador.astifleetmanagement.others.application.ApplicationController;
import com.bratador.astifleetmanagement.others.dataprocessor.SubscribedSchedulesProcessor;
import com.bratador.astifleetmanagement.others.networking.HttpRequester;
import com.bratador.astifleetmanagement.others.networking.HttpRequester1;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.others.utils.Const;

import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CabCalenderPresenter implements AsyncTaskCompleteListener {
    private Context context;
    private PreferenceHelper preferenceHelper;

    private CabCalenderDataListener dataListener = null;
    private List cabRequests;
    private EmployeeLeavesPojo leaves;
    private EmployeeScheduleLeavesPojo scheduleLeaves;
    private EmployeeScheduleShuttleLeavesPojo shuttleScheduleLeaves;
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
    /**
     * Number of tracked operations still outstanding. The HolidayDatesCalculater task also counts
     * as one, which keeps the total above zero until holiday dates are ready.
     */
    AtomicInteger pendingRequests = new AtomicInteger(0);
    private String fromDate, toDate;
    private List subscribedSchedules;

    /**
     * Counts one operation as done and fires onNoLeavesFound when none remain. Error paths in
     * onError call decrementPending directly, so they lower the count without this zero check.
     */
    public void onRequestFinished() {
        decrementPending();
        if (pendingRequests.get() <= 0) {
            ///All calls done
            if (!Commonutils.isNullObject(dataListener)) {
                dataListener.onNoLeavesFound();
            }
        }
    }

    public CabCalenderPresenter(CabCalenderDataListener dataListener) {
        this.dataListener = dataListener;
        initDependencies();
    }

    // Keeps the requests whose end date is present and parseable
    private List filterValidRequests() {
        List<CabRequestPojo> filteredRequests = new ArrayList<>(); ///list for new filtered requests
        // The Calendar built here is not used to filter anything. A request is kept only if
        // dateFormat ("dd-MM-yyyy") parses its end date.
        try {
            Calendar.getInstance();
            new SimpleDateFormat("dd-MM-yyyy");
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.HOUR, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.HOUR_OF_DAY, 0);

            for (CabRequestPojo requestPojo : (List<CabRequestPojo>) cabRequests){
                if (Commonutils.isMeaningful(requestPojo.getEndDate())){
                    String toDateStr = requestPojo.getEndDate();
                    try {
                        cal.getTime();
                        // A parse failure is logged and drops only this request. An unexpected
                        // exception caught by the outer block returns the requests kept so far.
                        dateFormat.parse(toDateStr);
                        filteredRequests.add(requestPojo);
                    } catch (ParseException e) {
                        LoggerManager.getInstance().logException(e);
                    }
                }
            }
        } catch (Exception e) {
            LoggerManager.getInstance().logException(e);
        }
        return filteredRequests;
    }

    private void initDependencies() {
        this.context = ApplicationController.getInstance().getApplicationContext();
        preferenceHelper = PreferenceHelper.getInstance();
    }

    /**
     * Every fetch increments the pending count before sending, so the matching response or error
     * can decrement it. The calendar, leave, schedule-leave, shuttle-schedule-leave and
     * subscribed-schedule fetches go through HttpRequester1. The cab-request and shuttle-by-date
     * fetches use HttpRequester.
     */
    public void fetchEmployeeCalendar() {
        incrementPending();
        String employeeId = preferenceHelper.getEmployeeId();
        HashMap<String, String> map = new HashMap<>();
        map.put("url", "EmployeeCalendar/" + employeeId);

        LoggerManager.getInstance().logWarning("CabCalenderPresenter", "map" + map);

        new HttpRequester1(context, Const.statusNone, map, 71, this);
    }

    public void fetchLeaves() {
        incrementPending();
        String employeeId = preferenceHelper.getEmployeeId();
        HashMap<String, String> map = new HashMap<>();
        map.put("url", "LeavesByEmployeeIdV2/" + employeeId);

        LoggerManager.getInstance().logWarning("CabCalenderPresenter", "map" + map);

        new HttpRequester1(context, Const.statusNone, map, 60, this);
    }

    public void fetchCabRequests() {
        incrementPending();
        HashMap<String, String> map = new HashMap<>();
        map.put("url", "CabRequest/" + preferenceHelper.getEmployeeId());
        LoggerManager.getInstance().logWarning("CabCalenderPresenter", "map" + map);
        new HttpRequester(context, Const.statusNone, map, 50, this, true);
    }

    public void fetchScheduleLeaves() {
        incrementPending();
        String employeeId = preferenceHelper.getEmployeeId();
        HashMap<String, String> map = new HashMap<>();
        map.put("url", "ScheduleLeave/" + employeeId);

        LoggerManager.getInstance().logWarning("CabCalenderPresenter", "map" + map);

        new HttpRequester1(context, Const.statusNone, map, 107, this);
    }

    public void fetchShuttleScheduleLeaves() {
        incrementPending();
        String employeeId = preferenceHelper.getEmployeeId();
        HashMap<String, String> map = new HashMap<>();
        map.put("url", "ScheduleShuttleLeave/" + employeeId);

        LoggerManager.getInstance().logWarning("CabCalenderPresenter", "map" + map);

        new HttpRequester1(context, Const.statusNone, map, 189, this);
    }

    /**
     * The dates are stored so a 401 retry can resend the same range. This call uses
     * Const.statusActive, while the employee-id-based fetches use Const.statusNone.
     */
    public void fetchShuttleRequestsByDate(String fromDate, String toDate) {
        incrementPending();
        this.fromDate = fromDate;
        this.toDate = toDate;
        HashMap<String, String> map = new HashMap<>();
        map.put("url", "EmployeeScheduleShuttleByDateRequests");
        map.put("EmployeeId", preferenceHelper.getEmployeeId());
        map.put("FromDate", fromDate);
        map.put("ToDate", toDate);
        LoggerManager.getInstance().logWarning("CabCalenderPresenter", "map" + map);
        new HttpRequester(context, Const.statusActive, map, 158, this);
    }

    /**
     * For most codes an error first decrements the pending count. A 401 then re-runs the matching
     * fetch, which increments it again, so the count stays balanced. Otherwise the listener
     * receives the current field value (or null), and onCalendarFetchFailed is raised.
     */
    @Override
    public void onError(int serviceCode, int statusCode, Object errorObject) {
        switch (serviceCode) {
            case 60:
                LoggerManager.getInstance().logWarning("CabCalenderPresenter", "Leaves fetch error");
                decrementPending();
                if (statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    fetchLeaves();
                } else {
                    if (!Commonutils.isNullObject(dataListener)) {
                        // Passes whatever leaves holds from an earlier success, which is null if
                        // none has arrived yet.
                        dataListener.onEmployeeLeaveFetched(leaves);
                    }
                    notifyDataFailure();
                }
                break;
            case 71:
                decrementPending();
                if (statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    fetchEmployeeCalendar();
                } else {
                    if (!Commonutils.isNullObject(dataListener)) {
                        dataListener.onLeaveListFetched(null);
                    }
                    notifyDataFailure();
                }
                break;
            case 50:
                decrementPending();
                if (statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    fetchCabRequests();
                } else {
                    if (!Commonutils.isNullObject(dataListener)) {
                        dataListener.onScheduleListFetched(cabRequests);
                    }
                    notifyDataFailure();
                }
                break;
            case 107:
                // Schedule-leave errors never retry on 401. They only decrement the count and
                // report failure.
                decrementPending();
                notifyDataFailure();
                break;
            case 189:
                decrementPending();
                if (statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    fetchShuttleScheduleLeaves();
                } else {
                    notifyDataFailure();
                }
                break;
            case 158:
                decrementPending();
                if (statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    fetchShuttleRequestsByDate(fromDate, toDate);
                } else {
                    if (!Commonutils.isNullObject(dataListener)) {
                        dataListener.onShuttleRequestDetailsFetched(null);
                    }
                    notifyDataFailure();
                }
                break;
            case 22:
                decrementPending();
                if (statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    fetchSubscribedSchedules();
                } else {
                    if (!Commonutils.isNullObject(dataListener)) {
                        dataListener.onShuttleListFetched(subscribedSchedules);
                    }
                    notifyDataFailure();
                }
                break;

        }
    }

    /**
     * Success paths store or forward the parsed result, then call onRequestFinished. Exceptions
     * from the Gson parsing in codes 60, 107, 189 and 158 are not caught here.
     */
    @Override
    public void onTaskCompleted(String response, int serviceCode, Object errorObject) {
        LoggerManager.getInstance().logWarning("CabCalenderPresenter", "serviceCode" + serviceCode + "Responce -> " + response);
        switch (serviceCode) {
            case 60:
                leaves = new Gson().fromJson(response, EmployeeLeavesPojo.class);
                if (!Commonutils.isNullObject(dataListener)) {
                    dataListener.onEmployeeLeaveFetched(leaves);
                }
                onRequestFinished();
                break;
            case 71:

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getBoolean throws when "Success" is missing. The catch below logs that, and
                    // onRequestFinished still runs, so a bad body still counts as finished.
                    boolean isSuccess = jsonObject.getBoolean("Success");

                    if (isSuccess && !jsonObject.isNull("res_Obj")) {
                        JSONArray array = jsonObject.optJSONArray("res_Obj");
                        Type listType = new TypeToken<List<HolidaysPojo>>() {
                        }.getType();
                        List<HolidaysPojo> holidaysList = new Gson().fromJson(array.toString(), listType);
                        if (!Commonutils.isNullObject(holidaysList)) {
                            HolidayDatesCalculater calculater = new HolidayDatesCalculater(holidaysList);
                            // The increment happens before execute and before this response's own
                            // onRequestFinished. Example: pending 1 becomes 2, then drops to 1
                            // here, and the task's onPostExecute brings it to 0.
                            incrementPending();
                            calculater.execute();
                        }
                    }
                } catch (Exception e) {
                    LoggerManager.getInstance().logException(e);
                }

                onRequestFinished();

                break;
            case 50:
                ///All Requests of Employee, Cab and Shuttle
                Type listType = new TypeToken<List<CabRequestPojo>>() {
                }.getType();
                // cabRequests is replaced only when the body is meaningful JSON. Otherwise the
                // listener receives the earlier list, which is null before any success.
                if (Commonutils.isMeaningful(response)) {
                    if (Commonutils.isJsonString(response)){
                        cabRequests = new Gson().fromJson(response, listType);

                        // Replaces the parsed list with the filtered one, so requests whose end
                        // date is missing or won't parse never reach the listener or
                        // startDateCalculation.
                        cabRequests = filterValidRequests();
                    }
                }
                if (!Commonutils.isNullObject(dataListener)) {
                    dataListener.onScheduleListFetched(cabRequests);
                }
                onRequestFinished();
                break;
            case 107:
                Log.d("CabCalenderPresenter", "onTaskCompleted:SCHEDULE_LEAVE " + response);
                scheduleLeaves = new Gson().fromJson(response, EmployeeScheduleLeavesPojo.class);
                if (!Commonutils.isNullObject(dataListener)) {
                    dataListener.onScheduleLeaveFetched(scheduleLeaves);
                }
                onRequestFinished();

                break;
            case 189:
                Log.d("CabCalenderPresenter", "onTaskCompleted:SCHEDULE_SHUTTLE_LEAVE " + response);
                shuttleScheduleLeaves = new Gson().fromJson(response, EmployeeScheduleShuttleLeavesPojo.class);
                if (!Commonutils.isNullObject(dataListener)) {
                    dataListener.onShuttleScheduleLeaveFetched(shuttleScheduleLeaves);
                }
                onRequestFinished();

                break;
            case 158:
                ShuttleReqDetailsModel shuttleReqDetailsModel = ShuttleReqDetailsModel.createGsonWithCustomDeserializer().fromJson(response, ShuttleReqDetailsModel.class);
                if (!Commonutils.isNullObject(dataListener)) {
                    dataListener.onShuttleRequestDetailsFetched(shuttleReqDetailsModel);
                }
                onRequestFinished();
                break;

            // Parsing always assigns subscribedSchedules first, so the listener gets an empty list
            // rather than a stale one when parsing yields nothing.
            case 22:
                parseSubscribedSchedules(response);
                if (!Commonutils.isNullObject(dataListener)) {
                    dataListener.onShuttleListFetched(subscribedSchedules);
                }
                onRequestFinished();
                break;

        }
    }

    private void parseSubscribedSchedules(String response) {
        subscribedSchedules = new ArrayList();
        if (response != null) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                // A missing "Success" counts as false, which leaves the list empty. A
                // JSONException is swallowed and also leaves the empty list.
                boolean success = jsonObject.has("Success") && jsonObject.getBoolean("Success");
                if (success) {
                    JSONArray jsonArray = jsonObject.optJSONArray("res_Obj");
                    subscribedSchedules = SubscribedSchedulesProcessor.getInstance().parseSchedules(jsonArray);
                }

            } catch (JSONException e) {

            }
        }
    }

    /**
     * Fetches the subscribed schedules under code 22. onError retries this call on a 401.
     */
    public void fetchSubscribedSchedules() {
        incrementPending();
        HashMap<String, String> params = new HashMap<>();
        params.put("url", "GetAllSubscribedSchedules/" + preferenceHelper.getEmployeeId());
        LoggerManager.getInstance().logWarning("CabCalenderPresenter", "map" + params);
        new HttpRequester1(context, Const.statusNone, params, 22, this);
    }

    /**
     * Expands each holiday record into one HolidayReasonPojo per affected date, in the background.
     * It then hands the list to the listener and counts the task as finished.
     */
    private class HolidayDatesCalculater extends AsyncTask<Void, Void, Void> {
        private final List<HolidaysPojo> holidays;
        private final List<HolidayReasonPojo> holidayReasons = new ArrayList<>();
        private final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.ENGLISH);

        public HolidayDatesCalculater(List<HolidaysPojo> holidaysList) {
            this.holidays = holidaysList;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Records with a blank start or end date, or whose timestamps fail "dd-MM-yyyy
            // HH:mm:ss", are skipped. Only a ParseException is caught per record.
            for (HolidaysPojo holidaysPojo : holidays) {
                try {
                    String startDate = holidaysPojo.getStartDate();
                    String endDate = holidaysPojo.getEndDate();
                    if (!Commonutils.isMeaningful(startDate) || !Commonutils.isMeaningful(endDate)) {
                        continue;
                    }
                    Date sDate = dateTimeFormat.parse(startDate);
                    Date eDate = dateTimeFormat.parse(endDate);
                    if (Commonutils.isNullObject(sDate) || Commonutils.isNullObject(eDate)) {
                        continue;
                    }
                    Calendar startCalendar = Calendar.getInstance();
                    startCalendar.setTime(sDate);

                    Calendar endCalendar = Calendar.getInstance();
                    endCalendar.setTime(eDate);

                    if (holidaysPojo.isNonWorking()) {
                        LoggerManager.getInstance().logWarning("CabCalenderPresenter", "IS Non Working --> ");
                        // Advance to the first occurrence of the given weekday
                        int targetDayOfWeek = holidaysPojo.getDay() + 1; // Day offset to Calendar constant (1-based)
                        // getDay() + 1 maps 0 to Calendar.SUNDAY (1) through 6 to SATURDAY (7).
                        // Example: getDay() 1 targets MONDAY (2); a start on a Wednesday advances
                        // five days to the next Monday.
                        while (targetDayOfWeek != startCalendar.get(Calendar.DAY_OF_WEEK)) {
                            startCalendar.add(Calendar.DAY_OF_MONTH, 1);
                        }
                        startCalendar.setTime(startCalendar.getTime());
                        // Adds the matched weekday and every seventh day after it while it is not
                        // after the end. The comparison includes the parsed time of day.
                        while (!startCalendar.after(endCalendar)) {
                            // Add weekly occurrence
                            holidayReasons.add(new HolidayReasonPojo(startCalendar.getTime(), holidaysPojo.getReason()));
                            startCalendar.add(Calendar.DATE, 7);
                        }
                    }
                    // If a record is both non-working and a holiday, this loop continues from
                    // where the weekly loop left startCalendar, not from the original start.
                    // Within this loop the range is inclusive: an end three days after the start
                    // gives four entries.
                    if (holidaysPojo.isHoliday()) {
                        // Iterate day-by-day
                        while (!startCalendar.after(endCalendar)) {
                            holidayReasons.add(new HolidayReasonPojo(startCalendar.getTime(), holidaysPojo.getReason()));
                            startCalendar.add(Calendar.DAY_OF_MONTH, 1);
                        }
                    }
                } catch (ParseException e) {
                    LoggerManager.getInstance().logException(e);
                }
            }
            return null;
        }

        /**
         * Runs on the main thread after the background work. The listener gets the list even if it
         * is empty, and then the operation added at case 71 is counted down.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (!Commonutils.isNullObject(dataListener)) {
                dataListener.onLeaveListFetched(holidayReasons);
            }
            onRequestFinished();
        }
    }

    public void incrementPending() {
        pendingRequests.incrementAndGet();
    }

    /**
     * Decrements only when the count is above zero. Extra error callbacks therefore do not push it
     * negative through this path.
     */
    public void decrementPending() {
        if (pendingRequests.get() > 0) {
            pendingRequests.decrementAndGet();
        }
    }

    /**
     * Clears the count without notifying the listener.
     */
    public void resetPending() {
        pendingRequests.set(0);
    }

    private void notifyDataFailure() {
        if (!Commonutils.isNullObject(dataListener)) {
            dataListener.onCalendarFetchFailed();
        }
    }

    /**
     * Expands the stored cab requests into individual dates. With no requests (null or empty),
     * onCalendarLeavesFetched(null) is sent right away instead.
     */
    public synchronized void startDateCalculation() {
        if (Commonutils.isNotEmpty(cabRequests)) {
            new calculateDates().execute();
        } else {
            if (!Commonutils.isNullObject(dataListener)) {
                dataListener.onCalendarLeavesFetched(null);
            }
        }
    }

    /**
     * Collects every date covered by each cab request. Its onPostExecute does not touch the
     * pending count.
     */
    private class calculateDates extends AsyncTask<Void, Void, Void> {
        private final List<Date> dates = new ArrayList<>();

        @Override
        protected Void doInBackground(Void... voids) {

            ///Requests
            for (CabRequestPojo pojo : (List<CabRequestPojo>) cabRequests) {
                try {
                    Date fromDate = dateFormat.parse(pojo.getStartDate());
                    Date toDate = dateFormat.parse(pojo.getEndDate());
                    Calendar start = Calendar.getInstance();
                    start.setTime(fromDate);
                    Calendar end = Calendar.getInstance();
                    end.setTime(toDate);
                    // The range is inclusive and counted in whole days from the "dd-MM-yyyy"
                    // dates. Example: an end two days after the start adds three dates. A request
                    // that fails to parse is logged and contributes nothing.
                    while (!start.after(end)) {
                        dates.add(start.getTime());
                        start.add(Calendar.DAY_OF_MONTH, 1);
                    }
                } catch (ParseException e) {
                    LoggerManager.getInstance().logException(e);
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            if (!Commonutils.isNullObject(dataListener)) {
                dataListener.onCalendarLeavesFetched(dates);
            }
        }
    }
}
