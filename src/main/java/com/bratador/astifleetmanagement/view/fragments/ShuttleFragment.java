/*
 * Runs a shuttle request form in which the user picks a trip direction, chooses one ordinary stop
 * and one company stop, loads the schedule slots for that pair, and submits a request for a date
 * range. The pickupMode flag decides which finder activity fills which end of the trip, which stop
 * fields are used, and the tripType value that goes to the presenter. ShuttleRequestPresenter
 * calls back through the ShuttleReqListener methods at the bottom, each of which closes the shared
 * progressDialog before using the result. scheduleSlots holds the slots shown in the spinner, and
 * onItemSelected maps a spinner position back to a schedule id through that map's key order.
 * onCreateView must run initDependencies, initViews, bindListeners and loadStops in that order,
 * because each step uses fields set by the one before.
 */
package com.bratador.astifleetmanagement.view.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Html;
import android.text.Spanned;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.taldavo.library.LoggerManager;
import com.taldavo.library.weekdaysbuttons.WeekdaysDataItem;
import com.taldavo.library.weekdaysbuttons.WeekdaysDataSource;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.interfaces.ShuttleReqListener;
import com.bratador.astifleetmanagement.models.CompanyStopsData;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.models.StopsDetailsData;
import com.bratador.astifleetmanagement.models.shuttle.EmpShuttleReqJsonModel;
import com.bratador.astifleetmanagement.models.shuttle.ShuttleScheduleModel;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.others.utils.DateTimeFormats;
import com.bratador.astifleetmanagement.others.utils.TransparentProgressDialog;
import com.bratador.astifleetmanagement.presenters.ShuttleRequestPresenter;
import com.bratador.astifleetmanagement.view.activities.AddressFinderActivity;
import com.bratador.astifleetmanagement.view.activities.CabShuttleHistoryActivity;
import com.bratador.astifleetmanagement.view.activities.InvokeCompanyAddressFinderActivity;
import com.bratador.astifleetmanagement.view.activities.NavigationDrawerActivity;
import com.bratador.astifleetmanagement.view.dialogutils.DialogUtils;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import kotlin.Triple;

/**
 * Acts as the spinner's selection listener, the presenter's result listener and the weekday
 * picker's callback, so all three components report back into this instance's fields.
 */
