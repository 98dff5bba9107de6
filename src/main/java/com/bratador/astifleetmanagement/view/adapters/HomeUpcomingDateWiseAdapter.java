/*
 * Builds a home-screen list with one row per date, merging cab request groups and meal requests
 * into sorted DateItem entries and showing desk bookings only on the first row. The constructor
 * and the update methods replace a source list and call rebuildDateItems to regenerate the rows,
 * and the update methods then rebind the whole list. onBindViewHolder reads the DateItem at each
 * position and fills nested RecyclerViews with child adapters for trips, the meal and desk
 * bookings, passing along the shared click listener and host fragment. The upcomingMode flag,
 * fixed at construction, picks the header text and which trip adapter and list each cab row uses.
 */
package com.bratador.astifleetmanagement.view.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.interfaces.ObjectViewClickListener;
import com.bratador.astifleetmanagement.models.meal.DateWiseCabReqModel;
import com.bratador.astifleetmanagement.models.meal.MealHistoryDateWiseModel;
import com.bratador.astifleetmanagement.others.utils.DateTimeFormats;
import com.bratador.astifleetmanagement.view.fragments.HomeFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class HomeUpcomingDateWiseAdapter extends RecyclerView.Adapter<HomeUpcomingDateWiseAdapter.AssignedTimeViewHolder> {

    /**
     * Raw lists whose elements are cast in rebuildDateItems: cab requests must be
     * DateWiseCabReqModel and meals MealHistoryDateWiseModel, or a ClassCastException is thrown;
     * desk bookings are passed untouched to MyDeskBookingAdapter.
     */
    private List cabRequests = new ArrayList<>();
    private List deskBookings = new ArrayList<>();
    private List mealHistory = new ArrayList<>();
    private HomeFragment fragment;
    private ObjectViewClickListener listener;
    private boolean upcomingMode;
    /**
     * Derived rows rebuilt from the three source lists; getItemCount and onBindViewHolder read
     * only this list, so it must be rebuilt after any source change.
     */
    private List<DateItem> dateItems = new ArrayList<>();

    /**
     * Parsing a dd-MM-yyyy string yields midnight at the start of that day, which is then compared
     * with the current instant, so today's date counts as not future because its midnight has
     * already passed; an unparsable string also returns false.
     */
    private boolean isFutureDate(String dateStr) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
            Date date = sdf.parse(dateStr);
            return date != null && date.after(new Date());
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns null instead of throwing when the string cannot be parsed, and the sort comparator
     * treats a null result as equal to anything.
     */
    private Date parseDate(String dateStr) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
            return sdf.parse(dateStr);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Clears and refills dateItems in three passes: one item per cab request, then meals merged by
     * date string, then a sort and the flags on the first item. Dates are matched as exact
     * strings, so the same day written in two ways gives two rows.
     */
    private void rebuildDateItems() {
        dateItems.clear();
        Set<String> allDates = new HashSet<>();

        // Each cab request gets its own item even when two share a date, so duplicate cab dates
        // produce separate rows.
        for (Object o : cabRequests) {
            DateWiseCabReqModel cab = (DateWiseCabReqModel) o;

            String date = cab.getRequestDate();
            allDates.add(date);

            DateItem item = new DateItem(date);
            item.cabRequest = cab;
            dateItems.add(item);
        }

        // Attach each meal to the item with the same date, or add a new item
        for (Object meal : mealHistory) {
            MealHistoryDateWiseModel mealRequest = (MealHistoryDateWiseModel) meal;

            String date = mealRequest.getMealRequestDate();
            allDates.add(date);

            boolean attached = false;

            // Linear search for the first item with a matching date string; a later meal with the
            // same date finds that item again and replaces its mealRequest, so only the last meal
            // for a date is kept.
            for (DateItem dateItem : dateItems) {
                if (dateItem.date.equals(date)) {
                    dateItem.mealRequest = mealRequest;
                    attached = true;
                    break;
                }
            }

            if (!attached) {
                DateItem newItem = new DateItem(date);
                newItem.mealRequest = mealRequest;
                dateItems.add(newItem);
            }
        }

        // Collections.sort is stable, so items with equal dates keep their insertion order, which
        // puts cab rows before a meal-only row of the same date.
        Collections.sort(dateItems, new Comparator<DateItem>() {
            @Override
            public int compare(DateItem o1, DateItem o2) {

                Date d1 = parseDate(o1.date);
                Date d2 = parseDate(o2.date);

                // If either date fails to parse, the pair compares as equal instead of throwing.
                if (d1 == null || d2 == null) return 0;

                return d1.compareTo(d2); // ASC
            }
        });

        // Desk bookings go with the first item after sorting, the earliest date
        if (!dateItems.isEmpty() && !deskBookings.isEmpty()) {
            // Desk bookings also need the first row's showHeader, because onBindViewHolder shows
            // them only when both flags are set.
            dateItems.get(0).showDeskBookings = true;
            dateItems.get(0).showHeader = true;
        }

        // The first row always carries the section header, even with no desk bookings; later rows
        // never do, since both flags default to false.
        if (!dateItems.isEmpty()) {
            dateItems.get(0).showHeader = true;
        }
    }

    @Override
    public int getItemCount() {
        return dateItems.size();
    }

    /**
     * Holds the row's views; the trip, meal and desk lists are nested RecyclerViews that get a
     * fresh child adapter on each bind.
     */
    public static class AssignedTimeViewHolder extends RecyclerView.ViewHolder {
        SwipeRecyclerView tripList;
        RecyclerView deskList, mealList;
        TextView dateText, headerText, deskTitle, mealTitle;
        LinearLayout mealLayout;
        TextView mealCancelText;

        public AssignedTimeViewHolder(@NonNull View itemView) {
            super(itemView);
            tripList = itemView.findViewById(R.id.kj);
            deskList = itemView.findViewById(R.id.b8);
            mealList = itemView.findViewById(R.id.Ob);
            dateText = itemView.findViewById(R.id.Ch);
            headerText = itemView.findViewById(R.id.Ih);
            deskTitle = itemView.findViewById(R.id.Z7);
            mealTitle = itemView.findViewById(R.id.Tb);
            mealLayout = itemView.findViewById(R.id.Mb);
            mealCancelText = itemView.findViewById(R.id.Qb);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull HomeUpcomingDateWiseAdapter.AssignedTimeViewHolder holder, int position) {
        // requireContext throws if the fragment is not attached, so binding depends on the host
        // fragment being attached.
        Context context = fragment.requireContext();

        // A position beyond dateItems has all of its row sections hidden instead of being bound.
        if (position < dateItems.size()) {
            DateItem item = dateItems.get(position);

            // Convert date format before display
            String formattedDate = DateTimeFormats.formatLongDate(item.date);
            holder.dateText.setText(formattedDate);
            holder.dateText.setVisibility(View.VISIBLE);

            // Header logic
            if (item.showHeader) {
                holder.headerText.setVisibility(View.VISIBLE);
                // upcomingMode chooses between two string resources for the header.
                holder.headerText.setText(upcomingMode ? context.getString(R.string.S2) : context.getString(R.string.V1));
            } else {
                holder.headerText.setVisibility(View.GONE);
            }

            // Cab request list
            if (item.cabRequest != null) {
                holder.tripList.setVisibility(View.VISIBLE);
                // A new layout manager and adapter are created on every bind, so a recycled holder
                // does not keep the previous row's trips.
                holder.tripList.setLayoutManager(new LinearLayoutManager(context));
                holder.tripList.setHasFixedSize(true);

                // Upcoming mode shows the request list through HomeUpcomingTripInfoAdapter;
                // otherwise the shuttle list goes to HomeShuttleTripInfoAdapter, and both receive
                // the row's request date and this holder's trip list.
                if (upcomingMode) {
                    holder.tripList.setAdapter(new HomeUpcomingTripInfoAdapter(item.cabRequest.getRequestList(), holder.tripList, fragment, upcomingMode, listener, item.cabRequest.getRequestDate()));
                } else {
                    holder.tripList.setAdapter(new HomeShuttleTripInfoAdapter(item.cabRequest.getShuttleModelList(), holder.tripList, fragment, upcomingMode, listener, item.cabRequest.getRequestDate()));
                }
            } else {
                holder.tripList.setVisibility(View.GONE);
            }

            if (item.mealRequest != null) {
                holder.mealList.setVisibility(View.VISIBLE);
                holder.mealTitle.setVisibility(View.VISIBLE);

                // Shown only when the meal date is not in the future
                if (!isFutureDate(item.date)) {
                    // For a meal dated today, isFutureDate returns false and the cancel text is
                    // shown; for a meal dated tomorrow it is hidden.
                    holder.mealCancelText.setVisibility(View.VISIBLE);
                } else {
                    holder.mealCancelText.setVisibility(View.GONE);
                }

                holder.mealLayout.setVisibility(View.VISIBLE);

                holder.mealList.setLayoutManager(new LinearLayoutManager(context));
                // The row's single meal is wrapped in a one-element list because
                // EmpMealReqDateWiseAdapter takes a list.
                List tempMealList = new ArrayList<>();
                tempMealList.add(item.mealRequest);
                holder.mealList.setAdapter(new EmpMealReqDateWiseAdapter(tempMealList, listener, false));
            } else {
                holder.mealTitle.setVisibility(View.GONE);
                holder.mealLayout.setVisibility(View.GONE);
                holder.mealList.setVisibility(View.GONE);
            }

            // Desk bookings
            if (item.showHeader && item.showDeskBookings) {
                holder.deskList.setVisibility(View.VISIBLE);
                holder.deskTitle.setVisibility(View.VISIBLE);
                holder.deskList.setLayoutManager(new LinearLayoutManager(context));
                holder.deskList.setAdapter(new MyDeskBookingAdapter(context, deskBookings, listener));
            } else {
                holder.deskTitle.setVisibility(View.GONE);
                holder.deskList.setVisibility(View.GONE);
            }

        } else {
            // Hides the row's sections so an out-of-range position renders empty.
            holder.dateText.setVisibility(View.GONE);
            holder.headerText.setVisibility(View.GONE);
            holder.tripList.setVisibility(View.GONE);
            holder.deskTitle.setVisibility(View.GONE);
            holder.deskList.setVisibility(View.GONE);
            holder.mealTitle.setVisibility(View.GONE);
            holder.mealLayout.setVisibility(View.GONE);
            holder.mealList.setVisibility(View.GONE);
        }

    }

    @NonNull
    @Override
    public HomeUpcomingDateWiseAdapter.AssignedTimeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.V1, parent, false);
        return new HomeUpcomingDateWiseAdapter.AssignedTimeViewHolder(view);
    }

    /**
     * Null source lists become empty ones so rebuildDateItems can iterate without null checks; the
     * rows are built here before the adapter is attached, so no notify call is needed.
     */
    public HomeUpcomingDateWiseAdapter(List cabRequests, HomeFragment fragment, boolean upcomingMode, ObjectViewClickListener listener, List deskBookings, List mealHistory) {
        this.cabRequests = cabRequests == null ? new ArrayList<>() : cabRequests;
        this.fragment = fragment;
        this.listener = listener;
        this.upcomingMode = upcomingMode;
        this.deskBookings = deskBookings == null ? new ArrayList<>() : deskBookings;
        this.mealHistory = mealHistory == null ? new ArrayList<>() : mealHistory;
        rebuildDateItems();
    }

    /**
     * One row of the outer list: a dd-MM-yyyy date string with at most one cab group and one meal;
     * both flags default to false and are set only on the first row.
     */
    private static class DateItem {
        String date;
        boolean showHeader;
        boolean showDeskBookings;
        DateWiseCabReqModel cabRequest; // cab requests
        MealHistoryDateWiseModel mealRequest; // only single meal for this date

        DateItem(String date) {
            this.date = date;
        }
    }

    /**
     * Removes the request from the given child trip adapter, then rebuilds all date rows from
     * cabRequests and rebinds the whole list; an adapter of any other type is ignored, but the
     * rebuild and refresh still run. synchronized serializes callers on this adapter instance.
     */
    public synchronized void removeItem(RecyclerView.Adapter tripAdapter, Integer requestId) {
        if (tripAdapter instanceof HomeShuttleTripInfoAdapter) {
            ((HomeShuttleTripInfoAdapter) tripAdapter).removeByRequestId(requestId);
        } else if (tripAdapter instanceof HomeUpcomingTripInfoAdapter) {
            ((HomeUpcomingTripInfoAdapter) tripAdapter).removeByRequestId(requestId);
        }
        rebuildDateItems();
        notifyDataSetChanged();
    }

    /**
     * Replaces the bookings (null becomes empty), rebuilds and refreshes every row, since going
     * from no bookings to some turns on the desk section of the first row.
     */
    public void updateDeskBookings(List bookings) {
        this.deskBookings = bookings == null ? new ArrayList<>() : bookings;
        rebuildDateItems();
        notifyDataSetChanged();
    }

    /**
     * New meals can add rows, attach to existing ones and change the order, so the whole list is
     * rebuilt and notified rather than a single position.
     */
    public void updateMealHistory(List meals) {
        this.mealHistory = meals == null ? new ArrayList<>() : meals;
        rebuildDateItems();
        notifyDataSetChanged();
    }

    /**
     * Leaves the source lists empty and fragment and listener null, so getItemCount starts at
     * zero.
     */
    public HomeUpcomingDateWiseAdapter() {
    }
}
