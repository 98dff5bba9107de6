/*
 * Lists guest beverage history between a start date and an end date, both held as dd-MM-yyyy text.
 * initViews creates the presenter, binds the views and sets a default range of today to seven days
 * later. It also computes maxDateMillis and triggers the first fetch. Each fetch shows the shimmer
 * placeholder and passes the two field texts to the presenter. The reply arrives in isSuccess with
 * request code 214. Picking a date or swiping to refresh fetches again.
 */
package com.bratador.astifleetmanagement.view.fragments;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.taldavo.library.LoggerManager;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.interfaces.BasicListener;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.presenters.MealPresenter;
import com.bratador.astifleetmanagement.view.activities.NavigationDrawerActivity;
import com.bratador.astifleetmanagement.view.adapters.BeverageHistoryAdapter;
import com.bratador.astifleetmanagement.view.timeutils.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class BeverageHistoryFragment extends Fragment implements View.OnClickListener, BasicListener {
  private View rootView;
  private FragmentActivity activity;
  private ShimmerRecyclerView recyclerView;
  private SwipeRefreshLayout swipeRefresh;
  /**
   * Matches the format the date picker writes, so both fields always carry one format.
   * Locale.ENGLISH keeps the digits Latin.
   */
  private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy",
      Locale.ENGLISH);

  TextView emptyView;
  MealPresenter presenter;
  EditText startDateEdit;
  EditText endDateEdit;
  Date startDate;
  Date endDate;
  View progressView;
  private Long maxDateMillis;
  /**
   * Replaced as a whole on each response, never merged with the previous list.
   */
  private List beverages = new ArrayList<>();
  BeverageHistoryAdapter adapter;

  private void stopRefreshAndFetch() {
    if (swipeRefresh.isRefreshing()) {
      swipeRefresh.setRefreshing(false);
    }
    fetchData();
  }
  private void initViews() {
    // Created first because fetchData, called further down, uses it.
    presenter=new MealPresenter(this);
    recyclerView=rootView.findViewById(R.id.Ib);
    emptyView=rootView.findViewById(R.id.F1);
    swipeRefresh=rootView.findViewById(R.id.B6);
    startDateEdit=rootView.findViewById(R.id.Bg);
    endDateEdit=rootView.findViewById(R.id.w9);
    progressView=rootView.findViewById(R.id.H7);

    // Example: if the corrected date is day D, the fields read D and D+7, and maxDateMillis is
    // three months after D+7.
    startDate = TimeUtils.getCorrectedDate();
    endDate = TimeUtils.getCorrectedDate();
    Calendar curDateCal = Calendar.getInstance();
    curDateCal.setTime(endDate);
    curDateCal.add(Calendar.DAY_OF_YEAR, 7);
    endDate = curDateCal.getTime();
    startDateEdit.setText(dateFormat.format(startDate));
    endDateEdit.setText(dateFormat.format(endDate));
    curDateCal.add(Calendar.MONTH, 3);
    maxDateMillis = curDateCal.getTime().getTime();
    startDateEdit.setOnClickListener(this);
    endDateEdit.setOnClickListener(this);
    fetchData();
    adapter=new BeverageHistoryAdapter(beverages);
    // Overrides vertical scrolling to always return true.
    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()){
      @Override
      public boolean canScrollVertically() {
        return true;
      }
    });
    recyclerView.setAdapter(adapter);

  }

  private void onSwipeRefresh() {
    stopRefreshAndFetch();
    if (swipeRefresh.isRefreshing()) {
      swipeRefresh.setRefreshing(false);
    }
  }

  private void setupRefresh() {
    swipeRefresh.setOnRefreshListener(this::onSwipeRefresh);
  }
  /**
   * The shimmer is hidden in both branches, so an empty result also ends the loading state.
   */
  private void showBeverages() {
    if (Commonutils.isNullObject(beverages) || beverages.isEmpty()){
      emptyView.setVisibility(View.VISIBLE);
      recyclerView.setVisibility(View.GONE);
    }else {
      adapter.setItems(beverages);
      emptyView.setVisibility(View.GONE);
      recyclerView.setVisibility(View.VISIBLE);
    }
    recyclerView.hideShimmerAdapter();
  }
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setHasOptionsMenu(true);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.s0, container, false);
    activity = getActivity();
    initViews();
    setupRefresh();
    return rootView;
  }

  /**
   * Only request code 214 is handled. A not-found reply or non-list data becomes an empty list and
   * shows the empty view.
   */
  @Override
  public void isSuccess(int requestCode, boolean isFound, Object data) {
    if (requestCode == 214){
      beverages=new ArrayList<>();
      if (isFound && (data instanceof List) ) {
        beverages =  (List)data;
      }
      showBeverages();
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    ((NavigationDrawerActivity) getActivity()).setToolbarTitle("Guest Beverage History");
  }

  @Override
  public void onClick(View v) {
    int id=v.getId();
    if (id == R.id.Bg){
      showDatePicker(true);
    }else if (id == R.id.w9){
      showDatePicker(false);
    }
  }
  /**
   * The picker opens on today's date, not on the field's current value. The month is 0-based, so
   * it is shifted by one: day 5 with month index 2 becomes "05-03-" followed by the year.
   */
  private void showDatePicker(boolean isStartDate) {
    try {
      Calendar calendar = Calendar.getInstance();
      int year = calendar.get(Calendar.YEAR);
      int month = calendar.get(Calendar.MONTH);
      int day = calendar.get(Calendar.DAY_OF_MONTH);
      DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(),
          new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
              String date = String.format(Locale.ENGLISH, "%02d", selectedDay) + "-" +
                  String.format(Locale.ENGLISH, "%02d", selectedMonth + 1) + "-" + selectedYear;
              if (isStartDate) {
                startDateEdit.setText(date);
              } else {
                endDateEdit.setText(date);
              }
              fetchData();
            }
          }, year, month, day);
      datePickerDialog.setTitle(isStartDate ? "Select start date" : "Select end date");
      datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
      datePickerDialog.getDatePicker().setMinDate(0);
      datePickerDialog.show();
    }catch (Exception exception){
      LoggerManager.getInstance().logException(exception);
    }

  }
  /**
   * Reads the fields' current text, so a newly picked date takes effect on the next fetch without
   * any other state.
   */
  public void fetchData() {
    recyclerView.showShimmerAdapter();
    presenter.getBeverageHistory(startDateEdit.getEditableText().toString(),endDateEdit.getEditableText().toString());
  }

}
