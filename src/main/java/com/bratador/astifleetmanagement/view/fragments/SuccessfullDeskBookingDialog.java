/*
 * Bottom sheet shown after a desk booking, with a message and two ways forward: continue to a cab
 * or meal request, or go back to desk booking. The cab and meal flags and the message are stored
 * in the fragment arguments and read back in onCreate. onViewCreated then uses the flags to set
 * the continue button's label and the desk request flags in PreferenceHelper. The continue button
 * uses the same flags to pick a navigation method on the hosting NavigationDrawerActivity, so the
 * host must be that activity.
 */
package com.bratador.astifleetmanagement.view.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.button.MaterialButton;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.view.activities.NavigationDrawerActivity;

public class SuccessfullDeskBookingDialog  extends BottomSheetDialogFragment {


    MaterialButton continueButton,deskBookingButton;

    NavigationDrawerActivity activity;
    boolean mealRequested;

    TextView messageView;

    String message;

    boolean cabRequested;


    /**
     * Used when the framework recreates the dialog; the flags and message come back from the
     * arguments in onCreate.
     */
    public SuccessfullDeskBookingDialog() {
    }

    /**
     * The two flags decide three things: the continue button's label, the desk cab and meal
     * request flags saved in PreferenceHelper, and where the continue button navigates. They are
     * kept in the arguments, so a recreated dialog has them too.
     */
    public SuccessfullDeskBookingDialog(boolean cabRequested, boolean mealRequested,String message) {
        Bundle args = new Bundle();
        args.putBoolean("cabRequested", cabRequested);
        args.putBoolean("mealRequested", mealRequested);
        args.putString("message", message);
        setArguments(args);

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws if the dialog has no arguments; a missing key reads as false for
        // the flags and null for the message.
        cabRequested = requireArguments().getBoolean("cabRequested");
        mealRequested = requireArguments().getBoolean("mealRequested");
        message = requireArguments().getString("message");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The cast needs the host to be NavigationDrawerActivity; both button handlers call its
        // navigation methods through this field.
        activity = (NavigationDrawerActivity) getActivity();
        return inflater.inflate(R.layout.successfull_desk_reservation_dialog, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        deskBookingButton = view.findViewById(R.id.deskBookingButton);
        continueButton = view.findViewById(R.id.continueButton);
        messageView = view.findViewById(R.id.message);

        messageView.setText(message);

        // Set button text and request flags based on conditions
        if (cabRequested && mealRequested) {
            // Each branch writes both desk flags, so a flag left over from an earlier booking is
            // overwritten. With neither flag set, no branch runs: the layout's label and the
            // stored flags stay as they were.
            continueButton.setText("Continue cab & Meal Request");
            PreferenceHelper.getInstance().setDeskMealRequest(true);
            PreferenceHelper.getInstance().setDeskCabRequest(true);
        }
        else if (cabRequested) {
            continueButton.setText("Continue Cab Request");
            PreferenceHelper.getInstance().setDeskMealRequest(false);
            PreferenceHelper.getInstance().setDeskCabRequest(true);
        }

        else if (mealRequested) {
            continueButton.setText("Continue Meal Booking");
            PreferenceHelper.getInstance().setDeskMealRequest(true);
            PreferenceHelper.getInstance().setDeskCabRequest(false);

        }

        // Set click listeners for the buttons


        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                continueToNextSCreen(view);
            }
        });

        deskBookingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDeskBookingScreen(view);
            }
        });


    }

    /**
     * Cab alone and cab with meal both go to the roster drop request screen, meal alone goes to
     * meal booking, and with neither flag it opens desk booking, just as the other button does.
     */
    private void continueToNextSCreen(View view) {
        if ( cabRequested && mealRequested) {
            activity.gotoRosterDropReqFragment();
        }  else if (cabRequested) {
            activity.gotoRosterDropReqFragment();

        } else if (mealRequested) {
            activity.openMealBookingFragment();

        }

        else {
            activity.openDeskBookingFragment();

        }
    }

    private void openDeskBookingScreen(View view) {
        activity.openDeskBookingFragment();
    }
}
