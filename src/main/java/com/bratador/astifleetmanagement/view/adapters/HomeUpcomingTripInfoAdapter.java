/*
 * Shows upcoming trip requests in a SwipeRecyclerView, either as request rows or as shuttle driver
 * and vehicle cards; upcomingMode picks one of the two once. The constructor wires itself into the
 * given list view with a divider, a row click listener, a swipe menu creator and a menu click
 * listener, then attaches itself as the adapter. A row click builds an Intent for a detail screen
 * chosen by request type and plan id. A swipe menu click sends a cancel or delete action, with the
 * trip and this adapter, to the ObjectViewClickListener. visibleTrips and trips start as the same
 * list, which removeByRequestId edits in place before redrawing.
 */
package com.bratador.astifleetmanagement.view.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textview.MaterialTextView;
import com.taldavo.library.LoggerManager;
import de.hdodenhof.circleimageview.CircleImageView;
import com.yanzhenjie.recyclerview.OnItemClickListener;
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
import com.bratador.astifleetmanagement.models.UpComingReqModel;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.view.activities.AdhocRequestDetailsActivity;
import com.bratador.astifleetmanagement.view.activities.CabRequestStatusActivity;
import com.bratador.astifleetmanagement.view.activities.NewUpcomingTripInfoActivity;
import com.bratador.astifleetmanagement.view.activities.ScheduleViewActivity;
import com.bratador.astifleetmanagement.view.activities.ShuttleRequestDetailsActivity;
import com.bratador.astifleetmanagement.view.binder.RunningUpcomingViewBinder;
import com.bratador.astifleetmanagement.view.fragments.HomeFragment;
import com.bratador.astifleetmanagement.view.timeutils.TimeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kotlin.Triple;

