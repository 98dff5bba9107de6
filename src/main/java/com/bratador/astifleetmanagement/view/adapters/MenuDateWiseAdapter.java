/*
 * Shows meal menus grouped by date in a RecyclerView, one row per date, and each row hosts a
 * nested MenuItemAdapter for that date's meal types. originalItems holds the unfiltered list and
 * items holds the displayed one. The filter setters store their criteria and start a background
 * pass that rebuilds items from originalItems and posts the result to the UI thread. There a
 * generation counter drops any result made stale by a newer filter call or by setItems. Choices
 * made in the nested rows flow back through a callback into each date model's meal request, and
 * getMealRequests collects them from there.
 */
package com.bratador.astifleetmanagement.view.adapters;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taldavo.library.LoggerManager;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.interfaces.ObjectViewClickListener;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.models.meal.FoodTypeDTO;
import com.bratador.astifleetmanagement.models.meal.MealRequest;
import com.bratador.astifleetmanagement.models.meal.MealRequestMealType;
import com.bratador.astifleetmanagement.models.meal.MealType;
import com.bratador.astifleetmanagement.models.meal.MenuDateWiseModel;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.others.utils.DateTimeFormats;
import com.bratador.astifleetmanagement.others.utils.DateUtil;
import com.bratador.astifleetmanagement.others.utils.TransparentProgressDialog;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MenuDateWiseAdapter extends RecyclerView.Adapter<MenuDateWiseAdapter.AssignedTimeViewHolder> {

    private static final Log LOG = LogFactory.getLog(MenuDateWiseAdapter.class);
    ObjectViewClickListener listener;
    /**
     * Displayed rows, read by getItemCount and onBindViewHolder; the filter pass,
     * buildRequestItems and setItems replace the whole list rather than editing it.
     */
    List items;
    /**
     * Source for every filter pass; only the constructor and setItems assign it, so a filter never
     * narrows an already filtered list.
     */
    List originalItems;
    PreferenceHelper preferences;
    FragmentActivity activity;
    private TransparentProgressDialog progressDialog;
    /**
     * Epoch-millisecond Long values; a date row is kept when it falls on the same day as any of
     * them, and an empty list keeps every date.
     */
    private List dateFilters = new ArrayList<>();
    /**
     * Passed to each nested MenuItemAdapter as autoSelect, so meals offering both food types
     * default to veg while it is true.
     */
    private boolean vegSelected;
    private boolean forceVeg = false;
    private boolean addedToRequest = false;
    /**
     * 0 shows every meal type, 1 keeps those offering food type id 1, 2 keeps those offering id 2,
     * and any other value hides all meal types.
     */
    private int foodFilter = 0;
    /**
     * Meal type ids to keep; an empty list keeps all of them.
     */
    private List mealTypeIdFilter = new ArrayList<>();
    /**
     * Incremented for each filter pass and by setItems; a finished pass applies its result only if
     * the counter still equals the value it started with.
     */
    private volatile int filterGeneration;

    public MenuDateWiseAdapter(List items, ObjectViewClickListener listener, boolean vegSelected, FragmentActivity activity) {
        this.listener = listener;
        // Both fields share the list passed in until setItems replaces them with separate copies.
        this.items = items;
        this.originalItems = items;
        preferences = PreferenceHelper.getInstance();
        this.vegSelected = vegSelected;
        this.activity = activity;
    }

    @NonNull
    @Override
    public AssignedTimeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.j2, parent, false);
        return new AssignedTimeViewHolder(view);
    }

    private boolean matchesFoodFilter(MealType mealType) {
        // Example: with foodFilter 1 and DTO ids [2], hasVeg stays false and the meal type is
        // filtered out; ids [1, 2] pass for both 1 and 2.
        if (foodFilter == 0) return true;
        boolean hasVeg = false;
        boolean hasNonVeg = false;
        for (FoodTypeDTO dto : mealType.getFoodTypeDTOs()) {
            if (dto.getFoodTypeId() == 1) hasVeg = true;
            if (dto.getFoodTypeId() == 2) hasNonVeg = true;
        }
        if (foodFilter == 1 && hasVeg) return true;
        if (foodFilter == 2 && hasNonVeg) return true;
        return false;
    }

    @Override
    public void onViewRecycled(@NonNull AssignedTimeViewHolder holder) {
        super.onViewRecycled(holder);
        holder.mealRecycler.setAdapter(null); // detach adapter before view is recycled
    }

    /**
     * Copies into two separate lists, so originalItems stays apart from what is displayed. The
     * date filter, forceVeg and addedToRequest are reset
     * here, while foodFilter and mealTypeIdFilter are kept. No filter pass is run.
     */
    public synchronized void setItems(List newItems) {
        // Bumping the counter makes any filter pass already running discard its result, so older
        // filtered data cannot overwrite the new list.
        filterGeneration++;
        dateFilters = new ArrayList<>();
        forceVeg = false;
        addedToRequest = false;
        this.items = new ArrayList(newItems);
        this.originalItems = new ArrayList(newItems);
        notifyDataSetChanged();
    }

    /**
     * Sets or clears the request flag of every meal type in the displayed rows that is not yet
     * requested, working off the UI thread; a progress dialog stays up until updateItems swaps the
     * result in.
     */
    public void applyAddedToRequest(boolean value) {
        activity.runOnUiThread(() -> showProgress());
        new Thread(() -> buildRequestItems(value)).start();
    }

    private void showProgress() {
        progressDialog = Commonutils.showProgressDialogAsync(activity, "Please wait...");
    }

    /**
     * Meal types are cloned before their flags are set, and the rebuilt date models are new
     * objects. A later filter pass rebuilds from originalItems and uses the addedToRequest field,
     * not this value.
     */
    private void buildRequestItems(boolean value) {
        List built = new ArrayList(items.size());

        for (Object o : items) {
            MenuDateWiseModel dateModel = (MenuDateWiseModel) o;
            MenuDateWiseModel newDateModel = new MenuDateWiseModel();
            newDateModel.setMealDate(dateModel.getMealDate());

            List newTypes = new ArrayList(dateModel.getMealTypes().size());

            for (Object obj : dateModel.getMealTypes()) {
                MealType mealType = ((MealType) obj).clone();

                if (!mealType.getIsRequested()) {
                    mealType.setAddedToReq(value);
                    // Requested meal types get no entry, so the rebuilt meal request only covers
                    // types still open for request.
                    newDateModel.setMealRequest(dateModel.getMealDate(),
                            new MealRequestMealType(mealType.getMealTypeId(), value, mealType.getCheckedFoodType()));
                }

                newTypes.add(mealType);
            }
            newDateModel.setMealTypes(newTypes);

            built.add(newDateModel);
        }

        // The list swap, the notify and the dialog dismissal all run on the UI thread.
        activity.runOnUiThread(() -> updateItems(built));
    }

    private void updateItems(List newItems) {
        items = newItems;
        notifyDataSetChanged();

        if (progressDialog != null) {
            Commonutils.dismissProgressDialogOnUi(progressDialog);
        }
    }

    private void applyFiltersAsync() {
        int generation = ++filterGeneration;
        new Thread(() -> filterItems(generation)).start();
    }

    private void filterItems(int generation) {
        List filtered = new ArrayList();

        // Each meal date is parsed before filtering; a date string that fails to parse is logged
        // and that date is left out of the result.
        for (int i = 0; i < originalItems.size(); i++) {
            MenuDateWiseModel dateModel = (MenuDateWiseModel) originalItems.get(i);
            try {
                Date parsed = DateUtil.parseDate(dateModel.getMealDate());

                // Keep only dates that match one of the selected dates
                if (!dateFilters.isEmpty()) {
                    boolean skip = true;

                    for (Object o : dateFilters) {
                        Long millis = (Long) o;
                        if (DateUtil.isSameDay(parsed, new Date(millis.longValue()))) {
                            skip = false;
                            break;
                        }
                    }

                    if (skip) continue;
                }

                List newTypes = new ArrayList();

                for (Object o : dateModel.getMealTypes()) {
                    MealType mealType = (MealType) o;

                    if (!matchesFoodFilter(mealType)) continue;
                    // Both filters must pass: a meal type whose id is missing from a non-empty
                    // mealTypeIdFilter is dropped even when its food type matches.
                    if (!mealTypeIdFilter.isEmpty() && !mealTypeIdFilter.contains(mealType.getMealTypeId())) continue;

                    MealType copy = mealType.clone();
                    // Already requested meal types keep their flags and food type; only open ones
                    // receive addedToRequest and, when forceVeg is set, VEG as the checked food
                    // type.
                    if (!copy.getIsRequested()) {
                        copy.setAddedToReq(addedToRequest);
                        copy.setCheckedFoodType(forceVeg
                                ? MenuItemAdapter.VEG
                                : copy.getCheckedFoodType());
                    }

                    newTypes.add(copy);
                }

                // A date whose meal types were all filtered out is dropped instead of being shown
                // with no meals.
                if (!newTypes.isEmpty()) {
                    MenuDateWiseModel filteredModel = new MenuDateWiseModel();
                    filteredModel.setMealDate(dateModel.getMealDate());
                    filteredModel.setMealTypes(newTypes);
                    filtered.add(filteredModel);
                }

            } catch (ParseException e) {
                LoggerManager.getInstance().logException(e);
            }
        }

        android.util.Log.d("applyFilters", "Original size: " + originalItems.size() + ", Filtered size: " + filtered.size());
        // replaceItems swaps items, so it runs on the UI thread together with the
        // notify.
        activity.runOnUiThread(() -> {
            // Example: two filter calls start passes 5 and 6; if pass 5 finishes last,
            // filterGeneration is already 6, so its result is discarded.
            if (generation == filterGeneration) replaceItems(filtered);
        });
    }

    private void replaceItems(List filtered) {
        items = filtered;
        notifyDataSetChanged();
    }

    public void setFoodFilter(int filter) {
        this.foodFilter = filter;
        if (filter == 1) {
            vegSelected = true;
        } else {
            vegSelected = false;
        }
        applyFiltersAsync();
    }

    public void setMealTypeFilter(List ids, boolean addedToReq) {
        // The list is stored as given, and addedToReq is applied to open meal types on the next
        // pass.
        this.mealTypeIdFilter = ids;
        this.addedToRequest = addedToReq;
        applyFiltersAsync();
    }

    public void setDateFilters(List dates, boolean forceVeg, boolean addedToRequest) {
        this.dateFilters = dates;
        this.forceVeg = forceVeg;
        this.addedToRequest = addedToRequest;
        applyFiltersAsync();
    }

    /**
     * Reads the displayed items, so dates hidden by filters contribute nothing. Only enabled
     * entries are kept, and the request's own list is replaced with them, which removes the
     * disabled entries from the model itself; a date with no enabled entry is skipped.
     */
    public List getMealRequests() {
        List requests = new ArrayList();
        for (int i = 0; i < items.size(); i++) {
            MenuDateWiseModel model = (MenuDateWiseModel) items.get(i);
            if (model.getMealRequest() != null) {
                List list = new ArrayList();
                MealRequest mealRequest = model.getMealRequest();
                for (MealRequestMealType mealRequestMealType : mealRequest.getMealRequestMealType()) {
                    if (mealRequestMealType.getIsEnable()) {
                        list.add(mealRequestMealType);
                    }
                }
                if (!list.isEmpty()) {
                    mealRequest.setMealRequestMealType(list);
                    requests.add(mealRequest);
                }
            }
        }
        return requests;
    }

    @Override
    public int getItemCount() {
        // A single row is used to show the empty view
        return items.isEmpty() ? 1 : items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull AssignedTimeViewHolder holder, int position) {
        int pos = holder.getBindingAdapterPosition();
        Context context = holder.itemView.getContext();
        // Fills the single placeholder row that getItemCount adds when there are no items.
        if (items.isEmpty()) {
            holder.mealRecycler.setVisibility(View.GONE);
            holder.emptyText.setVisibility(View.VISIBLE);
            return;
        }
        holder.mealRecycler.setVisibility(View.VISIBLE);
        holder.emptyText.setVisibility(View.GONE);

        MenuDateWiseModel item = (MenuDateWiseModel) items.get(pos);

        holder.dateText.setText(DateTimeFormats.formatLongDate(item.getMealDate()));

        holder.mealRecycler.setHasFixedSize(true);
        // The nested list never scrolls by itself, so the outer list handles all scrolling.
        holder.mealRecycler.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        // The new adapter attaches itself to mealRecycler in its constructor. Its callback gets
        // two kinds of pairs: a date with a MealRequestMealType, which is stored on this date's
        // model, and true with a MealType from the info icon, which is forwarded to listener
        // together with this row's date.
        MenuItemAdapter menuItemAdapter = new MenuItemAdapter(item.getMealTypes(), holder.mealRecycler, data -> {
            if (data instanceof Pair) {
                Pair pair = (Pair) data;
                if (pair.first instanceof String && pair.second instanceof MealRequestMealType) {
                    item.setMealRequest((String) pair.first, (MealRequestMealType) pair.second);
                } else if (pair.first instanceof Boolean && pair.second instanceof MealType) {
                    if ((boolean) pair.first) {
                        if (listener != null) {
                            listener.sendObject(new Pair<>(item.getMealDate(), (MealType) pair.second));
                        }
                    }
                }
            }
        }, item.getMealDate(), vegSelected);
    }

    public static class AssignedTimeViewHolder extends RecyclerView.ViewHolder {

        TextView dateText;
        RecyclerView mealRecycler;

        TextView emptyText;

        public AssignedTimeViewHolder(@NonNull View itemView) {
            super(itemView);
            mealRecycler = itemView.findViewById(R.id.Lb);
            dateText = itemView.findViewById(R.id.ac);
            emptyText = itemView.findViewById(R.id.Pc);

        }
    }
}
