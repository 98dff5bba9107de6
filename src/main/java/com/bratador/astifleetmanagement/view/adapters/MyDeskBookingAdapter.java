/*
 * Shows upcoming desk bookings in a RecyclerView, filters them by room name, and reports taps to
 * one ObjectViewClickListener. The card, check-in button, cancel button and "+N" amenity label
 * each send a different payload through sendObject: the model paired with "UpcomingDesk", the
 * booking id paired with "CheckInScanner" or "DESK_CANCEL", or the bare model. items is the list
 * on screen and allItems is the full set. getFilter narrows items from allItems, and replaceItems
 * refills allItems in place and shows all of it again. Binding draws at most two amenity icons,
 * each loaded from the application's base URL joined to the icon path.
 */
package com.bratador.astifleetmanagement.view.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.interfaces.ObjectViewClickListener;
import com.bratador.astifleetmanagement.models.desk.UpcomingDeskBookingModel;
import com.bratador.astifleetmanagement.others.application.ApplicationController;

import java.util.ArrayList;
import java.util.List;

public class MyDeskBookingAdapter  extends RecyclerView.Adapter<MyDeskBookingAdapter.ViewHolder> implements Filterable{


    List items;
    List allItems;
    Context context;
    ObjectViewClickListener listener;
    /**
     * allItems is stored by reference, not copied, so replaceItems later clears and refills the
     * caller's own list object.
     */
    public MyDeskBookingAdapter(Context context, List allItems, ObjectViewClickListener listener){
        this.context = context;
        // items and allItems start as the same list object. A non-empty filter assigns a new list
        // to items; replaceItems updates allItems and points items back at it.
        this.items = allItems;
        this.allItems = allItems;
        this.listener = listener;
    }

    //on upcoming desk click
    private void onUpcomingDeskClick(UpcomingDeskBookingModel item, View view){
        // The receiver tells actions apart by the string in the pair's second slot. Only this
        // action carries the whole model; check-in and cancel carry just the booking id.
        listener.sendObject(new Pair<>(item, "UpcomingDesk"));
    }

    //on check in clicked
    private void onCheckInClick(UpcomingDeskBookingModel item, View view){
        listener.sendObject(new Pair<>(item.getBookingId(), "CheckInScanner"));
    }

    //on cancel booking clicked
    private void onCancelBookingClick(UpcomingDeskBookingModel item, View view){
        listener.sendObject(new Pair<>(item.getBookingId(), "DESK_CANCEL"));
    }

