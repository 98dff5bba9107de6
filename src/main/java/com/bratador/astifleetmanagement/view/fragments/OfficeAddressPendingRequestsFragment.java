/*
 * Shows pending office-address requests in a one-column list. The list reloads when the fragment
 * resumes, when a "refreshpendingrequestsevent" broadcast arrives, or when the adapter calls
 * onRefreshRequested. Each reload opens a progress dialog and asks ManagerPendingRequestsPresenter
 * to fetch. On success the list is rebuilt from the JSON string that PreferenceHelper returns, not
 * from the object passed to the callback. The presenter is created while the broadcast receiver is
 * being registered, so onResume must register before it fetches.
 */
package com.bratador.astifleetmanagement.view.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.interfaces.ManagerPendingRequestsDataListener;
import com.bratador.astifleetmanagement.interfaces.ReFreshAdHocNormalPendingRequestsCancelListener;
import com.bratador.astifleetmanagement.models.ManagerPendingRequests;
import com.bratador.astifleetmanagement.models.OfficeLocation;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.others.utils.TransparentProgressDialog;
import com.bratador.astifleetmanagement.presenters.ManagerPendingRequestsPresenter;
import com.bratador.astifleetmanagement.view.adapters.PendingOfficeAddressRequestAdapter;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.Collections;

public class OfficeAddressPendingRequestsFragment extends Fragment implements ManagerPendingRequestsDataListener, ReFreshAdHocNormalPendingRequestsCancelListener {

    private View rootView;
    private Context context;
    /**
     * Static, so every instance of this class shares one value; it is set to true whenever this
     * fragment creates its view.
     */
    public static boolean isActive = false;
    private TransparentProgressDialog progressDialog;
    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Raw list of OfficeLocation items handed to the adapter; each rebuild replaces it with a new
     * list.
     */
    private ArrayList officeLocations;
    private PreferenceHelper preferenceHelper;
    private BroadcastReceiver refreshReceiver;
    private TextView emptyView;
    /**
     * Assigned only in registerRefreshReceiver, so it stays null until the first onResume.
     */
    ManagerPendingRequestsPresenter presenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull @NotNull LayoutInflater inflater, @Nullable @org.jetbrains.annotations.Nullable ViewGroup container, @Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_office_address_pending_requests, container, false);
        // The context is read from the container, so this method needs a non-null parent view.
        context = container.getContext();
        isActive = true;
        preferenceHelper = PreferenceHelper.getInstance();
        officeLocations = new ArrayList();
        bindViews();
        recyclerView.setHasFixedSize(true);
        // A grid with a span of 1 lays the items out as a single vertical column.
        layoutManager = new GridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(layoutManager);
        return rootView;
    }

    private void bindViews() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.office_address_recycler_view);
        emptyView = (TextView) rootView.findViewById(R.id.no_data_text);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration must come first because it is where the presenter is created; on the first
        // resume, fetching before it would find the presenter null.
        registerRefreshReceiver();
        showProgressDialog();
        presenter.fetchPendingRequests();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onStop() {
        // Unregisters and clears the receiver, so the next onResume registers a new one and makes
        // a new presenter along with it.
        if (refreshReceiver != null) {
            getActivity().unregisterReceiver(refreshReceiver);
            refreshReceiver = null;
        }
        super.onStop();
    }

    private void registerRefreshReceiver() {
        // The null check keeps the receiver from being registered twice between onResume and
        // onStop; the presenter is replaced only when a new receiver is built.
        if (refreshReceiver == null) {
            presenter = new ManagerPendingRequestsPresenter(this);
            IntentFilter intentFilter = new IntentFilter("refreshpendingrequestsevent");
            refreshReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Each matching broadcast runs a full refetch behind the shared progress
                    // dialog.
                    showProgressDialog();
                    presenter.fetchPendingRequests();
                }
            };
            Commonutils.registerReceiverCompat(getActivity(), refreshReceiver, intentFilter);
        }
    }

    private void showOfficeLocations() {
        officeLocations = new ArrayList();
        if (officeLocations.size() > 0) {
            officeLocations.clear();
        }
        // Parses the stored manager-requests JSON with Gson. A null result leaves the list empty,
        // which shows the empty-state text instead of the list.
        ManagerPendingRequests managerPendingRequests = new Gson().fromJson(preferenceHelper.getManagerRequestsData(), ManagerPendingRequests.class);
        if (managerPendingRequests != null) {
            for (OfficeLocation officeLocation : managerPendingRequests.getOfficeLocation()) {
                officeLocations.add(officeLocation);
            }
        }
        if (officeLocations.size() > 0) {
            // The display order is the reverse of the stored order: stored [A, B, C] shows as C,
            // B, A.
            Collections.reverse(officeLocations);
            // A new adapter is made on each rebuild and given this fragment, which lets it call
            // onRefreshRequested.
            adapter = new PendingOfficeAddressRequestAdapter(officeLocations, getActivity(), this);
            recyclerView.setAdapter(adapter);
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    private void showProgressDialog() {
        // A new dialog opens only when none is showing, so overlapping reloads share one dialog.
        if (!Commonutils.isDialogShowing(progressDialog)) {
            progressDialog = Commonutils.showProgressDialogAsync(getActivity(), "Please wait fetching data..");
        }
    }

    @Override
    public void onPendingRequestApproved(String message) {
        Commonutils.dismissProgressDialogOnUi(progressDialog);
    }

    @Override
    public void onPendingRequestFetched(ManagerPendingRequests managerPendingRequests) {
        // The dialog is dismissed before the list is rebuilt; the callback argument is not read.
        Commonutils.dismissProgressDialogOnUi(progressDialog);
        showOfficeLocations();
    }

    @Override
    public void onPendingRequestRejected(String message) {

    }

    @Override
    public void onPendingRequestFailed(String message) {

    }

    @Override
    public void onRefreshRequested() {
        showProgressDialog();
        presenter.fetchPendingRequests();
    }
}
