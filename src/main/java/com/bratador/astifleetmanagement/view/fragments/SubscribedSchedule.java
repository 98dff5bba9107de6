/*
 * Lists the bus schedules the user is subscribed to and opens a schedule's detail screen on tap.
 * onCreateView sets up the presenter, views and listeners in that order. onResume and
 * pull-to-refresh both show a progress dialog and ask SubscribedSchedulePresenter to fetch. The
 * presenter answers through the listener callbacks, which dismiss the dialog and switch between
 * the list and the empty view. Item clicks index into the schedules field, so it has to match the
 * adapter currently set.
 */
package com.bratador.astifleetmanagement.view.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.interfaces.SubscribedSchedulesDataListener;
import com.bratador.astifleetmanagement.models.BusDetailsData;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.others.utils.TransparentProgressDialog;
import com.bratador.astifleetmanagement.presenters.SubscribedSchedulePresenter;
import com.bratador.astifleetmanagement.view.activities.ScheduleViewActivity;
import com.bratador.astifleetmanagement.view.adapters.BusScheduleAdapter;

import java.util.List;

public class SubscribedSchedule extends Fragment implements SubscribedSchedulesDataListener {
    PreferenceHelper preferences;
    ListView scheduleList;
    TextView emptyView;
    /**
     * Last list passed to onSchedulesFetchSuccess, stored even when it is null or empty.
     */
    List schedules;
    TransparentProgressDialog loadingDialog;
    private SubscribedSchedulePresenter presenter;
    private View rootView;
    private Context hostContext;
    private SwipeRefreshLayout swipeRefresh;

    private final String className = SubscribedSchedule.class.getName();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void initDependencies(ViewGroup container) {
        // The host context comes from the container, so onCreateView needs a non-null container.
        this.hostContext = container.getContext();
        preferences = PreferenceHelper.getInstance();
        presenter = new SubscribedSchedulePresenter(this);
    }

    private void bindViews() {
        scheduleList = rootView.findViewById(R.id.schedule_list);
        emptyView = rootView.findViewById(R.id.empty_view);
        swipeRefresh = rootView.findViewById(R.id.swipe_refresh);
    }

    /**
     * position is the index into schedules because the adapter is built from that same list.
     */
    private void onScheduleItemClick(AdapterView<?> parent, View view, int position, long id) {
        openScheduleDetail(position);
    }

    private void onRefreshRequested() {
        refreshList();
    }

    private void openScheduleDetail(int position) {
        Bundle bundle = new Bundle();
        // The detail screen receives the schedule id as requestid and the stop id as stopid.
        bundle.putString("requestid", ((BusDetailsData) schedules.get(position)).getScheduleId());
        bundle.putString("stopid", (((BusDetailsData) schedules.get(position)).getStopId()));
        Intent intent = new Intent(getActivity(), ScheduleViewActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void setListeners() {
        scheduleList.setOnItemClickListener(this::onScheduleItemClick);
        swipeRefresh.setOnRefreshListener(this::onRefreshRequested);
        scheduleList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // Allow pull-to-refresh only when the list is scrolled to the top
                int topRowVerticalPosition =
                        (scheduleList == null || scheduleList.getChildCount() == 0) ? 0
                                : scheduleList.getChildAt(0).getTop();
                // If the first row is partly scrolled off, for example getTop() of -40, refresh is
                // disabled; at the very top getTop() is 0 and refresh is enabled. An empty list
                // counts as 0, so refresh stays on.
                swipeRefresh.setEnabled(firstVisibleItem == 0 && topRowVerticalPosition >= 0);

            }
        });
    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        rootView =
                inflater.inflate(R.layout.fragment_subscribed_schedule, container, false);
        initDependencies(container);
        bindViews();
        setListeners();
        return rootView;
    }

    private void refreshList() {
        fetchSchedules();
        // The spinner stops right after the request is sent; after that only the loading dialog
        // shows progress.
        if(swipeRefresh.isRefreshing()){
            swipeRefresh.setRefreshing(false);
        }
    }

    private void fetchSchedules() {
        loadingDialog = Commonutils.showProgressDialogAsync(getActivity(),"Fetching Subscribed Routes..");
        presenter.fetchSubscribedSchedules();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Fetching here reloads the list each time the fragment comes back to the foreground,
        // including after the detail screen closes.
        fetchSchedules();
    }

    @Override
    public void onSchedulesFetchSuccess(final List schedules) {
        this.schedules = schedules;
        Commonutils.dismissProgressDialogOnUi(loadingDialog);
        // A non-empty list with an attached activity gets a new adapter. Otherwise the empty view
        // is swapped in only if the list was visible, so a first empty result leaves the layout's
        // default visibility.
        if (!Commonutils.isNullObject(schedules) && !schedules.isEmpty() && getActivity() != null) {
            BusScheduleAdapter adapter = new BusScheduleAdapter(getActivity(), schedules, "", "");
            scheduleList.setAdapter(adapter);
            scheduleList.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else if (scheduleList.getVisibility() == View.VISIBLE) {
            scheduleList.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSchedulesFetchFailed() {
        // Whatever list was shown stays, and the failure is reported through a snackbar.
        Commonutils.dismissProgressDialogOnUi(loadingDialog);
        Commonutils.showSnackbar(hostContext, getString(R.string.fetch_schedules_failed));
    }
}
