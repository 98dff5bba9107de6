/*
 * Backs a list of ad hoc cab requests. getView binds each AdHocPojo into a recycled row and
 * decides from its start time, flag, deleted and no-show values whether the row offers cancel and
 * details or only view-details. The first row also feeds a MaterialShowcaseSequence tour, which is
 * skipped once the sequence reports it has fired; its shown and dismissed callbacks drive
 * back-press handling. Cancelling goes through a confirmation dialog, a progress dialog and
 * AdHocHistoryPresenter, whose results return to this adapter as its data listener and are passed
 * on to the AdHocRequestCancelListener.
 */
package com.bratador.astifleetmanagement.view.adapters;

import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;

import com.taldavo.library.LoggerManager;
import com.taldavo.library.materialshowcaseview.MaterialShowcaseSequence;
import com.taldavo.library.materialshowcaseview.MaterialShowcaseView;
import com.taldavo.library.materialshowcaseview.ShowcaseConfig;
import com.taldavo.library.materialshowcaseview.ToolConst;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.interfaces.AdHocHistoryDataListener;
import com.bratador.astifleetmanagement.interfaces.AdHocRequestCancelListener;
import com.bratador.astifleetmanagement.interfaces.AlertDialogListener;
import com.bratador.astifleetmanagement.interfaces.BackPressListenerListener;
import com.bratador.astifleetmanagement.models.AdHocPojo;
import com.bratador.astifleetmanagement.others.application.ApplicationController;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.others.utils.TransparentProgressDialog;
import com.bratador.astifleetmanagement.presenters.AdHocHistoryPresenter;
import com.bratador.astifleetmanagement.view.activities.AdhocRequestDetailsActivity;
import com.bratador.astifleetmanagement.view.dialogutils.DialogUtils;
import com.bratador.astifleetmanagement.view.fragments.AdHocRequestHistory;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AdHocRequestAdapter extends ArrayAdapter<AdHocPojo> implements AdHocHistoryDataListener, BackPressListenerListener, MaterialShowcaseSequence.OnSequenceItemShownListener, MaterialShowcaseSequence.OnSequenceItemDismissedListener {

    /**
     * activity and hostActivity get the same constructor argument; activity inflates rows and
     * starts screens, hostActivity anchors the tour and the progress dialog.
     */
    private final FragmentActivity activity;
    /**
     * The same list is handed to ArrayAdapter, so positions used here match the adapter's rows.
     */
    private final List<AdHocPojo> requests;
    private final FragmentActivity hostActivity;
    private final AdHocRequestCancelListener cancelListener;
    private final AdHocHistoryPresenter historyPresenter;
    /**
     * currentHolder and rowView are overwritten on every getView call and only hold the row being
     * bound.
     */
    private AdHocRequestAdapter.ViewHolder currentHolder;
    private View rowView;
    /**
     * Tour views for row 0 pile up here until a sequence exists.
     */
    private final ArrayList<MaterialShowcaseView> showcaseViews = new ArrayList<>();
    /**
     * True while a tour item is on screen; onBackPressHandled acts only when it is set.
     */
    private boolean showcaseShown;
    /**
     * Created in sendCancelRequest and closed by each presenter callback.
     */
    private TransparentProgressDialog progressDialog;
    MaterialShowcaseSequence showcaseSequence;
    /**
     * Static, so it is shared by every adapter instance; both details actions set it to true.
     */
    public static boolean detailsOpened;

    public AdHocRequestAdapter(FragmentActivity activity, List<AdHocPojo> requests, AdHocRequestCancelListener cancelListener) {
        super(activity, android.R.layout.simple_list_item_1, requests);
        this.activity = activity;
        this.hostActivity = activity;
        this.requests = requests;
        this.cancelListener = cancelListener;
        // Passing this makes the presenter report back through the AdHocHistoryDataListener
        // methods below.
        historyPresenter = new AdHocHistoryPresenter(this);
    }

    private void sendCancelRequest(int position) {
        // The dialog stays up until onRequestCancelSuccess or onRequestCancelFailed closes it.
        progressDialog = Commonutils.showProgressDialogAsync(hostActivity, "Sending cancel request...");
        // Cancels using the request id and special flag of the row at position.
        historyPresenter.sendCancelRequest(requests.get(position).getRequestId(), requests.get(position).getIsSpecial());
    }

    private void showShowcase(ArrayList<MaterialShowcaseView> showcaseList) {
        // A null or finishing host creates no sequence, so showcaseSequence stays null and row 0
        // keeps adding views on later binds.
        if (hostActivity != null && !hostActivity.isFinishing()) {
            ShowcaseConfig config = new ShowcaseConfig();
            showcaseSequence =
                    MaterialShowcaseSequence.newInstance(hostActivity, ToolConst.ShowCaseId.show_case_addhoc_history);
            showcaseSequence.setConfig(config);
            // When hasFired() returns true, no views are added and no back-press listener is registered.
            if (showcaseSequence.hasFired()) {
                return;
            }
            // From here on, back presses reach onBackPressHandled.
            ApplicationController.getInstance().setBackPressListener(this);
            for (MaterialShowcaseView v : showcaseList) {
                showcaseSequence.addSequenceItem(v);
            }
            showcaseSequence.start();
            // These listeners, attached after start(), keep showcaseShown in step with the tour.
            showcaseSequence.setOnItemShownListener(this);
            showcaseSequence.setOnItemDismissedListener(this);

        }
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // A null view means a new row: inflate it, keep its children in a ViewHolder stored as the
        // tag, and set the typeface.
        if (view == null) {
            rowView = LayoutInflater.from(activity).inflate(R.layout.item_adhoc_request, null);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.setPickAddressView((TextView) rowView.findViewById(R.id.tvPickAddress));
            viewHolder.setDropAddressView((TextView) rowView.findViewById(R.id.tvDropAddress));
            viewHolder.setTimeView((TextView) rowView.findViewById(R.id.tvTime));
            viewHolder.setDateView((AppCompatTextView) rowView.findViewById(R.id.tvDate));
            viewHolder.setCancelButton((AppCompatButton) rowView.findViewById(R.id.btnCancel));
            viewHolder.setDetailsButton((AppCompatButton) rowView.findViewById(R.id.btnDetails));
            viewHolder.setViewDetailsButton((AppCompatButton) rowView.findViewById(R.id.btnViewDetails));
            viewHolder.setActionLayout((LinearLayout) rowView.findViewById(R.id.llActions));
            // The font is loaded from assets for each newly inflated row only, never for recycled
            // ones.
            Typeface typeface = Typeface.createFromAsset(activity.getResources().getAssets(), "Roboto-Regular.ttf");
            viewHolder.getPickAddressView().setTypeface(typeface);
            viewHolder.getDropAddressView().setTypeface(typeface);
            viewHolder.getTimeView().setTypeface(typeface);
            viewHolder.getDateView().setTypeface(typeface);
            viewHolder.getCancelButton().setTypeface(typeface);
            viewHolder.getDetailsButton().setTypeface(typeface);
            viewHolder.getViewDetailsButton().setTypeface(typeface);
            rowView.setTag(viewHolder);
        } else {
            rowView = view;
        }
        // Recycled rows reuse the holder kept in their tag.
        currentHolder = (ViewHolder) rowView.getTag();
        // A null or empty address clears the recycled text.
        if (!Commonutils.isNullString(requests.get(position).getPickAddress())) {
            currentHolder.getPickAddressView().setText(requests.get(position).getPickAddress());
        } else {
            currentHolder.getPickAddressView().setText("");
        }
        if (!Commonutils.isNullString(requests.get(position).getDropAddress())) {
            currentHolder.getDropAddressView().setText(requests.get(position).getDropAddress());
        } else {
            currentHolder.getDropAddressView().setText("");
        }
        String startDateTime = requests.get(position).getStartDateTime();

        // Start times come as day-month-year with 24-hour time and are parsed with the English
        // locale.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.ENGLISH);
        Calendar dayBeforeCalendar = Calendar.getInstance();
        dayBeforeCalendar.add(Calendar.DAY_OF_MONTH, -1);

        // midnightCalendar becomes the start of today: HOUR and HOUR_OF_DAY are both cleared, and
        // minutes, seconds and milliseconds are zeroed.
        Calendar midnightCalendar = Calendar.getInstance();
        midnightCalendar.set(Calendar.HOUR, 0);
        midnightCalendar.set(Calendar.MINUTE, 0);
        midnightCalendar.set(Calendar.SECOND, 0);
        midnightCalendar.set(Calendar.MILLISECOND, 0);
        midnightCalendar.set(Calendar.HOUR_OF_DAY, 0);

        try {
            // A null start time leaves date null and takes the else branch, so the row is treated
            // as current.
            Date date = startDateTime == null ? null : sdf.parse(startDateTime);
            // A request that starts before today's midnight, such as one yesterday at 23:59,
            // offers only view-details.
            if (date != null && date.before(midnightCalendar.getTime())) {
                currentHolder.getCancelButton().setVisibility(View.GONE);
                currentHolder.getActionLayout().setVisibility(View.GONE);
                currentHolder.getViewDetailsButton().setVisibility(View.VISIBLE);
            } else {
                // Flag -1 hides cancel but keeps its space (INVISIBLE), shows the action layout
                // and hides view-details.
                if (requests.get(position).getFlag() == -1) {
                    currentHolder.getCancelButton().setVisibility(View.INVISIBLE);
                    currentHolder.getActionLayout().setVisibility(View.VISIBLE);
                    currentHolder.getViewDetailsButton().setVisibility(View.GONE);
                } else if (requests.get(position).getIsdeleted() == 1) {
                    currentHolder.getCancelButton().setVisibility(View.GONE);
                    currentHolder.getActionLayout().setVisibility(View.GONE);
                    currentHolder.getViewDetailsButton().setVisibility(View.VISIBLE);
                }

                // For a row that is not deleted and has flag 0 or 1, a no-show offers only
                // view-details; otherwise cancel and the action layout show.
                if ((requests.get(position).getIsdeleted() != 1) && (requests.get(position).getFlag() == 1 || requests.get(position).getFlag() == 0)) {
                    if (requests.get(position).getNoshow() == 1) {
                        currentHolder.getCancelButton().setVisibility(View.GONE);
                        currentHolder.getActionLayout().setVisibility(View.GONE);
                        currentHolder.getViewDetailsButton().setVisibility(View.VISIBLE);
                    } else {
                        currentHolder.getCancelButton().setVisibility(View.VISIBLE);
                        currentHolder.getActionLayout().setVisibility(View.VISIBLE);
                        currentHolder.getViewDetailsButton().setVisibility(View.GONE);
                    }
                }
                // Flag 2 follows the same no-show rule as flags 0 and 1.
                if ((requests.get(position).getIsdeleted() != 1) && requests.get(position).getFlag() == 2) {
                    if (requests.get(position).getNoshow() == 1) {
                        currentHolder.getCancelButton().setVisibility(View.GONE);
                        currentHolder.getActionLayout().setVisibility(View.GONE);
                        currentHolder.getViewDetailsButton().setVisibility(View.VISIBLE);
                    } else {
                        currentHolder.getCancelButton().setVisibility(View.VISIBLE);
                        currentHolder.getActionLayout().setVisibility(View.VISIBLE);
                        currentHolder.getViewDetailsButton().setVisibility(View.GONE);
                    }
                }
                // Flag 3 offers only view-details. A row that is not deleted and has a flag
                // outside -1 to 3 gets no visibility change and keeps its recycled state.
                if ((requests.get(position).getIsdeleted() != 1) && requests.get(position).getFlag() == 3) {
                    currentHolder.getCancelButton().setVisibility(View.GONE);
                    currentHolder.getActionLayout().setVisibility(View.GONE);
                    currentHolder.getViewDetailsButton().setVisibility(View.VISIBLE);
                }
            }
            // Row 0 appends to showcaseViews only until a sequence has been created. The
            // choice of target follows the visibility just set.
            if (position == 0 && hostActivity != null && showcaseSequence == null) {
                // Cancel and details are shown in the tour only when both the action layout and
                // cancel are visible; otherwise view-details is the target.
                if (currentHolder.getActionLayout().getVisibility() == View.VISIBLE && currentHolder.getCancelButton().getVisibility() == View.VISIBLE) {
                    showcaseViews.add(new MaterialShowcaseView(hostActivity).build(hostActivity, currentHolder.getCancelButton(), "Click here to cancel your Adhoc cab request", true, false));
                    showcaseViews.add(new MaterialShowcaseView(hostActivity).build(hostActivity, currentHolder.getDetailsButton(), "Click here to go Adhoc request details", true, false));
                } else {
                    showcaseViews.add(new MaterialShowcaseView(hostActivity).build(hostActivity, currentHolder.getViewDetailsButton(), "Click here to see Adhoc request,vehicle and trip details", true, false));
                }
                // showShowcase assigns showcaseSequence unless the host is null or finishing, and
                // that assignment stops further additions.
                showShowcase(showcaseViews);
            }
        } catch (ParseException e) {
            // A parse failure skips both the visibility rules and the tour for this row.
            LoggerManager.getInstance().logException(e);
        }
        // Formats for display, for example 14:30:00 shows as "2:30 PM" with an English-abbreviated
        // "dd MMM yyyy" date. If parsing fails, the date and time text are cleared.
        if (!Commonutils.isNullString(requests.get(position).getStartDateTime())) {
            try {
                String reqFormat = "dd-MM-yyyy HH:mm:ss";
                final SimpleDateFormat requestDateFormat = new SimpleDateFormat(reqFormat, Locale.ENGLISH);
                // The start time is parsed again here; when isNullString holds, this block is
                // skipped and the time and date views keep their earlier text.
                Date parsedDate = requestDateFormat.parse(startDateTime);
                final String DATE_RESPONSE_FORMATE = "dd MMM yyyy";
                final String TIME_REQUEST_FORMATE = "h:mm a";
                SimpleDateFormat dateResponseFormat = new SimpleDateFormat(DATE_RESPONSE_FORMATE, Locale.ENGLISH);

                SimpleDateFormat timeResponseFormat = new SimpleDateFormat(TIME_REQUEST_FORMATE, Locale.ENGLISH);
                String finalDate = dateResponseFormat.format(parsedDate);
                String finalTime = timeResponseFormat.format(parsedDate);
                currentHolder.getTimeView().setText(finalTime);
                currentHolder.getDateView().setText(finalDate);
            } catch (ParseException e) {
                LoggerManager.getInstance().logException(e);
                currentHolder.getTimeView().setText("");
                currentHolder.getDateView().setText("");
            } catch (Exception e) {
                // Any other exception is caught and ignored here.
                e.toString();
            }
        }
        // Listeners are rebound on every call so that a recycled row acts on its current position.
        currentHolder.getCancelButton().setOnClickListener(v -> confirmDelete(position, v));
        currentHolder.getDetailsButton().setOnClickListener(v -> openRequestDetails(position, v));
        currentHolder.getViewDetailsButton().setOnClickListener(v -> openDetailsFromButton(position, v));

        return rowView;
    }

    private void confirmDelete(final int position, View view) {
        // The refresh flag is set as soon as the dialog opens, whatever the user then chooses.
        AdHocRequestHistory.needsRefresh = true;
        DialogUtils.getInstance().showConfirmationAndGet(activity, "Cab Request", "You want to delete cab request?", false, new AlertDialogListener() {
            // onPositiveClick does nothing; the cancel request is sent only from onInputConfirmed.
            @Override
            public void onPositiveClick() {

            }

            @Override
            public void onInputConfirmed(String reason) {
                // A request already marked deleted gets a toast instead of another cancel call.
                if (requests.get(position).getIsdeleted() != 1) {
                    sendCancelRequest(position);
                } else {
                    Toast.makeText(AdHocRequestAdapter.this.activity, "Request already cancelled.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void openRequestDetails(int position, View view) {
        AdHocRequestHistory.needsRefresh = true;
        Intent intent = new Intent(activity, AdhocRequestDetailsActivity.class);
        // The details screen gets the request id under the "requestid" extra.
        intent.putExtra("requestid", requests.get(position).getRequestId());
        activity.startActivity(intent);
        // detailsOpened is static and stays true until some other code resets it.
        detailsOpened = true;
    }

    private void openDetailsFromButton(int position, View view) {
        // Same steps as openRequestDetails, wired to the view-details button instead of the
        // details button.
        AdHocRequestHistory.needsRefresh = true;
        Intent intent = new Intent(activity, AdhocRequestDetailsActivity.class);
        intent.putExtra("requestid", requests.get(position).getRequestId());
        activity.startActivity(intent);
        detailsOpened = true;
    }

    @Override
    public void onSequenceItemShown(MaterialShowcaseView materialShowcaseView, int position) {
        // Marks that a tour item is showing, for onBackPressHandled.
        showcaseShown = true;
    }

    @Override
    public void onSequenceItemDismissed(MaterialShowcaseView materialShowcaseView, int position) {
        showcaseShown = false;
    }

    /**
     * Acts only while a showcase item is showing: calls dismiss() and unregisters this listener.
     */
    @Override
    public void onBackPressHandled() {
        if (showcaseShown && showcaseSequence != null) {
            showcaseSequence.dismiss();
            ApplicationController.getInstance().clearBackPressListener();
        }
    }

    @Override
    public void onPreviousRequestFetchFailed() {
        // Fetch results are not used here; both fetch callbacks only close the progress dialog.
        Commonutils.dismissProgressDialogOnUi(progressDialog);
    }

    @Override
    public void onPreviousRequestFetchSuccess(List requestList) {
        Commonutils.dismissProgressDialogOnUi(progressDialog);
    }

    @Override
    public void onRequestCancelFailed() {
        Commonutils.dismissProgressDialogOnUi(progressDialog);
    }

    @Override
    public void onRequestCancelSuccess(boolean successStatus, String requestId) {
        Commonutils.dismissProgressDialogOnUi(progressDialog);
        // On success the whole request list goes to cancelListener and the returned requestId is
        // unused; a false status only closes the dialog.
        if (successStatus) {
            this.cancelListener.requestCanceled(requests);
        }
    }

    /**
     * Holds the child views of one row so recycled rows skip findViewById; its accessors only get
     * and set fields.
     */
    private class ViewHolder {
        private TextView pickAddressView;
        private TextView dropAddressView;
        private TextView timeView;
        private AppCompatTextView dateView;
        private AppCompatButton cancelButton;
        private AppCompatButton detailsButton;
        private AppCompatButton viewDetailsButton;
        private LinearLayout actionLayout;

        TextView getDropAddressView() {
            return dropAddressView;
        }

        void setDropAddressView(TextView dropAddressView) {
            this.dropAddressView = dropAddressView;
        }

        TextView getPickAddressView() {
            return pickAddressView;
        }

        void setPickAddressView(TextView pickAddressView) {
            this.pickAddressView = pickAddressView;
        }

        AppCompatButton getCancelButton() {
            return cancelButton;
        }

        void setCancelButton(AppCompatButton cancelButton) {
            this.cancelButton = cancelButton;
        }

        TextView getTimeView() {
            return timeView;
        }

        void setTimeView(TextView timeView) {
            this.timeView = timeView;
        }

        AppCompatButton getDetailsButton() {
            return detailsButton;
        }

        void setDetailsButton(AppCompatButton detailsButton) {
            this.detailsButton = detailsButton;
        }

        AppCompatButton getViewDetailsButton() {
            return viewDetailsButton;
        }

        void setViewDetailsButton(AppCompatButton viewDetailsButton) {
            this.viewDetailsButton = viewDetailsButton;
        }

        AppCompatTextView getDateView() {
            return dateView;
        }

        void setDateView(AppCompatTextView dateView) {
            this.dateView = dateView;
        }

        LinearLayout getActionLayout() {
            return actionLayout;
        }

        void setActionLayout(LinearLayout actionLayout) {
            this.actionLayout = actionLayout;
        }
    }
}
