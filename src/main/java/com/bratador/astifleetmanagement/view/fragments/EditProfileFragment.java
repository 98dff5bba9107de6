/*
 * Runs the profile screen: it shows the employee's name, role and code from PreferenceHelper and
 * offers rows for subscriptions, password change, home location, SOS, help and a QR code, plus a
 * details section that can be collapsed. onCreateView inflates the layout, then binds views, fills
 * the texts, attaches listeners and sets the first visibility, in that order, because each step
 * reads fields set by the one before. Every tap passes through onClick, which ignores taps less
 * than a second after the last accepted one. The SOS row asks for confirmation, sends a request
 * with code 104, and onTaskCompleted dials the number in the reply. The menu's action view opens
 * the full profile and hosts a showcase that a back press hides while it is displayed.
 */
package com.bratador.astifleetmanagement.view.fragments;

import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.taldavo.library.LoggerManager;
import com.taldavo.library.materialshowcaseview.IShowcaseListener;
import com.taldavo.library.materialshowcaseview.MaterialShowcaseView;
import com.taldavo.library.materialshowcaseview.ToolConst;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.interfaces.AlertDialogListener;
import com.bratador.astifleetmanagement.interfaces.AsyncTaskCompleteListener;
import com.bratador.astifleetmanagement.interfaces.BackPressListenerListener;
import com.bratador.astifleetmanagement.managers.CallUtilityManager;
import com.bratador.astifleetmanagement.managers.ModuleManager;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.others.application.ApplicationController;
import com.bratador.astifleetmanagement.others.networking.HttpRequester1;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.others.utils.Const;
import com.bratador.astifleetmanagement.view.activities.AddHomeLocationActivity;
import com.bratador.astifleetmanagement.view.activities.ChangePasswordActivity;
import com.bratador.astifleetmanagement.view.activities.MysubscriptionsActivity;
import com.bratador.astifleetmanagement.view.activities.NavigationDrawerActivity;
import com.bratador.astifleetmanagement.view.dialogutils.DialogUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class EditProfileFragment extends Fragment implements View.OnClickListener, AsyncTaskCompleteListener, IShowcaseListener, BackPressListenerListener {

    private LinearLayout subscriptionsLayout;
    private LinearLayout changePasswordLayout;
    private LinearLayout addLocationLayout;
    private LinearLayout sosLayout;
    private LinearLayout helpLayout;
    private LinearLayout detailsLayout;
    /**
     * Set in onCreateView; bindViews reads every view from it, so it must run after the inflate.
     */
    View rootView;
    private AppCompatImageView collapseIcon;
    private AppCompatImageView expandIcon;
    /**
     * Created in onCreateOptionsMenu and used by onBackPressHandled to hide the showcase.
     */
    private MaterialShowcaseView showcaseView;
    /**
     * Kept current by onShowcaseDisplayed and onShowcaseDismissed; back presses act only while it
     * is true.
     */
    private boolean showcaseActive;
    private LinearLayout toggleLayout;
    /**
     * Read by toggleLayout and kept in step by the icon taps. 1 means its next tap shows the
     * details; 2 means its next tap hides them.
     */
    int detailsState = 1;
    /**
     * Assigned in populateProfile; requestSosNumber and openMyProfile read it, so they rely on
     * onCreateView having run first.
     */
    PreferenceHelper preferenceHelper;
    AppCompatTextView nameText, roleText, codeText;
    View detailsDivider;
    private LinearLayout qrCodeLayout;
    /**
     * Holds the SystemClock.elapsedRealtime() value of the last accepted click. Starting at 0 lets
     * the first click through once the device has been up for more than a second.
     */
    private long lastClickTime = 0;

    private void showSosConfirmDialog() {
        // The dialog needs an activity; when the fragment is detached, nothing is shown.
        if (getActivity() != null) {
            DialogUtils.getInstance().showConfirmationDelayed(getActivity(),
                    "SOS", "Call To Activate SOS"
                    , new AlertDialogListener() {
                        @Override
                        public void onPositiveClick() {

                        }

                        @Override
                        public void onInputConfirmed(String value) {
                            // The SOS request is sent only from this callback; onPositiveClick
                            // does nothing in this listener.
                            requestSosNumber();
                        }
                    });
        }
    }

    private void bindViews() {
        nameText = rootView.findViewById(R.id.F0);
        roleText = rootView.findViewById(R.id.G0);
        codeText = rootView.findViewById(R.id.E0);
        subscriptionsLayout = rootView.findViewById(R.id.C1);
        changePasswordLayout = rootView.findViewById(R.id.H);
        addLocationLayout = rootView.findViewById(R.id.g);
        sosLayout = rootView.findViewById(R.id.f);
        helpLayout = rootView.findViewById(R.id.l1);
        detailsLayout = rootView.findViewById(R.id.e);
        detailsDivider = rootView.findViewById(R.id.y4);
        collapseIcon = rootView.findViewById(R.id.c2);
        expandIcon = rootView.findViewById(R.id.x1);
        toggleLayout = rootView.findViewById(R.id.z1);
        qrCodeLayout = rootView.findViewById(R.id.B1);
        AppCompatTextView mySubscriptionsText = rootView.findViewById(R.id.h);
        AppCompatTextView qrText = rootView.findViewById(R.id.A1);
        AppCompatTextView addLocationText = rootView.findViewById(R.id.I);
        AppCompatTextView changePassText = rootView.findViewById(R.id.D1);
        AppCompatTextView helpText = rootView.findViewById(R.id.C2);
        AppCompatTextView sosText = rootView.findViewById(R.id.m1);

        AssetManager assetManager = getResources().getAssets();
        // Loads Roboto-Regular.ttf from assets and applies it to the three profile texts and the
        // six row labels.
        Typeface typeface = Typeface.createFromAsset(assetManager, "Roboto-Regular" + ".ttf");
        nameText.setTypeface(typeface);
        roleText.setTypeface(typeface);
        codeText.setTypeface(typeface);

        mySubscriptionsText.setTypeface(typeface);
        qrText.setTypeface(typeface);
        addLocationText.setTypeface(typeface);
        changePassText.setTypeface(typeface);
        helpText.setTypeface(typeface);
        sosText.setTypeface(typeface);


    }

    /**
     * Clicks on a menu item's action view are not routed to onOptionsItemSelected, so this handler
     * sends them to openMyProfile.
     */
    private void onActionViewClicked(View v) {
        openMyProfile();
    }

    private void openHelp() {
        Commonutils.openHelp(requireActivity());
    }

    /**
     * The framework recreates fragments through a public no-argument constructor.
     */
    public EditProfileFragment() {
    }

    /**
     * The details section starts expanded with detailsState set to 2, so the first tap on
     * toggleLayout collapses it. The subscriptions row is shown only when ModuleManager reports a
     * "Schedule" module.
     */
    private void initViewVisibility() {
        detailsLayout.setVisibility(View.VISIBLE);
        detailsDivider.setVisibility(View.VISIBLE);
        expandIcon.setVisibility(View.VISIBLE);
        collapseIcon.setVisibility(View.GONE);
        detailsState = 2;

        ModuleManager moduleManager = ModuleManager.getInstance();
        if (!moduleManager.hasAnyModule("Schedule")) {
            subscriptionsLayout.setVisibility(View.GONE);
        } else {
            subscriptionsLayout.setVisibility(View.VISIBLE);
        }
    }

    private void populateProfile() {
        preferenceHelper = PreferenceHelper.getInstance();
        nameText.setText(preferenceHelper.getEmployeeName());
        roleText.setText(preferenceHelper.getEmployeeRoleName());
        codeText.setText(preferenceHelper.getEmployeeCode());
        // Single sign-on users cannot change their password here. There is no else branch, so
        // other users see the row as the layout defines it.
        if (preferenceHelper.isSSO_USER()) {
            changePasswordLayout.setVisibility(View.GONE);
        }
    }

    private void setClickListeners() {
        subscriptionsLayout.setOnClickListener(this);
        changePasswordLayout.setOnClickListener(this);
        addLocationLayout.setOnClickListener(this);
        sosLayout.setOnClickListener(this);
        helpLayout.setOnClickListener(this);

        collapseIcon.setOnClickListener(this);
        expandIcon.setOnClickListener(this);
        toggleLayout.setOnClickListener(this);
        qrCodeLayout.setOnClickListener(this);
    }

    private void openAddLocation() {
        Intent addLocationIntent = new Intent(getActivity(), AddHomeLocationActivity.class);
        startActivity(addLocationIntent);
    }

    private void openChangePassword() {
        Intent changePassIntent = new Intent(getActivity(), ChangePasswordActivity.class);
        changePassIntent.putExtra("is_reset_password", true);
        startActivity(changePassIntent);
    }

    public void requestSosNumber() {
        HashMap<String, String> map = new HashMap<>();
        // The employee id goes into the URL path. Request code 104 is the value onTaskCompleted
        // checks, and this fragment receives the result.
        map.put("url", "GetSOSNumber/" + preferenceHelper.getEmployeeId());
        LoggerManager.getInstance().logWarning("MyProfile", "map" + map);
        new HttpRequester1(getActivity(), Const.statusNone, map, 104, this);
    }

    public void openMyProfile() {
        // Clears the stored home pincode and landmark before the profile screen is opened; the
        // menu item and the action view both pass through here.
        preferenceHelper.setHome_Pincode(null);
        preferenceHelper.setHome_LandMark(null);
        FragmentActivity activity = getActivity();
        if (activity instanceof NavigationDrawerActivity) {
            NavigationDrawerActivity drawerActivity = (NavigationDrawerActivity) activity;
            drawerActivity.gotoMyProfile();
        }
    }

    public void openSubscriptions() {
        Intent subscriptionsIntent = new Intent(getActivity(), MysubscriptionsActivity.class);
        startActivity(subscriptionsIntent);
    }

    @Override
    public void onBackPressHandled() {
        // Acts only while the showcase is on screen, and then removes the back-press listener that
        // onCreateOptionsMenu registered.
        if (showcaseActive && showcaseView != null) {
            showcaseView.hide();
            ApplicationController.getInstance().clearBackPressListener();
        }
    }

    @Override
    public void onClick(View v) {
        long currentTime = SystemClock.elapsedRealtime();
        // A single timer covers every view, so a tap on any row within 1000 ms of the last
        // accepted tap is dropped. For example, taps at 5000 and 5600 ms keep only the first,
        // while a tap at 6100 ms passes because 1100 is not below 1000.
        if ((currentTime - lastClickTime) < 1000) { // 1 second
            return; // ignore fast clicks
        }
        lastClickTime = currentTime;
        int itemId = v.getId();
        if (itemId == R.id.C1) {
            openSubscriptions();
        } else if (itemId == R.id.H) {
            openChangePassword();
        } else if (itemId == R.id.g) {
            openAddLocation();
        } else if (itemId == R.id.f) {
            showSosConfirmDialog();
        } else if (itemId == R.id.l1) {
            openHelp();
        } else if (itemId == R.id.c2) {
            // Expands the details, matching what toggleLayout does from state 1; the state becomes
            // 2 so the next toggle tap collapses them.
            detailsLayout.setVisibility(View.VISIBLE);
            detailsState = 2;

            detailsDivider.setVisibility(View.VISIBLE);
            expandIcon.setVisibility(View.VISIBLE);
            collapseIcon.setVisibility(View.GONE);
        } else if (itemId == R.id.x1) {
            // Collapses the details and sets the state to 1 so the next toggle tap expands them.
            detailsLayout.setVisibility(View.GONE);
            detailsState = 1;

            detailsDivider.setVisibility(View.GONE);
            expandIcon.setVisibility(View.GONE);
            collapseIcon.setVisibility(View.VISIBLE);
        } else if (itemId == R.id.z1) {
            // The row flips between the two states using detailsState, so it must stay in step
            // with the icon branches above.
            if (detailsState == 1) {
                detailsLayout.setVisibility(View.VISIBLE);
                detailsDivider.setVisibility(View.VISIBLE);
                expandIcon.setVisibility(View.VISIBLE);
                collapseIcon.setVisibility(View.GONE);
                detailsState = 2;
            } else {
                detailsLayout.setVisibility(View.GONE);
                detailsDivider.setVisibility(View.GONE);
                expandIcon.setVisibility(View.GONE);
                collapseIcon.setVisibility(View.VISIBLE);
                detailsState = 1;
            }
        } else if (itemId == R.id.B1) {
            // Each accepted tap creates a new QrCodeDialogFragment on the child fragment manager
            // under the tag "QRCodeFragment".
            QrCodeDialogFragment qrCodeDialogFragment = new QrCodeDialogFragment();
            qrCodeDialogFragment.show(getChildFragmentManager(), "QRCodeFragment");
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // The menu is not cleared first, so items already added by the host are kept alongside
        // this one.
        inflater.inflate(R.menu.b, menu);
        MenuItem menuItem = menu.findItem(R.id.W8);
        View actionView = menuItem.getActionView();

        actionView.setOnClickListener(this::onActionViewClicked);

        // Registers this fragment for back presses each time the menu is created, so
        // onBackPressHandled can hide the showcase.
        ApplicationController.getInstance().setBackPressListener(this);
        if (getActivity() != null) {
            showcaseView = new MaterialShowcaseView(getActivity());
            // The instance returned by setup replaces the one built just before it, and the
            // listener is attached to that returned instance so showcaseActive follows its display
            // and dismissal.
            showcaseView = showcaseView.setup(getActivity(), actionView, ToolConst.Params.EDIT_PROFILE, ToolConst.ShowCaseId.EDIT_PROFILE, 1);
            showcaseView.addShowcaseListener(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.w1, container, false);
        bindViews();
        populateProfile();
        setClickListeners();
        initViewVisibility();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.W8) {
            openMyProfile();
        }
        // Returning false even after handling W8 lets normal menu processing continue.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requires the host to be a NavigationDrawerActivity; the title is set to "Profile" on
        // every resume.
        NavigationDrawerActivity activity = (NavigationDrawerActivity) getActivity();
        activity.setToolbarTitle("Profile");
    }

    @Override
    public void onShowcaseDismissed(MaterialShowcaseView showcaseView) {
        this.showcaseActive = false;
    }

    @Override
    public void onShowcaseDisplayed(MaterialShowcaseView showcaseView) {
        this.showcaseActive = true;
    }

    @Override
    public void onTaskCompleted(String result, int requestCode, Object additionalData) {
        // Only the SOS reply (code 104) is handled. optBoolean gives false when "Success" is
        // missing, so no call is placed. When it is true, "res_Obj" is taken as the number, with
        // "" if absent. The call is made only while an activity is attached, and any JSON or other
        // exception ends the handling silently.
        if (requestCode == 104) {
            try {
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        boolean success = jsonObject.optBoolean("Success");
                        if (success) {
                            String number = jsonObject.optString("res_Obj");
                            FragmentActivity activity = getActivity();
                            if (activity != null) {
                                CallUtilityManager.placeCall(getActivity(), number);
                            }
                        }
                    } catch (JSONException e) {
                        e.toString();
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onError(int code, int error, Object errorMessage) {
    }
}
