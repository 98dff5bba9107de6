/*
 * Shows a two-tab pager of desks: one page holds a DeskListFragment ("Desks") and the other a
 * MyBookingFragment ("My Bookings"). onViewCreated builds both pages, hands them to a
 * VehicleInfoPagerAdapter on the child fragment manager, and links the TabLayout to the ViewPager.
 * The options menu is replaced with one whose history item opens DeskBookingHistoryActivity.
 * onResume sets the toolbar title only when the host is a NavigationDrawerActivity.
 */
package com.bratador.astifleetmanagement.view.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.models.FragmentInfoPojo;
import com.bratador.astifleetmanagement.view.activities.DeskBookingHistoryActivity;
import com.bratador.astifleetmanagement.view.activities.NavigationDrawerActivity;
import com.bratador.astifleetmanagement.view.adapters.VehicleInfoPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class DeskRequestFragment extends Fragment  {

    TabLayout tabLayout;
    ViewPager viewPager;
    /**
     * Filled from the "param1" and "param2" argument keys in onCreate; both stay null when the
     * fragment was created without arguments.
     */
    private String param1;
    private String param2;

    /**
     * Returning true marks the click as consumed, so the item is not passed on to
     * onOptionsItemSelected.
     */
    private boolean onHistoryItemSelected(MenuItem menuItem) {
        openBookingHistory();
        return true;
    }

    private void openBookingHistory() {
        Intent intent = new Intent(requireContext(), DeskBookingHistoryActivity.class);
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the framework never invokes onCreateOptionsMenu for this fragment, and
        // the history item would not appear.
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            param1 = getArguments().getString("param1");
            param2 = getArguments().getString("param2");
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // Clearing first drops items already added by the host activity or other fragments, so
        // only this fragment's menu items are shown.
        menu.clear();
        menuInflater.inflate(R.menu.f, menu);
        // setVisible returns the same MenuItem, so the chained call gives the item that receives
        // the click listener.
        MenuItem reqMenuItem = menu.findItem(R.id.cc).setVisible(true);
        reqMenuItem.setOnMenuItemClickListener(this::onHistoryItemSelected);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.v1, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        FragmentActivity activity=getActivity();
        // The instanceof check keeps other hosts from failing on the cast; for those hosts the
        // title is left unchanged.
        if(activity instanceof NavigationDrawerActivity){
            NavigationDrawerActivity drawerActivity=(NavigationDrawerActivity)activity;
            drawerActivity.setToolbarTitle(getString(R.string.T));
            Log.d("TAG", "onPageSelected:menuReqViewPager resume");
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tabLayout = view.findViewById(R.id.rj);
        viewPager = view.findViewById(R.id.ic);
        // Fresh page fragments are created each time the view is built, and each one is listed
        // with the title that its tab shows.
        DeskListFragment deskListFragment = new DeskListFragment();
        MyBookingFragment myBookingFragment = new MyBookingFragment();
        List<FragmentInfoPojo> fragInfoList = new ArrayList<>();
        fragInfoList.add(new FragmentInfoPojo("Desks", deskListFragment));
        fragInfoList.add(new FragmentInfoPojo("My Bookings", myBookingFragment));
        // The child fragment manager ties the pages to this fragment's lifecycle rather than to
        // the activity's.
        FragmentManager fragmentManager = getChildFragmentManager();
        VehicleInfoPagerAdapter vehicleInfoPagerAdapter = new VehicleInfoPagerAdapter(getContext(), fragmentManager, fragInfoList);

        viewPager.setAdapter(vehicleInfoPagerAdapter);
        // setupWithViewPager builds one tab per adapter page from the adapter's page titles, and
        // it keeps the tab selection in step with swipes.
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            // Only this callback does work. It logs the position and calls notifyDataSetChanged()
            // on the adapter; the other two are empty.
            @Override
            public void onPageSelected(int position) {
                Log.d("TAG", "onPageSelected:menuReqViewPager " + position);
                // getAdapter() is non-null here because the adapter is set before this listener is
                // added.
                viewPager.getAdapter().notifyDataSetChanged();
            }
        });
    }
}
