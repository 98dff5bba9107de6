/*
 * Shows and edits the signed-in employee's profile, reading its values from PreferenceHelper and
 * sending changes through MyProfilePresenter. onCreateView binds the views, wires the listeners
 * and asks BaseActivityPresenter for employee, other-details and report-to data. Each onSuccess
 * then rebuilds the manager, process, calendar and office lists from stored JSON and fills the
 * form. Clicking several fields saves unsaved edits into preferences and opens a sub-screen.
 * Public static flags record which sub-screen was opened, so onResume and setupSpinners restore
 * the edited values instead of the stored ones before the flags are cleared. Saving validates the
 * form, sends manager and stop changes as separate calls, then posts the basic details.
 */
package com.bratador.astifleetmanagement.view.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.chivorn.smartmaterialspinner.SmartMaterialSpinner;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.taldavo.library.LoggerManager;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.interfaces.AlertDialogStatusListner;
import com.bratador.astifleetmanagement.interfaces.BaseActivityDataListener;
import com.bratador.astifleetmanagement.interfaces.MyProfileDataListener;
import com.bratador.astifleetmanagement.interfaces.NormalRequestCabDataListener;
import com.bratador.astifleetmanagement.managers.MandatoryFieldManager;
import com.bratador.astifleetmanagement.models.EmployeeCalendar;
import com.bratador.astifleetmanagement.models.EmployeeManager;
import com.bratador.astifleetmanagement.models.EmployeeOfficeLocation;
import com.bratador.astifleetmanagement.models.EmployeeOtherDetails;
import com.bratador.astifleetmanagement.models.EmployeeProcess;
import com.bratador.astifleetmanagement.models.MyProfilePojo;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.models.StopsDetailsData;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.others.utils.Const;
import com.bratador.astifleetmanagement.others.utils.TransparentProgressDialog;
import com.bratador.astifleetmanagement.presenters.BaseActivityPresenter;
import com.bratador.astifleetmanagement.presenters.MyProfilePresenter;
import com.bratador.astifleetmanagement.presenters.NormalRequestPresenter;
import com.bratador.astifleetmanagement.view.activities.AddressFinderActivity;
import com.bratador.astifleetmanagement.view.activities.LoginActivityNew;
import com.bratador.astifleetmanagement.view.activities.NavigationDrawerActivity;
import com.bratador.astifleetmanagement.view.activities.SearchForItemActivity;
import com.bratador.astifleetmanagement.view.dialogutils.DialogUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyProfile extends Fragment implements MyProfileDataListener, BaseActivityDataListener, NormalRequestCabDataListener {

    /**
     * Set true once the view is built. onResume passes it to setFieldsEnabled, so the fields are
     * enabled on each resume after onCreateView. Being static, it is shared by all instances of
     * this fragment.
     */
    public static boolean viewCreated = false;
    /**
     * Section flags: each is set just before leaving for a sub-screen. While any of
     * emergencyContactsEdited, dropFetchPending, pickUpFetchPending, homeAddressEdited,
     * mobileNumberEdited or officeAddressEdited is true, the form restores name, alternate phone,
     * gender and blood group from the saved snapshot. resetSectionFlags clears all six at the end
     * of onResume and in onDestroy.
     */
    public static boolean emergencyContactsEdited = false;
    public static boolean mobileNumberEdited = false;
    public static boolean alterAddressEdited = false;
    public static boolean officeAddressEdited=false;
    /**
     * When true, the drop and pick-up names and ids come from the edited-stop preferences rather
     * than the stored ones. resetPickUpDropFlags clears both after a save and on each
     * onCreateView.
     */
    public static boolean dropEdited = false;
    public static boolean pickUpEdited = false;
    public static boolean dropStopsRequested=false;
    public static boolean pickUpStopsRequested=false;
    public static boolean dropFetchPending = false;
    public static boolean pickUpFetchPending = false;
    /**
     * Set by the text watchers in bindViews on any change to the pin code or landmark text,
     * including setText calls made by this class. setFieldsEnabled overwrites a field only when
     * its flag is false or the fields are being disabled.
     */
    public static boolean pinCodeChanged = false;
    public static boolean landMarkChanged = false;
    public static boolean homeAddressEdited = false;
    public static boolean homeAddressReset = false;
    @SuppressLint("StaticFieldLeak")
    MandatoryFieldManager mandatoryFieldManager;
    ArrayList items = new ArrayList();
    EditText reportingManagerField;
    EditText processField;
    EditText roleNameField;
    EditText pickUpField;
    EditText dropField;
    EditText officeAddressField;
    private Button logoutButton;
    private final String tag = "MyProfile";
    private Button changeAddressButton;
    private View rootView;
    private EditText nameField;
    private EditText employeeCodeField;
    private EditText emailField;
    private EditText phoneField;
    private EditText alternatePhoneField;
    private CardView addressCard;
    private EditText alterAddressField;
    @SuppressLint("StaticFieldLeak")
    private Context context;
    private Spinner genderSpinner;
    private Spinner calendarSpinner;
    private EditText homeAddressField;
    private EditText landMarkField;
    @SuppressLint("StaticFieldLeak")
    private EditText pinCodeField;
    private EditText emergencyContactsField;
    private MyProfilePresenter profilePresenter;
    private BaseActivityPresenter baseActivityPresenter;
    private NormalRequestPresenter normalRequestPresenter;
    /**
     * Raw lists that loadEmployeeDetails and loadManagerList fill with EmployeeCalendar,
     * EmployeeProcess, EmployeeManager and EmployeeOfficeLocation objects; readers cast each
     * element back. calendarList indexes match the calendar spinner positions shifted by one for
     * the placeholder.
     */
    private List calendarList;
    private List processList;
    private List managerList;
    private List officeLocationList;
    private SmartMaterialSpinner bloodGroupSpinner;
    /**
     * Ids chosen in the form, where 0 means nothing chosen. The calendar id comes from the spinner
     * listener; the process and manager ids come from preselection or from the picker results in
     * onActivityResult.
     */
    private int selectedCalendarId;
    private int selectedProcessId;
    private int selectedManagerId;
    private PreferenceHelper preferenceHelper;
    /**
     * Updated by the blood group spinner listener. validateInput, saveProfile and saveEditedValues
     * read this value rather than the spinner.
     */
    private String selectedBloodGroup = "";
    /**
     * Holds the most recently shown dialog. Each fetch or save replaces it, and the matching
     * callback dismisses whatever it holds at that moment.
     */
    private TransparentProgressDialog progressDialog;

    /**
     * Rebuilds managerList from the stored report-to JSON, then preselects the employee's current
     * manager. Managers are read from the res_Obj array only when Success is true. Preselection
     * still runs on a false Success, on null or non-JSON data and on a parse error, but not when
     * valid JSON lacks res_Obj. Example:
     * {"Success":true,"res_Obj":[{"ReportToID":4,"ReportToName":"A"}]} yields one manager with id
     * 4.
     */
    private void loadManagerList() {
        managerList = new ArrayList();

      String EmployeeManagerDetails =   preferenceHelper.getEmployeeManagerDetails();
        try {
            if (EmployeeManagerDetails!=null && Commonutils.isJsonString(EmployeeManagerDetails)) {
                JSONObject jsonMainObject = new JSONObject(EmployeeManagerDetails);
                if (jsonMainObject.has("res_Obj")) {
                    JSONArray managerArray = jsonMainObject.optJSONArray("res_Obj");
                    if (jsonMainObject.optBoolean("Success")) {
                        if (managerArray != null && managerArray.length() > 0) {
                            for (int j = 0; j < managerArray.length(); j++) {
                                JSONObject managerJson = managerArray.optJSONObject(j);
                                EmployeeManager manager = new EmployeeManager();
                                manager.setReportToId(managerJson.optInt("ReportToID"));
                                manager.setReportToName(managerJson.optString("ReportToName"));
                                // ManagerCode is optional in each entry; without it the code stays
                                // unset on the model.
                                if (managerJson.has("ManagerCode")) {
                                    manager.setManagerCode(managerJson.optString("ManagerCode"));
                                }
                                managerList.add(manager);
                            }
                        }
                        preselectReportingManager();
                    }else{
                        preselectReportingManager();
                    }
                }

            } else{
                preselectReportingManager();
            }
        } catch (JSONException e) {
            preselectReportingManager();
            e.toString();
        }
    }

    /**
     * Matches the stored reporting-to id against managerList, shows the first manager with that id
     * and records it in selectedManagerId. A stored id of 0 means no manager, so nothing is
     * preselected. With no match, the field keeps its current text.
     */
    private void preselectReportingManager() {
        if(preferenceHelper.getEmployeeReportingToId()!=0) {
            for (Object object : managerList) {
                EmployeeManager manager  = (EmployeeManager) object;
                if(manager.getReportToId()==preferenceHelper.getEmployeeReportingToId()){
                    reportingManagerField.setText(manager.getReportToName());
                    selectedManagerId=manager.getReportToId();
                    break;
                }
            }
        }
    }

    /**
     * Rebuilds processList, calendarList and officeLocationList from the stored other-details
     * JSON. Gson maps its res_Obj object onto EmployeeOtherDetails. A missing res_Obj is parsed as
     * an empty object and absent arrays become empty ones, so the lists simply stay empty. The
     * three UI steps run whether or not details exist, but a JSONException skips them and leaves
     * the lists empty.
     */
    private  void loadEmployeeDetails(){
        processList = new ArrayList();
        calendarList = new ArrayList<EmployeeCalendar>();
        officeLocationList = new ArrayList();
      String  details= preferenceHelper.getEmployeeOtherDetails();
        try {
         if(details!=null){
          JSONObject jsonMainObject = new JSONObject(details);
          JSONObject resObj = jsonMainObject.optJSONObject("res_Obj");

             EmployeeOtherDetails otherDetails = new Gson().fromJson(resObj != null ? resObj.toString() : "{}", EmployeeOtherDetails.class);

             EmployeeProcess[] employeeProcessList = otherDetails.getProcessDetails() != null ? otherDetails.getProcessDetails() : new EmployeeProcess[0];
             for( EmployeeProcess process :employeeProcessList){
                 // Each entry is copied into a new model object that holds only the fields this
                 // screen uses.
                 EmployeeProcess processObj = new EmployeeProcess();
                 processObj.setProcessId(process.getProcessId());
                 processObj.setProcessName(process.getProcessName());
                 processList.add(processObj);
             }
             EmployeeCalendar[] calendar = otherDetails.getCalendarDetails() != null ? otherDetails.getCalendarDetails() : new EmployeeCalendar[0];
             for(EmployeeCalendar employeeCalendar : calendar){
                 EmployeeCalendar calendarObj = new EmployeeCalendar();
                 calendarObj.setCalenderId(employeeCalendar.getCalenderId());
                 calendarObj.setCalenderName(employeeCalendar.getCalenderName());
                 calendarList.add(calendarObj);
             }

             EmployeeOfficeLocation[] locations = otherDetails.getOfficeLocation() != null ? otherDetails.getOfficeLocation() : new EmployeeOfficeLocation[0];
             for(EmployeeOfficeLocation location : locations){
                 EmployeeOfficeLocation locationObj = new EmployeeOfficeLocation();
                 locationObj.setBranchId(location.getBranchId());
                 locationObj.setOfficeName(location.getOfficeName());
                 locationObj.setId(location.getId());
                 locationObj.setOfficeAddress(location.getOfficeAddress());

                 locationObj.setOfficeName(location.getOfficeName());
                 officeLocationList.add(locationObj);
             }
              // Each step reads a list filled above: the calendar spinner needs calendarList,
              // selectProcess needs processList and updateOfficeAddress needs officeLocationList.
              setupCalendarSpinner();
              selectProcess();
              updateOfficeAddress();
         }else{
             setupCalendarSpinner();
             selectProcess();
             updateOfficeAddress();
         }

        }catch (JSONException e){
            e.toString();
        }
    }

    /**
     * Does nothing unless validateInput passes. Manager and stop changes go out as their own
     * presenter calls before the basic details. The form is then copied into a MyProfilePojo and
     * into preferences, and the pick-up/drop and section flags are cleared. The progress dialog
     * shown here is dismissed by onProfileUpdated or onProfileUpdateFailed.
     */
    private void saveProfile() {
        if (validateInput()) {
           // modifyManager is sent only when the manager chosen through onActivityResult differs
           // from the stored one.
           if(preferenceHelper.getEditedEmpManagerId()!=preferenceHelper.getEmployeeReportingToId()) {
                profilePresenter.modifyManager(preferenceHelper.getEditedEmpManagerId());
            }
          // Example: stored pick-up 5 and edited pick-up 7 with pickUpEdited true, plus stored
          // drop 3 with dropEdited false, give pickUpId 7 and dropId 3. Since 5 differs from 7 and
          // an id is non-zero, both edited ids are written and modifyEmployeeStop(3, 7) is sent.
          // If both resulting ids are 0, no stop call is made.
          int dropId=dropEdited?preferenceHelper.getEditedEmpDropId():preferenceHelper.getDropId();
          int pickUpId=pickUpEdited?preferenceHelper.getEditedEmpPickUpId():preferenceHelper.getPickUpId();
            if((preferenceHelper.getPickUpId()!=preferenceHelper.getEditedEmpPickUpId()||preferenceHelper.getDropId()!=preferenceHelper.getEditedEmpDropId())&&(pickUpId!=0||dropId!=0)){
                preferenceHelper.setEditedEmpPickUpId(pickUpId);
                preferenceHelper.setEditedEmpDropId(dropId);
                profilePresenter.modifyEmployeeStop(dropId,pickUpId);
            }

            progressDialog= Commonutils.showProgressDialogAsync(getActivity(), "Profile details updating..");
            MyProfilePojo myProfilePojo = new MyProfilePojo();
            myProfilePojo.setName(nameField.getText().toString());
            myProfilePojo.setEmployeeCode(employeeCodeField.getText().toString());
            myProfilePojo.setEmailId(emailField.getText().toString());
            myProfilePojo.setPhonenumber(phoneField.getText().toString());
            myProfilePojo.setBloodGroup((String) bloodGroupSpinner.getSelectedItem());
            myProfilePojo.setGender((String) genderSpinner.getSelectedItem());
            myProfilePojo.setCalendarId(selectedCalendarId);
            myProfilePojo.setProcessId(selectedProcessId);
            myProfilePojo.setPinCode(Commonutils.valueOrNA(pinCodeField.getText().toString()));
            myProfilePojo.setLandMark(Commonutils.valueOrNA(landMarkField.getText().toString()));

            // An alternate phone that is only whitespace, or reads N/A in any case, is sent as an
            // empty string. The preference write below still stores the raw field text.
            String altPhone = alternatePhoneField.getText().toString();
            if (altPhone.matches("^\\s*$")||altPhone.equalsIgnoreCase("N/A")) {
               myProfilePojo.setAlternativePhonenumber("");
            } else {
                myProfilePojo.setAlternativePhonenumber(alternatePhoneField.getText().toString());
            }

            // Preferences are written here, before updateBasicDetails is called, not in the
            // success callback.
            preferenceHelper.setEmployeeBloodGroup(selectedBloodGroup);
            preferenceHelper.setEmployeeName(nameField.getText().toString());
            preferenceHelper.setEmployeePhone(phoneField.getText().toString());
            preferenceHelper.setEmployeeAlternatePhone(alternatePhoneField.getText().toString());
            preferenceHelper.setEmployeeCode(employeeCodeField.getText().toString());
            preferenceHelper.setEmployeeGender((String) genderSpinner.getSelectedItem());
            preferenceHelper.setEmployeeCalendarName((String) calendarSpinner.getSelectedItem());
            // The process name is stored only when the field holds a meaningful value, while the
            // process id is stored every time, possibly as 0.
            if(Commonutils.isMeaningful(processField.getText().toString())){
                preferenceHelper.setEmployeeProcessName(processField.getText().toString());
            }

            preferenceHelper.setEmployeeProcessId(selectedProcessId);
            preferenceHelper.setEmployeeCalendarId(selectedCalendarId);
            profilePresenter.updateBasicDetails(myProfilePojo);
            // Flags are cleared right after the request is sent, so later resumes read the stored
            // values rather than the edited snapshot.
            resetPickUpDropFlags();
            resetSectionFlags();

        }
    }

    /**
     * Checks run in a fixed order, and the first failure shows its message and returns false, so
     * each save reports only one problem. Employee code, reporting manager, alternate phone,
     * emergency contacts, process and blood group are required only when MandatoryFieldManager
     * enables them. An alternate phone that is given must be valid and must differ from the
     * primary phone and from each valid emergency contact.
     */
    private boolean validateInput() {
        Commonutils.hideKeyboard(getActivity());
        if (!Commonutils.isMeaningful(nameField.getText().toString())) {
            Commonutils.showSnackbar(context, "Name should not be empty!");
            return false;
        }

        if (!Commonutils.isMeaningful(employeeCodeField.getText().toString())  &&  mandatoryFieldManager.isFieldEnabled("Employee Code")) {
            Commonutils.showSnackbar(context, "Employee Id should not be empty!");
            return false;
        }

        if (!Commonutils.isValidEmail(emailField.getText().toString())) {
            Commonutils.showSnackbar(context, "Email should not be empty!");
            return false;
        }

        // The calendar is required only when calendars exist; the placeholder at spinner position
        // 0 means none was chosen.
        if (Commonutils.isNotEmpty(calendarList) && ((String) calendarSpinner.getSelectedItem()).equalsIgnoreCase("Select calendar")) {
            Commonutils.showSnackbar(context, "Please select calendar");
            return false;
        }
        // A manager is required only when managers were loaded, the employee already has one
        // stored and the field is mandatory.
        if (Commonutils.isNotEmpty(managerList) && preferenceHelper.getEmployeeReportingToId()>0  && mandatoryFieldManager.isFieldEnabled("Reporting Manager") && !Commonutils.isMeaningful(reportingManagerField.getText().toString())) {
            Toast.makeText(context,"Please select manager",Toast.LENGTH_SHORT).show();
            return false;
        }
        // altPhone is normalised once here and reused by all the phone checks below.
        String altPhone = Commonutils.defaultIfEmpty(alternatePhoneField.getText().toString(), "");

        if (!Commonutils.isMeaningful(altPhone) && mandatoryFieldManager.isFieldEnabled("Alt PhoneNumber") ) {
            Commonutils.showSnackbar(context, getString(R.string.m1));
            return false;
        }

        if (Commonutils.isMeaningful(altPhone) && !Commonutils.isValidPhone(altPhone)) {
            Commonutils.showSnackbar(context, getString(R.string.m));
            return false;
        }
        // The comparison is case-insensitive string equality, so formatting differences such as a
        // leading country code make two numbers count as different.
        if (Commonutils.isValidPhone(preferenceHelper.getEmployeePhone()) &&  altPhone.equalsIgnoreCase(preferenceHelper.getEmployeePhone())) {
            Toast.makeText(context, getString(R.string.j), Toast.LENGTH_SHORT).show();
            return false;
        }

        // Emergency contacts are read from preferences, as edited on their own sub-screen, not
        // from the text field.
        List<String> emergencyContacts = preferenceHelper.getEmergencyContacts();
        if (mandatoryFieldManager.isFieldEnabled("Emergency Contact Number") && !Commonutils.isNotEmpty(emergencyContacts)) {
            Commonutils.showSnackbar(context, getString(R.string.k));
            return false;
        }
        if (Commonutils.isNotEmpty(emergencyContacts)) {
            for (String contact : emergencyContacts) {
                if (Commonutils.isValidPhone(contact) && altPhone.equalsIgnoreCase(contact)) {
                    Commonutils.showSnackbar(context, getString(R.string.l));
                    return false;
                }
            }
        }

        if(mandatoryFieldManager.isFieldEnabled("Process") && !Commonutils.isMeaningful(processField.getText().toString())){
            Commonutils.showSnackbar(context, "Please select process");
            return false;
        }
        if(mandatoryFieldManager.isFieldEnabled("Blood Group") && !Commonutils.isMeaningful(selectedBloodGroup)){
            Commonutils.showSnackbar(context, "Please select your blood group");
            return false;
        }

        return true;
    }

    /**
     * Clears pending address submission state in preferences, then swaps ModifyAddressFragment
     * into the R.id.ra container with a back stack entry so Back returns to this profile. The host
     * must be a NavigationDrawerActivity for the toolbar title call.
     */
    private void openHomeAddressFragment() {
        if (getActivity() != null) {
            preferenceHelper.resetSubmittingAddresses();
            ((NavigationDrawerActivity) getActivity()).setToolbarTitle("Manage Home Address");
            ModifyAddressFragment modifyAddressFragment = new ModifyAddressFragment();
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.ra, modifyAddressFragment).addToBackStack(null).commit();
        }
    }

    /**
     * Swaps in ModifyMobileNumberFragment the same way, with a back stack entry so Back returns
     * here.
     */
    private void openMobileNumberFragment() {
        if (getActivity() != null) {
            ((NavigationDrawerActivity) getActivity()).setToolbarTitle("Manage Mobile Number");
            ModifyMobileNumberFragment modifyMobileNumberFragment = new ModifyMobileNumberFragment();
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.ra, modifyMobileNumberFragment).addToBackStack(null).commit();

        }
    }

    /**
     * Clears only the stop-related flags. Called on each onCreateView and after a save.
     */
    private void resetPickUpDropFlags() {
        dropStopsRequested=false;
        dropEdited = false;
        pickUpStopsRequested=false;
        pickUpEdited = false;
    }

    /**
     * Clears the six section flags that switch the form to the edited snapshot. Runs at the end of
     * onResume and in onDestroy.
     */
    private void resetSectionFlags() {
        emergencyContactsEdited = false;
        dropFetchPending = false;
        pickUpFetchPending = false;
        homeAddressEdited = false;
        mobileNumberEdited = false;
        officeAddressEdited=false;
    }

    /**
     * Joins the entries that have a value with commas: it appends a comma after each one, trims,
     * then drops the final character. Example: ["111", "222"] builds "111,222," and returns
     * "111,222". An empty list returns an empty string.
     */
    private String joinWithComma(List<String> list) {
        StringBuilder stringBuilder = new StringBuilder();
        if (!list.isEmpty()) {
            for (String str : list) {
                if (Commonutils.hasValue(str)) {
                    stringBuilder.append(str).append(",");
                }
            }
            StringBuilder builder = new StringBuilder(stringBuilder.toString().trim());
            stringBuilder = new StringBuilder(builder.toString());
            stringBuilder.deleteCharAt(builder.length() - 1);
        }
        return stringBuilder.toString();
    }

    /**
     * Called by MyProfilePresenter after updateBasicDetails. Dismisses the save dialog and shows
     * the server message whatever the outcome. Leaves the screen with a back press only on success
     * and only while attached.
     */
    @Override
    public void onProfileUpdated(boolean status, String message) {
        Commonutils.dismissProgressDialogOnUi(progressDialog);
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        if (status && !Commonutils.isNullObject(getActivity()) && getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    /**
     * Only dismisses the save dialog; the form keeps its text, so the user can save again.
     */
    @Override
    public void onProfileUpdateFailed() {
        Commonutils.dismissProgressDialogOnUi(progressDialog);
    }

    @Override
    public void onStopsDataFetchFailed() {
        Commonutils.dismissProgressDialogOnUi(progressDialog);
    }

    /**
     * Reached after a pick-up or drop field click. The dialog from that click is closed and the
     * stop list is handed to AddressFinderActivity.
     */
    @Override
    public void onStopsDataFetchSuccess(List stops) {
        Commonutils.dismissProgressDialogOnUi(progressDialog);
        openStopsFinder(stops);

    }

    /**
     * The remaining NormalRequestCabDataListener callbacks are not used by this screen and do
     * nothing.
     */
    @Override
    public void onShiftsFetchFailed() {

    }

    @Override
    public void onShiftsFetchSuccess(List shifts) {

    }

    @Override
    public void onStopDataFetchSuccess() {

    }

    @Override
    public void onStopDataFetchFailed() {

    }


    /**
     * Applies the Roboto asset font to the labels and the save button, rebinds the pin code and
     * landmark fields, and disables the spinners and picker fields. onResume later re-enables them
     * through setFieldsEnabled. Must run after bindViews, which assigns changeAddressButton and
     * the spinners used here.
     */
    private void applyTypeface() {
        AssetManager am = getResources().getAssets();
        Typeface typeFace = Typeface.createFromAsset(am, "Roboto-Regular.ttf");
        TextView nameLabel = rootView.findViewById(R.id.Ac);
        TextView employeeIdLabel = rootView.findViewById(R.id.Qa);
        TextView emailIdLabel = rootView.findViewById(R.id.a9);
        TextView phoneNumberLabel = rootView.findViewById(R.id.pc);
        TextView genderLabel = rootView.findViewById(R.id.f5);
        TextView bloodGroupLabel = rootView.findViewById(R.id.Ue);
        TextView alternatePhoneLabel = rootView.findViewById(R.id.Bb);
        TextView emergencyContactsLabel = rootView.findViewById(R.id.R4);
        TextView addressLabel = rootView.findViewById(R.id.ed);
        TextView homeAddressLabel = rootView.findViewById(R.id.b2);
        TextView officeAddressLabel = rootView.findViewById(R.id.s0);
        TextView locationLabel = rootView.findViewById(R.id.F6);
        TextView roleNameLabel = (TextView) rootView.findViewById(R.id.Wd);
        TextView calendarLabel = (TextView) rootView.findViewById(R.id.w5);
        TextView processLabel = (TextView) rootView.findViewById(R.id.ya);
        TextView managerLabel = (TextView) rootView.findViewById(R.id.f9);
        pinCodeField = (EditText) rootView.findViewById(R.id.Id);
        landMarkField = (EditText) rootView.findViewById(R.id.nb);
        changeAddressButton.setTypeface(typeFace);
        nameLabel.setTypeface(typeFace);
        employeeIdLabel.setTypeface(typeFace);
        emailIdLabel.setTypeface(typeFace);
        phoneNumberLabel.setTypeface(typeFace);
        genderLabel.setTypeface(typeFace);
        bloodGroupLabel.setTypeface(typeFace);
        alternatePhoneLabel.setTypeface(typeFace);
        emergencyContactsLabel.setTypeface(typeFace);
        addressLabel.setTypeface(typeFace);
        homeAddressLabel.setTypeface(typeFace);
        officeAddressLabel.setTypeface(typeFace);
        locationLabel.setTypeface(typeFace);
        roleNameLabel.setTypeface(typeFace);
        calendarLabel.setTypeface(typeFace);
        processLabel.setTypeface(typeFace);
        managerLabel.setTypeface(typeFace);
        genderSpinner.setEnabled(false);
        bloodGroupSpinner.setEnabled(false);
        processField.setEnabled(false);
        calendarSpinner.setEnabled(false);
        reportingManagerField.setEnabled(false);
    }

    /**
     * Enables or disables the editable controls and refills the fields that can change on
     * sub-screens: phone, alternate phone, home address, pin code, landmark, pick-up, drop, office
     * address and emergency contacts. It also fetches the MandatoryFieldManager singleton and asks
     * it to refresh, which validateInput relies on. An exception while filling is logged, and the
     * fields after it are left as they were.
     */
    private void setFieldsEnabled(boolean state) {
        mandatoryFieldManager= MandatoryFieldManager.getInstance();
        mandatoryFieldManager.refreshFromServer();
        nameField.setEnabled(state);
        phoneField.setEnabled(state);
        alterAddressField.setEnabled(state);
        alternatePhoneField.setEnabled(state);
        genderSpinner.setEnabled(state);
        bloodGroupSpinner.setEnabled(state);
        homeAddressField.setEnabled(state);
        officeAddressField.setEnabled(state);
        pickUpField.setEnabled(state);
        pinCodeField.setEnabled(state);
        landMarkField.setEnabled(state);
        dropField.setEnabled(state);
        emergencyContactsField.setEnabled(state);
        calendarSpinner.setEnabled(state);
        processField.setEnabled(state);
        reportingManagerField.setEnabled(state);
        phoneField.setText(preferenceHelper.getEmployeePhone());
        try {
            String altPhone=preferenceHelper.getEmployeeAlternatePhone();
            // When returning from a sub-screen, the alternate phone comes from the snapshot taken
            // by saveEditedValues. An invalid number shows as empty in either case.
            if(emergencyContactsEdited||dropFetchPending||pickUpFetchPending||homeAddressEdited||mobileNumberEdited||officeAddressEdited){
                 altPhone=preferenceHelper.getEditedEmployeeAlternatePhone();
                alternatePhoneField.setText(Commonutils.isValidPhone(altPhone)?altPhone:"");
            }else{
                alternatePhoneField.setText(Commonutils.isValidPhone(altPhone)?altPhone:"");
            }
            homeAddressField.setText(preferenceHelper.getHome_Address());
            // Pin code and landmark are overwritten from preferences only if their change flag is
            // false or the fields are being disabled, so typed values survive a resume.
            if(preferenceHelper.getHome_Pincode()!=null&&(!pinCodeChanged||!state)){
                pinCodeField.setText(preferenceHelper.getHome_Pincode());
            }
            if(preferenceHelper.getHome_LandMark()!=null&&(!landMarkChanged||!state)){
                landMarkField.setText(preferenceHelper.getHome_LandMark());
            }
            String dropNameOne=dropEdited?preferenceHelper.getEditedEmpDropName(): preferenceHelper.getDropName();
            dropField.setText(Commonutils.defaultIfEmpty(dropNameOne,""));
            String pickupNameOne=pickUpEdited?preferenceHelper.getEditedEmpPickUpName(): preferenceHelper.getPickUpName();
            pickUpField.setText(Commonutils.defaultIfEmpty(pickupNameOne,""));
            updateOfficeAddress();
            List<String> emergencyContacts = preferenceHelper.getEmergencyContacts();
            if (Commonutils.isNotEmpty(emergencyContacts)) {
                emergencyContactsField.setText(joinWithComma(emergencyContacts));
            }
            // The address card is shown only while the fields are enabled.
            addressCard.setVisibility(state?View.VISIBLE:View.GONE);
        }catch (Exception e){
            LoggerManager.getInstance().logException(e);
        }
    }

    private void openEmergencyContacts() {
        if (getActivity() != null) {
            ((NavigationDrawerActivity) getActivity()).setToolbarTitle("Emergency contacts");
            ManageEmergencyContactsFragment manageEmergencyContactsFragment = new ManageEmergencyContactsFragment();
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.ra, manageEmergencyContactsFragment).addToBackStack(null).commit();
        }
    }

    /**
     * Starts three fetches under one progress dialog. onSuccess dismisses it and reloads the form
     * from preferences.
     */
    private void fetchData() {
        progressDialog = Commonutils.showProgressDialogAsync(getActivity(), "Fetching data...");
        baseActivityPresenter.fetchEmployeeDetails();
        baseActivityPresenter.fetchOtherBasicDetails();
        baseActivityPresenter.fetchReportTo();
    }

    /**
     * Must run before bindViews, which needs context for the font. Creates the three presenters,
     * each given this fragment as its callback target, and sets the profile flag in preferences.
     */
    private void initPresenters(ViewGroup containerView) {
        context = containerView.getContext();
        preferenceHelper =PreferenceHelper.getInstance();
        preferenceHelper.setProfile(Boolean.TRUE);
        profilePresenter = new MyProfilePresenter(this);
        baseActivityPresenter = new BaseActivityPresenter(this);
        normalRequestPresenter = new NormalRequestPresenter(this);
    }

    /**
     * Serialises the stops with Gson as a List<StopsDetailsData> and passes the JSON string as the
     * stopList extra. The TypeToken keeps the element type for serialisation.
     */
    private void openStopsFinder(List stops) {
        Type listType = new TypeToken<List<StopsDetailsData>>() {
        }.getType();
        String strStopList = new Gson().toJson(stops, listType);
        Intent intent = new Intent(getActivity(), AddressFinderActivity.class);
        intent.putExtra("stopList", strStopList);
        getActivity().startActivity(intent);
    }

    /**
     * InputFilter body for the name field. It strips each character that is not an ASCII letter or
     * a space from the inserted text and returns the rest, so typing or pasting "Jo3hn" inserts
     * "John". Only source is used; the other arguments come from the InputFilter signature.
     */
    private static CharSequence filterAlphabeticInput(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        Pattern pattern = Pattern.compile("[^a-zA-Z ]*");
        Matcher matcher = pattern.matcher(source.toString());
        return matcher.replaceAll("");
    }

    /**
     * Looks up the form views, applies the font to the text fields, attaches the name filter and
     * adds watchers that mark pin code and landmark as changed. Needs rootView and context, so it
     * runs after inflation and initPresenters.
     */
    private void bindViews() {
        nameField = (EditText) rootView.findViewById(R.id.xa);
        employeeCodeField = (EditText) rootView.findViewById(R.id.k9);
        emailField = (EditText) rootView.findViewById(R.id.Y8);
        phoneField = (EditText) rootView.findViewById(R.id.Hd);
        changeAddressButton = (Button) rootView.findViewById(R.id.nj);
        logoutButton = (Button) rootView.findViewById(R.id.wb);
        homeAddressField = (EditText) rootView.findViewById(R.id.N4);
        alterAddressField = (EditText) rootView.findViewById(R.id.h5);
        emergencyContactsField = (EditText) rootView.findViewById(R.id.d9);
        genderSpinner = (Spinner) rootView.findViewById(R.id.za);
        bloodGroupSpinner = (SmartMaterialSpinner) rootView.findViewById(R.id.v5);
        addressCard = (CardView) rootView.findViewById(R.id.oj);
        calendarSpinner = (Spinner) rootView.findViewById(R.id.E6);
        reportingManagerField = (EditText) rootView.findViewById(R.id.zb);
        processField = (EditText) rootView.findViewById(R.id.of);
        roleNameField = (EditText) rootView.findViewById(R.id.Te);
        alternatePhoneField = (EditText) rootView.findViewById(R.id.g5);
        pinCodeField = (EditText) rootView.findViewById(R.id.Id);
        landMarkField = (EditText) rootView.findViewById(R.id.nb);
        officeAddressField = (EditText) rootView.findViewById(R.id.cd);
        pickUpField = (EditText) rootView.findViewById(R.id.a2);
        dropField = (EditText) rootView.findViewById(R.id.r0);
        AssetManager am = context.getResources().getAssets();
        Typeface typeFace = Typeface.createFromAsset(am, "Roboto-Regular.ttf");
        nameField.setTypeface(typeFace);
        InputFilter inpFilter = (source, start, end, dest, dstart, dend) -> filterAlphabeticInput(source, start, end, dest, dstart, dend);
        nameField.setFilters(new InputFilter[]{inpFilter});
        employeeCodeField.setTypeface(typeFace);
        emailField.setTypeface(typeFace);
        phoneField.setTypeface(typeFace);
        changeAddressButton.setTypeface(typeFace);
        homeAddressField.setTypeface(typeFace);
        emergencyContactsField.setTypeface(typeFace);
        roleNameField.setTypeface(typeFace);
        alternatePhoneField.setTypeface(typeFace);
        officeAddressField.setTypeface(typeFace);
        pickUpField.setTypeface(typeFace);
        dropField.setTypeface(typeFace);

        landMarkField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // afterTextChanged also fires for setText, so populateFields and setFieldsEnabled
                // can set this flag too.
                landMarkChanged=true;
            }
        });
        pinCodeField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                pinCodeChanged=true;
            }
        });
    }


    private void onPickUpFieldClick(View view) {
        fetchStopsFlagsPickUp();
    }
    /**
     * Marks a pick-up stop request and saves unsaved edits, because the form is refilled on
     * return. It then shows a dialog and asks for the stop list; onStopsDataFetchSuccess or
     * onStopsDataFetchFailed closes the dialog.
     */
    private void fetchStopsFlagsPickUp(){
        pickUpFetchPending = true;
        pickUpStopsRequested=true;
        saveEditedValues();
        progressDialog= Commonutils.showProgressDialogAsync(getActivity(), "Please wait  data is fetching..");
        normalRequestPresenter.fetchStops();
    }


    /**
     * Same as the pick-up path, but sets the drop flags.
     */
    private void onDropFieldClick(View view) {
        dropFetchPending = true;
        dropStopsRequested=true;
        saveEditedValues();
        progressDialog= Commonutils.showProgressDialogAsync(getActivity(), "Please wait  data is fetching..");
        normalRequestPresenter.fetchStops();

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.v2, container, false);
        // Order: flags reset, presenters and context, view binding, fonts and disabling,
        // listeners, then the fetch that ends in onSuccess. viewCreated is set last, so onResume
        // enables the fields.
        resetPickUpDropFlags();
        initPresenters(container);
        bindViews();
        applyTypeface();
        setListeners();
        fetchData();
        viewCreated = true;
        return rootView;
    }

    private void onEmergencyContactsClick(View view) {
        emergencyContactsEdited = true;
        saveEditedValues();
        openEmergencyContacts();

    }

    /**
     * Clears the section flags so a later instance starts from stored values.
     */
    @Override
    public void onDestroy() {
        resetSectionFlags();
        super.onDestroy();
    }

    /**
     * Ignores its arguments and rebuilds the whole form from preferences. Lists are built first,
     * then field values, then spinners, since populateFields and setupSpinners read what the
     * loaders set. Errors while dismissing the dialog are swallowed, so loading still runs.
     */
    @Override
    public void onSuccess(boolean success, Object object, int requestCode) {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();

            }
        } catch (Exception e) {
        }
        loadEmployeeDetails();
        loadManagerList();
        populateFields();
        setupSpinners();
    }

    /**
     * Opens SearchForItemActivity in manager mode. Request code 142 is shared with the process
     * picker, and onActivityResult tells the two apart by the extras returned.
     */
    private void onManagerFieldClick(View view) {
        if (managerList != null && managerList.size() > 0) {
            Bundle args = new Bundle();
            args.putSerializable("ManagerItemList", true);
            startActivityForResult(new Intent(getActivity(), SearchForItemActivity.class).putExtras(args), 142);
        } else {
            Commonutils.showSnackbar(getActivity(), "No Managers are available");
        }
    }

    /**
     * Opens the same picker in process mode with the same request code 142, or shows a message
     * when no processes were loaded.
     */
    private void onProcessFieldClick(View view) {
        if (processList != null && processList.size() > 0) {
            Bundle args = new Bundle();
            args.putSerializable("ProcessItemList", true);
            startActivityForResult(new Intent(getActivity(), SearchForItemActivity.class).putExtras(args), 142);
        } else {
            Commonutils.showSnackbar(getActivity(), "No Process are available");
        }
    }

    /**
     * Saves the edits and flags the office section before leaving, so the resume on return
     * restores them.
     */
    private void onOfficeAddressClick(View view) {
        officeAddressEdited = true;
        saveEditedValues();
        openOfficeAddressFragment();

    }

    /**
     * Clicking the alternate phone clears it, so the number is retyped from scratch.
     */
    private void clearAlternatePhone(View view) {
        alternatePhoneField.setText("");

    }

    /**
     * Lifting a finger also clears the field. Returning false lets the touch continue to the
     * normal focus and click handling.
     */
    private boolean onAlternatePhoneTouch(View view, MotionEvent motionEvent) {
        if (MotionEvent.ACTION_UP == motionEvent.getAction()) {
            alternatePhoneField.setText("");
        }
        return false;
    }

    private void onSaveClick(View view) {
        saveProfile();
    }

    private void onLogoutClick(View view) {
        logout();
    }

    private void onHomeAddressClick(View view){
        homeAddressEdited = true;
        saveEditedValues();
        openHomeAddressFragment();
    }
    /**
     * Unlike the other navigation handlers, this one saves no snapshot. It sets
     * alterAddressEdited, which onResume clears after refilling the alternate address.
     */
    private void onAlterAddressClick(View view){
        alterAddressEdited = true;
        homeAddressReset =false;
        openHomeAddressFragment();
    }
    /**
     * Flags the mobile section and saves the edits before opening the mobile number screen.
     */
    private void onMobileNumberClick(View view){
        mobileNumberEdited=true;
        saveEditedValues();
        openMobileNumberFragment();
    }

    /**
     * Asks for confirmation; the logout work runs in onDialogCancelled, and the other callbacks do
     * nothing. It wipes the app's shared preferences synchronously with commit and starts deleting
     * the Firebase installation in the background. It then opens the login screen in a fresh task
     * that clears the back stack and finishes the host activity.
     */
    private void logout() {
        if (context != null) {

            DialogUtils.getInstance().showCustomStatusDialog(context, "Logout", "Are you sure you want to logout?", true, getString(R.string.X2), getString(R.string.S0), new AlertDialogStatusListner() {

                @Override
                public void onDialogShown() {

                }

                @Override
                public void onDialogDismissed() {

                }

                @Override
                public void onDialogCancelled() {
                    context.getSharedPreferences(Const.parentAppPrefKey, Context.MODE_PRIVATE).edit().clear().commit();
                    new GCMUnregister().execute();
                    startActivity(new Intent(context, LoginActivityNew.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                    getActivity().finish();

                }
            });

        }

    }

    private void openOfficeAddressFragment() {
        if (getActivity() != null) {
            ((NavigationDrawerActivity) getActivity()).setToolbarTitle("Manage Office Address");
            ModifyOfficeAddressFragment modifyAddressFragment = new ModifyOfficeAddressFragment();
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.ra, modifyAddressFragment).addToBackStack(null).commit();
        }

    }

    /**
     * Fills gender and blood group from the Const arrays and restores their selection: from the
     * edited snapshot when a section flag is set, otherwise from stored values. A value missing
     * from the adapter (position -1) leaves the current selection.
     */
    private void setupSpinners() {
        ArrayAdapter arrayAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, Const.genders);
        genderSpinner.setAdapter(arrayAdapter);
        ArrayAdapter bloodGroupAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, Const.bloodGroups);
        bloodGroupSpinner.setAdapter(bloodGroupAdapter);
        // Blood group changes, by the user or by setSelection, land in selectedBloodGroup, which
        // save and saveEditedValues read.
        bloodGroupSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                selectedBloodGroup = adapterView.getItemAtPosition(position).toString();

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        if (emergencyContactsEdited || dropFetchPending || pickUpFetchPending || homeAddressEdited || mobileNumberEdited || officeAddressEdited) {
            String editedBloodGroup = preferenceHelper.getEditedBloodGroup();
            if (Commonutils.isMeaningful(editedBloodGroup)) {
                int pos = bloodGroupAdapter.getPosition(editedBloodGroup);
                if (pos != -1) {
                    bloodGroupSpinner.setSelection(pos);
                }
            }
        } else {
            String originalBloodGroup = preferenceHelper.getEmployeeBloodGroup();
            if (Commonutils.isMeaningful(originalBloodGroup)) {
                int pos = bloodGroupAdapter.getPosition(originalBloodGroup);
                if (pos != -1) {
                    bloodGroupSpinner.setSelection(pos);
                }
            }
        }
        if (emergencyContactsEdited || dropFetchPending || pickUpFetchPending || homeAddressEdited || mobileNumberEdited || officeAddressEdited) {
            if (arrayAdapter.getPosition(preferenceHelper.getEditedGender()) != -1)
                genderSpinner.setSelection(arrayAdapter.getPosition(preferenceHelper.getEditedGender()));
        } else {
            if (arrayAdapter.getPosition(preferenceHelper.getEmployeeGender()) != -1)
                genderSpinner.setSelection(arrayAdapter.getPosition(preferenceHelper.getEmployeeGender()));
        }
    }

    /**
     * Wires the handlers. The pick-up, drop, office, home, mobile and emergency fields act as
     * buttons that navigate rather than take typed text.
     */
    private void setListeners() {
        pickUpField.setOnClickListener(view -> onPickUpFieldClick(view));
        dropField.setOnClickListener(view -> onDropFieldClick(view));
        officeAddressField.setOnClickListener(view -> onOfficeAddressClick(view));
        alternatePhoneField.setOnClickListener(view -> clearAlternatePhone(view));
        alternatePhoneField.setOnTouchListener((view, motionEvent) -> onAlternatePhoneTouch(view, motionEvent));
        changeAddressButton.setOnClickListener(view -> onSaveClick(view));
        logoutButton.setOnClickListener(view -> onLogoutClick(view));
        homeAddressField.setOnClickListener(view -> onHomeAddressClick(view));
        alterAddressField.setOnClickListener(view->onAlterAddressClick(view));
        phoneField.setOnClickListener(view -> onMobileNumberClick(view));
        emergencyContactsField.setOnClickListener(view -> onEmergencyContactsClick(view));
        // Position 0 is the placeholder, so calendar ids come from calendarList at position - 1.
        // Example: with [Select calendar, A, B], choosing B at position 2 reads
        // calendarList.get(1).
        calendarSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                String selectedCalendar = (String) adapterView.getItemAtPosition(position);
                if (selectedCalendar.equalsIgnoreCase("Select calendar")) {
                    selectedCalendarId = 0;
                } else {
                    selectedCalendarId = ((EmployeeCalendar) calendarList.get(position - 1)).getCalenderId();

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        reportingManagerField.setOnClickListener(view-> onManagerFieldClick(view));
        processField.setOnClickListener(view->onProcessFieldClick(view));
    }

    /**
     * Saves the in-progress name, alternate phone, blood group and gender into preferences before
     * a sub-screen replaces this view. populateFields, setFieldsEnabled and setupSpinners read
     * them back while a section flag is set.
     */
    private void saveEditedValues(){
      preferenceHelper.setEditedName(nameField.getText().toString());
      preferenceHelper.setEditedEmployeeAlternatePhone(alternatePhoneField.getText().toString());
      preferenceHelper.setEditedBloodGroup(selectedBloodGroup);
      preferenceHelper.setEditedGender((String) genderSpinner.getSelectedItem());
    }
    /**
     * Fills the form from the profile MyProfilePresenter builds from preferences. It uses the
     * edited snapshot for name and alternate phone while a section flag is set, and edited stop
     * names while dropEdited or pickUpEdited is set. With no profile, it backs out of the screen.
     * Any exception is logged, leaving the fields after it unfilled.
     */
    private void populateFields() {
        try {
            if(Commonutils.isMeaningful(preferenceHelper.getAlter_Address())) {
                LoggerManager.getInstance().logWarning("altaddress",preferenceHelper.getAlter_Address());
                alterAddressField.setText(preferenceHelper.getAlter_Address());
            }
            MyProfilePojo myProfilePojo = profilePresenter.createProfileFromPreferences();
            if (!Commonutils.isNullObject(myProfilePojo)) {
                if (!Commonutils.isNullObject(myProfilePojo.getName())) {
                    if (emergencyContactsEdited || dropFetchPending || pickUpFetchPending || homeAddressEdited || mobileNumberEdited || officeAddressEdited) {
                        nameField.setText(preferenceHelper.getEditedName());
                    } else {
                        nameField.setText(myProfilePojo.getName());

                    }
                }
                if (!Commonutils.isNullObject(myProfilePojo.getEmployeeCode())) {
                    employeeCodeField.setText(myProfilePojo.getEmployeeCode());
                }

                if (!Commonutils.isNullObject(myProfilePojo.getEmailId())) {
                    emailField.setText(myProfilePojo.getEmailId());
                }
                if (!Commonutils.isNullString(myProfilePojo.getPhonenumber()) && !myProfilePojo.getPhonenumber().equalsIgnoreCase("null")) {
                    phoneField.setText(myProfilePojo.getPhonenumber());
                }
                String alternatePhone = (emergencyContactsEdited || dropFetchPending || pickUpFetchPending || homeAddressEdited || mobileNumberEdited || officeAddressEdited) ? preferenceHelper.getEditedEmployeeAlternatePhone() : myProfilePojo.getAlternativePhonenumber();

                alternatePhoneField.setText(Commonutils.isValidPhone(alternatePhone) ? alternatePhone : "");

                String dropName=dropEdited?preferenceHelper.getEditedEmpDropName(): preferenceHelper.getDropName();
                String pickUpName=pickUpEdited?preferenceHelper.getEditedEmpPickUpName(): preferenceHelper.getPickUpName();
                // Whitespace-only stop names show as empty.
                String dropNameOne=Commonutils.isMeaningful(dropName) && !dropName.matches("^\\s*$")?dropName:"";
                dropField.setText(dropNameOne);
                String pickupNameOne=Commonutils.isMeaningful(pickUpName) && !pickUpName.matches("^\\s*$")?pickUpName:"";
                pickUpField.setText(pickupNameOne);

                if(!Commonutils.isNullString(preferenceHelper.getHome_Address()))
                {
                    homeAddressField.setText(preferenceHelper.getHome_Address());
                }
                if(!Commonutils.isNullString(preferenceHelper.getHome_Pincode()))
                {
                    pinCodeField.setText(preferenceHelper.getHome_Pincode());
                }
                if(!Commonutils.isNullString(preferenceHelper.getHome_LandMark()))
                {
                    landMarkField.setText(preferenceHelper.getHome_LandMark());
                }
                updateOfficeAddress();
                // The role and emergency contact fields show N/A when they have no value.
                String roleName = Commonutils.isMeaningful(preferenceHelper.getEmployeeRoleName()) ? preferenceHelper.getEmployeeRoleName() : "N/A";
                roleNameField.setText(roleName);
                if (Commonutils.isNotEmpty(preferenceHelper.getEmergencyContacts())) {
                    emergencyContactsField.setText(joinWithComma(preferenceHelper.getEmergencyContacts()));
                }else{
                    emergencyContactsField.setText("N/A");
                }
            } else {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        }catch (Exception e){
            LoggerManager.getInstance().logException(e);
        }
    }

    /**
     * Builds the spinner items as the placeholder followed by calendar names in list order, so two
     * calendars give three items, then selects the stored calendar by name. Skipped while
     * detached, because the adapter needs the activity. A stored id of 0 or no match leaves the
     * placeholder selected.
     */
    public void setupCalendarSpinner() {
        String[] spinnerList = new String[calendarList.size() + 1];
        spinnerList[0] = "Select calendar";
        int size = calendarList.size();
        if (size != 0) {
            for (int i = 0; i < size; i++) {
                spinnerList[i + 1] = ((EmployeeCalendar) calendarList.get(i)).getCalenderName();
            }
        }
        if (getActivity() != null) {
            ArrayAdapter spinnerArrayAdapter = new ArrayAdapter(getActivity(), R.layout.i1, spinnerList);
            spinnerArrayAdapter.setDropDownViewResource(R.layout.i1);
            calendarSpinner.setAdapter(spinnerArrayAdapter);
           if(preferenceHelper.getEmployeeCalendarId()!=0) {
                for (Object item : calendarList) {
                    EmployeeCalendar calendar = (EmployeeCalendar) item;
                    if (calendar.getCalenderId() == preferenceHelper.getEmployeeCalendarId()) {
                        // getPosition finds the first item equal to the name, so calendars sharing
                        // a name select the first one.
                        int position = spinnerArrayAdapter.getPosition(calendar.getCalenderName());
                        calendarSpinner.setSelection(position);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Shows N/A, then the address of the first office location whose id equals the stored office
     * location id. The null check covers calls made before loadEmployeeDetails has created the
     * list, such as from onResume.
     */
    public void updateOfficeAddress(){
        officeAddressField.setText("N/A");
        if(officeLocationList!=null) {
            for (Object location : officeLocationList) {
                EmployeeOfficeLocation employeeOfficeLocation = (EmployeeOfficeLocation) location;
                if (employeeOfficeLocation.getId() == preferenceHelper.getEmployeeOfficeLocationId()) {
                    officeAddressField.setText(employeeOfficeLocation.getOfficeAddress());
                    break;
                }
            }
        }
    }

    /**
     * Shows the stored process and sets selectedProcessId when a match exists. An id of 0, no
     * match or a detached fragment leaves the field and the id unchanged.
     */
    public void selectProcess(){
       if(getActivity()!=null) {
           if (preferenceHelper.getEmployeeProcessId() != 0) {
               for (Object process : processList) {
                   EmployeeProcess employeeProcess = (EmployeeProcess) process;
                   if (employeeProcess.getProcessId() == preferenceHelper.getEmployeeProcessId()) {

                       processField.setText(employeeProcess.getProcessName());
                       selectedProcessId = employeeProcess.getProcessId();
                       break;
                   }
               }
           }
       }
    }

    /**
     * Handles request 142 from both pickers. A manager result with a non-zero id becomes the
     * edited manager. An id of 0 reverts to the stored manager, warning first if one is required
     * but the field is blank. A process result sets only selectedProcessId and the field;
     * preferences change on save.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 142) {
            if (data.hasExtra("ReportingTo")) {

                int id = data.getIntExtra("ReportTo",0);
               String reportingName = data.getStringExtra("ReportingTo");
                selectedManagerId = id;
                if(id!=0) {
                    preferenceHelper.setEditedEmpManagerId(id);
                    reportingManagerField.setText(Commonutils.valueOrNA(reportingName));

                }else{
                   if(Commonutils.isNotEmpty(managerList) && preferenceHelper.getEmployeeReportingToId()>0  && !Commonutils.isMeaningful(reportingManagerField.getText().toString())){
                       Toast.makeText(context,"Please select manager",Toast.LENGTH_SHORT).show();
                   }
                   preferenceHelper.setEditedEmpManagerId(preferenceHelper.getEmployeeReportingToId());
                    reportingManagerField.setText(Commonutils.valueOrNA(preferenceHelper.getEmployeeReportingTo()));
                }
            }else if(data.hasExtra("ProcessName")){
                int id = data.getIntExtra("ProcessId",0);
                String processName = data.getStringExtra("ProcessName");
                selectedProcessId=id;
                processField.setText(Commonutils.valueOrNA(processName));

            }

        }
    }

    /**
     * Refreshes the form each time the fragment returns, including from sub-screens. Fields,
     * spinners, enabled state and the alternate address are restored while the section flags still
     * say which snapshot to use, and the flags are cleared last.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((NavigationDrawerActivity) getActivity()).setToolbarTitle(getString(R.string.Z));
        populateFields();
        setupSpinners();
        if (viewCreated) {
            setFieldsEnabled(viewCreated);
        }

        if(preferenceHelper.getAlter_Address()!=null){

            // alterAddressEdited is cleared once the address is shown after returning from the
            // address screen.
            if(alterAddressEdited) {
                if (!Commonutils.isNullObject(preferenceHelper.getAlter_Address())) {
                    alterAddressField.setText(preferenceHelper.getAlter_Address());
                } else {
                    alterAddressField.setText(preferenceHelper.getAlter_Address());
                }
                alterAddressEdited=false;
            }else{
                alterAddressField.setText(preferenceHelper.getAlter_Address());
            }
        }
        resetSectionFlags();
    }

    /**
     * Runs FirebaseInstallations.delete off the main thread during logout. delete returns a Task
     * that is not awaited here, so the deletion may finish after the login screen opens.
     */
    @SuppressLint("StaticFieldLeak")
    public class GCMUnregister extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {

            FirebaseInstallations.getInstance().delete();
            return null;
        }


        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }

}
