/*
 * Hosts one of several profile-editing fragments in frame_container, chosen in onCreate from an
 * intent extra and from static flags on ProfileStep2 and Profilestep1part1. processValues checks
 * these in a fixed order. Each match replaces the container's content and adds the transaction to
 * the back stack. Each static flag that is acted on is reset, so the next launch does not reopen
 * the same screen. When several conditions hold, each replacement lands on top of the last, and
 * the last one is the one visible.
 */
package com.bratador.astifleetmanagement.view.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.appbar.MaterialToolbar;
import com.taldavo.library.LoggerManager;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.view.fragments.ManageEmergencyContactsFragment;
import com.bratador.astifleetmanagement.view.fragments.ModifyAddressFragment;
import com.bratador.astifleetmanagement.view.fragments.ModifyMobileNumberFragment;
import com.bratador.astifleetmanagement.view.fragments.ModifyOfficeAddressFragment;
import com.bratador.astifleetmanagement.view.fragments.ProfileStep2;
import com.bratador.astifleetmanagement.view.fragments.Profilestep1part1;

public class ProfileLoadFragmentActivity extends AppCompatActivity {
    public FrameLayout frameLayout;
    private MaterialToolbar mToolbar;


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_load_fragment);

        //toolbar
        setUpToolBar();
        frameLayout = findViewById(R.id.frame_container);
        // Clears the toolbar's own title. The handlers below then set one per screen, while the
        // separate title view keeps the profile title.
        mToolbar.setTitle("");
        processValues();
    }

    private void processValues() {

        Intent intent = getIntent();
        // When the boolean extra is absent, it defaults to false and the mobile-number screen is
        // skipped.
        boolean isFromEditMobile = intent.getBooleanExtra("sIsFromEditMobileNumber", false);
        if (isFromEditMobile){
            //verify mobile number screen
            changeMobileNumber();
        }
        if (ProfileStep2.isViewMode) {
            // The flag is cleared before the fragment is shown. isEditMode below is cleared only
            // after its fragment has been shown.
            ProfileStep2.isViewMode = false;
            addressChangeBtnOnClick();
        }

        if (Profilestep1part1.launchedLoadActivity) {
            Profilestep1part1.launchedLoadActivity = false;
            emergencyContactsBtnOnClick();
        }

        if (ProfileStep2.isEditMode) {
            officeAddressChangeBtnOnClick();
            ProfileStep2.isEditMode = false;
        }
    }

    private void setUpToolBar() {
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        AppCompatTextView title = findViewById(R.id.toolbar_title);
        // The font is loaded from the app's assets on each creation. That file must exist in
        // assets, or createFromAsset fails.
        Typeface typeface = Typeface.createFromAsset(getResources().getAssets(), "Roboto-Regular.ttf");
        title.setText(getString(R.string.profile_title));
        title.setTypeface(typeface);
    }
    private void changeMobileNumber() {
        mToolbar.setTitle("Manage Mobile Number");
        ModifyMobileNumberFragment modifyMobileNumberFragment = new ModifyMobileNumberFragment();
        Bundle bundle = new Bundle();
        // Tells the fragment it was opened from this profile flow.
        bundle.putBoolean("is_from_profile_conformation",true);
        modifyMobileNumberFragment.setArguments(bundle);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Unlike the other handlers, this commit is not wrapped in a try block, so an exception
        // here is not caught by the activity.
        fragmentManager.beginTransaction().replace(R.id.frame_container, modifyMobileNumberFragment).addToBackStack(null).commit();
    }

    private void addressChangeBtnOnClick() {
        mToolbar.setTitle("Manage Home Address");
        // Clears any pending address data in preferences before the address editor opens.
        PreferenceHelper.getInstance().resetSubmittingAddresses();
        ModifyAddressFragment fragment = new ModifyAddressFragment();
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        try {
            supportFragmentManager.beginTransaction().replace(R.id.frame_container, fragment).addToBackStack(null).commit();
        } catch (Exception e) {
            LoggerManager.getInstance().logException(e);
        }
    }


    private void emergencyContactsBtnOnClick() {
        mToolbar.setTitle("Manage EmergencyContacts");
        ManageEmergencyContactsFragment fragment = new ManageEmergencyContactsFragment();
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        try {
            supportFragmentManager.beginTransaction().replace(R.id.frame_container, fragment).addToBackStack(null).commit();
        } catch (Exception e) {
            LoggerManager.getInstance().logException(e);
        }
    }

    /**
     * No toolbar title is set here, so the empty title from onCreate remains.
     */
    private void officeAddressChangeBtnOnClick() {
        ModifyOfficeAddressFragment fragment = new ModifyOfficeAddressFragment();
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        try {
            supportFragmentManager.beginTransaction().replace(R.id.frame_container, fragment).addToBackStack(null).commit();
        } catch (Exception e) {
            LoggerManager.getInstance().logException(e);
        }
    }
}
