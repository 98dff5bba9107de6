/*
 * Shows a leave-applied confirmation whose OK button asks NavigationDrawerActivity to go to the
 * trace screen. setHasOptionsMenu in onCreate is what makes onCreateOptionsMenu run; that method
 * swaps the menu for menu_requestcab with the history item hidden. Item selections are not handled
 * here.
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

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.view.activities.NavigationDrawerActivity;

public class SuccessfulAppliedLeave extends Fragment {
    private static String TAG = SuccessfulAppliedLeave.class.getName();
    private View view;
    private Button okBtn;
    private ImageView mSuccess_ImageView;
    public static CoordinatorLayout coordinatorLayout;

    private String successFrom = "";

    public SuccessfulAppliedLeave() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.success_applied_leave, container, false);

        generateId();
        registerEvents();
        // Moves the success image to the end of its parent's child order, so it is drawn above its
        // siblings.
        mSuccess_ImageView.bringToFront();

        return view;
    }

    private void registerEvents() {

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                okBtnOnClick(view);
            }
        });
    }

    /**
     * Requires the host activity to be NavigationDrawerActivity; any other host fails the cast.
     */
    private void okBtnOnClick(View view) {
        ((NavigationDrawerActivity) getActivity()).gotoTraceFragment();
    }


    /**
     * This method is getting id of widgets  from xml file
     */
    private void generateId() {
        okBtn = (Button) view.findViewById(R.id.okBtn);
        mSuccess_ImageView = (ImageView) view.findViewById(R.id.Success_ImageView);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first removes items added by the activity or by other fragments, so only
        // menu_requestcab shows.
        menu.clear();
        inflater.inflate(R.menu.menu_requestcab, menu);
        // The history item is hidden; its listener returns true, which consumes the click without
        // doing anything.
        menu.findItem(R.id.menu_history).setVisible(false).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                return true;
            }
        });
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        // Returning false lets the selection pass on to the other menu handlers.
        return false;
    }
}
