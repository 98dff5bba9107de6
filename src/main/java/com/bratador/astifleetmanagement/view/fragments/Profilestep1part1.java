/*
 * Shows one step of a profile-editing flow (the dot row marks the second of four) for alternate
 * phone, emergency contacts, gender and blood group. onCreateView runs the setup methods in a
 * fixed order, filling the fields and spinners from PreferenceHelper. Edited preference values win
 * over stored employee values when the static profileEdited flag or ProfileStep1's edit flags are
 * set. Tapping the emergency contacts field opens ProfileLoadFragmentActivity, and onResume
 * re-reads the contacts list into that field. Next validates, writes the edits back to
 * PreferenceHelper and swaps in ProfileStep2; Back writes them without validating and swaps in
 * ProfileStep1.
 */
package com.bratador.astifleetmanagement.view.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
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

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.chivorn.smartmaterialspinner.SmartMaterialSpinner;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.managers.MandatoryFieldManager;
import com.bratador.astifleetmanagement.models.MyProfilePojo;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.others.utils.Const;
import com.bratador.astifleetmanagement.presenters.MyProfilePresenter;
import com.bratador.astifleetmanagement.view.activities.ProfileLoadFragmentActivity;

import java.util.List;

public class Profilestep1part1 extends Fragment{




    /**
     * Filled by addDotViews with four dot TextViews.
     */
    private LinearLayout mDotLayout;

    /**
     * Taken from the container in initDependencies and used for colors, adapters and messages.
     */
    private Context context;

    private PreferenceHelper preferenceHelper;
    private MyProfilePresenter presenter;
    private EditText emergencyContactsField,alternatePhoneEdit;

    private Spinner genderSpinner;
    private SmartMaterialSpinner bloodGroupSpinner;

    AppCompatButton backButton,nextButton;
    private View rootView;
    /**
     * Static, so it outlives this instance; set true by both Next and Back, and makes
     * populateFields and setupSpinners read the edited preference values instead of the stored
     * employee ones.
     */
    public static boolean profileEdited;
    /**
     * Set true just before ProfileLoadFragmentActivity is started; static, so the value survives
     * this fragment instance.
     */
    public static boolean launchedLoadActivity;
    MandatoryFieldManager mandatoryFieldManager;

    /**
     * Written only by the blood group spinner's listener and stays null until that listener fires;
     * validateInputs, Next and Back all read it.
     */
    private String bloodGroup;

    /**
     * Appends every item plus a comma, trims, then drops the last character, which is always the
     * trailing comma: ["a","b"] gives "a,b," and then "a,b". An empty list gives "". The trim can
     * only strip leading whitespace from the first item. Callers check Commonutils.isNotEmpty
     * before calling.
     */
    private String joinList(List<String> list){
        String listString="";
        String joined;
        if (list.size()>0){
            for (String s : list) {
                listString += s + ",";
            }
            String trimmd = listString.trim();
            StringBuilder urbuilder = new StringBuilder(trimmd);
            urbuilder.deleteCharAt(trimmd.length() - 1);
            joined = urbuilder.toString();

        }
        else{
            joined= "";
        }
        return joined;
    }
    /**
     * Loads the font from assets on every call; needs bindViews to have run, since it uses the
     * bound buttons and edit fields.
     */
    private void applyTypeface() {
        Typeface robotoregular = Typeface.createFromAsset(getResources().getAssets(), "Roboto-Regular.ttf");
        TextView titleTv = rootView.findViewById(R.id.f5);
        TextView subHeaderTv = rootView.findViewById(R.id.f9);
        TextView alternatePhoneTv = rootView.findViewById(R.id.w5);
        TextView emergencyContactTv = rootView.findViewById(R.id.ya);
        titleTv.setTypeface(robotoregular);
        subHeaderTv.setTypeface(robotoregular);
        alternatePhoneTv.setTypeface(robotoregular);
        emergencyContactTv.setTypeface(robotoregular);
        nextButton.setTypeface(robotoregular);
        backButton.setTypeface(robotoregular);
        emergencyContactsField.setTypeface(robotoregular);
        alternatePhoneEdit.setTypeface(robotoregular);
    }

