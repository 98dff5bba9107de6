/*
 * Shows one row per cab request for a single selected date and routes each row's controls to
 * leave, delete, detail and map actions. getView binds a recycled ViewHolder row, and its click
 * listeners capture the row position, which every handler uses to read the request from the shared
 * list. Leave actions go through LeavesPresenter and cancellations through
 * CabRequestStatusPresenter. Both presenters are built with this adapter as listener, and the
 * callbacks it implements dismiss the progressDialog field that was set just before each request.
 * Prepaid cancellations first ask for a refund summary, then send the cancel with the summary's
 * request ids once the user confirms.
 */
package com.bratador.astifleetmanagement.view.adapters;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.taldavo.library.LoggerManager;
import com.taldavo.library.materialshowcaseview.MaterialShowcaseSequence;
import com.taldavo.library.materialshowcaseview.MaterialShowcaseView;
import com.taldavo.library.materialshowcaseview.ShowcaseConfig;
import com.taldavo.library.materialshowcaseview.ShowcaseTooltip;
import com.taldavo.library.materialshowcaseview.ToolConst;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.interfaces.AlertDialogListener;
import com.bratador.astifleetmanagement.interfaces.CabRequestStatusDataListener;
import com.bratador.astifleetmanagement.interfaces.CabRequstActionListener;
import com.bratador.astifleetmanagement.interfaces.LeavesDataListener;
import com.bratador.astifleetmanagement.interfaces.RefundReqDataListener;
import com.bratador.astifleetmanagement.models.CabRefundSummaryModel;
import com.bratador.astifleetmanagement.models.CabRequestStatusPojo;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.others.utils.TransparentProgressDialog;
import com.bratador.astifleetmanagement.presenters.CabRequestStatusPresenter;
import com.bratador.astifleetmanagement.presenters.LeavesPresenter;
import com.bratador.astifleetmanagement.view.activities.AdhocPlanMapViewActivity;
import com.bratador.astifleetmanagement.view.activities.CabReqDeleteCalenderActivity;
import com.bratador.astifleetmanagement.view.activities.CabReqLeaveCalenderActivity;
import com.bratador.astifleetmanagement.view.activities.CabRequestStatusActivity;
import com.bratador.astifleetmanagement.view.dialogutils.DialogUtils;
import com.bratador.astifleetmanagement.view.fragments.CabRefundSummaryBottomSheet;
import com.bratador.astifleetmanagement.view.fragments.ConformationDialogFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


/**
 * Serves as the ListView adapter and as the listener for leave, cancel and refund results, so one
 * instance owns both the row views and the request flows started from them.
 */
public class CabRequestsStatusAdapter extends ArrayAdapter<CabRequestStatusPojo> implements LeavesDataListener, CabRequestStatusDataListener, RefundReqDataListener {
    private final FragmentActivity fragmentActivity;
    /**
     * This is the same list handed to the ArrayAdapter superclass, so the row count follows it.
     * Every handler indexes it by the position captured when the row was bound.
     */
    private final List<CabRequestStatusPojo> requestList;
    /**
     * Raw list of request ids already marked as leave for selectedDate. isOnLeave casts it to
     * List<String>, so its entries must be non-null Strings; a null list means no row is on leave.
     */
    private final List leaveRequestIds;
    /**
     * Parsed with the dd-MM-yyyy pattern in onLeaveClick and getView. It is also sent as the date
     * of leave requests and shown in the third delete option.
     */
    private final String selectedDate;
    /**
     * Reassigned on every getView call, so it only describes the row currently being bound. Click
     * handlers rely on the captured position instead.
     */
    ViewHolder viewHolder;
    View rowView;
    private final LeavesPresenter leavesPresenter;
    /**
     * Holds the dialog of the most recent request; each result callback dismisses whatever this
     * field points to at that moment.
     */
    private TransparentProgressDialog progressDialog;
    private final FragmentManager fragmentManager;
    private final CabRequstActionListener actionListener;
    /**
     * Server format of selectedDate and of each request's start and end date. displayDateFormat
     * turns the same dates into day, short month name and year for the row.
     */
    private final SimpleDateFormat serverDateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
    private final SimpleDateFormat displayDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
    private final CabRequestStatusPresenter statusPresenter;
    MaterialShowcaseSequence showcaseSequence;
    private final Activity activity;
    /**
     * Raw list of MaterialShowcaseView steps, cleared and rebuilt whenever row 0 is bound and then
     * handed to showShowcaseSequence.
     */
    ArrayList showcaseViews = new ArrayList();

