/*
 * Shows one menu day of five meal rows in a recycler, lets the user pick meals and a food type per
 * meal, and reports to the parent whether at least one meal is picked. The adapter calls back into
 * sendObject with each row change, which keeps selectedMeals in step; notifyValidation turns that
 * list into the step's validity. The shared view model holds the picks and the veg state between
 * visits: onViewCreated reads them back, and collectStep4Data writes them. On creating the view,
 * showDateRange must run before setupAdapter, because the adapter is given the mealSelection that
 * showDateRange reads.
 */
package com.bratador.astifleetmanagement.view.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.interfaces.MealStepValidationListener;
import com.bratador.astifleetmanagement.interfaces.ObjectViewClickListener;
import com.bratador.astifleetmanagement.models.meal.MealBookingViewModel;
import com.bratador.astifleetmanagement.models.meal.MealRequestMealType;
import com.bratador.astifleetmanagement.models.meal.MealType;
import com.bratador.astifleetmanagement.models.meal.MenuDateWiseModel;
import com.bratador.astifleetmanagement.view.adapters.MealMenuStep4Adapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MealBookingStep4Fragment extends Fragment implements ObjectViewClickListener{

    private SwitchCompat vegSwitch;
    private TextView dateRangeText;
    private ShimmerRecyclerView mealsRecycler;

    MealBookingViewModel viewModel;

    /**
     * Starts as the empty string; showDateRange overwrites it from the arguments, and it becomes
     * null when that key is missing.
     */
    String mealSelection = "";

    MealMenuStep4Adapter adapter;
    MealStepValidationListener listener;

    /**
     * Always holds exactly one entry after setupAdapter; applyExistingSelections reads index 0.
     */
    private final List<MenuDateWiseModel> menuDates = new ArrayList<>();

    private final String mealDate = "17-03-2026";


    /**
     * The meals currently picked, at most one per meal type id, because sendObject updates an
     * existing entry instead of adding a second.
     */
    private final List<MealRequestMealType> selectedMeals =
            new ArrayList<>();

    /**
     * Wires the optional parent validation listener.
     *
     * @param context host context
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (getParentFragment() instanceof MealStepValidationListener) {
            listener = (MealStepValidationListener) getParentFragment();
        }
    }

    /** Scopes the shared booking ViewModel. */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        viewModel =
                new ViewModelProvider(requireActivity())
                        .get(MealBookingViewModel.class);
    }

    /** Inflates {@code R.layout.L1}. */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.L1,container,false);
    }

    /**
     * Initializes the date-range label and veg switch, reports a fresh invalid state,
     * restores a previous veg choice and meal selections, and sets up the
     * recycler + veg listener.
     *
     * @param view               inflated view
     * @param savedInstanceState previous state
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        dateRangeText = view.findViewById(R.id.E7);
        vegSwitch = view.findViewById(R.id.vj);

        if (listener != null) {
            listener.onMealStepValidated(false); // default invalid
        }

        showDateRange();

        // Restore veg toggle
        if (viewModel.isVeg != null) {

            // Restored before setupVegSwitch attaches its listener, so this does not fire
            // onVegToggled; the adapter instead reads the restored state through
            // vegSwitch.isChecked() in setupAdapter.
            vegSwitch.setChecked(viewModel.isVeg);
        }

        setupAdapter();
        setupVegSwitch();


        // Restore selections
        if (viewModel.step4Data != null) {

            // applyExistingSelections needs the adapter and menuDates that setupAdapter has just
            // built, so this block must stay after it.
            selectedMeals.clear();
            selectedMeals.addAll(viewModel.step4Data);

            applyExistingSelections();

            notifyValidation();
        }
    }

    /**
     * Formats the {@code startDate}-{@code endDate} window as e.g. "17 - 20 March 2026".
     * Reads the {@code mealSelection}; for a FAST selection the veg switch is hidden.
     */
    private void showDateRange() {

        Bundle args = getArguments();
        if (args == null) return;

        try {

            String startDate = args.getString("startDate");
            String endDate = args.getString("endDate");

            // Also tells the adapter the meal timing chosen in step 3; only FAST hides the veg
            // switch, matched without regard to case.
            mealSelection = args.getString("mealSelection");

            if("FAST".equalsIgnoreCase(mealSelection)){
                vegSwitch.setVisibility(View.GONE);
            }

            SimpleDateFormat inputFormat =
                    new SimpleDateFormat("dd, MMMM yyyy", Locale.ENGLISH);

            SimpleDateFormat dayFormat =
                    new SimpleDateFormat("dd", Locale.ENGLISH);

            SimpleDateFormat monthYearFormat =
                    new SimpleDateFormat("MMMM yyyy", Locale.ENGLISH);

            // Input must match "dd, MMMM yyyy" in English; a null or mismatched string throws, the
            // catch swallows it, and the label keeps its layout text.
            Date start = inputFormat.parse(startDate);
            Date end = inputFormat.parse(endDate);

            if (start != null && end != null) {

                // Only the end date supplies the month and year, so a range that crosses months
                // shows the end month for both days.
                String formatted =
                        dayFormat.format(start) + " - " +
                                dayFormat.format(end) + " " +
                                monthYearFormat.format(end);

                dateRangeText.setText(formatted);
            }
        } catch (Exception ignored) {}
    }

    /**
     * Passes the veg switch state to the adapter.
     *
     * @param button    the switch view
     * @param isChecked veg state
     */
    private void onVegToggled(CompoundButton button, boolean isChecked) {

        if (adapter != null) {
            adapter.applyFoodTypeToAll(isChecked);
        }
    }

    /**
     * Builds the menu for the fixed date with the default meal types.
     */
    private MenuDateWiseModel buildMenuForDate() {

        MenuDateWiseModel model = new MenuDateWiseModel();
        model.setMealDate(mealDate);

        List<MealType> mealTypes = buildDefaultMealTypes();

        model.setMealTypes(mealTypes);

        return model;
    }

    private List<MealType> buildDefaultMealTypes(){

        List<MealType> mealTypes = new ArrayList<>();

        // The ids 1 to 5 are the keys that applyExistingSelections and sendObject match on, so
        // saved picks survive only while these ids stay unchanged.
        mealTypes.add(createMealType(1,"Breakfast","10:00 - 10:30"));
        mealTypes.add(createMealType(2,"Lunch","13:00 - 14:30"));
        mealTypes.add(createMealType(3,"Dinner","20:30 - 22:30"));
        mealTypes.add(createMealType(4,"Refreshment","20:00 - 21:30"));
        mealTypes.add(createMealType(5,"Evening Snacks","16:00 - 16:30"));

        return mealTypes;
    }

    private MealType createMealType(int id,String name,String timing){

        MealType type = new MealType();

        type.setMealTypeId(id);
        type.setMealTypeName(name);
        type.setMealTiming(timing);
        type.setIsRequested(false);
        // Every row starts not requested with food type 1 until a saved pick overrides it.
        type.setCheckedFoodType(1);

        return type;
    }

    private void setupAdapter() {

        menuDates.clear();
        menuDates.add(buildMenuForDate());

        // Built from the veg switch state and mealSelection as they stand at this point, which is
        // why restoring the switch and reading the arguments come first.
        adapter =
                new MealMenuStep4Adapter(
                        menuDates,
                        this,
                        vegSwitch.isChecked(),
                        requireActivity(),
                        mealSelection
                );

        // Uses getView(), which is set by the time onViewCreated runs; called any earlier, it
        // would return null.
        mealsRecycler = getView().findViewById(R.id.Nb);

        mealsRecycler.setLayoutManager(
                new LinearLayoutManager(requireActivity())
        );

        mealsRecycler.setAdapter(adapter);
    }

    private void setupVegSwitch() {

        vegSwitch.setOnCheckedChangeListener(this::onVegToggled);
    }

    private void applyExistingSelections(){

        MenuDateWiseModel model = menuDates.get(0);

        // For each default row, any saved pick with the same id marks it added and copies its food
        // type; if saved picks repeated an id, the last one would win.
        for(MealType type : model.getMealTypes()){

            for(MealRequestMealType saved : selectedMeals){

                if(type.getMealTypeId()==saved.getMealTypeId()){

                    type.setAddedToReq(true);
                    type.setCheckedFoodType(saved.getFoodTypeId());
                }
            }
        }

        // Needed because rows were changed in place after the adapter was bound.
        adapter.notifyDataSetChanged();
    }

    private void notifyValidation() {

        if (listener != null) {
            listener.onMealStepValidated(!selectedMeals.isEmpty());
        }
    }

    /**
     * Builds the step-4 bundle with the selected meals, and saves the selections and
     * the veg state to the view model.
     *
     * @return the step-4 bundle, or null if no meals are selected
     */
    public Bundle collectStep4Data() {

        if (selectedMeals.isEmpty()) return null;

        Bundle bundle = getArguments() != null
                ? new Bundle(getArguments())
                : new Bundle();

        // The list is new, but the MealRequestMealType objects in it are the same ones
        // selectedMeals holds, so a later setFoodTypeId in sendObject also changes entries in
        // viewModel.step4Data. Step 3 sets this back to null when the timing changes.
        viewModel.step4Data = new ArrayList<>(selectedMeals);

        viewModel.isVeg = vegSwitch.isChecked();

        bundle.putSerializable(
                "selectedMeals",
                new ArrayList<>(selectedMeals)
        );

        return bundle;
    }

    /**
     * Merges a meal row's change into {@code selectedMeals}: for an enabled row, updates the
     * chosen food type or adds a new selection; for a disabled row, removes it. Re-evaluates
     * validation afterwards.
     *
     * @param object the changed {@link com.bratador.astifleetmanagement.models.meal.MealRequestMealType}
     */
    @Override
    public void sendObject(Object object) {

        MealRequestMealType meal =
                (MealRequestMealType) object;

        int existingIndex = -1;

        for (int i = 0; i < selectedMeals.size(); i++) {

            if (selectedMeals.get(i).getMealTypeId()==meal.getMealTypeId()) {

                existingIndex = i;
                break;
            }
        }

        // Example: enabling Lunch (id 2) with nothing picked adds it, so the list has one entry
        // and the step is valid; changing its food type updates that entry; disabling it removes
        // it, leaving an empty list and an invalid step.
        if (meal.getIsEnable()) {

            if (existingIndex != -1) {

                selectedMeals.get(existingIndex)
                        .setFoodTypeId(meal.getFoodTypeId());

            } else {

                // Stores the callback's object itself rather than a copy.
                selectedMeals.add(meal);
            }

        } else {

            if (existingIndex != -1) {

                selectedMeals.remove(existingIndex);
            }
        }

        notifyValidation();
    }
}
