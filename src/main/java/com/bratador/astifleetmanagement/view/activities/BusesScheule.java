/*
 * Shows bus schedules read from a JSON array stored in PreferenceHelper and acts on them according
 * to the "searchType" intent extra. With "schedule", tapping a row saves its schedule ID and opens
 * BusScheduleActivity. With "shuttle", onCreate at once forwards every trip whose TripStatus is
 * "1" to a shuttle map screen as Gson JSON, choosing the metro screen when "subType" is "metro";
 * if none are running, it finishes with result code 1 and a "noData" message. With any other value
 * the user taps running trips to select them, and the floating button opens the shuttle map for
 * that selection.
 */
package com.bratador.astifleetmanagement.view.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.models.BusDetailsData;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.others.application.ApplicationController;
import com.bratador.astifleetmanagement.others.application.LoggerManager;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.view.adapters.BusScheduleAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusesScheule extends AppCompatActivity {

    private ListView listView;
    private BusScheduleAdapter adapter;
    private PreferenceHelper preferenceHelper;
    private String getScheduleArray;
    private ArrayList<BusDetailsData> lstAllBusDetails;
    /**
     * Trips chosen by the user or by the shuttle search; listViewOnItemClickShuttle shows the
     * floating button only while this list is non-empty.
     */
    private ArrayList<BusDetailsData> lstSelectedBusDetails = new ArrayList<>();
    private FloatingActionButton traceCabFAB;
    private String searchType;
    /**
     * Set to true when this screen forwards running shuttles to a locate screen; it is static, so
     * it outlives this instance.
     */
    public static boolean discoveOn = false;
    private String subType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buses_scheule);
        searchType = getIntent().getStringExtra("searchType");
        subType = getIntent().getStringExtra("subType");
        generateId();
        registerEvents();
        generateBusDetailsData();
        processSearchType();
        populateListView();
        setUpToolBar();

    }

    private void setUpToolBar() {
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        AppCompatImageView imgBack = (AppCompatImageView) findViewById(R.id.HomeArrow_AppCompatImageView);
        AppCompatTextView textView = (AppCompatTextView) findViewById(R.id.Title_AppCompatTextView);
        Typeface customFont = Typeface.createFromAsset(getResources().getAssets(), "Roboto-Regular.ttf");
        textView.setTypeface(customFont);

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Acts only for "shuttle"; if the parsed list is null or empty, neither branch runs and the
     * screen stays open.
     */
    private void processSearchType() {
        if (searchType.equalsIgnoreCase("shuttle")) {
            if (!Commonutils.isNullObject(lstAllBusDetails) && !lstAllBusDetails.isEmpty()) {
                for (BusDetailsData busDetailsData : lstAllBusDetails) {
                    // TripStatus "1" marks a running trip, so three trips with statuses 1, 0 and 1
                    // forward two.
                    if (busDetailsData.getTripStatus().equalsIgnoreCase("1")) {
                        lstSelectedBusDetails.add(busDetailsData);
                    }
                }
                if (!Commonutils.isNullObject(lstSelectedBusDetails) && !lstSelectedBusDetails.isEmpty()) {
                    Gson gson = new Gson();
                    Type listOfTestObject = new TypeToken<List<BusDetailsData>>() {
                    }.getType();
                    String serialized = gson.toJson(lstSelectedBusDetails, listOfTestObject);
                    Intent intent = new Intent(this, ShuttlesLocateActivity.class);
                    discoveOn = true;
                    // isNullString is checked first, so a missing subType falls back to the
                    // ordinary shuttle screen.
                    if((!Commonutils.isNullString(subType)) && subType.equalsIgnoreCase("metro")) {
                        intent = new Intent(this, MetroShuttlesLocateActivity.class);
                    } else {
                        intent = new Intent(this, ShuttlesLocateActivity.class);
                    }
                    intent.putExtra("shuttleList", serialized);
                    startActivity(intent);
                    finish();
                } else {
                    // Result code 1 with the "noData" message tells the calling screen that no
                    // shuttle is running.
                    setResult(1, getIntent().putExtra("noData", "No Running Shuttles Found"));
                    finish();
                }
            }
        }
    }

    /**
     * Builds a fresh adapter over the whole list each time it runs, which also redraws the
     * selection state after a tap; with no parsed data the list gets no adapter.
     */
    private void populateListView() {
        if (!Commonutils.isNullObject(lstAllBusDetails) && !lstAllBusDetails.isEmpty()) {
            adapter = new BusScheduleAdapter(this, lstAllBusDetails, searchType, "");
            listView.setAdapter(adapter);
        }
    }

    /**
     * Each array element must carry all nine string fields. A missing field throws JSONException,
     * which is logged and stops the loop, keeping the trips parsed before it. With no stored
     * details the list stays null, which callers check with isNullObject. preferenceHelper is also
     * assigned here, before any click handler can use it.
     */
    private void generateBusDetailsData() {
        preferenceHelper = PreferenceHelper.getInstance();
        if (preferenceHelper.getStopDetails() != null) {
            getScheduleArray = preferenceHelper.getStopDetails();
            LoggerManager.getLoggerManager().logInfoMessage("getScheduleArray", "&&&" + getScheduleArray);
            lstAllBusDetails = new ArrayList<>();
            try {
                JSONArray jsonArray = new JSONArray(getScheduleArray);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    BusDetailsData busDetailsData = new BusDetailsData();
                    busDetailsData.setRouteName(jsonObject.getString("RouteName"));
                    busDetailsData.setVehicleName(jsonObject.getString("VehicleName"));
                    busDetailsData.setEndTime(jsonObject.getString("EndTime"));
                    busDetailsData.setStartTime(jsonObject.getString("StartTime"));
                    busDetailsData.setScheduleId(jsonObject.getString("ScheduleId"));
                    busDetailsData.setRegNo(jsonObject.getString("RegNo"));
                    busDetailsData.setVehicleChannel(jsonObject.getString("VehicleChannel"));
                    busDetailsData.setTripStatus(jsonObject.getString("TripStatus"));
                    busDetailsData.setDirection(jsonObject.getString("Direction"));
                    lstAllBusDetails.add(busDetailsData);
                }
            } catch (JSONException e) {
                LoggerManager.getLoggerManager().error(e);
            }

        }
    }

    private void registerEvents() {
        if (searchType.equalsIgnoreCase("schedule")) {
            // The position indexes lstAllBusDetails, the same list the adapter shows.
            listView.setOnItemClickListener((parent, view, position, id) -> {
                preferenceHelper.setScheduleID(lstAllBusDetails.get(position).getScheduleId());
                startActivity(new Intent(this, BusScheduleActivity.class));
            });
        } else {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    listViewOnItemClickShuttle(position);
                }
            });
        }
        traceCabFAB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                traceCabFABOnClick();
            }
        });
    }

    /**
     * Always opens ShuttlesLocateActivity, whatever subType is, with the selected trips as JSON
     * under "shuttleList".
     */
    private void traceCabFABOnClick() {
        Gson gson = new Gson();
        Type listOfTestObject = new TypeToken<List<BusDetailsData>>() {
        }.getType();
        String serialized = gson.toJson(lstSelectedBusDetails, listOfTestObject);
        Intent intent = new Intent(this, ShuttlesLocateActivity.class);
        intent.putExtra("shuttleList", serialized);
        startActivity(intent);
    }

    private void listViewOnItemClickShuttle(int position) {
        // Only running trips (TripStatus "1") can be toggled; taps on other rows change nothing.
        if (lstAllBusDetails.get(position).getTripStatus().equalsIgnoreCase("1")) {
            if (lstAllBusDetails.get(position).isSelected()) {
                lstAllBusDetails.get(position).setSelected(false);
                lstSelectedBusDetails.remove(lstAllBusDetails.get(position));
                adapter.notifyDataSetChanged();
            } else {
                lstAllBusDetails.get(position).setSelected(true);
                lstSelectedBusDetails.add(lstAllBusDetails.get(position));
            }
            if (!Commonutils.isNullObject(lstSelectedBusDetails)) {
                if (!lstSelectedBusDetails.isEmpty()) {
                    traceCabFAB.setVisibility(View.VISIBLE);
                } else {
                    traceCabFAB.setVisibility(View.GONE);
                }
            }
            // Rebuilding the adapter shows the changed selection.
            populateListView();
        }
    }

    private void generateId() {
        listView = (ListView) findViewById(R.id.busSchedule);
        traceCabFAB = (FloatingActionButton) findViewById(R.id.traceCabFAB);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Notifies the application-wide back listener before the default back handling finishes the
     * screen.
     */
    @Override
    public void onBackPressed() {
        ApplicationController.getInstance().notifyBackPressListener();
        super.onBackPressed();
    }
}
