/*
 * First screen of a profile flow. It fills name, employee code, email and phone from the profile
 * that MyProfilePresenter builds from preferences, and highlights the first of four progress dots.
 * Save checks that the name is not empty, stores it as the edited name, and replaces the content
 * of R.id.frame_other with Profilestep1part1. Tapping the phone field opens
 * ProfileLoadFragmentActivity with "sIsFromEditMobileNumber". The static isFromEdit flags decide
 * whether the name shown is the one saved earlier. onCreateView must set context before createDots
 * and bind the views before the listener, typeface and dot steps use them.
 */
package com.bratador.astifleetmanagement.view.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.taldavo.library.LoggerManager;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.models.MyProfilePojo;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.presenters.MyProfilePresenter;
import com.bratador.astifleetmanagement.view.activities.ProfileLoadFragmentActivity;

public class ProfileStep1 extends Fragment {
    /**
     * The three static flags are read only in populateProfile, and this class never assigns them.
     */
    public static boolean isFromEditMobile = false;
    public static boolean isFromEditName = false;
    public static boolean isFromEditEmail = false;
    private View rootView;
    private Context context;
    private PreferenceHelper preferenceHelper;
    private LinearLayout dotsLayout;
    private AppCompatButton saveButton;
    private EditText nameEditText;
    private EditText employeeCodeEditText;
    private EditText phoneEditText;
    private EditText emailEditText;
    private MyProfilePresenter presenter;

