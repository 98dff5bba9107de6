/*
 * Lets the user pick one of the company's office stops and returns it to the caller. onCreate
 * sends a request for the employee's office locations with service code 81. onTaskCompleted passes
 * the body to processResponse, which keeps the res_Obj array as JSON text in mStopData when
 * Success is true. processIntent then turns that text into the CompanyStopsData list shown through
 * setDataToListView. Typing in the search box filters that list, and tapping an entry copies the
 * stop into static ApplicationController fields, attaches it to the result Intent and finishes. A
 * failed request is sent once more, and leaving with Back resets
 * AdHocCabRequestFragment.awaitingCompanyAddress.
 */
package com.bratador.astifleetmanagement.view.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.interfaces.AsyncTaskCompleteListener;
import com.bratador.astifleetmanagement.models.CompanyStopsData;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.others.application.ApplicationController;
import com.bratador.astifleetmanagement.others.networking.HttpRequester1;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.others.utils.Const;
import com.bratador.astifleetmanagement.view.adapters.CompanyAddressFinderAdapter;
import com.bratador.astifleetmanagement.view.fragments.AdHocCabRequestFragment;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InvokeCompanyAddressFinderActivity extends AppCompatActivity implements AsyncTaskCompleteListener {

    /**
     * Passed to setResult as the result code, not used as a request code, so the caller gets 126
     * instead of RESULT_OK when a stop is chosen.
     */
    public static int REQUEST_COMPANY_STOP = 126;
    private EditText addressEditText;
    private ListView addressListView;
    private PreferenceHelper preferenceHelper;
    /**
     * Starts empty, so filtering before the response arrives finds no matches. processIntent
     * replaces the whole list with the Gson result.
     */
    private List<CompanyStopsData> lstStopsDetailsData = new ArrayList<>();
    private CompanyAddressFinderAdapter addressFinderAdapter;
    private LinearLayout datLayout, noDataLayout;
    private String mStopData;
    /**
     * Only ever set to true, so each activity instance retries the request at most once.
     */
    private boolean isRetried = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_addressfinder);
        preferenceHelper = PreferenceHelper.getInstance();
        // The request goes out before generateId, but the response handling writes to
        // addressListView and both layouts, so it relies on the callback arriving after the views
        // are found.
        getOfficeLocations();
        generateId();
        registerEvents();
    }


    private void generateId() {
        addressEditText = findViewById(R.id.address_edit_text);
        addressListView = findViewById(R.id.address_list_view);
        datLayout = findViewById(R.id.data_layout);
        noDataLayout = findViewById(R.id.no_data_layout);
    }

    private void registerEvents() {
        addressEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                addressEditTextOnTextChanged(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        addressListView.setOnItemClickListener((parent, view, position, id) ->
                addressListViewOnItemClick(position));
    }

    private void addressEditTextOnTextChanged(String addressString) {
        if (!Commonutils.isNullString(addressString)) {
            List<CompanyStopsData> stopsData = new ArrayList<>();
            if (!Commonutils.isNullObject(lstStopsDetailsData) && !lstStopsDetailsData.isEmpty()) {
                for (CompanyStopsData companyData : lstStopsDetailsData) {

                    // This is a case-insensitive substring match on the address: typing "gAtE"
                    // matches an address containing "Gate".
                    if (companyData.getAddress().toLowerCase().contains(addressString.toLowerCase())) {
                        stopsData.add(companyData);
                    }
                }
            }
            setDataToListView(stopsData);
        } else {
            // An empty search box brings back the full, unfiltered list.
            setDataToListView(lstStopsDetailsData);
        }
    }


    private void addressListViewOnItemClick(int position) {
        // getItem reads whichever adapter is currently set, so a position in a filtered list maps
        // to the filtered entry, not to lstStopsDetailsData.
        CompanyStopsData companyData = (CompanyStopsData
        ) addressFinderAdapter.getItem(position);
        // Concatenating with an empty string turns the id into a String.
        ApplicationController.officeStopId = companyData.getId() + "";
        ApplicationController.officeLatitude = companyData.getLatitude();
        ApplicationController.officeLongitude = companyData.getLongitude();
        ApplicationController.officeCompanyId = companyData.getCompanyId();
        ApplicationController.officeAddress = companyData.getAddress();
        Intent intent = new Intent();
        // Passing CompanyStopsData to putExtra requires it to be Parcelable or Serializable.
        intent.putExtra("selectedCompanyAddress", companyData);
        setResult(REQUEST_COMPANY_STOP, intent);
        // This path finishes without resetting AdHocCabRequestFragment.awaitingCompanyAddress; in
        // this class only onBackPressed does that.
        finish();
    }


    public void getOfficeLocations() {
        try {
            HashMap<String, String> commandMap = new HashMap<>();
            // The endpoint path carries the employee id from PreferenceHelper, and 81 is the
            // service code that onTaskCompleted and onError match on.
            commandMap.put("url", "getOfficeLocationByEmployeeId/" + preferenceHelper.getEmployeeId());
            new HttpRequester1(this, Const.statusNone, commandMap, 81, this);
        } catch (Exception ex) {
            ex.toString();
        }
    }

    @Override
    public void onTaskCompleted(String response, int serviceCode, Object object) {
        switch (serviceCode) {
            case 81:
                try {
                    processResponse(response);
                } catch (Exception ex) {
                    ex.toString();
                }
                break;
        }
    }

    @Override
    public void onError(int serviceCode, int statusCode, Object object) {
        switch (serviceCode) {
            case 81:
                // Only the first error for code 81 sends the same request again; later errors
                // leave the list as it is.
                if (!isRetried) {
                    isRetried = true;
                    getOfficeLocations();
                }
                break;
        }
    }

    private void processResponse(String response) {
        if (response != null) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                // optBoolean returns false when Success is missing or can't be read as a boolean,
                // and such responses leave the screen unchanged.
                boolean success = jsonObject.optBoolean("Success");
                if (success) {
                    JSONArray jsonArray = jsonObject.optJSONArray("res_Obj");
                    // If res_Obj is absent, mStopData keeps its previous value, and processIntent
                    // works from that value.
                    if (jsonArray != null) {
                        mStopData = jsonArray.toString();
                    }
                    processIntent();
                }
            } catch (JSONException ex) {
                ex.toString();
            }
        }
    }


    private void processIntent() {
        try {
            if (!Commonutils.isNullString(mStopData)) {
                // The anonymous TypeToken subclass keeps the generic List<CompanyStopsData> type,
                // so Gson builds CompanyStopsData objects instead of plain maps.
                Type listType = new TypeToken<List<CompanyStopsData>>() {
                }.getType();
                lstStopsDetailsData = new Gson().fromJson(mStopData, listType);
                if (!Commonutils.isNullObject(lstStopsDetailsData) && !lstStopsDetailsData.isEmpty()) {
                    setDataToListView(lstStopsDetailsData);
                } else {
                    datLayout.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception ex) {
            ex.toString();
        }
    }

    private void setDataToListView(List<CompanyStopsData> lstStopsDetailsData) {
        // The parameter shadows the field, so a filtered list can be shown without replacing the
        // full list kept in the field.
        if (!Commonutils.isNullObject(lstStopsDetailsData) && !lstStopsDetailsData.isEmpty()) {
            // A new adapter is created on every call, including every keystroke in the search box.
            addressFinderAdapter = new CompanyAddressFinderAdapter(this, lstStopsDetailsData);
            addressListView.setAdapter(addressFinderAdapter);
            datLayout.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
        } else {
            datLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // The flag is reset to false before the default back handling finishes the activity.
        AdHocCabRequestFragment.awaitingCompanyAddress = false;
        super.onBackPressed();
    }
}
