/*
 * Lists the user's complaint and feedback history, loaded through QueryHistoryPresenter, which
 * reports back through this fragment's QueryHistoryDataListener callbacks. Each fetch shows a
 * progress dialog that both callbacks dismiss, so the dialog stays up until one of them runs. A
 * pull on the list or an activity result starts another fetch. When no entries come back, the list
 * is swapped for an empty-state label.
 */
package com.bratador.astifleetmanagement.view.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.interfaces.QueryHistoryDataListener;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.models.QueryData;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.others.utils.TransparentProgressDialog;
import com.bratador.astifleetmanagement.presenters.QueryHistoryPresenter;
import com.bratador.astifleetmanagement.view.activities.NavigationDrawerActivity;
import com.bratador.astifleetmanagement.view.adapters.QueryAdapter;

import java.util.List;

public class QueryHistory extends Fragment implements QueryHistoryDataListener {

    private static final String TAG = "QueryHistory";

    private TextView emptyListTextView;
    private SwipeRefreshLayout queryHistorySwipe;
    public CoordinatorLayout coordinatorLayout;
    private ListView mRecyclerView;
    private QueryAdapter queryAdapter;
    private List<QueryData> lstQueryData;
    private Context context;
    private QueryHistoryPresenter queryHistoryPresenter;
    private TransparentProgressDialog progressDialog;
    private PreferenceHelper preferenceHelper;
    private View view;

    public QueryHistory() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Order matters: initComponents creates the presenter that getQueryHistory uses, and
        // generateId finds the views that registerEvnets and the callbacks need.
        view = inflater.inflate(R.layout.query_history, container, false);
        initComponents(container);
        generateId();
        registerEvnets();
        getQueryHistory();
        return view;
    }

    @Override
    public void onResume() {
        // The cast below requires the host to be a NavigationDrawerActivity, otherwise it throws
        // ClassCastException.
        super.onResume();

        ((NavigationDrawerActivity)getActivity()).setToolbarTitle("Complaints/Feedback");
    }

    private void registerEvnets() {

        queryHistorySwipe.setOnRefreshListener(this::queryHistorySwipeOnRefresh);

        mRecyclerView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Allow pull-to-refresh only when the list is scrolled to the top
                int topRowVerticalPosition = (mRecyclerView == null || mRecyclerView.getChildCount() == 0) ?
                        0 : mRecyclerView.getChildAt(0).getTop();
                // For example, a first row partly scrolled off with top -40 disables the swipe,
                // while a top of 0 or an empty list enables it.
                queryHistorySwipe.setEnabled(topRowVerticalPosition >= 0);
            }
        });

    }

    /**
     * The swipe spinner is stopped as soon as the fetch starts; the progress dialog opened by
     * getQueryHistory shows the loading state instead.
     */
    private void queryHistorySwipeOnRefresh() {
        getQueryHistory();

        if(queryHistorySwipe.isRefreshing()) {
            queryHistorySwipe.setRefreshing(false);
        }
    }

    private void initComponents(ViewGroup container) {

        // Taken from the container and later used for the failure toast.
        context = container.getContext();
        preferenceHelper = PreferenceHelper.getInstance();
        queryHistoryPresenter = new QueryHistoryPresenter(this);
    }

    private void getQueryHistory() {

        // The dialog is kept so the callbacks can dismiss it; a second fetch started before the
        // first returns replaces this reference.
        progressDialog = Commonutils.showProgressDialog(getActivity(), "Fetching history, Please wait...");
        queryHistoryPresenter.fetchQueryHistory();
    }

    @Override
    public void onQueryHistoryFetchSuccess(List lstQueryData) {
        Commonutils.dismissProgress(progressDialog);
        // The raw list from the listener is stored unchecked as a List of QueryData and handed to
        // the adapter.
        this.lstQueryData = lstQueryData;
        populateListView();
    }

    @Override
    public void onQueryHistoryFetchFailed() {
        Commonutils.dismissProgress(progressDialog);

        // The previously shown list stays in place; only a toast is added.
        Toast.makeText(context, context.getString(R.string.something_went_wrong_please_try_again), Toast.LENGTH_SHORT).show();
    }

    /**
     * Null and empty results are treated the same. The swap to the empty label happens only while
     * the list is visible, so repeated empty results leave the views unchanged. A non-empty result
     * always builds a new adapter.
     */
    private void populateListView() {

        if (Commonutils.isNullObject(lstQueryData) || lstQueryData.isEmpty()) {
            if (mRecyclerView.getVisibility() == View.VISIBLE) {
                mRecyclerView.setVisibility(View.GONE);
                emptyListTextView.setVisibility(View.VISIBLE);
            }
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            queryAdapter = new QueryAdapter(getActivity(), lstQueryData, null);
            mRecyclerView.setAdapter(queryAdapter);

            if(emptyListTextView.getVisibility() == View.VISIBLE)
                emptyListTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(resultCode == Activity.RESULT_OK || requestCode == 125)
            getQueryHistory();
    }

    /**
     * Binds the views of the inflated layout, so it must run after view is assigned in
     * onCreateView.
     */
    private void generateId() {

        coordinatorLayout = (CoordinatorLayout) view.findViewById(R.id.coordinatorLayout);
        mRecyclerView = (ListView) view.findViewById(R.id.submitList);
        emptyListTextView = (TextView) view.findViewById(R.id.emptyListview);
        queryHistorySwipe = (SwipeRefreshLayout) view.findViewById(R.id.queryHistorySwipe);
    }
}
