/*
 * Shows the employee's payments for a date range, with paid, refunded and net totals and a list
 * split by tabs. onCreate binds the views in generateId, then registerEvents fills the two date
 * fields with a seven-day window, attaches the listeners and makes the first request. Each request
 * goes through getPaymentHistory, which validates the fields, shows the shimmer placeholder and
 * sends a JSON body to the presenter. Replies are handled in isSuccess under code 212. The full
 * result is kept in originalList, so switching tabs refilters it locally and sends no new request.
 */
package com.bratador.astifleetmanagement.view.activities;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.tabs.TabLayout;
import com.taldavo.library.LoggerManager;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.interfaces.BasicListener;
import com.bratador.astifleetmanagement.models.PaymentHistoryModel;
import com.bratador.astifleetmanagement.models.PaymentHistoryModel.PaymentHistoryCounts;
import com.bratador.astifleetmanagement.models.PaymentHistoryModel.PaymentHistoryResult;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.presenters.PaymentHistoryPresentor;
import com.bratador.astifleetmanagement.view.adapters.PaymentHistoryAdapter;
import com.bratador.astifleetmanagement.view.timeutils.TimeUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class PaymentHistoryActivity extends BaseActivity implements View.OnClickListener, BasicListener {
    /**
     * The dd-MM-yyyy pattern formats the default dates, and validate uses it to parse the fields.
     * The picker callback writes the same layout, so display and parsing agree.
     */
    private final SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
    PaymentHistoryAdapter paymentHistoryAdapter;
    EditText startDateEt, endDateEt;
    TextView paidTv, refundTv, netPaidTv;
    TabLayout tabLayout;
    PaymentHistoryPresentor paymentHistoryPresentor;
    PaymentHistoryModel paymentHistoryModel;
    private LinearLayout noPaymentHistoryLayout, paymentCounDetailsLayout;
    private ShimmerRecyclerView paymentHistoryListView;
    Date startDate, endDate;


    /**
     * Holds the unfiltered rows of the latest reply. filterList only copies from it and never
     * changes it, so tabs can be switched any number of times without losing rows.
     */
    List<PaymentHistoryResult> originalList = new ArrayList<>();

    @Override
    public void backPressed() {
        finish();
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_payment_details;
    }

    @Override
    public void isSuccess(int from, boolean isSuccess, Object outObject) {
        // Other request codes are ignored. The shimmer is hidden first so that both the success
        // branch and the failure branch leave the placeholder off.
        if (from == 212) {
            hideShimmering();
            // Success needs both the flag and a PaymentHistoryModel instance. Any other reply
            // falls to the else branch, which shows the empty state and hides the list and totals.
            if (isSuccess && (outObject instanceof PaymentHistoryModel)) {
                paymentHistoryModel = (PaymentHistoryModel) outObject;
                originalList.clear();
                // The clear above makes a new date range replace the previous rows instead of
                // appending to them.
                originalList.addAll(paymentHistoryModel.getPaymentHistoryResult());
                setPaymentCountDetails(paymentHistoryModel.getPaymentHistoryCounts());

                // Apply current tab filter
                int selectedTab = tabLayout.getSelectedTabPosition();
                // Reapplies the tab the user is on, so a refetch made while on DROP still shows
                // only DROP rows.
                filterList(selectedTab);

            } else {
                // Resets the model and the list so a later tab switch cannot show rows from an
                // earlier range.
                paymentHistoryModel = new PaymentHistoryModel();
                originalList.clear();
                noPaymentHistoryLayout.setVisibility(View.VISIBLE);
                paymentHistoryListView.setVisibility(View.GONE);
                paymentCounDetailsLayout.setVisibility(View.GONE);
            }
        }

    }

    private void getPaymentHistory() {
        // When validation fails, validate has already shown a toast. No shimmer is shown and no
        // request is made.
        if (validate()) {
            showShimmering();
            paymentHistoryPresentor.fetchPaymentHistory(getRequestJson());
        }
    }

    /**
     * Sends the field text exactly as displayed, in dd-MM-yyyy. If a put throws, the method
     * returns null and that null is what gets passed to the presenter.
     */
    private JSONObject getRequestJson() {
        try {
            JSONObject obj = new JSONObject();
            obj.put("EmployeeId", PreferenceHelper.getInstance().getEmployeeId());
            obj.put("StartDate", startDateEt.getText().toString());
            obj.put("EndDate", endDateEt.getText().toString());
            return obj;
        } catch (Exception e) {
            return null;
        }
    }

    private void hideShimmering() {
        paymentHistoryListView.hideShimmerAdapter();
    }

    private void showShimmering() {
        paymentHistoryListView.showShimmerAdapter();
    }

    @Override
    public void onClick(View v) {
        // Both date fields share this listener. The flag tells the dialog which field to write.
        if (v.getId() == R.id.start_date_et) {
            showStartDateDialog(true);
        } else if (v.getId() == R.id.end_date_et) {
            showStartDateDialog(false);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter must exist before registerEvents runs, because registerEvents makes the
        // first fetch.
        paymentHistoryPresentor = new PaymentHistoryPresentor(this);
        MaterialToolbar mToolbar = findViewById(R.id.toolbar);
        AppCompatTextView title = findViewById(R.id.toolbar_title);
        setSupportActionBar(mToolbar);

        findViewById(R.id.back_button).setOnClickListener(v -> finish());
        title.setText(getString(R.string.payment_history_title));
        // generateId must come before registerEvents, which writes to the date fields and the tab
        // layout that generateId looks up.
        generateId();
        registerEvents();
    }

    /**
     * Position 0 keeps every row, position 1 keeps rows whose direction is "2", and position 2
     * keeps rows whose direction is "1". Any other position yields an empty list and so shows the
     * empty state.
     */
    private void filterList(int position) {
        List<PaymentHistoryResult> filteredList = new ArrayList<>();

        switch (position) {
            case 0: // ALL
                filteredList.addAll(originalList);
                break;
            case 1: // PICK UP
                for (PaymentHistoryResult item : originalList) {
                    if ("2".equals(item.getDirection())) {
                        filteredList.add(item);
                    }
                }
                break;
            case 2: // DROP
                for (PaymentHistoryResult item : originalList) {
                    if ("1".equals(item.getDirection())) {
                        filteredList.add(item);
                    }
                }
                break;
        }

        setPaymentDetailAdapter(filteredList);
    }


    /**
     * A new adapter is built on every call. An empty or null list hides the totals as well, even
     * when the reply carried them. For example, the DROP tab with no rows of direction "1" shows
     * only the empty layout.
     */
    public void setPaymentDetailAdapter(List<PaymentHistoryResult> result) {
        // Tab switches reach this method without going through isSuccess, so the shimmer is hidden
        // here too.
        hideShimmering();
        if (result != null && !result.isEmpty()) {
            paymentHistoryAdapter = new PaymentHistoryAdapter(PaymentHistoryActivity.this, result);
            paymentHistoryListView.setLayoutManager(new LinearLayoutManager(this));
            paymentHistoryListView.setAdapter(paymentHistoryAdapter);

            noPaymentHistoryLayout.setVisibility(View.GONE);
            paymentHistoryListView.setVisibility(View.VISIBLE);
            paymentCounDetailsLayout.setVisibility(View.VISIBLE);
        } else {
            noPaymentHistoryLayout.setVisibility(View.VISIBLE);
            paymentHistoryListView.setVisibility(View.GONE);
            paymentCounDetailsLayout.setVisibility(View.GONE);
        }
    }


    private void generateId() {
        tabLayout = findViewById(R.id.tab_layout);
        startDateEt = findViewById(R.id.start_date_et);
        endDateEt = findViewById(R.id.end_date_et);
        paidTv = findViewById(R.id.paid_tv);
        refundTv = findViewById(R.id.refund_tv);
        netPaidTv = findViewById(R.id.net_paid_tv);
        paymentCounDetailsLayout = findViewById(R.id.payment_count_details_layout);
        paymentHistoryListView = findViewById(R.id.payment_history_list_view);
        // Sets the starting visibility: list and totals shown, empty layout hidden, until the
        // first reply decides otherwise.
        paymentHistoryListView.setVisibility(View.VISIBLE);
        paymentCounDetailsLayout.setVisibility(View.VISIBLE);
        noPaymentHistoryLayout = findViewById(R.id.no_payment_history_layout);
        noPaymentHistoryLayout.setVisibility(View.GONE);


        // The order of these tabs must match the positions tested in filterList.
        tabLayout.addTab(tabLayout.newTab().setText("ALL"));
        tabLayout.addTab(tabLayout.newTab().setText("PICK UP"));
        tabLayout.addTab(tabLayout.newTab().setText("DROP"));
    }

    private void registerEvents() {
        // Both dates start from the same corrected date. The end date is then moved seven days
        // later. For example, day 10 gives day 17, and Calendar rolls over into the next month or
        // year when needed.
        startDate = TimeUtils.getCorrectedDate();
        endDate = TimeUtils.getCorrectedDate();

        Calendar cal = Calendar.getInstance();
        cal.setTime(endDate);
        cal.add(Calendar.DAY_OF_YEAR, 7);
        endDate = cal.getTime();

        startDateEt.setText(sdf.format(startDate));
        endDateEt.setText(sdf.format(endDate));

        startDateEt.setOnClickListener(this);
        endDateEt.setOnClickListener(this);
        // The listener is attached after generateId has added the tabs, so the automatic selection
        // of the first tab does not call filterList.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                filterList(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Makes the first fetch with the default seven-day range.
        getPaymentHistory();

    }

    private void showStartDateDialog(boolean isStart) {
        // The dialog always opens on today's date, whatever the field currently holds.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(this, (view, year1, month1, dayOfMonth) -> {
            // The picker's month is zero-based, so one is added. For example, dayOfMonth 5, month1
            // 0 and year1 Y give "05-01-Y".
            String date = String.format("%02d-%02d-%d", dayOfMonth, (month1 + 1), year1);
            if (isStart) {
                startDateEt.setText(date);
            } else {
                endDateEt.setText(date);
            }
            // Each pick refetches at once. A start date later than the end date fails validate,
            // which shows a toast and sends no request.
            getPaymentHistory();
        }, year, month, day);

        datePickerDialog.show();
    }

    private void setPaymentCountDetails(PaymentHistoryCounts paymentHistoryCounts) {
        // When the counts are null, the three totals keep whatever text they had before.
        if (paymentHistoryCounts != null) {
            paidTv.setText("₹ " + paymentHistoryCounts.getPaid());
            refundTv.setText("₹ " + paymentHistoryCounts.getRefunded());
            netPaidTv.setText("₹ " + paymentHistoryCounts.getNetPaid());
        }
    }

    /**
     * The checks run in order: a trimmed meaningfulness check on each field, then a null-string
     * check, then parsing. Identical text passes as a one-day range. Otherwise the start must be
     * strictly before the end, so 05-01 to 04-01 is rejected with a toast. A ParseException is
     * logged and the method still returns true.
     */
    public boolean validate() {
        if (!Commonutils.isMeaningful(startDateEt.getText().toString().trim())) {
            Commonutils.showToast(this, "Please select start date");
            return false;
        } else if (!Commonutils.isMeaningful(endDateEt.getText().toString().trim())) {
            Commonutils.showToast(this, "Please select end date");
            return false;
        } else if (Commonutils.isNullString(startDateEt.getText().toString())
                || Commonutils.isNullString(endDateEt.getText().toString()))
        {
            Commonutils.showToast(this, "Please select start and end date.");
            return false;
        } else {
            try {
                Date fromStartDate = sdf.parse(startDateEt.getText().toString());
                Date toEndDate = sdf.parse(endDateEt.getText().toString());
                if (!startDateEt.getText().toString().equalsIgnoreCase(endDateEt.getText().toString())) {
                    if (fromStartDate != null && (fromStartDate.before(toEndDate))) {
                    } else {
                        Commonutils.showToast(this, "Please select valid date range!");
                        return false;
                    }
                }
            } catch (ParseException e) {
                LoggerManager.getInstance().logException(e);
            }
        }

        return true;
    }


}
