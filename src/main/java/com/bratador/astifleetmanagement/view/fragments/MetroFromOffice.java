/*
 * Search screen for metro shuttles in the from-office direction. On view creation it wires up the
 * views, loads the stop list through MetroShuttlesPresenter and clears the search state held in
 * static fields of ApplicationController. The destination is picked in AddressFinderActivity,
 * which gets the stop list as JSON, and the source in InvokeCompanyAddressFinderActivity. onResume
 * reads the chosen stop address, stop id and office address back from ApplicationController.
 * Search validates the input, stores direction "1" and the stop id globally, then asks the
 * presenter for schedules. The ToOfficeDataListener callbacks dismiss the progress dialog, and on
 * result they open BusesSchedule or show a snackbar.
 */
package com.bratador.astifleetmanagement.view.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.taldavo.library.LoggerManager;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.interfaces.ToOfficeDataListener;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.models.StopsDetailsData;
import com.bratador.astifleetmanagement.others.application.ApplicationController;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.others.utils.TransparentProgressDialog;
import com.bratador.astifleetmanagement.presenters.MetroShuttlesPresenter;
import com.bratador.astifleetmanagement.view.activities.AddressFinderActivity;
import com.bratador.astifleetmanagement.view.activities.BusesSchedule;
import com.bratador.astifleetmanagement.view.activities.InvokeCompanyAddressFinderActivity;
import com.bratador.astifleetmanagement.view.activities.NavigationDrawerActivity;

import java.lang.reflect.Type;
import java.util.List;

public class MetroFromOffice extends Fragment implements ToOfficeDataListener {

