/*
 * Builds the schedule subscription screen: a ViewPager with ToOffice and FromOffice pages through
 * VehicleInfoPagerAdapter, a TabLayout bound to it, and custom icon-and-label tab views. setTabs
 * runs before setupTabIcons so that the tabs exist when getTabAt is called. The static viewPager
 * refers to the pager of the latest instance. onResume sets the toolbar title through
 * NavigationDrawerActivity.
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

public class SearchSchedulesTab extends Fragment {

    /**
     * Ordered to match the pages: to-office first, then from-office, the reverse of the metro
     * shuttle screen.
     */
    private int[] tabIcons = {R.drawable.ic_tooffice, R.drawable.ic_fromoffice};
    private TabLayout search_schedule_TabLayout;
    private ToOffice toOffice;
    private FromOffice fromOffice;
    public static ViewPager viewPager;
    private VehicleInfoPagerAdapter vehicleInfoPagerAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.searchschedules_tablayout, null);
        search_schedule_TabLayout = (TabLayout) view.findViewById(R.id.search_schedule_TabLayout);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);

        setTabs();
        setupTabIcons();

        return view;
    }


    private void setTabs() {
        toOffice = new ToOffice();
        fromOffice = new FromOffice();
        List<FragmentInfoPojo> fragments = new ArrayList<>();
        // The order in which pages are added sets the tab order; "To Office" is index 0.
        fragments.add(new FragmentInfoPojo("To Office",toOffice));
        fragments.add(new FragmentInfoPojo("From Office",fromOffice));

        // Pages go through the child fragment manager, tying their lifecycle to this fragment.
        vehicleInfoPagerAdapter = new VehicleInfoPagerAdapter(getContext(),getChildFragmentManager(),fragments);
        viewPager.setAdapter(vehicleInfoPagerAdapter);
        search_schedule_TabLayout.setupWithViewPager(viewPager);

    }

    public void onResume() {
        super.onResume();
        ((NavigationDrawerActivity) getActivity()).setToolbarTitle("Subscribe Schedule");

    }

    private void setupTabIcons() {
        // Each custom_tab view is a TextView with the icon drawn above the text.
        TextView tabOne = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.custom_tab, null);
        tabOne.setCompoundDrawablesWithIntrinsicBounds(0, tabIcons[0], 0, 0);
        tabOne.setText("To Office");
        // Relies on setTabs having created exactly two tabs; index 1 is used just below.
        search_schedule_TabLayout.getTabAt(0).setCustomView(tabOne);

        TextView tabTwo = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.custom_tab, null);
        tabTwo.setCompoundDrawablesWithIntrinsicBounds(0, tabIcons[1], 0, 0);
        tabTwo.setText("From Office");
        search_schedule_TabLayout.getTabAt(1).setCustomView(tabTwo);
    }


}