    private void openLoadActivity(){
       launchedLoadActivity = true;
        Intent intent = new Intent(getActivity(), ProfileLoadFragmentActivity.class);
        startActivity(intent);
    }
    /**
     * Must run before the other setup methods, which all use these fields.
     */
    private void bindViews(){
        mDotLayout = rootView.findViewById(R.id.Sa);
        emergencyContactsField = rootView.findViewById(R.id.d9);
        alternatePhoneEdit = rootView.findViewById(R.id.g5);
        genderSpinner = rootView.findViewById(R.id.za);
        bloodGroupSpinner = rootView.findViewById(R.id.v5);
        nextButton = rootView.findViewById(R.id.b0);
        backButton = rootView.findViewById(R.id.f2);



    }
    /**
     * Fills the text fields only when the presenter builds a non-null profile from preferences.
     */
    private void populateFields() {
        MyProfilePojo myProfilePojo = presenter.createProfileFromPreferences();

        if (!Commonutils.isNullObject(myProfilePojo)) {
            if (Commonutils.isNotEmpty(preferenceHelper.getEmergencyContacts())){
                emergencyContactsField.setText(joinList(preferenceHelper.getEmergencyContacts()));
            }
            // After an edit the edited alternate phone is shown; otherwise the profile's own
            // value.
            String alternatePhone = profileEdited ? preferenceHelper.getEditedEmployeeAlternatePhone() : myProfilePojo.getAlternativePhonenumber();
            // A value that fails the phone check is shown as an empty field rather than as the bad
            // text.
            alternatePhone = Commonutils.isValidPhone(alternatePhone) ? alternatePhone:"";
            alternatePhoneEdit.setText(alternatePhone);

        }
    }
    /**
     * Must run first in onCreateView, since every later step uses context or preferenceHelper.
     */
    private void initDependencies(ViewGroup container) {
        context = container.getContext();
        preferenceHelper = PreferenceHelper.getInstance();
        presenter = new MyProfilePresenter();
        mandatoryFieldManager = MandatoryFieldManager.getInstance();
    }
    /**
     * Builds four bullet TextViews in one color, then recolors index 1, the second dot, to mark
     * this step.
     */
    private void addDotViews() {
        TextView[] mDots = new TextView[4];
        for (int i = 0; i < 4; i++) {
            mDots[i] = new TextView(getActivity());
            mDots[i].setText(Html.fromHtml("&#8226;", Html.FROM_HTML_MODE_LEGACY));
            mDots[i].setTextSize(50);
            mDots[i].setTextColor(ContextCompat.getColor(context, R.color.k));
            mDotLayout.addView(mDots[i]);
        }
        int activePage = 1;
        mDots[activePage].setTextColor(ContextCompat.getColor(context, R.color.a));

    }
    private void onEmergencyFieldClicked(View v){
        openLoadActivity();
    }
    /**
     * Saves only when every check in validateInputs passes, then moves forward.
     */
    private void onNextClicked(View v){
        if (validateInputs()) {
            profileEdited = true;
            // The alternate phone goes to both the edited key and the employee key, so both reads
            // see the new value.
            preferenceHelper.setEditedEmployeeAlternatePhone(alternatePhoneEdit.getText().toString());
            preferenceHelper.setEmployeeAlternatePhone(alternatePhoneEdit.getText().toString());
            preferenceHelper.setEditedBloodGroup(bloodGroup);
            preferenceHelper.setEditedGender((String) genderSpinner.getSelectedItem());
            showProfileStep2();
        }
    }
    /**
     * Saves the current inputs without validating, so an invalid phone is still stored before
     * going back.
     */
    private void onBackClicked(View v){
        profileEdited = true;
        preferenceHelper.setEditedEmployeeAlternatePhone(alternatePhoneEdit.getText().toString());
        preferenceHelper.setEmployeeAlternatePhone(alternatePhoneEdit.getText().toString());
        preferenceHelper.setEditedBloodGroup(bloodGroup);
        preferenceHelper.setEditedGender((String) genderSpinner.getSelectedItem());
        showProfileStep1();
    }
    /**
     * Runs from onCreateView. Adapters are rebuilt and the selection reapplied
     * each time. Edited values are used after an edit or when coming from the mobile or email edit
     * flows.
     */
    private void setupSpinners() {

        ArrayAdapter<String> genderSpinnerAdapter = new ArrayAdapter<>(
                context,
                android.R.layout.simple_list_item_1,
                Const.genders
        );


        genderSpinner.setAdapter(genderSpinnerAdapter);


        ArrayAdapter<String> bloodGroupAdapter = new ArrayAdapter<String>(
                context,
                android.R.layout.simple_list_item_1,
                Const.bloodGroups
        );


        bloodGroupSpinner.setAdapter(bloodGroupAdapter);
        bloodGroupSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                bloodGroup = parent.getItemAtPosition(position).toString();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Coming from the mobile or email edit flows, or after any earlier save here, restores the
        // edited selections.
        if (ProfileStep1.isFromEditMobile || ProfileStep1.isFromEditEmail || profileEdited) {
            String editedBloodGroup = preferenceHelper.getEditedBloodGroup();
            if (Commonutils.isMeaningful(editedBloodGroup)) {
                // getPosition returns -1 for a value not in the list, so an unknown stored value
                // leaves the spinner's default selection.
                int bloodGroupPosition = bloodGroupAdapter.getPosition(editedBloodGroup);
                if (bloodGroupPosition != -1) {
                    bloodGroupSpinner.setSelection(bloodGroupPosition);
                }
            }

            if (genderSpinnerAdapter.getPosition(preferenceHelper.getEditedGender()) != -1) {
                genderSpinner.setSelection(genderSpinnerAdapter.getPosition(preferenceHelper.getEditedGender()));
            }
        } else {
            // This local shadows the field, so restoring the stored value here does not assign the
            // field; only the listener does.
            String bloodGroup = preferenceHelper.getEmployeeBloodGroup();
            if (Commonutils.isMeaningful(bloodGroup)) {
                int bloodGroupPosition = bloodGroupAdapter.getPosition(bloodGroup);
                if (bloodGroupPosition != -1) {
                    bloodGroupSpinner.setSelection(bloodGroupPosition);
                }
            }

            if (genderSpinnerAdapter.getPosition(preferenceHelper.getEmployeeGender()) != -1) {
                genderSpinner.setSelection(genderSpinnerAdapter.getPosition(preferenceHelper.getEmployeeGender()));
            }
        }

    }
    private void setupListeners() {
        emergencyContactsField.setOnClickListener(view -> onEmergencyFieldClicked(view));
        nextButton.setOnClickListener(view -> onNextClicked(view));
        backButton.setOnClickListener(view -> onBackClicked(view));

    }
    /**
     * Checks run in a fixed order and the first failure shows its message and returns false:
     * mandatory alternate phone, phone format, same as own phone, mandatory emergency contacts,
     * alternate phone equal to any contact, mandatory blood group.
     */
    private boolean validateInputs() {
        String alternatePhone = alternatePhoneEdit.getText().toString();

        if (!Commonutils.isMeaningful(alternatePhone) && mandatoryFieldManager.isFieldEnabled("Alt PhoneNumber")) {
            Commonutils.showSnackbar(context, getString(R.string.m1));
            return false;
        }
        if (Commonutils.isMeaningful(alternatePhone) && !Commonutils.isValidPhone(alternatePhone)) {
            Commonutils.showSnackbar(context, getString(R.string.m));
            return false;
        }
        // Compares against the employee's own phone ignoring case; this case alone reports through
        // a Toast instead of a snackbar.
        if (Commonutils.isMeaningful(alternatePhone)
                && alternatePhone.equalsIgnoreCase(preferenceHelper.getEmployeePhone())) {
            String alternatePhoneSameAsPhone = getString(R.string.j);
            Toast.makeText(context, alternatePhoneSameAsPhone, Toast.LENGTH_SHORT).show();
            return false;
        }


        // Contacts are read from preferences, not from the text field, which only displays them.
        List<String> emergencyContacts = preferenceHelper.getEmergencyContacts();

        if (mandatoryFieldManager.isFieldEnabled("Emergency Contact Number") && !Commonutils.isNotEmpty(emergencyContacts)) {
            Commonutils.showSnackbar(context, getString(R.string.k));
            return false;
        }

        if (Commonutils.isNotEmpty(emergencyContacts) && Commonutils.isNotEmpty(emergencyContacts)) {
            // Rejects the alternate phone if it equals any emergency contact. This loop also runs
            // when the alternate phone is empty.
            for (String emergencyContact : emergencyContacts) {

                if (alternatePhone.equalsIgnoreCase(emergencyContact)) {
                    String alternatePhoneSameAsEmergencyContact = getString(R.string.l);
                    Commonutils.showSnackbar(context, alternatePhoneSameAsEmergencyContact);
                    return false;
                }
            }
        }

        // bloodGroup is null here if the spinner listener never fired, so a mandatory blood group
        // then fails.
        if (mandatoryFieldManager.isFieldEnabled("Blood Group") && !Commonutils.isMeaningful(bloodGroup)) {
            Commonutils.showSnackbar(context, "Please select your blood group");
            return false;
        }

        return true;
    }

    /**
     * Does nothing when the fragment is detached and getActivity returns null.
     */
    public void showProfileStep1() {
        if (getActivity() != null) {
            ProfileStep1 profileStep1 = new ProfileStep1();
            getActivity().getSupportFragmentManager().beginTransaction()
                    .replace(R.id.qa, profileStep1).commit();
        }
    }
    public void showProfileStep2() {
        if (getActivity() != null) {
            ProfileStep2 profileStep2 = new ProfileStep2();
            getActivity().getSupportFragmentManager().beginTransaction()
                    .replace(R.id.qa, profileStep2).commit();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.S2, container, false);
        // Set on every view creation, before any other setup.
        ProfileStep1.isFromEditName = true;
        // Order matters: dependencies, then views, before anything that uses them.
        initDependencies(container);
        bindViews();
        applyTypeface();
        setupListeners();
        addDotViews();
        setupSpinners();
        populateFields();
        return  rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the contacts on every resume, so changes made while another screen was in front
        // show up.
        if (Commonutils.isNotEmpty(preferenceHelper.getEmergencyContacts())){
            emergencyContactsField.setText(joinList(preferenceHelper.getEmergencyContacts()));
        }
    }

}
