/*
 * Shows a searchable list of managers, processes or zones, chosen by which of three intent extras
 * the caller set, and returns the picked item to the caller. onCreate loads the list once into
 * objectArrayList and draws it. Managers and processes come from stored JSON and zones come from
 * the session. Each edit of the search field updates queryText and redraws through
 * showFilteredItems, which keeps items whose name contains the query and builds a fresh adapter.
 * Taps come back through onClickItemView, which puts the item's fields into a result intent and
 * closes the screen.
 */
package com.bratador.astifleetmanagement.view.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.gson.Gson;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.interfaces.ItemViewOnClickListener;
import com.bratador.astifleetmanagement.managers.SessionManager;
import com.bratador.astifleetmanagement.models.EmployeeManager;
import com.bratador.astifleetmanagement.models.EmployeeOtherDetails;
import com.bratador.astifleetmanagement.models.EmployeeProcess;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.models.ZoneResponsePojo;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.view.adapters.SearchItemListAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchForItemActivity extends AppCompatActivity implements ItemViewOnClickListener {
    /**
     * Result code used only for a zone pick, so the caller can tell it apart from the RESULT_OK
     * sent for managers and processes; a zone result carries the whole zone object under
     * "selectedZone".
     */
    public static final int DATA_SELECTED_RESULT_OK = 252;
    ImageView backArrowIv;
    TextView titleTv;
    EditText searchEt;
    private RecyclerView vehicleRv;
    /**
     * Raw list that holds whichever item type onCreate loaded. showFilteredItems casts its elements according
     * to the same intent extra, so the two must agree.
     */
    private ArrayList objectArrayList = new ArrayList();
    /**
     * Active filter text; empty means every item is shown. onQueryTextChange stores only text of
     * two or more characters here.
     */
    private String queryText = "";


    /**
     * Parses the stored manager JSON into EmployeeManager objects, reading items only when
     * "Success" is true and "res_Obj" is an array. A null string, a string that is not a JSON
     * object or a false flag all give an empty list rather than null, so the manager branch of
     * showFilteredItems needs no null check.
     */
    private ArrayList<EmployeeManager> getEmployeeManagers() {
        EmployeeManager employeeManager;
        ArrayList<EmployeeManager> employeeManagerArrayList = new ArrayList<>();
        String empManagerDetails = PreferenceHelper.getInstance().getEmployeeManagerDetails();
        JSONObject response;
        if (empManagerDetails != null) {
            try {
                response = new JSONObject(empManagerDetails);
                JSONArray jsonArray = response.optJSONArray("res_Obj");
                if (response.optBoolean("Success")) {
                    if (jsonArray != null) {
                        int length = jsonArray.length();
                        for (int i = 0; i < length; i++) {
                            JSONObject jsonObject = jsonArray.optJSONObject(i);
                            employeeManager = new EmployeeManager();
                            employeeManager.setReportToId(jsonObject.optInt("ReportToID"));
                            employeeManager.setReportToName(jsonObject.optString("ReportToName"));
                            // ManagerCode is set only when the key is present, so an item without
                            // it keeps whatever value a new EmployeeManager starts with.
                            if (jsonObject.has("ManagerCode"))
                                employeeManager.setManagerCode(jsonObject.optString("ManagerCode"));
                            employeeManagerArrayList.add(employeeManager);
                        }
                    }

                }
            } catch (JSONException e) {
            }
        }
        return employeeManagerArrayList;
    }

    /**
     * Builds the process list from the stored other-details JSON. "res_Obj" is mapped with Gson
     * onto EmployeeOtherDetails, and each process entry is copied into a new EmployeeProcess
     * holding only its id and name. Unlike the manager list, no "Success" flag is checked; a null
     * string or a missing "res_Obj" gives an empty list.
     */
    private ArrayList<EmployeeProcess> getEmployeeProcess() {
        ArrayList<EmployeeProcess> employeeProcessArrayList = new ArrayList<>();
        String empManagerDetails = PreferenceHelper.getInstance().getEmployeeOtherDetails();
        JSONObject response;
        if (empManagerDetails != null) {
            try {
                response = new JSONObject(empManagerDetails);
                JSONObject jsonObject = response.optJSONObject("res_Obj");
                EmployeeOtherDetails employeeOtherDetails = null;
                if (jsonObject != null) {
                    Gson gson = new Gson();
                    employeeOtherDetails = gson.fromJson(jsonObject.toString(), EmployeeOtherDetails.class);
                }
                if (employeeOtherDetails != null) {
                    for (EmployeeProcess parcelable : employeeOtherDetails.getProcessDetails()) {
                        EmployeeProcess employeeProcess = new EmployeeProcess();
                        employeeProcess.setProcessId(parcelable.getProcessId());
                        employeeProcess.setProcessName(parcelable.getProcessName());
                        employeeProcessArrayList.add(employeeProcess);
                    }
                }

            } catch (JSONException e) {
                e.toString();
            }
        }
        return employeeProcessArrayList;
    }

    /**
     * Unchecked cast of whatever the session holds under "ZoneItemList". The result may be null,
     * which is why the zone branch of showFilteredItems checks it with Commonutils.isNotEmpty.
     */
    private ArrayList<ZoneResponsePojo.ZonePojo> getZonesList() {
        ArrayList<ZoneResponsePojo.ZonePojo> zonePojoArrayList = null;
        zonePojoArrayList = (ArrayList<ZoneResponsePojo.ZonePojo>) SessionManager.getSessionValue("ZoneItemList");
        return zonePojoArrayList;
    }

    // Returns true when the item name does not match the current query and should be filtered out.
    private boolean searchQuery(String itemName) {
        // Null or empty names are never filtered out. Spaces are stripped from both sides and case
        // is ignored. For example, the name "North Zone" and query "th z" become "northzone" and
        // "thz", and the item stays.
        if (itemName != null && !itemName.isEmpty()) {
            String replace = itemName.replace(" ", "");
            String itemNameLowerCase = replace.toLowerCase().trim();
            String name = queryText.replace(" ", "").toLowerCase().trim();
            return !itemNameLowerCase.contains(name);
        }
        return false;
    }

    /**
     * Runs on every redraw: matching items, or all of them when queryText is empty, go into a new
     * list, and a new layout manager and adapter replace the old ones. The branch follows the same
     * extra order as onCreate, so each cast matches the type loaded there.
     */
    private void showFilteredItems(ArrayList<Object> arrayList) {
        List<Object> empManagerList = new ArrayList<>();
        if (getIntent().hasExtra("ManagerItemList")) {
            for (Object object : arrayList) {
                EmployeeManager task = (EmployeeManager) object;
                if (queryText.equalsIgnoreCase(""))
                    empManagerList.add(object);
                else if (!searchQuery(task.getReportToName()))
                    empManagerList.add(object);
            }
        } else if (getIntent().hasExtra("ProcessItemList")) {

            for (Object object : arrayList) {
                EmployeeProcess task = (EmployeeProcess) object;
                if (queryText.equalsIgnoreCase("") || (!searchQuery(task.getProcessName())))
                    empManagerList.add(object);
            }
        } else if (getIntent().hasExtra("ZoneItemList")) {
            // When the session held no zones, nothing is added and the adapter gets an empty list.
            if (Commonutils.isNotEmpty(arrayList)) {
                for (Object object : arrayList) {
                    ZoneResponsePojo.ZonePojo task = (ZoneResponsePojo.ZonePojo) object;
                    if (queryText.equalsIgnoreCase("") || (!searchQuery(task.getZoneName())))
                        empManagerList.add(object);
                }
            }
        }
        vehicleRv.setLayoutManager(new LinearLayoutManager(this));
        // The activity is passed as the click listener, so a tap in the list arrives in
        // onClickItemView.
        SearchItemListAdapter regjPlateNumberListAdapter = new SearchItemListAdapter(empManagerList, vehicleRv, this);
        vehicleRv.setAdapter(regjPlateNumberListAdapter);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard_fragment);
        vehicleRv = findViewById(R.id.vehiclesPlateNumber_rv);
        backArrowIv = findViewById(R.id.backArrow_iv);
        titleTv = findViewById(R.id.title_tv);
        searchEt = findViewById(R.id.search_et);
        MaterialToolbar toolbar = findViewById(R.id.search_toolbar);
        setSupportActionBar(toolbar);
        backArrowIv.setOnClickListener(view -> {
            onBackPressed();
        });
        // Each branch fills objectArrayList before the first draw, so later searches filter the
        // same data without reloading it. With none of the three extras present, the screen closes
        // at once.
        if (getIntent().hasExtra("ManagerItemList")) {
            objectArrayList = getEmployeeManagers();
            showFilteredItems(objectArrayList);
            titleTv.setText("Select Manager");
            searchEt.setHint("Search Manager");
        } else if (getIntent().hasExtra("ProcessItemList")) {
            objectArrayList = getEmployeeProcess();
            showFilteredItems(objectArrayList);
            titleTv.setText("Select Process");
            searchEt.setHint("Search Process");
        } else if (getIntent().hasExtra("ZoneItemList")) {
            objectArrayList = getZonesList();
            showFilteredItems(objectArrayList);
            titleTv.setText("Select Zone Name");
            searchEt.setHint("Search Zone Name");
        } else {
            finish();
        }
        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only afterTextChanged is used, and each edit passes the whole field text on.
                onQueryTextChange(editable.toString());
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home button acts like the back arrow image.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Text of two or more characters becomes the filter and redraws the list. Shorter text clears
     * queryText, but the list is redrawn only when the field is empty. For example, typing "ab"
     * filters by "ab"; deleting back to "a" leaves the "ab" results on screen; deleting to ""
     * shows every item.
     */
    public void onQueryTextChange(String newText) {
        if (newText.length() > 1) {
            queryText = newText;
            showFilteredItems(objectArrayList);
        } else
            queryText = "";

        if (newText.equalsIgnoreCase(""))
            showFilteredItems(objectArrayList);
    }

    @Override
    public void onClickItemView(Object item) {
        // The result depends on the item's runtime type: a manager returns its name under
        // "ReportingTo" and its id under "ReportTo", and a process returns its name and id, both
        // with RESULT_OK.
        if (item instanceof EmployeeManager) {
            EmployeeManager employeeManager = (EmployeeManager) item;
            Intent intent = new Intent();
            intent.putExtra("ReportingTo", employeeManager.getReportToName());
            intent.putExtra("ReportTo", employeeManager.getReportToId());
            setResult(RESULT_OK, intent);
            finish();
        } else if (item instanceof EmployeeProcess) {
            EmployeeProcess employeeProcess = (EmployeeProcess) item;

            Intent intent = new Intent();
            intent.putExtra("ProcessName", employeeProcess.getProcessName());
            intent.putExtra("ProcessId", employeeProcess.getProcessId());
            setResult(RESULT_OK, intent);
            finish();
        } else if (item instanceof ZoneResponsePojo.ZonePojo) {
            ZoneResponsePojo.ZonePojo zonePojo = (ZoneResponsePojo.ZonePojo) item;
            Intent intent = new Intent();
            intent.putExtra("selectedZone", zonePojo);
            setResult(DATA_SELECTED_RESULT_OK, intent);
            finish();
        } else {
            // Any other item type closes the screen without setting a result, so the caller gets
            // the default canceled result.
            finish();
        }
    }
}
