/*
 * Collects a drop cab request for a shift, for one day or for chosen weekdays across a date range,
 * and sends it. The presenter made in onCreate delivers shifts to onShiftsFetchSuccess and stops
 * to onStopsDataFetchSuccess. The shifts fill a spinner behind a "Select shift" placeholder, so
 * spinner position p maps to shiftList index p - 1 in every lookup below. Picking a shift sets the
 * static nextDaySelected flag, which makes the start-date picker ask which day the drop falls on
 * and sets dropNextDay for the end-date picker. On submit the form is validated, pickup and drop
 * coordinates are resolved, and a field map goes to presenter.requestExtendedCab, whose outcome
 * returns through onShiftRequestResult or onShiftRequestFailed. The static flags are shared by
 * every instance and are reset in onViewCreated and onDestroy.
 */
package com.bratador.astifleetmanagement.view.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.format.DateUtils;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.taldavo.library.LoggerManager;
import com.taldavo.library.materialshowcaseview.IShowcaseListener;
import com.taldavo.library.materialshowcaseview.MaterialShowcaseView;
import com.taldavo.library.weekdaysbuttons.WeekdaysDataItem;
import com.taldavo.library.weekdaysbuttons.WeekdaysDataSource;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.interfaces.BackPressListenerListener;
import com.bratador.astifleetmanagement.interfaces.ShiftCabReqListener;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.models.ShiftsPojo;
import com.bratador.astifleetmanagement.models.StopsDetailsData;
import com.bratador.astifleetmanagement.others.application.ApplicationController;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.others.utils.DateTimeFormats;
import com.bratador.astifleetmanagement.presenters.NormalRequestPresenter;
import com.bratador.astifleetmanagement.view.activities.AddressFinderActivity;
import com.bratador.astifleetmanagement.view.activities.CabHistoryActivity;
import com.bratador.astifleetmanagement.view.activities.InvokeCompanyAddressFinderActivity;
import com.bratador.astifleetmanagement.view.dialogutils.DialogUtils;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import kotlin.Triple;

import org.json.JSONArray;

/**
 * Serves as the presenter's ShiftCabReqListener, the weekday row's callback, the showcase
 * listener, the back-press hook and the listener for the single-day or weekdays radio group.
 */
public class DropExtendedShiftCabRequestFragment extends Fragment implements WeekdaysDataSource.Callback, IShowcaseListener, RadioGroup.OnCheckedChangeListener, ShiftCabReqListener, BackPressListenerListener {
    /**
     * Static so it outlives this instance while the cab history screen is open. openCabHistory
     * sets it to true. The next resetSessionFlags then keeps the office pickup data in
     * ApplicationController and clears this flag, instead of wiping that data.
     */
    public static boolean cabHistoryOpened;
    /**
     * Driven only by the showcase callbacks. onBackPressHandled hides the showcase only while this
     * is true and showcaseView is non-null.
     */
    private boolean showcaseShown;
    /**
     * Set to true when any real shift (not the placeholder) is selected. Tapping or focusing the
     * to field opens the address finder only while this is true; otherwise a toast asks for a
     * shift first.
     */
    private boolean shiftSelected;
    MaterialShowcaseView showcaseView;
    /**
     * Non-null only while an event shift is selected. submitCabRequest then takes the pickup
     * coordinates from it instead of from the office fields. clearFormFields sets it back to null.
     */
    private ShiftsPojo.ShiftEventPojo shiftEvent;
    String monthName;
    /**
     * Registered in onCreateView, which runs before the fragment is started, as the Activity
     * Result API requires. Results go to onAddressResult.
     */
    private ActivityResultLauncher addressFinderLauncher;
    /**
     * The drop stop. It comes from the address finder result or from matching the saved drop id
     * against stopList. Every shift selection sets it back to null. findStopLatitude and
     * findStopLongitude use it only while its address still equals the to field text.
     */
    private StopsDetailsData selectedStop;
    /**
     * Created in onCreate with this fragment as its listener, so it exists before any view
     * callback can call it.
     */
    NormalRequestPresenter presenter;
    private View rootView;
    /**
     * Taken from the container in onCreateView. Toasts, snackbars, spinner adapters, date pickers
     * and the day-choice dialog all use it.
     */
    private Context context;
    /**
     * Set only when the parent fragment is an ExtendedShiftCabReqFragment. Its showProgress is
     * called before a request is sent, and hideProgress after every response.
     */
    ExtendedShiftCabReqFragment cabRequestFragment;
    PreferenceHelper prefHelper;
    /**
     * Built in bindViews with this fragment as its callback. validateForm reads the selection on
     * demand through getSelectedDays. The Pair's first list holds day names and its second list
     * holds the values sent to the server.
     */
    WeekdaysDataSource weekdaysSource;
    /**
     * Visible only when an alternate home address exists. While it is visible, validateForm takes
     * the drop address from its selection instead of from the to field.
     */
    private Spinner homeAddressSpinner;
    private Spinner shiftSpinner;
    private EditText fromAddressField;
    private EditText startDateField;
    private EditText endDateField;
    private EditText toAddressField;
    Button submitButton;
    /**
     * Its checked state is sent as the "DropAlso" string. Event shifts uncheck and hide it.
     */
    private AppCompatCheckBox dropAlsoCheckBox;
    /**
     * Shows the drop day worked out by the day-choice dialog for next-day shifts. Each new shift
     * selection hides it again.
     */
    private TextView dropTimeText;
    /**
     * Switches between single-day mode and weekday mode through onCheckedChanged. Event shifts
     * force it to single-day mode and hide it.
     */
    RadioGroup dayModeGroup;
    LinearLayout weekdaysLayout;
    RadioButton selectedRadio;
    /**
     * SystemClock.elapsedRealtime of the last submit tap that got past the debounce. It starts at
     * 0, so the first tap always passes.
     */
    long lastSubmitTime;
    /**
     * Raw list of StopsDetailsData. It is serialised to JSON for the address finder and scanned
     * for the saved drop id when a shift uses nodal points. It stays null until stops arrive.
     */
    private List stopList;
    /**
     * ShiftsPojo items in the same order as the spinner labels after the placeholder. Position 3
     * in the spinner is index 2 here.
     */
    private List shiftList;
    /**
     * True by default, to match the initially hidden weekday row. When true, validateForm sets
     * selectedDays to null and the request carries an empty days array.
     */
    boolean singleDayMode = true;
    /**
     * Set before the company address finder is started with startActivity. That screen returns its
     * pickup through ApplicationController.officeAddress, which onResume copies into the from
     * field once before clearing this flag.
     */
    boolean awaitingAddressResult = false;
    /**
     * Reset to false each time the start picker opens. It is set when February 28 or 29 is picked
     * in a year divisible by 4, and it changes how the next-day drop label is built.
     */
    boolean leapYearSelected = false;
    /**
     * Format of the date fields and of StartDate and EndDate in the request, for example
     * 05-03-2024. Both pickers and the date-range check parse with it.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
    /**
     * Has no year field, so every label built with it ignores the year that was picked. It formats
     * as two-digit day, dash, full English month name.
     */
    private final SimpleDateFormat monthFormat = new SimpleDateFormat("dd-MMMM", Locale.ENGLISH);


    /**
     * Static, and set together with cabHistoryOpened when the history screen opens.
     * resetSessionFlags clears the office data only when this is set and the history flag is not.
     */
    public static boolean resetOnResume;
    /**
     * Static copy of the selected shift's next-day setting. It decides whether the start picker
     * shows the day-choice dialog. resetSessionFlags and onDestroy clear it so that a new instance
     * does not inherit it.
     */
    public static boolean nextDaySelected;

    /**
     * Static. The day-choice dialog sets it to true when the request start moves to a day before
     * today. showEndDatePicker then lets the end picker reach 24 hours back.
     */
    public static boolean dropNextDay;

    public DropExtendedShiftCabRequestFragment() {
    }

    /**
     * Gives the back press to the showcase first, so that an open showcase is hidden.
     */
    @Override
    public void onBackPressHandled() {
        if (showcaseShown && showcaseView != null)
            showcaseView.hide();
    }

    /**
     * Filled by validateForm from the weekday selection, or set to null in single-day mode.
     * submitCabRequest reads it only after a successful validation.
     */
    private List selectedDays = new ArrayList();
    /**
     * Written by validateForm from whichever drop control is visible. submitCabRequest matches it
     * against the saved home and alternate addresses to find coordinates, so validateForm has to
     * run first.
     */
    String dropAddress = "";

