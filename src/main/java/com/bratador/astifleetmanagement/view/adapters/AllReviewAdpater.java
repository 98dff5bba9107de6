/*
 * Lists trips that can be rated. Each row shows the driver, plan, vehicle and the trip's start and
 * end dates, taken from the GetTripDetailsId at that index. The row's rate button starts
 * TripRatingActivity through the ActivityResultLauncher supplied by the caller. Any result from
 * that activity goes to the callback registered with that launcher, not to this adapter.
 */
package com.bratador.astifleetmanagement.view.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.recyclerview.widget.RecyclerView;

import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.custom.CustomButton;
import com.bratador.astifleetmanagement.models.RatingModel.GetTripDetailsId;
import com.bratador.astifleetmanagement.view.activities.TripRatingActivity;

import java.util.List;

public class AllReviewAdpater extends RecyclerView.Adapter<AllReviewAdpater.ViewHolder> {

    List reviews;
    Context context;
    /**
     * Launching through this launcher lets the rating screen's result return to whatever
     * registered it, while the adapter stays unaware of it.
     */
    private final ActivityResultLauncher launcher;

    public AllReviewAdpater(Context context, List reviews, ActivityResultLauncher launcher) {
        this.context = context;
        this.reviews = reviews;
        this.launcher = launcher;
    }

    @Override
    public int getItemCount() {
        return reviews.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The holder's current binding position replaces the argument, and every field lookup
        // below and the click handler use it.
        position = holder.getBindingAdapterPosition();
        holder.driverNameView.setText(((GetTripDetailsId) reviews.get(position)).getTripDetails().getDriverName());
        holder.planNameView.setText(((GetTripDetailsId) reviews.get(position)).getTripDetails().getPlanName());
        holder.vehicleNameView.setText(((GetTripDetailsId) reviews.get(position)).getTripDetails().getVehicleName());
        holder.startDateView.setText(((GetTripDetailsId) reviews.get(position)).getTripDetails().getTripStartDate());
        holder.endDateView.setText(((GetTripDetailsId) reviews.get(position)).getTripDetails().getTripEndDate());
        // The index is captured at bind time, so a click rates the trip that was at this index
        // when the row was last bound.
        int finalPosition = position;
        holder.rateButton.setOnClickListener(v -> openTripRating(finalPosition, v));
    }

    /**
     * Passes the trip id and the item's mandatory-rating flag to the rating activity as extras
     * under the keys "tripId" and "isRatingMandatory".
     */
    private void openTripRating(int pos, View v) {
        Intent intent = new Intent(context, TripRatingActivity.class);
        intent.putExtra("tripId", ((GetTripDetailsId) reviews.get(pos)).getTripId());
        intent.putExtra("isRatingMandatory", ((GetTripDetailsId) reviews.get(pos)).isRatingManadatory());
        launcher.launch(intent);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.p0, parent, false);

        return new ViewHolder(view);
    }

    /**
     * Holds the five text views and the rate button for a row, looked up once when the holder is
     * created.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView driverNameView, planNameView, vehicleNameView, startDateView, endDateView;
        CustomButton rateButton;

        public ViewHolder(View view) {
            super(view);

            driverNameView = view.findViewById(R.id.x8);
            planNameView = view.findViewById(R.id.Qd);
            vehicleNameView = view.findViewById(R.id.Aj);
            startDateView = view.findViewById(R.id.Pg);
            endDateView = view.findViewById(R.id.B9);
            rateButton = view.findViewById(R.id.ad);
        }
    }
}
