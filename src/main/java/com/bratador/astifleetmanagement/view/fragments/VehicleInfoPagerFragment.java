/*
 * Builds a two-tab screen of vehicle information for one date, with a "Cab requests" tab and a
 * "Schedules" tab. onCreateView inflates the layout, creates the presenter and reads the
 * arguments, finds the pager views, and then runs processArguments. processArguments builds the
 * schedules fragment and hands every argument to the presenter. The presenter answers through
 * onCompletedRosterFetched, which turns the roster into JSON arguments for the cab-request
 * fragment and attaches both fragments to the pager. The fragment's arguments, the selected date
 * and the request ids are read once per view creation and passed on unchanged to the child
 * fragments.
 */
package com.bratador.astifleetmanagement.view.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.interfaces.VehicleInfoDataListener;
import com.bratador.astifleetmanagement.models.BusDetailsData;
import com.bratador.astifleetmanagement.models.CabRequestStatusPojo;
import com.bratador.astifleetmanagement.models.FragmentInfoPojo;
import com.bratador.astifleetmanagement.others.application.ApplicationController;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.others.utils.TransparentProgressDialog;
import com.bratador.astifleetmanagement.presenters.VehicleInfoPresenter;
import com.bratador.astifleetmanagement.view.activities.NavigationDrawerActivity;
import com.bratador.astifleetmanagement.view.adapters.VehicleInfoPagerAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Hosts two tabs, "Cab requests" and "Schedules". The tabs are built only after the presenter
 * reports the completed roster, which it does at once, during view creation, when there are no
 * cab requests to look up.
 */
public class VehicleInfoPagerFragment extends Fragment implements VehicleInfoDataListener {

