/*
 * Cab history screen built on BaseActivity, with three tabs (Approved, Pending, Cancelled) in a
 * ViewPager linked to a TabLayout. BaseActivity.onCreate sets the layout from getLayoutResourceId,
 * after which the toolbar and pager are found and set up. The pager is kept in a public static
 * field so other code can reach it, and onDestroy releases that reference.
 */
package com.bratador.astifleetmanagement.view.activities;

import android.graphics.Typeface;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.tabs.TabLayout;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.models.FragmentInfoPojo;
import com.bratador.astifleetmanagement.others.application.ApplicationController;
import com.bratador.astifleetmanagement.view.adapters.VehicleInfoPagerAdapter;
import com.bratador.astifleetmanagement.view.fragments.CabReqHistory;
import com.bratador.astifleetmanagement.view.fragments.CancelCabHistoryFragment;
import com.bratador.astifleetmanagement.view.fragments.PendingCabHistoryFragment;

import java.util.ArrayList;
import java.util.List;

public class CabHistoryActivity extends BaseActivity {


	private TabLayout approvedPendingCabhistoryTabLayout;
	VehicleInfoPagerAdapter vehicleInfoPagerAdapter;
	/**
	 * Static, so it outlives the activity; onDestroy clears it only when it still points at this
	 * activity's view.
	 */
	public static ViewPager viewPager;

	CabReqHistory cabReqHistory;
	PendingCabHistoryFragment pendingCabHistoryFragment;
	CancelCabHistoryFragment cancelCabHistoryFragment;

	private void setTabs() {

		cabReqHistory = new CabReqHistory();
		pendingCabHistoryFragment = new PendingCabHistoryFragment();
		cancelCabHistoryFragment = new CancelCabHistoryFragment();

		// List order fixes tab order: index 0 Approved, 1 Pending, 2 Cancelled.
		List<FragmentInfoPojo> fragmentList = new ArrayList<>();
		fragmentList.add(new FragmentInfoPojo("Approved", cabReqHistory));
		fragmentList.add(new FragmentInfoPojo("Pending", pendingCabHistoryFragment));
		fragmentList.add(new FragmentInfoPojo("Cancelled", cancelCabHistoryFragment));

		FragmentManager fragmentManager = getSupportFragmentManager();
		vehicleInfoPagerAdapter = new VehicleInfoPagerAdapter(ApplicationController.getAppContext(), fragmentManager, fragmentList);

		viewPager.setCurrentItem(0);
		viewPager.setAdapter(vehicleInfoPagerAdapter);
		// Tab titles come from the adapter set just above, so the tabs are linked only after
		// setAdapter.
		approvedPendingCabhistoryTabLayout.setupWithViewPager(viewPager);


	}

	/**
	 * To set the toolbar
	 */
	private void setUpToolBar() {

		MaterialToolbar toolBar = findViewById(R.id.toolbar);
			AppCompatImageView toolBarBackImg = findViewById(R.id.toolbar_back_img);
			AppCompatTextView toolBarTitleText = findViewById(R.id.toolbar_title_text);
			toolBarTitleText.setTypeface(Typeface.createFromAsset(getResources().getAssets(), "Roboto-Regular.ttf"));
			toolBarTitleText.setText(getResources().getString(R.string.cab_history_title));
			setSupportActionBar(toolBar);
			toolBarBackImg.setOnClickListener(view -> finish());
	}


	private void setUpViewPager() {
		approvedPendingCabhistoryTabLayout = findViewById(R.id.cab_history_tab_layout);
		viewPager = findViewById(R.id.cab_history_view_pager);
		setTabs();

	}

	@Override
	public void backPressed() {
		ApplicationController.getInstance().notifyBackPressListener();
	}

	@Override
	protected int getLayoutResourceId() {
		return R.layout.activity_cab_history;
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {

		// Must come first: BaseActivity.onCreate sets the content view that the two setup methods
		// search.
		super.onCreate(savedInstanceState);
		setUpToolBar();
		setUpViewPager();

	}

	@Override
	protected void onDestroy() {
		// The identity check stops a newer CabHistoryActivity from losing its pager if this older
		// instance is destroyed after the newer one has set the static field.
		if (viewPager == findViewById(R.id.cab_history_view_pager)) {
			viewPager = null;
		}
		super.onDestroy();
	}
}
