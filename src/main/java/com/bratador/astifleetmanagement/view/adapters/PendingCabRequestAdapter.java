/*
 * Shows pending cab requests in a RecyclerView and lets the user cancel one. Each row shows a date
 * range, pickup and drop addresses, and, when present, a shift name and a shift time converted to
 * 12-hour form. Pressing a row's cancel button opens a progress dialog and passes that row's
 * request id to the PendingCabRequestHistoryPresenter built with this adapter. The cancel
 * callbacks this adapter implements dismiss the dialog. On success, the matching row is removed
 * from the list supplied by the caller, and that same list is handed to the cancel listener.
 */
package com.bratador.astifleetmanagement.view.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.taldavo.library.LoggerManager;
import com.taldavo.library.materialshowcaseview.IShowcaseListener;
import com.taldavo.library.materialshowcaseview.MaterialShowcaseView;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.interfaces.BackPressListenerListener;
import com.bratador.astifleetmanagement.interfaces.PendingCabHistoryDataListener;
import com.bratador.astifleetmanagement.interfaces.PendingCabRequestCancelListener;
import com.bratador.astifleetmanagement.models.PendingCabRequest;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.others.utils.TransparentProgressDialog;
import com.bratador.astifleetmanagement.presenters.PendingCabRequestHistoryPresenter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PendingCabRequestAdapter
        extends RecyclerView.Adapter<PendingCabRequestAdapter.ViewHolder>
        implements PendingCabHistoryDataListener,
        BackPressListenerListener, IShowcaseListener {

    private final FragmentActivity fragmentActivity;
    /**
     * Raw list whose elements are cast to PendingCabRequest. It is the caller's list and is
     * changed in place when a cancel succeeds.
     */
    private final List requests;
    private final PendingCabRequestHistoryPresenter presenter;
    private final PendingCabRequestCancelListener cancelListener;
    private boolean showcaseVisible;
    /**
     * Stays null until the first cancel. Each cancel replaces it, and the cancel callbacks or the
     * catch in sendCancelRequest dismiss it.
     */
    @Nullable
    private TransparentProgressDialog progressDialog;
    Activity activity;

    public PendingCabRequestAdapter(FragmentActivity fragmentActivity,
                                    List requests,
                                    PendingCabRequestCancelListener cancelListener) {
        this.fragmentActivity = fragmentActivity;
        this.activity = fragmentActivity;
        this.requests = requests;
        // The presenter is given this adapter as its listener, so cancel outcomes come back to
        // onRequestCancelSuccess and onRequestCancelFailed.
        presenter = new PendingCabRequestHistoryPresenter(this);
        this.cancelListener = cancelListener;
    }

    private void sendCancelRequest(int position) {
        try {
            // The dialog is shown before the request id is read, so any exception after this point
            // must dismiss it in the catch below.
            progressDialog = Commonutils.showProgressDialogAsync(fragmentActivity, "Sending cancel request...");
            // The numeric request id is turned into text with String.valueOf.
            // onRequestCancelSuccess later compares it, ignoring case, with the response string.
            String requestId = String.valueOf(((PendingCabRequest) requests.get(position)).getRequestId());
            presenter.cancelRequest(requestId);
        } catch (Exception e) {
            // No presenter callback will run on this path, so the dialog is closed here instead.
            Commonutils.dismissProgressDialogOnUi(progressDialog);
            LoggerManager.getInstance().logException(e);
        }
    }

    private void onCancelClicked(int position, View view) {
        sendCancelRequest(position);
    }

    @Override
    public int getItemCount() {
        return requests.size();
    }

    @Override
    public void onBindViewHolder(@NonNull PendingCabRequestAdapter.ViewHolder holder, final int position) {
        PendingCabRequest request =
                ((PendingCabRequest) requests.get(position));

        // Each missing date falls back to "N/A" through Commonutils.defaultIfEmpty, giving text
        // such as "N/A To N/A".
        ViewHolder.getDateText(holder).setText(String.format("%s To %s",
                Commonutils.defaultIfEmpty(request.getStartDate(), "N/A"),
                Commonutils.defaultIfEmpty(request.getEndDate(), "N/A")
        ));

        // When the pickup address is null-like, the text view is cleared.
        if (!Commonutils.isNullString(request.getPickupAddress())) {
            ViewHolder.getPickupAddressText(holder).setText(request.getPickupAddress());
        } else {
            ViewHolder.getPickupAddressText(holder).setText("");
        }

        // GONE rather than INVISIBLE, so a row without a shift name takes up no space for that
        // line.
        if (!Commonutils.isNullString(request.getShiftName())) {
            ViewHolder.getShiftNameText(holder).setVisibility(View.VISIBLE);
            ViewHolder.getShiftNameText(holder).setText(String.format("Shift Name : %s", request.getShiftName()));
        } else {
            ViewHolder.getShiftNameText(holder).setVisibility(View.GONE);
        }

        String timeRange = request.getShiftTime(); // e.g. "09:00-18:00"
        if (Commonutils.isMeaningful(timeRange)) {
            try {
                // "09:00-18:00" splits into "09:00" and "18:00", which are parsed as HH:mm and
                // shown as "09:00 AM - 06:00 PM".
                String[] parts = timeRange.trim().split("-");
                SimpleDateFormat inputFormat = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
                Date startTime = inputFormat.parse(parts[0]);
                Date endTime = inputFormat.parse(parts[1]);

                SimpleDateFormat outputFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
                String formattedStart = outputFormat.format(startTime);
                String formattedEnd = outputFormat.format(endTime);

                ViewHolder.getTimeText(holder).setVisibility(View.VISIBLE);
                ViewHolder.getTimeText(holder).setText(formattedStart + " - " + formattedEnd);
            } catch (Exception e) {
                // This runs for text with no "-" (parts[1] is out of range) and for a part that
                // HH:mm cannot parse. In both cases the time line is hidden and no error is shown.
                ViewHolder.getTimeText(holder).setVisibility(View.GONE);
            }
        } else {
            ViewHolder.getTimeText(holder).setVisibility(View.GONE);
        }

        if (!Commonutils.isNullString(request.getDropAddress())) {
            ViewHolder.getDropAddressText(holder).setText(request.getDropAddress());
        } else {
            ViewHolder.getDropAddressText(holder).setText("");
        }

        // The position is read when the click happens, not at bind time, so the correct row is
        // cancelled after earlier rows have been removed. NO_POSITION means the holder is no
        // longer bound, and the click is ignored.
        ViewHolder.getCancelButton(holder).setOnClickListener(view -> {
            int currentPosition = holder.getAdapterPosition();
            if (currentPosition != RecyclerView.NO_POSITION) {
                onCancelClicked(currentPosition, view);
            }
        });
    }

    @NonNull
    @Override
    public PendingCabRequestAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup,
                                                                  int viewType) {
        View view = LayoutInflater.from(fragmentActivity)
                .inflate(R.layout.item_pending_cab_request, viewGroup, false);
        return new PendingCabRequestAdapter.ViewHolder(view);
    }

    @Override
    public void onPreviousRequestFetchFailed() {
    }

    @Override
    public void onPreviousRequestFetchSuccess(List list) {

    }

    @Override
    public void onRequestCancelFailed() {
        Commonutils.dismissProgressDialogOnUi(progressDialog);
    }

    @Override
    public void onRequestCancelSuccess(boolean isSuccess, String responseStatus) {
        Commonutils.dismissProgressDialogOnUi(progressDialog);
        if (isSuccess) {
            PendingCabRequest pendingRequestPojo = null;
            for (Object obj : requests) {
                PendingCabRequest pojo = (PendingCabRequest) obj;
                if (String.valueOf(pojo.getRequestId())
                        .equalsIgnoreCase((responseStatus))) {
                    pendingRequestPojo = pojo;
                    break;
                }
            }

            if (!Commonutils.isNullObject(pendingRequestPojo)) {
                // indexOf is read before remove, so notifyItemRemoved gets the row's position as
                // it was before removal.
                int position = requests.indexOf(pendingRequestPojo);
                requests.remove(pendingRequestPojo);
                notifyItemRemoved(position);
            }

            // This runs after any successful response, including one whose status matched no row.
            // In that case the listener receives the unchanged list.
            cancelListener.requestCanceled(requests);

        } else {
            return;
        }
    }

    @Override
    public void onShowcaseDismissed(MaterialShowcaseView showcaseView) {
        showcaseVisible = false;
    }

    @Override
    public void onShowcaseDisplayed(MaterialShowcaseView showcaseView) {
        showcaseVisible = true;
    }

    @Override
    public void onBackPressHandled() {
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView pickupAddressText;
        private TextView dropAddressText;
        private AppCompatButton cancelButton;
        private AppCompatTextView dateText;
        private TextView timeText;
        private AppCompatTextView shiftNameText;

        public ViewHolder(View itemView) {
            super(itemView);
            pickupAddressText = itemView.findViewById(R.id.pickup_address_text);
            dropAddressText = itemView.findViewById(R.id.drop_address_text);
            dateText = itemView.findViewById(R.id.date_text);
            cancelButton = itemView.findViewById(R.id.cancel_button);
            shiftNameText = itemView.findViewById(R.id.shift_name_text);
            timeText = itemView.findViewById(R.id.shift_time_text);
        }

        static TextView getDropAddressText(ViewHolder holder) {
            return holder.dropAddressText;
        }

        static AppCompatButton getCancelButton(ViewHolder holder) {
            return holder.cancelButton;
        }

        static AppCompatTextView getShiftNameText(ViewHolder holder) {
            return holder.shiftNameText;
        }

        static AppCompatTextView getDateText(ViewHolder holder) {
            return holder.dateText;
        }

        static TextView getTimeText(ViewHolder holder) {
            return holder.timeText;
        }

        static TextView getPickupAddressText(ViewHolder holder) {
            return holder.pickupAddressText;
        }
    }
}
