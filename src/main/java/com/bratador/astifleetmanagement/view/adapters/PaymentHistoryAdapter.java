/*
 * Lists payment history entries, each row able to expand to show more detail. Expansion state
 * lives in a SparseBooleanArray keyed by position. Tapping a row's expand icon flips its entry and
 * rebinds only that row, and onBindViewHolder reads the flag to show or hide the detail layouts
 * and pick the icon. Binding also hides the refund views when there is no refund, and turns a
 * direction code into a label.
 */
package com.bratador.astifleetmanagement.view.adapters;

import android.app.Activity;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.models.PaymentHistoryModel;

import java.util.List;

public class PaymentHistoryAdapter extends RecyclerView.Adapter<PaymentHistoryAdapter.ViewHolder> {

    Activity activity;
    List items;

    public PaymentHistoryAdapter(Activity activity, List items){
        this.activity = activity;
        this.items = items;
        // Every starting position is seeded collapsed. A position added later has no entry, and
        // SparseBooleanArray.get returns false for a missing key, so it also shows collapsed.
        for(int i =0; i< items.size(); i++){
            expandedStates.put(i, false);
        }
    }



    /**
     * Field initializers run before the constructor body, so this array already exists when the
     * constructor's loop fills it.
     */
    private SparseBooleanArray expandedStates = new SparseBooleanArray();



    /**
     * The flag is keyed by position, not by item, so it stays with the slot rather than the entry.
     */
    private void toggleExpanded(int position, View view) {
        boolean isExpanded = expandedStates.get(position);
        expandedStates.put(position, !isExpanded);
        // notifyItemChanged rebinds just this row, which then reads the new flag and swaps the
        // icon.
        notifyItemChanged(position);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull PaymentHistoryAdapter.ViewHolder holder, int position) {

        PaymentHistoryModel.PaymentHistoryResult currentItem = (PaymentHistoryModel.PaymentHistoryResult) items.get(position);
        holder.shiftNameText.setText(currentItem.getShiftName());
        holder.shiftTimeText.setText(currentItem.getShiftTime());
        holder.tripDateText.setText(currentItem.getTripDate());
        holder.pickupAddressText.setText(currentItem.getPickupAddress());
        holder.dropAddressText.setText(currentItem.getDropAddress());
        // Prefixing an empty string turns the amount into text, so setText gets a string and never
        // a bare number.
        holder.amountPaidText.setText(""+currentItem.getAmountPaid());
        holder.paymentMethodText.setText(currentItem.getPaymentMethod());
        holder.razorpayPaymentIdText.setText(currentItem.getRazorpayPaymentId());

        String refundStatus =  currentItem.getRefundStatus();
        if (refundStatus != null && !refundStatus.trim().isEmpty()) {
            holder.refundStatusText.setVisibility(View.VISIBLE);
            holder.refundStatusText.setText(refundStatus);
        } else {
            holder.refundStatusText.setVisibility(View.GONE);
        }

        // The visibility set for refundLayout here is overruled by the check further down, which
        // also hides it when the amount is 0.0.
        Double amountRefunded = currentItem.getRefundAmount();
        if(amountRefunded == null){
            holder.refundLayout.setVisibility(View.GONE);
        }else {
            holder.refundLayout.setVisibility(View.VISIBLE);
            // A Double concatenates with its decimal part, so 150.0 shows as "₹ 150.0".
            holder.refundAmountText.setText("₹ "+amountRefunded);
        }


        String refundId = currentItem.getRazorpayRefundId();
        if (refundId != null && !refundId.trim().isEmpty()) {
            holder.razorpayRefundIdText.setText(refundId);
        } else {
            // The text is cleared explicitly so a recycled holder does not keep an earlier row's
            // refund id.
            holder.razorpayRefundIdText.setText("");
        }

        // The null test comes first, so unboxing for the 0.0 comparison never meets null. A refund
        // of exactly zero hides all three refund views.
        if(amountRefunded == null || amountRefunded == 0.0){
            holder.refundDetailsLayout.setVisibility(View.GONE);
            holder.refundLayout.setVisibility(View.GONE);
            holder.refundLabelText.setVisibility(View.GONE);
        }else {
            holder.refundLayout.setVisibility(View.VISIBLE);
            holder.refundDetailsLayout.setVisibility(View.VISIBLE);
            holder.refundLabelText.setVisibility(View.VISIBLE);
        }
        String  direction = currentItem.getDirection();
        // The direction code only matters when the payment covers a single trip. "1" shows as a
        // drop and "2" as a pickup; null or any other code shows "N/A".
        if(!currentItem.getHasBothTrips()){
            if(direction == null){
                holder.directionText.setText("N/A");
            }else if(direction.equals("1")){
                holder.directionText.setText("Drop Request");
            }else if(direction.equals("2")){
                holder.directionText.setText("Pickup Request");
            }else {
                holder.directionText.setText("N/A");
            }
        }else {
            holder.directionText.setText("Pickup & Drop Request");
        }
        boolean isExpanded = expandedStates.get(position);

        // With per-day pricing the pricing layout is always hidden, since the ternary on the next
        // line can only yield GONE here, and only the expanded layout follows the flag. Without
        // it, both layouts follow the flag.
        if (currentItem.getPerDayPricing()) {
            holder.pricingDetailsLayout.setVisibility(currentItem.getPerDayPricing() ? View.GONE:View.VISIBLE);
            holder.expandedDetailsLayout.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
        } else {
            holder.pricingDetailsLayout.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
            holder.expandedDetailsLayout.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
        }
        holder.expandIcon.setImageResource(isExpanded ? R.drawable.p : R.drawable.o);

        // The listener is replaced on each bind, so it toggles the position this row was last
        // bound to.
        holder.expandIcon.setOnClickListener((v) -> this.toggleExpanded(position, v));



    }

    @NonNull
    @Override
    public PaymentHistoryAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view  = LayoutInflater.from(activity).inflate(R.layout.D2, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView shiftNameText, shiftTimeText, tripDateText , refundStatusText, directionText, refundLabelText;
        TextView pickupAddressText, dropAddressText , refundAmountText;
        TextView amountPaidText, paymentMethodText,razorpayPaymentIdText, razorpayRefundIdText;
        ImageView expandIcon;
        LinearLayout pricingDetailsLayout, refundLayout, refundDetailsLayout, expandedDetailsLayout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
           shiftNameText =  itemView.findViewById(R.id.ui);
            shiftTimeText =  itemView.findViewById(R.id.xi);
            tripDateText =  itemView.findViewById(R.id.Sh);
            refundStatusText = itemView.findViewById(R.id.pi);
            directionText = itemView.findViewById(R.id.Yh);
            pickupAddressText = itemView.findViewById(R.id.ji);
            dropAddressText = itemView.findViewById(R.id.Wh);
            refundAmountText = itemView.findViewById(R.id.mi);
            amountPaidText = itemView.findViewById(R.id.Nh);
            paymentMethodText = itemView.findViewById(R.id.hi);
            razorpayPaymentIdText = itemView.findViewById(R.id.gi);
            razorpayRefundIdText = itemView.findViewById(R.id.oi);
          expandIcon = itemView.findViewById(R.id.eb);
          pricingDetailsLayout = itemView.findViewById(R.id.wa);
            refundLayout = itemView.findViewById(R.id.ve);
            refundDetailsLayout = itemView.findViewById(R.id.we);
            expandedDetailsLayout = itemView.findViewById(R.id.Dd);
           refundLabelText = itemView.findViewById(R.id.ni);
        }
    }
}
