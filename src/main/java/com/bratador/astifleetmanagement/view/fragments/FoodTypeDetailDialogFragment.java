/*
 * Bottom sheet listing the food types offered for one meal on a given date, each with its icon and
 * menu items. newInstance stores the date string and the serializable MealType in the arguments,
 * and onViewCreated reads them back without a null check, so the fragment needs those arguments.
 * Population sets a header with the meal type name above the date, then inflates one
 * item_food_type row per food type. Each row is filled with one text view per menu item before it
 * is appended to the container.
 */
package com.bratador.astifleetmanagement.view.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.models.meal.FoodTypeDTO;
import com.bratador.astifleetmanagement.models.meal.MealType;
import com.bratador.astifleetmanagement.models.meal.MenuItem;
import com.bratador.astifleetmanagement.others.utils.Commonutils;

import java.util.List;

public class FoodTypeDetailDialogFragment extends BottomSheetDialogFragment {
    /**
     * The keys date and mealType must match the reads in onViewCreated.
     */
    public static FoodTypeDetailDialogFragment newInstance(String date, MealType mealType) {
        FoodTypeDetailDialogFragment fragment = new FoodTypeDetailDialogFragment();
        Bundle args = new Bundle();
        args.putString("date", date);
        args.putSerializable("mealType", mealType);
        fragment.setArguments(args);
        return fragment;
    }

    private void dismissDialog(View view) {
        this.dismiss();
    }

    /**
     * Builds the whole list in one pass; the header shows the meal type name, a line break, then
     * the date in black, parsed by Html.fromHtml.
     */
    private void populateFoodTypes(MealType mealType, View rootView, String date, List<FoodTypeDTO> foodTypes, LinearLayout container) {
        String mealTypeName = mealType.getMealTypeName();
        TextView dateTextView = rootView.findViewById(R.id.meal_type_date_text);
        dateTextView.setText(Html.fromHtml(mealTypeName + "<br/><font color=#000000>" + date + "</font>", Html.FROM_HTML_MODE_LEGACY));

        for (FoodTypeDTO foodType : foodTypes) {
            String foodTypeName = foodType.getFoodTypeName();
            // Inflating with a null parent makes the row root's layout_ attributes be ignored; the
            // container supplies default params when the row is added.
            View foodTypeView = LayoutInflater.from(getContext()).inflate(R.layout.item_food_type, null);
            // Set the food type name and icon in the appropriate views
            AppCompatTextView foodTypeTextView = foodTypeView.findViewById(R.id.food_type_text);
            LinearLayout menuItemContainer = foodTypeView.findViewById(R.id.menu_items_container);
            foodTypeTextView.setText(foodTypeName);

            // Ids 1, 2 and 3 get the veg, non-veg and fasting icons; any other id shows the name
            // with no icon.
            if(foodType.getFoodTypeId() == 1){
                foodTypeTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_veg, 0, 0, 0);
            }else if(foodType.getFoodTypeId() == 2){
                foodTypeTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_non_veg, 0, 0, 0);
            }else if(foodType.getFoodTypeId() == 3){
                foodTypeTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_fasting, 0, 0, 0);
            }

            // Expects a non-null menu item list; an empty one leaves the row with only its
            // heading.
            for(MenuItem item:foodType.getMenuItems()){
                AppCompatTextView textView = new AppCompatTextView(requireContext());
                String itemName = item.getItemName();
                String itemDesc = item.getItemDesc();
                String htmlText="<font color=#204778>" + Commonutils.capitalizeFirst(itemName) + "</font>";
                // With a meaningful description the line reads colored name, a colon, then the
                // description in default color; without one, only the colored name is shown.
                if(Commonutils.isMeaningful(itemDesc)){
                    htmlText= "<font color=#204778>" + Commonutils.capitalizeFirst(itemName) + ":</font> "+ Commonutils.capitalizeFirst(itemDesc);
                }
                // The typeface is reloaded from assets per item; every row uses Roboto regular.
                Typeface roboto = Typeface.createFromAsset(super.getResources().getAssets(), "Roboto-Regular.ttf");
                textView.setTypeface(roboto);
                textView.setText(Html.fromHtml(htmlText, Html.FROM_HTML_MODE_LEGACY));
                textView.setPadding(8, 8, 8, 8);
                menuItemContainer.addView(textView);
            }

            // The row is appended only after its menu items are filled in, so it is added
            // complete.
            container.addView(foodTypeView);
        }
    }

    @Override
    public int getTheme() {
        return R.style.BottomSheetDialogTheme;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.dialog_food_type_detail, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LinearLayout container = view.findViewById(R.id.food_types_container);
        // Close button dismisses the dialog
        view.findViewById(R.id.close_button).setOnClickListener(this::dismissDialog);

        // Populate food types
        String date = getArguments().getString("date");
        // The cast expects the MealType stored by newInstance; its food type list is passed to
        // population as is.
        MealType mealType = (MealType) getArguments().getSerializable("mealType");
        List<FoodTypeDTO> foodTypes = mealType.getFoodTypeDTOs();
        // onViewCreated already runs on the UI thread, so runOnUiThread executes the population
        // immediately.
        requireActivity().runOnUiThread(() -> populateFoodTypes(mealType, view, date, foodTypes, container));
    }


}
