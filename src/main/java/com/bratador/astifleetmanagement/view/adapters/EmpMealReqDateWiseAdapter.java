/*
 * Lists meal bookings grouped by date, one row per date. Each row holds a nested `RecyclerView`
 * backed by an `EmpMealReqItemAdapter` for that date's bookings. The `showDetails` flag decides
 * whether the date header is shown, and the same flag is passed to the child adapter as its
 * show-cancelled mode. `updateDates` swaps in a new list and redraws everything, and any exception
 * during binding or updating is reported to `LoggerManager`.
 */
package com.bratador.astifleetmanagement.view.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taldavo.library.LoggerManager;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.interfaces.ObjectViewClickListener;
import com.bratador.astifleetmanagement.models.meal.MealHistoryDateWiseModel;
import com.bratador.astifleetmanagement.others.utils.DateTimeFormats;

import java.util.List;

public class EmpMealReqDateWiseAdapter extends RecyclerView.Adapter<EmpMealReqDateWiseAdapter.ViewHolder>{
    private final ObjectViewClickListener clickListener;
    private List<MealHistoryDateWiseModel> mealDates;
    boolean showDetails;

    public EmpMealReqDateWiseAdapter(List<MealHistoryDateWiseModel> mealDates, ObjectViewClickListener clickListener, boolean showDetails) {
        this.mealDates = mealDates;
        this.clickListener=clickListener;
        this.showDetails=showDetails;

    }

    @Override
    public int getItemCount() {
        // A null list shows as zero rows, so the adapter can exist before any data arrives.
        return mealDates != null ? mealDates.size() : 0;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
            try {
                Context context = holder.itemView.getContext();
                // With `showDetails` the header shows the formatted request date and the child
                // adapter gets `true`, which lists cancelled bookings. Without it the header is
                // hidden and the child gets `false`.
                if(showDetails) {
                    MealHistoryDateWiseModel dateItem = mealDates.get(position);
                    holder.dateText.setText(DateTimeFormats.formatLongDate(dateItem.getMealRequestDate()));
                    holder.dateText.setVisibility(View.VISIBLE);
                    // A new layout manager and child adapter are built on every bind, so a
                    // recycled row never keeps another date's bookings.
                    holder.itemsRecycler.setLayoutManager(new LinearLayoutManager(context));
                    holder.itemsRecycler.setAdapter(new EmpMealReqItemAdapter(
                            dateItem.getEmployeeBookingDetails(), holder.itemsRecycler,clickListener,true,dateItem.getMealRequestDate()));
                }else {
                    MealHistoryDateWiseModel dateItem = mealDates.get(position);
                    holder.dateText.setVisibility(View.GONE);
                    holder.itemsRecycler.setLayoutManager(new LinearLayoutManager(context));
                    holder.itemsRecycler.setAdapter(new EmpMealReqItemAdapter(
                            dateItem.getEmployeeBookingDetails(), holder.itemsRecycler,clickListener,false,dateItem.getMealRequestDate()));
                }
            }catch (Exception e){
                // Any failure while binding is reported, and the row keeps whatever it showed
                // before.
                LoggerManager.getInstance().reportException(e);
            }

    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.f1, parent, false);
        return new ViewHolder(view);
    }


    public void updateDates(List<MealHistoryDateWiseModel> newDates) {
        try {
            // The caller's list reference is stored without a copy, and the full data set is
            // redrawn.
            this.mealDates = newDates;
            notifyDataSetChanged();
        }catch (Exception e){
            LoggerManager.getInstance().reportException(e);
        }
    }

    /**
     * Holds the date header and the nested list for one date row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView dateText;
        RecyclerView itemsRecycler;

        public ViewHolder(View itemView) {
            super(itemView);
            itemsRecycler = itemView.findViewById(R.id.Kb);
            dateText=itemView.findViewById(R.id.ac);
        }
    }
}
