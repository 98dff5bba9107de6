/*
 * Shows an employee's meal bookings grouped by date, either for a date range the user picks or for
 * one day's list passed in through the intent under "mealsForDate". In range mode, onResume or a
 * swipe asks MealPresenter for the history unless menuList already holds data. The presenter
 * answers through isSuccess, which replaces menuList and redraws through setAdapterToListView. Row
 * actions come back from the adapter as a Pair of an action key and a booking, and open a QR code
 * dialog, food details, a cancel prompt or the cancel reason. After a cancel, closing the result
 * dialog reloads the history only if the cancel succeeded.
 */
package com.bratador.astifleetmanagement.view.activities;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.taldavo.library.LoggerManager;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.interfaces.AlertDialogListener;
import com.bratador.astifleetmanagement.interfaces.BasicListener;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.models.meal.MealHistoryDateWiseModel;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.others.utils.TransparentProgressDialog;
import com.bratador.astifleetmanagement.presenters.MealPresenter;
import com.bratador.astifleetmanagement.view.adapters.EmpMealReqDateWiseAdapter;
import com.bratador.astifleetmanagement.view.adapters.EmpMealReqItemAdapter;
import com.bratador.astifleetmanagement.view.dialogutils.DialogUtils;
import com.bratador.astifleetmanagement.view.fragments.ConformationDialogFragment;
import com.bratador.astifleetmanagement.view.fragments.FoodDetailsDialog;
import com.bratador.astifleetmanagement.view.fragments.MealQRCodeDialogFragment;
import com.bratador.astifleetmanagement.view.timeutils.TimeUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class MealRequestHistoryActivity extends BaseActivity implements BasicListener, View.OnClickListener {
    /**
     * Date-wise bookings behind the adapter; in this class the list is only ever replaced, from
     * the intent extra or from each 187 response, and never appended to.
     */
    private List<MealHistoryDateWiseModel> menuList = new ArrayList<>();
    private ShimmerRecyclerView mealReqRecycleView;
    private SwipeRefreshLayout mealReqSwipe;
    TextView noData_TextView;
    MealPresenter mealPresenter;
    TransparentProgressDialog progressDialog;
    /**
     * Parses and formats the dd-MM-yyyy text in both date fields, the same pattern onDateSet
     * writes, so validate can parse whatever the picker produced.
     */
    private final SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
    EditText startDateEt, endDateEt;
    private Long maxDate;
    EmpMealReqItemAdapter empMealReqItemAdapter;
    /**
     * True when the intent carried a day's bookings; it hides the date row, turns off swipe and
     * resume reloads, and makes getMealData send calenderDate as both bounds.
     */
    private boolean hasIntentData = false;
    View dateViewLL;
    EmpMealReqDateWiseAdapter empMealReqDateWiseAdapter;
    /**
     * Date string from the "date" extra, sent as both fromDate and toDate when the screen was
     * opened with a day's bookings.
     */
    String calenderDate;
    Date startDate, endDate;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_meal_request_history;
    }

    /**
     * Shared by onResume and the swipe: in intent mode it only clears the spinner; otherwise it
     * fetches only while Commonutils.isNotEmpty reports menuList as empty, and just redraws the
     * cached list when it has data.
     */
    private void cabReqSwipeOnRefresh() {
        if (hasIntentData) {
            if (mealReqSwipe.isRefreshing())
                mealReqSwipe.setRefreshing(false);
        } else {
            if (!Commonutils.isNotEmpty(menuList))
                getMealData();
            else
                setAdapterToListView();

        }
    }

    /**
     * Binds views and sets the starting state; it reads hasIntentData, so onCreate must set that
     * flag before calling it.
     */
    private void generateId() {
        mealReqRecycleView = findViewById(R.id.meal_req_recycler_view);
        noData_TextView = findViewById(R.id.no_data_text_view);
        mealReqSwipe = findViewById(R.id.meal_req_swipe);
        startDateEt = findViewById(R.id.start_date_et);
        endDateEt = findViewById(R.id.end_date_et);
        dateViewLL = findViewById(R.id.date_view_ll);
        AppCompatTextView titleTtv = findViewById(R.id.toolbar_title);
        // With a fixed list from the intent there is no range to pick and nothing to refresh, so
        // the date row is hidden and the swipe disabled.
        if (hasIntentData) {
            dateViewLL.setVisibility(View.GONE);
            mealReqSwipe.setEnabled(false);
        } else {
            startDateEt.setOnClickListener(this);
            endDateEt.setOnClickListener(this);
        }
        View iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(v -> finish());
        if (!hasIntentData) {
            // The default range runs from today's corrected date to seven days later; Calendar.add
            // carries across months, so a start on day 28 of a 30-day month ends on day 5 of the
            // next month.
            startDate = TimeUtils.getCorrectedDate();
            endDate = TimeUtils.getCorrectedDate();
            Calendar c = Calendar.getInstance();
            // set the calendar to end date
            c.setTime(endDate);
            // add a week
            c.add(Calendar.DAY_OF_YEAR, 7);
            endDate = c.getTime();

            // Both defaults are written in sdf's pattern so the first fetch passes validate
            // without any user input.
            startDateEt.setText(sdf.format(startDate));
            endDateEt.setText(sdf.format(endDate));
            c.add(Calendar.MONTH, 3);
            maxDate = c.getTime().getTime();
        }

        TextView noDataFound = findViewById(R.id.no_data_text_view);
        titleTtv.setText(getString(R.string.meal_request_history));
        noDataFound.setTypeface(Typeface.createFromAsset(getResources().getAssets(), "Roboto-Regular.ttf"));

        // The callback ignores anything that is not a Pair; the first element picks the action and
        // the second is the booking it applies to.
        empMealReqDateWiseAdapter = new EmpMealReqDateWiseAdapter(menuList, o -> {
            if (o instanceof Pair) {
                Pair<String, MealHistoryDateWiseModel.EmployeeBookingDetail> pair = (Pair<String, MealHistoryDateWiseModel.EmployeeBookingDetail>) o;
                MealHistoryDateWiseModel.EmployeeBookingDetail data = pair.second;
                // QRCODE shows the booking's QR code, FOODINFO hands the whole booking to
                // FoodDetailsDialog as a serializable "FOODINFO" argument, CANCEL asks for
                // confirmation with the request id, and MEAlCANCELREASON, matched with exactly
                // that casing, shows the stored reason.
                if ("QRCODE".equals(pair.first)) {
                    MealQRCodeDialogFragment mealQRCodeDialogFragment = MealQRCodeDialogFragment.newInstance(
                            data.getQrCode());
                    mealQRCodeDialogFragment.show(getSupportFragmentManager(), "mealQRCodeDialogFragment");
                } else if ("FOODINFO".equals(pair.first)) {
                    FoodDetailsDialog foodDetailsDialog = new FoodDetailsDialog();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("FOODINFO", data);
                    foodDetailsDialog.setArguments(bundle);
                    foodDetailsDialog.show(getSupportFragmentManager(), "foodDetailsDialog");
                } else if ("CANCEL".equals(pair.first)) {
                    showAlertDialog(data.getMealRequestId());
                } else if ("MEAlCANCELREASON".equals(pair.first)) {
                    showExpandedDialog(data.getCancelReason());
                }
            }


        }, true);
        mealReqRecycleView.setLayoutManager(new LinearLayoutManager(MealRequestHistoryActivity.this) {
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        });
        mealReqRecycleView.setAdapter(empMealReqDateWiseAdapter);
    }


    /**
     * Shows the rows when menuList has items and the activity is not finishing, and the
     * empty-state text when it has none; the shimmer placeholder started by getMealData is hidden
     * in every case.
     */
    private void setAdapterToListView() {
        if (!Commonutils.isNullObject(menuList) && !menuList.isEmpty()) {
            if (!isFinishing()) {
                empMealReqDateWiseAdapter.updateDates(menuList);
                noData_TextView.setVisibility(View.GONE);
                mealReqRecycleView.setVisibility(View.VISIBLE);
            }
        } else {
            noData_TextView.setVisibility(View.VISIBLE);
            mealReqRecycleView.setVisibility(View.GONE);
        }
        mealReqRecycleView.hideShimmerAdapter();
    }

    /**
     * Creates the presenter that getMealData and the cancel flow call, so it must run in onCreate
     * before onResume can trigger a fetch.
     */
    private void registerEvents() {
        mealPresenter = new MealPresenter(this);
        if (!hasIntentData) {
            // The spinner is cleared right after the request is sent, not when the response
            // arrives; the shimmer shows loading instead.
            mealReqSwipe.setOnRefreshListener(() -> {
                cabReqSwipeOnRefresh();
                if (mealReqSwipe.isRefreshing())
                    mealReqSwipe.setRefreshing(false);

            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After edge-to-edge is enabled, the root layout is padded by the system bar insets so
        // content is not drawn under the status and navigation bars.
        EdgeToEdge.enable(this);
        final View rootRL = findViewById(R.id.root_layout);
        ViewCompat.setOnApplyWindowInsetsListener(rootRL, (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });
        // A "mealsForDate" extra switches the screen to intent mode, where the passed list is
        // shown as it is.
        if (getIntent().hasExtra("mealsForDate")) {
            menuList = (List<MealHistoryDateWiseModel>) getIntent().getSerializableExtra("mealsForDate");
            calenderDate = getIntent().getStringExtra("date");
            Log.d("TAG", "onCreate:mealsForDate " + calenderDate);
            hasIntentData = true;
        }
        generateId();
        registerEvents();
        // Intent mode draws right away because onResume loads nothing in that mode.
        if (hasIntentData) {
            setAdapterToListView();
        }
    }

    /**
     * Opens a date picker set to today for either the start or the end field; picking a date
     * writes it to that field and immediately reloads through getMealData, which validates the
     * range first.
     */
    private void showStartDateDialog(boolean isStartDate) {
        try {
            // Get the current date
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog
            DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    // DatePicker months are zero-based, hence month + 1; day 5 of month index 2 in
                    // year Y becomes "05-03-Y", matching sdf.
                    String selectedDate = String.format(Locale.ENGLISH, "%02d", dayOfMonth) + "-" +
                            String.format(Locale.ENGLISH, "%02d", (month + 1)) + "-" + year;
                    if (isStartDate) {
                        startDateEt.setText(selectedDate);
                    } else {
                        endDateEt.setText(selectedDate);
                    }
                    getMealData();
                }
            }, year, month, day);
            datePickerDialog.setTitle(isStartDate ? "Select start date" : "Select end date");
            datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
            datePickerDialog.getDatePicker().setMinDate(0);
            datePickerDialog.show();
        } catch (Exception e) {
            // Any failure while building or showing the picker is logged and the fields stay
            // unchanged.
            LoggerManager.getInstance().logException(e);
        }
    }

    @Override
    public void backPressed() {
        finish();
    }


    /**
     * Builds a request with employeeId, fromDate and toDate and passes it to
     * MealPresenter.submitBooking, showing the shimmer until isSuccess redraws; in range mode
     * nothing is sent unless validate accepts both fields.
     */
    public void getMealData() {
        if (validate() || hasIntentData) {
            try {
                mealReqRecycleView.showShimmerAdapter();
                JSONObject objectTwo = new JSONObject();
                objectTwo.put("employeeId", PreferenceHelper.getInstance().getEmployeeId());
                objectTwo.put("fromDate", !hasIntentData ? startDateEt.getEditableText().toString() : calenderDate);
                objectTwo.put("toDate", !hasIntentData ? endDateEt.getEditableText().toString() : calenderDate);
                mealPresenter.submitBooking(objectTwo);
            } catch (JSONException e) {
                // If the JSON cannot be built, the error is only printed and no request is sent.
                e.printStackTrace();
            }
        }
    }

    /**
     * The presenter reports through this one method, told apart by response code: 187 carries the
     * history list and 185 the outcome of a cancel.
     */
    @Override
    public void isSuccess(int responseCode, boolean isSuccess, Object response) {
        if (responseCode == 187) {
            // The list is reset first, so a failed or non-list response shows the empty state
            // instead of stale rows.
            menuList = new ArrayList<>();
            if (isSuccess && response instanceof List)
                menuList = (List<MealHistoryDateWiseModel>) response;
            setAdapterToListView();
        } else if (responseCode == 185) {
            // Dismisses the progress dialog opened in showAlertDialog, then shows the response
            // text; closing that dialog refetches the history only if the cancel succeeded.
            Commonutils.dismissProgressDialogOnUi(progressDialog);
            DialogUtils.getInstance().showConformationDialogWithListener(this, getString(R.string.cancel_meal),
                    response.toString(),
                    ConformationDialogFragment.DialogType.STATUS_DIALOG, o -> {
                        if (isSuccess)
                            getMealData();
                    });


        }
    }

    /**
     * Only the two date fields get this listener, and only in range mode, so each click opens the
     * picker for the matching field.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.start_date_et) {
            showStartDateDialog(true);
        } else if (id == R.id.end_date_et) {
            showStartDateDialog(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Runs each time the screen returns in range mode, so the first fetch happens here after
     * onCreate; later returns fetch only if the list is still empty.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!hasIntentData)
            cabReqSwipeOnRefresh();
    }

    /**
     * Asks for confirmation before cancelling; onInputConfirmed shows a progress dialog and sends
     * the request id, and the 185 branch of isSuccess dismisses that dialog.
     */
    public void showAlertDialog(int mealRequestId) {
        DialogUtils dialogUtils = DialogUtils.getInstance();
        dialogUtils.showYesNoAlertDelayed(this, "Cancel Meal", "Are you sure you want to cancel the meal?", new AlertDialogListener() {

            @Override
            public void onPositiveClick() {

            }

            @Override
            public void onInputConfirmed(String input) {
                progressDialog = Commonutils.showProgressDialogAsync(MealRequestHistoryActivity.this, "Meal Booking, Please wait...");
                mealPresenter.getMealRequest(mealRequestId);
            }
        }, true);
    }

    /**
     * Shows a cancel reason in a scrolling text view so that long reasons stay readable; the empty
     * horizontal layout above it only adds 16 px of padding.
     */
    public void showExpandedDialog(String reason) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Reason");
        LinearLayout baseLayout = new LinearLayout(this);
        baseLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout primaryLayout = new LinearLayout(this);
        primaryLayout.setOrientation(LinearLayout.HORIZONTAL);
        primaryLayout.setGravity(Gravity.END);
        primaryLayout.setPadding(16, 16, 16, 16);
        NestedScrollView scrollView = new NestedScrollView(this);
        TextView messageTv = new TextView(this);
        messageTv.setText(reason);
        messageTv.setTextSize(16);
        messageTv.setPadding(32, 32, 32, 32);
        scrollView.addView(messageTv);
        // Add views to the baseLayout
        baseLayout.addView(primaryLayout);
        baseLayout.addView(scrollView);
        // Set the custom layout for the dialog's content view
        builder.setView(baseLayout);
        builder.setPositiveButton("Close", (dialog, which) -> dialog.dismiss());
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Requires text in both fields and a start on or before the end, showing a toast and returning
     * false otherwise; for example, a start of 10-05-Y with an end of 09-05-Y gives the range
     * toast.
     */
    public boolean validate() {
        if (!Commonutils.isMeaningful(startDateEt.getText().toString().trim())) {
            Commonutils.showToast(this, "Please select start date");
            return false;
        } else if (!Commonutils.isMeaningful(endDateEt.getText().toString().trim())) {
            Commonutils.showToast(this, "Please select end date");
            return false;
        } else if (!Commonutils.isNullString(startDateEt.getText().toString()) &&
                !Commonutils.isNullString(endDateEt.getText().toString())) {
            try {
                Date fromDate = sdf.parse(startDateEt.getText().toString());
                Date toDate = sdf.parse(endDateEt.getText().toString());
                // Identical strings are accepted first because Date.before is false for equal
                // dates.
                if (startDateEt.getText().toString().equalsIgnoreCase(endDateEt.getText().toString()) || (fromDate != null && fromDate.before(toDate))) {
                    // Dates are valid
                    return true;
                } else {
                    Commonutils.showToast(this, "Please select valid date range!");
                    return false;
                }
            } catch (ParseException e) {
                LoggerManager.getInstance().logException(e);
            }
            return true;
        } else {
            Commonutils.showToast(this, "Please select start and end date.");
            return false;
        }

    }
}
