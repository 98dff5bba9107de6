/*
 * Step of a profile wizard: a fragment that shows the employee's pick-up address, pincode,
 * landmark, office address, process and shift calendar, reading and writing these values through
 * the PreferenceHelper singleton. On view creation it parses the cached employee-details JSON (its
 * res_Obj member) into office, process and calendar lists, fills the calendar spinner from them,
 * and turns the stored ids into display text. Spinner choices and results from a process picker
 * activity are written to preferences at once. Pincode and landmark are saved only when Next
 * passes validation, after which the fragment in container R.id.qa is replaced by ProfileStep3;
 * Back puts Profilestep1part1 there. Public static flags carry state between this fragment, the
 * profile loader activity and the step-one fragments.
 */
package com.bratador.astifleetmanagement.view.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.gson.Gson;
import com.taldavo.library.LoggerManager;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.interfaces.BaseActivityDataListener;
import com.bratador.astifleetmanagement.interfaces.MyProfileDataListener;
import com.bratador.astifleetmanagement.managers.MandatoryFieldManager;
import com.bratador.astifleetmanagement.models.EmployeeCalendar;
import com.bratador.astifleetmanagement.models.EmployeeOfficeLocation;
import com.bratador.astifleetmanagement.models.EmployeeOtherDetails;
import com.bratador.astifleetmanagement.models.EmployeeProcess;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.presenters.BaseActivityPresenter;
import com.bratador.astifleetmanagement.presenters.MyProfilePresenter;
import com.bratador.astifleetmanagement.view.activities.ProfileLoadFragmentActivity;
import com.bratador.astifleetmanagement.view.activities.SearchForItemActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileStep2 extends Fragment implements BaseActivityDataListener, MyProfileDataListener {


    /**
     * Its adapter always holds a "Select calendar" label at position 0, followed by calendarList
     * in order, so spinner position n maps to calendarList index n - 1.
     */
    private Spinner calendarSpinner;
    AppCompatButton nextButton, backButton;
    /**
     * Public static, so they outlive this fragment instance and are shared with other classes.
     * isLandMarkEdited and isPincodeEdited record that the user typed in those fields, which stops
     * refreshHomeAddress from overwriting the text.
     */
    public static boolean isEditMode, isViewMode, isBackToStep1, isLandMarkEdited, isPincodeEdited;
    private EditText homeAddressField,pincodeField, landMarkField, officeAddressField, processField;
    private Context context;
    private LinearLayout dotsContainer;
    /**
     * Raw lists, rebuilt on each onCreateView from the cached details string; the refresh methods
     * cast their elements to EmployeeOfficeLocation, EmployeeProcess and EmployeeCalendar.
     */
    private List officeLocations, processList, calendarList;
    private PreferenceHelper preferenceHelper;
    private BaseActivityPresenter basePresenter;
    private MyProfilePresenter myProfilePresenter;
    /**
     * Calendar id from the latest spinner event, or 0 while the "Select calendar" label is chosen.
     */
    private int selectedCalendarId;
    ArrayList items = new ArrayList<>();
    private MandatoryFieldManager mandatoryFieldManager;

    /**
     * Handles the result of the SearchForItemActivity process picker; a cancelled result or one
     * without a ProcessName extra changes nothing.
     */
    ActivityResultLauncher processPickerLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    result -> {
                        if (result.getResultCode() == Activity.RESULT_OK) {
                            Intent data = result.getData();
                            if (data != null && data.hasExtra("ProcessName")) {
                                int id = data.getIntExtra("ProcessId", 0);
                                String selected = data.getStringExtra("ProcessName");

                                // A non-zero id is a real pick and becomes both the stored and the
                                // edited process. With id 0, the edited id and the field text fall
                                // back to the stored process, and the toast shows only if a
                                // process was stored but the field text is not meaningful.
                                if (id != 0) {
                                    preferenceHelper.setEmployeeProcessName(selected);
                                    preferenceHelper.setEmployeeProcessId(id);
                                    preferenceHelper.setEditedEmpProcessId(id);
                                    processField.setText(selected);
                                } else {

                                    if (preferenceHelper.getEmployeeProcessId()>0) {
                                        if (!Commonutils.isMeaningful(processField.getText().toString())) {
                                            Toast.makeText(context, "Please select process", Toast.LENGTH_SHORT).show();

                                        }
                                    }
                                    preferenceHelper.setEditedEmpProcessId(preferenceHelper.getEmployeeProcessId());
                                    processField.setText(preferenceHelper.getEmployeeProcessName());
                                }
                            }
                        }
                    }
            );

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.Q2, container, false);
        // Static flag on ProfileStep1, set each time this view is built.
        ProfileStep1.isFromEditMobile = true;
        // Cleared before the watchers exist, so the first refreshHomeAddress in onResume fills
        // pincode and landmark from preferences.
        isLandMarkEdited = false;
        isPincodeEdited = false;
        context = container.getContext();
        preferenceHelper = PreferenceHelper.getInstance();
        preferenceHelper.setProfile(true);
        myProfilePresenter = new MyProfilePresenter(ProfileStep2.this);
        basePresenter = new BaseActivityPresenter(ProfileStep2.this);
        dotsContainer = view.findViewById(R.id.Sa);
        nextButton = view.findViewById(R.id.b0);
        backButton = view.findViewById(R.id.f2);
        homeAddressField = view.findViewById(R.id.N4);
        calendarSpinner = view.findViewById(R.id.E6);
        officeAddressField = view.findViewById(R.id.bd);
        pincodeField = view.findViewById(R.id.Id);
        landMarkField = view.findViewById(R.id.nb);

        processField = view.findViewById(R.id.of);
        // Listeners are attached before the lists load. Setting the spinner adapter in
        // loadProcessAndCalendars therefore reaches the spinner's selection listener, which relies
        // on calendarList already being filled.
        setListeners();
        Typeface typeface = Typeface.createFromAsset(getResources().getAssets(), "Roboto-Regular.ttf");

        TextView yourInformationTxt = view.findViewById(R.id.Gd);
        TextView shiftConfigurationTxt = view.findViewById(R.id.R4);
        TextView workAddressTxt = view.findViewById(R.id.ed);
        TextView pickUpAddressTxt = view.findViewById(R.id.Wd);
        TextView workLocationTxt = view.findViewById(R.id.F6);

        yourInformationTxt.setTypeface(typeface);
        shiftConfigurationTxt.setTypeface(typeface);
        workAddressTxt.setTypeface(typeface);
        pickUpAddressTxt.setTypeface(typeface);
        workLocationTxt.setTypeface(typeface);

        nextButton.setTypeface(typeface);
        backButton.setTypeface(typeface);
        homeAddressField.setTypeface(typeface);
        officeAddressField.setTypeface(typeface);

        // Both loaders must run after all fields are bound, since they write straight into
        // officeAddressField, calendarSpinner and processField.
        loadOfficeLocations();
        loadProcessAndCalendars();

        addProgressDots();
        // Only validateInput reads this, and only on a Next click, so assigning it after the
        // loaders is in time.
        mandatoryFieldManager = MandatoryFieldManager.getInstance();
        mandatoryFieldManager.refreshFromServer();


        return view;
    }

    @Override
    public void onProfileUpdated(boolean isUpdated, String message) {


    }

    @Override
    public void onProfileUpdateFailed() {

    }

     @Override
    public void onResume() {

        super.onResume();
        // Runs each time the fragment returns to the foreground, for example after
        // ProfileLoadFragmentActivity closes, so the address shows the latest preference values.
        refreshHomeAddress();
    }
    /**
     * Sets the view combination of the public mode flags (view on, edit off) before starting the
     * loader activity; openProfileLoaderForEdit sets the opposite pair.
     */
    private void openProfileLoaderForView() {

        isViewMode = true;
        isEditMode = false;

        Intent intent = new Intent(getActivity(), ProfileLoadFragmentActivity.class);
        startActivity(intent);

    }

    private void onHomeAddressClicked(View view) {

        openProfileLoaderForView();
    }

    /**
     * The picker is launched only when processList has entries. The bundle carries a
     * ProcessItemList marker, and the result comes back through processPickerLauncher.
     */
    private void onProcessClicked(View view) {
        if (processList != null && processList.size()> 0 ) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("ProcessItemList", true);

            Intent processIntent = new Intent(getActivity(),
                    SearchForItemActivity.class).putExtras(bundle);
            processPickerLauncher.launch(processIntent);
        }else {
            Toast.makeText(getActivity(), "No Process are available",
                    Toast.LENGTH_SHORT).show();
        }
    }

    private void onOfficeAddressClicked(View view) {
        openProfileLoaderForEdit();
    }

    /**
     * The edit flags are cleared only when validation passes, so a failed attempt keeps the user's
     * typed pincode and landmark safe from later refreshes.
     */
    private void onNextClicked(View view) {
        if (validateInput()) {
            isLandMarkEdited = false;
            isPincodeEdited = false;
            openProfileStep3();
        }
    }

    private void onBackClicked(View view) {
        // Read by refreshCalendarSpinner, which then restores the edited calendar id rather than
        // the stored one.
        isBackToStep1 = true;
        openProfileStep1();
    }

    // Opens ProfileLoadFragmentActivity to edit information
    private void openProfileLoaderForEdit() {
        isEditMode = true;
        isViewMode = false;
        Intent intent = new Intent(getActivity(), ProfileLoadFragmentActivity.class);
        startActivity(intent);

    }
    private void setListeners() {
        // Open pick-up address editor
        homeAddressField.setOnClickListener(this::onHomeAddressClicked);
        processField.setOnClickListener(this::onProcessClicked);

        // Open office address editor
        officeAddressField.setOnClickListener(this::onOfficeAddressClicked);

        // Calendar spinner listener
        calendarSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String selectedItem = (String) parent.getItemAtPosition(position);


                // The label position means no calendar is chosen. The edited id falls back to the
                // stored id, and the snackbar shows only when calendars exist and one was stored
                // before.
                if (selectedItem != null && selectedItem.equalsIgnoreCase("Select calendar")) {
                    if (Commonutils.isNotEmpty(calendarList)&& preferenceHelper.getEmployeeCalendarId()>0) {
                        if (((String) calendarSpinner.getSelectedItem()).equalsIgnoreCase("Select calendar")) {
                            Commonutils.showSnackbar(context, getString(R.string.n1));

                        }
                    }
                    preferenceHelper.setEditedEmpCalenderId(preferenceHelper.getEmployeeCalendarId());
                    selectedCalendarId = 0;
                } else {

                    // The minus one skips the label. Example: with calendars [A, B], picking
                    // position 2 reads calendarList index 1, which is B.
                    selectedCalendarId = ((EmployeeCalendar) calendarList.get(position - 1)).getCalenderId();
                    preferenceHelper.setEmployeeCalendarId(selectedCalendarId);
                    preferenceHelper.setEmployeeCalendarName((String) calendarSpinner.getSelectedItem());
                    preferenceHelper.setEditedEmpCalenderId(selectedCalendarId);
                }

                // Runs after every selection, including the label, so the process field is
                // re-resolved from the edited or stored process id.
                refreshProcessField();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Navigate to next screen
        nextButton.setOnClickListener(this::onNextClicked);

        // Navigate back to Profile Step 1
        backButton.setOnClickListener(this::onBackClicked);
        pincodeField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any change counts, including programmatic setText, which is why
                // refreshHomeAddress clears the flag again after writing the text.
                isPincodeEdited = true;
            }
        });
        landMarkField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                isLandMarkEdited= true;

            }
        });


    }



    private void refreshHomeAddress() {
        // Nothing is refreshed when the presenter builds no profile from preferences.
        if (Commonutils.isNullObject(myProfilePresenter.createProfileFromPreferences())) return;
        if (homeAddressField != null) {
            homeAddressField.setText(Commonutils.valueOrNA(preferenceHelper.getHome_Address()));
            // Once the pincode or landmark has been typed since the last reset, refreshes no longer
            // overwrite it. The flags are cleared in onCreateView, on a successful Next and after
            // each refresh sets the text here.
            if (!isPincodeEdited) {
                pincodeField.setText(Commonutils.defaultIfEmpty(preferenceHelper.getHome_Pincode(),""));
                // The setText above has just fired the watcher, which set the flag to true.
                // Clearing it keeps text written by this method from counting as a user edit.
                isPincodeEdited = false;
            }
            if (!isLandMarkEdited) {
                landMarkField.setText(Commonutils.valueOrNA(preferenceHelper.getHome_LandMark()));
                isLandMarkEdited = false;
            }
        }
    }


    private void addProgressDots() {
        // Four bullet characters at text size 50, all drawn in color k; the third dot (index 2) is
        // then recolored with color a.
        TextView[] dots = new TextView[4];
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(getActivity());
            dots[i].setText(Html.fromHtml("&#8226;", Html.FROM_HTML_MODE_LEGACY));
            dots[i].setTextSize(50);
            dots[i].setTextColor(ContextCompat.getColor(context, R.color.k));
            dotsContainer.addView(dots[i]);
        }
        dots[2].setTextColor(ContextCompat.getColor(context, R.color.a));
    }



    private void loadOfficeLocations() {
        // Rebuilt empty each time, so a missing or unparsable details string leaves no locations
        // and the office field shows "N/A".
        officeLocations = new ArrayList<EmployeeOfficeLocation>();
        String responseString = preferenceHelper.getEmployeeOtherDetails();
        if (responseString == null) {
            refreshOfficeAddress();
           return;
        }
        JSONObject resultObject;
        try {
            resultObject = new JSONObject(responseString);
            resultObject = resultObject.optJSONObject("res_Obj");
            Gson gson = new Gson();
            EmployeeOtherDetails other = null;
            if (resultObject != null) {
                other = gson.fromJson(resultObject.toString(), EmployeeOtherDetails.class);
            }
            if (other != null) {
                // A null office array is treated as empty, so the loop simply adds nothing.
                EmployeeOfficeLocation[] oficelocations = other.getOfficeLocation() != null ? other.getOfficeLocation() : new EmployeeOfficeLocation[0];
                for (EmployeeOfficeLocation ol : oficelocations) {
                    // Each location is copied into a new object, keeping only branch id, name, id
                    // and address.
                    EmployeeOfficeLocation loc = new EmployeeOfficeLocation();
                    loc.setBranchId(ol.getBranchId());
                    loc.setOfficeName(ol.getOfficeName());
                    loc.setId(ol.getId());
                    loc.setOfficeAddress(ol.getOfficeAddress());
                    loc.setOfficeName(ol.getOfficeName());
                    officeLocations.add(loc); // Add to office locations list
                }
            }
            refreshOfficeAddress();
        } catch (JSONException e) {
            // The office field is refreshed on every path (null string, parsed, or parse failure),
            // so it never keeps stale text from the layout.
            refreshOfficeAddress();
            LoggerManager.getInstance().logException(e);
        }
    }

    private void loadProcessAndCalendars() {
        processList = new ArrayList<EmployeeProcess>();
        calendarList = new ArrayList<EmployeeCalendar>();
        String responseString = preferenceHelper.getEmployeeOtherDetails();
            try {
                // A null details string skips parsing but still reaches the finally block, so the
                // spinner gets at least the "Select calendar" label.
                if(responseString!=null) {
                    JSONObject resultObject = new JSONObject(responseString);
                    resultObject = resultObject.optJSONObject("res_Obj");

                Gson gson = new Gson();
                EmployeeOtherDetails other = null;
                if (resultObject != null) {
                    other = gson.fromJson(resultObject.toString(), EmployeeOtherDetails.class);
                }

                if (other != null) {

                    // Null process or calendar arrays become empty arrays; only id and name are
                    // copied into new objects.
                    EmployeeProcess[] processdetails = other.getProcessDetails() != null ? other.getProcessDetails() : new EmployeeProcess[0];
                    for (EmployeeProcess pd : processdetails) {
                        EmployeeProcess proc = new EmployeeProcess();
                        proc.setProcessId(pd.getProcessId());
                        proc.setProcessName(pd.getProcessName());
                        processList.add(proc); // Add to process list
                    }

                    EmployeeCalendar[] calendardetails = other.getCalendarDetails() != null ? other.getCalendarDetails() : new EmployeeCalendar[0];
                    for (EmployeeCalendar cd : calendardetails) {
                        EmployeeCalendar calendar = new EmployeeCalendar();
                        calendar.setCalenderId(cd.getCalenderId());
                        calendar.setCalenderName(cd.getCalenderName());
                        calendarList.add(calendar);
                    }

                }
                }
            } catch (JSONException exception) {
               exception.toString();
            }
            finally {
                // Runs whether or not parsing succeeded, so the spinner and process field always
                // reflect whatever the lists now hold.
                refreshCalendarSpinner();
                refreshProcessField();
            }

    }
    private boolean validateInput() {
        // The calendar is required only when calendars exist: with an empty calendarList, the
        // label may stay selected.
        if (Commonutils.isNotEmpty(calendarList)&&"Select calendar".equalsIgnoreCase((String) calendarSpinner.getSelectedItem())) {
            Commonutils.showSnackbar(context, getString(R.string.n1));
            return false;
        }

        // Process is required only when MandatoryFieldManager reports the "Process" field as
        // enabled.
        if (!Commonutils.isMeaningful(processField.getText().toString())&&
                mandatoryFieldManager.isFieldEnabled("Process")) {
            Commonutils.showSnackbar(context, getString(R.string.p1));
            return false;
        }
        // Pincode and landmark reach preferences only here, after both checks pass; a failed check
        // leaves the earlier saved values in place.
        PreferenceHelper.getInstance().setHome_Pincode(Commonutils.valueOrNA(pincodeField.getText().toString()));
        PreferenceHelper.getInstance().setHome_LandMark(Commonutils.valueOrNA(landMarkField.getText().toString()));
        return true;
    }


    public void openProfileStep1() {
        Profilestep1part1 previousStep = new Profilestep1part1();
        // requireActivity sits outside the try, so calling this while detached throws instead of
        // being logged.
        FragmentManager mgr = requireActivity().getSupportFragmentManager();

        try {
            // Exceptions from building or committing the transaction are logged and swallowed, and
            // the current step stays on screen.
            mgr.beginTransaction().replace(R.id.qa,
                    previousStep).commit();

        } catch (Exception e) {

            LoggerManager.getInstance().logException(e);
        }
    }

    public void openProfileStep3() {
        ProfileStep3 ps = new ProfileStep3();
        FragmentManager mgr = requireActivity().getSupportFragmentManager();

        try {
            mgr.beginTransaction().replace(R.id.qa,
                    ps).commit();

        } catch (Exception e) {

            LoggerManager.getInstance().logException(e);
        }
    }

    public void refreshCalendarSpinner() {
        int count = calendarList.size();
        // Example: two calendars A and B give ["Select calendar", "A", "B"]; with none, the
        // spinner holds only the label.
        String[] calendars = new String[count + 1]; // Extra 1 to Select Calendar label
        calendars[0] = "Select calendar";
        // Creating Calendars Spinner items
        if (count != 0) {
            int i = 0;
            while (i < count) {
                calendars[i + 1] = ((EmployeeCalendar) calendarList.get(i)).getCalenderName();
                i++;
            }
        }

        ArrayAdapter calendarAdapter = new ArrayAdapter(context,
                R.layout.i1,
                calendars);
        calendarAdapter.setDropDownViewResource(R.layout.i1);
        calendarSpinner.setAdapter(calendarAdapter);

        // After an email edit on step one or a return through Back, the edited calendar id is
        // restored. Otherwise a non-zero stored id is used. With no match, the spinner stays on
        // the label at position 0.
        if (ProfileStep1.isFromEditEmail || isBackToStep1) {
            for (EmployeeCalendar calendar : (List<EmployeeCalendar>) calendarList) {
                if (calendar.getCalenderId() == preferenceHelper.getEditedEmpCalenderId()) {
                    // The position is found by name, so with duplicate calendar names the first
                    // matching entry is selected.
                    int spinnerPosition = calendarAdapter.getPosition(calendar.getCalenderName());
                    calendarSpinner.setSelection(spinnerPosition);
                    break;
                }
            }
        } else if(preferenceHelper.getEmployeeCalendarId()!=0) {
                for (EmployeeCalendar calendar : (List<EmployeeCalendar>) calendarList) {
                    if (calendar.getCalenderId() == preferenceHelper.getEmployeeCalendarId()) {
                        int spinnerPosition = calendarAdapter.getPosition(calendar.getCalenderName());
                        calendarSpinner.setSelection(spinnerPosition);
                        break;
                    }

            }
        }
    }

    public void refreshOfficeAddress() {
        // "N/A" stays when no location id matches the stored office location id.
        officeAddressField.setText("N/A");
        if (officeLocations != null) {
                for (EmployeeOfficeLocation oLocation : (List<EmployeeOfficeLocation>) officeLocations) {
                    if (oLocation.getId() == preferenceHelper.getEmployeeOfficeLocationId()) {
                        officeAddressField.setText(oLocation.getOfficeAddress());
                        break;
                    }
                }
        }
    }
    public void refreshProcessField() {

        int processId=0;
        // An edited process id above zero wins over the stored one. The match is written back as
        // the stored id and name; with no match, the field and preferences stay as they are.
        if(preferenceHelper.getEditedEmpProcessId()>0){
            processId=preferenceHelper.getEditedEmpProcessId();
        }else {
            processId = preferenceHelper.getEmployeeProcessId();
        }
        for (EmployeeProcess process : (List<EmployeeProcess>) processList) {
            if (process.getProcessId() ==processId ) {
                processField.setText(process.getProcessName());
                preferenceHelper.setEmployeeProcessId(process.getProcessId());
                preferenceHelper.setEmployeeProcessName(process.getProcessName());
                break;
            }
        }
    }
    @Override
    public void onSuccess(boolean b, Object o, int i) {
        // Every presenter success callback refreshes the home address, whatever its arguments.
        refreshHomeAddress();
    }

}