    /**
     * Any other checked id leaves both the mode and the weekday row unchanged.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.R9) {
            singleDayMode = true;
            weekdaysLayout.setVisibility(View.GONE);
        } else if (checkedId == R.id.mf) {
            singleDayMode = false;
            weekdaysLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * setHasOptionsMenu makes the host call onCreateOptionsMenu, which installs the cab history
     * item.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.presenter = new NormalRequestPresenter(this);
        setHasOptionsMenu(true);
    }

    /**
     * Replaces the host's menu with this fragment's own menu and wires the item with id R.id.cc to
     * open cab history. A lookup of that item's view is posted to the main looper so that it runs
     * after the current menu pass. Any failure is only logged, and the superclass call still runs.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        DropExtendedShiftCabRequestFragment fragment;

        try {
            fragment = this;

            // Clears items added by the activity or by other fragments, so that only this menu's
            // items remain.
            menu.clear();
            inflater.inflate(R.menu.f, menu);

            // The click handler returns true, so the click is consumed here.
            menu.findItem(R.id.cc).setVisible(true).setOnMenuItemClickListener(item -> fragment.onCabHistoryMenuClick(item));

            new Handler(Looper.getMainLooper()).post(() -> {
                fragment.locateCabHistoryMenu();
            });

        } catch (Exception e) {
            LoggerManager.getInstance().logException(e);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * The launcher is registered on every view creation, before the view is returned. The context
     * comes from the container, so the fragment has to be added into a non-null container.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.l1, container, false);

        registerAddressLauncher();
        initContextAndPrefs(container);

        // Any other parent leaves cabRequestFragment null, and refreshCabRequestFragment then does
        // nothing.
        if (getParentFragment() instanceof ExtendedShiftCabReqFragment) {
            cabRequestFragment = (ExtendedShiftCabReqFragment) getParentFragment();
        }

        return rootView;
    }

    /**
     * Only nextDaySelected is cleared here. The other static flags are left for the next
     * onViewCreated to handle.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        nextDaySelected = false;
    }

    /**
     * Invalidating the options menu makes onCreateOptionsMenu run again after returning from
     * another screen. If the company address finder was opened, the from field takes
     * ApplicationController.officeAddress once, when it is not empty, and the flag is cleared.
     * Exceptions here are swallowed.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            if (getActivity() != null) {
                getActivity().invalidateOptionsMenu();
            }
            prefHelper.getStopAddress();
            if (awaitingAddressResult) {
                if (!Commonutils.isNullString(ApplicationController.officeAddress))
                    fromAddressField.setText(String.format("%s", ApplicationController.officeAddress));
                awaitingAddressResult = false;
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Hides any parent progress, stores the list and rebuilds the spinner. The list has to be
     * stored before populateShiftSpinner runs, because that method and every position lookup read
     * shiftList.
     */
    public void onShiftsFetchSuccess(List data) {
        refreshCabRequestFragment();
        shiftList = data;

        populateShiftSpinner();

        onShiftsLoaded();
    }

    @Override
    public void onShowcaseDismissed(MaterialShowcaseView showcaseView) {
        showcaseShown = false;
    }

    @Override
    public void onShowcaseDisplayed(MaterialShowcaseView showcaseView) {
        showcaseShown = true;
    }

    /**
     * Only stored. It is read later by launchAddressFinder and by the nodal-point match in the
     * shift listener.
     */
    public void onStopsDataFetchSuccess(List data) {
        stopList = data;
    }

    /**
     * bindViews has to come first, because setupListeners attaches to the views it finds.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews();

        // Runs on every view creation. It clears the next-day flags and clears or keeps the office
        // data depending on whether the history screen was just opened.
        resetSessionFlags();
        setupListeners();
    }

    /**
     * On success the container R.id.ra is replaced by SuccessfulRosterCabReq with the server
     * message. "show_pending" is "yes" only when the start field text equals today's date in
     * dd-MM-yyyy form. On failure the message is shown in a status dialog. Progress is hidden in
     * both cases.
     */
    @Override
    public void onShiftRequestResult(String msg, boolean isSuccess, boolean isRwcd) {
        refreshCabRequestFragment();
        if (isSuccess) {
            Fragment successScreen = new SuccessfulRosterCabReq();
            Bundle args = new Bundle();
            args.putString("message", msg);
            String startDate = startDateField.getText().toString();
            Date activeDate = Calendar.getInstance().getTime();
            // Compared as text, so a start date that the day-choice dialog moved to yesterday
            // gives "no".
            String selectedDate = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(activeDate);

            if (startDate.equalsIgnoreCase(selectedDate))
                args.putString("show_pending", "yes");
            else
                args.putString("show_pending", "no");
            successScreen.setArguments(args);
            // If the activity is already gone, the success screen is not shown at all.
            if (getActivity() != null)
                getActivity().getSupportFragmentManager().beginTransaction().replace
                        (R.id.ra, successScreen).commit();
        } else {
            DialogUtils.getInstance().showConformationDialog(getActivity(), getString(R.string.C), msg, ConformationDialogFragment.DialogType.STATUS_DIALOG);
        }
    }

    /**
     * Empty because the selection is read on demand in validateForm, not tracked from these
     * callbacks.
     */
    @Override
    public void onWeekdaysSelected(int attachId, ArrayList items) {
    }

    @Override
    public void onWeekdaysItemClicked(int attachId, WeekdaysDataItem item) {
    }

