/*
 * Binds a list of BusDetailsData into rows that each offer a leave button and a calendar button
 * for one selected date. isOnLeave matches a row's schedule id against leaveRecords and checks
 * whether that record lists the date; the result sets the button label and picks the dialog shown
 * on click. A click on a date before today shows a toast. Otherwise the user confirms in a dialog
 * and the presenter sends an apply or delete request. The success callbacks open a confirmation
 * screen and finish the hosting Activity. onTaskCompleted parses a JSON leave response into
 * leaveScheduleIds and hasLeaves.
 */
package com.bratador.astifleetmanagement.view.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.taldavo.library.LoggerManager;
import de.hdodenhof.circleimageview.CircleImageView;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.custom.GlideImageLoader;
import com.bratador.astifleetmanagement.interfaces.AsyncTaskCompleteListener;
import com.bratador.astifleetmanagement.interfaces.LeavesDataListener;
import com.bratador.astifleetmanagement.models.BusDetailsData;
import com.bratador.astifleetmanagement.models.EmployeeScheduleLeavesPojo;
import com.bratador.astifleetmanagement.models.EmployeeScheduleLeavesResObj;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.presenters.LeavesPresenter;
import com.bratador.astifleetmanagement.view.activities.CabReqScheduleCalenderActivity;
import com.bratador.astifleetmanagement.view.activities.SuccessFullCancelledLeaveActivity;
import com.bratador.astifleetmanagement.view.activities.SuccessfullAppliedLeaveActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class BusScheduleLeaveAdapter extends ArrayAdapter<BusDetailsData> implements LeavesDataListener,
        AsyncTaskCompleteListener {
    /**
     * Starts false and is only ever set to true by onTaskCompleted, when some record lists the
     * selected date.
     */
    boolean hasLeaves = false;
    /**
     * Raw list that onTaskCompleted appends to. Each matching date adds the schedule id again, so
     * duplicates are possible.
     */
    ArrayList leaveScheduleIds = new ArrayList();
    /**
     * Raw list whose elements isOnLeave casts to EmployeeScheduleLeavesResObj; when it is null, no
     * row counts as on leave.
     */
    List leaveRecords;
    private EmployeeScheduleLeavesPojo leavesPojo;
    /**
     * Holder of the row most recently bound. From the point where getView reads the tag, the
     * unqualified name holder refers to this field.
     */
    private ViewHolder holder;
    /**
     * The pattern both parses the selected date and truncates the current time to a whole day.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
    private Context context;
    private PreferenceHelper preferences;
    private List busList;
    private String tripType;
    /**
     * Must be in dd-MM-yyyy form for the leave button to work; it is also matched as a string
     * against leave dates.
     */
    private String date;
    private LeavesPresenter leavesPresenter;
    private View rowView;

    public BusScheduleLeaveAdapter(Context context, List busList, String tripType, String date, List leaveRecords) {

        super(context, android.R.layout.simple_list_item_1, busList);
        this.context = context;
        preferences = PreferenceHelper.getInstance();
        this.busList = busList;
        this.tripType = tripType;
        this.date = date;
        this.leaveRecords = leaveRecords;

        leavesPresenter = new LeavesPresenter(this);
    }

    /**
     * Goes through every leave record and compares each record's schedule id with this row's,
     * ignoring case. The date test here is an exact contains match on the record's leave list,
     * while onTaskCompleted ignores case.
     */
    private boolean isOnLeave(int position) {
        boolean isOnLeave = false;

        // A row with no schedule id is never treated as on leave.
        if (leaveRecords != null && ((BusDetailsData) busList.get(position)).getScheduleId() != null) {
            for (int i = 0; i < leaveRecords.size(); i++) {
                if (((BusDetailsData) busList.get(position)).getScheduleId()
                        .equalsIgnoreCase(((EmployeeScheduleLeavesResObj) leaveRecords.get(i)).getScheduleId())) {
                    if (((EmployeeScheduleLeavesResObj) leaveRecords.get(i)).getLeaves().contains(date)) {
                        isOnLeave = true;
                        // The first matching record settles the answer.
                        break;
                    }
                }
            }
        }

        return isOnLeave;
    }

    private void openCalendar(int position, View view) {

        Intent intent = new Intent(context, CabReqScheduleCalenderActivity.class);
        // The calendar screen receives the row's schedule id under the key "requestid" and a fixed
        // date range.
        intent.putExtra("requestid", ((BusDetailsData) busList.get(position)).getScheduleId());
        intent.putExtra("startDate", "01-06-2019");
        intent.putExtra("endDate", "31-07-2019");
        context.startActivity(intent);


    }

    private void onLeaveButtonClicked(int position, View view) {
        try {

            // Formatting and parsing again drops the time of day, so today means its midnight.
            // Without this, a selected date of today, which parses to midnight, would compare
            // before the current instant and be rejected.
            final Date currentDate = Calendar.getInstance().getTime();
            final Date today = dateFormat.parse(dateFormat.format(currentDate));
            final Date selectedDate = dateFormat.parse(date);

            // compareTo gives 0 for today and a positive value for later dates, so both allow
            // leave and only past dates get the toast.
            if ((selectedDate.compareTo(today) >= 0)) {
                if (isOnLeave(position)) {
                    showCancelLeaveDialog(position);
                } else {
                    showMarkLeaveDialog(position);
                }
            } else {
                Toast.makeText(context, "Leave is not applicable for expired date", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            LoggerManager.getInstance().logException(e);
        }
    }

    /**
     * The dialog arguments are unused. The request carries this adapter's date, the stored
     * employee id and the row's schedule id, and the outcome arrives in onCancelLeaveSuccess or
     * onCancelLeaveFailed.
     */
    private void cancelLeave(int position, DialogInterface dialog, int which) {
        leavesPresenter.deleteScheduleLeave(date, preferences.getEmployeeId(), ((BusDetailsData) busList.get(position)).getScheduleId());
    }

    /**
     * The request has the same parts as in cancelLeave, and the outcome arrives in
     * onApplyLeaveSuccess or onApplyLeaveFailed.
     */
    private void markLeave(int position, DialogInterface dialog, int which) {
        leavesPresenter.applyScheduleLeave(date, preferences.getEmployeeId(), ((BusDetailsData) busList.get(position)).getScheduleId());
    }

    /**
     * YES sends the delete request and NO only dismisses the dialog.
     */
    private void showCancelLeaveDialog(int position) {
        new AlertDialog.Builder(context)
                .setTitle("Cancel leave")
                .setMessage("Are you sure to cancel leave")
                .setPositiveButton("YES", (dialog, which) -> cancelLeave(position, dialog, which))
                .setNegativeButton("NO", (dialog, which) -> dismissDialog(dialog, which)).show();

    }

    private void showMarkLeaveDialog(int position) {
        new AlertDialog.Builder(context)
                .setTitle("Mark leave")
                .setMessage("Are you sure to mark date as leave")
                .setPositiveButton("YES", (dialog, which) -> markLeave(position, dialog, which))
                .setNegativeButton("NO", (dialog, which) -> dismissMarkDialog(dialog, which)).show();
    }

    /**
     * Inflates and caches views only when no convertView is offered, then rebinds every field.
     * Both click listeners are set on every bind, so a recycled row's lambdas capture the current
     * position rather than the one it was built for.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            rowView = LayoutInflater.from(context).inflate(R.layout.u0, null);
            ViewHolder holder = new ViewHolder();
            holder.setRegNo(holder, rowView.findViewById(R.id.A));
            holder.setStartTime(holder, rowView.findViewById(R.id.oh));
            holder.setRouteName(holder, rowView.findViewById(R.id.z2));
            holder.setLeaveButton(holder, rowView.findViewById(R.id.ef));
            holder.setCalendarButton(holder, rowView.findViewById(R.id.ff));
            holder.setSelectedIcon(holder, rowView.findViewById(R.id.Ya));
            holder.setContainer(holder, rowView.findViewById(R.id.C8));
            // Keeps the container's background as inflated, so each bind can restore a fresh copy
            // before any status colour goes on top. It is null when the layout gives the container
            // no background.
            holder.defaultBackground = holder.getContainer(holder).getBackground() == null
                    ? null : holder.getContainer(holder).getBackground().getConstantState();
            holder.setDriverImage(holder, rowView.findViewById(R.id.v8));

            Typeface typeface = Typeface.createFromAsset(context.getResources().getAssets(), "Roboto-Regular.ttf");


            holder.getRegNo(holder).setTypeface(typeface);
            holder.getStartTime(holder).setTypeface(typeface);
            holder.getRouteName(holder).setTypeface(typeface);
            rowView.setTag(holder);
        } else {
            rowView = convertView;
        }
        // The local holder from the inflate branch is out of scope here, so every later use of
        // holder means this field.
        this.holder = (ViewHolder) rowView.getTag();

        String imageUrl = ((BusDetailsData) busList.get(position)).getDriverImageUrl();
        GlideImageLoader imageLoader = new GlideImageLoader();
        // A new loader is created on every bind and loads the row's driver image URL as it is.
        imageLoader.load(imageUrl, this.holder.getDriverImage(holder));
        if (!Commonutils.isNullString(((BusDetailsData) busList.get(position)).getRegNo())) {
            this.holder.getRegNo(holder).setText(((BusDetailsData) busList.get(position)).getRegNo());
        } else {
            this.holder.getRegNo(holder).setText("");
        }
        if (!Commonutils.isNullString(((BusDetailsData) busList.get(position)).getStartTime())) {
            this.holder.getStartTime(holder).setText(((BusDetailsData) busList.get(position)).getStartTime());
        } else {
            this.holder.getStartTime(holder).setText("");
        }
        if (!Commonutils.isNullString(((BusDetailsData) busList.get(position)).getRouteName())) {
            this.holder.getRouteName(holder).setText(((BusDetailsData) busList.get(position)).getRouteName());
        } else {
            this.holder.getRouteName(holder).setText("");
        }
        // Restoring the default first means non-shuttle rows, and statuses other than "0", "1" and
        // "2", show the layout's own background instead of a colour left by an earlier item.
        holder.getContainer(holder).setBackground(holder.defaultBackground == null ? null : holder.defaultBackground.newDrawable());
        if (!Commonutils.isNullString(tripType)
                && tripType.equalsIgnoreCase("shuttle")) {
            if (!Commonutils.isNullString(((BusDetailsData) busList.get(position)).getTripStatus())) {
                if (((BusDetailsData) busList.get(position)).getTripStatus().equalsIgnoreCase("0")) {
                    holder.getContainer(holder).setBackgroundColor(context.getResources().getColor(R.color.m));
                } else if (((BusDetailsData) busList.get(position)).getTripStatus().equalsIgnoreCase("1")) {
                    holder.getContainer(holder).setBackgroundColor(context.getResources().getColor(R.color.y));
                } else if (((BusDetailsData) busList.get(position)).getTripStatus().equalsIgnoreCase("2")) {
                    holder.getContainer(holder).setBackgroundColor(context.getResources().getColor(R.color.e));
                }
            }

        }
        if (((BusDetailsData) busList.get(position)).isSelected()) {
            this.holder.getSelectedIcon(holder).setVisibility(View.VISIBLE);
        } else {
            this.holder.getSelectedIcon(holder).setVisibility(View.GONE);
        }
        // The same isOnLeave test decides the dialog in onLeaveButtonClicked, so the label and the
        // action stay in step.
        if (isOnLeave(position)) {
            this.holder.getLeaveButton(holder).setText("CANCEL LEAVE");
        } else {
            this.holder.getLeaveButton(holder).setText("MARK LEAVE");
        }

        this.holder.getCalendarButton(holder).setOnClickListener(v -> openCalendar(position, v));

        this.holder.getLeaveButton(holder).setOnClickListener(v -> onLeaveButtonClicked(position, v));
        return rowView;
    }

    /**
     * Both negative handlers only dismiss their dialog.
     */
    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private static void dismissMarkDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    @Override
    public void onError(int requestCode, int leaveType, Object errors) {

    }

    /**
     * Parses the response with Gson and ignores leaveType and resObj. For each record, every leave
     * day equal to the selected date (ignoring case) appends that record's schedule id and sets
     * hasLeaves. For example, two records that each list the date append two ids.
     */
    @Override
    public void onTaskCompleted(String json, int leaveType, Object resObj) {

        leavesPojo = new Gson().fromJson(json, EmployeeScheduleLeavesPojo.class);

        // Each level of the response (the object, its record list, each leave list) is checked for
        // null or empty before it is read, and any missing level skips that part.
        if (!Commonutils.isNullObject(leavesPojo)) {
            List<EmployeeScheduleLeavesResObj> res_obj = leavesPojo.getRes_Obj();

            if (!Commonutils.isNullObject(res_obj) && !res_obj.isEmpty()) {
                for (EmployeeScheduleLeavesResObj pojo : res_obj) {

                    List<String> leaves = pojo.getLeaves();
                    if (!Commonutils.isNullObject(leaves) && !leaves.isEmpty()) {
                        for (String day : leaves) {
                            if (day.equalsIgnoreCase(date)) {
                                leaveScheduleIds.add(pojo.getScheduleId());
                                hasLeaves = true;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The toast comes before the null check. Opening the success screen then requires the context
     * to be an Activity, because it is cast in order to finish it.
     */
    @Override
    public void onApplyLeaveSuccess(String message, String reason) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, SuccessfullAppliedLeaveActivity.class);
        context.startActivity(intent);
        ((Activity) context).finish();
    }

    @Override
    public void onApplyLeaveFailed(String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Follows the same order as onApplyLeaveSuccess but opens the cancellation success screen,
     * again requiring an Activity context.
     */
    @Override
    public void onCancelLeaveSuccess(String message, String reason) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        if (context == null) {
            return;
        }

        Intent intent = new Intent(context, SuccessFullCancelledLeaveActivity.class);
        context.startActivity(intent);
        ((Activity) context).finish();

    }

    @Override
    public void onCancelLeaveFailed(String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * A non-static inner holder. Every method works on the holder it is given rather than on this.
     */
    private class ViewHolder {
        private TextView regNo;
        private TextView startTime;
        private TextView routeName;
        /**
         * Typed as TextView so the label can switch between "MARK LEAVE" and "CANCEL LEAVE".
         */
        private TextView leaveButton;
        private TextView calendarButton;
        private TextView getRegNo(ViewHolder holder) {
            return holder.regNo;
        }

        private TextView getStartTime(ViewHolder holder) {
            return holder.startTime;
        }

        private TextView getRouteName(ViewHolder holder) {
            return holder.routeName;
        }
        private ImageView selectedIcon;
        private LinearLayout container;
        private CircleImageView driverImage;
        /**
         * Shared drawable state of the container's inflated background. newDrawable makes a
         * separate copy for each bind.
         */
        private Drawable.ConstantState defaultBackground;

        private CircleImageView getDriverImage(ViewHolder holder){
            return holder.driverImage;
        }

        private LinearLayout getContainer(ViewHolder holder){
            return holder.container;
        }

        private ImageView getSelectedIcon(ViewHolder holder){
            return holder.selectedIcon;
        }

        private TextView getLeaveButton(ViewHolder holder){
            return holder.leaveButton;
        }

        private TextView getCalendarButton(ViewHolder holder){
            return holder.calendarButton;
        }

        void setRegNo(ViewHolder holder, TextView regNo){
            holder.regNo = regNo;
        }

        void setStartTime(ViewHolder holder, TextView startTime){
            holder.startTime = startTime;
        }

        void setRouteName(ViewHolder holder, TextView routeName){
            holder.routeName = routeName;
        }

        void setDriverImage(ViewHolder holder, CircleImageView driverImage){
            holder.driverImage = driverImage;
        }

        void setContainer(ViewHolder holder, LinearLayout container){
            holder.container = container;
        }

        void setSelectedIcon(ViewHolder holder, ImageView selectedIcon){
            holder.selectedIcon = selectedIcon;
        }

        void setLeaveButton(ViewHolder holder, TextView textView){
            holder.leaveButton = textView;
        }

        void setCalendarButton(ViewHolder holder, TextView textView){
            holder.calendarButton = textView;
        }
    }
}
