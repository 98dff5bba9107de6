/*
 * Shows beverage request history in a RecyclerView. Each row gives the guest, item, status, date
 * and an optional cancel reason. setItems swaps in a new list and rebinds every row, and a null
 * list simply shows nothing. The status text and its card are coloured by status, and each holder
 * keeps the layout's original colours so a recycled row can return to them.
 */
package com.bratador.astifleetmanagement.view.adapters;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.taldavo.library.LoggerManager;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.models.meal.BeverageHistoryModel;
import com.bratador.astifleetmanagement.others.utils.Commonutils;

import java.util.List;

public class BeverageHistoryAdapter extends RecyclerView.Adapter<BeverageHistoryAdapter.ViewHolder> {
    List items;

    public BeverageHistoryAdapter(List items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // A null list is allowed and counts as zero rows, so the adapter can be created before
        // data arrives.
        return items != null ? items.size() : 0;
    }

    /**
     * Replaces the list reference rather than copying it, then rebinds all rows. Any exception
     * raised by the refresh is reported, not thrown.
     */
    public void setItems(List items) {
        try {
            this.items = items;
            notifyDataSetChanged();
        } catch (Exception ex) {
            LoggerManager.getInstance().reportException(ex);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        BeverageHistoryModel mealData = (BeverageHistoryModel) items.get(position);
        holder.guestNameView.setText(mealData.getGuestName());
        holder.itemNameView.setText(mealData.getItemName());
        holder.statusView.setText(mealData.getRequestStatus());
        holder.dateView.setText(mealData.getRequestDate());
        // The cancel row is hidden explicitly in the else branch because a recycled holder may
        // still have it visible from an earlier item.
        if (Commonutils.isMeaningful(mealData.getCancelReason())) {
            holder.cancelLayout.setVisibility(View.VISIBLE);
            holder.cancelReasonView.setText(mealData.getCancelReason());
        } else {
            holder.cancelLayout.setVisibility(View.GONE);
        }
        // getRequestStatus() must not be null here. Pending, Approved and Rejected match in any
        // letter case. Any other status restores the layout default card and text colors.
        String status = mealData.getRequestStatus();
        if (status.equalsIgnoreCase("Pending")) {
            holder.statusCard.setCardBackgroundColor(Color.parseColor("#F5EBD8"));
            holder.statusView.setTextColor(Color.parseColor("#FFA500"));

        } else if (status.equalsIgnoreCase("Approved")) {
            holder.statusCard.setCardBackgroundColor(Color.parseColor("#CFE8CF"));
            holder.statusView.setTextColor(Color.parseColor("#2E7D32"));

        } else if (status.equalsIgnoreCase("Rejected")) {
            holder.statusCard.setCardBackgroundColor(Color.parseColor("#E8C7C7"));
            holder.statusView.setTextColor(Color.parseColor("#C62828"));

        } else {
            holder.statusCard.setCardBackgroundColor(holder.defaultCardColor);
            holder.statusView.setTextColor(holder.defaultTextColors);
        }


    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.r0, parent, false);
        return new ViewHolder(view);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView guestNameView, itemNameView, statusView, dateView, cancelReasonView;
        LinearLayout cancelLayout;
        CardView statusCard;
        ColorStateList defaultCardColor, defaultTextColors;

        /**
         * Looks up the row views once per holder.
         */
        public ViewHolder(View view) {
            super(view);
            guestNameView = view.findViewById(R.id.Zh);
            itemNameView = view.findViewById(R.id.ai);
            statusView = view.findViewById(R.id.vi);
            dateView = view.findViewById(R.id.ri);
            cancelReasonView = view.findViewById(R.id.Ph);
            cancelLayout = view.findViewById(R.id.S6);
            statusCard = view.findViewById(R.id.Y6);
            // The default card and text colours are taken here, before any bind changes them. A
            // holder that showed, say, "Approved" green and is then rebound to an unknown status
            // gets back the layout's own colours.
            defaultCardColor = statusCard.getCardBackgroundColor();
            defaultTextColors = statusView.getTextColors();
        }
    }
}
