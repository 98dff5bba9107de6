/*
 * A fragment for the fourth and last step of the profile flow, marked by the fourth page dot. It
 * shows the employee's role, pickup and drop stop names and reporting manager, and lets the user
 * change them or go back to step 2. Original and edited values live side by side in the
 * PreferenceHelper singleton, and public static flags shared with the other step fragments record
 * what was edited. Save sends manager, stop and basic-detail changes through MyProfilePresenter,
 * whose callbacks close the progress dialog. A successful update clears the flags and returns to
 * the start screen.
 */
package com.bratador.astifleetmanagement.view.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.interfaces.BaseActivityDataListener;
import com.bratador.astifleetmanagement.interfaces.MyProfileDataListener;
import com.bratador.astifleetmanagement.managers.MandatoryFieldManager;
import com.bratador.astifleetmanagement.models.EmployeeManager;
import com.bratador.astifleetmanagement.models.MyProfilePojo;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.models.StopsDetailsData;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.others.utils.Parse;
import com.bratador.astifleetmanagement.others.utils.TransparentProgressDialog;
import com.bratador.astifleetmanagement.presenters.MyProfilePresenter;
import com.bratador.astifleetmanagement.view.activities.AddressFinderActivity;
import com.bratador.astifleetmanagement.view.activities.SearchForItemActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileStep3 extends Fragment implements MyProfileDataListener, BaseActivityDataListener {

    /**
     * Static, so these flags outlive this instance and are read and reset across the step
     * fragments; clearEditFlags resets all of them.
     */
    public static boolean step2Requested;
    public static boolean pickUpAddressSelected;
    public static boolean dropAddressSelected;
    public static boolean dropEdited;
    public static boolean pickUpEdited;

    private View rootView;
    private Context context;

    private PreferenceHelper preferenceHelper;
    private MandatoryFieldManager mandatoryFieldManager;
    TextView dropTextView;
    TextView pickUpTextView;
    private TextView managerText;
    private MyProfilePresenter presenter;
    /**
     * Raw list holding EmployeeManager objects, filled by loadManagers and cast back in
     * selectCurrentManager.
     */
    private List managers;
    /**
     * Set from the picker result or from selectCurrentManager; zero means no manager has been
     * chosen in this view.
     */
    private int selectedManagerId;
    EditText roleEditText;
    private TransparentProgressDialog progressDialog;
    private AppCompatButton saveButton;
    private AppCompatButton nextButton;
    private LinearLayout pageDotsContainer;

    /**
     * Registered as a field initializer because AndroidX requires registerForActivityResult to be
     * called before the fragment is created.
     */
    ActivityResultLauncher<Intent> managerPickerLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    result -> {
                        if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {

                            Intent dataIntent = result.getData();
                            // The result is only applied when the extra carrying the manager name
                            // is present; otherwise the earlier selection stays.
                            if (dataIntent.hasExtra("ReportingTo")) {
                                int id = dataIntent.getIntExtra("ReportTo", 0);
                                String name = dataIntent.getStringExtra("ReportingTo");

                                selectedManagerId = id;

                                // An id of zero from the picker keeps the original manager, e.g.
                                // original id 7 leaves edited id 7, and the toast appears only if
                                // such an original exists and no name is shown.
                                if (selectedManagerId == 0) {
                                    if (preferenceHelper.getEmployeeReportingToId() > 0
                                            && !Commonutils.isMeaningful(managerText.getText().toString())) {
                                        Toast.makeText(context, "Please select manager", Toast.LENGTH_SHORT).show();
                                    }
                                    preferenceHelper.setEditedEmpManagerId(preferenceHelper.getEmployeeReportingToId());
                                    return;
                                }

                                preferenceHelper.setEditedEmpManagerId(selectedManagerId);
                                managerText.setText(name);
                            }
                        }
                    }
            );

    /**
     * Resets every cross-fragment edit flag and the profile mode set in initHelpers; runs after a
     * profile update so the next pass through the steps starts clean.
     */
    public static void clearEditFlags() {
        ProfileStep1.isFromEditName = false;
        ProfileStep1.isFromEditMobile = false;
        ProfileStep1.isFromEditEmail = false;
        ProfileStep3.step2Requested = false;
        Profilestep1part1.profileEdited = false;
        ProfileStep2.isBackToStep1 = false;
        ProfileStep3.dropAddressSelected = false;
        ProfileStep3.pickUpAddressSelected = false;
        ProfileStep3.dropEdited = false;
        pickUpEdited = false;

        PreferenceHelper.getInstance().setProfile(false);
    }

    /**
     * Expects the Roboto-Regular.ttf asset to exist, and bindViews must run first because the
     * buttons and text fields are used here.
     */
    private void applyTypeface() {
        Typeface typeface = Typeface.createFromAsset(
                getResources().getAssets(),
                "Roboto-Regular.ttf"
        );

        ((TextView) rootView.findViewById(R.id.S1)).setTypeface(typeface);
        ((TextView) rootView.findViewById(R.id.Bb)).setTypeface(typeface);
        ((TextView) rootView.findViewById(R.id.b2)).setTypeface(typeface);
        ((TextView) rootView.findViewById(R.id.s0)).setTypeface(typeface);
        ((TextView) rootView.findViewById(R.id.Ue)).setTypeface(typeface);

        nextButton.setTypeface(typeface);
        saveButton.setTypeface(typeface);

        pickUpTextView.setTypeface(typeface);
        dropTextView.setTypeface(typeface);
        roleEditText.setTypeface(typeface);
    }

    private void bindViews() {
        pageDotsContainer = rootView.findViewById(R.id.Sa);

        managerText = rootView.findViewById(R.id.zb);
        pickUpTextView = rootView.findViewById(R.id.a2);
        dropTextView = rootView.findViewById(R.id.r0);
        roleEditText = rootView.findViewById(R.id.Te);

        saveButton = rootView.findViewById(R.id.q8);
        nextButton = rootView.findViewById(R.id.f2);
    }

    /**
     * Runs from onResume, so names picked in AddressFinderActivity show when this fragment comes
     * back into view. Edited names are used only when the matching edited flag is set, e.g.
     * dropEdited true shows the edited drop name.
     */
    private void populateFields() {

        Object profile = presenter.createProfileFromPreferences();
        if (!Commonutils.isNullObject(profile)) {

            // The literal string "null" in any case is shown as N/A, so a missing role stored as
            // text does not appear as the word.
            if (!Commonutils.isNullObject(preferenceHelper.getEmployeeRoleName())) {

                if (preferenceHelper.getEmployeeRoleName()
                        .equalsIgnoreCase("null")) {
                    roleEditText.setText("N/A");

                } else {
                    roleEditText.setText(preferenceHelper.getEmployeeRoleName());

                }
            }
            String dropName = dropEdited ? preferenceHelper.getEditedEmpDropName() : preferenceHelper.getDropName();
            String pickupName = pickUpEdited ? preferenceHelper.getEditedEmpPickUpName() : preferenceHelper.getPickUpName();


            // A null name shows N/A. Otherwise the second if/else overwrites the first, so the
            // final text is N/A only for the literal "null" in any case, and the name itself for
            // anything else.
            if (dropName != null) {
                if (Commonutils.isNullString(dropName) && dropName.matches("^\\s*$")) {
                    dropTextView.setText(dropName);
                } else {
                    if (dropName.matches("^\\s*$")) {
                        dropTextView.setText("N/A");
                    } else {
                        dropTextView.setText(dropName);
                    }
                    if (dropName
                            .equalsIgnoreCase("null")) {
                        dropTextView.setText("N/A");
                    } else {
                        dropTextView.setText(dropName);
                    }
                }
            } else {
                dropTextView.setText("N/A");
            }


            // Same rules as the drop name: null or the literal "null" show N/A, and any other
            // string is shown as stored.
            if (pickupName != null) {
                if (Commonutils.isNullString(pickupName) && pickupName.matches("^\\s*$")) {
                    pickUpTextView.setText(pickupName);
                } else {
                    if (pickupName.matches("^\\s*$")) {
                        pickUpTextView.setText("N/A");
                    } else {
                        pickUpTextView.setText(pickupName);
                    }
                    if (pickupName
                            .equalsIgnoreCase("null")) {
                        pickUpTextView.setText("N/A");
                    } else {
                        pickUpTextView.setText(pickupName);
                    }
                }
            } else {
                pickUpTextView.setText("N/A");

            }

        }
    }

    /**
     * Must run before any other setup because it sets context and preferenceHelper. It
     * dereferences container, so the fragment has to be inflated into a parent, and it switches
     * the helper into profile mode until clearEditFlags.
     */
    private void initHelpers(ViewGroup container) {
        context = container.getContext();
        preferenceHelper = PreferenceHelper.getInstance();
        preferenceHelper.setProfile(true);
        presenter = new MyProfilePresenter(this);
    }

    private void addPageDots() {

        // The dots are kept in an array so the last one can be recolored after the loop adds all
        // four.
        TextView[] dots = new TextView[4];

        for (int i = 0; i < 4; i++) {
            dots[i] = new TextView(getActivity());
            // This overload exists only from API 24.
            dots[i].setText(Html.fromHtml("&#8226;", Html.FROM_HTML_MODE_LEGACY));
            dots[i].setTextSize(50);
            dots[i].setTextColor(ContextCompat.getColor(context, R.color.k));
            pageDotsContainer.addView(dots[i]);
        }

        // the last dot marks this step as the current one
        dots[3].setTextColor(ContextCompat.getColor(context, R.color.a));
    }


    /**
     * Does nothing when the helper is missing or the fragment is detached. The stored stops JSON
     * is parsed, then re-serialized as List<StopsDetailsData> and passed as the "stopList" extra.
     * The activity is started without a result callback, so nothing comes back through this
     * method.
     */
    private void openAddressFinder() {
        if (preferenceHelper != null && getActivity() != null) {
            String json = preferenceHelper.getStopsData();
            List stops = new Parse(context).parseStops(json, null);

            Type type = new TypeToken<List<StopsDetailsData>>() {
            }.getType();
            String stopListJson = new Gson().toJson(stops, type);

            Intent intent = new Intent(getActivity(), AddressFinderActivity.class);
            intent.putExtra("stopList", stopListJson);
            getActivity().startActivity(intent);
        }

    }

    /**
     * The flag is set before navigating so ProfileStep2 can tell it was reached from this step.
     */
    private void onNextClicked(View v) {
        step2Requested = true;
        navigateToStep2();
    }

    private void onSaveClicked(View v) {
        // Saving stops here when the manager field is mandatory and empty, before any request is
        // sent.
        if (!validateManager()) return;


        int managerId = preferenceHelper.getEditedEmpManagerId();
        // A manager request is sent only when the edited id differs from the stored reporting id,
        // e.g. 12 against 7.
        if (managerId != preferenceHelper.getEmployeeReportingToId()) {
            presenter.modifyManager(managerId);
        }


        progressDialog = Commonutils.showProgressDialogAsync(
                getActivity(), "Profile data sending data to server..");

        // Each id falls back to the original stop unless that side was edited, so an unedited side
        // keeps its current value.
        int dropId = dropEdited ? preferenceHelper.getEditedEmpDropId() : preferenceHelper.getDropId();
        int pickUpId = pickUpEdited ? preferenceHelper.getEditedEmpPickUpId() : preferenceHelper.getPickUpId();

        // Because && binds tighter than ||, a pickup change alone triggers the request. A drop
        // change needs a nonzero id, e.g. original drop 3, edited 7, pickup 5 calls
        // modifyEmployeeStop(7, 5).
        if ((preferenceHelper.getPickUpId() != preferenceHelper.getEditedEmpPickUpId())
                || (preferenceHelper.getDropId() != preferenceHelper.getEditedEmpDropId()
                && (pickUpId != 0 || dropId != 0))) {

            preferenceHelper.setEditedEmpPickUpId(pickUpId);
            preferenceHelper.setEditedEmpDropId(dropId);
            presenter.modifyEmployeeStop(dropId, pickUpId);
        }


        MyProfilePojo pojo = new MyProfilePojo();
        pojo.setName(preferenceHelper.getEditedName());
        pojo.setEmployeeCode(preferenceHelper.getEmployeeCode());
        pojo.setPhonenumber(preferenceHelper.getEmployeePhone());
        pojo.setBloodGroup(preferenceHelper.getEditedBloodGroup());
        pojo.setGender(preferenceHelper.getEditedGender());
        pojo.setCalendarId(preferenceHelper.getEditedEmpCalenderId());
        pojo.setProcessId(preferenceHelper.getEmployeeProcessId());
        pojo.setPinCode(preferenceHelper.getHome_Pincode());
        pojo.setLandMark(preferenceHelper.getHome_LandMark());

        // The stored alternate phone keeps the raw edited value, while the request carries an
        // empty string unless Commonutils.isValidPhone accepts it.
        String altPhone = preferenceHelper.getEditedEmployeeAlternatePhone();
        pojo.setAlternativePhonenumber(
                Commonutils.isValidPhone(altPhone) ? altPhone : "");

        preferenceHelper.setEmployeeAlternatePhone(altPhone);
        PreferenceHelper.getInstance().setRequiredToAcivateSOS(true);
        presenter.updateBasicDetails(pojo);
    }

    /**
     * Records which address field was tapped in a static flag before opening the finder.
     */
    private void onPickUpClicked(View v) {
        pickUpAddressSelected = true;
        openAddressFinder();
    }

    private void onDropClicked(View v) {
        dropAddressSelected = true;
        openAddressFinder();
    }

    /**
     * The picker opens only when Commonutils.isNotEmpty accepts the manager list; otherwise a
     * snackbar says none are available.
     */
    private void onManagerClicked(View v) {
        if (Commonutils.isNotEmpty(managers)) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("ManagerItemList", true);
            Intent intent = new Intent(getActivity(), SearchForItemActivity.class);
            intent.putExtras(bundle);
            managerPickerLauncher.launch(intent);
            return;

        }
        Commonutils.showSnackbar(getActivity(), "No Managers are available");
    }

    private void setClickListeners() {
        nextButton.setOnClickListener(this::onNextClicked);
        saveButton.setOnClickListener(this::onSaveClicked);
        pickUpTextView.setOnClickListener(this::onPickUpClicked);
        dropTextView.setOnClickListener(this::onDropClicked);
        managerText.setOnClickListener(this::onManagerClicked);
    }

    /**
     * Expects JSON with a "Success" boolean and a "res_Obj" array of objects with ReportToID,
     * ReportToName and an optional ManagerCode. The list is recreated on each call, and
     * selectCurrentManager runs on every path, including a parse error, so it may run on an empty
     * list.
     */
    private void loadManagers() {
        managers = new ArrayList<>();
        String json = preferenceHelper.getEmployeeManagerDetails();

        try {
            if (json != null) {
                JSONObject responseJson = new JSONObject(json);
                JSONArray array = responseJson.optJSONArray("res_Obj");

                if (responseJson.optBoolean("Success")) {
                    if (array != null) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject managerJson = array.optJSONObject(i);
                            EmployeeManager manager = new EmployeeManager();
                            manager.setReportToId(managerJson.optInt("ReportToID"));
                            manager.setReportToName(managerJson.optString("ReportToName"));
                            if (managerJson.has("ManagerCode"))
                                manager.setManagerCode(managerJson.optString("ManagerCode"));
                            managers.add(manager);
                        }
                    }
                    selectCurrentManager();

                } else {
                    selectCurrentManager();
                }
            } else {
                selectCurrentManager();
            }
        } catch (JSONException e) {
            selectCurrentManager();
            e.toString();
        }
    }

    /**
     * The stored reporting id takes priority. If it is nonzero, only that id is searched, and the
     * method returns even when no entry matches. Only when it is zero is the edited manager id
     * used, e.g. reporting 0 and edited 12 selects entry 12.
     */
    private void selectCurrentManager() {
        if (preferenceHelper.getEmployeeReportingToId() != 0) {
            for (Object item : managers) {
                EmployeeManager manager = (EmployeeManager) item;
                if (manager.getReportToId() == preferenceHelper.getEmployeeReportingToId()) {
                    selectedManagerId = manager.getReportToId();
                    managerText.setText(manager.getReportToName());
                    break;
                }
            }
            return;
        }

        for (Object item : managers) {
            EmployeeManager manager = (EmployeeManager) item;
            if (manager.getReportToId() == preferenceHelper.getEditedEmpManagerId()) {
                selectedManagerId = manager.getReportToId();
                managerText.setText(manager.getReportToName());
                break;
            }
        }
    }

    /**
     * Fails only when the shown manager text is not meaningful and the "Reporting Manager" field
     * is switched on as mandatory. mandatoryFieldManager is assigned in onCreateView, before any
     * click can reach here.
     */
    private boolean validateManager() {
        if (!Commonutils.isMeaningful(managerText.getText().toString())
                && mandatoryFieldManager.isFieldEnabled("Reporting Manager")) {
            Commonutils.showSnackbar(context,
                    getString(R.string.o1));
            return false;
        }


        return true;
    }

    /**
     * Replaces the shared container without adding to the back stack, and does nothing when
     * detached.
     */
    public void navigateToStep2() {
        if (getActivity() != null) {
            Fragment profileStep2 = new ProfileStep2();
            getActivity().getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.qa, profileStep2)
                    .commit();
        }
    }

    /**
     * The "" + msg concatenation shows the text "null" for a null message rather than throwing.
     * Leaving for the start screen happens only on success while still attached; a failure keeps
     * the user here.
     */
    @Override
    public void onProfileUpdated(boolean isUpdated, String msg) {
        preferenceHelper.setIsFirstTimeLoggedInForUpdate(false);
        preferenceHelper.setIsFirstTimeLoggedIn(true);
        clearEditFlags();
        Commonutils.dismissProgressDialogOnUi(progressDialog);
        Commonutils.showSnackbar(context, "" + msg);
        if (isUpdated && getActivity() != null) {
            Commonutils.navigateToStartScreen(getActivity(), null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {


        // Setup order matters: helpers first, then views, then everything that touches the views.
        rootView = inflater.inflate(R.layout.R2, container, false);
        // Set on every creation of this view and reset by clearEditFlags.
        ProfileStep1.isFromEditEmail = true;
        initHelpers(container);
        bindViews();
        applyTypeface();
        loadManagers();
        setClickListeners();
        addPageDots();
        mandatoryFieldManager = MandatoryFieldManager.getInstance();
        // Triggers a refresh of the mandatory-field rules that validateManager reads when saving.
        mandatoryFieldManager.refreshFromServer();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        populateFields();
    }

    /**
     * Any presenter success callback, whatever its flag, only closes the progress dialog opened by
     * save.
     */
    @Override
    public void onSuccess(boolean success, Object response, int flag) {
        Commonutils.dismissProgressDialogOnUi(progressDialog);
    }

    @Override
    public void onProfileUpdateFailed() {
        Commonutils.dismissProgressDialogOnUi(progressDialog);
    }
}
