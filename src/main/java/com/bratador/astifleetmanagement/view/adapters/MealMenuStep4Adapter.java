/*
 * Edits the meal types of the first date in the given list, one row each, with a request checkbox
 * and a food-type switch. Each user change updates the MealType and is sent to the listener as a
 * MealRequestMealType holding type id, requested flag and food code. In FAST mode, matched
 * case-insensitively, the switch is hidden and each bound type gets code 3; otherwise the switch
 * means code 1 when on and 2 when off, and unrequested types are reset to the adapter's default on
 * every bind. applyFoodTypeToAll changes that default, rewrites every type and re-sends the
 * requested ones.
 */
package com.bratador.astifleetmanagement.view.adapters;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.interfaces.ObjectViewClickListener;
import com.bratador.astifleetmanagement.models.meal.MealRequestMealType;
import com.bratador.astifleetmanagement.models.meal.MealType;
import com.bratador.astifleetmanagement.models.meal.MenuDateWiseModel;

import java.util.List;

public class MealMenuStep4Adapter extends RecyclerView.Adapter<MealMenuStep4Adapter.ViewHolder> {

    private final FragmentActivity activity;
    private final ObjectViewClickListener clickListener;
    private final List<MealType> mealTypes;
    private final String mealMode;
    /**
     * Code given to unrequested types on bind outside FAST mode: 1 when the latest veg flag from
     * the constructor or applyFoodTypeToAll is true, 2 otherwise.
     */
    private int defaultFoodType = 1;

    public MealMenuStep4Adapter(List<MenuDateWiseModel> menuDates,
                                ObjectViewClickListener clickListener,
                                boolean defaultVeg,
                                FragmentActivity activity,
                                String mealMode) {
        this.clickListener = clickListener;
        this.activity = activity;
        this.defaultFoodType = defaultVeg ? 1 : 2;
        this.mealMode = mealMode;

        // With no dates mealTypes stays null and the list shows nothing; with several, only index
        // 0's types are shown.
        if (menuDates == null || menuDates.isEmpty()) {
            this.mealTypes = null;
        } else {
            this.mealTypes = menuDates.get(0).getMealTypes();
        }
    }

    @Override
    public int getItemCount() {
        return mealTypes == null ? 0 : mealTypes.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MealType mealType = mealTypes.get(position);

        // Set meal name
        holder.nameText.setText(mealType.getMealTypeName());

        holder.foodSwitch.setOnCheckedChangeListener(null);
        // Toggle food switch based on mode
        boolean isFastMode = "FAST".equalsIgnoreCase(mealMode);
        // FAST mode overwrites the stored code with 3 each time the row binds.
        if (isFastMode) {
            holder.foodSwitch.setVisibility(View.GONE);
            mealType.setCheckedFoodType(3);
        } else {
            holder.foodSwitch.setVisibility(View.VISIBLE);
            holder.foodSwitch.setChecked(mealType.getCheckedFoodType() == 1);
        }

        // Set icon
        holder.iconView.setImageDrawable(getMealIcon(mealType.getMealTypeId()));

        // Avoid unwanted triggers
        holder.requestCheckBox.setOnCheckedChangeListener(null);
        holder.foodSwitch.setOnCheckedChangeListener(null);

        // Initialize defaults
        if (!mealType.getAddedToReq() && !"FAST".equalsIgnoreCase(mealMode)) {
            // An unrequested type takes the current default, so a switch flipped without ticking
            // the box reverts on the next bind. Example: default 1 and an unrequested type holding
            // 2 rebinds as 1 with the switch on.
            mealType.setCheckedFoodType(defaultFoodType);
        }

        // Update UI
        holder.requestCheckBox.setChecked(mealType.getAddedToReq());
        // In FAST mode this reads code 3, leaving the hidden switch off.
        holder.foodSwitch.setChecked(mealType.getCheckedFoodType() == 1);

        // Listeners
        holder.requestCheckBox.setOnCheckedChangeListener((buttonView, isChecked) ->
                onRequestChecked(mealType, buttonView, isChecked));

        holder.foodSwitch.setOnCheckedChangeListener((buttonView, isChecked) ->
                onFoodTypeChanged(mealType, buttonView, isChecked));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.n2, parent, false);
        return new ViewHolder(itemView);
    }

    /**
     * The current food code is sent with the new flag, so unticking still reports the chosen food
     * type.
     */
    private void onRequestChecked(MealType mealType, CompoundButton buttonView, boolean isChecked) {
        mealType.setAddedToReq(isChecked);
        if (clickListener != null) {
            clickListener.sendObject(new MealRequestMealType(mealType.getMealTypeId(), isChecked, mealType.getCheckedFoodType()));
        }
    }

    private void onFoodTypeChanged(MealType mealType, CompoundButton buttonView, boolean isChecked) {
        // Skipped in FAST mode so the hidden switch never replaces code 3.
        if ("FAST".equalsIgnoreCase(mealMode)) {
            return;
        }

        int foodType = isChecked ? 1 : 2;
        mealType.setCheckedFoodType(foodType);

        if (clickListener != null) {
            // Reported whether or not the type is requested, carrying the current added-to-request
            // flag.
            clickListener.sendObject(new MealRequestMealType(mealType.getMealTypeId(), mealType.getAddedToReq(), foodType));
        }
    }

    private Drawable getMealIcon(Integer mealTypeId) {
        if (mealTypeId == null)
            return null;
        switch (mealTypeId) {
            case 1:
                return ContextCompat.getDrawable(activity, R.drawable.q);
            case 2:
                return ContextCompat.getDrawable(activity, R.drawable.u0);
            case 3:
                return ContextCompat.getDrawable(activity, R.drawable.B);
            default:
                return ContextCompat.getDrawable(activity, R.drawable.M0);
        }
    }

    /**
     * The default is set before the null check so later binds use it. Every type gets the new
     * code, but only requested ones are reported, each as requested. Example: vegSelected false
     * over A (requested) and B gives both code 2 and one message, for A; the redraw then turns
     * their switches off.
     */
    public void applyFoodTypeToAll(boolean vegSelected) {
        defaultFoodType = vegSelected ? 1 : 2;
        if (mealTypes == null)
            return;
        for (MealType type : mealTypes) {
            type.setCheckedFoodType(defaultFoodType);
            if (type.getAddedToReq()) {
                if (clickListener != null) {
                    clickListener.sendObject(new MealRequestMealType(type.getMealTypeId(), true, defaultFoodType));
                }
            }
        }
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        MaterialCheckBox requestCheckBox;
        TextView nameText;
        ImageView iconView;
        SwitchCompat foodSwitch;

        public ViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.Wb);
            iconView = itemView.findViewById(R.id.Vb);
            foodSwitch = itemView.findViewById(R.id.vj);
            requestCheckBox = itemView.findViewById(R.id.Ub);
        }
    }
}
