/*
 * Shows the employee's desk bookings between a start and an end date in dd-MM-yyyy form. The rows
 * come from DeskPresenter and arrive through isSuccess. onCreate fills both dates with today's
 * corrected date and loads at once, and each date picked afterwards reloads the list. The search
 * box filters the adapter's items as the user types. Tapping a row hands a DeskHistoryModel to
 * sendObject, which opens a dialog listing its amenities.
 */
package com.bratador.astifleetmanagement.view.activities;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bumptech.glide.Glide;
import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.taldavo.library.LoggerManager;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.interfaces.BasicListener;
import com.bratador.astifleetmanagement.interfaces.ObjectViewClickListener;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.models.desk.DeskHistoryModel;
import com.bratador.astifleetmanagement.others.application.ApplicationController;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.presenters.DeskPresenter;
import com.bratador.astifleetmanagement.view.adapters.DeskHistoryAdapter;
import com.bratador.astifleetmanagement.view.timeutils.TimeUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class DeskBookingHistoryActivity extends BaseActivity implements BasicListener, ObjectViewClickListener, View.OnClickListener {

    /**
     * Starts empty so the adapter can be built before any data arrives; it is reassigned when a
     * response comes in.
     */
    List<DeskHistoryModel> deskHistoryModels = new ArrayList<>();
    private TextView startDateEt;
    private TextView endDateEt;

    /**
     * The same pattern formats the initial dates and is what validate parses, so onDateSet must
     * build strings in this exact dd-MM-yyyy form.
     */
    private final SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);

    String startDate;
    String endDate;
    private DeskPresenter deskPresenter;
    private ShimmerRecyclerView deskHistoryShimmerRecyclerView;
    DeskHistoryAdapter deskHistoryAdapter;
    private Long maxDate;
    private TextView emptyHistoryTv;
    private EditText deskHistorySearchEt;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.t;
    }

    @Override
    public void backPressed() {
        finish();
    }

    @Override
    public void isSuccess(int requestCode, boolean isSuccess, Object responseObj) {
        switch (requestCode) {
            // Only request code 178 is handled; the isSuccess flag is not read, and the response
            // type alone decides whether the list updates.
            case 178:
                if (responseObj instanceof List) {
                    // Unchecked cast: the elements of the List are taken to be DeskHistoryModel.
                    deskHistoryModels = (List<DeskHistoryModel>) responseObj;

                    // Results replace the adapter's items and stop the shimmer; an empty result
                    // hides the list and shows the empty-history text.
                    if (deskHistoryModels.size() > 0) {
                        deskHistoryShimmerRecyclerView.setVisibility(View.VISIBLE);
                        deskHistoryAdapter.replaceItems(deskHistoryModels);
                        deskHistoryShimmerRecyclerView.hideShimmerAdapter();
                        emptyHistoryTv.setVisibility(View.GONE);

                    } else {
                        deskHistoryShimmerRecyclerView.hideShimmerAdapter();
                        deskHistoryShimmerRecyclerView.setVisibility(View.GONE);
                        emptyHistoryTv.setVisibility(View.VISIBLE);


                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deskPresenter = new DeskPresenter(this);
        AppCompatTextView toolbarTitleTextView = findViewById(R.id.J3);
        deskHistoryShimmerRecyclerView = findViewById(R.id.W7);
        startDateEt = findViewById(R.id.Bg);
        endDateEt = findViewById(R.id.w9);
        emptyHistoryTv = findViewById(R.id.r9);
        deskHistorySearchEt = findViewById(R.id.V7);
        startDateEt.setOnClickListener(this);
        endDateEt.setOnClickListener(this);
        deskHistoryAdapter = new DeskHistoryAdapter(this, deskHistoryModels, this);
        // canScrollVertically is overridden to always return true.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        };
        deskHistoryShimmerRecyclerView.setLayoutManager(linearLayoutManager);
        deskHistoryShimmerRecyclerView.setAdapter(deskHistoryAdapter);
        toolbarTitleTextView.setText(getString(R.string.P0));
        findViewById(R.id.g1).setOnClickListener(view -> backPressed());
        // Start and end are both today, so the first load covers one day, which validate accepts
        // because the two strings are equal.
        startDate = sdf.format(new Date(TimeUtils.getCorrectedDate().getTime()));
        endDate = sdf.format(new Date(TimeUtils.getCorrectedDate().getTime()));
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, 3);
        maxDate = calendar.getTime().getTime();

        startDateEt.setText(startDate);
        endDateEt.setText(endDate);

        // Called after both fields hold a date, so validation passes on the first load.
        getDeskHistory();


        deskHistorySearchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Filters on every edit using the full current text of the search box.
                if (deskHistoryAdapter != null && deskHistoryAdapter.getFilter() != null) {
                    deskHistoryAdapter.getFilter().filter(deskHistorySearchEt.getText().toString());
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void sendObject(Object object) {
        if (object instanceof DeskHistoryModel) {
            DeskHistoryModel deskHistoryModel = (DeskHistoryModel) object;
            List<DeskHistoryModel.Amenity> amenityList = deskHistoryModel.getAmenities();
            showAmenitiesDialog(this, amenityList);
        }
    }

    /**
     * Builds the dialog content in code: a scrolling vertical list with one row per amenity, each
     * holding an icon and a name. Paddings and sizes are raw pixels, not dp.
     */
    private void showAmenitiesDialog(Context context, List<DeskHistoryModel.Amenity> amenityList) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Amenities");

        // Create a ScrollView to hold the content
        ScrollView scrollView = new ScrollView(context);

        // Create a vertical LinearLayout to hold all amenities
        LinearLayout mainLayout = new LinearLayout(context);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setPadding(32, 32, 32, 32); // Optional padding

        // Add each amenity as a small horizontal layout
        for (DeskHistoryModel.Amenity amenity : amenityList) {
            // Horizontal layout for image and text
            LinearLayout rowLayout = new LinearLayout(context);
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            rowLayout.setPadding(16, 16, 16, 16); // Small padding
            rowLayout.setGravity(Gravity.CENTER_VERTICAL);

            // Create ImageView for the icon
            ImageView imageView = new ImageView(context);
            LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(
                    100, 100); // Fixed size of 100x100 px
            imageLayoutParams.setMargins(0, 0, 20, 0);

            // The icon URL is the application base URL with the amenity's icon path appended;
            // Glide shows a placeholder while loading and an error drawable on failure.
            imageView.setLayoutParams(imageLayoutParams);

            // Load image from URL using Glide
            Glide.with(context)
                    .load(ApplicationController.getInstance().getBaseUrl() + amenity.getAmenityIcon())
                    .placeholder(R.drawable.w)
                    .error(com.elsafen.voip.R.drawable.j)
                    .into(imageView);

            // Create TextView for the amenity name
            TextView textView = new TextView(context);
            textView.setText(amenity.getAmenityName());
            textView.setTextSize(16);
            textView.setTextColor(Color.BLACK); // Optional: Set text color

            // Add ImageView and TextView to the horizontal layout
            rowLayout.addView(imageView);
            rowLayout.addView(textView); // Add TextView to the row layout

            // Add the horizontal layout to the main layout
            mainLayout.addView(rowLayout);
        }

        // Add the main layout to the ScrollView
        scrollView.addView(mainLayout);

        // Set the ScrollView as the dialog view
        builder.setView(scrollView);

        // Add OK button to dismiss the dialog
        builder.setPositiveButton("OK", (dialog, which) -> dialog.dismiss());

        // Create and show the dialog
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Shows the shimmer and requests history only when validate passes; the dates are sent exactly
     * as shown, in dd-MM-yyyy form, as fromDate and toDate.
     */
    public void getDeskHistory() {
        if (validate()) {
            deskHistoryShimmerRecyclerView.showShimmerAdapter();
            HashMap<String, String> map = new HashMap<>();
            map.put("employeeId", PreferenceHelper.getInstance().getEmployeeId());
            map.put("employeeId", PreferenceHelper.getInstance().getEmployeeId());
            map.put("fromDate", startDateEt.getEditableText().toString());
            map.put("toDate", endDateEt.getEditableText().toString());
            Log.d("TAG", "getDeskHistory: " + map.toString());

            deskPresenter.loadDeskHistory(map);
        }
    }

    /**
     * Both fields must be meaningful, and the range is accepted when the strings are equal or the
     * parsed start is strictly before the end. A start one day after the end shows a toast and
     * returns false. Text that fails to parse is logged and still returns true, so the load goes
     * ahead.
     */
    public boolean validate() {
        if (!Commonutils.isMeaningful(startDateEt.getText().toString().trim())) {
            Commonutils.showToast(this, "Please select start date");
            return false;
        } else if (!Commonutils.isMeaningful(endDateEt.getText().toString().trim())) {
            Commonutils.showToast(this, "Please select end date");
            return false;
        } else if (!Commonutils.isNullString(startDateEt.getText().toString()) && !Commonutils.isNullString(endDateEt.getText().toString())) {
            try {
                Date d1 = sdf.parse(startDateEt.getText().toString());
                Date d2 = sdf.parse(endDateEt.getText().toString());
                // && binds before ||, so the d1 null check applies only to the before comparison.
                if (startDateEt.getText().toString().equalsIgnoreCase(endDateEt.getText().toString()) ||
                        d1 != null && d1.before(d2))
                    return true;
                else
                    Commonutils.showToast(this, "Please select valid date range!");
            } catch (ParseException e) {
                LoggerManager.getInstance().logException(e);
                return true;
            }
        } else {
            Commonutils.showToast(this, "Please select start and end date.");


        }
        return false;
    }

    /**
     * The picker opens on the device's current date, not the corrected date used in onCreate.
     * monthOfYear is 0-based, hence the +1, so day 5 and month index 2 give "05-03-" followed by
     * the year.
     */
    private void showStartDateDialog(boolean isStartDate) {
        try {
            final Calendar c = Calendar.getInstance();
            int mYear = c.get(Calendar.YEAR);
            int mMonth = c.get(Calendar.MONTH);
            int mDay = c.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog builder = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker datePicker, int year, int monthOfYear,
                                      int dayOfMonth) {
                    String date = String.format(Locale.ENGLISH, "%02d", dayOfMonth) + "-" + String.format(Locale.ENGLISH, "%02d", monthOfYear + 1)
                            + "-" + year;
                    if (isStartDate) {
                        startDateEt.setText(date);
                    } else {
                        endDateEt.setText(date);
                    }
                    // Each pick reloads at once, so choosing a start date after the current end
                    // date shows the invalid-range toast.
                    getDeskHistory();

                }
            }, mYear, mMonth, mDay);
            builder.setTitle(isStartDate ? "Select start date" : "Select end date");

            //set min date
            builder.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);

            //reset min date to the epoch
            builder.getDatePicker().setMinDate(0);

            // The minimum date was reset to 0 just above, so any past date can be picked; no
            // maximum date is set.
            builder.show();
        } catch (Exception ex) {
            LoggerManager.getInstance().logException(ex);
        }
    }

    @Override
    public void onClick(View view) {
        // Both date fields share this handler, and the view id decides which field the picked date
        // fills.
        int id = view.getId();
        if (id == R.id.Bg) {
            showStartDateDialog(true);
        } else if (id == R.id.w9) {
            showStartDateDialog(false);
        }
    }
}
