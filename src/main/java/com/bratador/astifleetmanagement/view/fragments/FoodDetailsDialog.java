/*
 * Bottom sheet showing one meal booking passed in the arguments under the key FOODINFO: a food
 * type label with its icon and the names of its menu items. When the view is created it reads the
 * booking. If one is present, it hides the empty message and binds the details via runOnUiThread,
 * which runs at once when already on the UI thread. Otherwise it shows the empty message. A
 * presenter is created with this dialog as listener, but its callback does nothing.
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
import com.bratador.astifleetmanagement.interfaces.BasicListener;
import com.bratador.astifleetmanagement.models.meal.MealHistoryDateWiseModel;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.presenters.MealPresenter;

import java.util.ArrayList;
import java.util.List;

public class FoodDetailsDialog extends BottomSheetDialogFragment implements BasicListener {

    AppCompatTextView foodTypeText;
    TextView emptyText;
    LinearLayout itemsContainer;
    MealPresenter presenter;
    /**
     * Starts empty and is replaced by the booking's list in onViewCreated; binding tolerates a
     * null list.
     */
    List<MealHistoryDateWiseModel.MenuItemList> menuItems = new ArrayList<>();
    /**
     * Deserialized from arguments; when null, the empty-state text stays visible and nothing is
     * bound.
     */
    MealHistoryDateWiseModel.EmployeeBookingDetail booking;

    private void dismissDialog(View view) {
        this.dismiss();
    }

    /**
     * Type ids 1, 2 and 3 map to Veg, NonVeg and Fasting with matching icons; any other id leaves
     * the label as inflated. Each menu item appends one text view, so a second call would add
     * duplicate rows.
     */
    private void bindFoodDetails() {
        if (booking.getFoodTypeId() == 1) {
            foodTypeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_veg, 0, 0, 0);
            foodTypeText.setText("Veg");
        } else if (booking.getFoodTypeId() == 2) {
            foodTypeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_non_veg, 0, 0, 0);
            foodTypeText.setText("NonVeg");
        } else if (booking.getFoodTypeId() == 3) {
            foodTypeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_fasting, 0, 0, 0);
            foodTypeText.setText("Fasting");
        }
        if(menuItems != null && !menuItems.isEmpty()) {
            for (MealHistoryDateWiseModel.MenuItemList item : menuItems) {
                AppCompatTextView textView = new AppCompatTextView(requireContext());
                // Only the item name is shown, passed through Commonutils.capitalizeFirst and
                // wrapped in a font tag so Html.fromHtml colors it; descriptions are not displayed
                // here.
                String htmlText = "<font color=#204778>" + Commonutils.capitalizeFirst(item.getItemName()) + "</font> ";
                // The typeface is loaded from assets again on every iteration; all rows get the
                // same Roboto regular face.
                Typeface regular = Typeface.createFromAsset(this.getResources().getAssets(), "Roboto-Regular.ttf");
                textView.setTypeface(regular);
                textView.setText(Html.fromHtml(htmlText, Html.FROM_HTML_MODE_LEGACY));
                // setPadding takes raw pixels, so the spacing does not scale with screen density.
                textView.setPadding(8, 8, 8, 8);
                itemsContainer.addView(textView);
            }

        }
    }

    private void postBindFoodDetails() {
        requireActivity().runOnUiThread(this::bindFoodDetails);
    }


    @Override
    public int getTheme() {
        return R.style.BottomSheetDialogTheme;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The listener passed here is this dialog, whose isSuccess ignores every result.
        presenter = new MealPresenter(this);
        return inflater.inflate(R.layout.dialog_food_details, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        itemsContainer = view.findViewById(R.id.menu_items_container);
        foodTypeText = view.findViewById(R.id.food_type_text);
        emptyText = view.findViewById(R.id.empty_text);
        view.findViewById(R.id.close_button).setOnClickListener(this::dismissDialog);
        if (getArguments() != null) {
            // The cast expects an EmployeeBookingDetail stored under FOODINFO; a missing key
            // leaves booking null.
            booking = (MealHistoryDateWiseModel.EmployeeBookingDetail) getArguments().getSerializable("FOODINFO");
        }
        if(booking != null) {
            emptyText.setVisibility(View.GONE);
            menuItems  = booking.getMenuItemLists();
            this.postBindFoodDetails();
        }else {
            emptyText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void isSuccess(int taskCode, boolean isSuccess, Object data) {

    }
}
