/*
 * Hosts a meal-booking wizard of five step fragments shown one at a time in container Kg and
 * swapped on the child fragment manager with a back stack. Next asks the current step for a Bundle
 * of its data and opens the following step with that Bundle as its arguments, so each step
 * receives what the earlier steps collected. Step 1 goes straight to step 3 when its start and end
 * dates parse to the same day. Back pops the stack, and the steps enable Next through
 * onMealStepValidated.
 */
package com.bratador.astifleetmanagement.view.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.interfaces.MealStepValidationListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class EmployeeMealBookingFragmentNew extends Fragment implements MealStepValidationListener {

    Button nextButton;
    Button backButton;

    private void onBackClicked(View v) {
        // The count includes step 1, because showFirstStep also adds to the back stack. With 3
        // entries, one pop leaves step 2 and Back stays visible; with 2 entries, the pop returns
        // to step 1 and Back is hidden. popBackStack is asynchronous, so the count is read before
        // it runs.
        int count = getChildFragmentManager().getBackStackEntryCount();
        if (count > 1) {
            getChildFragmentManager().popBackStack();
            if (count == 2) backButton.setVisibility(View.GONE);
        } else {
            backButton.setVisibility(View.GONE);
        }
    }

    private void onNextClicked(View v) {
        // The current step is whichever fragment now sits in container Kg.
        Fragment fragment = getChildFragmentManager().findFragmentById(R.id.Kg);

        if (fragment instanceof MealBookingStep1Fragment) {

            Bundle bundle = ((MealBookingStep1Fragment) fragment).getStep1Data();
            if (bundle != null) {
                String fromDate = bundle.getString("startDate");
                String toDate = bundle.getString("endDate");

                try {
                    // The dates must match "dd, MMMM yyyy" with English month names. Equal dates
                    // skip step 2. A date that fails to parse, including a null string, throws and
                    // falls back to step 2.
                    SimpleDateFormat sdf = new SimpleDateFormat("dd, MMMM yyyy", Locale.ENGLISH);

                    Date from = sdf.parse(fromDate);
                    Date to = sdf.parse(toDate);

                    if (from != null && to != null && from.equals(to)) {
                        showStep3(bundle);   // skip Step2
                    } else {
                        showStep2(bundle);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    showStep2(bundle); // fallback
                }
            }
        } else if (fragment instanceof MealBookingStep2Fragment) {
            Bundle bundle = ((MealBookingStep2Fragment) fragment).collectStep2Data();
            // A step that returns a null Bundle keeps the user on that step.
            if (bundle != null) showStep3(bundle);
        } else if (fragment instanceof MealBookingStep3Fragment) {
            Bundle bundle = ((MealBookingStep3Fragment) fragment).collectStep3Data();
            if (bundle != null) showStep4(bundle);
        } else if (fragment instanceof MealBookingStep4Fragment) {
            Bundle bundle = ((MealBookingStep4Fragment) fragment).collectStep4Data();
            if (bundle != null) showStep5(bundle);
        } else if (fragment instanceof MealBookingStep5Fragment) {
            ((MealBookingStep5Fragment) fragment).showRemarkDialog();
        }
    }

    /**
     * Every step, including the first, is added to the back stack under its class's simple name,
     * which the back-count logic in onBackClicked depends on.
     */
    private void replaceStep(Fragment fragment) {
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.Kg, fragment)
                .addToBackStack(fragment.getClass().getSimpleName())
                .commit();
    }

    @Override
    public void onMealStepValidated(boolean isValid) {
        // Steps call this to report whether their input is valid, and Next is enabled only while
        // it is.
        nextButton.setEnabled(isValid);
    }

    public void showFirstStep() {
        backButton.setVisibility(View.GONE);
        replaceStep(new MealBookingStep1Fragment());
    }

    public void showStep2(Bundle bundle) {
        backButton.setVisibility(View.VISIBLE);
        Fragment frag = new MealBookingStep2Fragment();
        frag.setArguments(bundle);
        replaceStep(frag);
    }

    public void showStep3(Bundle bundle) {
        backButton.setVisibility(View.VISIBLE);
        Fragment frag = new MealBookingStep3Fragment();
        frag.setArguments(bundle);
        replaceStep(frag);
    }

    public void showStep4(Bundle bundle) {
        backButton.setVisibility(View.VISIBLE);
        Fragment frag = new MealBookingStep4Fragment();
        frag.setArguments(bundle);
        replaceStep(frag);
    }

    public void showStep5(Bundle bundle) {
        backButton.setVisibility(View.VISIBLE);
        Fragment frag = new MealBookingStep5Fragment();
        frag.setArguments(bundle);
        replaceStep(frag);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.x1, container, false);

        nextButton = v.findViewById(R.id.g6);
        backButton = v.findViewById(R.id.j6);
        // Next starts disabled until the first step reports valid input.
        nextButton.setEnabled(false);

        // Step 1 is added only on first creation; after recreation, the child fragment manager
        // restores the current step and its back stack.
        if (savedInstanceState == null) showFirstStep();

        backButton.setOnClickListener(this::onBackClicked);
        nextButton.setOnClickListener(this::onNextClicked);

        return v;
    }
}
