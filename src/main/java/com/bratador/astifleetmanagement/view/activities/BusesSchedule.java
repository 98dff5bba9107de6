/*
 * Screen that lists bus schedules read as a JSON array from PreferenceHelper and reacts according
 * to the "searchType" intent extra. In "schedule" mode, tapping a row stores its schedule ID and
 * opens BusScheduleActivity. In "shuttle" mode, onCreate collects every trip whose status is "1",
 * serializes them with Gson and hands them to a shuttle-locating screen, or returns result code 1
 * when none qualify. The selection list is shared by row toggling, that hand-off and the trace
 * button.
 */
package com.bratador.astifleetmanagement.view.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.taldavo.library.LoggerManager;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.models.BusDetailsData;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.others.application.ApplicationController;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.view.adapters.BusScheduleAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusesSchedule extends AppCompatActivity {

	private String getScheduleArray, searchType,subType;
	private PreferenceHelper preferenceHelper;
	private BusScheduleAdapter adapter;
	private FloatingActionButton traceCabFAB;
	private ListView listView;
	private ArrayList<BusDetailsData> lstAllBusDetails;
	/**
	 * Final and never replaced, so items toggled in the list and items added by processSearchType
	 * go into the same list.
	 */
	private final ArrayList<BusDetailsData> lstSelectedBusDetails = new ArrayList<>();
	/**
	 * Static, so the value set here outlives this activity and stays visible to any code that
	 * reads it.
	 */
	public static boolean discoveOn = false;

	/**
	 * Generate value for schedule array from preference
	 */
	private void generateBusDetailsData() {
		preferenceHelper = PreferenceHelper.getInstance();
		// When nothing is stored, lstAllBusDetails stays null; populateListView and
		// processSearchType check for that.
		if (preferenceHelper.getStopDetails() != null) {
			getScheduleArray = preferenceHelper.getStopDetails();
			LoggerManager.getInstance().logWarning("getScheduleArray", "&&&" + getScheduleArray);
			lstAllBusDetails = new ArrayList<>();
			// On a JSONException the error is logged and parsing stops. Entries read before the
			// bad element stay in the list, so a missing key in the third object leaves two rows.
			try {
				JSONArray array = new JSONArray(getScheduleArray);
				for (int i = 0; i < array.length(); i++) {
					JSONObject object = array.getJSONObject(i);
					BusDetailsData busDetailsData = new BusDetailsData();
					busDetailsData.setRouteName(object.getString("RouteName"));
					busDetailsData.setVehicleName(object.getString("VehicleName"));
					busDetailsData.setEndTime(object.getString("EndTime"));
					busDetailsData.setStartTime(object.getString("StartTime"));
					busDetailsData.setScheduleId(object.getString("ScheduleId"));
					busDetailsData.setRegNo(object.getString("RegNo"));
					busDetailsData.setVehicleChannel(object.getString("VehicleChannel"));
					busDetailsData.setTripStatus(object.getString("TripStatus"));
					busDetailsData.setDirection(object.getString("Direction"));
					lstAllBusDetails.add(busDetailsData);
				}
			} catch (JSONException e) {
				LoggerManager.getInstance().logException(e);
			}

		}

	}

	/**
	 * To generate id from xml
	 */
	private void generateId() {
		listView = findViewById(R.id.bus_list_view);
		traceCabFAB = findViewById(R.id.trace_cab_fab);
	}

	/**
	 * To handle selection in list view
	 */
	private void listViewOnItemClickShuttle(int position) {
		// Only running trips (TripStatus "1") can be toggled; taps on other rows do nothing.
		if (lstAllBusDetails.get(position).getTripStatus().equalsIgnoreCase("1")) {
			if (lstAllBusDetails.get(position).isSelected()) {
				lstAllBusDetails.get(position).setSelected(false);
				// Removes by object equality on the element taken from the full list, keeping the
				// two lists in step.
				lstSelectedBusDetails.remove(lstAllBusDetails.get(position));
				adapter.notifyDataSetChanged();
			} else {
				lstAllBusDetails.get(position).setSelected(true);
				lstSelectedBusDetails.add(lstAllBusDetails.get(position));
			}
			// FAB shows exactly while at least one trip is selected. For example, the first tap
			// makes the size 1 and the FAB appears; tapping the same row again brings it to 0 and
			// hides it.
			if (!Commonutils.isNullObject(lstSelectedBusDetails)) {
				if (!lstSelectedBusDetails.isEmpty()) {
					traceCabFAB.setVisibility(View.VISIBLE);
				} else {
					traceCabFAB.setVisibility(View.GONE);
				}
			}
            // Builds a new adapter from the full list so the toggled selected state is drawn
            // again.
            populateListView();

		}

    }

		/**
	 * To populate list view
	 */
	private void populateListView() {
		if (!Commonutils.isNullObject(lstAllBusDetails)) {
			if (!lstAllBusDetails.isEmpty()) {
				adapter = new BusScheduleAdapter(BusesSchedule.this, lstAllBusDetails, searchType,"");
				listView.setAdapter(adapter);
			}
        }
    }

	private void processSearchType(){
		// Expects the searchType extra to be present, since equalsIgnoreCase is called on it.
		if (searchType.equalsIgnoreCase("shuttle")){
			if (!Commonutils.isNullObject(lstAllBusDetails)) {
				if (!lstAllBusDetails.isEmpty()) {

					for (BusDetailsData allBusDetails:lstAllBusDetails){
						if (allBusDetails.getTripStatus().equalsIgnoreCase("1")) {
							lstSelectedBusDetails.add(allBusDetails);
						}
					}
					if (!Commonutils.isNullObject(lstSelectedBusDetails) && !lstSelectedBusDetails.isEmpty()) {
						Type type = new TypeToken<List<BusDetailsData>>() {
						}.getType();
						String getList = new Gson().toJson(lstSelectedBusDetails, type);
						Intent intent = new Intent(BusesSchedule.this, ShuttlesLocateActivity.class);
						discoveOn = true;
						// subType "metro" picks the metro screen; a null or other subType keeps
						// ShuttlesLocateActivity.
						if(!Commonutils.isNullString(subType) && subType.equalsIgnoreCase("metro")){
							intent = new Intent(BusesSchedule.this, MetroShuttlesLocateActivity.class);
						}
						intent.putExtra("shuttleList", getList);
						startActivity(intent);
						// Finishes right after the hand-off. onCreate still goes on to
						// populateListView and setUpToolBar after this method returns.
						finish();
					} else {
						// The result is set on the launching intent with code 1, so the caller can
						// show the "noData" message.
						Intent resultIntent = getIntent();
						resultIntent.putExtra("noData", "No Running Shuttles Found");
						setResult(1, resultIntent);
						finish();
					}
				}
			}
		}
	}

	/**
	 * To register View events
	 */
	private void registerEvents() {
		// Runs before the data is parsed, but the listeners read lstAllBusDetails only when
		// tapped, and by then it has been filled.
		if (searchType.equalsIgnoreCase("schedule")) {
			listView.setOnItemClickListener((parent, view, position, id) -> {
				preferenceHelper.setScheduleID(lstAllBusDetails.get(position).getScheduleId());
				Intent intent = new Intent(BusesSchedule.this, BusScheduleActivity.class);
				startActivity(intent);
			});
		} else {
			listView.setOnItemClickListener((parent, view, position, id) -> listViewOnItemClickShuttle(position));
		}
		traceCabFAB.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				traceCabFABOnClick();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buses_schedule);
		searchType = getIntent().getStringExtra("searchType");
		subType  = getIntent().getStringExtra("subType");
		generateId();
		registerEvents();
		// Order matters: views must exist before listeners are attached, and the data must be
		// parsed before processSearchType can act on it.
		generateBusDetailsData();
		processSearchType();
		populateListView();
		setUpToolBar();
	}

	/**
	 * To set the toolbar
	 */
	private void setUpToolBar() {

		MaterialToolbar toolBar = findViewById(R.id.toolbar);
			AppCompatImageView toolBarBackImg = findViewById(R.id.toolbar_back_img);
			AppCompatTextView toolBarTitleText = findViewById(R.id.toolbar_title_text);
			toolBarTitleText.setTypeface(Typeface.createFromAsset(getResources().getAssets(), "Roboto-Regular.ttf"));
			toolBarTitleText.setText(getResources().getString(R.string.buses_schedule_title));
			setSupportActionBar(toolBar);
			toolBarBackImg.setOnClickListener(view -> finish());
	}

    /**
     * Sends the current selection without finishing, so the user comes back to this list with the
     * same selection.
     */
    private void traceCabFABOnClick() {
        Type type = new TypeToken<List<BusDetailsData>>() {
        }.getType();
        String getList = new Gson().toJson(lstSelectedBusDetails, type);
        Intent intent = new Intent(BusesSchedule.this, ShuttlesLocateActivity.class);
        intent.putExtra("shuttleList", getList);
        startActivity(intent);
    }

	@Override
	public void onBackPressed() {
		ApplicationController.getInstance().notifyBackPressListener();
		super.onBackPressed();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// The toolbar's home item is routed through onBackPressed, so the listener
			// notification still runs.
			case android.R.id.home:
				onBackPressed();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

}
