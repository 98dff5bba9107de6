/*
 * Shows cancelled cab requests, copying the shift, date, address, cancelled-by and deleted-on text
 * from CancelledCabHistoryModel straight into each row. Prepaid records also reveal a refund
 * section with the amount and status. When that status mentions "skipped", a note explains that
 * the refund moves to the remaining trip for the same date. The numeric direction picks a drop or
 * pickup label.
 */
package com.bratador.astifleetmanagement.view.adapters;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.models.CancelledCabHistoryModel;

import java.util.List;

public class CancelledCabHistoryAdapter extends RecyclerView.Adapter<CancelledCabHistoryAdapter.ViewHolder> {
    List models;
    private final FragmentActivity activity;

    public CancelledCabHistoryAdapter(FragmentActivity activity, List models) {
        this.activity = activity;
        this.models = models;

    }

    @Override
    public int getItemCount() {
        // The models list is read directly, so it must be non-null whenever the list is laid out.
        return models.size();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        CancelledCabHistoryModel model = (CancelledCabHistoryModel) models.get(position);
        holder.shiftNameView.setText(model.getShiftName());
        holder.shiftTimeView.setText(model.getShiftTime());
        holder.startDateView.setText(model.getStartDate());
        holder.pickupAddressView.setText(model.getPickupAddress());
        holder.dropAddressView.setText(model.getDropAddress());
        holder.cancelledByView.setText(model.getCancelledBy());
        holder.deletedOnView.setText(model.getDeletedOn());
        // The note is cleared on every bind so a recycled row never keeps an earlier record's skip
        // message.
        holder.skipNoteView.setText("");
        if (model.getIsPrepaid()) {
            holder.refundLabelView.setVisibility(View.VISIBLE);
            holder.refundLayout.setVisibility(View.VISIBLE);
            // The string concatenation shows a missing amount or status as the text "null" rather
            // than leaving the view empty.
            holder.refundAmountView.setText("" + model.getRefundableAmount());
            holder.refundStatusView.setText("" + model.getRefundstatusDesc());

            // The match ignores case and accepts any status containing the word, e.g. "Refund
            // Skipped".
            if (model.getRefundstatusDesc() != null && model.getRefundstatusDesc().toLowerCase().contains("skipped")) {
                // Reads the date back from startDateView, which relies on that view having been
                // set earlier in this bind.
                holder.skipNoteView.setText("Another trip exists for " + holder.startDateView.getText().toString() +
                        ". Refund for the per-day amount will be processed on the remaining trip after it is cancelled.");
            }

        } else {
            // Non-prepaid rows hide both the refund label and its layout, so no refund fields take
            // space.
            holder.refundLabelView.setVisibility(View.GONE);
            holder.refundLayout.setVisibility(View.GONE);

        }
        int dir = model.getDirection();
        // 1 shows "Drop Request", 2 shows "Pickup Request", and any other code shows "N/A".
        if (dir == 1) {
            holder.directionView.setText("Drop Request");
        } else if (dir == 2) {
            holder.directionView.setText("Pickup Request");
        } else {
            holder.directionView.setText("N/A");
        }

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Inflates with the activity rather than the parent's context, which applies the
        // activity's theme.
        View view = LayoutInflater
                .from(activity)
                .inflate(R.layout.F0, parent, false);

        return new ViewHolder(view);
    }

    /**
     * Fields are package-visible and are read directly by the adapter instead of through getters.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView shiftNameView;
        TextView shiftTimeView;
        TextView startDateView;
        TextView pickupAddressView;
        TextView dropAddressView;
        TextView refundAmountView;
        TextView refundStatusView;
        TextView refundLabelView;
        TextView cancelledByView;
        TextView deletedOnView;
        TextView directionView;
        TextView skipNoteView;
        ConstraintLayout refundLayout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            shiftNameView = itemView.findViewById(R.id.ui);
            shiftTimeView = itemView.findViewById(R.id.xi);
            startDateView = itemView.findViewById(R.id.Sh);
            refundLabelView = itemView.findViewById(R.id.wi);
            pickupAddressView = itemView.findViewById(R.id.ji);
            dropAddressView = itemView.findViewById(R.id.Vh);
            refundLayout = itemView.findViewById(R.id.xe);
            refundAmountView = itemView.findViewById(R.id.mi);
            refundStatusView = itemView.findViewById(R.id.ii);
            cancelledByView = itemView.findViewById(R.id.Qh);
            deletedOnView = itemView.findViewById(R.id.Rh);
            directionView = itemView.findViewById(R.id.Yh);
            skipNoteView = itemView.findViewById(R.id.fi);
        }
    }
}
