/*
 * Shows notification history in a list. It loads the list from the server through
 * NotificationPresenter when a network is available, and from NotificationHistoryEvent's local
 * history otherwise. Server replies arrive in isSuccess: request 78 carries the list, and request
 * 80 answers the not-viewed count that is asked for after each server list. A local
 * "notificationrefreshevent" broadcast triggers a reload, and a 10 s handler loop rebuilds the
 * fragment when PreferenceHelper's refresh flag is set. onCreateView registers the receiver and
 * onDestroyView unregisters it; onStart starts the loop and onStop stops it.
 */
package com.bratador.astifleetmanagement.view.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.taldavo.library.LoggerManager;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.interfaces.BasicListener;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.others.roomdatabase.DBHelpers.NotificationHistoryEvent;
import com.bratador.astifleetmanagement.others.roomdatabase.Entities.NotificationHistoryData;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.others.utils.ConnectionDetector;
import com.bratador.astifleetmanagement.others.utils.TransparentProgressDialog;
import com.bratador.astifleetmanagement.presenters.NotificationPresenter;
import com.bratador.astifleetmanagement.view.activities.NavigationDrawerActivity;
import com.bratador.astifleetmanagement.view.adapters.HistoryAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

// Shows the notification history list.
public class HistoryFragment extends Fragment implements BasicListener {
    /**
     * Static and shared: true from onCreateView until onDestroy.
     */
    public static boolean isFragmentVisible;
    public static boolean isRefreshRequested;
    /**
     * Replaced as a whole by each load; showNotifications then reverses it in place.
     */
    private List notifications = new ArrayList<>();
    /**
     * Main-looper handler for the refresh loop; onDestroy nulls it.
     */
    Handler handler=new Handler(Looper.getMainLooper());
    Runnable refreshRunnable;
    private FragmentActivity activity;
    private ListView listView;
    private LinearLayout emptyView;
    private View rootView;
    private FrameLayout listContainer;
    private TransparentProgressDialog progressDialog;
    NotificationPresenter presenter;
    LocalBroadcastManager localBroadcastManager;
    /**
     * Reloads the list on the local "notificationrefreshevent" broadcast. Any exception in the
     * reload is caught and reported.
     */
    BroadcastReceiver refreshReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action=intent.getAction();
            if (action.equals("notificationrefreshevent")){
                try {
                    isRefreshRequested=true;
                    loadNotifications();
                }catch (Exception e){
                    LoggerManager.getInstance().reportException(e);
                }
            }
        }
    };

    private void bindViews() {
        listView =  rootView.findViewById(R.id.Ea);
        emptyView =  rootView.findViewById(R.id.Lc);
        listContainer = rootView.findViewById(R.id.T1);
    }
    /**
     * Example: ids 5, 7, 9 give "5,7,9", and an empty list gives ""; the substring drops the
     * trailing comma. Each element is cast to NotificationHistoryData, so any other element type
     * throws ClassCastException.
     */
    private String joinNotificationIds() {
        StringBuilder builder = new StringBuilder();
        Iterator<NotificationHistoryData> iterator = notifications.iterator();
        while (iterator.hasNext()) {
            NotificationHistoryData notification = iterator.next();
            builder.append(String.valueOf(notification.getNotificationId()));
            builder.append(",");
        }
        return (builder.length() > 0)
                ? builder.substring(0, builder.length() - 1)
                : "";
    }
    /**
     * Kept so that showNotifications can hand the activity to HistoryAdapter.
     */
    private void captureActivity() {
        activity = getActivity();
    }
    /**
     * Runs on the 10000 ms (10 s) loop. It reposts only while handler and refreshRunnable are
     * non-null; onStop nulls refreshRunnable and onDestroy nulls both.
     */
    private void refreshWhenPending() {
        if (getActivity() != null) {
            if (ConnectionDetector.isNetworkAvailable()){
                if (PreferenceHelper.getInstance().getIsRefreshPage()){
                    PreferenceHelper.getInstance().setIsRefreshPage(false);
                    // Detach then attach rebuilds the view; commitAllowingStateLoss lets this go
                    // through even after the state is saved, instead of throwing.
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .detach(HistoryFragment.this)
                            .attach(HistoryFragment.this)
                            .commitAllowingStateLoss();
                }
            }
        }
        // Reposts the field's current runnable, which scheduleRefresh may have replaced in the
        // meantime.
        if (handler != null && refreshRunnable != null) {
            handler.postDelayed(refreshRunnable, 10000);
        }
    }
    private void loadNotifications() {
        // A new presenter is made on each load; handleNotificationResult later uses it for the
        // not-viewed count.
        presenter=new NotificationPresenter(this);
        if (ConnectionDetector.isNetworkAvailable()){
            PreferenceHelper.getInstance().setLastNotificationSyncTime(0);
            presenter.fetchNotifications();
        }else {
            Log.d("HistoryFragment","processNotificationArray setListViewFromLocalData 2");
            // The offline path shows local history directly and does not request the not-viewed
            // count.
            loadLocalNotifications();
        }
    }
    private void registerRefreshReceiver() {
        // Registered in every onCreateView and removed in onDestroyView, so a detach/attach
        // rebuild leaves a single registration.
        localBroadcastManager=LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction("notificationrefreshevent");
        localBroadcastManager.registerReceiver(refreshReceiver,intentFilter);
    }
    private void scheduleRefresh() {
        if (handler != null && refreshRunnable != null) {
            // Drops any queued run before the field is replaced, so only the new runnable stays
            // queued.
            handler.removeCallbacks(refreshRunnable);
        }
        refreshRunnable = this::refreshWhenPending;
        if (handler != null) {
            handler.post(refreshRunnable);
        }
    }
    private void showNotifications() {
        try {
            if (!Commonutils.isNullObject(notifications) &&
                    !notifications.isEmpty()) {
                // The reversal changes the display order and also the order in which
                // joinNotificationIds later reads the ids.
                Collections.reverse(notifications);
                listContainer.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                com.bratador.astifleetmanagement.view.adapters.HistoryAdapter historyAdapter =
                        new com.bratador.astifleetmanagement.view.adapters
                                .HistoryAdapter(activity, notifications);
                listView.setAdapter(historyAdapter);
            } else {
                listContainer.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            LoggerManager.getInstance().reportException(e);
        } finally {
            // The finally block closes the dialog whether the list rendered, the empty view
            // showed, or an exception was caught.
            Commonutils.dismissProgressDialogOnUi(progressDialog);
        }
    }
    private void loadLocalNotifications() {
        progressDialog = Commonutils.showProgressDialogAsync(getActivity(),
                getString(R.string.v0));
        notifications = NotificationHistoryEvent.getInstance().getHistory();
        showNotifications();
    }
    private void handleNotificationResult(Object object) {
        // Any result that is not a List, including null, falls back to local history.
        if (object instanceof List) {
            notifications = (List) object;
            showNotifications();
        } else {
            loadLocalNotifications();
        }
        // Runs on both branches with the ids of whichever list is now shown; an empty list sends
        // "".
        presenter.fetchNotViewedCount(joinNotificationIds());
    }


    @Override
    public void isSuccess(int requestID, boolean status, Object object) {
        // Only ids 78 and 80 are handled, and status is not checked; 80 is the reply to
        // fetchNotViewedCount, after which the host activity refreshes its count.
        if (requestID == 78) {
            handleNotificationResult(object);
        }else if (requestID == 80) {
            Log.d("HistoryFragment",""+object);
            if (getActivity() instanceof NavigationDrawerActivity){
                ((NavigationDrawerActivity)getActivity()).getNotificationCount();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first drops items from earlier menus, so only R.menu.d shows.
        menu.clear();
        inflater.inflate(R.menu.d, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.R1, container, false);
        captureActivity();
        bindViews();
        loadNotifications();
        isFragmentVisible = true;
        registerRefreshReceiver();
        // Static flag on the host activity, set each time this view is created.
        NavigationDrawerActivity.sIsFromNotificationHistory = true;
        return rootView;
    }

    @Override
    public void onDestroy() {
        isFragmentVisible=false;
        if (handler != null) {
            handler = null;
        }
        if (refreshRunnable != null) {
            refreshRunnable = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        if (localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(refreshReceiver);
        }
        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();
        // R.id.dc acts as back; any other item returns false, so other handlers can still take it.
        if (itemId == R.id.dc) {
            requireActivity().onBackPressed();
            return true;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((NavigationDrawerActivity) getActivity()).setToolbarTitle("Notification History");
    }

    @Override
    public void onStart() {
        super.onStart();
        // Follows every onCreateView, and starts the loop again after onStop.
        scheduleRefresh();
    }

    @Override
    public void onStop() {
        if (handler != null && refreshRunnable != null) {
            handler.removeCallbacks(refreshRunnable);
        }
        if (refreshRunnable != null) {
            refreshRunnable = null;
        }
        super.onStop();
    }

}
