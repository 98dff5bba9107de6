package com.bratador.astifleetmanagement.view.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.interfaces.MealStepValidationListener;
import com.bratador.astifleetmanagement.models.meal.MealBookingViewModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Second booking step: the user picks EVERYDAY or HYBRID, and for HYBRID at least one weekday. The
 * choice is stored in the Activity-scoped view model so it can be restored when the user comes
 * back to this step.
 */
public class MealBookingStep2Fragment extends Fragment {

    CardView everydayCard;
    CardView hybridCard;
    ChipGroup dayChipGroup;

    MealStepValidationListener listener;

    /**
     * Empty means nothing is chosen yet. collectStep2Data returns null while it stays empty.
     */
    private String mealType = "";

    MealBookingViewModel viewModel;

    /**
     * Called when attached to the host. Wires the optional parent listener
     * used to report step validity.
     *
     * @param context host context
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Only a parent fragment that implements the interface receives validity updates. Under
        // any other host the listener stays null and every report below is skipped.
        if (getParentFragment() instanceof MealStepValidationListener) {
            listener = (MealStepValidationListener) getParentFragment();
        }
    }

    /** Scopes the shared booking {@link com.bratador.astifleetmanagement.models.meal.MealBookingViewModel} to the hosting Activity. */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Using the Activity as owner gives every step fragment of that Activity the same view
        // model instance, which is how the steps share data.
        viewModel =
                new ViewModelProvider(requireActivity())
                        .get(MealBookingViewModel.class);
    }

    /** Inflates {@code R.layout.J1}. */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(
                R.layout.J1,
                container,
                false
        );
    }

    /**
     * Wires the meal-type cards, hides the day chip group, reports a fresh invalid state,
     * and on return re-selects the everyday/hybrid card and restores day chips. Attaches
     * the everyday/hybrid click and chip checked-change listeners.
     *
     * @param view               inflated view
     * @param savedInstanceState previous state
     */
    @Override
    public void onViewCreated(@NonNull View view,
                              @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        everydayCard = view.findViewById(R.id.W6);
        hybridCard = view.findViewById(R.id.X6);
        dayChipGroup = view.findViewById(R.id.e7);

        // Hide base chip group initially
        dayChipGroup.setVisibility(View.GONE);

        // Initially cannot proceed
        if (listener != null) {
            // The host starts from "cannot proceed". The restore branch below may raise it to
            // true.
            listener.onMealStepValidated(false);
        }

        // Restore previous selection when coming back
        if (viewModel.step2Data != null) {

            // step2Data is the bundle that collectStep2Data last stored.
            mealType = viewModel.step2Data.getString("mealType", "");

            if ("EVERYDAY".equals(mealType)) {

                showEverydayState();

                if (listener != null) {
                    listener.onMealStepValidated(true);
                }

            } else if ("HYBRID".equals(mealType)) {

                showHybridState();

                String savedDays =
                        viewModel.step2Data.getString("days");

                // Chips are checked here before the checked-state listener is attached below, so
                // restoring does not go through onDaysChanged. Validity is reported explicitly
                // instead.
                restoreDaySelection(savedDays);

                // Valid only when the saved csv names at least one day.
                boolean hasDays =
                        savedDays != null && !savedDays.isEmpty();

                if (listener != null) {
                    listener.onMealStepValidated(hasDays);
                }
            }
        }

        // Listeners are attached after the restore on purpose; see restoreDaySelection above.
        everydayCard.setOnClickListener(this::onEverydayClicked);
        hybridCard.setOnClickListener(this::onHybridClicked);

        dayChipGroup.setOnCheckedStateChangeListener(
                (group, checkedIds) -> onDaysChanged(group, checkedIds)
        );
    }

    /**
     * Sets the meal type to EVERYDAY (hides the day chips), validates immediately,
     * and notifies the listener.
     *
     * @param v clicked view
     */
    private void onEverydayClicked(View v) {

        mealType = "EVERYDAY";

        showEverydayState();

        if (listener != null) {
            listener.onMealStepValidated(true);
        }
    }

    /**
     * Sets the meal type to HYBRID (shows the day chips). Validity follows the currently
     * checked chips, and later chip changes go through {@link #onDaysChanged}.
     *
     * @param v clicked view
     */
    private void onHybridClicked(View v) {

        mealType = "HYBRID";

        showHybridState();

        // Valid only while at least one day is checked
        if (listener != null) {
            listener.onMealStepValidated(
                    !dayChipGroup.getCheckedChipIds().isEmpty());
        }
    }

    /**
     * Re-evaluates validity when the day chips change. Only matters for HYBRID; valid
     * once at least one day is checked.
     *
     * @param group      the chip group
     * @param checkedIds checked chip ids
     */
    private void onDaysChanged(ChipGroup group,
                               List<Integer> checkedIds) {

        // Chip changes never affect validity while EVERYDAY is chosen, because EVERYDAY is already
        // valid.
        if (!"HYBRID".equals(mealType)) return;

        // Unchecking the last day leaves an empty list, which reports invalid.
        boolean valid =
                checkedIds != null && !checkedIds.isEmpty();

        if (listener != null) {
            listener.onMealStepValidated(valid);
        }
    }

    /**
     * Converts a short day label ("Mon"...) to the day-of-week number used in the
     * comma-separated {@code days} payload (1=Sunday ... 7=Saturday).
     *
     * @param day short day label
     * @return number 1-7, or 0 if unrecognised
     */
    private int dayNameToNumber(String day) {

        // The numbering must match getSelectedDaysCsv so a saved csv maps back to the same chips.
        // Any chip text other than these exact three-letter labels gives 0.
        switch (day) {
            case "Sun": return 1;
            case "Mon": return 2;
            case "Tue": return 3;
            case "Wed": return 4;
            case "Thu": return 5;
            case "Fri": return 6;
            case "Sat": return 7;
            default:    return 0;
        }
    }

    /**
     * Restores previously saved day selection (csv of day numbers) by checking the
     * matching chips.
     *
     * @param csv comma-separated day numbers, or null
     */
    private void restoreDaySelection(String csv) {

        if (csv == null || csv.isEmpty()) return;

        // For example, "2,4,6" checks the Mon, Wed and Fri chips.
        String[] parts = csv.split(",");

        // Every child of the group is cast to Chip.
        for (int i = 0; i < dayChipGroup.getChildCount(); i++) {

            Chip chip =
                    (Chip) dayChipGroup.getChildAt(i);

            int number =
                    dayNameToNumber(chip.getText().toString());

            for (String p : parts) {

                // Each csv part must parse as an integer. A csv written by getSelectedDaysCsv
                // holds only 1-7, so the 0 from an unrecognised label never matches.
                if (Integer.parseInt(p) == number) {

                    chip.setChecked(true);
                }
            }
        }
    }

    /** Shows the EVERYDAY state: hides the day chips and highlights the everyday card. */
    private void showEverydayState() {

        dayChipGroup.setVisibility(View.GONE);

        // R.color.s marks the chosen card and R.color.y the other one. Both cards are recoloured
        // every time so only one looks selected.
        everydayCard.setCardBackgroundColor(
                getResources().getColor(R.color.s));

        hybridCard.setCardBackgroundColor(
                getResources().getColor(R.color.y));
    }

    /** Shows the HYBRID state: reveals the day chips and highlights the hybrid card. */
    private void showHybridState() {

        dayChipGroup.setVisibility(View.VISIBLE);

        hybridCard.setCardBackgroundColor(
                getResources().getColor(R.color.s));

        everydayCard.setCardBackgroundColor(
                getResources().getColor(R.color.y));
    }

    /**
     * Builds the step-2 bundle from the host arguments plus {@code mealType}, and for
     * HYBRID also adds the selected {@code days} csv. Returns null when no type is chosen.
     *
     * @return the step-2 bundle, or null if not yet chosen
     */
    public Bundle collectStep2Data() {

        if (mealType.isEmpty()) return null;

        // The arguments are copied so the added keys do not change this fragment's own arguments.
        // Keys from earlier steps carry forward.
        Bundle bundle = getArguments() != null
                ? new Bundle(getArguments())
                : new Bundle();

        bundle.putString("mealType", mealType);

        if ("HYBRID".equals(mealType)) {
            bundle.putString("days", getSelectedDaysCsv());
        }
        Log.d("TAG", "collectStep2Data: "+mealType+" days---"+getSelectedDaysCsv());
        // Kept for the restore in onViewCreated.
        viewModel.step2Data = bundle;

        return bundle;
    }

    /**
     * Returns the checked day labels converted to comma-separated day-of-week numbers
     * (1=Sunday ... 7=Saturday).
     *
     * @return comma-separated day numbers
     */
    private String getSelectedDaysCsv() {

        List<Integer> days = new ArrayList<>();

        // The csv follows the order of the checked ids. With Mon and Fri checked it is "2,6". With
        // nothing checked it is "", and unknown labels add nothing.
        for (int id : dayChipGroup.getCheckedChipIds()) {

            String text =
                    ((Chip) getView().findViewById(id))
                            .getText()
                            .toString();

            switch (text) {
                case "Sun": days.add(Calendar.SUNDAY); break;
                case "Mon": days.add(Calendar.MONDAY); break;
                case "Tue": days.add(Calendar.TUESDAY); break;
                case "Wed": days.add(Calendar.WEDNESDAY);  break;
                case "Thu": days.add(Calendar.THURSDAY); break;
                case "Fri": days.add(Calendar.FRIDAY);  break;
                case "Sat": days.add(Calendar.SATURDAY); break;
            }
        }

        return TextUtils.join(",", days);
    }
}
