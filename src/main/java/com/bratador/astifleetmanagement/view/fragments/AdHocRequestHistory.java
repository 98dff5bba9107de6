/*
 * A fragment that lists the user's earlier ad hoc cab requests. onCreateView builds the screen and
 * fetches the list through the presenter. Each fetch shows a progress dialog, and the presenter's
 * success or failure callback dismisses it. On success the list or an empty view is shown. Cancel
 * callbacks coming back from the list adapter reload the whole history.
 */
package com.bratador.astifleetmanagement.view.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.interfaces.AdHocHistoryDataListener;
import com.bratador.astifleetmanagement.interfaces.AdHocRequestCancelListener;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.others.utils.TransparentProgressDialog;
import com.bratador.astifleetmanagement.presenters.AdHocHistoryPresenter;
import com.bratador.astifleetmanagement.view.activities.NavigationDrawerActivity;
import com.bratador.astifleetmanagement.view.adapters.AdHocRequestAdapter;

import java.util.List;

public class AdHocRequestHistory extends Fragment implements AdHocHistoryDataListener, AdHocRequestCancelListener {

  /**
   * Inflated in onCreateView. Every findViewById lookup goes through it, so initViews and
   * setupListeners only work after inflation.
   */
  private View rootView;
  private FragmentActivity activity;
  private AdHocHistoryPresenter presenter;
  private LinearLayout emptyView;
  /**
   * Replaced on each fetch. The fetch callbacks dismiss whichever dialog was stored last.
   */
  private TransparentProgressDialog progressDialog;
  private ListView listView;
  private SwipeRefreshLayout refreshLayout;
  private AdHocRequestAdapter adapter;
  /**
   * Being static, it is shared by all instances and outlives any single fragment. onCreateView
   * clears it each time a view is built.
   */
  public static boolean needsRefresh;
  /**
   * Shows the dialog before the request is sent. The result comes back asynchronously through
   * onPreviousRequestFetchSuccess or onPreviousRequestFetchFailed, and both of them dismiss this
   * dialog.
   */
  private void fetchHistory() {
    progressDialog=Commonutils.showProgressDialogAsync(getActivity(),"Fetching data, Please wait...");
    presenter.fetchPreviousRequests();
  }

  private void initViews() {
    listView=rootView.findViewById(R.id.I4);
    emptyView=rootView.findViewById(R.id.Jc);
    refreshLayout=rootView.findViewById(R.id.B6);

    ((TextView)rootView.findViewById(R.id.F1))
      .setTypeface(Typeface.createFromAsset(activity.getResources().getAssets(),
      "Roboto-Regular.ttf"));
  }

  /**
   * Stores the host activity, which initViews needs for loading the font asset. This must
   * therefore run before initViews. The presenter gets this fragment as its result listener.
   */
  private void initPresenter(ViewGroup container) {
    activity=getActivity();
    presenter=new AdHocHistoryPresenter(this);

  }
  /**
   * Turns the swipe spinner off right after starting the fetch. The progress dialog stands in for
   * it while the request runs.
   */
  private void onRefresh() {
    fetchHistory();
    if (refreshLayout.isRefreshing()) {
      refreshLayout.setRefreshing(false);
    }
  }
  /**
   * A null or empty list hides the list and shows the empty view. Otherwise a fresh adapter is
   * built on every call, with this fragment as its cancel listener so cancellations come back
   * here.
   */
  private void showHistory(List responseHistory) {
    if (Commonutils.isNullObject(responseHistory) || responseHistory.size()<=0){
      listView.setVisibility(View.GONE);
      emptyView.setVisibility(View.VISIBLE);
    }else {
      adapter=new AdHocRequestAdapter(activity,responseHistory,this);
      listView.setAdapter(adapter);
      listView.setVisibility(View.VISIBLE);
      emptyView.setVisibility(View.GONE);
    }
  }
  private void setupListeners() {
    refreshLayout.setOnRefreshListener(this::onRefresh);
    listView.setOnScrollListener(new AbsListView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(AbsListView absListView, int scrollState) {

      }

      @Override
      public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Pull-to-refresh is only enabled while the list is scrolled to the top
        int topRowVerticalPosition =
          (listView == null || listView.getChildCount() == 0) ? 0 :
            listView.getChildAt(0).getTop();
        // Example: first item 0 with its top at -12 px means the list is partly scrolled, so
        // refresh is disabled. A top of 0 or more enables it. An empty list counts as top 0, which
        // keeps refresh enabled.
        refreshLayout.setEnabled(firstVisibleItem == 0 && topRowVerticalPosition >= 0);
      }
    });
  }
  private void setupToolbar() {
    ((NavigationDrawerActivity)getActivity()).setToolbarTitle("Adhoc Cab History");
  }

  /**
   * The order matters. The presenter step sets activity, which initViews uses. Listeners need the
   * views. fetchHistory needs the presenter.
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
    Bundle savedInstanceState) {
    rootView= inflater.inflate(R.layout.d0, container, false);
    setupToolbar();
    initPresenter(container);
    initViews();
    setupListeners();
    fetchHistory();
    if(needsRefresh)
      needsRefresh = false;
    return rootView;
  }

  /**
   * Only the dialog is dismissed, so the list keeps whatever it showed before.
   */
  @Override
  public void onPreviousRequestFetchFailed() {
    Commonutils.dismissProgressDialogOnUi(progressDialog);

  }

  @Override
  public void onPreviousRequestFetchSuccess(List adHocRequestList) {
    Commonutils.dismissProgressDialogOnUi(progressDialog);
    showHistory(adHocRequestList);
  }

  /**
   * Both outcomes reported here trigger a full reload of the history.
   */
  @Override
  public void onRequestCancelSuccess(boolean isSuccess, String message) {
    fetchHistory();
  }

  @Override
  public void onRequestCancelFailed() {

  }

  @Override
  public void requestCanceled(List adHocRequests) {
    fetchHistory();
  }

}
