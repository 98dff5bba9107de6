/*
 * Lists the bus schedules the employee is subscribed to and opens ScheduleViewActivity for a
 * tapped row. onCreate sets up the toolbar, creates the presenter, binds views and registers
 * listeners, in that order. Every onResume and every swipe asks SubscribedSchedulePresenter for
 * the schedules behind a progress dialog. The presenter answers through onSchedulesFetchSuccess or
 * onSchedulesFetchFailed, which dismiss that dialog and either fill the list or show a message,
 * and the fetched list is kept for row clicks.
 */
package com.bratador.astifleetmanagement.view.activities;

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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.MaterialToolbar;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.interfaces.SubscribedSchedulesDataListener;
import com.bratador.astifleetmanagement.models.BusDetailsData;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.others.utils.TransparentProgressDialog;
import com.bratador.astifleetmanagement.presenters.SubscribedSchedulePresenter;
import com.bratador.astifleetmanagement.view.adapters.BusScheduleAdapter;
import com.bratador.astifleetmanagement.view.fragments.SubscribedSchedule;

import java.util.List;

/**
 * Subscribed schedules screen
 */
public class MysubscriptionsActivity extends AppCompatActivity implements SubscribedSchedulesDataListener {

    private final String TAG = SubscribedSchedule.class.getName();

    /**
     * The context.
     */
    private Context context;

    /**
     * The Schedule swipe.
     */
    private SwipeRefreshLayout subscribedSchedulesSwipe;

    /**
     * The Progress dialog.
     */
    TransparentProgressDialog progressDialog;

    /**
     * The Bus details data list.
     */
    List<BusDetailsData> lstBusDetailsData;

    /**
     * The View.
     */
    private View view;
    /**
     * The List view.
     */
    ListView listView;

    /**
     * The Empty list text view.
     */
    TextView emptyListTextView;

    /**
     * The Preference helper.
     */
    PreferenceHelper preferenceHelper;

    /**
     * The Subscribed schedule presenter.
     */
    private SubscribedSchedulePresenter subscribedSchedulePresenter;

    /**
     * Gets subscribed schedule swipe.
     *
     * @return the subscribed schedule swipe
     */

    static SwipeRefreshLayout getSubscribedSchedulesSwipe(MysubscriptionsActivity mysubscriptionsActivity) {
        // Static accessor that the scroll listener's anonymous class uses to reach the swipe
        // layout through the activity instance.
        return mysubscriptionsActivity.subscribedSchedulesSwipe;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_subscriptions);

        // The order matters: initComponents must create the presenter before onResume fetches, and
        // generateId must bind the views before registerEvents attaches listeners to them.
        setUpToolBar();
        initComponents();
        generateId();
        registerEvents();
    }

    /**
     * Shows a progress dialog and asks the presenter for the subscribed schedules; both result
     * callbacks dismiss the dialog through the progressDialog field.
     */
    private void getProfileDetails() {
        progressDialog = Commonutils.showProgressDialogAsync(this, "Fetching Subscribed Routes..");
        subscribedSchedulePresenter.fetchSubscribedSchedules();
    }

    private void initComponents() {
        preferenceHelper = PreferenceHelper.getInstance();
        subscribedSchedulePresenter = new SubscribedSchedulePresenter(this);
    }

    private void generateId() {
        listView = findViewById(R.id.subscribed_schedules_list);
        emptyListTextView = findViewById(R.id.empty_list_text_view);
        subscribedSchedulesSwipe = findViewById(R.id.subscribed_schedules_swipe);
    }

    private void registerEvents() {
        listView.setOnItemClickListener((parent, view, position, id) -> listViewOnitemClick(position));
        ForRegularSchedule();
        subscribedSchedulesSwipe.setOnRefreshListener(this::subscribedSchedulesSwipeOnRefresh);

    }

    /**
     * Keeps pull-to-refresh from firing mid-list: the swipe is enabled only while the topmost
     * child row's top edge is at 0 or below, and a list with no children counts as 0.
     */
    private void ForRegularSchedule() {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                int topRowVerticalPosition = (listView == null || listView.getChildCount() == 0) ? 0 : listView.getChildAt(0).getTop();
                MysubscriptionsActivity.getSubscribedSchedulesSwipe(MysubscriptionsActivity.this).setEnabled(topRowVerticalPosition >= 0);
            }
        });
    }

    /**
     * Passes the row's schedule id as "requestid" and its stop id as "stopid"; the position
     * indexes lstBusDetailsData, which must be the list the current adapter was built from.
     */
    private void listViewOnitemClick(int position) {
        Bundle bundle = new Bundle();
        bundle.putString("requestid", lstBusDetailsData.get(position).getScheduleId());
        bundle.putString("stopid", lstBusDetailsData.get(position).getStopId());
        Intent intent = new Intent(MysubscriptionsActivity.this, ScheduleViewActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Installs the toolbar, sets the title font and text, and closes the screen from the back
     * icon.
     */
    private void setUpToolBar() {
        // Toolbar
        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        AppCompatImageView imgback = (AppCompatImageView) findViewById(R.id.iv_back);
        TextView toolbar_Title = (AppCompatTextView) findViewById(R.id.toolbar_title);
        Typeface typeface = Typeface.createFromAsset(getResources().getAssets(), "Roboto-Regular.ttf");
        toolbar_Title.setTypeface(typeface);
        toolbar_Title.setText(getResources().getString(R.string.my_subscriptions));
        imgback.setOnClickListener(v -> finish());

    }

    @Override
    public void onResume() {
        super.onResume();
        getProfileDetails();
    }

    /**
     * Subscribed schedules swipe on refresh.
     */
    private void subscribedSchedulesSwipeOnRefresh() {
        getProfileDetails();
        if (subscribedSchedulesSwipe.isRefreshing())
            subscribedSchedulesSwipe.setRefreshing(false);
    }

    /**
     * On failure the previous list and adapter stay as they are, and only a long toast is shown.
     */
    @Override
    public void onSchedulesFetchFailed() {
        Commonutils.dismissProgressDialogOnUi(progressDialog);
        Toast.makeText(this, getString(R.string.failed_to_fetch_schedules), Toast.LENGTH_LONG).show();
    }

    /**
     * Keeps the result for row clicks and builds a new adapter for each non-empty result; for a
     * null or empty result, the list and empty text swap visibility only when the list is
     * currently visible.
     */
    @Override
    public void onSchedulesFetchSuccess(List lstBusDetailsData) {
        this.lstBusDetailsData = lstBusDetailsData;
        Commonutils.dismissProgressDialogOnUi(progressDialog);
        if (Commonutils.isNullObject(lstBusDetailsData) || lstBusDetailsData.isEmpty()) {
            if (listView.getVisibility() == View.VISIBLE) {
                listView.setVisibility(View.GONE);
                emptyListTextView.setVisibility(View.VISIBLE);
            }
        } else {
            BusScheduleAdapter busScheduleAdapter = new BusScheduleAdapter(this, lstBusDetailsData, "", "");
            listView.setAdapter(busScheduleAdapter);
            listView.setVisibility(View.VISIBLE);
            emptyListTextView.setVisibility(View.GONE);
        }
    }
}
