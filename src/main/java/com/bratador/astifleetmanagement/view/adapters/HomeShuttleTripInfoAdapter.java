/*
 * Drives a SwipeRecyclerView of shuttle trips, showing direction, driver, vehicle and a vaccine
 * badge for each TripResultModel. The constructor wires itself into the given list view: it
 * detaches any adapter, swaps the divider decoration, registers the item click, swipe menu creator
 * and menu click listeners, and attaches itself last. Row taps and swipe menu choices end in
 * clickListener.sendObject with a Triple of a RunningUpcomingViewBinder action, the trip stamped
 * with requestedDate, and this adapter. The row's action button instead goes straight to
 * HomeFragment.onTripResult, and removeByRequestId lets callers drop a trip and refresh.
 */
package com.bratador.astifleetmanagement.view.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textview.MaterialTextView;
import com.taldavo.library.LoggerManager;
import de.hdodenhof.circleimageview.CircleImageView;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.custom.GlideImageLoader;
import com.bratador.astifleetmanagement.exceptions.HighLevelException;
import com.bratador.astifleetmanagement.interfaces.ObjectViewClickListener;
import com.bratador.astifleetmanagement.models.shuttle.RunningShuttleModel;
import com.bratador.astifleetmanagement.models.trip.TripDriverModel;
import com.bratador.astifleetmanagement.models.trip.TripResultModel;
import com.bratador.astifleetmanagement.models.trip.TripVehicleModel;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.view.binder.RunningUpcomingViewBinder;
import com.bratador.astifleetmanagement.view.fragments.HomeFragment;

import java.util.ArrayList;
import java.util.List;

import kotlin.Triple;

