/*
 * Lists one date's meal types with a request checkbox and a food-type switch, writing each change
 * straight into the MealType objects it was given. A type with food code 3 hides its switch;
 * otherwise the switch means code 1 when on and 2 when off. Types already requested show checked
 * and disabled, so neither control can change them. Tapping the action icon sends a Pair of the
 * static defaultSelected flag and the MealType to the listener.
 */
package com.bratador.astifleetmanagement.view.adapters;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.interfaces.ObjectViewClickListener;
import com.bratador.astifleetmanagement.models.meal.MealType;
import com.bratador.astifleetmanagement.others.utils.Commonutils;

import java.util.List;

public class MealMenuItemsStep5Adapter extends RecyclerView.Adapter<MealMenuItemsStep5Adapter.ViewHolder> {

    List<MealType> mealTypes;
    ObjectViewClickListener clickListener;
    /**
     * Static, so every instance shares it; its value becomes the Boolean in each action-icon Pair,
     * and MealMenuDatewiseStep5Adapter forwards a tap only while it is true.
     */
    public static boolean defaultSelected = true;

    Activity activity;

    String mealMode;

    public MealMenuItemsStep5Adapter(List<MealType> mealTypes, Activity activity, String mealMode, ObjectViewClickListener clickListener) {
        this.mealTypes = mealTypes;
        this.clickListener = clickListener;
        this.activity = activity;
        this.mealMode = mealMode;
    }

    @Override
    public int getItemCount() {
        return mealTypes == null ? 0 : mealTypes.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MealType mealType = mealTypes.get(position);
        String timing = mealType.getMealTiming();
        holder.nameText.setText(mealType.getMealTypeName());


        // Timing shows only when Commonutils.isMeaningful accepts it and it is not a lone dash;
        // otherwise the view takes no space.
        if (Commonutils.isMeaningful(timing) && !"-".equalsIgnoreCase(timing)) {
            holder.timingText.setVisibility(View.VISIBLE);
            holder.timingText.setText(mealType.getMealTiming());
        } else {
            holder.timingText.setVisibility(View.GONE);
        }

        if (mealType.getCheckedFoodType() == 3) {
            holder.switchView.setVisibility(View.GONE);
        } else {
            holder.switchView.setVisibility(View.VISIBLE);
        }
        holder.mealIcon.setImageDrawable(getMealIcon(mealType.getMealTypeId()));

        // Clearing the listeners before setChecked keeps the restore of a recycled row from firing
        // handlers bound to the previous row's MealType.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.switchView.setOnCheckedChangeListener(null);

        // A requested type counts as checked and is written back as added-to-request, so the model
        // matches the checkbox. Example: isRequested true and addedToReq false give a checked,
        // disabled box and set addedToReq to true.
        boolean scheduledOrOptedIn = mealType.getIsRequested() ||
                mealType.getAddedToReq();
        holder.checkBox.setChecked(scheduledOrOptedIn);
        holder.checkBox.setEnabled(!mealType.getIsRequested());
        holder.switchView.setEnabled(!mealType.getIsRequested());

        // Code 3 leaves the hidden switch untouched.
        if (mealType.getCheckedFoodType() != 3) {
            holder.switchView.setChecked(mealType.getCheckedFoodType() == 1);
        }
        mealType.setAddedToReq(scheduledOrOptedIn);
        if (scheduledOrOptedIn) {
            mealType.setCheckedFoodType(mealType.getCheckedFoodType());
        }

        holder.checkBox.setOnCheckedChangeListener((buttonView, isChecked) ->
                onCheckboxChanged(mealType, holder,buttonView, isChecked));

        holder.switchView.setOnCheckedChangeListener((buttonView, isChecked) ->
                onSwitchChanged(mealType, holder, buttonView, isChecked));



        holder.actionIcon.setOnClickListener(v -> onMealTypeClicked(mealType, v));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.m2, parent, false);
        return new ViewHolder(itemView);
    }

    /**
     * Code 3 is kept; any other code is re-read from the switch, so ticking the box stores the
     * food type currently shown, 1 if on and 2 if off.
     */
    private static void onCheckboxChanged(MealType mealType, ViewHolder holder, CompoundButton buttonView, boolean isChecked) {
        int foodType = mealType.getCheckedFoodType();
        if (foodType != 3) {
            foodType = holder.switchView.isChecked() ? 1 : 2;
        }
        mealType.setAddedToReq(isChecked);
        mealType.setCheckedFoodType(foodType);
    }

    /**
     * Food code follows the switch and added-to-request is resynced from the checkbox, so flipping
     * the switch on an unticked row changes the code without adding the meal.
     */
    private static void onSwitchChanged(MealType mealType, ViewHolder holder, CompoundButton buttonView, boolean isChecked) {
        mealType.setCheckedFoodType(isChecked ? 1 : 2);
        mealType.setAddedToReq(holder.checkBox.isChecked());
    }

    private void onMealTypeClicked(MealType mealType, View view) {
        Pair<Boolean, MealType>response = new Pair<>(defaultSelected, mealType);
        clickListener.sendObject(response);
    }

    /**
     * Ids 1 to 3 each get their own drawable and any other id a shared fallback; a null id clears
     * the icon.
     */
    private Drawable getMealIcon(Integer mealTypeId) {
        if (mealTypeId == null) {
            return null;
        }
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

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        TextView timingText;
        MaterialCheckBox checkBox;
        ImageView actionIcon;
        ImageView mealIcon;
        SwitchCompat switchView;

        public ViewHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.Wb);
            switchView = view.findViewById(R.id.vj);
            checkBox = view.findViewById(R.id.Ub);
            timingText = view.findViewById(R.id.Sb);
            actionIcon = view.findViewById(R.id.la);
            mealIcon = view.findViewById(R.id.Vb);
        }
    }
}
