package com.bratador.astifleetmanagement.view.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.interfaces.MealStepValidationListener;
import com.bratador.astifleetmanagement.models.meal.MealBookingViewModel;

/**
 * Third step: the user picks NORMAL or FAST. Changing the choice drops the saved step-4 meals when
 * the data is collected.
 */
public class MealBookingStep3Fragment extends Fragment {


    CardView normalCard;
    CardView fastCard;

    MealStepValidationListener listener;
    MealBookingViewModel viewModel;

    /**
     * Empty until a card is tapped or a previous choice is restored. collectStep3Data returns null
     * while it stays empty.
     */
    private String mealSelection = "";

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

    /** Inflates {@code R.layout.K1}. */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.K1,container,false);
    }

    /**
     * Wires the normal/fast cards, reports a fresh invalid state, restores a previous
     * selection, and attaches the click listeners.
     *
     * @param view               inflated view
     * @param savedInstanceState previous state
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        normalCard =
                view.findViewById(R.id.Wc);

        fastCard =
                view.findViewById(R.id.aa);

        // Initially cannot proceed
        if (listener != null) {
            // The host starts from "cannot proceed". A restored choice below switches it to valid.
            listener.onMealStepValidated(false);
        }

        // Restore selection if returning
        if (viewModel.step3Data != null) {

            mealSelection =
                    viewModel.step3Data.getString("mealSelection", "");

            if ("NORMAL".equals(mealSelection)) {

                showNormalState();

                if (listener != null) listener.onMealStepValidated(true);

            } else if ("FAST".equals(mealSelection)) {

                showFastState();

                if (listener != null) listener.onMealStepValidated(true);
            }
        }
        normalCard.setOnClickListener(this::onNormalClicked);
        fastCard.setOnClickListener(this::onFastClicked);
    }

    /**
     * Selects NORMAL timing, validates, and notifies the listener.
     *
     * @param v clicked view
     */
    private void onNormalClicked(View v) {

        mealSelection = "NORMAL";

        showNormalState();

        if (listener != null) {
            listener.onMealStepValidated(true);
        }
    }

    /**
     * Selects FAST timing, validates, and notifies the listener.
     *
     * @param v clicked view
     */
    private void onFastClicked(View v) {

        mealSelection = "FAST";

        showFastState();

        if (listener != null) {
            listener.onMealStepValidated(true);
        }
    }

    /** Highlights the fast card and resets the normal card. */
    private void showFastState() {

        fastCard.setCardBackgroundColor(
                getResources().getColor(R.color.s));

        normalCard.setCardBackgroundColor(
                getResources().getColor(R.color.y));
    }

    /** Highlights the normal card and resets the fast card. */
    private void showNormalState() {

        normalCard.setCardBackgroundColor(
                getResources().getColor(R.color.s));

        fastCard.setCardBackgroundColor(
                getResources().getColor(R.color.y));
    }

    /**
     * Builds the step-3 bundle from host arguments plus {@code mealSelection}. Also resets
     * the step-4 selections if the timing changed.
     *
     * @return the step-3 bundle, or null if not yet chosen
     */
    public Bundle collectStep3Data() {

        if (mealSelection.isEmpty()) return null;

        // The arguments are copied, so earlier-step keys carry forward and the arguments
        // themselves stay unchanged.
        Bundle bundle = getArguments() != null
                ? new Bundle(getArguments())
                : new Bundle();

        bundle.putString("mealSelection", mealSelection);

        // Clear only if mealSelection actually changed
        if (!mealSelection.equals(viewModel.lastMealSelection)) {
            viewModel.step4Data = null;
        }

        // This is updated only after the comparison above. Updating it earlier would hide every
        // change.
        viewModel.lastMealSelection = mealSelection;

        viewModel.step3Data = bundle;

        return bundle;
    }
}
