/*
 * Shows pending cab requests in a shimmer-capable list with pull-to-refresh.
 * PendingCabRequestHistoryPresenter loads them when the view is created, on a swipe, and after a
 * cancel succeeds. The presenter answers through PendingCabHistoryDataListener. The adapter
 * receives this fragment as its cancel listener, so cancel results also arrive here. A shimmer
 * placeholder covers the list only while it has nothing to show, and each result callback hides it
 * again.
 */
package com.bratador.astifleetmanagement.view.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.interfaces.PendingCabHistoryDataListener;
import com.bratador.astifleetmanagement.interfaces.PendingCabRequestCancelListener;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.presenters.PendingCabRequestHistoryPresenter;
import com.bratador.astifleetmanagement.view.adapters.PendingCabRequestAdapter;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public class PendingCabHistoryFragment extends Fragment implements PendingCabHistoryDataListener, PendingCabRequestCancelListener {
    private View rootView;
    private ShimmerRecyclerView shimmerRecyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayout emptyLayout;
    private PendingCabRequestAdapter adapter;
    /**
     * Captured once in initPresenter and used to build the adapter and its layout manager.
     */
    private FragmentActivity activity;
    private PendingCabRequestHistoryPresenter presenter;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_pending_cab_history, container, false);
        // Order matters: the presenter must exist before loadPreviousRequests runs, and the views
        // must be bound before setupListeners attaches to them.
        initPresenter();
        bindViews();
        setupListeners();
        loadPreviousRequests();
        return rootView;

    }

    private void initPresenter(){
        activity = getActivity();
        presenter = new PendingCabRequestHistoryPresenter(this);
    }
    private void setupListeners() {
        swipeRefreshLayout.setOnRefreshListener(() -> onSwipeRefresh());
        shimmerRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull @NotNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // pull-to-refresh only while the list is scrolled to the top
                if (!recyclerView.canScrollVertically(-1)) {
                    swipeRefreshLayout.setEnabled(true);
                } else {
                    swipeRefreshLayout.setEnabled(false);
                }

            }
        });

    }

    private void loadPreviousRequests() {
        // The shimmer appears only on the first load or when the current list is empty, so a
        // refresh keeps any shown items visible.
        if(adapter == null||adapter.getItemCount()==0) {
            showShimmer();
        }
        presenter.loadPreviousRequests();
    }

    private void bindViews() {
        shimmerRecyclerView = rootView.findViewById(R.id.shimmer_recycler_view);
        emptyLayout = rootView.findViewById(R.id.empty_layout);
        swipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh_layout);
    }

    private void showHistory(List pendingCabList) {
        // When the list passes the isNullObject check and has items, it gets a new adapter and
        // layout manager. Otherwise the empty layout takes the list's place. The shimmer is hidden
        // in both cases.
        if (!Commonutils.isNullObject(pendingCabList) && !pendingCabList.isEmpty()) {
            adapter = new PendingCabRequestAdapter(activity, pendingCabList, this);
            shimmerRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
            shimmerRecyclerView.setAdapter(adapter);
            shimmerRecyclerView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        } else {
            shimmerRecyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
        hideShimmer();
    }
    private void onSwipeRefresh() {
        // The spinner stops as soon as the request is sent, without waiting for the result; when
        // the list was empty, the shimmer covers the wait instead.
        loadPreviousRequests();
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

@Override
public void onPreviousRequestFetchSuccess(List pendingCabList) {
    showHistory(pendingCabList);

}

    @Override
    public void onPreviousRequestFetchFailed() {
        // On failure the list or empty layout is left as it was; only the shimmer is removed.
        hideShimmer();
    }

    private void showShimmer() {
    shimmerRecyclerView.showShimmerAdapter();

}
    private void hideShimmer() {
        shimmerRecyclerView.hideShimmerAdapter();
    }



    @Override
    public void requestCanceled(List pendingCabList) {
        showHistory(pendingCabList);
        hideShimmer();
    }

    @Override
    public void onRequestCancelSuccess(boolean status, String message) {
        // Reloads through the presenter; the hideShimmer call right after removes any shimmer that
        // the reload just showed, so the current view stays until the result arrives.
        loadPreviousRequests();
        hideShimmer();
    }

    @Override
    public void onRequestCancelFailed() {
        hideShimmer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        hideShimmer();
    }
}
