/*
 * Builds a two-tab screen. The ViewPager is filled through VehicleInfoPagerAdapter with
 * MetroFromOffice and MetroToOffice pages, a TabLayout is bound to it, and each tab gets a custom
 * view with its icon above its label. setTabs must run before setupTabIcons, because getTabAt
 * finds tabs only after setupWithViewPager has created them. viewPager is static, so it refers to
 * the pager of the most recently created instance. onResume sets the toolbar title, which requires
 * the host to be NavigationDrawerActivity.
 */
package com.bratador.astifleetmanagement.view.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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

public class SearchMetroShuttleTab extends Fragment {

    public static ViewPager viewPager;
    /**
     * Icon order follows the page order: index 0 is from-office, index 1 is to-office.
     */
    private int[] tabIcons = {R.drawable.ic_fromoffice, R.drawable.ic_tooffice};
    private TabLayout search_metroshuttle_TabLayout;

    private VehicleInfoPagerAdapter vehicleInfoPagerAdapter;
    private LinearLayout mTabsLinearLayout;
    private MetroFromOffice metroFromOffice;
    private MetroToOffice metroToOffice;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent; the fragment manager attaches the returned view.
        View view = inflater.inflate(R.layout.searchmetro_tablayout, null);
        search_metroshuttle_TabLayout = (TabLayout) view.findViewById(R.id.search_metroshuttle_TabLayout);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        setTabs();
        setupTabIcons();

        return view;
    }

    private void setTabs() {
        metroFromOffice = new MetroFromOffice();
        metroToOffice = new MetroToOffice();
        List<FragmentInfoPojo> fragments = new ArrayList<>();
        fragments.add(new FragmentInfoPojo("From Office",metroFromOffice));
        fragments.add(new FragmentInfoPojo("To Office",metroToOffice));

        // Uses the child fragment manager so the pages are owned by this fragment rather than by
        // the activity.
        vehicleInfoPagerAdapter = new VehicleInfoPagerAdapter(getContext(),getChildFragmentManager(),fragments);
        viewPager.setAdapter(vehicleInfoPagerAdapter);
        search_metroshuttle_TabLayout.setupWithViewPager(viewPager);
    }


    /**
     * Resets the title on each resume, so it is restored after returning from another screen.
     */
    public void onResume() {
        super.onResume();
        ((NavigationDrawerActivity) getActivity()).setToolbarTitle("Search Metro Shuttle");
    }

    private void setupTabIcons() {
        // The custom_tab layout root must be a TextView; the icon goes in the top drawable slot so
        // it sits above the label.
        TextView tabOne = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.custom_tab, null);
        tabOne.setCompoundDrawablesWithIntrinsicBounds(0, tabIcons[0], 0, 0);
        tabOne.setText("From Office");
        // getTabAt(0) depends on setupWithViewPager having created a tab for each of the two
        // pages.
        search_metroshuttle_TabLayout.getTabAt(0).setCustomView(tabOne);

        TextView tabTwo = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.custom_tab, null);
        tabTwo.setCompoundDrawablesWithIntrinsicBounds(0, tabIcons[1], 0, 0);
        tabTwo.setText("To Office");
        search_metroshuttle_TabLayout.getTabAt(1).setCustomView(tabTwo);
    }


}
