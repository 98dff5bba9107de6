/*
 * Lets the user request a move to another office location from a chosen future effective date.
 * Office entries are parsed from the stored employee details JSON, copied into officeLocations and
 * shown in a spinner. The spinner has a prompt at position 0 and starts on the current office.
 * Choosing a spinner item writes an edited office id into PreferenceHelper, which validateInput
 * compares with the current id. The date picker fills three formatted date strings: the display
 * form is validated and the request form is sent. The presenter replies through the two callbacks,
 * and a successful reply closes the screen.
 */
package com.bratador.astifleetmanagement.view.fragments;

import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.taldavo.library.LoggerManager;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.interfaces.ModifyOfficeAddressDataListener;
import com.bratador.astifleetmanagement.models.EmployeeOfficeLocation;
import com.bratador.astifleetmanagement.models.EmployeeOtherDetails;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.others.utils.TransparentProgressDialog;
import com.bratador.astifleetmanagement.presenters.ModifyOfficeAddressPresenter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyOfficeAddressFragment extends Fragment implements ModifyOfficeAddressDataListener {

    private int selectedDay, selectedMonth;
    /**
     * Three renderings of one picked date: yyyy-MM-dd, dd/MM/yyyy for the field and validation,
     * and dd-MM-yyyy for the request. effectiveDateDisplay stays null until a date is picked, and
     * validateInput treats null as no date chosen.
     */
    private String effectiveDateIso, effectiveDateDisplay, effectiveDateRequest;
    /**
     * Set to 0 when the prompt entry is selected; otherwise holds the id of the chosen office.
     */
    private int selectedOfficeLocationId;

    private View rootView;
    private Context context;
    private ModifyOfficeAddressPresenter presenter;
    private PreferenceHelper preferenceHelper;
    private TransparentProgressDialog progressDialog;

    private Spinner officeSpinner;
    private AppCompatEditText effectiveDateInput;
    private AppCompatButton submitButton;
    /**
     * Holds EmployeeOfficeLocation objects; entry i is shown at spinner position i + 1 because of
     * the prompt.
     */
    private List officeLocations;

    /**
     * Pads values up to 9 with a leading zero, e.g. 7 gives "07" and 12 gives "12".
     */
    private String twoDigits(int n) {
        return (n <= 9) ? ("0" + n) : String.valueOf(n);
    }

    private void bindViews() {
        officeSpinner = rootView.findViewById(R.id.hd);
        effectiveDateInput = rootView.findViewById(R.id.z0);
        submitButton = rootView.findViewById(R.id.mj);

        Typeface regular = Typeface
                .createFromAsset(context.getResources().getAssets(), "Roboto-Regular.ttf");

        effectiveDateInput.setTypeface(regular);
        submitButton.setTypeface(regular);
    }

    private void initDependencies(@NonNull ViewGroup container) {
        context = container.getContext();
        presenter = new ModifyOfficeAddressPresenter(this);
        preferenceHelper = PreferenceHelper.getInstance();
    }

    private void onDateFieldClicked(View view) {
        showDatePicker();
    }

    private void onSubmitClicked(View view) {
        requestOfficeChange();
    }

    /**
     * DatePicker months are zero-based, hence the +1. Example: day 5 of zero-based month 2 in year
     * Y gives "Y-03-05", "05-03-Y" and "05/03/Y". selectedMonth is then stored back in zero-based
     * form.
     */
    private void onDatePicked(DatePicker datePicker, int year, int month, int dayOfMonth) {
        month += 1;
        effectiveDateIso = year + "-" + twoDigits(month) + "-" + twoDigits(dayOfMonth);
        effectiveDateRequest = twoDigits(dayOfMonth) + "-" + twoDigits(month) + "-" + year;
        effectiveDateDisplay = twoDigits(dayOfMonth) + "/" + twoDigits(month) + "/" + year;

        effectiveDateInput.setText(effectiveDateDisplay);
        selectedDay = dayOfMonth;
        selectedMonth = month - 1;
    }

    private void setListeners() {
        effectiveDateInput.setOnClickListener(this::onDateFieldClicked);

        officeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // The prompt resets the edited id to the current office id, so the equality check
                // in validateInput rejects it. Any other position is shifted by one to index
                // officeLocations.
                String selectedOffice = (String) adapterView.getItemAtPosition(position);
                if (selectedOffice.equalsIgnoreCase("Select office location")) {
                    preferenceHelper.setEditedEmpOfficeLocationId(preferenceHelper.getEmployeeOfficeLocationId());
                    selectedOfficeLocationId = 0;
                } else {
                    // position 0 is the prompt entry
                    selectedOfficeLocationId = ((EmployeeOfficeLocation)
                            officeLocations.get(position - 1)).getId();
                    preferenceHelper.setEditedEmpOfficeLocationId(selectedOfficeLocationId);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        submitButton.setOnClickListener(this::onSubmitClicked);
    }

    private void showDatePicker() {
        // The dialog opens on the day after today, in line with validateInput accepting only dates
        // after today.
        final Calendar picker = Calendar.getInstance();
        int cYear = picker.get(Calendar.YEAR);
        int cMonth = picker.get(Calendar.MONTH);
        int cDay = picker.get(Calendar.DAY_OF_MONTH) + 1;

        final DatePickerDialog mDateDialog = new DatePickerDialog(getActivity(),
                this::onDatePicked, cYear, cMonth, cDay);
        mDateDialog.setTitle("Select Effective Date");
        mDateDialog.setCanceledOnTouchOutside(true);
        mDateDialog.show();
    }

    /**
     * Rebuilds officeLocations from scratch, copying each parsed entry field by field. The parsed
     * path, the non-JSON path and the JSONException path all end in populateSpinner, so each shows
     * either the spinner or the not-available message.
     */
    private void loadOfficeLocations() {
        officeLocations = new ArrayList();

        String otherDetails = preferenceHelper.getEmployeeOtherDetails();
        try {
            if (Commonutils.isMeaningful(otherDetails) &&
                    Commonutils.isJsonString(otherDetails)) {
                JSONObject jsonObject = new JSONObject(otherDetails);
                // optJSONObject yields null when res_Obj is missing or not an object. In that case
                // the list stays empty and populateSpinner reports that no location is available.
                JSONObject resObj = jsonObject.optJSONObject("res_Obj");
                EmployeeOtherDetails otherDetailsObj = null;
                if (resObj != null) {
                    otherDetailsObj = new Gson().fromJson(resObj.toString(),
                            EmployeeOtherDetails.class);
                }
                if (otherDetailsObj != null && !Commonutils.isNullObject(otherDetailsObj.getOfficeLocation())
                        && otherDetailsObj.getOfficeLocation().length > 0) {
                    for (EmployeeOfficeLocation employeeOfficeLocation : otherDetailsObj.getOfficeLocation()) {
                        EmployeeOfficeLocation officeLocation = new EmployeeOfficeLocation();
                        officeLocation.setBranchId(employeeOfficeLocation.getBranchId());
                        officeLocation.setOfficeName(employeeOfficeLocation.getOfficeName());
                        officeLocation.setId(employeeOfficeLocation.getId());
                        officeLocation.setOfficeAddress(employeeOfficeLocation.getOfficeAddress());
                        officeLocation.setOfficeName(employeeOfficeLocation.getOfficeName());
                        officeLocations.add(officeLocation);
                    }
                }
                populateSpinner();
            } else {
                populateSpinner();
            }
        } catch (JSONException e) {
            populateSpinner();
            e.toString();
        }
    }

    /**
     * Sends the chosen office id and the dd-MM-yyyy date only after validation passes. The
     * progress dialog is kept so the callbacks can dismiss it.
     */
    private void requestOfficeChange() {
        if (!validateInput())
            return;
        progressDialog = Commonutils.showProgressDialogAsync(getActivity(), "Sending request to server..");
        presenter.updateOfficeLocation(selectedOfficeLocationId, effectiveDateRequest);
    }

    /**
     * Checks run in order. The prompt check applies only when offices exist. Then a date must be
     * picked, the edited office id must differ from the current one, and the date must be after
     * today. A ParseException is only logged and then falls through to true.
     */
    private boolean validateInput() {
        if (officeLocations.size() > 0) {
            String selectedOfficeLocation = (String) officeSpinner.getSelectedItem();
            if (selectedOfficeLocation.equalsIgnoreCase("Select office location")) {
                Commonutils.showSnackbar(context, "Please select office location");
                return false;
            }
        }
        if (effectiveDateDisplay == null) {
            Commonutils.showSnackbar(context, "Effective date " +
                    " cannot be empty");
            return false;
        }
        // populateSpinner preselects the current office and the prompt resets the edited id to it,
        // so leaving the selection unchanged fails here.
        if (preferenceHelper.getEditedEmpOfficeLocationId() == preferenceHelper.getEmployeeOfficeLocationId()) {
            Commonutils.showSnackbar(context, "Please  selected different office location");
            return false;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        Calendar c = Calendar.getInstance();
        Date todate = c.getTime();

        String todayDate = new SimpleDateFormat("dd/MM/yyyy")
                .format(todate);

        Date cfrom;
        try {
            cfrom = sdf.parse(effectiveDateDisplay);
            // Formatting now and parsing it back truncates today to midnight, like cfrom. Picking
            // today's date therefore gives two equal values and is rejected by the compareTo
            // branch.
            Date cTodate = sdf.parse(sdf.format(new Date()));
            if (cfrom.before(cTodate)) {
                Commonutils.showSnackbar(context, "Please select future Date");
                return false;
            } else if (cfrom.compareTo(cTodate) == 0) {
                Commonutils.showSnackbar(context, "Please select future Date");
                return false;
            }
        } catch (ParseException e) {
            LoggerManager.getInstance().logException(e);
        }

        return true;
    }

    /**
     * Builds the items as the prompt followed by each office address in list order, then selects
     * the first entry whose address matches the current office. If two offices share an address,
     * getPosition returns the earlier one. With an empty list no adapter is set and a snackbar is
     * shown instead.
     */
    public void populateSpinner() {
        if (!Commonutils.isNullObject(officeLocations)) {
            if (officeLocations.size() > 0) {
                int officeLocationsSize = officeLocations.size();
                String[] spinnerArray = new String[officeLocationsSize + 1];
                spinnerArray[0] = "Select office location";
                if (officeLocationsSize != 0) {
                    for (int i = 0; i < officeLocationsSize; i++) {
                        spinnerArray[i + 1] = ((EmployeeOfficeLocation) officeLocations
                                .get(i)).getOfficeAddress();
                    }
                }
                ArrayAdapter adapter = new ArrayAdapter<>(context,
                        R.layout.j1, spinnerArray);
                adapter.setDropDownViewResource(R.layout.j1);
                officeSpinner.setAdapter(adapter);
                for (Object eachObject : officeLocations) {
                    EmployeeOfficeLocation employeeOfficeLocation = (EmployeeOfficeLocation) eachObject;
                    if (employeeOfficeLocation.getId() == preferenceHelper
                            .getEmployeeOfficeLocationId()) {
                        int spinnerPosition = adapter.getPosition(employeeOfficeLocation.getOfficeAddress());
                        officeSpinner.setSelection(spinnerPosition);

                        break;
                    }
                }
            } else {
                Commonutils.showSnackbar(context, "Office location not available");
            }
        } else {
            Commonutils.showSnackbar(context, "Office location not available");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Dependencies come first because bindViews needs context and the spinner code needs
        // preferenceHelper. The listeners are attached before the locations are loaded.
        rootView = inflater.inflate(R.layout.t2, container, false);
        initDependencies(container);
        bindViews();
        setListeners();
        loadOfficeLocations();
        return rootView;
    }

    @Override
    public void onRequestSendFailed(String message) {
        Commonutils.dismissProgressDialogOnUi(progressDialog);
        Commonutils.showSnackbar(context, "" + message);
    }

    @Override
    public void onRequestSendSuccess(String message, boolean success) {
        Commonutils.dismissProgressDialogOnUi(progressDialog);
        Commonutils.showSnackbar(context, "" + message);
        if (success) {
            if (!Commonutils.isNullObject(getActivity()))
                getActivity().onBackPressed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
