/*
 * Runs employee self-registration. It loads the company's branches, then for the chosen branch
 * chains requests for calendars, mandatory-field settings and zones, and finally posts the filled
 * form to the server. Every request goes through HttpRequester with this activity as listener, and
 * onTaskCompleted and onError route each reply by its request type code: 53 for branches, 132 for
 * calendars, 147 for mandatory fields, 131 for zones and 3 for registration. Selection state lives
 * in fields shared by the dialogs, validator and payload builders: selectedBranch, selectedZone,
 * selectedCalendar and mandatoryHashMap. Home address and coordinates live in PreferenceHelper,
 * where the home location screen writes them; they are read back here for the zone lookup and the
 * registration payload.
 */
package com.bratador.astifleetmanagement.view.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import com.chivorn.smartmaterialspinner.SmartMaterialSpinner;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.taldavo.library.LoggerManager;
import com.bratador.astifleetmanagement.AFMPolicyActivity;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.interfaces.AsyncTaskCompleteListener;
import com.bratador.astifleetmanagement.managers.SessionManager;
import com.bratador.astifleetmanagement.models.BranchPojo;
import com.bratador.astifleetmanagement.models.CompanyCalendarPojo;
import com.bratador.astifleetmanagement.models.GetEmpMandatoryFields;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.models.ZoneResponsePojo;
import com.bratador.astifleetmanagement.others.networking.HttpRequester;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.others.utils.Const;
import com.bratador.astifleetmanagement.others.utils.FormattedJsonRequest;
import com.bratador.astifleetmanagement.others.utils.Parse;
import com.bratador.astifleetmanagement.others.utils.TransparentProgressDialog;
import com.bratador.astifleetmanagement.view.adapters.SpinnerAdapter;
import com.bratador.astifleetmanagement.view.dialogutils.DialogUtils;
import com.bratador.astifleetmanagement.view.fragments.ConformationDialogFragment;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the AsyncTaskCompleteListener of every request it sends, so all server
 * replies come back to onTaskCompleted or onError on this same instance.
 */
public class RegistrationActivity extends BaseActivity implements AsyncTaskCompleteListener {

    private static final String TAG = "RegistrationActivity";
    // Creating Views
    Button signUp;
    /**
     * One progress dialog is shared by the whole request chain. showProgress only replaces it when
     * none is showing, and the response handlers dismiss it.
     */
    TransparentProgressDialog progressDialog;
    AppCompatEditText empCode, firstName, surName, emailId,
            mobileNumber, emergencyNumber, pincode_editText, landMark_editText;
    private AppCompatTextView mRegistration_AppCompatTextView, mSignin_AppCompatTextView;
    AppCompatTextView stopLocation, homeLocationTv, zoneTypeTextView, mBranchName_TextView;
    /**
     * Blood group picker. showBloodGroups fills it with a fixed list, and its selection listener
     * sets bloodGroup and mIsBloodGroupSelected.
     */
    SmartMaterialSpinner<String> spinner;
    /**
     * These flags are set by blood group selection and by selectedBranchName, and nothing in this
     * class sets them back to false. validateFields and the zone and calendar pickers read them as
     * guards.
     */
    private boolean mIsBloodGroupSelected, mIsBranchSelected;
    private RadioGroup radioGroup;
    /**
     * Each dialog is inflated fresh, so this field is reassigned on every showBranchName call.
     * selectedBranchName reads the position from whichever dialog was built last.
     */
    private Spinner branchNameSpinner;
    private Spinner zoneNameSpinner;
    /**
     * Reassigned on every showCalendarDialogSpinner call. setSelectedCalendar reads its position
     * as an index into calendarPojoList.
     */
    private Spinner calendarSpinner;
    // Preference Helper
    PreferenceHelper preferenceHelper;
    /**
     * The radio button last checked in radioGroup. userRegister derives the gender code from its
     * text.
     */
    RadioButton rb;
    String gender;
    String bloodGroup;
    ActivityResultLauncher<Intent> launcher;
    GetEmpMandatoryFields getEmpMandatoryFields;
    /**
     * Holds the parsed items of the 147 reply; each one contributes a config type and enabled flag
     * to mandatoryHashMap.
     */
    ArrayList<GetEmpMandatoryFields> mandatoryFields = new ArrayList<>();
    /**
     * Maps a config type to whether the server marks it enabled. While empty (before the 147
     * reply, after a failed one, or right after a branch change), validateFields uses its fixed
     * rule set instead of these settings.
     */
    LinkedHashMap<Integer, Boolean> mandatoryHashMap = new LinkedHashMap<>();
    BranchPojo selectedBranch;
    ZoneResponsePojo.ZonePojo selectedZone;
    CompanyCalendarPojo.CompanyCalItem selectedCalendar;
    /**
     * Becomes true the first time any gender is checked. validateFields needs it before
     * userRegister reads rb.
     */
    boolean iSradiobuttonClicked = false;
    private AppCompatTextView calendarTextView;
    /**
     * Kept in the same order as the branch spinner's adapter, so a spinner position is used
     * directly as an index into this list.
     */
    private List<BranchPojo> lstBranchPojo = new ArrayList<>();
    private List<ZoneResponsePojo.ZonePojo> zoneModelList = new ArrayList<>();
    private List<CompanyCalendarPojo.CompanyCalItem> calendarPojoList= new ArrayList<>();
    /**
     * Set in onCreate from the "isRegistration" intent extra. userRegister uses it to pick the
     * SSORegistration endpoint over the plain Employee one.
     */
    boolean requiredSSORegistration=false;

    /**
     * initialize the fonts
     */
    private void customizeFonts() {
        // One Typeface is built from the bundled Roboto-Regular asset and applied to every view
        // below. The view fields must already be bound by initializeViews, so this runs after it
        // in onCreate.
        AssetManager mamanger = getResources().getAssets();
        // customizing the fonts
        Typeface font = Typeface.createFromAsset(mamanger,
                "Roboto-Regular.ttf");
        mRegistration_AppCompatTextView.setTypeface(font);
        mBranchName_TextView.setTypeface(font);
        mRegistration_AppCompatTextView.setTypeface(font);
        mSignin_AppCompatTextView.setTypeface(font);
        signUp.setTypeface(font);
        empCode.setTypeface(font);
        firstName.setTypeface(font);
        surName.setTypeface(font);
        emailId.setTypeface(font);
        mobileNumber.setTypeface(font);
        emergencyNumber.setTypeface(font);
        stopLocation.setTypeface(font);
        homeLocationTv.setTypeface(font);
        zoneTypeTextView.setTypeface(font);
        calendarTextView.setTypeface(font);
        // These labels are not kept as fields, so they are looked up here only to set their font.
        AppCompatTextView mBranchLabel = findViewById(R.id.C4);
        mBranchLabel.setTypeface(font);
        AppCompatTextView mGender_AppCompatTextView = findViewById(R.id.a5);
        mGender_AppCompatTextView.setTypeface(font);

    }