public class HomeShuttleTripInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private boolean isRunning = false;
    ObjectViewClickListener clickListener;
    final Context context;
    HomeFragment homeFragment;
    final String requestedDate;
    SwipeRecyclerView recyclerView;
    SwipeMenuCreator swipeMenuCreator;
    OnItemMenuClickListener menuClickListener;
    /**
     * After the constructor runs, trips and allTrips are the same list object, so a removal
     * through trips is also seen through allTrips. The empty lists created here are replaced at
     * once.
     */
    private List trips = new ArrayList<>();
    private List allTrips = new ArrayList<>();


    public HomeShuttleTripInfoAdapter(List trips, SwipeRecyclerView recyclerView,
                                      HomeFragment fragment, boolean isRunning, ObjectViewClickListener clickListener, String requestedDate) {
        // Adds one right-side swipe item per row. It reads the context field only when menus are
        // created, which is after the constructor has set it.
        this.swipeMenuCreator = new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
                TripResultModel item = (TripResultModel) HomeShuttleTripInfoAdapter.this.trips.get(viewType);
                SwipeMenuItem addItem = new SwipeMenuItem(context);
                addItem.setText(context.getString(R.string.swipe_menu_label));

                addItem.setBackground(ContextCompat.getDrawable(context, R.drawable.swipe_menu_drawable));
                addItem.setTextColor(ContextCompat.getColor(context, R.color.swipe_menu_color));
                addItem.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                swipeRightMenu.addMenuItem(addItem);

            }
        };
        this.menuClickListener = (menuBridge, adapterPosition) -> {
            onMenuItemClick(menuBridge, adapterPosition);

        };
        this.trips = trips;
        this.allTrips = trips;
        this.context = fragment.getContext();
        this.homeFragment = fragment;
        this.isRunning = isRunning;
        this.clickListener = clickListener;
        this.recyclerView = recyclerView;
        this.requestedDate = requestedDate;
        // The adapter is detached first and reattached last, once the decoration and all listeners
        // are in place. A failure anywhere in this setup is only logged, which can leave the list
        // without this adapter.
        try {
            this.recyclerView.setAdapter(null);
            // Walks the decorations from the end, so removing one does not shift the indices still
            // to be checked. Only DefaultItemDecoration instances are removed, so building a new
            // adapter for the same list does not stack dividers.
            for (int i = this.recyclerView.getItemDecorationCount() - 1; i >= 0; i--) {
                if (this.recyclerView.getItemDecorationAt(i) instanceof DefaultItemDecoration) {
                    this.recyclerView.removeItemDecorationAt(i);
                }
            }
            // The divider color comes from the activity, so the fragment must be attached at this
            // point or requireActivity throws.
            this.recyclerView.addItemDecoration(new DefaultItemDecoration(fragment.requireActivity().getColor(R.color.divider_color), 4, 15));
            this.recyclerView.setOnItemClickListener((view, position) -> {
                onItemClick(requestedDate, clickListener, view, position);
            });
            recyclerView.setSwipeMenuCreator(swipeMenuCreator);
            // Listen menu click.
            recyclerView.setOnItemMenuClickListener(menuClickListener);
            this.recyclerView.setAdapter(this);
        } catch (Exception e) {
            LoggerManager.getInstance().logException(e);
        }

    }

    /**
     * Stamps the trip with this adapter's requested date before sending it; the adapter itself
     * goes along as the Triple's third element.
     */
    private void onItemClick(String requestedDate, ObjectViewClickListener clickListener, View view, int position) {
        TripResultModel trip = (TripResultModel) trips.get(position);
        trip.setRequestedDate(requestedDate);
        clickListener.sendObject(new Triple(RunningUpcomingViewBinder.actionRunningTrip,
                trip,
                this));
    }

    /**
     * Closes the menu before acting. The menu item index picks cancel (0) or delete (1), the
     * adapter position picks the trip, and any other index does nothing.
     */
    private void onMenuItemClick(SwipeMenuBridge menuBridge, int position) {
        menuBridge.closeMenu();
        int menuPosition = menuBridge.getPosition();
        switch (menuPosition) {
            case 0:
                onCancelClick(position);
                break;
            case 1:
                onDeleteClick(position);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return trips.size();
    }

    /**
     * Removes only the first trip whose plan id matches, the id the cancel and delete actions send
     * for a shuttle trip. A null id returns at once.
     */
    public synchronized void removeByRequestId(Integer requestId) {
        if (requestId == null) {
            return;
        }
        // With plan ids 7, 9, 7 and requestId 7, only index 0 is removed, leaving 9, 7, because
        // the loop stops at the first match.
        for (int i = 0; i < trips.size(); i++) {
            TripResultModel trip = (TripResultModel) trips.get(i);
            if (requestId.equals(trip.getPlanId())) {
                trips.remove(i);
                break;
            }
        }
        // Refreshes the whole list even when nothing matched.
        notifyDataSetChanged();
    }

    public void onDeleteClick(int position) {
        // Reads from allTrips, which is the same list as trips, so the position still matches the
        // row on screen.
        TripResultModel trip = (TripResultModel) allTrips.get(position);
        trip.setRequestedDate(this.requestedDate);
        clickListener.sendObject(new Triple(RunningUpcomingViewBinder.actionDeleteRequest,
                trip,
                this));
    }

    public void onCancelClick(int position) {
        TripResultModel trip = (TripResultModel) allTrips.get(position);
        trip.setRequestedDate(this.requestedDate);
        clickListener.sendObject(new Triple(RunningUpcomingViewBinder.actionCancelRequest,
                trip,
                this));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Uses the holder's current binding position instead of the argument. Any failure while
        // reading or binding the trip is rethrown wrapped in HighLevelException rather than
        // skipped.
        position = holder.getBindingAdapterPosition();
        try {
            TripResultModel item = (TripResultModel) trips.get(position);
            ((ShuttleViewHolder) holder).bind(item);
        } catch (Exception e) {
            throw new HighLevelException(e);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_shuttle_trip, parent, false);
        return new ShuttleViewHolder(rowView);
    }

    private class ShuttleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        AppCompatImageView actionButton;
        TextView driverNameText;
        CircleImageView driverImage;
        LinearLayout itemContainer;
        AppCompatImageView optionButton;
        TextView vaccineBadge;
        AppCompatTextView directionText;
        TextView vehicleNameText;
        TextView vehicleRegNoText;
        TextView infoText;
        TextView detailText;
        MaterialTextView labelText;

        public ShuttleViewHolder(View view) {
            super(view);
            driverNameText = view.findViewById(R.id.tv_driver_name);
            vehicleRegNoText = view.findViewById(R.id.tv_vehicle_reg_no);
            vehicleNameText = view.findViewById(R.id.tv_vehicle_name);
            infoText = view.findViewById(R.id.tv_info);
            detailText = view.findViewById(R.id.tv_detail);
            actionButton = view.findViewById(R.id.iv_action);
            labelText = view.findViewById(R.id.tv_label);
            optionButton = view.findViewById(R.id.iv_option);
            driverImage = view.findViewById(R.id.iv_driver_image);
            vaccineBadge = view.findViewById(R.id.tv_vaccine_status);
            directionText = view.findViewById(R.id.tv_direction);
            itemContainer = view.findViewById(R.id.item_container);
        }

        public void bind(TripResultModel item) {
            // Assumes the trip object, driver and vehicle are all non-null; only the vaccine
            // status is checked for null.
            directionText.setText(item.getDirection());
            TripDriverModel driverDetails = item.getTripObj().getDriver();
            TripVehicleModel vehicleDetails = item.getTripObj().getVehicle();
            driverNameText.setText(driverDetails.getDriverName());
            vehicleRegNoText.setText(vehicleDetails.getRegNo());
            vehicleNameText.setText(vehicleDetails.getName());
            // A null or negative status hides the badge, 0 shows the zero label and background,
            // and any positive value, such as 2, shows the other label.
            if (driverDetails.getVaccineStatus() != null && driverDetails.getVaccineStatus() >= 0) {
                vaccineBadge.setVisibility(View.VISIBLE);
                if (driverDetails.getVaccineStatus() == 0) {
                    vaccineBadge.setText(context.getString(R.string.vaccine_status_zero_label));
                    vaccineBadge.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_vaccine_status_zero));
                } else {
                    vaccineBadge.setText(context.getString(R.string.vaccine_status_label));
                    vaccineBadge.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_vaccine_status));
                }
            } else {
                vaccineBadge.setVisibility(View.GONE);
            }
            GlideImageLoader glideImageLoader = new GlideImageLoader();
            // The image URL is made absolute before loading, and a new loader is created on each
            // bind.
            glideImageLoader.load(Commonutils.toAbsoluteUrl(driverDetails.getImageUrl()), driverImage);
            // The trip is stored as each button's tag, so onClick can find it without the adapter
            // position.
            optionButton.setTag(item);
            optionButton.setOnClickListener(this::onClick);
            actionButton.setTag(item);
            actionButton.setOnClickListener(this::onClick);
        }

        @Override
        public void onClick(View view) {
            Object tag = view.getTag();
            if (view.getId() == R.id.iv_option) {
                if (tag instanceof RunningShuttleModel) {
                    ((RunningShuttleModel) tag).getTripId();
                }
            } else if (view.getId() == R.id.iv_action) {
                // The action button passes its tagged trip straight to the fragment, bypassing
                // clickListener.
                if (tag instanceof TripResultModel) {
                    TripResultModel model = (TripResultModel) tag;
                    homeFragment.onTripResult(model);
                }
            }
        }
    }
}
