/*
 * Shows one row per menu date, listing that date's meal type names grouped by checked food code,
 * and expands on tap into a nested list of the date's meal types. Codes 1, 2 and 3 fill the three
 * summary lines in that order, and a line with no names is hidden. An expanded row builds a
 * MealMenuItemsStep5Adapter over the same MealType objects, so toggles made inside it change the
 * models this adapter summarises. Action taps in the nested list come back through
 * forwardMealSelection, which reports the row's date and meal type to the listener. replaceItems
 * swaps in copies of a new date list and redraws every row.
 */
package com.bratador.astifleetmanagement.view.adapters;

import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.interfaces.ObjectViewClickListener;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.models.meal.MealType;
import com.bratador.astifleetmanagement.models.meal.MenuDateWiseModel;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class MealMenuDatewiseStep5Adapter extends RecyclerView.Adapter<MealMenuDatewiseStep5Adapter.ViewHolder> {

    List<MenuDateWiseModel> menuDatesCopy;
    List<MenuDateWiseModel> menuDates;
    ObjectViewClickListener clickListener;

    PreferenceHelper preferenceHelper;
    FragmentActivity activity;

    String mealMode = "";



    /**
     * The caller's list is stored as is, so both list fields point at the same object until
     * replaceItems assigns separate copies.
     */
    public MealMenuDatewiseStep5Adapter(List<MenuDateWiseModel> menuDates, ObjectViewClickListener clickListener, FragmentActivity fragmentActivity, String mealMode) {
        this.clickListener = clickListener;
        this.menuDates = menuDates;
        menuDatesCopy = menuDates;
        this.preferenceHelper = PreferenceHelper.getInstance();
        this.activity = fragmentActivity;
        this.mealMode = mealMode;
    }

    /**
     * Rebinds only this position, where onBindViewHolder reads the flag to show the nested list
     * with the arrow at 90 degrees, or hide it with the arrow at 0.
     */
    private void toggleExpanded(MenuDateWiseModel model, int position, View view) {
        model.setExpanded(!model.isExpanded());
        notifyItemChanged(position);
    }

    /**
     * Forwards only a Pair whose first is Boolean true and second a MealType, repacked with this
     * row's date. Example: Pair(true, mt) from the row dated D reaches the listener as Pair(D,
     * mt); a false flag, any other payload or a null listener is dropped.
     */
    private void forwardMealSelection(MenuDateWiseModel model, Object payload) {
        if (payload instanceof Pair) {
            Pair<?, ?> result = (Pair<?, ?>) payload;
            Object first = result.first;
            Object second = result.second;
            if (first instanceof Boolean && second instanceof MealType) {
                boolean isChecked = (Boolean) first;
                MealType mealType = (MealType) second;
                if (isChecked && clickListener != null) {
                    clickListener.sendObject(new Pair<>(model.getMealDate(), mealType));
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return menuDates.isEmpty() ? 0 : menuDates.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MenuDateWiseModel model = menuDates.get(position);
        holder.dateText.setText(model.getMealDate());
        List<MealType> mealTypes = model.getMealTypes();
        // LinkedHashSet drops repeated names but keeps first-seen order. Example: names Tea,
        // Lunch, Tea, all code 1, print as "Tea, Lunch".
        Set<String> firstTypes = new LinkedHashSet<>();
        Set<String> secondTypes = new LinkedHashSet<>();
        Set<String> fastTypes = new LinkedHashSet<>();

        // A code other than 1, 2 or 3 puts the name in no group, so it appears in no summary line.
        for (MealType mealType : mealTypes) {
            if (mealType.getCheckedFoodType() == 1) {
                firstTypes.add(mealType.getMealTypeName());
            } else if (mealType.getCheckedFoodType() == 2) {
                secondTypes.add(mealType.getMealTypeName());
            } else if (mealType.getCheckedFoodType() == 3) {
                fastTypes.add(mealType.getMealTypeName());
            }
        }

        if (!firstTypes.isEmpty()) {
            holder.firstTypesText.setVisibility(View.VISIBLE);
            holder.firstTypesText.setText(TextUtils.join(", ", firstTypes));
        } else {
            holder.firstTypesText.setVisibility(View.GONE);
        }

        if (!secondTypes.isEmpty()) {
            holder.secondTypesText.setVisibility(View.VISIBLE);
            holder.secondTypesText.setText(TextUtils.join(", ", secondTypes));
        } else {
            holder.secondTypesText.setVisibility(View.GONE);
        }

        if (!fastTypes.isEmpty()) {
            holder.thirdTypesText.setVisibility(View.VISIBLE);
            holder.thirdTypesText.setText(TextUtils.join(", ", fastTypes));
        } else {
            holder.thirdTypesText.setVisibility(View.GONE);
        }

        // A tap anywhere on the row toggles expansion.
        holder.itemView.setOnClickListener(v -> toggleExpanded(model, position, v));

        if (model.isExpanded()) {
            holder.mealItemsList.setVisibility(View.VISIBLE);
            // A new layout manager and nested adapter are created on each bind of an expanded row,
            // and the nested adapter works directly on this model's MealType list.
            holder.mealItemsList.setLayoutManager(new LinearLayoutManager(holder.itemView.getContext()));
            MealMenuItemsStep5Adapter mealItemsAdapter = new MealMenuItemsStep5Adapter(model.getMealTypes(), activity,mealMode, response -> {
                forwardMealSelection(model,response);
            });
            holder.mealItemsList.setAdapter(mealItemsAdapter);
            holder.arrowIcon.setRotation(90);
        } else {
            holder.mealItemsList.setVisibility(View.GONE);
            holder.arrowIcon.setRotation(0);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.l2, parent, false);
        return new ViewHolder(view);
    }


    /**
     * The copies keep later changes to the caller's list from reaching the adapter. synchronized
     * serialises only concurrent calls to this method.
     */
    public synchronized void replaceItems(List<MenuDateWiseModel> dates) {
        this.menuDates = new ArrayList<>(dates);
        this.menuDatesCopy = new ArrayList<>(dates);
        notifyDataSetChanged();
    }

    /**
     * Looks up the row's views once at creation so each bind reuses them.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView dateText;
        TextView firstTypesText;
        TextView secondTypesText;
        TextView thirdTypesText;
        ImageView arrowIcon;
        ShimmerRecyclerView mealItemsList;

        public ViewHolder(View view) {
            super(view);
            dateText = view.findViewById(R.id.Sh);
            firstTypesText = view.findViewById(R.id.tj);
            secondTypesText = view.findViewById(R.id.Vc);
            thirdTypesText = view.findViewById(R.id.ba);
            arrowIcon = view.findViewById(R.id.Ta);
            mealItemsList = view.findViewById(R.id.gc);
        }
    }
}
