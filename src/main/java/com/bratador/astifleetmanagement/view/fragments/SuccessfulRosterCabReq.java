/*
 * Confirmation screen after a roster cab request. It shows the message from the arguments, shows
 * or hides a pending notice, and offers trace and meal-booking buttons that go through
 * NavigationDrawerActivity. The arguments must supply message and show_pending. show_pending is
 * compared to "yes" ignoring case, so "YES" shows the notice and any other value hides it, while a
 * missing value fails at the comparison.
 */
package com.bratador.astifleetmanagement.view.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.view.activities.NavigationDrawerActivity;

public class SuccessfulRosterCabReq extends Fragment {
    private View rootView;
    private TextView messageText, pendingText;
    private Button traceButton,mealButton;
    private ImageView checkImage;

    private final String message = "";

    public SuccessfulRosterCabReq() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first drops items other screens added, so only the hidden options item remains.
        menu.clear();
        inflater.inflate(R.menu.options_menu, menu);
        menu.findItem(R.id.options_menu_item).setVisible(false).setOnMenuItemClickListener(item -> {
            return true;
        });

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView =
                inflater.inflate(R.layout.fragment_successful_roster_cab_req, container, false);
        String message = getArguments().getString("message");
        String show_pending = getArguments().getString("show_pending");
        bindViews();
        // bindViews must run before this line, since it assigns messageText.
        messageText.setText(message);
         setClickListeners();
        if(show_pending.equalsIgnoreCase("yes")){
            pendingText.setVisibility(View.VISIBLE);
        }else{
            pendingText.setVisibility(View.GONE);
        }

        return rootView;
    }

    private void bindViews() {
        messageText= rootView.findViewById(R.id.message_text);
        pendingText= rootView.findViewById(R.id.pending_text);
         traceButton= rootView.findViewById(R.id.trace_button);
        checkImage = rootView.findViewById(R.id.check_image);
        mealButton = rootView.findViewById(R.id.meal_button);
        // Both flags must be true; for example, cab true and meal false hides the button.
        if(PreferenceHelper.getInstance().isRequestedCab() &&
                PreferenceHelper.getInstance().isRequestedMeal()){
            mealButton.setVisibility(View.VISIBLE);
        }else{
            mealButton.setVisibility(View.GONE);
        }
        mealButton.setOnClickListener(this::openMealBooking);
        // The font is read from assets each time the view is created and applied to the two texts
        // and the trace button; the meal button keeps its default face.
        Typeface typeface = Typeface.createFromAsset(getActivity().getResources().getAssets(),"Roboto-Regular.ttf");
        messageText.setTypeface(typeface);
        pendingText.setTypeface(typeface);
        traceButton.setTypeface(typeface);
    }

    private void openMealBooking(View view) {
        // The desk-cab flag is cleared even when the host is not a NavigationDrawerActivity, in
        // which case nothing else happens.
        PreferenceHelper.getInstance().setDeskCabRequest(false);
        if(getActivity() instanceof NavigationDrawerActivity) {
            ((NavigationDrawerActivity) getActivity()).openMealBookingFragment();
        }
    }

    private void onTraceClick(View view) {
           openTraceFragment(view);
    }

    private void openTraceFragment(View view) {
        // The instanceof check makes the tap do nothing under any other host.
        if(getActivity() instanceof NavigationDrawerActivity) {
            ((NavigationDrawerActivity) getActivity()).gotoTraceFragment();
        }
    }

    private void setClickListeners() {
        traceButton.setOnClickListener(this::onTraceClick);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        // Returning false leaves every menu item to the activity or other fragments.
        return false;
    }
}
