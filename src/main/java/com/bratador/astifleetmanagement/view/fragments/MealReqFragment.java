/*
 * Hosts meal booking as two tabs, "For You" (EmpMealBookingFragment) and "For Guest"
 * (GuestMealBookingNewFragment), in a ViewPager tied to a TabLayout. It adds a toolbar history
 * item that opens MealRequestHistoryActivity. As a back-press listener it asks for confirmation
 * only while a meal request is flagged in PreferenceHelper. When the user confirms, it returns the
 * drawer activity to its trace fragment and clears the desk meal request flag. The pager adapter
 * is told to refresh on every resume and on every page selection.
 */
package com.bratador.astifleetmanagement.view.fragments;

import android.content.Intent;
import android.os.Bundle;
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
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.interfaces.AlertDialogListener;
import com.bratador.astifleetmanagement.interfaces.BackPressListenerListener;
import com.bratador.astifleetmanagement.models.FragmentInfoPojo;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.view.activities.MealRequestHistoryActivity;
import com.bratador.astifleetmanagement.view.activities.NavigationDrawerActivity;
import com.bratador.astifleetmanagement.view.adapters.VehicleInfoPagerAdapter;
import com.bratador.astifleetmanagement.view.dialogutils.DialogUtils;

import java.util.ArrayList;
import java.util.List;

public class MealReqFragment extends Fragment implements BackPressListenerListener {

    public MealReqFragment() {
    }

    private String mParam1;
    private String mParam2;
    ViewPager viewPager;
    TabLayout tabLayout;

    /**
     * Returning true marks the menu click as consumed, so no other handler processes it.
     */
    private boolean onHistoryItemSelected(MenuItem item) {
        openMealHistory();
        return true;
    }

    private void openMealHistory() {
        Intent intent = new Intent(requireContext(),
            MealRequestHistoryActivity.class
        );
        startActivity(intent);
    }


    /**
     * Only onInputConfirmed does anything; the positive-click callback is left empty. The desk
     * meal request flag is cleared even when the fragment is no longer attached to an activity.
     * The cast assumes the host is NavigationDrawerActivity.
     */
    public void showExitDialog(){
        DialogUtils.getInstance().showYesNoAlertDelayed(getActivity(), "Exit Meal Booking",
            "Are you sure you want to go back or exit the meal booking?", new AlertDialogListener() {
                @Override
                public void onPositiveClick() {
                }

                @Override
                public void onInputConfirmed(String inputValue) {
                    if (getActivity() != null) {
                        ((NavigationDrawerActivity) getActivity()).gotoTraceFragment();
                    }
                    PreferenceHelper.getInstance().setDeskMealRequest(false);
                }
            }, true);
    }

    @Override
    public void onBackPressHandled() {
        // When isRequestedMeal is false this method does nothing, so no dialog appears.
        if(PreferenceHelper.getInstance().isRequestedMeal()) {
            showExitDialog();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       // Without this call the fragment manager never calls onCreateOptionsMenu for this fragment.
       setHasOptionsMenu(true);

        if (getArguments() != null) {
            mParam1 = getArguments().getString("param1");
            mParam2 = getArguments().getString("param2");
        }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // Clearing first removes items added by the activity or by other fragments, so only this
        // fragment's menu stays in the toolbar.
        menu.clear();
        inflater.inflate(R.menu.f, menu);
        // The history item is made visible explicitly, and its click goes to a listener instead of
        // onOptionsItemSelected.
        menu.findItem(R.id.cc)
            .setVisible(true)
            .setOnMenuItemClickListener(item -> onHistoryItemSelected(item));
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.C1, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        final FragmentActivity activity = getActivity();
        // The instanceof check skips the title update when the fragment is hosted by another
        // activity.
        if (activity instanceof NavigationDrawerActivity) {
            ((NavigationDrawerActivity) activity).setToolbarTitle(getString(R.string.M0));
        }

        // Refreshing the adapter on resume lets the tab pages update after the user comes back,
        // for example from the history screen.
        if(viewPager != null && viewPager.getAdapter() != null) {
            viewPager.getAdapter().notifyDataSetChanged();
        }
    }

    @Override public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tabLayout = view.findViewById(R.id.rj);
        viewPager = view.findViewById(R.id.ic);
        // The order of this list sets the tab order: index 0 is "For You" and index 1 is "For
        // Guest".
        List<FragmentInfoPojo> fragmentInfoPojoList = new ArrayList<>();

        EmpMealBookingFragment forYouFragment = new EmpMealBookingFragment();
        GuestMealBookingNewFragment forGuestFragment = new GuestMealBookingNewFragment();

        fragmentInfoPojoList.add(new FragmentInfoPojo("For You", forYouFragment));
        fragmentInfoPojoList.add(new FragmentInfoPojo("For Guest", forGuestFragment));

        // The child fragment manager is used because the tab pages are nested inside this
        // fragment.
        VehicleInfoPagerAdapter vehicleInfoPagerAdapter =
            new VehicleInfoPagerAdapter(getContext(),
                getChildFragmentManager(), fragmentInfoPojoList);

        viewPager.setAdapter(vehicleInfoPagerAdapter);
        // This creates one tab per adapter page and keeps the tab selection and the pager position
        // in sync in both directions.
        tabLayout.setupWithViewPager(viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }

            @Override
            public void onPageSelected(int i) {
                // Each page switch asks the adapter to refresh, just as onResume does.
                viewPager.getAdapter().notifyDataSetChanged();
            }
        });

    }

}
