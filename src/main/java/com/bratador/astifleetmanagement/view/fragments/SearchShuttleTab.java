/*
 * Builds the shuttle search screen in the same way as the schedules screen: ToOffice and
 * FromOffice pages in a ViewPager through VehicleInfoPagerAdapter, a TabLayout bound to it, and
 * custom tab views with the icon above the label. setupTabIcons depends on the tabs created in
 * setTabs. The static viewPager refers to the pager of the latest instance, and onResume sets the
 * toolbar title through NavigationDrawerActivity.
 */
package com.bratador.astifleetmanagement.view.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.models.FragmentInfoPojo;
import com.bratador.astifleetmanagement.view.activities.NavigationDrawerActivity;
import com.bratador.astifleetmanagement.view.adapters.VehicleInfoPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class SearchShuttleTab extends Fragment {

    public static ViewPager viewPager;
    /**
     * Index 0 is the to-office icon and index 1 the from-office icon, matching the page order set
     * in setTabs.
     */
    private int[] tabIcons = {R.drawable.ic_tooffice, R.drawable.ic_fromoffice};
    private TabLayout search_shuttle_TabLayout;
    private ToOffice toOffice;
    private FromOffice fromOffice;
    private VehicleInfoPagerAdapter vehicleInfoPagerAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.searchshuttle_tablayout, null);
        search_shuttle_TabLayout = (TabLayout) view.findViewById(R.id.search_shuttle_TabLayout);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        setTabs();
        setupTabIcons();
        return view;
    }

    private void setTabs() {
        // The order of creation does not matter; the order of adding to the list below sets the
        // tabs, with "To Office" first.
        fromOffice = new FromOffice();
        toOffice = new ToOffice();
        List<FragmentInfoPojo> fragments = new ArrayList<>();
        fragments.add(new FragmentInfoPojo("To Office",toOffice));
        fragments.add(new FragmentInfoPojo("From Office",fromOffice));
        // The child fragment manager makes the pages children of this fragment.
        vehicleInfoPagerAdapter = new VehicleInfoPagerAdapter(getContext(),getChildFragmentManager(),fragments);
        viewPager.setAdapter(vehicleInfoPagerAdapter);
        search_shuttle_TabLayout.setupWithViewPager(viewPager);

    }

    public void onResume() {
        super.onResume();
        ((NavigationDrawerActivity) getActivity()).setToolbarTitle("Search Shuttle");
    }

    private void setupTabIcons() {
        // The custom_tab root is cast to TextView; the top drawable slot puts the icon above the
        // label.
        TextView tabOne = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.custom_tab, null);
        tabOne.setCompoundDrawablesWithIntrinsicBounds(0, tabIcons[0], 0, 0);
        tabOne.setText("To Office");
        search_shuttle_TabLayout.getTabAt(0).setCustomView(tabOne);
        TextView tabTwo = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.custom_tab, null);
        tabTwo.setCompoundDrawablesWithIntrinsicBounds(0, tabIcons[1], 0, 0);
        tabTwo.setText("From Office");
        search_shuttle_TabLayout.getTabAt(1).setCustomView(tabTwo);
    }

}
