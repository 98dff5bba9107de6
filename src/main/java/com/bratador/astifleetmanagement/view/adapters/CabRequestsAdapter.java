/*
 * Fills each row of a cab request list from CabRequestPojo objects, reformatting day-month-year
 * dates and HH:mm shift ranges for display and opening the status or leave-calendar screen on
 * button taps. onBindViewHolder decides the leave button's visibility from the end date and the
 * prepaid flag, and on the first row it builds a one-time feature tour through showShowcase. The
 * adapter keeps the tour state in its showcaseViews and showcaseSequence fields, so the tour is
 * built at most once per adapter. isLeaveApplicable repeats the end-date test at tap time, so a
 * row can still refuse leave even when its button is shown.
 */
package com.bratador.astifleetmanagement.view.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.taldavo.library.LoggerManager;
import com.taldavo.library.materialshowcaseview.MaterialShowcaseSequence;
import com.taldavo.library.materialshowcaseview.MaterialShowcaseView;
import com.taldavo.library.materialshowcaseview.ShowcaseConfig;
import com.taldavo.library.materialshowcaseview.ToolConst;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.models.CabRequestPojo;
import com.bratador.astifleetmanagement.others.application.ApplicationController;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.view.activities.CabReqLeaveCalenderActivity;
import com.bratador.astifleetmanagement.view.activities.CabRequestStatusActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CabRequestsAdapter extends RecyclerView.Adapter<CabRequestsAdapter.ViewHolder> {
    /**
     * Used both to inflate rows and to start activities, so it must be able to launch an Intent.
     */
    private final Context context;
    private final List requests;
    /**
     * Parses the stored start and end dates and also truncates today's date. Day comes first, so
     * "05-03-…" is 5 March, not May 3.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
    /**
     * Display form of a date without its year, e.g. "05 Mar"; the year is shown separately through
     * yearFormat.
     */
    private final SimpleDateFormat shortDateFormat = new SimpleDateFormat("dd MMM", Locale.ENGLISH);
    private final SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy", Locale.ENGLISH);
    /**
     * Reused across binds and cleared before each fill, so it holds only the steps for the current
     * first row.
     */
    ArrayList showcaseViews = new ArrayList();
    /**
     * Stays null when the adapter was given a non-Activity context, and then every showcase step
     * is skipped.
     */
    Activity activity;
    /**
     * Null until the first successful showShowcase call. Once set, position 0 no longer rebuilds
     * the tour on later rebinds, even when the sequence itself returned early.
     */
    MaterialShowcaseSequence showcaseSequence;
    private final List secondaryRequests;

    /**
     * The Activity cast succeeds only when the given context really is an Activity. Any other
     * context leaves activity null without failing.
     */
    public CabRequestsAdapter(Context context, List requests, List secondaryRequests) {
        this.context = context;
        if (context instanceof Activity) {
            activity = ((Activity) context);
        }
        this.requests = requests;
        this.secondaryRequests = secondaryRequests;
    }

    /**
     * Runs the same past-end-date test as the bind step, so leave is refused when a request has
     * ended since the row was drawn. It passes the request id and both raw date strings to the
     * calendar screen.
     */
    private void openLeaveCalendar(int position) {
        if (isLeaveApplicable(position)) {
            Intent intent = new Intent(context, CabReqLeaveCalenderActivity.class);
            intent.putExtra("requestid", ((CabRequestPojo) requests.get(position)).getRequestId());
            intent.putExtra("startDate", ((CabRequestPojo) requests.get(position)).getStartDate());
            intent.putExtra("endDate", ((CabRequestPojo) requests.get(position)).getEndDate());
            context.startActivity(intent);
        } else
            Commonutils.showSnackbar(context, "Leave is not applicable in this request");
    }

    private void showShowcase(ArrayList showcaseViews) {
        if (activity != null && !activity.isFinishing()) {
            ShowcaseConfig config = new ShowcaseConfig();
            // The sequence is keyed by a fixed showcase id, so every adapter instance shares the
            // same "already fired" state.
            showcaseSequence = MaterialShowcaseSequence.newInstance(activity, ToolConst.ShowCaseId.show_case_cab_approved_history);
            showcaseSequence.setConfig(config);
            // The field is assigned before this check, so a tour that has already fired still
            // marks this adapter as done.
            if (showcaseSequence.hasFired()) {
                return;
            }
            for (MaterialShowcaseView showcaseView : (ArrayList<MaterialShowcaseView>) showcaseViews) {
                showcaseSequence.addSequenceItem(showcaseView);
            }

            showcaseSequence.start();
        }
    }

    /**
     * Leave is refused only when the end date parses and lies before today's date. An
     * unparseable end date is logged and leave is still allowed.
     */
    private boolean isLeaveApplicable(int position) {
        String endDateString = ((CabRequestPojo) requests.get(position)).getEndDate();
        boolean isLeaveApplicable = true;
        if (endDateString == null) {
            return isLeaveApplicable;
        }
        try {
            Date endDate = dateFormat.parse(endDateString);
            Calendar calendar = Calendar.getInstance();
            // Formatting and reparsing the current time drops the hour, so today's date becomes
            // midnight. An end date equal to today is then not "before" and still allows leave.
            Date currentDate = dateFormat.parse(dateFormat.format(calendar.getTime()));
            if (endDate.before(currentDate)) {
                isLeaveApplicable = false;
            }
        } catch (ParseException e) {
            LoggerManager.getInstance().logException(e);
        }
        return isLeaveApplicable;
    }

    @NonNull
    @Override
    public CabRequestsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, final int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.B0, parent, false);
        CabRequestsAdapter.ViewHolder viewHolder = new CabRequestsAdapter.ViewHolder(itemView);
        // The font is loaded from assets on every holder creation and applied to the date, label,
        // shift and button views. The shift-name view keeps its default font.
        Typeface tf = Typeface.createFromAsset(context.getResources().getAssets(), "Roboto-Regular.ttf");
        viewHolder.getStartDateView().setTypeface(tf);
        viewHolder.getEndDateView().setTypeface(tf);
        viewHolder.getStartLabelView().setTypeface(tf);
        viewHolder.getEndYearView().setTypeface(tf);
        viewHolder.getShiftTimeView().setTypeface(tf);
        viewHolder.getDetailsButton().setTypeface(tf);
        viewHolder.getLeaveButton().setTypeface(tf);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull CabRequestsAdapter.ViewHolder holder, int position) {

        // The time, name and date block runs only when both dates are present. Otherwise a
        // recycled holder keeps the values from its previous row for these views.
        if (!Commonutils.isNullString(((CabRequestPojo) requests.get(position)).getStartDate()) &&
                !Commonutils.isNullString(((CabRequestPojo) requests.get(position)).getEndDate())) {
            String shiftTiming = ((CabRequestPojo) requests.get(position)).getShiftTime();
            if (Commonutils.isMeaningful(shiftTiming)) {
                try {
                    shiftTiming = shiftTiming.trim();
                    // "08:00-17:30" splits into "08:00" and "17:30", which the formats below turn
                    // into "08:00 AM - 05:30 PM". Input without a '-' or with bad times lands in
                    // the catch and is only logged.
                    String[] parts = shiftTiming.split("-");
                    String startTime = parts[0];
                    String endTime = parts[1];

                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.ENGLISH);

                    Date start = sdf.parse(startTime);
                    Date end = sdf.parse(endTime);

                    SimpleDateFormat displayFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
                    String formattedStart = displayFormat.format(start);
                    String formattedEnd = displayFormat.format(end);
                    holder.getShiftTimeView().setText(formattedStart + " - " + formattedEnd);
                } catch (Exception e) {
                    LoggerManager.getInstance().logException(e);
                }
            } else {
                holder.getShiftTimeView().setText("Shift details unavailable.");
            }
            String shiftName = ((CabRequestPojo) requests.get(position)).getShiftName();
            if (Commonutils.isMeaningful(shiftName)) {
                holder.getShiftNameView().setVisibility(View.VISIBLE);
                // Renders as "Shift Name :Night " when the name is Night, with the trailing space
                // kept.
                holder.getShiftNameView().setText(String.format("Shift Name :%s ", shiftName));
            } else {
                holder.getShiftNameView().setVisibility(View.GONE);
            }

            try {
                Date startDate = dateFormat.parse(((CabRequestPojo) requests.get(position)).getStartDate());
                Date endDate = dateFormat.parse(((CabRequestPojo) requests.get(position)).getEndDate());
                String formattedStart = shortDateFormat.format(startDate);
                String formattedEnd = shortDateFormat.format(endDate);

                holder.getStartDateView().setText(formattedStart);
                // The start year carries the " to" suffix, so a row reads like "05 Mar / 2024  to
                // / 10 Mar / 2024".
                holder.getStartLabelView().setText(yearFormat.format(startDate) + "  to");
                holder.getEndDateView().setText(formattedEnd);
                holder.getEndYearView().setText(yearFormat.format(endDate));

                holder.getStartLabelView().setVisibility(View.VISIBLE);
                holder.getEndYearView().setVisibility(View.VISIBLE);
            } catch (ParseException e) {
                LoggerManager.getInstance().logException(e);
                // On a parse failure the raw strings are shown as given, and both year labels are
                // hidden so no stale year remains.
                holder.getStartDateView().setText(((CabRequestPojo) requests.get(position)).getStartDate());
                holder.getEndDateView().setText(((CabRequestPojo) requests.get(position)).getEndDate());
                holder.getStartLabelView().setVisibility(View.GONE);
                holder.getEndYearView().setVisibility(View.GONE);
            }
        }

        // Only the exact direction text "1" (in any case) selects drawable l1; every other value,
        // including an empty one, uses G.
        if (((CabRequestPojo) requests.get(position)).getDirection().equalsIgnoreCase("1"))
            holder.getDirectionImage().setBackground(ContextCompat.getDrawable(ApplicationController.getAppContext(), R.drawable.l1));
        else
            holder.getDirectionImage().setBackground(ContextCompat.getDrawable(ApplicationController.getAppContext(), R.drawable.G));

        Date endDateToday;
        Date currentDate;
        // INVISIBLE rather than GONE keeps the button's space in the row, so the layout does not
        // shift between past and current requests.
        if (!Commonutils.isNullString(((CabRequestPojo) requests.get(position)).getEndDate())) {
            try {
                endDateToday = dateFormat.parse(((CabRequestPojo) requests.get(position)).getEndDate());
                String dateNow = dateFormat.format(new Date());
                currentDate = dateFormat.parse(dateNow);
                // Today's date is truncated the same way as in isLeaveApplicable, so a request
                // ending today keeps its button visible.
                if (endDateToday == null || endDateToday.before(currentDate)) {
                    holder.getLeaveButton().setVisibility(View.INVISIBLE);
                } else
                    holder.getLeaveButton().setVisibility(View.VISIBLE);
            } catch (ParseException e) {
                LoggerManager.getInstance().logException(e);
            }
            // Feature tour is anchored on the first item's buttons
            if (position == 0 && activity != null && showcaseSequence == null) {
                showcaseViews.clear();
                showcaseViews.add(new MaterialShowcaseView(activity)
                        .build(activity, holder.getDetailsButton(), ToolConst.Params.cab_request_details, true, true));

                // The leave step is added only when the button is visible at this point, which is
                // before the prepaid check below runs.
                if (holder.getLeaveButton().getVisibility() == View.VISIBLE) {
                    showcaseViews.add(new MaterialShowcaseView(activity)
                            .build(activity, holder.getLeaveButton(), ToolConst.Params.click_here_apply_leave_or_cancel, true, false));

                }
                // The list is handed over while still attached to this holder's buttons, so the
                // tour points at whatever row is bound at position 0.
                showShowcase(showcaseViews);
            }
        }
        // The lambda captures the bind-time position, which indexes requests when the button is
        // tapped.
        holder.getDetailsButton().setOnClickListener(v -> onStatusClick(position, v));

        // The prepaid check runs last, so its result replaces the date-based visibility chosen
        // above.
        if (((CabRequestPojo) requests.get(position)).isPrepaid())
            holder.getLeaveButton().setVisibility(View.INVISIBLE);
        else
            holder.getLeaveButton().setVisibility(View.VISIBLE);
        holder.getLeaveButton().setOnClickListener(v -> onLeaveClick(position, v));
    }

    private void onStatusClick(int position, View v) {
        openRequestStatus(position);
    }

    private void onLeaveClick(int position, View v) {
        openLeaveCalendar(position);
    }

    /**
     * Opens the status screen flagged as coming from history and carries the id, dates, shift name
     * and prepaid flag of the tapped request.
     */
    private void openRequestStatus(int position) {
        Intent intent = new Intent(context, CabRequestStatusActivity.class);
        intent.putExtra("isFromCabHistory", true);
        intent.putExtra("requestid", ((CabRequestPojo) requests.get(position)).getRequestId());
        intent.putExtra("startDate", ((CabRequestPojo) requests.get(position)).getStartDate());
        intent.putExtra("endDate", ((CabRequestPojo) requests.get(position)).getEndDate());
        intent.putExtra("ShiftName", ((CabRequestPojo) requests.get(position)).getShiftName());
        intent.putExtra("isPrepaid", ((CabRequestPojo) requests.get(position)).isPrepaid());
        context.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        // A null request list is treated as empty instead of failing.
        return requests != null ? requests.size() : 0;
    }

    /**
     * Looks up each child view once per inflated row, so binding only sets values through the
     * getters.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView startDateView;
        private TextView endDateView;
        private TextView startLabelView;
        private TextView endYearView;
        private TextView shiftNameView;
        private TextView shiftTimeView;
        private AppCompatButton detailsButton;
        private AppCompatButton leaveButton;
        private AppCompatImageView directionImage;

        public ViewHolder(View itemView) {
            super(itemView);
            startDateView = itemView.findViewById(R.id.Cg);
            endDateView = itemView.findViewById(R.id.x9);
            startLabelView = itemView.findViewById(R.id.Dg);
            endYearView = itemView.findViewById(R.id.y9);
            shiftNameView = itemView.findViewById(R.id.Af);
            shiftTimeView = itemView.findViewById(R.id.Ff);
            detailsButton = itemView.findViewById(R.id.Qf);
            leaveButton = itemView.findViewById(R.id.l5);
            directionImage = itemView.findViewById(R.id.g3);
        }

        public TextView getStartDateView() {
            return startDateView;
        }

        public TextView getEndDateView() {
            return endDateView;
        }

        public TextView getStartLabelView() {
            return startLabelView;
        }

        public TextView getEndYearView() {
            return endYearView;
        }

        public TextView getShiftNameView() {
            return shiftNameView;
        }

        public TextView getShiftTimeView() {
            return shiftTimeView;
        }

        public AppCompatButton getDetailsButton() {
            return detailsButton;
        }

        public AppCompatButton getLeaveButton() {
            return leaveButton;
        }

        public AppCompatImageView getDirectionImage() {
            return directionImage;
        }
    }
}
