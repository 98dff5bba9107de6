/*
 * Runs a cab request form for a drop that starts at the office or an event address and ends at the
 * employee's home, alternate address or a chosen stop. Shifts and stops arrive through
 * onShiftsFetchSuccess and onStopsDataFetchSuccess. Choosing a shift sets the drop mode, locks the
 * fields for event shifts and sets the static nextDayDrop flag, which the start date picker then
 * uses to offer two drop days. Submit runs validateForm, resolves coordinates, runs
 * validateAddresses and passes a field map and an optional weekday array to
 * NormalRequestPresenter, whose callbacks show a success screen, a status dialog or a payment
 * sheet. A mapping request with id 206, sent from setupListeners, sets cabMapped, which pre-checks
 * the drop-also box. Views are bound in onViewCreated before listeners are set, and the static
 * flags and ApplicationController office fields are shared with other screens.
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
import com.razorpay.PaymentData;
import com.taldavo.library.LoggerManager;
import com.taldavo.library.materialshowcaseview.IShowcaseListener;
import com.taldavo.library.materialshowcaseview.MaterialShowcaseView;
import com.taldavo.library.materialshowcaseview.ToolConst;
import com.taldavo.library.weekdaysbuttons.WeekdaysDataItem;
import com.taldavo.library.weekdaysbuttons.WeekdaysDataSource;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.interfaces.AsyncTaskCompleteListener;
import com.bratador.astifleetmanagement.interfaces.BackPressListenerListener;
import com.bratador.astifleetmanagement.interfaces.PrepaidCabRequestListener;
import com.bratador.astifleetmanagement.interfaces.ShiftCabReqListener;
import com.bratador.astifleetmanagement.interfaces.VerifyPaymentReqListener;
import com.bratador.astifleetmanagement.models.PaymentDetails;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.models.ShiftsPojo;
import com.bratador.astifleetmanagement.models.StopsDetailsData;
import com.bratador.astifleetmanagement.others.application.ApplicationController;
import com.bratador.astifleetmanagement.others.networking.HttpRequester1;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.others.utils.Const;
import com.bratador.astifleetmanagement.others.utils.DateTimeFormats;
import com.bratador.astifleetmanagement.presenters.NormalRequestPresenter;
import com.bratador.astifleetmanagement.view.activities.AddressFinderActivity;
import com.bratador.astifleetmanagement.view.activities.CabHistoryActivity;
import com.bratador.astifleetmanagement.view.activities.InvokeCompanyAddressFinderActivity;
import com.bratador.astifleetmanagement.view.activities.NavigationDrawerActivity;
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
import org.json.JSONException;
import org.json.JSONObject;

public class FromOfficeDropRequestCabFragment extends Fragment implements ShiftCabReqListener, IShowcaseListener, BackPressListenerListener, WeekdaysDataSource.Callback, RadioGroup.OnCheckedChangeListener, PrepaidCabRequestListener, VerifyPaymentReqListener, AsyncTaskCompleteListener {

    /**
     * Drop address that validateForm reads from whichever drop control is visible; submitRequest
     * matches it against the saved home and alternate addresses to choose drop coordinates, so
     * validateForm must run before that match.
     */
    String dropAddressText = "";
    /**
     * English full month name of the date picked while nextDayDrop is set; it builds the dialog
     * and drop-time labels and is parsed back through dayMonthFormat.
     */
    String monthName;
    /**
     * Set when day 28 or 29 of February is picked in a year divisible by four, so the
     * following-day text uses fixed February 29 or March 1 wording; reset each time the start
     * picker opens.
     */
    boolean leapDaySelected = false;
    /**
     * Weekday buttons inside rangeLayout; validateForm reads their selection only for range
     * requests.
     */
    WeekdaysDataSource weekdaysSource;
    RadioGroup dateOptionGroup;
    LinearLayout rangeLayout;
    private EditText pickupAddress;
    private EditText dropAddress;
    private EditText startDate;
    private EditText endDate;
    private Button submitButton;
    private AppCompatCheckBox dropAlsoCheckBox;
    private Context context;
    private PreferenceHelper preferences;
    private Spinner shiftSpinner, dropAddressSpinner;
    private View rootView;
    private TextView dropTimeText;
    /**
     * Format of every date the form shows and sends, e.g. day 5 with month index 2 is written as
     * 05-03 followed by the four-digit year.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
    /**
     * Day and English month name with no year; adding one day in milliseconds to its parse result
     * is how the following-day labels are computed.
     */
    private final SimpleDateFormat dayMonthFormat = new SimpleDateFormat("dd-MMMM", Locale.ENGLISH);
    /**
     * Set when the company address finder is opened from the pickup field; onResume then copies
     * ApplicationController.officeAddress into pickup once and clears this flag.
     */
    private boolean addressPickPending = false;
    /**
     * ShiftsPojo items from onShiftsFetchSuccess; spinner position p maps to index p - 1 because
     * position 0 holds the Select shift placeholder.
     */
    private List shiftsList;
    /**
     * StopsDetailsData items from onStopsDataFetchSuccess; null until that call, in which case the
     * saved-drop lookup is skipped.
     */
    private List stopsList;
    /**
     * Becomes true on the first real shift choice and is not reset in this class; it gates opening
     * the stop finder from the drop field.
     */
    private boolean shiftSelected;
    /**
     * Stop matched from the saved drop id or returned by the finder; findStopLatitude and
     * findStopLongitude read it, and every shift change clears it.
     */
    private StopsDetailsData selectedStop;
    /**
     * Event data of the chosen event shift; when non-null, submitRequest uses its coordinates as
     * pickup, and resetForm clears it.
     */
    private ShiftsPojo.ShiftEventPojo shiftEvent;
    private boolean showcaseShown;
    MaterialShowcaseView showcaseView;
    Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Static, so the values outlive this fragment instance: openCabHistory sets both, and
     * restoreCabState uses them to tell a return from history apart from a fresh view.
     */
    public static boolean cabHistoryOpened, cabHistoryPending;
    /**
     * Static: nextDayDrop comes from the chosen shift and makes the start picker ask which day the
     * drop falls on; pastDropAllowed lets the end picker go one day back.
     */
    public static boolean nextDayDrop, pastDropAllowed;
    /**
     * Elapsed-realtime time of the last accepted submit tap, used for the 2000 ms debounce in
     * submitRequest.
     */
    long lastClickTime;
    /**
     * Registered in onCreateView and used by launchAddressFinder; results go to onAddressResult.
     */
    private ActivityResultLauncher addressLauncher;
    /**
     * Set only when the parent fragment is a CabRequestFragment; progress display goes through it.
     */
    CabRequestFragment cabRequestParent;
    /**
     * True for the single-day option, false for the range option; decides whether weekdays are
     * validated and sent.
     */
    boolean singleDayRequest = true;
    /**
     * Weekday list taken from the second part of the weekday selection by validateForm, or null
     * for a single-day request.
     */
    private List selectedDays = new ArrayList();
    /**
     * True only when the mapping reply has IsMapped true and a BasePrice above zero; sent with
     * each request and used to pre-check drop-also.
     */
    boolean cabMapped = false;
    boolean noBasePrice=false;
    NavigationDrawerActivity drawerActivity;
    RadioButton selectedDropOption;
    /**
     * Created in onCreate; sends the requests and reports back through the listener interfaces
     * this class implements.
     */
    NormalRequestPresenter presenter;

    /**
     * Opens the stop finder only after a shift is chosen, since the drop mode for the field is
     * decided by the shift.
     */
    private void onDropFieldClicked(View v) {
        if (shiftSelected) {
            launchAddressFinder();
        } else {
            Toast.makeText(context, "Please first select shift for cab request.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Wires every form control and must run after bindViews; its last step sends the mapping
     * request whose reply sets cabMapped.
     */
    private void setupListeners() {
        submitButton.setOnClickListener(this::onSubmitClick);
        startDate.setOnClickListener(this::showStartDatePicker);
        endDate.setOnClickListener(this::onEndDateClick);
        pickupAddress.setOnClickListener(this::onPickupClick);
        dropAddress.setOnFocusChangeListener(this::onDropFocusChanged);
        dropAddress.setOnClickListener(this::onDropFieldClicked);
        shiftSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Each selection first clears the drop-time text, pastDropAllowed and selectedStop so
            // nothing from the earlier shift carries over.
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                boolean nodalPointAvailable = false;
                String timeType;
                timeType = (String) parent.getItemAtPosition(position);
                dropTimeText.setVisibility(View.GONE);
                pastDropAllowed = false;
                selectedStop = null;
                // Position 0 is the placeholder, so nextDayDrop keeps its earlier value until a
                // real shift is chosen.
                if (position > 0) {
                    nextDayDrop = ((ShiftsPojo) (shiftsList.get(position - 1))).getNextDay();
                }
                LoggerManager.getInstance().logDebug("time status", "next day :" + position + nextDayDrop);
                // With the placeholder chosen, only pickup is re-enabled; the rest of the form
                // stays as it is.
                if (timeType != null && timeType.equalsIgnoreCase("Select shift")) {
                    pickupAddress.setEnabled(true);
                } else {
                    shiftSelected = true;
                    try {
                        // Any exception in this block is logged and the code still reaches the
                        // setupDropAddress fallback below.
                        ShiftsPojo selectedShift = (ShiftsPojo) shiftsList.get(position - 1);
                        boolean isNodalPointConvertible = selectedShift.getConfiguration().isDropConsiderNodalPoint();

                        // For shifts whose drop uses a nodal point, the text field replaces the
                        // address spinner and is filled from the stop whose id equals the saved
                        // drop id, if one exists.
                        if (isNodalPointConvertible) {
                            dropAddressSpinner.setVisibility(View.GONE);
                            dropAddress.setVisibility(View.VISIBLE);
                            // A saved drop id of 0 or below, or stops not yet loaded, skips the
                            // lookup so setupDropAddress fills the home address instead.
                            if (preferences.getDropId() > 0 && stopsList != null) {
                                for (Object stopItem : stopsList) {
                                    StopsDetailsData stop = (StopsDetailsData) stopItem;
                                    if (preferences.getDropId() == stop.getStopId()) {
                                        nodalPointAvailable = true;
                                        selectedStop = stop;
                                        dropAddress.setText(stop.getStopAddress());
                                        dropAddress.setEnabled(false);
                                    }
                                }
                            }

                        }
                        // An event shift with event data fixes pickup and both dates to the event,
                        // forces the single-day option and hides drop-also; any other shift
                        // restores the editable defaults through resetForm.
                        boolean isEventShift = selectedShift.isEventShift();
                        ShiftsPojo.ShiftEventPojo eventPojo = selectedShift.getShiftEvent();
                        if (isEventShift && eventPojo != null) {
                            shiftEvent = eventPojo;
                            pickupAddress.setText(eventPojo.getAddress());
                            startDate.setText(eventPojo.getRequestDate());
                            endDate.setText(eventPojo.getRequestDate());
                            pickupAddress.setEnabled(false);
                            startDate.setEnabled(false);
                            endDate.setEnabled(false);
                            dateOptionGroup.check(R.id.R9);
                            dateOptionGroup.setVisibility(View.GONE);
                            dropAlsoCheckBox.setChecked(false);
                            dropAlsoCheckBox.setVisibility(View.GONE);
                        } else {
                            resetForm();
                        }
                    } catch (Exception e) {
                        LoggerManager.getInstance().logException(e);
                    }
                    // Without a matched stop, the drop falls back to home, or to the home and
                    // alternate address spinner.
                    if (!nodalPointAvailable) {
                        setupDropAddress();
                    }
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        dateOptionGroup.setOnCheckedChangeListener(this);
        checkEmployeeMapping();
    }

    /**
     * Sends the request in stages: debounce, form checks, coordinate lookup, coordinate checks;
     * the presenter then answers through onShiftRequestResult or the prepaid callbacks.
     */
    private void submitRequest() {
        try {
            // Taps within 2000 ms of the last accepted tap are ignored, e.g. a second tap 1500 ms
            // later does nothing; the time is stored before validation, so a failed validation
            // also starts the window.
            if (SystemClock.elapsedRealtime() - lastClickTime < 2000) {
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();
            if (validateForm()) {
                String pickUpLatitude = "", pickUpLongitude = "", dropLatitude = "", dropLongitude = "";
                // Pickup is the event location for event shifts, otherwise the office coordinates
                // in ApplicationController, left empty when those are not valid so
                // validateAddresses rejects them.
                if (shiftEvent != null) {
                    pickUpLatitude = shiftEvent.getLatitude() + "";
                    pickUpLongitude = shiftEvent.getLongitude() + "";
                } else {
                    if (Commonutils.isValidCoordinateStrings(ApplicationController.officeLatitude, ApplicationController.officeLongitude)) {
                        pickUpLatitude = ApplicationController.officeLatitude;
                        pickUpLongitude = ApplicationController.officeLongitude;
                    }
                }

                // Drop coordinates come from matching the drop text, ignoring case, against the
                // saved home address and then the alternate address; anything else goes to the
                // nodal-point lookup.
                if (dropAddressText.equalsIgnoreCase(preferences.getHome_Address())) {
                    dropLatitude = preferences.getHome_Lat();
                    dropLongitude = preferences.getHome_Lng();
                } else if (dropAddressText.equalsIgnoreCase(preferences.getAlter_Address())) {
                    dropLatitude = preferences.getAlt_Lat();
                    dropLongitude = preferences.getAlt_Lng();
                } else {
                    // For a nodal-point shift the coordinates come from selectedStop and are null
                    // if the drop text no longer matches it; for other shifts they stay empty
                    // strings.
                    boolean isNodalPointConvertible = ((ShiftsPojo) (shiftsList.get(shiftSpinner.getSelectedItemPosition() - 1))).getConfiguration().isDropConsiderNodalPoint();
                    if (isNodalPointConvertible) {
                        dropLatitude = findStopLatitude(dropAddress.getText().toString());
                        dropLongitude = findStopLongitude(dropAddress.getText().toString());
                    }
                }

                if (validateAddresses(pickUpLatitude, pickUpLongitude, dropLatitude, dropLongitude, getSelectedShiftId())) {
                    cabRequestParent.showProgress("Sending Cab request..");
                    HashMap<String, String> postDataMap = new HashMap<>();
                    // Null for single-day requests and when seven or more days are selected; e.g.
                    // three selected days are sent as a three-item array.
                    JSONArray daysJsonArray = singleDayRequest || selectedDays.size() >= 7 ? null : new JSONArray(selectedDays);
                    postDataMap.put("EmployeeId", preferences.getEmployeeId());
                    // RequestType and direction are sent as fixed values for this form.
                    postDataMap.put("RequestType", "1");
                    postDataMap.put("ShiftId", getSelectedShiftId());
                    postDataMap.put("StartDate", startDate.getText().toString());
                    postDataMap.put("EndDate", endDate.getText().toString());
                    postDataMap.put("direction", "1");
                    postDataMap.put("PickupAddress", pickupAddress.getText().toString());
                    postDataMap.put("PickupLatitude", pickUpLatitude);
                    postDataMap.put("PickupLongitude", pickUpLongitude);
                    postDataMap.put("DropAddress", dropAddressText);
                    postDataMap.put("DropLatitude", dropLatitude);
                    postDataMap.put("DropLongitude", dropLongitude);
                    if (dropAlsoCheckBox.isChecked()) {
                        postDataMap.put("DropAlso", "true");
                    } else {
                        postDataMap.put("DropAlso", "false");
                    }

                    LoggerManager.getInstance().logDebug("FromOfficeDropRequest", "CabRequest" + postDataMap);
                    presenter.requestCab(postDataMap, daysJsonArray, cabMapped);
                } else {
                    Commonutils.showSnackbar(getContext(), "Please select pickup and drop locations with a valid address");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds labels with the placeholder at index 0 and shift i at i + 1, which is why every
     * lookup elsewhere subtracts one.
     */
    private void populateShiftSpinner() {
        try {
            int shiftListSize = shiftsList.size();
            String[] shiftItems = new String[shiftListSize + 1];
            shiftItems[0] = "Select shift";
            if (shiftListSize != 0) {
                for (int index = 0; index < shiftListSize; index++) {
                    String startTime = ((ShiftsPojo) shiftsList.get(index)).getStartTime();
                    String endTime = ((ShiftsPojo) shiftsList.get(index)).getEndTime();
                    String shiftName = ((ShiftsPojo) shiftsList.get(index)).getShiftName();
                    try {
                        // Removes the last three characters of each time, e.g. 09:30:00 becomes
                        // 09:30; if this throws, that label stays null in the array.
                        startTime = startTime.substring(0, startTime.length() - 3);
                        endTime = endTime.substring(0, endTime.length() - 3);
                        // Named shifts read like Night(22:00-06:00) and unnamed ones like
                        // 22:00-06:00; the drop-day texts later take the label from its first
                        // hyphen, e.g. -06:00).
                        if (Commonutils.isNotEmpty(shiftName)) {
                            shiftItems[index + 1] = shiftName + "(" + startTime + "-" + endTime + ")";
                        } else {
                            shiftItems[index + 1] = startTime + "-" + endTime;
                        }
                    } catch (Exception e) {
                        LoggerManager.getInstance().logException(e);
                    }
                }
            }

            ArrayAdapter shiftAdapter = new ArrayAdapter(getActivity(), R.layout.k3, shiftItems);
            shiftAdapter.setDropDownViewResource(R.layout.k3);
            shiftSpinner.setAdapter(shiftAdapter);
            // Ends any progress shown while the shifts were loading.
            hideCabRequestProgress();
        } catch (Exception e) {
        }

    }

    /**
     * Restores the non-event state: office address as pickup, empty editable dates, the single-day
     * option and a visible drop-also box, checked only when cabMapped and isConfig99Enabled are
     * both true.
     */
    private void resetForm() {
        String defaultAddress = Commonutils.defaultIfEmpty(ApplicationController.officeAddress, "");
        pickupAddress.setText(String.format("%s", defaultAddress));
        pickupAddress.setEnabled(true);
        startDate.setText("");
        endDate.setText("");
        startDate.setEnabled(true);
        endDate.setEnabled(true);
        // Checking R.id.R9 fires onCheckedChanged, which sets singleDayRequest and hides the
        // weekday row.
        dateOptionGroup.check(R.id.R9);
        dateOptionGroup.setVisibility(View.VISIBLE);
        dateOptionGroup.setOnCheckedChangeListener(this);
        shiftEvent = null;
        dropAlsoCheckBox.setVisibility(View.VISIBLE);
        if (cabMapped && presenter.isConfig99Enabled()) {
            dropAlsoCheckBox.setChecked(true);
        } else
            dropAlsoCheckBox.setChecked(false);
    }

    /**
     * With alternate addresses enabled and one saved, the drop is chosen from a two-item spinner
     * of home and alternate; otherwise the field shows the home address and is locked.
     */
    private void setupDropAddress() {
        if (preferences.isAltAdressNeeded()) {
            if (!preferences.getAlter_Address().equalsIgnoreCase("")) {
                dropAddressSpinner.setVisibility(View.VISIBLE);
                dropAddress.setVisibility(View.GONE);
                String[] addressType = {preferences.getHome_Address(), preferences.getAlter_Address()};
                ArrayAdapter addressArrayAdapter = new ArrayAdapter(context, R.layout.j1, addressType);
                addressArrayAdapter.setDropDownViewResource(R.layout.j1);
                dropAddressSpinner.setAdapter(addressArrayAdapter);
            } else {
                dropAddress.setText(preferences.getHome_Address());
                dropAddress.setEnabled(false);
            }
        } else {
            dropAddress.setText(preferences.getHome_Address());
            dropAddress.setEnabled(false);
        }
    }

    /**
     * Opens at today when the end field is empty, else at the date already in it; the chosen date
     * is written back in dateFormat's pattern.
     */
    private void showEndDatePicker() {
        try {
            Calendar calendar = Calendar.getInstance();
            int currentYear = calendar.get(Calendar.YEAR);
            int currentMonth = calendar.get(Calendar.MONTH);
            int currentDay = calendar.get(Calendar.DATE);
            LoggerManager.getInstance().logDebug("time status", "next day : mday" + currentDay);

            if (Commonutils.isNullString(endDate.getText().toString())) {
                DatePickerDialog datePicker = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        endDate.setText(String.format("%02d", day) + "-" + String.format("%02d", (month + 1)) + "-" + year);
                    }
                }, currentYear, currentMonth, currentDay);
                datePicker.setTitle("Select End date");
                // The minimum is one day back, 86,400,000 ms, when the start moved to the previous
                // day; otherwise it is one second back, which still allows today.
                if (pastDropAllowed)
                    datePicker.getDatePicker().setMinDate(System.currentTimeMillis() - (1000 * 60 * 60 * 24));
                else
                    datePicker.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
                datePicker.show();
            } else {
                try {
                    // A value that does not parse is logged and no picker opens.
                    calendar.setTime(dateFormat.parse(endDate.getText().toString()));
                    int fieldYear = calendar.get(Calendar.YEAR);
                    int fieldMonth = calendar.get(Calendar.MONTH);
                    int fieldDay = calendar.get(Calendar.DATE);
                    LoggerManager.getInstance().logDebug("time status", "next day : mday");
                    DatePickerDialog datePicker = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                            endDate.setText(String.format("%02d", day) + "-" + String.format("%02d", (month + 1)) + "-" + year);
                        }
                    }, fieldYear, fieldMonth, fieldDay);
                    datePicker.setTitle("Select End date");
                    if (pastDropAllowed)
                        datePicker.getDatePicker().setMinDate(System.currentTimeMillis() - (1000 * 60 * 60 * 24));
                    else
                        datePicker.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
                    datePicker.show();
                } catch (ParseException e) {
                    LoggerManager.getInstance().logException(e);
                }
            }
        } catch (Exception e) {
        }

    }

    /**
     * Both branches run the same flow and differ only in the initial date, today or the current
     * field value; with nextDayDrop set, a dialog asks which day the drop falls on before the
     * start date is filled.
     */
    private void showStartDatePicker(View view) {
        try {
            Calendar calendar = Calendar.getInstance();
            int currentYear = calendar.get(Calendar.YEAR);
            int currentMonth = calendar.get(Calendar.MONTH);
            int currentDay = calendar.get(Calendar.DATE);
            // Day of month when the picker opens; the picked-day option compares the chosen day
            // minus one against it to set pastDropAllowed.
            int currentDayofmonth = calendar.get(Calendar.DATE);
            leapDaySelected = false;

            if (Commonutils.isNullString(startDate.getText().toString())) {
                DatePickerDialog datePicker = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        // Day and one-based month are zero-padded, e.g. day 5 with month index 2
                        // gives 05-03 followed by the year.
                        String selectedStartDate = String.format("%02d", day) + "-" + String.format("%02d", (month + 1)) + "-" + year;
                        // shift ends on the next day: let the user choose which day the drop falls on
                        if (nextDayDrop) {
                            try {
                                calendar.setTime(dateFormat.parse(selectedStartDate));
                            } catch (ParseException e) {
                                LoggerManager.getInstance().logException(e);
                            }
                            // Taken in English, because dayMonthFormat parses English month names.
                            monthName = calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.ENGLISH);

                            // Dialog with two options: rb_nextday is labelled with the picked day
                            // and rb_currentDay with the day after it.
                            Dialog cabTypeDialog = new Dialog(context);
                            cabTypeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            cabTypeDialog.setCancelable(true);
                            cabTypeDialog.setContentView(R.layout.W1);
                            cabTypeDialog.show();
                            final RadioButton rb_nextday = (RadioButton) cabTypeDialog.findViewById(R.id.lf);
                            final RadioButton rb_currentDay = (RadioButton) cabTypeDialog.findViewById(R.id.Hc);
                            final RadioGroup rg_drodopsions = (RadioGroup) cabTypeDialog.findViewById(R.id.Fc);
                            Button get_dialog_btnOk = (Button) cabTypeDialog.findViewById(R.id.Vg);

                            // Label is the picked day and month name followed by the shift label
                            // from its first hyphen.
                            rb_nextday.setText(String.format("%02d", day) + " " + monthName + "- " + shiftSpinner.getSelectedItem().toString().substring((shiftSpinner.getSelectedItem().toString().indexOf("-"))));
                            try {
                                // Month index 1 is February; in years divisible by four, days 29
                                // and 28 get fixed labels because dayMonthFormat has no year, and
                                // its default year has no February 29.
                                if (month == 1) {
                                    if (year % 4 == 0) {
                                        if (day == 29) {
                                            rb_currentDay.setText("01" + " " + "March" + "-" + shiftSpinner.getSelectedItem().toString().substring((shiftSpinner.getSelectedItem().toString().indexOf("-"))));
                                            leapDaySelected = true;
                                        } else if (day == 28) {
                                            rb_currentDay.setText("29" + " " + "February" + "-" + shiftSpinner.getSelectedItem().toString().substring((shiftSpinner.getSelectedItem().toString().indexOf("-"))));
                                            leapDaySelected = true;
                                        } else
                                            rb_currentDay.setText(dayMonthFormat.format(dayMonthFormat.parse(day + "-" + monthName).getTime() + (1000 * 60 * 60 * 24)).replace("-", " ") + "-" + shiftSpinner.getSelectedItem().toString().substring((shiftSpinner.getSelectedItem().toString().indexOf("-"))));
                                    } else
                                        rb_currentDay.setText(dayMonthFormat.format(dayMonthFormat.parse(day + "-" + monthName).getTime() + (1000 * 60 * 60 * 24)).replace("-", " ") + "-" + shiftSpinner.getSelectedItem().toString().substring((shiftSpinner.getSelectedItem().toString().indexOf("-"))));

                                } else {
                                    // Other dates add one day to the yearless parse, e.g. 31
                                    // January gives 01 February, and the hyphen becomes a space.
                                    rb_currentDay.setText(dayMonthFormat.format(dayMonthFormat.parse(day + "-" + monthName).getTime() + (1000 * 60 * 60 * 24)).replace("-", " ") + "-" + shiftSpinner.getSelectedItem().toString().substring((shiftSpinner.getSelectedItem().toString().indexOf("-"))));

                                }
                            } catch (ParseException e) {
                                LoggerManager.getInstance().logException(e);
                            }
                            get_dialog_btnOk.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // OK only shows a toast until one of the two options is
                                    // checked.
                                    if (rb_nextday.isChecked() || rb_currentDay.isChecked()) {
                                        String startDropDate = "";
                                        // Picked-day option: the request start date becomes the
                                        // day before, while the drop-time text shows the picked
                                        // day.
                                        if (rg_drodopsions.getCheckedRadioButtonId() == cabTypeDialog.findViewById(R.id.lf).getId()) {
                                            try {
                                                // Subtracts 86,400,000 ms from the parsed date, e.g.
                                                // the first of a month becomes the last day of the
                                                // month before.
                                                startDropDate = dateFormat.format(dateFormat.parse(String.format("%02d", day) + "-" + String.format("%02d", (month + 1)) + "-" + year).getTime() - (1000 * 60 * 60 * 24));
                                            } catch (ParseException e) {
                                                LoggerManager.getInstance().logException(e);
                                            }
                                            // Only day-of-month numbers are compared: a chosen day
                                            // minus one below today's day sets pastDropAllowed, so
                                            // the end picker may go one day back.
                                            if (day - 1 >= currentDayofmonth)
                                                pastDropAllowed = false;
                                            else
                                                pastDropAllowed = true;
                                            dropTimeText.setVisibility(View.VISIBLE);
                                            dropTimeText.setText("Your drop time is " + String.format("%02d", day) + " " + monthName + shiftSpinner.getSelectedItem().toString().substring((shiftSpinner.getSelectedItem().toString().indexOf("-"))));
                                        } else if (rg_drodopsions.getCheckedRadioButtonId() == cabTypeDialog.findViewById(R.id.Hc).getId()) {
                                            // Following-day option: the picked date itself is sent
                                            // as the start, and the drop-time text shows the next
                                            // day.
                                            startDropDate = String.format("%02d", day) + "-" + String.format("%02d", (month + 1)) + "-" + year;
                                            pastDropAllowed = false;
                                            dropTimeText.setVisibility(View.VISIBLE);
                                            try {
                                                // For February 28 the text is fixed to 29 February;
                                                // for February 29 the yearless parse is shown
                                                // unchanged, which lenient parsing rolls to
                                                // 01-March.
                                                if (leapDaySelected) {
                                                    if (day == 28) {
                                                        dropTimeText.setText("Your drop time is 29" + " " + "February" + shiftSpinner.getSelectedItem().toString().substring((shiftSpinner.getSelectedItem().toString().indexOf("-"))));
                                                    } else
                                                        dropTimeText.setText("Your drop time is " + dayMonthFormat.format(dayMonthFormat.parse(String.format("%02d", day) + "-" + monthName).getTime()) + shiftSpinner.getSelectedItem().toString().substring((shiftSpinner.getSelectedItem().toString().indexOf("-"))));
                                                } else {
                                                    dropTimeText.setText("Your drop time is " + dayMonthFormat.format(dayMonthFormat.parse(String.format("%02d", day) + "-" + monthName).getTime() + (1000 * 60 * 60 * 24)) + shiftSpinner.getSelectedItem().toString().substring((shiftSpinner.getSelectedItem().toString().indexOf("-"))));
                                                }
                                            } catch (ParseException e) {
                                                LoggerManager.getInstance().logException(e);
                                            }

                                        }
                                        // Stores the chosen option, closes the dialog and only
                                        // then fills the start field.
                                        selectedDropOption = (RadioButton) cabTypeDialog.findViewById(rg_drodopsions.getCheckedRadioButtonId());
                                        cabTypeDialog.dismiss();
                                        startDate.setText(startDropDate);
                                    } else {
                                        Toast.makeText(getContext(), "please select any one option", Toast.LENGTH_LONG).show();
                                    }
                                }

                            });

                        } else {
                            // Without a next-day shift, the picked date is used as it is.
                            startDate.setText(selectedStartDate);
                        }
                    }
                }, currentYear, currentMonth, currentDay);
                datePicker.setTitle("Select start date");
                // Start cannot be before today; going back one second keeps today selectable.
                datePicker.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
                datePicker.show();
            } else {
                // Same flow as above, but the picker opens at the date already in the field; a
                // value that does not parse is logged and no picker opens.
                try {
                    calendar.setTime(dateFormat.parse(startDate.getText().toString()));
                    int fieldYear = calendar.get(Calendar.YEAR);
                    int fieldMonth = calendar.get(Calendar.MONTH);
                    int fieldDay = calendar.get(Calendar.DATE);
                    DatePickerDialog datePicker = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                            String selectedStartDate = String.format("%02d", day) + "-" + String.format("%02d", (month + 1)) + "-" + year;
                            // shift ends on the next day: let the user choose which day the drop falls on
                            if (nextDayDrop) {
                                try {
                                    calendar.setTime(dateFormat.parse(selectedStartDate));
                                } catch (ParseException e) {
                                    LoggerManager.getInstance().logException(e);
                                }
                                monthName = calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.ENGLISH);

                                Dialog cabTypeDialog = new Dialog(context);
                                cabTypeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                cabTypeDialog.setCancelable(true);
                                cabTypeDialog.setContentView(R.layout.W1);
                                cabTypeDialog.show();
                                final RadioButton rb_nextday = (RadioButton) cabTypeDialog.findViewById(R.id.lf);
                                final RadioButton rb_currentDay = (RadioButton) cabTypeDialog.findViewById(R.id.Hc);
                                final RadioGroup rg_drodopsions = (RadioGroup) cabTypeDialog.findViewById(R.id.Fc);
                                Button get_dialog_btnOk = (Button) cabTypeDialog.findViewById(R.id.Vg);

                                rb_nextday.setText(String.format("%02d", day) + " " + monthName + shiftSpinner.getSelectedItem().toString().substring((shiftSpinner.getSelectedItem().toString().indexOf("-"))));
                                try {
                                    if (month == 1) {
                                        if (year % 4 == 0) {
                                            if (day == 29) {
                                                rb_currentDay.setText("01" + " " + "March" + "-" + shiftSpinner.getSelectedItem().toString().substring((shiftSpinner.getSelectedItem().toString().indexOf("-"))));
                                                leapDaySelected = true;
                                            } else if (day == 28) {
                                                rb_currentDay.setText("29" + " " + "February" + "-" + shiftSpinner.getSelectedItem().toString().substring((shiftSpinner.getSelectedItem().toString().indexOf("-"))));
                                                leapDaySelected = true;
                                            } else
                                                rb_currentDay.setText(dayMonthFormat.format(dayMonthFormat.parse(day + "-" + monthName).getTime() + (1000 * 60 * 60 * 24)).replace("-", " ") + "-" + shiftSpinner.getSelectedItem().toString().substring((shiftSpinner.getSelectedItem().toString().indexOf("-"))));
                                        } else
                                            rb_currentDay.setText(dayMonthFormat.format(dayMonthFormat.parse(day + "-" + monthName).getTime() + (1000 * 60 * 60 * 24)).replace("-", " ") + "-" + shiftSpinner.getSelectedItem().toString().substring((shiftSpinner.getSelectedItem().toString().indexOf("-"))));

                                    } else {
                                        rb_currentDay.setText(dayMonthFormat.format(dayMonthFormat.parse(day + "-" + monthName).getTime() + (1000 * 60 * 60 * 24)).replace("-", " ") + "-" + shiftSpinner.getSelectedItem().toString().substring((shiftSpinner.getSelectedItem().toString().indexOf("-"))));

                                    }
                                } catch (ParseException e) {
                                    LoggerManager.getInstance().logException(e);
                                }
                                get_dialog_btnOk.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (rb_nextday.isChecked() || rb_currentDay.isChecked()) {
                                            String startDropDate = "";
                                            if (rg_drodopsions.getCheckedRadioButtonId() == cabTypeDialog.findViewById(R.id.lf).getId()) {
                                                try {
                                                    // As in the first branch, the start moves one day
                                                    // back and pastDropAllowed depends on the chosen day
                                                    // minus one versus today's day.
                                                    startDropDate = dateFormat.format(dateFormat.parse(String.format("%02d", day) + "-" + String.format("%02d", (month + 1)) + "-" + year).getTime() - (1000 * 60 * 60 * 24));
                                                } catch (ParseException e) {
                                                    LoggerManager.getInstance().logException(e);
                                                }
                                                LoggerManager.getInstance().logDebug("time status", "next day : mday" + (day - 1) + calendar.get(Calendar.DATE));
                                                if (day - 1 >= currentDayofmonth)
                                                    pastDropAllowed = false;
                                                else
                                                    pastDropAllowed = true;
                                                dropTimeText.setVisibility(View.VISIBLE);
                                                dropTimeText.setText("Your drop time is " + String.format("%02d", day) + " " + monthName + shiftSpinner.getSelectedItem().toString().substring((shiftSpinner.getSelectedItem().toString().indexOf("-"))));
                                            } else if (rg_drodopsions.getCheckedRadioButtonId() == cabTypeDialog.findViewById(R.id.Hc).getId()) {
                                                // Following-day option, handled as in the first
                                                // branch.
                                                startDropDate = String.format("%02d", day) + "-" + String.format("%02d", (month + 1)) + "-" + year;
                                                pastDropAllowed = false;
                                                dropTimeText.setVisibility(View.VISIBLE);

                                                try {
                                                    if (leapDaySelected) {
                                                        if (day == 28) {
                                                            dropTimeText.setText("Your drop time is 29-February" + shiftSpinner.getSelectedItem().toString().substring((shiftSpinner.getSelectedItem().toString().indexOf("-"))));
                                                        } else
                                                            dropTimeText.setText("Your drop time is " + dayMonthFormat.format(dayMonthFormat.parse(String.format("%02d", day) + "-" + monthName).getTime()) + shiftSpinner.getSelectedItem().toString().substring((shiftSpinner.getSelectedItem().toString().indexOf("-"))));
                                                    } else
                                                        dropTimeText.setText("Your drop time is " + dayMonthFormat.format(dayMonthFormat.parse(String.format("%02d", day) + "-" + monthName).getTime() + (1000 * 60 * 60 * 24)) + shiftSpinner.getSelectedItem().toString().substring((shiftSpinner.getSelectedItem().toString().indexOf("-"))));

                                                } catch (ParseException e) {
                                                    LoggerManager.getInstance().logException(e);
                                                }
                                            }
                                            selectedDropOption = (RadioButton) cabTypeDialog.findViewById(rg_drodopsions.getCheckedRadioButtonId());
                                            cabTypeDialog.dismiss();
                                            startDate.setText(startDropDate);
                                        } else {
                                            Toast.makeText(FromOfficeDropRequestCabFragment.this.getContext(), "please select any one option", Toast.LENGTH_LONG).show();
                                        }
                                    }

                                });
                            } else {
                                startDate.setText(selectedStartDate);
                            }
                        }
                    }, fieldYear, fieldMonth, fieldDay);
                    datePicker.setTitle("Select start date");
                    datePicker.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
                    datePicker.show();
                } catch (ParseException e) {
                    LoggerManager.getInstance().logException(e);
                }
            }
        } catch (Exception e) {
        }

    }

    /**
     * Checks in order: a shift is chosen, pickup is present and not the R.string.c0 text, drop is
     * present, both dates are present, end is not before start, then the weekdays for range
     * requests; the first failure shows a toast and returns false.
     */
    private boolean validateForm() {
        try {
            String selectedShift = (String) shiftSpinner.getSelectedItem();
            if (selectedShift.equalsIgnoreCase("Select shift")) {
                Toast.makeText(context, "Please select shift timings.", Toast.LENGTH_SHORT).show();
                return false;
            }


            String sourceAddress;
            String destinationAddress;
            sourceAddress = pickupAddress.getText().toString();
            // Reads the drop from whichever control is visible and stores it in dropAddressText
            // for submitRequest.
            if (dropAddressSpinner.getVisibility() == View.VISIBLE) {
                destinationAddress = dropAddressSpinner.getSelectedItem().toString();
            } else
                destinationAddress = dropAddress.getText().toString();

            dropAddressText = destinationAddress;
            if (Commonutils.isNullString(sourceAddress) || sourceAddress.equalsIgnoreCase(getString(R.string.c0))) {
                Toast.makeText(context, "Enter from address.", Toast.LENGTH_SHORT).show();
                return false;
            }
            if (Commonutils.isNullString(destinationAddress)) {
                Toast.makeText(context, "Enter To address.", Toast.LENGTH_SHORT).show();
                return false;
            }

            if (Commonutils.isNullString(startDate.getText().toString())) {
                Toast.makeText(context, "Please select start date.", Toast.LENGTH_SHORT).show();
                return false;
            }

            if (Commonutils.isNullString(endDate.getText().toString())) {
                Toast.makeText(context, "Please select end date.", Toast.LENGTH_SHORT).show();
                return false;
            }

            Date selectedStartDate = new Date();
            Date selectedEndDate = new Date();

            if (!Commonutils.isNullString(startDate.getText().toString()) && !Commonutils.isNullString(endDate.getText().toString())) {

                //Start date and End Date Validations
                try {
                    selectedStartDate = dateFormat.parse(startDate.getText().toString());
                    selectedEndDate = dateFormat.parse(endDate.getText().toString());
                    // Equal dates pass; otherwise start must be strictly before end. A date that
                    // fails to parse is logged and this check is skipped.
                    if (!startDate.getText().toString().equalsIgnoreCase(endDate.getText().toString()) && !selectedStartDate.before(selectedEndDate)) {
                        Toast.makeText(context, "Please select valid date range!", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                } catch (ParseException e) {
                    LoggerManager.getInstance().logException(e);
                }
            }
            // Range requests need at least one weekday; a range shorter than seven days must also
            // contain each chosen weekday, and the second list from buildWeekdayResult names the
            // missing days for the toast.
            if (!singleDayRequest) {
                Pair<List<String>, List<String>> days = weekdaysSource.getSelectedDays();
                selectedDays = days.second;
                if (selectedDays.size() <= 0) {
                    Toast.makeText(getActivity(), "Please select day's in selected date range.", Toast.LENGTH_SHORT).show();
                    return false;
                }
                if (DateTimeFormats.daysBetween(selectedStartDate, selectedEndDate) < 7) {
                    StringBuilder notSelectedDays = new StringBuilder();
                    Triple<Boolean, List<String>, ?> daysSelected = DateTimeFormats.buildWeekdayResult(days.first, selectedStartDate, selectedEndDate);
                    if (!daysSelected.getFirst()) {
                        for (String day : daysSelected.getSecond()) {
                            notSelectedDays.append(day).append(" ");
                        }
                        Toast.makeText(getActivity(), notSelectedDays + "not available in selected date range.", Toast.LENGTH_SHORT).show();
                        return false;
                    } else {
                        Log.d("FromOfficeDropRequest", daysSelected.getThird() + "" + selectedDays);
                    }
                }

                Log.d("FromOfficeDropRequest", "" + selectedDays);
            } else {
                // Null selectedDays marks a single-day request.
                selectedDays = null;
            }
        } catch (Exception e) {
        }

        return true;
    }

    /**
     * Rejects, in order: invalid pickup coordinates, invalid drop coordinates, a missing shift id,
     * and a pickup equal to the drop by case-insensitive string comparison of both coordinates.
     */
    private boolean validateAddresses(String fromlatitude, String fromlongitude, String tolatitude, String tolongitude, String selectedShiftId) {
        try {
            if (!Commonutils.isValidCoordinateStrings(fromlatitude, fromlongitude)) {
                Commonutils.showSnackbar(context, "From Address Not found");
                return false;
            }
            if (!Commonutils.isValidCoordinateStrings(tolatitude, tolongitude)) {
                Commonutils.showSnackbar(context, "To Address Not found");
                return false;
            }
            if (Commonutils.isNullString(selectedShiftId)) {
                Toast.makeText(context, "Shift not found", Toast.LENGTH_SHORT).show();
                return false;
            }
            if (!Commonutils.isNullString(fromlatitude) && !Commonutils.isNullString(fromlongitude) && !Commonutils.isNullString(tolatitude) && !Commonutils.isNullString(tolongitude)) {
                if (fromlatitude.equalsIgnoreCase(tolatitude) && fromlongitude.equalsIgnoreCase(tolongitude)) {
                    Toast.makeText(context, "Source and Destination address are same", Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
        } catch (Exception e) {
        }
        return true;
    }

    /**
     * Sets both static flags before starting the history screen, so restoreCabState can tell the
     * return apart from a fresh view.
     */
    private void openCabHistory() {
        cabHistoryOpened = true;
        cabHistoryPending = true;
        startActivity(new Intent(getActivity(), CabHistoryActivity.class));
    }

    /**
     * Called from onViewCreated. After a history visit, the first rebuild only clears
     * cabHistoryOpened; a later rebuild while cabHistoryPending is still true clears the shared
     * office fields. The next-day flags are reset every time.
     */
    private void restoreCabState() {
        if (!cabHistoryOpened && cabHistoryPending) {
            clearAppControllerState();
        } else {
            cabHistoryOpened = false;
        }
        nextDayDrop = false;
        pastDropAllowed = false;
    }

    /**
     * Clears the office selection shared through ApplicationController, so resetForm and
     * submitRequest find no office address or coordinates.
     */
    private void clearAppControllerState() {
        ApplicationController.officeLatitude = null;
        ApplicationController.officeLongitude = null;
        ApplicationController.officeAddress = null;
        ApplicationController.officeCompanyId = 0;
        ApplicationController.officeStopId = null;
    }


    /**
     * Registers this fragment as the back-press listener before showing the history-menu tutorial,
     * so onBackPressHandled can hide it while it is displayed.
     */
    private void showShowcase(View view) {
        if (getActivity() == null || getActivity().isFinishing()) return;

        try {
            ApplicationController.getInstance().setBackPressListener(this);
            showcaseView = new MaterialShowcaseView(getActivity())
                    .setup(getActivity(),
                            view,
                            ToolConst.Params.CAB_HISTORY_MENU,
                            ToolConst.ShowCaseId.CAB_HISTORY_MENU,
                            0);
            showcaseView.show(this);
        } catch (Exception se) {
            LoggerManager.getInstance().logException(se);
        }
    }

    /**
     * Finds every view on rootView, applies the Roboto font, builds the weekday buttons with
     * Monday first and three-letter names, hides the range row and locks the drop field until a
     * shift sets its mode.
     */
    private void bindViews() {

        pickupAddress = rootView.findViewById(R.id.J8);
        dropAddress = rootView.findViewById(R.id.H8);
        dropAddressSpinner = rootView.findViewById(R.id.e5);
        startDate = rootView.findViewById(R.id.Bg);
        endDate = rootView.findViewById(R.id.w9);
        submitButton = rootView.findViewById(R.id.He);
        shiftSpinner = rootView.findViewById(R.id.Bf);
        dropAlsoCheckBox = rootView.findViewById(R.id.q0);
        dropTimeText = rootView.findViewById(R.id.Ic);
        TextView addressLabel = rootView.findViewById(R.id.wf);
        TextView fromOfficeLabel = rootView.findViewById(R.id.rg);
        TextView dropLabel = rootView.findViewById(R.id.i8);
        TextView startDateLabel = rootView.findViewById(R.id.Fg);
        TextView endDateLabel = rootView.findViewById(R.id.A9);
        dateOptionGroup = rootView.findViewById(R.id.M7);
        rangeLayout = rootView.findViewById(R.id.nf);
        Typeface typeface = Typeface.createFromAsset(context.getResources().getAssets(), "Roboto-Regular.ttf");
        weekdaysSource =
                new WeekdaysDataSource(getActivity(), R.id.ak, rootView)
                        .setFirstDayOfWeek(Calendar.MONDAY)
                        .setDrawableType(WeekdaysDataSource.DRAWABLE_ROUND_RECT)
                        .setSelectedColorRes(R.color.f)
                        .setUnselectedColor(getResources().getColor(R.color.l))
                        .setTextColorUnselectedRes(R.color.c)
                        .setFontTypeFace(typeface)
                        .setFontBaseSize(14)
                        .setNumberOfLetters(3)
                        .start(this);
        rangeLayout.setVisibility(View.GONE);
        pickupAddress.setTypeface(typeface);
        dropAddress.setTypeface(typeface);
        startDate.setTypeface(typeface);
        endDate.setTypeface(typeface);
        submitButton.setTypeface(typeface);
        dropAlsoCheckBox.setTypeface(typeface);
        addressLabel.setTypeface(typeface);
        fromOfficeLabel.setTypeface(typeface);
        dropLabel.setTypeface(typeface);
        startDateLabel.setTypeface(typeface);
        endDateLabel.setTypeface(typeface);

        dropAddress.setEnabled(false);
    }


    private void setupAfterShifts() {
    }

    /**
     * Returns the selected stop's latitude only when the drop text still equals that stop's
     * address, ignoring case; otherwise null.
     */
    private String findStopLatitude(String nodalPointAddress) {
        if (selectedStop != null && selectedStop.getStopAddress().equalsIgnoreCase(nodalPointAddress)) {
            return selectedStop.getStopLattitude();
        }

        return null;
    }

    /**
     * Longitude counterpart of findStopLatitude, with the same address match.
     */
    private String findStopLongitude(String nodalPointAddress) {
        if (selectedStop != null && selectedStop.getStopAddress().equalsIgnoreCase(nodalPointAddress)) {
            return selectedStop.getStopLongitude();
        }
        return null;

    }

    /**
     * Maps the spinner position to a shiftsList index by subtracting one for the placeholder; the
     * id stays null only when the spinner has no selection.
     */
    private String getSelectedShiftId() {
        String shiftId = null;
        if (shiftSpinner.getSelectedItemPosition() != Spinner.INVALID_POSITION) {
            shiftId = ((ShiftsPojo) (shiftsList.get(shiftSpinner.getSelectedItemPosition() - 1))).getShiftId();
        }
        return shiftId;
    }

    /**
     * Takes the context from the container view, so context is available from onCreateView onward.
     */
    private void initContextAndPrefs(ViewGroup container) {
        this.context = container.getContext();
        this.preferences = PreferenceHelper.getInstance();
    }

    private void registerAddressResult() {
        addressLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                this::onAddressResult
        );
    }

    /**
     * Serializes stopsList to JSON with Gson and passes it as the stopList extra, so the finder
     * lists the stops known here; any exception stops the launch without a message.
     */
    private void launchAddressFinder() {
        try {
            Type listType = new TypeToken<List<StopsDetailsData>>() {
            }.getType();
            Gson gson = new Gson();
            String jsonList = gson.toJson(stopsList, listType);

            Intent intent = new Intent(context, AddressFinderActivity.class);
            intent.putExtra("stopList", jsonList);
            addressLauncher.launch(intent);
        } catch (Exception e) {
        }
    }

    private void onAddressResult(ActivityResult result) {
        // Only RESULT_FOUND_ADDRESS with data is handled. Any other result leaves selectedStop and the
        // field unchanged.
        if (result.getResultCode() == AddressFinderActivity.RESULT_FOUND_ADDRESS && result.getData() != null) {
            // The stop from the selectedAddress extra becomes selectedStop, so findStopLatitude
            // later matches the address written into the field.
            selectedStop = (StopsDetailsData) Commonutils.getSerializableExtra(result.getData().getExtras(), "selectedAddress", StopsDetailsData.class);
            if (selectedStop != null) {
                try {
                    dropAddress.setText(selectedStop.getStopAddress());
                } catch (Exception e) {
                    LoggerManager.getInstance().logException(e);
                }
            }
        }
    }

    /**
     * Only a Boolean true from the dialog opens the extended-shift request screen; any other value
     * is ignored.
     */
    private void handleExtendedShiftResult(Object result) {
        if (result instanceof Boolean) {
            if ((Boolean) result) {
                drawerActivity.gotoExtendedShiftCabRequestFragment();
            }
        }
    }

    /**
     * Returning true marks the menu click as handled.
     */
    private boolean onHistoryMenuClick(MenuItem item) {
        openCabHistory();
        return true;
    }

    /**
     * Posted from onCreateOptionsMenu so it runs after the menu is built; it does nothing if the
     * activity is gone or the history item's view is not found.
     */
    private void showHistoryShowcase() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            View view = getActivity().findViewById(R.id.cc);
            if (view != null) {
                showShowcase(view);
            }
        }
    }

    private void onSubmitClick(View v) {
        submitRequest();
    }

    private void onEndDateClick(View v) {
        showEndDatePicker();
    }

    /**
     * Pickup opens the company address finder only when isConfig86Enabled is true; onResume reads
     * the chosen address back from ApplicationController.
     */
    private void onPickupClick(View v) {
        if (presenter.isConfig86Enabled()) {
            addressPickPending = true;
            startActivity(new Intent(getActivity(), InvokeCompanyAddressFinderActivity.class));
        }
    }

    /**
     * Same gate as onDropFieldClicked, run when the drop field gains focus.
     */
    private void onDropFocusChanged(View v, boolean hasFocus) {
        if (hasFocus) {
            if (shiftSelected) {
                launchAddressFinder();
            } else {
                Toast.makeText(context, "Please first select shift for cab request.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Finds the payment sheet by the tag that onPrepaidRequestSuccess shows it under and passes
     * the result to it; nothing happens if the sheet is no longer there.
     */
    public void forwardPaymentSuccess(int code, String message, PaymentData paymentData) {
        PaymentBottomSheet paymentSheet = (PaymentBottomSheet) getParentFragmentManager()
                .findFragmentByTag("PaymentBottomSheet");

        if (paymentSheet != null) {
            paymentSheet.onPaymentError(code, message, paymentData);
        }
    }

    /**
     * Same tag lookup as forwardPaymentSuccess, passing the description and payment data on.
     */
    public void forwardPaymentFailure(String errorDescription, PaymentData paymentData) {
        PaymentBottomSheet paymentSheet = (PaymentBottomSheet) getParentFragmentManager()
                .findFragmentByTag("PaymentBottomSheet");

        if (paymentSheet != null) {
            paymentSheet.onPaymentSuccess(errorDescription, paymentData);
        }
    }

    /**
     * Ends progress and shows the status dialog with the R.string.W1 text.
     */
    @Override
    public void onPrepaidRequestFailed() {
        hideCabRequestProgress();
        DialogUtils.getInstance().showConformationDialog(getActivity(), getString(R.string.C), getString(R.string.W1), ConformationDialogFragment.DialogType.STATUS_DIALOG);
    }

    @Override
    public void onWeekdaysSelected(int attachId, ArrayList items) {

    }

    /**
     * Package-private wrapper around resetForm.
     */
    void resetFormOnCancel() {
        resetForm();
    }

    @Override
    public void onWeekdaysItemClicked(int attachId, WeekdaysDataItem item) {

    }

    /**
     * Ends progress and shows the R.string.W1 text in a snackbar.
     */
    @Override
    public void onShiftRequestFailed() {
        cabRequestParent.hideProgress();
        Commonutils.showSnackbar(context, getString(R.string.W1));
    }

    /**
     * Sends the mapping lookup with request id 206; the reply reaches onTaskCompleted, and a 401
     * reaches onError, which sends it again.
     */
    public void checkEmployeeMapping() {
        HashMap<String, String> params = new HashMap<>();
        params.put("url", "PrepaidCabService/CheckEmployeeMappingV2?employeeId=" + preferences.getEmployeeId());
        new HttpRequester1(ApplicationController.getAppContext(), Const.statusNone, params, 206, this);
    }

    /**
     * Hides the tutorial overlay only while it is displayed, as tracked by onShowcaseDisplayed and
     * onShowcaseDismissed.
     */
    @Override
    public void onBackPressHandled() {
        if (showcaseShown) {
            if (showcaseView != null) {
                showcaseView.hide();
            }
        }
    }

    void hideCabRequestProgress() {
        if (cabRequestParent != null) {
            cabRequestParent.hideProgress();
        }
    }

    /**
     * R.id.R9 selects a single day and hides the weekday row; R.id.mf selects a range and shows
     * it; any other id changes nothing.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.R9) {
            singleDayRequest = true;
            rangeLayout.setVisibility(View.GONE);
        } else if (checkedId == R.id.mf) {
            singleDayRequest = false;
            rangeLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Creates the presenter before any view exists; listeners set up later send their requests
     * through it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new NormalRequestPresenter(this, this);
        setHasOptionsMenu(true);
    }

    /**
     * Rebuilds the menu each time, shows the history item and posts the tutorial so the item's
     * view exists when it runs.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        try {
            menu.clear();

            inflater.inflate(R.menu.f, menu);

            MenuItem item = menu.findItem(R.id.cc);

            item.setVisible(true)
                    .setOnMenuItemClickListener(
                            this::onHistoryMenuClick
                    );

            Handler handler =
                    new Handler(Looper.getMainLooper());

            handler.post(this::showHistoryShowcase);

        } catch (Exception e) {
            LoggerManager.getInstance().logException(e);
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Inflates the layout and captures the host, parent, context and preferences; views are bound
     * later in onViewCreated. The host must be a NavigationDrawerActivity or the cast throws.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.y0, container, false);
        drawerActivity = (NavigationDrawerActivity) getActivity();
        registerAddressResult();
        initContextAndPrefs(container);
        if (getParentFragment() instanceof CabRequestFragment) {
            cabRequestParent = (CabRequestFragment) getParentFragment();
        }

        return rootView;
    }

    /**
     * Clears the static nextDayDrop when the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        nextDayDrop = false;
        super.onDestroy();
    }

    /**
     * A 401 on the mapping request sends it again; other errors are ignored.
     */
    @Override
    public void onError(int id, int statusCode, Object obj) {
        if (206 == id && statusCode == 401) {
            checkEmployeeMapping();
        }
    }

    /**
     * Returns false even after opening history, so the selection is not reported as handled here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.cc) {

            openCabHistory();
        }

        return false;
    }

    /**
     * Refreshes the menu and, if a pickup pick is pending, copies the shared office address into
     * pickup; an empty shared address leaves the field as it is but still clears the flag.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            if (getActivity() != null) {
                getActivity().invalidateOptionsMenu();
            }
            preferences.getStopAddress();
            if (addressPickPending) {
                if (!Commonutils.isNullString(ApplicationController.officeAddress)) {
                    pickupAddress.setText(String.format("%s", ApplicationController.officeAddress));
                }
                addressPickPending = false;
            }
        } catch (Exception e) {
        }
    }


    //updating UI controls after fetching shifts from server
    public void onShiftsFetchSuccess(List shiftsReceivedList) {
        // Stores the list before populateShiftSpinner reads it.
        hideCabRequestProgress();
        shiftsList = shiftsReceivedList;
        populateShiftSpinner();
        setupAfterShifts();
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
     * Stores stops for the saved-drop lookup and the finder; a shift chosen before this arrives
     * gets no stop match.
     */
    public void onStopsDataFetchSuccess(List stopsReceivedList) {
        stopsList = stopsReceivedList;
    }

    /**
     * For request 206 with Success true, cabMapped ends true only when IsMapped is true and
     * BasePrice is above zero, e.g. IsMapped true with BasePrice 0 gives false; a mapped employee
     * with isConfig99Enabled gets drop-also pre-checked.
     */
    @Override
    public void onTaskCompleted(String response, int id, Object task) {
        Log.d("FromOfficeDropRequest", "onTaskCompleted: " + response);
        if (206 == id) {
            try {
                JSONObject jsonObj = new JSONObject(response);
                if (jsonObj.optBoolean("Success", false)) {
                    JSONObject responseObj = jsonObj.optJSONObject("res_Obj");
                    cabMapped = responseObj.optBoolean("IsMapped", false);
                    noBasePrice = responseObj.optDouble("BasePrice", 0) <= 0;
                    if (cabMapped)
                        cabMapped = !noBasePrice;
                    if (cabMapped && presenter.isConfig99Enabled())
                        dropAlsoCheckBox.setChecked(true);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * After payment is verified, replaces container R.id.ra with the success screen, setting
     * show_pending to yes only when the start date is today.
     */
    @Override
    public void onVerifiedPayment(String message, boolean showYourPendingRequests, boolean isShowProgress) {
        SuccessfulRosterCabReq successfulRosterCabReq = new SuccessfulRosterCabReq();
        Bundle bundle = new Bundle();
        bundle.putString("message", message);
        String start_date = startDate.getText().toString();
        Date date = Calendar.getInstance().getTime();
        SimpleDateFormat currentDate = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
        if (start_date.equalsIgnoreCase(currentDate.format(date)))
            bundle.putString("show_pending", "yes");
        else
            bundle.putString("show_pending", "no");

        successfulRosterCabReq.setArguments(bundle);
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.ra, successfulRosterCabReq).commit();
    }

    @Override
    public void onVerifiedPaymentFailed() {

    }

    /**
     * Views are bound first because restoreCabState and setupListeners use them.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews();
        restoreCabState();
        setupListeners();

    }


    /**
     * Success shows the success screen as onVerifiedPayment does; an extended-shift failure opens
     * a dialog that can lead to the extended-shift screen; other failures show the message in a
     * status dialog.
     */
    @Override
    public void onShiftRequestResult(String msg, boolean isSuccess, boolean isExtendedShift) {
        hideCabRequestProgress();
        if (isSuccess) {
            SuccessfulRosterCabReq successfulRosterCabReq = new SuccessfulRosterCabReq();
            Bundle bundle = new Bundle();
            bundle.putString("message", msg);
            String start_date = startDate.getText().toString();
            Date date = Calendar.getInstance().getTime();
            SimpleDateFormat currentDate = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
            if (start_date.equalsIgnoreCase(currentDate.format(date)))
                bundle.putString("show_pending", "yes");
            else
                bundle.putString("show_pending", "no");

            successfulRosterCabReq.setArguments(bundle);
            // Skips the transaction when the fragment has no host activity.
            if (getActivity() != null)
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.ra, successfulRosterCabReq).commit();
        } else if (isExtendedShift) {
            DialogUtils.getInstance().showConformationDialogWithListener(getActivity(), getString(R.string.C), msg,
                    ConformationDialogFragment.DialogType.STATUS_GO_DIALOG, o -> handleExtendedShiftResult(o));
        } else {
            DialogUtils.getInstance().showConformationDialog(getActivity(), getString(R.string.C), msg, ConformationDialogFragment.DialogType.STATUS_DIALOG);
        }

    }

    /**
     * On success opens the payment sheet under the tag the forward methods look up; otherwise
     * shows the message in a status dialog.
     */
    @Override
    public void onPrepaidRequestSuccess(String message, boolean isSuccess, PaymentDetails paymentDetails) {
        Log.d("FromOfficeDropRequest", "onCabRequestPayment: " + message);
        hideCabRequestProgress();
        if (isSuccess) {
            PaymentBottomSheet paymentBottomSheet = new PaymentBottomSheet(paymentDetails, this);
            paymentBottomSheet.show(getParentFragmentManager(), "PaymentBottomSheet");
        } else {
            DialogUtils.getInstance().showConformationDialog(getActivity(), getString(R.string.C), message, ConformationDialogFragment.DialogType.STATUS_DIALOG);
        }
    }

}