    private TransparentProgressDialog progressDialog;
    private PreferenceHelper preferences;
    public CoordinatorLayout coordinatorLayout;
    private View rootView;
    private Context context;
    private AppCompatButton toButton, fromButton;
    private AutoCompleteTextView destinationInput;
    private TextView sourceText;
    private Button searchButton;
    /**
     * Static, so all instances share it. It is set true on view creation and whenever the fragment
     * becomes visible, and onResume restores the shared selection only while it is true.
     */
    public static boolean isActive;
    private Bundle arguments;
    /**
     * Raw list filled by onOfficeRequestsFetched. It stays null until that callback runs and is
     * serialized to JSON when the address finder opens.
     */
    private List stops;
    /**
     * Starts from the stop stored in preferences, and onResume replaces it with
     * ApplicationController.selectedStopId.
     */
    private String pickupStopId;
    private MetroShuttlesPresenter presenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.P1, container,
                false);
        // Order matters here: initViews needs the context from initDependencies, and
        // initStopAndFetch needs the preferences and presenter created there.
        initDependencies(container);
        initViews();
        setListeners();
        initStopAndFetch();
        isActive = true;
        // The shared state is cleared right after isActive is set, so the first onResume shows an
        // empty destination and the placeholder source.
        resetAppState();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((NavigationDrawerActivity) (getActivity())).setToolbarTitle("Search Metro Shuttle");
        destinationInput.setText("");
        sourceText.setText("");
        // This placeholder string also counts as an empty source in validateInput.
        sourceText.setText(getString(R.string.c0));
        if (isActive) {
            // The destination text is read from the selected stop address held in ApplicationController, which
            // resetAppState sets to "".
            destinationInput.setText(ApplicationController.getInstance().getSelectedStopAddress());
            // Example: initStopAndFetch sets the preference stop, resetAppState sets
            // selectedStopId to "", and this line then makes pickupStopId "" until a stop is
            // chosen.
            pickupStopId = ApplicationController.selectedStopId;
            // Shows the office address if one is set; otherwise the placeholder stays.
            if (!Commonutils.isNullString(ApplicationController.officeAddress)) {
                sourceText.setText(ApplicationController.officeAddress);
            } else {
                sourceText.setText(getString(R.string.c0));
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initDependencies(ViewGroup container) {
        // The context comes from the parent container, so the fragment must be inflated into a
        // non-null container.
        context = container.getContext();
        arguments = getArguments();
        preferences = PreferenceHelper.getInstance();
        // The presenter reports back through this fragment's ToOfficeDataListener callbacks.
        presenter = new MetroShuttlesPresenter(this);
    }

    private void initViews() {
        coordinatorLayout = (CoordinatorLayout) rootView.findViewById(R.id.A7);
        searchButton = (Button) rootView.findViewById(R.id.if_);
        sourceText = rootView.findViewById(R.id.d8);
        destinationInput =  rootView.findViewById(R.id.I8);
        fromButton = rootView.findViewById(R.id.e1);
        toButton = rootView.findViewById(R.id.K3);
        TextView timeLabel = rootView.findViewById(R.id.rg);
        TextView distsnceLabel = rootView.findViewById(R.id.i8);
        // The font is loaded from assets each time the view is created and applied to every label,
        // button and input.
        Typeface typeface = Typeface.createFromAsset(context.getResources().getAssets(), "Roboto-Regular.ttf");
        timeLabel.setTypeface(typeface);
        distsnceLabel.setTypeface(typeface);
        fromButton.setTypeface(typeface);
        toButton.setTypeface(typeface);
        searchButton.setTypeface(typeface);
        destinationInput.setTypeface(typeface);
        sourceText.setTypeface(typeface);
    }

    private void fetchStops() {
        // The dialog is kept in a field so the presenter callbacks can dismiss it. The fragment's
        // arguments go to the presenter unchanged.
        progressDialog = Commonutils.showProgressDialogAsync(getActivity(), "Fetching Stops List..");
        presenter.loadStops(arguments);
    }

    private void fetchData(String comp_id, String stopId) {
        // Replaces the progressDialog field, so the callbacks dismiss this most recent dialog.
        progressDialog = Commonutils.showProgressDialogAsync(getActivity(), "Fetching data..");
        presenter.loadSchedules(comp_id, stopId);
    }

    private void openAddressFinder() {
        // The anonymous TypeToken subclass captures the generic List<StopsDetailsData> type. Gson
        // needs it because stops is a raw List.
        Type type = new TypeToken<List<StopsDetailsData>>() {
        }.getType();
        Gson gson = new Gson();

        String listString = gson.toJson(stops, type);

        Intent intent = new Intent(context, AddressFinderActivity.class);
        intent.putExtra("stopList", listString);
        // The activity is started through the context rather than startActivityForResult, so no
        // result returns here; the choice arrives through shared state read in onResume.
        context.startActivity(intent);
    }

    private void setListeners() {
        fromButton
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Replaces the screen with a new instance of this same fragment, then
                        // changes the button background.
                        openFromOfficeFragment();
                        fromButton
                                .setBackgroundDrawable(ContextCompat.getDrawable(ApplicationController.getAppContext(), R.drawable.h1));
                    }
                });
        toButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                toButton
                        .setBackgroundDrawable(ContextCompat.getDrawable(ApplicationController.getAppContext(), R.drawable.h1));

                // Switches to the MetroToOffice search screen through the activity's back-stack
                // replace.
                openToOfficeFragment();
            }
        });
        destinationInput
                .setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean status) {
                        // Both focus and click open the finder: the first tap on an unfocused
                        // field usually only moves focus, and later taps fire the click.
                        if (status) {
                            openAddressFinder();
                        }
                    }
                });
        destinationInput
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openAddressFinder();
                    }
                });
        searchButton
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onSearchClicked();
                    }
                });
        sourceText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The chosen office address is read back in onResume from
                // ApplicationController.officeAddress.
                Intent intent = new Intent(getActivity(), InvokeCompanyAddressFinderActivity.class);
                startActivity(intent);
            }
        });



    }

    private void onSearchClicked() {
        if (validateInput()) {
            // The direction and stop id are stored globally before the schedule request is sent.
            ApplicationController.scheduleDirection = "1";
            ApplicationController.selectedStopId = pickupStopId;
            fetchData(preferences.getCompany_Id(), pickupStopId);
        }
    }

    private void initStopAndFetch() {
        // The null check keeps the field unchanged when no stop is stored in preferences.
        if (preferences.getStop_ID() != null) {
            pickupStopId = preferences.getStop_ID();
        }
        fetchStops();
    }

    private void openFromOfficeFragment() {
        // Catches a ClassCastException if the host is not NavigationDrawerActivity and logs it
        // instead of crashing.
        try {
            Fragment fragment = new MetroFromOffice();
            NavigationDrawerActivity fragmentActivity = (NavigationDrawerActivity) getActivity();
            if (fragmentActivity != null)
                fragmentActivity.backStackReplaceFragment(fragment);
        } catch (Exception e) {
            LoggerManager.getInstance().logException(e);
        }
    }

    private void openToOfficeFragment() {
        try {
            Fragment fragment = new MetroToOffice();
            NavigationDrawerActivity fragmentActivity = (NavigationDrawerActivity) getActivity();
            if (fragmentActivity != null)
                fragmentActivity.backStackReplaceFragment(fragment);
        } catch (Exception e) {
            LoggerManager.getInstance().logException(e);
        }
    }

    private boolean validateInput(){
        String sourceString = sourceText.getText().toString();
        String destinationString = destinationInput.getText().toString();
        // The source counts as empty when it is blank or equals the placeholder text, compared
        // without regard to case.
        if (Commonutils.isNullString(sourceString) || sourceString.equalsIgnoreCase(getString(R.string.c0))) {
            Toast.makeText(context, "Source cannot be empty", Toast.LENGTH_LONG).show();
            return false;
        }

        if (Commonutils.isNullString(destinationString)) {
            Toast.makeText(context, "Destination cannot be empty", Toast.LENGTH_LONG).show();
            return false;
        }
        // After a reset with no stop chosen, the id is "", so this check blocks the search.
        if (Commonutils.isNullString(pickupStopId)) {
            Toast.makeText(context, "Edit pick up place & try again", Toast.LENGTH_LONG).show();
            return false;
        }
        // The coordinates are compared as strings without regard to case, so "12.97" and "12.970"
        // count as different points.
        if (!Commonutils.isNullString(ApplicationController.selectedStopLatitude) && !Commonutils.isNullString(ApplicationController.selectedStopLongitude)
                && ApplicationController.selectedStopLatitude.equalsIgnoreCase(preferences.getEmployeeLat())
                && ApplicationController.selectedStopLongitude.equalsIgnoreCase(preferences.getEmployeeLng())) {
            Toast.makeText(context, "Source and Destination points are same", Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    // Clears the shared search state kept in ApplicationController.
    private void resetAppState(){
        // The stop address and stop id become empty strings, while the office fields become null
        // and the company id becomes 0.
        ApplicationController.getInstance().setSelectedStopAddress("");
        ApplicationController.selectedStopId = "";
        ApplicationController.officeLatitude = null;
        ApplicationController.officeLongitude = null;
        ApplicationController.officeAddress = null;
        ApplicationController.officeCompanyId = 0;
        ApplicationController.officeStopId = null;
    }

    @Override
    public void onOfficeRequestsFetched(List stopsDetailsDataList) {
        // Stores the list that openAddressFinder later serializes.
        Commonutils.dismissProgressDialogOnUi(progressDialog);
        stops = stopsDetailsDataList;
    }

    @Override
    public void onSchedulesFetchFailed() {
        // Every presenter callback shown here dismisses the progress dialog before it reacts.
        Commonutils.dismissProgressDialogOnUi(progressDialog);
        Commonutils.showInfoSnackbar(coordinatorLayout, "Something went wong, Please try again!");
    }

    @Override
    public void onOfficeRequestFailed() {
        Commonutils.dismissProgressDialogOnUi(progressDialog);
        Commonutils.showInfoSnackbar(coordinatorLayout, "Something went wong, Please try again!");
    }

    @Override
    public void onOfficeRequestResult(String msg, boolean isInitializing) {
        Commonutils.dismissProgressDialogOnUi(progressDialog);
        // When isInitializing is true, opens BusesSchedule with the saved search type and subtype
        // "metro" under request code 1. Otherwise it shows the message in a snackbar.
        if (isInitializing) {
            Intent intent = new Intent(getActivity(), BusesSchedule.class);
            intent.putExtra("searchType", preferences.getSearchType());
            intent.putExtra("subType", "metro");
            startActivityForResult(intent, 1);
        } else {
            Commonutils.showInfoSnackbar(coordinatorLayout, msg);
        }
    }

    @Override
    public void onOfficeRequestUpdated(Object obj, boolean hasUpdated) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Tests resultCode, not requestCode, and shows the "noData" extra returned by the schedule
        // screen.
        if (resultCode == 1) {
            Commonutils.showInfoSnackbar(coordinatorLayout, data.getStringExtra("noData"));
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When the fragment becomes visible, for example as a pager page, it is marked active and
        // the shared state is cleared, so the next onResume starts with empty fields.
        if (isVisibleToUser) {
            isActive = true;
            resetAppState();
        }
    }
}
