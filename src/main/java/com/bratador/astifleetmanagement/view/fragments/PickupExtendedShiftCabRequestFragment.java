/*
 * Collects and submits a pickup cab request. The presenter fills shiftsList and stopsList through
 * onShiftsFetchSuccess and onStopsDataFetchSuccess. Picking a shift in the spinner then sets the
 * pickup address (a nodal stop, the stop finder, or the home or alternate address) and the drop
 * address (a shift event or the company fields in ApplicationController). The submit button
 * validates the form, resolves coordinates, builds a request map and passes it to the presenter,
 * which reports back through onShiftRequestResult or onShiftRequestFailed. Static fields on
 * ApplicationController and DropExtendedShiftCabRequestFragment are shared with other screens and
 * are read or cleared here.
 */
package com.bratador.astifleetmanagement.view.fragments;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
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
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.taldavo.library.LoggerManager;
import com.taldavo.library.weekdaysbuttons.WeekdaysDataItem;
import com.taldavo.library.weekdaysbuttons.WeekdaysDataSource;
import com.bratador.astifleetmanagement.R;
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

import org.json.JSONArray;

public class PickupExtendedShiftCabRequestFragment extends Fragment implements ShiftCabReqListener, WeekdaysDataSource.Callback,
        RadioGroup.OnCheckedChangeListener{

    private final SimpleDateFormat monthDayFormat = new SimpleDateFormat("dd-MMMM", Locale.ENGLISH);
    /**
     * Parses and formats the dd-MM-yyyy text that both date pickers write into the start and end
     * fields, so validation and the picker's initial date read the same shape.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
    /**
     * Created in onCreate with this fragment as its listener, so it exists before any view
     * callback can use it.
     */
    NormalRequestPresenter presenter;
    PreferenceHelper preferences;
    /**
     * shiftsList holds ShiftsPojo items whose order matches the spinner shifted by one: spinner
     * position p maps to index p - 1, because position 0 is the "Select shift" placeholder.
     * stopsList holds StopsDetailsData for nodal matching and for the address finder.
     */
    private List shiftsList, stopsList; private View rootView; private EditText fromAddressField,
            toAddressField, startDateField, endDateField;
    private Spinner shiftSpinner; private Context context; private AppCompatCheckBox dropAlsoCheckBox;
    /**
     * Set true once a real shift is chosen; the from-address focus and click handlers open the
     * stop finder only when it is true.
     */
    private boolean shiftSelected; private Spinner homeAddressSpinner;
    /**
     * selectedShiftEvent is non-null only for an event shift with pickup type 2 and supplies the
     * drop coordinates. selectedStop is the stop whose address text is matched to resolve pickup
     * coordinates.
     */
    private ShiftsPojo.ShiftEventPojo selectedShiftEvent; private StopsDetailsData selectedStop;
    /**
     * Filled from weekdaysDataSource during validation of a multi-day request and set to null for
     * a single-day one; submitCabRequest reads it afterwards.
     */
    private List selectedWeekdays = new ArrayList<>();
    private ActivityResultLauncher addressFinderLauncher;
    LinearLayout weekdaysLayout; Button submitButton;
    RadioGroup requestTypeGroup;
    ExtendedShiftCabReqFragment parentRequestFragment;
    WeekdaysDataSource weekdaysDataSource;
    /**
     * Elapsed-realtime timestamp of the last accepted submit tap, used for the two-second
     * debounce.
     */
    private long lastClickTime;
    /**
     * singleDayRequest follows the request-type radio group (default single day).
     * addressPickerOpened is raised when the company finder is launched and is consumed by the
     * next onResume.
     */
    boolean singleDayRequest=true, addressPickerOpened = false;
    /**
     * Written by validateInputs from whichever pickup view is visible, then matched in
     * submitCabRequest against the saved home and alternate addresses to pick coordinates.
     */
    String pickupAddress = "";
    boolean rosterFlag=false;

    public PickupExtendedShiftCabRequestFragment() {
        // Required empty public constructor
    }

    /**
     * Runs the checks in order and stops at the first failure, showing its toast and returning
     * false. Coordinates are compared as text, case-insensitively, so "12.5" and "12.50" count as
     * different places.
     */
    private boolean validateRequest(String fromLat, String fromLng, String toLat, String toLng, String currentShiftId){
        try {
            if(!Commonutils.isValidCoordinateStrings(fromLat, fromLng)){
                Toast.makeText(context, "From Address Not found", Toast.LENGTH_SHORT).show();
                return false;
            }
            if(!Commonutils.isValidCoordinateStrings(toLat, toLng)){
                Toast.makeText(context, "To Address Not found", Toast.LENGTH_SHORT).show();
                return false;
            }
            if(Commonutils.isNullString(currentShiftId)){
                Toast.makeText(context, "Shift not found", Toast.LENGTH_SHORT).show();
                return false;
            }
            if(fromLat.equalsIgnoreCase(toLat) && fromLng.equalsIgnoreCase(toLng)){
                Toast.makeText(context, "Source and Destination address are same", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        catch (Exception e){
        }
        return true;
    }

    /**
     * Reached both from the history menu item's own listener and from onOptionsItemSelected.
     */
    private void openCabHistory(){
        Intent cabHistoryIntent = new Intent(getActivity(), CabHistoryActivity.class);
        startActivity(cabHistoryIntent);
    }

    /***
     * Skips the reset when the drop flow has set its flags,
     * and clears those flags instead
     * **/
    private void resetIfNotDropFlow() {
        // The flags are static on DropExtendedShiftCabRequestFragment, so clearing them here means
        // the next creation of this fragment runs the reset again.
        if(DropExtendedShiftCabRequestFragment.cabHistoryOpened ||
                DropExtendedShiftCabRequestFragment.resetOnResume){
            DropExtendedShiftCabRequestFragment.cabHistoryOpened = false;
            DropExtendedShiftCabRequestFragment.resetOnResume = false;
        }
        else {
            resetAppSelection();
        }
    }
    /***
     * Resets the selection kept in ApplicationController
     * **/
    private void resetAppSelection() {
        // Clears the selected stop address and every company address field, so the drop address falls back to
        // the not-available text until a company is chosen again.
        ApplicationController.getInstance().setSelectedStopAddress("");
        ApplicationController.officeLatitude = null;
        ApplicationController.officeLongitude = null;
        ApplicationController.officeAddress = null;
        ApplicationController.officeCompanyId = 0;
        ApplicationController.officeStopId = null;
    }

    /**
     * Must run after initContextAndPrefs, because the font is loaded through context.
     */
    private void initViews() {
        /**Initializing views**/
        fromAddressField = rootView.findViewById(R.id.J8);
        toAddressField = rootView.findViewById(R.id.H8);
        startDateField = rootView.findViewById(R.id.Bg);
        endDateField = rootView.findViewById(R.id.w9);

        submitButton = rootView.findViewById(R.id.He);

        shiftSpinner = rootView.findViewById(R.id.Bf);
        homeAddressSpinner = rootView.findViewById(R.id.d5);
        dropAlsoCheckBox = rootView.findViewById(R.id.Z1);

        TextView shiftLbl = rootView.findViewById(R.id.wf);
        TextView cabFromAddrLbl = rootView.findViewById(R.id.rg);
        TextView cabToAddrLbl = rootView.findViewById(R.id.i8);
        TextView shiftStartTxt = rootView.findViewById(R.id.Fg);
        TextView shiftEndTxt = rootView.findViewById(R.id.A9);
        requestTypeGroup = rootView.findViewById(R.id.M7);
        weekdaysLayout = rootView.findViewById(R.id.nf);

//        Setting fonts
        Typeface appFont = Typeface.createFromAsset(context.getResources().getAssets(), "Roboto-Regular.ttf");
        // Builds the weekday button row inside the view with id ak, with weeks starting on Monday
        // and three-letter labels. This fragment is passed as the callback, but the selection is
        // read only on demand in validateInputs.
        weekdaysDataSource = new WeekdaysDataSource(getActivity(), R.id.ak, rootView)
                .setFirstDayOfWeek(Calendar.MONDAY)
                .setDrawableType(WeekdaysDataSource.DRAWABLE_ROUND_RECT)
                .setSelectedColorRes(R.color.f)
                .setUnselectedColor(getResources().getColor(R.color.l))
                .setTextColorUnselectedRes(R.color.c)
                .setFontTypeFace(appFont)
                .setFontBaseSize(14)
                .setNumberOfLetters(3)
                .start(this);
        // Hidden at start because singleDayRequest defaults to true; onCheckedChanged shows it for
        // the multi-day choice.
        weekdaysLayout.setVisibility(View.GONE);

        fromAddressField.setTypeface(appFont);
        toAddressField.setTypeface(appFont);
        startDateField.setTypeface(appFont);
        endDateField.setTypeface(appFont);
        submitButton.setTypeface(appFont);
        dropAlsoCheckBox.setTypeface(appFont);
        shiftLbl.setTypeface(appFont);
        cabFromAddrLbl.setTypeface(appFont);
        cabToAddrLbl.setTypeface(appFont);
        shiftStartTxt.setTypeface(appFont);
        shiftEndTxt.setTypeface(appFont);
        // The pickup field stays locked until a shift selection fills it through the nodal match
        // or setupPickupAddresses.
        fromAddressField.setEnabled(false);
    }


    private String getDirectionCode(){
        /**
         * Direction code sent with pickup requests**/
        return "2";
    }
    /**
     * Returns the selected stop's latitude only when the field text still equals that stop's
     * address, ignoring case; any other text yields null. findStopLongitude below follows the same
     * rule.
     */
    private String findStopLatitude(String stopAddress){
        if(selectedStop!=null && selectedStop.getStopAddress().equalsIgnoreCase(stopAddress))
            return selectedStop.getStopLattitude();
        return null;
    }
    private String findStopLongitude(String stopAddress){
        if(selectedStop!=null && selectedStop.getStopAddress().equalsIgnoreCase(stopAddress))
            return selectedStop.getStopLongitude();
        return null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Order matters: the result launcher is registered before the fragment starts, context is
        // set before initViews loads fonts, and the views exist before setupListeners attaches
        // handlers. An exception in any step is logged and the view is still returned.
        rootView = inflater.inflate(R.layout.m1, container, false);
        try {
            if(getParentFragment() instanceof ExtendedShiftCabReqFragment)
                parentRequestFragment = ((ExtendedShiftCabReqFragment)getParentFragment());

            registerAddressFinder();
            resetIfNotDropFlow();
            initContextAndPrefs(container);
            initViews();
            setupListeners();
        }
        catch (Exception e){
            LoggerManager.getInstance().logException(e);
        }
        return rootView;
    }

    /**
     * Maps spinner position p to shiftsList index p - 1, skipping the "Select shift" placeholder
     * at position 0.
     */
    private String getSelectedShiftId(){
        if(shiftSpinner.getSelectedItemPosition() != -1)
            return ((ShiftsPojo)shiftsList.get(shiftSpinner.getSelectedItemPosition() - 1)).getShiftId();
        else
            return null;
    }

    private void initContextAndPrefs(ViewGroup container) {
        // Toasts, dialogs, adapters and the font asset lookup all use this context, taken from the
        // parent container.
        context = container.getContext();
        preferences = PreferenceHelper.getInstance();
    }

    private void registerAddressFinder() {
        // Finder results are delivered to onAddressFinderResult through this launcher.
        addressFinderLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                this::onAddressFinderResult
        );
    }

    private void launchAddressFinder() {
        try {
            // The TypeToken gives Gson the generic element type, so the raw stopsList is written
            // as a list of StopsDetailsData under the "stopList" extra.
            Type listType = new TypeToken<List<StopsDetailsData>>() {}.getType();
            String stopsJson = new Gson().toJson(stopsList, listType);
            Intent intent = new Intent(context, AddressFinderActivity.class);
            intent.putExtra("stopList", stopsJson);
            addressFinderLauncher.launch(intent);
        } catch (Exception ignored) {
        }
    }

    private void onAddressFinderResult(ActivityResult result) {
        // Only a RESULT_FOUND_ADDRESS result with data replaces the selected stop. Any other result keeps
        // the previous stop and field text.
        if (result.getResultCode() == AddressFinderActivity.RESULT_FOUND_ADDRESS && result.getData() != null) {
            selectedStop = (StopsDetailsData) Commonutils.getSerializableExtra(
                    result.getData().getExtras(), "selectedAddress", StopsDetailsData.class
            );
            // A missing or mistyped "selectedAddress" extra leaves selectedStop null, so the field
            // keeps its previous text.
            if(selectedStop!=null){
                try {
                    fromAddressField.setText(selectedStop.getStopAddress());
                } catch (Exception e) {
                    LoggerManager.getInstance().logException(e);
                }
            }
        }
    }

    /**
     * Returning true consumes the click, so onOptionsItemSelected does not open the history a
     * second time.
     */
    private boolean onHistoryMenuClicked(android.view.MenuItem item) {
        openCabHistory();
        return true;
    }

    private void onSubmitClicked(View view) {
        submitCabRequest();
    }

    /**
     * Starts the dialog on the date already in the end field, or on today when the field is empty.
     * Days before now are disabled. The chosen date is written as dd-MM-yyyy with the month index
     * raised by one, because DatePicker months start at 0: day 5, month index 2 gives "05-03-"
     * followed by the year.
     */
    private void showEndDatePicker(){
        try{
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            if(!Commonutils.isNullString(endDateField.getText().toString())){
                try {
                    // If the field text does not parse, the ParseException is logged and no dialog
                    // opens.
                    calendar.setTime(dateFormat.parse(endDateField
                            .getText().toString()));
                    year = calendar.get(Calendar.YEAR);
                    month = calendar.get(Calendar.MONTH);
                    day = calendar.get(Calendar.DAY_OF_MONTH);

                    DatePickerDialog dialog = new DatePickerDialog(context,
                            new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePicker view, int year,
                                                      int monthOfYear, int dayOfMonth) {
                                    endDateField
                                            .setText((String.format("%02d",
                                                    dayOfMonth)) + "-"
                                                    + (String.format("%02d",
                                                    (monthOfYear + 1))) + "-"
                                                    + year);
                                }
                            }, year, month, day);
                    dialog.setTitle("Select End date");
                    // Subtracting one second keeps today selectable while disabling past days.
                    dialog.getDatePicker().setMinDate(
                            System.currentTimeMillis() - 1000);
                    dialog.show();
                } catch (ParseException e) {
                    LoggerManager.getInstance().logException(e);
                }
            }
            else {
                DatePickerDialog dialog = new DatePickerDialog(context,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                endDateField
                                        .setText((String.format("%02d",
                                                dayOfMonth)) + "-"
                                                + (String.format("%02d",
                                                (monthOfYear + 1))) + "-"
                                                + year);
                            }
                        }, year, month, day);
                dialog.setTitle("Select End date");
                dialog.getDatePicker().setMinDate(
                        System.currentTimeMillis() - 1000);
                dialog.show();
            }

        }catch (Exception e){
        }
    }

    private void onEndDateClicked(View view) {
        showEndDatePicker();
    }

    /**
     * The company address finder opens only when the presenter reports config 86 enabled. The flag
     * makes the next onResume reset the form, which re-reads ApplicationController.officeAddress
     * into the drop field.
     */
    private void onDropAddressClicked(View view) {
        if (presenter.isConfig86Enabled()) {
            Intent companyIntent = new Intent(getActivity(),
            InvokeCompanyAddressFinderActivity.class);
            startActivity(companyIntent);
            addressPickerOpened = true;
        }
    }

    /**
     * Both the focus and click paths open the finder, because an EditText that takes focus on the
     * first tap may not deliver a click for that tap.
     */
    private void onFromFocusChanged(View view, boolean hasFocus) {
        if (hasFocus) {
            if (shiftSelected)
                launchAddressFinder();
            else
                Toast.makeText(context, "Please first select shift for cab request.", Toast.LENGTH_SHORT).show();
        }
    }

    private void onFromClicked(View view) {
        if (shiftSelected)
            launchAddressFinder();
        else
            Toast.makeText(context, "Please first select shift for cab request.", Toast.LENGTH_SHORT).show();
    }

    /**
     * Runs on every resume. Only after the company finder was opened does it clear the form, which
     * also empties both dates and restores the single-day choice. The flag is then lowered so
     * later resumes keep the user's input.
     */
    private void restoreSelectedAddress() {
        try {
            preferences.getStopAddress();
            if (addressPickerOpened) {
                clearRequestForm();
                addressPickerOpened = false;
            }
        } catch (Exception ignored) {
            return;
        }
    }

    private void setupListeners() {
        submitButton.setOnClickListener(this::onSubmitClicked);
        // Unlike the end field, the start field is wired directly to its picker.
        startDateField.setOnClickListener(this::showStartDatePicker);
        endDateField.setOnClickListener(this::onEndDateClicked);
        toAddressField.setOnClickListener(this::onDropAddressClicked);
        fromAddressField.setOnFocusChangeListener(this::onFromFocusChanged);
        fromAddressField.setOnClickListener(this::onFromClicked);

        shiftSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Dropped on every selection so that a stop chosen for an earlier shift cannot
                // supply pickup coordinates for this one.
                selectedStop = null;
                String selectedShift = (String) parent.getItemAtPosition(position);
                // The placeholder is recognised by its text, not its position.
                if (selectedShift.equalsIgnoreCase("Select shift")) {
                    fromAddressField.setText("");
                    fromAddressField.setEnabled(false);
                } else {
                    shiftSelected = true;
                    ShiftsPojo selectedShiftData = (ShiftsPojo) shiftsList.get(position - 1);
                    boolean nodalPoint = false;
                    // For a nodal shift, the pickup is the stop whose id equals the saved pickup
                    // id. The loop does not break, so if two stops share that id the later one
                    // wins. With no match, nodalPoint stays false and the home or alternate
                    // address is used below.
                    if (selectedShiftData.getConfiguration().isConsiderNodalPoint()) {
                        homeAddressSpinner.setVisibility(View.GONE);
                        fromAddressField.setVisibility(View.VISIBLE);
                        if (preferences.getPickUpId() > 0 && stopsList != null) {
                            for (StopsDetailsData stopDetails : (List<StopsDetailsData>) stopsList) {
                                if (preferences.getPickUpId() == stopDetails.getStopId()) {
                                    nodalPoint = true;
                                    selectedStop = stopDetails;
                                    fromAddressField.setText(stopDetails.getStopAddress());
                                    fromAddressField.setEnabled(false);
                                }
                            }
                        }
                    }
                    // An event shift fixes the form: pickup type 2 takes the event's address and
                    // keeps the event for drop coordinates, and any other type shows the company
                    // address. Both dates become the event's request date, the fields are locked,
                    // single day is forced, and the drop-also option is hidden and unchecked.
                    if (selectedShiftData.isEventShift() && selectedShiftData.getShiftEvent() != null) {
                        if (selectedShiftData.getShiftEvent().getPickUpType() == 2) {
                            selectedShiftEvent = selectedShiftData.getShiftEvent();
                            toAddressField.setText(selectedShiftEvent.getAddress());
                        } else {
                            toAddressField.setText(String.format("%s", Commonutils.valueOrNA(ApplicationController.officeAddress)));
                            selectedShiftEvent = null;
                        }
                        startDateField.setText(selectedShiftData.getShiftEvent().getRequestDate());
                        endDateField.setText(selectedShiftData.getShiftEvent().getRequestDate());
                        toAddressField.setEnabled(false);
                        startDateField.setEnabled(false);
                        endDateField.setEnabled(false);
                        requestTypeGroup.check(R.id.R9);
                        requestTypeGroup.setVisibility(View.GONE);
                        dropAlsoCheckBox.setChecked(false);
                        dropAlsoCheckBox.setVisibility(View.GONE);
                    } else {
                        // A regular shift restores the editable form with the company drop
                        // address.
                        clearRequestForm();
                    }

                    // Runs for every shift without a matched nodal stop, including nodal shifts
                    // whose saved stop was not found.
                    if (!nodalPoint)
                        setupPickupAddresses();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });
        // Also set again in clearRequestForm.
        requestTypeGroup.setOnCheckedChangeListener(this);
    }

    /**
     * Flow: debounce, then validateInputs, which also sets pickupAddress and selectedWeekdays.
     * Drop and pickup coordinates are then resolved and checked by validateRequest, and the
     * request map is handed to the presenter.
     */
    private void submitCabRequest() {
        // Taps within 2000 ms of the last accepted one are ignored. For example, taps at 1000 ms
        // and 2500 ms give a gap of 1500, so the second tap is dropped. The timestamp is updated
        // before validation, so a tap that fails validation also starts the window.
        if (SystemClock.elapsedRealtime() - lastClickTime < 2000) return;

        lastClickTime = SystemClock.elapsedRealtime();
        if (validateInputs()) {
            String dropLatitude = "";
            String dropLongitude = "";
            // Event coordinates are taken when an event drop is selected. Otherwise valid company
            // coordinates are used when ApplicationController holds one.
            if (selectedShiftEvent != null) {
                // Appending to the empty string turns the event's coordinate value into text.
                dropLatitude += selectedShiftEvent.getLatitude();
                dropLongitude += selectedShiftEvent.getLongitude();
            } else if (Commonutils.isValidCoordinateStrings(ApplicationController.officeLatitude, ApplicationController.officeLongitude)) {
                dropLatitude = ApplicationController.officeLatitude;
                dropLongitude = ApplicationController.officeLongitude;
            }
            String pickupLatitude = "";
            String pickupLongitude = "";
            // The pickup text is matched against the home address first, then the alternate
            // address, then the stop lookup for nodal shifts. If home and alternate texts are
            // equal, home wins. If nothing matches, the coordinates stay empty and validateRequest
            // decides.
            if (pickupAddress.equalsIgnoreCase(preferences.getHome_Address())) {
                pickupLatitude = preferences.getHome_Lat();
                pickupLongitude = preferences.getHome_Lng();
            } else if (pickupAddress.equalsIgnoreCase(preferences.getAlter_Address())) {
                pickupLatitude = preferences.getAlt_Lat();
                pickupLongitude = preferences.getAlt_Lng();
            } else if (((ShiftsPojo)shiftsList.get(shiftSpinner.getSelectedItemPosition() - 1)).getConfiguration().isConsiderNodalPoint()) {
                pickupLatitude = findStopLatitude(fromAddressField.getText().toString());
                pickupLongitude = findStopLongitude(fromAddressField.getText().toString());
            }

            if (validateRequest(pickupLatitude, pickupLongitude, dropLatitude, dropLongitude, getSelectedShiftId())) {
                if(parentRequestFragment!=null)
                    parentRequestFragment.showProgress("Sending Cab request..");
                JSONArray weekDaysArray = new JSONArray();
                HashMap requestDetails = new HashMap<>();
                // Weekdays are sent only for a multi-day request with fewer than seven days
                // chosen. A single-day request, or one with all seven days, sends an empty array.
                if (!singleDayRequest && selectedWeekdays.size() < 7)
                    weekDaysArray = new JSONArray(selectedWeekdays);
                requestDetails.put("EmployeeId", preferences.getEmployeeId());
                requestDetails.put("RequestType", "1");
                requestDetails.put("ShiftId", getSelectedShiftId());
                requestDetails.put("StartDate", startDateField.getText().toString());
                requestDetails.put("EndDate", endDateField.getText().toString());
                requestDetails.put("direction", getDirectionCode());
                requestDetails.put("PickupLatitude", pickupLatitude);
                requestDetails.put("PickupLongitude", pickupLongitude);
                requestDetails.put("DropLatitude", dropLatitude);
                requestDetails.put("DropLongitude", dropLongitude);
                requestDetails.put("PickupAddress", pickupAddress);
                requestDetails.put("DropAddress", toAddressField.getText().toString());
                // The checkbox state is sent as the text "true" or "false", not as a boolean.
                if(dropAlsoCheckBox.isChecked())
                    requestDetails.put("DropAlso", "true");
                else
                    requestDetails.put("DropAlso", "false");
                LoggerManager.getInstance().logWarning("PickupExtendedShiftCabRequestFragment", "CabRequest" + requestDetails);

                // The reply arrives through onShiftRequestResult or onShiftRequestFailed, both of
                // which hide the progress shown above.
                presenter.requestExtendedCab(requestDetails, weekDaysArray);

            } else {
                Commonutils.showSnackbar(this.getContext(), "Please select pickup and drop locations with a valid address");
            }
        }
    }

    /**
     * Builds labels with the placeholder at index 0. Each time has its last three characters
     * (":ss") cut off. Start "09:30:00" and end "18:30:00" for a shift named "General" give
     * "General(09:30-18:30)"; without a meaningful name the label is "09:30-18:30". The parse
     * calls only check the hh:mm:ss shape, and a failure leaves that slot empty.
     */
    private void populateShiftSpinner() {
        try {
            int shiftsListSize = shiftsList.size();
            String[] shiftsArray = new String[shiftsListSize + 1];
            shiftsArray[0] = "Select shift";
            if (shiftsListSize != 0) {
                for (int position = 0; position < shiftsListSize; position++) {
                    String startTime = ((ShiftsPojo) shiftsList.get(position)).getStartTime();
                    String endTime = ((ShiftsPojo) shiftsList.get(position)).getEndTime();
                    String shiftName = ((ShiftsPojo) shiftsList.get(position)).getShiftName();
                    DateFormat timeFormat = new SimpleDateFormat(
                            "hh:mm:ss", Locale.ENGLISH);
                    try {
                        timeFormat.parse(startTime);
                        timeFormat.parse(endTime);
                        String shiftTime = startTime.substring(0,
                                startTime.length() - 3);
                        String shiftEndTime = endTime.substring(0,
                                endTime.length() - 3);
                        shiftsArray[position + 1] = Commonutils.isMeaningful(shiftName) ? (shiftName + "(" + shiftTime + "-"
                                + shiftEndTime + ")") : (shiftTime + "-"
                                + shiftEndTime);
                    } catch (ParseException e) {
                        LoggerManager.getInstance().logException(e);
                    }
                }
            }

            ArrayAdapter spinnerAdapter = new ArrayAdapter(getActivity(),
                    R.layout.k3, shiftsArray);
            spinnerAdapter.setDropDownViewResource(R.layout.k3);
            shiftSpinner.setAdapter(spinnerAdapter);
            // Hides the parent's progress once the list is displayed, after onShiftsFetchSuccess
            // has already done so.
            dismissProgress();
        } catch (Exception e) {
            return;
        }
    }
    /**
     * Package-visible entry point to clearRequestForm for other classes in this package.
     */
    void resetForm() {
        clearRequestForm();
    }

    /**Resets the form for a regular (non-event) shift
     * **/
    private void clearRequestForm() {
        // Shows the company address from ApplicationController, or the valueOrNA fallback when it
        // is unset, and unlocks every field an event shift locked.
        toAddressField.setText(String.format("%s", Commonutils.valueOrNA(ApplicationController.officeAddress)));
        startDateField.setText("");
        endDateField.setText("");
        toAddressField.setEnabled(true);
        startDateField.setEnabled(true);
        endDateField.setEnabled(true);
        requestTypeGroup.check(R.id.R9);
        requestTypeGroup.setVisibility(View.VISIBLE);
        requestTypeGroup.setOnCheckedChangeListener(this);
        dropAlsoCheckBox.setVisibility(View.VISIBLE);
        dropAlsoCheckBox.setChecked(false);
        selectedShiftEvent = null;
    }

    /**
     * When an alternate address is needed and saved, a spinner offers home then alternate and
     * replaces the text field, and validateInputs reads whichever view is visible. Otherwise the
     * locked field shows the home address.
     */
    private void setupPickupAddresses() {
        if (preferences.isAltAdressNeeded()) {
            if (preferences.getAlter_Address().equalsIgnoreCase("")) {
                fromAddressField.setText(preferences.getHome_Address());
                fromAddressField.setEnabled(false);
            } else {
                homeAddressSpinner.setVisibility(View.VISIBLE);
                fromAddressField.setVisibility(View.GONE);
                String[] addressArray= {preferences.getHome_Address(), preferences.getAlter_Address()};
                ArrayAdapter spinnerAdapter = new ArrayAdapter(
                        context, R.layout.j1, addressArray);
                spinnerAdapter.setDropDownViewResource(R.layout.j1);
                homeAddressSpinner.setAdapter(spinnerAdapter);
            }
        } else {
            fromAddressField.setText(preferences.getHome_Address());
            fromAddressField.setEnabled(false);
        }
    }

    /**
     * Same behaviour as showEndDatePicker, applied to the start field: it opens on the parsed
     * field date or today and writes dd-MM-yyyy.
     */
    private void showStartDatePicker(View v){
        try{
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            if(!Commonutils.isNullString(startDateField.getText().toString())){
                try {
                    calendar.setTime(dateFormat.parse(startDateField
                            .getText().toString()));
                    year = calendar.get(Calendar.YEAR);
                    month = calendar.get(Calendar.MONTH);
                    day = calendar.get(Calendar.DAY_OF_MONTH);

                    DatePickerDialog dialog = new DatePickerDialog(context,
                            new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePicker view, int year,
                                                      int monthOfYear, int dayOfMonth) {
                                    startDateField
                                            .setText((String.format("%02d",
                                                    dayOfMonth)) + "-"
                                                    + (String.format("%02d",
                                                    (monthOfYear + 1))) + "-"
                                                    + year);
                                }
                            }, year, month, day);
                    dialog.setTitle("Select start date");
                    dialog.getDatePicker().setMinDate(
                            System.currentTimeMillis() - 1000);
                    dialog.show();
                } catch (ParseException e) {
                    LoggerManager.getInstance().logException(e);
                }
             }
                else {
                    DatePickerDialog dialog = new DatePickerDialog(context,
                            new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePicker view, int year,
                                                      int monthOfYear, int dayOfMonth) {
                                    startDateField
                                            .setText((String.format("%02d",
                                                    dayOfMonth)) + "-"
                                                    + (String.format("%02d",
                                                    (monthOfYear + 1))) + "-"
                                                    + year);
                                }
                            }, year, month, day);
                    dialog.setTitle("Select start date");
                    dialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
                    dialog.show();
                }

            }
            catch (Exception e){
        }

    }
    /**
     * Checks run in order and the first failure shows a toast and returns false: shift chosen,
     * pickup text, drop text, both dates, date order, then weekdays. As a side effect it sets
     * pickupAddress and selectedWeekdays, which submitCabRequest reads next.
     */
    private boolean validateInputs() {
        try {
            String shiftSpinnerValue = (String) shiftSpinner.getSelectedItem();
            if (shiftSpinnerValue != null && shiftSpinnerValue.equalsIgnoreCase("Select shift")) {
                Toast.makeText(context, "Please select shift timings.", Toast.LENGTH_SHORT).show();
                return false;
            } else {
                if (homeAddressSpinner.getVisibility() == View.VISIBLE) {
                    pickupAddress = homeAddressSpinner.getSelectedItem().toString();
                } else {
                    pickupAddress = fromAddressField.getText().toString();
                }
                String toAddress = toAddressField.getText().toString();

                if (Commonutils.isNullString(pickupAddress)
                        || pickupAddress.equalsIgnoreCase("Enter Source Address")) {
                    Toast.makeText(context, "Enter from address.",
                            Toast.LENGTH_SHORT).show();
                    return false;
                } else if (Commonutils.isNullString(toAddress)
                        || toAddress.equalsIgnoreCase(getString(R.string.c0))) {
                    Toast.makeText(context, "Enter To address.",
                            Toast.LENGTH_SHORT).show();
                    return false;
                } else if (Commonutils.isNullString(startDateField
                        .getText().toString())) {
                    Toast.makeText(context, "Please select start date.",
                            Toast.LENGTH_SHORT).show();
                    return false;
                } else if (Commonutils.isNullString(endDateField.getText()
                        .toString())) {
                    Toast.makeText(context, "Please select end date.",
                            Toast.LENGTH_SHORT).show();
                    return false;
                } else {
                    Date startDate = new Date();
                    Date endDate = new Date();
                    if (Commonutils.isNullString(startDateField
                            .getText().toString())
                            || Commonutils.isNullString(endDateField.getText()
                            .toString())) {
                        Toast.makeText(context,
                                "Please select start and end date.",
                                Toast.LENGTH_SHORT).show();
                        return false;
                    }else{
                        try {
                            startDate = dateFormat.parse(startDateField.getText().toString());
                            endDate = dateFormat.parse(endDateField.getText().toString());
                            // Identical date texts form a one-day range and skip the order check.
                            // Otherwise start must be strictly before end: start day 12 and end
                            // day 10 of the same month is rejected.
                            if (!startDateField.getText().toString()
                                    .equalsIgnoreCase(endDateField.getText().toString())) {
                                if (!startDate.before(endDate)) {
                                    Toast.makeText(context,
                                            "Please select valid date range!",
                                            Toast.LENGTH_SHORT).show();
                                    return false;
                                }
                            }
                        } catch (ParseException e) {
                            LoggerManager.getInstance().logException(e);
                        }
                    }

                    // A multi-day request must have at least one weekday selected.
                    if(!singleDayRequest){
                        /**check weekdays**/
                        Pair weekdaysData = weekdaysDataSource.getSelectedDays();
                        selectedWeekdays = (List) weekdaysData.second;
                        if(selectedWeekdays.size() <= 0){
                            Toast.makeText(getActivity(), "Please select week day's in selected date range.",
                                    Toast.LENGTH_SHORT).show();
                            return false;
                        }
                        else {
                            // For ranges shorter than seven days,
                            // DateTimeFormats.buildWeekdayResult reports whether each chosen
                            // weekday occurs in the range. The first value is the pass flag and
                            // the second lists missing day names, which are joined with spaces
                            // into the toast. Ranges of seven or more days skip this check.
                            long daysInRIde = DateTimeFormats.daysBetween(startDate, endDate);
                            if(daysInRIde<7){
                                StringBuilder notSelected = new StringBuilder();
                                Triple pair =
                                        DateTimeFormats.buildWeekdayResult((List) weekdaysData.first, startDate, endDate);
                                if(!(Boolean) pair.getFirst()){
                                    for(String day: (List<String>) pair.getSecond()){
                                        notSelected.append(day).append(" ");
                                    }
                                    Toast.makeText(getActivity(), (notSelected) +
                                                    "not available in selected date range.",
                                            Toast.LENGTH_SHORT).show();
                                    return false;
                                }
                                else {
                                    Log.d("PickupExtendedShiftCabRequestFragment", "" + pair.getThird() +
                                            selectedWeekdays);
                                }
                            }
                            Log.d("PickupExtendedShiftCabRequestFragment", "" + selectedWeekdays);
                        }
                    } else {
                        // Single-day requests carry no weekday list.
                        selectedWeekdays = null;
                    }
                }
            }
        } catch (Exception e) {
            return true;
        }
        return true;
    }

    void dismissProgress(){
        if (parentRequestFragment != null){
            parentRequestFragment.hideProgress();
        }
    }

    /**
     * The list is stored before the spinner is built, because populateShiftSpinner and the spinner
     * listener both index into it.
     */
    public void onShiftsFetchSuccess(List shiftsList) {
        dismissProgress();
        this.shiftsList = shiftsList;
        populateShiftSpinner();
    }

    /**
     * Used later for nodal pickup matching on shift selection and as the list passed to the
     * address finder.
     */
    public void onStopsDataFetchSuccess(List stopsDetailsData) {
        dismissProgress();
        this.stopsList = stopsDetailsData;
    }

    /**
     * On success the container ra is replaced with SuccessfulRosterCabReq. show_pending is "yes"
     * only when the start date text equals today formatted the same dd-MM-yyyy way. On failure the
     * message appears in a status dialog.
     */
    @Override
    public void onShiftRequestResult(String message, boolean success, boolean dialog) {
        dismissProgress();
        if (success) {
            SuccessfulRosterCabReq myFrag = new SuccessfulRosterCabReq();
            Bundle data = new Bundle();
            data.putString("message", message);
            String start = startDateField.getText().toString();
            java.util.Date current = Calendar.getInstance().getTime();
            String checkDate = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(current);
            if(start.equalsIgnoreCase(checkDate))
                data.putString("show_pending", "yes");
            else
                data.putString("show_pending", "no");
            myFrag.setArguments(data);
            getActivity().getSupportFragmentManager().beginTransaction()
            .replace(R.id.ra, myFrag).commit();
        } else {
            DialogUtils.getInstance().showConformationDialog(getActivity(),
                    getString(R.string.C),
                    message,
                    ConformationDialogFragment.DialogType.STATUS_DIALOG);
        }
    }

    /**
     * Transport-level failure: only a generic snackbar from string resource W1 is shown.
     */
    @Override
    public void onShiftRequestFailed() {
        dismissProgress();
        Commonutils.showSnackbar(context, context.getString(R.string.W1));
    }

    /**
     * Left empty because the selected weekdays are pulled with getSelectedDays during validation
     * instead of being tracked on each click.
     */
    @Override
    public void onWeekdaysSelected(int savedSelectedPosition, ArrayList selectedWeekDayIds) {
    }

    @Override
    public void onWeekdaysItemClicked(int weekdayPosition, WeekdaysDataItem itemData) {

    }
    /**
     * R9 marks a single-day request and hides the weekday row; mf marks a multi-day request and
     * shows it. Other ids leave the state unchanged.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        if (i == R.id.R9) {
            singleDayRequest = true;
            weekdaysLayout.setVisibility(View.GONE);
        } else if (i == R.id.mf) {
            singleDayRequest = false;
            weekdaysLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new NormalRequestPresenter(this);
        // Needed so onCreateOptionsMenu is called for this fragment.
        setHasOptionsMenu(true);
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // Clearing first removes items already added to the shared menu before menu f is inflated
        // and its history item shown.
        menu.clear();
        menuInflater.inflate(R.menu.f, menu);
        MenuItem historyItem = menu.findItem(R.id.cc);
        historyItem.setVisible(true).setOnMenuItemClickListener(this::onHistoryMenuClicked);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        if(item.getItemId() == R.id.cc)
            openCabHistory();
        // Returns false, so the selection is not marked as consumed by this fragment.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        restoreSelectedAddress();
    }

    /**
     * Overwrites the drop field only when a company address is set, so a blank value leaves the
     * current text instead of showing the fallback that clearRequestForm uses.
     */
    public void refreshDropAddress() {
        if(!Commonutils.isNullString(ApplicationController.officeAddress))
            toAddressField.setText(String.format("%s",
                    ApplicationController.officeAddress));
    }
}