    public ProfileStep1() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_profile_step1, container, false);
        // Runs first, because createDots needs context and populateProfile needs presenter and
        // preferenceHelper.
        initPreferencesAndPresenter(container);
        bindViews();
        setClickListeners();
        applyTypeface();
        createDots();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reads the data on every resume, so the fields refresh when the fragment returns to the
        // foreground, for example after the edit-mobile activity closes.
        populateProfile();
    }

    //here we populate profile data.
    private void populateProfile(){
        MyProfilePojo myProfilePojo = presenter.createProfileFromPreferences();
        if (!Commonutils.isNullObject(myProfilePojo)){
            if (Commonutils.isMeaningful(myProfilePojo.getName())){
                // When any edit flag is set, the name saved by onSaveClicked is shown in place of
                // the profile name, so a typed name survives a trip to another edit screen.
                if (isFromEditName || isFromEditMobile || isFromEditEmail ) {
                    nameEditText.setText(preferenceHelper.getEditedName());
                }
                else {
                    nameEditText.setText(myProfilePojo.getName());
                }
            }
            // Each field is set only when isMeaningful accepts its value, so otherwise the field
            // keeps whatever it already shows.
            if (Commonutils.isMeaningful(myProfilePojo.getEmployeeCode())){
            employeeCodeEditText.setText(myProfilePojo.getEmployeeCode());
            }
            if (Commonutils.isMeaningful(myProfilePojo.getEmailId())){
            emailEditText.setText(myProfilePojo.getEmailId());
            }
            if (Commonutils.isMeaningful(myProfilePojo.getPhonenumber())){
            phoneEditText.setText(myProfilePojo.getPhonenumber());
            }
        }

    }

    private void initPreferencesAndPresenter(ViewGroup container){
        context = container.getContext();
        preferenceHelper = PreferenceHelper.getInstance();
        preferenceHelper.setProfile(true);
        presenter = new MyProfilePresenter();


    }

    //here we create dots with loading them to layout
    private void createDots() {
        // One dot per step of the flow; all four start inactive and then index 0 is marked active
        // for this step.
        TextView[] dots = new TextView[4];
        for (int i = 0; i < 4; i++) {
            dots[i] = new TextView(getActivity());
            // The HTML bullet entity is rendered through Html.fromHtml to draw a dot glyph.
            dots[i].setText(Html.fromHtml("&#8226;", Html.FROM_HTML_MODE_LEGACY));
            dots[i].setTextSize(50);
            dots[i].setTextColor(ContextCompat.getColor(context,R.color.dot_inactive));
            dotsLayout.addView(dots[i]);
        }
        dots[0].setTextColor(ContextCompat.getColor(context,R.color.dot_active));
    }

    //here we change typeface of particular text
    private void applyTypeface() {
        // Loads the font from assets on each view creation; the file must be present in assets.
        Typeface typeface = Typeface.createFromAsset(getResources().getAssets(), "Roboto-Regular.ttf");
        TextView profileText = rootView.findViewById(R.id.txt_profile);
        TextView nameText = rootView.findViewById(R.id.emp_Name);
        TextView empCodeText = rootView.findViewById(R.id.txt_employeeCode);
        TextView emailText = rootView.findViewById(R.id.txt_email);
        TextView phoneText = rootView.findViewById(R.id.txt_phone);
        profileText.setTypeface(typeface);
        nameText.setTypeface(typeface);
        emailText.setTypeface(typeface);
        phoneText.setTypeface(typeface);
        empCodeText.setTypeface(typeface);
        saveButton.setTypeface(typeface);
        nameEditText.setTypeface(typeface);
        employeeCodeEditText.setTypeface(typeface);
        emailEditText.setTypeface(typeface);
        phoneEditText.setTypeface(typeface);
    }

    //here we bind views
    private void bindViews() {
        nameEditText = rootView.findViewById(R.id.txt_profile_name);
        employeeCodeEditText = rootView.findViewById(R.id.txt_profile_employeeCode);
        emailEditText = rootView.findViewById(R.id.txt_profile_email);
        phoneEditText = rootView.findViewById(R.id.txt_profile_phoneNumber);
        dotsLayout = rootView.findViewById(R.id.LinearLayoutDots);
        saveButton = rootView.findViewById(R.id.btn_Save);

        // setFilters replaces the whole filter array, so any filters the layout set on this field
        // are dropped.
        nameEditText.setFilters(new InputFilter[]{
                (source, start, end, dest, dstart, dend) -> filterNameInput(source, start, end, dest, dstart, dend)
        });
    }

    // keeps only letters and spaces of the typed input
    private static CharSequence filterNameInput(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Removes every character that is not an ASCII letter or a space from the typed chunk, so
        // "Ann-Marie 2" becomes "AnnMarie " and "José" becomes "Jos".
        return source.toString().replaceAll("[^a-zA-Z ]*", "");
    }

    private void onEditMobileClicked(View view) {
        openEditMobileNumber();
    }

    private void onSaveClicked(View view) {
        if (!validateName()) {
            return;
        }
        // Saved so populateProfile can show the typed name again when an edit flag is set.
        preferenceHelper.setEditedName(nameEditText.getText().toString());
        openNextStep();
    }

    //here we set click listeners
    private void setClickListeners() {
        // Clicks on the phone field open a separate activity rather than changing the number here.
        phoneEditText.setOnClickListener(this::onEditMobileClicked);
        saveButton.setOnClickListener(this::onSaveClicked);
    }

    //here we open edit phonenumber activity
    private void openEditMobileNumber() {
        Intent intent = new Intent(getActivity(), ProfileLoadFragmentActivity.class);
        intent.putExtra("sIsFromEditMobileNumber", true);
        startActivity(intent);
    }

    private boolean validateName() {
        String nameText = nameEditText.getText().toString();
        if (Commonutils.isNullString(nameText)) {
            Commonutils.showMessage("Name should not be empty!", nameEditText.getContext());
            return false;
        }
        return true;
    }


    public void openNextStep() {
        try {
            Profilestep1part1 profilestep2 = new Profilestep1part1();
            FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();
            // The transaction is not added to the back stack, so Back does not return to this
            // step.
            fragmentManager.beginTransaction().replace(R.id.frame_other, profilestep2).commit();
        } catch (Exception e) {
            // Covers requireActivity throwing when the fragment is no longer attached; the error
            // is logged and the step does not change.
            LoggerManager.getInstance().logException(e);
        }
    }
}
