/*
 * Shows the bus schedules for one date, which arrive as JSON strings in the fragment arguments,
 * and opens a schedule detail screen when a row is tapped. onCreateView inflates the layout, binds
 * the views and the click listener, parses the arguments into scheduleList and leaveList, and
 * either builds the adapter or shows the empty state. It then sends a request for the employee's
 * schedule leaves. While resumed, it registers itself in a static field on ScheduleViewFragment,
 * so an unsubscribe there removes the matching row here. The views must be bound before the
 * arguments are read, because both display paths touch them.
 */
package com.bratador.astifleetmanagement.view.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.taldavo.library.LoggerManager;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.interfaces.AsyncTaskCompleteListener;
import com.bratador.astifleetmanagement.interfaces.ScheduleUnSubscribeListener;
import com.bratador.astifleetmanagement.models.BusDetailsData;
import com.bratador.astifleetmanagement.models.EmployeeScheduleLeavesResObj;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.others.networking.HttpRequester1;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.others.utils.Const;
import com.bratador.astifleetmanagement.view.activities.ScheduleViewActivity;
import com.bratador.astifleetmanagement.view.adapters.BusScheduleLeaveAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SchedulesVehicleInfoFragment extends Fragment implements ScheduleUnSubscribeListener, AsyncTaskCompleteListener {
    /**
     * Set to true the first time the fragment becomes visible to the user and never reset
     * afterwards.
     */
    boolean userVisibleLoaded = false;
    private View rootView;
    private ListView scheduleListView;
    private LinearLayout emptyStateLayout;
    /**
     * Raw list of BusDetailsData. The adapter is built over this same list, so a row position is
     * also an index into it.
     */
    private List scheduleList;
    /**
     * Leave records passed to the adapter together with the schedules.
     */
    List leaveList;
    private BusScheduleLeaveAdapter scheduleAdapter;
    String selectedDate;
    /**
     * Replaced with a new empty list each time a row is opened.
     */
    ArrayList pendingSelections;
    private PreferenceHelper preferenceHelper;

    public SchedulesVehicleInfoFragment() {
    }

    private void findViews() {
        emptyStateLayout = (LinearLayout) rootView.findViewById(R.id.Oc);
        scheduleListView = (ListView) rootView.findViewById(R.id.gf);
    }

    /**
     * Tapping the third row, for example, reads element 2 and passes its schedule id as
     * "requestid" and its stop id as "stopid" to ScheduleViewActivity.
     */
    private void openScheduleView(AdapterView<?> adapterView, View view, int position,
                                  long id) {
        Bundle bundle = new Bundle();
        bundle.putString("requestid", ((BusDetailsData) scheduleList.get(position)).getScheduleId());
        bundle.putString("stopid",((BusDetailsData) scheduleList.get(position)).getStopId());
        Intent intent = new Intent(getActivity(), ScheduleViewActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
        pendingSelections = new ArrayList();
    }

    /**
     * Builds a new adapter on every call, so after a removal the rows are rebuilt from the current
     * list. A null or empty list, or a detached fragment, shows the empty state instead.
     */
    private void showScheduleList() {
        if (Commonutils.isNullObject(scheduleList) ||
                scheduleList.isEmpty() || getActivity() == null) {
            showEmptyState();
            return;
        }
        scheduleAdapter = new BusScheduleLeaveAdapter(getActivity(), scheduleList,"",selectedDate,leaveList);
        scheduleListView.setAdapter(scheduleAdapter);
    }

    /**
     * Reads three string arguments: "selectedDate", the schedule JSON under "scheduleList" and the
     * leave JSON under "Leaveemployee".
     */
    private void readArguments() {

        Bundle bundle = getArguments();
        if (!Commonutils.isNullObject(bundle)) {
            selectedDate = bundle.getString("selectedDate");
            final String scheduleListStr = bundle.getString("scheduleList");
            String leaveemp=bundle.getString("Leaveemployee");
            // The leave JSON is parsed only when the schedule JSON string is present.
            if (!Commonutils.isNullString(scheduleListStr)) {
                // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
                // EmployeeScheduleLeavesResObj items rather than generic maps.
                Type type = new TypeToken<List<EmployeeScheduleLeavesResObj>>() {
                }.getType();
                Gson gson = new Gson();
                leaveList = gson.fromJson(leaveemp, type);
            }
            if (!Commonutils.isNullString(scheduleListStr)) {

                Type type = new TypeToken<List<BusDetailsData>>() {
                }.getType();
                Gson gson = new Gson();
                scheduleList = gson.fromJson(scheduleListStr, type);
                showScheduleList();
            } else {
                showEmptyState();
            }
        } else {
            showEmptyState();
        }

    }

    private void setListeners() {
        scheduleListView.setOnItemClickListener((adapterView, view, position, id) -> openScheduleView(adapterView, view, position, id));
    }

    /**
     * Hides the list and shows the placeholder layout.
     */
    private void showEmptyState() {

        emptyStateLayout.setVisibility(View.VISIBLE);
        scheduleListView.setVisibility(View.GONE);
    }

    @Override
    public void onTaskCompleted(String response, int serviceCode, Object object) {


    }

    @Override
    public void onError(int serviceCode, int resultCode, Object object) {

    }

    /**
     * The request map carries only a "url" entry of the form "ScheduleLeave/" plus the stored
     * employee id. This fragment is the callback, with service code 107.
     */
    public void loadScheduleLeaves() {

        String employeeId= preferenceHelper.getEmployeeId();
        HashMap<String, String> map = new HashMap<>();
        map.put("url", "ScheduleLeave/"+ employeeId);
        LoggerManager.getInstance().logWarning(MetroToOffice.toOfficeType, "map" + map);
        new HttpRequester1(getActivity(), Const.statusNone,
                map, 107, this);

    }

    /**
     * Searches for the first schedule whose id matches, ignoring case, removes it and redisplays
     * the list. If one schedule remains and it is removed, showScheduleList finds an empty list
     * and switches to the empty state.
     */
    @Override
    public void onScheduleUnsubscribed(String scheduleId) {
        BusDetailsData busDetailsData = null;
        for (Object obj : scheduleList) {
            BusDetailsData info = (BusDetailsData) obj;
            if (info.getScheduleId().equalsIgnoreCase(scheduleId)) {
                busDetailsData = info;
                break;
            }
        }
        if (!Commonutils.isNullObject(busDetailsData)) {
            scheduleList.remove(busDetailsData);
            scheduleAdapter.notifyDataSetChanged();
        }
        showScheduleList();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Order matters: preferences and views are ready before readArguments and
        // loadScheduleLeaves use them.
        rootView = inflater.inflate(R.layout.j3, container, false);
        preferenceHelper = PreferenceHelper.getInstance();
        findViews();
        setListeners();
        readArguments();
        loadScheduleLeaves();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-registered on every resume, so the most recently resumed instance receives
        // unsubscribe callbacks.
        ScheduleViewFragment.unSubscribeListener = this;
    }

    @Override
    public void onDestroy() {
        // Cleared only when the field still points at this instance, so destroying an older
        // fragment does not unregister a newer one.
        if (ScheduleViewFragment.unSubscribeListener == this) {
            ScheduleViewFragment.unSubscribeListener = null;
        }
        super.onDestroy();
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (!userVisibleLoaded) {
                userVisibleLoaded = true;


            }
        }
    }



}