    /**
     * get branch data based on company selection
     */
    private void getBranchData() {
        // The branch list is keyed only by company id, which goes into the url path. For example,
        // company id 7 gives "GetBranches/7".
        PreferenceHelper preferenceHelper = PreferenceHelper.getInstance();
        preferenceHelper.setIsHeaderNeeded(false);
        showProgress("Fetching Branch List..");
        HashMap<String, Object> map = new HashMap<>();
        map.put("url", "GetBranches/" + preferenceHelper.getCompany_Id());
        LoggerManager.getInstance().logWarning("GET ALL BRANCHES", "map" + map);
        // Request type 53 routes the reply to processBranches through onTaskCompleted; on error
        // the progress dialog is only dismissed.
        new HttpRequester(this, Const.statusNone, map, 53, this, true);
    }

    /**
     * Get Calendar Details
     */
    private void getCalendarData(BranchPojo branchPojo) {
        // Clearing the list and the calendar field first means a branch change never leaves a
        // calendar from the previous branch selected or sent.
        calendarPojoList = new ArrayList<>();
        resetCalendarTypeMode();
        // This progress dialog stays up through the calendar reply, because case 132 does not
        // dismiss it. The later mandatory-field or zone reply closes it.
        showProgress("Fetching Calendar Types");
        PreferenceHelper preferenceHelper = PreferenceHelper.getInstance();
        preferenceHelper.setIsHeaderNeeded(false);
        HashMap<String, Object> map = new HashMap<>();
        map.put("url", "getCompanyCalendar");
        map.put("CompanyId", preferenceHelper.getCompany_Id());
        map.put("BranchId", branchPojo.getBranchId());
        LoggerManager.getInstance().logWarning("GET ALL Calendar", "map" + map);
        // Request type 132 lands in processCalendar, which then starts the mandatory-field (147)
        // and zone (131) requests for the same branch.
        new HttpRequester(this, Const.statusActive, map, 132, this);
    }

    /**
     * get zones data based on branch selection
     */
    private void getZonesByBranchData(BranchPojo zoneItem) {
        // Without valid home coordinates there is nothing to look zones up by. The call returns
        // before clearing anything, so the current zone list and selection are kept.
        if (!Commonutils.isValidCoordinateStrings(preferenceHelper.getHome_Lat(), preferenceHelper.getHome_Lng())) {
            return;
        }
        // The old list and selected zone are dropped before the request, so a zone picked for
        // another branch or home position cannot be submitted.
        zoneModelList = new ArrayList<>();
        resetZoneMode();
        PreferenceHelper preferenceHelper = PreferenceHelper.getInstance();
        preferenceHelper.setIsHeaderNeeded(false);
        HashMap<String, Object> map = new HashMap<>();
        map.put("url", "getZonesbyBranchIdV2");
        map.put("CompanyId", preferenceHelper.getCompany_Id());
        map.put("BranchId", zoneItem.getBranchId());
        // Zones depend on the employee's home position as well as the branch. That is why picking
        // a new home location in luncherResult fetches the zones again.
        map.put("EmployeeLat", preferenceHelper.getHome_Lat());
        map.put("EmployeeLong", preferenceHelper.getHome_Lng());
        map.put("EmployeeAddress", preferenceHelper.getHome_Address());
        LoggerManager.getInstance().logWarning("GET ALL Zones", "map" + map);
        // Request type 131 lands in processZones, which auto-selects a lone zone and dismisses the
        // progress dialog.
        new HttpRequester(this, Const.statusActive, map, 131, this);
    }

    /**
     * Initializing views in Activity
     */
    private void initializeViews() {
        stopLocation = findViewById(R.id.zc);
        homeLocationTv = findViewById(R.id.Ma);
        zoneTypeTextView= findViewById(R.id.D4);
        calendarTextView= findViewById(R.id.F6);
        radioGroup = findViewById(R.id.ge);
        spinner = findViewById(R.id.sg);
        mBranchName_TextView = findViewById(R.id.z);
        pincode_editText = findViewById(R.id.Id);
        landMark_editText = findViewById(R.id.nb);
        mRegistration_AppCompatTextView = findViewById(R.id.m2);
        mSignin_AppCompatTextView = findViewById(R.id.S2);
        signUp = findViewById(R.id.ze);
        empCode = findViewById(R.id.k9);
        firstName = findViewById(R.id.ia);
        surName = findViewById(R.id.Yg);
        emailId = findViewById(R.id.Y8);
        mobileNumber = findViewById(R.id.Hd);
        emergencyNumber = findViewById(R.id.g9);
        TextView primaryPolicy = findViewById(R.id.Ud);
        // Clearing the check before registerClickListener attaches its listener keeps
        // iSradiobuttonClicked false, so the user must tap a gender explicitly.
        radioGroup.clearCheck();

        // click Listeners for text fields
        empCode.setOnClickListener(view -> {
            empCode.setError(null);
        });
        firstName.setOnClickListener(view -> {
            firstName.setError(null);
        });
        emailId.setOnClickListener(view -> firstName.setError(null));
        // The zone picker needs a selected branch and valid home coordinates first; these are the
        // same inputs getZonesByBranchData uses to fetch the zone list.
        zoneTypeTextView.setOnClickListener(view -> {
            zoneTypeTextView.setError(null);
            if (!mIsBranchSelected) {
                mBranchName_TextView.setError("Select branch name");
            } else {
                if (!Commonutils.isValidCoordinateStrings(preferenceHelper.getHome_Lat(), preferenceHelper.getHome_Lng()))
                {
                    // Shows a snackbar naming the item described by that string resource, and the
                    // picker stays closed.
                    Commonutils.showSnackbar(getApplicationContext(),"Please select " + getString(R.string.y0));
                    return;
                }
                // Passing false opens the searchable zone picker instead of auto-selecting.
                showZoneDialogSpinner(false);
            }
        });
        // No branch check here, because showCalendarDialogSpinner rejects the tap itself and flags
        // the branch field when no branch is selected.
        calendarTextView.setOnClickListener(view -> {
            calendarTextView.setError(null);
           showCalendarDialogSpinner(false);
        });


        surName.setOnClickListener(view -> surName.setError(null));
        emailId.setOnClickListener(view -> emailId.setError(null));
        mobileNumber.setOnClickListener(view -> {
            mobileNumber.setError(null);
        });
        // setting click able string for policy text
        primaryPolicy.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        // Opens the policy screen with a plain startActivity, so it returns no result to this
        // screen.
        primaryPolicy.setOnClickListener(view -> {
            Intent primaryintent = new Intent(RegistrationActivity.this, AFMPolicyActivity.class);
            startActivity(primaryintent);
        });
    }