public class ShuttleFragment extends Fragment implements AdapterView.OnItemSelectedListener,
        ShuttleReqListener, WeekdaysDataSource.Callback {
    private View rootView;
    private Context context;
    LinearLayout slotsLayout;
    private AutoCompleteTextView sourceInput;
    private EditText destinationInput;
    Spinner slotSpinner;
    private AppCompatButton pickupButton;
    private AppCompatButton dropButton;
    TextView sourceLabel;
    TextView destinationLabel;
    private Button fetchSlotsButton;
    private Button submitButton;
    public CoordinatorLayout coordinatorLayout;
    private NavigationDrawerActivity navDrawerActivity;
    private PreferenceHelper preferences;
    private TransparentProgressDialog progressDialog;
    private Bundle arguments;
    private ShuttleRequestPresenter requestPresenter;
    /**
     * Raw list of StopsDetailsData filled by onShuttleRequestsFetched and serialized into the stop
     * finder's intent; it stays null until the stop fetch started in onCreateView returns.
     */
    private List stopList;
    /**
     * In drop mode the employee's ordinary stop is the destination; it is set from the stop finder
     * and its id becomes the request's to-stop.
     */
    private StopsDetailsData dropStop;
    /**
     * In pickup mode the company stop is the destination; it is set from the company finder and
     * its id becomes the request's to-stop.
     */
    private CompanyStopsData companyDropStop;
    /**
     * In pickup mode the employee's ordinary stop is the source; its coordinates are checked and
     * its id becomes the request's stop id.
     */
    private StopsDetailsData pickupStop;
    /**
     * In drop mode the company stop is the source; its id becomes the request's stop id.
     */
    private CompanyStopsData companyPickupStop;
    /**
     * One launcher serves both finder activities, so onAddressResult tells their results apart by
     * result code alone.
     */
    ActivityResultLauncher activityLauncher;
    boolean isAllDays = true;
    /**
     * Elapsed-realtime timestamp shared by submitRequest and fetchSlots, so a tap on either button
     * within 2000 ms of the last accepted tap on either one is dropped.
     */
    private long lastClickTime;
    /**
     * True selects the pickup layout (ordinary stop to company stop), false the drop layout
     * (company stop to ordinary stop); setMode is the only place that changes it.
     */
    boolean pickupMode = true;
    /**
     * Maps schedule id to slot label in insertion order; its first key is -1 for the placeholder
     * so that spinner position 0 never yields a real id.
     */
    LinkedHashMap scheduleSlots;
    /**
     * Values below 1 mean no slot is chosen; setMode and each spinner selection reset it to 0.
     */
    private int selectedScheduleId;
    /**
     * Set to 2 in pickup mode and 1 in drop mode by setMode; it is passed to the slot fetch and
     * sent as a string in the submitted request.
     */
    private int tripType;
    AppCompatEditText startDateInput;
    AppCompatEditText endDateInput;
    RadioGroup tripTypeGroup;
    LinearLayout weekdaysLayout;
    /**
     * Weekday names taken from the weekday picker during validation, or null when every day is
     * requested.
     */
    private List selectedDays;
    /**
     * Parses the date fields as day-month-year with English month rules, so the picker must write
     * dates in that pattern.
     */
    SimpleDateFormat dateFormat;
    WeekdaysDataSource weekdaysDataSource;

    /**
     * Registering the result launcher in the constructor means it is in place before the fragment
     * starts, as the AndroidX result API requires.
     */
    public ShuttleFragment() {
        scheduleSlots = new LinkedHashMap<>();
        selectedScheduleId = 0;
        selectedDays = new ArrayList<>();
        dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
        activityLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onAddressResult);
    }

    /**
     * Needs rootView and context to be set already, which onCreateView makes sure of by calling
     * initDependencies first.
     */
    private void initViews() {
        coordinatorLayout = rootView.findViewById(R.id.A7);
        slotsLayout = rootView.findViewById(R.id.Vf);
        fetchSlotsButton = rootView.findViewById(R.id.if_);
        destinationInput = rootView.findViewById(R.id.d8);
        sourceInput = rootView.findViewById(R.id.I8);
        slotSpinner = rootView.findViewById(R.id.Cf);
        dropButton = rootView.findViewById(R.id.e1);
        pickupButton = rootView.findViewById(R.id.K3);
        sourceLabel = rootView.findViewById(R.id.rg);
        destinationLabel = rootView.findViewById(R.id.i8);
        startDateInput = rootView.findViewById(R.id.Bg);
        endDateInput = rootView.findViewById(R.id.w9);
        tripTypeGroup = rootView.findViewById(R.id.M7);
        weekdaysLayout = rootView.findViewById(R.id.nf);
        submitButton = rootView.findViewById(R.id.He);
        // Loads the font from the app's assets once and applies the same Typeface to the weekday
        // picker, labels, buttons and inputs.
        Typeface mTypeFace = Typeface.createFromAsset(context.getResources().getAssets(), "Roboto-Regular.ttf");
        // The weekday picker starts with this fragment as its callback; setMode later clears its
        // selection, so it must exist before bindListeners runs.
        weekdaysDataSource = new WeekdaysDataSource(getActivity(), R.id.ak, rootView)
                .setFirstDayOfWeek(Calendar.MONDAY)
                .setDrawableType(WeekdaysDataSource.DRAWABLE_ROUND_RECT)
                .setSelectedColorRes(R.color.f)
                .setUnselectedColor(ContextCompat.getColor(context, R.color.l))
                .setTextColorUnselectedRes(R.color.c)
                .setFontTypeFace(mTypeFace)
                .setFontBaseSize(14)
                .setNumberOfLetters(3)
                .start(this);
        // The weekday row stays hidden until the trip-type group's mf option is checked.
        weekdaysLayout.setVisibility(View.GONE);
        sourceLabel.setTypeface(mTypeFace);
        destinationLabel.setTypeface(mTypeFace);
        dropButton.setTypeface(mTypeFace);
        pickupButton.setTypeface(mTypeFace);
        fetchSlotsButton.setTypeface(mTypeFace);
        submitButton.setTypeface(mTypeFace);
        sourceInput.setTypeface(mTypeFace);
        destinationInput.setTypeface(mTypeFace);
        startDateInput.setTypeface(mTypeFace);
        endDateInput.setTypeface(mTypeFace);
    }

    /**
     * Shows a progress dialog and asks the presenter for all stops; the dialog is closed in
     * onShuttleRequestsFetched or in one of the other presenter callbacks.
     */
    private void loadStops() {
        progressDialog = Commonutils.showProgressDialogAsync(getActivity(), "Fetching Stops List..");
        requestPresenter.fetchAllStops(arguments);
    }

    /**
     * Takes the context from the container and builds the presenter with this fragment as its
     * listener, so later presenter calls report back here.
     */
    private void initDependencies(ViewGroup container) {
        context = container.getContext();
        arguments = getArguments();
        preferences = PreferenceHelper.getInstance();
        requestPresenter = new ShuttleRequestPresenter(this);
    }

    /**
     * Passes the fetched stops to the stop finder as a JSON string, using a TypeToken so Gson
     * writes the elements as StopsDetailsData.
     */
    private void launchStopFinder() {
        Type stopListType = new TypeToken<List<StopsDetailsData>>() {
        }.getType();
        String stopListJson = new Gson().toJson(stopList, stopListType);
        Intent intent = new Intent(context, AddressFinderActivity.class);
        intent.putExtra("stopList", stopListJson);
        activityLauncher.launch(intent);
    }

    /**
     * Routes the tapped field to a finder: in pickup mode the source opens the stop finder and the
     * destination opens the company finder, and drop mode swaps them so the ordinary stop is
     * always picked from stopList.
     */
    private void launchFinder(boolean isPick) {
        if (pickupMode) {
            if (isPick) {
                launchStopFinder();
            } else {
                Intent intent = new Intent(getActivity(), InvokeCompanyAddressFinderActivity.class);
                activityLauncher.launch(intent);
            }
        } else {
            if (isPick) {
                Intent intent = new Intent(getActivity(), InvokeCompanyAddressFinderActivity.class);
                activityLauncher.launch(intent);
            } else {
                launchStopFinder();
            }
        }
    }

    /**
     * Every accepted address ends in fetchSchedules, so slots reload as soon as both ends of the
     * trip are known.
     */
    private void onAddressResult(ActivityResult result) {
        // RESULT_FOUND_ADDRESS carries a StopsDetailsData, while REQUEST_COMPANY_STOP carries a
        // CompanyStopsData. Each kind fills a different end of the trip depending on pickupMode,
        // matching how launchFinder chose the finder.
        if (result.getResultCode() == AddressFinderActivity.RESULT_FOUND_ADDRESS && result.getData() != null) {
            // A result with no extras, or one whose extra does not read back as the expected type,
            // leaves the current selection as it was.
            StopsDetailsData autoCompleteAddressData = (StopsDetailsData) Commonutils
                    .getSerializableExtra(result.getData().getExtras(), "selectedAddress", StopsDetailsData.class);
            if (autoCompleteAddressData != null) {
                if (pickupMode) {
                    pickupStop = autoCompleteAddressData;
                    sourceInput.setText(autoCompleteAddressData.getStopAddress());
                } else {
                    dropStop = autoCompleteAddressData;
                    destinationInput.setText(autoCompleteAddressData.getStopAddress());
                }
                fetchSchedules();
            }
        } else if (result.getResultCode() == InvokeCompanyAddressFinderActivity.REQUEST_COMPANY_STOP && result.getData() != null) {
            CompanyStopsData autoCompleteAddressData = (CompanyStopsData) Commonutils
                    .getSerializableExtra(result.getData().getExtras(), "selectedCompanyAddress", CompanyStopsData.class);
            if (autoCompleteAddressData != null) {
                if (pickupMode) {
                    companyDropStop = autoCompleteAddressData;
                    destinationInput.setText(autoCompleteAddressData.getAddress());
                } else {
                    companyPickupStop = autoCompleteAddressData;
                    sourceInput.setText(autoCompleteAddressData.getAddress());
                }
                fetchSchedules();
            }
        }
    }

    /**
     * The closing setMode(true) makes pickup the starting mode and puts buttons, labels, hints and
     * tripType in step with it.
     */
    private void bindListeners() {
        pickupButton.setOnClickListener(this::onPickupModeClick);
        dropButton.setOnClickListener(this::onDropModeClick);
        sourceInput.setOnFocusChangeListener(this::onSourceFocusChange);
        sourceInput.setOnClickListener(this::onSourceClick);
        destinationInput.setOnClickListener(this::onDestinationClick);
        fetchSlotsButton.setOnClickListener(this::onFetchSlotsClick);
        submitButton.setOnClickListener(this::onSubmitClick);
        tripTypeGroup.setOnCheckedChangeListener(this::onTripTypeChanged);
        setMode(true);
    }

    private void onPickupModeClick(View view) {
        setMode(true);
    }

    private void onDropModeClick(View view) {
        setMode(false);
    }

    private void onSourceClick(View view) {
        launchFinder(true);
    }

    private void onDestinationClick(View view) {
        launchFinder(false);
    }

    /**
     * Opening the finder on focus as well as on click means moving focus into the source field
     * also launches it.
     */
    private void onSourceFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            launchFinder(true);
        }
    }

    private void onFetchSlotsClick(View view) {
        fetchSlots();
    }

    private void onSubmitClick(View view) {
        submitRequest();
    }

    /**
     * Only the R9 and mf options change isAllDays; any other checked id leaves the flag and the
     * weekday row unchanged.
     */
    private void onTripTypeChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.R9) {
            isAllDays = true;
            weekdaysLayout.setVisibility(View.GONE);
        } else if (checkedId == R.id.mf) {
            isAllDays = false;
            weekdaysLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure, each showing its own message; the
     * path for the current mode is checked, then the slot, then the dates, then the weekdays when
     * needed.
     */
    private boolean validateSubmission() {
        String srcStr = sourceInput.getText().toString();
        String destStr = destinationInput.getText().toString();
        if (!Commonutils.isMeaningful(srcStr)) {
            Commonutils.showMessage("Source address cannot be empty", getContext());
            return false;
        }
        if (!Commonutils.isMeaningful(destStr)) {
            Commonutils.showMessage("Destination address cannot be empty", getContext());
            return false;
        }
        if (pickupMode) {
            // Stops the coordinate checks below from running against a stop that was never chosen.
            if (!Commonutils.isNotEmpty(pickupStop)) {
                Commonutils.showMessage("Edit pickup address & try again", getContext());
                return false;
            }
            if (!Commonutils.isValidCoordinateStrings(pickupStop.getStopLattitude(), pickupStop.getStopLongitude())) {
                Commonutils.showMessage("Pickup address not valid", getContext());
                return false;
            }
            // Rejects the stop when both its latitude and longitude strings equal the employee's
            // stored coordinates, ignoring case.
            if (pickupStop.getStopLattitude().equalsIgnoreCase(preferences.getEmployeeLat()) && pickupStop.getStopLongitude().equalsIgnoreCase(preferences.getEmployeeLng())) {
                Commonutils.showMessage("Source and Destination address are same", getContext());
                return false;
            }
        } else {
            if (!Commonutils.isNotEmpty(dropStop)) {
                Commonutils.showMessage("Edit drop address & try again", getContext());
                return false;
            }
            if (!Commonutils.isNotEmpty(dropStop)) {
                Commonutils.showMessage("Edit drop address & try again", getContext());
                return false;
            }
            if (!Commonutils.isValidCoordinateStrings(dropStop.getStopLattitude(), dropStop.getStopLongitude())) {
                Commonutils.showMessage("Source drop not valid", getContext());
                return false;
            }
            if (dropStop.getStopLattitude().equalsIgnoreCase(preferences.getEmployeeLat()) && dropStop.getStopLongitude().equalsIgnoreCase(preferences.getEmployeeLng())) {
                Commonutils.showMessage("Source and Destination address are same", getContext());
                return false;
            }
        }
        // An empty slot map triggers a new fetch before returning false, so a later tap can
        // succeed once slots arrive.
        if (!Commonutils.isNotEmpty(scheduleSlots)) {
            Commonutils.showMessage("Schedule slot are not found", getContext());
            fetchSchedules();
            return false;
        }
        // The placeholder key -1 and the reset value 0 both fail this check; only real schedule
        // ids pass.
        if (selectedScheduleId < 1) {
            Commonutils.showMessage("Select schedule slot", getContext());
            return false;
        }
        if (!Commonutils.isMeaningful(startDateInput.getEditableText().toString())) {
            Commonutils.showMessage("Select start date", getContext());
            return false;
        }
        if (!Commonutils.isMeaningful(endDateInput.getEditableText().toString())) {
            Commonutils.showMessage("Select end date", getContext());
            return false;
        }
        // When only chosen weekdays are requested, the picker's selection must be non-empty and,
        // for short ranges, each chosen day must fall inside the date range.
        if (!isAllDays) {
            Pair<List<WeekdaysDataItem>, List<String>> datePair = weekdaysDataSource.getSelectedDays();
            // The second list holds the names sent to the server; the first, the picker items, is
            // used only for the range check below.
            selectedDays = datePair.second;
            if (!Commonutils.isNotEmpty(selectedDays)) {
                Commonutils.showSnackbar(getActivity(), "Please select day's in selected date range.");
                return false;
            }
            try {
                Date startDate = dateFormat.parse(startDateInput.getEditableText().toString());
                Date endDate = dateFormat.parse(endDateInput.getEditableText().toString());
                if (startDate != null && endDate != null) {
                    long diff = DateTimeFormats.daysBetween(startDate, endDate);
                    // A range of a week or more contains every weekday
                    if (diff >= 7L) {
                        return true;
                    }
                    StringBuilder dayNotFoundInRange = new StringBuilder();
                    Triple<Boolean, List<String>, List<String>> pairList =
                            DateTimeFormats.buildWeekdayResult(datePair.first, startDate, endDate);
                    // The first value of the Triple says whether every chosen day falls in the
                    // range, and the second lists the day names to report when some do not.
                    if (Boolean.FALSE.equals(pairList.getFirst())) {
                        List<String> weekDays = pairList.getSecond();
                        for (String day : weekDays) {
                            dayNotFoundInRange.append(day);
                            dayNotFoundInRange.append(" ");
                        }
                        Commonutils.showSnackbar(getActivity(), dayNotFoundInRange + "not available in selected date range.");
                        return false;
                    }

                }
            } catch (ParseException e) {
                // An unparseable date is logged and reported with the same message as an empty day
                // selection.
                LoggerManager.getInstance().logException(e);
                Commonutils.showSnackbar(getActivity(), "Please select day's in selected date range.");
                return false;
            }
        } else {
            // A null day list is what goes into the request when every day is requested.
            selectedDays = null;
        }
        return true;
    }

    /**
     * Builds the request from the validated form and sends it through the presenter;
     * onShuttleRequestUpdated handles the reply.
     */
    private void submitRequest() {
        // Ignore repeated taps within two seconds
        if (SystemClock.elapsedRealtime() - lastClickTime < 2000) {
            return;
        }
        // The timestamp is saved before validation, so even a tap that fails validation starts a
        // new 2000 ms window; for example, a rejected tap at 10,000 ms blocks another until 12,000
        // ms.
        lastClickTime = SystemClock.elapsedRealtime();
        if (validateSubmission()) {
            showProgress(getString(R.string.A1));
            // The schedule id and employee id go in as they are, while tripType is turned into a
            // string by string concatenation.
            EmpShuttleReqJsonModel reqJson = new EmpShuttleReqJsonModel(selectedDays, startDateInput.getEditableText().toString(), endDateInput.getEditableText().toString(),
                    preferences.getEmployeeName(), selectedScheduleId, preferences.getEmployeeId(), tripType + "");
            // Pickup mode sends the ordinary stop's id as the start and the company stop's id as
            // the end, and drop mode sends the reverse.
            if (pickupMode) {
                reqJson.setStopId(pickupStop.getStopId() + "");
                reqJson.setToStopId(companyDropStop.getId() + "");
                requestPresenter.sendEmployeeScheduleRequest(reqJson);
            } else {
                reqJson.setStopId(companyPickupStop.getId() + "");
                reqJson.setToStopId(dropStop.getStopId() + "");
                requestPresenter.sendEmployeeScheduleRequest(reqJson);
            }
        }
    }

    /**
     * Shares the submit button's debounce timestamp; on success it swaps the fetch button for the
     * submit button.
     */
    private void fetchSlots() {
        if (SystemClock.elapsedRealtime() - lastClickTime < 2000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        if (validateSlots()) {
            submitButton.setVisibility(View.VISIBLE);
            fetchSlotsButton.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the map rather than clearing it, so the next showSchedules starts with the
     * placeholder as the first key.
     */
    private void resetSlots() {
        scheduleSlots = new LinkedHashMap<>();
        slotsLayout.setVisibility(View.GONE);
        submitButton.setVisibility(View.GONE);
        fetchSlotsButton.setVisibility(View.VISIBLE);
    }

    /**
     * Fills scheduleSlots in response order after the placeholder, so spinner position n matches
     * the nth key; for example, responses with ids 12 and 15 give keys -1, 12, 15, and position 2
     * gives 15.
     */
    private void showSchedules(List schedules) {
        slotsLayout.setVisibility(View.VISIBLE);
        submitButton.setVisibility(View.VISIBLE);
        fetchSlotsButton.setVisibility(View.GONE);
        // Relies on resetSlots having just made an empty map, so -1 is the first key and lines up
        // with spinner position 0.
        scheduleSlots.put(-1, "Select Slot");
        for (Object obj : schedules) {
            ShuttleScheduleModel.ResObj shuttlesModel = (ShuttleScheduleModel.ResObj) obj;
            Spanned startTime = Html.fromHtml(shuttlesModel.getStartTime() + "-" + shuttlesModel.getEndTime(), Html.FROM_HTML_MODE_LEGACY);
            // Each label is the start and end time joined by a hyphen, with any HTML markup in
            // them turned into styled text.
            scheduleSlots.put(shuttlesModel.getScheduleId(), startTime);
        }
        if (slotSpinner != null) {
            // The adapter gets the labels in the map's key order, which onItemSelected depends on
            // to turn a position back into an id.
            ArrayAdapter adapter = new ArrayAdapter(getActivity(), R.layout.k3
                    , scheduleSlots.values().toArray(new CharSequence[0]));
            adapter.setDropDownViewResource(R.layout.k3);
            slotSpinner.setAdapter(adapter);
            slotSpinner.setOnItemSelectedListener(this);
        }
        // The date fields respond to taps only once slots have been shown.
        startDateInput.setOnClickListener(this::onStartDateClick);
        endDateInput.setOnClickListener(this::onEndDateClick);
    }

    /**
     * Opens a new dialog only when none is showing, so progressDialog always points to the dialog
     * that the callbacks will close.
     */
    private void showProgress(String message) {
        if (!Commonutils.isDialogShowing(progressDialog)) {
            progressDialog = Commonutils.showProgressDialogAsync(getActivity(), message);
        }
    }

    /**
     * Clears old slots, then asks for new ones only when both ends of the trip are set, both have
     * valid coordinates, and the ordinary stop's coordinates do not equal the employee's stored
     * coordinates; otherwise the form stays in its reset state.
     */
    void fetchSchedules() {
        // Resetting first means that changing either stop always throws away the slots loaded for
        // the previous pair.
        resetSlots();
        if (pickupMode) {
            if (Commonutils.isNotEmpty(pickupStop) && Commonutils.isNotEmpty(companyDropStop)) {
                if (Commonutils.isValidCoordinateStrings(pickupStop.getStopLattitude(), pickupStop.getStopLongitude()) && Commonutils.isValidCoordinateStrings(companyDropStop.getLatitude(), companyDropStop.getLongitude())) {
                    // A request goes out unless both the latitude and the longitude strings
                    // match the employee's stored coordinates. The comparison is a
                    // case-insensitive string match, not a numeric one.
                    if (!(pickupStop.getStopLattitude().equalsIgnoreCase(preferences.getEmployeeLat()) && pickupStop.getStopLongitude().equalsIgnoreCase(preferences.getEmployeeLng()))) {
                        showProgress(getString(R.string.w0));
                        requestPresenter.fetchShuttleSchedule(pickupStop.getStopId(), companyDropStop.getId(), preferences.getCompany_Id(), tripType);
                    }
                }
            }
        } else if (Commonutils.isNotEmpty(dropStop) && Commonutils.isNotEmpty(companyPickupStop)) {
            if (Commonutils.isValidCoordinateStrings(dropStop.getStopLattitude(), dropStop.getStopLongitude()) && Commonutils.isValidCoordinateStrings(companyPickupStop.getLatitude(), companyPickupStop.getLongitude())) {
                if (!(dropStop.getStopLattitude().equalsIgnoreCase(preferences.getEmployeeLat()) && dropStop.getStopLongitude().equalsIgnoreCase(preferences.getEmployeeLng()))) {
                    showProgress(getString(R.string.w0));
                    requestPresenter.fetchShuttleSchedule(companyPickupStop.getId(), dropStop.getStopId(), preferences.getCompany_Id(), tripType);
                }
            }
        }
    }

    /**
     * Runs the same address and slot checks as validateSubmission, without the date and weekday
     * checks.
     */
    private boolean validateSlots() {
        String srcStr = sourceInput.getText().toString();
        String destStr = destinationInput.getText().toString();
        if (!Commonutils.isMeaningful(srcStr)) {
            Commonutils.showMessage("Source address cannot be empty", getContext());
            return false;
        }
        if (!Commonutils.isMeaningful(destStr)) {
            Commonutils.showMessage("Destination address cannot be empty", getContext());
            return false;
        }
        if (pickupMode) {
            if (!Commonutils.isNotEmpty(pickupStop)) {
                Commonutils.showMessage("Edit pickup address & try again", getContext());
                return false;
            }
            if (!Commonutils.isValidCoordinateStrings(pickupStop.getStopLattitude(), pickupStop.getStopLongitude())) {
                Commonutils.showMessage("Pickup address not valid", getContext());
                return false;
            }
            if (pickupStop.getStopLattitude().equalsIgnoreCase(preferences.getEmployeeLat()) && pickupStop.getStopLongitude().equalsIgnoreCase(preferences.getEmployeeLng())) {
                Commonutils.showMessage("Source and Destination address are same", getContext());
                return false;
            }
        } else {
            if (!Commonutils.isNotEmpty(dropStop)) {
                Commonutils.showMessage("Edit drop address & try again", getContext());
                return false;
            }
            if (!Commonutils.isNotEmpty(dropStop)) {
                Commonutils.showMessage("Edit drop address & try again", getContext());
                return false;
            }
            if (!Commonutils.isValidCoordinateStrings(dropStop.getStopLattitude(), dropStop.getStopLongitude())) {
                Commonutils.showMessage("Source drop not valid", getContext());
                return false;
            }
            if (dropStop.getStopLattitude().equalsIgnoreCase(preferences.getEmployeeLat()) && dropStop.getStopLongitude().equalsIgnoreCase(preferences.getEmployeeLng())) {
                Commonutils.showMessage("Source and Destination address are same", getContext());
                return false;
            }
        }
        // As in validateSubmission, an empty slot map starts a new fetch and the tap is rejected.
        if (!Commonutils.isNotEmpty(scheduleSlots)) {
            Commonutils.showMessage("Schedule slot are not found", getContext());
            fetchSchedules();
            return false;
        }
        if (selectedScheduleId < 1) {
            Commonutils.showMessage("Select schedule slot", getContext());
            return false;
        }
        return true;
    }

    /**
     * Each picker opens on the field's current text and writes its answer back to the same field
     * through its own callback.
     */
    private void showDatePicker(boolean isStartDate) {
        if (isStartDate) {
            DialogUtils.getInstance().showDatePicker(getActivity(),
                    this::onStartDatePicked, startDateInput.getEditableText().toString(), 0L);
        } else {
            DialogUtils.getInstance().showDatePicker(getActivity(),
                    this::onEndDatePicked, endDateInput.getEditableText().toString(), 0L);
        }
    }

    private void onStartDateClick(View view) {
        showDatePicker(true);
    }

    private void onEndDateClick(View view) {
        showDatePicker(false);
    }

    /**
     * Picker results that are not strings are ignored, so the field keeps its old value.
     */
    private void onStartDatePicked(Object date) {
        if (date instanceof String) {
            startDateInput.setText(date.toString());
        }
    }

    private void onEndDatePicked(Object date) {
        if (date instanceof String) {
            endDateInput.setText(date.toString());
        }
    }

    /**
     * Switching mode clears all four stops, the slot, the dates and the weekday selection, so
     * nothing chosen for one direction carries over to the other; exceptions are logged rather
     * than thrown.
     */
    private void setMode(boolean isPickup) {
        try {
            pickupMode = isPickup;
            companyDropStop = null;
            companyPickupStop = null;
            dropStop = null;
            pickupStop = null;
            // Resetting the id means a slot chosen before the switch cannot be submitted
            // afterwards.
            selectedScheduleId = 0;
            slotsLayout.setVisibility(View.GONE);
            submitButton.setVisibility(View.GONE);
            fetchSlotsButton.setVisibility(View.VISIBLE);
            if (isPickup) {
                // This is the only place tripType is set; the value goes to the slot fetch and
                // into the submitted request.
                tripType = 2;
                pickupButton.setBackgroundDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.i1));
                pickupButton.setTextColor(ContextCompat.getColor(requireContext(), R.color.y));
                dropButton.setBackgroundDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.h1));
                dropButton.setTextColor(ContextCompat.getColor(requireContext(), R.color.d));
                sourceLabel.setText(getString(R.string.O2));
                destinationLabel.setText(getString(R.string.J2));
                sourceInput.setText("");
                destinationInput.setText("");
                sourceInput.setHint(getString(R.string.e0));
                destinationInput.setHint(getString(R.string.c0));
                startDateInput.setText("");
                endDateInput.setText("");
                // Clearing the weekday picker and checking R9 puts the form back into all-days
                // mode with the weekday row hidden, through onTripTypeChanged.
                weekdaysDataSource.setAllDaysSelected(false);
                tripTypeGroup.check(R.id.R9);
            } else {
                // Labels stay the same in drop mode, but the two hints are swapped so the source
                // field asks for the company stop.
                tripType = 1;
                dropButton.setBackgroundDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.i1));
                dropButton.setTextColor(ContextCompat.getColor(requireContext(), R.color.y));
                pickupButton.setBackgroundDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.h1));
                pickupButton.setTextColor(ContextCompat.getColor(requireContext(), R.color.d));
                sourceLabel.setText(getString(R.string.O2));
                destinationLabel.setText(getString(R.string.J2));
                sourceInput.setText("");
                destinationInput.setText("");
                sourceInput.setHint(getString(R.string.c0));
                destinationInput.setHint(getString(R.string.e0));
                startDateInput.setText("");
                endDateInput.setText("");
                weekdaysDataSource.setAllDaysSelected(false);
                tripTypeGroup.check(R.id.R9);
            }
        } catch (Exception e) {
            LoggerManager.getInstance().logException(e);
        }
    }

    private void openHistory() {
        startActivity(new Intent(getActivity(), CabShuttleHistoryActivity.class));
    }

    /**
     * Keeps the host activity cast as NavigationDrawerActivity for onResume; the cast fails if the
     * fragment is hosted by any other activity.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        navDrawerActivity = (NavigationDrawerActivity) getActivity();
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // Clearing first removes items the host activity added, so only this fragment's menu with
        // the history entry is shown.
        menu.clear();
        menuInflater.inflate(R.menu.f, menu);
        MenuItem historyItem = menu.findItem(R.id.cc).setVisible(true);
        historyItem.setOnMenuItemClickListener(this::onHistoryMenuClick);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    private boolean onHistoryMenuClick(MenuItem item) {
        openHistory();
        return true;
    }

    /**
     * initDependencies must run before initViews because the font and colour lookups need context,
     * and loadStops runs last, once the presenter exists.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.m3, container, false);
        initDependencies(container);
        initViews();
        bindListeners();
        loadStops();
        return rootView;
    }

    /**
     * Position 0 is the placeholder and leaves the id at 0; any other position reads the key at
     * that index from a copy of the map's keys.
     */
    @Override
    public void onItemSelected(AdapterView parent, View view, int position, long id) {
        selectedScheduleId = 0;
        if (position > 0) {
            selectedScheduleId = (int) new ArrayList<>(scheduleSlots.keySet()).get(position);
        }
    }

    @Override
    public void onNothingSelected(AdapterView parent) {
    }

    @Override
    public void onResume() {
        super.onResume();
        navDrawerActivity.toolbar.setTitle("Shuttle Request");
    }

    @Override
    public void onWeekdaysSelected(int i, ArrayList arrayList) {
    }

    @Override
    public void onWeekdaysItemClicked(int i, WeekdaysDataItem weekdaysDataItem) {
    }

    /**
     * A success with a non-empty slot list shows the slots; a failure or an empty list resets the
     * slot area and shows a message.
     */
    @Override
    public void onShuttleRequestResult(Object result, boolean isSuccess) {
        Commonutils.dismissProgressDialogOnUi(progressDialog);
        if (isSuccess) {
            ShuttleScheduleModel model = (ShuttleScheduleModel) result;
            if (Commonutils.isNotEmpty(model.getResObj())) {
                showSchedules(model.getResObj());
                return;
            }
        }
        resetSlots();
        Commonutils.showSnackbar(context, "Not found shuttles, Please try again!");
    }

    @Override
    public void onShuttleRequestFailed() {
        Commonutils.dismissProgressDialogOnUi(progressDialog);
        Commonutils.showInfoSnackbar(coordinatorLayout, "Something went wong, Please try again!");
    }

    /**
     * Saves the stops that launchStopFinder passes to the stop finder; until this runs, the finder
     * gets no stops.
     */
    @Override
    public void onShuttleRequestsFetched(List stopList) {
        Commonutils.dismissProgressDialogOnUi(progressDialog);
        this.stopList = stopList;
    }

    /**
     * After a successful submission the form is reset in the same mode; the dialog shows the
     * result text whether or not the submission succeeded.
     */
    @Override
    public void onShuttleRequestUpdated(Object result, boolean isSuccess) {
        Commonutils.dismissProgressDialogOnUi(progressDialog);
        if (isSuccess) {
            setMode(pickupMode);
        }
        DialogUtils.getInstance()
                .showConformationDialog(getActivity(),
                        getString(R.string.C), result + "", ConformationDialogFragment.DialogType.STATUS_DIALOG);
    }
}
