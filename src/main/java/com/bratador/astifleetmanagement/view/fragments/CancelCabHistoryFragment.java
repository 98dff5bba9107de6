/*
 * Shows the user's cancelled cab requests between a start and an end date typed as dd-MM-yyyy
 * text. On view creation it builds the presenter, binds the views, sets the default or restored
 * dates and loads the list. The date fields, the date pickers and pull-to-refresh all trigger a
 * reload through loadCancelledCabRequests. Each reload checks the range first, shows a shimmer
 * placeholder and asks the presenter for data. The presenter reports back through the listener
 * callbacks, which show either the list or the empty layout.
 */
package com.bratador.astifleetmanagement.view.fragments;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.taldavo.library.LoggerManager;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.interfaces.CancelledCabHistoryDataListener;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.presenters.CancelCabRequestHistoryPresenter;
import com.bratador.astifleetmanagement.view.adapters.CancelledCabHistoryAdapter;
import com.bratador.astifleetmanagement.view.timeutils.TimeUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CancelCabHistoryFragment extends Fragment
        implements CancelledCabHistoryDataListener, View.OnClickListener {

    /**
     * Date text boxes that act as buttons: tapping either one opens a date picker, and their text
     * is what validation and the presenter read.
     */
    EditText startDateEdit;
    EditText endDateEdit;
    private ShimmerRecyclerView recycler;
    private LinearLayout emptyLayout;
    private FragmentActivity activity;
    private CancelledCabHistoryAdapter adapter;
    private CancelCabRequestHistoryPresenter presenter;
    private View rootView;
    /**
     * Shared pattern for setting, saving and parsing dates, e.g. day 5 of March is written
     * "05-03-" followed by the year.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
    /**
     * Parsed from the defaults or the restored text; the loading path reads the text boxes, not
     * these fields.
     */
    Date startDate;
    Date endDate;
    private SwipeRefreshLayout refreshLayout;

    /**
     * Must run before initDates, which writes into these views and attaches listeners to them.
     */
    private void initViews() {
        recycler = rootView.findViewById(R.id.G);
        emptyLayout = rootView.findViewById(R.id.Jc);
        refreshLayout = rootView.findViewById(R.id.B6);

        startDateEdit = rootView.findViewById(R.id.Bg);
        endDateEdit = rootView.findViewById(R.id.w9);
    }

    private void hideShimmer() {
        recycler.hideShimmerAdapter();
    }

    /**
     * Creates the presenter with this fragment as its listener, so results arrive in
     * onCancelledHistoryFetched or onCancelledHistoryFailed.
     */
    private void initPresenter() {
        activity = getActivity();
        presenter = new CancelCabRequestHistoryPresenter(this);
    }

    /**
     * Pull-to-refresh handler. It stops the spinner right after the request is made, so the
     * shimmer is the only progress indicator from then on.
     */
    private void refreshData() {
        loadCancelledCabRequests();
        if (refreshLayout.isRefreshing())
            refreshLayout.setRefreshing(false);
    }

    /**
     * A fresh start gets a default range of seven days that begins at the corrected current date.
     * A restore reuses the saved text instead.
     */
    private void initDates(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            startDate = TimeUtils.getCorrectedDate();
            endDate = TimeUtils.getCorrectedDate();

            Calendar cal = Calendar.getInstance();
            cal.setTime(endDate);
            // Moves the end seven days past the start, e.g. a start on day 3 gives an end on day
            // 10.
            cal.add(Calendar.DAY_OF_YEAR, 7);
            endDate = cal.getTime();

            startDateEdit.setText(dateFormat.format((startDate)));
            endDateEdit.setText(dateFormat.format(endDate));

        } else {
            // The keys must match those written in onSaveInstanceState; a missing key gives an
            // empty string, and the matching field is then left unchanged.
            String startDateStr = savedInstanceState.getString("START_DATE", "");
            String endDateStr = savedInstanceState.getString("END_DATE", "");
            if (!Commonutils.isNullString(startDateStr)) {
                startDateEdit.setText(startDateStr);
                try {
                    startDate = dateFormat.parse(startDateStr);
                } catch (ParseException e) {
                    // On a parse failure the text is still shown but the Date field stays unset.
                    e.printStackTrace();
                }
            }
            if (!Commonutils.isNullString(endDateStr)) {
                endDateEdit.setText(endDateStr);
                try {
                    endDate = dateFormat.parse(endDateStr);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
        startDateEdit.setOnClickListener(this);
        endDateEdit.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this::refreshData);

        // Turns swipe-to-refresh on only while the list is scrolled to the top, so a pull-down in
        // the middle of the list scrolls it instead of reloading.
        recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView,
                                   int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // canScrollVertically(-1) is false when the list cannot move further up, meaning
                // it is at its first item.
                if (!recyclerView.canScrollVertically(-1)) {
                    getRefreshLayout(CancelCabHistoryFragment.this).setEnabled(true);
                } else {
                    getRefreshLayout(CancelCabHistoryFragment.this).setEnabled(false);
                }
            }
        });
    }

    private void showShimmer() {
        recycler.showShimmerAdapter();
    }

    /**
     * The picker always opens on today's date, whatever date the field holds. A chosen date is
     * written into the start or end field and the list reloads at once, which validates the new
     * range.
     */
    private void showDatePicker(boolean isStartDate) {
        try {
            // Get the current year, month, and day
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

            // Create a DatePickerDialog and set the initial date
            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                            // Handle the date selected by the user
                            String selectedDate = String.format(Locale.ENGLISH, "%02d", dayOfMonth) + "-"
                                    + String.format(Locale.ENGLISH, "%02d", month + 1) + "-" + year;
                            if (isStartDate) startDateEdit.setText(selectedDate);
                            else endDateEdit.setText(selectedDate);
                            loadCancelledCabRequests();
                        }
                    },
                    year,
                    month,
                    dayOfMonth);

            datePickerDialog.setTitle(isStartDate ? "Select start date" : "Select end date");

            // The second call lifts the minimum date again, so any date can be picked
            datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
            datePickerDialog.getDatePicker().setMinDate(0);
            datePickerDialog.show();
        } catch (Exception e) {
            LoggerManager.getInstance().logException(e);
        }

    }

    /**
     * Every reload path goes through here. Nothing is requested and no shimmer is shown when
     * validation fails, so the current list stays as it is.
     */
    public void loadCancelledCabRequests() {
        Log.d("TAG", "getCancelledCabRequest: ");
        if (validateDateRange()) {
            showShimmer();
            presenter.loadCancelledRequests(startDateEdit.getText().toString(), endDateEdit.getText().toString());
        }
    }

    /**
     * for showing list of cancel cab request
     */
    public void showCancelledCabs(List list) {
        // Any earlier list is dropped: an empty or null list shows the empty layout, and otherwise
        // a new adapter and layout manager replace the old ones.
        hideShimmer();
        if (!(Commonutils.isNullObject(list) || list.isEmpty())) {
            adapter = new CancelledCabHistoryAdapter(activity, list);
            recycler.setLayoutManager(new LinearLayoutManager(activity));
            recycler.setAdapter(adapter);
            recycler.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        } else {
            recycler.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * The checks run in order: start present, end present, both non-null, then order. The first
     * failure shows a snackbar and returns false.
     */
    public boolean validateDateRange() {
        if (Commonutils.isMeaningful(startDateEdit.getText().toString().trim())) {
            if (Commonutils.isMeaningful(endDateEdit.getText().toString().trim())) {
                if (!Commonutils.isNullString(startDateEdit.getText().toString()) && !Commonutils.isNullString(endDateEdit.getText().toString())) {
                    try {
                        Date start = dateFormat.parse(startDateEdit.getText().toString());
                        Date end = dateFormat.parse(endDateEdit.getText().toString());
                        // Identical texts always pass as a one-day range. Otherwise the start must
                        // be strictly before the end, e.g. start "10-01-…" with end "09-01-…" is
                        // rejected.
                        if (!startDateEdit.getText().toString().equalsIgnoreCase(endDateEdit.getText().toString())) {
                            if (!(start != null && start.before(end))) {
                                Commonutils.showSnackbar(getActivity(), "Please select valid date range!");
                                return false;
                            }
                        }
                    } catch (ParseException e) {
                        // A parse failure is logged, and the range is then accepted by the return
                        // below.
                        LoggerManager.getInstance().logException(e);
                    }
                    return true;
                } else {
                    Commonutils.showSnackbar(getActivity(), "Please select start and end date.");
                    return false;
                }
            } else {
                Commonutils.showSnackbar(requireActivity(), "Please select end date");
                return false;
            }
        } else {
            Commonutils.showSnackbar(requireActivity(), "Please select start date");
            return false;
        }

    }

    @Override
    public void onCancelledHistoryFetched(String message, boolean success, List list) {
        if (success) {
            showCancelledCabs(list);
        } else {
            recycler.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCancelledHistoryFailed() {
        recycler.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        // Two separate checks: the ids are distinct, so at most one picker opens per tap.
        if (id == R.id.Bg) {
            showDatePicker(true);
        }
        if (id == R.id.w9) {
            showDatePicker(false);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.G0, container, false);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the shimmer placeholder when the fragment is torn down.
        hideShimmer();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the visible text, not the Date fields; initDates parses it back with the same
        // pattern.
        outState.putString("START_DATE", startDateEdit.getText().toString());
        outState.putString("END_DATE", endDateEdit.getText().toString());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The order matters: the presenter and views must exist before initDates touches the
        // views, and the dates must be set before the load validates them.
        initPresenter();
        initViews();
        initDates(savedInstanceState);
        loadCancelledCabRequests();
    }

    /**
     * Static accessor that the anonymous scroll listener uses to reach the refresh layout.
     */
    static SwipeRefreshLayout getRefreshLayout(CancelCabHistoryFragment cancelCabHistoryFragment) {
        return cancelCabHistoryFragment.refreshLayout;
    }
}