    /**
     * Only an explicit TRUE from the server counts. An absent config type, or one mapped to false
     * or null, is treated as optional. For example, a map of {zone→true} makes the zone required
     * but leaves blood group optional.
     */
    private boolean isMandatory( int configType ){

        return Boolean.TRUE.equals(mandatoryHashMap.get(configType ));
    }
    /**
     * Result For launched activities
     *
     * @param result ActivityResult from launchers
     */
    private void luncherResult(ActivityResult result) {

        // DATA_SELECTED_RESULT_OK comes back from the zone search screen with the picked zone in the
        // "selectedZone" extra. If that yields null, setSelectedZone clears the zone field.
        if (result.getResultCode() == SearchForItemActivity.DATA_SELECTED_RESULT_OK && result.getData() != null) {
            selectedZone = ((ZoneResponsePojo.ZonePojo) Commonutils.getSerializableExtra(result.getData().getExtras(), "selectedZone", ZoneResponsePojo.ZonePojo.class));
            setSelectedZone(false);
        } else if (result.getResultCode() == AddHomeLocationActivity.SELECTED_LOCATION && preferenceHelper.getHome_Address() != null) {
            if (preferenceHelper.getHome_Address() != null)
                homeLocationTv.setText(preferenceHelper.getHome_Address());
            if (preferenceHelper.getHome_Pincode() != null)
                pincode_editText.setText(Commonutils.valueOrNA(preferenceHelper.getHome_Pincode()));

            // The coordinate check is repeated here so the progress dialog only opens when
            // getZonesByBranchData will really send a request. If that method returned early
            // instead, nothing would dismiss the dialog.
            if(selectedBranch != null && Commonutils.isValidCoordinateStrings(preferenceHelper.getHome_Lat(), preferenceHelper.getHome_Lng())){
                showProgress("Fetching Zone List..");
                getZonesByBranchData(selectedBranch);
            }
        }

    }

    /**
     * Process Branches data fetched from server
     *
     * @param s response from server
     */
    private void processBranches(String s) {
        // A null reply leaves the previous branch list untouched and opens no dialog.
        if (s != null) {
            Type type = new TypeToken<List<BranchPojo>>() {
            }.getType();
            // Gson reads the reply as a JSON array of BranchPojo objects, in the order the spinner
            // will later show them.
            lstBranchPojo = new Gson().fromJson(s, type);
            // Passing true auto-selects the branch when there is exactly one; with more, no dialog
            // opens until the user taps the branch field.
            showBranchName(true);
        }
    }

    /**
     * Parses the calendar reply and auto-selects a lone calendar. In finally it then starts the
     * mandatory-field and zone requests, so these follow every calendar reply, even one that
     * failed to parse.
     */
    private void processCalendar(String s) {
        try {
            calendarPojoList= new ArrayList<>();
            if (s != null) {
                Type type = new TypeToken<CompanyCalendarPojo>() {
                }.getType();
                CompanyCalendarPojo companyCalendarPojo = new Gson().fromJson(s, type);
                // The list is filled only when the reply reports success and carries a result
                // list. Otherwise it stays empty and the calendar field stays blank, as
                // getCalendarData cleared it.
                if(companyCalendarPojo.isSuccess() && companyCalendarPojo.getResObj()!=null){
                    calendarPojoList= companyCalendarPojo.getResObj();
                }

            }
            // Called with true, so the dialog is never shown here. It only fills calendarTextView
            // when exactly one calendar came back.
            showCalendarDialogSpinner(true);
        } catch (JsonSyntaxException e) {
            LoggerManager.getInstance().logException(e);
        }
        finally {
            // selectedBranch cannot be null here, since only selectedBranchName starts the
            // calendar request, and it sets selectedBranch first.
            fetchEmployeeMandatoryFields(selectedBranch);
            getZonesByBranchData(selectedBranch);
        }

    }



    /**
     * process data from preferences if any
     */
    private void processPreferenceValues() {

        preferenceHelper = PreferenceHelper.getInstance();
        // registerForActivityResult has to be called before the activity is started, which holds
        // because this runs from onCreate. Every later launch of the zone search or home picker
        // reuses this launcher.
        launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> luncherResult(result));

        // Clears all previously collected stop details
        if (preferenceHelper.getStop_Address() != null) {
            preferenceHelper.setStop_Address(null);
        }
        if (preferenceHelper.getStop_ID() != null) {
            preferenceHelper.setStop_ID(null);
        }
        // Clears all previously collected home address details
        if (preferenceHelper.getHome_Address() != null) {
            preferenceHelper.setHome_Address(null);
        }
        if (preferenceHelper.getHome_Lat() != null) {
            preferenceHelper.setHome_Lat(null);
        }

        if (preferenceHelper.getHome_Lng() != null) {
            preferenceHelper.setHome_Lng(null);
        }
        if (preferenceHelper.getHome_Pincode() != null) {
            preferenceHelper.setHome_Pincode(null);
        }
        if (preferenceHelper.getHome_LandMark() != null) {
            preferenceHelper.setHome_LandMark(null);
        }