    //on amenity overflow clicked
    private void onAmenityOverflowClick(UpcomingDeskBookingModel item, View view){
        // Unlike the other actions, the model is sent without a Pair, so the receiver has to tell
        // this case apart by the object's type.
        listener.sendObject(item);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // result starts as the list already shown. If anything in the try throws, such as
                // a null query or a null room name, the filter republishes the current list
                // unchanged.
                List result = items;
                try {
                    String charString = charSequence.toString();
                    if (charString.isEmpty()) {
                        result = allItems;
                    } else {
                        List filteredList = new ArrayList<>();
                        // Each query scans allItems, not the current items, so every query starts
                        // from the full set. Both sides are lower-cased, so query "B2" keeps a
                        // room named "Hall b2".
                        for (UpcomingDeskBookingModel row : (List<UpcomingDeskBookingModel>) allItems) {
                            if (row.getRoomName().toLowerCase().contains(charString.toLowerCase())) {
                                filteredList.add(row);
                            }
                        }
                        result = filteredList;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Filter runs performFiltering on a worker thread and this method on the UI
                // thread, so items is reassigned only here, just before the full refresh.
                items = (ArrayList<UpcomingDeskBookingModel>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MyDeskBookingAdapter.ViewHolder holder, int position) {
        // The position indexes items, the filtered list, not allItems.
        UpcomingDeskBookingModel item = (UpcomingDeskBookingModel) items.get(position);
        // A null row skips all binding, so its holder keeps whatever an earlier bind set.
        if(item!=null){

            //setting room details
            holder.roomTypeText.setText(item.getRoomTypeName());
            holder.roomNameText.setText(item.getRoomName());
            holder.locationText.setText(item.getOfficeName() +"/"+item.getFloorName());

            String fullFromDate = item.getFromTime();
            String fullToDate = item.getToTime();
            // Both times must contain a 'T'. For a value shaped as day, 'T', time, only the time
            // part is shown; a value with no 'T' makes index 1 throw.
            String fromTime = fullFromDate.split("T")[1];
            String toTime = fullToDate.split("T")[1];

            holder.timeText.setText(fromTime+"-"+toTime);
            holder.dateText.setText(item.getBookingDate());

            holder.bookingCardLayout.setOnClickListener(v-> onUpcomingDeskClick(item, v));

            // Both branches set all three views, so a recycled holder never keeps the other
            // booking's state. A checked-in booking swaps both buttons for the icon.
            if(item.getIsCheckedIn()){
                holder.checkInButton.setVisibility(View.GONE);
                holder.cancelButton.setVisibility(View.GONE);
                holder.checkedInIcon.setVisibility(View.VISIBLE);
            }else {
                holder.checkInButton.setVisibility(View.VISIBLE);
                holder.cancelButton.setVisibility(View.VISIBLE);
                holder.checkedInIcon.setVisibility(View.GONE);

            }

            // Listeners are reset on every bind so they capture this row's item and not the one
            // the holder showed before.
            holder.checkInButton.setOnClickListener(v-> onCheckInClick(item, v));
            holder.cancelButton.setOnClickListener(v-> onCancelBookingClick(item,v));

            //setting amenities
            List<UpcomingDeskBookingModel.Amenity> amenities = item.getAmenities();
            // Recycled holders still hold icons from their earlier row, so the layout is emptied
            // first; without this, views would pile up across binds.
            holder.amenitiesLayout.removeAllViews(); // Clear existing views

            if (amenities != null && !amenities.isEmpty()) {
                int totalAmenities = amenities.size();

                // Add up to 2 amenities
                int max = Math.min(totalAmenities, 2);
                for (int i = 0; i < max; i++) {
                    UpcomingDeskBookingModel.Amenity amenity = amenities.get(i);

                    ImageView imageView = new ImageView(holder.itemView.getContext());
                    // The icon path is appended to the base URL with nothing between them, so the
                    // separating slash must come from one of the two values.
                    String iconUrl = ApplicationController.getInstance().getBaseUrl() + amenity.getAmenityIcon();

                    // The size and margins are raw pixels, not dp, so the icons look smaller on
                    // denser screens.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(80, 80); // 80x80 px
                    params.setMargins(8, 0, 8, 0);
                    imageView.setLayoutParams(params);

                    // Glide is bound to the adapter's context. The placeholder shows while
                    // loading, and the error drawable replaces it if the load fails.
                    Glide.with(context)
                            .load(iconUrl)
                            .placeholder(R.drawable.w).error(com.elsafen.voip.R.drawable.j).into(imageView);
                    holder.amenitiesLayout.addView(imageView);
                }

                // Add "+N" if more than 2 amenities
                if (totalAmenities > 2) {
                    TextView moreText = new TextView(holder.itemView.getContext());
                    moreText.setText("+" + (totalAmenities - 2));
                    moreText.setTextSize(20);

                    moreText.setTextColor(context.getResources().getColor(R.color.d));
                    moreText.setPadding(8, 0, 0, 0);
                    // Only the "+N" label reports the overflow tap. The icons have no click
                    // handler.
                    moreText.setOnClickListener(v-> onAmenityOverflowClick(item, v ));
                    holder.amenitiesLayout.addView(moreText);
                }
            }



        }
    }


    @NonNull
    @Override
    public MyDeskBookingAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.u2,parent,false);

        return new MyDeskBookingAdapter.ViewHolder(view);
    }

    @SuppressLint("NotifyDataSetChanged")
    public synchronized void replaceItems(List items) {
        // The list is refilled in place, so any holder of the allItems reference sees the new
        // contents. Resetting items drops any active filter so the whole set shows.
        this.allItems.clear();
        this.allItems.addAll(items);
        this.items = this.allItems;
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView roomTypeText, roomNameText, locationText, timeText, dateText;
        LinearLayout amenitiesLayout;
        ImageView checkInButton, cancelButton, checkedInIcon;
        LinearLayout bookingCardLayout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            roomTypeText = itemView.findViewById(R.id.yc);
            roomNameText = itemView.findViewById(R.id.vc);
            locationText = itemView.findViewById(R.id.gd);
            dateText = itemView.findViewById(R.id.Sh);
            timeText = itemView.findViewById(R.id.yi);
            amenitiesLayout = itemView.findViewById(R.id.i5);
            bookingCardLayout = itemView.findViewById(R.id.wc);
            checkInButton = itemView.findViewById(R.id.c7);
            cancelButton = itemView.findViewById(R.id.T7);
            checkedInIcon = itemView.findViewById(R.id.U7);

        }
    }
}
