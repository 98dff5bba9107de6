/*
 * Shows a date's vehicle information as tabs: cab requests, schedules and, when the shuttle module
 * is on, shuttles. onCreate reads the date and request-id extras, builds the toolbar, creates the
 * presenter and checks the shuttle module. processArguments then builds the schedule and shuttle
 * fragments from the intent extras and asks the presenter to load data, showing a progress dialog
 * meanwhile. When the presenter calls onCompletedRosterFetched, the list is serialized into the
 * cab-request fragment's arguments and setTabs puts all the fragments into the ViewPager and
 * TabLayout. The pager stays empty until that callback runs.
 */
package com.bratador.astifleetmanagement.view.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.interfaces.VehicleInfoDataListener;
import com.bratador.astifleetmanagement.managers.ModuleManager;
import com.bratador.astifleetmanagement.models.BusDetailsData;
import com.bratador.astifleetmanagement.models.CabRequestStatusPojo;
import com.bratador.astifleetmanagement.models.FragmentInfoPojo;
import com.bratador.astifleetmanagement.others.application.ApplicationController;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.others.utils.TransparentProgressDialog;
import com.bratador.astifleetmanagement.presenters.VehicleInfoPresenter;
import com.bratador.astifleetmanagement.view.adapters.VehicleInfoPagerAdapter;
import com.bratador.astifleetmanagement.view.fragments.CabShuttleHistoryFragment;
import com.bratador.astifleetmanagement.view.fragments.CompletedCabRequestsFragment;
import com.bratador.astifleetmanagement.view.fragments.SchedulesVehicleInfoFragment;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class VehicleInfoActivity extends BaseActivity implements VehicleInfoDataListener {


    private VehicleInfoPresenter vehicleInfoPresenter;

    private Intent intent;

    @SuppressWarnings("unused")
    public static String TAG = "VehicleInfoActivity";
    private TransparentProgressDialog progressDialog;
    /**
     * Both come from intent extras and are forwarded into fragment arguments; either can be null
     * if the extra is absent.
     */
    private String requestIdsStr, selectedDate;
    private CompletedCabRequestsFragment completedCabRequestsFragment;
    private SchedulesVehicleInfoFragment schedulesVehicleInfoFragment;
    private CabShuttleHistoryFragment cabShuttleHistoryFragment;

    String cabRequestsStr;
    MaterialToolbar toolbar;
    private ViewPager vehicleDtlsPager;
    private TabLayout vehicleInfoTabLayout;
    private boolean shuttleAvailable;
    /**
     * Set to this activity in onCreate; setTabs passes it to the pager adapter.
     */
    private Context context;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_vehicle_info;
    }

    private void generateId() {
        vehicleDtlsPager = findViewById(R.id.vehicle_details_pager);
        vehicleInfoTabLayout = findViewById(R.id.vehicle_info_tab_layout);

    }

    private void getDetailsFromBundle() {
        selectedDate = intent.getStringExtra("selectedDate");
        requestIdsStr = intent.getStringExtra("requestIdsDate");
    }

    /**
     * The raw List is handed to a typed method, so its elements are expected to be
     * CabRequestStatusPojo.
     */
    @Override
    public void onCompletedRosterFetched(List cabRequestStatusPojoList) {
        Commonutils.dismissProgress(progressDialog);

        populateCabRequestFragment(cabRequestStatusPojoList);
        // The tabs are built only here, after the cab-request fragment exists.
        setTabs();

    }

    public void onSchedulesListFetched(List<BusDetailsData> busList) {
    }

    private void populateCabRequestFragment(List<CabRequestStatusPojo> cabRequestStatusPojoList) {
        completedCabRequestsFragment = new CompletedCabRequestsFragment();
        Bundle bundle = new Bundle();
        Type type = new TypeToken<List<CabRequestStatusPojo>>() {
        }.getType();
        // The list travels to the fragment as a JSON string argument; the type token keeps the
        // element type for serialization.
        String cabRequestsStr = new Gson().toJson(cabRequestStatusPojoList, type);
        bundle.putString("completedCabRequests", cabRequestsStr);
        bundle.putString("requestIdsDate", requestIdsStr);
        bundle.putString("selectedDate", selectedDate);
        completedCabRequestsFragment.setArguments(bundle);
    }

    private void populateSchedulesFragment() {
        schedulesVehicleInfoFragment = new SchedulesVehicleInfoFragment();
        // Arguments are set only if at least one of the two extras is present. Otherwise the
        // fragment gets no arguments at all, not even selectedDate.
        if (!Commonutils.isNullString(intent.getStringExtra("scheduleList")) || !Commonutils.isNullString(intent.getStringExtra("Leaveemployee"))) {
            String scheduleListStr = intent.getStringExtra("scheduleList");
            String LeavesArrayListStr = intent.getStringExtra("Leaveemployee");
            Bundle bundle = new Bundle();
            bundle.putString("scheduleList", scheduleListStr);
            bundle.putString("Leaveemployee", LeavesArrayListStr);
            bundle.putString("selectedDate", selectedDate);
            schedulesVehicleInfoFragment.setArguments(bundle);
        }
        // The same shuttleAvailable flag later decides whether setTabs adds the Shuttles tab, so
        // the fragment exists whenever its tab does.
        if (shuttleAvailable) {
            cabShuttleHistoryFragment = new CabShuttleHistoryFragment();
            Bundle bundle = new Bundle();
            bundle.putString("selectedDate", selectedDate);
            cabShuttleHistoryFragment.setArguments(bundle);

        }
    }

    private void processArguments() {
        // Runs before the load so the schedules fragment already exists when the presenter's
        // callback reaches setTabs.
        populateSchedulesFragment();
        if (intent != null) {
            // The dialog is dismissed in onCompletedRosterFetched.
            progressDialog = Commonutils.showProgressDialog(this, "Fetching cab requests status.");

            vehicleInfoPresenter.loadFromIntent(intent);
        }
    }

    private void setTabs() {
        // Both fragments must exist; otherwise no tabs are built.
        if (Commonutils.isNullObject(schedulesVehicleInfoFragment) || Commonutils.isNullObject(completedCabRequestsFragment)) {
            return;
        }
        List<FragmentInfoPojo> fragmentInfoPojoList = new ArrayList<>();
        fragmentInfoPojoList.add(new FragmentInfoPojo("Cab requests", completedCabRequestsFragment));
        fragmentInfoPojoList.add(new FragmentInfoPojo("Schedules", schedulesVehicleInfoFragment));
        if (shuttleAvailable) {
            fragmentInfoPojoList.add(new FragmentInfoPojo("Shuttles", cabShuttleHistoryFragment));
        }
        if (fragmentInfoPojoList.size() > 0) {
            VehicleInfoPagerAdapter vehicleInfoPagerAdapter = new VehicleInfoPagerAdapter(context, getSupportFragmentManager(), fragmentInfoPojoList);
            vehicleDtlsPager.setAdapter(vehicleInfoPagerAdapter);
            vehicleInfoTabLayout.setupWithViewPager(vehicleDtlsPager);
        }


    }


    private void setUpToolBar() {
        toolbar = (MaterialToolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        AppCompatImageView backArrow = findViewById(R.id.back_arrow);
        AppCompatTextView textView = findViewById(R.id.toolbar_title);
        textView.setText(getString(R.string.vehicle_info_title));

        // The subtitle appears only when selectedDate is meaningful, which is why
        // getDetailsFromBundle must run before this method.
        if (Commonutils.isMeaningful(selectedDate)) {
            AppCompatTextView dateText = findViewById(R.id.toolbar_subtitle);
            dateText.setVisibility(View.VISIBLE);
            dateText.setText(selectedDate);
        }
        textView.setTypeface(Typeface.createFromAsset(getResources().getAssets(), "Roboto-Regular.ttf"));
        // The back arrow closes the screen directly, matching backPressed.
        backArrow.setOnClickListener(v -> finish());
    }

    @Override
    public void backPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // The intent must be stored first, because getDetailsFromBundle and processArguments both
        // read it.
        intent = getIntent();
        getDetailsFromBundle();
        generateId();
        setUpToolBar();
        vehicleInfoPresenter = new VehicleInfoPresenter(this);
        // Must be set before processArguments, which uses it to decide whether to build the
        // shuttle fragment.
        shuttleAvailable = ModuleManager.getInstance().hasShuttle();
        processArguments();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears app-wide state held by ApplicationController when this screen is destroyed, so
        // other screens see the pending items and back-press listener removed.
        ApplicationController.getInstance().pendingItems.clear();
        ApplicationController.getInstance().clearBackPressListener();
    }

    @Override
    @SuppressWarnings("unused")
    public void onResume() {
        super.onResume();
    }
}
