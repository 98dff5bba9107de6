/*
 * Lists the meal types of one date, one row per type, with a request checkbox, a veg switch, a
 * food type radio group and an info icon. Each row writes the user's choice into its MealType and
 * reports it to the listener as a pair of date and MealRequestMealType, while the info icon
 * reports a pair of true and the MealType. resolveFoodType works out which food types a meal
 * offers. It drives the initial switch state in bind and keeps single-type meals from being
 * switched.
 */
package com.bratador.astifleetmanagement.view.adapters;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.exceptions.HighLevelException;
import com.bratador.astifleetmanagement.interfaces.ObjectViewClickListener;
import com.bratador.astifleetmanagement.models.meal.FoodTypeDTO;
import com.bratador.astifleetmanagement.models.meal.MealRequestMealType;
import com.bratador.astifleetmanagement.models.meal.MealType;
import com.bratador.astifleetmanagement.others.utils.Commonutils;

import java.util.ArrayList;
import java.util.List;

public class MenuItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Food type ids as compared with FoodTypeDTO ids; MIXED is produced only by resolveFoodType
     * when both are offered.
     */
    public static int VEG = 1;
    public static int NON_VEG = 2;
    public static int MIXED = 3;
    /**
     * Meal type ids that getFoodIcon maps to their own drawables; any other id gets the default
     * drawable.
     */
    public static int ICON_TYPE_1 = 1;
    public static int ICON_TYPE_2 = 2;
    public static int ICON_TYPE_3 = 3;
    public static int ICON_TYPE_4 = 4;
    /**
     * Sent as the first pair element for info clicks, which lets the receiver tell them apart from
     * date-keyed request updates.
     */
    public static boolean CLICK_EVENT = true;

    ObjectViewClickListener listener;
    String mealDate;
    boolean autoSelect;

    private List mealTypes = new ArrayList();

    private List displayedTypes = new ArrayList();

    public MenuItemAdapter(List mealTypes, RecyclerView recyclerView, ObjectViewClickListener listener, String mealDate, boolean autoSelect) {
        this.mealTypes = mealTypes;
        displayedTypes = mealTypes;
        this.listener = listener;
        this.mealDate = mealDate;
        // Attaches itself to the given RecyclerView, so callers only need to construct it.
        recyclerView.setAdapter(this);
        this.autoSelect = autoSelect;
    }

    @Override
    public int getItemCount() {
        return mealTypes.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int pos = holder.getBindingAdapterPosition();
        try {
            MealType meal = (MealType) mealTypes.get(pos);
            ((MealTypeViewHolder) holder).bind(meal, mealDate, listener, autoSelect);
        } catch (Exception e) {
            // Any failure in bind, including an element that is not a MealType, is rethrown
            // wrapped in HighLevelException.
            throw new HighLevelException(e);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.p2, parent, false);
        return new MealTypeViewHolder(view);
    }

    // Returns the already requested food type, else VEG, NON_VEG or MIXED from the offered ones
    public static int resolveFoodType(MealType meal) {
        int foodType = 0;

        // Example: DTOs VEG then NON_VEG, neither requested, give VEG and then MIXED; if the
        // second were requested, its id would be returned at once. No DTOs, or only other ids,
        // give 0, which bind treats like MIXED.
        for (FoodTypeDTO dto : meal.getFoodTypeDTOs()) {
            if (dto.getIsRequested()) {
                return dto.getFoodTypeId();
            }
            if (dto.getFoodTypeId() == VEG) {
                if (foodType == NON_VEG) {
                    foodType = MIXED;
                } else {
                    foodType = VEG;
                }
            } else if (dto.getFoodTypeId() == NON_VEG) {
                if (foodType == VEG) {
                    foodType = MIXED;
                } else {
                    foodType = NON_VEG;
                }
            }
        }

        return foodType;
    }

    public static class MealTypeViewHolder extends RecyclerView.ViewHolder {

        public AppCompatTextView timingText;
        public AppCompatTextView nameText;
        AppCompatImageView iconView;
        MaterialCheckBox requestCheckBox;
        RadioGroup foodTypeGroup;
        RadioButton vegButton;
        RadioButton nonVegButton;
        AppCompatImageView infoIcon;
        SwitchCompat vegSwitch;

        public MealTypeViewHolder(View itemView) {
            super(itemView);
            timingText = itemView.findViewById(R.id.Sb);
            foodTypeGroup = itemView.findViewById(R.id.Zb);
            requestCheckBox = itemView.findViewById(R.id.Ub);
            iconView = itemView.findViewById(R.id.Vb);
            nameText = itemView.findViewById(R.id.Wb);
            vegButton = itemView.findViewById(R.id.uj);
            nonVegButton = itemView.findViewById(R.id.Tc);
            infoIcon = itemView.findViewById(R.id.la);
            vegSwitch = itemView.findViewById(R.id.vj);
        }

        private Drawable getFoodIcon(Integer mealTypeId) {

            Drawable icon;

            if (mealTypeId == MenuItemAdapter.ICON_TYPE_1) {
                icon = ContextCompat.getDrawable(itemView.getContext(), R.drawable.M);
            } else if (mealTypeId == MenuItemAdapter.ICON_TYPE_2) {
                icon = ContextCompat.getDrawable(itemView.getContext(), R.drawable.X);
            } else if (mealTypeId == MenuItemAdapter.ICON_TYPE_3) {
                icon = ContextCompat.getDrawable(itemView.getContext(), R.drawable.P);
            } else if (mealTypeId == MenuItemAdapter.ICON_TYPE_4) {
                icon = ContextCompat.getDrawable(itemView.getContext(), R.drawable.g0);
            } else {
                icon = ContextCompat.getDrawable(itemView.getContext(), R.drawable.a0);
            }
            return icon;
        }

        public void bind(MealType meal, String mealDate, ObjectViewClickListener listener, boolean autoSelect) {

            String timing = meal.getMealTiming();
            Log.d("TAG", "setData: " + timing);
            // A timing of "-" counts as absent and hides the line.
            if (Commonutils.isMeaningful(timing) && !"-".equalsIgnoreCase(timing)) {
                timingText.setVisibility(View.VISIBLE);
                timingText.setText(meal.getMealTiming());
            } else {
                timingText.setVisibility(View.GONE);
            }
            iconView.setImageDrawable(getFoodIcon(meal.getMealTypeId()));
            nameText.setText(meal.getMealTypeName());
            boolean isRequested = false;

            if (meal.getIsRequested() || meal.getAddedToReq()) {
                isRequested = true;
            }
            // Listeners are cleared before states are set, so the setChecked calls on a recycled
            // row do not run the handlers of the meal it showed before.
            requestCheckBox.setOnCheckedChangeListener(null);
            vegSwitch.setOnCheckedChangeListener(null);
            requestCheckBox.setChecked(isRequested);
            // Already requested meals stay checked and cannot be unchecked; meals only added
            // locally stay editable.
            requestCheckBox.setEnabled(!meal.getIsRequested());

            // checkedFoodType is recomputed on every bind from the offered types and autoSelect,
            // replacing any value set before binding.
            int foodType = resolveFoodType(meal);
            if (foodType == VEG) {
                meal.setCheckedFoodType(VEG);
                vegSwitch.setChecked(true);
            } else if (foodType == NON_VEG) {
                meal.setCheckedFoodType(NON_VEG);
                vegSwitch.setChecked(false);
            } else {
                if (autoSelect) {
                    meal.setCheckedFoodType(VEG);
                    vegSwitch.setChecked(true);
                } else {
                    meal.setCheckedFoodType(NON_VEG);
                    vegSwitch.setChecked(false);
                }
            }
            meal.setAddedToReq(isRequested);
            // Every bind of a checked row reports it again, so the parent's meal request is
            // refilled each time the row is shown.
            if (isRequested) {
                if (listener != null) {
                    listener.sendObject(
                            new Pair<>(mealDate, new MealRequestMealType(meal.getMealTypeId(), true,
                                    meal.getCheckedFoodType())));
                }
            }

            infoIcon.setOnClickListener(v -> onInfoClicked(meal, listener, v));
            // Handlers are attached only after all the states above are set.
            requestCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> onRequestChecked(meal, listener, mealDate, buttonView, isChecked));
            foodTypeGroup.setOnCheckedChangeListener((group, checkedId) -> onFoodTypeChecked(meal, listener, mealDate, group, checkedId));
            vegSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> onVegSwitchChecked(meal, listener, mealDate, buttonView, isChecked));
        }

        private void onVegSwitchChecked(MealType meal, ObjectViewClickListener listener, String mealDate, CompoundButton buttonView, boolean isChecked) {
            int checkedId;
            if (isChecked){
                checkedId = VEG;
            } else {
                checkedId = NON_VEG;
            }
            // Meals offering a single food type keep the switch on that type
            int foodType = resolveFoodType(meal);
            // When the switch is moved off the only offered type, setChecked puts it back, which
            // runs this handler again with the allowed value. Example: on a veg-only meal, turning
            // the switch off returns early; the rerun with isChecked true sets VEG, shows "Only
            // Veg is allowed!" and reports.
            if (foodType == VEG) {
                if (!isChecked) {
                    vegSwitch.setChecked(true);
                    return;
                }
                checkedId = VEG;
                Commonutils.showToast(itemView.getContext(), "Only Veg is allowed!");
            } else if (foodType == NON_VEG) {
                if (isChecked) {
                    vegSwitch.setChecked(false);
                    return;
                }
                checkedId = NON_VEG;
                Commonutils.showToast(itemView.getContext(), "Only Non-Veg is allowed!");
            }
            meal.setCheckedFoodType(checkedId);
            // The request flag follows the checkbox, so changing the food type alone does not add
            // the meal to the request.
            meal.setAddedToReq(requestCheckBox.isChecked());
            if (listener != null) {
                listener.sendObject(new Pair<>(mealDate, new MealRequestMealType(meal.getMealTypeId(), requestCheckBox.isChecked(), checkedId)));
            }
        }

        private void onFoodTypeChecked(MealType meal, ObjectViewClickListener listener, String mealDate, RadioGroup group, int checkedId) {
            // Any id other than the veg button's, including -1 when the group is cleared, maps to
            // NON_VEG.
            if (checkedId == vegButton.getId()) {
                checkedId = VEG;
            } else {
                checkedId = NON_VEG;
            }
            meal.setCheckedFoodType(checkedId);
            meal.setAddedToReq(requestCheckBox.isChecked());
            if (listener != null) {
                listener.sendObject(new Pair<>(mealDate, new MealRequestMealType(meal.getMealTypeId(), requestCheckBox.isChecked(), checkedId)));
            }
        }

        private void onRequestChecked(MealType meal, ObjectViewClickListener listener, String mealDate, CompoundButton buttonView, boolean isChecked) {
            int checkedId;
            // The food type comes from the switch, not from the radio group.
            if (vegSwitch.isChecked()){
                checkedId = VEG;
            } else {
                checkedId = NON_VEG;
            }
            meal.setCheckedFoodType(checkedId);
            meal.setAddedToReq(isChecked);
            if (listener != null) {
                listener.sendObject(new Pair<>(mealDate, new MealRequestMealType(meal.getMealTypeId(), isChecked, checkedId)));
            }
        }

        private static void onInfoClicked(MealType meal, ObjectViewClickListener listener, View v) {
            // Reported as true with the MealType; MenuDateWiseAdapter forwards such pairs to its
            // own listener with the meal date.
            listener.sendObject(new Pair<>(CLICK_EVENT, meal));
        }
    }


}
