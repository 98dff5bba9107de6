/*
 * Shows UpcomingTrip rows in a RecyclerView and opens UpcomingTripInfoActivity with the tapped
 * trip's details. allTrips holds the full list and trips holds what is shown. filterTrips rebuilds
 * trips as either the non-shuttle subset or the shuttle subset and sets showScheduled.
 * getItemViewType reads that flag, so the kept rows get view type 2. onCreateViewHolder inflates
 * item_trip_info for type 2 and item_empty_trip for any other type, and only type 2 rows are
 * bound, with text chosen by trip type and a click that packs the trip into Intent extras.
 */
package com.bratador.astifleetmanagement.view.adapters;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.models.UpcomingTrip;
import com.bratador.astifleetmanagement.models.shuttle.RunningShuttleModel;
import com.bratador.astifleetmanagement.models.trip.CopassengerModel;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.view.activities.UpcomingTripInfoActivity;

import java.util.ArrayList;
import java.util.List;

public class TripInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These are the rows currently shown; filterTrips replaces this with a new list, while
     * allTrips keeps the full set it filters from.
     */
    private List<UpcomingTrip> trips = new ArrayList<>();
    private List<UpcomingTrip> allTrips = new ArrayList<>();
    private final FragmentActivity activity;
    /**
     * When true, non-shuttle trips map to view type 2; when false, RunningShuttleModel trips do.
     * It starts true, so before any filter a shuttle trip in the list renders as an empty row.
     */
    private boolean showScheduled = true;

    /**
     * Both fields point at the same list passed in, so a later filterTrips reads this caller's
     * list as the full set.
     */
    public TripInfoAdapter(List<UpcomingTrip> trips, FragmentActivity activity) {
        this.trips = trips;
        this.allTrips = trips;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return trips.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with showScheduled true, a RunningShuttleModel trip gets 1 and any other trip
        // gets 2; with it false the mapping flips. After filterTrips every kept trip gets 2,
        // because only the kind that maps to 2 is kept.
        boolean isShuttle = trips.get(position).getTripData() instanceof RunningShuttleModel;
        if (showScheduled) {
            return isShuttle ? 1 : 2;
        } else {
            return isShuttle ? 2 : 1;
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setTrips(ArrayList<UpcomingTrip> trips) {
        this.trips = trips;
        this.allTrips = trips;
        notifyDataSetChanged();
    }

    @SuppressLint("NotifyDataSetChanged")
    public boolean filterTrips(boolean scheduled) {
        showScheduled = scheduled;
        trips = new ArrayList<>();
        for (UpcomingTrip trip : allTrips) {
            if (scheduled) {
                if (!(trip.getTripData() instanceof RunningShuttleModel)) {
                    trips.add(trip);
                }
            } else {
                if (trip.getTripData() instanceof RunningShuttleModel) {
                    trips.add(trip);
                }
            }
        }
        notifyDataSetChanged();
        return Commonutils.isNotEmpty(trips);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Only type 2 holders are the ViewHolder class; type 1 gets EmptyViewHolder, which has
        // nothing to bind and would not survive the cast.
        if (holder.getItemViewType()==2){
            ((ViewHolder) holder).bind(trips.get(position));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 2) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_trip_info, parent, false);
            return new ViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_empty_trip, parent, false);
            return new EmptyViewHolder(v);
        }
    }

    private static class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(View v) {
            super(v);
        }
    }

    /**
     * An inner class so it can reach activity for the font and the Intent.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView shiftTimeText, typeText, timeText, labelText;
        public LinearLayout  contentLayout,
                emptyLayout, rowLayout;
        public UpcomingTrip trip;
        public ViewHolder(View itemView) {
            super(itemView);
            shiftTimeText = itemView.findViewById(R.id.tv_shift_time);
            typeText = itemView.findViewById(R.id.tv_trip_type);
            timeText = itemView.findViewById(R.id.tv_trip_time);
            rowLayout = itemView.findViewById(R.id.ll_trip_row);
            contentLayout = itemView.findViewById(R.id.ll_trip_content);
            emptyLayout = itemView.findViewById(R.id.ll_no_trips);
            labelText = itemView.findViewById(R.id.tv_shift_label);

            // The font is loaded from assets each time a holder is created and set on the three
            // value texts; labelText keeps its layout font.
            Typeface typeface = Typeface.createFromAsset(activity.getResources().getAssets(),
                    "Roboto-Regular.ttf");

            shiftTimeText.setTypeface(typeface);
            typeText.setTypeface(typeface);
            timeText.setTypeface(typeface);
        }

        @SuppressLint("SetTextI18n")
        public void bind(UpcomingTrip trip) {
            this.trip=trip;
            if (getItemCount() == 0) {
                emptyLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
            } else {
                emptyLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
            }
            // For type 3, timeText gets the shift time, the shift-time field shows N/A, and the
            // type text comes from the flags below.
            if (trip.getTripType() == 3) {
                timeText.setText(String.format(":  %s", trip.getShiftTime()));
                shiftTimeText.setText(": N/A");

                // The flag order is medical, special, spot rental. A trip with both medical and
                // special set reads "Adhoc Medical" here and in openTripInfo.
                if (trip.getIsMedical() == 1) {
                    typeText.setText(":  Adhoc Medical");
                } else if (trip.getIsSpecial() == 1) {
                    typeText.setText(":  Adhoc Special");
                } else if (trip.getIsSpotRental() == 1) {
                    typeText.setText(":  Adhoc Spot Rental");
                } else {
                    typeText.setText(":  Adhoc Normal");
                }
            } else if (trip.getTripType() == 2) {
                // Only this branch relabels labelText; type 2 rows also show the request type and
                // the trip start time.
                labelText.setText("Shift Time");
                shiftTimeText.setText(String.format(":  %s", trip.getShiftTime()));
                typeText.setText(String.format(":  %s", trip.getRequestType()));
                timeText.setText(String.format(":  %s", trip.getTripStartTime()));
            } else if (trip.getTripType() == 1) {
                shiftTimeText.setText(String.format(":  %s", trip.getShiftTime()));
                typeText.setText(":  Schedule");
                timeText.setText(": N/A");
            } else if (trip.getTripType() == 5) {
                shiftTimeText.setText(String.format(":  %s", trip.getShiftTime()));
                typeText.setText(":  Shuttle");
                timeText.setText(": N/A");
            }
            // The listener is replaced on every bind and captures this bind's trip, so a tap on a
            // recycled row opens the trip it now shows.
            rowLayout.setOnClickListener(view -> openTripInfo(trip, view));

        }
        /**
         * Extras are read back by these exact key strings, so a key's spelling, coPesssanger
         * included, is part of the contract with the receiving activity.
         */
        private void openTripInfo(UpcomingTrip trip, View view) {
            Intent intent = new Intent(activity, UpcomingTripInfoActivity.class);
            intent.putExtra("vehiclename", trip.getVehicleName());
            intent.putExtra("drivername", trip.getDriverName());
            intent.putExtra("VaccineStatus",trip.getVaccineStatus());
            intent.putExtra("driverphone", trip.getDriverPhone());
            intent.putExtra("regno", trip.getVehicleRegNo());
            intent.putExtra("planId", trip.getPlanId());
            intent.putExtra("vehicleId", trip.getVehicleId());
            intent.putExtra("triptype", trip.getTripType());
            intent.putExtra("picklat", trip.getSourceLatitude());
            intent.putExtra("picklng", trip.getSourceLongitude());
            intent.putExtra("droplat", trip.getDestinationLatitude());
            intent.putExtra("droplng", trip.getDestinationLongitude());
            intent.putExtra("source", trip.getSource());
            intent.putExtra("destination", trip.getDestination());
            intent.putExtra("routeTag", trip.getRouteTag());
            // With no escort (id 0 or below) the id is still sent, and name and phone go as Not
            // available.
            if (trip.getEscortId() > 0) {
                intent.putExtra("escortid", trip.getEscortId());
                intent.putExtra("escortname", trip.getEscortName());
                intent.putExtra("escortphone", trip.getEscortPhone());
            } else {
                intent.putExtra("escortid", trip.getEscortId());
                intent.putExtra("escortname", "Not available");
                intent.putExtra("escortphone", "Not available");
            }
            // Type 2 trips add the ETA, the shift time as starttime, the trip start time as
            // assignedtime, and the request type.
            if (trip.getTripType() == 2) {
                intent.putExtra("eta", trip.getEta());
                intent.putExtra("starttime",trip.getShiftTime());
                intent.putExtra("assignedtime",trip.getTripStartTime());
                intent.putExtra("requesttype",trip.getRequestType());
            }
            // Type 3 derives requesttype from the same flag order as bind, so the screen text and
            // the extra agree.
            if (trip.getTripType() == 3) {
                if (trip.getIsMedical() == 1) {
                    intent.putExtra("requesttype", "Adhoc Medical");
                } else if (trip.getIsSpecial() == 1) {
                    intent.putExtra("requesttype", "Adhoc Special");
                } else if (trip.getIsSpotRental() == 1) {
                    intent.putExtra("requesttype", "Adhoc Spot Rental");
                } else {
                    intent.putExtra("requesttype", "Adhoc Normal");
                }
            }
            intent.putExtra("polyline", trip.getPolyLine());
            if (trip.getTripType() == 1 || trip.getTripType() == 5) {
                intent.putExtra("shifttime", trip.getShiftTime());
            } else {
                intent.putExtra("shifttime", trip.getShiftTime());
            }
            // With a non-null list, more than one entry sends the list's toString text, and zero
            // or one entry sends false; a null list leaves the extra out.
            if (trip.getCopassengerList() != null) {
                final List<CopassengerModel> copassengerList = trip.getCopassengerList();
                if (copassengerList.size() > 1) {
                    intent.putExtra("coPesssanger", copassengerList.toString());
                } else {
                    intent.putExtra("coPesssanger", "false");
                }
            }
            activity.startActivity(intent);
        }
    }
}
