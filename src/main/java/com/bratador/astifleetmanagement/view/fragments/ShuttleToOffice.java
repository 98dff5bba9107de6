/*
 * Runs the to-office shuttle search page: the source is a stop picked in AddressFinderActivity
 * from the presenter's stop list, and the destination is the office. onCreateView wires the views,
 * reads the stop id from preferences, requests stops, clears ShuttleFromOffice.fromOfficeShown and
 * resets ApplicationController's search fields, and onResume then refills both fields from
 * ApplicationController. A valid search sends direction "2" to ToFromOfficePresenter, whose
 * callbacks dismiss the progress dialog and, on success, open BusesSchedule for a result. Page
 * switches go through NavigationDrawerActivity.backStackReplaceFragment.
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
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.interfaces.ToOfficeDataListener;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.models.StopsDetailsData;
import com.bratador.astifleetmanagement.others.application.ApplicationController;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.others.utils.TransparentProgressDialog;
import com.bratador.astifleetmanagement.presenters.ToFromOfficePresenter;
import com.bratador.astifleetmanagement.view.activities.AddressFinderActivity;
import com.bratador.astifleetmanagement.view.activities.BusesSchedule;
import com.bratador.astifleetmanagement.view.activities.InvokeCompanyAddressFinderActivity;
import com.bratador.astifleetmanagement.view.activities.NavigationDrawerActivity;

import java.lang.reflect.Type;
import java.util.List;

public class ShuttleToOffice extends Fragment implements ToOfficeDataListener {

    public CoordinatorLayout coordinatorLayout;
    private AutoCompleteTextView sourceView;
    private EditText destinationView;
    private List stopsList;
    private Button searchButton;
    private View rootView;
    private Context context;
    private Bundle arguments;
    private TransparentProgressDialog progressDialog;
    private ToFromOfficePresenter presenter;
    private PreferenceHelper preferenceHelper;
    /**
     * Pick-up stop id for the schedule request. Preferences supply the first value, and onResume
     * replaces it with ApplicationController.selectedStopId while fromOfficeShown is false.
     */
    private String stopId;
    private AppCompatButton fromOfficeButton, toOfficeButton;

    public ShuttleToOffice() {

    }

    /**
     * Reset the search values held by ApplicationController.
     */
    private void resetAppControllerValues() {
        // selectedStopId is left untouched here, so a stop id stored by an earlier search survives into
        // onResume.
        ApplicationController.getInstance().setSelectedStopAddress("");
        ApplicationController.officeLatitude = null;
        ApplicationController.officeLongitude = null;
        ApplicationController.officeAddress = null;
        ApplicationController.officeCompanyId = 0;
        ApplicationController.officeStopId = null;
    }

    /**
     * Binds the same ids as ShuttleFromOffice with the roles swapped: I8 is the stop
     * AutoCompleteTextView used as the source, and d8 is the office EditText used as the
     * destination. It must run after initialization has set the context.
     */
    private void bindXmlReferences() {
        coordinatorLayout = (CoordinatorLayout) rootView.findViewById(R.id.A7);
        searchButton = (Button) rootView.findViewById(R.id.if_);
        destinationView = (EditText) rootView.findViewById(R.id.d8);
        sourceView = (AutoCompleteTextView) rootView.findViewById(R.id.I8);
        fromOfficeButton = (AppCompatButton) rootView.findViewById(R.id.e1);
        toOfficeButton = (AppCompatButton) rootView.findViewById(R.id.K3);

        TextView searchTitle = (TextView) rootView.findViewById(R.id.rg);
        TextView shuttlePickup = (TextView) rootView.findViewById(R.id.i8);

        Typeface tf = Typeface.createFromAsset(context.getResources().getAssets(), "Roboto-Regular.ttf");

        searchTitle.setTypeface(tf);
        shuttlePickup.setTypeface(tf);
        fromOfficeButton.setTypeface(tf);
        toOfficeButton.setTypeface(tf);
        searchButton.setTypeface(tf);
        sourceView.setTypeface(tf);
        destinationView.setTypeface(tf);

    }

    private void fetchAllStops() {
        progressDialog = Commonutils.showProgressDialogAsync(getActivity(), "Fetching Stops List..");
        presenter.fetchAllStops(arguments);
    }


    private void fetchSchedules(String comapanyId, String pickUpStopId, String tripType) {
        progressDialog = Commonutils.showProgressDialogAsync(getActivity(), "Fetching data..");
        presenter.fetchSchedules(comapanyId, pickUpStopId, tripType);
    }

    private void initialization(ViewGroup container) {
        context = container.getContext();
        arguments = getArguments();
        preferenceHelper = PreferenceHelper.getInstance();
        presenter = new ToFromOfficePresenter(this);
    }

    /**
     * Serializes the current stopsList, which is null before onOfficeRequestsFetched runs, into
     * JSON for AddressFinderActivity. The activity is started without a result, so the picked stop
     * reaches this page through ApplicationController in onResume.
     */
    private void showAddressFinderActivity() {
        Type listOfStopDetailsData = new TypeToken<List<StopsDetailsData>>() {
        }.getType();
        String stopsData = new Gson().toJson(stopsList, listOfStopDetailsData);
        Intent intent = new Intent(context, AddressFinderActivity.class);
        intent.putExtra("stopList", stopsData);
        context.startActivity(intent);
    }

    /**
     * Opens ShuttleFromOffice first and then changes this button's background; onToOfficeClick
     * does the same two steps in the other order.
     */
    private void onFromOfficeClick(View v) {
        switchToFromOffice();
        fromOfficeButton
                .setBackgroundDrawable
                        (ContextCompat.getDrawable(ApplicationController.getAppContext(),
                                R.drawable.h1));
    }

    private void onToOfficeClick(View v) {
        toOfficeButton
                .setBackgroundDrawable
                        (ContextCompat.getDrawable(ApplicationController.getAppContext(),
                                R.drawable.h1));
        switchToToOffice();
    }

    private void onDestinationFocusChanged(View v, boolean hasFocus) {
        if (hasFocus) {
            showAddressFinderActivity();
        }
    }

    private void onDestinationClick(View v) {
        showAddressFinderActivity();
    }

    private void onSourceClick(View v) {
        startActivity(new Intent(getActivity(), InvokeCompanyAddressFinderActivity.class));
    }

    private void onSearchClick(View v) {
        searchBuses();
    }

    /**
     * The stop field (sourceView) opens the stop finder on focus or click through the handlers
     * named for the destination. The office field (destinationView) opens
     * InvokeCompanyAddressFinderActivity through onSourceClick.
     */
    private void setListeners() {
        fromOfficeButton.setOnClickListener(this::onFromOfficeClick);
        toOfficeButton.setOnClickListener(this::onToOfficeClick);
        sourceView.setOnFocusChangeListener(this::onDestinationFocusChanged);
        sourceView.setOnClickListener(this::onDestinationClick);
        destinationView.setOnClickListener(this::onSourceClick);
        searchButton.setOnClickListener(this::onSearchClick);
    }

    private void searchBuses() {
        if (isSearchValid()) {
            // "2" marks a to-office search in both scheduleDirection and the request.
            ApplicationController.scheduleDirection = "2";
            // Stored so that onResume can restore the stop id after BusesSchedule returns.
            ApplicationController.selectedStopId = stopId;
            fetchSchedules(preferenceHelper.getCompany_Id(), stopId, "2");
        }
    }

    /**
     * Takes the preference stop id only when it is non-empty and otherwise leaves stopId as it
     * was, then requests the stops. No text is set here, because onResume fills both fields.
     */
    private void setDestinationView() {
        if (!Commonutils.isNullString(preferenceHelper.getStop_ID()))
            stopId = preferenceHelper.getStop_ID();
        fetchAllStops();
    }

    /**
     * Nothing happens when the fragment is detached and getActivity() returns null. The new page
     * sets fromOfficeShown in its own onCreateView.
     */
    private void switchToFromOffice() {

        ShuttleFromOffice ShuttleFromOffice = new ShuttleFromOffice();
        NavigationDrawerActivity navigationDrawerActivity = (NavigationDrawerActivity) getActivity();
        if (navigationDrawerActivity != null) {
            navigationDrawerActivity.backStackReplaceFragment(ShuttleFromOffice);
        }
    }

    private void switchToToOffice() {
        ShuttleToOffice ShuttleToOffice = new ShuttleToOffice();
        NavigationDrawerActivity navigationDrawerActivity = (NavigationDrawerActivity) getActivity();
        if (navigationDrawerActivity != null) {
            navigationDrawerActivity.backStackReplaceFragment(ShuttleToOffice);
        }
    }

    /*
     * CHECK FOR SEARCH BUS VALIDATION
     *
     * @return boolean if true search is valid otherwise invalid
     */
    private boolean isSearchValid() {
        // The checks stop at the first failure and report by Toast rather than snackbar. They are:
        // empty stop source, destination empty or still the R.string.c0 text from onResume, no
        // stop id, then equal coordinates. The last check compares strings ignoring case, so
        // "12.97" and "12.970" count as different points.
        String source = sourceView.getText().toString();
        String destination = destinationView.getText().toString();
        if (Commonutils.isNullString(source)) {
            Toast.makeText(context, "Source cannot be empty", Toast.LENGTH_LONG).show();
            return false;
        }
        if (Commonutils.isNullString(destination) || destination.equalsIgnoreCase(getString(R.string.c0))) {
            destinationView.requestFocus();
            Toast.makeText(context, "Destination cannot be empty", Toast.LENGTH_LONG).show();
            return false;
        }
        if (Commonutils.isNullString(stopId)) {
            Toast.makeText(context, "Edit pick up place & try again", Toast.LENGTH_LONG).show();
            return false;
        }
        if (!(Commonutils.isNullString(ApplicationController.selectedStopLatitude)) &&
                !(Commonutils.isNullString(ApplicationController.selectedStopLongitude))) {
            if (ApplicationController.selectedStopLatitude.equalsIgnoreCase(preferenceHelper.getEmployeeLat()) && ApplicationController.selectedStopLongitude.equalsIgnoreCase(preferenceHelper.getEmployeeLng())) {
                Toast.makeText(context, "Source and Destination points are same", Toast.LENGTH_LONG).show();
                return false;
            }

        }
        return true;

    }

    @Override
    public void onOfficeRequestResult(String error, boolean success) {
        Commonutils.dismissProgressDialogOnUi(progressDialog);
        // Clearing the selected-stop coordinates to "" makes the next isSearchValid skip the
        // same-point check until they are set again. BusesSchedule then opens under request code
        // 1, and its outcome arrives in onActivityResult.
        if (success) {
            ApplicationController.selectedStopLatitude = "";
            ApplicationController.selectedStopLongitude = "";
            Intent intent = new Intent(getActivity(), BusesSchedule.class);
            intent.putExtra("searchType", preferenceHelper.getSearchType());
            startActivityForResult(intent, 1);
        } else {
            Commonutils.showInfoSnackbar(coordinatorLayout, error);
        }
    }

    @Override
    public void onOfficeRequestUpdated(Object object, boolean status) {

    }

    @Override
    public void onOfficeRequestFailed() {
        Commonutils.dismissProgressDialogOnUi(progressDialog);
        Commonutils.showInfoSnackbar(coordinatorLayout, "Something went wong, Please try again!");
    }

    @Override
    public void onOfficeRequestsFetched(List stopsList) {
        Commonutils.dismissProgressDialogOnUi(progressDialog);
        this.stopsList = stopsList;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 is handled, with no request-code check; the "noData" text from the
        // returned intent is shown in the snackbar.
        if (resultCode == 1) {
            String noData = data.getStringExtra("noData");
            Commonutils.showInfoSnackbar(coordinatorLayout, noData);

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Uses the same call order as ShuttleFromOffice: context and presenter, then views, listeners
     * and the stop request. Clearing fromOfficeShown before onResume makes this page's onResume
     * restore the shared fields.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.B3, container, false);
        initialization(container);
        bindXmlReferences();
        setListeners();
        setDestinationView();
        ShuttleFromOffice.fromOfficeShown = false;
        // reset controller for this fragment visible state
        resetAppControllerValues();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        ((NavigationDrawerActivity) getActivity()).setToolbarTitle("Search Shuttle");
            // On every resume the fields are emptied and the destination set to the R.string.c0
            // text. The block below then shows the selected stop and, when it is set, the office
            // address.
            sourceView.setText("");
            destinationView.setText("");
            destinationView.setText(getString(R.string.c0));

            if (!ShuttleFromOffice.fromOfficeShown) {
                sourceView.setText(ApplicationController.getInstance().getSelectedStopAddress());
                // selectedStopId is not cleared by this page's reset, so stopId can come back from an
                // earlier search.
                stopId = ApplicationController.selectedStopId;
                if (!Commonutils.isNullString(ApplicationController.officeAddress)) {
                    destinationView.setText(ApplicationController.officeAddress);
                } else {
                    destinationView.setText(getString(R.string.c0));
                }

            }

    }

    @Override
    public void onSchedulesFetchFailed() {
        Commonutils.dismissProgressDialogOnUi(progressDialog);
        Commonutils.showInfoSnackbar(coordinatorLayout, "Something went wong, Please try again!");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When marked visible, this page clears the shared flag so its own onResume restores the
        // fields, and it resets the office fields and the selected stop address; the selected stop
        // id is kept.
        if (isVisibleToUser) {
            ShuttleFromOffice.fromOfficeShown = false;
            resetAppControllerValues();
        }
    }
}
