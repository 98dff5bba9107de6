/*
 * Shows pending home address change requests in a one-column list and reloads them when the
 * fragment resumes, when a "refreshpendingrequestsevent" broadcast arrives, or when
 * onRefreshRequested is called. Each reload shows a progress dialog and calls
 * presenter.fetchPendingRequests. The presenter answers through onPendingRequestFetched, which
 * rebuilds the list from the JSON held by PreferenceHelper rather than from the object passed in.
 * The presenter is created inside registerRefreshReceiver, so onResume must call that before
 * fetching. The receiver registered on resume is unregistered in onStop.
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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.interfaces.ManagerPendingRequestsDataListener;
import com.bratador.astifleetmanagement.interfaces.ReFreshAdHocNormalPendingRequestsCancelListener;
import com.bratador.astifleetmanagement.models.AddressChange;
import com.bratador.astifleetmanagement.models.ManagerPendingRequests;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.others.utils.TransparentProgressDialog;
import com.bratador.astifleetmanagement.presenters.ManagerPendingRequestsPresenter;
import com.bratador.astifleetmanagement.view.adapters.PendingHomeAddressRequestsAdapter;

import java.util.ArrayList;
import java.util.Collections;

public class PendingHomeAddressRequestsFragment extends Fragment implements ManagerPendingRequestsDataListener, ReFreshAdHocNormalPendingRequestsCancelListener {
    /**
     * Public and static, so it is shared by every instance; this class only ever sets it to true.
     */
    public static boolean isCreated = false;
    private View rootView;
    private Context context;
    private PreferenceHelper preferenceHelper;
    private TransparentProgressDialog progressDialog;
    private RecyclerView recyclerView;
    private ArrayList addressChanges;
    private RecyclerView.Adapter adapter;
    private TextView emptyView;
    private RecyclerView.LayoutManager layoutManager;
    private BroadcastReceiver refreshReceiver;
    ManagerPendingRequestsPresenter presenter;

    public PendingHomeAddressRequestsFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_pending_home_address_requests, container, false);
        // Takes the context from the parent view group, so the fragment must be inflated with a
        // non-null container.
        context = container.getContext();
        isCreated = true;
        preferenceHelper = PreferenceHelper.getInstance();
        addressChanges = new ArrayList();
        bindViews();
        recyclerView.setHasFixedSize(true);
        // A span count of 1 gives a single column, which lays the requests out like a vertical
        // list.
        layoutManager = new GridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(layoutManager);
        return this.rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        registerRefreshReceiver();
        showProgressDialog();
        // Relies on registerRefreshReceiver, just above, having assigned presenter.
        presenter.fetchPendingRequests();
    }

    //here we bind views
    private void bindViews() {
        recyclerView = rootView.findViewById(R.id.recycler_view_pendingRequests);
        emptyView = rootView.findViewById(R.id.emptyView);
    }

    @Override
    public void onStop() {
        // The null check stops a second unregister, and clearing the field lets the next onResume
        // register a new receiver.
        if (refreshReceiver != null) {
            getActivity().unregisterReceiver(refreshReceiver);
            refreshReceiver = null;
        }
        super.onStop();
    }

    private void registerRefreshReceiver() {
        if (getActivity() != null) {
            // Runs on every resume, before the early return, so a new presenter replaces the old
            // one even when the receiver is already registered.
            presenter = new ManagerPendingRequestsPresenter(this);
            if (refreshReceiver != null) {
                return;
            }
            IntentFilter filter = new IntentFilter("refreshpendingrequestsevent");
            refreshReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    showProgressDialog();
                    presenter.fetchPendingRequests();
                }
            };
            Commonutils.registerReceiverCompat(getActivity(), refreshReceiver, filter);
        }
    }

    @Override
    public void onPendingRequestFetched(ManagerPendingRequests pendingRequests) {
        // The list is rebuilt first and the dialog is dismissed after it, so the spinner covers
        // the rebuild.
        populateRequests();
        Commonutils.dismissProgressDialogOnUi(progressDialog);
    }

    @Override
    public void onPendingRequestApproved(String msg) {
        // An approval only closes the progress dialog and does not reload the list here.
        Commonutils.dismissProgressDialogOnUi(progressDialog);
    }

    @Override
    public void onPendingRequestRejected(String msg) {
    }

    @Override
    public void onPendingRequestFailed(String reason) {
    }

    //populate requests
    private void populateRequests() {
        // A new list on each call means the adapter built on an earlier call keeps its own list,
        // and the size check below always sees zero.
        addressChanges = new ArrayList();
        if (addressChanges.size() > 0)
            addressChanges.clear();
        Gson gson = new Gson();
        // Gson returns null when the stored string is null or empty, and the null check below then
        // leads to the empty view.
        ManagerPendingRequests pendingRequests = gson.fromJson(preferenceHelper.getManagerRequestsData(), ManagerPendingRequests.class);
        if (pendingRequests != null) {
            for (AddressChange addressChange : pendingRequests.getAddressChange()) {
                addressChanges.add(addressChange);
            }
        }
        if (addressChanges.size() > 0) {
            // Shows the last stored request first, so stored [A, B, C] is listed as C, B, A.
            Collections.reverse(addressChanges);
            // Passes this fragment, which implements the refresh listener, so the adapter can call
            // onRefreshRequested.
            adapter = new PendingHomeAddressRequestsAdapter(addressChanges, getActivity(), this);
            recyclerView.setAdapter(adapter);
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    //show progress dialog
    private void showProgressDialog() {
        // Skips a new dialog while one is already showing, so a broadcast that arrives during a
        // fetch does not stack spinners.
        if (!Commonutils.isDialogShowing(progressDialog)) {
            progressDialog = Commonutils.showProgressDialogAsync(getActivity(), "Please wait fetching data..");
        }
    }

    @Override
    public void onRefreshRequested() {
        showProgressDialog();
        presenter.fetchPendingRequests();
    }
}
