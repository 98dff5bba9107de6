/*
 * Screen that sets up its toolbar and shows a BusScheduleFragment in its fragment container. The
 * toolbar's back image simply finishes the activity.
 */
package com.bratador.astifleetmanagement.view.activities;

import android.graphics.Typeface;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.appbar.MaterialToolbar;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.others.application.ApplicationController;
import com.bratador.astifleetmanagement.view.fragments.BusScheduleFragment;

public class BusScheduleActivity extends AppCompatActivity{
	public static BusScheduleActivity INSTANCE;


	/**
	 * To set the toolbar
	 */
	private void setUpToolBar() {

		MaterialToolbar toolBar = findViewById(R.id.toolbar);
		AppCompatImageView toolBarBackImg = findViewById(R.id.toolbar_back_img);
		AppCompatTextView toolBarTitleText = findViewById(R.id.toolbar_title_text);
		toolBarTitleText.setTypeface(Typeface.createFromAsset(getResources().getAssets(), "Roboto-Regular.ttf"));
		toolBarTitleText.setText(getResources().getString(R.string.bus_schedule_title));
		setSupportActionBar(toolBar);
		toolBarBackImg.setOnClickListener(view -> finish());
	}

	public void callToMapFragment(){
		Fragment mapFragment;
		mapFragment =  new BusScheduleFragment();
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		// Replace rather than add, so calling this again leaves one fragment in the container.
		// onCreate calls it on every creation, including recreation from saved state.
		transaction.replace(R.id.fragment_container, mapFragment);
		transaction.commit();
	}


	@Override
	public void onBackPressed() {
		// The ApplicationController listener is notified first, then the default back handling
		// runs.
		ApplicationController.getInstance().notifyBackPressListener();
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bus_schedule);
		// The toolbar comes after setContentView because it finds its views in that layout.
		setUpToolBar();
		callToMapFragment();
	}
}
