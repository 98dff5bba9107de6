/*
 * Shows a month calendar that marks the employee's meal requests per day and opens the request
 * history for a tapped day. Each onResume resets the previous calendar and installs a new one
 * whose month-change callback calls fetchMealsForMonth. That method sends the employee id and the
 * month's first and last day through MealPresenter. The code-187 reply in isSuccess is stored in
 * meals and converted into a per-date map of meal types for the calendar. Tapping a date looks up
 * that day in meals and starts MealRequestHistoryActivity with the matches.
 */
package com.bratador.astifleetmanagement.view.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.taldavo.library.calendar.CaldroidListener;
import com.taldavo.library.calendar.MealCaldroidFragment;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.interfaces.BasicListener;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.models.meal.MealCalendarUtils;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.others.utils.ConnectionDetector;
import com.bratador.astifleetmanagement.others.utils.TransparentProgressDialog;
import com.bratador.astifleetmanagement.presenters.MealPresenter;
import com.bratador.astifleetmanagement.view.activities.MealRequestHistoryActivity;
import com.bratador.astifleetmanagement.view.activities.NavigationDrawerActivity;
import com.bratador.astifleetmanagement.view.timeutils.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kotlin.Pair;

import org.json.JSONException;
import org.json.JSONObject;

public class MealCalenderFragment extends Fragment implements BasicListener {
    /**
     * Replaced by a fresh instance on every onResume; getMonthDateRange reads the displayed month
     * and year from it.
     */
    private MealCaldroidFragment calendarFragment;
    MealPresenter mealPresenter;
    TransparentProgressDialog progressDialog;
    /**
     * Raw list from the last code-187 reply; it is emptied at the start of every such reply and
     * read by showMealsForDate.
     */
    private List meals = new ArrayList<>();
    String startDate;
    /**
     * Formats dd-MM-yyyy, used both for the request range and for the date extra passed to the
     * history screen.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
    String endDate;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_meal_calendar,
                container,
                false);
        mealPresenter=new MealPresenter(this);
        return  view;
    }


    @Override
    public void onViewCreated(@NonNull View view,
                              @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view,
                savedInstanceState);

    }

    /**
     * refreshCalendar acts on the previous instance before setupCalendar replaces it; on the first
     * resume there is none, so it does nothing.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshCalendar();
        setupCalendar();
        if (getActivity() instanceof NavigationDrawerActivity) {
            ((NavigationDrawerActivity) getActivity()).setToolbarTitle("Meal Calendar");
        }
    }
    private void refreshCalendar() {
        if (calendarFragment != null) {
            calendarFragment.resetCalendar();
            calendarFragment.refreshView();
        }
    }

    /**
     * Builds a new calendar opened on the device's current month and year and swaps it into
     * calendarContainer with replace, so a resume does not stack two calendars. Any exception here
     * is swallowed and the calendar simply does not appear.
     */
    private void setupCalendar() {
        try {
            calendarFragment = MealCaldroidFragment.newInstance();
            Bundle args = new Bundle();
            Calendar cal = Calendar.getInstance();
            args.putInt("month", cal.get(Calendar.MONTH) + 1); // Calendar.MONTH is 0-indexed
            args.putInt("year", cal.get(Calendar.YEAR));

            calendarFragment.setArguments(args);

            final CaldroidListener listener = new CaldroidListener() {
                @Override
                public void onRefresh() {
                }

                @Override
                public void onSelectDate(Date date, View view) {
                    // Offline taps only show a toast; nothing is opened.
                    if (ConnectionDetector.isNetworkAvailable()) {
                        showMealsForDate(date);
                    } else {
                        Toast.makeText(view.getContext(), R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onCaldroidViewCreated() {
                    super.onCaldroidViewCreated();
                }

                // The new month's range is read back from calendarFragment inside
                // getMonthDateRange rather than from these arguments.
                @Override
                public void onChangeMonth(int month, int year) {
                    super.onChangeMonth(month, year);
                    fetchMealsForMonth();
                }
            };

            calendarFragment.setCaldroidListener(listener);

            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.replace(R.id.calendarContainer, calendarFragment);
            transaction.commit();
        } catch (Exception e) {

        }
    }


    /**
     * A dialog that is already showing is kept instead of opening a second one.
     */
    private void showProgress(String text) {
        if (!Commonutils.isDialogShowing(progressDialog))
            progressDialog = Commonutils.showProgressDialog(getActivity(), text);
    }
    /**
     * The reply arrives in isSuccess under code 187, which closes the progress dialog.
     */
    public void fetchMealsForMonth() {
        showProgress("Please wait while fetching data..");

        // Calculate first and last day of the new month

        Pair<String,String> date=getMonthDateRange();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("employeeId", PreferenceHelper.getInstance().getEmployeeId());
            jsonObject.put("fromDate",date.getFirst());
            jsonObject.put("toDate", date.getSecond());
            mealPresenter.submitBooking(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    /**
     * The calendar's month is 1-based, so one is subtracted for Calendar.MONTH; for example, month
     * 3 becomes 2. The day is then set to the month's actual minimum and maximum, and both strings
     * are also kept in startDate and endDate.
     */
    private Pair<String, String> getMonthDateRange() {
        Calendar calendar = TimeUtils.getCorrectedCalendar();
        calendar.set(Calendar.YEAR, calendarFragment.getYear());
        calendar.set(Calendar.MONTH, calendarFragment.getMonth() - 1);
        calendar.set(Calendar.DATE, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
        startDate= dateFormat.format(calendar.getTime());
        calendar.set(Calendar.DATE, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        endDate= dateFormat.format(calendar.getTime());
        return new Pair<>(startDate,endDate);
    }

    /**
     * Both empty cases end in a toast. Otherwise the day's meals are copied into an ArrayList so
     * they can travel as a Serializable extra with the dd-MM-yyyy date.
     */
    public void showMealsForDate(Date date) {
        if (meals != null && !meals.isEmpty()) {
            List mealsForDate = MealCalendarUtils.getMealsByDate(date, meals);

            if (mealsForDate != null && !mealsForDate.isEmpty()) {
                Intent intent = new Intent(requireContext(), MealRequestHistoryActivity.class);
                intent.putExtra("mealsForDate", new ArrayList<>(mealsForDate));
                intent.putExtra("date", dateFormat.format(date));
                startActivity(intent);
            } else {
                Commonutils.showToast(requireContext(), "No meals found for the selected date.");
            }
        } else {
            Commonutils.showToast(requireContext(), "Meal list is empty.");
        }
    }
    /**
     * Progress is dismissed for any code, but only 187 is handled.
     */
    @Override
    public void isSuccess(
            int calling,
            boolean isSuccessful,
            Object model
    ) {
        Commonutils.dismissProgress(progressDialog);

        // 187: employee meal requests response
        if (calling == 187) {
            // Cleared before the checks, so a failed or non-list reply leaves no meals and later
            // date taps report an empty list. The markers already set on the calendar stay.
            meals = new ArrayList<>();

            if (isSuccessful && model instanceof List) {

                // Store response
                meals = (List) model;

                // Convert to calendar-friendly structure
                Map<String, int[]> calendarData =
                        MealCalendarUtils.getMealTypesByDate(meals);

                // 🔹 LOGGING THE MEAL CALENDAR DATA
                for (Map.Entry<String, int[]> e : calendarData.entrySet()) {
                    String dateStr = e.getKey();
                    int[] mealTypes = e.getValue();

                    StringBuilder typesLog = new StringBuilder();
                    for (int type : mealTypes) {
                        typesLog.append(type).append(", ");
                    }
                    Log.d("MealCalendarData", "Date: " + dateStr + " | Menu Types: " + typesLog.toString());
                }

                // Pass data to calendar
                if (calendarFragment != null) {
                    calendarFragment.setMealData(calendarData);
                }
            }
        }
    }






}
