/*
 * Shows cab requests in a recycler list with a shimmer placeholder, pull-to-refresh and an
 * empty-state layout. Loading runs in two stages through a CabRequestPresenter. Shifts are fetched
 * first, and only when onShiftsFetchSuccess has stored them are the cab requests fetched, because
 * the adapter is built from both lists. Once shifts are held, later loads skip the shift stage. A
 * scroll listener on the swipe layout's view tree allows pull-to-refresh only at the list's top,
 * and onDestroyView removes it. Fetch failures hide the shimmer and show a message only while the
 * host activity is alive and not finishing.
 */
package com.bratador.astifleetmanagement.view.fragments;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.interfaces.CabRequestDataListener;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.presenters.CabRequestPresenter;
import com.bratador.astifleetmanagement.view.adapters.CabRequestsAdapter;

import java.util.List;

public class CabReqHistory extends Fragment implements CabRequestDataListener {

    private ShimmerRecyclerView shimmerRecyclerView;
    /**
     * Holds the last list given to onCabRequestsFetched; null or empty makes showRequests show the
     * empty layout.
     */
    private List cabRequests;
    private Context context;
    private View rootView;
    private LinearLayout emptyLayout;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Stays null until the first successful shift fetch, and decides whether a load must start
     * with shifts or can go straight to requests.
     */
    private List shifts;
    private CabRequestPresenter presenter;
    /**
     * Kept so that onDestroyView can remove this same instance from the view tree observer.
     */
    private ViewTreeObserver.OnScrollChangedListener scrollChangedListener;

    private void refreshContent() {
        // With shifts already held only the requests are reloaded; otherwise the full two-stage
        // fetch starts.
        if (!Commonutils.isNullObject(shifts)) {
            loadRequests();
        } else {
            fetchRequests();
        }
    }

    private void loadContent() {
        if (!Commonutils.isNullObject(shifts)) {
            loadRequests();
        } else {
            fetchRequests();
        }
    }

    private void initViews() {
        shimmerRecyclerView = rootView.findViewById(R.id.A6);
        shimmerRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        emptyLayout = rootView.findViewById(R.id.Jc);

        swipeRefreshLayout = rootView.findViewById(R.id.B6);

        TextView toolbarTitle = rootView.findViewById(R.id.F1);
        Typeface tf = Typeface.createFromAsset(context.getResources().getAssets(), "Roboto-Regular.ttf");
        toolbarTitle.setTypeface(tf);


    }
    private void fetchRequests() {
        // The shimmer stays until showRequests or a failure callback hides it.
        showShimmer();
        presenter.fetchShifts();
    }


    private boolean onHistoryMenuItemClick(MenuItem item) {
        openNewHistory();
        return true;
    }

    private void onRefresh() {
         refreshContent();
         // The spinner is cleared as soon as the fetch is started, not when data arrives; the
         // shimmer shows progress from then on.
         if(swipeRefreshLayout.isRefreshing()){
             swipeRefreshLayout.setRefreshing(false);
         }

    }

    // Pull-to-refresh is only allowed while the list is scrolled to its top
    private void updateRefreshEnabled() {
        if (shimmerRecyclerView != null && shimmerRecyclerView.getChildCount() > 0) {

            // A first child with a negative top is partly scrolled off, e.g. top -12 disables
            // refresh; canScrollVertically(-1) also covers a first visible child that is not item
            // zero.
            int top = shimmerRecyclerView.getChildAt(0).getTop();
            swipeRefreshLayout.setEnabled(top >= 0 && !shimmerRecyclerView.canScrollVertically(-1));
        } else {
            // With no children, whether the list is empty or not yet laid out, refresh stays on so
            // the user can still retry.
            swipeRefreshLayout.setEnabled(true);
        }
    }

    private void setupListeners() {
        swipeRefreshLayout.setOnRefreshListener(()->{onRefresh();});
        scrollChangedListener = ()->{updateRefreshEnabled();};
        // Registered on the swipe layout's observer, so a scroll anywhere in that view tree
        // re-runs the check.
        swipeRefreshLayout.getViewTreeObserver().addOnScrollChangedListener(scrollChangedListener);
    }

    private void showRequests() {
        hideShimmer();
        // Returns before any adapter is built, so an empty result only swaps the list for the
        // empty layout.
        if (Commonutils.isNullObject(cabRequests) || cabRequests.isEmpty()) {
            emptyLayout.setVisibility(View.VISIBLE);
            shimmerRecyclerView.setVisibility(View.GONE);
            return;
        }
        if (Commonutils.isNullObject(getActivity())) {
            return;
        }
        // The adapter receives both requests and shifts, which is why requests are loaded only
        // after shifts.
        CabRequestsAdapter adapter = new CabRequestsAdapter(context, cabRequests, shifts);
        shimmerRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        shimmerRecyclerView.setAdapter(adapter);
        emptyLayout.setVisibility(View.GONE);
        shimmerRecyclerView.setVisibility(View.VISIBLE);
    }

    private void showShimmer() {
        shimmerRecyclerView.showShimmerAdapter();
    }

    private void openNewHistory() {
        // Opens a fresh instance of this same fragment in the container, pushed onto the back
        // stack so that back returns here.
        CabReqHistory historyFragment = new CabReqHistory();
        if (getActivity() != null) {
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.ra, historyFragment).addToBackStack(null).commit();
        }
    }

    void hideShimmer() {
        shimmerRecyclerView.hideShimmerAdapter();
    }

    public void loadRequests() {
        showShimmer();
        presenter.fetchCabRequests();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Cleared first so that items added by the activity or other fragments do not mix with
        // this menu.
        menu.clear();
        inflater.inflate(R.menu.f, menu);
        // The history item is inflated hidden, but its click listener is still attached.
        MenuItem historyItem = menu.findItem(R.id.cc).setVisible(false);
        historyItem.setOnMenuItemClickListener(item -> onHistoryMenuItemClick(item));
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.z0, container, false);
        // The container must be non-null here; its context is used for the layout manager and the
        // typeface asset.
        context = container.getContext();
        // The presenter must exist before loadContent, which calls into it straight away.
        presenter = new CabRequestPresenter(this);
        initViews();
        setupListeners();
        loadContent();
        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.cc) {
            openNewHistory();
        }
        return false;
    }

    @Override
    public void onShiftsFetchFailed() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            hideShimmer();
            Commonutils.showToast(getActivity(), getString(R.string.W1));
        }
    }

    @Override
    public void onShiftsFetchSuccess(List shifts) {
        // Storing shifts makes later refreshes skip stage one; stage two starts at once.
        this.shifts = shifts;
        loadRequests();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // The null checks cover a second call and a view whose listeners were never set up.
        if (swipeRefreshLayout != null && scrollChangedListener != null) {
            ViewTreeObserver observer = swipeRefreshLayout.getViewTreeObserver();
            // A dead observer cannot be used, so removal is attempted only on a live one; the
            // field is cleared in either case.
            if (observer.isAlive()) {
                observer.removeOnScrollChangedListener(scrollChangedListener);
            }
            scrollChangedListener = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onCabRequestsFetched(List requests) {
        cabRequests = requests;
        showRequests();
    }

    @Override
    public void onCabRequestsFetchFailed() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            hideShimmer();
            // A failed request fetch shows a snackbar, while a failed shift fetch shows a toast.
            Commonutils.showSnackbar(getActivity(), getString(R.string.W1));
        }
    }
}
