/*
 * Hosts ScheduleViewFragment under a toolbar. The fragment receives the request id and an optional
 * stop id from the launching intent. Back goes through backPressed, which notifies the
 * application's back-press listener, but the toolbar icon only finishes the activity.
 */
package com.bratador.astifleetmanagement.view.activities;

import android.graphics.Typeface;
import android.os.Bundle;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.appbar.MaterialToolbar;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.others.application.ApplicationController;
import com.bratador.astifleetmanagement.view.fragments.ScheduleViewFragment;

public class ScheduleViewActivity extends BaseActivity {

    @Override
    protected int getLayoutResourceId() {
        return R.layout.h3;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The toolbar is set up before the fragment is added, and both steps run after
        // super.onCreate has inflated the layout.
        setUpToolBar();
        callToMapFragment();
    }

    private void setUpToolBar() {
        MaterialToolbar toolbar = findViewById(R.id.yh);
        setSupportActionBar(toolbar);
        AppCompatImageView leftSideIcon = findViewById(R.id.g1);
        AppCompatTextView title = findViewById(R.id.J3);
        Typeface semiBoldTypeface = Typeface.createFromAsset(getResources().getAssets(), "Roboto-Regular.ttf");
        title.setTypeface(semiBoldTypeface);
        title.setText(getResources().getString(R.string.I1));
        // Finishes without calling notifyBackPressListener, unlike backPressed.
        leftSideIcon.setOnClickListener(v -> {
            finish();
        });
    }

    @Override
    public void backPressed() {
        ApplicationController.getInstance().notifyBackPressListener();
        finish();
    }

    /**
     * To call costom map fragment
     */
    public void callToMapFragment() {

        ScheduleViewFragment mapFragment = new ScheduleViewFragment();
        Bundle args = new Bundle();
        args.putString("requestid", getIntent().getStringExtra("requestid"));
        if(getIntent().hasExtra("stopid")){
            args.putString("stopid", getIntent().getStringExtra("stopid"));
        }
        mapFragment.setArguments(args);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.Da, mapFragment);
        fragmentTransaction.commit();
    }


}
