/*
 * Shows booking history cards in a RecyclerView and filters them by room name. Two list references
 * drive it: allItems is the full set and items the currently shown subset; the Filter reads
 * allItems, then publishResults swaps items and refreshes. Each card shows room, office and floor,
 * booking date, a time range, a cancelled or completed status with matching colors, and up to two
 * amenity icons loaded with Glide plus a tappable overflow count that sends the booking to the
 * click listener.
 */
package com.bratador.astifleetmanagement.view.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.interfaces.ObjectViewClickListener;
import com.bratador.astifleetmanagement.models.desk.DeskHistoryModel;
import com.bratador.astifleetmanagement.others.application.ApplicationController;

import java.util.ArrayList;
import java.util.List;

public class DeskHistoryAdapter extends RecyclerView.Adapter<DeskHistoryAdapter.ViewHolder> implements Filterable {
    Context context;
    List<DeskHistoryModel> items;
    List<DeskHistoryModel> allItems;
    /**
     * Receives the whole booking model when the overflow count on a card is tapped.
     */
    ObjectViewClickListener clickListener;

    public DeskHistoryAdapter(Context context, List<DeskHistoryModel> items, ObjectViewClickListener clickListener) {
        this.context = context;
        this.items = items;
        // items and allItems start as the same list object. replaceItems copies into allItems
        // and shows the full list again.
        this.allItems = items;
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.W0,parent,false);
        return new ViewHolder(view);
    }

    /**
     * The tapped view is ignored; only the model reaches the listener.
     */
    private void notifyItemClicked(DeskHistoryModel model, View view) {
        clickListener.sendObject(model);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Starting from the current items means an exception during filtering, such as a
                // null room name, leaves the shown list unchanged.
                List<DeskHistoryModel> result = items;
                try {
                    String pattern = charSequence.toString();
                    // An empty query restores the full list; otherwise matching is a
                    // case-insensitive substring test, so "a1" matches room "Hall A1".
                    if (pattern.isEmpty()) {
                        result = allItems;
                    } else {
                        List<DeskHistoryModel> filteredList = new ArrayList<>();
                        for (DeskHistoryModel item : allItems) {
                            if (item.getRoomName().toLowerCase().contains(pattern.toLowerCase())) {
                                filteredList.add(item);
                            }
                        }
                        result = filteredList;
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Replaces only the shown list; allItems stays intact so a later, different query
                // still searches every booking.
                items = (ArrayList<DeskHistoryModel>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        DeskHistoryModel model = items.get(position);
        if (model != null) {
            holder.roomTypeText.setText(model.getRoomTypeName());
            holder.roomNameText.setText(model.getRoomName());
            holder.officeText.setText(model.getOfficeName() + "/" + model.getFloorName());
            // Keeps only the part after "T" in each timestamp, so a from time ending "T09:30:00"
            // and a to time ending "T10:00:00" show as "09:30:00-10:00:00"; a value without "T"
            // throws here.
            holder.timeText.setText(model.getFromTime().split("T")[1]+"-"+model.getToTime().split("T")[1]);
            holder.bookingDateText.setText(model.getBookingDate());

            // Status and card colors are set in both branches so a recycled card never keeps the
            // other state's colors.
            if(model.getIsCancelled()) {
                holder.statusText.setText("Cancelled");
                holder.statusText.setTextColor(Color.parseColor("#FF0000"));
                holder.card.setCardBackgroundColor(Color.parseColor("#F6E1DF"));
            }
            else {
                holder.statusText.setText("Completed");
                holder.statusText.setTextColor(Color.parseColor("#69BF75"));
                holder.card.setCardBackgroundColor(Color.parseColor("#EAFDEF"));
            }

            List<DeskHistoryModel.Amenity> amenities = model.getAmenities();

            // Cleared first because a recycled holder still holds the icons and count added for
            // its previous booking.
            holder.amenitiesLayout.removeAllViews();
            if (amenities != null && !amenities.isEmpty()) {
                int count = amenities.size();

                // At most two icons, each 80 by 80 pixels with 8-pixel side margins, loaded from
                // the application base URL joined to the amenity's icon path, with a placeholder
                // while loading and a fallback drawable on error.
                for (int i = 0; i < Math.min(count, 2); i++) {
                    DeskHistoryModel.Amenity amenity = amenities.get(i);
                    ImageView amenityIcon = new ImageView(holder.itemView.getContext());
                    String imageUrl = ApplicationController.getInstance().getBaseUrl() + amenity.getAmenityIcon();
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(80, 80);
                    params.setMargins(8, 0, 8, 0);
                    amenityIcon.setLayoutParams(params);

                    Glide.with(context)
                            .load(imageUrl)
                            .placeholder(R.drawable.w)
                            .error(com.elsafen.voip.R.drawable.j)
                            .into(amenityIcon);

                    holder.amenitiesLayout.addView(amenityIcon);
                }

                // With five amenities, two icons appear followed by "+3"; tapping that count
                // reports the booking through the click listener.
                if (count > 2) {
                    TextView extraCount = new TextView(holder.itemView.getContext());
                    extraCount.setText("+" + (count - 2));
                    extraCount.setTextSize(20);
                    extraCount.setTextColor(context.getResources().getColor(R.color.d));
                    extraCount.setPadding(8, 0, 0, 0);
                    extraCount.setOnClickListener(view -> notifyItemClicked(model, view));
                    holder.amenitiesLayout.addView(extraCount);
                }
            }
        }
    }

    /**
     * Holds a card's child views, found once per inflated W0 layout.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView roomNameText, officeText, bookingDateText, timeText, roomTypeText, statusText;
        LinearLayout amenitiesLayout;
        CardView card;

        public ViewHolder(View itemView){
            super(itemView);
            this.amenitiesLayout = (LinearLayout)itemView.findViewById(R.id.i5);
            this.roomNameText = (TextView) itemView.findViewById(R.id.Uh);
            this.officeText = (TextView) itemView.findViewById(R.id.gd);
            this.bookingDateText = (TextView) itemView.findViewById(R.id.Sh);
            this.timeText = (TextView) itemView.findViewById(R.id.yi);
            this.roomTypeText = (TextView) itemView.findViewById(R.id.a8);
            this.card = (CardView) itemView.findViewById(R.id.Fa);
            this.statusText = (TextView) itemView.findViewById(R.id.Ga);
        }
    }

    /**
     * Refills allItems in place and points items back at it, which also drops any active filter;
     * synchronized only serializes calls to this method.
     */
    public synchronized void replaceItems(List<DeskHistoryModel> items) {
        this.allItems.clear();
        this.allItems.addAll(items);
        this.items = this.allItems;
        notifyDataSetChanged();
    }
}
