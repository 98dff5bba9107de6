/*
 * Lets the user pick a stop from a list passed in as JSON, then hands the choice back to the
 * caller. onCreate binds the views, attaches the search and click listeners, then parses the
 * intent's "stopList" extra, drops the stop marked as default and shows the rest. Typing narrows
 * the shown list by address text. Tapping a row does four things: it writes the stop to the
 * application controller and the preference helper, consumes one-shot static flags on ProfileStep3
 * and MyProfile, sets the result and closes the screen. lstStopsDetailsData keeps the full list,
 * while addressFinderAdapter always wraps whichever list is on screen.
 */
package com.bratador.astifleetmanagement.view.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.models.StopsDetailsData;
import com.bratador.astifleetmanagement.others.application.ApplicationController;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.view.adapters.AddressFinderAdapter;
import com.bratador.astifleetmanagement.view.fragments.MyProfile;
import com.bratador.astifleetmanagement.view.fragments.ProfileStep3;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AddressFinderActivity extends AppCompatActivity {
    /**
     * The only result code this screen sets; leaving by back press keeps the default cancelled
     * result.
     */
    public static final int RESULT_FOUND_ADDRESS = 125;
    private EditText addressEditText;
    private ListView addressListView;
    private LinearLayout datLayout, noDataLayout;
    /**
     * Full list parsed from the intent, minus the default stop; filtering builds new lists and
     * never changes this one, so clearing the search brings every stop back.
     */
    private List<StopsDetailsData> lstStopsDetailsData = new ArrayList<>();
    private AddressFinderAdapter addressFinderAdapter;

    /**
     * This method will be called when user enters address to search for.
     *
     * @param text --> current text in the address edit text
     */
    private void addressEditTextOnTextChanged(String text) {
        // Matching is a case-insensitive substring test because both sides are lowercased: typing
        // "main" keeps a stop whose address is "12 MAIN Road". Text that isNullString rejects
        // shows the full list again.
        if (!Commonutils.isNullString(text)) {
            List<StopsDetailsData> filterAddressList = new ArrayList<>();
            if (!Commonutils.isNullObject(lstStopsDetailsData) && !lstStopsDetailsData.isEmpty()) {
                for (StopsDetailsData stops:lstStopsDetailsData) {
                    if (stops.getStopAddress().toLowerCase().contains(text.toLowerCase())) {
                        filterAddressList.add(stops);
                    }
                }
            }
            // An empty match list makes setDataToListView hide the list and show the no-data
            // layout.
            setDataToListView(filterAddressList);
        } else {
            setDataToListView(lstStopsDetailsData);
        }
    }

    /**
     * This method will be called when a item is clicked in the list view
     *
     * @param position --> position of clicked item
     */
    private void addressListViewOnItemClick(int position) {
        // The position indexes the adapter of the list now shown, which may be a filtered subset,
        // so the item is read from the adapter and not from lstStopsDetailsData.
        StopsDetailsData item = (StopsDetailsData) addressFinderAdapter.getItem(position);
        ApplicationController.getInstance().setSelectedStopAddress(item.getStopAddress());

        // The chosen stop goes back under the "selectedAddress" extra with RESULT_FOUND_ADDRESS;
        // besides the result, it is also written to the shared state below.
        Intent returnIntent = new Intent();
        returnIntent.putExtra("selectedAddress",item);
        setResult(RESULT_FOUND_ADDRESS,returnIntent);


        PreferenceHelper preferenceHelper=PreferenceHelper.getInstance();
        preferenceHelper.setStopAddress(item.getStopAddress());
        // Concatenating with an empty string turns the id into a String, e.g. 42 becomes "42".
        ApplicationController.selectedStopId=""+item.getStopId();
        ApplicationController.selectedStopLatitude=item.getStopLattitude();
        ApplicationController.selectedStopLongitude=item.getStopLongitude();




        // Each request flag is cleared when consumed so a later pick is not applied to the same
        // field, and the matching edited flag is set after the edited name and id are saved. If
        // several flags are set at once every matching block runs, so one stop can fill both drop
        // and pick-up.
        if (ProfileStep3.dropAddressSelected){
            ProfileStep3.dropAddressSelected=false;
            preferenceHelper.setEditedEmpDropName(item.getStopAddress());
            preferenceHelper.setEditedEmpDropId(item.getStopId());
            ProfileStep3.dropEdited =true;

        }
        if (ProfileStep3.pickUpAddressSelected){
            ProfileStep3.pickUpAddressSelected=false;
            preferenceHelper.setEditedEmpPickUpName(item.getStopAddress());
            preferenceHelper.setEditedEmpPickUpId(item.getStopId());
            ProfileStep3.pickUpEdited=true;


        }

        if (MyProfile.dropStopsRequested){
            MyProfile.dropStopsRequested=false;
            preferenceHelper.setEditedEmpDropName(item.getStopAddress());
            preferenceHelper.setEditedEmpDropId(item.getStopId());
            MyProfile.dropEdited =true;
        }
        if (MyProfile.pickUpStopsRequested){
            MyProfile.pickUpStopsRequested=false;
            preferenceHelper.setEditedEmpPickUpName(item.getStopAddress());
            preferenceHelper.setEditedEmpPickUpId(item.getStopId());
            MyProfile.pickUpEdited=true;
        }
        // finish() runs after setResult, so the caller receives the result when this screen
        // closes.
        finish();
    }

    /**
     * This method will store all the ids of widget from XML
     */
    private void generateId() {
        addressEditText = findViewById(R.id.addressEditText);
        addressListView = findViewById(R.id.addressListView);
        datLayout = findViewById(R.id.dataLayout);
        noDataLayout = findViewById(R.id.noDataLayout);
    }

    /**
     * This method will do all the operations that has to be performed on time of launch
     */
    private void processIntent() {
        // When the extra is missing or isNullString rejects it, nothing is parsed and the views
        // keep their inflated state.
        String stopList = getIntent().getStringExtra("stopList");
        if (!Commonutils.isNullString(stopList)) {
            Type stopType = new TypeToken<List<StopsDetailsData>>(){}.getType();
            lstStopsDetailsData  = new Gson().fromJson(stopList, stopType);
            if (!Commonutils.isNullObject(lstStopsDetailsData) && !lstStopsDetailsData.isEmpty()){
                // The loop keeps the last stop flagged as default; only that one stop is removed
                // below.
                StopsDetailsData StopsDetailsData = null;
                for (StopsDetailsData stops : lstStopsDetailsData) {
                    if (stops.isDefaultStop()){
                        StopsDetailsData = stops;
                    }
                }
                if (!Commonutils.isNullObject(StopsDetailsData)){
                    lstStopsDetailsData.remove(StopsDetailsData);
                }
                // If removing the default stop leaves the list empty, setDataToListView shows the
                // no-data layout.
                setDataToListView(lstStopsDetailsData);
            }else {
                addressListView.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * This method will register events to the views
     */
    private void registerEvents() {
        addressEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Runs on every keystroke, rebuilding the filtered list and the adapter each time.
                addressEditTextOnTextChanged(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        addressListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                addressListViewOnItemClick(i);
            }
        });
    } /* End of RegisterEvents Method */

    /**
     * This method will set data to the list view
     *
     * @param addressList --> list that has to be set to the list view
     */
    private void setDataToListView(List<StopsDetailsData> addressList) {
        // A new adapter is made for each list passed in, so addressFinderAdapter always matches
        // the visible rows; on a null or empty list the old adapter stays but the list is hidden,
        // so no click can reach it.
        if (!Commonutils.isNullObject(addressList) && !addressList.isEmpty()) {
            addressFinderAdapter = new AddressFinderAdapter(AddressFinderActivity.this, addressList);
            addressListView.setAdapter(addressFinderAdapter);
            addressListView.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
        } else {
            addressListView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        }
    } /* End of setDataToListView Method */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_finder);
        // Views must be bound before registerEvents and processIntent use them.
        generateId();
        registerEvents();
        processIntent();

    }
}