        // A stored employee email is shown and made non-focusable so it cannot be edited. It is
        // still validated and sent like a typed one.
        if (Commonutils.isMeaningful(preferenceHelper.getEmployeeEmail())) {
            emailId.setText(preferenceHelper.getEmployeeEmail());
            emailId.setFocusable(false);
        }
        LoggerManager.getInstance().logWarning(TAG, "CompanYid&&&&&" + preferenceHelper.getCompany_Id());
    }

    /**
     * Process Registration data
     *
     * @param s response from server
     */
    private void processRegistration(String s) {
        // A null reply ends here silently; case 3 has already dismissed the progress dialog.
        if (s != null) {
            // Parse decides success from the raw reply. On failure the whole reply goes to
            // showRegFailureAlert so the server's own Message can be shown.
            if (new Parse(this).isSuccessResponse(s)) {
                showRegSuccessAlert();
            } else {
                showRegFailureAlert(s);
            }


        }
    }

    /**
     * process zone data
     *
     * @param s response from server
     */
    private void processZones(String s) {
        // Parses the zone reply into zoneModelList, auto-selects when there is exactly one zone,
        // and always closes the progress dialog.
        try {
            zoneModelList = new ArrayList<>();
            if (s != null) {
                Type type = new TypeToken<ZoneResponsePojo>() {
                }.getType();
                ZoneResponsePojo zoneResponsePojo = new Gson().fromJson(s, type);
                // The "not available" message appears only when the reply is unsuccessful or has
                // no result list; the zone list then stays empty.
                if(zoneResponsePojo.isSuccess() && zoneResponsePojo.getResObj()!=null){
                    zoneModelList = zoneResponsePojo.getResObj();
                    Log.d("zonelist", String.valueOf(zoneModelList.size()));
                }
                else {
                    Commonutils.showMessage("Zones are not available in current location ",getApplicationContext());
                }

            }
            // Called even with an empty list. showZoneDialogSpinner then only hides the keyboard
            // and returns, so the zone field stays cleared.
            showZoneDialogSpinner(true);
        } catch (JsonSyntaxException e) {
        } finally {
            // Dismissing in finally closes the dialog opened by getCalendarData or luncherResult,
            // whatever happened while parsing.
            Commonutils.dismissProgressDialogOnUi(progressDialog);
        }

    }

    /**
     * click listeners as methods on Activity
     */
    private void registerClickListener() {
        emergencyNumber.setOnClickListener(view -> {
            emergencyNumber.setError(null);
        });
        // AddStop writes the chosen stop into PreferenceHelper, and onResume reads it back when
        // this screen returns.
        stopLocation.setOnClickListener(view -> startActivity(new Intent(getApplicationContext(), AddStop.class)));
        // The home picker goes through launcher so its result reaches luncherResult, which
        // refreshes the address, pincode and zones.
        homeLocationTv.setOnClickListener(view -> launcher.launch(new Intent(getApplicationContext(), AddHomeLocationActivity.class)));
        mSignin_AppCompatTextView.setOnClickListener(view -> {
            Intent intent = new Intent(this, LoginActivityNew.class);
            startActivity(intent);
            // This registration screen is finished after opening login, so it is no longer on the
            // back stack.
            finish();

        });
        showBloodGroups();
        // Passing false means the branch dialog is always shown, whatever the number of branches.
        mBranchName_TextView.setOnClickListener(view -> showBranchName(false));

        signUp.setOnClickListener(view -> {

            // Nothing is sent unless every check passes. validateFields marks the first failing
            // field and stops there.
            if (validateFields()) {
                userRegister();
            }

        });

        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            iSradiobuttonClicked = true;
            // rb tracks the latest checked button. userRegister reads its text only at submit
            // time.
            rb = group.findViewById(checkedId);

        });
    }

    /**
     * New Registration service call
     */
    private void registerEmployee() {
        // Builds the Employee registration payload. The "url" entry selects the endpoint, and
        // every other entry is a form field.
        HashMap<String, Object> map = new HashMap<>();
        map.put("url", "Employee");
        map.put("CompanyId", preferenceHelper.getCompany_Id());
        // The branch id comes from selectedBranch, which only OK or auto-selection sets.
        map.put("BranchId", selectedBranch.getBranchId());
        // The name sent joins the first and last name text as typed, with one space between them.
        // For example, "Ana" and "Ruiz" give "Ana Ruiz".
        map.put("Name", firstName.getEditableText().toString() + " " + surName.getEditableText().toString());
        map.put("PhoneNumber", mobileNumber.getEditableText().toString());
        map.put("EmployeeCode", empCode.getEditableText().toString());
        map.put("EmailId", emailId.getEditableText().toString());
        // gender was set by userRegister just before this call, as "M" or "F".
        map.put("Gender", gender);
        // Address and coordinates come from PreferenceHelper, where the home location screen
        // stored them, not from a field on this form.
        map.put("Address", preferenceHelper.getHome_Address());
        map.put("Latitude", preferenceHelper.getHome_Lat());
        map.put("Longitude", preferenceHelper.getHome_Lng());
        map.put("BloodGroup", bloodGroup);
        map.put("EmergencyContacts", emergencyNumber.getEditableText().toString());
        map.put("PinCode", pincode_editText.getEditableText().toString());
        map.put("LandMark", landMark_editText.getEditableText().toString());
        // A missing zone or calendar is sent as "0", and a chosen one as its id in string form.
        // For example, zone id 14 goes out as "14".
        map.put("EmpZoneId", selectedZone==null?"0":selectedZone.getZoneId()+"");
        map.put("CalendarId", selectedCalendar!=null?selectedCalendar.getCalendarId()+"":"0");
        LoggerManager.getInstance().logWarning("RegistrationActivity", "RegisterData" + map);
        // Request type 3 routes the reply to processRegistration. A 401 error makes onError call
        // userRegister again.
        new HttpRequester(this, Const.statusActive, map, 3, this);
    }
    /**
     * Sends the same fields as registerEmployee, but to SSORegistration. It uses request type 3
     * too, so both share the reply and error handling.
     */
    private void registerSSOEmployee() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("url", "SSORegistration");
        map.put("CompanyId", preferenceHelper.getCompany_Id());
        map.put("BranchId", selectedBranch.getBranchId());
        map.put("Name", firstName.getEditableText().toString() + " " + surName.getEditableText().toString());
        map.put("PhoneNumber", mobileNumber.getEditableText().toString());
        map.put("EmployeeCode", empCode.getEditableText().toString());
        map.put("EmailId", emailId.getEditableText().toString());
        map.put("Gender", gender);
        map.put("Address", preferenceHelper.getHome_Address());
        map.put("Latitude", preferenceHelper.getHome_Lat());
        map.put("Longitude", preferenceHelper.getHome_Lng());
        map.put("BloodGroup", bloodGroup);
        map.put("EmergencyContacts", emergencyNumber.getEditableText().toString());
        map.put("PinCode", pincode_editText.getEditableText().toString());
        map.put("LandMark", landMark_editText.getEditableText().toString());
        map.put("EmpZoneId", selectedZone==null?"0":selectedZone.getZoneId()+"");
        map.put("CalendarId", selectedCalendar!=null?selectedCalendar.getCalendarId()+"":"0");
        LoggerManager.getInstance().logWarning("RegistrationActivity", "RegisterData" + map);
        new HttpRequester(this, Const.statusActive, map, 3, this);
    }

    /**
     * Clears both the selection and the visible text, keeping the payload (which reads
     * selectedCalendar) in step with the screen.
     */
    private void resetCalendarTypeMode() {
        selectedCalendar = null;
        calendarTextView.setText("");
    }

    /**
     * Both are cleared together because validateFields checks the zone by its text, while the
     * payload reads selectedZone.
     */
    private void resetZoneMode() {
        selectedZone = null;
        zoneTypeTextView.setText("");

    }

    /**
     * Stores the branch picked in the latest branch dialog and starts the calendar,
     * mandatory-field and zone requests for it. With an empty branch list it does nothing.
     */
    private void selectedBranchName() {
        if (Commonutils.isNotEmpty(lstBranchPojo)) {
            // Emptying the map makes validateFields use its fixed rules until this branch's 147
            // reply refills it, so the previous branch's settings never apply.
            mandatoryHashMap = new LinkedHashMap<>();
            mIsBranchSelected = true;
            // The spinner position indexes lstBranchPojo directly, since the adapter was built
            // from a copy of this list in the same order.
            selectedBranch = lstBranchPojo.get(branchNameSpinner.getSelectedItemPosition());
            mBranchName_TextView.setText(selectedBranch.getBranchName());

            getCalendarData(selectedBranch);

        }
    }

    private void setSelectedCalendar( ) {

        // With no calendars there is nothing to pick, so the field is cleared even if the user
        // pressed OK.
        if (Commonutils.isNullObject(calendarPojoList) || calendarPojoList.size() <= 0) {
            resetCalendarTypeMode();
            return;
        }
        // The index comes from the spinner in the most recently built calendar dialog, whose
        // adapter holds calendarPojoList in the same order.
        selectedCalendar = calendarPojoList.get(calendarSpinner.getSelectedItemPosition());
        calendarTextView.setText(selectedCalendar.getCalendarName());

    }

    /**
     * method to set the selected zone if selected from drop list
     */
    private void setSelectedZone( boolean dontShowDialog) {
        Log.d("select zones", String.valueOf(zoneModelList.size()));
        if (zoneModelList.size() == 1 && dontShowDialog) {
            selectedZone = zoneModelList.get(0);
            zoneTypeTextView.setText(selectedZone.getZoneName());
        } else if (selectedZone!=null && !dontShowDialog) {
            zoneTypeTextView.setText(selectedZone.getZoneName());
        }else {
            resetZoneMode();

        }
    }

    /**
     * Set the Blood Group spinner
     */
    private void showBloodGroups() {
        // The eight labels are fixed, and the chosen label is sent as is in the payload, for
        // example "AB+".
        ArrayList<String> bloodGroups = new ArrayList<>();
        bloodGroups.add("A+");
        bloodGroups.add("A-");
        bloodGroups.add("B+");
        bloodGroups.add("B-");
        bloodGroups.add("O+");
        bloodGroups.add("O-");
        bloodGroups.add("AB+");
        bloodGroups.add("AB-");
        spinner.setItem(bloodGroups);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Any selection counts. The flag satisfies validateFields, and bloodGroup keeps
                // the picked text.
                mIsBloodGroupSelected = true;
                String itemAtPosition = parent.getItemAtPosition(position).toString();
                bloodGroup = itemAtPosition;
                // Center the selected item's text
                if (view instanceof TextView) {
                    ((TextView) view).setGravity(Gravity.CENTER);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Shows the branch selection dialog
     */
    private void showBranchName(boolean selectFirstItem) {

        // Building a dialog on a finishing activity would fail to attach a window, so the call is
        // skipped.
        if (this.isFinishing()) {
            return;
        }
        mBranchName_TextView.setError(null);
        LayoutInflater layoutInflaterAndroid = LayoutInflater.from(this);
        // A new dialog and spinner are inflated on every call, replacing branchNameSpinner, which
        // selectedBranchName reads.
        View mEmployerDailogView = layoutInflaterAndroid.inflate(R.layout.u3, null);
        AlertDialog.Builder alertDialogBuilderUserInput = new AlertDialog.Builder(this);
        alertDialogBuilderUserInput.setTitle("Select Branch Name");
        alertDialogBuilderUserInput.setView(mEmployerDailogView);
        branchNameSpinner = mEmployerDailogView.findViewById(R.id.E5);
        // With no branches the spinner gets no adapter. Pressing OK then reaches
        // selectedBranchName, which does nothing for an empty list.
        if (!Commonutils.isNullObject(lstBranchPojo) && !lstBranchPojo.isEmpty()) {
            SpinnerAdapter branchAdapter = new SpinnerAdapter(this, new ArrayList<>(lstBranchPojo));
            branchNameSpinner.setAdapter(branchAdapter);
        }

        // Auto-selection happens only for exactly one branch and only on the automatic call from
        // processBranches.
        if (!Commonutils.isNullObject(lstBranchPojo) && lstBranchPojo.size() == 1 && selectFirstItem) {
            branchNameSpinner.setSelection(0);
            selectedBranchName();
        }
        alertDialogBuilderUserInput.setCancelable(false)
                .setPositiveButton("OK", (dialogBox, id) -> {
                    // OK commits the spinner's current position. Cancel or an outside touch keeps
                    // the previous branch and starts no requests.
                    selectedBranchName();
                    dialogBox.dismiss();
                })
                .setNegativeButton("Cancel", (dialogBox, id) -> dialogBox.dismiss());
        Dialog alertDialogAndroid = alertDialogBuilderUserInput.create();
        alertDialogAndroid.setCanceledOnTouchOutside(true);
        // The dialog is built in both modes but shown only when the user opened it from the branch
        // field.
        if (!selectFirstItem)
            alertDialogAndroid.show();

    }

    /**
     * Method to show company calendar
     */
    private void showCalendarDialogSpinner(boolean selectFirstItem) {

        // Dont show calendar list if activity is finishing
        if (this.isFinishing()) return;

        // Dont show calendar list if branch is not selected
        if (!mIsBranchSelected) {
            mBranchName_TextView.setError("Select branch name");
            return;
        }
        LayoutInflater layoutInflaterAndroid = LayoutInflater.from(this);
        View mEmployerDailogView = layoutInflaterAndroid.inflate(R.layout.u3, null);
        AlertDialog.Builder alertDialogBuilderUserInput = new AlertDialog.Builder(this);
        alertDialogBuilderUserInput.setTitle(getString(R.string.K1));
        alertDialogBuilderUserInput.setView(mEmployerDailogView);

        // Reuses the branch dialog layout and spinner id, and fills it with calendars instead.
        calendarSpinner = mEmployerDailogView.findViewById(R.id.E5);
        if (!Commonutils.isNullObject(calendarPojoList)) {
            SpinnerAdapter branchAdapter = new SpinnerAdapter(this, new ArrayList<>(calendarPojoList));
            calendarSpinner.setAdapter(branchAdapter);
        }
        // As with branches, a lone calendar is selected automatically and no dialog appears.
        if(calendarPojoList.size() == 1 && selectFirstItem){
            calendarSpinner.setSelection(0);
            setSelectedCalendar();
        }
        alertDialogBuilderUserInput.setCancelable(false)
                .setPositiveButton("OK", (dialogBox, id) -> {
                    setSelectedCalendar();
                    dialogBox.dismiss();
                })
                .setNegativeButton("Cancel", (dialogBox, id) -> dialogBox.dismiss());
        Dialog alertDialogAndroid = alertDialogBuilderUserInput.create();
        alertDialogAndroid.setCanceledOnTouchOutside(true);
        if (!selectFirstItem)
            alertDialogAndroid.show();

    }

    /**
     * Show transparent progress dialog
     *
     * @param message mesage for dialog
     */
    private void showProgress(String message) {
        // Avoids stacking dialogs during the request chain. If one is already showing, its old
        // message stays; for example, "Fetching Zone List.." does not replace "Fetching Calendar
        // Types".
        if (!Commonutils.isDialogShowing(progressDialog))
            progressDialog = Commonutils.showProgressDialogAsync(this, message);
    }

    /**
     * show registration failure alert
     */
    private void showRegFailureAlert(String response) {

        if (response != null) {
            // This fallback is shown when the reply is not a JSON object or has no "Message" key,
            // since getString throws in both cases.
            String msg = "Something went wrong, try again";
            try {
                JSONObject jsonObject=new JSONObject(response);
                msg=jsonObject.getString("Message");
            } catch (JSONException e) {
                LoggerManager.getInstance().logException(e);
            }finally {
                 // Showing the dialog from finally guarantees a failure message whether or not the
                 // server's message could be read.
                 DialogUtils.getInstance().showConformationDialog(
                        this,
                        getString(R.string.F2),
                        msg,
                        ConformationDialogFragment.DialogType.STATUS_DIALOG);
            }

        }
    }

    /**
     * show registration success alert
     */
    private void showRegSuccessAlert() {
        // The registered flag is stored before the dialog appears, so it is kept even if the user
        // never confirms.
        preferenceHelper.setiSRegister(true);
        DialogUtils.getInstance().showConformationDialogWithListener(
                RegistrationActivity.this,
                getString(R.string.F2),
                "Registration has been completed successfully. Please wait for admin approval.",
                ConformationDialogFragment.DialogType.STATUS_DIALOG,
                result -> {

                    // The profile fields are stored only once the user acts on the dialog. The
                    // name is rebuilt from the trimmed parts, and backPressed then leaves the
                    // screen.
                    preferenceHelper.setEmployeeEmail(emailId.getEditableText().toString());
                    preferenceHelper.setEmployeeName(firstName.getEditableText().toString().trim() + " " + surName.getEditableText().toString().trim());
                    preferenceHelper.setEmployeePhone(mobileNumber.getEditableText().toString());
                    backPressed();
                });
    }

    /**
     * Method to show zones list
     */
    private void showZoneDialogSpinner(boolean selectFirstItem) {

        // hide keyboard
        Commonutils.hideKeyboard(this);

        // Dont show zone list if activity is finishing or there are no zones
        if (this.isFinishing() || !Commonutils.isNotEmpty(zoneModelList)) {
            return;
        }

        // True comes from processZones for auto-selection, and false from a tap on the zone field.
        if (selectFirstItem) {
            setSelectedZone( true);
        } else {
            // The zone list goes through SessionManager under "ZoneItemList" rather than in the
            // intent. The picked zone comes back in the "selectedZone" extra handled by
            // luncherResult.
            SessionManager.putSessionValue("ZoneItemList", zoneModelList);
            Intent intent = new Intent(RegistrationActivity.this, SearchForItemActivity.class).putExtra("ZoneItemList", true);
            launcher.launch(intent);
        }
    }

    /**
     * API Call for User Registration
     *
     */
    private void userRegister() {
        FormattedJsonRequest formattedJsonRequest = new FormattedJsonRequest();
        // A stored stop id must be a decimal integer string, because Integer.parseInt throws
        // NumberFormatException on anything else.
        if (!Commonutils.isNullString(preferenceHelper.getStop_ID())) {
            formattedJsonRequest.setStopId(Integer.parseInt(preferenceHelper.getStop_ID()));
        }

        Gson gson = new Gson();
        String gsonElement = gson.toJson(formattedJsonRequest);
        LoggerManager.getInstance().logWarning(TAG, "%%%%%%JSOOOOOON " + gsonElement);

        // rb is set at this point, because validateFields demands a checked gender before this
        // runs. The text "Male" in any letter case maps to "M", and any other button text maps to
        // "F".
        if (rb.getText().toString() != null) {
            if (rb.getText().toString().equalsIgnoreCase("Male")) {
                gender = "M";
            } else {
                gender = "F";
            }
        }
        PreferenceHelper.getInstance().setIsHeaderNeeded(false);
        showProgress(getResources().getString(R.string.x1));
        // The SSO flag only changes the endpoint; both paths send the same fields under request
        // type 3.
        if (!requiredSSORegistration){
            registerEmployee();
        }else {
            registerSSOEmployee();
        }
    }

    // Validating whether the fields are not empty and all details are filled
    private boolean validateFields() {
        // Uses two rule sets. When mandatoryHashMap has entries, server settings decide whether
        // zone, employee code, emergency number and blood group are required. When it is empty, a
        // fixed set applies.
        if (Commonutils.isNotEmpty(mandatoryHashMap)) {
            // One red span colors each message from index 0 to its full length, so each end index
            // must equal its message's length. For example, "Enter First Name" has 16 characters;
            // an end beyond the length makes setSpan throw IndexOutOfBoundsException.
            ForegroundColorSpan fgcspan = new ForegroundColorSpan(Color.RED);
            String fName = firstName.getEditableText().toString().trim();
            String sName = surName.getEditableText().toString().trim();
            String email = emailId.getEditableText().toString().trim();
            String mobile = mobileNumber.getEditableText().toString().trim();
            String emergencyMob = emergencyNumber.getEditableText().toString().trim();
            String empId = empCode.getEditableText().toString().trim();
            // The zone is checked by its visible text, which resetZoneMode and setSelectedZone
            // keep in step with selectedZone.
            String zoneName = zoneTypeTextView.getText().toString();
            // Setting validations basic editfileds
            if (!Commonutils.isMeaningful(fName)) {
                SpannableStringBuilder ssbn = new SpannableStringBuilder("Enter First Name");
                ssbn.setSpan(fgcspan, 0, 16, 0);
                firstName.setError(ssbn);
                firstName.requestFocus();
                return false;
            } else if (!Commonutils.isAlphabeticName(fName)) {
                SpannableStringBuilder ssbn = new SpannableStringBuilder("Enter valid First Name contains with only letters");
                ssbn.setSpan(fgcspan, 0, 49, 0);
                firstName.setError(ssbn);
                firstName.requestFocus();
                return false;
            } else if (!Commonutils.isMeaningful(sName)) {
                SpannableStringBuilder ssbn = new SpannableStringBuilder("Enter Last Name");
                ssbn.setSpan(fgcspan, 0, 15, 0);
                surName.setError(ssbn);
                surName.requestFocus();
                return false;

            } else if (!Commonutils.isAlphabeticName(sName)) {
                SpannableStringBuilder ssbn = new SpannableStringBuilder("Enter valid Last Name contains with only letters");
                ssbn.setSpan(fgcspan, 0, 48, 0);
                surName.setError(ssbn);
                surName.requestFocus();
                return false;
            } else if (!Commonutils.isMeaningful(email)) {
                SpannableStringBuilder ssbn = new SpannableStringBuilder("Enter email");
                ssbn.setSpan(fgcspan, 0, 11, 0);
                emailId.setError(ssbn);
                emailId.requestFocus();
                return false;

            } else if (!Commonutils.isValidEmail(email)) {
                SpannableStringBuilder ssbn = new SpannableStringBuilder("Enter valid email id");
                ssbn.setSpan(fgcspan, 0, 20, 0);
                emailId.setError(ssbn);
                emailId.requestFocus();
                return false;

            } else if (!Commonutils.isValidEmail(email)) {
                SpannableStringBuilder ssbn = new SpannableStringBuilder("Enter valid email id");
                ssbn.setSpan(fgcspan, 0, 20, 0);
                emailId.setError(ssbn);
                emailId.requestFocus();
                return false;

            } else if (!Commonutils.isMeaningful(mobile)) {
                SpannableStringBuilder ssbn = new SpannableStringBuilder("Enter mobile number");
                ssbn.setSpan(fgcspan, 0, 19, 0);
                mobileNumber.setError(ssbn);
                mobileNumber.requestFocus();
                return false;

            } else if (!Commonutils.isValidPhone(mobile)) {
                SpannableStringBuilder ssbn = new SpannableStringBuilder("Enter valid phone number");
                ssbn.setSpan(fgcspan, 0, 24, 0);
                mobileNumber.setError(ssbn);
                mobileNumber.requestFocus();
                return false;

            } else if (!Commonutils.isMeaningful(zoneName) && isMandatory(Const.ConfigType.zone)) {
                SpannableStringBuilder ssbn = new SpannableStringBuilder("Select Zone");
                ssbn.setSpan(fgcspan, 0, 11, 0);
                zoneTypeTextView.setError(ssbn);
                zoneTypeTextView.requestFocus();
                Commonutils.showMessage("Select Zone",this);
                return false;
            } else if (!Commonutils.isAlphanumeric(empId) && isMandatory(Const.ConfigType.employeeId)) {
                SpannableStringBuilder ssbn = new SpannableStringBuilder("Enter Emp Id");
                ssbn.setSpan(fgcspan, 0, 12, 0);
                empCode.setError(ssbn);
                empCode.requestFocus();
                return false;

            } else if (!Commonutils.isAlphanumeric(empId) && isMandatory(Const.ConfigType.employeeId)) {
                SpannableStringBuilder ssbn = new SpannableStringBuilder("Enter Valid Emp Id contains with lower or upper case letter and/or digits ");
                ssbn.setSpan(fgcspan, 0, 74, 0);
                empCode.setError(ssbn);
                empCode.requestFocus();
                return false;

            } else if (Commonutils.isMeaningful(emergencyMob) || isMandatory(Const.ConfigType.emergencyNumber)) {
                if (!Commonutils.isValidPhone(emergencyMob)) {
                    SpannableStringBuilder ssbn = new SpannableStringBuilder("Enter valid emergency number");
                    ssbn.setSpan(fgcspan, 0, 28, 0);
                    emergencyNumber.setError(ssbn);
                    emergencyNumber.requestFocus();
                    return false;
                } else if (Commonutils.isMeaningful(emergencyMob) && emergencyMob.equalsIgnoreCase(mobile)) {
                    SpannableStringBuilder ssbn = new SpannableStringBuilder("Emergency number and Mobile number should be different.");
                    ssbn.setSpan(fgcspan, 0, 55, 0);
                    emergencyNumber.setError(ssbn);
                    emergencyNumber.requestFocus();
                    return false;
                }

            }
            // After the text fields come the branch, the home address stored by the location
            // picker, the gender and the blood group, in that order.
            if (!mIsBranchSelected) {
                mBranchName_TextView.setError("Select branch name");
                mBranchName_TextView.requestFocus();
                return false;
            } else if (!Commonutils.isMeaningful(preferenceHelper.getHome_Address())) {
                Toast.makeText(this, "Home Geotagged Address is required", Toast.LENGTH_SHORT).show();
                return false;
            } else if (!iSradiobuttonClicked) {
                Toast.makeText(getApplicationContext(), "Please select gender", Toast.LENGTH_SHORT).show();
                return false;
            } else if (!mIsBloodGroupSelected && isMandatory(Const.ConfigType.bloodGroup)) {
                Toast.makeText(this, "Select blood group", Toast.LENGTH_SHORT).show();
                return false;
            }
        } else {
            // Fixed rules for when no mandatory-field settings are loaded. Zone and employee code
            // are not checked, while the emergency number and blood group are always required.
            ForegroundColorSpan fgcspan = new ForegroundColorSpan(Color.RED);
            String fName = firstName.getEditableText().toString().trim();
            String sName = surName.getEditableText().toString().trim();
            String email = emailId.getEditableText().toString().trim();
            String mobile = mobileNumber.getEditableText().toString().trim();
            String emergencyMob = emergencyNumber.getEditableText().toString().trim();
            String empId = empCode.getEditableText().toString().trim();
            String zoneName = zoneTypeTextView.getText().toString();
            if (!Commonutils.isMeaningful(fName)) {
                SpannableStringBuilder ssbn = new SpannableStringBuilder("Enter First Name");
                ssbn.setSpan(fgcspan, 0, 16, 0);
                firstName.setError(ssbn);
                firstName.requestFocus();
                return false;
            } else if (!Commonutils.isAlphabeticName(fName)) {
                SpannableStringBuilder ssbn = new SpannableStringBuilder("Enter valid First Name contains with only letters");
                ssbn.setSpan(fgcspan, 0, 49, 0);
                firstName.setError(ssbn);
                firstName.requestFocus();
                return false;
            } else if (!Commonutils.isMeaningful(sName)) {
                SpannableStringBuilder ssbn = new SpannableStringBuilder("Enter Last Name");
                ssbn.setSpan(fgcspan, 0, 15, 0);
                surName.setError(ssbn);
                surName.requestFocus();
                return false;

            } else if (!Commonutils.isAlphabeticName(sName)) {
                SpannableStringBuilder ssbn = new SpannableStringBuilder("Enter valid Last Name contains with only letters");
                ssbn.setSpan(fgcspan, 0, 48, 0);
                surName.setError(ssbn);
                surName.requestFocus();
                return false;
            } else if (!Commonutils.isMeaningful(email)) {
                SpannableStringBuilder ssbn = new SpannableStringBuilder("Enter email");
                ssbn.setSpan(fgcspan, 0, 11, 0);
                emailId.setError(ssbn);
                emailId.requestFocus();
                return false;

            } else if (!Commonutils.isValidEmail(email)) {
                SpannableStringBuilder ssbn = new SpannableStringBuilder("Enter valid email id");
                ssbn.setSpan(fgcspan, 0, 20, 0);
                emailId.setError(ssbn);
                emailId.requestFocus();
                return false;

            } else if (!Commonutils.isValidEmail(email)) {
                SpannableStringBuilder ssbn = new SpannableStringBuilder("Enter valid email id");
                ssbn.setSpan(fgcspan, 0, 20, 0);
                emailId.setError(ssbn);
                emailId.requestFocus();
                return false;

            } else if (!Commonutils.isMeaningful(mobile)) {
                SpannableStringBuilder ssbn = new SpannableStringBuilder("Enter value");
                ssbn.setSpan(fgcspan, 0, 11, 0);
                mobileNumber.setError(ssbn);
                mobileNumber.requestFocus();
                return false;

            } else if (!Commonutils.isValidPhone(mobile)) {
                SpannableStringBuilder ssbn = new SpannableStringBuilder("Enter valid phone number");
                ssbn.setSpan(fgcspan, 0, 24, 0);
                mobileNumber.setError(ssbn);
                mobileNumber.requestFocus();
                return false;

            } else if (!Commonutils.isValidPhone(emergencyMob)) {
                SpannableStringBuilder ssbn = new SpannableStringBuilder("Enter valid phone number");
                ssbn.setSpan(fgcspan, 0, 24, 0);
                emergencyNumber.setError(ssbn);
                emergencyNumber.requestFocus();
                return false;

            } else if (!Commonutils.isMeaningful(emergencyMob)) {
                SpannableStringBuilder ssbn = new SpannableStringBuilder("Enter value");
                ssbn.setSpan(fgcspan, 0, 11, 0);
                emergencyNumber.setError(ssbn);
                emergencyNumber.requestFocus();
                return false;
            } else if (emergencyMob.equalsIgnoreCase(mobile)) {
                SpannableStringBuilder ssbn = new SpannableStringBuilder("Emergency number and Mobile number should be different.");
                ssbn.setSpan(fgcspan, 0, 55, 0);
                emergencyNumber.setError(ssbn);
                emergencyNumber.requestFocus();
                return false;
            }
            else if (!mIsBranchSelected) {
                mBranchName_TextView.setError("Select branch name");
                mBranchName_TextView.requestFocus();
                return false;
            } else if (!Commonutils.isMeaningful(preferenceHelper.getHome_Address())) {
                Toast.makeText(this, "Home Geotagged Address is required", Toast.LENGTH_SHORT).show();
                return false;
            } else if (!iSradiobuttonClicked) {
                Toast.makeText(getApplicationContext(), "Please select gender", Toast.LENGTH_SHORT).show();
                return false;
            } else if (!mIsBloodGroupSelected) {
                Toast.makeText(this, "Select blood group", Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        // Reached only when no check failed, which lets userRegister send the request.
        return true;

    }

    /**
     * Use OnBackPressed as BackPressed in Activity
     */
    @Override
    public void backPressed() {

        // A logged-in user goes back through the splash screen, and anyone else to login. This
        // screen is finished either way.
        if (PreferenceHelper.getInstance().getIsLoggedIn()) {
            Commonutils.showMessage(getString(R.string.Q2), getApplicationContext());
            startActivity(new Intent(this, SplashScreen.class));
            finish();
        } else {
            Intent intent = new Intent(this, LoginActivityNew.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Asks which optional fields are mandatory for the given branch; the branch must not be null.
     * The 147 reply rebuilds mandatoryHashMap in onTaskCompleted.
     */
    public void fetchEmployeeMandatoryFields(BranchPojo branchPojo) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("url", "EmployeeMandatoryFields");
        map.put("BranchId", branchPojo.getBranchId());
        map.put("CompanyId", preferenceHelper.getCompany_Id());
        LoggerManager.getInstance().logWarning("GET emp mandatory", "map" + map);
        new HttpRequester(this, Const.statusActive, map, 147, this);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.M;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The keyboard starts hidden even though the form opens on text fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Views are bound first because each later step uses them. processPreferenceValues also
        // sets the preferenceHelper field that the listeners and response handlers read.
        initializeViews();
        processPreferenceValues();
        registerClickListener();
        // The branch request starts the whole selection chain. Its reply can auto-select a lone
        // branch and trigger the calendar, mandatory-field and zone requests.
        getBranchData();
        customizeFonts();


        // The flag is read only at submit time, so setting it after the requests start has no
        // effect on them.
        if (getIntent().hasExtra("isRegistration") && getIntent().getBooleanExtra("isRegistration",false)){
            requiredSSORegistration = true;
            LoggerManager.getInstance().logWarning(TAG, "requiredSSORegistration");
        }

    }

    /**
     * Response is Failed from server
     *
     * @param requestType Type of Request from client
     * @param errorCode   error code from server
     * @param objects     any object passed as argument
     */
    @Override
    public void onError(int requestType, int errorCode, Object objects) {
        LoggerManager.getInstance().logWarning("CompanyList", "&&&&Error");
        switch (requestType) {
            // registration
            case 3:
                // A 401 on registration calls userRegister again, which rebuilds and resends the
                // same request; showProgress does not stack a second dialog. Any other error just
                // dismisses the dialog.
                if (errorCode == 401) {
                    userRegister();
                } else {
                    Commonutils.dismissProgressDialogOnUi(progressDialog);
                }
                break;
            // company calendar
            case 132:
                // For the lookup requests, an error only closes the progress dialog. Existing
                // lists and selections are left as they were.
                Commonutils.dismissProgressDialogOnUi(progressDialog);
                break;
            // employee mandatory fields
            case 147:
                Commonutils.dismissProgressDialogOnUi(progressDialog);
                break;
            // zones by branch
            case 131:
                Commonutils.dismissProgressDialogOnUi(progressDialog);
                break;
            // branches
            case 53:
                Commonutils.dismissProgressDialogOnUi(progressDialog);
                break;
        }
    }

    /**
     * Fetch Stop Value if selected to home location and show in UI
     */
    @Override
    protected void onResume() {
        // The stop address is stored by AddStop. That screen is started without a result,
        // so the address is picked up here on resume.
        if (preferenceHelper.getStop_Address() != null) {
            stopLocation.setText(preferenceHelper.getStop_Address());
        }
        super.onResume();

    }

    /**
     * Response is Success from server
     *
     * @param response    String response from server
     * @param requestType Type of Request from client
     * @param objects     any object passed as argument
     */
    @Override
    public void onTaskCompleted(String response, int requestType, Object objects) {
        LoggerManager.getInstance().logWarning(TAG, "&&&&" + response);

        switch (requestType) {
            // registration
            case 3: {
                // The dialog is closed before processing, so the success or failure alert is not
                // shown over the spinner.
                Commonutils.dismissProgressDialogOnUi(progressDialog);
                processRegistration(response);
                break;
            }
            // employee mandatory fields
            case 147: {
                try {
                    // The map is emptied before parsing, so any failure below leaves
                    // validateFields on its fixed rules.
                    mandatoryHashMap = new LinkedHashMap<>();
                    if (response != null) {
                        Log.d("emp_mantry_flds_resp", response);
                        JSONObject jsonObject = new JSONObject(response);
                        // optBoolean gives false when "Success" is missing. getString throws when
                        // "Message" is missing, which is caught below with the map still empty.
                        boolean success = jsonObject.optBoolean("Success");
                        String message = jsonObject.getString("Message");
                        if (success) {
                            JSONArray jsonArray = jsonObject.getJSONArray("res_Obj");

                            Type type = new TypeToken<ArrayList<GetEmpMandatoryFields>>() {
                            }.getType();
                            mandatoryFields = new Gson().fromJson(jsonArray.toString(), type);

                            for (GetEmpMandatoryFields item : mandatoryFields) {
                                // If the server lists a config type twice, the later item's flag
                                // overwrites the earlier one.
                                mandatoryHashMap.put(item.getConfigType(), item.getIsEnable());
                            }

                        } else {
                            Commonutils.showMessage(message, getApplicationContext());
                        }

                    }
                }  catch (JSONException e) {
                    LoggerManager.getInstance().logException(e);
                    Log.d("emp_mantry_flds_respee", response);
                }  finally {
                    Commonutils.dismissProgressDialogOnUi(progressDialog);
                }
                break;
            }
            // company calendar
            case 132: {
                // processCalendar does not close the progress dialog, so it stays visible while
                // the mandatory-field and zone requests it starts are pending.
                processCalendar(response);
                break;
            }
            // branches
            case 53: {
                // The dialog is closed before processBranches, because auto-selecting a lone
                // branch opens a new one for the calendar request.
                Commonutils.dismissProgressDialogOnUi(progressDialog);
                processBranches(response);
                break;
            }

            // zones by branch
            case 131: {
                processZones(response);
                break;
            }
        }
    }
}
