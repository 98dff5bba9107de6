/*
 * Lists pending ad hoc requests in a single column. The list is refetched on each resume, on a
 * "refreshpendingrequestsevent" broadcast, and when the adapter calls onRefreshRequested. Every
 * fetch opens a progress dialog and goes through ManagerPendingRequestsPresenter. On success the
 * list is rebuilt from the JSON that PreferenceHelper returns, and only then is the dialog
 * dismissed. onResume creates the presenter and registers the receiver before it fetches, and
 * onStop unregisters the receiver, so broadcasts are received only from onResume until onStop.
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
import com.taldavo.library.LoggerManager;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.interfaces.ManagerPendingRequestsDataListener;
import com.bratador.astifleetmanagement.interfaces.ReFreshAdHocNormalPendingRequestsCancelListener;
import com.bratador.astifleetmanagement.models.AdHocRequest;
import com.bratador.astifleetmanagement.models.ManagerPendingRequests;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.others.utils.TransparentProgressDialog;
import com.bratador.astifleetmanagement.presenters.ManagerPendingRequestsPresenter;
import com.bratador.astifleetmanagement.view.adapters.PendingAdhocRequestAdapter;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.Collections;

public class PendingAdhocRequestsFragment extends Fragment implements ManagerPendingRequestsDataListener, ReFreshAdHocNormalPendingRequestsCancelListener {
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
     * Raw list of AdHocRequest items given to the adapter; a new list is built on each rebuild.
     */
    private ArrayList adHocRequests;
    private PreferenceHelper preferenceHelper;
    private BroadcastReceiver refreshReceiver;
    private TextView emptyView;
    /**
     * Replaced on every registerRefreshReceiver call, including calls where the receiver is
     * already registered.
     */
    ManagerPendingRequestsPresenter presenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull @NotNull LayoutInflater inflater, @Nullable @org.jetbrains.annotations.Nullable ViewGroup container, @Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_pending_adhoc_requests, container, false);
        // The context is read from the container, so this method needs a non-null parent view.
        context = container.getContext();
        isActive = true;
        preferenceHelper = PreferenceHelper.getInstance();

        bindViews();
        recyclerView.setHasFixedSize(true);
        // A span of 1 makes the grid a single vertical column.
        layoutManager = new GridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(layoutManager);
        return rootView;
    }

    private void bindViews() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.adhoc_recycler_view);
        emptyView = (TextView) rootView.findViewById(R.id.no_data_text);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration must come first because it creates the presenter that the fetch below uses.
        registerRefreshReceiver();
        showProgressDialog();
        presenter.fetchPendingRequests();
    }



    @Override
    public void onStop() {
        // Clearing the field after unregistering lets the next onResume pass the null check and
        // register again.
        if (refreshReceiver != null) {
            getActivity().unregisterReceiver(refreshReceiver);
            refreshReceiver = null;
        }
        super.onStop();
    }

    private void registerRefreshReceiver() {
        // Any exception while creating the presenter or registering is logged and swallowed, so
        // onResume still goes on to its fetch.
        try {
            // The presenter is made before the early return, so each resume gets a new one even
            // while the receiver stays registered.
            presenter = new ManagerPendingRequestsPresenter(this);
            // Still registered (resumed without a stop in between): registering again would
            // deliver each broadcast twice.
            if (refreshReceiver != null) {
                return;
            }
            IntentFilter intentFilter = new IntentFilter("refreshpendingrequestsevent");
            if (refreshReceiver == null) {
                refreshReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        // Each matching broadcast refetches behind the shared progress dialog.
                        showProgressDialog();
                        presenter.fetchPendingRequests();
                    }
                };
            }
            Commonutils.registerReceiverCompat(getActivity(), refreshReceiver, intentFilter);
        }catch (Exception e){
            LoggerManager.getInstance().logException(e);
        }

    }

    private void showAdHocRequests() {
        adHocRequests = new ArrayList();
        if (adHocRequests.size() > 0) {
            adHocRequests.clear();
        }
        // Parses the stored manager-requests JSON with Gson. A null result leaves the list empty
        // and shows the empty-state text.
        ManagerPendingRequests managerPendingRequests = new Gson().fromJson(preferenceHelper.getManagerRequestsData(), ManagerPendingRequests.class);
        if (managerPendingRequests != null) {
            for (AdHocRequest request : managerPendingRequests.getAdHocRequest()) {
                adHocRequests.add(request);
            }
        }
        if (adHocRequests.size() > 0) {
            // The display order is the reverse of the stored order: stored [A, B, C] appears as C,
            // B, A.
            Collections.reverse(adHocRequests);
            // A new adapter is made on each rebuild and given this fragment as its refresh
            // listener.
            adapter = new PendingAdhocRequestAdapter(adHocRequests, getActivity(), this);
            recyclerView.setAdapter(adapter);
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    private void showProgressDialog() {
        // A dialog opens only when none is showing, so overlapping fetches share one.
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
        // Rebuilds the list from storage and then dismisses the dialog; the callback argument is
        // not used.
        showAdHocRequests();
        Commonutils.dismissProgressDialogOnUi(progressDialog);
    }

    @Override
    public void onPendingRequestRejected(String message) {

    }

    @Override
    public void onPendingRequestFailed(String message) {

    }

    @Override
    public void onRefreshRequested() {
        // Same path as a broadcast: open the dialog if none is showing, then fetch through the
        // presenter.
        showProgressDialog();
        presenter.fetchPendingRequests();
    }
}