public class HomeUpcomingTripInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    /**
     * Final, so onCreateViewHolder and onBindViewHolder always agree on which holder class a row
     * uses; the cast in onBindViewHolder depends on that.
     */
    private final boolean upcomingMode;

    /**
     * Raw lists whose elements are cast to UpComingReqModel on every read. The constructor sets
     * both fields to the caller's list, so they refer to the same object, and reads through either
     * index the same rows.
     */
    private List visibleTrips = new ArrayList<>();
    private List trips = new ArrayList<>();
    ObjectViewClickListener objectClickListener;
    /**
     * Compared case-insensitively with the trip's request status in bindUpcomingTrip. Done must
     * match exactly; the other two match any status that is a substring of them.
     */
    String doneStatus = "Done";
    String pendingStatus = "Pending";
    String noVehiclesStatus = "NoVehicles";

    HomeFragment fragment;
    SwipeRecyclerView recyclerView;
    /**
     * Copied onto a trip before each swipe action, sent as both startDate and endDate on row
     * clicks, and used as the assign-time fallback for most request types.
     */
    String requestedDate;
    SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
            // Context comes from the fragment and is null once it is detached; returning here
            // leaves the row with no swipe menu.
            if (context == null) {
                return;
            }

            // The trip is read from visibleTrips at the index given by viewType.
            UpComingReqModel trip = (UpComingReqModel) visibleTrips.get(viewType);

            // A prepaid trip that is marked as leave gets no menu item at all, so it cannot be
            // swiped open.
            if (Boolean.TRUE.equals(trip.getPrepaid()) && trip.getIsLeaveMarked()) {
                return;
            }
            Log.d("TAG", "onCreateMenu:1 " + trip.getIsLeaveMarked());

            // Leave-marked trips get a single item with text I. Other trips get text H for request
            // type 3 and G0 for every other type. Both use the same background, text colour and
            // full height.
            if (trip.getIsLeaveMarked()) {

                SwipeMenuItem addItem = new SwipeMenuItem(context);
                addItem.setText(context.getString(R.string.I));
                addItem.setBackground(ContextCompat.getDrawable(context, R.drawable.c));
                addItem.setTextColor(ContextCompat.getColor(context, R.color.y));
                // The menu item fills the row's height.
                addItem.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                rightMenu.addMenuItem(addItem);
            } else {
                SwipeMenuItem addItem = new SwipeMenuItem(context);
                if (3 == (trip.getRequestType())) {
                    addItem.setText(context.getString(R.string.H));
                } else {
                    addItem.setText(context.getString(R.string.G0));
                }
                addItem.setBackground(ContextCompat.getDrawable(context, R.drawable.c));
                addItem.setTextColor(ContextCompat.getColor(context, R.color.y));
                addItem.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                rightMenu.addMenuItem(addItem);
            }
        }
    };

    /**
     * Takes the trip list by reference, without copying it; later removals therefore also change
     * the caller's list.
     */
    public HomeUpcomingTripInfoAdapter(List mVisibleTrips, SwipeRecyclerView rvBase, HomeFragment fragment, boolean upcomingMode, ObjectViewClickListener objectClickListener, String requestedDate) {
        this.visibleTrips = mVisibleTrips;
        this.trips = mVisibleTrips;
        this.context = fragment.getContext();
        this.fragment = fragment;
        this.upcomingMode = upcomingMode;
        this.objectClickListener = objectClickListener;
        this.recyclerView = rvBase;
        this.requestedDate = requestedDate;

        try {
            // The adapter is detached first and attached again last, so the decoration, listeners
            // and menu creator are all set while no adapter is attached.
            rvBase.setAdapter(null);
            // Walks from the end so that removing index i does not shift the indices still to be
            // checked. Dividers left by an earlier adapter on the same view are dropped and do not
            // stack up.
            for (int i = rvBase.getItemDecorationCount() - 1; i >= 0; i--) {
                if (rvBase.getItemDecorationAt(i) instanceof DefaultItemDecoration) {
                    rvBase.removeItemDecorationAt(i);
                }
            }
            rvBase.addItemDecoration(new DefaultItemDecoration(fragment.requireActivity().getColor(R.color.x),  4, 15));
            rvBase.setOnItemClickListener(itemClickListener);
            rvBase.setSwipeMenuCreator(swipeMenuCreator);
            rvBase.setOnItemMenuClickListener(menuClickListener);
            rvBase.setNestedScrollingEnabled(false);
            rvBase.setLayoutManager(new LinearLayoutManager(fragment.getContext(), LinearLayoutManager.VERTICAL, false));
            rvBase.setAdapter(this);
        } catch (Exception ex) {
            LoggerManager.getInstance().logException(ex);
        }
    }

    OnItemMenuClickListener menuClickListener = (menuBridge, adapterPosition) -> handleSwipeMenuClick(menuBridge, adapterPosition);

    /**
     * Closes the open menu before acting. Direction 0 maps to the cancel action and direction 1 to
     * the delete action; any other value does nothing.
     */
    private void handleSwipeMenuClick(SwipeMenuBridge menuBridge, int adapterPosition) {
        menuBridge.closeMenu();
        int direction = menuBridge.getDirection();
        if (direction == 0) {
            notifyPrimaryAction(adapterPosition);
        } else if (direction == 1) {
            notifySecondaryAction(adapterPosition);
        }
    }

    @Override
    public int getItemCount() {
        return visibleTrips.size();
    }

    /**
     * Reads from trips, which is the same list as visibleTrips, so adapterPosition indexes the
     * shown rows. The Triple carries the action constant, the trip stamped with requestedDate, and
     * this adapter, so the receiver gets a handle back to the list.
     */
    public void notifyPrimaryAction(int adapterPosition) {
        UpComingReqModel trip = (UpComingReqModel) trips.get(adapterPosition);

        trip.setRequestedDate(requestedDate);
        objectClickListener.sendObject(new Triple<>(RunningUpcomingViewBinder.actionCancelRequest, trip, this));
    }

    /**
     * Removes only the first trip whose id equals requestId, comparing with equals on boxed
     * Integers. A null id returns at once; an id with no match still triggers a full redraw.
     * Synchronized so that two removals on this adapter do not interleave over the shared list.
     */
    public synchronized void removeByRequestId(Integer requestId) {
        if (requestId == null) {
            return;
        }

        for (int i = 0; i < trips.size(); i++) {
            UpComingReqModel trip = (UpComingReqModel) trips.get(i);
            if (requestId.equals(trip.getRequestId())) {
                trips.remove(i);
                break;
            }
        }

        // Assigning visibleTrips to trips keeps both fields on the edited list, and
        // notifyDataSetChanged rebinds every row.
        visibleTrips = trips;
        notifyDataSetChanged();
    }

    /**
     * Same as notifyPrimaryAction, but sends the delete action constant instead of cancel.
     */
    public void notifySecondaryAction(int adapterPosition) {
        UpComingReqModel trip = (UpComingReqModel) trips.get(adapterPosition);
        trip.setRequestedDate(requestedDate);

        objectClickListener.sendObject(new Triple<>(RunningUpcomingViewBinder.actionDeleteRequest, trip, this));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Uses the holder's current binding position rather than the position argument to index
        // visibleTrips.
        int adapterPosition = holder.getBindingAdapterPosition();

        try {
            UpComingReqModel trip = (UpComingReqModel) visibleTrips.get(adapterPosition);
            if (upcomingMode) {
                UpcomingViewHolder upHolder = (UpcomingViewHolder) holder;
                upHolder.bindUpcomingTrip(trip);
            } else {
                ShuttleViewHolder shuttleViewHolder = (ShuttleViewHolder) holder;
                shuttleViewHolder.bindShuttleTrip(trip);
            }
        } catch (Exception ex) {
            throw new HighLevelException(ex);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (upcomingMode) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.i3, parent, false);
            return new UpcomingViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.U1, parent, false);
            return new ShuttleViewHolder(view);
        }
    }

    /**
     * Starts with CabRequestStatusActivity. A positive plan id on any type but 5 opens
     * NewUpcomingTripInfoActivity and adds the plan id. Otherwise type 3, 5 or 1 picks its own
     * screen, and any other type keeps the default. For example, plan id 12 with type 5 gives the
     * shuttle screen, and plan id 0 with type 2 gives CabRequestStatusActivity. Ids are converted
     * to text before being put as extras.
     */
    private Intent buildRequestIntent(UpComingReqModel trip) {
        int requestPlanId = trip.getRequestPlanId();
        Intent intent = new Intent(context, CabRequestStatusActivity.class);
        if (requestPlanId > 0 && 5 != trip.getRequestType()) {
            intent = new Intent(context, NewUpcomingTripInfoActivity.class);
            intent.putExtra("RequestPlanId", requestPlanId + "");
            intent.putExtra("requestid", trip.getRequestId() + "");
        } else {
            if (3 == (trip.getRequestType())) {
                intent = new Intent(context, AdhocRequestDetailsActivity.class);
            } else if (5 == (trip.getRequestType())) {
                intent = new Intent(context, ShuttleRequestDetailsActivity.class);
            } else if (1 == (trip.getRequestType())) {
                intent = new Intent(context, ScheduleViewActivity.class);
            }
            intent.putExtra("requestid", trip.getRequestId() + "");
        }
        return intent;
    }

    final OnItemClickListener itemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // position comes from the list view at click time; the shared extras below are added
            // whichever screen buildRequestIntent picked.
            UpComingReqModel trip = (UpComingReqModel) visibleTrips.get(position);

            Intent intent = buildRequestIntent(trip);

            intent.putExtra("startDate", requestedDate);
            intent.putExtra("endDate", requestedDate);
            intent.putExtra("is_from_dashboard", true);
            intent.putExtra("RequestType", trip.getRequestType() + "");
            intent.putExtra("ShiftName", trip.getShiftName() + "");
            intent.putExtra("RequestSubType", trip.getAdhocPlanRequestTypeValue() + "");
            intent.putExtra("shiftTime", trip.getScheduledTimeStr());
            intent.putExtra("assign_time", trip.getAssignTimeStr());
            intent.putExtra("isPrepaid", trip.getPrepaid());
            context.startActivity(intent);
        }
    };

    public class UpcomingViewHolder extends RecyclerView.ViewHolder {

        public AppCompatTextView scheduledTimeView;
        public AppCompatTextView requestTypeView;
        public AppCompatTextView assignTimeView;
        public AppCompatTextView timeLabelView;
        public AppCompatTextView statusClickView;
        public AppCompatTextView statusView;
        public AppCompatTextView directionView;
        public AppCompatTextView pickupDropLabelView;
        public AppCompatTextView vehicleRegnoView;
        View directionBarView;
        public AppCompatTextView leaveMarkedView;
        /**
         * Captured from the inflated layout once, so that recycled holders can restore the label
         * before a trip of another type is bound.
         */
        private final CharSequence defaultPickupDropLabel;

        public UpcomingViewHolder(View convertView) {
            super(convertView);

            scheduledTimeView = convertView.findViewById(R.id.Gf);
            requestTypeView = convertView.findViewById(R.id.Jh);
            assignTimeView = convertView.findViewById(R.id.H9);
            timeLabelView = convertView.findViewById(R.id.Hf);
            statusClickView = convertView.findViewById(R.id.N6);
            statusView = convertView.findViewById(R.id.Le);
            directionView = convertView.findViewById(R.id.l8);
            pickupDropLabelView = convertView.findViewById(R.id.lh);
            vehicleRegnoView = convertView.findViewById(R.id.Y4);
            directionBarView = convertView.findViewById(R.id.eh);
            leaveMarkedView = convertView.findViewById(R.id.rb);
            defaultPickupDropLabel = pickupDropLabelView.getText();
        }

        /**
         * The tapped row's right swipe menu opens at the holder's current position, with 50 passed
         * as the smoothOpenRightMenu duration argument.
         */
        private void onRowClick(View view) {
            recyclerView.smoothOpenRightMenu(getBindingAdapterPosition(), 50);
        }

        /**
         * Every view is set on each call, whether shown or cleared, because holders are reused
         * across trips.
         */
        public void bindUpcomingTrip(UpComingReqModel trip) {
            String vehicleRegno = trip.getVehicleRegno();
            if (Commonutils.isMeaningful(vehicleRegno)) {
                vehicleRegnoView.setText(vehicleRegno);
            } else {
                vehicleRegnoView.setText(fragment.getString(R.string.Z0));
            }
            String requestStatus = trip.getRequestStatus();

            // For example, status "PENDING" becomes "pending", which is contained in "pending", so
            // it shows Y2. "vehicles" is contained in "novehicles" and also shows Y2. Any
            // unmatched status is shown as-is.
            if (Commonutils.hasValue(requestStatus)) {

                if (doneStatus.toLowerCase(Locale.ROOT).equalsIgnoreCase(requestStatus.toLowerCase(Locale.ROOT))) {
                    statusView.setText(context.getString(R.string.E1));
                } else if (pendingStatus.toLowerCase(Locale.ROOT).contains(requestStatus.toLowerCase(Locale.ROOT))) {
                    statusView.setText(context.getString(R.string.Y2));
                } else if (noVehiclesStatus.toLowerCase(Locale.ROOT).contains(requestStatus.toLowerCase(Locale.ROOT))) {
                    statusView.setText(context.getString(R.string.Y2));
                } else {
                    statusView.setText(requestStatus);
                }

            } else {
                statusView.setText("");
            }

            Log.d("TAG", "setData: " + trip.getDirectionDesc());
            directionView.setText(trip.getDirectionDesc());

            leaveMarkedView.setVisibility(trip.getIsLeaveMarked() ? View.VISIBLE : View.GONE);

            // The combined text goes through Html.fromHtml, so markup inside either description is
            // rendered, not shown as raw text.
            if (Commonutils.isMeaningful(trip.getAdhocPlanRequestTypeDesc())) {
                // The result reads "desc(subDesc)", for example "A" and "B" give "A(B)".
                requestTypeView.setText(Html.fromHtml(trip.getRequestTypeDesc() + "(" + trip.getAdhocPlanRequestTypeDesc() + ")", Html.FROM_HTML_MODE_LEGACY));
            } else {
                requestTypeView.setText(trip.getRequestTypeDesc());
            }

            // Direction 1 gets colour f and every other direction gets colour g.
            directionBarView.setBackgroundColor(trip.getDirection() == 1 ? context.getColor(R.color.f) : context.getColor(R.color.g));

            scheduledTimeView.setText(Commonutils.valueOrNA(TimeUtils.formatDateOrRange(trip.getScheduledTimeStr())));
            // For example, type 5 gives "Shuttle Time" and type 3 gives "Schedule Time".
            timeLabelView.setText(getRequestTypeLabel(trip) + " Time");

            // An assign time is shown once either an assign time or a vehicle number exists;
            // otherwise string a1 is shown. When the formatted time is empty, types 5 and 1 fall
            // back to "N/A" and the others fall back to requestedDate.
            if (Commonutils.isMeaningful(trip.getAssignTimeStr()) || Commonutils.isMeaningful(vehicleRegno)) {
                if (trip.getRequestType() == 5 || trip.getRequestType() == 1) {
                    assignTimeView.setText(String.format("%s", Commonutils.defaultIfEmpty(TimeUtils.formatDateWithTime(trip.getAssignTimeStr()), "N/A")));
                } else {
                    assignTimeView.setText(String.format("%s", Commonutils.defaultIfEmpty(TimeUtils.formatDateWithTime(trip.getAssignTimeStr()), requestedDate)));
                }
            } else {
                assignTimeView.setText(fragment.getString(R.string.a1));
            }

            // For type 2 this overrides the request type text set above when the trip is prepaid.
            // Direction 2 is labelled pickup and direction 1 drop; other directions and types
            // other than 2 and 3 keep the layout's default label.
            pickupDropLabelView.setText(defaultPickupDropLabel);
            if (trip.getRequestType() == 2) {
                if (Boolean.TRUE.equals(trip.getPrepaid())) {
                    requestTypeView.setText(trip.getRequestTypeDesc() + " (Prepaid)");
                }
                if (trip.getDirection() == 2) {
                    pickupDropLabelView.setText("Pickup Time");
                } else if (trip.getDirection() == 1) {
                    pickupDropLabelView.setText("Drop Time");
                }
            }
            // Type 3 is labelled as drop whatever its direction.
            if (trip.getRequestType() == 3) {
                pickupDropLabelView.setText("Drop Time");
            }

            statusClickView.setTag(trip);
            // The tag stores the bound trip, and the listener is replaced on each bind so that it
            // always acts on this holder's current position.
            statusClickView.setOnClickListener(view -> UpcomingViewHolder.this.onRowClick(view));
        }
    }

    /**
     * Types 1, 5 and 2 have their own labels; every other type, 3 included, falls back to
     * "Schedule".
     */
    String getRequestTypeLabel(UpComingReqModel trip) {
        if (trip.getRequestType()==1){
            return "Schedule";
        }else if (trip.getRequestType()==5){
            return "Shuttle";
        } else if (trip.getRequestType()==2) {
            return "Shift";
        } else {
            return "Schedule";
        }

    }

    private class ShuttleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView driverNameView;
        TextView vehicleRegnoView;
        TextView vehicleNameView;
        TextView labelView;
        TextView secondaryView;
        AppCompatImageView detailsButton;
        MaterialTextView chipView;
        AppCompatImageView tripButton;
        CircleImageView photoView;
        TextView vaccineStatusView;
        AppCompatTextView directionLabel;
        LinearLayout rootLayout;
        public ShuttleViewHolder(View convertView) {
            super(convertView);

            driverNameView = convertView.findViewById(R.id.y8);
            vehicleRegnoView = convertView.findViewById(R.id.Dj);
            vehicleNameView = convertView.findViewById(R.id.Bj);
            labelView = convertView.findViewById(R.id.jh);
            secondaryView = convertView.findViewById(R.id.o8);
            detailsButton = convertView.findViewById(R.id.H6);
            chipView = convertView.findViewById(R.id.Ah);
            tripButton = convertView.findViewById(R.id.zf);
            photoView = convertView.findViewById(R.id.w8);
            vaccineStatusView = convertView.findViewById(R.id.sj);
            directionLabel = convertView.findViewById(R.id.l8);
            rootLayout = convertView.findViewById(R.id.L9);
        }

        public void bindShuttleTrip(UpComingReqModel trip) {
            // Direction 1 uses string K2 and every other direction uses L2.
            directionLabel.setText(trip.getDirection() == 1 ? context.getString(R.string.K2) : context.getString(R.string.L2));
            driverNameView.setText(trip.getDriverName());
            vehicleRegnoView.setText(trip.getVehicleRegno());
            vehicleNameView.setText(trip.getVehicleName());

            // The badge is shown only for a meaningful value that parses to zero or more. Zero
            // uses Y0 with background Q0, and any positive value, for example "2", uses V2 with
            // P0. A negative value such as "-1" hides it.
            if (Commonutils.isMeaningful(trip.getVaccineStatus())
                    && Commonutils.parseIntSafe(trip.getVaccineStatus()) >= 0) {
                vaccineStatusView.setVisibility(View.VISIBLE);

                if (Commonutils.parseIntSafe(trip.getVaccineStatus()) == 0) {
                    vaccineStatusView.setText(context.getString(R.string.Y0));
                    vaccineStatusView.setBackground(ContextCompat.getDrawable(context, R.drawable.Q0));
                } else {
                    vaccineStatusView.setText(context.getString(R.string.V2));
                    vaccineStatusView.setBackground(ContextCompat.getDrawable(context, R.drawable.P0));
                }
            } else {
                vaccineStatusView.setVisibility(View.GONE);
            }

            // The stored photo path is turned into an absolute URL before GlideImageLoader loads
            // it into the round photo view.
            new GlideImageLoader().load(Commonutils.toAbsoluteUrl(trip.getPhotoPath()), photoView);

            // Both buttons share this holder as their listener and carry the bound trip in their
            // tag, so onClick can tell which trip was tapped.
            tripButton.setTag(trip);
            tripButton.setOnClickListener(this);

            detailsButton.setTag(trip);
            detailsButton.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // Checks the tag with instanceof before the cast, so a view with a missing or foreign
            // tag is ignored. A tap on the details button passes the trip to the fragment's
            // onUpcomingRequest.
            Object tag = v.getTag();
            if (v.getId() == R.id.zf) {
                if (tag instanceof UpComingReqModel) {
                    UpComingReqModel upComingReqModel = (UpComingReqModel) tag;
                    int tripId = upComingReqModel.getTripId();
                }
            } else if (v.getId() == R.id.H6) {
                if (tag instanceof UpComingReqModel) {
                    UpComingReqModel upComingReqModel = (UpComingReqModel) tag;

                    fragment.onUpcomingRequest(upComingReqModel);
                }
            }
        }
    }

}
