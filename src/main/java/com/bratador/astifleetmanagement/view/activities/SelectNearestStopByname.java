/*
 * Lets the user search the stops by typing part of a stop address and pick one from the
 * suggestions. getAllStops fetches the list under code 42. Each successful response fills the
 * suggestion array and an address-to-stop-id map. Picking a suggestion looks up the stop id and
 * calls getNearestBusofSelectedStop, which requests the same endpoint under code 2. Both codes run
 * identical parsing, so every pick rebuilds the suggestions, and on a 401 either request is sent
 * again.
 */
package com.bratador.astifleetmanagement.view.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.interfaces.AsyncTaskCompleteListener;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.models.StopsDetailsData;
import com.bratador.astifleetmanagement.others.application.LoggerManager;
import com.bratador.astifleetmanagement.others.networking.HttpRequester1;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.others.utils.Const;
import com.bratador.astifleetmanagement.others.utils.Parse;
import com.bratador.astifleetmanagement.others.utils.TransparentProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class SelectNearestStopByname extends AppCompatActivity implements AsyncTaskCompleteListener {
    static String TAG = SelectNearestStopByname.class.getName();


    AutoCompleteTextView text;
    /**
     * Suggestion strings, one per parsed stop, in the same order as StopsDetailsDatas.
     */
    String[] languages;
    TransparentProgressDialog progressDialog;
    private ArrayList<StopsDetailsData> StopsDetailsDatas;
    /**
     * Last picked stop id, kept so that the 401 retry for code 2 can repeat the call.
     */
    private int mStopId;
/**
 * Maps each stop address to its id. When addresses repeat, the later stop's id wins: two stops at
 * "Main Gate" with ids 5 then 9 leave 9. Entries are only added, never cleared, so addresses from
 * earlier responses stay in the map.
 */
HashMap<String,Integer>AddressHashMap=new HashMap<>();
    PreferenceHelper preferenceHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_nearest_stop_byname);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        text = (AutoCompleteTextView) findViewById(R.id.ed_autocomplete_places);

        preferenceHelper = PreferenceHelper.getInstance();
        getAllStops();
        // The list is reassigned whenever a response is parsed, so this empty list only holds
        // until then.
        StopsDetailsDatas = new ArrayList<>();

    }

    private void getAllStops() {
        // Any open dialog is closed before a new one is shown, so a 401 retry does not stack
        // dialogs.
        if (progressDialog != null) {
            progressDialog.dismissAllowingStateLoss();
        }
        progressDialog = Commonutils.showProgressDialog(this, "Fetching Stops List..");
        HashMap<String, String> map = new HashMap<>();
        // The employee id is part of the path, so the list is fetched for the logged-in employee.
        map.put("url", "GetAllStopsV2/"+preferenceHelper.getEmployeeId());
        LoggerManager.getLoggerManager().logInfoMessage("AddStops", "map" + map);
        new HttpRequester1(this, Const.statusNone, map, 42, this);
    }

    @Override
    public void onTaskCompleted(String response, int serviceCode, Object object) {
        LoggerManager.getLoggerManager().logInfoMessage("AddStops", "&&&&" + response);
        // The dialog is closed for every response, whichever code it carries.
        Commonutils.dismissProgress(progressDialog);
        switch (serviceCode) {
            // Code 2 answers the request made after a pick. It is parsed exactly as code 42.
            case 2:
                if (response != null) {
                    StopsDetailsDatas = new Parse(getApplicationContext()).parseStops(response, null);
                    LoggerManager.getLoggerManager().logInfoMessage(TAG, "StopsDetailsDatasSize" + StopsDetailsDatas.size());
                    languages = new String[StopsDetailsDatas.size()];
                    if(StopsDetailsDatas!=null&&StopsDetailsDatas.size()>0) {
                    for(int i=0; i<StopsDetailsDatas.size(); i++) {
                        // Each suggestion is the stop's address, and the same address becomes the
                        // key for its id in AddressHashMap.
                        languages[i] = new String(StopsDetailsDatas.get(i).getStopAddress());
                        LoggerManager.getLoggerManager().logInfoMessage(TAG, "StopsDetailsDatasSize" + StopsDetailsDatas.get(i).getStopAddress());
                        LoggerManager.getLoggerManager().logInfoMessage(TAG, "StopsgetStopId" + StopsDetailsDatas.get(i).getStopId());
                        AddressHashMap.put(StopsDetailsDatas.get(i).getStopAddress(),StopsDetailsDatas.get(i).getStopId());
                    }

                    ArrayAdapter<String> adapter = new ArrayAdapter<String>
                            (this, android.R.layout.simple_list_item_1, languages);

                    text.setAdapter(adapter);
                    // Suggestions start to appear after one typed character.
                    text.setThreshold(1);
                    text.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                            // The item is an address string that was also put into the map, so the
                            // lookup finds its id.
                            String selection = (String) parent.getItemAtPosition(position);
                            Toast.makeText(getApplicationContext(), selection, Toast.LENGTH_LONG).show();
                     int StopId=AddressHashMap.get(selection);
                            LoggerManager.getLoggerManager().logInfoMessage(TAG, "StopId" + StopId);
                            Toast.makeText(getApplicationContext(), StopId+"", Toast.LENGTH_LONG).show();
                            // Picking a stop starts another fetch under code 2.
                            getNearestBusofSelectedStop(StopId);
                        }
                    });
                    }

                }
                break;
            // Code 42 answers the first list request from onCreate or its 401 retry.
            case 42:
                if (response != null) {
                    StopsDetailsDatas = new Parse(getApplicationContext()).parseStops(response, null);
                    LoggerManager.getLoggerManager().logInfoMessage(TAG, "StopsDetailsDatasSize" + StopsDetailsDatas.size());
                     languages = new String[StopsDetailsDatas.size()];
                    if(StopsDetailsDatas!=null&&StopsDetailsDatas.size()>0) {
                    for(int i=0; i<StopsDetailsDatas.size(); i++) {
                        languages[i] = new String(StopsDetailsDatas.get(i).getStopAddress());
                        LoggerManager.getLoggerManager().logInfoMessage(TAG, "StopsDetailsDatasSize" + StopsDetailsDatas.get(i).getStopAddress());
                        LoggerManager.getLoggerManager().logInfoMessage(TAG, "StopsgetStopId" + StopsDetailsDatas.get(i).getStopId());
                        AddressHashMap.put(StopsDetailsDatas.get(i).getStopAddress(),StopsDetailsDatas.get(i).getStopId());
                    }

                    ArrayAdapter<String> adapter = new ArrayAdapter<String>
                            (this, android.R.layout.simple_list_item_1, languages);

                    text.setAdapter(adapter);
                    text.setThreshold(1);
                    text.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                            String selection = (String) parent.getItemAtPosition(position);
                            Toast.makeText(getApplicationContext(), selection, Toast.LENGTH_LONG).show();
                            int StopId=AddressHashMap.get(selection);
                            LoggerManager.getLoggerManager().logInfoMessage(TAG, "StopId" + StopId);
                            Toast.makeText(getApplicationContext(), StopId+"", Toast.LENGTH_LONG).show();
                            getNearestBusofSelectedStop(StopId);
                        }
                    });
                    }

                }
                break;
        }

    }

    @Override
    public void onError(int serviceCode, int errorCode, Object object) {
        LoggerManager.getLoggerManager().logInfoMessage(TAG, "SelectNearestStopByname&&&&Error");
        // On 401 the request is sent again
        switch (serviceCode) {
            case 2:
                if (errorCode == 401) {
                    getNearestBusofSelectedStop(mStopId);
                } else {
                    // Other errors only close the dialog; any suggestions already attached stay in
                    // place.
                    Commonutils.dismissProgress(progressDialog);
                }
                break;
            case 42:
                if (errorCode == 401) {
                    getAllStops();
                } else {
                    Commonutils.dismissProgress(progressDialog);
                }
                break;
        }

    }


    /**
     * Stores the picked id for the retry path. Then, only when Commonutils.isMeaningful accepts
     * the stored employee id, it replaces any open dialog and sends GetAllStopsV2 for that
     * employee under code 2. If the id is not accepted, nothing is sent and no dialog appears.
     */
    private void getNearestBusofSelectedStop(int StopId) {
        mStopId= StopId;
        if (Commonutils.isMeaningful(PreferenceHelper.getInstance().getEmployeeId())) {
            if (progressDialog != null) {
                progressDialog.dismissAllowingStateLoss();
            }
            progressDialog = Commonutils.showProgressDialog(this, "Fetching Nearest Bus..");
            HashMap<String, String> map = new HashMap<>();
            map.put("url", "GetAllStopsV2/"+ PreferenceHelper.getInstance().getEmployeeId());
            LoggerManager.getLoggerManager().logInfoMessage(TAG, "NearestStopmap" + map);
            new HttpRequester1(this, Const.statusNone, map, 2, this);
        }

    }


}
