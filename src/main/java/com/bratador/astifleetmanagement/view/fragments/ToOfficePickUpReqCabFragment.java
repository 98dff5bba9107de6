/*
 * Builds and sends a cab request for one shift, over a date range, from a pickup point to a drop
 * address, and may sit as a child inside a CabRequestFragment. The shift spinner, whose first row
 * is a placeholder, drives the rest of the form. It picks the pickup source (home, alternate, or a
 * nodal stop from the address finder), and for event shifts it locks the drop address and dates;
 * otherwise the drop comes from the shared ApplicationController office fields. On submit,
 * validateInputs and then validateAddresses gate a request map that goes to
 * NormalRequestPresenter, along with the weekday list and the isMapped flag set by the employee
 * mapping call. The listener callbacks then replace the screen with SuccessfulRosterCabReq, show a
 * status dialog, or open a PaymentBottomSheet whose Razorpay results are routed back through the
 * forwarding helpers.
 */
package com.bratador.astifleetmanagement.view.fragments;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.razorpay.PaymentData;
import com.taldavo.library.LoggerManager;
import com.taldavo.library.weekdaysbuttons.WeekdaysDataItem;
import com.taldavo.library.weekdaysbuttons.WeekdaysDataSource;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.interfaces.AsyncTaskCompleteListener;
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
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import kotlin.Triple;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ToOfficePickUpReqCabFragment extends Fragment implements ShiftCabReqListener, PrepaidCabRequestListener,
        WeekdaysDataSource.Callback, RadioGroup.OnCheckedChangeListener, AsyncTaskCompleteListener, VerifyPaymentReqListener {
    private static final Log LOG = LogFactory.getLog(ToOfficePickUpReqCabFragment.class);
    private static final String TAG = ToOfficePickUpReqCabFragment.class.getName();
    /**
     * Parent fragment, set in onCreateView only when this fragment is nested in a
     * CabRequestFragment; otherwise it stays null, so every progress call checks it first.
     */
    CabRequestFragment cabRequestFragment;

    private View rootView;

    /**
     * Pickup text captured by validateInputs from whichever control is visible; submitCabRequest
     * reads it afterwards to choose coordinates, so validation has to run first.
     */
    String selectedSourceAddress = "";
    /**
     * Elapsed-realtime stamp of the last accepted submit tap, used for the two-second debounce.
     */
    long lastClickTime;
    /**
     * Same dd-MM-yyyy pattern the date pickers write, so field text parses back through it without
     * loss.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
    private Context context;
    /**
     * Set once a real shift row is chosen; the source field's click and focus handlers refuse to
     * open the address finder until then.
     */
    private boolean shiftSelected;
    private AppCompatCheckBox dropAlsoCheckBox;
    private Button submitButton;
    private Spinner shiftSpinner;
    private EditText sourceAddressField, destinationAddressField, startDateField, endDateField;
    private Spinner alternateAddressSpinner;
    /**
     * Event of the chosen shift when its pickup type is 2; its latitude and longitude then become
     * the drop point instead of the shared office coordinates.
     */
    private ShiftsPojo.ShiftEventPojo selectedShiftEvent;
    /**
     * Stop picked in the address finder or matched from the saved pickup id; cleared on every
     * shift selection.
     */
    private StopsDetailsData selectedStop;
    /**
     * Raw list of StopsDetailsData, sent to the address finder and searched for the saved pickup
     * id on nodal-point shifts.
     */
    private List stopsList;
    /**
     * Raw list of ShiftsPojo in spinner order minus the placeholder row, so spinner position p
     * maps to index p - 1.
     */
    private List shiftsList;
    private PreferenceHelper preferences;

    /**
     * Set when the company address finder is launched; onResume then rebuilds the form so the
     * destination picks up the new shared office address.
     */
    private boolean awaitingCompanyAddress = false;

    /**
     * Limits the 401 retry of the mapping call to one attempt; cleared again whenever service 206
     * completes.
     */
    private boolean mappingRetried = false;


    /**
     * True for one request over the whole date range, false when the weekday row is shown and
     * specific days must be picked; set by onCheckedChanged.
     */
    boolean singleDayRequest = true;
    RadioGroup tripTypeGroup;
    LinearLayout weekdaysLayout;
    WeekdaysDataSource weekdaysDataSource;
    /**
     * Weekday selection copied from the picker by validateInputs; set to null after a single-day
     * validation.
     */
    private List selectedWeekDays = new ArrayList();
    NormalRequestPresenter presenter;
    /**
     * Result of the mapping call: true only if the server reports the employee mapped with a base
     * price above zero. It is passed to the presenter on submit and used to pre-check the
     * drop-also box.
     */
    boolean isMapped = false;
    boolean basePriceZero = false;

    /**
     * Read from preferences in bindViews; when true, the drop-also box is forced on and hidden
     * wherever it is reset.
     */
    boolean cabDropRequired;

    // Activity Result launcher for the address finder
    private ActivityResultLauncher addressFinderLauncher;

    /**
     * Host activity cast in onCreateView; used to open the extended shift request screen after a
     * GO dialog is confirmed.
     */
    NavigationDrawerActivity navigationActivity;

    public ToOfficePickUpReqCabFragment() {
        // Required empty public constructor
    }

    /**
     * Restores the editable default form after a non-event shift is chosen or the company address
     * screen returns. It sets the destination from the shared office address, empties the dates,
     * selects a single-day trip and picks a drop-also state by the rule below.
     */
    private void resetForm() {
        destinationAddressField.setText(String.format("%s", Commonutils.valueOrNA(ApplicationController.officeAddress)));
        startDateField.setText("");
        endDateField.setText("");
        destinationAddressField.setEnabled(true);
        startDateField.setEnabled(true);
        endDateField.setEnabled(true);
        // Checking R9 fires onCheckedChanged, which sets singleDayRequest back to true and hides
        // the weekday row.
        tripTypeGroup.check(R.id.R9);
        tripTypeGroup.setVisibility(View.VISIBLE);
        tripTypeGroup.setOnCheckedChangeListener(this);
        // Drop-also rule: forced on and hidden when the preference demands it; otherwise shown,
        // and pre-checked only for a mapped employee with config 99 enabled.
        if (cabDropRequired) {
            dropAlsoCheckBox.setChecked(true);
            dropAlsoCheckBox.setVisibility(View.GONE);
        } else {
            if (isMapped && presenter.isConfig99Enabled()) {
                dropAlsoCheckBox.setVisibility(View.VISIBLE);
                dropAlsoCheckBox.setChecked(true);
            } else {
                dropAlsoCheckBox.setVisibility(View.VISIBLE);
                dropAlsoCheckBox.setChecked(false);
            }
        }
        // Clearing the event sends submit back to the shared office coordinates for the drop
        // point.
        selectedShiftEvent = null;
    }

    /**
     * Fills the pickup side from the saved home and alternate addresses. When alternate addresses
     * are enabled and one is saved, a spinner offering home then alternate replaces the text
     * field; otherwise the home address is shown read-only.
     */
    private void fillAddressFields() {
        if (preferences.isAltAdressNeeded()) {
            if (!preferences.getAlter_Address().equalsIgnoreCase("")) {
                alternateAddressSpinner.setVisibility(View.VISIBLE);
                sourceAddressField.setVisibility(View.GONE);
                // Order matters: validateInputs reads the selected text, and submitCabRequest
                // matches it against the home address first, then the alternate.
                final String[] data = new String[]{preferences.getHome_Address(), preferences.getAlter_Address()};
                final ArrayAdapter<String> adapter = new ArrayAdapter<>(context, R.layout.j1, data);
                adapter.setDropDownViewResource(R.layout.j1);
                alternateAddressSpinner.setAdapter(adapter);
            } else {
                sourceAddressField.setText(preferences.getHome_Address());
                sourceAddressField.setEnabled(false);
            }
        } else {
            sourceAddressField.setText(preferences.getHome_Address());
            sourceAddressField.setEnabled(false);
        }
    }

    /**
     * Opens a date dialog seeded with the date already in the end field, or today when the field
     * is empty, and writes the pick back as dd-MM-yyyy. Unparseable field text is logged and no
     * dialog opens; any other failure is swallowed.
     */
    private void showEndDatePicker() {
        try {
            DatePickerDialog datePickerDialog;
            final Calendar calendar = Calendar.getInstance();

            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);

            if (!Commonutils.isNullString(endDateField.getText().toString())) {

                try {
                    calendar.setTime(dateFormat.parse(endDateField.getText().toString()));

                    year = calendar.get(Calendar.YEAR);
                    month = calendar.get(Calendar.MONTH);
                    day = calendar.get(Calendar.DAY_OF_MONTH);

                    datePickerDialog = new DatePickerDialog(context,
                            new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePicker view,
                                                      int year, int month, int day) {
                                    // DatePicker months count from 0, hence month + 1: day 5 with
                                    // month index 2 writes 05-03- followed by the year.
                                    endDateField
                                            .setText(String
                                                    .format("%02d", day)
                                                    + "-"
                                                    + String
                                                    .format("%02d",
                                                            month + 1) + "-"
                                                    + year);
                                }
                            }, year, month, day);
                    datePickerDialog.setTitle("Select End date");
                    // Days before today are disabled; whether the end falls after the start is
                    // only checked in validateInputs.
                    datePickerDialog.getDatePicker().setMinDate(
                            System.currentTimeMillis() - 1000);
                    datePickerDialog.show();

                } catch (ParseException exp) {
                    LoggerManager.getInstance().logException(exp);
                }

            } else {
                // Empty field: the dialog opens on today's date.
                datePickerDialog = new DatePickerDialog(context,

                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view,
                                                  int year, int month, int day) {
                                endDateField
                                        .setText(String
                                                .format("%02d", day)
                                                + "-"
                                                + String
                                                .format("%02d", month + 1)
                                                + "-" + year);
                            }
                        }, year, month, day);
                datePickerDialog.setTitle("Select End date");
                datePickerDialog.getDatePicker().setMinDate(
                        System.currentTimeMillis() - 1000);
                datePickerDialog.show();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Same flow as showEndDatePicker, applied to the start field with its own title.
     */
    private void showStartDatePicker(View v) {
        try {
            DatePickerDialog datePickerDialog;
            final Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);

            if (!Commonutils.isNullString(startDateField.getText().toString())) {

                try {
                    calendar.setTime(dateFormat.parse(startDateField.getText().toString()));
                    year = calendar.get(Calendar.YEAR);
                    month = calendar.get(Calendar.MONTH);
                    day = calendar.get(Calendar.DAY_OF_MONTH);

                    datePickerDialog = new DatePickerDialog(context,

                            new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePicker view,
                                                      int year, int month, int day) {
                                    startDateField
                                            .setText(String.format("%02d", day) + "-"
                                                    + String.format("%02d", month + 1)
                                                    + "-" + year);
                                }
                            }, year, month, day);

                    datePickerDialog.setTitle("Select start date");
                    // Past days are blocked for the start date too.
                    datePickerDialog.getDatePicker().setMinDate(
                            System.currentTimeMillis() - 1000);
                    datePickerDialog.show();

                } catch (ParseException exp) {
                    LoggerManager.getInstance().logException(exp);
                }
            } else {
                datePickerDialog = new DatePickerDialog(context,

                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int month, int day) {
                                startDateField.setText(String.format("%02d", day) + "-"
                                        + String.format("%02d", month + 1)
                                        + "-" + year);
                            }
                        }, year, month, day);

                datePickerDialog.setTitle("Select start date");
                datePickerDialog.getDatePicker().setMinDate(
                        System.currentTimeMillis() - 1000);
                datePickerDialog.show();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Checks the form in order and stops at the first problem with a toast: shift chosen, pickup
     * text, drop text, both dates, date order, then weekday coverage for recurring requests. As a
     * side effect it captures selectedSourceAddress and selectedWeekDays, which submitCabRequest
     * reads next.
     */
    private boolean validateInputs() {
        try {
            String startTxt, endTxt;

            String selectedShift = (String) shiftSpinner
                    .getSelectedItem();

            // A null item, as with an empty spinner, skips the shift check; the placeholder row is
            // rejected.
            if (selectedShift != null) {
                if (selectedShift.equalsIgnoreCase("Select shift")) {
                    Toast.makeText(context, "Please select shift timings.",
                            Toast.LENGTH_SHORT).show();
                    return false;
                }
            }

            // The visible control decides where the pickup text comes from, matching what
            // fillAddressFields set up.
            if (alternateAddressSpinner.getVisibility() == View.VISIBLE) {
                selectedSourceAddress = alternateAddressSpinner.getSelectedItem().toString();
            } else {
                selectedSourceAddress = sourceAddressField.getText().toString();
            }

            String destination = destinationAddressField.getText().toString();


            // Placeholder text counts as empty for both addresses; the drop placeholder is string
            // resource c0.
            if (Commonutils.isNullString(selectedSourceAddress) ||
                    selectedSourceAddress.equalsIgnoreCase("Enter Source Address")) {
                Toast.makeText(context, "Enter from address.",
                        Toast.LENGTH_SHORT).show();

                return false;
            }

            if (Commonutils.isNullString(destination) ||
                    destination.equalsIgnoreCase(getString(R.string.c0))) {
                Toast.makeText(context, "Enter To address.",
                        Toast.LENGTH_SHORT).show();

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

            // These now-dated defaults remain if parsing below fails, and the weekday check then
            // runs on them.
            Date startDate = new Date();

            Date endDate = new Date();

            if (!Commonutils.isNullString(startDateField.getText().toString())
                    && !Commonutils.isNullString(endDateField.getText().toString())) {
                startTxt = startDateField.getText().toString();
                endTxt = endDateField.getText().toString();
            } else {
                Toast.makeText(context, "Please select start and end date."
                        , Toast.LENGTH_SHORT).show();
                return false;
            }

            try {
                startDate = dateFormat.parse(startTxt);

                endDate = dateFormat.parse(endTxt);


                // Equal texts form a one-day range and pass; otherwise the start must be strictly
                // before the end, so an end earlier than the start is rejected.
                if (!startTxt.equalsIgnoreCase(endTxt)) {
                    if (!startDate.before(endDate)) {
                        Toast.makeText(context, "Please select valid date range!",
                                Toast.LENGTH_SHORT).show();

                        return false;
                    }
                }

            } catch (ParseException parseException) {
                LoggerManager.getInstance().logException(parseException);
            }


            if (!singleDayRequest) {

                // first feeds the range check below, and second becomes the weekday list sent with
                // the request.
                Pair<List, List> data = weekdaysDataSource.getSelectedDays();

                selectedWeekDays = data.second;

                //validate weekdays

                if (selectedWeekDays.size() > 0) {


                    // The coverage check runs only when daysBetween reports fewer than 7 days;
                    // longer ranges accept any non-empty selection.
                    if (DateTimeFormats.daysBetween
                            (startDate, endDate) < 7) {

                        StringBuilder stringBuilder = new StringBuilder();


                        // buildWeekdayResult reports in its first value whether the picked days
                        // fit the range, and in its second the day names to list in the toast.
                        Triple<Boolean, List<String>, ?> validateWeekDays = DateTimeFormats
                                .buildWeekdayResult
                                        (data.first, startDate, endDate);


                        if (!validateWeekDays.getFirst()) {
                            for (String str : validateWeekDays.getSecond()) {
                                stringBuilder.append
                                        (str).append(" ");
                            }
                            Toast.makeText(getActivity(), stringBuilder + "not available in " +
                                            "selected date range.",
                                    Toast.LENGTH_SHORT).show();

                            return false;
                        } else {

                            android.util.Log.d(TAG, validateWeekDays.getThird() + "" + selectedWeekDays);
                        }
                    }
                    android.util.Log.d(TAG, "" + selectedWeekDays);

                } else {
                    Toast.makeText(getActivity(), "Please select week day's in selected " +
                                    "date range.",
                            Toast.LENGTH_SHORT).show();

                    return false;
                }
            } else {
                // Single-day requests carry no weekday list.
                selectedWeekDays = null;
            }
        } catch (Exception ignored) {


        }
        return true;
    }

    /**
     * Final gate on the resolved coordinates and shift id, checked in order: pickup pair, drop
     * pair, shift id, then a check that pickup and drop differ. Each false result has already
     * shown its toast, and submitCabRequest adds a snackbar. Equality is a case-insensitive string
     * compare, so 12.5 and 12.50 count as different points.
     */
    private boolean validateAddresses(String pickupLat, String pickupLng, String dropLat, String dropLng, String selectedShiftId) {
        try {
            if (!Commonutils.isValidCoordinateStrings(pickupLat, pickupLng)) {
                Toast.makeText(context, "From Address Not found", Toast.LENGTH_SHORT).show();
                return false;
            }

            if (!Commonutils.isValidCoordinateStrings(dropLat, dropLng)) {
                Toast.makeText(context, "To Address Not found", Toast.LENGTH_SHORT).show();
                return false;
            }

            if (Commonutils.isNullString(selectedShiftId)) {
                Toast.makeText(context, "Shift not found", Toast.LENGTH_SHORT).show();
                return false;
            }
            if (pickupLat.equalsIgnoreCase(dropLat) && pickupLng.equalsIgnoreCase(dropLng)) {
                Toast.makeText(context, "Source and Destination address are same",
                        Toast.LENGTH_SHORT).show();
                return false;
            }
        } catch (Exception e) {
        }
        return true;
    }

    /**
     * Starts the history screen; reached from the menu item listener and from
     * onOptionsItemSelected.
     */
    private void openCabHistory() {
        startActivity(new Intent(getActivity(), CabHistoryActivity.class));

    }

    /**
     * Runs on each view creation. Unless one of the drop fragment's history flags is set, it wipes
     * the shared office destination. When a flag is set, the shared destination is kept and both
     * flags are cleared, so the next creation wipes it.
     */
    private void clearApplicationState() {
        if (!FromOfficeDropRequestCabFragment.cabHistoryOpened
                && !FromOfficeDropRequestCabFragment.cabHistoryPending) {
            resetSharedAddressState();
        } else {
            FromOfficeDropRequestCabFragment.cabHistoryOpened = false;
            FromOfficeDropRequestCabFragment.cabHistoryPending = false;
        }
    }

    /**
     * These shared statics carry the company destination: officeAddress holds the text, and
     * officeLatitude/officeLongitude hold the drop latitude and longitude read at submit.
     */
    private void resetSharedAddressState() {
        ApplicationController.getInstance().setSelectedStopAddress("");
        ApplicationController.officeLatitude = null;
        ApplicationController.officeLongitude = null;
        ApplicationController.officeAddress = null;
        ApplicationController.officeCompanyId = 0;
        ApplicationController.officeStopId = null;
    }

    /**
     * Looks up every widget and applies the Roboto typeface; it needs context, so
     * initContextAndPreferences must run first. It also builds the weekday picker, with Monday
     * first and three-letter labels, hidden until the recurring trip type is chosen.
     */
    private void bindViews() {
        sourceAddressField = (EditText) rootView.findViewById(R.id.J8);
        destinationAddressField = (EditText) rootView.findViewById(R.id.H8);
        startDateField = (EditText) rootView.findViewById(R.id.Bg);
        endDateField = (EditText) rootView.findViewById(R.id.w9);
        submitButton = (Button) rootView.findViewById(R.id.He);
        shiftSpinner = (Spinner) rootView.findViewById(R.id.Bf);
        alternateAddressSpinner = (Spinner) rootView.findViewById(R.id.d5);
        dropAlsoCheckBox = (AppCompatCheckBox) rootView.findViewById(R.id.Z1);
        // Mandatory drop: the box is locked on and hidden, so requests from a non-event form send
        // DropAlso true.
        cabDropRequired = PreferenceHelper.getInstance().isCabRequestDropRequired();
        if (cabDropRequired) {
            dropAlsoCheckBox.setChecked(true);
            dropAlsoCheckBox.setEnabled(false);
            dropAlsoCheckBox.setVisibility(View.GONE);
        }
        TextView firstLabel = (TextView) rootView.findViewById(R.id.wf);
        TextView secondLabel = (TextView) rootView.findViewById(R.id.rg);
        TextView thirdLabel = (TextView) rootView.findViewById(R.id.i8);
        TextView fourthLabel = (TextView) rootView.findViewById(R.id.Fg);
        TextView fifthLabel = (TextView) rootView.findViewById(R.id.A9);
        tripTypeGroup = (RadioGroup) rootView.findViewById(R.id.M7);
        weekdaysLayout = (LinearLayout) rootView.findViewById(R.id.nf);
        Typeface typeface = Typeface.createFromAsset(context.getResources().getAssets(), "Roboto-Regular.ttf");
        weekdaysDataSource = new WeekdaysDataSource(getActivity(), R.id.ak, rootView)
                .setFirstDayOfWeek(Calendar.MONDAY)
                .setDrawableType(WeekdaysDataSource.DRAWABLE_ROUND_RECT)
                .setSelectedColorRes(R.color.f)
                .setTextColorSelected(getResources().getColor(R.color.l))
                .setUnselectedColorRes(R.color.c)
                .setFontTypeFace(typeface)
                .setFontBaseSize(14)
                .setNumberOfLetters(3)
                .start(this);
        weekdaysLayout.setVisibility(View.GONE);
        sourceAddressField.setTypeface(typeface);
        destinationAddressField.setTypeface(typeface);
        startDateField.setTypeface(typeface);
        endDateField.setTypeface(typeface);
        submitButton.setTypeface(typeface);
        dropAlsoCheckBox.setTypeface(typeface);
        firstLabel.setTypeface(typeface);
        secondLabel.setTypeface(typeface);
        thirdLabel.setTypeface(typeface);
        fourthLabel.setTypeface(typeface);
        fifthLabel.setTypeface(typeface);
        // Pickup text is not typed; it comes from preferences, the nodal stop lookup or the
        // address finder.
        sourceAddressField.setEnabled(false);
    }

    /**
     * Fixed code sent as the request's direction field.
     */
    private String getRequestDirection() {
        return "2";
    }

    /**
     * Returns the chosen stop's latitude only when its address still matches the given text,
     * ignoring case; with no stop or a mismatch it returns null.
     */
    private String findStopLatitude(String address) {
        StopsDetailsData stop = selectedStop;
        return stop != null && stop.getStopAddress().equalsIgnoreCase(address) ? selectedStop.getStopLattitude() : null;
    }

    /**
     * Same match rule as findStopLatitude, for the longitude.
     */
    private String findStopLongitude(String address) {
        StopsDetailsData stop = selectedStop;
        return stop != null && stop.getStopAddress().equalsIgnoreCase(address) ? selectedStop.getStopLongitude() : null;
    }

    /**
     * Subtracts the placeholder row from the spinner position, so position 3 reads shiftsList
     * index 2; a position of -1 gives null.
     */
    private String getSelectedShiftId() {
        if (shiftSpinner.getSelectedItemPosition() != -1) {
            return ((ShiftsPojo) shiftsList.get(shiftSpinner.getSelectedItemPosition() - 1)).getShiftId();
        }
        return null;
    }

    /**
     * Context comes from the container the view is inflated into; preferences is the app-wide
     * PreferenceHelper instance.
     */
    private void initContextAndPreferences(ViewGroup container) {
        context = container.getContext();
        preferences = PreferenceHelper.getInstance();
    }

    /**
     * Registered from onCreateView, before the fragment starts, as the Activity Result API
     * requires; results go to onAddressResult.
     */
    private void registerAddressLauncher() {
        addressFinderLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                this::onAddressResult);
    }

    /**
     * Sends the current stops list to AddressFinderActivity as a Gson JSON string under stopList,
     * serialized as List<StopsDetailsData>; any failure is swallowed and nothing opens.
     */
    private void openAddressFinder() {
        try {
            Type type = new TypeToken<List<StopsDetailsData>>() {
            }.getType();
            String listString = new Gson().toJson(stopsList, type);
            Intent intent = new Intent(context, AddressFinderActivity.class);
            intent.putExtra("stopList", listString);
            addressFinderLauncher.launch(intent);
        } catch (Exception ignored) {
        }
    }

    private void onAddressResult(ActivityResult result) {
        // Only RESULT_FOUND_ADDRESS that comes with data is handled. Any other result leaves
        // selectedStop and the source field as they were.
        if (result.getResultCode() == AddressFinderActivity.RESULT_FOUND_ADDRESS && result.getData() != null) {
            // selectedStop is replaced even when the extra is null, which drops any earlier stop
            // so its coordinates are no longer used.
            StopsDetailsData stop = (StopsDetailsData) Commonutils.getSerializableExtra(result.getData().getExtras(), "selectedAddress", StopsDetailsData.class);
            selectedStop = stop;
            if (stop != null) {
                try {
                    sourceAddressField.setText(selectedStop.getStopAddress());
                } catch (Exception e) {
                    LoggerManager.getInstance().logException(e);
                }
            }
        }
    }

    /**
     * Only a Boolean true from the GO dialog opens the extended shift request screen; any other
     * value is ignored.
     */
    private void onExtendedRequestConfirmed(Object isConfirm) {
        if (isConfirm instanceof Boolean && (boolean) isConfirm) {
            navigationActivity.gotoExtendedShiftCabRequestFragment();
        }
    }

    /**
     * Returning true consumes the click, so onOptionsItemSelected is not reached for this item.
     */
    private boolean onHistoryMenuItem(MenuItem item) {
        openCabHistory();
        return true;
    }

    private void onSubmitClicked(View view) {
        submitCabRequest();
    }

    private void onEndDateClicked(View view) {
        showEndDatePicker();
    }

    /**
     * Only with config 86 enabled does the destination open the company address finder. The new
     * address is read from the shared office fields by resetForm when onResume sees
     * awaitingCompanyAddress.
     */
    private void onCompanyAddressClicked(View view) {
        if (presenter.isConfig86Enabled()) {
            startActivity(new Intent(getActivity(), InvokeCompanyAddressFinderActivity.class));
            awaitingCompanyAddress = true;
        }
    }

    /**
     * Only gaining focus counts; losing focus does nothing.
     */
    private void onSourceFocusChanged(View view, boolean hasFocus) {
        if (hasFocus) {
            if (shiftSelected) {
                openAddressFinder();
            } else {
                Toast.makeText(context, "Please first select shift for cab request.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void onSourceClicked(View view) {
        if (shiftSelected) {
            openAddressFinder();
        } else {
            Toast.makeText(context, "Please first select shift for cab request.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Called from onResume. It rebuilds the form only after a company address launch, then clears
     * the flag so later resumes leave user input alone; exceptions are swallowed.
     */
    private void onResumeRefresh() {
        try {
            preferences.getStopAddress();
            if (awaitingCompanyAddress) {
                resetForm();
                awaitingCompanyAddress = false;
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Wires the click, focus and selection handlers, then starts the employee mapping call, so
     * isMapped may still be false when the first shift is chosen.
     */
    private void bindListeners() {
        submitButton.setOnClickListener(view -> onSubmitClicked(view));
        startDateField.setOnClickListener(view -> showStartDatePicker(view));
        endDateField.setOnClickListener(view -> onEndDateClicked(view));
        destinationAddressField.setOnClickListener(view -> onCompanyAddressClicked(view));
        sourceAddressField.setOnFocusChangeListener((view, hasFocus) -> onSourceFocusChanged(view, hasFocus));
        sourceAddressField.setOnClickListener(view -> onSourceClicked(view));
        shiftSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A new shift invalidates any earlier stop choice.
                selectedStop = null;
                String selectedItem = (String) parent
                        .getItemAtPosition(position);

                if (selectedItem.equalsIgnoreCase("Select shift")) {

                    sourceAddressField.setText("");
                    sourceAddressField.setEnabled(false);

                } else {
                    shiftSelected = true;
                    // Spinner row 0 is the placeholder, so row n maps to shiftsList index n - 1.
                    int selectedPosition = position - 1;

                    ShiftsPojo shiftsPojo = (ShiftsPojo) shiftsList.get(selectedPosition);

                    boolean isAddressSet = false;
                    // Nodal-point shifts use the text field and pre-fill the stop whose id equals
                    // the saved pickup id; only stops already stored by onStopsDataFetchSuccess
                    // are searched.
                    if (shiftsPojo.getConfiguration().isConsiderNodalPoint()) {
                        alternateAddressSpinner.setVisibility(View.GONE);
                        sourceAddressField.setVisibility(View.VISIBLE);

                        if (preferences.getPickUpId() > 0) {

                            if (stopsList != null) {
                                for (StopsDetailsData data : (List<StopsDetailsData>) stopsList) {

                                    // The loop does not break, so with duplicate ids the last
                                    // match wins.
                                    if (preferences.getPickUpId() == data.getStopId()) {
                                        selectedStop = data;
                                        sourceAddressField
                                                .setText(data.getStopAddress());
                                        sourceAddressField.setEnabled(false);
                                        isAddressSet = true;
                                    }
                                }
                            }
                        }
                    }

                    // Event shifts fix both dates to the event's request date and lock the
                    // destination, dates and trip type.
                    if (shiftsPojo.isEventShift() && shiftsPojo.getShiftEvent() != null) {

                        // Pickup type 2 uses the event's own address and keeps the event, so
                        // submit takes its coordinates; other types fall back to the office
                        // address.
                        if (shiftsPojo.getShiftEvent().getPickUpType() == 2) {
                            selectedShiftEvent = shiftsPojo.getShiftEvent();
                            destinationAddressField.setText(selectedShiftEvent.getAddress());

                        } else {
                            destinationAddressField.setText(String.format("%s", Commonutils.valueOrNA(ApplicationController.officeAddress)));
                            selectedShiftEvent = null;

                        }

                        startDateField.setText(shiftsPojo.getShiftEvent()
                                .getRequestDate());
                        endDateField.setText(shiftsPojo.getShiftEvent()
                                .getRequestDate());

                        destinationAddressField.setEnabled(false);
                        startDateField.setEnabled(false);
                        endDateField.setEnabled(false);

                        tripTypeGroup.check(R.id.R9);
                        tripTypeGroup.setVisibility(View.GONE);
                        // Event requests start with drop-also off and the box hidden, overriding
                        // the cabDropRequired setting.
                        dropAlsoCheckBox.setChecked(false);
                        dropAlsoCheckBox.setVisibility(View.GONE);

                    } else {
                        resetForm();

                    }
                    // Without a nodal stop match, the home and alternate layout applies.
                    if (!isAddressSet) {
                        fillAddressFields();
                    }

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        tripTypeGroup.setOnCheckedChangeListener(this);
        fetchEmployeeMapping();

    }

    /**
     * Debounces the tap, validates the form, resolves pickup and drop coordinates, runs the final
     * address check and hands the request to the presenter while the parent shows progress.
     */
    private void submitCabRequest() {
        // Taps within 2000 ms of the last accepted one are ignored. The stamp is updated before
        // validation, so a tap 1500 ms after a rejected one is dropped too.
        if (SystemClock.elapsedRealtime() - lastClickTime < 2000) return;
        lastClickTime = SystemClock.elapsedRealtime();
        if (validateInputs()) {

            String pickupLatitude = "",
                    dropLatitude = "",
                    pickupLongitude = "",
                    dropLongitude = "";

            //drop
            if (selectedShiftEvent != null) {

                // Event coordinates become strings through concatenation.
                dropLatitude = selectedShiftEvent.getLatitude() + "";
                dropLongitude = selectedShiftEvent.getLongitude() + "";
            }

            // Valid shared coordinates from ApplicationController are used only when no event
            // supplies its own drop point.
            if (selectedShiftEvent == null && Commonutils.isValidCoordinateStrings(ApplicationController.officeLatitude
                    , ApplicationController.officeLongitude)) {
                dropLatitude = ApplicationController.officeLatitude;
                dropLongitude = ApplicationController.officeLongitude;
            }

            /*
             * this check is needed if employee has selected nodal point then
             * we should get lat lng from stops details
             * */


            //pickup
            if (selectedSourceAddress.equalsIgnoreCase(preferences.getHome_Address())) {
                // Pickup text equal to the saved home address, ignoring case, takes the home
                // coordinates.
                pickupLatitude = preferences.getHome_Lat();
                pickupLongitude = preferences.getHome_Lng();

            } else {
                if (selectedSourceAddress.equalsIgnoreCase(preferences.getAlter_Address())) {
                    pickupLatitude = preferences.getAlt_Lat();
                    pickupLongitude = preferences.getAlt_Lng();
                } else {

                    // Neither saved address matched, so only a nodal-point shift supplies
                    // coordinates, from the stop chosen in the finder; other shifts keep empty
                    // strings.
                    ShiftsPojo shiftsPojo = ((ShiftsPojo) shiftsList.get(shiftSpinner.getSelectedItemPosition() - 1));

                    if (shiftsPojo.getConfiguration().isConsiderNodalPoint()) {
                        pickupLatitude = findStopLatitude(sourceAddressField.getText().toString());
                        pickupLongitude = findStopLongitude(sourceAddressField.getText().toString());
                    }
                }
            }

            // getSelectedShiftId is read both here and for the map, from the same spinner
            // position.
            if (validateAddresses(pickupLatitude, pickupLongitude, dropLatitude, dropLongitude, getSelectedShiftId())) {

                if (cabRequestFragment != null) {
                    cabRequestFragment.showProgress("Sending Cab request..");
                }

                // An empty array goes out for single-day requests and when all seven weekdays are
                // picked; fewer days go as the list itself, so three picked days give a
                // three-element array.
                JSONArray weekDays = new JSONArray();

                HashMap<String, String> requestMap = new HashMap<>();
                if (!singleDayRequest) {
                    if (selectedWeekDays.size() < 7) {
                        weekDays = new JSONArray(selectedWeekDays);
                    }
                }
                requestMap.put("EmployeeId", preferences.getEmployeeId());
                requestMap.put("RequestType", "1");
                requestMap.put("ShiftId", getSelectedShiftId());
                requestMap.put("StartDate", startDateField.getText().toString());
                requestMap.put("EndDate", endDateField.getText().toString());
                requestMap.put("direction", getRequestDirection());


                requestMap.put("PickupLatitude", pickupLatitude);
                requestMap.put("PickupLongitude", pickupLongitude);
                requestMap.put("DropLatitude", dropLatitude);
                requestMap.put("DropLongitude", dropLongitude);
                requestMap.put("PickupAddress", selectedSourceAddress);
                requestMap.put("DropAddress", destinationAddressField.getText().toString());


                // DropAlso is sent as the text true or false.
                if (dropAlsoCheckBox.isChecked()) {
                    requestMap.put("DropAlso", "true");
                } else {
                    requestMap.put("DropAlso", "false");
                }

                //throw request

                LoggerManager.getInstance().logWarning(TAG, "CabRequest" + requestMap);

                // The mapping flag travels with the request map and the weekday array.
                presenter.requestCab(requestMap, weekDays, isMapped);

            } else {
                Commonutils.showSnackbar(getContext(),
                        "Please select pickup and drop locations with a valid address");
            }
        }
    }

    /**
     * Builds the spinner labels with a placeholder first and one row per shift after it, then
     * hides progress. Times are parsed with hh:mm:ss only to check their shape, then the last
     * three characters are cut. Start 09:30:00 and end 11:00:00 give Morning(09:30-11:00) for a
     * shift named Morning, or 09:30-11:00 when the name is not meaningful.
     */
    private void populateShiftSpinner() {


        try {

            int size = shiftsList.size();
            String[] array = new String[size + 1];

            array[0] = "Select shift";

            if (size != 0) {
                for (int i = 0; i < size; i++) {
                    String startTime = ((ShiftsPojo) shiftsList.get(i))
                            .getStartTime();
                    String endTime = ((ShiftsPojo) shiftsList.get(i))
                            .getEndTime();

                    String shiftName = ((ShiftsPojo) shiftsList.get(i))
                            .getShiftName();

                    DateFormat format = new SimpleDateFormat("hh:mm:ss", Locale.ENGLISH);
                    try {
                        format.parse(startTime);

                        format.parse(endTime);

                        String asStart = startTime.substring(0,
                                startTime.length() - 3);

                        String asEnd = endTime.substring(0,
                                endTime.length() - 3);

                        if (Commonutils.isMeaningful(shiftName)) {
                            array[i + 1] = shiftName + "(" + asStart + "-"
                                    + asEnd + ")";
                        } else {

                            array[i + 1] = asStart + "-" + asEnd;
                        }

                    } catch (ParseException e) {

                        LoggerManager.getInstance().logException(e);
                    }
                }
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<>(
                    getActivity(), R.layout.k3,
                    array);
            adapter.setDropDownViewResource(R.layout.k3);
            shiftSpinner.setAdapter(adapter);
            hideCabProgress();
        } catch (Exception e) {
        }


    }


    /**
     * Copies the shared office address into the destination when it is non-empty; otherwise the
     * field keeps its text.
     */
    public void updateDestinationFromAppState() {

        if (!Commonutils.isNullString(ApplicationController.officeAddress)) {
            destinationAddressField.setText(String.format("%s", ApplicationController.officeAddress));
        }
    }


    /**
     * Hides progress and shows the generic failure status dialog.
     */
    @Override
    public void onPrepaidRequestFailed() {
        hideCabProgress();

        DialogUtils.getInstance().showConformationDialog(getActivity(),
                getString(R.string.C), getString(R.string.W1),
                ConformationDialogFragment.DialogType.STATUS_DIALOG);

    }

    /**
     * Weekday picks are not tracked as they happen; validateInputs reads them from
     * weekdaysDataSource at submit.
     */
    @Override
    public void onWeekdaysSelected(int position, ArrayList selectedDays) {

    }

    @Override
    public void onWeekdaysItemClicked(int day, WeekdaysDataItem data) {

    }

    /**
     * Asks the server whether this employee is mapped, with the employee id in the query string;
     * HttpRequester1 reports back to onTaskCompleted or onError with service code 206.
     */
    public void fetchEmployeeMapping() {

        HashMap<String, String> args = new HashMap<>();
        String serviceAction = "PrepaidCabService/CheckEmployeeMappingV2?employeeId=" + preferences.getEmployeeId();
        args.put("url", serviceAction);

        new HttpRequester1(ApplicationController.getAppContext(), Const.statusNone, args, 206, this);
    }

    /**
     * Does nothing when there is no CabRequestFragment parent.
     */
    void hideCabProgress() {
        if (cabRequestFragment != null) {
            cabRequestFragment.hideProgress();
        }
    }

    /**
     * Hides progress and reports the generic failure string in a snackbar.
     */
    @Override
    public void onShiftRequestFailed() {
        hideCabProgress();
        Commonutils.showSnackbar(context, getString(R.string.W1));
    }


    /**
     * R9 is the single-day option and mf the recurring one; any other id changes nothing.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.R9) {
            singleDayRequest = true;
            weekdaysLayout.setVisibility(View.GONE);
        } else if (checkedId == R.id.mf) {
            singleDayRequest = false;
            weekdaysLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The presenter is created here, before onCreateView, so the listeners and resetForm that call
     * it find it set; the options menu is enabled for the history item.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new NormalRequestPresenter(this, this);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first drops items other menus added before this screen's menu is inflated with
        // the history item shown.
        menu.clear();
        inflater.inflate(R.menu.f, menu);
        menu.findItem
                (R.id.cc).setVisible(true).setOnMenuItemClickListener
                (item -> onHistoryMenuItem(item));
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Order matters: the launcher is registered early, shared state is cleared before widgets read
     * it, bindViews needs the context, and bindListeners needs the widgets. Any exception is
     * logged, and the partly set-up view is still returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.A0, container, false);
        navigationActivity = (NavigationDrawerActivity) getActivity();
        try {

            if (getParentFragment() instanceof CabRequestFragment) {
                cabRequestFragment = (CabRequestFragment) getParentFragment();

            }
            registerAddressLauncher();
            clearApplicationState();
            initContextAndPreferences(container);
            bindViews();
            bindListeners();

        } catch (Exception e) {
            LoggerManager.getInstance().logException(e);
        }

        return rootView;
    }

    @Override
    public void onError(int serviceCode, int resultCode, Object result) {
        android.util.Log.d(TAG, "onError: ");
        // A 401 on the mapping call (service 206) sends the same mapping request again, once.
        if (serviceCode == 206 && resultCode == 401 && !mappingRetried) {
            mappingRetried = true;
            this.fetchEmployeeMapping();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Returns false even after opening history, so the event is not marked as consumed here.
        if (item.getItemId() == R.id.cc) {
            openCabHistory();
        }

        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        onResumeRefresh();
    }

    /**
     * Stores the presenter's shift list and rebuilds the spinner from it.
     */
    public void onShiftsFetchSuccess(List shifts) {
        hideCabProgress();
        this.shiftsList = shifts;
        populateShiftSpinner();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * A selection already made is not refilled from stops that arrive after it; they apply to the
     * next shift selection or finder launch.
     */
    public void onStopsDataFetchSuccess(List stopsList) {
        hideCabProgress();
        this.stopsList = stopsList;
    }

    /**
     * Handles only the mapping reply, service 206. A reply with Success true sets isMapped from
     * IsMapped and BasePrice, and mapped employees with config 99 get drop-also pre-checked.
     * Malformed JSON is printed and the flags keep their values.
     */
    @Override
    public void onTaskCompleted(String response, int serviceCode, Object result) {
        android.util.Log.d(TAG, "onTaskCompleted: " + response);

        if (serviceCode == 206) {
            mappingRetried = false;
            try {
                JSONObject jsonObject = new JSONObject(response);

                if (jsonObject.optBoolean("Success", false)) {
                    JSONObject res_obj = jsonObject.optJSONObject("res_Obj");
                    isMapped = res_obj.optBoolean
                            ("IsMapped", false);
                    basePriceZero = res_obj.optDouble("BasePrice", 0) <= 0;

                    // A base price at or below zero cancels the mapping: IsMapped true with
                    // BasePrice 0 leaves isMapped false, while BasePrice 45 keeps it true.
                    if (isMapped) isMapped = !basePriceZero;

                    if (isMapped) {
                        if (presenter.isConfig99Enabled()) {
                            dropAlsoCheckBox.setChecked(true);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the success screen after a verified payment. show_pending is yes only when the start
     * date text equals today's date formatted as dd-MM-yyyy.
     */
    @Override
    public void onVerifiedPayment(String message, boolean error, boolean showStatus) {
        Fragment fragment = new SuccessfulRosterCabReq();
        Bundle args = new Bundle();
        args.putString("message", message);


        String selectedDate = startDateField.getText().toString();
        Date getSysDate = Calendar.getInstance().getTime();
        if (selectedDate.equalsIgnoreCase
                (new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(getSysDate))) {
            args.putString("show_pending", "yes");

        } else {
            args.putString("show_pending", "no");
        }

        fragment.setArguments(args);

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction ts = fragmentManager.beginTransaction();
        // The replacement targets container ra in the host activity's fragment manager, not the
        // parent fragment's.
        ts.replace(R.id.ra, fragment);
        ts.commit();
    }

    @Override
    public void onVerifiedPaymentFailed() {

    }

    /**
     * On success, shows the same success screen as onVerifiedPayment. On failure, the message
     * appears in a status dialog, or, when isGoDialog is set, in a GO dialog whose confirmation
     * opens the extended shift request screen.
     */
    @Override
    public void onShiftRequestResult(String message, boolean isSuccess, boolean isGoDialog) {

        android.util.Log.d(TAG, "onCabRequestSuccess: ");

        hideCabProgress();

        if (isSuccess) {
            Fragment fragment = new SuccessfulRosterCabReq();
            Bundle args = new Bundle();
            args.putString("message", message);


            String selectedDate = startDateField.getText().toString();
            Date getSysDate = Calendar.getInstance().getTime();
            if (selectedDate.equalsIgnoreCase
                    (new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(getSysDate))) {
                args.putString("show_pending", "yes");

            } else {
                args.putString("show_pending", "no");
            }

            fragment.setArguments(args);

            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction ts = fragmentManager.beginTransaction();
            ts.replace(R.id.ra, fragment);
            ts.commit();
        } else {

            if (isGoDialog) {
                DialogUtils.getInstance()
                        .showConformationDialogWithListener
                                (getActivity(),
                                        getString(R.string.C), message,
                                        ConformationDialogFragment.DialogType.STATUS_GO_DIALOG,
                                        isConfirm -> onExtendedRequestConfirmed(isConfirm));
            } else {

                DialogUtils.getInstance().showConformationDialog(getActivity(),
                        getString(R.string.C), message,
                        ConformationDialogFragment.DialogType.STATUS_DIALOG);
            }
        }
    }

    /**
     * When payment is needed, opens a PaymentBottomSheet under the tag PaymentBottomSheet with
     * this fragment passed to it; otherwise shows the message in a status dialog.
     */
    @Override
    public void onPrepaidRequestSuccess(String message, boolean isPaymentRequest,
                                        PaymentDetails paymentDetails) {

        android.util.Log.d(TAG, "onCabRequestPayment: " + message
        );

        hideCabProgress();

        if (isPaymentRequest) {
            PaymentBottomSheet bottomSheet = new PaymentBottomSheet(paymentDetails, ToOfficePickUpReqCabFragment.this);
            bottomSheet.show(getParentFragmentManager(), "PaymentBottomSheet");
        } else {
            DialogUtils.getInstance().showConformationDialog(getActivity(),
                    getString(R.string.C), message,
                    ConformationDialogFragment.DialogType.STATUS_DIALOG);
        }
    }

    // --- Forwarding helpers: pass Razorpay callbacks on to the payment bottom sheet ---

    public void forwardPaymentResult(int code, String errorDesc, PaymentData data) {
        // Finds the sheet by the tag used in onPrepaidRequestSuccess; if no sheet with that tag is
        // attached, the error is dropped.
        PaymentBottomSheet bottomSheet =
                (PaymentBottomSheet) getParentFragmentManager()
                        .findFragmentByTag("PaymentBottomSheet");
        if (bottomSheet != null) {
            bottomSheet.onPaymentError(code, errorDesc, data);
        }
    }

    public void forwardPaymentVerification(String orderId, PaymentData data) {
        // Same tag lookup, here for a successful payment; nothing happens if the sheet is gone.
        PaymentBottomSheet bottomSheet =
                (PaymentBottomSheet) getParentFragmentManager()
                        .findFragmentByTag("PaymentBottomSheet");
        if (bottomSheet != null) {
            bottomSheet.onPaymentSuccess(orderId, data);
        }
    }

}