    /**
     * Opens the start date picker on the current start date, or on today when the field is empty.
     * The two branches below are otherwise the same. In both, dates before today are disabled. For
     * a shift whose drop falls on the next day, picking a date opens a second dialog offering two
     * labelled drop days. The choice decides the start date written to the field and the drop
     * label. Any exception closes nothing and is swallowed.
     */
    private void showStartDatePicker(View v) {
        try {
            Calendar cldr = Calendar.getInstance();
            int day = cldr.get(Calendar.DAY_OF_MONTH);
            int month = cldr.get(Calendar.MONTH);
            int year = cldr.get(Calendar.YEAR);
            // Today's day of month, read before cldr is moved to the existing start date. The
            // dialog compares it with the picked day minus one to set dropNextDay.
            int mday = cldr.get(Calendar.DAY_OF_MONTH);
            leapYearSelected = false;
            if (!Commonutils.isNullString(startDateField.getText().toString())) {
                try {
                    // Moves the calendar to the existing start date so the picker opens on it. A
                    // parse failure is logged and no picker is shown.
                    cldr.setTime(dateFormat.parse(startDateField.getText().toString()));
                    year = cldr.get(Calendar.YEAR);
                    month = cldr.get(Calendar.MONTH);
                    day = cldr.get(Calendar.DATE);
                    DatePickerDialog datePicker = new DatePickerDialog(context,
                            new DatePickerDialog.OnDateSetListener() {
                                public void onDateSet(DatePicker view, int selectedYear,
                                                      int selectedMonth, int selectedDay) {
                                    // Built from the picker's zero-based month, so day 5 with
                                    // month index 2 gives 05-03 followed by the year.
                                    String pickedDate = String.format("%02d", selectedDay) + "-" + String.format("%02d", (selectedMonth + 1)) + "-" + selectedYear;
                                    // Next-day shifts: let the user choose on which day the drop falls
                                    if (nextDaySelected) {
                                        try {
                                            // The shared calendar is moved to the picked date, so
                                            // the month name below belongs to the picked month and
                                            // not to today's month.
                                            cldr.setTime(dateFormat.parse(pickedDate));
                                        } catch (ParseException e) {
                                            LoggerManager.getInstance().logException(e);
                                        }
                                        // Kept in a field because the dialog's submit listener
                                        // reads it later. The name is taken in English, because
                                        // monthFormat only parses English month names.
                                        monthName = cldr.getDisplayName(Calendar.MONTH, Calendar.LONG_FORMAT, Locale.ENGLISH);
                                        // The dialog holds two radio buttons and a submit button.
                                        // The start field changes only when submit is pressed with
                                        // one of them checked. Cancelling leaves it unchanged.
                                        final Dialog dialog = new Dialog(getHostContext(DropExtendedShiftCabRequestFragment.this));
                                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                        dialog.setCancelable(true);
                                        dialog.setContentView(R.layout.W1);
                                        dialog.show();
                                        final RadioButton sameDayButton = dialog.findViewById(R.id.lf);
                                        final RadioButton nextDayButton = dialog.findViewById(R.id.Hc);
                                        final RadioGroup radioGroup = dialog.findViewById(R.id.Fc);
                                        final Button mButtonSubmit = dialog.findViewById(R.id.Vg);

                                        // The suffix is the selected spinner label from its first
                                        // dash onward. For the label Night(22:00-06:00) that is
                                        // -06:00), which is the end-time part. A shift name that
                                        // contains a dash would move the cut into the name.
                                        final String originalDate = String.format("%02d", selectedDay) + " " + monthName + getShiftSpinner(DropExtendedShiftCabRequestFragment.this).getSelectedItem().toString().substring(getShiftSpinner(DropExtendedShiftCabRequestFragment.this).getSelectedItem().toString().indexOf("-"));

                                        sameDayButton.setText(originalDate);
                                        try {
                                            // Calendar months start at zero, so 1 is February. A
                                            // year divisible by 4 counts as a leap year here.
                                            if (selectedMonth == 1) {
                                                if (selectedYear % 4 == 0) {
                                                    if (selectedDay == 29) {
                                                        // Written out by hand because monthFormat parses
                                                        // with the year 1970. Lenient parsing turns 29
                                                        // February into 1 March, and adding a day would then
                                                        // give 2 March.
                                                        String march = "01 March" + "-" + getShiftSpinner(DropExtendedShiftCabRequestFragment.this).getSelectedItem().toString().substring(getShiftSpinner(DropExtendedShiftCabRequestFragment.this).getSelectedItem().toString().indexOf("-"));
                                                        nextDayButton.setText(march);
                                                        leapYearSelected = true;
                                                    } else if (selectedDay == 28) {
                                                        // The 1970 year has no 29 February, so 28 February
                                                        // plus one day would show 1 March. The leap day is
                                                        // therefore written out by hand.
                                                        String febNext = "29 February" + "-" + getShiftSpinner(DropExtendedShiftCabRequestFragment.this).getSelectedItem().toString().substring(getShiftSpinner(DropExtendedShiftCabRequestFragment.this).getSelectedItem().toString().indexOf("-"));
                                                        nextDayButton.setText(febNext);
                                                        leapYearSelected = true;

                                                    } else {
                                                        // get nextDay and append at end of day
                                                        nextDayButton.setText(getMonthFormat(DropExtendedShiftCabRequestFragment.this).format(getMonthFormat(DropExtendedShiftCabRequestFragment.this).parse(selectedDay + "-" + monthName).getTime() + DateUtils.DAY_IN_MILLIS).replace("-", " ") + "-" + getShiftSpinner(DropExtendedShiftCabRequestFragment.this).getSelectedItem().toString().substring(getShiftSpinner(DropExtendedShiftCabRequestFragment.this).getSelectedItem().toString().indexOf("-")));
                                                    }
                                                } else {
                                                    // Label for the following day. The day and month
                                                    // name are parsed in 1970, DAY_IN_MILLIS (24 hours)
                                                    // is added, the dash becomes a space and the
                                                    // end-time suffix is appended. Day 5 gives day 6,
                                                    // and the last day of a month rolls into the next
                                                    // month.
                                                    nextDayButton.setText(getMonthFormat(DropExtendedShiftCabRequestFragment.this).format(getMonthFormat(DropExtendedShiftCabRequestFragment.this).parse(selectedDay + "-" + monthName).getTime() + DateUtils.DAY_IN_MILLIS).replace("-", " ") + "-" + getShiftSpinner(DropExtendedShiftCabRequestFragment.this).getSelectedItem().toString().substring(getShiftSpinner(DropExtendedShiftCabRequestFragment.this).getSelectedItem().toString().indexOf("-")));

                                                }
                                            } else {
                                                // Every month other than February uses the same
                                                // day-after label that is built in the non-leap
                                                // branch above.
                                                nextDayButton.setText(getMonthFormat(DropExtendedShiftCabRequestFragment.this).format(getMonthFormat(DropExtendedShiftCabRequestFragment.this).parse(selectedDay + "-" + monthName).getTime() + DateUtils.DAY_IN_MILLIS).replace("-", " ") + "-" + getShiftSpinner(DropExtendedShiftCabRequestFragment.this).getSelectedItem().toString().substring(getShiftSpinner(DropExtendedShiftCabRequestFragment.this).getSelectedItem().toString().indexOf("-")));
                                            }
                                        } catch (ParseException e) {
                                            LoggerManager.getInstance().logException(e);
                                        }
                                        // Both options rebuild the start date from the picked day,
                                        // month and year rather than from the calendar. With
                                        // neither radio checked, a toast asks for a choice and the
                                        // dialog stays open.
                                        mButtonSubmit.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                if (sameDayButton.isChecked() || nextDayButton.isChecked()) {
                                                    int id = radioGroup.getCheckedRadioButtonId();
                                                    String date = "";
                                                    if (id == dialog.findViewById(R.id.lf).getId()) {
                                                        try {
                                                            // The first option keeps the drop on the picked day,
                                                            // so the request starts one day earlier. Picking the
                                                            // 10th gives a start of the 9th. Picking the 1st
                                                            // gives the last day of the previous month, because
                                                            // dateFormat includes the year.
                                                            date = getDateFormat(DropExtendedShiftCabRequestFragment.this).format(getDateFormat(DropExtendedShiftCabRequestFragment.this).parse(String.format("%02d", selectedDay) + "-" + String.format("%02d", (selectedMonth + 1)) + "-" + selectedYear).getTime() - DateUtils.DAY_IN_MILLIS);
                                                        } catch (ParseException e) {
                                                            LoggerManager.getInstance().logException(e);
                                                        }
                                                        LoggerManager.getInstance().logWarning("time status", "next day : mday" + (selectedDay-1)+cldr.get(Calendar.DAY_OF_MONTH));
                                                        // If today is the 10th and the 11th was picked, 10
                                                        // >= 10 leaves dropNextDay false. If the 10th was
                                                        // picked, 9 >= 10 fails, the start falls on
                                                        // yesterday and dropNextDay becomes true.
                                                        if((selectedDay-1)>=mday)
                                                            dropNextDay = false;
                                                        else
                                                            dropNextDay=true;
                                                        dropTimeText.setVisibility(View.VISIBLE);
                                                        dropTimeText.setText("Your drop time is " + String.format("%02d", selectedDay) + " " + monthName + getShiftSpinner(DropExtendedShiftCabRequestFragment.this).getSelectedItem().toString().substring(getShiftSpinner(DropExtendedShiftCabRequestFragment.this).getSelectedItem().toString().indexOf("-")));

                                                    } else if (id == dialog.findViewById(R.id.Hc).getId()) {
                                                        // The second option puts the drop on the day after
                                                        // the picked date, so the request starts on the
                                                        // picked date itself and the end picker keeps its
                                                        // normal minimum.
                                                        date = String.format("%02d", selectedDay) + "-" + String.format("%02d", (selectedMonth + 1)) + "-" + selectedYear;
                                                        dropNextDay = false;
                                                        dropTimeText.setVisibility(View.VISIBLE);
                                                        try {
                                                            // leapYearSelected was set while the labels were
                                                            // built, before submit could be pressed.
                                                            if (leapYearSelected) {
                                                                if (selectedDay == 28) {
                                                                    // The picked day is 28 February in a leap year, so
                                                                    // the day after is written out by hand.
                                                                    dropTimeText.setText("Your drop time is " + "29-February" + getShiftSpinner(DropExtendedShiftCabRequestFragment.this).getSelectedItem().toString().substring(getShiftSpinner(DropExtendedShiftCabRequestFragment.this).getSelectedItem().toString().indexOf("-")));
                                                                } else {
                                                                    String selectedDate = String.format("%02d", selectedDay) + "-" + monthName;
                                                                    // The leap case with 29 picked: parsing 29-February
                                                                    // in 1970 already rolls to 01-March, so no day is
                                                                    // added here.
                                                                    dropTimeText.setText("Your drop time is " + getMonthFormat(DropExtendedShiftCabRequestFragment.this).format(getMonthFormat(DropExtendedShiftCabRequestFragment.this).parse(selectedDate).getTime()) + getShiftSpinner(DropExtendedShiftCabRequestFragment.this).getSelectedItem().toString().substring(getShiftSpinner(DropExtendedShiftCabRequestFragment.this).getSelectedItem().toString().indexOf("-")));

                                                                }
                                                            } else {
                                                                String selectedDate = String.format("%02d", selectedDay) + "-" + monthName;
                                                                // Adds one day in the 1970 calendar. Day 5 gives 06
                                                                // and the same month, and the last day of a month
                                                                // gives the first day of the next month.
                                                                dropTimeText.setText("Your drop time is " + getMonthFormat(DropExtendedShiftCabRequestFragment.this).format(getMonthFormat(DropExtendedShiftCabRequestFragment.this).parse(selectedDate).getTime() + DateUtils.DAY_IN_MILLIS) + getShiftSpinner(DropExtendedShiftCabRequestFragment.this).getSelectedItem().toString().substring(getShiftSpinner(DropExtendedShiftCabRequestFragment.this).getSelectedItem().toString().indexOf("-")));
                                                            }
                                                        } catch (ParseException e) {
                                                            LoggerManager.getInstance().logException(e);
                                                        }
                                                    }
                                                    // Keeps the checked dialog button. It is assigned
                                                    // here only.
                                                    selectedRadio = dialog.findViewById(id);
                                                    dialog.dismiss();
                                                    // The start field is written only after the drop day
                                                    // is chosen, so the date in the field may be one day
                                                    // before the date picked on the calendar.
                                                    getStartDateField(DropExtendedShiftCabRequestFragment.this).setText(date);
                                                } else {
                                                    Toast.makeText(DropExtendedShiftCabRequestFragment.this.getContext(), "please select any one option", Toast.LENGTH_LONG).show();
                                                }
                                            }
                                        });
                                    } else
                                        getStartDateField(DropExtendedShiftCabRequestFragment.this).setText(String.format("%02d", selectedDay) + "-" + String.format("%02d", (selectedMonth + 1)) + "-" + selectedYear);
                                }
                            }, year, month, day);
                    // The title and the minimum date are applied before show so that they take
                    // effect on the first display.
                    datePicker.setTitle("Select start date");

                    // One second before now keeps today selectable while disabling all earlier
                    // days.
                    datePicker.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
                    datePicker.show();
                } catch (ParseException e) {
                    LoggerManager.getInstance().logException(e);
                }
            } else {
                // No start date yet, so the picker opens on today. Everything else follows the
                // branch above, with the same dialog and the same date rules.
                DatePickerDialog datePicker = new DatePickerDialog(context,
                        new DatePickerDialog.OnDateSetListener() {
                            public void onDateSet(DatePicker view, int selectedYear,
                                                  int selectedMonth, int selectedDay) {
                                String pickedDate = String.format("%02d", selectedDay) + "-" + String.format("%02d", (selectedMonth + 1)) + "-" + selectedYear;
                                if (nextDaySelected) {
                                    try {
                                        cldr.setTime(dateFormat.parse(pickedDate));
                                    } catch (ParseException e) {
                                        LoggerManager.getInstance().logException(e);
                                    }
                                    monthName = cldr.getDisplayName(Calendar.MONTH, Calendar.LONG_FORMAT, Locale.ENGLISH);
                                    final Dialog dialog = new Dialog(getHostContext(DropExtendedShiftCabRequestFragment.this));
                                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    dialog.setCancelable(true);
                                    dialog.setContentView(R.layout.W1);
                                    dialog.show();
                                    final RadioButton sameDayButton = dialog.findViewById(R.id.lf);
                                    final RadioButton nextDayButton = dialog.findViewById(R.id.Hc);

                                    final RadioGroup radioGroup = dialog.findViewById(R.id.Fc);

                                    final Button mButtonSubmit = dialog.findViewById(R.id.Vg);


                                    // Built like the same-day label in the branch above, except
                                    // that "- " is placed between the month name and the suffix.
                                    final String originalDate = String.format("%02d", selectedDay) + " " + monthName + "- " + getShiftSpinner(DropExtendedShiftCabRequestFragment.this).getSelectedItem().toString().substring(getShiftSpinner(DropExtendedShiftCabRequestFragment.this).getSelectedItem().toString().indexOf("-"));

                                    sameDayButton.setText(originalDate);
                                    try {
                                        // The same February and leap-year handling as the branch
                                        // above. Hard-coded labels are used for 28 and 29 February
                                        // in years divisible by 4, and one day is added in the
                                        // 1970 calendar for all other dates.
                                        if (selectedMonth == 1) {
                                            if (selectedYear % 4 == 0) {
                                                if (selectedDay == 29) {
                                                    String march = "01 March" + "-" + getShiftSpinner(DropExtendedShiftCabRequestFragment.this).getSelectedItem().toString().substring(getShiftSpinner(DropExtendedShiftCabRequestFragment.this).getSelectedItem().toString().indexOf("-"));
                                                    nextDayButton.setText(march);

                                                    leapYearSelected = true;
                                                } else if (selectedDay == 28) {
                                                    String febNext = "29 February" + "-" + getShiftSpinner(DropExtendedShiftCabRequestFragment.this).getSelectedItem().toString().substring(getShiftSpinner(DropExtendedShiftCabRequestFragment.this).getSelectedItem().toString().indexOf("-"));
                                                    nextDayButton.setText(febNext);
                                                    leapYearSelected = true;

                                                } else {
                                                    // get nextDay and append at end of day
                                                    nextDayButton.setText(getMonthFormat(DropExtendedShiftCabRequestFragment.this).format(getMonthFormat(DropExtendedShiftCabRequestFragment.this).parse(selectedDay + "-" + monthName).getTime() + DateUtils.DAY_IN_MILLIS).replace("-", " ") + "-" + getShiftSpinner(DropExtendedShiftCabRequestFragment.this).getSelectedItem().toString().substring(getShiftSpinner(DropExtendedShiftCabRequestFragment.this).getSelectedItem().toString().indexOf("-")));
                                                }
                                            } else {
                                                nextDayButton.setText(getMonthFormat(DropExtendedShiftCabRequestFragment.this).format(getMonthFormat(DropExtendedShiftCabRequestFragment.this).parse(selectedDay + "-" + monthName).getTime() + DateUtils.DAY_IN_MILLIS).replace("-", " ") + "-" + getShiftSpinner(DropExtendedShiftCabRequestFragment.this).getSelectedItem().toString().substring(getShiftSpinner(DropExtendedShiftCabRequestFragment.this).getSelectedItem().toString().indexOf("-")));

                                            }
                                        } else {
                                            nextDayButton.setText(getMonthFormat(DropExtendedShiftCabRequestFragment.this).format(getMonthFormat(DropExtendedShiftCabRequestFragment.this).parse(selectedDay + "-" + monthName).getTime() + DateUtils.DAY_IN_MILLIS).replace("-", " ") + "-" + getShiftSpinner(DropExtendedShiftCabRequestFragment.this).getSelectedItem().toString().substring(getShiftSpinner(DropExtendedShiftCabRequestFragment.this).getSelectedItem().toString().indexOf("-")));

                                        }
                                    } catch (ParseException e) {
                                        LoggerManager.getInstance().logException(e);
                                    }
                                    mButtonSubmit.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (sameDayButton.isChecked() || nextDayButton.isChecked()) {
                                                int id = radioGroup.getCheckedRadioButtonId();
                                                String date = "";
                                                if (id == dialog.findViewById(R.id.lf).getId()) {
                                                    try {
                                                        // As above, the first option moves the request start
                                                        // one day back from the picked date.
                                                        date = getDateFormat(DropExtendedShiftCabRequestFragment.this).format(getDateFormat(DropExtendedShiftCabRequestFragment.this).parse(String.format("%02d", selectedDay) + "-" + String.format("%02d", (selectedMonth + 1)) + "-" + selectedYear).getTime() - DateUtils.DAY_IN_MILLIS);
                                                    } catch (ParseException e) {
                                                        LoggerManager.getInstance().logException(e);
                                                    }
                                                    // Today's day of month is compared with the picked
                                                    // day minus one. A start that falls before today
                                                    // sets dropNextDay to true.
                                                    if((selectedDay-1)>=mday)
                                                        dropNextDay = false;
                                                    else
                                                        dropNextDay=true;
                                                    dropTimeText.setVisibility(View.VISIBLE);
                                                    dropTimeText.setText("Your drop time is " + String.format("%02d", selectedDay) + " " + monthName + getShiftSpinner(DropExtendedShiftCabRequestFragment.this).getSelectedItem().toString().substring(getShiftSpinner(DropExtendedShiftCabRequestFragment.this).getSelectedItem().toString().indexOf("-")));

                                                } else if (id == dialog.findViewById(R.id.Hc).getId()) {
                                                    // The second option starts on the picked date, with
                                                    // the drop on the following day.
                                                    date = String.format("%02d", selectedDay) + "-" + String.format("%02d", (selectedMonth + 1)) + "-" + selectedYear;
                                                    dropNextDay = false;
                                                    dropTimeText.setVisibility(View.VISIBLE);
                                                    try {
                                                        if (leapYearSelected) {
                                                            if (selectedDay == 28) {

                                                                // Written with a space here, where the other branch
                                                                // uses a dash.
                                                                dropTimeText.setText("Your drop time is 29 February" + getShiftSpinner(DropExtendedShiftCabRequestFragment.this).getSelectedItem().toString().substring(getShiftSpinner(DropExtendedShiftCabRequestFragment.this).getSelectedItem().toString().indexOf("-")));
                                                            } else {
                                                                String selectedDate = String.format("%02d", selectedDay) + "-" + monthName;
                                                                dropTimeText.setText("Your drop time is " + getMonthFormat(DropExtendedShiftCabRequestFragment.this).format(getMonthFormat(DropExtendedShiftCabRequestFragment.this).parse(selectedDate).getTime()) + getShiftSpinner(DropExtendedShiftCabRequestFragment.this).getSelectedItem().toString().substring(getShiftSpinner(DropExtendedShiftCabRequestFragment.this).getSelectedItem().toString().indexOf("-")));

                                                            }
                                                        } else {
                                                            String selectedDate = String.format("%02d", selectedDay) + "-" + monthName;
                                                            dropTimeText.setText("Your drop time is " + getMonthFormat(DropExtendedShiftCabRequestFragment.this).format(getMonthFormat(DropExtendedShiftCabRequestFragment.this).parse(selectedDate).getTime() + DateUtils.DAY_IN_MILLIS) + getShiftSpinner(DropExtendedShiftCabRequestFragment.this).getSelectedItem().toString().substring(getShiftSpinner(DropExtendedShiftCabRequestFragment.this).getSelectedItem().toString().indexOf("-")));
                                                        }
                                                    } catch (ParseException e) {
                                                        LoggerManager.getInstance().logException(e);
                                                    }
                                                }
                                                selectedRadio = dialog.findViewById(id);
                                                dialog.dismiss();
                                                // The start field is written only after the dialog's
                                                // choice has been made.
                                                getStartDateField(DropExtendedShiftCabRequestFragment.this).setText(date);
                                            } else {
                                                Toast.makeText(DropExtendedShiftCabRequestFragment.this.getContext(), "please select any one option", Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    });
                                } else
                                    getStartDateField(DropExtendedShiftCabRequestFragment.this).setText(String.format("%02d", selectedDay) + "-" + String.format("%02d", (selectedMonth + 1)) + "-" + selectedYear);
                            }
                        }, year, month, day);
                datePicker.setTitle("Select start date");

                datePicker.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
                datePicker.show();
            }
        } catch (Exception ignored) {

        }

    }

    /**
     * Runs the checks in order and shows the first failure as a toast, returning false. It also
     * sets dropAddress and selectedDays, which submitCabRequest reads afterwards. Any exception is
     * logged and counts as a failure.
     */
    private boolean validateForm() {
        try {
            // The placeholder label at position 0 means that no shift is chosen.
            if (((String) shiftSpinner.getSelectedItem()).equalsIgnoreCase("Select shift")) {
                Toast.makeText(context, "Please select shift timings.", Toast.LENGTH_SHORT).show();
                return false;
            }
            String from_address = fromAddressField.getText().toString();
            // The drop address comes from whichever control updateAddressFields or the shift
            // listener left visible.
            if (homeAddressSpinner.getVisibility() == View.VISIBLE)
                dropAddress = homeAddressSpinner.getSelectedItem().toString();
            else
                dropAddress = toAddressField.getText().toString();
            // The from address is also rejected when it equals the R.string.c0 resource text.
            if (Commonutils.isNullString(from_address) || from_address.equalsIgnoreCase(getString(R.string.c0))) {
                Toast.makeText(context, "Enter from address.", Toast.LENGTH_SHORT).show();

                return false;
            }
            if (Commonutils.isNullString(dropAddress)) {
                Toast.makeText(context, "Enter To address.", Toast.LENGTH_SHORT).show();
                return false;
            }


            if (Commonutils.isNullString(startDateField.getText().toString())) {
                Toast.makeText(context, "Please select start date.", Toast.LENGTH_SHORT).show();

                return false;
            }
            if (Commonutils.isNullString(endDateField.getText().toString())) {
                Toast.makeText(context, "Please select end date.", Toast.LENGTH_SHORT).show();
                return false;
            }
            Date startDate = new Date();
            Date endDate = new Date();
            // Both fields were already checked above, so this guard always holds at this point.
            if (!Commonutils.isNullString(startDateField.getText().toString()) &&
                    !Commonutils.isNullString(endDateField.getText().toString())) {
                try {
                    startDate = dateFormat.parse(startDateField.getText().toString());
                    endDate = dateFormat.parse(endDateField.getText().toString());
                    // Identical texts are allowed as a one-day range. Otherwise the start has to
                    // be strictly before the end, so a start on the 10th with an end on the 9th is
                    // rejected.
                    if (!startDateField.getText().toString().equalsIgnoreCase(endDateField.getText().toString())) {
                        if (!startDate.before(endDate)) {
                            Toast.makeText(context, "Please select valid date range!", Toast.LENGTH_SHORT).show();
                            return false;
                        }
                    }

                } catch (ParseException e) {
                    // On a parse failure the two dates keep their initial current-time values, and
                    // validation goes on to the weekday checks.
                    LoggerManager.getInstance().logException(e);
                }
            }
            // In weekday mode the second list of the Pair is kept for the request, and at least
            // one day has to be selected.
            if (!singleDayMode) {
                Pair pair = weekdaysSource.getSelectedDays();
                selectedDays = (List) pair.second;
                if (((List) pair.second).size() <= 0) {
                    Toast.makeText(getActivity(), "Please select day's in selected date range.", Toast.LENGTH_SHORT).show();
                    return false;
                }
                // Only for ranges with a daysBetween result below 7.
                // DateTimeFormats.buildWeekdayResult checks the chosen day names against the
                // range, and the names in the triple's second list are joined into the toast when
                // its first value is false.
                if (DateTimeFormats.daysBetween(startDate, endDate) < 7) {
                    StringBuilder msg = new StringBuilder();
                    Triple triple = DateTimeFormats.buildWeekdayResult((List<String>) pair.first, startDate, endDate);
                    if (!(boolean) triple.getFirst()) {
                        for (String day : (List<String>) triple.getSecond()) {
                            msg.append(day).append(" ");
                        }
                        Toast.makeText(getActivity(), msg + "not available in selected date range.", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    Log.d("DropExtendedShiftCabRequestFragment", "" + triple.getThird() + selectedDays);
                }
                Log.d("DropExtendedShiftCabRequestFragment", "" + selectedDays);

            } else
                selectedDays = null;


        } catch (Exception e) {
            LoggerManager.getInstance().logException(e);
            return false;
        }
        return true;
    }

    /**
     * Checks, in order, that the pickup coordinates are valid, that the drop coordinates are
     * valid, that a shift id exists, and that pickup and drop differ. Equal latitude and longitude
     * strings, compared ignoring case, count as the same place. An exception is swallowed and the
     * method returns true.
     */
    private boolean validateAddresses(String pickupAddressLat, String pickupAddressLong, String dropAddressLat, String dropAddressLong, String shiftId) {
        try {
            if (!Commonutils.isValidCoordinateStrings(pickupAddressLat, pickupAddressLong)) {
                Commonutils.showSnackbar(context, "From Address Not found");
                return false;
            }
            if (!Commonutils.isValidCoordinateStrings(dropAddressLat, dropAddressLong)) {
                Commonutils.showSnackbar(context, "To Address Not found");
                return false;
            }
            if (Commonutils.isNullString(shiftId)) {
                Toast.makeText(context, "Shift not found", Toast.LENGTH_SHORT).show();
                return false;
            }
            if (!Commonutils.isNullString(pickupAddressLat) && !Commonutils.isNullString(pickupAddressLong) && !Commonutils.isNullString(dropAddressLat) && !Commonutils.isNullString(dropAddressLong) && pickupAddressLat.equalsIgnoreCase(dropAddressLat) && pickupAddressLong.equalsIgnoreCase(dropAddressLong)) {
                Toast.makeText(context, "Source and Destination address are same", Toast.LENGTH_SHORT).show();
                return false;
            }
        } catch (Exception ignored) {

        }
        return true;
    }

    /**
     * Sets both static flags before the history screen starts. When this fragment's view is next
     * created, resetSessionFlags keeps the office pickup and clears cabHistoryOpened.
     */
    private void openCabHistory() {
        cabHistoryOpened = true;
        resetOnResume = true;
        Intent intent = new Intent(getActivity(), CabHistoryActivity.class);
        startActivity(intent);
    }

    /**
     * These static getters and setters let the anonymous listeners and the date picker callbacks
     * reach this instance's fields. Each one reads or writes a single field of the given fragment.
     */
    static Spinner getHomeAddressSpinner(DropExtendedShiftCabRequestFragment fragment) {
        return fragment.homeAddressSpinner;
    }

    static Context getHostContext(DropExtendedShiftCabRequestFragment fragment) {
        return fragment.context;
    }

    static EditText getToAddressField(DropExtendedShiftCabRequestFragment fragment) {
        return fragment.toAddressField;
    }

    static EditText getEndDateField(DropExtendedShiftCabRequestFragment fragment) {
        return fragment.endDateField;
    }

    static List getShiftList(DropExtendedShiftCabRequestFragment fragment) {
        return fragment.shiftList;
    }

    static List getStopList(DropExtendedShiftCabRequestFragment fragment) {
        return fragment.stopList;
    }

    static AppCompatCheckBox getDropAlsoCheckBox(DropExtendedShiftCabRequestFragment fragment) {
        return fragment.dropAlsoCheckBox;
    }

    static TextView getDropTimeText(DropExtendedShiftCabRequestFragment fragment) {
        return fragment.dropTimeText;
    }

    static SimpleDateFormat getDateFormat(DropExtendedShiftCabRequestFragment fragment) {
        return fragment.dateFormat;
    }

    static SimpleDateFormat getMonthFormat(DropExtendedShiftCabRequestFragment fragment) {
        return fragment.monthFormat;
    }

    static Spinner getShiftSpinner(DropExtendedShiftCabRequestFragment fragment) {
        return fragment.shiftSpinner;
    }

    static EditText getFromAddressField(DropExtendedShiftCabRequestFragment fragment) {
        return fragment.fromAddressField;
    }

    static EditText getStartDateField(DropExtendedShiftCabRequestFragment fragment) {
        return fragment.startDateField;
    }

    static void setShiftSelected(DropExtendedShiftCabRequestFragment fragment, boolean value) {
        fragment.shiftSelected = value;
    }


    static void setSelectedStop(DropExtendedShiftCabRequestFragment fragment, StopsDetailsData selectedStop) {
        fragment.selectedStop = selectedStop;
    }

    static void setShiftEvent(DropExtendedShiftCabRequestFragment fragment, ShiftsPojo.ShiftEventPojo shiftEvent) {
        fragment.shiftEvent = shiftEvent;
    }

    /**
     * Delegates to clearFormFields for the shift listener.
     */
    static void resetFormState(DropExtendedShiftCabRequestFragment fragment) {
        fragment.clearFormFields();
    }

    /**
     * Delegates to updateAddressFields for the shift listener.
     */
    static void refreshAddressFields(DropExtendedShiftCabRequestFragment fragment) {
        fragment.updateAddressFields();
    }

    /**
     * Chooses the drop control. When an alternate address is needed and is set, a spinner offers
     * the home address first and the alternate second, and the text field is hidden. In every
     * other case the text field shows the saved home address and is disabled.
     */
    private void updateAddressFields() {
        if (prefHelper.isAltAdressNeeded()) {
            if (!prefHelper.getAlter_Address().equalsIgnoreCase("")) {
                homeAddressSpinner.setVisibility(View.VISIBLE);
                toAddressField.setVisibility(View.GONE);
                String[] address_list = {prefHelper.getHome_Address(), prefHelper.getAlter_Address()};
                ArrayAdapter<String> addressAdapter = new ArrayAdapter<>(context, R.layout.j1, address_list);
                addressAdapter.setDropDownViewResource(R.layout.j1);
                homeAddressSpinner.setAdapter(addressAdapter);
            } else {
                toAddressField.setText(prefHelper.getHome_Address());
                toAddressField.setEnabled(false);
            }
        } else {
            toAddressField.setText(prefHelper.getHome_Address());
            toAddressField.setEnabled(false);
        }
    }

    /**
     * With no history visit pending and resetOnResume set, the office pickup globals are cleared.
     * Otherwise only the history flag is cleared. Both next-day flags are always cleared, so a new
     * view starts without a drop-day choice.
     */
    private void resetSessionFlags() {
        if (!cabHistoryOpened && resetOnResume) {
            clearAppState();
        } else {
            cabHistoryOpened = false;
        }
        nextDaySelected = false;
        dropNextDay = false;
    }

    /**
     * Clears the shared office pickup. From then on the from field starts empty, and submit finds
     * no office coordinates until an address is chosen again.
     */
    private void clearAppState() {
        ApplicationController.officeLatitude = null;
        ApplicationController.officeLongitude = null;
        ApplicationController.officeAddress = null;
        ApplicationController.officeCompanyId = 0;
        ApplicationController.officeStopId = null;
    }

    /**
     * Needs rootView and context, both set in onCreateView, so it can run only from onViewCreated
     * or later. It finds the views, builds the Monday-first weekday row and applies one Roboto
     * typeface loaded from assets.
     */
    private void bindViews() {
        fromAddressField = rootView.findViewById(R.id.J8);
        toAddressField = rootView.findViewById(R.id.H8);
        homeAddressSpinner = rootView.findViewById(R.id.e5);
        startDateField = rootView.findViewById(R.id.Bg);
        endDateField = rootView.findViewById(R.id.w9);
        submitButton = rootView.findViewById(R.id.He);
        shiftSpinner = rootView.findViewById(R.id.Bf);
        dropAlsoCheckBox = rootView.findViewById(R.id.q0);
        dropTimeText = rootView.findViewById(R.id.Ic);

        TextView tvFromAddress = rootView.findViewById(R.id.wf);
        TextView tvShift = rootView.findViewById(R.id.rg);
        TextView tvToAddress = rootView.findViewById(R.id.i8);
        TextView tvDropDate = rootView.findViewById(R.id.Fg);
        TextView tvDropAlso = rootView.findViewById(R.id.A9);

        dayModeGroup = rootView.findViewById(R.id.M7);
        weekdaysLayout = rootView.findViewById(R.id.nf);

        Typeface tf = Typeface.createFromAsset(context.getResources()
                .getAssets(), "Roboto-Regular.ttf");

        // The weekday row starts on Monday.
        weekdaysSource = new WeekdaysDataSource(getActivity(), R.id.ak, rootView)
                .setFirstDayOfWeek(Calendar.MONDAY)
                .setDrawableType(WeekdaysDataSource.DRAWABLE_ROUND_RECT)
                .setSelectedColorRes(R.color.f)
                .setUnselectedColor(getResources().getColor(R.color.l))
                .setTextColorSelectedRes(R.color.c)
                .setFontTypeFace(tf)
                .setFontBaseSize(14)
                .setNumberOfLetters(3)
                .start(this);


        // Hidden at first, to match the single-day mode that singleDayMode defaults to.
        weekdaysLayout.setVisibility(View.GONE);
        fromAddressField.setTypeface(tf);
        toAddressField.setTypeface(tf);
        startDateField.setTypeface(tf);
        endDateField.setTypeface(tf);
        submitButton.setTypeface(tf);
        dropAlsoCheckBox.setTypeface(tf);

        tvFromAddress.setTypeface(tf);
        tvShift.setTypeface(tf);
        tvToAddress.setTypeface(tf);
        tvDropDate.setTypeface(tf);
        tvDropAlso.setTypeface(tf);

        // The to field starts disabled. It is filled by the address finder, by the nodal-point
        // match or from the saved home address.
        toAddressField.setEnabled(false);
    }

    private void onShiftsLoaded() {
    }

    /**
     * Returns the stop's latitude only while the to field still shows the selected stop's address,
     * compared ignoring case. Otherwise it returns null, which validateAddresses rejects as an
     * address that was not found.
     */
    private String findStopLatitude(String dropOffAddress) {
        if (selectedStop != null && selectedStop.getStopAddress().equalsIgnoreCase(dropOffAddress))
            return selectedStop.getStopLattitude();
        return null;
    }

    /**
     * The longitude counterpart of findStopLatitude, with the same address match and the same null
     * result.
     */
    private String findStopLongitude(String dropOffAddress) {
        if (selectedStop != null && selectedStop.getStopAddress().equalsIgnoreCase(dropOffAddress))
            return selectedStop.getStopLongitude();
        return null;
    }

    /**
     * Maps the spinner position to shiftList with minus one for the placeholder. The callers run
     * only after validateForm has rejected the placeholder, so the position is at least 1.
     */
    private String getSelectedShiftId() {
        if (shiftSpinner.getSelectedItemPosition() != Spinner.INVALID_POSITION)
            return ((ShiftsPojo) shiftList.get(shiftSpinner.getSelectedItemPosition() - 1)).getShiftId();
        return null;
    }

    /**
     * PreferenceHelper is a shared instance, so settings read here match those used by the rest of
     * the app.
     */
    private void initContextAndPrefs(ViewGroup container) {
        context = container.getContext();
        prefHelper = PreferenceHelper.getInstance();
    }

    private void registerAddressLauncher() {
        DropExtendedShiftCabRequestFragment fragment = this;
        // Captures this fragment so that the callback reaches onAddressResult.
        addressFinderLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), (ActivityResult r) -> fragment.onAddressResult(r));
    }

    /**
     * Passes the stop list to AddressFinderActivity as a JSON string under "stopList", using a
     * TypeToken so Gson keeps the List<StopsDetailsData> element type. Any failure is swallowed
     * and no screen opens.
     */
    private void launchAddressFinder() {
        try {
            Type listType = new TypeToken<List<StopsDetailsData>>() {
            }.getType();
            String jsonString = new Gson().toJson(stopList, listType);
            Intent addressIntent = new Intent(context, AddressFinderActivity.class);
            addressIntent.putExtra("stopList", jsonString);
            addressFinderLauncher.launch(addressIntent);
        } catch (Exception ignored) {
        }
    }

    private void onAddressResult(ActivityResult result) {
        // Only RESULT_FOUND_ADDRESS carries a stop. Any other code, including a cancel, leaves
        // selectedStop and the to field unchanged.
        if (result.getResultCode() == AddressFinderActivity.RESULT_FOUND_ADDRESS) {
            if (result.getData() != null) {
                // The stop is read from the "selectedAddress" extra as a Serializable
                // StopsDetailsData. Only a non-null stop replaces the to field text.
                selectedStop = (StopsDetailsData) Commonutils.getSerializableExtra(result.getData().getExtras(), "selectedAddress", StopsDetailsData.class);
                if (selectedStop != null)
                    try {
                        toAddressField.setText(selectedStop.getStopAddress());
                    } catch (Exception e) {
                        LoggerManager.getInstance().logException(e);
                    }

            }
        }
    }

    /**
     * Returning true tells the menu that the click was handled.
     */
    private boolean onCabHistoryMenuClick(MenuItem item) {
        openCabHistory();

        return true;
    }

    /**
     * Checks that the activity still exists and is not finishing, because this runs later from a
     * posted task.
     */
    private void locateCabHistoryMenu() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().findViewById(R.id.cc);
        }
    }

    private void onSubmitClick(View v) {
        submitCabRequest();
    }

    private void onEndDateClick(View v) {
        showEndDatePicker();
    }

    /**
     * Opens the company address finder only when presenter.isConfig86Enabled() is true; otherwise
     * the tap does nothing. The flag is set before the screen starts so that onResume copies its
     * result.
     */
    private void onFromAddressClick(View v) {
        if (presenter.isConfig86Enabled()) {
            awaitingAddressResult = true;
            startActivity(new Intent(getActivity(), InvokeCompanyAddressFinderActivity.class));
        }
    }

    /**
     * Focus is handled as well as clicks, so the first tap on the field, which only gives it
     * focus, still opens the finder.
     */
    private void onToAddressFocusChanged(View v, boolean hasFocus) {
        if (hasFocus) {
            if (shiftSelected)
                launchAddressFinder();
            else
                Toast.makeText(context, "Please first select shift for cab request.", Toast.LENGTH_SHORT).show();
        }
    }

    private void onToAddressClick(View v) {
        if (shiftSelected)
            launchAddressFinder();
        else
            Toast.makeText(context, "Please first select shift for cab request.", Toast.LENGTH_SHORT).show();
    }

    /**
     * All handlers go through a captured reference to this fragment. The spinner listener does
     * most of the work of adapting the form to the chosen shift.
     */
    private void setupListeners() {
        DropExtendedShiftCabRequestFragment fragment = this;

        submitButton.setOnClickListener((View v) -> fragment.onSubmitClick(v));
        startDateField.setOnClickListener((View v) -> fragment.showStartDatePicker(v));
        endDateField.setOnClickListener((View v) -> fragment.onEndDateClick(v));
        fromAddressField.setOnClickListener((View v) -> fragment.onFromAddressClick(v));
        toAddressField.setOnFocusChangeListener((View v, boolean hasFocus) -> fragment.onToAddressFocusChanged(v, hasFocus));
        toAddressField.setOnClickListener((View v) -> fragment.onToAddressClick(v));
        shiftSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Each selection hides the drop label, clears dropNextDay and selectedStop, and reads
            // the shift's next-day setting. A real shift then sets shiftSelected, applies the
            // shift's nodal-point rule, fills and locks the form for event shifts or resets it for
            // others, and falls back to home or alternate addresses when no nodal stop matched.
            // Exceptions in the shift handling are reported, not thrown.
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                boolean isNodalPointAvailable = false;
                String item = (String) parent.getItemAtPosition(position);
                getDropTimeText(DropExtendedShiftCabRequestFragment.this).setVisibility(View.GONE);
                dropNextDay = false;
                setSelectedStop(DropExtendedShiftCabRequestFragment.this, null);
                if (position > 0) {
                    // Position 0 is the placeholder and has no shift, so it leaves nextDaySelected
                    // unchanged.
                    nextDaySelected = ((ShiftsPojo) getShiftList(DropExtendedShiftCabRequestFragment.this).get(position - 1)).getNextDay();
                }
                LoggerManager.getInstance().logWarning("time status", "next day :" + position + nextDaySelected);
                // Selecting the placeholder only re-enables the from field.
                if (item != null && item.equalsIgnoreCase("Select shift"))
                    getFromAddressField(DropExtendedShiftCabRequestFragment.this).setEnabled(true);
                else {
                    setShiftSelected(DropExtendedShiftCabRequestFragment.this, true);
                    try {
                        ShiftsPojo shiftsPojo = (ShiftsPojo) getShiftList(DropExtendedShiftCabRequestFragment.this).get(position - 1);
                        // For nodal-point drops the text field replaces the spinner. The saved
                        // drop id is matched against stopList, and a match fills and locks the
                        // field and becomes selectedStop. The match is skipped while stops have
                        // not arrived.
                        boolean dropConsiderNodalPoint = shiftsPojo.getConfiguration().isDropConsiderNodalPoint();
                        if (dropConsiderNodalPoint) {
                            getHomeAddressSpinner(DropExtendedShiftCabRequestFragment.this).setVisibility(View.GONE);
                            getToAddressField(DropExtendedShiftCabRequestFragment.this).setVisibility(View.VISIBLE);
                            if (prefHelper.getDropId() > 0 && getStopList(DropExtendedShiftCabRequestFragment.this) != null)
                                for (StopsDetailsData stopsDetailsData : (List<StopsDetailsData>) getStopList(DropExtendedShiftCabRequestFragment.this)) {
                                    if (prefHelper.getDropId() == stopsDetailsData.getStopId()) {
                                        isNodalPointAvailable = true;
                                        selectedStop = stopsDetailsData;
                                        getToAddressField(DropExtendedShiftCabRequestFragment.this).setText(stopsDetailsData.getStopAddress());
                                        getToAddressField(DropExtendedShiftCabRequestFragment.this).setEnabled(false);
                                    }
                                }
                        }
                        // Event shifts take the address and request date from the event, use that
                        // date for both ends of the range, lock those fields, force single-day
                        // mode and hide the drop-also option. Every other shift goes through
                        // clearFormFields.
                        if (shiftsPojo.isEventShift() && shiftsPojo.getShiftEvent() != null) {
                            setShiftEvent(DropExtendedShiftCabRequestFragment.this, shiftsPojo.getShiftEvent());
                            getFromAddressField(DropExtendedShiftCabRequestFragment.this).setText(shiftsPojo.getShiftEvent().getAddress());
                            getStartDateField(DropExtendedShiftCabRequestFragment.this).setText(shiftsPojo.getShiftEvent().getRequestDate());
                            getEndDateField(DropExtendedShiftCabRequestFragment.this).setText(shiftsPojo.getShiftEvent().getRequestDate());
                            getFromAddressField(DropExtendedShiftCabRequestFragment.this).setEnabled(false);
                            getStartDateField(DropExtendedShiftCabRequestFragment.this).setEnabled(false);
                            getEndDateField(DropExtendedShiftCabRequestFragment.this).setEnabled(false);
                            dayModeGroup.check(R.id.R9);
                            dayModeGroup.setVisibility(View.GONE);
                            getDropAlsoCheckBox(DropExtendedShiftCabRequestFragment.this).setChecked(false);
                            getDropAlsoCheckBox(DropExtendedShiftCabRequestFragment.this).setVisibility(View.GONE);
                        } else resetFormState(DropExtendedShiftCabRequestFragment.this);

                    } catch (Exception e) {
                        LoggerManager.getInstance().reportException(e);
                    }
                    // Without a matched nodal stop, the drop falls back to the saved home or
                    // alternate address.
                    if (!isNodalPointAvailable) {
                        refreshAddressFields(DropExtendedShiftCabRequestFragment.this);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Attached once here and attached again in clearFormFields.
        dayModeGroup.setOnCheckedChangeListener(this);
    }

    /**
     * Debounces taps, validates the form, resolves coordinates, checks them and sends the request
     * through the presenter. If the coordinates fail, a snackbar asks for valid addresses. Every
     * exception is swallowed, so a failure here shows nothing beyond the toasts already raised.
     */
    private void submitCabRequest() {
        try {
            long newClickTime = SystemClock.elapsedRealtime();
            // Ignore repeated taps within two seconds
            if (newClickTime - lastSubmitTime >= 2000) {
                // The time is stored before validation, so a tap that fails validation also starts
                // the two-second window. A second tap 1500 ms later is ignored.
                lastSubmitTime = newClickTime;
                if (validateForm()) {
                    String pickupAddressLat = "", pickupAddressLong = "";
                    String dropAddressLat = "", dropAddressLong = "";
                    // Pickup precedence: the event location first, then valid office coordinates.
                    // Without either, both strings stay empty and validateAddresses rejects them.
                    if (shiftEvent != null) {
                        pickupAddressLat = shiftEvent.getLatitude() + "";
                        pickupAddressLong = shiftEvent.getLongitude() + "";
                    } else if (Commonutils.isValidCoordinateStrings(ApplicationController.officeLatitude, ApplicationController.officeLongitude)) {
                        pickupAddressLat = ApplicationController.officeLatitude;
                        pickupAddressLong = ApplicationController.officeLongitude;
                    }
                    // Drop precedence: the saved home address, then the alternate address, then
                    // the selected nodal stop, each matched by text ignoring case. If none
                    // matches, the empty coordinates fail validation.
                    if (dropAddress.equalsIgnoreCase(prefHelper.getHome_Address())) {
                        dropAddressLat = prefHelper.getHome_Lat();
                        dropAddressLong = prefHelper.getHome_Lng();
                    } else if (dropAddress.equalsIgnoreCase(prefHelper.getAlter_Address())) {
                        dropAddressLat = prefHelper.getAlt_Lat();
                        dropAddressLong = prefHelper.getAlt_Lng();
                    } else if (((ShiftsPojo) shiftList.get(shiftSpinner.getSelectedItemPosition() - 1)).getConfiguration().isDropConsiderNodalPoint()) {
                        // The nodal stop counts only if the to field still shows its address.
                        dropAddressLat = findStopLatitude(toAddressField.getText().toString());
                        dropAddressLong = findStopLongitude(toAddressField.getText().toString());
                    }


                    if (validateAddresses(pickupAddressLat, pickupAddressLong, dropAddressLat, dropAddressLong, getSelectedShiftId())) {
                        // Progress is shown before the request. onShiftRequestResult or
                        // onShiftRequestFailed hides it.
                        cabRequestFragment.showProgress("Sending Cab request..");
                        JSONArray daysArray = new JSONArray();
                        HashMap<String, Object> requestObj = new HashMap<>();
                        // Only weekday mode with fewer than seven selected days sends a days list.
                        // Monday, Wednesday and Friday give three entries, while all seven give an
                        // empty array, the same as single-day mode.
                        if (!singleDayMode) {
                            if (selectedDays.size() < 7)
                                daysArray = new JSONArray(selectedDays);
                        }
                        // Every value is sent as a string, including the dates in dd-MM-yyyy form
                        // and the coordinates resolved above.
                        requestObj.put("EmployeeId", prefHelper.getEmployeeId());
                        requestObj.put("RequestType", "1");
                        requestObj.put("ShiftId", getSelectedShiftId());
                        requestObj.put("StartDate", startDateField.getText().toString());
                        requestObj.put("EndDate", endDateField.getText().toString());
                        requestObj.put("direction", "1");
                        requestObj.put("PickupAddress", fromAddressField.getText().toString());
                        requestObj.put("PickupLatitude", pickupAddressLat);
                        requestObj.put("PickupLongitude", pickupAddressLong);
                        requestObj.put("DropAddress", dropAddress);
                        requestObj.put("DropLatitude", dropAddressLat);
                        requestObj.put("DropLongitude", dropAddressLong);
                        if (dropAlsoCheckBox.isChecked())
                            requestObj.put("DropAlso", "true");
                        else
                            requestObj.put("DropAlso", "false");

                        LoggerManager.getInstance().logWarning("DropExtendedShiftCabRequestFragment", "CabRequest" + requestObj);

                        // The days array travels separately from the field map.
                        presenter.requestExtendedCab(requestObj, daysArray);
                    } else
                        Commonutils.showSnackbar(getContext(), "Please select pickup and drop locations with a valid address");
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Builds one label per shift after the "Select shift" placeholder, trimming the last three
     * characters of each time. "22:00:00" becomes "22:00", giving Night(22:00-06:00) when the
     * shift has a name and 22:00-06:00 when it does not. A label that throws is logged and its
     * slot stays null. An empty list leaves only the placeholder. A null list throws before the
     * adapter is set, and the exception is swallowed.
     */
    private void populateShiftSpinner() {
        try {

            int shiftSize = shiftList.size();
            String[] shift = new String[shiftSize + 1];
            shift[0] = "Select shift";
            if (shiftSize != 0) {

                for (int i = 0; i < shiftSize; ++i) {
                    String stime = ((ShiftsPojo) shiftList.get(i)).getStartTime();
                    String etime = ((ShiftsPojo) shiftList.get(i)).getEndTime();
                    String shiftName = ((ShiftsPojo) shiftList.get(i)).getShiftName();
                    try {
                        String formattedStartTime =
                                stime.substring(0, stime.length() - 3);
                        String formattedEndTime =
                                etime.substring(0, etime.length() - 3);
                        shift[i + 1] = Commonutils.isMeaningful(shiftName) ? shiftName + "(" + formattedStartTime + "-" + formattedEndTime + ")" : formattedStartTime + "-" + formattedEndTime;

                    } catch (Exception e) {
                        LoggerManager.getInstance().logException(e);
                    }
                }
            }
            // The adapter uses the same item layout for the closed spinner and for the drop-down.
            ArrayAdapter<String> shiftAdapter = new ArrayAdapter<>(getActivity(), R.layout.k3, shift);
            shiftAdapter.setDropDownViewResource(R.layout.k3);
            shiftSpinner.setAdapter(shiftAdapter);
            refreshCabRequestFragment();
        } catch (Exception ignored) {
        }

    }

    /**
     * Package-private entry point to clearFormFields for other classes in this package.
     */
    void resetForm() {
        clearFormFields();
    }

    /**
     * Restores the editable defaults for a shift that is not an event shift. The from field falls
     * back to the office address or to an empty string, the dates are emptied and enabled,
     * single-day mode is checked and shown, and the drop-also option is unchecked and shown.
     */
    private void clearFormFields() {
        fromAddressField.setText(String.format("%s", Commonutils.defaultIfEmpty(ApplicationController.officeAddress, "")));
        fromAddressField.setEnabled(true);
        startDateField.setText("");
        endDateField.setText("");
        startDateField.setEnabled(true);
        endDateField.setEnabled(true);
        // Checking this id fires onCheckedChanged while the listener is attached, which also hides
        // the weekday row.
        dayModeGroup.check(R.id.R9);
        dayModeGroup.setVisibility(View.VISIBLE);
        dayModeGroup.setOnCheckedChangeListener(this);
        // Cleared so that submit takes the pickup from the office coordinates again.
        shiftEvent = null;
        dropAlsoCheckBox.setChecked(false);
        dropAlsoCheckBox.setVisibility(View.VISIBLE);
    }

    /**
     * Called when the request fails without a server message. Unlike refreshCabRequestFragment, it
     * calls hideProgress on cabRequestFragment without a null check.
     */
    @Override
    public void onShiftRequestFailed() {
        cabRequestFragment.hideProgress();
        Commonutils.showSnackbar(context, getString(R.string.W1));
    }

    /**
     * Null-safe, so it can run before the parent is known or when the parent is of another type.
     */
    void refreshCabRequestFragment() {
        if (cabRequestFragment != null) {
            cabRequestFragment.hideProgress();
        }
    }

    /**
     * Opens the end date picker on the current end date, or on today when the field is empty, and
     * writes the picked date as dd-MM-yyyy. The earliest allowed day depends on dropNextDay. When
     * the day-choice dialog moved the start to yesterday, the end may also be yesterday. Any
     * failure is swallowed.
     */
    private void showEndDatePicker() {
        try {
            Calendar cldr = Calendar.getInstance();
            int day = cldr.get(Calendar.DAY_OF_MONTH);
            int month = cldr.get(Calendar.MONTH);
            int year = cldr.get(Calendar.YEAR);
            int mday = cldr.get(Calendar.DAY_OF_MONTH);
            LoggerManager.getInstance().logWarning("time status", "next day : mday" + mday);

            // A parse failure of the existing end date is logged and no picker is shown.
            if (!Commonutils.isNullString(endDateField.getText().toString())) {
                try {
                    cldr.setTime(dateFormat.parse(endDateField.getText().toString()));
                    year = cldr.get(Calendar.YEAR);
                    month = cldr.get(Calendar.MONTH);
                    day = cldr.get(Calendar.DATE);
                    LoggerManager.getInstance().logWarning("time status", "next day : mday");

                    DatePickerDialog datePicker = new DatePickerDialog(context,
                            new DatePickerDialog.OnDateSetListener() {
                                public void onDateSet(DatePicker view, int selectedYear,
                                                      int selectedMonth, int selectedDay) {
                                    endDateField.setText(String.format("%02d", selectedDay) + "-" + String.format("%02d", (selectedMonth + 1)) + "-" + selectedYear);
                                }
                            }, year, month, day);
                    datePicker.setTitle("Select End date");

                    // The earliest day is 24 hours back from now.
                    if (dropNextDay)
                        datePicker.getDatePicker().setMinDate(System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS);
                    else
                        datePicker.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);

                    // The minimum is set before show so that the first display already disables
                    // the earlier days.
                    datePicker.show();
                } catch (ParseException e) {
                    LoggerManager.getInstance().logException(e);
                }
            } else {
                // No end date yet, so the picker opens on today with the same minimum-date rule.
                DatePickerDialog datePicker = new DatePickerDialog(context,
                        new DatePickerDialog.OnDateSetListener() {
                            public void onDateSet(DatePicker view, int selectedYear,
                                                  int selectedMonth, int selectedDay) {
                                endDateField.setText(String.format("%02d", selectedDay) + "-" + String.format("%02d", (selectedMonth + 1)) + "-" + selectedYear);
                            }
                        }, year, month, day);
                datePicker.setTitle("Select End date");

                // Mirrors the branch above: 24 hours back only after a start date moved before
                // today, and otherwise today.
                if (dropNextDay)
                    datePicker.getDatePicker().setMinDate(System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS);
                else
                    datePicker.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);

                datePicker.show();
            }

        } catch (Exception ignored) {

        }
    }

}
