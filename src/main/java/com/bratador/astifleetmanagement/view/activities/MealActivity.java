/*
 * Shows the meal booking screen: a toolbar with back and request-history buttons, and a ViewPager
 * with two booking pages, "For You" and "For Guest", linked to a tab strip. While the
 * booking-in-progress flag is set, tab selection is reverted and pager touches are consumed, so
 * the user stays on the current page. setBookingInProgress is the only place in this class that
 * changes the flag.
 */
package com.bratador.astifleetmanagement.view.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.tabs.TabLayout;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.view.adapters.MealPagerAdapter;
import com.bratador.astifleetmanagement.view.fragments.EmployeeMealBookingFragmentNew;
import com.bratador.astifleetmanagement.view.fragments.GuestMealBookingNewFragment;

public class MealActivity extends AppCompatActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * When true, tab changes and swipes are blocked.
     */
    private boolean isBookingInProgress = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.E);

        tabLayout = findViewById(R.id.ch);
        viewPager = findViewById(R.id.Wj);

        MaterialToolbar toolbarFleet = findViewById(R.id.yh);
        AppCompatTextView tvToolBarTitle = findViewById(R.id.J3);
        setSupportActionBar(toolbarFleet);

        // One View variable is reused for the back and history buttons, and each listener is bound
        // before the variable is reassigned.
        View view = findViewById(R.id.g1);
        view.setOnClickListener(v -> finish());

         view = findViewById(R.id.Ha);
        view.setOnClickListener(v -> {openMenuReqHistory();});


        tvToolBarTitle.setText(getString(R.string.M0));

        // Fragments are added in tab order, so position 0 is the employee page and position 1 the
        // guest page.
        MealPagerAdapter adapter = new MealPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new EmployeeMealBookingFragmentNew(), "For You");
        adapter.addFragment(new GuestMealBookingNewFragment(), "For Guest");

        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);

        setupTabProtection();
    }


    /**
     * Open Meal Request history page
     */
    private void openMenuReqHistory() {
        Intent i = new Intent(this, com.bratador.astifleetmanagement.view.activities.MealRequestHistoryActivity.class);
        startActivity(i);
    }

    /**
     * When a booking is in progress, the selected listener reselects the tab at the pager's
     * current item. The touch listener returns the flag, so true consumes every touch on the pager
     * and stops swiping.
     */
    private void setupTabProtection() {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {}

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (isBookingInProgress) {
                    tabLayout.selectTab(tabLayout.getTabAt(viewPager.getCurrentItem()));
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {}
        });

        viewPager.setOnTouchListener((v, event) -> isBookingInProgress);
    }

    public void setBookingInProgress(boolean inProgress) {
        this.isBookingInProgress = inProgress;
    }
}
