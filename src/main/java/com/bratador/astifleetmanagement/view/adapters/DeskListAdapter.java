/*
 * Shows desk booking records as rows with room type, room name, an office/floor location line, a
 * book button and up to two amenity icons followed by a "+N" counter. Taps go to the click
 * listener as a Pair of the record and an action string. Filtering by room name points items at a
 * new list built from allItems. replaceItems refills the lists in place, so items and allItems
 * stay the same object until a non-empty filter result is published.
 */
package com.bratador.astifleetmanagement.view.adapters;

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
import com.bratador.astifleetmanagement.models.desk.BookingRoomAmenity;
import com.bratador.astifleetmanagement.models.desk.DeskBookingRcordModel;
import com.bratador.astifleetmanagement.others.application.ApplicationController;

import java.util.ArrayList;
import java.util.List;

public class DeskListAdapter extends RecyclerView.Adapter<DeskListAdapter.ViewHolder>implements Filterable {
    /**
     * Rows currently displayed; getItemCount and onBindViewHolder read it, and publishResults
     * reassigns it.
     */
    List items;
    /**
     * Unfiltered source that every filter pass scans; an empty query brings it back as the
     * displayed list.
     */
    List allItems;
    ObjectViewClickListener clickListener;
    Context context;


    /**
     * The caller's list is kept without copying, and items and allItems both start as that same
     * object. So replaceItems changes the caller's list, and allItems also while a filter is
     * applied.
     */
    public DeskListAdapter(Context context, List list, ObjectViewClickListener clickListener) {
        this.items = list;
        this.allItems = list;
        this.clickListener = clickListener;
        this.context=context;

    }
    /**
     * When a filter result is showing, the two lists are different objects, so allItems is
     * refilled first; a later empty query then restores the new data rather than the old. The
     * filtered list is then overwritten with all of newItems, so the filter no longer applies
     * until it runs again. When both fields are the same object, the list is cleared and filled
     * only once.
     */
    public synchronized void replaceItems(List<DeskBookingRcordModel> newItems) {
        if (items != allItems) {
            allItems.clear();
            allItems.addAll(newItems);
        }
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public DeskListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_desk_list, parent, false);
        return new DeskListAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DeskListAdapter.ViewHolder holder, int position) {
        // The holder's current binding position is used for the lookup instead of the position
        // argument.
        int adapterPosition = holder.getBindingAdapterPosition();
        DeskBookingRcordModel model = (DeskBookingRcordModel) items.get(adapterPosition);
      if(model!=null){

          holder.roomTypeText.setText(model.getRoomTypeName());
          holder.roomNameText.setText(model.getRoomName());
          holder.locationText.setText(model.getOfficeName()+"/"+model.getFloorName());
          // A tap sends (record, "BOOK_DESK") to the listener.
          holder.bookButton.setOnClickListener(v -> onBookClick(model,v));

          List<BookingRoomAmenity> amenities = model.getBookingRoomAmenities();


          // Clean up if RecyclerView recycles the view
          holder.amenitiesContainer.removeAllViews();

          if (amenities != null && !amenities.isEmpty()) {
              // For example, 5 amenities give icons for the first 2 and a "+3" counter below.
              int max = Math.min(amenities.size(), 2); // show at most 2 icons

              for (int i = 0; i < max; i++) {
                  BookingRoomAmenity amenity = amenities.get(i);
                  ImageView icon = new ImageView(holder.itemView.getContext());
                  // The amenity's icon path is appended directly to the application's base URL.
                  String imageUrl=ApplicationController.getInstance().getBaseUrl()+amenity.getIcon();
                  // Set layout params
                  LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(80, 80);
                  params.setMargins(8, 0, 8, 0);
                  icon.setLayoutParams(params);

                  // Set image
                  Glide.with(context).load(imageUrl).placeholder(R.drawable.ic_amenity_default)
                          .error(com.elsafen.voip.R.drawable.ic_amenity_unavailable).into(icon);
                  holder.amenitiesContainer.addView(icon);
              }

              // Tapping the counter sends (record, "DESK_AMENITIES") so the full amenity list can
              // be handled elsewhere.
              if (amenities.size() > 2) {
                  TextView more = new TextView(holder.itemView.getContext());
                  more.setText("+"+String.valueOf(amenities.size() - 2));
                  more.setTextSize( 20);
                  more.setTextColor(   context.getResources().getColor(R.color.amenity_count_text));
                  more.setPadding(8, 0, 0, 0);
                  more.setOnClickListener(v -> onAmenitiesClick(model,v));

                  holder.amenitiesContainer.addView(more);
              }
          }
      }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    private void onBookClick(DeskBookingRcordModel item, View view) {
        clickListener.sendObject(new Pair<DeskBookingRcordModel, String>(item, "BOOK_DESK"));
    }



    private void onAmenitiesClick(DeskBookingRcordModel item, View view) {
        clickListener.sendObject(new Pair<DeskBookingRcordModel, String>(item, "DESK_AMENITIES"));
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Defaults to the displayed list, so any exception below republishes the current
                // rows unchanged.
                List result = items;
                try {
                    String query = constraint.toString();
                    if (query.isEmpty()) {
                        result = allItems;
                    } else {
                        List<DeskBookingRcordModel> filtered = new ArrayList<>();
                        for (DeskBookingRcordModel item : (List<DeskBookingRcordModel>) allItems) {
                            // Case-insensitive substring match on the room name only; for example,
                            // "desk" matches "Desk-12".
                            if (item.getRoomName().toLowerCase().contains(query.toLowerCase())) {
                                filtered.add(item);
                            }
                        }
                        result = filtered;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                FilterResults results = new FilterResults();
                results.values = result;
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Filter calls publishResults on the main thread, so the list swap and notify
                // happen on the UI thread.
                items = (ArrayList<DeskBookingRcordModel>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * bookButton is looked up as a plain TextView and acts as the book button.
         */
        TextView roomTypeText, roomNameText,locationText,bookButton;
        LinearLayout amenitiesContainer;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            roomTypeText = itemView.findViewById(R.id.room_type_name);
            roomNameText = itemView.findViewById(R.id.room_name);
            locationText = itemView.findViewById(R.id.office_floor_name);
            bookButton = itemView.findViewById(R.id.book_desk);
            amenitiesContainer = itemView.findViewById(R.id.amenities_container);

        }
    }
}
