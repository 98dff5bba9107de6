/*
 * Confirmation screen after a leave cancellation, with a button that asks the host
 * NavigationDrawerActivity to open the trace screen. onCreate turns on options-menu callbacks, and
 * onCreateOptionsMenu replaces the menu with options_menu and hides its item. onCreateView binds
 * the views, attaches the click listener and raises the check image above its siblings.
 */
package com.bratador.astifleetmanagement.view.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.view.activities.NavigationDrawerActivity;

public class SuccessfulCancelledLeave extends Fragment {
    private View rootView;
    private Button traceButton;
    private ImageView checkImage;

    private String message = "";

    public SuccessfulCancelledLeave() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first drops items other screens added, so only the hidden item remains.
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
        rootView = inflater.inflate(R.layout.fragment_successful_cancelled_leave, container, false);
         bindViews();
         setClickListeners();
        // Reorders the image within its parent so it draws over overlapping views.
        checkImage.bringToFront();
        return rootView;
    }

    private void bindViews() {
         traceButton= rootView.findViewById(R.id.trace_button);
        checkImage = rootView.findViewById(R.id.check_image);
    }

    private void onTraceClick(View view) {
           openTraceFragment(view);
    }

    /**
     * The cast requires the host to be a NavigationDrawerActivity.
     */
    private void openTraceFragment(View view) {
        ((NavigationDrawerActivity)getActivity()).gotoTraceFragment();
    }

    private void setClickListeners() {
        traceButton.setOnClickListener(this::onTraceClick);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        // Returning false lets the activity or other fragments handle every item.
        return false;
    }
}