    /**
     * The simple_list_item_1 layout given to the superclass is not what the rows show, because
     * getView inflates item_cab_request_status itself. Both presenters are created here with this
     * adapter as their listener.
     */
    public CabRequestsStatusAdapter(FragmentActivity context, List cabRequestStatusPojos, List requestIds, String monthYear, FragmentManager fragmentManager, CabRequstActionListener actionListener) {
        super(context, android.R.layout.simple_list_item_1, cabRequestStatusPojos);
        this.fragmentActivity = context;
        this.activity = context;
        this.requestList = cabRequestStatusPojos;
        this.leaveRequestIds = requestIds;
        this.selectedDate = monthYear;
        this.fragmentManager = fragmentManager;
        this.actionListener = actionListener;
        leavesPresenter = new LeavesPresenter(this);
        statusPresenter = new CabRequestStatusPresenter(this,context,this);
    }

    private void onDetailsClick(int pos, View view) {
        openStatusActivity(pos);
    }

    private void onDeleteClick(int pos, View view) {
        showDeleteOptions(pos);
    }

    private void onMapClick(int pos, int processedPos, View view) {
        try {
            // The picklat, picklng, droplat, droplng and polyline extras are added only on the
            // path that starts the activity; on every other path the Intent is dropped.
            Intent intent = new Intent(fragmentActivity, AdhocPlanMapViewActivity.class);

            CabRequestStatusPojo.Res_Obj.Plan plan = requestList.get(pos).getRes_Obj().getPlan();
            // Plan data comes from pos and the processed check from processedPos; getView passes
            // the same position for both. A null plan does nothing, with no toast. Only the first
            // request's pickup and drop coordinates are sent with the polyline.
            if (requestList.get(processedPos).getRes_Obj().isProcessed()) {
                if (plan != null) {
                    List<CabRequestStatusPojo.Res_Obj.Plan.Requests> requests = plan.getRequests();
                    if (Commonutils.isNotEmpty(requests)) {
                        intent.putExtra("picklat", requests.get(0).getPickupLat());
                        intent.putExtra("picklng", requests.get(0).getPickupLong());
                        intent.putExtra("droplat", requests.get(0).getDropLat());
                        intent.putExtra("droplng", requests.get(0).getDropLong());
                        intent.putExtra("polyline", plan.getPolyline());
                        fragmentActivity.startActivity(intent);
                    } else {
                        Toast.makeText(fragmentActivity, "Map data not available", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Handles the boolean refund_choice from the refund bottom sheet; key is not read. On yes, the
     * cancel is sent with the ids listed in the refund summary rather than by re-reading the
     * adapter's rows. On no, only a log line is written.
     */
    private void onRefundChoice(CabRefundSummaryModel model, String key, Bundle bundle) {
        boolean choice = bundle.getBoolean("refund_choice");

        if (choice) {
            JSONObject reqObj = new JSONObject();
            try {
                reqObj.put("EmployeeId", PreferenceHelper.getInstance().getEmployeeId());
                reqObj.put("RequestIds", new JSONArray(model.getRequestedIds()));
                // The dialog is shown before the call so the result callback has a dialog to
                // dismiss.
                progressDialog = Commonutils.showProgressDialogAsync(fragmentActivity, "Cancelling Cab Request Please Wait..");
                statusPresenter.sendCancelRequestAll(reqObj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Log.d("REFUND", "User clicked NO");
        }
    }

    private void onMarkLeaveConfirmed(int pos, DialogInterface dialogInterface, int which) {
        applyLeave(pos);
    }

    private static void dismissDialog(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }

    /**
     * Marks selectedDate as leave for this row's request only. The LeavesDataListener callbacks
     * below, onApplyLeaveSuccess and onApplyLeaveFailed, dismiss the dialog opened here.
     */
    private void applyLeave(int pos) {
        progressDialog = Commonutils.showProgressDialogAsync(fragmentActivity, "Sending leave request..");
        leavesPresenter.applyCabLeaveRequest(selectedDate, requestList.get(pos).getRes_Obj().getRequestId());
    }

    /**
     * Opens the leave calendar for the row's request, passing its id and date range as extras.
     */
    private void openLeaveCalendar(int pos) {
        Intent intent = new Intent(fragmentActivity, CabReqLeaveCalenderActivity.class);
        intent.putExtra("requestid", requestList.get(pos).getRes_Obj().getRequestId());
        intent.putExtra("startDate", requestList.get(pos).getRes_Obj().getStartDate());
        intent.putExtra("endDate", requestList.get(pos).getRes_Obj().getEndDate());
        fragmentActivity.startActivity(intent);
        // The current activity is finished after the calendar starts, so back navigation does not
        // return to this list. openStatusActivity and the multi-date delete path do the same.
        fragmentActivity.finish();
    }

    /**
     * Every row's request id goes into RequestIds, not only row pos. Rows with a null entry or null
     * Res_Obj are skipped. The prepaid flag of row pos alone decides between cancelling directly and
     * asking for the refund amount first.
     */
    private void cancelAllRequests(int pos) {
        progressDialog = Commonutils.showProgressDialogAsync(fragmentActivity, "Sending request to server..");
        boolean isPrepaid = requestList.get(pos).getRes_Obj().isPrepaid();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("EmployeeId", PreferenceHelper.getInstance().getEmployeeId());
            JSONArray jsonArray = new JSONArray();
            for (Object o : requestList) {
                CabRequestStatusPojo itemList = (CabRequestStatusPojo) o;
                if (itemList != null && itemList.getRes_Obj() != null) {
                    jsonArray.put(itemList.getRes_Obj().getRequestId());
                }
            }
            jsonObject.put("RequestIds", jsonArray);
            // Non-prepaid requests are cancelled straight away. Prepaid ones go to
            // calculateRefundAmount, whose summary arrives in onRefundReqData and decides how the
            // cancel is confirmed.
            if (!isPrepaid) {
                statusPresenter.sendCancelRequestAll(jsonObject);
            } else {
                statusPresenter.calculateRefundAmount(jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels only the tapped row's request by sending a one-element RequestIds array. For
     * example, a prepaid row with id R1 sends EmployeeId plus RequestIds [R1] to
     * calculateRefundAmount, while the same row unprepaid sends that body to sendCancelRequestAll.
     */
    private void cancelSingleRequest(int position) {
        progressDialog = Commonutils.showProgressDialogAsync(fragmentActivity, "Sending request to server..");

        CabRequestStatusPojo.Res_Obj res_obj = requestList.get(position).getRes_Obj();
        String requestId = res_obj.getRequestId();
        boolean isPrepaid = res_obj.isPrepaid();

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("EmployeeId", PreferenceHelper.getInstance().getEmployeeId());

            JSONArray jsonArray = new JSONArray();
            jsonArray.put(requestId);

            jsonObject.put("RequestIds", jsonArray);

            if (!isPrepaid) {
                statusPresenter.sendCancelRequestAll(jsonObject);
            } else {
                statusPresenter.calculateRefundAmount(jsonObject);
            }

        } catch (JSONException e) {
            Log.e("CabStatusAdapter", "JSON error: ", e);
        }
    }

    /**
     * YES sends the leave request through applyLeave; NO only closes the dialog. onLeaveClick
     * takes this path when isOnLeave finds no match for the row.
     */
    private void showMarkLeaveDialog(int pos) {
        new AlertDialog.Builder(fragmentActivity)
                .setTitle("Mark leave")
                .setMessage("Are you sure to mark date as leave")
                .setPositiveButton("YES", (dialog, which) -> onMarkLeaveConfirmed(pos, dialog, which))
                .setNegativeButton("NO", (dialog, which) -> dismissDialog(dialog, which))
                .show();
    }

    /**
     * The cancel runs from onInputConfirmed. onPositiveClick is left empty here and in every other
     * DialogUtils confirmation in this adapter.
     */
    private void showCancelLeaveDialog(int pos) {
        DialogUtils.getInstance().showConfirmationDelayed(fragmentActivity, "Cancel leave",
                "Are you sure to cancel leave",
                new AlertDialogListener() {
                    @Override
                    public void onPositiveClick() {

                    }

                    @Override
                    public void onInputConfirmed(String remarks) {
                        cancelLeave(pos);
                    }
                });
    }

    /**
     * Chooses between marking leave and cancelling leave for selectedDate, or refuses with a toast
     * when the date has passed. Parse failures and any other exception are logged, so the user
     * sees nothing in that case.
     */
    private void onLeaveClick(int pos) {
        try {
            Calendar calendar = Calendar.getInstance();
            // The cut-off is yesterday, formatted and re-parsed so its time becomes midnight. A
            // selectedDate of yesterday or later passes, while a date two days back shows the
            // expired toast.
            calendar.add(Calendar.DAY_OF_MONTH, -1);
            Date yesterday = calendar.getTime();
            Date todayFormatted = serverDateFormat.parse(serverDateFormat.format(yesterday));
            Date targetDate = serverDateFormat.parse(selectedDate);

            if (targetDate != null && targetDate.compareTo(todayFormatted) >= 0) {
                if (isOnLeave(pos)) {
                    showCancelLeaveDialog(pos);
                } else {
                    showMarkLeaveDialog(pos);
                }
            } else {
                Toast.makeText(fragmentActivity, "Leave is not applicable for expired date", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            LoggerManager.getInstance().logException(e);
        }
    }

    /**
     * Removes the leave on selectedDate for the row's request; onCancelLeaveSuccess or
     * onCancelLeaveFailed then dismisses the dialog.
     */
    private void cancelLeave(int pos) {
        progressDialog = Commonutils.showProgressDialogAsync(fragmentActivity, "Sending leave request..");
        leavesPresenter.cancelCabRequestLeaves(selectedDate, requestList.get(pos).getRes_Obj().getRequestId());
    }

    /**
     * Option indexes follow the array order: 0 cancels this row, 1 opens the multi-date calendar
     * and 2 cancels every row for selectedDate. onDeleteOptionSelected switches on that index.
     */
    private void showDeleteOptions(final int pos) {
        final String[] items = {"1.Delete The Selected cab request", "2.Delete cab request on multiple dates", "3.Delete all cab requests on " + selectedDate};
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Select delete Option");
        builder.setItems(items, (dialog, option) -> onDeleteOptionSelected(pos, dialog, option));

        AlertDialog dialog = builder.create();
        ListView listView = dialog.getListView(); // Get the ListView from the dialog

        // Set a grey divider between the options
        listView.setDivider(new ColorDrawable(Color.parseColor("#a6a6a6")));
        // The divider height is given in pixels, the unit the ListView API takes.
        listView.setDividerHeight(2);
        listView.setFooterDividersEnabled(false);
        // Add an empty view to hide the last divider
        View emptyView = new View(fragmentActivity);
        listView.addFooterView(emptyView);

        // Show the dialog
        dialog.show();
    }

    /**
     * Opens the request detail screen with the row's id, dates, shift name, roster status and
     * prepaid flag plus selectedDate, then finishes this activity.
     */
    private void openStatusActivity(int pos) {
        Intent intent = new Intent(fragmentActivity, CabRequestStatusActivity.class);
        intent.putExtra("requestid", requestList.get(pos).getRes_Obj().getRequestId());
        intent.putExtra("startDate", requestList.get(pos).getRes_Obj().getStartDate());
        intent.putExtra("endDate", requestList.get(pos).getRes_Obj().getEndDate());
        intent.putExtra("ShiftName", requestList.get(pos).getRes_Obj().getShiftName());
        intent.putExtra("selectedDate", selectedDate);
        intent.putExtra("rosterStatus", requestList.get(pos).getRes_Obj().getRoasterStatus());
        intent.putExtra("isPrepaid", requestList.get(pos).getRes_Obj().isPrepaid());
        fragmentActivity.startActivity(intent);
        fragmentActivity.finish();
    }

    /**
     * Matches the row's request id against leaveRequestIds ignoring case and stops at the first
     * hit. For example, ids [abc, XYZ] and a row id xyz give true; a null list gives false without
     * looping.
     */
    private boolean isOnLeave(int pos) {
        boolean isOnLeave = false;
        if (!Commonutils.isNullObject(leaveRequestIds)) {
            for (String id : (List<String>) leaveRequestIds) {
                if (id.equalsIgnoreCase(requestList.get(pos).getRes_Obj().getRequestId())) {
                    isOnLeave = true;
                    break;
                }
            }
        }

        return isOnLeave;
    }

    /**
     * pos is the row position; option is the chosen option index from showDeleteOptions.
     */
    private void onDeleteOptionSelected(int pos, DialogInterface dialog, int option) {
        // Each option index is tested separately, so at most one branch runs, and an index outside
        // 0 to 2 does nothing.
        if (option == 0) {
            //delete on particular date
            DialogUtils.getInstance().showConfirmationDelayed(fragmentActivity, "Cancel Request",
                    "Are you sure to cancel the cab request on ?",
                    new AlertDialogListener() {
                        @Override
                        public void onPositiveClick() {

                        }

                        @Override
                        public void onInputConfirmed(String remarks) {
                            cancelSingleRequest(pos);
                        }
                    });
        }

        if (option == 1) {
            //delete on multiple dates
            if (!requestList.get(pos).getRes_Obj().getStartDate().equalsIgnoreCase(requestList.get(pos).getRes_Obj().getEndDate())) {
                Intent intent = new Intent(fragmentActivity, CabReqDeleteCalenderActivity.class);
                intent.putExtra("requestid", requestList.get(pos).getRes_Obj().getRequestId());
                intent.putExtra("startDate", requestList.get(pos).getRes_Obj().getStartDate());
                intent.putExtra("endDate", requestList.get(pos).getRes_Obj().getEndDate());
                intent.putExtra("isMultiCabRequest", true);
                fragmentActivity.startActivity(intent);
                fragmentActivity.finish();
            } else {
                Toast.makeText(fragmentActivity, "Select single delete option as request for one day", Toast.LENGTH_SHORT).show();
            }

        }


        if (option == 2) {
            //delete all requests
            DialogUtils.getInstance().showConfirmationDelayed(fragmentActivity, "Cancel Request", "Are you sure to cancel the request?This will delete you all cab request from roster ",
                    new AlertDialogListener() {
                        @Override
                        public void onPositiveClick() {

                        }

                        @Override
                        public void onInputConfirmed(String remarks) {
                            cancelAllRequests(pos);
                        }
                    });
        }
    }

    private void onLeaveButtonClick(int pos, View view) {
        onLeaveClick(pos);
    }

    private void onCalendarButtonClick(int pos, View view) {
        openLeaveCalendar(pos);
    }

    @Override
    public void onRequestStatusChanged(boolean isChanged) {
        Commonutils.dismissProgressDialogOnUi(progressDialog);
        if (isChanged) {
            actionListener.onCabRequestConfirmed();
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with a null parent, so the inflater does not apply layout params from the
            // row's root.
            rowView = LayoutInflater.from(fragmentActivity).inflate(R.layout.item_cab_request_status, null);
            viewHolder = new ViewHolder();
            viewHolder.dateRangeText = rowView.findViewById(R.id.tv_date_range);
            viewHolder.requestTypeText = rowView.findViewById(R.id.tv_request_type);
            viewHolder.statusText = rowView.findViewById(R.id.tv_status);
            viewHolder.pickupText = rowView.findViewById(R.id.tv_pickup_address);
            viewHolder.dropText = rowView.findViewById(R.id.tv_drop_address);
            viewHolder.timeText = rowView.findViewById(R.id.tv_shift_timing);
            viewHolder.detailsButton = rowView.findViewById(R.id.tv_details);
            viewHolder.leaveButton = rowView.findViewById(R.id.tv_leave);
            viewHolder.calendarButton = rowView.findViewById(R.id.tv_leave_calendar);
            viewHolder.deleteIcon = rowView.findViewById(R.id.iv_delete);
            viewHolder.processedText = rowView.findViewById(R.id.tv_processed);
            viewHolder.shiftText = rowView.findViewById(R.id.tv_shift_name);

            rowView.setTag(viewHolder);
        } else {
            rowView = convertView;
        }

        // Read back from the tag on both paths, so a recycled row reuses the views found when it
        // was first inflated.
        viewHolder = (ViewHolder) rowView.getTag();

        LoggerManager.getInstance()
                .logWarning("CabStatusAdapter", "Roster status -- " +
                        requestList.get(position).getRes_Obj().getRoasterStatus());

        // The processed label is set before the roster check, so it is updated even for rows whose
        // roster status is empty.
        if (!requestList.get(position).getRes_Obj().isProcessed()) {
            viewHolder.processedText.setText(fragmentActivity.getString(R.string.request_not_processed));
        } else {
            viewHolder.processedText.setText(fragmentActivity.getString(R.string.request_processed));
        }
        if (!(Commonutils.isNullString(requestList.get(position).getRes_Obj().getRoasterStatus()))) {
            viewHolder.processedText.setVisibility(View.VISIBLE);
            boolean leaveExpired = false;

            // Roster status "1" shows Completed. Any other non-empty value shows Pending and hides
            // the processed label, which also removes the map tap target for that row.
            if (requestList.get(position).getRes_Obj().getRoasterStatus().equalsIgnoreCase("1")) {
                viewHolder.statusText.setText("Completed");
                viewHolder.statusText.setTextColor(ContextCompat.getColor(fragmentActivity, R.color.status_completed));

                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
                    Date targetDate = sdf.parse(selectedDate);
                    Date currentDate = sdf.parse(sdf.format(new Date()));
                    // Today is formatted and re-parsed to midnight, so a selectedDate of today
                    // stays active. Only earlier dates hide the leave and calendar buttons and set
                    // leaveExpired. The cut-off here is today, while onLeaveClick accepts
                    // yesterday.
                    if (targetDate == null || targetDate.compareTo(currentDate) < 0) {
                        viewHolder.leaveButton.setVisibility(View.INVISIBLE);
                        viewHolder.calendarButton.setVisibility(View.INVISIBLE);
                        leaveExpired = true;
                    }
                } catch (ParseException e) {
                    LoggerManager.getInstance().logException(e);
                }
            } else {
                viewHolder.statusText.setText("Pending");
                viewHolder.statusText.setTextColor(fragmentActivity.getResources().getColor(R.color.status_pending));
                viewHolder.processedText.setVisibility(View.GONE);
            }

            boolean isPrepaid = requestList.get(position).getRes_Obj().isPrepaid();

            // Direction "1" is labelled Drop Request and any other value Pickup Request. Prepaid
            // rows append " - Prepaid", which gives for example "Drop Request - Prepaid".
            String requestTypeText = requestList.get(position).getRes_Obj().getDirection().equalsIgnoreCase("1") ? "Drop Request" : "Pickup Request";

            String suffix = isPrepaid ? " - Prepaid" : "";
            viewHolder.requestTypeText.setText(requestTypeText + suffix);

            // An empty pickup or drop address leaves the text view as it was rather than clearing
            // it.
            if (!Commonutils.isNullString(requestList.get(position).getRes_Obj().getPickupAddress())) {
                viewHolder.pickupText.setText(requestList.get(position).getRes_Obj().getPickupAddress());
            }

            if (!Commonutils.isNullString(requestList.get(position).getRes_Obj().getShiftName())) {
                viewHolder.shiftText.setVisibility(View.VISIBLE);
                viewHolder.shiftText.setText(requestList.get(position).getRes_Obj().getShiftName());
            } else {
                viewHolder.shiftText.setVisibility(View.GONE);
            }

            if (!Commonutils.isNullString(requestList.get(position).getRes_Obj().getDropAddress())) {
                viewHolder.dropText.setText(requestList.get(position).getRes_Obj().getDropAddress());
            }

            // Start and end come in dd-MM-yyyy and are shown as dd MMM yyyy joined by " - ", so a
            // day written 05-03 reads "05 Mar" followed by its year. A parse failure is logged and
            // leaves the range text unchanged.
            if (!Commonutils.isNullString(requestList.get(position).getRes_Obj().getStartDate()) &&
                    !Commonutils.isNullString(requestList.get(position).getRes_Obj().getStartDate())) {
                try {
                    Date startDate = serverDateFormat.parse(requestList.get(position).getRes_Obj().getStartDate());
                    Date endDate = serverDateFormat.parse(requestList.get(position).getRes_Obj().getEndDate());

                    String formattedStart = displayDateFormat.format(startDate);
                    String formattedEnd = displayDateFormat.format(endDate);

                    viewHolder.dateRangeText.setText(formattedStart + " - " + formattedEnd);
                } catch (Exception e) {
                    LoggerManager.getInstance().logException(e);
                }
            }

            if (!Commonutils.isNullString(requestList.get(position).getRes_Obj().getShiftTiming())) {
                // Shift timing is split on " - " into 24-hour parts, and each part is reformatted
                // to 12-hour time: "09:00:00 - 18:00:00" becomes "09:00: AM - 06:00: PM", with the
                // colon before the marker coming from the output pattern. Fewer than two parts, or
                // an unparsable time, is logged and leaves the old text.
                String timingSeperated[] = requestList.get(position).getRes_Obj().getShiftTiming().split(" \\- ");
                SimpleDateFormat inputFormat = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
                SimpleDateFormat outputFormat = new SimpleDateFormat("hh:mm: aa", Locale.ENGLISH);

                try {
                    viewHolder.timeText.setText(outputFormat.format(inputFormat.parse(timingSeperated[0])) +
                            " - " + outputFormat.format(inputFormat.parse(timingSeperated[1])));
                } catch (Exception e) {
                    LoggerManager.getInstance().logException(e);
                }
            }

            // The label is set from the leave state and then read back below to decide the
            // button's visibility.
            if (isOnLeave(position)) {
                viewHolder.leaveButton.setText("CANCEL LEAVE");
            } else {
                viewHolder.leaveButton.setText("MARK LEAVE");
            }

            String buttonText = viewHolder.leaveButton.getText().toString();
            // Prepaid rows already on leave hide the leave button entirely. Other rows show it
            // unless leaveExpired is set, in which case it stays INVISIBLE from the Completed
            // branch.
            if (isPrepaid && buttonText.equals("CANCEL LEAVE")) {
                viewHolder.leaveButton.setVisibility(View.GONE);
            } else if (!leaveExpired) {
                viewHolder.leaveButton.setVisibility(View.VISIBLE);
            }

            // Only row 0 feeds the showcase tour. Delete and details are added whenever activity
            // is non-null, while the map, calendar and leave steps are added only when those
            // controls are visible at bind time.
            if (position == 0) {
                if (activity != null) {
                    showcaseViews.clear();
                    showcaseViews.add(buildShowcase(activity, viewHolder.deleteIcon, ToolConst.Params.DELETE_REQUEST, true, true));
                    showcaseViews.add(buildShowcase(activity, viewHolder.detailsButton, ToolConst.Params.REQUEST_DETAILS, true, false));

                    // The map step needs the processed label to be visible and showing the
                    // processed text. That text comes from the same isProcessed flag that
                    // onMapClick checks before opening the map.
                    if (viewHolder.processedText.getVisibility() == View.VISIBLE
                            && viewHolder.processedText.getText().toString().equalsIgnoreCase(fragmentActivity.getString(R.string.request_processed))) {
                        showcaseViews.add(buildShowcase(activity, viewHolder.processedText, ToolConst.Params.ROUTE_MAP, true, false));
                    }

                    if (viewHolder.calendarButton.getVisibility() == View.VISIBLE) {
                        showcaseViews.add(buildShowcase(activity, viewHolder.calendarButton, ToolConst.Params.LEAVE_CALENDAR, true, false));
                    }

                    if (viewHolder.leaveButton.getVisibility() == View.VISIBLE) {
                        // The leave step's tooltip follows the same leave state that set the
                        // button label above.
                        if (isOnLeave(position)) {
                            showcaseViews.add(buildShowcase(activity, viewHolder.leaveButton, ToolConst.Params.CANCEL_LEAVE, true, false));
                        } else {
                            showcaseViews.add(buildShowcase(activity, viewHolder.leaveButton, ToolConst.Params.MARK_LEAVE, true, false));
                        }
                    }

                    showShowcaseSequence(showcaseViews);
                }
            }

            // Listeners are set on every bind that reaches this point, so a recycled row's
            // controls act on the new position. The processed label passes position twice to
            // onMapClick.
            viewHolder.leaveButton.setOnClickListener(view -> onLeaveButtonClick(position, view));
            viewHolder.calendarButton.setOnClickListener(view -> onCalendarButtonClick(position, view));
            viewHolder.detailsButton.setOnClickListener(view -> onDetailsClick(position, view));
            viewHolder.deleteIcon.setOnClickListener(view -> onDeleteClick(position, view));
            viewHolder.processedText.setOnClickListener(view -> onMapClick(position, position, view));


        }

        return rowView;
    }

    @Override
    public void onApplyLeaveFailed(String msg) {
        Commonutils.dismissProgressDialogOnUi(progressDialog);
        Toast.makeText(fragmentActivity, msg, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onApplyLeaveSuccess(String msg, String resmsg) {
        Commonutils.dismissProgressDialogOnUi(progressDialog);
        Toast.makeText(fragmentActivity, msg, Toast.LENGTH_LONG).show();
        if (!Commonutils.isNullObject(actionListener)) {
            actionListener.onCabRequestCancelled();
        }
    }

    @Override
    public void onCancelLeaveFailed(String msg) {
        Commonutils.dismissProgressDialogOnUi(progressDialog);
        Toast.makeText(fragmentActivity, msg, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onCancelLeaveSuccess(String msg, String resmsg) {
        Commonutils.dismissProgressDialogOnUi(progressDialog);
        Toast.makeText(fragmentActivity, msg, Toast.LENGTH_LONG).show();
        if (!Commonutils.isNullObject(actionListener)) {
            actionListener.onCabRequestEdited();
        }
    }

    /**
     * Holds the view references found once per inflated row and stored as its tag. detailsButton,
     * calendarButton and leaveButton are TextViews that take click listeners.
     */
    private class ViewHolder {
        private TextView dateRangeText;
        private TextView requestTypeText;
        private TextView statusText;
        private TextView pickupText;
        private TextView shiftText;
        private ImageView deleteIcon;
        private TextView dropText;
        private TextView processedText;
        private TextView timeText;
        private TextView detailsButton;
        private TextView calendarButton;
        private TextView leaveButton;


    }

    @Override
    public void onRefubdReqfailed() {
        Commonutils.dismissProgressDialogOnUi(progressDialog);
        DialogUtils.getInstance()
                .showConformationDialog((FragmentActivity) activity, "Cab Cancel Request",
                        "Something went wrong, Please try again!", ConformationDialogFragment.DialogType.STATUS_DIALOG);
    }

    @Override
    public void onRefundReqData(String msg, boolean flag, CabRefundSummaryModel model) {
        Commonutils.dismissProgressDialogOnUi(progressDialog);

        if (flag) {
            // The bottom sheet is used only when money is refundable and no non-prepaid days are
            // included, for example an amount of 250 with 0 non-prepaid days. An amount of 0, or
            // any non-prepaid day to cancel, uses the plain confirmation that shows msg.
            if (model.getTotalRefundableAmount() > 0 && model.getTotalNonPrepaidDaysToCancel() == 0) {
                // Register result listener
                fragmentActivity.getSupportFragmentManager().setFragmentResultListener("refund_result", fragmentActivity,
                        (requestKey, bundle) -> {
                            onRefundChoice(model, requestKey, bundle);
                        });

                CabRefundSummaryBottomSheet sheet = new CabRefundSummaryBottomSheet(model);
                sheet.show(fragmentActivity.getSupportFragmentManager(), "CabRefundSummaryBottomSheet");

            } else {
                // Otherwise confirm the cancellation directly
                DialogUtils.getInstance().showConfirmationDelayed(fragmentActivity,
                        "Cancel Request",
                        msg,
                        new AlertDialogListener() {
                            @Override
                            public void onPositiveClick() {

                            }

                            @Override
                            public void onInputConfirmed(String remarks) {
                                // Builds the same request body as onRefundChoice from the ids
                                // returned in the summary, and shows the progress dialog before
                                // sending.
                                JSONObject reqObj = new JSONObject();
                                try {
                                    reqObj.put("EmployeeId", PreferenceHelper.getInstance().getEmployeeId());
                                    reqObj.put("RequestIds", new JSONArray(model.getRequestedIds()));
                                    progressDialog = Commonutils.showProgressDialogAsync(fragmentActivity,
                                            "Cancelling Cab Request Please Wait..");
                                    statusPresenter.sendCancelRequestAll(reqObj);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            }
        } else {
            DialogUtils.getInstance()
                    .showConformationDialog((FragmentActivity) activity, "Cab Cancel",
                            msg, ConformationDialogFragment.DialogType.STATUS_DIALOG);
        }
    }

    /**
     * Builds one tour step anchored to anchorView, with a tooltip rounded to corner 30 in the
     * tooltip_background colour; center sets centred content gravity. Each step is dismissed by a
     * touch and draws the showcase_overlay mask around a rectangle padded by 5.
     */
    public MaterialShowcaseView buildShowcase(Activity activity, View anchorView, String tooltipText, boolean center, boolean rect) {
        ShowcaseTooltip tooltip = ShowcaseTooltip.build(activity).corner(30)
                .backgroundColor(activity.getResources().getColor(R.color.tooltip_background))
                .text(tooltipText);

        MaterialShowcaseView.Builder builder = new MaterialShowcaseView.Builder(activity);
        if (center)
            builder.setContentGravity(ToolConst.Params.CENTER);
        if (rect)
            builder.setShapeType(ToolConst.Params.RECTANGLE);

        return builder
                .setTarget(anchorView)
                .setToolTip(tooltip)
                .setShapeType(MaterialShowcaseView.SHAPE_RECTANGLE)
                .setShapePadding(5)
                .setTooltipMargin(5)
                .setDismissOnTouch(true)
                .setMaskColour(activity.getResources().getColor(R.color.showcase_overlay))
                .build();
    }


    /**
     * Does nothing while activity is null or finishing. The sequence is keyed by
     * ToolConst.ShowCaseId.CAB_REQUEST_STATUS and returns before adding any view when hasFired()
     * is true.
     */
    public void showShowcaseSequence(ArrayList showcaseViews) {
        if (activity != null) {
            if (!activity.isFinishing()) {
                ShowcaseConfig config = new ShowcaseConfig();
                showcaseSequence = MaterialShowcaseSequence.newInstance(activity, ToolConst.ShowCaseId.CAB_REQUEST_STATUS);
                showcaseSequence.setConfig(config);
                if (showcaseSequence.hasFired()) {
                    return;
                }
                // Steps are added in list order, so the order in getView is the order the user
                // sees: delete, details, then map, calendar and leave when they are present.
                for (Object view : showcaseViews) {
                    showcaseSequence.addSequenceItem((MaterialShowcaseView) view);
                }
                showcaseSequence.start();
            }
        }
    }


}
