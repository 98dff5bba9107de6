/*
 * Shows the completed cab requests handed in as JSON arguments, minus any whose request id is
 * listed in ApplicationController.pendingItems. onCreateView binds views and parses the arguments,
 * which already shows the list or the empty state; each onResume then filters the same list in
 * place and builds a fresh adapter. The adapter reports user actions back through the
 * CabRequstActionListener methods, which either fire the application's back-press dispatch or open
 * a result activity and close the host.
 */
package com.bratador.astifleetmanagement.view.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.interfaces.CabRequstActionListener;
import com.bratador.astifleetmanagement.models.CabRequestStatusPojo;
import com.bratador.astifleetmanagement.others.application.ApplicationController;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.view.activities.SuccessFullCancelledLeaveActivity;
import com.bratador.astifleetmanagement.view.activities.SuccessfullAppliedLeaveActivity;
import com.bratador.astifleetmanagement.view.adapters.CabRequestsStatusAdapter;

import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.List;

public class CompletedCabRequestsFragment extends Fragment implements CabRequstActionListener {
    private View rootView;
    private FragmentActivity hostActivity;
    private String selectedDate;
    /**
     * Parsed from the "requestIdsDate" argument and passed to the adapter; stays null if that
     * argument is absent.
     */
    private List requestIdDates;
    /**
     * Parsed request list that removeRequestsById shrinks in place, so removals carry over to
     * later onResume calls.
     */
    private List completedRequests;
    private ListView requestsListView;
    private LinearLayout emptyStateLayout;
    private CabRequestsStatusAdapter requestsAdapter;

    /**
     * For each pending id, removes the first completed request whose request id equals it; the
     * break stops the scan right after removal, so the shifted indices are never read and later
     * duplicates stay. With no pending ids or no requests it just redisplays.
     */
    private void removeRequestsById() {
        List pendingIds = ApplicationController.getInstance().pendingItems;
        if (Commonutils.isNullObject(pendingIds) || pendingIds.isEmpty()
                || Commonutils.isNullObject(completedRequests) || completedRequests.isEmpty()
        ) {
            showRequests();
            return;
        }
        Iterator pendingIterator = pendingIds.iterator();
        while (pendingIterator.hasNext()) {
            Object id = pendingIterator.next();
            for (int i = 0; i < completedRequests.size(); i++) {
                if (!((CabRequestStatusPojo)
                        completedRequests.get(i)).getRes_Obj().getRequestId().equals(id)) {
                    continue;
                }
                completedRequests.remove(i);
                break;
            }
        }
        showRequests();
    }

    private void findViews() {
        requestsListView = (ListView) rootView.findViewById(R.id.C6);
        emptyStateLayout = (LinearLayout) rootView.findViewById(R.id.Kc);
    }

    /**
     * Static so it can be passed as a method reference to runOnUiThread; it holds no fragment
     * state.
     */
    private static void reloadAppData() {
        ApplicationController.getInstance().dispatchBackPressed();
    }

    /**
     * Builds a new adapter on each call, so the list always reflects the current contents of
     * completedRequests.
     */
    private void showRequests() {
        if (Commonutils.isNullObject(completedRequests) || completedRequests.isEmpty()) {
            showEmptyState();
        } else {
            requestsAdapter = new CabRequestsStatusAdapter(
                    hostActivity, completedRequests,
                    requestIdDates, selectedDate,
                    getActivity().getSupportFragmentManager(), this);
            requestsListView.setAdapter(requestsAdapter);
        }
    }

    /**
     * No arguments, or no "completedCabRequests" string, leads to the empty state; the date and
     * request-date values are optional and read first so the adapter gets them.
     */
    private void readArguments() {
        Bundle extras = getArguments();
        if (Commonutils.isNullObject(extras)) {
            showEmptyState();
            return;
        }
        selectedDate = extras.getString("selectedDate");
        String raw_request_dates = extras.getString("requestIdsDate");
        if (!Commonutils.isNullString(raw_request_dates)) {
            Type type = new TypeToken<List<String>>() {
            }.getType();
            requestIdDates = new Gson().fromJson(raw_request_dates, type);
        }
        String raw_end_requests = extras.getString("completedCabRequests");
        if (!Commonutils.isNullString(raw_end_requests)) {
            Type type = new TypeToken<List<CabRequestStatusPojo>>() {
            }.getType();
            completedRequests = new Gson().fromJson(raw_end_requests, type);
            showRequests();
            return;
        }
        showEmptyState();
    }

    /**
     * Only hides the list and shows the placeholder; it does not touch completedRequests.
     */
    private void showEmptyState() {
        requestsListView.setVisibility(View.GONE);
        emptyStateLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCabRequestConfirmed() {
        if (getActivity() == null)
            return;
        // Run on the UI thread because the listener may be called from outside it.
        getActivity().runOnUiThread(CompletedCabRequestsFragment::reloadAppData);
    }

    @Override
    public void onCabRequestCancelled() {
        if (getActivity() == null)
            return;
        // Starts SuccessfullAppliedLeaveActivity and closes the host so the user cannot return to
        // this list.
        startActivity(new Intent(getActivity(), SuccessfullAppliedLeaveActivity.class));
        getActivity().finish();
    }

    @Override
    public void onCabRequestEdited() {
        if (getActivity() == null) return;
        startActivity(new Intent(
                getActivity(), SuccessFullCancelledLeaveActivity.class));
        getActivity().finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.N0, container, false);
        hostActivity = getActivity();
        // Views are bound before arguments are read, since readArguments may call showRequests or
        // showEmptyState at once.
        findViews();
        readArguments();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        removeRequestsById();
    }
}
