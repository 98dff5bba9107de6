/*
 * Shows the user's query history in a list, refreshes it on demand and starts downloads from list
 * items. onCreate binds the toolbar, builds a QueryHistoryPresenter with this activity as its
 * listener, finds the views, wires the swipe and scroll listeners and then requests the history.
 * The answer arrives through onQueryHistoryFetchSuccess or onQueryHistoryFetchFailed, both of
 * which close the progress dialog that getQueryHistory opened. Each successful fetch replaces
 * lstQueryData and builds a new QueryAdapter. Pull-to-refresh, a qualifying activity result and
 * the first load all go through getQueryHistory, and the item-click callback hands a URL list to
 * DownloadService.
 */
package com.bratador.astifleetmanagement.view.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.interfaces.ItemViewOnClickListener;
import com.bratador.astifleetmanagement.interfaces.QueryHistoryDataListener;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.models.QueryData;
import com.bratador.astifleetmanagement.others.services.DownloadService;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.others.utils.TransparentProgressDialog;
import com.bratador.astifleetmanagement.presenters.QueryHistoryPresenter;
import com.bratador.astifleetmanagement.view.adapters.QueryAdapter;

import java.util.ArrayList;
import java.util.List;

public class HistoryFeedbackActivity extends AppCompatActivity implements QueryHistoryDataListener, ItemViewOnClickListener {


    private Context context;
    private static final String TAG = "QueryHistory";
    private List<QueryData> lstQueryData;
    private PreferenceHelper preferenceHelper;
    private TextView emptyListTextView;
    private QueryAdapter queryAdapter;
    private SwipeRefreshLayout queryHistorySwipe;
    private ListView mRecyclerView;
    private QueryHistoryPresenter queryHistoryPresenter;
    private TransparentProgressDialog progressDialog;
    public CoordinatorLayout coordinatorLayout;
    private View view;
    private static final int DEFAULT_BUFFER_SIZE = 4096;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        setUpToolBar();
        initComponents();
        generateId();
        // Views must be found before registerEvnets attaches listeners to them, and the presenter
        // must exist before getQueryHistory calls it, so these calls keep this order.
        registerEvnets();
        getQueryHistory();
    }

    private void initComponents() {
        this.context = this;
        preferenceHelper = PreferenceHelper.getInstance();
        queryHistoryPresenter = new QueryHistoryPresenter(this);
    }

    private void generateId() {
        mRecyclerView = findViewById(R.id.query_history_list);
        emptyListTextView = findViewById(R.id.empty_list_text);
        queryHistorySwipe = findViewById(R.id.query_history_swipe);
    }

    private void getQueryHistory() {
        // A fresh dialog is shown on every fetch and kept in progressDialog, so the callbacks
        // dismiss the most recent one.
        progressDialog = Commonutils.showProgressDialogAsync(this, "Fetching history, Please wait...");
        queryHistoryPresenter.fetchQueryHistory();
    }

    @Override
    public void onQueryHistoryFetchSuccess(List lstQueryData) {
        Commonutils.dismissProgressDialogOnUi(progressDialog);
        this.lstQueryData = lstQueryData;
        populateListView();
    }

    @Override
    public void onQueryHistoryFetchFailed() {
        Commonutils.dismissProgressDialogOnUi(progressDialog);
        Toast.makeText(context, getString(R.string.query_history_fetch_failed), Toast.LENGTH_SHORT).show();
    }

    private void populateListView() {
        if (!Commonutils.isNullObject(lstQueryData) && !lstQueryData.isEmpty()) {
            mRecyclerView.setVisibility(View.VISIBLE);
            // A new adapter is built on every successful fetch instead of updating the old one's
            // data.
            queryAdapter = new QueryAdapter(this, lstQueryData, this);
            mRecyclerView.setAdapter(queryAdapter);
            if (emptyListTextView.getVisibility() == View.VISIBLE) {
                emptyListTextView.setVisibility(View.GONE);
            }
        } else {
            // The switch to the empty message happens only while the list is visible; if the list
            // is already GONE, both views keep their current visibility.
            if (mRecyclerView.getVisibility() == View.VISIBLE) {
                mRecyclerView.setVisibility(View.GONE);
                emptyListTextView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void queryHistorySwipeOnRefresh() {
        getQueryHistory();
        // The swipe spinner is cleared right away instead of waiting for the fetch, because the
        // progress dialog from getQueryHistory shows the wait.
        if (queryHistorySwipe.isRefreshing()) {
            queryHistorySwipe.setRefreshing(false);
        }
    }

    private void registerEvnets() {
        queryHistorySwipe.setOnRefreshListener(this::queryHistorySwipeOnRefresh);

        mRecyclerView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Pull-to-refresh is only allowed while the list is scrolled to its top
                int topRowVerticalPosition =
                        (mRecyclerView == null || mRecyclerView.getChildCount() == 0) ?
                                0 : mRecyclerView.getChildAt(0).getTop();
                // Example: after scrolling down by 12 px, the first child's top is -12 and swiping
                // is disabled. A list with no children counts as 0 and keeps swiping enabled.
                queryHistorySwipe.setEnabled(topRowVerticalPosition >= 0);
            }
        });
    }

    private void setUpToolBar() {
        setSupportActionBar(findViewById(R.id.toolbar));
        AppCompatImageView backImageView = findViewById(R.id.back_image);
        AppCompatTextView header_layout = findViewById(R.id.header_text);
        Typeface font = Typeface.createFromAsset(getResources().getAssets(), "Roboto-Regular.ttf");
        header_layout.setTypeface(font);
        header_layout.setText(getResources().getString(R.string.query_history_title));
        backImageView.setOnClickListener(v -> finish());
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Either condition triggers a reload: request code 125 reloads even with RESULT_CANCELED,
        // and RESULT_OK reloads for any request code.
        if (resultCode == Activity.RESULT_OK || requestCode == 125) {
            getQueryHistory();
        }
    }

    @Override
    public void onClickItemView(Object object) {
        if (object != null) {
            // The item callback is expected to pass an ArrayList of URL strings. They are copied
            // into an array for DownloadService.start, and a null object starts nothing.
            ArrayList<String> fdUrls = (ArrayList<String>) object;
            String[] urls = fdUrls.toArray(new String[0]);
            DownloadService.start(HistoryFeedbackActivity.this, urls);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
