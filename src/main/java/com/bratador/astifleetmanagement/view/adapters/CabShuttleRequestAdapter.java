/*
 * Binds ShuttleTripResObj items into rows that show the trip time range, requested date and
 * direction icon, plus a leave button whose label depends on the trip's leave flags. It sends no
 * navigation of its own: both buttons pass the trip to the supplied ObjectViewClickListener as a
 * Pair tagged "DETAILS" or "LEAVE". The caller owns the trips list and calls reloadData after
 * changing it, which redraws every row.
 */
package com.bratador.astifleetmanagement.view.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.custom.CustomButton;
import com.bratador.astifleetmanagement.interfaces.ObjectViewClickListener;
import com.bratador.astifleetmanagement.models.ShuttleTripResObj;
import com.bratador.astifleetmanagement.others.application.ApplicationController;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.others.utils.DateTimeFormats;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class CabShuttleRequestAdapter extends RecyclerView.Adapter<CabShuttleRequestAdapter.ViewHolder> {
    private final Activity activity;
    private List trips;
    /**
     * Receives every button tap, so it must be non-null before any row is bound.
     */
    ObjectViewClickListener clickListener;

    public CabShuttleRequestAdapter(FragmentActivity activity, List trips, ObjectViewClickListener clickListener) {
        new ArrayList<>();
        this.activity = activity;
        this.trips = trips;
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public CabShuttleRequestAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, final int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.l3, parent, false);
        return new CabShuttleRequestAdapter.ViewHolder(itemView);
    }

    private void onDetailsClick(ShuttleTripResObj shuttleData, View view) {
        // The receiver tells the actions apart only by the string tag in the Pair's first slot.
        clickListener.sendObject(new Pair<String, Object>("DETAILS", shuttleData));
    }

    private void onLeaveClick(ShuttleTripResObj shuttleData, View view) {
        clickListener.sendObject(new Pair<String, Object>("LEAVE", shuttleData));
    }

    @Override
    public int getItemCount() {
        return trips.size();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void reloadData() {
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull CabShuttleRequestAdapter.ViewHolder holder, int position) {


        // The holder's own binding position is used to index trips instead of the position
        // argument.
        int pos = holder.getBindingAdapterPosition();
        ShuttleTripResObj shuttleData = (ShuttleTripResObj) trips.get(pos);
        // When the requested date is empty, the time and date views are cleared.
        if (!Commonutils.isNullString(shuttleData.getRequestedDate())) {
            String requestDate = shuttleData.getRequestedDate();
            String startTime = shuttleData.getStartTime();
            String endTime = shuttleData.getEndTime();
            // Both times are formatted to 12-hour text, and a missing side falls back to an empty
            // string. With both missing the row shows just "-".
            holder.getTripTimeView().setText(MessageFormat.format("{0}-{1}", Commonutils.defaultIfEmpty(DateTimeFormats.formatTime12h(startTime), ""), Commonutils.defaultIfEmpty(DateTimeFormats.formatTime12h(endTime), "")));
            holder.getRequestedDateView().setText(Commonutils.defaultIfEmpty(DateTimeFormats.formatLongDate(requestDate), "NA"));
            // The date label is hidden only when a date exists. The empty-date branch leaves its
            // visibility unchanged.
            holder.getDateLabelView().setVisibility(View.GONE);
        } else {
            // Clearing both views stops a recycled holder from showing the previous trip's time
            // and date.
            holder.getTripTimeView().setText("");
            holder.getRequestedDateView().setText("");
        }

        // A direction value of exactly 1 selects drawable l1; any other value selects G.
        if (shuttleData.getDirection() == 1L)
            holder.getDirectionImage().setBackground(ContextCompat.getDrawable(ApplicationController.getAppContext(), R.drawable.l1));
        else
            holder.getDirectionImage().setBackground(ContextCompat.getDrawable(ApplicationController.getAppContext(), R.drawable.G));

        Log.d("TAG", "onBindViewHolder: " + shuttleData.getIsleaveMarked() + "..." + shuttleData.getAllowedMarkedLeave());
        // The Boolean.equals tests treat a null flag as not set. A trip with no leave flag at all
        // therefore gets neither label, and its button is hidden.
        boolean canLeave = Boolean.FALSE.equals(shuttleData.getIsleaveMarked()) && Boolean.TRUE.equals(shuttleData.getAllowedMarkedLeave());
        boolean cancelLeave = Boolean.TRUE.equals(shuttleData.getIsleaveMarked()) && Boolean.TRUE.equals(shuttleData.getAllowedShowCancleLeave());
        // Resets visibility first because a recycled holder may still be GONE from an earlier
        // trip.
        holder.getLeaveButton().setVisibility(View.VISIBLE);
        if (canLeave)
            holder.getLeaveButton().setText(activity.getString(R.string.G0));
        else if (cancelLeave)
            holder.getLeaveButton().setText(activity.getString(R.string.I));
        else
            holder.getLeaveButton().setVisibility(View.GONE);

        // Both listeners capture this row's trip object, so a tap reports the item it was bound
        // with.
        holder.getDetailsButton().setOnClickListener(v -> onDetailsClick(shuttleData, v));

        holder.getLeaveButton().setOnClickListener(v -> onLeaveClick(shuttleData, v));
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView requestedDateView;
        private final TextView dateLabelView;
        private final TextView tripTimeView;
        private final CustomButton detailsButton;
        private final CustomButton leaveButton;
        private final AppCompatImageView directionImage;

        public ViewHolder(View itemView) {
            super(itemView);
            requestedDateView = itemView.findViewById(R.id.Cg);
            dateLabelView = itemView.findViewById(R.id.x9);
            tripTimeView = itemView.findViewById(R.id.Ff);
            detailsButton = itemView.findViewById(R.id.Qf);
            leaveButton = itemView.findViewById(R.id.l5);
            directionImage = itemView.findViewById(R.id.g3);
        }

        public TextView getRequestedDateView() {
            return requestedDateView;
        }

        public TextView getDateLabelView() {
            return dateLabelView;
        }

        public TextView getTripTimeView() {
            return tripTimeView;
        }

        public CustomButton getDetailsButton() {
            return detailsButton;
        }

        public CustomButton getLeaveButton() {
            return leaveButton;
        }

        public AppCompatImageView getDirectionImage() {
            return directionImage;
        }
    }
}