    public static String TAG = "VehicleInfoPager";
    /**
     * Set from the container in initiatComponents, so it is null until onCreateView runs; setTabs
     * passes it to the pager adapter.
     */
    private Context context;
    private View view;
    private ViewPager vehicleDtlsPager;
    private TabLayout vehicleInfoTabLayout;
    private VehicleInfoPagerAdapter vehicleInfoPagerAdapter;
    private TransparentProgressDialog progressDialog;
    private VehicleInfoPresenter vehicleInfoPresenter;
    /**
     * The fragment's own arguments. getDetailsFromBundle and populateSchedulesFragment call
     * getString on it without a null check, so the fragment must be given arguments before it is
     * shown.
     */
    private Bundle bundle;
    /**
     * Rebuilt on each roster callback, and setTabs needs it to be non-null before it builds the
     * tabs.
     */
    private CompletedCabRequestsFragment completedCabRequestsFragment;
    /**
     * Read from the "requestIdsDate" key and forwarded under the same key to the cab-request
     * fragment.
     */
    private String requestIdsStr;
    private SchedulesVehicleInfoFragment schedulesVehicleInfoFragment;
    /**
     * Appended to the toolbar title and forwarded to the cab-request fragment; onResume treats
     * null or empty as "no date".
     */
    private String selectedDate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToParent is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.vehicle_combined_info_fragment, container, false);
        // The order matters: initiatComponents must run first because processArguments needs the
        // bundle and presenter. generateId must also come before processArguments, because the
        // presenter's callback can reach setTabs, which uses the pager views.
        initiatComponents(container);
        generateId();
        processArguments();
        return view;
    }

    private void initiatComponents(ViewGroup container) {
        // The context comes from the container, so this method needs a non-null container.
        context = container.getContext();
        // The presenter is given this fragment as its listener, so its results arrive in
        // onCompletedRosterFetched.
        vehicleInfoPresenter = new VehicleInfoPresenter(this);
        bundle = getArguments();
    }

    private void generateId() {
        vehicleDtlsPager = view.findViewById(R.id.vehicleDtlsPager);
        vehicleInfoTabLayout = view.findViewById(R.id.vehicleInfoTabLayout);
    }

    private void processArguments() {
        // The date and request ids must be read first, because populateCabRequestFragment forwards
        // them. The schedules fragment must exist before the presenter runs, or setTabs would find
        // it null and show no tabs.
        getDetailsFromBundle();
        populateSchedulesFragment();
        // The arguments carry the same extras as VehicleInfoActivity's intent.
        vehicleInfoPresenter.loadFromIntent(new Intent().putExtras(bundle));
    }

    private void getDetailsFromBundle() {
        // For example, the toolbar title "T" with selectedDate "D" becomes "T - D". The casts
        // throw ClassCastException if the host is not a NavigationDrawerActivity.
        selectedDate = bundle.getString("selectedDate");
        ((NavigationDrawerActivity)getActivity()).toolbar.setTitle(((NavigationDrawerActivity)getActivity()).toolbar.getTitle()+" - "+selectedDate);
        requestIdsStr = bundle.getString("requestIdsDate");
    }

    @Override
    public void onCompletedRosterFetched(List rosterData) {
        Commonutils.dismissProgress(progressDialog);
        // The raw List is passed where a List<CabRequestStatusPojo> is expected, so the element
        // type is not checked here.
        populateCabRequestFragment(rosterData);
        setTabs();
    }

    private void setTabs() {
        // On the onCompletedRosterFetched path, both fragments are set by this point: schedules in
        // processArguments and cab requests just before this call.
        if (!Commonutils.isNullObject(schedulesVehicleInfoFragment) && !Commonutils.isNullObject(completedCabRequestsFragment)) {
            List<FragmentInfoPojo> fragmentInfoPojoList = new ArrayList<>();
            // The order of the list gives the tab order: "Cab requests" is page 0 and "Schedules"
            // is page 1.
            fragmentInfoPojoList.add(new FragmentInfoPojo("Cab requests", completedCabRequestsFragment));
            fragmentInfoPojoList.add(new FragmentInfoPojo("Schedules", schedulesVehicleInfoFragment));
            if (fragmentInfoPojoList.size() > 0) {
                // The child fragment manager makes the pages belong to this fragment rather than
                // to the activity.
                vehicleInfoPagerAdapter = new VehicleInfoPagerAdapter(context, getChildFragmentManager(), fragmentInfoPojoList);
                vehicleDtlsPager.setAdapter(vehicleInfoPagerAdapter);
                vehicleInfoTabLayout.setupWithViewPager(vehicleDtlsPager);
            }
        }
    }

    private void populateCabRequestFragment(List<CabRequestStatusPojo> completedRosterList) {
        completedCabRequestsFragment = new CompletedCabRequestsFragment();
        Bundle bundle = new Bundle();
        // The anonymous TypeToken subclass keeps the generic element type, so Gson serializes the
        // list as a list of CabRequestStatusPojo.
        Type type = new TypeToken<List<CabRequestStatusPojo>>() {
        }.getType();
        // The roster goes into the Bundle as a JSON string, and the child fragment reads it back
        // under "completedCabRequests".
        String coompletedRosterListStr = new Gson().toJson(completedRosterList, type);
        bundle.putString("completedCabRequests", coompletedRosterListStr);
        bundle.putString("requestIdsDate", requestIdsStr);
        bundle.putString("selectedDate", selectedDate);
        completedCabRequestsFragment.setArguments(bundle);

    }

    private void populateSchedulesFragment() {
        schedulesVehicleInfoFragment = new SchedulesVehicleInfoFragment();
        // The child fragment gets arguments only when "scheduleList" is non-empty; otherwise it is
        // created with none.
        if (!Commonutils.isNullString(bundle.getString("scheduleList"))) {
            String scheduleList = bundle.getString("scheduleList");
            // This local bundle shadows the field, so the fragment's own arguments are not
            // changed.
            Bundle bundle = new Bundle();
            bundle.putString("scheduleList", scheduleList);
            schedulesVehicleInfoFragment.setArguments(bundle);
        }

    }

    public void onSchedulesListFetched(List<BusDetailsData> rosterData) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is rebuilt from a fixed base rather than appended to. Because of this,
        // repeated resumes do not stack dates the way getDetailsFromBundle's appending would. For
        // example, a null date gives "Vehicle Information".
        if (getActivity() instanceof NavigationDrawerActivity) {
            ((NavigationDrawerActivity) getActivity()).setToolbarTitle(Commonutils.isNullString(selectedDate) ? "Vehicle Information" : "Vehicle Information - " + selectedDate);
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears a list shared through the ApplicationController singleton, so every other user of
        // pendingItems sees it empty after this fragment is destroyed.
        ApplicationController.getInstance().pendingItems.clear();
    }
}
